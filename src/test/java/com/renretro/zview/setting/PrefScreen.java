/*
 * Static helpers for the setting tests. idle runs everything queued on the main looper. click
 * finds a preference's row in the screen's list and clicks it as a user would, and choose then
 * picks from the dialog that opened. field and setStatic read and set declared fields by
 * reflection.
 */
package com.renretro.zview.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Test helper: taps a preference row of a preference screen as the user does, and picks from its list dialog. */
public class PrefScreen {
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(PreferenceActivity a, int keyRes) {
		Preference p = a.findPreference(a.getString(keyRes));
		ListView list = a.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are matched by identity, because a preference screen's adapter item is the
			// Preference object itself. An unknown key gives a null preference and ends in the
			// AssertionError below.
			if (adapter.getItem(i) == p) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no row for " + p);
	}

	/** Taps a list preference and the entry at index in its dialog. */
	public static void choose(PreferenceActivity a, int keyRes, int index) {
		click(a, keyRes);
		// The list preference's dialog is the latest one shown, because click has just opened it.
		ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(items).performItemClick(index);
		idle();
	}

	/** Reads a field the reader keeps to itself. */
	public static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The receiver is null because only static fields are set this way.
		f.set(null, value);
	}
}
