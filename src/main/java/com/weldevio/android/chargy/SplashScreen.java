/*
 * Launch screen that works out the user's country and mobile operator, loads layered configuration
 * and ad settings in the background, then routes to the next screen. onCreate resolves the country
 * index CN from the SIM, a stored value or a picker dialog. getOperator then resolves
 * OPERATOR_INDEX from the carrier name, a stored value or a second picker, and every path ends by
 * running PrefetchData. That task sets up keyed storage, saves CN and the operator, merges JSON
 * configs into CONF and loads or seeds ADS; onPostExecute may show a gift-card or info dialog
 * before goToMainActivityOrAds. Most results live in static fields shared with other screens, and
 * onFinish merges ads fetched by ContentLoader into ADS.
 */
package com.weldevio.android.chargy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.weldevio.android.chargy.ads.FirstAdFragment;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;
import com.weldevio.android.chargy.tools.DataHandler;
import com.weldevio.android.chargy.tools.UserEmailFetcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;
import org.apache.security.ConfigLoader;
import org.apache.security.Security;
import org.dorvovik.ads.Ad;
import org.dorvovik.ads.AdsBean;
import org.dorvovik.ads.ContentLoader;
import org.dorvovik.ads.ContentLoaderCallBack;
import org.dorvovik.ads.OperatorConfigBean;
import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;
import unnamed.CountryData;
import unnamed.RechargeFlow;

public class SplashScreen extends Activity implements ContentLoaderCallBack {

	/**
	 * Filled once in onCreate from the default display size.
	 */
	public static int SCREEN_WIDTH, SCREEN_HIGHT;

	/**
	 * Null until the checkServerDate callback parses a response.
	 */
	public static Date SERVER_DATE;
	public static Context context;
	public static String LOCALE = "ENG";

	/**
	 * Global operator index: totalGroupLength(CN) plus the operator's position in its country
	 * list; -1 before resolution, -9 when the stored value cannot be parsed.
	 */
	public static int OPERATOR_INDEX = -1;
	public static OperatorConfigBean CONF = null;
	public static AdsBean ADS = null;

	/**
	 * Index into the CountryData arrays; -1 means the country is not yet known.
	 */
	public static int CN = -1;
	static {
		// The native library must be loaded before loadSecureAppKey or m1 is called; the static
		// initializer does this when the class loads.
		System.loadLibrary("secure-module-jni");
	}
	public static boolean noInternetConnection = false;
	public static boolean formation2Seen = false;

	public static boolean exitRequested = false;

	public static boolean SMS_ENABLED;

	/**
	 * Sender ID used for GCM registration.
	 */
	static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Passed as the key to Security.init in PrefetchData.doInBackground.
	 */
	public static String APP_SECURE_KEY = "";

	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	static String regid;

	String OPERATOR = null;
	public static boolean TEST_MODE = false;

	public native String loadSecureAppKey();

	public static native int m1(int g, int r, int n, int a, int p, int e, int l, int d, int o, int j, int s, int N, int B, int C);

	/**
	 * Keeps checkGooglePlayNotificationPush to a single run; onCreate resets it.
	 */
	private static boolean checkPlayServicesLaunched = false;

	public void getAppSecretId(int opIndex) {
		// Uses the absolute value, so -9 and 9 both give "APP_KEY_9".
		if (opIndex < 0)
			opIndex = opIndex * -1;
		APP_SECURE_KEY = "APP_KEY_" + opIndex;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen);

		context = this;
		noInternetConnection = false;
		formation2Seen = false;

		exitRequested = false;
		checkPlayServicesLaunched = false;
		HttpPostAsync.runningTasks = new ArrayList<>();
		
		MainActivity.nbrErrors = 0;

