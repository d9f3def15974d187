package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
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
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements
View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
	private AdView adView;

    private int selectedIndex = 0;

    private double[] itemPayments;
    private int[] itemTimes;
    
    private int[] units;
    
	// computer view
	private Button _m_btnExtend;
	private Button _m_btnPayment;
	private Button _m_btnDeduct;
	private Button _m_btnAdjust;
	private Button _m_btnAdjustAll;
	private Button _m_btnMove;
	
	// payment option
	private Spinner _mc_spnPosition;
	private Spinner _mc_spnOption;
	private EditText _mc_txtAmount;
	private EditText _mc_txtPayment;
	private Button _mc_btnCancel;
	private Button _mc_btnConfirm;
	
	// minute option
	private EditText _otr_txtMinimum;
	private EditText _otr_txtRate;

	private double chargeAmount = 0d;
	
	// computer list
	ComputerAdapter computer;
	private TempBillAdapter tempBillAdapter;
	private RatesAdapter rdbStore;

    private UserAdapter uStore;
    private PaymentsDbAdapter pStore;
    private RingtonePlayingAdapter rStore;
    private ClosedBillAdapter clbStore;

    private ListAdapter listAdapter;

    private int currentScreen = 1;

    private int[] computerCodes;
    private String[] computerNames2;
    private String[] computerRemarks;
    private double[] bills;
    
    private EditText codeField;
    private EditText billText;
    private EditText timeText;
    private EditText unitText;
    private EditText checkoutAmountText;
    private EditText checkoutPaymentText;
    private EditText checkoutSubtotalText;
    private EditText checkoutDiscountText;
    private EditText checkoutTimeText;
    private EditText checkoutRemainingTimeText;
    private EditText checkoutUnitText;

	private Button checkinButton;
	
	private ListView computerListView;
	private Button checkoutButton;
	private ListAdapter computerListAdapter;

	private Button checkoutCancelButton;
	private Button checkoutConfirmButton;

	private String[] positionNames;
	private int[] positionIds;
	private int[] rateIds;
	private double[] rateValues;
	private SpinnerAdapter positionAdapter;
	private SpinnerAdapter optionAdapter;

	private ListView listView;
    private String[] endTimes;
    private String[] itemNames3;
    
    private int[] itemUnits;

	private double[] discounts;
	private Button helpButton;
	private Button backButton;
	private Button closeButton;
	private EditText remarkText;
	private Button addRateButton;
	
	private void showComputers() {
		currentScreen = 7;
		
		AdRequest adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id._m_adviewBanner);
        adView.loadAd(adRequest);
        
        // load open bills
		computerListView = (ListView)findViewById(R.id._m_lvComputers);
		if (tempBillAdapter == null) {
			tempBillAdapter = new TempBillAdapter(getApplicationContext());
		}
		tempBillAdapter.open();
		
		Cursor cursor = tempBillAdapter.getOpenEntries();
		
		// All eleven per-row arrays are sized from the same cursor count and filled by index, so
		// index i in each describes the same open bill; an empty cursor leaves them all empty and
		// the list shows no rows.
		bills = new double[cursor.getCount()];
		itemPayments = new double[cursor.getCount()];
		itemTimes = new int[cursor.getCount()];
		computerNames2 = new String[cursor.getCount()];
		computerCodes = new int[cursor.getCount()];
		itemNames3 = new String[cursor.getCount()];
		computerRemarks = new String[cursor.getCount()];
		endTimes = new String[cursor.getCount()];
		discounts = new double[cursor.getCount()];
		itemUnits = new int[cursor.getCount()];
		units = new int[cursor.getCount()];
		
		int i = 0;
		while(cursor.moveToNext()){
			// get each row 
			computerCodes[i] = cursor.getInt(0);
			computerNames2[i] = cursor.getString(1);
			itemUnits[i] = cursor.getInt(2);
			itemTimes[i] = cursor.getInt(3);
			computerRemarks[i] = cursor.getString(4);
			itemNames3[i] = cursor.getString(5);
			endTimes[i] = cursor.getString(6);
			bills[i] = cursor.getDouble(7);
			itemPayments[i] = cursor.getDouble(8);
			discounts[i] = cursor.getDouble(9);
			units[i] = cursor.getInt(10);
			
			i++;
		}
		cursor.close();
		// The adapter is closed and dropped after each load, so every screen change rereads the
		// open bills instead of reusing stale rows.
		tempBillAdapter.close();
		tempBillAdapter = null;
		
		computerListAdapter = new ListAdapter() {
			public int getCount() {
				return computerCodes.length;
			}
				
			public Object getItem(int position) {
				if (computerCodes.length > 0) {
					return computerCodes[position];					
				} else {
					return null; 
				}
			}
	
			public long getItemId(int position) {
				return position;
			}
	
			public int getItemViewType(int position) {
				return 1;
			}
	
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout ll;
				RadioButton rb;
				DecimalFormat df = new DecimalFormat("#,##0.00"); 
				String time2 = "";
				
				if (convertView == null) {
					ll = new LinearLayout(MainActivity.this);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					ll.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					ll.setPadding(0, 10, 0, 10);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					rb = new RadioButton(MainActivity.this);
					rb.setTextColor(Color.WHITE);
					rb.setTextSize(20);
					rb.setLayoutParams(params);
					// A time flag of 1 marks a FIXED bill, and only those show an end time; OPEN
					// bills keep an empty time string, which skips formatTime.
					if (itemTimes[position] == 1) {
						time2 = endTimes[position];
					}
					if (time2.length()>0) {
						time2 = formatTime(time2);
					}
					rb.setText("Pos: " + String.valueOf(itemUnits[position]) + " Bill : " + df.format(bills[position]) + " " + (itemTimes[position]!=1?"OPEN":"FIXED") + " " + time2);
					ll.addView(rb);
				} else {
					ll = (LinearLayout) convertView;
					rb = (RadioButton) ll.getChildAt(0);
					if (itemTimes[position] == 1) {
						time2 = endTimes[position];
					}
					if (time2.length()>0) {
						time2 = formatTime(time2);
					}
					rb.setText("Pos: " + String.valueOf(itemUnits[position]) + " Bill : " + df.format(bills[position]) + " " + (itemTimes[position]!=1?"OPEN":"FIXED") + " " + time2);
				}
				// Drawing the selected row also pushes its unit, bill and time into the summary
				// fields, so those fields change only when that row is drawn.
				if (position == selectedIndex) {
					unitText.setText(String.valueOf(itemUnits[position]));
					billText.setText(df.format(bills[position]));
					timeText.setText(time2);
					rb.setChecked(true);				
				} else {
					rb.setChecked(false);				
				}
				rb.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RadioButton rb = (RadioButton) v;
						// find the row whose position number starts the clicked label
						for (int i = itemUnits.length - 1;i >= 0;i--) {
							String item = "Pos: " + itemUnits[i];
							// The prefix for unit 1 also matches the label of unit 12, and
							// scanning backwards means the later of such rows wins. A label
							// shorter than the prefix makes substring throw.
							if (item.equalsIgnoreCase(rb.getText().toString().substring(0, item.length()))) {
								selectedIndex = i;
								// Redrawing every row moves the check mark and refills the summary
								// fields from the newly selected row.
								computerListView.invalidateViews();
								break;
							}
						}
					}
				});
				return ll;
			}
	
			public int getViewTypeCount() {
				return 1;
			}
	
			public boolean hasStableIds() {
				return false;
			}
	
			public boolean isEmpty() {
				// This reports non-empty even with zero rows, and the observer methods do nothing,
				// so the list is refreshed only by setting a new adapter or invalidating views.
				return false;
			}
	
			public void registerDataSetObserver(DataSetObserver observer) {
			}
	
			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
	
			public boolean areAllItemsEnabled() {
				return false;
			}
	
			public boolean isEnabled(int position) {
				return true;
			}
			
		};
		computerListView.setAdapter(computerListAdapter);
		computerListView.setOnItemClickListener(this);		

		// get fields
		
		billText = (EditText)findViewById(R.id._m_txtBill);
		timeText = (EditText)findViewById(R.id._m_txtTime);
		unitText = (EditText)findViewById(R.id._m_txtUnit);
		
		// check in
		checkinButton = (Button)findViewById(R.id._m_btnCheckin);
		
		// check out
		checkoutButton = (Button)findViewById(R.id._m_btnCheckout);
		
		// extend
		_m_btnExtend = (Button)findViewById(R.id._m_btnExtend);
		
		// payment
		_m_btnPayment = (Button)findViewById(R.id._m_btnPayment);
		
		// deduct
		_m_btnDeduct = (Button)findViewById(R.id._m_btnDeduct);
		
		// adjust
		_m_btnAdjust = (Button)findViewById(R.id._m_btnAdjust);
		
		// all adjust
		_m_btnAdjustAll = (Button)findViewById(R.id._m_btnAdjustAll);
		
		// move
		_m_btnMove = (Button)findViewById(R.id._m_btnMove);
		
		// attach click listener
		
		checkinButton.setOnClickListener(this);
		checkoutButton.setOnClickListener(this);
		_m_btnExtend.setOnClickListener(this);
		_m_btnPayment.setOnClickListener(this);
		_m_btnDeduct.setOnClickListener(this);
		_m_btnAdjust.setOnClickListener(this);
		_m_btnAdjustAll.setOnClickListener(this);
		_m_btnMove.setOnClickListener(this);
	}
	
	/**
	 * Builds the check-in screen: the position spinner lists only active computers not already
	 * held by an open bill, and the rate list is loaded for the minute spinner.
	 */
	private void showPaymentScreen() {
		currentScreen = 9;
		
		if (tempBillAdapter == null) {
			tempBillAdapter = new TempBillAdapter(getApplicationContext());
		}
		tempBillAdapter.open();
		
		ArrayList<String> active = new ArrayList<String>();
		
		Cursor c = tempBillAdapter.getOpenEntries();
		while(c.moveToNext()){
			// Column 1 of an open bill is the computer name, matched by string against names from
			// queryActiveComputers below.
			active.add(c.getString(1));
		}
		c.close();
		tempBillAdapter.close();
		tempBillAdapter = null;
		
		// compute list of position not taken by an open bill
		if (computer == null) {
			computer = new ComputerAdapter(getApplicationContext());
		}
		computer.open();
		ArrayList<String> list = new ArrayList<String>();
		
		Cursor cursor = computer.queryActiveComputers();
		while(cursor.moveToNext()){
			// get each row 
			String name = cursor.getString(0);
			list.add(name);
		}
		for (String item : active) {
			// ArrayList.remove drops only the first equal name, so a name listed twice as active
			// stays once even when it has an open bill.
			list.remove(item);
		}

		positionNames = new String[list.size()];	
		positionIds = new int[list.size()];
		for (int i = 0;i < positionNames.length;i++) {
			positionNames[i] = list.get(i);

            // The id is looked up by name one query at a time; queryComputer is expected to return
            // a row for every listed name, since getInt on an empty cursor throws.
            Cursor cursor2 = computer.queryComputer(list.get(i));
            cursor2.moveToFirst();

			positionIds[i] = cursor2.getInt(0);
			cursor2.close();
		}

        cursor.close();
		computer.close();
		computer = null;
		
		_mc_spnPosition = (Spinner)findViewById(R.id._mc_spnPosition);

		positionAdapter = new SpinnerAdapter() {

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv;
				if (convertView == null) {
					tv = new TextView(MainActivity.this);
					tv.setPadding(0, 10, 0, 10);
					tv.setTextSize(20);
					tv.setTextColor(Color.WHITE);
					// The spinner shows the computer id rather than its name, while getItem
					// returns the name and getItemId the id.
					tv.setText(String.valueOf(positionIds[position]));
				} else {
					tv = (TextView) convertView;
					tv.setText(String.valueOf(positionIds[position]));
				}
				return tv;
			}

			public int getCount() {
				return positionNames.length;
			}

			public Object getItem(int position) {
				return positionNames[position];
			}

			public long getItemId(int position) {
				return positionIds[position];
			}

			public int getItemViewType(int position) {
				return 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv;
				if (convertView == null) {
					tv = new TextView(MainActivity.this);
					tv.setTextSize(20);
					tv.setTextColor(Color.WHITE);
					tv.setText(String.valueOf(positionIds[position]));
				} else {
					tv = (TextView) convertView;
					tv.setText(String.valueOf(positionIds[position]));
				}
				return tv;
			}

			public int getViewTypeCount() {
				return 1;
			}

			public boolean hasStableIds() {
				return false;
			}

			public boolean isEmpty() {
				return false;
			}

			public void registerDataSetObserver(DataSetObserver observer) {
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
			
		};
		_mc_spnPosition.setAdapter(positionAdapter);

		// compute option list
		_mc_spnOption = (Spinner)findViewById(R.id._mc_spnOption);
		
		// The option order FIXED then OPEN fixes the selected index reported to onItemSelected.
		final String[] optionItems = {"FIXED", "OPEN"};
		optionAdapter = new SpinnerAdapter() {

			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv;
				if (convertView == null) {
					tv = new TextView(MainActivity.this);
					tv.setPadding(0, 10, 0, 10);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(20);
					tv.setText(optionItems[position]);
				} else {
					tv = (TextView) convertView;
					tv.setText(optionItems[position]);
				}
				return tv;
			}

			public int getCount() {
				return optionItems.length;
			}

			public Object getItem(int position) {
				return optionItems[position];
			}

			public long getItemId(int position) {
				return position;
			}

			public int getItemViewType(int position) {
				return 1;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv;
				if (convertView == null) {
					tv = new TextView(MainActivity.this);
					tv.setTextColor(Color.WHITE);
					tv.setTextSize(20);
					tv.setText(optionItems[position]);
				} else {
					tv = (TextView) convertView;
					tv.setText(optionItems[position]);
				}
				return tv;
			}

			public int getViewTypeCount() {
				return 1;
			}

			public boolean hasStableIds() {
				return false;
			}

			public boolean isEmpty() {
				return false;
			}

			public void registerDataSetObserver(DataSetObserver observer) {
			}

			public void unregisterDataSetObserver(DataSetObserver observer) {
			}
			
		};
		_mc_spnOption.setAdapter(optionAdapter);
		_mc_spnOption.setOnItemSelectedListener(this);
		
		if (rdbStore == null) {
			rdbStore = new RatesAdapter(getApplicationContext());
		}
		rdbStore.open();
		
		Cursor optionCursor = rdbStore.queryRates();
		rateIds = new int[optionCursor.getCount()];
		rateValues = new double[optionCursor.getCount()];
		
		// The loop counter advances with the cursor, so rateIds and rateValues stay aligned by
		// index.
		for (int i = 0;optionCursor.moveToNext();i++) {
			rateIds[i] = optionCursor.getInt(0);
			rateValues[i] = optionCursor.getDouble(1);
		}
		optionCursor.close();
		rdbStore.close();
		rdbStore = null;

        setupMinuteSpinner(rateIds, rateValues);

		// get fields
		_mc_txtAmount = (EditText)findViewById(R.id._mc_txtAmount);
		_mc_txtPayment = (EditText)findViewById(R.id._mc_txtPayment);
		_mc_btnCancel = (Button)findViewById(R.id._mc_btnCancel);
		_mc_btnConfirm = (Button)findViewById(R.id._mc_btnConfirm);
		
		_mc_btnCancel.setOnClickListener(this);
		_mc_btnConfirm.setOnClickListener(this);
	}
	
	/**
	 * Fills the checkout form for the row at selectedIndex, which must still be valid for the
	 * arrays loaded by showComputers.
	 */
	private void showCheckoutDetails() {
		currentScreen = 12;
		
		checkoutCancelButton = (Button)findViewById(R.id._mch_btnCancel);
		checkoutConfirmButton = (Button)findViewById(R.id._mch_btnConfirm);
		checkoutAmountText = (EditText)findViewById(R.id._mch_txtAmount);
		checkoutPaymentText = (EditText)findViewById(R.id._mch_txtPayment);
		checkoutSubtotalText = (EditText)findViewById(R.id._mch_txtSubtotal);
		checkoutDiscountText = (EditText)findViewById(R.id._mch_txtDiscount);
		checkoutTimeText = (EditText)findViewById(R.id._mch_txtTime);
		checkoutRemainingTimeText = (EditText)findViewById(R.id._mch_txtRemainingTime);
		checkoutUnitText = (EditText)findViewById(R.id._mch_txtUnit);
		
		findViewById(R.id._mch_txtUnit);
				
		// The number format follows the device locale and always shows exactly two decimals, for
		// example 1234.5 as "1,234.50" in an English locale.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		
		checkoutAmountText.setText(nf.format(bills[selectedIndex]));
		checkoutPaymentText.setText(nf.format(itemPayments[selectedIndex]));
		
		// new BigDecimal(double) keeps the binary value exactly, so 0.1 becomes
		// 0.1000000000000000055511151231257827. BigDecimal is immutable, so setScale returns a new
		// value and the result here is not kept.
		BigDecimal bd = new BigDecimal(bills[selectedIndex]);
		bd.setScale(2, RoundingMode.HALF_UP);
		BigDecimal bd2 = new BigDecimal(itemPayments[selectedIndex]);
		
		// The amount due is the bill minus payments so far, for example 150.00 minus 100.00 shows
		// 50.00. A negative result shows as a negative figure, and the discount field is not
		// filled here.
		BigDecimal bd3 = bd.subtract(bd2);
		checkoutSubtotalText.setText(nf.format(bd3.doubleValue()));

		checkoutUnitText.setText(String.valueOf(itemUnits[selectedIndex]));
		checkoutTimeText.setText(getTimeUsed(itemNames3[selectedIndex], endTimes[selectedIndex], itemTimes[selectedIndex]));
		checkoutRemainingTimeText.setText(getRemainingTime(endTimes[selectedIndex], itemTimes[selectedIndex]));

		checkoutCancelButton.setOnClickListener(this);
		checkoutConfirmButton.setOnClickListener(this);
	}

    private void showAddRateScreen() {
        currentScreen = 10;

        // add rate

        addRateButton = (Button)findViewById(R.id._otr_btnAddRate);
        _otr_txtMinimum = (EditText)findViewById(R.id._otr_txtMinimum);
        _otr_txtRate = (EditText)findViewById(R.id._otr_txtRate);

        addRateButton.setOnClickListener(this);

        // Focus goes to the rate field first, and the keyboard opens on it.
        _otr_txtRate.requestFocus();
        showKeyboard(_otr_txtRate);

    }
}
