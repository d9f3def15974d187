/*
 * Tests the balance list. It covers the refusals on an empty list and an empty form, and amounts
 * adding up per name. It then pays a selected balance in full and checks the payment row kept in a
 * separate database.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;

/** Job 27: customer balances. */
public class BalanceTest extends AppDriver {

	/**
	 * From the balance list, adds an amount and confirms; the question echoes the amount exactly
	 * as typed.
	 */
	private void addBalance(String name, String amount) {
		click(R.id._bl_btnAdd);
		type(R.id._b_actName, name);
		type(R.id._b_txtAmount, amount);
		click(R.id._b_btnConfirm);
		assertEquals("Add balance " + amount + " to " + name + "?", message());
		ok();
	}

	/**
	 * Picks a row by clicking the first child of the row view the adapter builds, not by an item
	 * click on the list.
	 */
	private void select(int row) {
		ListView list = (ListView) app.findViewById(R.id._bl_lvBalance);
		((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0).performClick();
	}

	@Test
	public void balancesAreAddedAndPaidFrom() {
		startAsAdmin();
		click(R.id._ad_btnBalanceList);
		click(R.id._bl_btnPay);
		assertEquals("no data to pay", message());
		click(R.id._bl_btnAdd);
		click(R.id._b_btnConfirm);
		assertEquals("Set name", message());
		back();

		addBalance("Ann", "50");
		// A second amount for Ann adds to her row: 50 + 25 shows as 75.00.
		addBalance("Ann", "25");
		addBalance("Bob", "10");
		assertEquals("Ann : bal. 75.00 \nBob : bal. 10.00 \n", rows(R.id._bl_lvBalance));

		click(R.id._bl_btnPay);
		assertEquals("select a data to pay", message());
		select(0);
		click(R.id._bl_btnPay);
		assertEquals("balance_payment", screen());
		assertEquals("Ann", text(R.id._bp_txtName));
		assertEquals("75.00", text(R.id._bp_txtBalance));
		// 75.01 is one cent over the balance of 75.00.
		type(R.id._bp_txtPayment, "75.01");
		click(R.id._bp_btnConfirm);
		assertEquals("Payment exceeds balance", message());
		type(R.id._bp_txtPayment, "75");
		click(R.id._bp_btnConfirm);
		// The question repeats the payment as typed, 75, not as 75.00.
		assertEquals("Deduct 75 from balance of Ann?", message());
		ok();
		// a balance paid to nothing leaves the list
		assertEquals("Bob : bal. 10.00 \n", rows(R.id._bl_lvBalance));
		// the reloaded list has no row checked
		click(R.id._bl_btnPay);
		assertEquals("select a data to pay", message());

		// The database is opened read-only straight from its file; exactly one payment row, Ann
		// for 75, must be there.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				app.getDatabasePath("internetcafeappDB_adv_balance_payments").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery("select Name, Amount from balance_payments", null);
		c.moveToFirst();
		assertEquals(1, c.getCount());
		assertEquals("Ann", c.getString(0));
		assertEquals(75, c.getDouble(1), 0);
		c.close();
		db.close();
	}
}
