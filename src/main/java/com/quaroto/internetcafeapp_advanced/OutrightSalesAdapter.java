/*
 * Records outright sales in a dedicated SQLite database and reads them back by date range. Each
 * row stores the item name, the unit amount, the quantity, a total and a timestamp taken at insert
 * time. The total is the amount rounded to cents times the quantity. Callers construct the
 * adapter, call open() to get the writable database and make sure the table exists, then insert or
 * query, and finish with close(). The nested helper owns the schema and rebuilds the table on
 * create or on a version upgrade.
 */
package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OutrightSalesAdapter {

    private final Context context;
    /**
     * Set only by open(); insertSale and queryByDateRange both dereference it, so open() must run
     * before either.
     */
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public OutrightSalesAdapter(Context _context){
        context = _context;
        dbHelper = new DbHelper(context);
    }

    @SuppressLint("SimpleDateFormat")
    public long insertSale(String item_name, double amount, int quantity)
    {
        // This pattern gives strings whose text order matches time order, which lets
        // queryByDateRange compare timestamps as plain strings.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        ContentValues initialValues = new ContentValues();
        initialValues.put(DbHelper.ITEM_NAME, item_name);
        initialValues.put(DbHelper.AMOUNT, amount);
        initialValues.put(DbHelper.QTY, quantity);

        // The total uses the amount rounded half-up to cents, while AMOUNT keeps the raw double.
        // For example, 12.5 with quantity 3 gives 12.50 × 3 = 37.50, stored as 37.5.
        BigDecimal dd = new BigDecimal(amount);
        dd = dd.setScale(2, RoundingMode.HALF_UP);
        BigDecimal b2 = new BigDecimal(quantity);
        BigDecimal b = dd.multiply(b2);

        initialValues.put(DbHelper.TOTAL, b.doubleValue());

        initialValues.put(DbHelper.DATE_TIME,df.format( cal.getTime()));

        // Returns the new row ID, which is the Entry value because an integer primary key aliases
        // the rowid, or -1 if the insert fails.
        return database.insert(DbHelper.OUTRIGHTSALES_TABLE, null, initialValues);

    }

    public Cursor queryByDateRange(String dateFrom, String dateTo){

        String where = DbHelper.DATE_TIME + ">= ?" + " and " + DbHelper.DATE_TIME + "<= ?" ;

        // Expects dateFrom and dateTo as yyyy-MM-dd. Appending the start and end of day makes both
        // bounds inclusive of whole days, so passing the same day twice returns every sale on that
        // day. Rows come back in no set order, and the caller must close the cursor.
        Cursor c = 	database.query(DbHelper.OUTRIGHTSALES_TABLE,
                new String[] {
                        DbHelper.ENTRY,
                        DbHelper.ITEM_NAME,
                        DbHelper.AMOUNT,
                        DbHelper.QTY,
                        DbHelper.TOTAL,
                        DbHelper.DATE_TIME },
                where,
                new String[] {dateFrom + " 00:00:00",dateTo + " 23:59:59" },
                null, null, null);

        return c;

    }

    public void close()
    {
        // Closing the helper closes the database obtained in open(), so open() must be called
        // again before further use.
        dbHelper.close();
    }


    public boolean tableExists(SQLiteDatabase db, String tableName)
    {
        // Looks the name up in sqlite_master; the cursor has a row only when a table of that name
        // exists.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ?"
                + " AND name= ?", new String[]{"table", tableName});

        boolean tableExists = cursor.moveToFirst();
        cursor.close();
        return tableExists;
    }


    public OutrightSalesAdapter open() {

        // On a fresh install this call makes the helper run onCreate before it returns.
        database = dbHelper.getWritableDatabase();

        Log.w("DBAdapter", "checking existence");

        String msg=null;
        // Recreates the table if an existing database file lacks it. A failure is only logged, so
        // open() still returns normally.
        if (tableExists(database, DbHelper.OUTRIGHTSALES_TABLE)){

            msg = DbHelper.OUTRIGHTSALES_TABLE + " exists";

        }else{

            Log.w("DBAdapter", DbHelper.OUTRIGHTSALES_TABLE + " does not exist, recreating");
            try{
                database.execSQL(DbHelper.OUTRIGHTSALES_DATABASE_CREATE);
                msg = DbHelper.OUTRIGHTSALES_TABLE + " create attempt successful";
            }catch (SQLException ex){
                msg = ex.getMessage();
            }

        }

        Log.w("DBAdapter",msg);

        // Returning this lets construction and opening be chained.
        return this;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "internetcafeappDB_adv_outrightsales";

        public static final int DATABASE_VERSION = 1;

        public static final String OUTRIGHTSALES_TABLE = "outrightsales";
        public static final String ENTRY = "Entry";
        public static final String ITEM_NAME = "Item_Name";
        public static final String AMOUNT = "Amount";
        public static final String QTY = "qty";
        public static final String TOTAL = "total";
        public static final String DATE_TIME = "date_time";

        /**
         * Types such as decimal(13, 2) only set SQLite type affinity, so the scale is not enforced
         * and values are stored as given.
         */
        private static final String OUTRIGHTSALES_DATABASE_CREATE =
                "CREATE TABLE `" + OUTRIGHTSALES_TABLE + "` ("
                        + "`" + ENTRY + "` integer PRIMARY KEY, "
                        + "`" + ITEM_NAME + "` char(100) not null, "
                        + "`" + AMOUNT + "` decimal(13, 2) NOT NULL, "
                        + "`" + QTY + "` int(11) NOT NULL, "
                        + "`" + TOTAL + "` decimal(13, 2) NOT NULL, "
                        + "`" + DATE_TIME + "` datetime NOT NULL"
                        + ")";


        private static final String OUTRIGHTSALES_DATABASE_DROP =
                "DROP TABLE IF EXISTS `" + OUTRIGHTSALES_TABLE + "`";

        DbHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            Log.w("DBAdapter","Initial");

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w("DBAdapter","Attempting to create database");

            String msg=null;

            try{

                // Dropping first lets this method also serve onUpgrade, which calls it after its
                // own drop.
                db.execSQL(OUTRIGHTSALES_DATABASE_DROP);
                db.execSQL(OUTRIGHTSALES_DATABASE_CREATE);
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

            // Raising DATABASE_VERSION leads here and erases every stored sale.
            db.execSQL(OUTRIGHTSALES_DATABASE_DROP);

            onCreate(db);

        }

    }
}
