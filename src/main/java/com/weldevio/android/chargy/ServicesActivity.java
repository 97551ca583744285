/*
 * Shows the configured services as rows and runs the chosen one by sending its pattern as an SMS
 * or dialing it as a call code. A row click copies the operation's pattern, SMS center, id and
 * extra label into static fields, then collects a contact number through ContactsListActivity, an
 * extra parameter through ServiceParamActivity, or both in that order, each under request 8888.
 * onActivityResult resumes that chain and finally calls doOperation, which fills the placeholders
 * and sends. The static fields are shared with ServiceParamActivity and hold only the last clicked
 * service.
 */
package com.weldevio.android.chargy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.core.S;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class ServicesActivity extends ActionBarActivity implements
		OnMenuItemClickListener {
	private ArrayList<Container> buttons;
	public static Context context;
	public static Operation selectedOperation = null;
	public static boolean active = false;
	public static String extraLabel;
	/**
	 * Set on click for services with an extra parameter and cleared once ServiceParamActivity is
	 * opened, so on return it tells whether a parameter must still be asked after a contact was
	 * picked.
	 */
	static boolean hasExtraParam = false;
	static String currentPattern = null;
	static int currentService = 0;
	static String currentSMSCenter = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no services configured onCreate stops before the layout is set and before context
		// is assigned, leaving an empty screen.
		if (SplashScreen.CONF.getServices() == null) {
			return;
		}

		Utils.internetOk();
		context = this;
		AppFlowHelper.setupCustomActionBar(this);
		setContentView(R.layout.activity_services);

		buttons = new ArrayList<Container>();
		float winDim = 5F;
		int margin = 20;

		// Heights up to 1200 use a fifth of the screen per row with margin 20, 1201 to 1699 divide
		// by 5.5 with margin 30, and 1700 and up use a sixth with margin 40.
		if (SplashScreen.SCREEN_HIGHT > 1200
				&& SplashScreen.SCREEN_HIGHT < 1700) {
			winDim = 5.5F;
			margin = 30;
		}
		if (SplashScreen.SCREEN_HIGHT >= 1700) {
			margin = 40;
			winDim = 6F;
		}

		// The icon is 55 percent of the row height minus 45, truncated: height 1920 gives row 320,
		// 275 after padding and icon 151; height 1280 gives row 232 and icon 102.
		int dim = (int) (SplashScreen.SCREEN_HIGHT / winDim);
		int dimPadding = 45;
		int idimOp = dim - dimPadding;
		int idim = (int) (idimOp * .55F);

		for (final Operation operation : SplashScreen.CONF.getServices()) {
			hasExtraParam = false;
			Container box = new Container(this);
			box.setLayoutParams(new LinearLayout.LayoutParams(
					SplashScreen.SCREEN_WIDTH, dim));
			box.setPadding(margin, margin / 2, margin / 2, margin / 2);

			Button button = new Button(this);
			button.setText(operation.getLabel());

			button.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			Typeface tf = Typeface.createFromAsset(getAssets(),
					"CaviarDreams.ttf");
			Drawable d = null;
			// Icons are named n followed by the id; a failed lookup is ignored and n50 is used
			// instead.
			try {
				int resID = getResources().getIdentifier(
						"drawable/n" + operation.getId(), null,
						getPackageName());

				d = getResources().getDrawable(resID);
			} catch (Exception e) {

			}

			if (d == null) {
				d = getResources().getDrawable(R.drawable.n50);
			}

			d.setBounds(0, 0, idim, idim);

			button.setTextSize(19f);
			// For the "ARA" locale the text is larger and the bundled typeface is not applied.
			if (SplashScreen.LOCALE.equals("ARA")) {
				button.setTextSize(27f);
			} else {
				button.setTypeface(tf, Typeface.BOLD);
			}
			button.setCompoundDrawables(d, null, null, null);
			button.setCompoundDrawablePadding(10);
			button.setTextColor(Color.parseColor("#ffffff"));
			button.setGravity(Gravity.CENTER);
			button.setPadding(margin, margin / 2, margin / 2, margin / 2);
			button.setBackgroundResource(R.drawable.btn_square_shape);
			box.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					ServicesActivity.hasExtraParam = false;
					MainActivity.selectedContactNumber = null;
					MainActivity.extraNumberService = "";
					currentPattern = operation.getPattern();
					currentSMSCenter = operation.getSmsCenter();
					currentService = operation.getId();
					extraLabel = operation.getExtraLabel();
					if (operation.isHasExtra()) {
						hasExtraParam = true;
					}
					Intent i;
					// When a number is needed the contact picker comes first and hasExtraParam
					// stays set, so onActivityResult opens the parameter screen afterwards; with
					// only a parameter the flag is cleared at once, so the return goes straight to
					// doOperation.
					if (operation.isHasNumber()) {
						MainActivity.fromServices = true;
						i = new Intent(ServicesActivity.this,
								ContactsListActivity.class);
						startActivityForResult(i, 8888);
						overridePendingTransition(R.anim.enter, R.anim.exit);
					} else {
						if (hasExtraParam) {
							i = new Intent(ServicesActivity.this,
									ServiceParamActivity.class);
							startActivityForResult(i, 8888);
							overridePendingTransition(R.anim.enter, R.anim.exit);
							hasExtraParam = false;
						} else {
							doOperation();
						}

					}
				}
			});

			box.addView(button);
			buttons.add(box);
			Common.buttonEffect2(box, 39372);
		}

		LinearLayout rl = (LinearLayout) findViewById(R.id.layout_buttons_holder);
		rl.setPadding(0, 20, 0, 0);

		for (Container box : buttons) {
			rl.addView(box);
		}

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
	public void onBackPressed() {
		Common.onBackPressed(context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 7777 is the result of the call started in doOperation and leads to the success screen.
		// 8888 continues once a contact number has been selected or a parameter typed.
		if (requestCode == 7777) {
			Intent i = new Intent(ServicesActivity.context,
					SuccessActivity.class);
			((Activity) ServicesActivity.context).startActivityForResult(i,
					2005);
		} else if (requestCode == 8888 && (MainActivity.selectedContactNumber != null || !"".equals(MainActivity.extraNumberService))) {
			if (hasExtraParam) {
				Intent selectContactServiceParamIntent = new Intent(
						ServicesActivity.this, ServiceParamActivity.class);
				startActivityForResult(selectContactServiceParamIntent, 8888);
				overridePendingTransition(R.anim.enter, R.anim.exit);
				hasExtraParam = false;
			} else {
				doOperation();
			}
		}
	}

	/**
	 * Increments the S field matching service ids 10 through 35 in steps of 5, fills the pattern
	 * placeholders, then sends it; the call path reports back as request 7777.
	 */
	final void doOperation() {
		if (currentService == 10) {
			S.$S10.increment();
		}
		if (currentService == 15) {
			S.$S15.increment();
		}
		if (currentService == 20) {
			S.$S20.increment();
		}
		if (currentService == 25) {
			S.$S25.increment();
		}
		if (currentService == 30) {
			S.$S30.increment();
		}
		if (currentService == 35) {
			S.$S35.increment();
		}
		// The first N becomes the contact number and, unless OPERATOR_INDEX is 16, the first E
		// becomes the extra value, e.g. "*123*N*E#" with contact 0601 and value 50 gives
		// "*123*0601*50#", while an empty value just drops the E.
		if (MainActivity.selectedContactNumber != null)
		currentPattern = currentPattern.replaceFirst("N",
				MainActivity.selectedContactNumber);

		if (SplashScreen.OPERATOR_INDEX != 16) {
			// quoteReplacement makes any $ or backslash in the typed value literal instead of a
			// group reference.
			currentPattern = currentPattern.replaceFirst("E", Matcher.quoteReplacement(""
					+ MainActivity.extraNumberService));
		}
		// with an SMS center the service is sent by SMS, otherwise the pattern is dialed
		if (currentSMSCenter != null && !currentSMSCenter.trim().equals("")) {
			if (!SplashScreen.TEST_MODE) {
				SmsManager.getDefault().sendTextMessage(currentSMSCenter, null,
						currentPattern, null, null);
				Toast.makeText(
						context,
						context.getString(R.string.sent_to) + " "
								+ currentSMSCenter, Toast.LENGTH_SHORT).show();

			} else {
				Utils.toastAndLog("SENDING SMS TO :" + currentSMSCenter
						+ " - \n" + currentPattern);
			}
			// The SMS path opens SuccessActivity immediately, whereas the call path reaches it
			// through request 7777.
			Intent i = new Intent(context, SuccessActivity.class);
			((Activity) context).startActivity(i);

		} else {
			// Each # is encoded as %23 because a raw # would start the URI fragment, so "*123#" is
			// dialed as tel:*123%23.
			currentPattern = currentPattern.replaceAll("#", Uri.encode("#"));
			String uri = "tel:" + currentPattern;

			// In test mode the real code is only shown, with # restored, and a fixed test number
			// is dialed instead.
			if (SplashScreen.TEST_MODE) {
				Utils.toastAndLog("CALLING : "
						+ uri.replaceAll(Uri.encode("#"), "#"));
				uri = "tel:1234567890";
			}
			Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			((Activity) context).startActivityForResult(callIntent, 7777);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		active = false;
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
