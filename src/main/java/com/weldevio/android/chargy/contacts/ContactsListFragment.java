package com.weldevio.android.chargy.contacts;

import android.support.v4.app.Fragment;

public class ContactsListFragment extends Fragment {

	public static boolean isSMS = false;

}
