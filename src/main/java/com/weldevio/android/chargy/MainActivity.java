/*
 * Hosts the Facebook login screens for the app: one activity that swaps fragments by class name
 * through a static cache. Static fields carry recharge state between screens. The Facebook
 * UiLifecycleHelper receives onCreate, resume, pause, save, destroy and activity results, and
 * reports session changes through callback into onSessionStateChange. An opened session rechecks
 * the last stored post and may refresh profile data; a closed one empties the back stack and shows
 * LoginFragment. When a share was requested, onResume decides whether to run the share check,
 * finish, or route to login, and resetValues clears the shared state.
 */
package com.weldevio.android.chargy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.weldevio.android.chargy.core.S;

import java.util.HashMap;

import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;
import unnamed.FacebookMeCallback;
import unnamed.RechargeFlow;

public class MainActivity extends ActionBarActivity {

	/**
	 * Set by onCreate only when still null, or built by getInstance when no activity exists yet;
	 * later activities do not replace it.
	 */
	private static MainActivity instance;
	public static boolean isFirstWin = false;
	public static boolean fromServices = false;
	public static String extraNumberService = null;
	public static MainActivity getInstance() {
		if (instance == null) {
			instance = new MainActivity();
		}
		return instance;
	}

	private UiLifecycleHelper uiHelper;
	private LoginFragment.SkipLoginCallback skipLoginCallback;
	/**
	 * Restored from the login_skipped bundle key in onCreate and saved in onSaveInstanceState, so
	 * a skip survives recreation; onResume finishes the activity while it is true.
	 */
	boolean userSkippedLogin = false;
	public static boolean active = false;
	/**
	 * Static reference to the last created activity; onResume casts it to ActionBarActivity when
	 * it starts the share check.
	 */
	public static Context context;
	/**
	 * True only between onResume and onPause; onSessionStateChange changes fragments only while it
	 * is set.
	 */
	private boolean isResumed = false;
	public static String forOtherName = null;
	public static String codeRecharge = null;
	public static String selectedContactNumber = null;
	public static String cin = null;
	public static String codeEtMontantGagneASupprimer = null;
	public static boolean isShareClicked = false;
	public static boolean wasDisconnected = false;
	public static int nbrErrors = 0;

	/**
	 * Shared by every activity instance and keyed by canonical class name; navigateTo fills it,
	 * and removing an entry forces a fresh fragment on the next navigation.
	 */
	public static HashMap<String, Fragment> fragmentsMap = new HashMap<String, Fragment>();

	/**
	 * Handed to UiLifecycleHelper so every Facebook session state change reaches
	 * onSessionStateChange.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, final SessionState state, final Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	final void onSessionStateChange(final Session session, final SessionState state, final Exception exception) {
		if (state.equals(SessionState.OPENED)) {
			// When an earlier post id is stored, it is checked again each time the session opens.
			if (S.FB_LAST_POST_ID.exist()) {
				AppFlowHelper.checkFacebookPost(this, S.FB_LAST_POST_ID.stringValue(), false, 0);
			}
			// A missing FB_LAST_UPDATE (0) fetches /me; a stored day (FacebookMeCallback) refreshes
			// only after 10 days: last update on day 100 refreshes from day 111.
			if (S.FB_LAST_UPDATE.intValue() <= 0 || Utils.nowInDays() > S.FB_LAST_UPDATE.intValue() + 10) {
				new Request(session, "/me", null, HttpMethod.GET, new FacebookMeCallback()).executeAsync();
			}
		}
		if (isResumed) {
			FragmentManager manager = getSupportFragmentManager();
			int backStackSize = manager.getBackStackEntryCount();
			// The count is read once before the loop because popBackStack runs asynchronously, so
			// re-reading it inside the loop would not shrink.
			for (int i = 0; i < backStackSize; i++) {
				manager.popBackStack();
			}
			// A closed session leaves the user on the login screen, on the emptied back stack,
			// with the action bar hidden.
			if (state.isClosed()) {
				getSupportActionBar().hide();
				navigateTo(LoginFragment.class.getCanonicalName());
			}
		}
	}

	/**
	 * Clears every static recharge field, including Common.selectRecommandeePar; context, active,
	 * instance and fragmentsMap keep their values.
	 */
	public static void resetValues() {
		codeRecharge = null;
		selectedContactNumber = null;
		isShareClicked = false;
		nbrErrors = 0;
		forOtherName = null;
		cin = null;
		codeEtMontantGagneASupprimer = null;
		wasDisconnected = false;
		isFirstWin = false;
		fromServices = false;
		Common.selectRecommandeePar = false; 
		extraNumberService = null;
	}

