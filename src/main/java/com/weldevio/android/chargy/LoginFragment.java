package com.weldevio.android.chargy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Facebook login screen of MainActivity: the SDK's login button (it opens the session from
 * MainActivity, whose onActivityResult completes it and which follows it) and a skip button.
 */
public class LoginFragment extends Fragment {

	public interface SkipLoginCallback {
		void onSkipLoginPressed();
	}

	private SkipLoginCallback skipLoginCallback;

	public void setSkipLoginCallback(SkipLoginCallback callback) {
		skipLoginCallback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		view.findViewById(R.id.btnSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fragment the system restores itself has no callback: skip then closes the
				// screen.
				if (skipLoginCallback != null)
					skipLoginCallback.onSkipLoginPressed();
				else
					getActivity().finish();
			}
		});
		return view;
	}

}
