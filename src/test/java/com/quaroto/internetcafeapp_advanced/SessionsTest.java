/*
 * Drives the monitoring screens through AppDriver helpers and checks both what they show and what
 * TempBillAdapter stored. Each test either builds a cafe with setUpCafe or starts bare. It seeds
 * sessions directly through insertEntry when it needs past or far-off start times, then reads
 * stored columns back by index through stored. Times come from the wall clock during the test, so
 * where a minute may tick between the app's reading and the check, assertOneOf accepts either
 * value. Alarm, service, wake-lock and activity effects are read off Robolectric shadows.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

/** Jobs 14-22: check-in, prepay, extend, deduct, adjust, move, check-out, the check-out alert and the alarm. */
public class SessionsTest extends AppDriver {

	/**
	 * Minute precision matches the stored start and end strings, so formatted values compare equal
	 * to the columns.
	 */
	private static final SimpleDateFormat MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** Open-time rate 0.50 a minute (minimum 10), fixed rates 30 min = 15 and 60 min = 25, computers PC1.. at positions 1.. */
	private void setUpCafe(int computers) {
		startAsAdmin();
		saveOpenTimeRate("0.5", "10");
		addRate("30", "15");
		addRate("60", "25");
		back();
		click(R.id._ad_btnComputers);
		// Computer i gets name PCi and position i, so names and positions agree in later asserts;
		// with 0 no computer is added.
		for (int i = 1; i <= computers; i++) {
			type(R.id._c_txtComputerName, "PC" + i);
			type(R.id._c_txtPosition, String.valueOf(i));
			type(R.id._c_txtDatePurchased, "2020-01-01");
			type(R.id._c_txtBuild, "i5");
			click(R.id._c_btnAddComputer);
		}
		back();
	}

	private void checkIn(String option, String minutes) {
		// Takes whatever position the check-in screen selects first; minutes is null for OPEN,
		// leaving the minute spinner as is, and ok accepts the confirm dialog.
		click(R.id._m_btnCheckin);
		pick(R.id._mc_spnOption, option);
		if (minutes != null) {
			pick(R.id._mc_spnMinute, minutes);
		}
		click(R.id._mc_btnConfirm);
		ok();
	}

