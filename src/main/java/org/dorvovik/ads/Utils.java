/*
 * Static helpers shared across the app, all reading the single Context held in the static field
 * context: date parsing and period checks on dd/MM/yyyy strings with a French locale, file lookups
 * under the app's external files folder, device and operator identification through the telephony
 * service, resource lookup by name, a background connectivity probe, and a flat
 * "key:value;key:value" map encoding. context must be assigned before any method that touches
 * resources, system services or toasts is called. Many helpers swallow failures and return null,
 * false, "NOT_FOUND" or a sentinel instead of throwing.
 */
package org.dorvovik.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.weldevio.android.chargy.SplashScreen;

import ErrorReporter.ErrorReporter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Utils {
	/**
	 * Shared context for every resource, service and toast call here; while it is null
	 * getAppFolder returns null, but the other accessors dereference it directly.
	 */
	public static Context context;
	public static String TAG = "TAG_NAME";
	
	/**
	 * Gates debug() and the stack trace printed by inThisPeriod.
	 */
	public static boolean DEBUG = false;

	/**
	 * True only when date parses as dd/MM/yyyy and the current moment is later than that day's
	 * midnight plus one week, so a given day yields true from the same weekday a week later at
	 * 00:00 onward; null or unparseable input gives false.
	 */
	public static boolean apres1SemaineDeTo(String date) {
		boolean res = false;
		if (date != null) {
			Calendar cale = Calendar.getInstance();
			Date endDate = toDate(date);
			if (endDate != null) {
				cale.setTime(endDate);
				cale.add(Calendar.WEEK_OF_YEAR, 1);
				res = new Date().after(cale.getTime());
			}
		}
		return res;
	}

	/**
	 * Joins the lines with no separator, so line breaks are dropped from the result; the stream is
	 * closed after reading, but an IOException from readLine propagates before the close is
	 * reached.
	 */
	public static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	public static void debug(String... mssg) {
		if (DEBUG) {
			log(mssg);
		}
	}

	/**
	 * Only the last path segment of fileName is checked under the app folder, so "a/b/c.png" looks
	 * for <appFolder>/c.png; blank names or a null context give false.
	 */
	public static boolean fileExist(String fileName) {
		boolean exists = false;
		if (fileName != null && !fileName.trim().equals("")) {
			String folder = getAppFolder();
			if (folder != null) {
				fileName = getFileName(fileName);
				String fullPath = folder + File.separator + fileName;
				exists = new File(fullPath).exists();
			}
		}
		return exists;
	}

	/**
	 * Returns null when date is null or formatting fails; the pattern is parsed outside the try,
	 * so an invalid pattern still throws.
	 */
	public static String formattedDate(Date date, String formate) {
		String res = null;
		SimpleDateFormat sdf = new SimpleDateFormat(formate, Locale.FRANCE);
		try {
			res = sdf.format(date);
		} catch (Exception ex) {

		}
		return res;
	}

	public static String getAppFolder() {
		return context == null ? null : context.getExternalFilesDir(null).getAbsolutePath();
	}

	/**
	 * Prefers the telephony device id; when that is unavailable the result becomes "#|" followed
	 * by the ANDROID_ID setting, or by "TIME-<millis>" when that is also missing, so the time
	 * fallback yields a different id on every call.
	 */
	public static String getDeviceUniqueId() {
		String deviceID = null;
		try {
			deviceID = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Gestion du cas ou deviceid is null
		if (deviceID == null) {
			deviceID = "#";
		}
		if (deviceID.equals("#")) {
			String andorId = null;
			try {
				andorId = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception ex) {

			}
			if (andorId == null) {
				andorId = "TIME-" + System.currentTimeMillis();
			}
			deviceID = deviceID + "|" + andorId;
		}
		return deviceID;
	}

	/**
	 * getIdentifier returns 0 when no drawable of that name exists in the app package.
	 */
	public static int getDrawableId(String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}

	public static Drawable getDrawble(int id) {
		return context.getResources().getDrawable(id);
	}

	/**
	 * Text after the last '/', or the whole string when there is none, because lastIndexOf returns
	 * -1 and the substring then starts at 0.
	 */
	public static String getFileName(String fileName) {
		return fileName.substring(fileName.lastIndexOf("/") + 1);
	}

	public static String getOperator() {
		String operator = null;
		try {
			operator = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE))
				.getNetworkOperatorName();
		} catch (Exception e) {
		}
		// Null, empty or blank operator names, and any lookup failure, collapse to "NOT_FOUND".
		return operator == null || operator.trim().equals("") ? "NOT_FOUND" : operator;
	}

	public static int getRawId(String rawName) {
		return context.getResources().getIdentifier(rawName, "raw",
				context.getPackageName());
	}

	public static Resources getResources() {
		return context.getResources();
	}

	/**
	 * Both bounds blank means always in period; a single blank bound is replaced by the fixed
	 * fallback date. The start must be strictly passed, while the end is compared against this
	 * moment minus one day, so with fin at midnight of day D any time during D still passes
	 * (yesterday is before that midnight) but day D+1 fails. Unparseable bounds give false.
	 */
	public static boolean inThisPeriod(String debut, String fin) {
		boolean res = false;
		if ((debut == null || debut.trim().equals(""))
				&& (fin == null || fin.trim().equals(""))) {
			return true;
		} else {
			if (debut == null || debut.trim().equals("")) {
				debut = "01/01/2010";
			}
			if (fin == null || fin.trim().equals("")) {
				fin = "01/01/2030";
			}
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy",
					Locale.FRANCE);
			GregorianCalendar gc = new GregorianCalendar();
			gc.add(Calendar.DATE, -1);
			try {
				Date dateDebut = df.parse(debut);
				Date dateFin = df.parse(fin);
				if (new Date().after(dateDebut)
						&& gc.getTime().before(dateFin)) {
					res = true;
				}
			} catch (Exception ex) {
				if (DEBUG) {
					ex.printStackTrace();
				}

			}
		}
		return res;
	}

	public static void internetOk() {
		internetOk(false);
	}

	/**
	 * The probe runs on a background thread with 2-second connect and read timeouts and records
	 * the outcome in SplashScreen.noInternetConnection; callers return immediately and see the
	 * flag only later. The ErrorReporter runs on the UI thread only when reportInitalError is set
	 * and the probe succeeded.
	 */
	public static void internetOk(final boolean reportInitalError) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					int timeoutMs = 2000; // 2 seconds
					URL url = new URL("http://www.google.com");
					HttpURLConnection urlc = (HttpURLConnection) url
							.openConnection();
					urlc.setConnectTimeout(timeoutMs);
					urlc.setReadTimeout(timeoutMs);
					urlc.getContent();
					urlc.disconnect();
					SplashScreen.noInternetConnection = false;
				} catch (UnknownHostException ee) {
					SplashScreen.noInternetConnection = true;
				} catch (IOException e2) {
					SplashScreen.noInternetConnection = true;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (reportInitalError
						&& SplashScreen.noInternetConnection == false) {
					ErrorReporter reporter = new ErrorReporter();
					reporter.Init(Utils.context);
					reporter.analyse(Utils.context);
				}
			}

		}.execute();
	}

	/**
	 * Reads only the locally reported active network state, unlike internetOk, which actually
	 * contacts a server.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static void log(String... mssg) {
		String res = TAG;
		res += "==> ";
		for (String a : mssg) {
			res += a;
		}
		res += TAG;
	}

	/**
	 * Builds "k1:v1;k2:v2" in the map's iteration order by prefixing every pair with ';' and then
	 * dropping the first ';'; toMap reverses it only when keys and values contain neither ':' nor
	 * ';'.
	 */
	public static String mapToString(Map<String, String> map) {
		String res = "";
		if (map != null && !map.isEmpty()) {
			StringBuffer buff = new StringBuffer();
			try {
				for (String key : map.keySet()) {
					String val = map.get(key);
					buff.append(";" + key + ":" + val);
				}
			} catch (Exception ex) {

			}
			res = buff.toString();
			res = res == null ? "" : res;
			res = res.replaceFirst(";", "");
		}
		return res;
	}

	public static int nowInDays() {
		// Whole days since the epoch in UTC: milliseconds divided by 86,400,000, which still fits
		// in an int.
		return (int) (System.currentTimeMillis() / (24 * 3600 * 1000));
	}

	/**
	 * Returns the raw resource as one string without line breaks, or null when the id is unknown
	 * or reading fails.
	 */
	public static String rd(int id) {
		String resp = null;
		try {
			InputStream inputStream = getResources().openRawResource(id);
			resp = convertInputStreamToString(inputStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return resp;
	}

	public static Date toDate(String text) {
		Date res = null;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE);
		try {
			res = df.parse(text);
		} catch (Exception ex) {

		}
		return res;
	}

	public static Date toDate(String text, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.FRANCE);
		Date res = null;
		try {
			res = df.parse(text);
		} catch (Exception ex) {

		}
		return res;
	}

	/**
	 * -100 signals null or non-numeric text, so a genuine -100 cannot be told apart from a
	 * failure.
	 */
	public static int toInt(String text) {
		int res = -100;
		try {
			res = Integer.parseInt(text);
		} catch (Exception e) {
		}
		return res;
	}

	/**
	 * Splits on ';' then ':' and keeps the first two parts of each entry; a later duplicate key
	 * overwrites an earlier one, and an entry without ':' ends parsing with what was read so far,
	 * so "a:1;b;c:3" gives {a=1}. Null text gives an empty map.
	 */
	public static Map<String, String> toMap(String text) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			String arr[] = text.split(";");
			for (int i = 0; i < arr.length; i++) {
				String freqArr[] = arr[i].split(":");
				map.put(freqArr[0], freqArr[1]);
			}
		} catch (Exception ex) {

		}
		return map;
	}

	/**
	 * Each part is followed by a space, and the joined text is shown as a short toast twice in
	 * succession; this needs context set and a thread that can show toasts.
	 */
	public static void toastAndLog(String... mssg) {
		StringBuffer buff = new StringBuffer();
		for (String a : mssg) {
			buff.append(a + " ");
		}

		for (int i = 0; i < 2; i++) {
			Toast.makeText(context, buff.toString(), Toast.LENGTH_SHORT).show();
		}
	}

}
