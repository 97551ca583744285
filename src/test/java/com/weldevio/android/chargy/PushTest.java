package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.weldevio.android.chargy.core.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import stubs.StubServer;

/** Push registration from the third launch, on a device that has Play services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushTest.PlayServicesPresent.class, instrumentedPackages = "com.google.android.gms.common")
public class PushTest {

	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServicesPresent {
		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		SplashScreen.regid = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void thirdLaunchRegistersAndTheNextStoresTheId() {
		Launch.home("Maroc", "IAM");
		Launch.home(null, null);
		assertNull(SplashScreen.regid);
		Launch.home(null, null);
		assertNotNull(SplashScreen.regid);
		Launch.home(null, null);
		assertEquals(SplashScreen.regid, S.$REGISTRATION_ID.stringValue());
	}

}
