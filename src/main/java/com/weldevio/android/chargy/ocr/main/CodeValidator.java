package com.weldevio.android.chargy.ocr.main;

/**
 * Votes over the candidate codes read from the camera frames.
 */
public interface CodeValidator {

	void init(int patternSize);

	void add(String code, int patternPosition);

	/**
	 * The code agreed on by the reads so far, or null.
	 */
	String check();

	int size();

}
