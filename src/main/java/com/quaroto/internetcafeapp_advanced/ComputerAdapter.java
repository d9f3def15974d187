/*
 * Keeps a list of computers, one row per name, in its own SQLite database. After open() has
 * obtained the writable database and ensured the computers table, callers add computers, look them
 * up by name or position, move them and toggle their disabled flag. A computer counts as active
 * when is_disabled is 0, which is what the active queries filter on. Returned cursors are owned
 * and closed by the caller.
 */
package com.quaroto.internetcafeapp_advanced;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ComputerAdapter{
	
	/*
	 * Computer database manager
	 ****************************************************************/
	
    private ComputerDbHelper dbHelper;

    /**
     * Set only by open(); null before it.
     */
    private SQLiteDatabase db;

    private final Context context;

    public ComputerAdapter(Context context){
        this.context = context;
        dbHelper = new ComputerDbHelper(context);
    }
    
    /**
     * Creates the computers table when the database file is new and rebuilds it empty whenever the
     * stored version differs from 1.
     */
    private static class ComputerDbHelper extends SQLiteOpenHelper{

        ComputerDbHelper(Context context){
            super(context, "internetcafeappDB_adv_computers", null, 1);
            Log.w("DBAdapter", "Initial");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w("DBAdapter", "Attempting to create database");
        	try{
        		db.execSQL("DROP TABLE IF EXISTS `computers`");
        		// Computer_Name is the primary key, so each name can appear once, while Position
        		// has no uniqueness rule and several computers may share one.
        		db.execSQL("CREATE TABLE `computers` (`Computer_Name` char(40) PRIMARY KEY, `Position` int(11) NOT NULL,`Build` varchar(500) NOT NULL,`Date_Purchased` date NOT NULL,`is_disabled` tinyint(1) not null default '0')");            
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
            db.execSQL("DROP TABLE IF EXISTS `computers`");
            onCreate(db);
        }
    }    
    
    /**
     * True only when sqlite_master lists a table with exactly this name.
     */
    public boolean tableExists(SQLiteDatabase db, String table){
	   Cursor c = db.rawQuery("SELECT name FROM sqlite_master " +
	    		"WHERE type= ? AND name= ?", new String[] {"table", table});
	   boolean exists = c.moveToFirst();
	   c.close();

	   return exists;
	}    
    
    //---opens the database---
    public ComputerAdapter open()
    {
    	String statusMessage = "";
        db = dbHelper.getWritableDatabase();
        Log.w("DBAdapter", "checking existence");
        
        // Recreates the table if it is missing from an existing file, as onCreate runs only for a
        // new file.
        boolean exists = tableExists(db, "computers");
        if(exists){
            Log.w("DBAdapter", "computers exists");
        }
        else{
            Log.w("DBAdapter", "computers does not exist, recreating");
            try{
    			db.execSQL("CREATE TABLE `computers` (`Computer_Name` char(40) PRIMARY KEY, `Position` int(11) NOT NULL,`Build` varchar(500) NOT NULL,`Date_Purchased` date NOT NULL,`is_disabled` tinyint(1) not null default '0')");
    			statusMessage = "computers create attempt successful";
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
        dbHelper.close();
    }
    
    // -------------------- COMPUTER MANAGER -------------------------------
    //creates a tuple
    public long insertComputer(String compname, int position, String build, 
    		String datePurchased){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("Computer_Name", compname);
    	initialValues.put("Position", position);
    	initialValues.put("Build", build);
    	initialValues.put("Date_Purchased", datePurchased);
    	
    	// Returns the new rowid, or -1 when the insert fails, for example for a name already
    	// stored; is_disabled takes its default 0, so the computer starts active.
    	return db.insert("computers", null, initialValues);
    }
    
    public Cursor queryAllComputers(){
    	// Returns every computer, enabled or not, in no defined order; Build is not among the
    	// columns.
    	Cursor mCursor = db.query("computers",
    			new String[] {"Computer_Name", "Position", "Date_Purchased", "is_disabled"}, 
    			null, null, null, null, null);
    	return mCursor;
    }
    
    public Cursor queryActiveComputers(){
    	// The bound text 0 still matches the integer column because SQLite applies the column's
    	// numeric affinity to the compared value.
    	Cursor mCursor = db.query("computers",
    			new String[] {"Computer_Name", "Position", "Build", "Date_Purchased"},
        		"is_disabled = ?", 
        		new String[] {"0"}, 
        		null, null, null);
    	return mCursor;
    }
    
    public Cursor queryComputer(String computername){
    	Cursor mCursor = db.query("computers",
    			new String[] {"Position", "Build", "Date_Purchased", "is_disabled"}, 
        		"Computer_Name = ?", new String[] {computername}, 
        		null, null, null);
    	return mCursor;
    }
    
    public Cursor queryPositionByName(String name){
   	 	Cursor mCursor = db.query("computers", new String[] {"Position"}, 
   	 			"Computer_Name = ?", 
   	 			new String[] {name},
   	 			null, null, null);
   	 	return mCursor;
       }
    
    public Cursor queryNamesByPosition(int position){
    	 // Position is not unique, so this can return several names, or none for an unused
    	 // position.
    	 Cursor mCursor = db.query("computers", new String[] {"Computer_Name"}, 
    	 			"Position = ?", 
    	 			new String[] {"" + position},
    	 			null, null, null);
    	 	return mCursor;
    	
    }
    
    /**
     * Returns the active computers at one position; several can match since Position is not
     * unique.
     */
    public Cursor queryActiveComputersAt(int position){
    	 Cursor mCursor = db.query("computers",
    			new String[] {"Computer_Name", "Position", "Build", "Date_Purchased"},
        		"Position = ? and is_disabled = ?", 
        		new String[] {"" + position, "0"}, 
        		null, null, null);
         return mCursor;
    }
    
    /**
     * Moving a computer also re-enables it, because is_disabled is reset to 0 along with the new
     * position. Returns true when a row with that name was updated, false when no name matched.
     */
    public boolean updatePosition(String computername, int position){
    	ContentValues args = new ContentValues();
    	args.put("is_disabled", 0);
    	args.put("Position", position); //write updated position
    	
    	return db.update("computers", args,
                 "Computer_Name = ?", 
                 new String[] {"" + computername}) > 0;
    }
    
    /**
     * Stores disable_enable as given; only 0 counts as active in the active queries, so any other
     * value hides the computer from them.
     */
    public boolean setDisabled(String computername, int disable_enable){
    	ContentValues args = new ContentValues();
    	args.put("is_disabled", disable_enable);
    	
    	return db.update("computers", args,
                 "Computer_Name = ?", 
                 new String[] {"" + computername}) > 0;
    }

}
