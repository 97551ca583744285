package org.dorvovik.ads;

import android.os.AsyncTask;

/**
 * Downloads each image the ads content names into the app folder, then hands the content to the
 * callback.
 */
public class DonwloadFiles extends AsyncTask<AdsBean, Void, AdsBean> {

	private ContentLoaderCallBack callBack;

	public void setCallBack(ContentLoaderCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	protected AdsBean doInBackground(AdsBean... ads) {
		for (String url : ads[0].getAllUrls()) {
			if (!url.startsWith("__"))
				ContentLoader.downloadFile(url);
		}
		return ads[0];
	}

	@Override
	protected void onPostExecute(AdsBean result) {
		if (callBack != null)
			callBack.onFinish(result);
	}

}
