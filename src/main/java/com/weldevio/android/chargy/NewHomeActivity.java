/*
 * Home screen with recharge, balance, services and SMS buttons, each shown or hidden according to
 * SplashScreen settings. Recharge opens the carousel (request 6666) or the code scanner
 * TimerActivity (request 1000). onActivityResult then stores the scanned code in
 * MainActivity.codeRecharge, may ask the user to confirm it, and hands off to
 * AppFlowHelper.proceedAfterLogin. Balance sends a configured SMS or dials a configured code, and
 * SMS picks a contact (request 5656) before opening SMSActivity. The static context is what the
 * dialogs and listeners use to start screens.
 */
package com.weldevio.android.chargy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.widget.UserSettingsFragment;
import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.contacts.ContactsListFragment;
import com.weldevio.android.chargy.ads.carousel.MainActivityCarousel;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;
import com.weldevio.android.chargy.ocr.main.TimerActivity;
import com.weldevio.android.chargy.tools.DataHandler;

import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

public class NewHomeActivity extends ActionBarActivity implements PopupMenu.OnMenuItemClickListener {

	/**
	 * Set in onCreate to the current instance; listeners and dialogs cast it to Activity.
	 */
	public static Context				context		= null;
	public static boolean				fromCarosel	= false;

	private Button						btnSolde, btnRecharge, btnServices, btnSMS;
	public static boolean				active		= false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		AppFlowHelper.appendHistory("nh00");
		// Applied here as well as in onCreate, so the SMS button stays hidden whenever SMS is
		// disabled.
		if(!SplashScreen.SMS_ENABLED){
			btnSMS.setVisibility(View.GONE);
		}
		
