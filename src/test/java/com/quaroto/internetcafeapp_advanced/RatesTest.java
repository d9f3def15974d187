/*
 * Drives the admin rate screens and reads the rates table through RatesAdapter to check what those
 * screens saved. The open-time rate has to be saved before anything else. Until it is, a clerk's
 * monitoring button only shows a message. Once it is saved, the admin's rates button opens the
 * fixed-rate screen instead of the open-time form. Fixed rates are then added, listed and omitted,
 * and queryMinutesBelow is checked at its upper bound.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/** Jobs 9 and 10: the open-time rate and the fixed rates; the rate queries' bounds. */
public class RatesTest extends AppDriver {

	@Test
	public void openTimeRateComesFirstAndOpensMonitoring() {
		startAsAdmin();
		addUser("clerk", false);
		logOff();
		logIn("clerk", "pw");
		click(R.id._d_btnMonitoring);
		assertEquals("Please request admin to set open time rate...", message());
		assertEquals("dashboard", screen());
		logOff();
		logIn("admin", "secret");

		click(R.id._ad_btnRates);
		assertEquals("open_time_rate", screen());
		// Each click with a field still empty shows a prompt and saves nothing, asking for the
		// rate first and then the minimum.
		click(R.id._otr_btnAddRate);
		assertEquals("Set rate", message());
		type(R.id._otr_txtRate, "0.5");
		click(R.id._otr_btnAddRate);
		assertEquals("Set minimum", message());
		type(R.id._otr_txtMinimum, "10");
		click(R.id._otr_btnAddRate);
		assertEquals("Are you sure?", message());
		ok();
		assertEquals("rates", screen());
		RatesAdapter rates = new RatesAdapter(app).open();
		// Column 0 of the first-minute row holds the rate and column 1 the minimum, so 0.5 and 10
		// come back as doubles.
		Cursor c = rates.queryFirstMinuteRate();
		c.moveToFirst();
		assertEquals("0.5 10.0", c.getDouble(0) + " " + c.getDouble(1));
		c.close();
		rates.close();
		back();
		// After saving, the rates button leads to the fixed-rate screen rather than back to the
		// open-time form.
		click(R.id._ad_btnRates);
		assertEquals("rates", screen());

		back();
		logOff();
		logIn("clerk", "pw");
		click(R.id._d_btnMonitoring);
		assertEquals("monitoring", screen());
	}

	@Test
	public void fixedRatesAreAddedListedAndOmitted() {
		startAsAdmin();
		saveOpenTimeRate("0.5", "10");
		click(R.id._r_btnAddRate);
		assertEquals("Enter minute(s)", message());
		type(R.id._r_txtMinutes, "15");
		click(R.id._r_btnAddRate);
		assertEquals("Enter amount", message());
		type(R.id._r_txtAmount, "8");
		click(R.id._r_btnAddRate);
		addRate("30", "15");
		addRate("60", "27.5");
		// minute 1 is the open-time rate: never listed among the fixed rates
		assertEquals("15 8.00 \n30 15.00 \n60 27.50 \n", rows(R.id._r_lvRates));

		// Row 1 is the 30-minute rate, the second of the three listed.
		clickItem(R.id._r_lvRates, 1);
		assertEquals("Ommit 30 minute(s)?", message());
		ok();
		assertEquals("30 minute(s) ommitted", message());
		assertEquals("15 8.00 \n60 27.50 \n", rows(R.id._r_lvRates));
		back();
		click(R.id._ad_btnRates);
		assertEquals("15 8.00 \n60 27.50 \n", rows(R.id._r_lvRates));
	}

	@Test
	public void minutesBelowLeavesOutMinuteOneAndTheBound() {
		startAsAdmin();
		saveOpenTimeRate("0.5", "10");
		addRate("2", "1");
		addRate("30", "15");
		addRate("60", "27.5");
		addRate("90", "40");
		TempBillAdapter bills = new TempBillAdapter(app).open();
		// An open 60-minute fixed session, so the deduct list offers only rates below its
		// remaining time.
		bills.insertEntry("a", 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 1, 60,
				new BigDecimal("27.5"), BigDecimal.ZERO, 0);
		bills.close();
		back();
		click(R.id._ad_btnMonitoring);
		click(R.id._m_btnDeduct);
		assertEquals("Deduct", title());
		assertArrayEquals(new CharSequence[] {"2", "30"}, shadowOf(dialog()).getItems());

		// the time left only nears 60 there, so the upper bound is checked exactly on the query
		RatesAdapter rates = new RatesAdapter(app).open();
		// 30 is itself a saved rate, yet only 2 comes back: the bound is exclusive and minute 1 is
		// left out.
		Cursor c = rates.queryMinutesBelow(30);
		String below = "";
		while (c.moveToNext()) {
			below += c.getInt(0) + " ";
		}
		c.close();
		rates.close();
		assertEquals("2 ", below);
	}
}
