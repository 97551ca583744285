/*
 * Lists the operations allowed by the loaded configuration as full-width rows and starts the
 * chosen one, either directly, after a confirmation dialog, or through ParamActivity. onCreate
 * builds one Container per eligible operation, wires its click handler and then adds every row to
 * the layout holder. The handlers and dialog reach the activity through the static context
 * assigned in onCreate, so that assignment must come before any click. Results return through
 * onActivityResult, which forwards to SuccessActivity or, when a code comes back, to MainActivity.
 * The static active flag is true only between onStart and onPause or onStop.
 */
package com.weldevio.android.chargy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.PopupMenu.OnMenuItemClickListener;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.widget.UserSettingsFragment;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;

import java.util.ArrayList;

import org.dorvovik.ads.Operation;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;
import unnamed.RechargeFlow;

public class SelectPromotionActivity extends ActionBarActivity implements
		OnMenuItemClickListener {
	private ArrayList<Container> buttons;
	/**
	 * Assigned in onCreate and read by the click listeners and dialog callbacks, so it points at
	 * the most recently created instance.
	 */
	public static Context context;
	public static Operation selectedOperation = null;
	public static boolean active = false;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppFlowHelper.appendHistory("so04");
		// The two checks are independent, so one result can match both: requestCode 3000 opens
		// SuccessActivity, and resultCode 1000 copies the "result" extra of data into
		// MainActivity.codeRecharge, reopens MainActivity and finishes this screen.
		if (requestCode == 3000) {
			AppFlowHelper.appendHistory("so41");

			Intent intent = new Intent(context, SuccessActivity.class);
			startActivityForResult(intent, 2005);
		}
		if (resultCode == 1000) {
			AppFlowHelper.appendHistory("so42");
			MainActivity.codeRecharge = data.getStringExtra("result");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// With a UserSettingsFragment registered, back removes its entry and pops the whole
		// fragment back stack including the first entry; otherwise it restarts the home flow when
		// for-other recharges are disabled and behaves normally when they are enabled.
		if (MainActivity.fragmentsMap
				.containsKey(UserSettingsFragment.class.getCanonicalName())) {
			MainActivity.fragmentsMap.remove(UserSettingsFragment.class
					.getCanonicalName());
			getSupportFragmentManager().popBackStack(null,
					FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			if(!SplashScreen.CONF.isForOtherEnabled()){
				AppFlowHelper.restartHome(this);
			}else{
				super.onBackPressed();
			}}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.internetOk();
		AppFlowHelper.appendHistory("so01");
		context = this;
		AppFlowHelper.setupCustomActionBar(this);
		setContentView(R.layout.activity_promotions);

		buttons = new ArrayList<Container>();
		int margin = 20;
		Display display = this.getWindowManager().getDefaultDisplay();

		Point size = AppFlowHelper.getScreenSize(display);
		int width = size.x;
		int height = size.y;
		int dim = 45;
		int idim = 50;

		// The thresholds run in order and the last match wins: width up to 600 keeps dim 45 and
		// icon 50, 601 to 800 gives 35 and 80, 801 to 1000 gives 30 and 100, and above 1000 gives
		// 25 and 120.
		if (width > 600) {
			dim = 40;
			idim = 60;
		}
		if (width > 600) {
			dim = 35;
			idim = 80;
		}
		if (width > 800) {
			dim = 30;
			idim = 100;
		}
		if (width > 1000) {
			dim = 25;
			idim = 120;
		}

		for (final Operation operation : Operation.getValidOperations(SplashScreen.CONF
				.getOperations())) {
			// With no contact selected every valid operation is listed; once a contact is
			// selected, only operations with a non-blank for-other pattern are kept.
			if (MainActivity.selectedContactNumber == null
					|| (operation.getForOtherPattern() != null && !operation
							.getForOtherPattern().trim().equals(""))) {

				Container box = new Container(this);
				box.setLayoutParams(new LinearLayout.LayoutParams(
						SplashScreen.SCREEN_WIDTH,
						SplashScreen.SCREEN_HIGHT / 5));
				// Padding shrinks as dim grows, e.g. a 720 by 1280 screen uses dim 35, giving 20
				// pixels left and right and 36 top and bottom inside a row a fifth of the screen
				// high.
				box.setPadding(width / dim, height / dim,
						width / dim, height / dim);
				Button button = new Button(this);
				button.setText(operation.getLabel());
				button.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				Typeface tf = Typeface.createFromAsset(getAssets(),
						"CaviarDreams.ttf");
				button.setTypeface(tf, Typeface.BOLD);
				// The icon is looked up by the name i followed by the operation id; getIdentifier
				// returns 0 when no such drawable exists and getDrawable then throws, so every
				// listed operation needs this drawable.
				int resID = getResources().getIdentifier(
						"drawable/i" + operation.getId(), null,
						getPackageName());

				Drawable d = getResources().getDrawable(resID);

				// Compound drawables are drawn at their bounds, so this fixes the icon at idim
				// pixels square.
				d.setBounds(0, 0, idim, idim);

				button.setTextSize(19f);
				button.setCompoundDrawables(d, null, null, null);
				button.setCompoundDrawablePadding(10);
				button.setTextColor(Color.parseColor("#ffffff"));
				button.setGravity(Gravity.LEFT | Gravity.CENTER);
				button.setPadding(10, 0, 0, 0);
				button.setBackgroundResource(R.drawable.btn_square_shape);
				button.getBackground().setAlpha(80);
				button.setShadowLayer(0.01f, -1, 1,
						getResources().getColor(R.color.shadowcolor));
				box.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Without extra parameters the operation runs at once or after
						// confirmation; with them ParamActivity is opened under request 2020
						// instead.
						if (!SplashScreen.CONF.extraActive()) {
							// Whether to confirm is decided by the configuration from the int
							// value of S.$NBR_SUCCESS.
							if (SplashScreen.CONF
									.showRechargeConfirmation(S.$NBR_SUCCESS
											.intValue())) {
								AppFlowHelper.appendHistory("so02");
								String rechargeCode = AppFlowHelper
										.formatRechargeCode(
												MainActivity.codeRecharge,
												BasicCodeValidator.getPattern());
								String message = getString(R.string.recharge_new)
										+ "\n\n" + rechargeCode + "\n";
								// The recipient line prefers the contact's name and falls back to
								// the raw number; nothing is added when no contact is selected.
								if (MainActivity.selectedContactNumber != null
										&& MainActivity.forOtherName != null) {
									message += "\nPour : "
											+ MainActivity.forOtherName;
								} else {
									if (MainActivity.selectedContactNumber != null) {
										message += "\nPour : "
												+ MainActivity.selectedContactNumber;
									}
								}
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										context);
								alertDialogBuilder
										.setTitle(
												getString(R.string.code_is_ok))
										.setMessage(message)
										.setPositiveButton(
												R.string.op_re_dohy,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

														RechargeFlow
																.launchOperation(
																		operation,
																		context);

													}
												})
										.setNegativeButton(
												R.string.op_re_qlch,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
								alertDialogBuilder.create();
								alertDialogBuilder.show();
							} else {
								AppFlowHelper.appendHistory("so03");
								RechargeFlow.launchOperation(operation,
										SelectPromotionActivity.context);
							}
						} else {
							Intent i = new Intent(
									SelectPromotionActivity.context,
									ParamActivity.class);
							SelectPromotionActivity.this.startActivityForResult(
									i, 2020);
						}
					}
				});

				box.addView(button);
				buttons.add(box);
				Common.buttonEffect2(box, 39372);
			}

		}

		// Rows are added only after the loop, so they appear in configuration order below a 20
		// pixel top padding.
		LinearLayout rl = (LinearLayout) findViewById(R.id.layout_buttons_holder);
		rl.setPadding(0, margin, 0, 0);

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