		// Checks the result code, not the request code, and comes before the request-code
		// branches, so a scanner result carrying the result extra wins.
		if (resultCode == 1000) {
			S.$NBR_OCR.increment();
			MainActivity.codeRecharge = data.getStringExtra("result");
			AppFlowHelper.appendHistory("nh01");
			// Frees the scanner engine's data; any exception, including a null baseApi, is
			// ignored.
			try {
				TimerActivity.baseApi.clear();
			} catch (final Exception e) {}

			// Whether to confirm depends on the configuration and the number of recharges done so
			// far.
			if (SplashScreen.CONF.showCodeConfirmation(S.$NBR_RECHARGES.intValue())) {
				AppFlowHelper.appendHistory("nh68");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Formatted with the validator's pattern for display only; codeRecharge keeps the
				// raw value.
				final String codeRecharge2Display = AppFlowHelper.formatRechargeCode(MainActivity.codeRecharge, BasicCodeValidator.getPattern());
				builder.setTitle(R.string.code_is_valid).setMessage(getString(R.string.want_to_activate_code) + "\n\n" + codeRecharge2Display).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						AppFlowHelper.proceedAfterLogin((Activity) context);
						BasicCodeValidator.cleanAll();
					}
				}).setNegativeButton(MainActivity.nbrErrors > 1 ? R.string.cancel_to_correct_number : R.string.cancel_to_correct_number_new, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						// Each rejection increments nbrErrors. From 0 and from 1 the code is
						// blacklisted and the scan is rerun; from 2 it becomes 3 and
						// CorrectNumberActivity opens instead.
						if (++MainActivity.nbrErrors > 2) {
							context.startActivity(new Intent(context, CorrectNumberActivity.class));
						} else {
							if (BasicCodeValidator.blackList != null) {
								BasicCodeValidator.blackList.add(MainActivity.codeRecharge);
								Utils.log("BLACK LIST : " + MainActivity.codeRecharge);
							}
							startActivityForResult(new Intent(NewHomeActivity.this, TimerActivity.class), 1000);
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(final DialogInterface dialog) {
						// Cancelling the dialog ends the scanner engine and closes every activity
						// of this task.
						try {
							TimerActivity.baseApi.clear();
							TimerActivity.baseApi.end();
							System.gc();
						} catch (final Exception e) {}
						ActivityCompat.finishAffinity((Activity) context);
					}
				});

				builder.create();
				builder.show();
			} else {
				AppFlowHelper.appendHistory("nh90");
				AppFlowHelper.proceedAfterLogin((Activity) context);
			}
		} else if (6666 == requestCode) {
			// Back from the carousel: clears the recharge state, then scans as if Recharge had
			// started the scan directly.
			MainActivity.resetValues();
			startActivityForResult(new Intent(this, TimerActivity.class), 1000);
		} else if (5656 == requestCode) {
			// Contact picking is over, so the SMS flag set by the SMS button is cleared;
			// SMSActivity opens only if a contact was chosen.
			ContactsListFragment.isSMS = false;
			if (MainActivity.selectedContactNumber != null) {
				Intent newIntent = new Intent(NewHomeActivity.this, SMSActivity.class);
				((Activity) context).startActivity(newIntent);
			}
		} else if (3000 == requestCode) {
			// The recharge call (RechargeFlow in call mode) leads to the success screen.
			startActivityForResult(new Intent(this, SuccessActivity.class), 2005);
		}
	}

	@Override
	public void onBackPressed() {
		// A cached settings fragment means settings are on screen, so back drops it and pops the
		// whole stack instead of offering exit.
		if (MainActivity.fragmentsMap.containsKey(UserSettingsFragment.class.getCanonicalName())) {
			MainActivity.fragmentsMap.remove(UserSettingsFragment.class.getCanonicalName());
			getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			// Otherwise the scanner engine is shut down and data is synchronised before the exit
			// dialog appears.
			try {
				TimerActivity.baseApi.clear();
				TimerActivity.baseApi.end();
				System.gc();
			} catch (final Exception e) {

			}
			DataHandler.synchroniseData();
			AppFlowHelper.showExitDialog(NewHomeActivity.this);
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.fromCarosel = false;
		AppFlowHelper.appendHistory("nh01");
		AppFlowHelper.setupCustomActionBar(this);
		setContentView(R.layout.activity_home);

		/** Hidden camera */
		((RelativeLayout) findViewById(R.id.showCamera)).setVisibility(View.INVISIBLE);

		btnRecharge = ((Button) findViewById(R.id.homeRecharge));
		btnSolde = ((Button) findViewById(R.id.homeSolde));
		btnServices = ((Button) findViewById(R.id.homeServices));
		btnSMS = ((Button) findViewById(R.id.homeSMS));
		if(!SplashScreen.SMS_ENABLED){
			btnSMS.setVisibility(View.GONE);
		}

		// Either sms,destination,text or a code to dial; null or blank hides the balance button.
		final String checkBalance = SplashScreen.CONF.getCheckBalance();

		if (checkBalance == null ||  checkBalance.trim().equals("")) {
			btnSolde.setVisibility(View.GONE);
		}

		if (SplashScreen.CONF.getServices() == null || SplashScreen.CONF.getServices().length == 0) {
			btnServices.setVisibility(View.GONE);
		}

		Typeface tf = Typeface.createFromAsset(getAssets(), "CaviarDreams.ttf");
		btnRecharge.setTypeface(tf);
		btnSolde.setTypeface(tf);
		btnServices.setTypeface(tf);
		btnSMS.setTypeface(tf);
		// The ARA locale gets size 33 text, every other locale 24.
		if(SplashScreen.LOCALE.equals("ARA")){
			btnRecharge.setTextSize(33);
			btnSolde.setTextSize(33);
			btnServices.setTextSize(33);
			btnSMS.setTextSize(33);
		}else{
			btnRecharge.setTextSize(24);
			btnSolde.setTextSize(24);
			btnServices.setTextSize(24);
			btnSMS.setTextSize(24);
		}

		//BUTTON SEND SMS
		btnSMS.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Offline: shows a toast and calls Utils.internetOk instead of opening the contact
				// list.
				if(SplashScreen.noInternetConnection){
					Utils.toastAndLog(context.getResources().getString(R.string.toast_no_internet));
					Utils.internetOk();
				}else{
					MainActivity.fromServices = true;
					ContactsListFragment.isSMS = true;
					Intent resultIntent = new Intent(NewHomeActivity.this, ContactsListActivity.class);
					startActivityForResult(resultIntent, 5656);
					overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
				}
			}
		});
		
		
		// BUTTON RECHARGE
		btnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A non-empty carousel is shown first; its result (6666) then starts the scan.
				if (SplashScreen.carosel != null && SplashScreen.carosel.length > 0) {
					startActivityForResult(new Intent(NewHomeActivity.this, MainActivityCarousel.class), 6666);
				} else {
					MainActivity.resetValues();
					startActivityForResult(new Intent(NewHomeActivity.this, TimerActivity.class), 1000);
				}
			}
		});

		// BUTTON SOLDE
		btnSolde.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				S.$NBR_BL.increment();
				// Example: sms,555,BAL splits into 555 and BAL, so the text BAL goes to 555; both
				// fields are expected.
				if (checkBalance.startsWith("sms,")) {
					String[] splitted = checkBalance.replaceFirst("sms,", "").split(",");
					String destinationAddress = splitted[0];
					String text = splitted[1];
					if (!SplashScreen.TEST_MODE) {
						SmsManager smsManager = SmsManager.getDefault();
						smsManager.sendTextMessage(destinationAddress, null, text, null, null);
						Toast.makeText(context, context.getString(R.string.sending_sms_to) + " " + destinationAddress, Toast.LENGTH_SHORT).show();
					} else {
						Utils.toastAndLog("SENDING SMS TO :" + destinationAddress + " - \n" + text);
					}
				} else {
					// # is encoded to %23 so the tel: URI keeps it; for example *100# becomes
					// tel:*100%23.
					String balanceCode = "tel:" + checkBalance.replaceAll("#", Uri.encode("#"));
					// Test mode shows the decoded code and dials a fixed number instead of the
					// configured one.
					if (SplashScreen.TEST_MODE) {
						Utils.toastAndLog("CALLING : " + balanceCode.replaceAll(Uri.encode("#"), "#"));
						balanceCode = "tel:1234567890";
					}
					// ACTION_CALL dials at once without a dialer prompt, which needs the
					// CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(balanceCode));
					((Activity) context).startActivity(intent);
				}
			}
		});

		// BUTTON SERVICES
		btnServices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent resultIntent = new Intent(NewHomeActivity.this, ServicesActivity.class);
				startActivityForResult(resultIntent, 2004);
				overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
			}
		});
		// Effect
		Common.buttonEffect(btnRecharge, 0xE038BCED);
		Common.buttonEffect(btnSolde, 0xE038BCED);
		Common.buttonEffect(btnServices, 0xE038BCED);
		Common.buttonEffect(btnSMS, 0xE038BCED);

		ImageView iv = (ImageView) findViewById(R.id.nh_menu_popup);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Common.showPopup(context, v);
			}
		});
	}

	/**
	 * Menu handling is passed to Common along with the static context.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		return Common.onMenuItemClick(context, item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// active is true from onStart until onPause or onStop.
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
