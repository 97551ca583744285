/*
 * Stand-in for tess-two's OCR engine (its native libraries cannot load on the JVM): a plain
 * engine that reads a camera frame's bytes as the text the frame shows.
 */
package com.googlecode.tesseract.android;

import java.nio.charset.StandardCharsets;

public class TessBaseAPI {

	private String text;

	public boolean init(String datapath, String language) {
		return true;
	}

	/** Takes the frame; its bytes up to the first zero are the text it shows. */
	public void setImage(byte[] imagedata, int width, int height, int bpp, int bpl) {
		int end = 0;
		while (end < imagedata.length && imagedata[end] != 0)
			end++;
		text = new String(imagedata, 0, end, StandardCharsets.ISO_8859_1);
	}

	public String getUTF8Text() {
		return text;
	}

	public void clear() {
		text = null;
	}

	public void end() {
		text = null;
	}

}
