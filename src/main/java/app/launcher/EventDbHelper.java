/*
 * Creates the SQLite schema for recorded place visits: one ev table holding place key, timestamp,
 * fractional hour, weekend flag, grid cell, region and weight. onUpgrade leaves existing tables
 * and data as they are.
 */
package app.launcher;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class EventDbHelper extends SQLiteOpenHelper {
    public EventDbHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ev(k TEXT NOT NULL, ts INTEGER NOT NULL, h REAL, we INTEGER, cell TEXT, land TEXT, w REAL)");
        db.execSQL("");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
