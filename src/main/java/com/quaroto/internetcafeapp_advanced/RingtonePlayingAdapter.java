/*
 * Persists a single integer state value in a dedicated SQLite database. replaceState empties the
 * table and inserts one row, and queryState reads the State column back, so readers see the last
 * value written. As with the other adapters, open() has to be called first to set the database
 * field and create the table if it is missing, and close() releases the helper.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RingtonePlayingAdapter {

    private final Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public RingtonePlayingAdapter(Context _context){
        context = _context;
        dbHelper = new DbHelper(context);
    }

    // the table keeps a single row holding the current state
    public long replaceState(int state)
    {
        // Without this delete, each call would add another row and queryState would return all of
        // them. Its return value is not checked.
        database.delete(DbHelper.RINGTONE_PLAYING_TABLE, null, null);

        ContentValues initialValues = new ContentValues();
        initialValues.put(DbHelper.STATE, state);

        // Returns the new row ID, or -1 if the insert fails.
        return database.insert(DbHelper.RINGTONE_PLAYING_TABLE, null, initialValues);

    }

    public void close()
    {
        dbHelper.close();
    }

    public boolean tableExists(SQLiteDatabase db, String tableName)
    {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ?"
                + " AND name= ?", new String[]{"table", tableName});

        boolean tableExists = cursor.moveToFirst();
        cursor.close();
        return tableExists;
    }

    public Cursor queryState(){
        // Empty until replaceState has run once; the caller must close the cursor and read its
        // first row.
        return 	database.query(DbHelper.RINGTONE_PLAYING_TABLE,
                new String[] {
                        DbHelper.STATE},
                null,  // where
                null,  // selectionArgs
                null, null, null);

    }

    public RingtonePlayingAdapter open() {

        // On a new install, getWritableDatabase runs onCreate before this method continues.
        database = dbHelper.getWritableDatabase();

        Log.w("DBAdapter", "checking existence");

        String msg=null;
        // Rebuilds the table when the file exists but lacks it. A failure is logged and otherwise
        // ignored.
        if (tableExists(database, DbHelper.RINGTONE_PLAYING_TABLE)){

            msg = DbHelper.RINGTONE_PLAYING_TABLE + " exists";

        }else{

            Log.w("DBAdapter", DbHelper.RINGTONE_PLAYING_TABLE + " does not exist, recreating");
            try{
                database.execSQL(DbHelper.RINGTONE_PLAYING_DATABASE_CREATE);
                msg = DbHelper.RINGTONE_PLAYING_TABLE + " create attempt successful";
            }catch (SQLException ex){
                msg = ex.getMessage();
            }

        }

        Log.w("DBAdapter",msg);

        return this;

    }

    private static class DbHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "internetcafeappDB_adv_ringtonePlaying";
        public static final int DATABASE_VERSION = 1;

        public static final String RINGTONE_PLAYING_TABLE = "ringtonePlaying";

        public static final String ENTRY = "Entry";
        public static final String STATE = "State";

        /**
         * SQLite still accepts any integer in a tinyint(1) column. The default of 1 applies only
         * when an insert omits State, which replaceState never does.
         */
        private static final String RINGTONE_PLAYING_DATABASE_CREATE =
                "CREATE TABLE `" + RINGTONE_PLAYING_TABLE + "` ("
                        + "`" + ENTRY + "` integer PRIMARY KEY, "
                        + "`" + STATE + "` tinyint(1) NOT NULL default '1'"
                        +")";




        private static final String RINGTONE_PLAYING_DATABASE_DROP =
                "DROP TABLE IF EXISTS `" + RINGTONE_PLAYING_TABLE + "`";

        DbHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            Log.w("DBAdapter","Initial");

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w("DBAdapter","Attempting to create database");

            String msg=null;

            try{

                // The drop lets onUpgrade call this after its own drop without a duplicate-table
                // error.
                db.execSQL(RINGTONE_PLAYING_DATABASE_DROP);
                db.execSQL(RINGTONE_PLAYING_DATABASE_CREATE);
                msg = "Create Table Successful";
                Log.w("DBAdapter",msg);

            }catch (SQLException ex){
                msg = ex.getMessage();
                Log.w("DBAdapter",msg);
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {

            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // Any version bump discards the stored state before the table is rebuilt.
            db.execSQL(RINGTONE_PLAYING_DATABASE_DROP);

            onCreate(db);

        }

    }


}
