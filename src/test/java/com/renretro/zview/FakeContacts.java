/*
 * A content provider that answers two kinds of query from one hard-coded contact. URIs under
 * /phone_lookup return a photo_uri column, and every other URI returns a name-and-number row in
 * the caller's projection. In both cases a row appears only when the URI's last segment, with
 * dashes removed, equals NUMBER. openFile serves a freshly written PNG for any URI.
 */
package com.renretro.zview;

import android.content.ContentProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Test stand-in for the device's contacts (authority "com.android.contacts"): one contact with a
 * name, a number and a photo, answering the phone filter and phone lookup queries ContactLookup
 * makes, and serving the photo file.
 */
public class FakeContacts extends ReadOnlyProvider {
	public static final String NAME = "Kim Minsu";
	public static final String NUMBER = "01012345678";
	/**
	 * The photo URI that phone lookup returns. openFile ignores the URI, so any URI serves the
	 * same image.
	 */
	static final String PHOTO = "content://com.android.contacts/display_photo/1";

	public static void install() {
		Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// Dashes are dropped before comparing, so "010-1234-5678" and "01012345678" both match.
		boolean match = uri.getLastPathSegment().replace("-", "").equals(NUMBER);
		if (uri.getPath().startsWith("/phone_lookup")) {
			MatrixCursor c = new MatrixCursor(new String[] { "photo_uri" });
			if (match)
				c.addRow(new Object[] { PHOTO });
			return c;
		}
		// The row below has four values, so the caller's projection must have four columns.
		// MatrixCursor.addRow throws IllegalArgumentException on a length mismatch.
		MatrixCursor c = new MatrixCursor(projection);
		if (match)
			c.addRow(new Object[] { NAME, NAME, NAME, "010-1234-5678" });
		return c;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try {
			// Each call writes a new 8 by 8 PNG to a temporary file, which is deleted when the JVM
			// exits.
			File f = File.createTempFile("photo", ".png");
			f.deleteOnExit();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
		} catch (java.io.IOException e) {
			// An IOException while writing is turned into the FileNotFoundException that openFile
			// declares.
			throw new FileNotFoundException(e.toString());
		}
	}




}
