/*
 * Lets the user type the extra parameter of a service: the send button stores the trimmed text in
 * MainActivity.extraNumberService and closes the screen, and ServicesActivity reads that value
 * when its request 8888 returns. The prompt comes from ServicesActivity.extraLabel and is
 * refreshed in onStart, so that label must be set before this screen starts.
 */
package com.weldevio.android.chargy;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.text.InputFilter;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class ServiceParamActivity extends ActionBarActivity implements
		OnMenuItemClickListener {
	public EditText numberParam;

	public static Context context;
	/**
	 * True from onStart until onStop.
	 */
	public static boolean active = false;

	@Override
	public void onBackPressed() {
		Common.onBackPressed(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ServiceParamActivity.context = this;
		Utils.internetOk();
		this.setContentView(R.layout.activity_service_param);
		AppFlowHelper.setupCustomActionBar(this);

		numberParam = (EditText) this.findViewById(R.id.number_param);

		// operators whose service parameter is free text rather than a number
		if (SplashScreen.OPERATOR_INDEX == 11
				|| SplashScreen.OPERATOR_INDEX == 15
				|| SplashScreen.OPERATOR_INDEX == 48
				|| SplashScreen.OPERATOR_INDEX == 47
				|| SplashScreen.OPERATOR_INDEX == 56
				|| SplashScreen.OPERATOR_INDEX == 39
				|| SplashScreen.OPERATOR_INDEX == 57) {
			// For these operators the field accepts any text, capped at 15 characters by replacing
			// the field's input filters.
			numberParam.setInputType(InputType.TYPE_CLASS_TEXT);
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(15);
			numberParam.setFilters(fArray);
		}
		Button sendButton = (Button) this
				.findViewById(R.id.button_send_service_param);
		sendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// An empty field stores "", which ServicesActivity treats as no parameter, so
					// unless a contact number was selected the service is not run.
					MainActivity.extraNumberService = numberParam.getText()
							.toString().trim();
					ServiceParamActivity.this.finish();
				} catch (Exception e) {
					// On any failure the parameter is reset to empty and the screen stays open.
					MainActivity.extraNumberService = "";
					Utils.toastAndLog("Invalid format : "
							+ numberParam.getText().toString().trim());
				}
			}
		});
		ImageView popImg = (ImageView) findViewById(R.id.popImg);
		popImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.showPopup(context, v);
			}
		});
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return Common.onMenuItemClick(context, item);

	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
		TextView label = (TextView) this
				.findViewById(R.id.label_service_param);
		label.setText(ServicesActivity.extraLabel);
		label.invalidate();
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}
}
