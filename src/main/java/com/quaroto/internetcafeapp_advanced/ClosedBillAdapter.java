/*
 * Stores finished billing sessions for computers in their own SQLite database and reads them back
 * by day. Callers construct the adapter, call open() to get the writable database and make sure
 * the closedbill table exists, then insert or query, and finally call close(). The nested helper
 * creates the table when the database file is first made and rebuilds it empty on a version
 * change. open() also recreates the table if an existing file lacks it. The three query methods
 * return cursors the caller must close.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ClosedBillAdapter {
	
	/*
	 * Closed Bills database manager
	 ****************************************************************/
	
    private ClosedBillDbHelper dbHelper;

    /**
     * Assigned only in open(); until then it is null, so every insert or query needs open() to run
     * first.
     */
    private SQLiteDatabase db;

    private final Context context;

    public ClosedBillAdapter(Context context){
        this.context = context;
        dbHelper = new ClosedBillDbHelper(context);
    }
    
    /**
     * Bound to schema version 1; SQLiteOpenHelper calls onCreate only when the file is new and
     * onUpgrade only when the stored version differs.
     */
    private static class ClosedBillDbHelper extends SQLiteOpenHelper{

        ClosedBillDbHelper(Context context){
            super(context, "internetcafeappDB_adv_closedbill", null, 1);
            Log.w("DBAdapter", "Initial");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w("DBAdapter", "Attempting to create database");
        	try{
        		// Any SQLException from the DROP or CREATE is logged and swallowed, so the table
        		// can end up absent; open() checks for that.
        		db.execSQL("DROP TABLE IF EXISTS `closedbill`");
        		// Entry is an INTEGER PRIMARY KEY, so SQLite treats it as the rowid and fills it
        		// automatically when insertBill leaves it out.
        		db.execSQL("CREATE TABLE `closedbill` (`Entry` integer PRIMARY KEY, `Computer_Name` char(40) not null, `Position` int(11) NOT NULL,`current_billing` decimal(6, 2) NOT NULL default '0',`current_payment` decimal(6, 2) NOT NULL default '0',`applied_discount` decimal(6, 2) NOT NULL default '0',`total` decimal(6, 2) NOT NULL default '0',`billing_type` tinyint(1) NOT NULL,`original_start_time` datetime NOT NULL,`start_time` datetime NOT NULL,`minutes` int(11) default null,`open_time_billing_rate` decimal(6, 2) NOT NULL default '0',`end_time` datetime default NULL, `actual_end_time` datetime default NULL)");
        		Log.w("DBAdapter", "Create Table Successful");
        	}
        	catch(SQLException ex){
        		Log.w("DBAdapter", ex.getMessage());
        	}
            
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                int newVersion) {
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            // Every upgrade discards all stored bills before onCreate rebuilds the table.
            db.execSQL("DROP TABLE IF EXISTS `closedbill`");
            onCreate(db);
        }
    }    
    
    /**
     * moveToFirst is true only if sqlite_master has a table row with exactly this name, and the
     * cursor is closed before returning.
     */
    public boolean tableExists(SQLiteDatabase db, String table){
	   Cursor c = db.rawQuery("SELECT name FROM sqlite_master " +
	    		"WHERE type= ? AND name= ?", new String[] {"table", table});
	   boolean exists = c.moveToFirst();
	   c.close();

	   return exists;
	}    
    
    //---opens the database---
    public ClosedBillAdapter open()
    {
    	String statusMessage = "";
        db = dbHelper.getWritableDatabase();
        Log.w("DBAdapter", "checking existence");
        
        // onCreate runs only for a new file, so a table missing from an existing file is rebuilt
        // here, without the DROP.
        boolean exists = tableExists(db, "closedbill");
        if(exists){
            Log.w("DBAdapter", "closedbill exists");
        }
        else{
            Log.w("DBAdapter", "closedbill does not exist, recreating");
            try{
    			db.execSQL("CREATE TABLE `closedbill` (`Entry` integer PRIMARY KEY, `Computer_Name` char(40) not null, `Position` int(11) NOT NULL,`current_billing` decimal(6, 2) NOT NULL default '0',`current_payment` decimal(6, 2) NOT NULL default '0',`applied_discount` decimal(6, 2) NOT NULL default '0',`total` decimal(6, 2) NOT NULL default '0',`billing_type` tinyint(1) NOT NULL,`original_start_time` datetime NOT NULL,`start_time` datetime NOT NULL,`minutes` int(11) default null,`open_time_billing_rate` decimal(6, 2) NOT NULL default '0',`end_time` datetime default NULL, `actual_end_time` datetime default NULL)");
    			statusMessage = "closedbill create attempt successful";
    		}
            catch(SQLException sql_ex){
    			statusMessage = sql_ex.getMessage();
    		}
            Log.w("DBAdapter", statusMessage);
        }
        
        return this;
    }

    //---closes the database---
    public void close()
    {
        // Closes the database the helper opened; open() must run again before any further insert
        // or query.
        dbHelper.close();
    }
    
    // -------------------- CLOSED BILL MANAGER -------------------------------
    
    //data tuple
    public boolean insertBill(String comp_name, int comp_pos, double currentBilling,
			double currentPayment, double appliedDiscount, double total, 
			int actualBillType, String originalBillDateTime,
			String startTime, String endTime, String billDateTime, int minutes,
			double billingRate)
    {
    	// endTime goes to end_time, billDateTime to actual_end_time and originalBillDateTime to
    	// original_start_time, which every date query filters on.
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("Computer_Name", comp_name);
    	initialValues.put("Position", comp_pos);
    	initialValues.put("current_billing", currentBilling);
    	initialValues.put("current_payment", currentPayment);
    	initialValues.put("applied_discount", appliedDiscount);
    	initialValues.put("total", total);
    	initialValues.put("billing_type", actualBillType);
    	initialValues.put("original_start_time", originalBillDateTime);
    	initialValues.put("start_time", startTime);
    	initialValues.put("end_time", endTime);
    	initialValues.put("actual_end_time", billDateTime);
    	initialValues.put("minutes", minutes);
    	initialValues.put("open_time_billing_rate", billingRate);

    	// insert returns the new rowid or -1 on failure, so a first bill with rowid 1 gives true
    	// and a row rejected by a NOT NULL column gives false.
    	return db.insert("closedbill", null, initialValues) > 0;
    }
    
    //retrieves tuples from database
    public Cursor queryBillsForDate(String billdate){
    	// date() reduces original_start_time to its YYYY-MM-DD part, so billdate must use that
    	// form to match; rows come back ordered by original_start_time, with columns indexed 0
    	// Computer_Name through 7 billing_type.
    	Cursor mCursor = db.query("closedbill",
    			new String[] {"Computer_Name", "Position", "current_billing", "current_payment",
    					"applied_discount", "total", "start_time", "billing_type"},
    			"date(original_start_time) = ?", 
    			new String[] {billdate}, null, null, "original_start_time");
    	return mCursor;
    }
    
    public Cursor queryBillsByDate(String billdate){
    	// Same day filter as queryBillsForDate but returns every column, Entry first, sorted by
    	// Position.
    	Cursor mCursor = db.query("closedbill",
    					new String[] {"Entry", "Computer_Name", "Position", "current_billing", "current_payment",
    							"applied_discount", "total", "billing_type", "original_start_time", "start_time",
    							"end_time", "actual_end_time", "minutes", "open_time_billing_rate"},
						"date(original_start_time) = ?", 
						new String[] {billdate},
						null, null, "Position");
    	return mCursor;
    }
    
    //for daily summary report
    public Cursor queryDailyTotals(String billdate1, String billdate2){
    	// Returns one row per day that has bills, both bounds inclusive: column 0 is the date and
    	// columns 1 to 4 are the sums of current_billing, current_payment, applied_discount and
    	// total. Days without bills give no row, and if billdate1 is later than billdate2 the
    	// cursor is empty.
    	Cursor mCursor = db.rawQuery("select date(`original_start_time`), " + //date
		    		"sum(`current_billing`), " + //current bill sum
		    		"sum(`current_payment`), " + //current payment sum
		    		"sum(`applied_discount`), " + //applied discount sum
		    		"sum(`total`) " + //total
		    		"from closedbill "
		    		+ "where date(`original_start_time`) >= ? and date(`" 
		    		+ "original_start_time`) <= ? " //date is between range
		    		+ "group by date(`original_start_time`) ", //group by date
		    		new String[] {billdate1, billdate2});
        return mCursor;
    }
    

}