		// First init has no key so plain values (TEST_MD, CN, OP) can be read before the key is
		// loaded; PrefetchData re-inits with APP_SECURE_KEY.
		Security.init(getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE), null);

		Utils.internetOk(true);
		Point size = AppFlowHelper.getScreenSize(getWindowManager().getDefaultDisplay());
		SCREEN_WIDTH = size.x;
		SCREEN_HIGHT = size.y;
		Utils.context = this;
		ContentLoader.clCallBack = this;
		// Any stored TEST_MD value turns test mode on, whatever its content.
		TEST_MODE = Security.readPlainString("TEST_MD") != null;

		OPERATOR = Utils.getOperator();

		if (TEST_MODE)
			OPERATOR = "TEST";

		CN = AppFlowHelper.detectSimCountryIndex();

		// In test mode CN stays -1, so the country picker always appears.
		if (TEST_MODE)
			CN = -1;
		// Falls back to the CN saved by an earlier launch; a missing or non-numeric value leaves
		// CN at -1.
		if (CN < 0 && !TEST_MODE) {
			try {
				CN = Integer.parseInt(Security.readPlainString("CN"));
			} catch (Exception e) {
			}
		}
		if (CN < 0) {
			Builder alert_box = new AlertDialog.Builder(SplashScreen.this);

			alert_box.setTitle(getString(R.string.choose_your_country));
			alert_box.setItems(CountryData.countries, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selected) {

					// The picker position is mapped through countryOrder to get the real CN index.
					CN = CountryData.countryOrder[selected];

					getOperator();
				}
			});
			alert_box.create();
			alert_box.show();

		} else {
			getOperator();
		}

	}

	/**
	 * Finds the first operator of country CN whose comma-separated codes match OPERATOR, falls
	 * back to the stored index, then asks the user; every branch finishes by starting
	 * PrefetchData.
	 */
	final void getOperator() {

		OPERATOR_INDEX = -1;
		int firstOperatorIndex = AppFlowHelper.totalGroupLength(CN);
		for (int k = 0; k < CountryData.operatorCodes[CN].length; k++) {
			boolean find = false;
			if (OPERATOR != null && CountryData.operatorCodes[CN][k] != null)
				for (String opCode : CountryData.operatorCodes[CN][k].split(",")) {
					// Case-insensitive substring test in either direction: carrier "abc" matches
					// code "ABC Mobile" and vice versa. The first matching k wins.
					if (opCode.toLowerCase().contains(OPERATOR.toLowerCase()) || OPERATOR.toLowerCase().contains(opCode.toLowerCase())) {
						find = true;
						break;
					}
				}

			if (find) {
				// For example, with totalGroupLength(CN) = 12 and a match at k = 2, OPERATOR_INDEX
				// becomes 14.
				OPERATOR_INDEX = firstOperatorIndex + k;
				break;

			}
		}

		System.out.println(">>>>>>>  OPERATOR_INDEX : " + OPERATOR_INDEX);

		if (OPERATOR_INDEX < 0 && !TEST_MODE) {
			try {
				// A missing or unparsable stored OP gives -9, which stays negative so the picker
				// is shown.
				OPERATOR_INDEX = Integer.parseInt(Security.readPlainString("OP"));
			} catch (Exception e) {
				OPERATOR_INDEX = -9;
			}
		}

		if (OPERATOR_INDEX < 0) {
			Builder alert_box = new AlertDialog.Builder(SplashScreen.this);

			alert_box.setTitle(getString(R.string.choose_your_operator));
			alert_box.setItems(CountryData.operators[CN], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int selected) {
					String oldOperator = OPERATOR;

					// Same index scheme as automatic detection, so a choice here maps to the same
					// raw config file "o" + index.
					OPERATOR_INDEX = AppFlowHelper.totalGroupLength(CN) + selected;
					OPERATOR = CountryData.operators[CN][selected];
					// The change is logged only when detection did not report "NOT_FOUND".
					if (!oldOperator.trim().equals("NOT_FOUND")) {
						AppFlowHelper.sendLog("COUNTRY : " + CN + " - OPERATOR OLD : " + oldOperator + " - NEW : " + OPERATOR);
					}
					new PrefetchData().execute();
				}
			});
			alert_box.create();
			alert_box.show();
		} else {
			new PrefetchData().execute();
		}

	}

	/**
	 * Background Async task to load user data required for the normal activity
	 * * */
	class PrefetchData extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Loads the configuration and the stored data in a background thread.
		 * */
		@Override
		protected Void doInBackground(Void... arg0) {

			// Runs the native key loader before Security is re-initialised with APP_SECURE_KEY.
			loadSecureAppKey();

			// Re-init with the key so later S values and storeEncodedString use it.
			Security.init(getSharedPreferences(getApplicationContext().getPackageName(), Context.MODE_PRIVATE), APP_SECURE_KEY);

			ConfigLoader.init();
			S.validateEnumOnDevMode();

			// Only starts an asynchronous request, so SERVER_DATE may still be null when the
			// splash finishes.
			checkServerDate();

			int version = getAppVersion(context);

			S.$VER.store(version);

			// The FIX_DELETE_USER_MOBILE flag makes this removal of $USR_MOBILE happen only once
			// per install.
			if (!S.FIX_DELETE_USER_MOBILE.exist()) {
				S.$USR_MOBILE.remove();
				S.FIX_DELETE_USER_MOBILE.store(true);
			}

			try {
				String hist = S.$HISTORY.stringValue();
				// History is kept only if it ends with "<<<<"; otherwise it is reset to empty, and
				// read errors are ignored.
				if (hist != null && !hist.endsWith("<<<<"))
					S.$HISTORY.store("");
			} catch (Exception e) {
			}
			// Saves the resolved indexes in plain storage so the fallbacks in onCreate and
			// getOperator find them next launch.
			Security.storePlainString("CN", "" + CN);
			Security.storePlainString("OP", "" + OPERATOR_INDEX);

			S.NBR_LAUNCH.increment();

			S.$OPERATOR.store(OPERATOR);

			if (!S.$DEVICE_ID.exist())
				S.$DEVICE_ID.store(Utils.getDeviceUniqueId());

			if (!S.$USR_EMAIL.exist()) {
				S.$USR_EMAIL.store(UserEmailFetcher.getEmail(getApplicationContext()));
			}
			if (regid != null && !regid.trim().equals(""))
				S.$REGISTRATION_ID.store(regid);
			Utils.log("EXISTING OP = " + S.$OP.intValue());
			// $OP holds the index plus 10: index 14 is stored as 24, and -9 as 1.
			if (S.$OP.intValue() != OPERATOR_INDEX + 10) {
				Utils.log("CHANGED OR NEW");
			}

			S.$OP.store(OPERATOR_INDEX + 10);

			Gson gson = new Gson();

			Utils.log("LOADING FROM RAW FILES ....");
			// Raw resource names come from the indexes, e.g. CN 3 and operator 14 read "c3" and
			// "o14".
			String global = Utils.rd(Utils.getRawId("gl"));
			String country = Utils.rd(Utils.getRawId("c" + CN));
			String operator = Utils.rd(Utils.getRawId("o" + OPERATOR_INDEX));
			OperatorConfigBean globalConf = gson.fromJson(global, OperatorConfigBean.class);
			OperatorConfigBean countryConf = gson.fromJson(country, OperatorConfigBean.class);
			OperatorConfigBean operatorConf = gson.fromJson(operator, OperatorConfigBean.class);
			// Chained so the country config is extended with the global one before the operator
			// config is extended with the country one.
			countryConf.extend(globalConf);
			operatorConf.extend(countryConf);
			CONF = operatorConf;

			// On first run, seeds ADS with one default first ad picked by findCountryIndex (0, 1
			// or 2, otherwise none), an interval of 8 and a frequency of 4, and saves it as JSON.
			if (!S.ADS.exist()) {
				ADS = new AdsBean();

				Ad[] defaultFirstAds = AppFlowHelper.findCountryIndex() == 0 ? new Ad[] { new Ad(null, "__ib1", null, null, null) } : AppFlowHelper.findCountryIndex() == 1 ? new Ad[] { new Ad(null, "__ib_fr", null, null, null) }
						: AppFlowHelper.findCountryIndex() == 2 ? new Ad[] { new Ad(null, "__ib_en", null, null, null) } : null;

				ADS.setFirstAds(defaultFirstAds);
				ADS.setTimeInterval(8);
				ADS.setGlobalFrequence(4);

				String newString = new Gson().toJson(ADS, AdsBean.class);
				S.ADS.store(newString);
			} else
				try {
					// A parse failure keeps whatever ADS held; the null check below then supplies
					// an empty bean.
					ADS = gson.fromJson(S.ADS.stringValue(), AdsBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			if (ADS == null)
				ADS = new AdsBean();
			// Without CONF the app cannot go on, so this logs the case and finishes every activity
			// in the task.
			if (CONF == null) {
				Activity activity = (Activity) SplashScreen.context;
				AppFlowHelper.sendLog("CONF IS NULL IN SPLASH SCREEN --> EXIT");
				ActivityCompat.finishAffinity(activity);

			}

			try {
				Security.storeEncodedString("uid", S.$DEVICE_ID.stringValue());
			} catch (Exception e1) {
			}
			// FB_SHARE holds a day number; stored 100, it is cleared from day 104 on.
			if (S.FB_SHARE.intValue() > 0 && Utils.nowInDays() > S.FB_SHARE.intValue() + 3)
				S.FB_SHARE.remove();

			// The first two share targets are added only when their package is installed; the last
			// is always added.
			shareApps = new ArrayList<String>();
			if (AppFlowHelper.isPackageInstalled(context, "com.twitter.android"))
				shareApps.add("Twitter");
			if (AppFlowHelper.isPackageInstalled(context, "com.whatsapp"))
				shareApps.add("WhatsApp");

			shareApps.add("Facebook");

			MainActivity.codeRecharge = null;

			// Clears static code-recognition state left over from an earlier session.
			if (BasicCodeValidator.results != null)
				BasicCodeValidator.results.clear();

			if (BasicCodeValidator.blackList != null)
				BasicCodeValidator.blackList.clear();

			if (BasicCodeValidator.patterns != null)
				BasicCodeValidator.patterns.clear();

			if (BasicCodeValidator.patternsCount != null)
				BasicCodeValidator.patternsCount.clear();

			// Results come back through onFinish, since onCreate set ContentLoader.clCallBack to
			// this activity.
			ContentLoader.getAppContent();
			
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			DataHandler.synchroniseData();
			// NBR_LAUNCH was incremented above, so GCM registration starts on the third launch and
			// later ones.
			if (S.NBR_LAUNCH.intValue() > 2) {

				checkGooglePlayNotificationPush();
			}

			return null;

		}

		/**
		 * Shows the gift card or info dialog if needed, otherwise moves on to
		 * the next screen.
		 * */

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			AppFlowHelper.appendHistory("sp00");
			try {
				// Three-letter ISO language in upper case, such as "FRA"; any failure falls back
				// to "ENG".
				LOCALE = getResources().getConfiguration().locale.getISO3Language().toUpperCase();
			} catch (Exception e) {
				LOCALE = "ENG";
			}

			String reportedCardStr = S.GIFT_CARDS.stringValue();
			MainActivity.codeEtMontantGagneASupprimer = null;
			if (reportedCardStr != null && !reportedCardStr.trim().equals("")) {
				AppFlowHelper.appendHistory("sp01");
				// GIFT_CARDS is "code;amount"; the amount goes into the message, and the combined
				// value loses its spaces, so "1234 5678;10" becomes "12345678;10".
				final String[] reportedCard = reportedCardStr.split(";");
				Builder builder = new AlertDialog.Builder(SplashScreen.this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(SplashScreen.this.getString(R.string.gift_card_title))
						.setMessage(SplashScreen.this.getString(R.string.gift_card_message) + " " + reportedCard[1] + SplashScreen.this.getString(R.string.gift_card_message_suite))
						.setPositiveButton(SplashScreen.this.getString(R.string.gift_card_button_yes), new DialogInterface.OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppFlowHelper.appendHistory("sp02");
								MainActivity.codeRecharge = reportedCard[0];
								MainActivity.codeEtMontantGagneASupprimer = (reportedCard[0] + ";" + reportedCard[1]).replaceAll(" ", "");
								AppFlowHelper.proceedAfterLogin((Activity) SplashScreen.context);
							}

						}).setNegativeButton(SplashScreen.this.getString(R.string.gift_card_button_no), new DialogInterface.OnClickListener() {

							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface dialog, int which) {
								AppFlowHelper.appendHistory("sp05");
								goToMainActivityOrAds();
							}
						});
				builder.show();
			} else {
				AppFlowHelper.appendHistory("sp06");

				// This info dialog shows once after a gift card was used; pressing its button sets
				// INFO_SHARE_2_SEEN.
				if (S.HAS_JUST_USED_GIFTCARD.booleanValue() && !S.INFO_SHARE_2_SEEN.booleanValue()) {
					AppFlowHelper.appendHistory("sp07");
					AlertDialog.Builder again_builder = new AlertDialog.Builder(context);
					again_builder.setTitle(R.string.info_again_title).setMessage(R.string.info_again_text).setPositiveButton(R.string.rate_button_later, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int id) {
							S.INFO_SHARE_2_SEEN.store(true);
							goToMainActivityOrAds();

						}
					});
					again_builder.create();
					again_builder.show();

				} else {
					AppFlowHelper.appendHistory("sp08");
					goToMainActivityOrAds();
				}

			}
		}

	}

	public void goToMainActivityOrAds() {

		// Picks the carousel and, when shouldShowAd allows, a first ad; both are static so the
		// next screen can read them.
		carosel = RechargeFlow.getFormationAds();
		
		if (RechargeFlow.shouldShowAd()) {
			firstAd = RechargeFlow.pickFirstAd();
		} else {
			firstAd = null;
		}

		// A chosen first ad opens the ad screen, otherwise the home screen; finish removes the
		// splash from the back stack.
		Intent mainIntent = firstAd != null ? new Intent(SplashScreen.this, FirstAdFragment.class) : new Intent(SplashScreen.this, NewHomeActivity.class);

		SMS_ENABLED = RechargeFlow.checkSmsPeriod(SERVER_DATE);
		startActivity(mainIntent);
		finish();
	}

	public static Ad firstAd;
	public static Ad[] carosel;

	
	
	@Override
	public void onFinish(AdsBean results) {
		// First ads and videos are concatenated from the current and fetched beans; all other
		// fields come from the fetched bean.
		Ad[] firstAds = Ad.concat(ADS.getFirstAds(), results.getFirstAds());

		Ad[] videoAds = Ad.concat(ADS.getVideos(), results.getVideos());
		ADS = results;
		ADS.setFirstAds(firstAds);
		ADS.setVideos(videoAds);

		String newString = new Gson().toJson(ADS, AdsBean.class);
		// The merged JSON is saved only when Security reports it is initialised.
		if (newString != null && Security.initialized()) {
			S.ADS.store(newString);
		} 

	}

	/**
	 * Deletes the files named by the map keys of ads that shouldBeDeleted(days), then converts the
	 * whole map to an array.
	 */
	private static Ad[] checkAndRemoveOldFiles(SortedMap<String, Ad> adsMap, int days) {
		List<String> toBeDeletes = new ArrayList<String>();
		for (String key : adsMap.keySet()) {
			Ad ad = adsMap.get(key);
			if (ad.shouldBeDeleted(days)) {
				toBeDeletes.add(key);
			}
		}
		for (String key : toBeDeletes) {
			try {
				File f = new File(key);
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return Ad.toArray(adsMap);

	}

	public static void deleteOldFiles(int days) {

		// Does nothing when there are no first ads; otherwise deletes the local images of expired
		// ads, keeps the rest and saves the trimmed ADS.
		if (ADS.getFirstAds() == null || ADS.getFirstAds().length <= 0)
			return;
		List<Ad> newFilesList = new ArrayList<Ad>();
		List<String> toBeDeletes = new ArrayList<String>();
		for (Ad ad : ADS.getFirstAds()) {

			if (ad.shouldBeDeleted(days)) {
				toBeDeletes.add(ad.getLocalImage());

			} else
				newFilesList.add(ad);
		}
		for (String key : toBeDeletes) {
			try {
				File f = new File(key);
				f.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		ADS.setFirstAds(newFilesList.toArray(new Ad[newFilesList.size()]));

		String newString = new Gson().toJson(ADS, AdsBean.class);

		S.ADS.store(newString);

	}

	public static void checkServerDate() {
		HttpPostAsync http = new HttpPostAsync(new HttpPostCallBack() {

			@Override
			public void finshed(String json, Object... args) {

				if (json != null) {

					try {
						// Only the text before the first "T" is parsed, as yyyy-MM-dd.
						SERVER_DATE = Utils.toDate(json.split("T")[0], "yyyy-MM-dd");
						// The request is asynchronous, so this may run before or after
						// goToMainActivityOrAds sets SMS_ENABLED, from SERVER_DATE too once set.
						SMS_ENABLED = RechargeFlow.checkSmsPeriod(SERVER_DATE);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		}, "http://www.time-server.example/time.php", null);

		http.execute();

	}

	/**
	 * Returns the installed versionCode; failing to find the app's own package is turned into a
	 * RuntimeException.
	 */
	static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	public static List<String> shareApps;

	// Registers with GCM once, when no registration ID is stored and Play
	// Services is available.
	public static void checkGooglePlayNotificationPush() {
		if (!checkPlayServicesLaunched) {

			regid = getRegistrationId(context);
			// An empty ID means none is stored or the app version has changed since it was saved.
			if (regid.isEmpty()) {
				try {
					if (checkPlayServices(context)) {
						gcm = GoogleCloudMessaging.getInstance(context);
						registerInBackground();

					}
				} catch (Exception e) {
				}
			}

			// Set even when registration was skipped or failed, so no retry happens until the next
			// onCreate.
			checkPlayServicesLaunched = true;
		}
	}

	private OperatorConfigBean mergeAndUpdateConf(OperatorConfigBean conf) {

		return conf;
	}

	static GoogleCloudMessaging gcm;

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	private static String getRegistrationId(Context context) {
		String registrationId = "";

		if (S.$REGISTRATION_ID.exist() && S.$REGISTRATION_ID.stringValue() != null) {
			// Check if app was updated; if so, clear the registration ID
			int currentVersion = getAppVersion(context);
			int registeredVersion = S.LAST_APP_VERSION.intValue();

			// A version change stores the new version and returns an empty ID, which forces a
			// fresh registration.
			if (currentVersion != registeredVersion) {
				S.LAST_APP_VERSION.store(getAppVersion(context));
				registrationId = "";

			} else {
				registrationId = S.$REGISTRATION_ID.stringValue();
			}

		}

		return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 */
	private static void registerInBackground() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				try {

					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);

					}
					// The ID is set on a background thread and saved to $REGISTRATION_ID once
					// back on the main thread.
					regid = gcm.register(SENDER_ID);

				} catch (IOException e) {
					e.printStackTrace();
				}
				return "";
			}

			@Override
			protected void onPostExecute(String msg) {
				if (regid != null && !regid.trim().equals(""))
					S.$REGISTRATION_ID.store(regid);
			}
		}.execute(null, null, null);
	}

	/**
	 * Checks whether the Google Play Services APK is available on the device.
	 */

	private static boolean checkPlayServices(Context context) {

		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// Only ConnectionResult.SUCCESS counts as available; any other code returns false.
		return resultCode == ConnectionResult.SUCCESS;

	}

	@Override
	public void onPause() {
		super.onPause();
		// active is true only between onStart and onPause or onStop.
		active = false;
	}

	public static boolean active = false;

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gift card's recharge call (RechargeFlow in call mode) leads to the success screen.
		if (3000 == requestCode) {
			// Starts the success screen for a result with request code 2005.
			startActivityForResult(new Intent(this, SuccessActivity.class), 2005);
		}
	}

}
