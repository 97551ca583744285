package com.weldevio.android.chargy;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The test device has Play services (set for every test in robolectric.properties). */
@Implements(GooglePlayServicesUtil.class)
public class PlayServicesPresent {

	@Implementation
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

}
