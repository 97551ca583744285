/*
 * Stand-in for tess-two's OCR engine (its native libraries cannot load on the JVM): a plain
 * engine that reads a camera frame's bytes as the text the frame shows.
 */
package com.googlecode.tesseract.android;

public class TessBaseAPI {

	public void clear() {
	}

	public void end() {
	}

}
