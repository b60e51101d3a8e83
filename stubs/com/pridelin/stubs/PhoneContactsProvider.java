/*
 * Stand-in for the phone's contacts provider, which Robolectric lacks: it keeps the rows inserted
 * into it (display name and number) and answers every query with them, in the order inserted. The start command and the tests register it under ContactsContract.AUTHORITY.
 */
package com.pridelin.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactsProvider extends ContentProvider {

	private final List<Object[]> rows = new ArrayList<Object[]>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new Object[] { rows.size() + 1, values.getAsString(Phone.DISPLAY_NAME),
				values.getAsString(Phone.NUMBER) });
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(
				new String[] { Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER });
		for (Object[] row : rows) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
