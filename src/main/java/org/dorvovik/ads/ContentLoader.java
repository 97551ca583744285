/*
 * Asks the content server for ads and downloads the files they name. getAppContent posts
 * SplashScreen and AppFlowHelper values with the six idx counters of SplashScreen.ADS. The
 * asynchronous reply reaches callBack, which decodes it into an AdsBean and starts a DonwloadFiles
 * task that reports to clCallBack. downloadFile and downloadFileHttp fetch a single URL into
 * Utils.getAppFolder().
 */
package org.dorvovik.ads;

import ErrorReporter.ErrorReporterConfig;

import com.google.gson.Gson;
import com.weldevio.android.chargy.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;

import unnamed.AppFlowHelper;

public class ContentLoader {

	/**
	 * Read only when a reply arrives and then passed to the download task, so it should be set
	 * before getAppContent runs; a null value is passed on as is.
	 */
	public static ContentLoaderCallBack clCallBack;

	private static HttpPostCallBack callBack = new HttpPostCallBack() {

		@Override
		public void finshed(String returnedMessage, Object... args) {

			// Replies of 10 characters or fewer are dropped without parsing. A Gson error on a bad
			// reply is caught below and printed only when Utils.DEBUG is set.
			if (returnedMessage != null && returnedMessage.length() > 10) {
				Gson gson = new Gson();
				try {
					AdsBean ads = gson.fromJson(returnedMessage, AdsBean.class);

					// No download starts when SplashScreen reports no connection or the app folder
					// is null.
					if (!SplashScreen.noInternetConnection && ads != null && ads.getAllUrls() != null && Utils.getAppFolder() != null) {
						DonwloadFiles dn = new DonwloadFiles();
						dn.setCallBack(clCallBack);
						dn.execute(ads);
					}

				} catch (Exception ex) {
					if (Utils.DEBUG)
						ex.printStackTrace();
				}
			}
		}
	};

	public static boolean downloadFile(String url) {
		// Starts as true, so a file that Utils.fileExist already reports for this URL counts as
		// success with no network call. Only a malformed URL, thrown by the URL constructor, sets
		// it to false here.
		boolean result = true;

		if (!Utils.fileExist(url)) {
			try {
				result = downloadFileHttp(new URL(url));
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Returns true only after an HTTP 200 body has been copied in full to a file in the app
	 * folder, named by Utils.getFileName. A failed mkdirs, any other status or any exception
	 * returns false.
	 */
	private static boolean downloadFileHttp(URL url) {
		Utils.debug("Donwloading : " + url.toString());
		HttpURLConnection conn = null;
		File file = null;
		FileOutputStream fos = null;
		try {
			File parentFile = new File(Utils.getAppFolder());
			if (!parentFile.exists()) {
				if (!parentFile.mkdirs()) {
					Utils.log("Couldn't make directory " + parentFile);
					return false;
				}
			}

			conn = (HttpURLConnection) url.openConnection();
			conn.setAllowUserInteraction(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod("GET");
			conn.connect();

			int response = conn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();

				file = new File(parentFile, Utils.getFileName(url.toString()));
				fos = new FileOutputStream(file);

				int read;
				byte[] buffer = new byte[8192];

				while ((read = is.read(buffer, 0, buffer.length)) > 0) {
					fos.write(buffer, 0, read);
				}

				fos.close();
				is.close();

				return true;
			} else {
				Utils.log("Download failed : " + url.toString() + " - " + conn.getResponseCode());
			}
		} catch (Exception ex) {
			if (Utils.DEBUG)
				ex.printStackTrace();

			// close and drop the partially written file
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
			}
			if (file != null && file.exists()) {
				file.delete();
			}
		} finally {
			// Closes the connection, and with it its streams, on every path.
			if (conn != null)
				conn.disconnect();
		}
		return false;
	}

	public static void getAppContent() {
		// SplashScreen.ADS must be non-null, and each value is turned into text by concatenating
		// it with an empty string.
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("op", "" + SplashScreen.OPERATOR_INDEX);
		parameters.put("cn", "" + SplashScreen.CN);
		parameters.put("rg", "" + AppFlowHelper.findCountryIndex());
		parameters.put("idxAR", "" + SplashScreen.ADS.getIdxAR());
		parameters.put("idxAC", "" + SplashScreen.ADS.getIdxAC());
		parameters.put("idxAO", "" + SplashScreen.ADS.getIdxAO());
		parameters.put("idxVR", "" + SplashScreen.ADS.getIdxVR());
		parameters.put("idxVC", "" + SplashScreen.ADS.getIdxVC());
		parameters.put("idxVO", "" + SplashScreen.ADS.getIdxVO());

		HttpPostAsync hpa = new HttpPostAsync(callBack, ErrorReporterConfig.CONTENT_URL, parameters);
		hpa.execute();
	}
}
