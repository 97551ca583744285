package com.weldevio.android.chargy.ocr.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.weldevio.android.chargy.core.P;
import com.weldevio.android.chargy.ocr.main.HelperBrowser;
import com.weldevio.android.chargy.ocr.main.onCameraAutoFocusSuccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Repeats autofocus by hand. Each finished focus schedules the next one AUTO_FOCUS_INTERVAL_MS
 * later, unless stop() has run or the focus was a one-off manual request.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback {

	/**
	 * Read once when the class loads, so later changes to P.AUTOFOCUS have no effect.
	 */
	public static long AUTO_FOCUS_INTERVAL_MS = P.AUTOFOCUS.intValue();
	private static final Collection<String> FOCUS_MODES_CALLING_AF;
	static {
		FOCUS_MODES_CALLING_AF = new ArrayList<String>(2);
		FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_AUTO);
		FOCUS_MODES_CALLING_AF.add(Camera.Parameters.FOCUS_MODE_MACRO);
	}

	private boolean active;
	private final boolean useAutoFocus;
	private final Camera camera;
	public static Timer timer;

	public static TimerTask outstandingTask;

	private onCameraAutoFocusSuccess mListener;
	boolean manual;

	AutoFocusManager(Context context, Camera camera, onCameraAutoFocusSuccess listener) {
		this.camera = camera;

		// A daemon timer does not keep the process alive. Being static, it is replaced by each new
		// instance; stop() cancels it.
		timer = new Timer(true);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		String currentFocusMode = camera.getParameters().getFocusMode();

		// Only auto and macro focus modes support autoFocus calls. Any other mode never starts the
		// cycle.
		useAutoFocus = sharedPrefs.getBoolean("preferences_auto_focus",
		// Default : on, used only if the current focus mode supports it
				true) && FOCUS_MODES_CALLING_AF.contains(currentFocusMode);

		this.mListener = listener;

		manual = false;

		checkAndStart();
	}

	final void checkAndStart() {
		if (useAutoFocus) {
			active = true;
			start();
			// Cleared only by a successful focus callback.
			HelperBrowser.FOCUS_EN_COURS = true;
		}
	}

	@Override
	public final synchronized void onAutoFocus(boolean success, Camera camera) {
		try {
			if (success) {
				HelperBrowser.FOCUS_EN_COURS = false;
			}
			if (active && !manual) {
				// Simulate continuous autofocus by starting a new task
				// AUTO_FOCUS_INTERVAL_MS milliseconds later
				outstandingTask = new TimerTask() {
					@Override
					public void run() {
						checkAndStart();
					}
				};

				timer.schedule(outstandingTask, AUTO_FOCUS_INTERVAL_MS);
			}
			// Resets the flag so the next callback resumes the periodic cycle.
			manual = false;
		} catch (Exception e) {
		}
	}

	final synchronized void start() {
		try {
			camera.autoFocus(this);
		} catch (RuntimeException re) {
		}
	}

	final synchronized void start(long delay) {
		outstandingTask = new TimerTask() {
			@Override
			public void run() {
				// Makes the following onAutoFocus callback skip rescheduling.
				manual = true;
				start();
			}

		};
		timer.schedule(outstandingTask, delay);
	}

	final synchronized void stop() {
		if (useAutoFocus) {
			camera.cancelAutoFocus();
		}
		if (outstandingTask != null) {
			outstandingTask.cancel();
			outstandingTask = null;
		}
		// Ends the timer's thread and every task still on it, a periodic one that a manual request
		// replaced in outstandingTask included. The next manager has its own timer.
		timer.cancel();
		active = false;
		manual = false;
	}
}
