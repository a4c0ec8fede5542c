/*
 * Queries the contacts provider for a phone number. findContactName walks the filtered phone rows
 * and compares numbers with dashes removed. findContactPhotoUri reads the photo URI from the first
 * PhoneLookup row.
 */
package com.renretro.zview.Utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * 연락처 정보를 조회하기 위한 클래스
 *
 */
public class ContactLookup {
	
	public String findContactName(Context context, String phoneNumber){
		// 번호를 매개변수로 넣어주어서 lookup 하는 기능입니다.
		Cursor cursor; 
        ContentResolver cr = context.getContentResolver(); 
        Uri uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, Uri.encode(phoneNumber)); 
        // Columns 0 and 2 both request the same display name column, so the third fallback repeats
        // the first.
        String[] projection = new String[] {Phone.DISPLAY_NAME, Phone.DISPLAY_NAME_ALTERNATIVE, Phone.DISPLAY_NAME, Phone.NUMBER};
        cursor = cr.query(uri, projection, null, null, null); 
        
        if(cursor != null){
        	final int count = cursor.getCount();
        	for(int i =0 ; i < count ; i++){
        		cursor.moveToPosition(i);
        		String name = cursor.getString(0);
        	    String altName = cursor.getString(1);
        	    String displayName = cursor.getString(2);
        		String number = cursor.getString(3);
        		
        		// Only dashes are ignored, so "12-34" matches "1234", but a space or any other
        		// separator makes the numbers differ.
        		if(number.replace("-", "").equals(phoneNumber.replace("-", ""))) {
        			if(name != null && !name.equals("")) return name;
        			else if(altName != null && !altName.equals("")) return altName;
        			else if(displayName != null && !displayName.equals("")) return displayName;
        				else return "NONAME";
        		}
        	}
        }
        
        // An empty string means no row matched or there was no cursor; "NONAME" means a row
        // matched but every name column was empty.
        return "";
        
	}
	public String findContactPhotoUri(Context context, String phoneNumber){
		String result = "";
		Cursor cursor;
		ContentResolver cr; 
		
		try{
		 cr = context.getContentResolver();
		 cursor = cr.query(android.net.Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				 android.net.Uri.encode(phoneNumber)),null,null,null,null);

		 cursor.moveToFirst();
		    // Gives null when no contact matches or the contact has no photo. The empty result is
		    // returned only when an exception is caught, for example when the cursor is null.
		    final String contactUri = !cursor.isAfterLast() ? 
		     cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.PHOTO_URI)) : null;
		    
		    cursor.close();
		    return contactUri;
		}catch(Exception e){
			
		}
		
		
		return result;
	}

}
