package com.weldevio.android.chargy.ocr.main;

import android.app.Activity;
import android.content.Context;

import com.googlecode.tesseract.android.TessBaseAPI;

public class TimerActivity extends Activity implements onCameraAutoFocusSuccess {

	public static boolean active = false;
	public static Context context;
	public static TessBaseAPI baseApi;

}
