/*
 * Shows a notification's title and message, taken from the title and message intent extras, under
 * a custom action bar title; its button closes the screen.
 */
package com.weldevio.android.chargy;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.dorvovik.ads.Utils;

public class NotificationReceiverActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_reciever);
		ActionBar actionBar = getSupportActionBar();
		// Hides the home icon and the default title so only the inflated title_bar view shows.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View customTitle = LayoutInflater.from(this).inflate(R.layout.title_bar, null);
		((TextView) customTitle.findViewById(R.id.title)).setText(getString(R.string.setting_notifications));
		actionBar.setCustomView(customTitle);
		actionBar.setDisplayShowCustomEnabled(true);

		// The launching intent must carry extras, since they are read without a null check.
		Bundle extras = getIntent().getExtras();

		String title = extras.getString("title");
		String message = extras.getString("message");
		Utils.log(">>>>>>> " + title);
		Utils.log(">>>>>>> " + message);

		((TextView) findViewById(R.id.alertTitle)).setText(title);
		((TextView) findViewById(R.id.alertMessage)).setText(message);
		((Button) findViewById(R.id.alertButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the normal back handling, which by default finishes this activity.
				onBackPressed();
			}
		});
	}
}
