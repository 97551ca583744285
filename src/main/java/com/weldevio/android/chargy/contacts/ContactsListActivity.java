package com.weldevio.android.chargy.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.weldevio.android.chargy.R;
import com.weldevio.android.chargy.SuccessActivity;

/**
 * Picks the number to recharge or to serve: the phone's contacts (ContactsListFragment) and a
 * keypad (KeyBoardFragment).
 */
public class ContactsListActivity extends FragmentActivity {

	public static boolean active = false;
	public static Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.contacts_list);
	}

	/**
	 * A recharge sent by call from here (request 3000) leads to the success screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (3000 == requestCode) {
			startActivityForResult(new Intent(this, SuccessActivity.class), 2005);
		}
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

}
