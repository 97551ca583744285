/*
 * Walks balance checks, services and menus from the home screen as a user would, against a
 * StubServer, for operators picked by name. Outgoing calls and SMS are read back from the
 * Robolectric shadows: the started ACTION_CALL intent or the last text sent through SmsManager.
 * Expected values come from SplashScreen.CONF, the configuration of the chosen operator, so the
 * tests follow whatever that configuration holds. The helpers services, clickService, type and
 * menu do the taps; menu also resolves "@name" titles to string resources.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.contacts.MyNumberActivity;
import com.weldevio.android.chargy.core.S;

import org.dorvovik.ads.Operation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import unnamed.AppFlowHelper;

import stubs.StubServer;

/** Balance, services and the menu on every screen, as a user reaches them from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuServicesTest {

	private StubServer server;

	@Before
	public void setUp() {
		MainActivity.resetValues();
		server = StubServer.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void balanceBySmsSendsTheConfiguredText() {
		NewHomeActivity home = Launch.home("Maroc", "MEDITEL");
		// The balance setting is comma separated: "sms", then the destination, then the text, so a
		// value like sms,X,Y sends Y to X.
		String[] sms = SplashScreen.CONF.getCheckBalance().split(",");
		assertEquals("sms", sms[0]);
		home.findViewById(R.id.homeSolde).performClick();
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(sms[1], sent.getDestinationAddress());
		assertEquals(sms[2], sent.getText());
	}

	@Test
	public void balanceByCallEncodesTheHash() {
		// For this operator the balance is a code containing '#'.
		NewHomeActivity home = Launch.home("Maroc", "IAM");
		String code = SplashScreen.CONF.getCheckBalance();
		assertTrue(code.contains("#"));
		home.findViewById(R.id.homeSolde).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The '#' is dialled as %23 in the tel: URI, e.g. a code *100# gives tel:*100%23.
		assertEquals("tel:" + code.replace("#", "%23"), call.getDataString());
	}

	@Test
	public void serviceWithNumberAndExtraCallsItsPatternWithBoth() {
		ServicesActivity services = services(Launch.home("Maroc", "IAM"));
		Operation op = clickService(services, true, true);
		Intent picker = shadowOf(services).getNextStartedActivity();
		assertEquals(ContactsListActivity.class.getName(), picker.getComponent().getClassName());
		// The picked "06 12 34 56 78" reaches the pattern as 0612345678, spaces removed.
		Launch.pickNumber(picker, "06 12 34 56 78");
		shadowOf(services).receiveResult(picker, Activity.RESULT_OK, null);
		Intent paramIntent = shadowOf(services).getNextStartedActivity();
		ServiceParamActivity param = Robolectric.buildActivity(ServiceParamActivity.class, paramIntent).setup().get();
		((EditText) param.findViewById(R.id.number_param)).setText(" 50 ");
		param.findViewById(R.id.button_send_service_param).performClick();
		assertTrue(param.isFinishing());
		shadowOf(services).receiveResult(paramIntent, Activity.RESULT_OK, null);
		Intent call = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The first N takes the number and then the first E the extra, e.g. a pattern *1*N*E#
		// dials *1*0612345678*50#; it is compared after decoding, while the raw data string must
		// hold no literal '#'.
		String dialled = op.getPattern().replaceFirst("N", "0612345678").replaceFirst("E", "50");
		assertEquals(dialled, Uri.decode(call.getData().getEncodedSchemeSpecificPart()));
		assertFalse(call.getDataString().contains("#"));
		// The call's return opens the success screen.
		shadowOf(services).receiveResult(call, Activity.RESULT_OK, null);
		assertEquals(SuccessActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serviceWithNeitherNumberNorExtraIsCalledAtOnce() {
		ServicesActivity services = services(Launch.home("Maroc", "IAM"));
		Operation op = clickService(services, false, false);
		Intent call = shadowOf(services).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Without number or extra the pattern is dialled unchanged, with no picker or parameter
		// screen in between.
		assertEquals(op.getPattern(), Uri.decode(call.getData().getEncodedSchemeSpecificPart()));
	}

	@Test
	public void serviceWithOnlyAnExtraSendsItBySms() {
		// Mobilis in Algeria has a service with only an extra, which goes out by SMS rather than
		// by call.
		ServicesActivity services = services(Launch.home("Alg\u00e9rie", "Mobilis"));
		Operation op = clickService(services, false, true);
		Intent paramIntent = shadowOf(services).getNextStartedActivity();
		ServiceParamActivity param = Robolectric.buildActivity(ServiceParamActivity.class, paramIntent).setup().get();
		((EditText) param.findViewById(R.id.number_param)).setText("PASS$1");
		param.findViewById(R.id.button_send_service_param).performClick();
		shadowOf(services).receiveResult(paramIntent, Activity.RESULT_OK, null);
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(op.getSmsCenter(), sent.getDestinationAddress());
		// replaceFirst reads $1 as a group reference, so the replacement is escaped to put the
		// literal PASS$1 in the expected text.
		assertEquals(op.getPattern().replaceFirst("E", "PASS\\$1"), sent.getText());
		assertEquals(SuccessActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachMenuItemOpensWhatItNames() {
		// Installing both packages makes them visible to the package manager, so the share submenu
		// can target them.
		for (String app : new String[] { "com.twitter.android", "com.whatsapp" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		}
		ServicesActivity screen = services(Launch.home("Maroc", "IAM"));
		assertEquals(MyNumberActivity.class.getName(), menu(screen, R.id.popImg, "@my_number_title").getComponent().getClassName());
		assertEquals(ReportActivity.class.getName(), menu(screen, R.id.popImg, "@report_title").getComponent().getClassName());
		Intent home = menu(screen, R.id.popImg, "@menu_home");
		assertEquals(NewHomeActivity.class.getName(), home.getComponent().getClassName());
		// CLEAR_TOP brings back the existing home screen instead of stacking a new one.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("com.whatsapp", menu(screen, R.id.popImg, "@menu_share", "WhatsApp").getPackage());
		assertEquals("com.twitter.android", menu(screen, R.id.popImg, "@menu_share", "Twitter").getPackage());
		// Facebook sharing is checked by the request it makes to the stub rather than by a started
		// activity; the request list is the failure message.
		menu(screen, R.id.popImg, "@menu_share", "Facebook");
		assertTrue(server.requests.toString(), server.requests.contains("fb.chargy.example/share/check"));
		// Exit starts nothing that is checked; it only asks for confirmation in a dialog.
		menu(screen, R.id.popImg, "@action_exit");
		assertEquals(screen.getString(R.string.exit_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void myNumberStoresAValidNumberOnly() {
		// The home screen's menu icon is nh_menu_popup, while the services screen uses popImg.
		Intent open = menu(Launch.home("Maroc", "IAM"), R.id.nh_menu_popup, "@my_number_title");
		MyNumberActivity screen = Robolectric.buildActivity(MyNumberActivity.class, open).setup().get();
		View validate = screen.findViewById(R.id.validateNumberSMS);
		// "12" is not a valid number, so validate stays disabled; the two deletes then clear it.
		type(screen, "12");
		assertFalse(validate.isEnabled());
		screen.findViewById(R.id.keyPadDel).performClick();
		screen.findViewById(R.id.keyPadDel).performClick();
		// Builds a valid number: mobile zero, then the first prefix, padded with 3s until its
		// length reaches getMobileLength() % 100; e.g. "0" and "6" with a length of 10 give
		// 0633333333.
		String number = SplashScreen.CONF.getMobileZero() + SplashScreen.CONF.getMobilePrefixs()[0];
		while (number.length() < SplashScreen.CONF.getMobileLength() % 100)
			number += "3";
		type(screen, number);
		assertTrue(validate.isEnabled());
		validate.performClick();
		// The stored number is the formatted form of what was typed.
		assertEquals(AppFlowHelper.formatMobileNumber(number), S.$USR_MOBILE.stringValue());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void reportReachesTheErrorServer() {
		NewHomeActivity home = Launch.home("Maroc", "IAM");
		Intent open = menu(home, R.id.nh_menu_popup, "@report_title");
		ReportActivity report = Robolectric.buildActivity(ReportActivity.class, open).setup().get();
		((EditText) report.findViewById(R.id.bugDetail)).setText("Le scanner ne lit rien");
		report.findViewById(R.id.btnSendReport).performClick();
		assertTrue(server.requests.toString(), server.requests.contains("errors.chargy.example/report"));
	}

	private static ServicesActivity services(NewHomeActivity home) {
		home.findViewById(R.id.homeServices).performClick();
		return Launch.next(home);
	}

	/** Taps the row of the first configured service with (or without) a number and an extra. */
	private static Operation clickService(ServicesActivity screen, boolean number, boolean extra) {
		Operation[] all = SplashScreen.CONF.getServices();
		for (int i = 0; i < all.length; i++) {
			// Row i of layout_buttons_holder is taken to be service i of the configuration, so the
			// rows must follow getServices order.
			if (all[i].isHasNumber() == number && all[i].isHasExtra() == extra) {
				((ViewGroup) screen.findViewById(R.id.layout_buttons_holder)).getChildAt(i).performClick();
				return all[i];
			}
		}
		throw new AssertionError("no such service in this operator's config");
	}

	private static void type(MyNumberActivity screen, String digits) {
		// Keypad buttons are found by resource name, so digit 5 taps keyPad5.
		for (char c : digits.toCharArray())
			screen.findViewById(screen.getResources().getIdentifier("keyPad" + c, "id", screen.getPackageName())).performClick();
	}

	/** Opens the screen's menu, taps the items named (a submenu's item after its entry) and returns what the screen started. */
	private static Intent menu(Activity screen, int icon, String... titles) {
		// The icon opens a popup; each title is then found in the newest popup, so a submenu entry
		// followed by its item works, since the entry's click opens the newer popup.
		screen.findViewById(icon).performClick();
		for (String title : titles) {
			// "@name" is the string resource of that name.
			if (title.startsWith("@"))
				title = screen.getString(screen.getResources().getIdentifier(title.substring(1), "string", screen.getPackageName()));
			Launch.idle();
			// Robolectric keeps the latest popup window of the application, whose content holds
			// the ListView of items.
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			ListView list = Launch.find(popup.getContentView(), ListView.class);
			assertNotNull(list);
			int position = 0;
			// Rows that are not MenuItem objects are skipped; the first MenuItem whose title
			// matches is clicked.
			while (!(list.getAdapter().getItem(position) instanceof MenuItem)
					|| !((MenuItem) list.getAdapter().getItem(position)).getTitle().toString().equals(title))
				position++;
			list.performItemClick(null, position, 0);
		}
		Launch.idle();
		// Returns the activity started last, or null, which is what the Facebook and exit calls
		// give and is ignored.
		return shadowOf(screen).getNextStartedActivity();
	}

}
