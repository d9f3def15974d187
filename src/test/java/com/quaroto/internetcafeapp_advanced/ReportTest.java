package com.quaroto.internetcafeapp_advanced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Jobs 24-26: the sales report, printing it, exporting it as PDF; its totals and date range. */
@Config(shadows = {ReportTest.PdfPages.class, ReportTest.Printer.class})
public class ReportTest extends AppDriver {

	private static final String DAY = "2024-02-10";

	/** Robolectric's PdfDocument has no native document: each page here draws on a plain Canvas. */
	@Implements(PdfDocument.class)
	public static class PdfPages {
		static final List<Canvas> pages = new ArrayList<>();

		@Implementation
		protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
			Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
			pages.add(canvas);
			return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
					ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, info));
		}

		@Implementation
		protected void finishPage(PdfDocument.Page page) {
		}

		@Implementation
		protected void writeTo(OutputStream out) throws IOException {
			out.write(("%PDF " + pages.size()).getBytes(StandardCharsets.US_ASCII));
		}
	}

	/** The paired printer: PrinterService opens this socket through createInsecureRfcommSocket. */
	@Implements(BluetoothDevice.class)
	public static class Printer extends ShadowBluetoothDevice {
		static BluetoothSocket socket;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocket(int channel) {
			return socket;
		}
	}

	/** A session on unit pos that day, checked out; type 1 fixed, 2 open; total is paid at check-out. */
	private void closedSession(int pos, String day, int type, int bill, int payment, int discount, int total) {
		TempBillAdapter bills = new TempBillAdapter(app).open();
		bills.insertEntry("u" + pos, pos, String.format("%s 09:%02d", day, pos), type, 60,
				new BigDecimal(bill), new BigDecimal(payment), 0.5);
		Cursor open = bills.queryOpenEntries();
		open.moveToFirst();
		bills.closeEntry(open.getInt(0), day + " 10:00", day + " 10:00:00", new BigDecimal(discount), new BigDecimal(total));
		open.close();
		bills.close();
	}

	/** The texts a PDF page shows, in drawing order, each followed by '|'. */
	private static String drawn(Canvas page) {
		ShadowCanvas canvas = shadowOf(page);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			all.append(canvas.getDrawnTextEvent(i).text).append('|');
		}
		return all.toString();
	}

	private File exported(String name) {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		assertEquals("Done writing file in " + file.getAbsolutePath(), message());
		assertTrue(file.exists());
		return file;
	}

	private void exportDay(int year, int month, int day) {
		shadowOf(app.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		PdfPages.pages.clear();
		click(R.id._sr_btnExport);
		((DatePickerDialog) dialog()).getDatePicker().updateDate(year, month - 1, day);
		ok();
	}

	@Test
	public void salesReportTakesClosedSessionsAndShowsSalesByUnitAndItems() {
		startAsAdmin();
		closedSession(1, DAY, 1, 20, 15, 2, 3);
		closedSession(2, DAY, 2, 5, 0, 0, 30);
		closedSession(3, "2024-02-11", 1, 10, 10, 0, 0);
		TempBillAdapter bills = new TempBillAdapter(app).open();
		bills.insertEntry("u4", 4, DAY + " 11:00", 2, 0, BigDecimal.ZERO, BigDecimal.ZERO, 0.5);
		bills.close();
		OutrightSalesAdapter items = new OutrightSalesAdapter(app).open();
		items.insertSale("Soda", 1.5, 3);
		items.insertSale("Chips", 2.25, 2);
		items.close();

		click(R.id._ad_btnSalesReport);
		assertEquals("sales_report", screen());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, text(R.id._sr_txtDate));
		assertEquals("0.00", text(R.id._sr_txtTotal));
		bills = new TempBillAdapter(app).open();
		assertEquals(0, bills.queryClosedEntries().getCount());
		assertEquals(1, bills.queryOpenEntries().getCount());
		bills.close();

		// the sale of a unit is what was paid before plus what was paid at check-out
		type(R.id._sr_txtDate, DAY);
		click(R.id._sr_btnView);
		assertEquals("Unit 1 18.00 \nUnit 2 30.00 \n", rows(R.id._sr_lvSales));
		assertEquals("48.00", text(R.id._sr_txtTotal));

		back();
		click(R.id._ad_btnSalesReport);
		type(R.id._sr_txtDate, DAY);
		click(R.id._sr_btnView);
		assertEquals("48.00", text(R.id._sr_txtTotal));

		type(R.id._sr_txtDate, today);
		click(R.id._sr_btnViewOS);
		assertEquals("3 item(s) Soda 4.50 \n2 item(s) Chips 4.50 \n", rows(R.id._sr_lvSales));
		assertEquals("9.00", text(R.id._sr_txtTotal));
	}

	@Test
	public void printSendsTheDailyReportToThePairedPrinter() throws Exception {
		startAsAdmin();
		closedSession(1, DAY, 1, 20, 15, 2, 3);
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		shadowOf(bluetooth).setEnabled(true);
		shadowOf(bluetooth).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance("00:19:5D:25:01:02")));
		Printer.socket = Shadow.newInstanceOf(BluetoothSocket.class);
		InputStream sink = shadowOf(Printer.socket).getOutputStreamSink();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Thread drain = new Thread(() -> {
			try {
				for (int b; (b = sink.read()) >= 0; ) {
					sent.write(b);
				}
			} catch (IOException e) {
				// the pipe ends with the print
			}
		});
		drain.start();

		click(R.id._ad_btnSalesReport);
		type(R.id._sr_txtDate, DAY);
		click(R.id._sr_btnPrint);
		assertEquals("Print report?", message());
		ok();
		drain.join(10000);

		// each text goes behind its alignment (ESC a n) and character size (GS ! n) and ends with 0
		String out = new String(sent.toByteArray(), StandardCharsets.ISO_8859_1);
		String[] parts = {"\u001ba\u0001\u001d!\u0001DAILY SALES REPORT\u0000",
				"\u001ba\u0000\u001d!\u0000Date: " + DAY + "\u0000",
				"\u001ba\u0000\u001d!\u00001" + " ".repeat(24) + "18.00\u0000",
				"\u001ba\u0000\u001d!\u0000Total: 18.00\u0000"};
		int at = 0;
		for (String part : parts) {
			at = out.indexOf(part, at);
			assertTrue(part + " in " + out, at >= 0);
		}
	}

	@Test
	public void printWithNoPrinterLeavesTheScreenFree() throws Exception {
		startAsAdmin();
		click(R.id._ad_btnSalesReport);
		click(R.id._sr_btnPrint);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		long start = System.nanoTime();
		ok();
		// the ten connect attempts, a second apart, wait on a worker and not on the screen
		assertTrue(System.nanoTime() - start < 5_000_000_000L);
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(worker) && Arrays.toString(worker.getStackTrace()).contains("MainActivity")) {
				worker.interrupt();
				worker.join(5000);
			}
		}
	}

	@Test
	public void exportWritesTheDayAndTheMonthAsPdf() {
		startAsAdmin();
		closedSession(1, "2024-01-31", 1, 7, 7, 0, 0);
		closedSession(1, DAY, 1, 20, 15, 2, 3);
		closedSession(2, DAY, 2, 5, 0, 0, 30);
		closedSession(3, "2024-02-29", 1, 10, 4, 0, 6);
		closedSession(1, "2024-03-01", 1, 9, 9, 0, 0);
		click(R.id._ad_btnSalesReport);

		exportDay(2024, 2, 10);
		exported("salesreport_20240210.pdf");
		assertEquals(1, PdfPages.pages.size());
		assertEquals("SALES REPORT|Date: 2024-02-10|COMPUTER|BILL|PAYMENT|DISCOUNT|SUBTOTAL|TOTAL|"
				+ "1|POS-1 [F]|20.00|15.00|2.00|3.00|18.00|2|POS-2 [O]|5.00|- |- |30.00|30.00|"
				+ "TOTAL: |25.00|15.00|2.00|33.00|48.00|", drawn(PdfPages.pages.get(0)));

		// a month runs from its first to its last day, both included, one row a day
		PdfPages.pages.clear();
		click(R.id._sr_btnExportMonthly);
		assertEquals("YYYY-MM", title());
		answer("2024-02");
		ok();
		exported("salesreport_20240201_to_20240229.pdf");
		assertEquals("SALES REPORT|Date: 2024-02-01 to 2024-02-29|DATE|BILL|PAYMENT|DISCOUNT|SUBTOTAL|TOTAL|"
				+ "1|10|25.00|15.00|2.00|33.00|48.00|2|29|10.00|4.00|- |6.00|10.00|"
				+ "TOTAL: |35.00|19.00|2.00|39.00|58.00|", drawn(PdfPages.pages.get(0)));
	}

	@Test
	public void pdfPagesHold40RowsAndTheTotalsCoverEveryPage() {
		startAsAdmin();
		for (int pos = 1; pos <= 41; pos++) {
			closedSession(pos, DAY, 1, 2, 1, 0, 1);
		}
		click(R.id._ad_btnSalesReport);
		exportDay(2024, 2, 10);
		assertEquals(2, PdfPages.pages.size());
		String first = drawn(PdfPages.pages.get(0));
		String second = drawn(PdfPages.pages.get(1));
		assertTrue(first, first.contains("|40|POS-40 [F]|2.00|1.00|- |1.00|2.00|"));
		assertFalse(first, first.contains("|41|") || first.contains("TOTAL: "));
		assertEquals("SALES REPORT|Date: 2024-02-10|COMPUTER|BILL|PAYMENT|DISCOUNT|SUBTOTAL|TOTAL|"
				+ "41|POS-41 [F]|2.00|1.00|- |1.00|2.00|TOTAL: |82.00|41.00|0.00|41.00|82.00|", second);
	}
}
