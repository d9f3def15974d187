/*
 * Drives the account flows through AppDriver. It covers creating the first admin with its length
 * checks, and logging in with a session that survives a rebuilt activity until log-off. It also
 * opens each dashboard screen and returns with Back, and adds, lists and disables users. Each test
 * expects start() to land on the first-run admin screen, which startAsAdmin relies on.
 */
package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1-4 and 11: the first admin, log-in and log-off, the dashboards, the users. */
public class AccountsTest extends AppDriver {

	@Test
	public void firstRunCreatesTheAdmin() {
		start();
		assertEquals("initial_admin", screen());
		// Both fields are empty and only the username message shows, so the username is checked
		// first.
		click(R.id._ia_btnSetAdmin);
		assertEquals("Please set username", message());
		// This is 21 characters, one over the limit; the next case makes the password 21 long
		// instead, with a valid username.
		type(R.id._ia_txtUsername, "a23456789012345678901");
		type(R.id._ia_txtPassword, "secret");
		click(R.id._ia_btnSetAdmin);
		assertEquals("Username exceeds 20 characters", message());
		type(R.id._ia_txtUsername, "admin");
		type(R.id._ia_txtPassword, "p23456789012345678901");
		click(R.id._ia_btnSetAdmin);
		assertEquals("Password exceeds 20 characters", message());
		type(R.id._ia_txtPassword, "secret");
		click(R.id._ia_btnSetAdmin);
		assertEquals("admin_dashboard", screen());

		// A second activity on the same app data finds the admin and opens on login instead.
		start();
		assertEquals("login", screen());
		logIn("admin", "secret");
		assertEquals("admin_dashboard", screen());
	}

	@Test
	public void loginKeepsTheSessionUntilLogOff() {
		startAsAdmin();
		addUser("clerk", false);
		// The first Back leaves the users screen; the second, on the dashboard, asks to log off.
		back();
		back();
		assertEquals("Log-off?", message());
		ok();
		assertEquals("login", screen());

		logIn("clerk", "wrong");
		assertEquals("Incorrect username or password or account is disabled", message());
		logIn("clerk", "pw");
		assertEquals("dashboard", screen());
		// A rebuilt activity still opens on the dashboard, so the session outlives the activity;
		// after logOff a rebuilt one opens on login.
		start();
		assertEquals("dashboard", screen());

		logOff();
		assertEquals("login", screen());
		start();
		assertEquals("login", screen());
	}

	@Test
	public void eachDashboardButtonOpensItsScreenAndBackReturns() {
		startAsAdmin();
		// These are parallel arrays: button i must open screen i.
		int[] buttons = {R.id._ad_btnComputers, R.id._ad_btnMonitoring, R.id._ad_btnRates, R.id._ad_btnSalesReport,
				R.id._ad_btnUsers, R.id._ad_btnItems, R.id._ad_btnOutrightSales, R.id._ad_btnBalanceList};
		String[] screens = {"computers", "monitoring", "open_time_rate", "sales_report",
				"users", "items", "outright_sales", "balance_list"};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i], screen());
			// Index 2 is the rates button, whose screen is the open-time rate form while none is
			// saved.
			if (i == 2) {
				// no open-time rate yet; its screen has no way back but saving one
				type(R.id._otr_txtRate, "0.5");
				type(R.id._otr_txtMinimum, "10");
				click(R.id._otr_btnAddRate);
				ok();
				assertEquals("rates", screen());
			}
			back();
			assertEquals("admin_dashboard", screen());
		}

		addUser("clerk", false);
		logOff();
		logIn("clerk", "pw");
		// A non-admin user gets the plain dashboard with four buttons.
		buttons = new int[] {R.id._d_btnMonitoring, R.id._d_btnOutrightSales, R.id._d_btnSalesReport, R.id._d_btnBalanceList};
		screens = new String[] {"monitoring", "outright_sales", "sales_report", "balance_list"};
		for (int i = 0; i < buttons.length; i++) {
			click(buttons[i]);
			assertEquals(screens[i], screen());
			back();
			assertEquals("dashboard", screen());
		}
	}

	@Test
	public void usersAreAddedListedAndToggled() {
		startAsAdmin();
		click(R.id._ad_btnUsers);
		// On an empty form the message names the first missing field, in the order username,
		// password, name.
		click(R.id._u_btnSaveUser);
		assertEquals("Set username", message());
		type(R.id._u_txtUsername, "boss");
		click(R.id._u_btnSaveUser);
		assertEquals("Set password", message());
		type(R.id._u_txtPassword, "pw");
		click(R.id._u_btnSaveUser);
		assertEquals("Set name", message());
		back();

		addUser("boss", true);
		assertEquals("User added", message());
		String listed = rows(R.id._u_lvUsers);
		assertTrue(listed, listed.contains("boss") && listed.contains("ADMIN") && listed.contains("ENABLED"));
		back();
		// The same username is refused even with another role.
		addUser("boss", false);
		assertEquals("Username already used", message());

		// Clicking the row of an enabled user offers to disable it. The later log-in as boss is
		// refused with the same message as a wrong password.
		clickItem(R.id._u_lvUsers, 0);
		assertEquals("Disable Account?", message());
		ok();
		assertTrue(rows(R.id._u_lvUsers).contains("DISABLED"));
		logOff();
		logIn("boss", "pw");
		assertEquals("Incorrect username or password or account is disabled", message());
	}
}
