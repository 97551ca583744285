package com.weldevio.android.chargy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import unnamed.CountryData;

/**
 * Test support: starts the app from SplashScreen as a user would, answering its dialogs, and
 * follows the screens it opens. Background tasks run at once on the calling thread.
 */
public final class Launch {

	private Launch() {
	}

	/** Runs every AsyncTask (the Facebook SDK's too) inline; call at the start of each test. */
	public static void inline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		com.facebook.Settings.setExecutor(Runnable::run);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Launches SplashScreen; picks the country and the operator by name when it asks (null: it
	 * must not ask). Returns the splash screen after its loading is done.
	 */
	public static SplashScreen splash(String country, String operator) {
		inline();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		if (country != null)
			pick(Arrays.asList(CountryData.countries).indexOf(country));
		if (operator != null)
			pick(Arrays.asList(CountryData.operators[SplashScreen.CN]).indexOf(operator));
		idle();
		return splash;
	}

	/** Clicks an item of the latest list dialog. */
	public static void pick(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (index < 0 || dialog == null || !dialog.isShowing())
			throw new AssertionError("no dialog or no such item: " + index);
		shadowOf(dialog).clickOnItem(index);
		dialog.dismiss();
	}

	/** The first view of the given type in view's tree, view included (null: none). */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Starts, and returns, the activity that the given one started last (null: none). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** In the contact picker that intent opens, types the number on the keypad and validates. */
	public static void pickNumber(Intent picker, String number) {
		Activity contacts = Robolectric.buildActivity(com.weldevio.android.chargy.contacts.ContactsListActivity.class, picker).setup().get();
		((android.widget.EditText) contacts.findViewById(R.id.text)).setText(number);
		contacts.findViewById(R.id.validate).performClick();
		if (!contacts.isFinishing())
			throw new AssertionError("the picker did not close");
	}

	/** Starts the app and follows it to the home screen (through the first ad, if shown). */
	public static NewHomeActivity home(String country, String operator) {
		Activity screen = next(splash(country, operator));
		if (!(screen instanceof NewHomeActivity)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
			screen = next(screen);
		}
		return (NewHomeActivity) screen;
	}

}
