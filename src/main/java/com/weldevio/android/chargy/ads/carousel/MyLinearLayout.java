package com.weldevio.android.chargy.ads.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A carousel page's root, scaled as it moves in and out of the centre.
 */
public class MyLinearLayout extends LinearLayout {

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

}
