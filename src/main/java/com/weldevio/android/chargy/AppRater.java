package com.weldevio.android.chargy;

import android.content.Context;

public final class AppRater {

	public static void showRateDialog(final Context context) {
	}

}
