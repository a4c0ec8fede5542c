/*
 * Static helper with no state. getUserEmail treats the account name as the e-mail address and
 * takes the first account in the order AccountManager returns them.
 */
package com.renretro.zview.Utility;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

public class CommonHelper {

	/**
	 * The e-mail of the device's first Google account, or "" when there is none.
	 */
	public static String getUserEmail(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
		return accounts.length > 0 ? accounts[0].name : "";
	}
}
