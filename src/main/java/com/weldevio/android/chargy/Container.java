package com.weldevio.android.chargy;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * One row of the services and promotions lists: a clickable box holding its button.
 */
public class Container extends LinearLayout {

	public Container(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setClickable(true);
	}

	/** Taps on the button it holds go to the row, whose click listener acts. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

}
