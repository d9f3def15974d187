package com.quaroto.internetcafeapp_advanced;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Drives MainActivity as a user would: types into the views the current screen shows, clicks
 * them and answers the dialogs they open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppDriver {

	protected MainActivity app;

	@Before
	public void runTasksInline() {
		// the network check's AsyncTask runs on the calling thread, so its result is there at once
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected MainActivity start() {
		app = Robolectric.buildActivity(MainActivity.class).setup().get();
		return app;
	}

	/** First run: creates the admin "admin"/"secret" and lands on the admin dashboard. */
	protected void startAsAdmin() {
		start();
		type(R.id._ia_txtUsername, "admin");
		type(R.id._ia_txtPassword, "secret");
		click(R.id._ia_btnSetAdmin);
	}

	/** From the admin dashboard: saves the open-time rate and lands on the rates screen. */
	protected void saveOpenTimeRate(String rate, String minimum) {
		click(R.id._ad_btnRates);
		type(R.id._otr_txtRate, rate);
		type(R.id._otr_txtMinimum, minimum);
		click(R.id._otr_btnAddRate);
		ok();
	}

	/** From the admin dashboard: saves a user with password "pw"; the users screen shows next. */
	protected void addUser(String username, boolean admin) {
		click(R.id._ad_btnUsers);
		type(R.id._u_txtUsername, username);
		type(R.id._u_txtPassword, "pw");
		type(R.id._u_txtName, "Name " + username);
		type(R.id._u_txtAddress, "Street 1");
		type(R.id._u_txtContactNo, "555");
		if (admin) {
			app.findViewById(R.id._u_rbAdministrator).performClick();
		}
		click(R.id._u_btnSaveUser);
	}

	/** On the rates screen: adds a fixed rate. */
	protected void addRate(String minutes, String amount) {
		type(R.id._r_txtMinutes, minutes);
		type(R.id._r_txtAmount, amount);
		click(R.id._r_btnAddRate);
	}

	/** Back to the dashboard, then Back and Ok on "Log-off?". */
	protected void logOff() {
		while (!screen().endsWith("dashboard")) {
			back();
		}
		back();
		ok();
	}

	protected void logIn(String username, String password) {
		type(R.id._l_txtUsername, username);
		type(R.id._l_txtPassword, password);
		click(R.id._l_btnLogin);
	}

	protected String screen() {
		return (String) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0).getTag();
	}

	protected void type(int id, String text) {
		((TextView) app.findViewById(id)).setText(text);
	}

	protected String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	protected void click(int id) {
		app.findViewById(id).performClick();
		idle();
	}

	protected void clickItem(int listId, int position) {
		ListView list = (ListView) app.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** The texts of every row a list shows, each row's texts joined by spaces. */
	protected String rows(int listId) {
		ListView list = (ListView) app.findViewById(listId);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(texts(list.getAdapter().getView(i, null, list))).append('\n');
		}
		return all.toString();
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	protected AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected String message() {
		return String.valueOf(shadowOf(dialog()).getMessage());
	}

	protected String title() {
		return String.valueOf(shadowOf(dialog()).getTitle());
	}

	/** Types into the field a dialog shows (a quantity, minutes, a position, an IP...). */
	protected void answer(String text) {
		((EditText) shadowOf(dialog()).getView()).setText(text);
	}

	protected void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void choose(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	protected void back() {
		app.onBackPressed();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
