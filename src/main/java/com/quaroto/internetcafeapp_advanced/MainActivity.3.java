package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

	String[] computerNames;
	int[] computerPositions;
	int[] computerStatuses;
	private String[] computerBuilds;
	private String[] itemNames2;
	private BigDecimal[] itemPrices2;
	private String[] itemStatuses;
	private String[] balanceNames;
	private String[] balanceTexts;
	private double[] balanceAmounts;
	/**
	 * Index into balanceNames/balanceTexts/balanceAmounts of the checked row; -1 means no row is
	 * checked yet.
	 */
	private int selectedBalanceIndex = -1;
	ComputerAdapter cdb;
	private ItemAdapter idb;
	private BalanceDbAdapter bdb;
	/**
	 * Balance of the row chosen for payment, taken from the unformatted amount rather than the
	 * displayed text.
	 */
	private double chargeAmount = 0.0;

	private boolean dashboardLoaded = false;

	private EditText codeField, amountEdit, adminPinField, entryField;

	private EditText amountInput2, itemInput, paymentAmountInput;

	private EditText purchaseDateInput, paymentNameInput, buildInput, positionInput, computerNameInput,
			paymentBalanceInput;

	private EditText adminUsernameInput, adminPasswordInput;

	/**
	 * Screen code of the layout now bound: 1 login, 3 dashboard, 5 computers, 14 items, 15
	 * balance, 17 payment. Each init method sets it before wiring views.
	 */
	private int currentScreen = 1;

	private Button balanceAddButton, balancePayButton, monitoringBtn, outrightSaleBtn, reportBtn,
			balanceListBtn, addComputerBtn, autoPopulateBtn, confirmPaymentButton, addItemButton,
			loginButton, helpButton;

	private ListView computerList2, itemListView, balanceListView;

	private ListAdapter computerAdapter, rowAdapter, itemAdapter, balanceAdapter;
	private CheckoutStore auxHelper;
	private PaymentsDbAdapter bStore;
	private ClosedBillAdapter reportStore;
	private BillingStore rateDbHelper;
	private UserAdapter accountStore;

	/**
	 * Loads every positive balance into three parallel arrays and shows them as radio rows. The
	 * arrays share one index, so they must always be filled and replaced together.
	 */
	private void initBalanceScreen() {
		final NumberFormat f = NumberFormat.getInstance();
		f.setMinimumFractionDigits(2);
		f.setMaximumFractionDigits(2);

		// balance screen
		currentScreen = 15;

		balanceAddButton = (Button) findViewById(R.id._bl_btnAdd);
		balancePayButton = (Button) findViewById(R.id._bl_btnPay);
		balanceListView = (ListView) findViewById(R.id._bl_lvBalance);

		// A new adapter is made whenever the field is null, which it is after every load because
		// it is cleared once the cursor is read.
		if (bdb == null) {
			bdb = new BalanceDbAdapter(getApplicationContext());
		}
		bdb.open();
		Cursor cCursor = bdb.queryPositiveBalances();
		// insert data into arrays from the returned data

		balanceTexts = new String[cCursor.getCount()];
		// All three arrays are sized from one cursor count, so index i means the same row in each.
		balanceAmounts = new double[cCursor.getCount()];
		balanceNames = new String[cCursor.getCount()];
		int i = 0;
		while (cCursor.moveToNext()) {
			// insert data into the row
			balanceNames[i] = cCursor.getString(0);
			// Two fraction digits in the default locale, e.g. 12.5 shows as "12.50" and 1234.5 as
			// "1,234.50" in a locale that groups by commas.
			balanceTexts[i] = f.format(cCursor.getDouble(1));
			// The raw double is kept beside the text so payment never has to parse a formatted
			// string.
			balanceAmounts[i] = cCursor.getDouble(1);

			i++;

		}
		cCursor.close();
		bdb.close();
		bdb = null;
		// create adapter
		balanceAdapter = new ListAdapter() {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public int getCount() {
				return balanceNames.length;
			}

			@Override
			public Object getItem(int position) {
				// With no rows there is nothing to return, so the item is null.
				return (balanceTexts.length == 0 ? null : balanceNames[position]);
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

				LinearLayout mainLayout;
				RadioButton rButton;

				if (convertView == null) {

					mainLayout = new LinearLayout(MainActivity.this);

					rButton = new RadioButton(MainActivity.this);

					LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					rlp.setMargins(5, 10, 5, 10);
					// add views
					mainLayout.addView(rButton);
					rButton.setLayoutParams(rlp);
					rButton.setTextColor(Color.WHITE);
					rButton.setTextSize(25);
				} else {
					mainLayout = (LinearLayout) convertView;
					rButton = (RadioButton) mainLayout.getChildAt(0);
				}

				rButton.setText(balanceNames[position] + " : bal. "
						+ balanceTexts[position]);

				// Rows are recycled, so the checked state is set on every bind; a reused row would
				// otherwise keep another row's check.
				if (position == selectedBalanceIndex) {
					rButton.setChecked(true);
				} else {
					rButton.setChecked(false);
				}
				rButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String tv = ((RadioButton) v).getText().toString();

						for (int i = 0; i < balanceNames.length; i++) {
							// The chosen row is found by comparing the visible label. If two rows
							// share the same name and balance text, the first match wins.
							if (tv.equalsIgnoreCase(balanceNames[i] + " : bal. "
									+ balanceTexts[i])) {
								selectedBalanceIndex = i;
								// Redraws the visible rows so the old check clears and the new one
								// shows.
								balanceListView.invalidateViews();
								break;
							}
						}

					}
				});
				return mainLayout;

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
				// This reports non-empty even when there are zero rows.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return true;
			}

			// Observers are not kept, so the list never hears of data changes. It is refreshed
			// only by invalidateViews or by loading the screen again.
			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		};
		// assign adapter
		balanceListView.setAdapter(balanceAdapter);

		balanceAddButton.setOnClickListener(this);
		balancePayButton.setOnClickListener(this);
	}

	/**
	 * This requires initBalanceScreen to have filled the arrays and selectedBalanceIndex to hold a
	 * valid row (0 up to length-1). A value of -1 would throw here.
	 */
	private void initPaymentScreen() {
		// payment screen
		currentScreen = 17;
		final NumberFormat f = NumberFormat.getInstance();
		f.setMinimumFractionDigits(2);
		f.setMaximumFractionDigits(2);

		confirmPaymentButton = (Button) findViewById(R.id._bp_btnConfirm);
		paymentNameInput = (EditText) findViewById(R.id._bp_txtName);
		paymentBalanceInput = (EditText) findViewById(R.id._bp_txtBalance);
		paymentAmountInput = (EditText) findViewById(R.id._bp_txtPayment);

		paymentNameInput.setText(balanceNames[selectedBalanceIndex]);
		paymentBalanceInput.setText(balanceTexts[selectedBalanceIndex]);
		// Keeps the full double for the charge; the balance field shows only the two-digit text.
		chargeAmount = balanceAmounts[selectedBalanceIndex];
		paymentAmountInput.requestFocus();

		confirmPaymentButton.setOnClickListener(this);

		showKeyboard(paymentAmountInput);
	}

	/**
	 * Loads all computers into parallel arrays (name, position, build, status) that share one
	 * index, then lists them.
	 */
	private void initComputersScreen() {
		// computers screen
		currentScreen = 5;

		computerList2 = (ListView) findViewById(R.id._c_lvComputers);

		cdb = new ComputerAdapter(getApplicationContext());

		cdb.open();
		Cursor cCursor = cdb.queryAllComputers();

		computerNames = new String[cCursor.getCount()];
		computerBuilds = new String[cCursor.getCount()];
		computerStatuses = new int[cCursor.getCount()];
		computerPositions = new int[cCursor.getCount()];
		int i = 0;
		while (cCursor.moveToNext()) {
			// insert data into the rows
			computerNames[i] = cCursor.getString(0);
			computerPositions[i] = cCursor.getInt(1);
			computerBuilds[i] = cCursor.getString(2);
			computerStatuses[i] = cCursor.getInt(3);

			i++;

		}
		cdb.close();
		// The field is cleared so the next visit builds a fresh adapter.
		cdb = null;

		// create adapter
		computerAdapter = new ListAdapter() {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public int getCount() {
				return computerNames.length;
			}

			@Override
			public Object getItem(int position) {
				// Returns null when no computers were loaded.
				if (computerNames.length > 0) {
					return computerNames[position];
				} else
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

				LinearLayout mainLayout;
				TextView nameTv, positionTv, statusTv;
				if (convertView == null) {

					mainLayout = new LinearLayout(MainActivity.this);
					mainLayout.setOrientation(LinearLayout.HORIZONTAL);
					mainLayout.setPadding(0, 10, 0, 10);
					mainLayout.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

					nameTv = new TextView(MainActivity.this);
					positionTv = new TextView(MainActivity.this);
					statusTv = new TextView(MainActivity.this);

					// The name column has weight 2 against 1 for each other column, so it takes
					// half the row width.
					LinearLayout.LayoutParams comp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2);
					LinearLayout.LayoutParams other = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1);
					// add views
					nameTv.setTextSize(20);
					positionTv.setTextSize(20);
					statusTv.setTextSize(20);

					nameTv.setTextColor(Color.WHITE);
					positionTv.setTextColor(Color.WHITE);
					statusTv.setTextColor(Color.WHITE);

					nameTv.setLayoutParams(comp);
					positionTv.setLayoutParams(other);
					statusTv.setLayoutParams(other);

					nameTv.setText(computerNames[position]);
					positionTv.setText("POS "
							+ String.valueOf(computerPositions[position]));
					// Status 0 shows as ENABLED; any other value shows as DISABLED.
					statusTv.setText((computerStatuses[position] == 0 ? "ENABLED"
							: "DISABLED"));

					mainLayout.addView(nameTv);
					mainLayout.addView(positionTv);
					mainLayout.addView(statusTv);

					return mainLayout;
				} else {
					// A reused row already has its three TextViews in the order name, position,
					// status, so they are fetched by child index.
					mainLayout = (LinearLayout) convertView;
					nameTv = (TextView) mainLayout.getChildAt(0);
					positionTv = (TextView) mainLayout.getChildAt(1);
					statusTv = (TextView) mainLayout.getChildAt(2);

					nameTv.setTextColor(Color.WHITE);
					positionTv.setTextColor(Color.WHITE);
					statusTv.setTextColor(Color.WHITE);

					nameTv.setText(computerNames[position]);
					positionTv.setText("POS "
							+ String.valueOf(computerPositions[position]));
					statusTv.setText((computerStatuses[position] == 0 ? "ENABLED"
							: "DISABLED"));
				}

				return mainLayout;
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
			public boolean isEnabled(int position) {
				return true;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		};
		computerList2.setAdapter(computerAdapter);

		computerList2.setOnItemClickListener(this);

		buildInput = (EditText) findViewById(R.id._c_txtBuild);
		purchaseDateInput = (EditText) findViewById(R.id._c_txtDatePurchased);
		computerNameInput = (EditText) findViewById(R.id._c_txtComputerName);
		positionInput = (EditText) findViewById(R.id._c_txtPosition);
		addComputerBtn = (Button) findViewById(R.id._c_btnAddComputer);
		autoPopulateBtn = (Button) findViewById(R.id._c_btnAutoPopulate);

		addComputerBtn.setOnClickListener(this);
		autoPopulateBtn.setOnClickListener(this);

		computerNameInput.requestFocus();

		showKeyboard(computerNameInput);
	}

	@SuppressLint("NewApi")
	private void initDashboardScreen() {
		// dashboard screen
		currentScreen = 3;

		// Reset before the updater starts so a fresh dashboard load is tracked from the beginning.
		dashboardLoaded = false;
		monitoringBtn = (Button) findViewById(R.id._d_btnMonitoring);
		outrightSaleBtn = (Button) findViewById(R.id._d_btnOutrightSales);
		reportBtn = (Button) findViewById(R.id._d_btnSalesReport);
		balanceListBtn = (Button) findViewById(R.id._d_btnBalanceList);

		// load images into the buttons

		try {
			Drawable computerLogo = Drawable.createFromStream(getAssets()
					.open("computer.png"), null);
			Drawable monitorLogo = Drawable.createFromStream(getAssets().open(
					"monitor.png"), null);
			Drawable rateLogo = Drawable.createFromStream(getAssets().open(
					"rates.png"), null);
			Drawable oSalesLogo = Drawable.createFromStream(getAssets().open(
					"outright_sales.png"), null);
			Drawable salesRepLogo = Drawable.createFromStream(getAssets().open(
					"sales_report.png"), null);
			Drawable userLogo = Drawable.createFromStream(getAssets().open(
					"user.png"), null);
			Drawable balanceLogo = Drawable.createFromStream(getAssets().open(
					"balance.png"), null);

			// normal images Method SDK >15
			if (Build.VERSION.SDK_INT > 15) {
				monitoringBtn.setBackground(monitorLogo);
				outrightSaleBtn.setBackground(oSalesLogo);
				reportBtn.setBackground(salesRepLogo);
				balanceListBtn.setBackground(balanceLogo);
			} else // for lower versions
			{
				monitoringBtn.setBackgroundDrawable(monitorLogo);
				outrightSaleBtn.setBackgroundDrawable(oSalesLogo);
				reportBtn.setBackgroundDrawable(salesRepLogo);
				balanceListBtn.setBackgroundDrawable(balanceLogo);
			}

		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		monitoringBtn.setOnClickListener(this);
		reportBtn.setOnClickListener(this);
		balanceListBtn.setOnClickListener(this);

		startDashboardUpdater();
		startNetworkMonitor();
	}

	private void initAdminScreen() {
		adminUsernameInput = (EditText) findViewById(R.id._ia_txtUsername);
		adminPasswordInput = (EditText) findViewById(R.id._ia_txtPassword);

		loginButton = (Button) findViewById(R.id._ia_btnSetAdmin);
		loginButton.setOnClickListener(this);
	}

	/**
	 * Loads all items into parallel arrays of name, price and status text that share one index,
	 * then lists them.
	 */
	private void initItemsScreen() {
		// items screen
		currentScreen = 14;

		amountInput2 = (EditText) findViewById(R.id._i_txtAmount);
		itemInput = (EditText) findViewById(R.id._i_txtItem);

		addItemButton = (Button) findViewById(R.id._i_btnAddItem);
		addItemButton.setOnClickListener(this);
		itemInput.requestFocus();

		itemListView = (ListView) findViewById(R.id._i_lvItems);

		if (idb == null) {
			idb = new ItemAdapter(getApplicationContext());
		}
		idb.open();

		// fill the arrays with items from the database
		Cursor cCursor = idb.queryAllItems();

		// store name list, amount list and status list
		itemNames2 = new String[cCursor.getCount()];
		itemPrices2 = new BigDecimal[cCursor.getCount()];
		itemStatuses = new String[cCursor.getCount()];

		int i = 0;
		while (cCursor.moveToNext()) {
			itemNames2[i] = cCursor.getString(0);
			// The BigDecimal is built from the double as read, so it carries the double's exact
			// binary value. Display rounds it through "0.00".
			itemPrices2[i] = new BigDecimal(cCursor.getDouble(1));
			// Status 0 shows as ENABLED; any other value shows as DISABLED.
			itemStatuses[i] = (cCursor.getInt(2) == 0 ? "ENABLED" : "DISABLED");
			i++;
		}

		cCursor.close();
		idb.close();

		idb = null;
		// create the adapter

		itemAdapter = new ListAdapter() {

			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}

			@Override
			public int getCount() {
				return itemNames2.length;
			}

			@Override
			public Object getItem(int position) {
				if (itemNames2.length > 0) {
					return itemNames2[position];
				} else
					return null;

			}

			@Override
			public long getItemId(int position) {
				// Returns 0 when the list is empty; otherwise the id is the row position.
				if (itemNames2.length > 0) {
					return position;
				} else
					return 0;
			}

			@Override
			public int getItemViewType(int position) {
				return 1;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LinearLayout mainLayout;
				TextView name, quantity, status;
				// Formats to exactly two decimals, e.g. 2.5 shows as "2.50".
				DecimalFormat precision = new DecimalFormat("0.00");

				if (convertView == null) {

					mainLayout = new LinearLayout(MainActivity.this);
					mainLayout.setPadding(0, 15, 0, 15);
					mainLayout.setOrientation(LinearLayout.HORIZONTAL);

					// The name column has weight 2 against 1 for price and status, so it takes
					// half the row width.
					LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
					LinearLayout.LayoutParams otp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT, 2f);

					name = new TextView(MainActivity.this);
					quantity = new TextView(MainActivity.this);
					status = new TextView(MainActivity.this);
					// add views

					quantity.setPadding(10, 0, 10, 0);

					name.setTextSize(20);
					quantity.setTextSize(20);
					status.setTextSize(20);

					name.setTextColor(Color.WHITE);
					quantity.setTextColor(Color.WHITE);
					status.setTextColor(Color.WHITE);

					name.setLayoutParams(otp);
					quantity.setLayoutParams(dp);
					status.setLayoutParams(dp);
					// Right-aligns the price so the decimals line up down the list.
					quantity.setGravity(Gravity.RIGHT);

					mainLayout.addView(name);
					mainLayout.addView(quantity);
					mainLayout.addView(status);
					name.setText(itemNames2[position]);
					quantity.setText(precision.format(itemPrices2[position]
							.doubleValue()));
					status.setText(itemStatuses[position]);

				} else {

					mainLayout = (LinearLayout) convertView;
					name = (TextView) mainLayout.getChildAt(0);
					quantity = (TextView) mainLayout.getChildAt(1);
					status = (TextView) mainLayout.getChildAt(2);

					name.setText(itemNames2[position]);
					quantity.setText(precision.format(itemPrices2[position]
							.doubleValue()));
					status.setText(itemStatuses[position]);
				}

				return mainLayout;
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
			public boolean isEnabled(int position) {
				return true;
			}

			@Override
			public void registerDataSetObserver(DataSetObserver observer) {

			}

			@Override
			public void unregisterDataSetObserver(DataSetObserver observer) {

			}
		};
		// assign the adapter
		itemListView.setAdapter(itemAdapter);
		itemListView.setOnItemClickListener(this);

		showKeyboard(itemInput);
	}

	private void initLoginScreen() {
		// login screen
		currentScreen = 1;

		// The username and password fields of the login layout are held in adminPinField and
		// amountEdit.
		adminPinField = (EditText) findViewById(R.id._l_txtUsername);
		amountEdit = (EditText) findViewById(R.id._l_txtPassword);

		helpButton = (Button) findViewById(R.id._l_btnLogin);// login button

		helpButton.setOnClickListener(this);
	}
}
