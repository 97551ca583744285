package org.dorvovik.ads;

/**
 * Told when the ads content and its image files have been downloaded.
 */
public interface ContentLoaderCallBack {

	void onFinish(AdsBean results);

}
