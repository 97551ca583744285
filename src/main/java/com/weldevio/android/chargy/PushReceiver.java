/*
 * Turns each push intent into one notification. The title and message extras are copied onto an
 * intent for NotificationReceiverActivity, and that intent is wrapped in a PendingIntent and
 * posted.
 */
package com.weldevio.android.chargy;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * Registered in the manifest for push messages (GCM): posts a notification with the message's
 * "title" and "message"; its tap opens NotificationReceiverActivity with both.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String message = intent.getStringExtra("message");
		Intent open = new Intent(context, NotificationReceiverActivity.class).putExtra("title", title).putExtra("message", message)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with UPDATE_CURRENT reuses one PendingIntent carrying the latest extras.
		// The notify id 0 likewise replaces the earlier notification, so only the newest message
		// is shown.
		PendingIntent tap = PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_dialog_alert)
				.setContentTitle(title).setContentText(message).setContentIntent(tap);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, builder.build());
	}

}
