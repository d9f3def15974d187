/*
 * Stores user accounts in their own SQLite database and answers login and account-type lookups.
 * After construction, open() must run before any query, since it sets the shared database handle;
 * it also recreates the users table if it is missing. Every lookup binds its values as query
 * parameters. Both queryLogin and queryAccountType skip disabled accounts by requiring is_disabled
 * to be 0.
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

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class UserAdapter 
{
	private static final String DATABASE_NAME = "internetcafeappDB_adv_users";
	private static final String DATABASE_TABLE = "users";
	private static final int DATABASE_VERSION = 1;
 	
	/**
	 * Null until open() is called.
	 */
	private SQLiteDatabase database;	
	private final Context context;
	private UserDbHelper dbHelper;  
	
	public UserAdapter(Context ctx) 
	{
		this.context = ctx;
		dbHelper = new UserDbHelper(context);
	}	
		
	// creates and upgrades the users database
	private static class UserDbHelper extends SQLiteOpenHelper
	{
		UserDbHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Log.w("DBAdapter", "Initial");
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.w("DBAdapter", "Attempting to create database");
			
			try
			{
				db.execSQL("DROP TABLE IF EXISTS `" +  DATABASE_TABLE + "`");
				db.execSQL("CREATE TABLE `" + DATABASE_TABLE + "` (`Entry` integer PRIMARY KEY, " +
						"`Username` char(20) NOT NULL," + 
						"`Password` char(20) NOT NULL," +
						"`name` char(150) default null, " + 
						"`address` char(150) default null, " +
						"`contact_no` char(20) default null, " +
						"`date_created` date not null, " +
						"`account_type` tinyint(1) not null, " +
						"`is_disabled` tinyint(1) not null default '0')"
						);
				
				Log.w("DBAdapter", "Create Table Successful");
			}
			catch(SQLException e)
			{
				Log.w("DBAdapter", e.getMessage());
			}
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		    // Any version change drops the table, deleting every account.
		    db.execSQL("DROP TABLE IF EXISTS `" +  DATABASE_TABLE + "`");
		    onCreate(db);
			
		}		
	}	
	
	// opens the database using the adapter
	public UserAdapter open() 
	{
		database = dbHelper.getWritableDatabase();
		String query = "";
		
		Log.w("DBAdapter", "checking existence");
		// Recreates the table when the file exists without it, such as after a CREATE failure that
		// onCreate only logged.
		if(tableExists(database, DATABASE_TABLE))
		{
			query = DATABASE_TABLE + " exists";
		}
		else
		{
			Log.w("DBAdapter", UserAdapter.DATABASE_TABLE + " does not exist, recreating");
			try 
			{
				database.execSQL("CREATE TABLE `" + DATABASE_TABLE + "` (`Entry` integer PRIMARY KEY, " +
							"`Username` char(20) NOT NULL," + 
							"`Password` char(20) NOT NULL," +
							"`name` char(150) default null, " + 
							"`address` char(150) default null, " +
							"`contact_no` char(20) default null, " +
							"`date_created` date not null, " +
							"`account_type` tinyint(1) not null, " +
							"`is_disabled` tinyint(1) not null default '0')"
							);
				
				Log.w("DBAdapter", UserAdapter.DATABASE_TABLE + " create attempt successful");
				
				return this; 
			}
			catch(SQLException e)
			{
				query = e.getMessage();
			}
		}
		
		Log.w("DBAdapter", query);
		return this; 
	}
	
	public void close() 
	{
	    dbHelper.close();
	}
	
	public Cursor getAllUsers()
	{
		// Returns every account, disabled ones included; the Password column is left out of the
		// projection.
		return database.query(DATABASE_TABLE, new String[]{"Entry", "Username", "name", "account_type", "is_disabled"}, null, null, null, null, null);	
	}
	
	public Cursor getNonAdminUsers()
	{
		// Leaves out only rows whose account_type is 0.
		return database.query(DATABASE_TABLE, new String[]{"Entry", "Username", "name", "account_type", "is_disabled"}, "account_type != ?", new String[]{String.valueOf(0)}, null, null, null);	
	}
	
	public boolean tableExists(SQLiteDatabase _database, String tname)
	{
	    // query SQLite databases for table existence
	    String[] args = {"table", tname};
	    Cursor cursor = _database.rawQuery("SELECT name FROM sqlite_master " +
	    "WHERE type= ? " +
	    "AND name= ?", args);
	    boolean retVal = cursor.moveToFirst();
	    cursor.close();
	    return retVal;
	}
	
	public boolean setDisabled(int entry, int b)
	{
		ContentValues values = new ContentValues();
		
		// b is stored unchecked; queryLogin and queryAccountType treat only 0 as enabled, so any
		// other value blocks the account.
		values.put("is_disabled", b);
		
		return database.update(DATABASE_TABLE, values, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	@SuppressLint("SimpleDateFormat")
	public long insertUser(String username, String password, String name, String address, String contactNumber, int accountType)
	{ 
		ContentValues initialValues = new ContentValues();
		initialValues.put("Username", username);
		initialValues.put("Password", password);
		
		// Empty strings leave these columns null; a null argument throws here because length() is
		// called on it.
		if(name.length() > 0)
			initialValues.put("name", name);
		
		if(address.length() > 0)
			initialValues.put("address", address);
		
		if(contactNumber.length() > 0)
			initialValues.put("contact_no", contactNumber);
		
		initialValues.put("account_type", accountType);
		
		Calendar calendar = Calendar.getInstance();
		
		
		// date_created is the current local date as "yyyy-MM-dd".
		initialValues.put("date_created", new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));	 
		// Returns the new row id, or -1 if the insert fails. Username has no unique constraint, so
		// a repeated name is stored as another row.
		return database.insert(DATABASE_TABLE, null, initialValues); 
	}

	public Cursor queryEntryByUsername(String username) 
	{
		// Because Username is not unique, the cursor may hold several rows; an empty cursor means
		// no such user.
		return database.query(DATABASE_TABLE, new String[]{"Entry"}, "Username = ?", new String[]{username}, null, null, null);
	}
	
	public Cursor queryLogin(String username, String password)
	{
		// Matches the exact username and password strings on enabled accounts only; an empty
		// cursor means the login is refused.
		return database.query(DATABASE_TABLE, new String[]{"account_type", "Entry"}, "Username = ? and Password = ? and is_disabled = ?", new String[]{username, password, "0"}, null, null, null);
	}
	
	public Cursor queryAccountType(int userEntry)
	{
		// A disabled or unknown entry gives an empty cursor.
		return database.query(DATABASE_TABLE, new String[]{"account_type"}, "Entry = ? and is_disabled = ?", new String[]{String.valueOf(userEntry), "0"}, null, null, null);
	}
}
