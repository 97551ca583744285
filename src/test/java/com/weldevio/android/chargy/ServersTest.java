package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.tools.DataHandler;

import java.io.File;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.security.ConfigLoader;
import org.dorvovik.ads.Ad;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.AppServers;
import stubs.StubServer;
import unnamed.AppFlowHelper;

/**
 * The app's servers as the app uses them: data sync, error reports, ads content, server date and
 * the internet probe, each against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServersTest {

	private StubServer server;

	@Before
	public void setUp() {
		MainActivity.resetValues();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop();
	}

	/** The launch's queued params reach the server and leave the queue; refused, they stay queued. */
	@Test
	public void dataSyncSendsQueuedParamsAndKeepsRefusedOnes() {
		Launch.splash("Maroc", "IAM");
		assertFalse(SplashScreen.noInternetConnection);
		String device = S.$DEVICE_ID.stringValue();
		assertNotNull(device);
		assertEquals(S.$OPERATOR.stringValue(), server.devices.get(device).get("_OPERATOR"));
		assertFalse(S._OPERATOR.exist());

		AppServers.blockedDevices.add(device);
		server.devices.clear();
		NewHomeActivity home = Launch.next(Launch.splash(null, null));
		assertTrue(S._OPERATOR.exist());
		assertTrue(server.devices.isEmpty());

		AppServers.blockedDevices.clear();
		home.onBackPressed();
		Launch.idle();
		assertFalse(S._OPERATOR.exist());
		assertEquals(S.$VER.stringValue(), server.devices.get(device).get("_VER"));
	}

	/** With history disabled in the settings, the sync leaves the queued history out. */
	@Test
	public void disabledHistoryIsNotSynced() {
		Launch.splash("Maroc", "IAM");
		Properties settings = ReflectionHelpers.getStaticField(ConfigLoader.class, "settings");
		settings.setProperty("HISTORY_ENABLED", "false");
		try {
			AppFlowHelper.appendHistory("x");
			assertTrue(S._HISTORY.exist());
			server.devices.clear();
			DataHandler.synchroniseData();
			Launch.idle();
			assertFalse(server.devices.get(S.$DEVICE_ID.stringValue()).containsKey("_HISTORY"));
		} finally {
			settings.remove("HISTORY_ENABLED");
		}
	}

	/** An uncaught exception is kept, sent at the next launch, and not sent again after. */
	@Test
	public void crashReportIsSentOnce() throws Exception {
		Launch.splash("Maroc", "IAM");
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("crash-for-report");
		});
		crash.start();
		crash.join();
		assertEquals(0, reports("crash-for-report"));

		Launch.splash(null, null);
		assertEquals(1, reports("crash-for-report"));
		Launch.splash(null, null);
		assertEquals(1, reports("crash-for-report"));
	}

	/** The ads the server names are downloaded and stored in ADS; valid ones keep their file on exit. */
	@Test
	public void adsAreDownloadedAndStored() {
		NewHomeActivity home = Launch.home("Maroc", "IAM");
		List<Ad> served = served();
		assertFalse(served.isEmpty());
		for (Ad ad : served) {
			assertTrue(new File(ad.getLocalImage()).length() > 0);
			assertTrue(S.ADS.stringValue().contains(ad.getImage()));
			assertTrue(ad.isValid(S.NBR_LAUNCH.intValue()));
		}
		// a second launch asks only for what it does not have yet
		Launch.splash(null, null);
		assertEquals(served.size(), served().size());

		exit(home);
		for (Ad ad : served)
			assertTrue(new File(ad.getLocalImage()).exists());
	}

	/** Ads whose period ended over a week ago are never shown, and lose their file and entry on exit. */
	@Test
	public void expiredAdsAreDeletedOnExit() {
		AppServers.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(-60));
		NewHomeActivity home = Launch.home("Maroc", "IAM");
		List<Ad> served = served();
		assertFalse(served.isEmpty());
		for (Ad ad : served) {
			assertTrue(new File(ad.getLocalImage()).exists());
			assertFalse(ad.isValid(S.NBR_LAUNCH.intValue()));
		}

		exit(home);
		assertTrue(served().isEmpty());
		assertTrue(SplashScreen.ADS.getFirstAds().length > 0);
		for (Ad ad : served) {
			assertFalse(new File(ad.getLocalImage()).exists());
			assertFalse(S.ADS.stringValue().contains(ad.getImage()));
		}
	}

	/** The server's date sets SERVER_DATE and turns the free SMS off after P.SMS_END_DATE, on before. */
	@Test
	public void serverDateSwitchesSms() {
		Launch.splash("Maroc", "IAM");
		LocalDate end = LocalDate.parse(P.SMS_END_DATE.stringValue(), DateTimeFormatter.ofPattern("dd/MM/yyyy"));

		AppServers.clock = at(end.plusDays(1));
		Launch.splash(null, null);
		assertEquals(Date.from(end.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant()), SplashScreen.SERVER_DATE);
		assertFalse(SplashScreen.SMS_ENABLED);
		assertFalse(S.SMS_ENABLED.booleanValue());

		AppServers.clock = at(end.minusDays(1));
		Launch.splash(null, null);
		assertTrue(SplashScreen.SMS_ENABLED);
		assertTrue(S.SMS_ENABLED.booleanValue());
	}

	/** With the server down the probe fails: no internet, and nothing leaves the queue. */
	@Test
	public void serverDownMeansNoInternet() {
		server.stop();
		server = null;
		Launch.splash("Maroc", "IAM");
		assertTrue(SplashScreen.noInternetConnection);
		assertTrue(S._OPERATOR.exist());
	}

	private int reports(String text) {
		int n = 0;
		for (Map<String, String> report : server.errorReports)
			if (report.get("details").contains(text))
				n++;
		return n;
	}

	/** The ads of ADS with a downloaded image. */
	private static List<Ad> served() {
		List<Ad> ads = new ArrayList<Ad>();
		for (Ad ad : SplashScreen.ADS.getFirstAds())
			if (ad.getLocalImage() != null)
				ads.add(ad);
		return ads;
	}

	private static void exit(NewHomeActivity home) {
		home.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();
	}

	private static Clock at(LocalDate day) {
		return Clock.fixed(day.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
	}

}
