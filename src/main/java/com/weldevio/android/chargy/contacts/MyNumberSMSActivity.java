/*
 * Same keypad screen and layout as the other number activity, but it groups digits in pairs from
 * the start without looking at any prefix, and it saves the text exactly as typed. The watcher
 * passes the space-free text to AppFlowHelper.normalizePhone and enables validate only for a
 * non-null result. Keys 0 to 9 append their digit, key 10 appends + and key 11 deletes. Append
 * keys then call addSpaceNumbers, whose setText re-runs the watcher.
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
import com.weldevio.android.chargy.core.S;

import unnamed.AppFlowHelper;

public class MyNumberSMSActivity extends ActionBarActivity {
	EditText numberTxt;
	Button validate;
	public static Context context;
	public static boolean active = false;
	
	/**
	 * Order matters: index 10 becomes the plus key and index 11 delete, the rest type their own
	 * index.
	 */
	private int[] buttonIds = {
		R.id.keyPad0,
		R.id.keyPad1,
		R.id.keyPad2,
		R.id.keyPad3,
		R.id.keyPad4,
		R.id.keyPad5,
		R.id.keyPad6,
		R.id.keyPad7,
		R.id.keyPad8,
		R.id.keyPad9,
		R.id.keyPadAdd,
		R.id.keyPadDel
	};

	/**
	 * Tints while pressed and clears on release; returns false so click handling still runs.
	 */
	public static void buttonEffect(View button, final int color) {
		button.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.getBackground().setColorFilter(color,PorterDuff.Mode.SRC_ATOP);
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
	 * Appends a space when the length without spaces is 2, 4, 6, 8 or 10: typing 0 and 6 gives "06
	 * ", then 1 and 2 give "06 12 ". Here a + counts as one character.
	 */
	public void addSpaceNumbers(String num) {
		int numInt = 0;
		StringBuilder spaced = new StringBuilder();
		String number = num;
		
		number = number.replaceAll(" ", "");
		numInt = number.length();
		if (numInt == 2 || numInt == 4
				|| numInt == 6 || numInt == 8 || numInt == 10) {
				spaced.append(
						numberTxt.getText().toString()).append(" ");
				numberTxt.setText(spaced);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_number);
		
		numberTxt = (EditText) findViewById(R.id.addNumText);
		validate = (Button) findViewById(R.id.validateNumberSMS);
		
		// No exist() check here; the raw value is shown and validate is enabled by hand because
		// the watcher is not attached yet.
		if(S.$USR_MOBILE.stringValue() != null) {
			numberTxt.setText(S.$USR_MOBILE.stringValue());
			validate.setBackgroundResource(R.drawable.box_bg);
			validate.setEnabled(true);
		}
		
		validate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saves the text with its display spaces, unformatted, then closes the screen.
				S.$USR_MOBILE.store(numberTxt.getText().toString());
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
				String temp = s.toString().replaceAll(" ", "");
				// A null from normalizePhone disables validate.
				temp = AppFlowHelper.normalizePhone(temp);
				if (temp != null) {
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
			// Per-iteration copy of j; appended as an int it becomes the digit.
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

						// Tests the text from before the first deletion: a trailing space makes
						// this setText replace the first, so "06 12 " becomes "06 1".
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
		// True from onStart until onStop, shared by all instances.
		MyNumberSMSActivity.active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		MyNumberSMSActivity.active = false;
	}
}
