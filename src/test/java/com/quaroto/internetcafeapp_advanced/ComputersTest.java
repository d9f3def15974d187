/*
 * Tests the computers screen and its IP table. It covers adding with its refusals, auto-populating
 * free positions, toggling, moving and setting an IP. It also checks the network test the
 * dashboard runs every 30 seconds. ipOf and namesOn read IpAdapter directly to see what the
 * screens stored. autoPopulate leaves and re-enters the screen because new units only show then.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Test;

/** Jobs 5-8 and 23: computers added, auto-populated, toggled and moved, given an IP, checked on the network. */
public class ComputersTest extends AppDriver {

	/**
	 * Fills every field, with a fixed date and build, so that only the name and position vary.
	 */
	private void addComputer(String name, String position) {
		type(R.id._c_txtComputerName, name);
		type(R.id._c_txtPosition, position);
		type(R.id._c_txtDatePurchased, "2024-01-05");
		type(R.id._c_txtBuild, "i5");
		click(R.id._c_btnAddComputer);
	}

	/** Auto-populates, then leaves and enters the computers screen again to see the units. */
	private void autoPopulate(String units) {
		click(R.id._c_btnAutoPopulate);
		answer(units);
		ok();
		back();
		click(R.id._ad_btnComputers);
	}

	/**
	 * Item 1 of the row menu asks for the IP in a text field.
	 */
	private void setIp(int row, String ip) {
		clickItem(R.id._c_lvComputers, row);
		choose(1);
		answer(ip);
		ok();
	}

	private String ipOf(String computer) {
		IpAdapter ips = new IpAdapter(app).open();
		Cursor c = ips.queryIpByComputer(computer);
		String ip = c.getCount() + " " + (c.moveToFirst() ? c.getInt(0) + " " + c.getString(1) : "");
		c.close();
		ips.close();
		return ip;
	}

	/**
	 * Joins the first column of each matching row with no separator, as in "ac".
	 */
	private String namesOn(boolean on) {
		IpAdapter ips = new IpAdapter(app).open();
		Cursor c = ips.queryByOnState(on);
		String names = "";
		while (c.moveToNext()) {
			names += c.getString(0);
		}
		c.close();
		ips.close();
		return names;
	}

	@Test
	public void computersAreAddedWithTheirRefusals() {
		startAsAdmin();
		click(R.id._ad_btnComputers);
		// On an empty form each message names the first missing field, in the order name,
		// position, date, build.
		click(R.id._c_btnAddComputer);
		assertEquals("Set computer name", message());
		type(R.id._c_txtComputerName, "pc1");
		click(R.id._c_btnAddComputer);
		assertEquals("Set computer position", message());
		type(R.id._c_txtPosition, "1");
		click(R.id._c_btnAddComputer);
		assertEquals("Set date purchased", message());
		type(R.id._c_txtDatePurchased, "2024-01-05");
		click(R.id._c_btnAddComputer);
		assertEquals("Set computer build", message());
		type(R.id._c_txtBuild, "i5");
		click(R.id._c_btnAddComputer);
		assertEquals("Computer Saved", message());
		assertEquals("pc1 POS 1 ENABLED \n", rows(R.id._c_lvComputers));

		// A duplicate name is refused even though its position, 2 here, is free.
		addComputer("pc1", "2");
		assertEquals("Computer already exists", message());
		// pc2 is refused because pc1, enabled, holds position 1; the list is unchanged.
		addComputer("pc2", "1");
		assertEquals("Position used by an active computer", message());
		assertEquals("pc1 POS 1 ENABLED \n", rows(R.id._c_lvComputers));
	}

	@Test
	public void autoPopulateFillsFreePositionsWithUnusedNames() {
		startAsAdmin();
		click(R.id._ad_btnComputers);
		addComputer("pc", "2");
		addComputer("c", "9");
		click(R.id._c_btnAutoPopulate);
		// Position n gets the nth letter. Position 1 gives a, and 2 is held by pc. Position 3
		// would be c, a name already used at position 9, so it is skipped. Position 4 gives d.
		answer("4");
		ok();
		assertEquals("Done populating 1 to 4\nwill not overwrite existing units;\nexit and enter again to view generated\nunits.",
				message());
		back();
		click(R.id._ad_btnComputers);
		String listed = "pc POS 2 ENABLED \nc POS 9 ENABLED \na POS 1 ENABLED \nd POS 4 ENABLED \n";
		assertEquals(listed, rows(R.id._c_lvComputers));

		// 27 is over the maximum and an empty answer is refused; neither changes the list.
		autoPopulate("27");
		assertEquals("Max number is 26", message());
		autoPopulate("");
		assertEquals("User did not input any value", message());
		assertEquals(listed, rows(R.id._c_lvComputers));
		autoPopulate("26");
		assertEquals("Done populating 1 to 26", message().split("\n")[0]);
		// There are 25 rows: the four there before plus 21 new ones. Of the 26 positions, 1, 2, 4
		// and 9 are held and 3 would be named c.
		assertEquals(2 + 26 - 3, ((ListView) app.findViewById(R.id._c_lvComputers)).getCount());
	}

