package com.weldevio.android.chargy;

import android.support.v4.app.Fragment;

public class LoginFragment extends Fragment {

	public interface SkipLoginCallback {
		void onSkipLoginPressed();
	}

	public void setSkipLoginCallback(SkipLoginCallback callback) {
	}

}
