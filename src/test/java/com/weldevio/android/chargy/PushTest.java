package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.weldevio.android.chargy.core.S;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** Push registration from the third launch (the device has Play services: robolectric.properties). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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