	/**
	 * Each call adds a back stack entry, so onBackPressed can return to the screen shown before. A
	 * reflection failure is only printed.
	 */
	public void navigateTo(final String canonicalName) {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
		Fragment fragment = null;
		if (fragmentsMap.containsKey(canonicalName)) {
			fragment = fragmentsMap.get(canonicalName);
		} else {
			try {
				// The named class needs a public no-argument constructor.
				fragment = (Fragment) Class.forName(canonicalName).newInstance();
				fragmentsMap.put(canonicalName, fragment);
				// A fresh login fragment (onResume drops the cached one) gets this activity's skip
				// callback too.
				if (fragment instanceof LoginFragment)
					((LoginFragment) fragment).setSkipLoginCallback(skipLoginCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		trans.replace(R.id.mainFragment, fragment);
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppFlowHelper.appendHistory("mn08");

		// The result goes to both the active session and uiHelper, so a Facebook login or share
		// started from here can complete.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		AppFlowHelper.appendHistory("mn11");
		FragmentManager manager = getSupportFragmentManager();
		// Pops only when more than one entry exists: with login as the single entry, back is
		// ignored and the first screen stays.
		if (manager.getBackStackEntryCount() > 1) {
			manager.popBackStack();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppFlowHelper.appendHistory("mn01");
		MainActivity.context = this;
		forOtherName = null;
		nbrErrors = 0;

		getSupportActionBar().hide();

		setContentView(R.layout.main_activity);

		if (instance == null) {
			instance = this;
		}

		if (savedInstanceState != null) {
			userSkippedLogin = savedInstanceState.getBoolean("login_skipped");
		}

		// uiHelper is built before onCreate is forwarded to it, since the other lifecycle methods
		// forward to it as well.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		// LoginFragment is created once. Its callback is set again on every onCreate so it
		// finishes the current activity; navigateTo gives it to a fresh one.
		if (!fragmentsMap.containsKey(LoginFragment.class.getCanonicalName())) {
			fragmentsMap.put(LoginFragment.class.getCanonicalName(), new LoginFragment());
		}
		// Skipping marks the flag that onSaveInstanceState persists, then closes this activity.
		skipLoginCallback = new LoginFragment.SkipLoginCallback() {
			@Override
			public void onSkipLoginPressed() {
				userSkippedLogin = true;
				MainActivity.this.finish();
			}
		};
		((LoginFragment) fragmentsMap.get(LoginFragment.class.getCanonicalName())).setSkipLoginCallback(skipLoginCallback);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
		active = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppFlowHelper.appendHistory("mn02");

		uiHelper.onResume();
		isResumed = true;
		// Share requested and session open: the flag is cleared before the check so it runs once.
		if (isShareClicked && Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			AppFlowHelper.appendHistory("mn13");
			isShareClicked = false;
			AppFlowHelper.checkFacebookShare((ActionBarActivity) context);
		} else {
			AppFlowHelper.appendHistory("mn03");
			// Drops the cached login fragment so navigateTo builds a fresh one for this share.
			if (isShareClicked && fragmentsMap.containsKey(LoginFragment.class.getCanonicalName())) {
				fragmentsMap.remove(LoginFragment.class.getCanonicalName());
			}
			if (isShareClicked && (Session.getActiveSession() == null || !Session.getActiveSession().isOpened())) {
				AppFlowHelper.appendHistory("mn04");
				if (isShareClicked || RechargeFlow.shouldShowFacebook() && SplashScreen.noInternetConnection == false) {
					Session activeSession = Session.getActiveSession();
					// The session opened meanwhile: finish and clear the skip; a skipped login
					// also finishes; otherwise login is shown.
					if (activeSession != null && activeSession.isOpened()) {
						finish();
						userSkippedLogin = false;
					} else if (userSkippedLogin) {
						finish();
					} else {
						getSupportActionBar().hide();
						navigateTo(LoginFragment.class.getCanonicalName());
					}
				} else {
					finish();
					userSkippedLogin = false;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
		outState.putBoolean("login_skipped", userSkippedLogin);
	}

	@Override
	public void onStart() {
		super.onStart();
		// active is true from onStart until onPause or onStop.
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	/**
	 * Reverses the hide done in onCreate and before login is shown.
	 */
	public void showTitleBar() {
		getSupportActionBar().show();
	}
}
