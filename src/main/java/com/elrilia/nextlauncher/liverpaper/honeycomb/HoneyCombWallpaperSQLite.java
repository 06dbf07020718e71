/*
 * Wraps a SQLite database that stores the wallpaper mode in a single-column table. open must be
 * called before insertMode, updateMode or queryMode, because they use the database handle open
 * creates, and close releases it. queryMode hands back its cursor already moved to the first row.
 */
package com.elrilia.nextlauncher.liverpaper.honeycomb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HoneyCombWallpaperSQLite {

    public static final String TABLE_ID = "_id";
    public static final String MODE = "mode";

    private static final String MODE_TABLE = "mode";

    /**
     * Database creation sql statement
     */
    private static final String MODE_CREATE = "create table mode (_id integer primary key autoincrement, "
            + "mode integer);";

    private static final String DATABASE_NAME = "dbhoneycomb";
    private static final int DATABASE_VERSION = 1;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private final Context mCtx;

    /**
     * Creates the mode table the first time the database file is opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(MODE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS notes");
            onCreate(db);
        }
    }

    public HoneyCombWallpaperSQLite(Context ctx) {
        this.mCtx = ctx;
    }

    public HoneyCombWallpaperSQLite open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertMode(int mode){
        ContentValues initialValues = new ContentValues();
        initialValues.put(MODE, mode);
        return mDb.insert(MODE_TABLE, null, initialValues);
    }

    public int updateMode(int rowId, int editMode) {
        ContentValues args = new ContentValues();
        args.put(MODE,editMode);

        // The row id is concatenated into the where clause; the result is the number of rows
        // changed.
        return mDb.update(MODE_TABLE, args, TABLE_ID + "=" + rowId, null);
    }

    public Cursor queryMode() throws SQLException {
        // distinct is true, so equal mode values come back as one row; only the mode column is
        // selected.
        Cursor cursor = mDb.query(true, MODE_TABLE, new String[]{MODE}, null,null, null, null, null, null);
        if (cursor != null) {
            // Positions the cursor so callers can read at once; on an empty table moveToFirst
            // returns false and getCount is 0.
            cursor.moveToFirst();
        }
        return cursor;
    }
}
