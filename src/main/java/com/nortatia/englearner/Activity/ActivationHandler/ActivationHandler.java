package com.nortatia.englearner.Activity.ActivationHandler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps each book's scan count and whether it is activated. A book that is not activated may be
 * scanned DEMO_SCAN_COUNT times. Nothing in the app activates a book.
 */
public class ActivationHandler {

    private static ActivationHandler _instance = null;

    public static ActivationHandler getInstance() {
        if (_instance == null) {
            _instance = new ActivationHandler();
        }
        return _instance;
    }

    public final static int DEMO_SCAN_COUNT = 5;

    public final String db_name = "ActivationSQL";

    private SQLiteDatabase db;

    public void startDatabase(Context ctx) {
        if (db == null || !db.isOpen()) {
            db = ctx.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS book_activation (book_id INTEGER PRIMARY KEY, "
                    + "scan_count INTEGER NOT NULL DEFAULT 0, activated INTEGER NOT NULL DEFAULT 0)");
        }
    }

    public void deinitDB() {
        if (db != null && db.isOpen()) {
            db.close();
            db = null;
        }
    }

    /**
     * Adds one scan to the book and returns its new count.
     */
    public int addScanningCountByID(int bookID) {
        Object[] id = new Object[] { bookID };
        db.execSQL("INSERT OR IGNORE INTO book_activation (book_id) VALUES (?)", id);
        db.execSQL("UPDATE book_activation SET scan_count = scan_count + 1 WHERE book_id = ?", id);
        return (int) queryNumber("SELECT scan_count FROM book_activation WHERE book_id = ?", bookID);
    }

    public boolean isBookActivated(int bookID) {
        return queryNumber("SELECT COUNT(*) FROM book_activation WHERE book_id = ? AND activated = 1", bookID) > 0;
    }

    /**
     * True while the count is within the demo allowance.
     */
    public boolean checkDemoScannedCount(int count) {
        return count <= DEMO_SCAN_COUNT;
    }

    private long queryNumber(String sql, int bookID) {
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(bookID) });
        cursor.moveToFirst();
        long number = cursor.getLong(0);
        cursor.close();
        return number;
    }
}
