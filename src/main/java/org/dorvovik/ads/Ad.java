package org.dorvovik.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.SortedMap;

/**
 * One ad: the link it opens, its image (a url downloaded into the app folder, or "__name" for a
 * drawable bundled with the app), its dd/MM/yyyy period and the launch from which it shows.
 */
public class Ad {

	private String link;
	private String image;
	private String from;
	private String to;
	private String minLaunch;

	public Ad(String link, String image, String from, String to, String minLaunch) {
		this.link = link;
		this.image = image;
		this.from = from;
		this.to = to;
		this.minLaunch = minLaunch;
	}

	public static Ad[] concat(Ad[] first, Ad[] second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		Ad[] all = new Ad[first.length + second.length];
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	public static Ad[] toArray(SortedMap<String, Ad> ads) {
		return ads.values().toArray(new Ad[ads.size()]);
	}

	public String getLink() {
		return link;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The downloaded file of the image, or null for a bundled one.
	 */
	public String getLocalImage() {
		if (image == null || image.startsWith("__") || Utils.getAppFolder() == null)
			return null;
		return new File(Utils.getAppFolder(), Utils.getFileName(image)).getAbsolutePath();
	}

	public Bitmap getBitmapImage() {
		if (image == null)
			return null;
		if (image.startsWith("__"))
			return BitmapFactory.decodeResource(Utils.getResources(), Utils.getDrawableId(image));
		return BitmapFactory.decodeFile(getLocalImage());
	}

	/**
	 * Shown in its period, from its first launch on, once its image is at hand.
	 */
	public boolean isValid(int nbrLaunch) {
		if (!Utils.inThisPeriod(from, to) || nbrLaunch < Utils.toInt(minLaunch))
			return false;
		return image != null && (image.startsWith("__") || new File(getLocalImage()).exists());
	}

	/**
	 * True once its period ended more than a week ago (Utils.apres1SemaineDeTo); bundled ads stay.
	 * Callers pass the launch count, which this rule does not need.
	 */
	public boolean shouldBeDeleted(int nbrLaunch) {
		return getLocalImage() != null && Utils.apres1SemaineDeTo(to);
	}

}
