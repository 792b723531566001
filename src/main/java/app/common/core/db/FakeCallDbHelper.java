/*
 * Keeps the scheduled events in the receiver table of fakecall.db. onCreate builds the table once,
 * and the two methods change a single row by its id: deleteEvent removes it and updateCallById
 * sets its status to 1. Each method gets the writable database when it is called. An id that
 * matches no row changes nothing.
 */
package app.common.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the scheduled events in the table receiver; columns in the order the boot receiver reads
 * them.
 */
public class FakeCallDbHelper extends SQLiteOpenHelper {

    /**
     * Every helper opens the same file at version 1, so rows written by one helper are read by any
     * other, as the tests rely on.
     */
    public FakeCallDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, "fakecall.db", factory, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT the id is the rowid that insert returns, and callers pass it on as
        // the event id.
        db.execSQL("CREATE TABLE receiver (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, title TEXT,"
                + " content TEXT, detail TEXT, status INTEGER, name TEXT, number TEXT, photo TEXT,"
                + " datetime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteEvent(int id) {
        getWritableDatabase().delete("receiver", "id = ?", new String[]{String.valueOf(id)});
    }

    // Marks the event as called.
    public void updateCallById(int id) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        getWritableDatabase().update("receiver", values, "id = ?", new String[]{String.valueOf(id)});
    }
}
