/*
 * Tests the scan-to-recharge path: the home Recharge button, the carousel, the scanner reading
 * camera frames, confirming or correcting the code, and the SMS or call that sends the recharge.
 * The launch helper reads the raw JSON configs in src/main/res/raw, merges them and tests a
 * predicate, so each test runs on whichever shipped operator config has the behaviour it needs.
 * scan feeds frames to the scanner's camera, and scanned hands a result to the home screen as the
 * scanner would. confirm and click then answer the dialogs in the order they appear, and
 * assertSent rebuilds the expected SMS from the first valid operation.
 */
package com.weldevio.android.chargy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.weldevio.android.chargy.ads.carousel.MainActivityCarousel;
import com.weldevio.android.chargy.core.S;
import com.weldevio.android.chargy.ocr.camera.AutoFocusManager;
import com.weldevio.android.chargy.ocr.main.BasicCodeValidator;
import com.weldevio.android.chargy.ocr.main.CodeValidator;
import com.weldevio.android.chargy.ocr.main.TimerActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import org.dorvovik.ads.Operation;
import org.dorvovik.ads.OperatorConfigBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubServer;
import unnamed.AppFlowHelper;
import unnamed.CountryData;

/**
 * Recharge by scanning a card, from the home screen's Recharge button to the success screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRechargeTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		MainActivity.resetValues();
		// The validator's reads and blacklist are static. Cleaning them keeps one test's refusals
		// from changing the next test's scan.
		BasicCodeValidator.cleanAll();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void rechargeButtonLeadsThroughTheCarouselToTheScannerThatReadsTheCode() {
		NewHomeActivity home = Launch.home("Maroc", "IAM");
		home.findViewById(R.id.homeRecharge).performClick();
		// Recreated, as on a rotation, the carousel goes on with the pages it restores.
		((MainActivityCarousel) Launch.next(home)).recreate();
		Launch.idle();
		// The recreated carousel is a new instance, reached through the static context rather than
		// the object Launch.next returned.
		MainActivityCarousel carousel = (MainActivityCarousel) MainActivityCarousel.context;
		// One button click per carousel page, counting down from the number of pages. After the
		// last page the carousel finishes.
		for (int page = SplashScreen.carosel.length; page > 0; page--) {
			ViewPager pager = MainActivityCarousel.pager;
			// The support library's FragmentPagerAdapter tags its pages android:switcher:<pager
			// id>:<position>, so this finds the fragment of the page now shown.
			carousel.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem())
					.getView().findViewById(R.id.fragbutton).performClick();
			// The pager scrolls on in its draw pass, which Robolectric doesn't run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll();
		}
		assertTrue(carousel.isFinishing());
		// The carousel's request 6666 is answered as cancelled by hand, so the home screen moves
		// on to start the scanner.
		shadowOf(home).callOnActivityResult(6666, Activity.RESULT_CANCELED, null);

		String code = code();
		// A copy differing only in its first digit, so it never equals the code. For example,
		// 3141… becomes 9141…, and a code starting with 9 would get 8 instead.
		String misread = (code.charAt(0) == '9' ? "8" : "9") + code.substring(1);
		// Frames are a labelled line, the code, the misread code followed by a date line, and the
		// code again. The checks below show the scanner settles on the code despite the misread
		// frame and the surrounding text.
		TimerActivity scanner = scan(home, "Code : " + code, code, misread + "\n12/2030", code);
		assertEquals(1000, shadowOf(scanner).getResultCode());
		assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void confirmedCodeIsSentBySmsWithTheOperationPattern() {
		// Needs an SMS operator whose config returns true for showCodeConfirmation(0).
		NewHomeActivity home = launch(c -> !c.isCallMode() && c.showCodeConfirmation(0));
		String code = code();
		scanned(home, code);
		confirm(true);
		assertSent(code);
		// The success screen is started for a result, so it is read from the for-result queue.
		assertEquals(SuccessActivity.class.getName(), shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void callModeDialsTheUssdWithHashEncodedThenShowsSuccess() {
		NewHomeActivity home = launch(c -> c.isCallMode());
		String code = code();
		scanned(home, code);
		// Whether the code confirmation is asked is taken from this operator's config, so confirm
		// is told the same value.
		confirm(SplashScreen.CONF.showCodeConfirmation(0));
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// An unencoded '#' would start the URI's fragment and be cut from the number.
		assertEquals(operation().getPattern().replaceFirst("C", code), call.getData().getSchemeSpecificPart());
		// Answering request 3000 with OK, as the call's return, leads on to the success screen.
		shadowOf(home).callOnActivityResult(3000, Activity.RESULT_OK, null);
		assertEquals(SuccessActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thirdRefusalOpensTheCorrectionWhoseCodeIsSent() {
		NewHomeActivity home = launch(c -> !c.isCallMode() && c.showCodeConfirmation(0));
		BasicCodeValidator.getInstance(); // made by the scanner, which ran before a code comes back
		String code = code();
		// The first two refusals each blacklist the code and send the user back to the scanner.
		// The third refusal opens the correction screen with the code already filled in.
		for (int refusal = 1; refusal <= 2; refusal++) {
			scanned(home, code);
			click(DialogInterface.BUTTON_NEGATIVE);
			assertTrue(BasicCodeValidator.blackList.contains(code));
			assertEquals(TimerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		scanned(home, code);
		click(DialogInterface.BUTTON_NEGATIVE);
		CorrectNumberActivity correction = Launch.next(home);
		EditText typed = (EditText) correction.findViewById(R.id.correct_code);
		assertEquals(code, typed.getText().toString());
		// Reversing gives a different code of the same length, for example 3141 becomes 1413.
		String corrected = new StringBuilder(code).reverse().toString();
		typed.setText(corrected);
		correction.findViewById(R.id.correct_validate).performClick();
		// A typed correction is not asked to be confirmed again; only the recharge confirmation
		// shows, when the config asks for it.
		confirm(false);
		assertSent(corrected);
	}

	@Test
	public void successScreenCountsTheRechargeSoTheNextCodeSkipsConfirmation() {
		// an operator whose code confirmation stops after a number of recharges
		NewHomeActivity home = launch(c -> !c.isCallMode() && c.getConfirmationCodeMode() == 2);
		int threshold = SplashScreen.CONF.getConfirmationCodeThreshold();
		// The stored count starts one below the threshold, so this single recharge reaches it.
		assertEquals(1, threshold - S.$NBR_RECHARGES.intValue());
		scanned(home, code());
		confirm(true);
		SuccessActivity success = Launch.next(home);
		assertEquals(threshold, S.$NBR_RECHARGES.intValue());

		success.findViewById(R.id.success_home).performClick();
		NewHomeActivity again = Launch.next(success);
		// Resetting dialogs and the last SMS lets confirm and assertSent see only the second
		// recharge.
		ShadowAlertDialog.reset();
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		scanned(again, code());
		// With the count at the threshold, no code confirmation appears.
		confirm(false);
		assertSent(code());
	}

	@Test
	public void giftCardOfferedAtStartIsSentAndCounted() {
		launch(c -> !c.isCallMode());
		// Gift cards are stored as the code and a number separated by ';'.
		S.GIFT_CARDS.store(code() + ";20");
		// A splash with no country or operator keeps the earlier choice and offers the stored card
		// in a dialog.
		SplashScreen splash = Launch.splash(null, null);
		click(DialogInterface.BUTTON_POSITIVE);
		confirm(false);
		assertSent(code());
		Launch.next(splash);
		// The count is checked only after the splash has moved on to its next screen.
		assertEquals(1, S.$NBR_RECHARGES.intValue());
	}

	@Test
	public void refusedCodeIsNotReadAgainByTheRescan() {
		NewHomeActivity home = launch(c -> c.showCodeConfirmation(0));
		shadowOf(home).callOnActivityResult(6666, Activity.RESULT_CANCELED, null);
		String misread = code();
		String code = new StringBuilder(misread).reverse().toString();
		// Four identical frames make the scanner settle on the wrong code. That code is handed
		// back to home and refused.
		TimerActivity scanner = scan(home, misread, misread, misread, misread);
		shadowOf(home).callOnActivityResult(1000, 1000, shadowOf(scanner).getResultIntent());
		click(DialogInterface.BUTTON_NEGATIVE);
		// Even with two frames of the refused code first, the scanner returns the true code from
		// the three reads that follow.
		scanner = scan(home, misread, misread, code, code, code);
		assertEquals(code, shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	/** Leaving the scanner ends its autofocus timer, with any focus still scheduled on it. */
	@Test
	public void leavingTheScannerEndsItsAutofocusTimer() {
		NewHomeActivity home = launch(c -> true);
		shadowOf(home).callOnActivityResult(6666, Activity.RESULT_CANCELED, null);
		TimerActivity scanner = scan(home);
		// The camera is a private field inside the scanner's camera manager, reached by field
		// name.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
		// A successful focus callback leaves the manager working with its static timer.
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		Timer timer = AutoFocusManager.timer;
		// Recreating the scanner destroys it. Timer.schedule throws IllegalStateException on a
		// cancelled timer, and that is what the check relies on.
		scanner.recreate();
		Launch.idle();
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	/** Where CN is not 0, a group after the first (b: columns from 50 on) votes on its own reads. */
	@Test
	public void laterGroupVotesPerPositionOnItsOwnReads() {
		int cn = SplashScreen.CN;
		// SplashScreen.CN is static. It is saved and restored in finally so later tests see the
		// original value.
		SplashScreen.CN = 3;
		try {
			CodeValidator validator = BasicCodeValidator.getInstance();
			validator.init(10);
			String[] reads = { "1234567890", "1234567890", "1234567891", "1234567892" };
			for (int i = 0; i < reads.length; i++)
				validator.add("b" + reads[i], i);
			// Positions 1 to 9 agree in all four reads. The last digit is 0 twice, 1 once and 2
			// once, so 0 wins.
			assertEquals("1234567890", validator.check());
		} finally {
			SplashScreen.CN = cn;
		}
	}

	/** Starts the app with the first operator whose config (merged as SplashScreen merges it) fits. */
	private static NewHomeActivity launch(Predicate<OperatorConfigBean> fits) {
		for (int cn = 0; cn < CountryData.operators.length; cn++)
			for (int k = 0; k < CountryData.operators[cn].length; k++) {
				// Operator configs are named o followed by the total length of the groups before
				// cn plus k. Country configs are named c followed by cn.
				OperatorConfigBean conf = config("o" + (AppFlowHelper.totalGroupLength(cn) + k)), country = config("c" + cn);
				if (conf == null || country == null)
					continue;
				// The country config is extended by gl first, then the operator config by the
				// country config.
				country.extend(config("gl"));
				conf.extend(country);
				Operation[] ops = conf.getOperations() == null ? new Operation[0] : Operation.getValidOperations(conf.getOperations());
				// direct means exactly one valid operation, no extra field, and no for-other
				// pattern in use. The code then goes from scan to send with no mode, promotion or
				// CIN screen.
				boolean direct = ops.length == 1 && !conf.extraActive() && !(conf.isForOtherEnabled() && ops[0].getForOtherPattern() != null);
				// The code length must be positive, or code() would give an empty string.
				if (direct && conf.getCodeLength() > 0 && fits.test(conf)) {
					// Launch.home takes the country's display name: the entry of countries whose
					// countryOrder entry equals cn.
					for (int j = 0; j < CountryData.countryOrder.length; j++)
						if (CountryData.countryOrder[j] == cn)
							return Launch.home(CountryData.countries[j], CountryData.operators[cn][k]);
				}
			}
		throw new AssertionError("no operator config fits");
	}

	private static OperatorConfigBean config(String name) {
		try {
			File file = new File("src/main/res/raw/" + name + ".json");
			// A missing file gives null, so that operator is skipped. I/O errors fail the test.
			return file.exists() ? new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), "UTF-8"), OperatorConfigBean.class) : null;
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A code of the configured length. */
	private static String code() {
		// A configured length above 20 would make substring throw.
		return "31415926535897932384".substring(0, SplashScreen.CONF.getCodeLength());
	}

	private static Operation operation() {
		return Operation.getValidOperations(SplashScreen.CONF.getOperations())[0];
	}

	/** Lets the scanner that from started read the frames, one after the other. */
	private static TimerActivity scan(Activity from, String... frames) {
		TimerActivity scanner = Launch.next(from);
		SurfaceView preview = scanner.findViewById(R.id.preview_view);
		// The callbacks are copied before the loop so the list may change while surfaceCreated
		// runs. Calling it stands in for the surface appearing.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks()))
			callback.surfaceCreated(preview.getHolder());
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scanner, "cameraManager"), "camera");
		for (String frame : frames) {
			// Each frame's bytes go to the preview callback. idle lets the processing for one
			// frame finish before the next arrives.
			shadowOf(camera).invokePreviewCallback(frame.getBytes());
			Launch.idle();
		}
		return scanner;
	}

	/** Hands a scanned code to the home screen, as the scanner does. */
	private static void scanned(NewHomeActivity home, String code) {
		// Request code and result code are both 1000, as the scanner's result arrives.
		shadowOf(home).callOnActivityResult(1000, 1000, new Intent().putExtra("result", code));
		Launch.idle();
	}

	private static void click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Asserting the dialog is showing catches a click aimed at a dialog left over from an
		// earlier step.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		Launch.idle();
	}

	/** Accepts the code confirmation (when asked) and the recharge confirmation (when the config shows it). */
	private static void confirm(boolean codeConfirmation) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The code confirmation is recognised by its title, R.string.code_is_valid. Because asked
		// must equal the expectation, an unexpected confirmation also fails.
		boolean asked = dialog != null && dialog.isShowing() && dialog.getContext().getString(R.string.code_is_valid).equals(shadowOf(dialog).getTitle());
		assertEquals(codeConfirmation, asked);
		if (codeConfirmation)
			click(DialogInterface.BUTTON_POSITIVE);
		// The recharge confirmation depends on the success count, read at the moment of the check.
		if (SplashScreen.CONF.showRechargeConfirmation(S.$NBR_SUCCESS.intValue()))
			click(DialogInterface.BUTTON_POSITIVE);
	}

	private static void assertSent(String code) {
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		String center = operation().getSmsCenter() != null ? operation().getSmsCenter() : SplashScreen.CONF.getSmsCenter();
		assertEquals(center, sms.getDestinationAddress());
		assertEquals(operation().getPattern().replaceFirst("C", code), sms.getText());
	}

}
