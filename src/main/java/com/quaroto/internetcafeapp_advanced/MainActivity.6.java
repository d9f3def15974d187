package com.quaroto.internetcafeapp_advanced;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import printer.link.PrinterService;

@SuppressLint("SimpleDateFormat")
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener {

    private Button checkoutButton;
    private Button addRateButton;
    private Button extendButton;
    private EditText minimumText;
    private EditText paymentInput;
    private Button deductButton;
    private EditText rateText;
    private Button adjustButton;
    private Button cancelButton2;
    private Button adjustAllButton;
    private Button checkoutConfirmButton;
    private Button moveButton;
    private EditText unitInput;
    private Button paymentButton;
    private Button checkinCancelButton;
    private EditText checkoutSubtotalText;
    private RadioButton standardRadio;
    private Button checkinConfirmButton;
    private EditText checkoutDiscountText;
    private AlarmBroadcastReceiver alarmReceiver;
    private EditText addressEdit;
    private Spinner timeTypeSpinner;
    private EditText contactNoEdit;
    private Spinner positionSpinner;
    private EditText nameEdit;
    private Spinner checkinMinutesSpinner;
    private EditText passwordEdit;
    private Button addOrderButton;
    private EditText usernameEdit;
    private SpinnerAdapter positionAdapter;
    private Button cancelOrderButton;
    private Button saveUserButton;
    private Button confirmOrderButton;
    private Button addRateButton2;
    private String[] computerNames;
    private int[] computerPositions;
    private ListAdapter listAdapter;
    private EditText orderTotalEdit;
    private EditText checkinAmountEdit;
    private String[] itemNames;
    private EditText rateAmountEdit;
    private EditText checkinPaymentEdit;
    private String[] orderQuantities;
    private EditText rateMinutesEdit;
    private Button checkoutCancelButton;
    private double[] itemPrices;
    private Button extendConfirmButton;
    private int[] itemIds;
    private Spinner minuteSpinner;
    private EditText itemAmountInput;
    private EditText itemNameInput;
    private UserAdapter accountStore;
    private int[] minutes;
    private Button addItemButton;
    private BillingStore rateDbHelper;
    private EditText buildInput;
    private EditText extendAmountInput;
    ComputerAdapter balanceDbHelper;
    private EditText purchaseDateInput;
    private EditText extendMinutesInput;
    private String[] balanceStartDates;
    private TempBillAdapter billingStore;
    private EditText computerNameInput;
    private EditText extendRateInput;
    private ClosedBillAdapter reportStore;
    private EditText positionInput;
    private EditText extendUnitInput;
    private AccountDbHelper accountDbHelper;
    private Button addComputerButton;
    private EditText extendPaymentInput;
    private Button balanceAddButton;
    OrderDbHelper orderDbHelper;
    private Button autoPopulateButton;
    private Button exportButton;
    private Button balancePayButton;
    private ItemAdapter balanceDb;
    private Button calcButton;
    private ListView balanceListView;
    private CheckoutStore auxHelper;
    private Button printButton;
    private BalanceDbAdapter balanceDb2;
    private Button viewButton;
    private String[] balanceNames;
    private BalanceAdapter bStore;
    private Button secondaryButton;
    private EditText adminUsernameInput;
    private String[] computerRemarks;
    private EditText adminPasswordInput;
    private String[] startTimes;
    private Button loginButton;
    private Button confirmPaymentButton;
    private EditText adminPinField;
    private double[] bills;
    private String[] salesLabels;
    private EditText paymentNameInput;
    private EditText loginPasswordInput;
    private double[] itemPayments;
    private double[] salesAmounts;
    private Button helpButton;
    private double[] discounts;
    private EditText dateEdit;
    private EditText paymentAmountInput;
    private Button backButton;
    private int[] itemUnits;
    private EditText codeField;
    private Button addButton;
    private int[] computerIds;
    private Button monitoringButton;
    private Button itemConfirmButton;
    private Button loginButton2;
    private int[] itemTimes;
    private Button outrightSalesButton;
    private EditText balanceAmountInput;
    private Button addButton2;
    private int[] units;
    private Button balanceListButton;
    private AutoCompleteTextView balanceAutoCompleteText;
    private Button rateButton;
    private Button balanceListBackButton;
    private Button itemsButton;
    private Button monitoringButton2;
    private Button cancelButton;
    private Button balanceListButton2;
    private Button checkinButton;
    private Button confirmButton;
    private int selectedIndex = 0;
    private double checkinRate = 0.0;
    private int selectedBalanceIndex = -1;
    private double chargeAmount = 0.0;
    private boolean dashboardLoaded = false;


    @Override
    public void onClick(View view) {

        if (view == exportButton) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // ask for permission
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return;
            }


            final DecimalFormat f00 = new DecimalFormat("00");
            Calendar cal = Calendar.getInstance();
            final DatePickerDialog picker = new DatePickerDialog(this,AlertDialog.THEME_HOLO_DARK,null,
                    cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH));
            picker.setCancelable(false);
            picker.show();
            picker.setButton(DatePickerDialog.BUTTON_POSITIVE,"Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    // date
                    String salesDate = picker.getDatePicker().getYear() + "-"
                            + f00.format(picker.getDatePicker().getMonth() + 1) + "-"
                            + f00.format(picker.getDatePicker().getDayOfMonth());

                    new SalesReportExporter().exportReport(MainActivity.this,salesDate,"",true);

                }
            });

            return;

        }


        if (view == calcButton) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return;
            }


            final DecimalFormat f00 = new DecimalFormat("00");
            Calendar cal = Calendar.getInstance();
            String date = cal.get(Calendar.YEAR) + "-" + f00.format(cal.get(Calendar.MONTH) + 1);

            final EditText edit = new EditText(this);
            edit.setInputType(InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
            edit.setText(date);
            edit.setTextColor(Color.WHITE);

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("YYYY-MM");
            alert.setView(edit);
            alert.setNegativeButton("Cancel",null);
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    String fromDate = edit.getText().toString().trim() + "-01";
                    String[] tokens = edit.getText().toString().trim().split("-");

                    int maxDays[] = new int[] {31,28,31,30,31,30,31,31,30,31,30,31};

                    if (Integer.parseInt(tokens[0]) % 4 == 0) {

                        maxDays[1] += 1;

                    }

                    String toDate = edit.getText().toString().trim() + "-" + f00.format(maxDays[Integer.parseInt(tokens[1])-1]);

                    new SalesReportExporter().exportReport(MainActivity.this,fromDate,toDate,false);

                }
            });
            alert.setCancelable(false);

            alert.show();

            return;

        }

        if (view == confirmPaymentButton) {

            final String storage = paymentNameInput.getText().toString().trim();
            final String amount = paymentAmountInput.getText().toString().trim();

            if (storage.length() == 0) {

                showMessage("Info","Set name");
                return;

            }
            if (amount.length() == 0) {

                showMessage("Info","Set payment");
                return;

            }

            if (!paymentExceedsBalance(chargeAmount,amount)) {

                AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
                alert.setTitle("Confirm");
                alert.setMessage("Deduct " + amount + " from balance of " + storage + "?");
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        if (balanceDb2 == null) {

                            balanceDb2 = new BalanceDbAdapter(getApplicationContext());

                        }

                        balanceDb2.open();

                        Cursor c = balanceDb2.findByName(storage);

                        if (c.moveToFirst()) {

                            double curBal = c.getDouble(1);

                            curBal = curBal - Double.parseDouble(amount);

                            balanceDb2.updateBalance(storage,curBal);


                        }

                        c.close();

                        balanceDb2.close();

                        balanceDb2 = null;

                        if (bStore == null) {

                            bStore = new BalanceAdapter(getApplicationContext());

                        }

                        bStore.open();

                        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());

                        bStore.addPayment(storage,Double.parseDouble(amount),date);

                        bStore.close();

                        bStore = null;

                        setContentView(R.layout.balance_list);

                        initBalanceList();

                    }
                });
                alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        setContentView(R.layout.balance_list);

                        initBalanceList();

                    }
                });
                alert.show();

                return;

            } else {

                showMessage("Info","Payment exceeds balance");
                return;

            }

        }

        if (view == itemConfirmButton) {

            String name = balanceAutoCompleteText.getText().toString().trim();
            String amount = balanceAmountInput.getText().toString().trim();

            if (name.length() == 0) {

                showMessage("Info","Set name");
                return;

            }
            if (amount.length() == 0) {

                showMessage("Info","Set amount");
                return;

            }

            final String storage = name;
            final String amount2 = amount;


            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("Confirm");
            alert.setMessage("Add balance " + amount + " to " + name + "?");
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    if (balanceDb2 == null) {

                        balanceDb2 = new BalanceDbAdapter(getApplicationContext());

                    }

                    balanceDb2.open();

                    Cursor c = balanceDb2.findByName(storage);

                    if (c.moveToFirst()) {

                        // already in db

                        double curBal = c.getDouble(1);

                        curBal = curBal + Double.parseDouble(amount2);

                        balanceDb2.updateBalance(storage,curBal);

                    } else {

                        balanceDb2.addBalance(storage,Double.parseDouble(amount2));

                    }

                    c.close();

                    balanceDb2.close();

                    balanceDb2 = null;


                    setContentView(R.layout.balance_list);

                    initBalanceList();

                }
            });
            alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    setContentView(R.layout.balance_list);

                    initBalanceList();

                }
            });
            alert.show();

            return;

        }

        if (view == balancePayButton) {

            if (balanceNames.length == 0) {

                showMessage("Info","no data to pay");
                return;

            }

            if (selectedBalanceIndex < 0) {

                showMessage("Info","select a data to pay");
                return;

            }

            setContentView(R.layout.balance_payment);

            initBalancePayment();

            return;

        }

        if (view == balanceAddButton) {

            setContentView(R.layout.balance);

            initBalance();

            return;

        }

        if (view == balanceListButton2 || view == balanceListBackButton) {

            setContentView(R.layout.balance_list);

            initBalanceList();

            return;

        }


        if (view == cancelOrderButton) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("Confirm");
            alert.setMessage("Cancel order?");
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    if (orderDbHelper == null) {

                        orderDbHelper = new OrderDbHelper(getApplicationContext());

                    }

                    orderDbHelper.open();

                    orderDbHelper.clearOrder();

                    orderDbHelper.close();

                    orderDbHelper = null;


                    if (dashboardLoaded == true) {

                        setContentView(R.layout.admin_dashboard);

                        initAdminDashboard();

                    } else {

                        setContentView(R.layout.dashboard);

                        initDashboard();

                    }

                }
            });
            alert.setNegativeButton("Cancel",null);
            alert.show();

            return;

        }

        if (view == confirmOrderButton) {

            // pay order

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("Confirm");
            alert.setMessage("Total order " + orderTotalEdit.getText() + "\nPay now?");
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    if (accountDbHelper == null) {

                        accountDbHelper  = new AccountDbHelper(getApplicationContext());

                    }

                    accountDbHelper.open();

                    for (int i = 0; i < itemIds.length; i++) {

                        accountDbHelper.addSale(itemNames[i],itemPrices[i],Integer.parseInt(orderQuantities[i]));

                    }

                    accountDbHelper.close();

                    accountDbHelper = null;

                    if (orderDbHelper == null) {

                        orderDbHelper = new OrderDbHelper(getApplicationContext());

                    }

                    orderDbHelper.open();

                    orderDbHelper.clearOrder();

                    orderDbHelper.close();

                    orderDbHelper = null;

                    showMessage("Info","Order completed");

                    setContentView(R.layout.outright_sales);

                    initOutrightSales();

                }
            });
            alert.setNegativeButton("Cancel",null);
            alert.show();

            return;

        }



        if (view == addOrderButton) {

            if (balanceDb == null) {

                balanceDb = new ItemAdapter(getApplicationContext());

            }

            balanceDb.open();

            Cursor c = balanceDb.getItems();

            String[] names = new String[c.getCount()];
            final double[] prices = new double[c.getCount()];

            int index = 0;

            while (c.moveToNext()) {

                names[index] = c.getString(0);
                prices[index] = c.getDouble(1);
                index += 1;

            }

            balanceDb.close();

            balanceDb = null;

            if (names.length == 0) {

                showMessage("Info","Have the administrator add items first");

            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
                alert.setItems(names,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,final int which) {

                        final EditText qty = new EditText(MainActivity.this);
                        qty.setTextColor(Color.WHITE);
                        qty.setTextSize(20);
                        qty.setInputType(InputType.TYPE_CLASS_NUMBER);

                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this,4);
                        alert.setTitle(names[which] + " qty?");
                        final String name = names[which];
                        final double price = prices[which];
                        alert.setView(qty);
                        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                                if (qty.getText().toString().trim().length() == 0) {

                                    showMessage("Info","User did not input qty");

                                } else {

                                    if (orderDbHelper == null) {

                                        orderDbHelper = new OrderDbHelper(getApplicationContext());

                                    }

                                    orderDbHelper.open();

                                    orderDbHelper.addItem(name,price,Integer.parseInt(qty.getText().toString()));

                                    orderDbHelper.close();

                                    orderDbHelper = null;

                                    setContentView(R.layout.outright_sales);

                                    initOutrightSales();

                                }

                            }
                        });
                        alert.setNegativeButton("Cancel",null);
                        alert.show();

                    }
                });
                alert.setNegativeButton("Cancel",null);
                alert.show();

            }

            return;

        }


        if (view == addItemButton) {

            String name = itemNameInput.getText().toString().trim();
            String amount = itemAmountInput.getText().toString().trim();

            if (name.length() == 0) {

                showMessage("Info","Set item first");
                return;

            }
            if (amount.length() == 0) {

                showMessage("Info","Set amount first");
                return;

            }

            final String storage = name;
            final String amount2 = amount;

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("Confirm");
            alert.setMessage("Add " + name + "?");
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    if (balanceDb == null) {

                        balanceDb = new ItemAdapter(getApplicationContext());

                    }

                    balanceDb.open();

                    balanceDb.addItem(storage,Double.parseDouble(amount2));

                    balanceDb.close();

                    balanceDb = null;

                    showMessage("Info","Item added");

                    setContentView(R.layout.items);

                    initItems();

                }
            });
            alert.setNegativeButton("Cancel",null);
            alert.show();

            return;

        }



        if (view == itemsButton) {

            setContentView(R.layout.items);

            initItems();

            return;

        }


        if (view == monitoringButton2 || view == outrightSalesButton) {

            setContentView(R.layout.outright_sales);

            initOutrightSales();

            return;

        }




        if (view == cancelButton2 || view == cancelButton) {

            setContentView(R.layout.monitoring);

            initMonitoring();

            return;

        }


        if (view == confirmButton) {

            if (paymentInput.getText().toString().trim().equalsIgnoreCase("")) {

                showMessage("Info","Set payment amount");

                return;

            }

            AlertDialog.Builder confirm = new AlertDialog.Builder(this,4);
            confirm.setTitle("Confirm");
            confirm.setMessage("Input payment of " + paymentInput.getText() + " for Pos " + unitInput.getText() + "?");
            confirm.setNegativeButton("Cancel",null);
            confirm.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    int pos = selectedIndex;

                    if (billingStore == null) {

                        billingStore = new TempBillAdapter(getApplicationContext());

                    }

                    billingStore.open();

                    billingStore.addPayment(computerIds[pos],new BigDecimal(paymentInput.getText().toString()));

                    billingStore.close();

                    billingStore = null;

                    setContentView(R.layout.monitoring);

                    initMonitoring();

                }
            });
            confirm.setCancelable(false);
            confirm.show();

            return;

        }

        // checkout

        if (view == checkoutConfirmButton) {

            final int pos = selectedIndex;

            if (itemTimes[selectedIndex] == 1) {

                String str = "0";

                if (checkoutDiscountText.getText().toString().trim().length() > 0) {

                    str = checkoutDiscountText.getText().toString().trim();

                }

                final BigDecimal discount = new BigDecimal(str);
                final BigDecimal total = new BigDecimal(checkoutSubtotalText.getText().toString());
                final BigDecimal overallTotal = total.subtract(discount);

                DecimalFormat f = new DecimalFormat("#,##0.00");

                AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
                alert.setTitle("Check-out?");
                alert.setMessage("Unit " + String.valueOf(itemUnits[pos]) + "\nAmount: " + f.format(overallTotal.doubleValue()));
                alert.setNegativeButton("Cancel",null);
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (billingStore == null) {

                            billingStore = new TempBillAdapter(getApplicationContext());

                        }

                        billingStore.open();

                        SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        Calendar cal = Calendar.getInstance();

                        billingStore.checkOutFixed(computerIds[selectedIndex],endTimes[selectedIndex],timeStampFormat.format(cal.getTime()),discount,overallTotal);

                        billingStore.close();

                        billingStore = null;

                        showMessage("Info","Unit " + String.valueOf(itemUnits[selectedIndex]) + "\nchecked-out.");

                        setContentView(R.layout.monitoring);

                        initMonitoring();

                    }
                });
                alert.show();

            } else {

                String startTime = startTimes[pos];

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String endTime = sdf.format(cal.getTime());

                int mins = elapsedMinutes(startTime,endTime);

                BigDecimal minutes = new BigDecimal(mins);

                BigDecimal amount = minutes.multiply(new BigDecimal(discounts[selectedIndex]));
                DecimalFormat f = new DecimalFormat("#,##0.00");

                BigDecimal maxBill = new BigDecimal(bills[selectedIndex]);

                if (maxBill.compareTo(amount) != -1) {

                    amount = maxBill;

                }

                final BigDecimal discount = new BigDecimal(checkoutDiscountText.getText().toString().trim().length() == 0 ? "0" :
                        checkoutDiscountText.getText().toString().trim());
                final BigDecimal total = amount.subtract(discount);

                AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
                alert.setTitle("Check-out?");
                alert.setMessage("Unit " + String.valueOf(itemUnits[pos]) + "\nAmount: " + f.format(total.doubleValue()));
                alert.setNegativeButton("Cancel",null);
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (billingStore == null) {

                            billingStore = new TempBillAdapter(getApplicationContext());

                        }

                        billingStore.open();

                        billingStore.checkOutOpen(computerIds[selectedIndex],endTime,new BigDecimal(bills[selectedIndex]),total);

                        billingStore.close();

                        billingStore = null;

                        showMessage("Info","Unit " + String.valueOf(itemUnits[selectedIndex]) + "\nchecked-out.");

                        setContentView(R.layout.monitoring);

                        initMonitoring();

                    }
                });
                alert.show();

            }

            return;

        }

        if (view == moveButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to move");

                return;

            }

            if (billingStore == null) {

                billingStore = new TempBillAdapter(getApplicationContext());

            }

            billingStore.open();

            ArrayList offLineList = new ArrayList<String>();

            Cursor c = billingStore.getActiveUnits();

            while (c.moveToNext()) {

                offLineList.add(c.getString(1));

            }

            c.close();

            billingStore.close();

            billingStore = null;

            if (balanceDbHelper == null) {

                balanceDbHelper = new ComputerAdapter(getApplicationContext());

            }

            balanceDbHelper.open();

            ArrayList availableList = new ArrayList<String>();

            Cursor c1 = balanceDbHelper.getComputers();

            while (c1.moveToNext()) {

                availableList.add(c1.getString(0));

            }

            for (String s : (ArrayList<String>)offLineList) {

                availableList.remove(s);

            }

            final String[] names = new String[availableList.size()];
            final String[] ids = new String[availableList.size()];

            for (int i = 0; i < availableList.size(); i++) {

                names[i] = (String)availableList.get(i);

                Cursor c2 = balanceDbHelper.findByName((String)availableList.get(i));

                c2.moveToFirst();

                ids[i] = String.valueOf(c2.getInt(0));

                c2.close();

            }

            balanceDbHelper.close();

            balanceDbHelper = null;

            if (availableList.size() == 0) {

                showMessage("Info","No computer available");

                return;

            }

            AlertDialog.Builder moveAlert = new AlertDialog.Builder(this,4);

            final EditText toPosText = new EditText(this);
            toPosText.setInputType(InputType.TYPE_CLASS_NUMBER);
            toPosText.setTextColor(Color.WHITE);

            moveAlert.setTitle("Move unit");
            moveAlert.setItems(ids,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    final String computerName = names[which];
                    final int unitId = Integer.parseInt(ids[which]);

                    AlertDialog.Builder confirm = new AlertDialog.Builder(MainActivity.this,4);
                    confirm.setTitle("Confirm");
                    confirm.setMessage("Move to unit: " + ids[which] + "?");
                    confirm.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            if (billingStore == null) {

                                billingStore = new TempBillAdapter(getApplicationContext());

                            }

                            billingStore.open();

                            billingStore.moveUnit(computerName,unitId,computerIds[selectedIndex]);

                            billingStore.close();

                            billingStore = null;

                            setContentView(R.layout.monitoring);

                            initMonitoring();

                            showMessage("Info","move successful");

                        }
                    });
                    confirm.setNegativeButton("Cancel",null);
                    confirm.show();

                }
            });
            moveAlert.setNegativeButton("Cancel",null);
            moveAlert.show();

            return;

        }

        if (view == adjustAllButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to adjust");

                return;

            }

            AlertDialog.Builder alert1 = new AlertDialog.Builder(this,4);
            final EditText adjustEdit = new EditText(this);
            adjustEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            adjustEdit.setTextColor(Color.WHITE);
            alert1.setTitle("Adjust by minute(s)");
            alert1.setView(adjustEdit);
            alert1.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    final String adjustResult = adjustEdit.getText().toString().trim();

                    if (adjustResult.length() == 0) {

                        showMessage("Info","User did not input any value");

                        return;

                    }

                    AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this,4);
                    alert.setTitle("Adjust all units by " + adjustResult + " minute(s)?");
                    alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            int minutes = Integer.parseInt(adjustResult);


                            for (int i = 0; i < computerIds.length; i++) {

                                int unit = computerIds[i];

                                if (itemTimes[i] == 2) {

                                    // open time

                                    if (billingStore == null) {

                                        billingStore = new TempBillAdapter(getApplicationContext());

                                    }

                                    billingStore.open();

                                    billingStore.adjustOpenTime(unit,startTimes[i],minutes);

                                    billingStore.close();

                                    billingStore = null;

                                } else {

                                    // fixed type

                                    String startTime = endTimes[i];
                                    double bal = bills[i];
                                    double pay = itemPayments[i];

                                    Calendar cal = Calendar.getInstance();
                                    String[] tokens = splitText(startTime," ");
                                    String[] dt = splitText(tokens[0],"-");
                                    String[] tm = splitText(tokens[1],":");
                                    cal.set(Integer.parseInt(dt[0]),Integer.parseInt(dt[1]) - 1,Integer.parseInt(dt[2]),Integer.parseInt(tm[0]),
                                            Integer.parseInt(tm[1]));
                                    cal.add(Calendar.MINUTE,minutes);

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                    String endTime = sdf.format(cal.getTime());

                                    double moneyValue = 0;

                                    bal += moneyValue;
                                    pay += moneyValue;

                                    if (billingStore == null) {

                                        billingStore = new TempBillAdapter(getApplicationContext());

                                    }

                                    billingStore.open();

                                    billingStore.extendTime(unit,bal,pay,startTime,endTime,minutes);

                                    billingStore.close();

                                    billingStore = null;

                                }

                            }

                            showMessage("Info","All unit(s) adjusted");

                            setContentView(R.layout.monitoring);

                            initMonitoring();

                        }
                    });
                    alert.setNegativeButton("Cancel",null);
                    alert.show();

                }
            });
            alert1.setNegativeButton("Cancel",null);
            alert1.show();

            setContentView(R.layout.monitoring);

            initMonitoring();

            return;

        }


        if (view == adjustButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to adjust");

                return;

            }

            if (selectedIndex > computerIds.length - 1) {

                showMessage("Info","Select a unit to adjust");

                return;

            }

            AlertDialog.Builder alert;

            if (itemTimes[selectedIndex] == 2) {

                alert = new AlertDialog.Builder(this,4);

                final EditText adjustPosText = new EditText(this);
                adjustPosText.setInputType(InputType.TYPE_CLASS_NUMBER);
                adjustPosText.setTextColor(Color.WHITE);

                alert.setTitle("Adjust by minute(s)");
                alert.setView(adjustPosText);
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        String value = adjustPosText.getText().toString().trim();

                        if (value.length() == 0) {

                            showMessage("Info","User did not input any value");

                            return;

                        }

                        final int adjustValue = Integer.parseInt(value);

                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this,4);
                        alert.setTitle("Confirm");
                        alert.setMessage("Adjust pos " + itemUnits[selectedIndex] + " by " + value + "minute(s)?");
                        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (billingStore == null) {

                                    billingStore = new TempBillAdapter(getApplicationContext());

                                }

                                billingStore.open();

                                billingStore.adjustOpenTime(computerIds[selectedIndex],startTimes[selectedIndex],adjustValue);

                                billingStore.close();

                                billingStore = null;

                                showMessage("Info","Unit " + itemUnits[selectedIndex] + " adjusted");

                                setContentView(R.layout.monitoring);

                                initMonitoring();

                            }
                        });
                        alert.setNegativeButton("Cancel",null);
                        alert.show();

                    }
                });


            } else {

                // fixed type

                alert = new AlertDialog.Builder(this,4);


                final EditText adjustPosText = new EditText(this);
                adjustPosText.setInputType(InputType.TYPE_CLASS_NUMBER);
                adjustPosText.setTextColor(Color.WHITE);

                alert.setTitle("Adjust by minute(s)");
                alert.setView(adjustPosText);
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        String value = adjustPosText.getText().toString().trim();

                        if (value.length() == 0) {

                            showMessage("Info","User did not input any value");

                            return;

                        }

                        String startTime = endTimes[selectedIndex];
                        double bal = bills[selectedIndex];
                        double pay = itemPayments[selectedIndex];
                        int adjustValue = Integer.parseInt(value);

                        Calendar cal = Calendar.getInstance();
                        String[] tokens = splitText(startTime," ");
                        String[] dt = splitText(tokens[0],"-");
                        String[] tm = splitText(tokens[1],":");
                        cal.set(Integer.parseInt(dt[0]),Integer.parseInt(dt[1]) - 1,Integer.parseInt(dt[2]),Integer.parseInt(tm[0]),
                                Integer.parseInt(tm[1]));
                        cal.add(Calendar.MINUTE,adjustValue);

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String endTime = sdf.format(cal.getTime());

                        // remark time

                        String remarkTime = computerRemarks[selectedIndex];

                        cal = Calendar.getInstance();

                        String[] tokens2 = splitText(remarkTime," ");
                        String[] dt2 = splitText(tokens2[0],"-");
                        String[] tm2 = splitText(tokens2[1],":");
                        cal.set(Integer.parseInt(dt2[0]),Integer.parseInt(dt2[1]) - 1,Integer.parseInt(dt2[2]),Integer.parseInt(tm2[0]),
                                Integer.parseInt(tm2[1]));
                        cal.add(Calendar.MINUTE,adjustValue);

                        String remarkTimeByCal = sdf.format(cal.getTime());

                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this,4);
                        alert.setTitle("Confirm");
                        alert.setMessage("Adjust pos " + itemUnits[selectedIndex] + " by " + value + "minute(s)?");

                        AlertDialog.Builder alert2 = alert;

                        alert2.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (billingStore == null) {

                                    billingStore = new TempBillAdapter(getApplicationContext());

                                }

                                billingStore.open();

                                billingStore.adjustFixedTime(computerIds[selectedIndex],remarkTimeByCal,startTime,endTime,adjustValue);

                                billingStore.close();

                                billingStore = null;

                                showMessage("Info","Unit " + itemUnits[selectedIndex] + " adjusted");

                                setContentView(R.layout.monitoring);

                                initMonitoring();

                            }
                        });
                        alert2.setNegativeButton("Cancel",null);
                        alert2.show();

                    }
                });


            }

            alert.setNegativeButton("Cancel",null);
            alert.show();

            return;

        }


        if (view == addRateButton) {

            if (rateText.getText().toString().trim().length() == 0) {

                showMessage("Info","Set rate");

                return;

            }
            if (minimumText.getText().toString().trim().length() == 0) {

                showMessage("Info","Set minimum");

                return;

            }

            AlertDialog.Builder confirm = new AlertDialog.Builder(this,4);
            confirm.setTitle("Confirm");
            confirm.setMessage("Are you sure?");
            confirm.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    if (rateDbHelper == null) {

                        rateDbHelper = new BillingStore(getApplicationContext());

                    }

                    rateDbHelper.open();

                    rateDbHelper.addRate(1,Double.parseDouble(rateText.getText().toString()),Double.parseDouble(minimumText.getText().toString()));

                    rateDbHelper.close();

                    rateDbHelper = null;

                    setContentView(R.layout.rates);

                    initRates();

                }
            });
            confirm.setNegativeButton("Cancel",null);
            confirm.show();

            return;

        }


        if (view == monitoringButton) {

            setContentView(R.layout.monitoring);

            initMonitoring();

            return;

        }


        if (view == balanceListButton) {

            setContentView(R.layout.sales_report);

            initSalesReport();

            return;

        }

        if (view == viewButton) {

            loadSalesReport(dateEdit.getText().toString().trim());

            return;

        }

        if (view == secondaryButton) {

            loadSalesSummary(dateEdit.getText().toString().trim());

            return;

        }

        if (view == printButton) {

            if (dateEdit.getText().toString().trim().length() == 0) {

                showMessage("Info","Input date");

                return;

            }

            String[] tokens = splitText(dateEdit.getText().toString().trim(),"-");

            if (tokens.length != 3) {

                showMessage("Warning","Invalid input");

                return;

            }

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);

            alert.setTitle("Confirm");

            alert.setMessage("Print report?");

            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    // print now
                    DecimalFormat f = new DecimalFormat("#,##0.00");

                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

                    if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {

                        bluetoothAdapter.enable();

                    }

                    loadSalesReport(dateEdit.getText().toString().trim());

                    PrinterService printerService = new PrinterService();

                    int attempts = 0;

                    try {


                        while (true) {

                            if (printerService.getConnectionState() == 0) {

                                printerService.printText("DAILY SALES REPORT",1,0,1);

                                printerService.feedLines(1);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                printerService.printText("Date: " + dateEdit.getText().toString(),0,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                printerService.printText("Unit\t\t\t\tAmount",1,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                for (int i = 0; i < salesLabels.length; i++) {

                                    printerService.printText(formatLine(String.valueOf(salesLabels[i]),f.format(salesAmounts[i]),30),0,0,0);

                                    // feed 1 line

                                    printerService.printText("\r\n",1,0,0);

                                    Thread.sleep(25);

                                }

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                printerService.printText("Total: " + codeField.getText().toString(),0,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                // feed 1 line

                                printerService.printText("\r\n",1,0,0);

                                while (true) {

                                    if (printerService.getPrintState() == 0) {

                                        break;

                                    }

                                    Thread.sleep(10);

                                }

                                break;

                            }

                            attempts += 1;

                            Thread.sleep(1000);

                            if (attempts >= 10) {

                                break;

                            }

                        }

                    }
                    catch (InterruptedException ex) {

                        showMessage("Warning",ex.getMessage());

                    }

                }
            });
            alert.setNegativeButton("Cancel",null);

            alert.show();

            return;

        }

        if (view == addComputerButton) {

            String n = computerNameInput.getText().toString().trim();
            String p = positionInput.getText().toString().trim();
            String date = purchaseDateInput.getText().toString().trim();
            String build = buildInput.getText().toString().trim();

            if (n.length() == 0) {

                showMessage("Warning","Set computer name");

                return;

            }
            if (p.length() == 0) {

                showMessage("Warning","Set computer position");

                return;

            }
            if (date.length() == 0) {

                showMessage("Warning","Set date purchased");

                return;

            }
            if (build.length() == 0) {

                showMessage("Warning","Set computer build");

                return;

            }

            boolean saveOk = false;

            String msg = "";

            if (balanceDbHelper == null) {

                balanceDbHelper = new ComputerAdapter(getApplicationContext());

            }

            balanceDbHelper.open();

            Cursor c = balanceDbHelper.findByName(n);

            if (c.moveToFirst()) {

                msg = "Computer already exists";

                c.close();

            } else {

                c.close();

                c = balanceDbHelper.findByPosition(Integer.parseInt(p));

                if (c.moveToFirst()) {

                    msg = "Position used by an active computer";

                    c.close();

                } else {

                    saveOk = true;
                    msg = "Computer Saved";
                    balanceDbHelper.addComputer(n,Integer.parseInt(p),build,date);

                }

            }

            balanceDbHelper.close();

            balanceDbHelper = null;

            showMessage("Info",msg);

            if (saveOk) {

                setContentView(R.layout.computers);

                initComputers();

            }

            return;

        }

        if (view == addRateButton2) {

            String minute = rateMinutesEdit.getText().toString().trim();
            String amount = rateAmountEdit.getText().toString().trim();

            if (minute.length() == 0) {

                showMessage("Warning","Enter minute(s)");

                return;

            }
            if (amount.length() == 0) {

                showMessage("Warning","Enter amount");

                return;

            }

            if (rateDbHelper == null) {

                rateDbHelper = new BillingStore(this);

            }

            rateDbHelper.open();

            rateDbHelper.addRate(Integer.parseInt(minute),Double.parseDouble(amount),0);

            rateDbHelper.close();

            rateDbHelper = null;

            setContentView(R.layout.rates);

            initRates();

            return;

        }

        if (view == saveUserButton) {

            String uname = usernameEdit.getText().toString().trim();
            String passwd = passwordEdit.getText().toString().trim();
            String name = nameEdit.getText().toString().trim();
            String addr = addressEdit.getText().toString().trim();
            String contact = contactNoEdit.getText().toString().trim();
            int accountType = standardRadio.isChecked() ? 2 : 1;

            if (uname.length() == 0) {

                showMessage("Warning","Set username");

                return;

            }
            if (uname.length() > 20) {

                showMessage("Warning","Username exceeds 20 characters");

                return;

            }
            if (passwd.length() == 0) {

                showMessage("Warning","Set password");

                return;

            }
            if (passwd.length() > 20) {

                showMessage("Warning","Password exceeds 20 characters");

                return;

            }
            if (name.length() == 0) {

                showMessage("Warning","Set name");

                return;

            }
            if (addr.length() == 0) {

                showMessage("Warning","Set address");

                return;

            }
            if (contact.length() == 0) {

                showMessage("Warning","Set contact no");

                return;

            }

            boolean saveOk = false;

            if (accountStore == null) {

                accountStore = new UserAdapter(this.getApplicationContext());

            }

            accountStore.open();

            Cursor c = accountStore.findByUsername(uname);

            if (c.getCount() == 0) {

                accountStore.addUser(uname,passwd,name,addr,contact,accountType);

                saveOk = true;

            } else {

                showMessage("Info","Username already used");

            }

            c.close();

            accountStore.close();

            accountStore = null;

            if (saveOk) {

                showMessage("Info","User added");

                setContentView(R.layout.users);

                initUsers();

            }

            return;

        }


        if (view == rateButton) {

            setContentView(R.layout.users);

            initUsers();

            return;

        }

        if (view == backButton) {

            setContentView(R.layout.computers);

            initComputers();

            return;

        }

        if (view == loginButton2) {

            if (rateDbHelper == null) {

                rateDbHelper = new BillingStore(getApplicationContext());

            }

            rateDbHelper.open();

            boolean b = false;

            Cursor c = rateDbHelper.getOpenTimeRate();

            if (c.getCount() > 0) {

                b = true;

            }

            c.close();

            rateDbHelper.close();

            rateDbHelper = null;

            if (b) {

                setContentView(R.layout.rates);

                initRates();

            } else {

                // open time rate

                setContentView(R.layout.open_time_rate);

                initOpenTimeRate();

            }

            return;

        }

        if (view == addButton) {


            if (rateDbHelper == null) {

                rateDbHelper = new BillingStore(getApplicationContext());

            }

            rateDbHelper.open();
            boolean b = false;

            Cursor c = rateDbHelper.getOpenTimeRate();

            if (c.moveToFirst()) {

                b = true;

            }

            c.close();

            rateDbHelper.close();

            rateDbHelper = null;

            if (b) {

                setContentView(R.layout.monitoring);

                initMonitoring();

            } else {

                showMessage("Info","Please request admin to set open time rate...");

            }

            return;

        }

        if (view == addButton2) {

            setContentView(R.layout.sales_report);

            initSalesReport();

            return;

        }

        if (view == helpButton) {

            String e1 = adminPinField.getText().toString().trim();

            String e2 = loginPasswordInput.getText().toString().trim();

            if (e1.length() == 0) {

                showMessage("Warning","Please set username");

                return;

            }
            if (e2.length() == 0) {

                showMessage("Warning","Please set password");

                return;

            }


            if (accountStore == null) {

                accountStore = new UserAdapter(getApplicationContext());

            }

            accountStore.open();

            Cursor c = accountStore.findLogin(e1,e2);

            int accountType = -1;
            int accountId = -1;

            if (c.moveToFirst()) {

                // account found

                accountType = c.getInt(0);
                accountId = c.getInt(1);

            }

            c.close();

            accountStore.close();

            accountStore = null;

            if (accountType == 1 || accountType == 0) {

                // admin account

                applyLogin(accountId,accountType);

                setContentView(R.layout.admin_dashboard);

                initAdminDashboard();

            } else if (accountType != -1) {

                // standard account

                applyLogin(accountId,accountType);

                setContentView(R.layout.dashboard);

                initDashboard();

            } else {

                showMessage("Info","Incorrect username or password or account is disabled");

            }

            return;

        }

        if (view == loginButton) {

            String name = adminUsernameInput.getText().toString().trim();
            String pass = adminPasswordInput.getText().toString().trim();

            if (name.length() == 0) {

                showMessage("Warning","Please set username");

                return;

            }
            if (name.length() > 20) {

                showMessage("Warning","Username exceeds 20 characters");

                return;

            }
            if (pass.length() == 0) {

                showMessage("Warning","Please set password");

                return;

            }
            if (pass.length() > 20) {

                showMessage("Warning","Password exceeds 20 characters");

                return;

            }

            if (accountStore == null) {

                accountStore = new UserAdapter(getApplicationContext());

            }

            accountStore.open();

            accountStore.addUser(name,pass,"","","",0);

            accountStore.close();

            accountStore = null;

            setContentView(R.layout.admin_dashboard);

            initAdminDashboard();

            return;

        }


        if (view == paymentButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to pay");

                return;

            }

            if (selectedIndex > computerIds.length - 1) {

                showMessage("Info","Select a unit to pay");

                return;

            }

            if (itemTimes[selectedIndex] == 2) {

                // open time

                showMessage("Info","Open time unit does not accept pre payment.");

                return;

            }



            // fixed type

            setContentView(R.layout.monitoring_payment);

            initPaymentScreen(computerIds[selectedIndex]);

            return;

        }

        if (view == checkoutButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to check-out");

                return;

            }

            if (selectedIndex > computerIds.length - 1) {

                showMessage("Info","Select a unit to check-out");

                return;

            }

            setContentView(R.layout.monitoring_checkout);

            initCheckout();

            return;

        }

        if (view == extendButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to extend");

                return;

            }

            if (selectedIndex > computerIds.length - 1) {

                showMessage("Info","Select a unit to extend");

                return;

            }

            if (itemTimes[selectedIndex] == 2) {

                // open time

                showMessage("Info","Open time unit does not need extending.");

                return;

            }


            setContentView(R.layout.monitoring_extend);

            initExtendScreen(computerIds[selectedIndex]);

            return;

        }

        if (view == deductButton) {

            if (computerIds.length == 0) {

                showMessage("Info","Nothing to deduct");

                return;

            }

            if (selectedIndex > computerIds.length - 1) {

                showMessage("Info","Select a unit to deduct");

                return;

            }

            if (itemTimes[selectedIndex] == 2) {

                showMessage("Info","Open time unit not applicable.");

                return;

            }

            Calendar currentCal = Calendar.getInstance();

            long currentMillis = System.currentTimeMillis();

            String[] tokens = splitText(endTimes[selectedIndex]," ");
            String[] dtTokens = splitText(tokens[0],"-");
            String[] tmTokens = splitText(tokens[1],":");

            currentCal.set(Integer.parseInt(dtTokens[0]),Integer.parseInt(dtTokens[1]) - 1,Integer.parseInt(dtTokens[2]),Integer.parseInt(tmTokens[0]),
                    Integer.parseInt(tmTokens[1]));

            if (currentMillis < currentCal.getTimeInMillis()) {

                long diff = (currentCal.getTimeInMillis() - currentMillis) / 60000L;

                if (rateDbHelper == null) {

                    rateDbHelper = new BillingStore(getApplicationContext());

                }

                rateDbHelper.open();

                Cursor c = rateDbHelper.getRatesUpTo((int)diff);

                final String[] minutes = new String[c.getCount()];
                final double[] amounts = new double[c.getCount()];

                int index = 0;

                while (c.moveToNext()) {

                    minutes[index] = String.valueOf(c.getInt(0));
                    amounts[index] = c.getDouble(1);

                    index += 1;

                }

                rateDbHelper.close();

                rateDbHelper = null;

                if (minutes.length == 0) {

                    showMessage("Info","Deducting no longer possible");

                    return;

                }

                AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
                alert.setTitle("Deduct");
                alert.setItems(minutes,new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        final int minute = Integer.parseInt(minutes[which]);
                        final double amount = amounts[which];

                        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this,4);
                        alert.setTitle("Confirm");
                        alert.setMessage("Deduct time by " + minutes[which] + " minute(s)?");
                        alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                                int totalMinutes = units[selectedIndex] - minute;
                                double totalCharge = bills[selectedIndex] - amount;

                                Calendar cal = Calendar.getInstance();

                                String startTime = startTimes[selectedIndex];

                                String[] tokens = splitText(startTime," ");
                                String[] dt = splitText(tokens[0],"-");
                                String[] tm = splitText(tokens[1],":");
                                cal.set(Integer.parseInt(dt[0]),Integer.parseInt(dt[1]) - 1,Integer.parseInt(dt[2]),Integer.parseInt(tm[0]),
                                        Integer.parseInt(tm[1]));
                                cal.add(Calendar.MINUTE,totalMinutes);

                                String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());

                                if (billingStore == null) {

                                    billingStore = new TempBillAdapter(getApplicationContext());

                                }

                                billingStore.open();

                                billingStore.deductTime(computerIds[selectedIndex],totalCharge,endTime,totalMinutes);

                                billingStore.close();

                                billingStore = null;

                                showMessage("Info","Time revised for unit " + String.valueOf(itemUnits[selectedIndex]));

                                setContentView(R.layout.monitoring);

                                initMonitoring();

                            }
                        });
                        alert.setNegativeButton("Cancel",null);
                        alert.show();

                    }
                });
                alert.setNegativeButton("Cancel",null);
                alert.show();

            } else {

                // not possible to deduct

                showMessage("Info","Deducting no longer possible");

            }

            return;

        }

        if (view == checkoutCancelButton) {

            setContentView(R.layout.monitoring);

            initMonitoring();

            return;

        }

        if (view == extendConfirmButton) {

            AlertDialog.Builder alert = new AlertDialog.Builder(this,4);
            alert.setTitle("Confirm?");
            alert.setMessage("Extend unit " + extendUnitInput.getText().toString() + " by " + minuteSpinner.getSelectedItem().toString() + " min(s)?");
            alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    String startTime = endTimes[selectedIndex];
                    double bal = bills[selectedIndex];
                    double pay = itemPayments[selectedIndex];
                    int minutes = Integer.parseInt(minuteSpinner.getSelectedItem().toString());

                    Calendar cal = Calendar.getInstance();

                    String[] tokens = splitText(startTime," ");
                    String[] dateToken = splitText(tokens[0],"-");
                    String[] timeToken = splitText(tokens[1],":");

                    cal.set(Integer.parseInt(dateToken[0]),Integer.parseInt(dateToken[1]) - 1,Integer.parseInt(dateToken[2]),Integer.parseInt(timeToken[0]),
                            Integer.parseInt(timeToken[1]));
                    cal.add(Calendar.MINUTE,minutes);

                    String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(cal.getTime());

                    bal += Double.parseDouble(extendAmountInput.getText().toString());
                    pay += Double.parseDouble(extendPaymentInput.getText().toString().trim().length() == 0 ? "0" : extendPaymentInput.getText().toString().trim());

                    alarmReceiver.extendAlarm(getApplicationContext(),minutes,endTimes[selectedIndex],itemUnits[selectedIndex]);

                    if (billingStore == null) {

                        billingStore = new TempBillAdapter(getApplicationContext());

                    }

                    billingStore.open();

                    billingStore.extendTime(computerIds[selectedIndex],bal,pay,startTime,endTime,minutes);

                    billingStore.close();

                    billingStore = null;

                    showMessage("Info","Unit " + String.valueOf(itemUnits[selectedIndex]) + " extended");

                    setContentView(R.layout.monitoring);

                    initMonitoring();

                }
            });
            alert.setNegativeButton("Cancel",null);
            alert.show();

            return;

        }



        if (view == checkinButton) {

            setContentView(R.layout.monitoring_checkin);

            initCheckin();

            return;

        }


        if (view == checkinCancelButton) {

            setContentView(R.layout.monitoring);

            initMonitoring();

            return;

        }

        if (view == autoPopulateButton) {

            new SalesReportExporter().showUnitsDialog(this);

            return;

        }

        // check-in

        if (view == checkinConfirmButton) {

            if (positionAdapter.getCount() == 0) {

                showMessage("Info","No computer available");

                return;

            }

            AlertDialog.Builder confirm = new AlertDialog.Builder(this,4);
            confirm.setTitle("Confirm");

            String info = "Pos: " + String.valueOf(positionSpinner.getSelectedItemId()) + " " + timeTypeSpinner.getSelectedItem().toString() + " TIME";

            confirm.setMessage(timeTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("FIXED")
                    ? info + "\n" + checkinMinutesSpinner.getSelectedItem().toString() + " minutes" : info);
            confirm.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {

                    alarmReceiver.setAlarm(getApplicationContext(),Integer.parseInt(checkinMinutesSpinner.getSelectedItem().toString()),
                            (int)positionSpinner.getSelectedItemId());

                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Calendar cal = Calendar.getInstance();

                    if (billingStore == null) {

                        billingStore = new TempBillAdapter(getApplicationContext());

                    }

                    billingStore.open();

                    // throws on an invalid amount before the check-in is saved
                    new BigDecimal(checkinAmountEdit.getText().toString());

                    billingStore.checkIn(computerNames[positionSpinner.getSelectedItemPosition()],
                            computerPositions[positionSpinner.getSelectedItemPosition()],
                            timeStampFormat.format(cal.getTime()),
                            timeTypeSpinner.getSelectedItem().toString().equalsIgnoreCase("FIXED") ? 1 : 2,
                            Integer.parseInt(checkinMinutesSpinner.getSelectedItem().toString()),
                            new BigDecimal(checkinAmountEdit.getText().toString()),
                            new BigDecimal(checkinPaymentEdit.getText().toString().trim().length() == 0 ? "0" : checkinPaymentEdit.getText().toString().trim()),
                            checkinRate);

                    billingStore.close();

                    billingStore = null;

                    setContentView(R.layout.monitoring);

                    initMonitoring();

                }
            });
            confirm.setNegativeButton("Cancel",null);
            confirm.show();

            return;

        }

    }








}
