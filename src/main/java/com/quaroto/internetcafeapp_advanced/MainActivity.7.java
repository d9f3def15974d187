package com.quaroto.internetcafeapp_advanced;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private AlertDialog dialog;

	private Handler handler;
	private Handler oHandler;
	private double initialAmount = 0;
	private double fullamount = 0;
	private boolean active = true;
	private boolean isChecking = false;

	private UserAdapter dService;
	private LoginAdapter sStore;
	private BillingStore rateDbHelper;
	ClosedBillAdapter seDbAdapter;
	private TempBillAdapter tempBills;
	private PaymentsDbAdapter bStore;
	private CheckoutStore analytics;
	SupplierAdapter supplierDb;
	private ItemAdapter balanceDb;
	private StockEntryAdapter stockDb;
	private ExpenseAdapter expenseDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		oHandler = new Handler();
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Turns Bluetooth on only when the adapter exists and is fully off; devices without
		// Bluetooth return null here and are left alone.
		if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
			mBluetoothAdapter.enable();
		}
		if (dService == null) {
			dService = new UserAdapter(getApplicationContext());
		}
		dService.open();
		Cursor curService = dService.getAllUsers();

		int minService = curService.getCount();
		curService.close();
		dService.close();
		dService = null;

		// No users yet means first run, so the screen for creating the first admin is shown
		// instead of the login.
		if (minService == 0) {
			setContentView(R.layout.initial_admin);
			initAdminScreen();
		} else {
			if (sStore == null) {
				sStore = new LoginAdapter(getApplicationContext());
			}
			sStore.open();
			Cursor curSalesID = sStore.queryLogins();
			// Stays -1 when no login row exists, which leads to the login screen below.
			int salesID = -1;
			if (curSalesID.moveToFirst()) {
				salesID = curSalesID.getInt(0);
			}
			curSalesID.close();
			sStore.close();
			sStore = null;

			if (dService == null) {
				dService = new UserAdapter(getApplicationContext());
			}
			dService.open();
			Cursor curAccType = dService.queryAccountType(salesID);
			// Stays -1 when the logged-in user id has no account row, which also falls back to the
			// login screen.
			int accType = -1;
			if (curAccType.moveToFirst()) {
				accType = curAccType.getInt(0);
			}
			curAccType.close();
			dService.close();
			dService = null;

			if (accType == -1) {
				setContentView(R.layout.login);
				initLoginScreen();
				initLoginListeners();
			} else {
				// Account types 0 and 1 get the admin dashboard; any other non-negative type gets
				// the plain dashboard.
				if (accType == 1 || accType == 0) {
					setContentView(R.layout.admin_dashboard);
					setupMainMenu();
				} else {
					setContentView(R.layout.dashboard);
					initDashboardScreen();
				}
			}
		}

		innerReceiver = new AlarmBroadcastReceiver();

		interstitial = new InterstitialAd(this);

		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		AdRequest adRequest = new AdRequest.Builder().build();

		interstitial.loadAd(adRequest);
	}

	private EditText payText, changeText;
	private Button calcButton;
	private ListView devList;
	private EditText mainMenuPasswordText, mainMenuUsernameText;
	private ListAdapter listAdapter;

	@Override
	protected void onDestroy() {
		stopAlarmService();
		setMode(0);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (adView != null) {
			adView.a();
		}
		super.onDestroy();
	}

	/**
	 * One handler for every list on the screens. The list that fired is found by comparing the
	 * parent against each stored ListView, so pos indexes the arrays that were filled for that
	 * list.
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			int pos, long id) {
		final int posi = pos;
		AlertDialog.Builder builder;
		if (parent == itemList) {
			final int itmid = item_ids[pos];
			final String itemName = item_names[pos];
			final double amount = item_qty[pos];
			final String[] accNames = new String[] { "Edit Qty", "Remove" };
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);

			builder.setItems(accNames, new ItemActionListener(this, accNames,
					itemName, itmid, amount));
			builder.setNegativeButton("Cancel", null);
		} else if (parent == itemListView) {
			final String itemName1 = itemNames[posi];
			final String itemEnabled1 = itemStatus[posi];
			final String[] accNames = new String[] { "Toggle", "Reprice" };
			// Computed before the dialog opens: an item marked ENABLED (any case) is set to
			// disabled flag 1, anything else to 0.
			final int toSet = itemEnabled1.equalsIgnoreCase("ENABLED") ? 1 : 0;
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);

			builder1.setItems(accNames, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (accNames[which].equalsIgnoreCase("Reprice")) {
						final EditText editText = new EditText(MainActivity.this);
						editText.setTextColor(Color.WHITE);
						editText.setTextSize(20);
						editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

						AlertDialog.Builder repriceBuilder = new AlertDialog.Builder(
								MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						repriceBuilder.setTitle("Reprice");
						repriceBuilder.setView(editText);
						repriceBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Blank input is rejected; other text is still parsed by
								// Double.parseDouble, which throws on input that is not a number.
								if (editText.getText().toString().trim().length() == 0) {
									showMessage("Info", "Enter amount");
								} else {
									if (balanceDb == null) {
										balanceDb = new ItemAdapter(getApplicationContext());
									}
									balanceDb.open();
									balanceDb.updateAmount(itemName1,
											Double.parseDouble(editText
													.getText().toString()));
									balanceDb.close();
									balanceDb = null;
									// The items layout is set again and rebuilt so the list shows
									// the updated price.
									setContentView(R.layout.items);
									initItemsScreen();
								}
							}
						});
						repriceBuilder.setNegativeButton("Cancel", null);
						repriceBuilder.show();
					} else if (accNames[which].equalsIgnoreCase("Toggle")) {
						AlertDialog.Builder builder3 = new AlertDialog.Builder(
								MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						String message = itemEnabled1.equalsIgnoreCase("ENABLED") ? "Disable "
								+ itemName1 + "?"
								: "Enable " + itemName1 + "?";

						builder3.setTitle("Confirm");
						builder3.setMessage(message);
						builder3.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								if (balanceDb == null) {
									balanceDb = new ItemAdapter(getApplicationContext());
								}
								balanceDb.open();
								balanceDb.setItemDisabled(itemName1, toSet);
								balanceDb.close();
								balanceDb = null;
								setContentView(R.layout.items);
								initItemsScreen();
							}
						});
						builder3.setNegativeButton("Cancel", null);
						builder3.show();
					}
				}
			});
			builder1.setNegativeButton("Cancel", null);
			builder1.show();
			// Returns here because builder1 is already shown; the shared builder.show() at the end
			// is for the branches that fill builder.
			return;
		} else if (parent == computerList) {
			final String[] accNames = new String[] { "Toggle Status", "Set IP" };
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setItems(accNames, new ComputerOptionsListener(this,
					pos));
		} else if (parent == minuteList) {
			final int minute = minuteValues[pos];
			builder = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setTitle("Confirm");
			builder.setMessage("Ommit " + String.valueOf(minute)
					+ " minute(s)?");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (rateDbHelper == null) {
								rateDbHelper = new BillingStore(getApplicationContext());
							}
							rateDbHelper.open();
							rateDbHelper.deleteRate(minute);
							rateDbHelper.close();
							rateDbHelper = null;
							showMessage("Info", String.valueOf(minute)
									+ " minute(s) ommitted");
							setContentView(R.layout.rates);
							loadRates();
						}
					});
			builder.setNegativeButton("Cancel", null);
		} else if (parent == accountList) {
			final int userID = accountIds[pos];
			final int status = accountStatuses[pos];
			// Status 0 is shown as enabled, so confirming writes 1; any other status writes 0.
			final String message = status == 0 ? "Disable Account?"
					: "Enable Account?";
			AlertDialog.Builder builder2 = new AlertDialog.Builder(this,
					AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder2.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (dService == null) {
								dService = new UserAdapter(
										getApplicationContext());
							}
							dService.open();
							dService.setDisabled(userID,
									status == 0 ? 1 : 0);
							dService.close();
							dService = null;
							setContentView(R.layout.users);
							loadUsers();
						}
					});
			builder2.setMessage(message);
			builder2.setNegativeButton("Cancel", null);
			builder2.show();
			return;
		} else {
			// Clicks from lists not handled here do nothing.
			return;
		}
		builder.show();
	}

	private Button cancelButton, newitem, merge, okButton;
	private Button itemsButton;
	private EditText codeText;
	private EditText rateAmount;

	private ListView computerList;

	private ListView minuteList;
	private Spinner minuteSpinner;
	private int[] minuteValues;

	private ListView itemListView;
	private String[] itemNames;
	private String[] itemStatus;
	private EditText itemPriceText;

	private ListView itemList;
	private int[] item_ids;
	private String[] item_names;
	private double[] item_qty;

	private ListView accountList;
	private int[] accountIds;
	private int[] accountStatuses;

	private Spinner optionSpinner;
	private Spinner amountSpinner;
	private EditText amountText;
	private int[] rateIds;
	private double[] prices;
	private double[] price;

	private int[] entryIds;
	
	/**
	 * Probes every stored computer with one ping each and writes the result back as its on state,
	 * then lists computers that answer but have no open temp bill. Runs off the UI thread; only
	 * onPostExecute touches views.
	 */
	private class CheckComputersTask extends AsyncTask<String, Void, Void>{

		String validate = "";
		
		@Override
		protected Void doInBackground(String... params) {
			isChecking = true;
			Log.i("test", "checking list of computers turned off");
			IpAdapter db = new IpAdapter(getApplicationContext());
			db.open();
			ArrayList<String[]> com_turned_off = new ArrayList<String[]>();
			ArrayList<String[]> com_turned_on = new ArrayList<String[]>();
			Cursor c = db.queryByOnState(false);
			String[] mine = new String[c.getCount()];
			int counter = 0;
			while (c.moveToNext()) {
				com_turned_off.add(new String[]{c.getString(0), String.valueOf(c.getInt(1)), c.getString(2)});
				mine[counter] = c.getString(2);
				counter++;
			}
			Log.i("test", "acquired " +String.valueOf(mine.length) + "com(s)");
			c.close();
			c = db.queryByOnState(true);
			String[] mine2 = new String[c.getCount()];
			counter = 0;
			while(c.moveToNext()){
				com_turned_on.add(new String[]{c.getString(0), String.valueOf(c.getInt(1)), c.getString(2)});
				mine2[counter] = c.getString(2);
				counter++;
			}
			c.close();
			ArrayList<String> turned_on = new ArrayList<String>();
			ArrayList<String> not_turned_off = new ArrayList<String>();
			Boolean[] tBoolean = new Boolean[mine.length];
			for(int s = 0; s < tBoolean.length; s++){
				tBoolean[s] = false;
			}
			Boolean[] tBoolean2 = new Boolean[mine2.length];
			for(int s = 0; s < tBoolean2.length; s++){
				tBoolean2[s] = false;
			}
			// a failed ping stops the remaining pings; unchecked computers count as off
			try {
				for (int s = 0; s < mine.length; s++) {
					Log.i("test", "pinging assumed off " + mine[s]);
					// A single echo request; exit value 0 means a reply came back, any other value
					// is treated as off.
					Process p = Runtime.getRuntime().exec("ping -c 1 " + mine[s]);
					p.waitFor();
					int exitValue = p.exitValue();
					if (exitValue == 0) {
						tBoolean[s] = true;
						Log.i("test", mine[s] + " is on ");
					} else {
						Log.i("test", mine[s] + " is off ");
					}
				}
			} catch (IOException e) {

			} catch (InterruptedException e) {

			}
			counter = 0;
			// Relies on com_turned_off and tBoolean sharing one order: both were filled from the
			// same cursor pass, so index counter matches the same row.
			for(String[] arr : com_turned_off){
				boolean b = tBoolean[counter];
				db.setOn(arr[0], b);
				if(b){
					// Column 1 of the computer row is compared below as text against column 2 of
					// open bills, so both must hold the same number formatting from String.valueOf
					// on an int.
					turned_on.add(arr[1]);
				}
				counter++;
			}
			
			Log.i("test", "Checking computers turned on");
			
			try {
				for(int s = 0 ; s < mine2.length; s++){
					Log.i("test", "pinging assumed on " + mine2[s]);
					Process p = Runtime.getRuntime().exec("ping -c 1 " + mine2[s]);
					p.waitFor();
					int exitValue = p.exitValue();
					if (exitValue == 0) {
						tBoolean2[s] = true;
						Log.i("test", mine2[s] + " is on ");
					} else {
						Log.i("test", mine2[s] + " is off ");
					}
				}
			} catch (IOException e) {

			} catch (InterruptedException e) {

			}
			counter = 0;
			// Same index pairing as above, using the second cursor pass and tBoolean2.
			for(String[] arr : com_turned_on){
				boolean b = tBoolean2[counter];
				db.setOn(arr[0], b);
				if(b){
					not_turned_off.add(arr[1]);
				}
				counter++;
			}
			db.close();
			ArrayList<String> tblist = new ArrayList<String>();
			TempBillAdapter bills = new TempBillAdapter(getApplicationContext());
			bills.open();
			c = bills.getOpenEntries();
			while(c.moveToNext()){
				tblist.add(String.valueOf(c.getInt(2)));
			}
			c.close();
			bills.close();
			Log.i("test", "comparing recently active (" + String.valueOf(turned_on.size())
					+ ") vs billed computers (" + String.valueOf(tblist.size()) + ")");
			// A computer that answers a ping but has no open bill is reported; a computer with an
			// open bill that is off is not reported.
			for (String s : turned_on) {
				if (!tblist.contains(s)) {
					validate = validate + "Pos: " + s + "\n";
					Log.i("test", "Pos: " + s + "\n");
				}
			}
			Log.i("test", "comparing still active (" + String.valueOf(not_turned_off.size())
					+ ") vs billed computers (" + String.valueOf(tblist.size()) + ")");
			for (String s : not_turned_off) {
				if (!tblist.contains(s)) {
					validate = validate + "Pos: " + s + "\n";
					Log.i("test", "Pos: " + s + "\n");
				}
			}
			Log.i("test", "done comparing");
			isChecking = false;
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only raises the dialog when at least one unbilled active computer was found. active
			// stays false until the user presses Ok, and the dialog cannot be cancelled, so the
			// flag only clears through that button.
			if(validate.length() > 0){
				active = false;
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				builder.setTitle("Info");
				builder.setMessage("Active computers without time\n\n" + validate);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						active = true;
					}
				});
				builder.setCancelable(false);
				builder.show();
			}
			super.onPostExecute(result);
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Each spinner fills its matching text box from the array at the same position, so prices
		// and price must be in the same order as the spinner entries.
		if (parent == amountSpinner) {
			amountText.setText(String.valueOf(prices[pos]));
		} else if (parent == minuteSpinner) {
			rateAmount.setText(String.valueOf(price[pos]));
		} else if (parent == optionSpinner) {
			// OPEN mode replaces the rate list with a single entry whose price comes from the open
			// rate row; its column 0 becomes initialAmount.
			if (optionSpinner.getSelectedItem().toString()
					.equalsIgnoreCase("OPEN")) {
				amountSpinner.setEnabled(false);
				amountText.setText("0.00");
				rateIds = new int[] { 0 };
				prices = new double[] { 0 };
				if (rateDbHelper == null) {
					rateDbHelper = new BillingStore(getApplicationContext());
				}
				rateDbHelper.open();
				Cursor c1 = rateDbHelper.queryOpenRate();
				// moveToFirst's result is ignored, so getDouble needs the open rate row to exist.
				c1.moveToFirst();
				initialAmount = c1.getDouble(0);
				prices[0] = c1.getDouble(1);
				c1.close();
				rateDbHelper.close();
				rateDbHelper = null;
				setupMinuteSpinner(rateIds, prices);
			} else {
				// Switching away from OPEN clears initialAmount and reloads every rate so the
				// amount spinner matches rateIds and prices again.
				initialAmount = 0;
				amountSpinner.setEnabled(true);
				if (rateDbHelper == null) {
					rateDbHelper = new BillingStore(getApplicationContext());
				}
				rateDbHelper.open();
				Cursor c = rateDbHelper.queryRates();
				rateIds = new int[c.getCount()];
				prices = new double[c.getCount()];
				int counte = 0;
				while (c.moveToNext()) {
					rateIds[counte] = c.getInt(0);
					prices[counte] = c.getDouble(1);
					counte++;
				}
				c.close();
				rateDbHelper.close();
				rateDbHelper = null;
				setupMinuteSpinner(rateIds, prices);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onPause() {
		// onPause, onStop and onDestroy all do the same teardown: stop the alarm service, set mode
		// 0 and dismiss any stored dialog. Doing it more than once is harmless because dialog is
		// set to null after it is dismissed.
		stopAlarmService();
		setMode(0);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (adView != null) {
			adView.b();
		}
		// Cleared while paused; onResume sets it again.
		active = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.c();
		}
		active = true;
		super.onResume();
	}

	@Override
	protected void onStop() {
		stopAlarmService();
		setMode(0);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onStop();
	}

	private AdView adView;

	private AlarmBroadcastReceiver innerReceiver;

	private InterstitialAd interstitial;

}
