/*
 * Stores one amount per name in a SQLite table `balance`, keyed by name, in its own database file.
 * open must run before any query or write, since it sets the db field from the helper; close
 * releases the helper afterwards. open also creates the table when an existing file lacks it. The
 * helper builds the table when the file is first created, and drops and rebuilds it on a version
 * change, which loses every row.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BalanceDbAdapter
{
	private static final String DB_TAG = "DBAdapter";

	private BalanceDbAdapter.DatabaseHelper dbHelper;
	/**
	 * Null until open runs; insert, query and update all use it.
	 */
	private SQLiteDatabase db;
	private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context context)
        {
            // Database version 1; raising this number makes the helper call onUpgrade, which drops
            // all rows.
            super(context, "internetcafeappDB_adv_balance", null, 1);
            Log.w(DB_TAG, "Initial");
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Log.w(DB_TAG, "Attempting to create database");
            try
            {
                // drop any existing table first; its current data is lost
                db.execSQL("DROP TABLE IF EXISTS `balance`");
                db.execSQL("CREATE TABLE `balance` (" +
							"`Name` char(150) PRIMARY KEY, " +
							"`Amount` decimal(6, 2) NOT NULL)");
                Log.w(DB_TAG, "Create Table Successful");
            }
            catch (SQLException ex)
            {
                // A failed create is only logged, so the existence check in open is where the
                // table gets a second chance to be built.
                Log.w(DB_TAG, ex.getMessage());
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.w(DB_TAG,  "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS `balance`");
            onCreate(db);
            
        }
    }
	
	private final Context context;
        
	public BalanceDbAdapter(Context ctx)
	{
            this.context = ctx;
            this.dbHelper = new BalanceDbAdapter.DatabaseHelper(this.context);
	}
  
	public long insertBalance(String name, double amount)
	{
            ContentValues initialValues = new ContentValues();
            initialValues.put("Name", name);
            initialValues.put("Amount", amount);
            
            // Returns the new row id, or -1 on failure, as when a name already present collides
            // with the primary key.
            return this.db.insert("balance", null, initialValues);
	}

	public Cursor queryByName(String name)
	{
            // The name is bound as a parameter, not pasted into the SQL. Because Name is the key,
            // the cursor holds at most one row; the caller must close it.
            return this.db.query("balance", new String[]{"Name", "Amount"}, 
                                 "Name = ?", new String[]{name}, null, null, null);
	}

	public void close()
	{
            this.dbHelper.close();
	}

	public boolean tableExists(SQLiteDatabase db, String table)
	{
            Cursor result = db.rawQuery("SELECT name FROM sqlite_master WHERE type= ? AND name= ?",
                                        new String[]{"table", table});
            // True only when sqlite_master lists a table of exactly this name.
            boolean exists = result.moveToFirst();
            result.close();
            
            return exists;
	}
	
	public Cursor queryPositiveBalances()
	{
            // Zero and negative amounts are left out. Columns come back in the order Name, Amount.
            return this.db.query("balance", new String[]{"Name", "Amount"}, 
                                "Amount > 0", null, null, null, null);
	}
	
	public boolean updateAmount(String name, double amount)
	{
            boolean success = false;
            ContentValues content = new ContentValues();
            content.put("Amount", amount);
            // update returns the count of changed rows, so false means no row had this name; no
            // row is inserted in that case.
            success = this.db.update("balance", content, "Name = ?",
                                        new String[]{name}) > 0;

            return success;
	}

	public BalanceDbAdapter open()
	{
            this.db = this.dbHelper.getWritableDatabase();
            Log.w(DB_TAG,"checking existence");
            if (tableExists(this.db, "balance"))
            {
                Log.w(DB_TAG,"balance exists");
            }
            else
            {
                Log.w(DB_TAG,"balance does not exist, recreating");
                try
                {
                    // Same schema as onCreate; the two must change together, or a table built here
                    // would differ from one built at first creation.
                    this.db.execSQL("CREATE TABLE `balance` (`Name` char(150) PRIMARY KEY, " +
                            "`Amount` decimal(6, 2) NOT NULL)");
                    Log.w(DB_TAG,"balance create attempt successful");
                }
                catch(SQLException ex)
                {
                    Log.w(DB_TAG,ex.getMessage());
                }
            }
		
            // Returns this adapter so open can be chained with a following call.
            return this;
	}
}
