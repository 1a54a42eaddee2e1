/*
 * Creates the image_target table at version 3 when the database file is new. Every read and write
 * runs on the SQLiteDatabase handed in through setDatabase, so setDatabase must be called first.
 * Writes take the table name as an argument, while reads always use image_target. last_update is
 * the ordering key: each insert or update takes the table's highest value plus one, and the list
 * and detail queries sort by it.
 */
package com.nortatia.englearner.Activity.EvvivoCamera.HistoryHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Version 3 of the history database: table image_target holds one row per target and action.
 * last_update grows with every insert or update, so the newest row has the largest value.
 */
public class Database3Helper extends SQLiteOpenHelper {

	/**
	 * Because onUpgrade is empty, a file made at an older version keeps its old schema when
	 * opened.
	 */
	private static final int DB_VERSION = 3;

	private static final String TABLE_NAME = "image_target";

	/**
	 * Null until setDatabase is called; the helper's own getWritableDatabase is not used here.
	 */
	private SQLiteDatabase db;

	public Database3Helper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The key (target_id, action_id) allows only one row per pair.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (target_id INTEGER NOT NULL, action_id INTEGER NOT NULL, "
				+ "target_title TEXT, action_title TEXT, target_type TEXT, target_handle TEXT, target_extra TEXT, "
				+ "target_thumb TEXT, last_update INTEGER, PRIMARY KEY (target_id, action_id))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void setDatabase(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Updates the pair's row if it exists, else inserts one. In an empty table, storing (12, 1)
	 * updates no row and inserts it with last_update 1; storing it again updates that row to 2.
	 * target_thumb is not touched, so a stored thumbnail survives.
	 */
	public void insertOrUpdateImageData(String table, String title, String targetID, String actionID, String actionTitle, String type, String handleData, String handleExtra) {
		ContentValues values = new ContentValues();
		values.put("target_title", title);
		values.put("action_title", actionTitle);
		values.put("target_type", type);
		values.put("target_handle", handleData);
		values.put("target_extra", handleExtra);
		// Taken before the update, so the row being updated moves to the top even when it already
		// held the maximum.
		values.put("last_update", nextUpdateNumber(table));
		String[] key = new String[] { targetID, actionID };
		if (db.update(table, values, "target_id = ? AND action_id = ?", key) == 0) {
			// The key columns are added only for the insert, since the update matches on them.
			values.put("target_id", targetID);
			values.put("action_id", actionID);
			db.insert(table, null, values);
		}
	}

	/**
	 * Only updates, so with no row for the pair nothing is written. last_update is left as it is,
	 * so the order does not change.
	 */
	public void updateImageThumbnail(String table, String targetID, String actionID, String actionTitle, String thumbPath) {
		ContentValues values = new ContentValues();
		values.put("action_title", actionTitle);
		values.put("target_thumb", thumbPath);
		db.update(table, values, "target_id = ? AND action_id = ?", new String[] { targetID, actionID });
	}

	public void removeImageData(String table, String targetID, String actionID) {
		db.delete(table, "target_id = ? AND action_id = ?", new String[] { targetID, actionID });
	}

	/**
	 * One row per target, the one last stored, newest target first.
	 */
	public ArrayList<HashMap<String, Object>> getHistoryListArray() {
		// A row is kept when its last_update is the highest among its target's rows. Rows for
		// target 12 at 1 and 2 and for target 13 at 3 and 4 give 13's row at 4, then 12's row at
		// 2.
		return query("SELECT * FROM " + TABLE_NAME + " t WHERE last_update = "
				+ "(SELECT MAX(last_update) FROM " + TABLE_NAME + " WHERE target_id = t.target_id) "
				+ "ORDER BY last_update DESC", new String[0]);
	}

	/**
	 * actionId -1 gives all the target's actions, newest first.
	 */
	public ArrayList<HashMap<String, Object>> getHistoryListDetail(int targetId, int actionId) {
		if (actionId == -1) {
			return query("SELECT * FROM " + TABLE_NAME + " WHERE target_id = ? ORDER BY last_update DESC",
					new String[] { String.valueOf(targetId) });
		}
		// The primary key makes this at most one row.
		return query("SELECT * FROM " + TABLE_NAME + " WHERE target_id = ? AND action_id = ?",
				new String[] { String.valueOf(targetId), String.valueOf(actionId) });
	}

	private long nextUpdateNumber(String table) {
		// IFNULL makes the first number 1 in an empty table.
		Cursor cursor = db.rawQuery("SELECT IFNULL(MAX(last_update), 0) + 1 FROM " + table, null);
		cursor.moveToFirst();
		long next = cursor.getLong(0);
		cursor.close();
		return next;
	}

	/**
	 * Each row becomes a map from column name to its value as a string.
	 */
	private ArrayList<HashMap<String, Object>> query(String sql, String[] args) {
		ArrayList<HashMap<String, Object>> array = new ArrayList<HashMap<String, Object>>();
		Cursor cursor = db.rawQuery(sql, args);
		while (cursor.moveToNext()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// getString turns integer columns into text, so ids and last_update come back as
				// strings, and SQL NULL becomes null; no rows gives an empty list.
				row.put(cursor.getColumnName(i), cursor.getString(i));
			}
			array.add(row);
		}
		cursor.close();
		return array;
	}
}
