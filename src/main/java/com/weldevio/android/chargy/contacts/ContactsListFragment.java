package com.weldevio.android.chargy.contacts;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.weldevio.android.chargy.MainActivity;
import com.weldevio.android.chargy.R;

/**
 * The phone's contacts with their numbers. Picking one keeps its name and goes on with its
 * number as the keypad's validate does.
 */
public class ContactsListFragment extends ListFragment {

	/**
	 * Set while the number is picked for a free SMS (NewHomeActivity) rather than a recharge.
	 */
	public static boolean isSMS = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Cursor cursor = getActivity().getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER }, null, null,
				Phone.DISPLAY_NAME + " ASC");
		setListAdapter(new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2,
				cursor, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		setEmptyText(getString(R.string.contacts_empty));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		MainActivity.forOtherName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
		KeyBoardFragment keyboard = (KeyBoardFragment) getFragmentManager().findFragmentById(R.id.keyboard);
		keyboard.numberTxt.setText(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
		keyboard.validate.performClick();
	}

}
