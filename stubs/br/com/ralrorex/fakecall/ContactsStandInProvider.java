package br.com.ralrorex.fakecall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the device's contacts provider (authority com.android.contacts), which can't be had
 * off a phone; tests register it. It keeps the contacts and phone rows that its caller inserts in an
 * in-memory SQLite database and answers the two queries that CallfakeregisterActivity makes after a
 * contact is picked: contacts/&lt;id&gt; and data/phones.
 */
public class ContactsStandInProvider extends ContentProvider {
	private static final int CONTACTS = 1;
	private static final int CONTACT = 2;
	private static final int PHONES = 3;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		matcher.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
		matcher.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
		matcher.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.DISPLAY_NAME + " TEXT)");
		db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID + " INTEGER, "
		        + Phone.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (matcher.match(uri)) {
		case CONTACTS:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("contacts", null, values));
		case PHONES:
			return ContentUris.withAppendedId(uri, db.insertOrThrow("phones", null, values));
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (matcher.match(uri)) {
		case CONTACT:
			// has_phone_number is worked out from the contact's phone rows.
			return db.rawQuery("SELECT " + Phone._ID + ", " + Phone.DISPLAY_NAME + ", EXISTS (SELECT 1 FROM phones WHERE "
			        + Phone.CONTACT_ID + " = contacts." + Phone._ID + ") AS " + Phone.HAS_PHONE_NUMBER
			        + " FROM contacts WHERE " + Phone._ID + " = ?", new String[] { uri.getLastPathSegment() });
		case PHONES:
			return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** Asked when the pick intent on the contacts directory is started. */
	@Override
	public String getType(Uri uri) {
		switch (matcher.match(uri)) {
		case CONTACTS:
			return ContactsContract.Contacts.CONTENT_TYPE;
		case CONTACT:
			return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
		case PHONES:
			return Phone.CONTENT_TYPE;
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
