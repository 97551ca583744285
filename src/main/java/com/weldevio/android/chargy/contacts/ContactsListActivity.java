package com.weldevio.android.chargy.contacts;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class ContactsListActivity extends FragmentActivity {

	public static boolean active = false;
	public static Context context;

}
