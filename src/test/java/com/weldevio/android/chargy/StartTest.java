/*
 * Robolectric tests of the app's launch path. Each test starts a fresh StubServer and calls
 * MainActivity.resetValues before it runs, and stops the server after it. One test covers the
 * first launch's country and operator choice, how it is stored and how the configs are merged,
 * then a second launch that reuses the choice. Another offers a stored gift card, and the last
 * checks which home sections are shown and the exit dialog.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import com.google.gson.Gson;
import com.weldevio.android.chargy.core.S;

import org.dorvovik.ads.OperatorConfigBean;
import org.dorvovik.ads.Utils;
import org.apache.security.Security;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;
import unnamed.CountryData;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		MainActivity.resetValues();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads the raw resource found by name with Utils.rd and parses it with Gson, unmerged, so
	 * tests can tell which config layer a merged value came from.
	 */
	private static OperatorConfigBean raw(String name) {
		return new Gson().fromJson(Utils.rd(Utils.getRawId(name)), OperatorConfigBean.class);
	}

	@Test
	public void firstLaunchAsksCountryAndOperatorThenSecondReusesThem() {
		NewHomeActivity home = Launch.home("Maroc", "INWI");
		assertNotNull(home);
		assertFalse(SplashScreen.noInternetConnection);
		assertEquals(0, SplashScreen.CN);
		assertEquals(2, SplashScreen.OPERATOR_INDEX);
		// The choice is persisted as plain strings under CN and OP, and the second launch reads it
		// back from there.
		assertEquals("0", Security.readPlainString("CN"));
		assertEquals("2", Security.readPlainString("OP"));
		// merged: the operator's own values, the country's, and the global ones below them
		OperatorConfigBean global = raw("gl"), country = raw("c0"), operator = raw("o2");
		// Each assertion checks one layer: operations come from the operator file, the prefix from
		// the country file and the code length from the global file.
		assertEquals(operator.getOperations().length, SplashScreen.CONF.getOperations().length);
		assertEquals(country.getCountryPrefix(), SplashScreen.CONF.getCountryPrefix());
		assertEquals(global.getCodeLength(), SplashScreen.CONF.getCodeLength());

		// With no dialog recorded and both indexes reset to -1, the second splash must restore 0
		// and 2 from storage without asking again. Its launch count is then 2.
		ShadowAlertDialog.reset();
		SplashScreen.CN = -1;
		SplashScreen.OPERATOR_INDEX = -1;
		Launch.splash(null, null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(0, SplashScreen.CN);
		assertEquals(2, SplashScreen.OPERATOR_INDEX);
		assertEquals(2, S.NBR_LAUNCH.intValue());
	}

	@Test
	public void storedGiftCardIsOfferedAndYesStartsItsRecharge() {
		Launch.home("Maroc", "IAM");
		// A gift card is stored as "code;amount". The offer's message shows the amount, and
		// answering yes keeps the code to recharge and the whole entry to delete.
		S.GIFT_CARDS.store("12345678901234;50");
		ShadowAlertDialog.reset();
		SplashScreen splash = Launch.splash(null, null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(offer).getMessage().toString().contains("50"));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the click before the assertions read its results.
		Launch.idle();
		assertEquals("12345678901234", MainActivity.codeRecharge);
		assertEquals("12345678901234;50", MainActivity.codeEtMontantGagneASupprimer);
		assertNotNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void homeHidesWhatTheConfigLacksAndBackAsksToExit() {
		// Belgium's second operator has a balance code but no services
		NewHomeActivity home = Launch.home("Belgique", CountryData.operators[5][1]);
		assertEquals(17, SplashScreen.OPERATOR_INDEX);
		assertEquals(View.GONE, home.findViewById(R.id.homeServices).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.homeSolde).getVisibility());

		// Back on home must open a dialog titled action_exit.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.action_exit), shadowOf(exit).getTitle().toString());
	}

}
