/*
 * Stores login entries, each an Entry number with an account type, in its own SQLite database.
 * After open() obtains the writable database and ensures the login table, callers insert entries,
 * read them all and clear the table. Entry is supplied by the caller rather than generated.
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

public class LoginAdapter{
	
	/*
	 * login database manager
	 ****************************************************************/
	
    private LoginDbHelper dbHelper;

    /**
     * Set only by open().
     */
    private SQLiteDatabase db;

    private final Context context;

    public LoginAdapter(Context context){
        this.context = context;
        dbHelper = new LoginDbHelper(context);
    }
    
    private static class LoginDbHelper extends SQLiteOpenHelper{
        LoginDbHelper(Context context){
            super(context, "internetcafeappDB_adv_login", null, 1);
            Log.w("DBAdapter", "Initial");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w("DBAdapter", "Attempting to create database");
        	try{
        		db.execSQL("DROP TABLE IF EXISTS `login`");
        		// Entry is an INTEGER PRIMARY KEY and so doubles as the rowid; account_type must
        		// be given because it has no default.
        		db.execSQL("CREATE TABLE `login` (`Entry` integer PRIMARY KEY, `account_type` tinyint(1) not null)");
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
            db.execSQL("DROP TABLE IF EXISTS `login`");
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
    public LoginAdapter open(){
    	String statusMessage = "";
        db = dbHelper.getWritableDatabase();
        Log.w("DBAdapter", "checking existence");
        
        // Recreated here if missing, because onCreate runs only when the database file is first
        // created.
        boolean exists = tableExists(db, "login");
        if(exists){
            Log.w("DBAdapter", "login exists");
        }
        else{
            Log.w("DBAdapter", "login does not exist, recreating");
            try{
    			db.execSQL("CREATE TABLE `login` (`Entry` integer PRIMARY KEY, `account_type` tinyint(1) not null)");
    			statusMessage = "login create attempt successful";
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
    
    // -------------------- LOGIN MANAGER -------------------------------
    
    @SuppressLint("SimpleDateFormat")
    public long insertLogin(int entry, int accountType){
    	ContentValues initialValues = new ContentValues();
    	// Because Entry is the rowid, insert returns entry itself on success, for example 5 for
    	// entry 5, and -1 when that entry already exists.
    	initialValues.put("Entry", entry);
    	initialValues.put("account_type", accountType);
    	
    	return db.insert("login", null, initialValues);
    }
    
    public Cursor queryLogins(){
    	// Returns every stored entry in no defined order; the caller closes the cursor.
    	return db.query("login", new String[] {"Entry", "account_type"},
                 null,
                 null, null, null, null);
    }
    
    public boolean clearLogins(){
    	// A null where clause deletes every row; delete then returns the count removed, so an
    	// already empty table gives false.
    	return db.delete("login", null, null) > 0;
    }
}
