/*
 * Stand-in for Google Cloud Messaging (play-services-gcm is not served): registration answers a
 * registration id of its own, made from the app's package and the sender id; no push is ever
 * delivered.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context.getApplicationContext());
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("MISSING_SENDER");
		return UUID.nameUUIDFromBytes((context.getPackageName() + ":" + String.join(",", senderIds)).getBytes()).toString();
	}

}
