/*
 * Lets the user type their mobile number on an on-screen keypad and saves it through $USR_MOBILE.
 * onCreate prefills the field, then wires the validate button, a press tint for each keypad
 * button, a TextWatcher, and one click handler per key. The watcher enables validate only while
 * AppFlowHelper.formatMobileNumber returns non-null. Digit and plus keys append to numberTxt and
 * then call addSpaceNumbers, which may append a grouping space; every setText re-runs the watcher.
 * The public static context and active fields are set in onCreate and in onStart/onStop.
 */
package com.weldevio.android.chargy.contacts;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.core.S;

import unnamed.AppFlowHelper;

public class MyNumberActivity extends ActionBarActivity {
	EditText numberTxt;
	Button validate;
	public static Context context;
	/**
	 * True from onStart until onStop; being static, it is shared by all instances.
	 */
	public static boolean active = false;

	/**
	 * Order matters: onCreate maps indices 0 to 9 to the digit typed, index 10 to the plus key and
	 * index 11 to delete.
	 */
	private int[] buttonIds = { R.id.keyPad0, R.id.keyPad1, R.id.keyPad2,
			R.id.keyPad3, R.id.keyPad4, R.id.keyPad5, R.id.keyPad6,
			R.id.keyPad7, R.id.keyPad8, R.id.keyPad9, R.id.keyPadAdd,
			R.id.keyPadDel };

	/**
	 * Tints the background with color while pressed and clears it on release; returning false
	 * leaves the event unconsumed, so the button's click listener still fires.
	 */
	public static void buttonEffect(View button, final int color) {
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(color,
							PorterDuff.Mode.SRC_ATOP);
					v.invalidate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					v.getBackground().clearColorFilter();
					v.invalidate();
					break;
				}
				}
				return false;
			}
		});
	}

	/**
	 * Adds a space only when the number starts with a recognised national or international mobile
	 * prefix and its length is the prefix length plus 0, 2, 4, 6 or 8, grouping the rest of the
	 * digits in pairs.
	 */
	public void addSpaceNumbers(String num) {
		String mobilePrefix = SplashScreen.CONF.getMobilePrefix();
		StringBuilder spaced = new StringBuilder();
		String number = num;
		String countrycode = SplashScreen.CONF.getCountryPrefix();
		// A leading + becomes 00 so an international entry can match the 00 plus country plus
		// mobile form; the + then counts as two in length.
		number = number.replaceFirst("\\+", "00");
		String ccstr = "0" + mobilePrefix;
		int ccLength = 0;

		// Digit count without the separating spaces
		int length = number.replaceAll(" ", "").length();

		// The national form is tried first: with a one-character mobile prefix ccstr is 2 long, so
		// a space follows 2, 4, 6, 8 or 10 digits.
		if (number.startsWith(ccstr)) {
			ccLength = ccstr.length();
		} else {
			ccstr = "00" + countrycode + mobilePrefix;
			if (number.startsWith(ccstr)) {
				ccLength = ccstr.length();
			}
		}
		// With no recognised prefix ccLength stays 0 and the text is left unchanged.
		if (ccLength != 0) {
			if ((length == ccLength)
					|| (length == (ccLength + 2))
					|| (length == (ccLength + 4))
					|| (length == (ccLength + 6))
					|| (length == (ccLength + 8))) {

				// Appends to the field's current text rather than to num; setText triggers the
				// TextWatcher again.
				spaced.append(numberTxt.getText().toString())
						.append(" ");

				numberTxt.setText(spaced);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_number);

		numberTxt = (EditText) findViewById(R.id.addNumText);
		validate = (Button) findViewById(R.id.validateNumberSMS);

		// The watcher is attached further down, so the prefilled state has to enable validate by
		// hand here.
		if (S.$USR_MOBILE.exist()) {
			if (S.$USR_MOBILE.stringValue() != null) {
				numberTxt.setText(AppFlowHelper
						.formatMobileNumber(S.$USR_MOBILE
								.stringValue()));
				validate.setBackgroundResource(R.drawable.box_bg);
				validate.setEnabled(true);
			}
		}

		validate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Saves the formatted number rather than the spaced text shown, then closes the
				// screen.
				S.$USR_MOBILE.store(AppFlowHelper.formatMobileNumber(numberTxt.getText().toString()));
				finish();
			}
		});

		for (int i : buttonIds) {
			Button b = (Button) findViewById(i);
			buttonEffect(b, 0xe038bced);
		}

		numberTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Spaces are stripped first; a null result from formatMobileNumber disables
				// validate.
				String myNumber = s.toString().replaceAll(" ", "");
				myNumber = AppFlowHelper.formatMobileNumber(myNumber);
				if (myNumber != null) {
					validate.setBackgroundResource(R.drawable.box_bg);
					validate.setEnabled(true);
				} else {
					validate.setBackgroundResource(R.drawable.boxdisabledbg);
					validate.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty field uses the smaller size, any typed text the larger one.
				if (numberTxt.length() == 0) {
					numberTxt.setTextSize(22);
				} else {
					numberTxt.setTextSize(30);
				}
			}

		});

		for (int j = 0; j < buttonIds.length; j++) {
			// Per-iteration copy of j for the listener; appended as an int it becomes the digit
			// character.
			final int i = j;
			Button b = (Button) findViewById(buttonIds[j]);

			if (j == 10) {
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numberTxt.setText(numberTxt.getText().toString() + "+");
						addSpaceNumbers(numberTxt.getText().toString());
					}
				});
			} else if (j == 11) {
				b.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String result = numberTxt.getText().toString();
						if (result.length() > 0)
							numberTxt
									.setText(result.substring(0,
											result.length() - 1));

						// Checks the text as it was before deleting: if it ended in a space, this
						// second setText overrides the first and drops both the space and the
						// digit before it, so "06 12 " becomes "06 1".
						if ((result.length() > 0) && result.endsWith(" ")) {
							numberTxt.setText(result.substring(0,
									result.length() - 2));
						}
					}
				});
			} else {
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						numberTxt.setText(numberTxt.getText().toString() + i);
						addSpaceNumbers(numberTxt.getText().toString());
					}
				});
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		MyNumberActivity.active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		MyNumberActivity.active = false;
	}
}
