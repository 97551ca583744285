/*
 * Full-screen activity that shows the splash ad's bitmap and then moves to NewHomeActivity. It
 * moves on after SHOW_MS or on a tap, whichever comes first. Both paths go through goHome, which
 * acts only once.
 */
package com.weldevio.android.chargy.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.weldevio.android.chargy.NewHomeActivity;
import com.weldevio.android.chargy.SplashScreen;

/**
 * Shows the first ad (SplashScreen.firstAd) for a few seconds, then the home screen. A tap on an
 * ad with a link opens it.
 */
public class FirstAdFragment extends Activity {

	private static final int SHOW_MS = 3000;
	private final Handler handler = new Handler();
	private boolean done = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With no ad loaded, the image stays empty and the timer still leads home.
		if (SplashScreen.firstAd != null)
			image.setImageBitmap(SplashScreen.firstAd.getBitmapImage());
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SplashScreen.firstAd != null && SplashScreen.firstAd.getLink() != null)
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SplashScreen.firstAd.getLink())));
				goHome();
			}
		});
		setContentView(image);
		// The posted runnable is never removed, so it still fires after a tap. The done flag keeps
		// it from opening home a second time.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goHome();
			}
		}, SHOW_MS);
	}

	private void goHome() {
		// done makes goHome act once, whether the tap or the 3000 ms timer comes first.
		if (done)
			return;
		done = true;
		startActivity(new Intent(this, NewHomeActivity.class));
		finish();
	}

}
