/*
 * SQLite store for contacts in one users table keyed by username, with nick and header columns;
 * saveContactList rewrites the table inside a single transaction.
 */
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chatuidemo.domain.User;

import java.util.List;

/**
 * 联系人的本地存储
 */
public class UserDao extends SQLiteOpenHelper {
	public static final String TABLE_NAME = "users";
	public static final String COLUMN_NAME_ID = "username";
	public static final String COLUMN_NAME_NICK = "nick";
	public static final String COLUMN_NAME_HEADER = "header";

	public UserDao(Context context) {
		// Database contacts.db at schema version 1; onCreate runs only when the file is first
		// created.
		super(context, "contacts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_ID + " TEXT PRIMARY KEY, " + COLUMN_NAME_NICK
				+ " TEXT, " + COLUMN_NAME_HEADER + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存好友列表，替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing first makes the saved list replace the old one; since this runs inside the
			// transaction, a failure part way keeps the previous rows.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_ID, user.getUsername());
				values.put(COLUMN_NAME_NICK, user.getNick());
				values.put(COLUMN_NAME_HEADER, user.getHeader());
				// replace keeps the last entry when two users share a username.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
