package com.weldevio.android.chargy;

import android.content.Context;
import android.support.v7.app.ActionBarActivity;

public class SuccessActivity extends ActionBarActivity {

	public static boolean active = false;
	public static Context context;

}
