/*
 * Runs one form-encoded POST per instance as an AsyncTask. onPreExecute adds the task to the
 * shared runningTasks list, and onPostExecute removes it before calling back. The list therefore
 * holds tasks that have started and not yet delivered a result. DataHandler checks this list to
 * avoid starting a second sync while one is running.
 */
package org.apache.common;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POSTs the params form-encoded to the url off the main thread and hands the reply body, or null
 * on any failure or non-200 answer, to the callback on the main thread.
 */
public class HttpPostAsync extends AsyncTask<Void, Void, String> {

	/**
	 * The list is static and unsynchronized. It is only touched from onPreExecute and
	 * onPostExecute, which run on the main thread.
	 */
	public static List<HttpPostAsync> runningTasks = new ArrayList<HttpPostAsync>();

	private final HttpPostCallBack callBack;
	private final String url;
	private final Map<String, String> params;

	public HttpPostAsync(HttpPostCallBack callBack, String url, Map<String, String> params) {
		this.callBack = callBack;
		this.url = url;
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
		runningTasks.add(this);
	}

	@Override
	protected String doInBackground(Void... args) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			// For example, {a=1, b=x y} gives "a=1&b=x+y". Pair order follows the map's iteration,
			// and a null value is sent as an empty one.
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (body.length() > 0)
						body.append('&');
					body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// Any status other than 200, even another 2xx code, yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) > 0)
				out.write(buffer, 0, read);
			is.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Every failure, from encoding to I/O, also yields null, so callers cannot tell errors
			// apart from a non-200 answer.
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		runningTasks.remove(this);
		if (callBack != null)
			callBack.finshed(result);
	}

}
