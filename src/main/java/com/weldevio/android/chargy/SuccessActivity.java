package com.weldevio.android.chargy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.weldevio.android.chargy.core.S;

import unnamed.AppFlowHelper;

/**
 * The screen shown once a recharge or a service has been sent; it leads back home.
 */
public class SuccessActivity extends ActionBarActivity {

	public static boolean active = false;
	public static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_success);
		// A sent recharge (a code is pending) is counted once; the home screen reads the count.
		if (savedInstanceState == null && MainActivity.codeRecharge != null) {
			S.$NBR_RECHARGES.increment();
		}
		((Button) findViewById(R.id.success_home)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
	}

	@Override
	public void onBackPressed() {
		goHome();
	}

	private void goHome() {
		AppFlowHelper.restartHome(this);
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

}
