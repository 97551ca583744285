/*
 * Drives free SMS sending against a StubServer. Each test starts the app to the home screen with
 * an own number stored, opens SMSActivity through the contact picker, types a body and sends it.
 * The title of the dialog the SMS screen then shows, the SMS_EXTRA credit and the stub's record of
 * gateway requests tell what happened. tearDown stops the server so each test starts from a fresh
 * one.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.weldevio.android.chargy.contacts.ContactsListActivity;
import com.weldevio.android.chargy.contacts.ContactsListFragment;
import com.weldevio.android.chargy.contacts.MyNumberSMSActivity;
import com.weldevio.android.chargy.core.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Free SMS through the server: home SMS button, contact pick, SMSActivity and the gateway's answers. */
@RunWith(RobolectricTestRunner.class)
public class FreeSmsTest {

	private StubServer server;
	private NewHomeActivity home;

	@Before
	public void setUp() {
		server = StubServer.start();
		MainActivity.resetValues();
		home = Launch.home("Maroc", "IAM");
		// With the own number already stored, sending goes straight to the gateway;
		// unknownOwnNumberIsAskedFirst removes it to reach the dialog that asks for it.
		S.$USR_MOBILE.store("0611223344");
		// The device is known as the data sync would have made it (the sync leaves it in place).
		server.devices.computeIfAbsent(S.$DEVICE_ID.stringValue(), id -> new HashMap<>());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Home SMS button -> contact list in SMS mode -> (a number picked) SMSActivity. */
	private SMSActivity openSms() {
		View button = home.findViewById(R.id.homeSMS);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		// The click starts ContactsListActivity with the static isSMS flag set, which the next two
		// asserts check.
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(ContactsListActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(ContactsListFragment.isSMS);
		// The picker is driven as its own activity; its RESULT_OK, with no data, is then fed back
		// to home, which starts SMSActivity for Launch.next to build.
		Launch.pickNumber(pick, "06 12 34 56 78");
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);
		return Launch.next(home);
	}

	private static CharSequence send(SMSActivity sms, String text) {
		((EditText) sms.findViewById(R.id.smsToBeSent)).setText(text);
		sms.findViewById(R.id.send_but_main).performClick();
		Launch.idle();
		// Launch.home made background tasks run inline, so one idle of the main looper is enough
		// for the answer dialog to be the latest one.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	private int smsRequests() {
		// Counts only requests equal to the send path, so other traffic recorded by the stub is
		// ignored.
		return (int) server.requests.stream().filter("sms.chargy.example/send"::equals).count();
	}

	@Test
	public void smsIsSentAndExtraCreditGoesDown() {
		// With 2 extra credits, one successful send leaves 1 and reaches the gateway exactly once.
		S.SMS_EXTRA.store(2);
		SMSActivity sms = openSms();
		assertEquals(sms.getString(R.string.sent_title), send(sms, "Salut"));
		assertEquals(1, S.SMS_EXTRA.intValue());
		assertEquals(1, smsRequests());
	}

	@Test
	public void pastTheAllowanceNoCreditShowsItsDialog() {
		SMSActivity sms = openSms();
		CharSequence title = send(sms, "un");
		assertEquals(sms.getString(R.string.sent_title), title);
		// Sends again, at most 10 more times, until the title stops being the sent one; the assert
		// after the loop fails if the limit never shows.
		for (int i = 0; i < 10 && sms.getString(R.string.sent_title).equals(title); i++)
			title = send(sms, "encore");
		assertEquals(sms.getString(R.string.sms_limit_exceeded_title), title);

		// The screen is recreated while a send runs: its answer shows on the new screen.
		List<Runnable> running = new ArrayList<>();
		// Tasks are now queued instead of run, so the send is still in flight when the screen is
		// recreated.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		sms.findViewById(R.id.send_but_main).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		sms.recreate();
		Launch.idle();
		// Recreating the screen must close the progress dialog of the old one.
		assertFalse(progress.isShowing());
		// Inline execution is restored before the queued task runs, so any task it starts runs at
		// once too.
		Launch.inline();
		running.forEach(Runnable::run);
		Launch.idle();
		AlertDialog answer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(sms.getString(R.string.sms_limit_exceeded_title), shadowOf(answer).getTitle());
		// The static SMSActivity.context now points at the recreated screen, and the answer dialog
		// is built on that screen rather than the old one.
		assertNotSame(sms, SMSActivity.context);
		assertSame(SMSActivity.context, ((ContextWrapper) answer.getContext()).getBaseContext());
	}

	@Test
	public void unknownDeviceGetsTheErrorAndAResync() {
		SMSActivity sms = openSms();
		// Emptying devices makes the stub see an unknown device; clearing requests makes index 0
		// the first request of this send.
		server.devices.clear();
		server.requests.clear();
		assertEquals(sms.getString(R.string.sent_error_title), send(sms, "Salut"));
		// The gateway is asked first and the data store request follows, which is the resync.
		assertEquals("sms.chargy.example/send", server.requests.get(0));
		assertTrue(server.requests.contains("data.chargy.example/store"));
	}

	@Test
	public void emptyBodyIsRefusedBeforeAnyRequest() {
		SMSActivity sms = openSms();
		((EditText) sms.findViewById(R.id.smsToBeSent)).setText("   ");
		sms.findViewById(R.id.send_but_main).performClick();
		Launch.idle();
		assertEquals(sms.getString(R.string.sms_no_body_not_set), ShadowToast.getTextOfLatestToast().trim());
		assertEquals(0, smsRequests());
	}

	@Test
	public void unknownOwnNumberIsAskedFirst() {
		// Without an own number the send stops at a dialog, and no request is made.
		S.$USR_MOBILE.remove();
		SMSActivity sms = openSms();
		assertEquals(sms.getString(R.string.no_mobile_number_title_sms), send(sms, "Salut"));
		assertEquals(0, smsRequests());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Launch.idle();
		Intent ask = shadowOf(sms).getNextStartedActivity();
		// The positive button started MyNumberSMSActivity; its keypad is tapped for 0655443322 and
		// validated, which stores the number and closes it.
		MyNumberSMSActivity my = Robolectric.buildActivity(MyNumberSMSActivity.class, ask).setup().get();
		for (int id : new int[] { R.id.keyPad0, R.id.keyPad6, R.id.keyPad5, R.id.keyPad5, R.id.keyPad4, R.id.keyPad4, R.id.keyPad3, R.id.keyPad3, R.id.keyPad2, R.id.keyPad2 })
			my.findViewById(id).performClick();
		my.findViewById(R.id.validateNumberSMS).performClick();
		assertTrue(my.isFinishing());
		// Spaces are removed before comparing, so the check holds whatever formatting the store
		// applies.
		assertEquals("0655443322", S.$USR_MOBILE.stringValue().replace(" ", ""));
		// Even a RESULT_CANCELED return makes the pending message go out: one send request and the
		// sent dialog follow.
		shadowOf(sms).receiveResult(ask, Activity.RESULT_CANCELED, null);
		Launch.idle();
		assertEquals(sms.getString(R.string.sent_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(1, smsRequests());
	}

}
