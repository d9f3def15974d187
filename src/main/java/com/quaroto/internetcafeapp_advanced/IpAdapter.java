/*
 * Records an IP address and an on/off flag for each computer name in its own SQLite database.
 * After open() obtains the writable database and ensures the IPs table, replaceIp sets a
 * computer's address, setOn flips its flag, and the queries read rows back by flag or by name.
 * Names are the primary key, so each computer has at most one row.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class IpAdapter{
	
	/*
	 * IP address database manager
	 ****************************************************************/
	
    private IpDbHelper dbHelper;

    /**
     * Set only by open().
     */
    private SQLiteDatabase db;

    private final Context context;

    public IpAdapter(Context context){
        this.context = context;
        dbHelper = new IpDbHelper(context);
    }
    
    private static class IpDbHelper extends SQLiteOpenHelper{

        IpDbHelper(Context context){
            super(context, "internetcafeappDB_adv_IPs", null, 1);
            Log.w("DBAdapter", "Initial");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w("DBAdapter", "Attempting to create database");
        	try{
        		db.execSQL("DROP TABLE IF EXISTS `IPs`");
        		// Is_On defaults to 0, so a newly stored address starts in the off state.
        		db.execSQL("CREATE TABLE `IPs` (`Computer_Name` char(40) PRIMARY KEY, `Position` int(11) NOT NULL,`IP` varchar(255) NOT NULL, `Is_On` tinyint(1) NOT NULL default '0')");            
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
            db.execSQL("DROP TABLE IF EXISTS `IPs`");
            onCreate(db);
        }
    }    
    
    public boolean tableExists(SQLiteDatabase db, String table){
	   Cursor c = db.rawQuery("SELECT name FROM sqlite_master " +
	    		"WHERE type= ? AND name= ?", new String[] {"table", table});
	   boolean exists = c.moveToFirst();
	   c.close();

	   return exists;
	}    
    
    //---opens the database---
    public IpAdapter open()
    {
    	String statusMessage = "";
        db = dbHelper.getWritableDatabase();
        Log.w("DBAdapter", "checking existence");
        
        // The table is checked and recreated here because onCreate only runs when the database
        // file is first created.
        boolean exists = tableExists(db, "IPs");
        if(exists){
            Log.w("DBAdapter", "IPs exists");
        }
        else{
            Log.w("DBAdapter", "IPs does not exist, recreating");
            try{
    			db.execSQL("CREATE TABLE `IPs` (`Computer_Name` char(40) PRIMARY KEY, `Position` int(11) NOT NULL,`IP` varchar(255) NOT NULL, `Is_On` tinyint(1) NOT NULL default '0')");
    			statusMessage = "IPs create attempt successful";
    		}
            catch(SQLException sql_ex){
    			statusMessage = sql_ex.getMessage();
    		}
            Log.w("DBAdapter", statusMessage);
        }
        
        return this;
    }

    //---closes the database---
    public void close(){
        dbHelper.close();
    }
    
    // -------------------- IP address MANAGER -------------------------------
    public long replaceIp(String compname, int position, String ip){
    	// Deletes any row for this name before inserting, so the name keeps a single row; the new
    	// row takes Position and IP from the arguments, and Is_On falls back to 0. Returns the new
    	// rowid or -1 if the insert fails.
    	db.delete("IPs", "Computer_Name = ?", 
    			new String[] {compname});
    	
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("Computer_Name", compname);
    	initialValues.put("Position", position);
    	initialValues.put("IP", ip);
    	return db.insert("IPs", null, initialValues);
    }
    
    public Cursor queryByOnState(boolean is_on){
    	// The flag is passed as text 1 or 0, which SQLite compares numerically against the integer
    	// Is_On column.
    	String flag = (is_on) ? "1" : "0";
    	Cursor mCursor = db.query("IPs", new String[] {"Computer_Name", "Position", "IP"}, 
    			"Is_On = ?", new String[] {flag}, 
    			null, null, null);
    	return mCursor;
    }
    
    public Cursor queryIpByComputer(String compname){
    	// Returns at most one row because Computer_Name is the primary key.
    	Cursor mCursor = db.query("IPs", new String[] {"Position", "IP"}, 
    			"Computer_Name = ?", new String[] {compname}, 
    			null, null, null);
    	return mCursor;
    }
    
    public boolean setOn(String computername, boolean is_on){
    	ContentValues args = new ContentValues();
    	// Android binds a Boolean as integer 1 or 0, matching the values queryByOnState filters
    	// on. Returns false when no row has that name, so setOn never creates rows; replaceIp must
    	// have run first.
    	args.put("Is_On", is_on);
    	
    	return db.update("IPs", args,
                "Computer_Name = ? ", 
                new String[] {computername}) > 0;
    }

}
