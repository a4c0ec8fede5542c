/*
 * Holds one phone number and message, plus the contact name that ContactLookup finds for that
 * number once, when the object is built.
 */
package com.renretro.zview.notification;

import android.content.Context;

import com.renretro.zview.Utility.ContactLookup;

public class ContactMessage {

	public String displayName = "";
	public String number = "";
	public String message = "";

	Context context;
	
	ContactLookup lookup;

	public ContactMessage(Context context, String number, String message) {
		this.context = context;
		lookup = new ContactLookup();
		displayName = lookup.findContactName(this.context, number);
		this.number = number;
		this.message = message;
	}

}