	@Test
	public void toggleStatusDisablesEnablesAndMoves() {
		startAsAdmin();
		click(R.id._ad_btnComputers);
		autoPopulate("2");
		// Item 0 of the row menu is Toggle Status. On an enabled computer it opens Action, where
		// item 1 disables and item 0 moves.
		clickItem(R.id._c_lvComputers, 0);
		assertEquals("Toggle Status", String.valueOf(shadowOf(dialog()).getItems()[0]));
		choose(0);
		assertEquals("Action", title());
		choose(1);
		assertEquals("Disable Computer?", message());
		ok();
		assertEquals("a POS 1 DISABLED \nb POS 2 ENABLED \n", rows(R.id._c_lvComputers));

		// On a disabled computer whose position is free, Toggle Status asks to enable it directly.
		clickItem(R.id._c_lvComputers, 0);
		choose(0);
		assertEquals("Enable Computer?", message());
		ok();
		assertEquals("a POS 1 ENABLED \nb POS 2 ENABLED \n", rows(R.id._c_lvComputers));

		// disabled again and its position taken: enabling asks where to move it
		clickItem(R.id._c_lvComputers, 0);
		choose(0);
		choose(1);
		ok();
		// x may take position 1 because a, now disabled, no longer holds it.
		addComputer("x", "1");
		clickItem(R.id._c_lvComputers, 0);
		choose(0);
		assertEquals("Enable and Move Computer", title());
		// Position 2 is held by b, so the move is refused.
		answer("2");
		ok();
		assertEquals("Position set already used", message());
		clickItem(R.id._c_lvComputers, 0);
		choose(0);
		answer("5");
		ok();
		// Moves keep each row's place in the list: a stays first at its new position 5.
		assertEquals("a POS 5 ENABLED \nb POS 2 ENABLED \nx POS 1 ENABLED \n", rows(R.id._c_lvComputers));

		// an enabled computer moves through Action → Move
		clickItem(R.id._c_lvComputers, 1);
		choose(0);
		choose(0);
		// b moves from position 2 to the free position 7.
		answer("7");
		ok();
		assertEquals("a POS 5 ENABLED \nb POS 7 ENABLED \nx POS 1 ENABLED \n", rows(R.id._c_lvComputers));
	}

	@Test
	public void setIpIsStoredAndShownNextTime() {
		startAsAdmin();
		click(R.id._ad_btnComputers);
		autoPopulate("2");
		setIp(1, "127.0.0.1");
		assertEquals("1 2 127.0.0.1", ipOf("b"));
		// a has no IP row yet, so the count is 0.
		assertEquals("0 ", ipOf("a"));

		clickItem(R.id._c_lvComputers, 1);
		choose(1);
		assertEquals("Set computer IP", title());
		// The dialog opens with the stored IP; a new answer replaces it in the same single row.
		assertEquals("127.0.0.1", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		// A host name that cannot resolve is stored exactly as typed.
		answer("nohost.invalid");
		ok();
		assertEquals("1 2 nohost.invalid", ipOf("b"));
	}

	@Test
	public void networkCheckAlertsComputersOnWithoutTime() {
		startAsAdmin();
		click(R.id._ad_btnComputers);
		autoPopulate("3");
		setIp(0, "127.0.0.1");
		setIp(1, "nohost.invalid");
		setIp(2, "127.0.0.1");
		TempBillAdapter bills = new TempBillAdapter(app).open();
		// An open bill for a, started now, gives it time, so of the computers that answer only c
		// is reported.
		bills.insertEntry("a", 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), 2, 0,
				BigDecimal.ZERO, BigDecimal.ZERO, 0.5);
		bills.close();
		back();

		// the dashboard started the check; it runs again every 30 seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("Active computers without time\n\nPos: 3\n", message());
		assertEquals("ac", namesOn(true));
		assertEquals("b", namesOn(false));

		// computers already stored as on are pinged again and still reported
		AlertDialog first = dialog();
		ok();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// The second run opens a new dialog rather than reshowing the dismissed one.
		assertNotSame(first, dialog());
		assertEquals("Active computers without time\n\nPos: 3\n", message());
		assertEquals("ac", namesOn(true));
	}
}
