package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Main screen of the cafe app. It swaps panels by looking up views in the current layout and
 * tracks which panel is shown in currentScreen.
 */
@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {
	private DatabaseHelper dbHelper;
	private BillingStore rateDbHelper;
	ComputerAdapter balanceDbHelper;
	private LoginAdapter salesDb;
	private ItemAdapter balanceDb;
	OrderDbHelper orderDbHelper;
	private UserAdapter accountStore;
	private ItemSalesAdapter itemSalesStore;
	private ClosedBillAdapter reportStore;
	private BalanceDbAdapter balanceDb2;
	private Button computersButton,monitoringButton,ratesButton,salesReportButton,usersButton,itemsButton,outrightSalesButton,balanceListButton;
	private Button saveButton;
	private Button cancelButton2,confirmButton,itemConfirmButton;
	private ListView balanceListView,salesListView;
	private EditText codeField,nameField,accessField;
	private EditText amountInput,paymentInput,subtotalInput,prepaymentInput,timeInput,unitInput;
	private EditText itemAmountInput;//Business
	private AutoCompleteTextView itemNameInput;
	private Handler handler, handler2;
	private SpinnerAdapter meSpnMinuteAdapter;
	private Spinner meSpnMinuteSpinner;
	private ListAdapter rowArrayAdapter;
	private ListAdapter salesDisplay;
	private int[] minutes,itemTimes,salesIds,itemUnits;
	private int selectedIndex=0;
	private String[] itemNames3,endTimes,salesLabels;
	private double[] bills,itemPayments,salesAmounts;
	private boolean timerRunning=false;
	private int currentScreen=1;
	private boolean dashboardLoaded=false;
	private boolean callbackPending=false;
	private com.google.android.gms.ads.i interstitialAd;
	
	private void setupMinuteSpinner(int[] values, double[] amounts){
		meSpnMinuteSpinner = (Spinner) findViewById(R.id._me_spnMinute);
		meSpnMinuteAdapter = new SpinnerAdapter(){
			@Override
			public int getCount() {
				// The count and labels come from the minutes field, not from the values parameter,
				// so minutes must be filled before the spinner is drawn.
				return minutes.length;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv;
				// Recycled views are reused as they are. Only new views get the padding, colour
				// and size.
				if(convertView==null){
					tv = new TextView(MainActivity.this);
					tv.setPadding(0, 10, 0, 10);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(20);
				}
				else {
					tv = (TextView) convertView;
				}
				tv.setText(String.valueOf(minutes[position]));
				return tv;
			}

			@Override
			public Object getItem(int position) {
				return minutes[position];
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
				TextView tv;
				if(convertView==null){
					tv = new TextView(MainActivity.this);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(20);
				}
				else {
					tv = (TextView) convertView;
				}
				tv.setText(String.valueOf(minutes[position]));
				return tv;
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

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {
			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
		};
		meSpnMinuteSpinner.setAdapter(meSpnMinuteAdapter);
		meSpnMinuteSpinner.setOnItemSelectedListener(this);
	}
	
	private void cancelCallback(){
		// The flag keeps removeCallbacks limited to a callback that was actually posted. Clearing
		// it lets a later post set it again.
		if(callbackPending){
			handler2.removeCallbacks(callbackRunnable);
			callbackPending=false;
		}
	}
	
	private void showPaymentPanel(int number){
		// Screen 18 is the payment panel. Other code reads currentScreen to know which panel is
		// active.
		currentScreen=18;
		cancelButton2 = (Button) findViewById(R.id._mp_btnCancel);
		confirmButton = (Button) findViewById(R.id._mp_btnConfirm);
		amountInput = (EditText) findViewById(R.id._mp_txtAmount);
		paymentInput = (EditText) findViewById(R.id._mp_txtPayment);
		prepaymentInput = (EditText) findViewById(R.id._mp_txtPrepayment);
		subtotalInput = (EditText) findViewById(R.id._mp_txtSubtotal);
		timeInput = (EditText) findViewById(R.id._mp_txtTime);
		unitInput = (EditText) findViewById(R.id._mp_txtUnit);
		findViewById(R.id._mp_txtUnit);
		// These fields always show exactly two decimals. For example, 12.5 is shown as "12.50".
		NumberFormat f = NumberFormat.getInstance();
		f.setMinimumFractionDigits(2);  
		f.setMaximumFractionDigits(2);
		// selectedIndex reads the same row from bills, itemPayments, itemUnits, itemNames3,
		// endTimes and itemTimes, so these arrays must stay the same length and in the same order.
		amountInput.setText(f.format(bills[selectedIndex]));
		prepaymentInput.setText(f.format(itemPayments[selectedIndex]));
		BigDecimal decimal;   
		decimal = new BigDecimal(bills[selectedIndex]);
		decimal.setScale(2,RoundingMode.HALF_UP);
		// The balance due is the bill minus the prepayment. For example, 50.00 - 20.00 shows
		// "30.00" after the two-decimal format.
		BigDecimal value = decimal.subtract(new BigDecimal(itemPayments[selectedIndex]));
		subtotalInput.setText(f.format(value.doubleValue()));
		unitInput.setText(String.valueOf(itemUnits[selectedIndex]));
		// The time text is built from the name, end time and minutes of the same selected row.
		timeInput.setText(formatTime(itemNames3[selectedIndex],endTimes[selectedIndex],itemTimes[selectedIndex]));
		cancelButton2.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	

	private void loadSalesByUnit(String dateString){
		// Grouped format with two decimals. For example, 1234.5 becomes "1,234.50".
		final DecimalFormat formatter = new DecimalFormat("#,##0.00");
		if(reportStore == null){
	    	reportStore = new ClosedBillAdapter(getApplicationContext());
	    }
		reportStore.b();
		Cursor c = reportStore.a(dateString);
		// The arrays are sized from the cursor count, so the loop below fills every slot exactly
		// once.
		salesAmounts = new double[c.getCount()];
		salesIds = new int[c.getCount()];
		salesLabels = new String[c.getCount()];
		int a=0;
		while(c.moveToNext()){  	      
			salesIds[a]= c.getInt(0);
			salesLabels[a]= String.valueOf(c.getInt(2));
			// Each row's sale amount is the sum of columns 4 and 6.
			salesAmounts[a]= c.getDouble(4)+c.getDouble(6);
			a++;
		}
		c.close();
		reportStore.a();
		// Setting this to null forces a new adapter and a fresh open on the next call.
		reportStore=null;
		salesListView = (ListView) findViewById(R.id._sr_lvSales);
		salesDisplay = new ListAdapter(){
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public int getCount() {
                return salesIds.length;
            }

            @Override
            public Object getItem(int position) {
                return salesIds[position];
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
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
            	TextView tv;
            	LinearLayout.LayoutParams tparams;
            	LinearLayout wrapper;
            	if(convertView==null){
            		// A new row holds two TextViews in a fixed order. The recycled branch below
            		// depends on child 0 being the label and child 1 being the amount.
            		AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            		wrapper = new LinearLayout(MainActivity.this);
		            wrapper.setOrientation(LinearLayout.HORIZONTAL);
			        wrapper.setLayoutParams(param);
			        wrapper.setPadding(0, 10, 0, 10);
            		// Both cells share one weight-1 params object, so each takes half the row
            		// width.
            		tparams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		            
	        		tv = new TextView(MainActivity.this);
	                tv.setTextSize(20);
				   	tv.setText("Unit "+salesLabels[position]);
		            tv.setTextColor(Color.WHITE);
		            tv.setLayoutParams(tparams);
		            wrapper.addView(tv);
		            
		            tv = new TextView(MainActivity.this);
	                tv.setGravity(Gravity.RIGHT);
		            tv.setTextSize(20);
				   	tv.setText(formatter.format(salesAmounts[position]));
		            tv.setTextColor(Color.WHITE);
		            tv.setLayoutParams(tparams);
		            wrapper.addView(tv);	            
		        }
		        else {
		            wrapper = (LinearLayout)convertView;
		            tv = (TextView) wrapper.getChildAt(0);
		        	tv.setText("Unit "+salesLabels[position]);
		            tv = (TextView) wrapper.getChildAt(1);
				   	tv.setText(formatter.format(salesAmounts[position]));
		        }
		        return wrapper;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };
		salesListView.setAdapter(salesDisplay);
		// The total covers every listed row. An empty result shows "0.00".
		double total=0;
		for(int w=0; w<salesAmounts.length; w++){
			total=total+salesAmounts[w];				
		}
		codeField.setText(formatter.format(total));
		
	}
	
	/**
	 * StringTokenizer skips empty tokens, so "a,,b" with "," yields two entries and an empty
	 * string yields an empty array.
	 */
	private String[] tokenize(String s, String delim){
		StringTokenizer st = new StringTokenizer(s,delim);
		String[] a = new String[st.countTokens()];
		int b=0;
		while(st.hasMoreTokens()){
			a[b]=st.nextToken();
			b++;
		}
		return a;
	}

	private void cancelTimer(){
		// Same guard pattern as cancelCallback, applied to the timer handler.
		if(timerRunning){
			handler.removeCallbacks(timerRunnable);
			timerRunning=false;
		}
	}
	
	private void stopAlarmService()
	{
    	stopService(new Intent(getApplicationContext(), AlarmService.class));
	}
	
	private void loadItemSales(String dateString){
		final DecimalFormat formatter = new DecimalFormat("#,##0.00");
		if(itemSalesStore == null){
	    	itemSalesStore = new ItemSalesAdapter(getApplicationContext());
	    }
		itemSalesStore.b();
		// The same date is passed as both bounds, so the query covers a single day.
		Cursor c = itemSalesStore.a(dateString, dateString);
		salesAmounts = new double[c.getCount()];
		salesIds = new int[c.getCount()];
		salesLabels = new String[c.getCount()];
		int a=0;
		while(c.moveToNext()){  	      
			salesIds[a]= c.getInt(0);
			// The label reads as the count, then "item(s)", then the name. For example, "3 item(s)
			// Soda".
			salesLabels[a]= c.getInt(3)+" item(s) "+c.getString(1);
			salesAmounts[a]= c.getDouble(4);
			a++;
		}
		c.close();
		itemSalesStore.a();
		itemSalesStore=null;
		salesListView = (ListView) findViewById(R.id._sr_lvSales);
		salesDisplay = new ListAdapter(){
            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public int getCount() {
                return salesIds.length;
            }

            @Override
            public Object getItem(int position) {
                return salesIds[position];
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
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
            	TextView tv;
            	LinearLayout.LayoutParams tparams,tparams2;
            	LinearLayout wrapper;
            	if(convertView==null){
            		AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            		wrapper = new LinearLayout(MainActivity.this);
		            wrapper.setOrientation(LinearLayout.HORIZONTAL);
			        wrapper.setLayoutParams(param);
			        wrapper.setPadding(0, 10, 0, 10);
            		// Weights of 3 and 1 give the label three quarters of the row and the amount
            		// one quarter.
            		tparams = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 3);
            		tparams2 = new LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		            
	        		tv = new TextView(MainActivity.this);
	                tv.setTextSize(20);
				   	tv.setText(salesLabels[position]);
		            tv.setTextColor(Color.WHITE);
		            tv.setLayoutParams(tparams);
		            wrapper.addView(tv);
		            
		            tv = new TextView(MainActivity.this);
	                tv.setGravity(Gravity.RIGHT);
		            tv.setTextSize(20);
				   	tv.setText(formatter.format(salesAmounts[position]));
		            tv.setTextColor(Color.WHITE);
		            tv.setLayoutParams(tparams2);
		            wrapper.addView(tv);	            
		        }
		        else {
		            wrapper = (LinearLayout)convertView;
		            tv = (TextView) wrapper.getChildAt(0);
		        	tv.setText(salesLabels[position]);
		            tv = (TextView) wrapper.getChildAt(1);
				   	tv.setText(formatter.format(salesAmounts[position]));
		        }
		        return wrapper;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }
        };
		salesListView.setAdapter(salesDisplay);
		double total=0;
		for(int w=0; w<salesAmounts.length; w++){
			total=total+salesAmounts[w];				
		}
		codeField.setText(formatter.format(total));
	}
	
	private void closeSalesDatabase(){
		if(salesDb == null){
		    salesDb = new LoginAdapter(getApplicationContext());    		
	    }
		// The calls are made in this fixed order, and then the reference is dropped so the next
		// use reopens it.
		salesDb.d();
		salesDb.b();
		salesDb.a();
		salesDb=null;
	}
	
	private void showInterstitialAd(){
		// The ad is shown only when it reports ready. On close, a new request is loaded so the
		// next call has an ad available.
		if(interstitialAd.b()) {
			interstitialAd.c();
			interstitialAd.a(new com.google.android.gms.ads.b_2() 
				{
				@Override
			    public void a() {
			    	 com.google.android.gms.ads.d adRequest = new com.google.android.gms.ads.d.a_2().a();
				     interstitialAd.a(adRequest);
				     super.a();
				 }
				});    
		}
	}
	
	@SuppressLint("NewApi")
	private void setupMainMenu(){
		currentScreen=2;
		// This marks that the menu views are bound, so other code can rely on these buttons being
		// set.
		dashboardLoaded=true;
		
        computersButton = (Button) findViewById(R.id._ad_btnComputers);
        monitoringButton = (Button) findViewById(R.id._ad_btnMonitoring);
        ratesButton = (Button) findViewById(R.id._ad_btnRates);
        salesReportButton = (Button) findViewById(R.id._ad_btnSalesReport);
		usersButton = (Button) findViewById(R.id._ad_btnUsers);
        itemsButton = (Button) findViewById(R.id._ad_btnItems);
        outrightSalesButton = (Button) findViewById(R.id._ad_btnOutrightSales);
        balanceListButton = (Button) findViewById(R.id._ad_btnBalanceList);

        try {
            // get input stream
        	Drawable d = Drawable.createFromStream(getAssets().open("computer.png"),null);
            Drawable d2 = Drawable.createFromStream(getAssets().open("monitor.png"),null);
            Drawable d3 = Drawable.createFromStream(getAssets().open("rates.png"),null);
            Drawable d4 = Drawable.createFromStream(getAssets().open("sales_report.png"),null);
            Drawable d5 = Drawable.createFromStream(getAssets().open("user.png"),null);
            Drawable d6 = Drawable.createFromStream(getAssets().open("items.png"),null);
            Drawable d7 = Drawable.createFromStream(getAssets().open("outright_sales.png"),null);
            Drawable d8 = Drawable.createFromStream(getAssets().open("balance.png"),null);
            // setBackground exists only from API 16. Older devices use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > 15) {
        		computersButton.setBackground(d);
        		monitoringButton.setBackground(d2);
        		ratesButton.setBackground(d3);
        		salesReportButton.setBackground(d4);
        		usersButton.setBackground(d5);
        		itemsButton.setBackground(d6);
        		outrightSalesButton.setBackground(d7);
        		balanceListButton.setBackground(d8);
        	}
        	else{
        		computersButton.setBackgroundDrawable(d);
        		monitoringButton.setBackgroundDrawable(d2);
        		ratesButton.setBackgroundDrawable(d3);
         		salesReportButton.setBackgroundDrawable(d4);
        		usersButton.setBackgroundDrawable(d5);
        		itemsButton.setBackgroundDrawable(d6);
        		outrightSalesButton.setBackgroundDrawable(d7);
        		balanceListButton.setBackgroundDrawable(d8);
        	}
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
        computersButton.setOnClickListener(this);
        monitoringButton.setOnClickListener(this);
        ratesButton.setOnClickListener(this);
        salesReportButton.setOnClickListener(this);
        usersButton.setOnClickListener(this);
        itemsButton.setOnClickListener(this);
        outrightSalesButton.setOnClickListener(this);
        balanceListButton.setOnClickListener(this);
		
        // The dashboard is shown before the data is loaded, so the load can fill the views that
        // are already displayed.
        showDashboard();
        loadInitialData();
	}
	
	private void showItemNamePanel(){
		currentScreen=16;
		itemConfirmButton = (Button) findViewById(R.id._b_btnConfirm);
		itemAmountInput = (EditText) findViewById(R.id._b_txtAmount);
		itemNameInput = (AutoCompleteTextView) findViewById(R.id._b_actName);
	    if(balanceDb2 == null){
		    balanceDb2 = new BalanceDbAdapter(getApplicationContext());
	    }
	    balanceDb2.c();
	    // Each suggestion comes from column 0 of the cursor. The cursor is closed and the adapter
	    // released before the list is used.
	    Cursor itemCursor = balanceDb2.b();
		ArrayList<String> items = new ArrayList<String>();
     	while(itemCursor.moveToNext()){
     		items.add(itemCursor.getString(0));
     	}
     	itemCursor.close();
     	balanceDb2.a();
     	balanceDb2 = null;
		// The suggestions use a custom row layout, and the text goes into the _ac_tvItem view of
		// that layout.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.ac_layout_black, R.id._ac_tvItem, items);
		itemNameInput.setAdapter(adapter);
		itemConfirmButton.setOnClickListener(this);
    	// Focus goes to the name field first so the keyboard opens there.
    	itemNameInput.requestFocus();
    	showView(itemNameInput);
	}
}
