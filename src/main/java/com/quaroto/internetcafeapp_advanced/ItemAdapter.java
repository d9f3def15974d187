/*
 * Keeps a list of items in its own SQLite database, one row per item name with an amount and a
 * disabled flag. After open() obtains the writable database and ensures the items table, callers
 * add items, change their amount, toggle the flag and read either all items or only active ones.
 * An item is active when is_disabled is 0. Returned cursors must be closed by the caller.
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

public class ItemAdapter{
	
	/*
	 * Item database manager
	 ****************************************************************/
	
    private ItemDbHelper dbHelper;

    /**
     * Set only by open(); every method below needs it non-null.
     */
    private SQLiteDatabase db;

    private final Context context;

    public ItemAdapter(Context context){
        this.context = context;
        dbHelper = new ItemDbHelper(context);
    }
    
    private static class ItemDbHelper extends SQLiteOpenHelper{

        ItemDbHelper(Context context){
            super(context, "internetcafeappDB_adv_items", null, 1);
            Log.w("DBAdapter", "Initial");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	Log.w("DBAdapter", "Attempting to create database");
        	try{
        		db.execSQL("DROP TABLE IF EXISTS `items`");
        		// Item_Name is the primary key, so each name can be stored once; SQLite does not
        		// enforce the declared decimal(13, 2) size on Amount.
        		db.execSQL("CREATE TABLE `items` (`Item_Name` char(100) PRIMARY KEY, `Amount` decimal(13, 2) NOT NULL, `is_disabled` tinyint(1) not null default '0')");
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
            db.execSQL("DROP TABLE IF EXISTS `items`");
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
    public ItemAdapter open(){
    	String statusMessage = "";
        db = dbHelper.getWritableDatabase();
        Log.w("DBAdapter", "checking existence");
        
        // Rebuilds the table when an existing file lacks it, since onCreate does not run again for
        // that file.
        boolean exists = tableExists(db, "items");
        if(exists){
            Log.w("DBAdapter", "items exists");
        }
        else{
            Log.w("DBAdapter", "items does not exist, recreating");
            try{
    			db.execSQL("CREATE TABLE `items` (`Item_Name` char(100) PRIMARY KEY, `Amount` decimal(13, 2) NOT NULL, `is_disabled` tinyint(1) not null default '0')");
    			statusMessage = "items create attempt successful";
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
    
    // -------------------- ITEM MANAGER -------------------------------
    //creates a tuple
    @SuppressLint("SimpleDateFormat")
    public long insertItem(String itemname, double amount){
    	ContentValues initialValues = new ContentValues();
    	initialValues.put("Item_Name", itemname);
    	initialValues.put("Amount", amount);
    	// Sets is_disabled to 0 explicitly so a new item is active; a duplicate name makes insert
    	// return -1 instead of a rowid.
    	initialValues.put("is_disabled", 0);
    	
    	return db.insert("items", null, initialValues);
    }
    
    public Cursor queryAllItems(){
    	// Includes disabled items; the caller reads the flag from column 2.
    	Cursor mCursor = db.query("items", new String[] {"Item_Name", "Amount", "is_disabled"},
        		null,
        		null, 
        		null, null, null);
         return mCursor;
    }
    
    public Cursor queryActiveItems(){
    	// Text 0 matches the integer flag through SQLite's numeric affinity, so only active items
    	// come back.
    	Cursor mCursor = db.query("items", new String[] {"Item_Name", "Amount"},
        		"is_disabled = ?", 
        		new String[] {"0"},
        		null, null, null);
         return mCursor;
    }
    
    public boolean updateAmount(String itemname, double amount){
    	ContentValues args = new ContentValues();
    	args.put("Amount", amount);
    	
    	// Returns true when an item with that exact name was updated, false if none exists.
    	return db.update("items", args,
                 "Item_Name = ?", 
                 new String[] {itemname}) > 0;
    }
    
    /**
     * Any nonzero value hides the item from queryActiveItems; 0 restores it.
     */
    public boolean setItemDisabled(String itemname, int disable_enable){
    	ContentValues args = new ContentValues();
    	args.put("is_disabled", disable_enable);
    	
    	return db.update("items", args,
                 "Item_Name = ?", 
                 new String[] {itemname}) > 0;
    }

}
