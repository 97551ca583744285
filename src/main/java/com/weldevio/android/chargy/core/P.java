/*
 * Enumerates app settings, each constant carrying a value given as a boolean, int, string or null,
 * which the matching constructor keeps as a String. The typed readers pass the constant's name
 * together with that value to PHelper and return its result.
 */
package com.weldevio.android.chargy.core;

import org.apache.security.PHelper;

public enum P {

	HISTORY_ENABLED(true),

	HISTORY_MAX(650),
	ZOOM(1),
	AUTOFOCUS(2 * 1000),
	REDUCE_WIDTH(2300),

	MAX_DELAY_TO_RECIEVE(50 * 1000),

	CODE_LENGTH_CONTROL_CN(null),
	CODE_LENGTH_CONTROL_OP(null),

	APPLY_MEDITEL_RULE1(true),
	MEDITEL_RULE1_TITLE("Pass Internet"),
	MEDITEL_RULE1_MSG(
			"Le pass internet est valable uniquement pour les recharges de 5DH, 25DH et 50 DH,Voulez-vous continuer ?"),

	VIDEO_ENABLED(null),

	VIDEOS_ARRAY(null),
	
	BUG_REPORT(null),
	AD_SHOW_FIRST_AD(false),
	AD_SHOW_LAST_AD(false),
	AD_SHOW_CAROSSEL(false),

	TEST_NUMBER(null),
	URL_APP_OP(null),
	URL_STORE_REMOTE(null),
	SEND_SMS_URL(null),

	FB_SHARE_IMG(null),
	FB_SHARE_CHECK_URL(null),
	FB_SHARE_UPDATE_URL(null),

	SMS_END_DATE(null),
	
	// DEFAULT OCR CUBE PREFERENCES
	DOWNLOAD_BASE(null),
	DEFAULT_SOURCE_LANGUAGE_CODE(null),	
	DEFAULT_OCR_CUBE_CHARACTERS(null),
	OSD_FILENAME("tesseract-ocr-3.01.osd.tar"),
	OSD_FILENAME_BASE("osd.traineddata"),
	DEFAULT_CUBE_MODE_KEY(null),

	;
	/**
	 * Holds the string form of the constructor argument, e.g. AUTOFOCUS(2 * 1000) stores "2000";
	 * it is null for constants declared with null.
	 */
	private String value;

	private P(int number) {
		this.value = String.valueOf(number);
	}

	private P(String value) {
		this.value = value;
	}

	private P(boolean enabled) {
		this.value = String.valueOf(enabled);
	}

	public final boolean booleanValue() {
		return PHelper.booleanValue(name(), value);
	}

	public final int intValue() {
		return PHelper.intValue(name(), value);
	}

	public final String stringValue() {
		// Any exception from PHelper is swallowed, so the caller gets null instead.
		String retour = null;
		try {
			retour = PHelper.stringValue(name(), value);
		} catch (Exception e) {
		}
		return retour;
	}

}
