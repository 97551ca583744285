package com.weldevio.android.chargy.ocr.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.weldevio.android.chargy.ocr.main.onCameraAutoFocusSuccess;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scanner, shows its preview, hands every preview frame to a
 * callback and keeps it focused through an AutoFocusManager.
 */
public final class CameraManager {

	private final Context context;
	private Camera camera;
	private AutoFocusManager autoFocusManager;

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera (auto focus when it has one) and shows its preview in the holder.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			camera.setParameters(parameters);
		}
		camera.setPreviewDisplay(holder);
	}

	/**
	 * Starts the preview; each frame goes to callback. Autofocus runs until closeDriver.
	 */
	public synchronized void startPreview(Camera.PreviewCallback callback, onCameraAutoFocusSuccess listener) {
		if (camera != null) {
			camera.setPreviewCallback(callback);
			camera.startPreview();
			autoFocusManager = new AutoFocusManager(context, camera, listener);
		}
	}

	public synchronized void closeDriver() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

}
