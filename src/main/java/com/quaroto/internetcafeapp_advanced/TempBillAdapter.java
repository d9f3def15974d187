/*
 * Keeps computer billing sessions in a local SQLite table, one row per session, and moves each row
 * from open, to marked for checkout, to closed. A caller builds the adapter and calls open() to
 * get the writable database. It then uses the query and update methods, which all share that one
 * handle, and calls close() to release it. Times are stored as "yyyy-MM-dd HH:mm" text. For
 * billing type 1 the end time is worked out by parsing the start text and adding the session
 * minutes. Most updates pick the row by its Entry key and report success when at least one row
 * changed.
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.StringTokenizer;

public class TempBillAdapter 
{
	private static final String DATABASE_NAME = "internetcafeappDB_adv_tempbill";
	private static final String DATABASE_TABLE = "tempbill";
	private static final int DATABASE_VERSION = 1;
 	
	/**
	 * Null until open() runs, so open() must be called before any query or update method.
	 */
	private SQLiteDatabase database;	
	private final Context context;
	private TempBillDbHelper dbHelper;  
	
	public TempBillAdapter(Context ctx) 
	{
		this.context = ctx;
		dbHelper = new TempBillDbHelper(context);
	}	
		
	// creates and upgrades the tempbill database
	private static class TempBillDbHelper extends SQLiteOpenHelper
	{
		TempBillDbHelper(Context context)
		{
			// With version 1, onCreate runs only when the database file is first made; raising
			// DATABASE_VERSION sends an existing file through onUpgrade instead.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			Log.w("DBAdapter", "Initial");
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			Log.w("DBAdapter", "Attempting to create database");
			
			try
			{
				// The drop keeps CREATE from failing when the table is already there, which also
				// lets onUpgrade reuse this method.
				db.execSQL("DROP TABLE IF EXISTS `" +  DATABASE_TABLE + "`");
				db.execSQL("CREATE TABLE `" + DATABASE_TABLE + "` (`Entry` integer PRIMARY KEY, " +
						"`Computer_Name` char(40) not null, " +
						"`Position` int(11) NOT NULL," +
						"`current_billing` decimal(6, 2) NOT NULL default '0'," +
						"`current_payment` decimal(6, 2) NOT NULL default '0'," +
						"`applied_discount` decimal(6, 2) NOT NULL default '0'," +
						"`total` decimal(6, 2) NOT NULL default '0'," + 
						"`billing_type` tinyint(1) NOT NULL," +		
						"`original_start_time` datetime NOT NULL," +
						"`start_time` datetime NOT NULL," +
						"`minutes` int(11) default null," +
						"`open_time_billing_rate` decimal(6, 2) NOT NULL default '0'," +
						"`end_time` datetime default NULL, " +
						"`actual_end_time` datetime default NULL, " +
						"`is_closed` tinyint(1) not null default '0', " +
						"`is_for_check_out` tinyint(1) not null default '0')");
				
				Log.w("DBAdapter", "Create Table Successful");
			}
			catch(SQLException e)
			{
				// A failed CREATE is only logged; open() later checks sqlite_master and runs the
				// CREATE again if the table is missing.
				Log.w("DBAdapter", e.getMessage());
			}
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to "
		            + newVersion + ", which will destroy all old data");
		    // Any version change drops the table, so all stored sessions are lost on upgrade.
		    db.execSQL("DROP TABLE IF EXISTS `" +  DATABASE_TABLE + "`");
		    onCreate(db);
			
		}		
	}	
	
	// opens the database using the adapter
	public TempBillAdapter open() 
	{
		// getWritableDatabase is what fires onCreate or onUpgrade when they are needed.
		database = dbHelper.getWritableDatabase();
		String query = "";
		
		Log.w("DBAdapter", "checking existence");
		// Covers a database file that exists without the table, such as after onCreate's CREATE
		// failed and was only logged.
		if(tableExists(database, DATABASE_TABLE))
		{
			query = DATABASE_TABLE + " exists";
		}
		else
		{
			Log.w("DBAdapter", TempBillAdapter.DATABASE_TABLE + " does not exist, recreating");
			try
			{
				database.execSQL("CREATE TABLE `" + DATABASE_TABLE + "` (`Entry` integer PRIMARY KEY, " +
						"`Computer_Name` char(40) not null, " +
						"`Position` int(11) NOT NULL," +
						"`current_billing` decimal(6, 2) NOT NULL default '0'," +
						"`current_payment` decimal(6, 2) NOT NULL default '0'," +
						"`applied_discount` decimal(6, 2) NOT NULL default '0'," +
						"`total` decimal(6, 2) NOT NULL default '0'," + 
						"`billing_type` tinyint(1) NOT NULL," +		
						"`original_start_time` datetime NOT NULL," +
						"`start_time` datetime NOT NULL," +
						"`minutes` int(11) default null," +
						"`open_time_billing_rate` decimal(6, 2) NOT NULL default '0'," +
						"`end_time` datetime default NULL, " +
						"`actual_end_time` datetime default NULL, " +
						"`is_closed` tinyint(1) not null default '0', " +
						"`is_for_check_out` tinyint(1) not null default '0')");
				Log.w("DBAdapter", TempBillAdapter.DATABASE_TABLE + " create attempt successful");
				
				// Returns early on success; on failure the SQL error message falls through to the
				// log below, and the adapter is still returned without a table.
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
	    // Closing the helper closes the database it handed out; calling open() again reopens it.
	    dbHelper.close();
	}
	
	public Cursor queryClosedEntries()
	{
		// Closed rows, ordered by Position, including the money totals and both end times.
		return database.query(DATABASE_TABLE, new String[] {"Entry","Computer_Name", "Position", 
															"current_billing", "current_payment", "applied_discount", "total",
															"billing_type", "original_start_time", "start_time",
															"end_time", "actual_end_time", "minutes", "open_time_billing_rate"},
												"is_closed = ?", new String[]{String.valueOf(1)}, null, null, "Position");
	}
	
	public Cursor queryOpenEntries()
	{
		// Open rows, with is_closed 0, ordered by Position; these include rows already marked for
		// checkout.
		return database.query(DATABASE_TABLE, new String[] {"Entry","Computer_Name", "Position", "billing_type", "original_start_time", "start_time", 
															"end_time", "current_billing", "current_payment", "open_time_billing_rate", "minutes"}, "is_closed = ?", 
															new String[]{String.valueOf(0)}, null, null, "Position");
	}
	
	public Cursor queryCheckOutEntries()
	{
		// Only open rows whose is_for_check_out flag was set by markForCheckOut.
		return database.query(DATABASE_TABLE, new String[] {"Entry","Computer_Name", "Position", "billing_type", "original_start_time", "start_time", 
															"end_time", "current_billing", "open_time_billing_rate", "minutes"}, "is_closed = ? and is_for_check_out = ?", 
															new String[]{String.valueOf(0), String.valueOf(1)}, null, null, "Position");
	}
	
	public void deleteClosed()
	{
		// Removes every closed row permanently; open rows stay.
		database.delete(DATABASE_TABLE, "is_closed = ?", new String[]{"1"});
	}
	
	public Cursor queryBillingByEntry(int entry)
	{
		// Entry is the primary key, so this returns at most one row; an unknown entry gives an
		// empty cursor.
		return database.query(DATABASE_TABLE, new String[] {"Position", "original_start_time", "current_billing"}, "Entry = ?",
				new String[]{String.valueOf(entry)}, null, null, null);
	}
	
	public String[] tokenize(String string, String tok)
	{
		// StringTokenizer treats each delimiter character separately and skips empty pieces. For
		// example, "a--b" split on "-" gives two tokens, and an empty string gives an empty array.
		StringTokenizer stringTokenizer = new StringTokenizer(string, tok);
		// countTokens is read before the loop starts, so the array exactly fits the tokens the
		// loop then reads.
		String[] tokens = new String[stringTokenizer.countTokens()];
		
		for(int x = 0; stringTokenizer.hasMoreTokens(); x++)
		{
			tokens[x] = stringTokenizer.nextToken();
		}
		
		return tokens;
	}
	
	public boolean tableExists(SQLiteDatabase _database, String tname)
	{
	    // query SQLite databases for table existence
	    String[] args = {"table", tname};
	    Cursor cursor = _database.rawQuery("SELECT name FROM sqlite_master " +
	    "WHERE type= ? " +
	    "AND name= ?", args);
	    // moveToFirst is true only when a matching table row exists; the cursor is closed before
	    // returning either way.
	    boolean retVal = cursor.moveToFirst();
	    cursor.close();
	    return retVal;
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean insertEntry(String computerName, int position, String initStartTime, int billingType, int minutes, BigDecimal fee, BigDecimal payment, double openTimesRate)
	{ 
		ContentValues initialValues = new ContentValues();
		initialValues.put("Computer_Name", computerName);
		initialValues.put("Position", position);
		initialValues.put("original_start_time", initStartTime);
		initialValues.put("start_time", initStartTime);
		initialValues.put("billing_type", billingType);
		initialValues.put("open_time_billing_rate", openTimesRate);
		// BigDecimal amounts are stored as doubles, so SQLite keeps them as floating point values,
		// not exact decimals.
		initialValues.put("current_billing", fee.doubleValue());
		initialValues.put("current_payment", payment.doubleValue());
		
		// Only billing type 1 gets a computed end_time and minutes; other types leave both null
		// until a later update sets them.
		if(billingType == 1)
		{
			Calendar calendar = Calendar.getInstance();
			
			// start of "parse"
			String[] tokens = tokenize(initStartTime, " ");			// tokens[0] lang yung date / tokens[1] lang yung time
			
			// initStartTime must look like "yyyy-MM-dd HH:mm". Missing parts throw
			// ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException;
			// neither is caught here.
			String[] dates = tokenize(tokens[0], "-");
			String[] times = tokenize(tokens[1], ":");
			
			// Calendar months start at 0, hence the minus one; seconds keep the current clock
			// value but the format below drops them.
			calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), Integer.parseInt(times[0]), Integer.parseInt(times[1]));
			// add rolls over hours and days: a start of 23:30 plus 45 minutes gives 00:15, with
			// the date moved to the next day.
			calendar.add(Calendar.MINUTE, minutes);
			// end of "parse"
			
			initialValues.put("end_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
			initialValues.put("minutes", minutes);
			
		}
	 
		// insert returns the new row id, or -1 on failure, so true means the row was written.
		return database.insert(DATABASE_TABLE, null, initialValues) > 0; 
	}
	
	@SuppressLint("SimpleDateFormat")
	public boolean updateStartTime(int entry, String newStartTime, int minutes)
	{ 
		ContentValues updateValues = new ContentValues();
	 
		Calendar calendar = Calendar.getInstance();
		
		// start of "parse"
		String[] tokens = tokenize(newStartTime, " ");	// tokens[0] lang yung date / tokens[1] lang yung time
		
		String[] dates = tokenize(tokens[0], "-");
		String[] times = tokenize(tokens[1], ":");
		
		calendar.set(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]) - 1, Integer.parseInt(dates[2]), Integer.parseInt(times[0]), Integer.parseInt(times[1]));
		// The new start_time is newStartTime moved forward by minutes; end_time and the minutes
		// column are left as they are.
		calendar.add(Calendar.MINUTE, minutes);
		// end of "parse"
		
		updateValues.put("start_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
		
		return database.update(DATABASE_TABLE, updateValues, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}	
	
	public boolean resetTimes(int entry, String newOriginalStartTime, String newStartTime, String newEndTime, int newMinutes)
	{
		ContentValues values = new ContentValues();
		
		values.put("original_start_time", newOriginalStartTime);
		values.put("start_time", newStartTime);
		values.put("end_time", newEndTime);
		values.put("minutes", newMinutes);
		// Clearing the checkout flag puts the entry back among the rows that
		// queryOpenEntriesEndedBefore searches.
		values.put("is_for_check_out", 0);
		
		return database.update(DATABASE_TABLE, values, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	public boolean updateBillingAndPayment(int entry, double amount, double payment, String newStart, String newEnd, int addedMinutes)
	{ 
		ContentValues updateValues = new ContentValues();
	 
		updateValues.put("current_billing", amount);
		updateValues.put("current_payment", payment);
		updateValues.put("start_time", newStart);
		updateValues.put("end_time", newEnd);
		// minutes is overwritten with addedMinutes, not added to the stored value.
		updateValues.put("minutes", addedMinutes);
		updateValues.put("is_for_check_out", 0);
		
		return database.update(DATABASE_TABLE, updateValues, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	
	@SuppressLint("SimpleDateFormat")
	public boolean updateComputerAndPosition(String newComputerName, int position, int entry)
	{ 
		ContentValues updateValues = new ContentValues();
	 
		updateValues.put("Computer_Name", newComputerName);
		updateValues.put("Position", position);
		
		return database.update(DATABASE_TABLE, updateValues, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	public boolean updateBillingEndTime(int entry, double amount, String newEnd, int addedMinutes)
	{ 
		ContentValues updateValues = new ContentValues();
	 
		updateValues.put("current_billing", amount);
		updateValues.put("end_time", newEnd);
		// Unlike updateBillingAndPayment, this leaves payment, start_time and the checkout flag
		// untouched.
		updateValues.put("minutes", addedMinutes);
		
		return database.update(DATABASE_TABLE, updateValues, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	public Cursor queryOpenEntriesEndedBefore(String targetDate)
	{
		// end_time is compared as text, so targetDate must use the same zero-padded "yyyy-MM-dd
		// HH:mm" layout for text order to match time order. Rows with a null end_time never match.
		return database.query(DATABASE_TABLE, new String[] {"Entry"}, "is_closed = ? and is_for_check_out = ? and end_time <= ?",
															new String[]{String.valueOf(0), String.valueOf(0), targetDate}, null, null, null);
	}
	
	public boolean addPayment(int entry, BigDecimal added)
	{
		boolean result = true;
		
		try
		{
			// The sum is computed inside SQLite, so the stored payment need not be read first;
			// toPlainString keeps the number out of exponent notation.
			database.execSQL("update " + DATABASE_TABLE + " set `current_payment` = (`current_payment` + " + added.toPlainString() + ") where `Entry` = " + String.valueOf(entry));
		}
		catch(SQLException e)
		{
			// Only an SQLException gives false; an entry that matches no row still returns true.
			result = false;
		}
		
		return result;
	}
	
	public boolean markForCheckOut(int entry)
	{
		ContentValues values = new ContentValues();
		
		// A marked entry appears in queryCheckOutEntries and drops out of
		// queryOpenEntriesEndedBefore.
		values.put("is_for_check_out", 1);
		
		return database.update(DATABASE_TABLE, values, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	public boolean closeEntry(int entry, String originalEndTime, String actualEndTime, BigDecimal discount, BigDecimal newTotal)
	{
		ContentValues values = new ContentValues();
		
		// Keeps the scheduled end and the real end as separate values, whereas closeEntryAtTime
		// writes one time to both.
		values.put("end_time", originalEndTime);
		values.put("actual_end_time", actualEndTime);
		values.put("applied_discount", discount.doubleValue());
		values.put("total", newTotal.doubleValue()); 
		// Once is_closed is 1, the row leaves every open query and can be removed by deleteClosed.
		values.put("is_closed", 1);
		
		return database.update(DATABASE_TABLE, values, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
	/**
	 * Both end fields get closeDateTime. The parameters take newTotal before discount, the reverse
	 * of closeEntry.
	 */
	public boolean closeEntryAtTime(int entry, String closeDateTime, BigDecimal newTotal, BigDecimal discount)
	{
		ContentValues values = new ContentValues();
		
		values.put("end_time", closeDateTime);
		values.put("actual_end_time", closeDateTime);
		values.put("total", newTotal.doubleValue());
		values.put("applied_discount", discount.doubleValue());
		values.put("is_closed", 1);
		
		return database.update(DATABASE_TABLE, values, "Entry = ?", new String[]{String.valueOf(entry)}) > 0;
	}
	
}
