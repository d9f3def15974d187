/*
 * Records payments as rows of name, amount and date-time text in table `balance_payments`, in a
 * database file separate from the balance one. open must run before insertPayment, since it sets
 * the db field; it also creates the table when the file lacks it. close releases the helper. The
 * helper creates the table when the file is first made, and drops and rebuilds it on a version
 * change, losing earlier payments.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PaymentsDbAdapter
{
    /**
     * Same log tag as the balance adapter, so both show under one filter.
     */
    private static final String DB_TAG = "DBAdapter";

	private static class PaymentsDbHelper extends SQLiteOpenHelper
    {
        PaymentsDbHelper(Context context)
        {
            super(context, "internetcafeappDB_adv_balance_payments", null, 1);
            Log.w(DB_TAG, "Initial");
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Log.w(DB_TAG, "Attempting to create database");
            try
            {
                // drop any existing table first; its current data is lost
                db.execSQL("DROP TABLE IF EXISTS `balance_payments`");
                // Entry is an integer primary key, so SQLite fills it with the row id when an
                // insert leaves it out, as insertPayment does.
                db.execSQL("CREATE TABLE `balance_payments` (`Entry` integer PRIMARY KEY, " +
                            "`Name` char(150) NOT NULL, " +
							"`Amount` decimal(6, 2) NOT NULL, " +
                            "`Payment_DT` datetime NOT NULL)");
                Log.w(DB_TAG, "Create Table Successful");
            }
            catch (SQLException ex)
            {
                // A failure is only logged; the existence check in open tries the create again
                // later.
                Log.w(DB_TAG, ex.getMessage());
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(DB_TAG,  "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS `balance_payments`");
            onCreate(db);
            
        }
    }

    /**
     * Null until open runs; insertPayment depends on it being set.
     */
    private SQLiteDatabase db;
    private final Context context;

    private PaymentsDbHelper dbHelper;

    public PaymentsDbAdapter(Context ctx) 
    {
        this.context = ctx;
        dbHelper = new PaymentsDbHelper(this.context);
    }

    /**
     * timeOfSale is stored as the text given. The column is NOT NULL, so a null value makes insert
     * return -1 instead of a row id.
     */
    public long insertPayment(String name, double amount, String timeOfSale)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put("Name", name);
        initialValues.put("Amount", amount);
        initialValues.put("Payment_DT", timeOfSale);
        return this.db.insert("balance_payments", null, initialValues);
    }

    public void close() {
        dbHelper.close();
    }

    public boolean tableExists(SQLiteDatabase db, String table)
    {
        Cursor result = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ? AND name= ?",
                                    new String[]{"table", table});
        // True only when sqlite_master lists a table of exactly this name; the cursor is closed
        // before returning.
        boolean exists = result.moveToFirst();
        result.close();

        return exists;
    }

    public PaymentsDbAdapter open()
    {
        this.db = this.dbHelper.getWritableDatabase();
        Log.w(DB_TAG,"checking existence");
        if (tableExists(this.db, "balance_payments")) 
        {
            Log.w(DB_TAG,"balance_payments exists");
        } 
        else 
        {
            Log.w(DB_TAG,"balance_payments does not exist, recreating");
            try 
            {
                // Same schema as onCreate; the two must change together, or a table built here
                // would differ from one built at first creation.
                this.db.execSQL("CREATE TABLE `balance_payments` (`Entry` integer PRIMARY KEY, " +
                            "`Name` char(150) NOT NULL, " +
							"`Amount` decimal(6, 2) NOT NULL, " +
                            "`Payment_DT` datetime NOT NULL)");
                Log.w(DB_TAG,"balance_payments create attempt successful");
            }
            catch(SQLException ex)
            {
                    Log.w(DB_TAG,ex.getMessage());
            }
        }
		
        return this;
    }
}
