/*
 * Drives recharge routing once a scanned code has been confirmed. Each test starts from the home
 * screen through routed, then checks which screen, dialog or SMS follows. Expected rows, SMS
 * centres and texts are worked out from SplashScreen.CONF, the same configuration the screens
 * read, so the tests follow whatever operations that operator's config holds. MainActivity keeps
 * statics such as isFirstWin and selectedContactNumber that tests read and set, so setUp resets
 * them before each test.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.main.TimerActivity;

import java.util.ArrayList;
import java.util.List;

import org.dorvovik.ads.Operation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * Recharge routing after a confirmed code: mode screen, contacts and keypad, promotions, CIN screen
 * and the Meditel rule.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

	/**
	 * Fourteen characters handed back as the scanner's result. Every SMS check rebuilds the
	 * expected text by putting it in place of the first C of a pattern.
	 */
	private static final String CODE = "12345678901234";
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		// MainActivity's statics would otherwise carry over between tests run in the same JVM.
		MainActivity.resetValues();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** From home: Recharge, the scanner reads CODE, the code is confirmed; returns the next screen. */
	private static <T extends Activity> T routed(String operator) {
		NewHomeActivity home = Launch.home("Maroc", operator);
		home.findViewById(R.id.homeRecharge).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		// If Recharge first opened some screen other than the scanner, that screen is answered
		// with RESULT_OK. The home screen then goes on to start the scanner, which becomes the
		// next started activity.
		if (!started.getComponent().getClassName().equals(TimerActivity.class.getName())) {
			shadowOf(home).receiveResult(started, Activity.RESULT_OK, null);
			started = shadowOf(home).getNextStartedActivity();
		}
		// Result code 1000 with a result extra is what the scanner itself sets; ScanRechargeTest
		// asserts the same. The home screen then asks for the code to be confirmed.
		shadowOf(home).receiveResult(started, 1000, new Intent().putExtra("result", CODE));
		// The return type is inferred from the caller's variable, so an unexpected next screen
		// fails with a ClassCastException at that assignment.
		click(DialogInterface.BUTTON_POSITIVE);
		return Launch.next(home);
	}

	private static void click(int button) {
		// Uses the latest dialog the shadow recorded, so callers must click only after the dialog
		// they mean has appeared. idle runs whatever the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		Launch.idle();
	}

	private static Operation[] valid() {
		// Tests index promotion rows by position in this array, so they assume the screen lists
		// the operations in this order.
		return Operation.getValidOperations(SplashScreen.CONF.getOperations());
	}

	private static List<Operation> forOther() {
		List<Operation> res = new ArrayList<Operation>();
		// Keeps only operations whose for-other pattern is non-null and not blank after trimming.
		// These are the ones offered when charging another number.
		for (Operation o : valid())
			if (o.getForOtherPattern() != null && !o.getForOtherPattern().trim().equals(""))
				res.add(o);
		return res;
	}

	private static LinearLayout rows(Activity promotions) {
		return (LinearLayout) promotions.findViewById(R.id.layout_buttons_holder);
	}

	private static TextSmsParams sms() {
		// Returns null when nothing was sent since the last clear; the rule test relies on this
		// with assertNull.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	private static String center(Operation o) {
		// An operation's own SMS centre wins, and the config-wide centre applies only when it is
		// null.
		return o.getSmsCenter() != null ? o.getSmsCenter() : SplashScreen.CONF.getSmsCenter();
	}

	private static void type(Activity keypad, String keys) {
		for (char c : keys.toCharArray()) {
			// A '+' has its own button. A digit d is looked up at run time as the view id named b
			// followed by d, so '0' clicks b0.
			int id = c == '+' ? R.id.btnr : keypad.getResources().getIdentifier("b" + c, "id", keypad.getPackageName());
			keypad.findViewById(id).performClick();
		}
	}

	private static void assertSuccessScreen(Activity from) {
		assertEquals(SuccessActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keypadNumberReachesTheSmsThroughTheForOtherPattern() {
		SelectModeActivity mode = routed("MEDITEL");
		mode.findViewById(R.id.btnChargeOther).performClick();
		ContactsListActivity contacts = Launch.next(mode);
		type(contacts, "0612345789");
		// The field shows digits in pairs, each pair followed by a space: 0612345789 is shown as
		// '06 12 34 57 89 '.
		assertEquals("06 12 34 57 89 ", ((EditText) contacts.findViewById(R.id.text)).getText().toString());
		assertTrue(contacts.findViewById(R.id.validate).isEnabled());
		contacts.findViewById(R.id.validate).performClick();

		SelectPromotionActivity promotions = Launch.next(contacts);
		List<Operation> offered = forOther();
		// A strict subset proves that operations without a for-other pattern are left out. If the
		// two lists were equal, matching the row count would not tell them apart.
		assertTrue(offered.size() < valid().length);
		assertEquals(offered.size(), rows(promotions).getChildCount());
		rows(promotions).getChildAt(0).performClick();
		click(DialogInterface.BUTTON_POSITIVE);

		Operation chosen = offered.get(0);
		assertEquals(center(chosen), sms().getDestinationAddress());
		// The first C takes the code, then the first N takes the raw digits without the display
		// spaces.
		assertEquals(chosen.getForOtherPattern().replaceFirst("C", CODE).replaceFirst("N", "0612345789"), sms().getText());
		assertSuccessScreen(promotions);
	}

	@Test
	public void keypadPlusAndDelete() {
		SelectModeActivity mode = routed("MEDITEL");
		mode.findViewById(R.id.btnChargeOther).performClick();
		ContactsListActivity contacts = Launch.next(mode);
		EditText number = (EditText) contacts.findViewById(R.id.text);
		type(contacts, "+0612");
		// The '+' counts toward the pairing, so '+0612' shows as '+0 61 2'.
		assertEquals("+0 61 2", number.getText().toString());
		// Each delete removes one character and the field regroups: '+0 61 2' becomes '+0 61 ',
		// then '+0 6'.
		contacts.findViewById(R.id.del).performClick();
		assertEquals("+0 61 ", number.getText().toString());
		contacts.findViewById(R.id.del).performClick();
		assertEquals("+0 6", number.getText().toString());
		// Three digits after the plus are too few, so validate stays disabled.
		assertFalse(contacts.findViewById(R.id.validate).isEnabled());
	}

	@Test
	public void severalOperationsAreListedAndTheTappedOneIsSent() {
		SelectModeActivity mode = routed("MEDITEL");
		mode.findViewById(R.id.btnCharge).performClick();
		SelectPromotionActivity promotions = Launch.next(mode);
		Operation[] valid = valid();
		// At least two operations are needed, so that tapping row 1 shows the tapped row decides
		// the SMS, not the first one.
		assertTrue(valid.length > 1);
		assertEquals(valid.length, rows(promotions).getChildCount());
		rows(promotions).getChildAt(1).performClick();
		click(DialogInterface.BUTTON_POSITIVE);

		assertEquals(center(valid[1]), sms().getDestinationAddress());
		assertEquals(valid[1].getPattern().replaceFirst("C", CODE), sms().getText());
		assertSuccessScreen(promotions);
	}

	@Test
	public void meditelRuleAsksBeforeSendingAndOnlyWarnsOnAFirstWin() {
		SelectModeActivity mode = routed("MEDITEL");
		mode.findViewById(R.id.btnCharge).performClick();
		SelectPromotionActivity promotions = Launch.next(mode);
		Operation[] valid = valid();
		int pass = 0;
		// Precondition: the config must hold an operation with id 3. The loop only stops on
		// finding it.
		while (valid[pass].getId() != 3)
			pass++;
		rows(promotions).getChildAt(pass).performClick();
		// The first dialog confirms the chosen operation. For this id, a second dialog with yes
		// and no buttons follows before anything is sent.
		click(DialogInterface.BUTTON_POSITIVE);

		AlertDialog rule = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(promotions.getString(R.string.oui), rule.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(promotions.getString(R.string.non), rule.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Answering no closes the rule dialog without sending.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(sms());
		rows(promotions).getChildAt(pass).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		// The second try confirms the operation, then answers yes to the rule, and only then is
		// the SMS sent.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(center(valid[pass]), sms().getDestinationAddress());
		assertEquals(valid[pass].getPattern().replaceFirst("C", CODE), sms().getText());

		// Cleared so the final assertNull sees only what the last attempt sends.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		// With isFirstWin set, the same choice shows a warning message in place of the yes/no
		// question, and nothing is sent.
		MainActivity.isFirstWin = true;
		rows(promotions).getChildAt(pass).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(promotions.getString(R.string.titleInternetPassMeditelMsg), shadowOf(warning).getMessage().toString());
		assertNull(sms());
	}

	@Test
	public void cinScreenRefusesNineCharactersAndSendsWithTen() {
		// This operator's routing goes straight to the CIN screen, which needs the config's extra
		// field to be active.
		ParamActivity param = routed("BAYN");
		assertTrue(SplashScreen.CONF.extraActive());
		EditText cin = (EditText) param.findViewById(R.id.rechargePINField);
		// With nine characters, a toast refuses the input. Comparing the latest dialog before and
		// after the click shows that no send confirmation opened.
		cin.setText("AB1234567");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		param.findViewById(R.id.send_but_main).performClick();
		assertEquals(param.getString(R.string.cin_not_valid), ShadowToast.getTextOfLatestToast());
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		cin.setText("AB12345678");
		param.findViewById(R.id.send_but_main).performClick();
		click(DialogInterface.BUTTON_POSITIVE);
		Operation first = valid()[0];
		assertEquals(center(first), sms().getDestinationAddress());
		assertEquals(first.getPattern().replaceFirst("C", CODE).replaceFirst("I", "AB12345678"), sms().getText());
		assertEquals("AB12345678", S.CIN.stringValue());
		assertSuccessScreen(param);
	}

	@Test
	public void pickedContactFillsTheNumberAndTheName() {
		// Registers Contacts under the contacts authority, so the picker's query reads its two
		// rows.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SelectModeActivity mode = routed("MEDITEL");
		mode.findViewById(R.id.btnChargeOther).performClick();
		ContactsListActivity contacts = Launch.next(mode);
		ListView list = (ListView) contacts.findViewById(android.R.id.list);
		assertEquals(2, list.getCount());
		// performItemClick needs a row view, a position and an id. The view comes from the adapter
		// for position 1, the second contact.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));

		// The stored number has the provider's spaces removed: '06 98 76 54 32' becomes
		// '0698765432'.
		assertEquals("0698765432", MainActivity.selectedContactNumber);
		assertEquals("Karim", MainActivity.forOtherName);
		assertEquals(SelectPromotionActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());
	}

	/** The phone's contacts: two numbers, in the order the screen asks (by name). */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row gives three values, so the screen's projection must have three columns, in
			// id, name, number order. Selection, args and sort order are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { 1, "Amina", "0611223344" });
			c.addRow(new Object[] { 2, "Karim", "06 98 76 54 32" });
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

}
