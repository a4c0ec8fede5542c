/*
 * Stores notification rows in a single SQLite table named Notification, in the database file
 * "zview.notidata". Callers read them back newest-first, or delete one row by idx or all rows.
 */
package com.renretro.zview.notification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NotificationDbHelper extends SQLiteOpenHelper {

	/**
	 * Created lazily on first request and then shared; the Context from that first call is the one
	 * the helper keeps.
	 */
	static NotificationDbHelper instance = null;
	
	private NotificationDbHelper(Context context) {
		super(context, "zview.notidata", null, 1);
	}
	
	public static NotificationDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDbHelper(context);
		}
		return instance;
	}

	/**
	 * Columns are selected as idx, package, notitext, notitime, notinumber and passed to
	 * NotificationItem in the order package, text, idx, time, number. The list is reversed so that
	 * the last row returned comes first.
	 */
	public List loadNotifications() {
		Cursor cursor = getReadableDatabase().rawQuery("select idx, package, notitext, notitime, notinumber from Notification", null);
		
		List list = new ArrayList();
		while (cursor.moveToNext()) {
			NotificationItem item = new NotificationItem(cursor.getString(1), cursor.getString(2), cursor.getInt(0), cursor.getString(3), cursor.getString(4));
			list.add(item);
		}
		cursor.close();
		Collections.reverse(list);
		return list;
	}

	
	public void deleteNotification(int idx) {
		getWritableDatabase().execSQL("delete from Notification where idx=" + idx);
	}
	
	public void deleteAllNotifications() {
		getWritableDatabase().execSQL("delete from Notification");
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file has no schema yet.
		db.execSQL("CREATE TABLE Notification (idx INTERGER PRIMARY KEY, " +
											   "package TEXT, " +
											   "notitext TEXT, " +
											   "notitime TEXT, " +
											   "notinumber TEXT);");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
