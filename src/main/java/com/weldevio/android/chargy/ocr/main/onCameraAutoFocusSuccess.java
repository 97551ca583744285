package com.weldevio.android.chargy.ocr.main;

/**
 * The screen that owns the camera's autofocus cycle.
 */
public interface onCameraAutoFocusSuccess {
}
