package com.weldevio.android.chargy.ocr.main;

/**
 * Scanner state shared with the camera: true while an autofocus run is under way.
 */
public final class HelperBrowser {

	public static volatile boolean FOCUS_EN_COURS = false;

	private HelperBrowser() {
	}

}
