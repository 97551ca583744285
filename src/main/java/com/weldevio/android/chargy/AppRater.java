package com.weldevio.android.chargy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.weldevio.android.chargy.core.S;

/**
 * Asks the user to rate the app after a confirmed recharge: rate opens the store page, later asks
 * again next time, no thanks (or a rating) is remembered in S.RATE_NO_THANKS and the dialog is not
 * shown again.
 */
public final class AppRater {

	public static void showRateDialog(final Context context) {
		if (context == null || S.RATE_NO_THANKS.booleanValue())
			return;
		try {
			new AlertDialog.Builder(context).setTitle(R.string.rateTitle).setMessage(R.string.rateMsg)
					.setPositiveButton(R.string.rateBtnYes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							S.RATE_NO_THANKS.store(true);
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
						}
					}).setNeutralButton(R.string.rateBtnLater, null)
					.setNegativeButton(R.string.rateBtnNo, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							S.RATE_NO_THANKS.store(true);
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
