package com.weldevio.android.chargy.tools;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The e-mail of the device's first account that has one, or null.
 */
public final class UserEmailFetcher {

	private UserEmailFetcher() {
	}

	public static String getEmail(Context context) {
		try {
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (account.name != null && account.name.contains("@"))
					return account.name;
			}
		} catch (Exception e) {
		}
		return null;
	}

}
