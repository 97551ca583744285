/*
 * Tests social features reached from the home screen: Facebook sign-in and sharing through the
 * SDK's login and feed dialogs answered by the stub server, and the login screen's skip. It also
 * covers an incoming confirmation SMS, the rating dialog and use of a stored gift card. redirect
 * plays the browser's part by giving each dialog's WebViewClient the URL it would be sent to.
 * receiveSmsAfterRecharge builds a GSM 7-bit PDU with pdu and pack7 and broadcasts it, so the
 * app's SMS receiver parses a message as it would on a phone.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.facebook.LoginActivity;
import com.facebook.Session;
import com.weldevio.android.chargy.core.S;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.dorvovik.ads.Utils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;
import unnamed.AppFlowHelper;

/** Facebook sign-in, share, post check and login screen, confirmation SMS, rating dialog, gift card use. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private StubServer server;
	private NewHomeActivity home;
	/**
	 * Held so tearDown can destroy the MainActivity built during sign-in.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() {
		server = StubServer.start();
		MainActivity.resetValues();
		MainActivity.fragmentsMap.clear();
		// The SDK's active session is static. Clearing it stops a session from an earlier test
		// from skipping the login.
		Session.setActiveSession(null);
		home = Launch.home("Maroc", "IAM");
		// Gives this device an empty record, so lookups by device id on the server's maps find
		// one.
		server.devices.computeIfAbsent(S.$DEVICE_ID.stringValue(), id -> new HashMap<>());
	}

	@After
	public void tearDown() {
		// the SDK keeps its first application and its listeners for good: nothing may outlive the test
		if (main != null)
			main.pause().stop().destroy();
		if (Session.getActiveSession() != null)
			Session.getActiveSession().closeAndClearTokenInformation();
		server.stop();
	}

	private static CharSequence latestDialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog was made or the latest one is dismissed, so a test can check that
		// none is showing.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getTitle();
	}

	/** The browser's part for the latest dialog's WebView: the redirect its URL gets from the stand-in. */
	private static String fetchRedirect(WebView web) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the 302 and its Location header can be read before any
		// navigation.
		connection.setInstanceFollowRedirects(false);
		assertEquals(302, connection.getResponseCode());
		return connection.getHeaderField("Location");
	}

	/** Hands url to the WebViewClient of the latest dialog's WebView, or the stand-in's redirect if null. */
	private static void redirect(String url) throws IOException {
		WebView web = Launch.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		// The WebView calls shouldOverrideUrlLoading when it navigates. Calling it directly lets
		// the dialog's own client handle the redirect URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url != null ? url : fetchRedirect(web));
		Launch.idle();
	}

	/**
	 * Share -> Facebook without a session: the login screen's button signs in through the login
	 * dialog, the session opens, and the share goes on to the feed dialog.
	 */
	private void signInFromShare() throws IOException {
		// The profile the stub server returns for the signed-in account. The name and link later
		// stored by the app come from here.
		server.facebookAccount.putAll(Map.of("id", "1001", "name", "Karim Alaoui", "link", "https://www.facebook.com/karim.alaoui", "gender", "male"));
		// granted at install, as the system does for a normal permission that the manifest asks
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
		AppFlowHelper.checkFacebookShare(home);
		Launch.idle();
		// Built from the intent home started, so the SDK's login runs inside a full MainActivity
		// lifecycle.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		Launch.idle();
		main.get().findViewById(R.id.authButton).performClick();
		Launch.idle();
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		// MainActivity is paused while the login activity is in front, as it would be on a device.
		main.pause();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login);
		// The login activity is given the app's own package as its caller, as a
		// startActivityForResult from the app would give it.
		shadowOf(controller.get()).setCallingPackage(home.getPackageName());
		LoginActivity dialog = controller.setup().get();
		// The first redirect completes the login dialog, which then finishes with its result.
		redirect(null);
		assertTrue(dialog.isFinishing());
		// The login result goes back to MainActivity under the login intent. Resuming then lets
		// the session open and the share continue.
		shadowOf(main.get()).receiveResult(login, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		main.resume();
		Launch.idle();
	}

	@Test
	public void facebookShareAfterSignInIsVerifiedRewardedAndRecorded() throws IOException {
		signInFromShare();
		assertEquals("Karim Alaoui", S.$FB_USRNAME.stringValue());
		assertEquals("https://www.facebook.com/karim.alaoui", S.$FB_LINK.stringValue());
		assertEquals(Utils.nowInDays(), S.FB_LAST_UPDATE.intValue());
		// The second redirect answers the feed dialog with the stub's post. The reward and the
		// recorded share below follow from it.
		redirect(null);
		assertEquals(3, S.SMS_EXTRA.intValue());
		assertTrue(server.shares.containsKey(S.$DEVICE_ID.stringValue()));
		// the next share check counts from the recorded share: the limit dialog
		AppFlowHelper.checkFacebookShare(home);
		Launch.idle();
		assertEquals(home.getString(R.string.fb_popup_max_title), latestDialogTitle());
	}

	@Test
	public void facebookPostTheStandInNeverMadeGetsTheErrorDialogAndNoReward() throws IOException {
		signInFromShare();
		// The stub server never created this post id, so the post check fails.
		redirect("fbconnect://success?post_id=1001_999");
		assertEquals(home.getString(R.string.error_title), latestDialogTitle());
		assertEquals(0, S.SMS_EXTRA.intValue());
		assertFalse(server.shares.containsKey(S.$DEVICE_ID.stringValue()));
	}

	@Test
	public void shareCheckWithoutSessionOpensTheLoginScreenWhoseSkipClosesIt() {
		// With no session, the share check starts MainActivity showing the login fragment.
		AppFlowHelper.checkFacebookShare(home);
		Launch.idle();
		MainActivity main = Launch.next(home);
		Launch.idle();
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
		assertTrue(shown instanceof LoginFragment);
		shown.getView().findViewById(R.id.btnSkip).performClick();
		assertTrue(main.isFinishing());
		assertTrue(main.userSkippedLogin);
	}

	/** An SMS-DELIVER PDU from sender (alphanumeric address) with body, GSM 7-bit. */
	private static byte[] pdu(String sender, String body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] address = pack7(sender);
		out.write(0);
		out.write(0x04);
		// The address length counts semi-octets of the packed address, rounded up: a 7-character
		// sender gives (49 + 3) / 4 = 13.
		out.write((sender.length() * 7 + 3) / 4);
		out.write(0xD0);
		out.write(address, 0, address.length);
		out.write(0);
		out.write(0);
		out.write(new byte[] { 0x52, 0x21, 0x61, 0x31, 0, 0, 0 }, 0, 7);
		// With 7-bit text the length counts characters (septets), not packed bytes.
		out.write(body.length());
		byte[] text = pack7(body);
		out.write(text, 0, text.length);
		return out.toByteArray();
	}

	private static byte[] pack7(String s) {
		// Seven bits per character, rounded up to whole bytes: 8 characters fill 7 bytes, while 9
		// need 8.
		byte[] packed = new byte[(s.length() * 7 + 7) / 8];
		for (int i = 0; i < s.length(); i++) {
			int bit = i * 7, c = s.charAt(i) & 0x7F;
			// The character's low bits go at the current bit offset. The compound assignment
			// narrows back to byte, so any bits past 8 are dropped here.
			packed[bit / 8] |= c << (bit % 8);
			// From offset 2 upward the 7 bits spill into the next byte. For example, index 1
			// starts at bit 7: its lowest bit ends byte 0, and the other six go into byte 1,
			// shifted right by one.
			if (bit % 8 > 1)
				packed[bit / 8 + 1] |= c >> (8 - bit % 8);
		}
		return packed;
	}

	/** A recharge was just sent (sendRecharge stores its time), then an SMS arrives. */
	private static void receiveSmsAfterRecharge(String sender, String body) {
		S.SENDING_TIME.store(System.currentTimeMillis());
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// pdus and format are the extras the platform's SMS_RECEIVED broadcast carries.
		sms.putExtra("pdus", new Object[] { pdu(sender, body) });
		sms.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		Launch.idle();
	}

	private static String confirmationSender() {
		// Accepted senders and messages are lists separated by ';', and the first entry of each is
		// used.
		return SplashScreen.CONF.getSmsConfirmationFrom().split(";")[0];
	}

	private static String confirmationText() {
		// The configured message sits inside other words, so it is accepted as part of the body
		// rather than as the whole text.
		return "Votre " + SplashScreen.CONF.getSmsConfirmationMsg().split(";")[0] + " est faite";
	}

	@Test
	public void confirmationSmsCountsOnlyFromTheConfiguredSender() {
		int before = S.$NBR_SUCCESS.intValue();
		// The right text from an unknown sender leaves the count unchanged.
		receiveSmsAfterRecharge("Inconnu", confirmationText());
		assertEquals(before, S.$NBR_SUCCESS.intValue());
		receiveSmsAfterRecharge(confirmationSender(), confirmationText());
		assertEquals(before + 1, S.$NBR_SUCCESS.intValue());
	}

	@Test
	public void ratingDialogNoThanksIsRemembered() {
		receiveSmsAfterRecharge(confirmationSender(), confirmationText());
		assertEquals(home.getString(R.string.rateTitle), latestDialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Launch.idle();
		assertTrue(S.RATE_NO_THANKS.booleanValue());
		// Reset so that a null title afterwards shows no new dialog appeared.
		ShadowAlertDialog.reset();
		receiveSmsAfterRecharge(confirmationSender(), confirmationText());
		assertEquals(null, latestDialogTitle());
	}

	@Test
	public void confirmedGiftCardIsCountedAndNotOfferedAgain() {
		// The card is stored as code;50. The sent SMS text must equal that same code.
		S.GIFT_CARDS.store("12345678901234;50");
		SplashScreen splash = Launch.splash(null, null);
		// Accepting the card at the splash leads on to the mode screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle();
		SelectModeActivity mode = Launch.next(splash);
		mode.findViewById(R.id.btnCharge).performClick();
		SelectPromotionActivity promotions = Launch.next(mode);
		((LinearLayout) promotions.findViewById(R.id.layout_buttons_holder)).getChildAt(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle();
		assertEquals("12345678901234", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		receiveSmsAfterRecharge(confirmationSender(), confirmationText());
		assertEquals(1, S.$NBR_GIFT_SUCCESS.intValue());
		// Confirmation both counts the card and removes it from GIFT_CARDS.
		assertFalse(S.GIFT_CARDS.stringValue().contains("12345678901234"));
		Launch.splash(null, null);
		// The next launch shows the info dialog in place of offering the card again.
		assertEquals(home.getString(R.string.info_again_title), latestDialogTitle());
	}

}
