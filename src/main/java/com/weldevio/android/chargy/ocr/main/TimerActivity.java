package com.weldevio.android.chargy.ocr.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SplashScreen;
import com.weldevio.android.chargy.ocr.camera.CameraManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dorvovik.ads.Utils;

import unnamed.AppFlowHelper;

/**
 * The scanner: reads each camera preview frame with the OCR engine, votes over the codes read
 * and returns the agreed one with result code 1000 in the "result" extra.
 */
public class TimerActivity extends Activity implements onCameraAutoFocusSuccess, Camera.PreviewCallback, SurfaceHolder.Callback {

	public static boolean active = false;
	public static Context context;
	public static TessBaseAPI baseApi;

	/** Digits, with spaces, dots or dashes between them. */
	private static final Pattern DIGITS = Pattern.compile("[0-9][0-9 .-]*[0-9]");
	private static final String GROUPS = "abcd";

	private CameraManager cameraManager;
	private CodeValidator validator;
	private final int[] reads = new int[GROUPS.length()];
	private boolean hasSurface = false;
	private boolean busy = false;
	private boolean done = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_timer);
		baseApi = new TessBaseAPI();
		baseApi.init(getFilesDir().getAbsolutePath() + "/", "eng");
		validator = BasicCodeValidator.getInstance();
		validator.init(SplashScreen.CONF.getCodeLength());
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraManager = new CameraManager(this);
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		cameraManager.closeDriver();
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active = false;
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview(this, this);
		} catch (Exception e) {
			Utils.log("Camera : " + e.getMessage());
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * One frame is read at a time; frames that come while one is read are skipped.
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (busy || done) {
			return;
		}
		busy = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		new OcrTask(size.width, size.height).execute(data);
	}

	/**
	 * Adds the frame's candidate codes to the vote and returns the code agreed on so far, or null.
	 * A candidate is a run of digits whose length is within codeLengthMin (or codeLength when
	 * unset) and codeLength. Where CN is not 0 it goes with its separator pattern and the group
	 * letter of that pattern.
	 */
	private String read(byte[] frame, int width, int height) {
		baseApi.setImage(frame, width, height, 1, width);
		String text = baseApi.getUTF8Text();
		if (text == null) {
			return null;
		}
		int max = SplashScreen.CONF.getCodeLength();
		int min = SplashScreen.CONF.getCodeLengthMin() > 0 ? SplashScreen.CONF.getCodeLengthMin() : max;
		Matcher matcher = DIGITS.matcher(text);
		while (matcher.find()) {
			String code = matcher.group().replaceAll("[^0-9]", "");
			if (code.length() < min || code.length() > max) {
				continue;
			}
			Utils.log("OCR : " + code);
			if (SplashScreen.CN != 0) {
				String pattern = AppFlowHelper.computeSeparatorPositions(matcher.group().replaceAll("[^0-9]+", " "));
				BasicCodeValidator.addToList(pattern, BasicCodeValidator.patterns, BasicCodeValidator.patternsCount);
				int group = BasicCodeValidator.patterns.indexOf(pattern);
				if (group < GROUPS.length()) {
					validator.add(GROUPS.charAt(group) + code, reads[group]++);
				}
			} else {
				validator.add(code, reads[0]++);
			}
		}
		return validator.check();
	}

	private class OcrTask extends AsyncTask<byte[], Void, String> {

		private final int width, height;

		OcrTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... frames) {
			return read(frames[0], width, height);
		}

		@Override
		protected void onPostExecute(String code) {
			busy = false;
			if (code != null && !done) {
				done = true;
				setResult(1000, new Intent().putExtra("result", code));
				finish();
			}
		}
	}

}
