/*
 * Shows the images in SplashScreen.carosel in a full-screen ViewPager that cannot be swiped. The
 * pager, the activity context and an active flag sit in static fields, which MyFragment, the
 * adapter and the win callback read. tryToWin and winCallBack write history codes through
 * AppFlowHelper. The callback parses a server reply, shows a win dialog on the stored context, and
 * plays a beep on a background thread. onCreate resets PAGES from the carousel length before it
 * builds the adapter.
 */
package com.weldevio.android.chargy.ads.carousel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MotionEvent;
import android.view.View;

import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BeepManager;

import org.apache.common.HttpPostCallBack;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;
import unnamed.WinManager;

public class MainActivityCarousel extends ActionBarActivity {

	/**
	 * Static so that MyFragment's buttons and the adapter's tag lookups can reach the pager; it
	 * holds the pager of the most recently created activity.
	 */
	public static ViewPager pager;

	public MyPagerAdapter adapter;

	/**
	 * With both scales at 1.0 and DIFF_SCALE at 0.0, the scroll scaling in the adapter leaves
	 * every page at scale 1.0.
	 */
	public static final float BIG_SCALE = 1.0f;
	public static final float SMALL_SCALE = 1.0f;
	public static final float DIFF_SCALE = 0.0f;

	public static final int LOOPS = 1000;
	public static boolean mazal = true;
	public static boolean caroselFirst=false;

	public static int PAGES = 4;
	public static final int FIRST_PAGE ;
	static {
		// Computed once at class load from the initial PAGES of 4, so 4 * 1000 / 2 = 2000; the
		// later change to PAGES in onCreate does not update it.
		FIRST_PAGE = PAGES * LOOPS / 2;
	}
	public static boolean active = false;
	public static Context context;
	
	/**
	 * Appends mc01 only when SplashScreen.CN is 0, S.NBR_LAUNCH is below 2, and mazal and
	 * caroselFirst are both true; any exception is reported instead of thrown.
	 */
	public static void tryToWin(){
		if(SplashScreen.CN ==  0){
			try {
				if(S.NBR_LAUNCH.intValue() < 2 ){
					if(mazal && caroselFirst){
						AppFlowHelper.appendHistory("mc01");
					}
				}
			} catch (Exception e) {
				AppFlowHelper.sendErrorReport("TryToWin in mainActivity", e);
			}
		}
	}

	/**
	 * Expects a response shaped "OK;<code>;<amount>". Index 1 is the code and index 2 the amount;
	 * an OK with fewer fields is ignored.
	 */
	private static HttpPostCallBack winCallBack = new HttpPostCallBack() {

		@Override
		public void finshed(String resp, Object... objects) {
			AppFlowHelper.appendHistory("mc03");
			if(resp != null && resp.startsWith("OK") && resp.split(";").length > 2){
				String win = resp.split(";")[1];
				String wonAmount = resp.split(";")[2];
				// Codes shorter than 10 characters after trimming are dropped without a history
				// entry; longer ones are left-padded with zeros to the configured code length.
				if(win != null && win.trim().length() >= 10){
					win = WinManager.padWithZeros(win,SplashScreen.CONF.getCodeLength());
					Utils.log("WIN : "+ win + " - montant : "+wonAmount);
					// Joins code and amount and strips every space; for example code 0012345678
					// and amount " 5" give "0012345678;5".
					final String display = (win+";"+wonAmount).replaceAll(" ", "");

					if (mazal ) {
						AppFlowHelper.appendHistory("mc04");
						try {
							// Replaces that exact run of codes with FW; a failure here is ignored
							// so the dialog is still shown.
							String newHistory = S.$HISTORY.stringValue().replaceAll("sp00-sp06-sp08-mc01-mc02-gm05-mc03-mc04", "FW");
							S.$HISTORY.store(newHistory);
						} catch(Exception e) {
						}
						// Casts the static context, so an activity must already have been stored
						// there by onCreate.
						AppFlowHelper.showWinDialog((Activity)context,win, display);
						// Beep and vibration run on their own thread with errors ignored, and they
						// use AppFlowHelper's active context rather than the stored one.
						new Thread(){	
							public void run() {
								try {
									BeepManager bm = new BeepManager((Activity)AppFlowHelper.getActiveContext(), true);
									bm.playBeepSoundAndVibrate();
								} catch (Exception e) {					
								}
							};
						}.start();
					}
					else{ 
						AppFlowHelper.appendHistory("mc05");
					}
				}	
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.carousel_pager);
		getSupportActionBar().hide();
		context = this;

		// Has to run before the adapter is created, because the adapter sizes its slot array and
		// its page count from PAGES.
		PAGES = SplashScreen.carosel.length;
		MainActivityCarousel.pager = (ViewPager)findViewById(R.id.myviewpager);
		adapter = new MyPagerAdapter(this, getSupportFragmentManager());
		MainActivityCarousel.pager.setAdapter(adapter);
		MainActivityCarousel.pager.setOnPageChangeListener(adapter);

		// Swiping is disabled; pages change only through the fragment buttons
		MainActivityCarousel.pager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Necessary or the pager will only have one extra page to show
		// make this at least however many pages you can see
		MainActivityCarousel.pager.setOffscreenPageLimit(2);
		MainActivityCarousel.pager.setPageMargin(0);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is true only between onStart and onStop.
		active = true;

	}
	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

}
