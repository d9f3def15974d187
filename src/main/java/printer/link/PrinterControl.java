package printer.link;

import android.app.Activity;
import android.util.Log;

public class PrinterControl {

	/**
	 * Told of each connect as it starts: 4 for Bluetooth and TCP, 3 for USB. The activity is null
	 * on the Bluetooth and TCP paths.
	 */
	public static void notifyState(Activity paramActivity, int state) {
		Logger.log("BXLSERVICE","Connect state " + state);
	}

	public static class Logger {

		public static void log(String tag, String message) {
			Log.d(tag, message);
		}
	}
}
