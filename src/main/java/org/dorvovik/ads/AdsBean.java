/*
 * Holds the ads settings that ContentLoader decodes with Gson from the server reply: two arrays,
 * two int settings and six idx counters. getAllUrls gathers the image URLs that are handed to the
 * download task.
 */
package org.dorvovik.ads;

import java.util.ArrayList;
import java.util.List;

public class AdsBean {

	private int globalFrequence;
	private int timeInterval;
	/**
	 * The six idx values are read by ContentLoader.getAppContent, which posts each one under a
	 * parameter key equal to its field name.
	 */
	private int idxAR;
	private int idxAO;
	private int idxAC;
	private int idxVR;
	private int idxVO;
	private int idxVC;
	private Ad[] firstAds = null;
	private Ad[] videos = null;

	/**
	 * Takes getImage() from each firstAds entry and skips nulls; videos are not read. Returns an
	 * empty array, not null, when firstAds is null or holds no images.
	 */
	public String[] getAllUrls() {
		List<String> urls = new ArrayList<String>();
		if (firstAds != null) {
			for (Ad ad : firstAds) {
				if (ad.getImage() != null) {
					urls.add(ad.getImage());
				}
			}
		}
		return urls.toArray(new String[urls.size()]);
	}

	public Ad[] getFirstAds() {
		return firstAds;
	}

	public int getGlobalFrequence() {
		return globalFrequence;
	}

	public int getIdxAC() {
		return idxAC;
	}

	public int getIdxAO() {
		return idxAO;
	}

	public int getIdxAR() {
		return idxAR;
	}

	public int getIdxVC() {
		return idxVC;
	}

	public int getIdxVO() {
		return idxVO;
	}

	public int getIdxVR() {
		return idxVR;
	}

	public int getTimeInterval() {
		return timeInterval;
	}

	public Ad[] getVideos() {
		return videos;
	}

	public void setFirstAds(Ad[] firstAds) {
		this.firstAds = firstAds;
	}

	public void setGlobalFrequence(int globalFrequence) {
		this.globalFrequence = globalFrequence;
	}

	public void setIdxAC(int idxAC) {
		this.idxAC = idxAC;
	}

	public void setIdxAO(int idxAO) {
		this.idxAO = idxAO;
	}

	public void setIdxAR(int idxAR) {
		this.idxAR = idxAR;
	}

	public void setIdxVC(int idxVC) {
		this.idxVC = idxVC;
	}

	public void setIdxVO(int idxVO) {
		this.idxVO = idxVO;
	}

	public void setIdxVR(int idxVR) {
		this.idxVR = idxVR;
	}

	public void setTimeInterval(int timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setVideos(Ad[] videos) {
		this.videos = videos;
	}
}
