/*
 * Stores a pricing table in a dedicated SQLite database, one row per minute mark, with an amount
 * and an open-time minimum. Minute 1 is treated separately: queryFirstMinuteRate reads only that
 * row, while queryNonDefaultRates and queryMinutesBelow exclude it. open() must run before any
 * other call because it sets the database field and makes sure the table exists, and close()
 * releases the helper.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RatesAdapter {

    private final Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public RatesAdapter(Context _context){
        context = _context;
        dbHelper = new DbHelper(context);
    }

    /**
     * Minute is the primary key, so inserting a minute that already has a row fails and returns
     * -1. Changing a rate means deleteByMinute followed by a new insert.
     */
    public long insertRate(int minute, double amount, double open_time_minimum)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(DbHelper.MINUTE, minute);
        initialValues.put(DbHelper.AMOUNT, amount);
        initialValues.put(DbHelper.OPEN_TIME_MINIMUM, open_time_minimum);

        return database.insert(DbHelper.RATES_TABLE, null, initialValues);

    }

    public void close()
    {
        dbHelper.close();
    }

    public boolean deleteByMinute(int minute){

        String where = DbHelper.MINUTE + " = ?";

        // True only when a row for that minute existed and was removed.
        return database.delete(DbHelper.RATES_TABLE, where, new String[] { String.valueOf(minute)}) > 0;

    }

    public boolean tableExists(SQLiteDatabase db, String tableName)
    {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ?"
                + " AND name= ?", new String[]{"table", tableName});

        boolean tableExists = cursor.moveToFirst();
        cursor.close();
        return tableExists;
    }

    public Cursor queryAll(){
        // Returns the minute and amount of every row, minute 1 included, without the open-time
        // minimum and in no set order.
        return 	database.query(DbHelper.RATES_TABLE,
                new String[] {
                        DbHelper.MINUTE,
                        DbHelper.AMOUNT },
                null, // where
                null, // selectionArgs
                null, null, null);

    }

    /*get the rates for minutes above 1 and below the specified input minute*/
    public Cursor queryMinutesBelow(int minute){
        // Both bounds are exclusive. With rows for minutes 1, 5, 10 and 30, passing 30 returns 5
        // and 10. The int is placed directly in the SQL text.
        return 	database.query(DbHelper.RATES_TABLE,
                new String[] {
                        DbHelper.MINUTE,
                        DbHelper.AMOUNT },
                DbHelper.MINUTE + " > 1 and " + DbHelper.MINUTE + " < " + minute,
                null, // selectionArgs
                null, null, null);
    }

    public Cursor queryNonDefaultRates(){
        // Returns every row except minute 1, again with only the minute and amount columns.
        return 	database.query(DbHelper.RATES_TABLE,
                new String[] {
                        DbHelper.MINUTE,
                        DbHelper.AMOUNT },
                DbHelper.MINUTE + " != " + 1,
                null, // selectionArgs
                null, null, null);
    }

    public Cursor queryFirstMinuteRate(){
        // Only minute 1 can match, so the cursor holds at most one row and stays empty until a
        // minute-1 rate is inserted.
        return 	database.query(DbHelper.RATES_TABLE,
                new String[] {
                        DbHelper.AMOUNT,
                        DbHelper.OPEN_TIME_MINIMUM},
                DbHelper.MINUTE + " = " + 1,
                null, // selectionArgs
                null, null, null);
    }

    public RatesAdapter open() {

        // The first call on a new install triggers onCreate inside getWritableDatabase.
        database = dbHelper.getWritableDatabase();

        Log.w("DBAdapter", "checking existence");

        String msg=null;
        // Creates the table if the database file exists without it; a creation error is only
        // logged.
        if (tableExists(database, DbHelper.RATES_TABLE)){

            msg = DbHelper.RATES_TABLE + " exists";

        }else{

            Log.w("DBAdapter", DbHelper.RATES_TABLE + " does not exist, recreating");
            try{
                database.execSQL(DbHelper.RATES_DATABASE_CREATE);
                msg = DbHelper.RATES_TABLE + " create attempt successful";
            }catch (SQLException ex){
                msg = ex.getMessage();
            }

        }

        Log.w("DBAdapter",msg);

        return this;

    }

    private static class DbHelper extends SQLiteOpenHelper {

        /**
         * Column names are typed out here rather than taken from the constants below, so the two
         * must change together. RATES_TABLE can be used before its declaration because it is a
         * compile-time constant. Minute as int(11) PRIMARY KEY is not a rowid alias, so it is not
         * auto-assigned.
         */
        private static final String RATES_DATABASE_CREATE =
                "CREATE TABLE `"+DbHelper.RATES_TABLE+"` (`Minute` int(11) PRIMARY KEY, `Amount` decimal(6, 2) NOT NULL, `Open_Time_Minimum` decimal(6, 2) not null default '0')";

        private static final String RATES_DATABASE_DROP = "DROP TABLE IF EXISTS `"+DbHelper.RATES_TABLE+"`";

        public static final String DATABASE_NAME = "internetcafeappDB_adv_rates";
        public static final int DATABASE_VERSION = 1;

        public static final String RATES_TABLE = "rates";
        public static final String MINUTE = "Minute";
        public static final String AMOUNT = "Amount";
        public static final String OPEN_TIME_MINIMUM = "Open_Time_Minimum";

        DbHelper(Context context){

            super(context, DATABASE_NAME, null , DATABASE_VERSION);

            Log.w("DBAdapter","Initial");

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w("DBAdapter","Attempting to create database");

            String msg=null;

            try{

                // Dropping first lets onUpgrade reuse this method after its own drop.
                db.execSQL(RATES_DATABASE_DROP);
                db.execSQL(RATES_DATABASE_CREATE);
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

            // A version bump erases all stored rates before the table is rebuilt.
            db.execSQL(RATES_DATABASE_DROP);

            onCreate(db);

        }

    }

}
