/*
 * Checks push messaging: launching the app three times in one test registers for push on the third
 * launch only, keeping the id in SplashScreen.regid and in S.$REGISTRATION_ID. A push message sent
 * as a broadcast posts a notification, and tapping it opens NotificationReceiverActivity with the
 * message's title and text.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.weldevio.android.chargy.core.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/**
 * Push registration from the third launch (the device has Play services: robolectric.properties);
 * a push message's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// regid is static, so it is reset to keep a value from an earlier test from meeting the
		// null and non-null checks.
		SplashScreen.regid = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void thirdLaunchRegistersAndStoresTheId() {
		Launch.home("Maroc", "IAM");
		// Later launches pass null because the splash screen must not ask for country and operator
		// again.
		Launch.home(null, null);
		assertNull(SplashScreen.regid);
		Launch.home(null, null);
		assertNotNull(SplashScreen.regid);
		assertEquals(SplashScreen.regid, S.$REGISTRATION_ID.stringValue());
	}

	@Test
	public void pushMessageNotificationTapShowsTitleAndMessage() throws PendingIntent.CanceledException {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast with the c2dm RECEIVE action stands in for a push message; idling the
		// looper lets the app's receiver handle it and post the notification.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "Promo").putExtra("message", "Double recharge ce soir"));
		Launch.idle();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// Sending the notification's content intent stands in for the user's tap.
		notification.contentIntent.send();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(NotificationReceiverActivity.class.getName(), started.getComponent().getClassName());
		NotificationReceiverActivity screen = Robolectric.buildActivity(NotificationReceiverActivity.class, started).setup().get();
		assertEquals("Promo", ((TextView) screen.findViewById(R.id.alertTitle)).getText().toString());
		assertEquals("Double recharge ce soir", ((TextView) screen.findViewById(R.id.alertMessage)).getText().toString());
	}

}
