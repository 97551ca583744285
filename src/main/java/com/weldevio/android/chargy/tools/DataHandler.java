package com.weldevio.android.chargy.tools;

import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.core.S;

import java.util.List;

import org.apache.common.HttpPostAsync;
import org.apache.common.HttpPostCallBack;

/**
 * Sends the queued params to the data server; each one the server accepts ("OK") leaves the
 * queue.
 */
public final class DataHandler {

	/** The sync under way: one still in HttpPostAsync.runningTasks, which each splash start empties. */
	private static HttpPostAsync syncing = null;

	private DataHandler() {
	}

	public static void synchroniseData() {
		synchroniseData(false);
	}

	/**
	 * A sync already under way is not repeated, unless forced.
	 */
	public static void synchroniseData(boolean force) {
		final List<S> params = S.getParamsToSendAndSave();
		if (params == null || (!force && HttpPostAsync.runningTasks.contains(syncing)))
			return;
		syncing = new HttpPostAsync(new HttpPostCallBack() {
			@Override
			public void finshed(String reply, Object... args) {
				if (reply != null && reply.trim().equals("OK")) {
					for (S param : params)
						param.moveFromQueue();
				}
			}
		}, P.URL_STORE_REMOTE.stringValue(), S.getParamsToSendAsUrlParams(params));
		syncing.execute();
	}

}
