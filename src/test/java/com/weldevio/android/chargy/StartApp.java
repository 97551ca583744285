package com.weldevio.android.chargy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/**
 * The README's start command (not part of the test run): launches the app, picks the country and
 * operator given by -Dcountry and -Doperator, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		StubServer server = StubServer.start();
		NewHomeActivity home = Launch.home(System.getProperty("country", "Maroc"), System.getProperty("operator", "IAM"));
		System.out.println("Home screen (" + SplashScreen.CN + "/" + SplashScreen.OPERATOR_INDEX + "):");
		print(home.getWindow().getDecorView(), "  ");
		server.stop();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}

}
