/*
 * Exercises PrinterService over a loopback TCP socket and a shadowed USB printer, checking return
 * codes and the exact bytes sent. TCP output is read by accepting a connection on a local
 * ServerSocket. USB output is read by reflecting into PrinterService's _usbLink and UsbLink's
 * connection fields, then draining the shadow connection's outgoing stream. Each print is preceded
 * by a self-test block of varying length, so afterSelfTest checks only its bounds and first two
 * bytes before the rest is compared with body. Status parsing is reached through reflection on
 * parseStatusPacket and the statusA, statusB and statusC fields.
 */
package printer.link;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 29: PrinterService over TCP and USB, and the bytes it builds. */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {

	/**
	 * A fresh service for each test, since JUnit creates a new test instance per test method.
	 */
	private final PrinterService printer = new PrinterService();

	/** What printText sends after the self-test block: format, alignment, char size, text, 0. */
	private static byte[] body(int mode, int invert, int align, int size, byte... text) {
		byte[] head = { 0, 0, 27, 33, (byte) mode, 29, 66, (byte) invert, 27, 116, 0, 27, 82, 0, 27, 97, (byte) align, 29, 33, (byte) size };
		// Twenty head bytes, then the text, then one zero left by the copyOf padding; for "Hi"
		// that is 20 + 2 + 1 = 23, the body length the tests pass to afterSelfTest.
		byte[] all = Arrays.copyOf(head, head.length + text.length + 1);
		System.arraycopy(text, 0, all, head.length, text.length);
		return all;
	}

	/** Checks the self-test block (18 to 25 bytes opening with ESC GS) and returns what follows it. */
	private static byte[] afterSelfTest(byte[] sent, int bodyLength) {
		// Everything before the body counts as the self-test block; for example, 45 bytes sent
		// with a 23-byte body leaves 22.
		int selfTest = sent.length - bodyLength;
		assertTrue("self-test length " + selfTest, selfTest >= 18 && selfTest <= 25);
		assertEquals(27, sent[0]);
		assertEquals(29, sent[1]);
		return Arrays.copyOfRange(sent, selfTest, sent.length);
	}

	private static byte[] readAll(ServerSocket server) throws Exception {
		try (Socket peer = server.accept()) {
			// readAllBytes returns only once the service closes its side, so a print that left the
			// socket open fails here after five seconds.
			peer.setSoTimeout(5000);
			return peer.getInputStream().readAllBytes();
		}
	}

	private UsbManager usbPrinter(boolean permission) {
		UsbManager manager = RuntimeEnvironment.getApplication().getSystemService(UsbManager.class);
		UsbInterface intf = new UsbInterface(0, 0, "printer", 7, 1, 2);
		// One IN and one OUT bulk endpoint of 64 bytes on an interface of USB class 7, the printer
		// class.
		intf.setEndpoints(new Parcelable[] { new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x02, 2, 64, 0) });
		UsbConfiguration config = new UsbConfiguration(1, "config", 0, 50);
		config.setInterfaces(new Parcelable[] { intf });
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1504, 6, 0, 0, 0, "maker", "printer", "1.0",
				new UsbConfiguration[] { config }, "S1", false, false, false, false, false).build(new IUsbSerialReader.Default());
		// permission decides whether the shadow manager grants access to the device, which
		// connectUsb relies on.
		shadowOf(manager).addOrUpdateUsbDevice(device, permission);
		return manager;
	}

	/** The bytes written to the bulk endpoint of the USB connection PrinterService holds now. */
	private byte[] usbSent() throws Exception {
		Field link = PrinterService.class.getDeclaredField("_usbLink");
		Field conn = UsbLink.class.getDeclaredField("connection");
		link.setAccessible(true);
		conn.setAccessible(true);
		InputStream out = shadowOf((UsbDeviceConnection) conn.get(link.get(this.printer))).getOutgoingDataStream();
		// Reads only what is available now, which empties the stream, so each call returns just
		// the bytes written since the last call.
		return out.readNBytes(out.available());
	}

	@Test
	public void printsOverTcp() throws Exception {
		// before any connect there is nothing to reconnect to
		assertEquals(401, this.printer.printText("Hi", 1, 0, 0));
		// Port 0 picks a free port, and a backlog of 5 lets each reconnect wait until the test
		// accepts it.
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			assertEquals(0, this.printer.connectWifi("127.0.0.1", server.getLocalPort()));
			assertEquals(0, this.printer.printText("Hi", 1, 0, 0));
			byte[] sent = readAll(server);
			// Alignment 1 ends up in the alignment byte of the body.
			assertArrayEquals(body(0, 0, 1, 0, (byte) 'H', (byte) 'i'), afterSelfTest(sent, 23));
			// each print closes the socket; the next call reconnects to the same address
			assertEquals(0, this.printer.lineFeed(3));
			assertArrayEquals(new byte[] { 10, 10, 10 }, readAll(server));
			assertEquals(0, this.printer.getStatus());
			// getStatus sends these three bytes over its own connection.
			assertArrayEquals(new byte[] { 29, 97, 0 }, readAll(server));
		}
	}

	@Test
	public void reconnectsWhenThePrinterClosesTheSocket() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(5000);
			assertEquals(0, this.printer.connectWifi("127.0.0.1", server.getLocalPort()));
			// Accepting and closing at once ends the stream from the printer's side.
			server.accept().close();
			// time for the reader to see the end of stream
			Thread.sleep(500);
			// The service notices the closed socket and reconnects, so the line feeds arrive on a
			// second accepted connection.
			assertEquals(0, this.printer.lineFeed(2));
			assertArrayEquals(new byte[] { 10, 10 }, readAll(server));
		}
	}

	@Test
	public void printsOverUsb() throws Exception {
		// Without permission connectUsb returns 401, the same code printText gives before any
		// connect.
		assertEquals(401, this.printer.connectUsb(usbPrinter(false), null, null, 0));
		UsbManager manager = usbPrinter(true);
		assertEquals(0, this.printer.connectUsb(manager, null, null, 0));
		assertEquals(0, this.printer.printText("Hi", 2, 0, 0));
		assertArrayEquals(body(0, 0, 2, 0, (byte) 'H', (byte) 'i'), afterSelfTest(usbSent(), 23));
		// USB stays open on disconnect; getStatus closes it and reconnect opens it again
		assertEquals(103, this.printer.disconnect(0));
		// After disconnect the same USB connection still takes writes, so usbSent reads them from
		// it.
		assertEquals(0, this.printer.lineFeed(2));
		assertArrayEquals(new byte[] { 10, 10 }, usbSent());
		assertEquals(0, this.printer.getStatus());
		assertEquals(0, this.printer.reconnect());
		assertEquals(0, this.printer.lineFeed(1));
		assertArrayEquals(new byte[] { 10 }, usbSent());
		// after getStatus the next print opens the link by itself
		assertEquals(0, this.printer.getStatus());
		assertEquals(0, this.printer.lineFeed(1));
		assertArrayEquals(new byte[] { 10 }, usbSent());
	}

	@Test
	public void buildsAlignmentFormatAndCharSize() throws Exception {
		this.printer.connectUsb(usbPrinter(true), null, null, 0);
		// Alignments 3 and -1, formats 16 and -1, and the sizes in the loop each return 201; the
		// empty stream after the loop shows none of them sent anything.
		assertEquals(201, this.printer.printText("x", 3, 0, 0));
		assertEquals(201, this.printer.printText("x", -1, 0, 0));
		assertEquals(201, this.printer.printText("x", 0, 16, 0));
		assertEquals(201, this.printer.printText("x", 0, -1, 0));
		for (int size : new int[] { 8, 24, 120, -1, 136 }) {
			assertEquals("size " + size, 201, this.printer.printText("x", 0, 0, size));
		}
		assertEquals(0, usbSent().length);
		// format bits: 1 -> 0x01, 2 -> 0x08, 4 -> 0x80 in ESC !, 8 -> GS B 1
		int[][] cases = { { 0, 0, 0, 0 }, { 1, 0x01, 0, 17 }, { 2, 0x08, 0, 7 }, { 4, 0x80, 0, 112 }, { 15, 0x89, 1, 119 } };
		for (int[] c : cases) {
			assertEquals(0, this.printer.printText("x", 0, c[0], c[3]));
			assertArrayEquals("format " + c[0], body(c[1], c[2], 0, c[3], (byte) 'x'), afterSelfTest(usbSent(), 22));
		}
	}

	@Test
	public void encodesWithTheCodePage() throws Exception {
		this.printer.connectUsb(usbPrinter(true), null, null, 0);
		// the default locale (en-US) picks Cp437
		this.printer.printText("é", 0, 0, 0);
		// sent.length - 2 is the last text byte, just before the trailing zero.
		assertArrayEquals(body(0, 0, 0, 0, (byte) 0x82), afterSelfTest(usbSent(), 22));
		String[][] cases = { { "Cp437", "é", "82" }, { "Cp866", "Ж", "86" }, { "windows-1251", "Ж", "c6" }, { "windows-1252", "€", "80" }, { "Cp737", "α", "98" }, { "ISO-8859-7", "α", "e1" } };
		for (String[] c : cases) {
			assertEquals(0, this.printer.printTextWithEncoding(c[1], 0, 0, 0, c[0]));
			byte[] sent = usbSent();
			assertEquals(c[0], c[2], Integer.toHexString(sent[sent.length - 2] & 0xFF));
		}
	}

	@Test
	public void parsesStatusPackets() throws Exception {
		Method parse = PrinterService.class.getDeclaredMethod("parseStatusPacket", byte[].class, int.class);
		// parseStatusPacket is private and takes a buffer together with its valid length.
		parse.setAccessible(true);
		Object[][] cases = {
			{ new byte[] { 2, 65, 49, 0, 0, 7, 8, 9, 3, 13, 10 }, new byte[] { 7, 8, 9 }, new byte[0], new byte[0] },
			{ new byte[] { 2, 66, 49, 0, 0, 5, 3, 13, 10 }, new byte[0], new byte[] { 5 }, new byte[0] },
			{ new byte[] { 2, 67, 49, 0, 0, 0, 1, 2, 28, 3, 4, 5, 3, 13, 10 }, new byte[] { 1, 2 }, new byte[] { 3, 4, 5 }, new byte[0] },
			{ new byte[] { 2, 68, 49, 0, 0, 6, 6, 3, 13, 10 }, new byte[0], new byte[0], new byte[] { 6, 6 } },
			{ new byte[] { 2, 69, 49, 0, 0, 0, 1, 28, 2, 2, 3, 13, 10 }, new byte[0], new byte[] { 1 }, new byte[] { 2, 2 } },
			{ new byte[] { 2, 70, 49, 0, 0, 0, 1, 28, 2, 28, 3, 3, 3, 13, 10 }, new byte[] { 1 }, new byte[] { 2 }, new byte[] { 3, 3 } },
			// a bad trailer, start byte, type or third byte leaves all three cleared
			{ new byte[] { 2, 65, 49, 0, 0, 7, 3, 13, 11 }, new byte[0], new byte[0], new byte[0] },
			{ new byte[] { 1, 65, 49, 0, 0, 7, 3, 13, 10 }, new byte[0], new byte[0], new byte[0] },
			{ new byte[] { 2, 71, 49, 0, 0, 7, 3, 13, 10 }, new byte[0], new byte[0], new byte[0] },
			{ new byte[] { 2, 65, 48, 0, 0, 7, 3, 13, 10 }, new byte[0], new byte[0], new byte[0] },
		};
		String[] names = { "statusA", "statusB", "statusC" };
		for (Object[] c : cases) {
			byte[] frame = (byte[]) c[0];
			// The same service parses every frame in turn, so a field left unset by a frame must
			// read all zero rather than keep an earlier frame's bytes.
			parse.invoke(this.printer, frame, frame.length);
			for (int i = 0; i < 3; i++) {
				Field f = PrinterService.class.getDeclaredField(names[i]);
				f.setAccessible(true);
				// Each status field is compared as a 200-byte buffer, so the expected bytes are
				// zero-padded to 200 first.
				assertArrayEquals(Arrays.toString(frame) + " " + names[i], Arrays.copyOf((byte[]) c[i + 1], 200), (byte[]) f.get(this.printer));
			}
		}
	}
}
