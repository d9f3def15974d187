/*
 * Tests items and the outright sale. It covers adding, disabling and repricing items, then
 * ordering enabled items, changing and removing order lines, paying and cancelling. Line totals
 * round the unit price to two places before multiplying by the quantity. The paid order is read
 * back through OutrightSalesAdapter.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** Jobs 12 and 13: the items and their outright sale. */
public class ItemsSalesTest extends AppDriver {

	/**
	 * Adds an item and dismisses the "Item added" message.
	 */
	private void addItem(String name, String price) {
		type(R.id._i_txtItem, name);
		type(R.id._i_txtAmount, price);
		click(R.id._i_btnAddItem);
		ok();
	}

	/**
	 * item is an index into the picker, which lists enabled items in the order they were added.
	 */
	private void order(int item, String qty) {
		click(R.id._os_btnAdd);
		choose(item);
		answer(qty);
		ok();
	}

	@Test
	public void itemsAreAddedToggledAndRepriced() {
		startAsAdmin();
		click(R.id._ad_btnItems);
		click(R.id._i_btnAddItem);
		// The name is checked before the amount.
		assertEquals("Set item first", message());
		type(R.id._i_txtItem, "Soda");
		click(R.id._i_btnAddItem);
		assertEquals("Set amount first", message());
		addItem("Soda", "1.5");
		assertEquals("Item added", message());
		assertEquals("Soda 1.50 ENABLED \n", rows(R.id._i_lvItems));

		clickItem(R.id._i_lvItems, 0);
		// Item 0 of the item menu toggles the status; item 1 asks for a new price.
		choose(0);
		assertEquals("Disable Soda?", message());
		ok();
		assertEquals("Soda 1.50 DISABLED \n", rows(R.id._i_lvItems));

		clickItem(R.id._i_lvItems, 0);
		choose(1);
		// Repricing leaves a disabled item disabled.
		answer("2.25");
		ok();
		assertEquals("Soda 2.25 DISABLED \n", rows(R.id._i_lvItems));
		clickItem(R.id._i_lvItems, 0);
		choose(1);
		// A lone dot is not a number and is refused.
		answer(".");
		ok();
		assertEquals("Invalid input", message());
	}

	@Test
	public void outrightSaleRecordsTheOrderAndClearsIt() {
		startAsAdmin();
		click(R.id._ad_btnItems);
		addItem("Soda", "1.10");
		addItem("Chips", "2.5");
		addItem("Old", "9");
		// Row 2 is Old; disabling it keeps it out of the picker below.
		clickItem(R.id._i_lvItems, 2);
		choose(0);
		ok();
		back();

		click(R.id._ad_btnOutrightSales);
		click(R.id._os_btnAdd);
		assertArrayEquals(new CharSequence[] {"Soda", "Chips"}, shadowOf(dialog()).getItems());
		choose(0);
		answer("4");
		ok();
		order(1, "1");
		// 1.10 x 4 is exactly 4.40, the unit price being rounded before it is multiplied
		assertEquals("Soda 1.10 4 4.40 \nChips 2.50 1 2.50 \n", rows(R.id._os_lvOrders));
		// 4.40 + 2.50 = 6.90.
		assertEquals("6.90", text(R.id._os_txtTotal));

		// Item 0 of an order line's menu sets its quantity: Chips at 3 makes 4.40 + 7.50 = 11.90.
		clickItem(R.id._os_lvOrders, 1);
		choose(0);
		answer("3");
		ok();
		assertEquals("11.90", text(R.id._os_txtTotal));
		clickItem(R.id._os_lvOrders, 1);
		choose(0);
		// 12345678901 is over the largest int, 2147483647, and is refused.
		answer("12345678901");
		ok();
		assertEquals("Invalid input", message());
		clickItem(R.id._os_lvOrders, 0);
		// Item 1 of an order line's menu removes the line.
		choose(1);
		assertEquals("Remove item Soda?", message());
		ok();
		assertEquals("Chips 2.50 3 7.50 \n", rows(R.id._os_lvOrders));

		click(R.id._os_btnConfirm);
		assertEquals("Total order 7.50\nPay now?", message());
		ok();
		assertEquals("Order completed", message());
		assertEquals("", rows(R.id._os_lvOrders));

		OutrightSalesAdapter sales = new OutrightSalesAdapter(app).open();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		// There is one row for today, the paid Chips line. As the values show, column 1 holds the
		// name, 3 the quantity and 4 the line total.
		Cursor c = sales.queryByDateRange(today, today);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Chips", c.getString(1));
		assertEquals(3, c.getInt(3));
		assertEquals(7.5, c.getDouble(4), 0);
		c.close();
		sales.close();

		order(0, "2");
		// Cancelling drops the unpaid order and returns to the dashboard; the screen then opens
		// empty again.
		click(R.id._os_btnCancel);
		ok();
		assertEquals("admin_dashboard", screen());
		click(R.id._ad_btnOutrightSales);
		assertEquals("", rows(R.id._os_lvOrders));
	}

	@Test
	public void orderNeedsItemsAndQuantity() {
		startAsAdmin();
		click(R.id._ad_btnOutrightSales);
		click(R.id._os_btnAdd);
		// With no items the picker does not open.
		assertEquals("Have the administrator add items first", message());
		back();
		click(R.id._ad_btnItems);
		addItem("Tea", "0.333");
		back();
		click(R.id._ad_btnOutrightSales);
		// An empty quantity adds no line; only the Tea order below is listed.
		order(0, "");
		assertEquals("User did not input qty", message());
		order(0, "3");
		// the unit price is rounded to 0.33 before x 3: 0.99, not 1.00
		assertEquals("Tea 0.33 3 0.99 \n", rows(R.id._os_lvOrders));
	}
}
