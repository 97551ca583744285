/*
 * Lets the user edit the scanned recharge code. The field starts with MainActivity.codeRecharge.
 * Validate keeps only the digits, stores them back there and resumes the flow through
 * AppFlowHelper.proceedAfterLogin, then clears the scanner's stored votes. The static active flag
 * and context let other code see this screen while it is started.
 */
package com.weldevio.android.chargy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;

import unnamed.AppFlowHelper;

/**
 * Manual correction of the scanned code, opened on the third refusal; the corrected code goes on
 * like a confirmed one.
 */
public class CorrectNumberActivity extends ActionBarActivity {

	public static boolean active = false;
	public static Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_correct_number);
		final EditText code = (EditText) findViewById(R.id.correct_code);
		code.setText(MainActivity.codeRecharge);
		((Button) findViewById(R.id.correct_validate)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Non-digits are stripped, so "1234-5678 90" becomes "1234567890". An entry with
				// no digits is ignored and the screen stays open.
				String typed = code.getText().toString().replaceAll("[^0-9]", "");
				if (typed.length() > 0) {
					MainActivity.codeRecharge = typed;
					AppFlowHelper.proceedAfterLogin(CorrectNumberActivity.this);
					BasicCodeValidator.cleanAll();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The recharge call (call mode) leads to the success screen.
		if (3000 == requestCode) {
			startActivityForResult(new Intent(this, SuccessActivity.class), 2005);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// active is true only between onStart and onStop, that is, while the screen is visible.
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

}
