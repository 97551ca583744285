package com.weldevio.android.chargy;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public final class Common {

	public static boolean selectRecommandeePar = false;

	public static void showPopup(Context context, View v) {
	}

	public static void showPopup(Context context, View v, int variant) {
	}

	public static boolean onMenuItemClick(Context context, MenuItem item) {
		return false;
	}

	public static void onBackPressed(Context context) {
	}

	public static void buttonEffect(View button, int color) {
	}

	public static void buttonEffect2(View button, int color) {
	}

}