	private void pick(int spinnerId, String item) {
		Spinner spinner = (Spinner) app.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			// Matches each item by its string form, and idles after selecting so the selection
			// listener updates the screen before the next step; a missing item fails the test
			// rather than keeping the old choice.
			if (String.valueOf(spinner.getItemAtPosition(i)).equals(item)) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/** Clicks the radio button of a monitoring row. */
	private void selectRow(int row) {
		ListView list = (ListView) app.findViewById(R.id._m_lvComputers);
		((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0).performClick();
		idle();
	}

	private void session(int pos, String start, int type, int minutes, String bill, String payment, double rate) {
		// Inserts straight into the table without the check-in screen, so start times in the past
		// or future can be set; type 1 is fixed and 2 open.
		TempBillAdapter db = new TempBillAdapter(app).open();
		db.insertEntry("PC" + pos, pos, start, type, minutes, new BigDecimal(bill), new BigDecimal(payment), rate);
		db.close();
	}

	/** A column of an open session (queryOpenEntries: 1 name, 2 position, 4 original start, 5 start, 6 end, 7 bill, 8 payment, 9 rate, 10 minutes). */
	private String stored(int row, int column) {
		// Tests treat row n as the n-th open session inserted, the order queryOpenEntries returns
		// here.
		return column(new TempBillAdapter(app).open().queryOpenEntries(), row, column);
	}

	private static String column(Cursor c, int row, int column) {
		c.moveToPosition(row);
		String value = c.getString(column);
		c.close();
		return value;
	}

	private static String at(int minutesFromNow) {
		// For example at(-50) is fifty minutes ago to the minute, so a fixed 60-minute session
		// seeded then has about ten minutes left.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutesFromNow);
		return MINUTE.format(c.getTime());
	}

	private static String plus(String time, int minutes) throws Exception {
		// Adds whole minutes in milliseconds, so plus("2030-01-01 23:50", 20) gives "2030-01-02
		// 00:10", crossing the day.
		return MINUTE.format(MINUTE.parse(time).getTime() + minutes * 60000L);
	}

	private static String amPm(String time) throws Exception {
		// Renders the time as the monitoring list does, e.g. 13:05 becomes "1:05 pm"; Locale.US
		// fixes the AM/PM marker before lowercasing.
		return new SimpleDateFormat("h:mm a", Locale.US).format(MINUTE.parse(time)).toLowerCase();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private static void assertOneOf(String actual, String... expected) {
		// Used where the clock may pass a minute boundary between the app's reading and the
		// test's, so either result is accepted.
		assertTrue(actual, List.of(expected).contains(actual));
	}

	@Test
	public void checkInFixedOrOpen() throws Exception {
		setUpCafe(2);
		click(R.id._ad_btnMonitoring);
		click(R.id._m_btnCheckin);
		// The option starts as FIXED; picking 60 shows that rate's price, 25, as the amount.
		pick(R.id._mc_spnMinute, "60");
		assertEquals("25.0", text(R.id._mc_txtAmount));
		click(R.id._mc_btnConfirm);
		assertEquals("Pos: 1 FIXED TIME\n60 minutes", message());
		// end and end2 bracket the ok, so the stored end must equal one of them whichever minute
		// the app read.
		long before = System.currentTimeMillis();
		String end = at(60);
		ok();
		String end2 = at(60);
		long after = System.currentTimeMillis();
		assertOneOf(stored(0, 6), end, end2);
		assertOneOf(rows(R.id._m_lvComputers), "Pos: 1 Bill : 25.00 FIXED " + amPm(end) + " \n",
				"Pos: 1 Bill : 25.00 FIXED " + amPm(end2) + " \n");
		ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// The trigger must fall one hour after the ok, inside the before/after window.
		assertTrue(alarm.triggerAtTime >= before + 3600000 && alarm.triggerAtTime <= after + 3600000);
		assertEquals(AlarmBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		click(R.id._m_btnCheckin);
		Spinner positions = (Spinner) app.findViewById(R.id._mc_spnPosition);
		// Position 1 is taken, so only PC2 is offered.
		assertEquals(1, positions.getCount());
		assertEquals("PC2", positions.getItemAtPosition(0));
		pick(R.id._mc_spnOption, "OPEN");
		// An OPEN check-in shows the open-time minimum, 10, as its amount.
		assertEquals("10.0", text(R.id._mc_txtAmount));
		click(R.id._mc_btnConfirm);
		assertEquals("Pos: 2 OPEN TIME", message());
		ok();
		// an OPEN session has no end to ring at; the FIXED one's alarm was taken above
		assertEquals(0, alarms().getScheduledAlarms().size());
		assertTrue(rows(R.id._m_lvComputers).endsWith("\nPos: 2 Bill : 10.00 OPEN  \n"));
		// Column 9 of the second open row keeps the 0.5 per-minute rate.
		assertEquals(0.5, Double.parseDouble(stored(1, 9)), 0);

		// the screen laid out at the host's size: the list shows both rows, the banner with no ad holds no height
		View decor = app.getWindow().getDecorView();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Robolectric lays nothing out on its own; measuring and laying out the decor view at
		// display size gives the list its children and the banner its height.
		decor.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
		decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		assertEquals(2, ((ListView) app.findViewById(R.id._m_lvComputers)).getChildCount());
		assertEquals(0, app.findViewById(R.id._m_adviewBanner).getHeight());
	}

	@Test
	public void prepayFixedSession() {
		setUpCafe(2);
		click(R.id._ad_btnMonitoring);
		checkIn("FIXED", "60");
		checkIn("OPEN", null);
		click(R.id._m_btnPayment);
		assertEquals("monitoring_payment", screen());
		// The subtotal is bill minus payment: 25 before, then 25 - 20 = 5 after the prepay.
		assertEquals("25.00", text(R.id._mp_txtSubtotal));
		type(R.id._mp_txtPayment, "20");
		click(R.id._mp_btnConfirm);
		assertEquals("Input payment of 20 for Pos 1?", message());
		ok();
		assertEquals(20, Double.parseDouble(stored(0, 8)), 0);
		click(R.id._m_btnPayment);
		assertEquals("5.00", text(R.id._mp_txtSubtotal));
		click(R.id._mp_btnCancel);

		// Row 1 is the OPEN session on PC2.
		selectRow(1);
		click(R.id._m_btnPayment);
		assertEquals("Open time unit does not accept pre payment.", message());
	}

	@Test
	public void extendFixedSession() throws Exception {
		setUpCafe(1);
		click(R.id._ad_btnMonitoring);
		checkIn("FIXED", "30");
		String end = stored(0, 6);
		click(R.id._m_btnExtend);
		// A 30-minute fixed bill is 15; extending by 60 adds 25, so the bill becomes 40 while the
		// payment is only the 25 typed.
		assertEquals("15.0", text(R.id._me_txtCurrentBill));
		pick(R.id._me_spnMinute, "60");
		assertEquals("25.0", text(R.id._me_txtAmount));
		type(R.id._me_txtPayment, "25");
		click(R.id._me_btnConfirm);
		assertEquals("Extend unit 1 by 60 min(s)?", message());
		ok();
		assertEquals(plus(end, 60), stored(0, 6));
		assertEquals(40, Double.parseDouble(stored(0, 7)), 0);
		assertEquals(25, Double.parseDouble(stored(0, 8)), 0);
		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The rescheduled alarm fires within the minute after the new end, since the stored end
		// drops seconds.
		long late = scheduled.get(0).triggerAtTime - MINUTE.parse(plus(end, 60)).getTime();
		assertTrue(late >= 0 && late < 60000);
	}

	@Test
	public void deductTimeBelowTheTimeLeft() throws Exception {
		setUpCafe(1);
		// PC2 has about ten minutes left and PC3 is thirty minutes overdue, so neither has a fixed
		// rate below its time left.
		session(2, at(-50), 1, 60, "25", "0", 0);
		session(3, at(-90), 1, 60, "25", "0", 0);
		click(R.id._ad_btnMonitoring);
		checkIn("FIXED", "60");
		String end = stored(0, 6);
		click(R.id._m_btnDeduct);
		// The new 60-minute session offers only 30, because 60 is not below the time left and
		// minute 1 is never offered.
		assertArrayEquals(new CharSequence[] {"30"}, shadowOf(dialog()).getItems());
		choose(0);
		assertEquals("Deduct time by 30 minute(s)?", message());
		ok();
		assertEquals("Time revised for unit 1", message());
		// Deducting 30 minutes pulls the end back and takes the 30-minute rate, 15, off 25,
		// leaving 10; column 10 holds the new minute count.
		assertEquals(plus(end, -30), stored(0, 6));
		assertEquals(10, Double.parseDouble(stored(0, 7)), 0);
		assertEquals("30", stored(0, 10));

		for (int row = 1; row <= 2; row++) {
			selectRow(row);
			click(R.id._m_btnDeduct);
			assertEquals("Deducting no longer possible", message());
		}
	}

	@Test
	public void adjustOneAndAll() {
		setUpCafe(0);
		// Starts in 2030 keep the times independent of the clock, so adjusted strings compare
		// exactly.
		session(1, "2030-01-01 10:00", 1, 60, "25", "0", 0);
		session(2, "2030-01-01 10:00", 2, 0, "10", "0", 0.5);
		click(R.id._ad_btnMonitoring);
		click(R.id._m_btnAdjust);
		answer("15");
		ok();
		assertEquals("Adjust pos 1 by 15minute(s)?", message());
		ok();
		// Adjusting a fixed session moves both its end and its original start (column 4) by 15
		// minutes.
		assertEquals("2030-01-01 11:15", stored(0, 6));
		assertEquals("2030-01-01 10:15", stored(0, 4));

		selectRow(1);
		click(R.id._m_btnAdjust);
		answer("15");
		ok();
		ok();
		// For the OPEN session only the start (column 5) moves, since it has no end.
		assertEquals("2030-01-01 10:15", stored(1, 5));

		click(R.id._m_btnAdjustAll);
		answer("10");
		ok();
		// Adjust all puts its question in the dialog title rather than the message.
		assertEquals("Adjust all units by 10 minute(s)?", title());
		ok();
		assertEquals("All unit(s) adjusted", message());
		// Adjust all adds 10 on top of each earlier 15.
		assertEquals("2030-01-01 11:25", stored(0, 6));
		assertEquals("2030-01-01 10:25", stored(1, 5));
	}

	@Test
	public void moveToAFreeActiveComputer() {
		setUpCafe(3);
		ComputerAdapter computers = new ComputerAdapter(app).open();
		// With PC2 disabled and PC1 in use, PC3 is the only move target.
		computers.setDisabled("PC2", 1);
		computers.close();
		click(R.id._ad_btnMonitoring);
		checkIn("FIXED", "30");
		click(R.id._m_btnMove);
		assertArrayEquals(new CharSequence[] {"3"}, shadowOf(dialog()).getItems());
		choose(0);
		assertEquals("Move to unit: 3?", message());
		ok();
		assertEquals("move successful", message());
		assertTrue(rows(R.id._m_lvComputers).startsWith("Pos: 3 Bill : 15.00 FIXED "));
		// The session keeps its row, but its name column becomes the new computer's.
		assertEquals("PC3", stored(0, 1));

		// the selected last row is checked out: the shorter list has no row selected to move
		checkIn("FIXED", "30");
		selectRow(1);
		click(R.id._m_btnCheckout);
		click(R.id._mch_btnConfirm);
		ok();
		click(R.id._m_btnMove);
		assertEquals("Select a unit to move", message());
	}

	@Test
	public void checkOutFixedAndOpen() {
		setUpCafe(0);
		// Fixed: 25 billed and 5 prepaid leave 20, and discount 2 makes 18. Open: 40 minutes at
		// 0.5 gives 20, or 20.50 if a minute ticks over.
		session(1, at(-20), 1, 60, "25", "5", 0);
		session(2, at(-40), 2, 0, "10", "0", 0.5);
		click(R.id._ad_btnMonitoring);
		click(R.id._m_btnCheckout);
		assertEquals("25.00", text(R.id._mch_txtAmount));
		assertEquals("5.00", text(R.id._mch_txtPayment));
		assertEquals("20.00", text(R.id._mch_txtSubtotal));
		type(R.id._mch_txtDiscount, "2");
		click(R.id._mch_btnConfirm);
		assertEquals("Unit 1\nAmount: 18.00", message());
		ok();
		assertEquals("Unit 1\nchecked-out.", message());

		click(R.id._m_btnCheckout);
		assertOneOf(text(R.id._mch_txtAmount), "20.00", "20.50");
		type(R.id._mch_txtDiscount, "1");
		click(R.id._mch_btnConfirm);
		assertOneOf(message(), "Unit 2\nAmount: 19.00", "Unit 2\nAmount: 19.50");
		ok();
		assertEquals("", rows(R.id._m_lvComputers));
		Cursor closed = new TempBillAdapter(app).open().queryClosedEntries();
		assertEquals(2, closed.getCount());
		closed.moveToFirst();
		// Closed rows keep the discount in column 5 and the total paid at check-out in column 6,
		// in check-out order.
		assertEquals(2, closed.getDouble(5), 0);
		assertEquals(18, closed.getDouble(6), 0);
		closed.moveToNext();
		assertEquals(1, closed.getDouble(5), 0);
		assertOneOf(String.valueOf(closed.getDouble(6)), "19.0", "19.5");
		closed.close();
	}

	@Test
	public void checkOutAlertRingsUntilOk() {
		setUpCafe(0);
		session(4, at(-90), 1, 60, "25", "0", 0);
		ShadowApplication application = shadowOf(app.getApplication());
		// Running the main looper's pending work for a minute is when the session on position 4,
		// thirty minutes past its fixed hour, is raised.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("Units for Check-out", title());
		assertEquals("4\n", message());
		assertEquals(1, new TempBillAdapter(app).open().queryCheckOutEntries().getCount());
		assertEquals(AlarmService.class.getName(), application.getNextStartedService().getComponent().getClassName());
		// Drains any stops recorded earlier, so the next one read can only come from the ok.
		while (application.getNextStoppedService() != null) {
		}
		ok();
		assertEquals(AlarmService.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void alarmStartsTheApp() {
		start();
		// An empty intent is enough for the receiver to launch MainActivity as a new task and
		// release its wake lock.
		new AlarmBroadcastReceiver().onReceive(app.getApplication(), new Intent());
		Intent started = shadowOf(app.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void checkOutAmounts() {
		setUpCafe(0);
		// 1500 billed less 200 paid gives 1,300.00, showing the grouping separator in the
		// check-out amount.
		session(1, at(-20), 1, 60, "1500", "200", 0);
		session(2, at(-10), 2, 0, "10", "0", 0.5);
		click(R.id._ad_btnMonitoring);
		click(R.id._m_btnCheckout);
		click(R.id._mch_btnConfirm);
		assertEquals("Unit 1\nAmount: 1,300.00", message());
		back();
		selectRow(1);
		click(R.id._m_btnCheckout);
		// Ten open minutes at 0.5 is 5, below the minimum, so the minimum 10 is charged.
		assertEquals("10.00", text(R.id._mch_txtAmount));
		click(R.id._mch_btnConfirm);
		assertEquals("Unit 2\nAmount: 10.00", message());
	}

	@Test
	public void timesAsTheScreensShowThem() {
		setUpCafe(0);
		// Ends: 23:30 + 60 wraps to 12:30 am, 11:05 + 60 is 12:05 pm, 12:35 + 30 is 1:05 pm, and
		// Jan 31 23:30 + 90 is 1:00 am in the next month.
		session(1, "2030-01-01 23:30", 1, 60, "25", "0", 0);
		session(2, "2030-01-01 11:05", 1, 60, "25", "0", 0);
		session(3, "2030-01-01 12:35", 1, 30, "25", "0", 0);
		session(4, "2030-01-31 23:30", 1, 90, "25", "0", 0);
		session(5, at(-75), 2, 0, "10", "0", 0.5);
		click(R.id._ad_btnMonitoring);
		assertEquals("Pos: 1 Bill : 25.00 FIXED 12:30 am \nPos: 2 Bill : 25.00 FIXED 12:05 pm \n"
				+ "Pos: 3 Bill : 25.00 FIXED 1:05 pm \nPos: 4 Bill : 25.00 FIXED 1:00 am \nPos: 5 Bill : 10.00 OPEN  \n",
				rows(R.id._m_lvComputers));
		selectRow(3);
		click(R.id._m_btnCheckout);
		// Row 3 is the 90-minute session, and its time field shows the booked length.
		assertEquals("1hr(s) 30m(s)", text(R.id._mch_txtTime));
		back();
		selectRow(4);
		click(R.id._m_btnCheckout);
		// The open session shows the time used so far, about 75 minutes, and has no remaining
		// time.
		assertOneOf(text(R.id._mch_txtTime), "1hr(s) 15m(s)", "1hr(s) 16m(s)");
		assertEquals("N/A", text(R.id._mch_txtRemainingTime));
	}

	@Test
	public void endTimeArithmetic() {
		start();
		TempBillAdapter db = new TempBillAdapter(app).open();
		// Seconds in the start are dropped: 23:45 plus 30 minutes gives 00:15 of the next year.
		db.insertEntry("PC1", 1, "2029-12-31 23:45:10", 1, 30, BigDecimal.TEN, BigDecimal.ZERO, 0);
		// 2028 is a leap year, so an hour after Feb 28 23:30 is Feb 29.
		db.insertEntry("PC2", 2, "2028-02-28 23:30", 1, 60, BigDecimal.TEN, BigDecimal.ZERO, 0);
		db.insertEntry("PC3", 3, "2030-01-01 00:10", 2, 45, BigDecimal.TEN, BigDecimal.ZERO, 0.5);
		assertEquals("2030-01-01 00:15", stored(0, 6));
		assertEquals("2028-02-29 00:30", stored(1, 6));
		// An open session (type 2) stores no end and no minutes, even though 45 was passed.
		assertNull(stored(2, 6));
		assertNull(stored(2, 10));
		Cursor c = db.queryOpenEntries();
		c.moveToPosition(2);
		// updateStartTime sets the start to the given time plus the offset and leaves the original
		// start (column 4) as it was.
		db.updateStartTime(c.getInt(0), "2030-01-01 00:10", -20);
		assertEquals("2029-12-31 23:50", stored(2, 5));
		db.updateStartTime(c.getInt(0), "2030-01-01 23:50", 75);
		assertEquals("2030-01-02 01:05", stored(2, 5));
		assertEquals("2030-01-01 00:10", stored(2, 4));
		c.close();
		db.close();
	}
}
