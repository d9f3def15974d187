package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Single activity that swaps layouts with setContentView and keeps the current screen in
 * currentScreen, so that one set of click, item-click and selection handlers serves every screen.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
	
	//------------------------------------------------------------------------------------------------------------
	// PRIVATE MEMBER VARIABLES
	//------------------------------------------------------------------------------------------------------------	

		private Button addOrderButton;
		private Button calcButton;
		private Button cancelOrderButton;
		private Button confirmOrderButton;
		private Button exportButton;
		private Button addRateButton2;
		private Button loginButton2;
		private Button monitoringButton2;
		private Button printButton;
		private Button rateButton;
		private Button saveUserButton;
		private Button secondaryButton;
		private Button viewButton;
		private Button itemsButton;
		private Button addButton2;
		
		private EditText addressEdit;
		private EditText adminPinField;
		private EditText adminUsernameInput;
		private EditText amountEdit;
		private EditText contactNoEdit;
		private EditText codeField;
		private EditText dateEdit;
		private EditText usernameEdit;
		private EditText passwordEdit;
		private EditText nameEdit;
		private EditText rateMinutesEdit;
		private EditText rateAmountEdit;
		private EditText orderTotalEdit;

		private ListView accountList; 
		private ListView itemList;
		private ListView minuteList;
		private ListView balanceListView;

		private RadioButton administratorRadio;
		private RadioButton standardRadio;

		private ListAdapter rateAdapter;
		private ListAdapter ordersAdapter;
		private ListAdapter userAdapter;
		
		private RingtonePlayingAdapter auxHelper;
		private UserAdapter accountStore;
		AccountDbHelper accountDbHelper;
		private TempBillAdapter billingStore;
		private ClosedBillAdapter reportStore;
		private ComputerAdapter balanceDbHelper;
		private ItemAdapter balanceDb;
		OrderDbHelper orderDbHelper;
		private RatesAdapter rateDbHelper;
		private PaymentsDbAdapter	bStore;

		private int[] accountIds;
		private int[] accountStatuses;
		private int[] minuteValues;
		private int[] itemIds;
		private int[] userTypes;
		
		private int currentScreen = 1;
		private boolean dashboardLoaded = false;

		private String[] itemNames;
		private String[] orderPrices;
		private String[] orderQuantities;
		private String[] orderSubtotals;
		private String[] userNames;
		private String[] userUsernames;
		
		private double[] itemPrices;

		private BigDecimal[] rateAmounts;

		final void loadOrders(){
			
			//Set flag to Orders screen
			currentScreen = 13;
			
			//Setup UI
			addOrderButton=(Button)findViewById( R.id._os_btnAdd );
			cancelOrderButton=(Button)findViewById( R.id._os_btnCancel );
			confirmOrderButton=(Button)findViewById( R.id._os_btnConfirm );
			itemList=(ListView)findViewById( R.id._os_lvOrders );
			orderTotalEdit=(EditText)findViewById( R.id._os_txtTotal );
					
			//Set number format
			NumberFormat formatter = NumberFormat.getInstance();
				  	     // The minimum and maximum are both 2, so every amount shows exactly two
				  	     // decimals. For example, 12.5 becomes "12.50". getInstance() uses the
				  	     // default locale, so its grouping and decimal separators apply as well.
				  	     formatter.setMinimumFractionDigits(2);
				  	     formatter.setMaximumFractionDigits(2);
				  	     
			//Initialize the decimal variable
			BigDecimal overallTotal = BigDecimal.ZERO;
			overallTotal.setScale(2, RoundingMode.HALF_UP);
			
			if (orderDbHelper==null){
				orderDbHelper = new OrderDbHelper( getApplicationContext() );
			}
			orderDbHelper.open();
			Cursor c = orderDbHelper.getOrders();			
			
			//Instantiate arrays
			orderPrices = new String[c.getCount()];

			//Instantiate arrays
			itemPrices = new double[c.getCount()];
			itemIds = new int[c.getCount()];
			itemNames = new String[c.getCount()];
			orderQuantities = new String[c.getCount()];
			orderSubtotals = new String[c.getCount()];
			
			int index = 0;
			
			while (c.moveToNext()) {
				
	    		itemIds[index] = c.getInt(0);
	    		itemNames[index] = c.getString(1);
	    		orderPrices[index] = formatter.format(c.getDouble(2));
	    		itemPrices[index] = c.getDouble(2);
	    		orderQuantities[index] = String.valueOf(c.getInt(3));
	    		orderSubtotals[index] = formatter.format(c.getDouble(4));
	    		// BigDecimal is immutable, so the running total has to be reassigned with the
	    		// result of add(). For example, subtotals 12.5 and 7.25 give 19.75.
	    		overallTotal = overallTotal.add(new BigDecimal(c.getDouble(4)));
	    		
	    		index++;
	    		
	        }
			
			c.close();
			orderDbHelper.close();
			// Nulling the helper after closing it makes the next visit build a fresh one through
			// the null check above.
			orderDbHelper = null;
			
			ordersAdapter = new ListAdapter() {

				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					return true;
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
					
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
					
				}

				@Override
				public int getCount() {
					return itemIds.length;
				}

				@Override
				public Object getItem(int position) {
					
					if (itemIds.length>0){
						// The clicked item is the item id in column 0, not the row position. The
						// position-based getItemId below is what the click listener receives as
						// its id.
						return itemIds[position];
					}		
					
					return null;
					
				}

				@Override
				public long getItemId(int position) {
					// The row position is used as the id. hasStableIds() returns false, so the
					// list does not depend on ids staying the same across reloads.
					return position;
				}

				@Override
				public int getItemViewType(int position) {
					return 1;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					LinearLayout layout;

					if (convertView==null){
				
						//Setup layout
						layout = new LinearLayout( MainActivity.this );
						LinearLayout boxLayout;
						layout.setOrientation(LinearLayout.VERTICAL);
						
						// Height 0 with weight 1 lets the name row and the price, quantity and
						// subtotal row share the vertical space equally.
						LinearLayout.LayoutParams parentParameter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1);
						// Width 0 with weight 1 gives price, quantity and subtotal equal thirds of
						// the row.
						LinearLayout.LayoutParams textWidgetParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
						
						TextView itemNameTextView = new TextView(MainActivity.this);
						itemNameTextView.setLayoutParams(parentParameter);
						itemNameTextView.setTextColor(Color.WHITE);
						itemNameTextView.setTextSize(20);
						layout.addView(itemNameTextView);
						
						boxLayout = new LinearLayout(MainActivity.this);
						boxLayout.setOrientation(LinearLayout.HORIZONTAL);							
						boxLayout.setLayoutParams( parentParameter );						
						layout.addView(boxLayout);
						
						TextView itemPriceTextView = new TextView(MainActivity.this);
						itemPriceTextView.setLayoutParams(textWidgetParams);
						itemPriceTextView.setTextColor(Color.WHITE);
						itemPriceTextView.setTextSize(20);
						itemPriceTextView.setGravity( Gravity.RIGHT );
						boxLayout.addView(itemPriceTextView);
						
						TextView itemQuantityTextView = new TextView(MainActivity.this);
						itemQuantityTextView.setLayoutParams(textWidgetParams);
						itemQuantityTextView.setTextColor(Color.WHITE);
						itemQuantityTextView.setTextSize(20);
						itemQuantityTextView.setGravity( Gravity.RIGHT );
						boxLayout.addView(itemQuantityTextView);

						TextView itemSubtotalTextView = new TextView(MainActivity.this);
						itemSubtotalTextView.setLayoutParams(textWidgetParams);
						itemSubtotalTextView.setTextColor(Color.WHITE);
						itemSubtotalTextView.setTextSize(20);
						itemSubtotalTextView.setGravity( Gravity.RIGHT );
						boxLayout.addView(itemSubtotalTextView);
						
						itemNameTextView.setText(itemNames[position]);
						itemQuantityTextView.setText(orderQuantities[position]);
						itemPriceTextView.setText(orderPrices[position]);
						itemSubtotalTextView.setText( orderSubtotals[position] );
						
					} else {
						
						layout = (LinearLayout)convertView;

						// Recycled rows are read back by child index. The order here (name, then a
						// box holding price, quantity and subtotal) must match the order the views
						// were added above.
						TextView itemNameTextView = (TextView)layout.getChildAt(0);
						LinearLayout boxLayout = (LinearLayout)layout.getChildAt(1);
						TextView itemPriceTextView = (TextView)boxLayout.getChildAt(0);
						TextView itemQuantityTextView = (TextView)boxLayout.getChildAt(1);
						TextView itemSubtotalTextView = (TextView)boxLayout.getChildAt(2);
						
						itemNameTextView.setText(itemNames[position]);
						itemPriceTextView.setText( orderPrices[position] );
						itemQuantityTextView.setText( orderQuantities[position]);
						itemSubtotalTextView.setText( orderSubtotals[position] );
						
					}		
					
					return layout;
					
				}

				@Override
				public int getViewTypeCount() {
					return 1;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}

			};
			
			//Map UI to data
			itemList.setAdapter(ordersAdapter);
			itemList.setOnItemClickListener(this);
			
	        //Initialize Order Total
			orderTotalEdit.setText(formatter.format(overallTotal.doubleValue()));
	    	
			//Attach event listeners
			addOrderButton.setOnClickListener(this);
			cancelOrderButton.setOnClickListener(this);
			confirmOrderButton.setOnClickListener(this);
			
		}
		
		private void loadRates(){
				
				//Set flag to Rates screen
				currentScreen = 6;
				
				//Setting up UI
				minuteList=(android.widget.ListView)findViewById( com.quaroto.internetcafeapp_advanced.R.id._r_lvRates );
				
				if (rateDbHelper==null){
					rateDbHelper = new RatesAdapter( getApplicationContext() );
				}
				rateDbHelper.open();
				Cursor c = rateDbHelper.getRates();
				
				//Instantiate arrays
				minuteValues = new int[c.getCount()];
				rateAmounts = new BigDecimal[c.getCount()];
						
				int index = 0;
				
				while (c.moveToNext()) {
					
		    		minuteValues[index] = c.getInt(0);
		    		rateAmounts[index] = new BigDecimal(c.getDouble(1));
		    		
		    		index++;
	
		        }
				
				c.close();
				rateDbHelper.close();
				rateDbHelper = null;
				
				rateAdapter = new ListAdapter() {

					@Override
					public boolean areAllItemsEnabled() {
						return false;
					}

					@Override
					public boolean isEnabled(int position) {
						return true;
					}

					@Override
					public void registerDataSetObserver(DataSetObserver observer) {
						
					}

					@Override
					public void unregisterDataSetObserver(DataSetObserver observer) {
						
					}

					@Override
					public int getCount() {
						return minuteValues.length;
					}

					@Override
					public Object getItem(int position) {
						
						if (rateAmounts.length>0){
							return rateAmounts[position];
						}		
						
						return null;
						
					}

					@Override
					public long getItemId(int position) {
						
						if (minuteValues.length>0){
							// The minute value is returned as the item id, so a click listener
							// receives a rate's minutes as its id argument. getItem supplies the
							// matching amount.
							return minuteValues[position];
						}
						
						return 0;
						
					}

					@Override
					public int getItemViewType(int position) {
						return 1;
					}

					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						
						LinearLayout layout;
						TextView amountTextView;
						double amount=0;
						// The fixed "0.00" pattern always prints two decimals with no grouping.
						// For example, 5 prints as "5.00" and 1234.5 as "1234.50".
						DecimalFormat df = new DecimalFormat("0.00");

						if (convertView==null){
					
							//Setup layout
							layout = new LinearLayout( MainActivity.this );
							
							layout.setPadding( 0, 10, 0, 10 );
							layout.setOrientation(LinearLayout.HORIZONTAL);
							
							TextView minuteTextView = new TextView(MainActivity.this);
							amountTextView = new TextView(MainActivity.this);
							minuteTextView.setTextSize(20);
							amountTextView.setTextSize(20);
							minuteTextView.setTextColor( Color.WHITE );
							amountTextView.setTextColor( Color.WHITE );
							minuteTextView.setWidth(80);
							amountTextView.setWidth(120);
							minuteTextView.setGravity( Gravity.RIGHT );
							amountTextView.setGravity( Gravity.RIGHT );
							layout.addView(minuteTextView);
							layout.addView(amountTextView);
							
							minuteTextView.setText(String.valueOf(minuteValues[position]));
							amount=rateAmounts[position].doubleValue();
							
						} else {
							
							layout=(LinearLayout) convertView;
							
							// The minutes view is child 0 and the amount view is child 1, matching
							// the order they were added when the row was created.
							TextView minuteTextView = (TextView)layout.getChildAt(0);
							amountTextView = (TextView)layout.getChildAt(1);
							
							minuteTextView.setText(String.valueOf(minuteValues[position]));
							amount=rateAmounts[position].doubleValue();
							
						}
						
						amountTextView.setText(df.format(amount));
				
						return layout;
						
					}

					@Override
					public int getViewTypeCount() {
						return 1;
					}

					@Override
					public boolean hasStableIds() {
						return false;
					}

					@Override
					public boolean isEmpty() {
						return false;
					}

				};
				
				minuteList.setAdapter(rateAdapter);
				minuteList.setOnItemClickListener(this);
				
		
				//Setting up UI
				rateAmountEdit = (EditText)findViewById( com.quaroto.internetcafeapp_advanced.R.id._r_txtAmount );
				rateMinutesEdit = (EditText)findViewById( com.quaroto.internetcafeapp_advanced.R.id._r_txtMinutes );
				addRateButton2=(Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._r_btnAddRate );
				addRateButton2.setOnClickListener(this);
				// Focus goes to the minutes field first, so a new rate starts with its minutes.
				// focusField then applies any further focus handling on the same view.
				rateMinutesEdit.requestFocus();
				
				focusField( rateMinutesEdit );
			
			}
		
		private void loadSalesReport(){
			
			//Only on about half of the visits
			if (System.currentTimeMillis() % 2==0){
				showInterstitialAd();
			}
			
			//Setup date format
			@SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			
			//Set flag to Sales Report screen
			currentScreen = 8;
			
			//--------------------------------------------------
			//Put transaction bills collection to sales report
			//--------------------------------------------------
			
			if (billingStore==null){
				billingStore = new TempBillAdapter( getApplicationContext() );
			}
			billingStore.open();
			Cursor tempBillCursor = billingStore.getTempBills();
			
			int[] tempBillIds;
			String[] tempBillNames;
			int[] tempBillBilledMinutes;
			double[] tempBillChargedAmounts;
			double[] tempBillOrderAmounts;
			double[] tempBillDiscounts;
			double[] tempBillTransactionFees;
			int[] tempBillInitialMinutes;
			String[] tempBillTimeStarted;
			String[] tempBillTimeEnded;
			String[] tempBillComputerNumbers;
			String[] tempBillComputerSpecs;
			int[] tempBillStatuses;
			double[] tempBillCreditonProfits;
			
			//Instantiate arrays
			tempBillIds = new int[tempBillCursor.getCount()];
			tempBillNames = new String[tempBillCursor.getCount()];
			tempBillBilledMinutes = new int[tempBillCursor.getCount()];
			tempBillChargedAmounts = new double[tempBillCursor.getCount()];
			tempBillOrderAmounts = new double[tempBillCursor.getCount()];
			tempBillDiscounts = new double[tempBillCursor.getCount()];
			tempBillTransactionFees = new double[tempBillCursor.getCount()];
			tempBillInitialMinutes = new int[tempBillCursor.getCount()];
			tempBillComputerNumbers = new String[tempBillCursor.getCount()];
			tempBillComputerSpecs = new String[tempBillCursor.getCount()];
			tempBillTimeStarted = new String[tempBillCursor.getCount()];
			tempBillTimeEnded = new String[tempBillCursor.getCount()];
			tempBillStatuses = new int[tempBillCursor.getCount()];
			tempBillCreditonProfits = new double[tempBillCursor.getCount()];
			
			int index = 0;
			
			//Load data
			while (tempBillCursor.moveToNext()) {
				
				tempBillIds[index] = tempBillCursor.getInt(0);
				tempBillNames[index] = tempBillCursor.getString(1);
				tempBillBilledMinutes[index] = tempBillCursor.getInt(2);
				tempBillChargedAmounts[index] = tempBillCursor.getDouble(3);
				tempBillOrderAmounts[index] = tempBillCursor.getDouble(4);
				tempBillDiscounts[index] = tempBillCursor.getDouble(5);
				tempBillTransactionFees[index] = tempBillCursor.getDouble(6);
				tempBillInitialMinutes[index] = tempBillCursor.getInt(7);
				tempBillComputerNumbers[index]= tempBillCursor.getString(8);
				tempBillComputerSpecs[index]=tempBillCursor.getString(9);
				tempBillTimeStarted[index] = tempBillCursor.getString(10);
				tempBillTimeEnded[index] = tempBillCursor.getString(11);
				tempBillStatuses[index] = tempBillCursor.getInt(12);
				tempBillCreditonProfits[index] = tempBillCursor.getDouble(13);
				
				index++;
	
			}
			
			tempBillCursor.close();
			
			// The temporary bills are cleared right after they are copied into the arrays. From
			// this point until the inserts below finish, the arrays hold the only copy of those
			// rows.
			billingStore.clearBills();
			billingStore.close();
			billingStore = null;
			
			//Putting sales to reports database
			if (reportStore==null){
				reportStore = new ClosedBillAdapter( getApplicationContext() );
			}
			reportStore.open();
			
			// Every temporary bill is moved into the report store once. The temporary table was
			// cleared above, so opening the report again adds only bills created since the last
			// visit. With no temporary bills the loop does not run.
			for (int x=0; x<tempBillIds.length; x++){
				
				reportStore.insertBill( tempBillNames[x], tempBillBilledMinutes[x], tempBillChargedAmounts[x], tempBillOrderAmounts[x], tempBillDiscounts[x], tempBillTransactionFees[x], tempBillInitialMinutes[x], tempBillComputerNumbers[x], tempBillComputerSpecs[x], tempBillTimeStarted[x], tempBillTimeEnded[x], tempBillStatuses[x], tempBillCreditonProfits[x] );

			}
			
			reportStore.close();
			reportStore = null;
			
			//Setup UI
			exportButton=(Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_btnExport );
			calcButton=(Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_btnExportMonthly );
			printButton=(Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_btnPrint );
			viewButton = (Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_btnView );
			secondaryButton=(Button)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_btnViewOS );
			
			//Attach event listener
			exportButton.setOnClickListener(this);
			calcButton.setOnClickListener(this);
			printButton.setOnClickListener(this);
			viewButton.setOnClickListener(this);
			secondaryButton.setOnClickListener(this);
	
			//Setup UI
			dateEdit=(EditText)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_txtDate );
			codeField=(EditText)findViewById( com.quaroto.internetcafeapp_advanced.R.id._sr_txtTotal );
			
			// Today's sales are loaded first, and then the same date text is shown in the date
			// field. Both use the yyyy-MM-dd pattern: a four-digit year, two-digit month and
			// two-digit day joined by dashes.
			loadSalesByUnit(sdf.format(calendar.getTime()));
			
			//Update Date to UI
			dateEdit.setText(sdf.format(calendar.getTime()));
			
		}
		
		private void loadUsers(){
			
			//Set flag to Users screen
			currentScreen = 4;
			
			//Setup UI
			accountList=(ListView) findViewById(R.id._u_lvUsers);
			
			//Retrieve Data
			if (accountStore==null){
				accountStore = new UserAdapter( getApplicationContext() );
			}
			accountStore.open();
			// Only non-admin users are listed. Column order is id, name, username, type, status.
			Cursor c = accountStore.getNonAdminUsers();
			
			//Instantiate arrays
			userTypes = new int[c.getCount()];
			accountIds = new int[c.getCount()];
			accountStatuses = new int[c.getCount()];
			userUsernames = new String[c.getCount()];
			userNames = new String[c.getCount()];
					
			int index = 0;
			
			while (c.moveToNext()) {
				
	    		accountIds[index] = c.getInt(0);
	    		userNames[index] = c.getString(1);
	    		userUsernames[index] = c.getString(2);
	    		userTypes[index] = c.getInt(3);
	    		accountStatuses[index] = c.getInt(4);
	    		
	    		index++;

	        }
			
			c.close();
			accountStore.close();
			accountStore = null;
			
			userAdapter = new ListAdapter() {

				@Override
				public boolean areAllItemsEnabled() {
					return false;
				}

				@Override
				public boolean isEnabled(int position) {
					return true;
				}

				@Override
				public void registerDataSetObserver(DataSetObserver observer) {
					
				}

				@Override
				public void unregisterDataSetObserver(DataSetObserver observer) {
					
				}

				@Override
				public int getCount() {
					return accountIds.length;
				}

				@Override
				public Object getItem(int position) {
					
					if (accountIds.length>0){
						return accountIds[position];
					}		
					
					return null;
					
				}

				@Override
				public long getItemId(int position) {
					
					return position;
					
				}

				@Override
				public int getItemViewType(int position) {
					return 1;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					
					LinearLayout parentLayout;
					
					if (convertView==null){
						
						parentLayout = new LinearLayout( MainActivity.this );
						parentLayout.setPadding( 0, 10, 0, 10 );
						parentLayout.setOrientation(LinearLayout.VERTICAL);
						// AbsListView.LayoutParams is used on the row root because the row is
						// placed directly inside a ListView.
						AbsListView.LayoutParams llParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
						parentLayout.setLayoutParams(llParams);
	
						LinearLayout firstLine = new LinearLayout( MainActivity.this );
						firstLine.setOrientation(LinearLayout.HORIZONTAL);
						firstLine.setLayoutParams(llParams);
						
						LinearLayout secondLine = new LinearLayout( MainActivity.this );
						secondLine.setOrientation(LinearLayout.HORIZONTAL);
						secondLine.setLayoutParams(llParams);
						secondLine.setGravity( Gravity.RIGHT );
						
						parentLayout.addView(firstLine);
						parentLayout.addView(secondLine);
						
						TextView nameTextView = new TextView(MainActivity.this);
						TextView usernameTextView = new TextView(MainActivity.this);
						TextView accountTypeTextView = new TextView(MainActivity.this);
						TextView accountStatusTextView = new TextView(MainActivity.this);
						
						nameTextView.setTextColor( Color.WHITE );
						usernameTextView.setTextColor( Color.WHITE );
						accountTypeTextView.setTextColor( Color.WHITE );
						accountStatusTextView.setTextColor( Color.WHITE );
	
						nameTextView.setTextSize( 20 );
						usernameTextView.setTextSize( 20 );
						accountTypeTextView.setTextSize( 20 );
						accountStatusTextView.setTextSize( 20 );
						
						LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
						// Name and username split the first line in a 1:3 ratio of widths.
						LinearLayout.LayoutParams textViewParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 3);
						nameTextView.setLayoutParams(textViewParams);
						usernameTextView.setLayoutParams(textViewParams2);
						accountTypeTextView.setWidth( 150 );
						accountStatusTextView.setWidth( 95 );
						
						firstLine.addView(nameTextView);
						firstLine.addView(usernameTextView);
						secondLine.addView(accountTypeTextView);
						secondLine.addView(accountStatusTextView);
						
						nameTextView.setText(userNames[position]);
						usernameTextView.setText(userUsernames[position]);
						// Type 1 shows as ADMIN and every other value as STANDARD. Status 0 shows
						// as ENABLED and every other value as DISABLED.
						accountTypeTextView.setText((userTypes[position]==1?"ADMIN":"STANDARD"));
						accountStatusTextView.setText((accountStatuses[position]==0?"ENABLED":"DISABLED"));
						
					} else {
						
						parentLayout = (LinearLayout) convertView;
						
						// Recycled user rows are read back by index: line 0 holds name and
						// username, and line 1 holds type and status, in the order they were
						// added.
						LinearLayout firstLine = (LinearLayout) parentLayout.getChildAt(0);
						LinearLayout secondLine = (LinearLayout) parentLayout.getChildAt(1);
						
						TextView nameTextView = (TextView)firstLine.getChildAt(0);
						TextView usernameTextView = (TextView)firstLine.getChildAt(1);
						TextView accountTypeTextView = (TextView)secondLine.getChildAt(0);
						TextView accountStatusTextView = (TextView)secondLine.getChildAt(1);
						
						nameTextView.setText(userNames[position]);
						usernameTextView.setText(userUsernames[position]);
						accountTypeTextView.setText((userTypes[position]==1?"ADMIN":"STANDARD"));
						accountStatusTextView.setText((accountStatuses[position]==0?"ENABLED":"DISABLED"));
						
					}
			
					return parentLayout;
					
				}

				@Override
				public int getViewTypeCount() {
					return 1;
				}

				@Override
				public boolean hasStableIds() {
					return false;
				}

				@Override
				public boolean isEmpty() {
					return false;
				}

			};
			
			accountList.setAdapter( userAdapter );
			accountList.setOnItemClickListener(this);
			
			//UI Setup
			administratorRadio = (RadioButton) findViewById(R.id._u_rbAdministrator);
			standardRadio = (RadioButton) findViewById(R.id._u_rbStandard);
			addressEdit = (EditText) findViewById(R.id._u_txtAddress);
			contactNoEdit = (EditText) findViewById(R.id._u_txtContactNo);
			nameEdit = (EditText) findViewById(R.id._u_txtName);
			passwordEdit = (EditText) findViewById(R.id._u_txtPassword);
			usernameEdit = (EditText) findViewById(R.id._u_txtUsername);
			saveUserButton=(Button) findViewById(R.id._u_btnSaveUser);
			
			//Attach data handler
			saveUserButton.setOnClickListener(this);
			usernameEdit.requestFocus();
			
			focusField( usernameEdit );
		
		}

	private void startAlarmService(){
		
		// The service is started with the application context, so starting it does not depend on
		// the state of this activity.
		startService(new Intent(getApplicationContext(), com.quaroto.internetcafeapp_advanced.AlarmService.class));
		
	}
		
	@Override
	public void onBackPressed(){
			
		// Back navigation is driven only by currentScreen. Screens 9, 11 and 12 return to
		// monitoring. Orders (13), rates (6), sales report (8), users (4) and 5, 7, 14 and 15
		// return to the menu. Screen 1 leaves the activity, 2 and 3 ask before logging off, and 16
		// and 17 return to the balance list. A new screen number must be added here, or Back does
		// nothing on it.
		switch (currentScreen){
					
			case 12:				
			case 11:
			case 9:				
				//Display Monitoring screen
				setContentView( R.layout.monitoring );
				showComputers();
				break;
			
			case 13:
			case 14:
			case 15:
			case 8:
			case 7:
			case 6:
			case 5:
			case 4:
								
				//Display Main Menu
				if (dashboardLoaded){
					setContentView( com.quaroto.internetcafeapp_advanced.R.layout.admin_dashboard );
					setupMainMenu();
				} else {
					setContentView( R.layout.dashboard );
					initDashboardScreen();
				}

				break;
			
			case 1:
				
				// Pending tasks and callbacks are cancelled before super.onBackPressed() finishes
				// the activity, so none of them runs after this screen is gone.
				cancelPendingTasks();
				cancelPendingCallbacks();
				super.onBackPressed();
				break;
			
			case 3:
			case 2:
				
				// The dark device-default theme is passed explicitly to the log-off confirmation
				// dialog.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				
			    // Setup the dialog
			    dialog.setMessage("Log-off?");
	
			    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			    	
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			
			    		// The sales database is closed before the login screen is shown, so the
			    		// next user starts without that connection held open.
			    		closeSalesDatabase();
			        	
			        	//Display Login Screen
					    setContentView(R.layout.login);
						initLoginScreen();
			
			        }
			            
			    });
	
			    // A null listener makes Cancel only dismiss the dialog and leaves the current
			    // screen unchanged.
			    dialog.setNegativeButton("Cancel", null);
			    dialog.show();
	
			    break;
				
			case 16:
			case 17:
				
				setContentView(R.layout.balance_list);
				initBalanceScreen();				
				break;
				
		}
			
	} 
	
}
