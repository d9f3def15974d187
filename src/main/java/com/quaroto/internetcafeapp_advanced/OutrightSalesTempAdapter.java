/*
 * Keeps a working list of items in a dedicated SQLite database, with insert, per-row update and
 * delete, clear-all and full listing. Each item holds its unit amount, its quantity and a total
 * equal to the cent-rounded amount times the quantity, but no timestamp. Callers must call open()
 * before any other method, because that is where the shared database field is set, and call
 * close() when done. The nested helper owns the schema and drops and recreates the table on create
 * or upgrade.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OutrightSalesTempAdapter {


    private final Context context;
    private SQLiteDatabase database;
    private DbHelper dbHelper;

    public OutrightSalesTempAdapter(Context _context){
        context = _context;
        dbHelper = new DbHelper(context);
    }

    public long insertItem(String item_name, double amount, int quantity)
    {

        ContentValues initialValues = new ContentValues();
        initialValues.put(DbHelper.ITEM_NAME, item_name);
        initialValues.put(DbHelper.AMOUNT, amount);
        initialValues.put(DbHelper.QTY, quantity);

        // The amount is rounded half-up to two places before multiplying, while AMOUNT keeps the
        // raw double. For example, 3.75 with quantity 4 gives 3.75 × 4 = 15.00, stored as 15.0.
        BigDecimal dd = new BigDecimal(amount);
        dd = dd.setScale(2, RoundingMode.HALF_UP);

        BigDecimal b2 = new BigDecimal(quantity);
        BigDecimal b = dd.multiply(b2);

        initialValues.put(DbHelper.TOTAL, b.doubleValue());

        // Returns the new Entry value, which updateById and deleteById take later, or -1 on
        // failure.
        return database.insert(DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE, null, initialValues);

    }
    public void close()
    {
        dbHelper.close();
    }

    public boolean deleteById(int entry){

        String where = DbHelper.ENTRY + " = ?";

        // True only when a row with that Entry was removed; an unknown id gives false.
        return database.delete(DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE, where, new String[] { String.valueOf(entry)}) > 0;

    }


    /**
     * Rewrites the amount and quantity and recomputes the total exactly as insertItem does, so the
     * three stay consistent. The item name is left unchanged.
     */
    public boolean updateById(int entry, double amount, int quantity){

        String where = DbHelper.ENTRY + " = ?";

        ContentValues updateValues = new ContentValues();
        updateValues.put(DbHelper.AMOUNT, amount);
        updateValues.put(DbHelper.QTY, quantity);
        BigDecimal dd = new BigDecimal(amount);
        dd = dd.setScale(2, RoundingMode.HALF_UP);
        BigDecimal b2 = new BigDecimal(quantity);
        BigDecimal b = dd.multiply(b2);

        updateValues.put(DbHelper.TOTAL, b.doubleValue());

        // Returns false when no row has that Entry, in which case nothing is written.
        return database.update(DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE,
                updateValues,
                where,
                new String[] { String.valueOf(entry)}) > 0;
    }

    public boolean tableExists(SQLiteDatabase db, String tableName)
    {
        // The cursor has a row only if sqlite_master lists a table with this name.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ?"
                + " AND name= ?", new String[]{"table", tableName});

        boolean tableExists = cursor.moveToFirst();
        cursor.close();
        return tableExists;
    }

    public boolean deleteAll() {

        // A null where clause removes every row in the table.
        return database.delete(DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE, null, null) > 0;

    }

    public Cursor queryAll(){
        // Lists every item with its Entry, in no set order; the caller must close the returned
        // cursor.
        return 	database.query(DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE,
                new String[] {
                        DbHelper.ENTRY,
                        DbHelper.ITEM_NAME,
                        DbHelper.AMOUNT,
                        DbHelper.QTY,
                        DbHelper.TOTAL},
                null,  // where
                null,  // selectionArgs
                null, null, null);

    }

    public OutrightSalesTempAdapter open() {

        // The first call on a new install runs the helper's onCreate before returning.
        database = dbHelper.getWritableDatabase();

        Log.w("DBAdapter", "checking existence");

        String msg=null;
        // Recreates the table if the file exists but lacks it. An SQLException is caught and only
        // logged, so callers get no signal of failure.
        if (tableExists(database, DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE)){

            msg = DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE + " exists";

        }else{

            Log.w("DBAdapter", DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE + " does not exist, recreating");
            try{
                database.execSQL(DbHelper.OUTRIGHTSALES_TEMPORARY_DATABASE_CREATE);
                msg = DbHelper.OUTRIGHTSALES_TEMPORARY_TABLE + " create attempt successful";
            }catch (SQLException ex){
                msg = ex.getMessage();
            }

        }

        Log.w("DBAdapter",msg);

        return this;

    }

    private static class DbHelper extends SQLiteOpenHelper {

        public static final String DATABASE_NAME = "internetcafeappDB_adv_outrightsales_temporary";

        public static final int DATABASE_VERSION = 1;

        public static final String OUTRIGHTSALES_TEMPORARY_TABLE = "outrightsales_temporary";
        public static final String ENTRY = "Entry";
        public static final String ITEM_NAME = "Item_Name";
        public static final String AMOUNT = "Amount";
        public static final String QTY = "qty";
        public static final String TOTAL = "total";

        /**
         * Holds the same columns as the sales table minus date_time. Entry, as an integer primary
         * key, is assigned automatically on insert.
         */
        private static final String OUTRIGHTSALES_TEMPORARY_DATABASE_CREATE =
                "CREATE TABLE `" + OUTRIGHTSALES_TEMPORARY_TABLE + "` ("
                        + "`" + ENTRY + "` integer PRIMARY KEY, "
                        + "`" + ITEM_NAME + "` char(100) not null, "
                        + "`" + AMOUNT + "` decimal(13, 2) NOT NULL, "
                        + "`" + QTY + "` int(11) NOT NULL, "
                        + "`" + TOTAL + "` decimal(13, 2) NOT NULL"
                        + ")";


        private static final String OUTRIGHTSALES_TEMPORARY_DATABASE_DROP =
                "DROP TABLE IF EXISTS `" + OUTRIGHTSALES_TEMPORARY_TABLE + "`";

        DbHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);

            Log.w("DBAdapter","Initial");

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.w("DBAdapter","Attempting to create database");

            String msg=null;

            try{

                // The drop makes this safe to call from onUpgrade as well as on first creation.
                db.execSQL(OUTRIGHTSALES_TEMPORARY_DATABASE_DROP);
                db.execSQL(OUTRIGHTSALES_TEMPORARY_DATABASE_CREATE);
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

            // Any version bump clears every stored item before the table is rebuilt.
            db.execSQL(OUTRIGHTSALES_TEMPORARY_DATABASE_DROP);

            onCreate(db);

        }

    }
}
