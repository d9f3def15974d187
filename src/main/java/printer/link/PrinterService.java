/*
 * Sends text and line feeds to a printer over a Bluetooth RFCOMM socket, a TCP socket or a
 * UsbLink, and listens for its replies. connectBluetooth, connectWifi and connectUsb each open a
 * link and record connectionType as 1, 2 or 3. reconnect later reopens the same kind of link from
 * the stored parameters. printText and lineFeed reconnect when needed, build one byte packet and
 * pass it to writeBytes, which sends it in chunks through the current ConnectedThread or hands it
 * to the UsbLink. That ConnectedThread also runs as a background reader: it gathers incoming bytes
 * in recvBuffer, and msgType decides when a reply counts as complete. Caller threads and the
 * reader share the streams, sockets, connected, stopRequested, readCount and the static
 * packetReady flag through plain fields.
 */
package printer.link;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import printer.link.charset.Cp437Charset;
import printer.link.charset.Cp737Charset;
import printer.link.charset.Cp775Charset;
import printer.link.charset.Cp850Charset;
import printer.link.charset.Cp852Charset;
import printer.link.charset.Cp855Charset;
import printer.link.charset.Cp857Charset;
import printer.link.charset.Cp860Charset;
import printer.link.charset.Cp862Charset;
import printer.link.charset.Cp863Charset;
import printer.link.charset.Cp864Charset;
import printer.link.charset.Cp865Charset;
import printer.link.charset.Cp866Charset;
import printer.link.charset.Windows1251Charset;
import printer.link.charset.Windows1252Charset;
import printer.link.charset.Windows1253Charset;
import printer.link.charset.Windows1254Charset;
import printer.link.charset.Windows1255Charset;
import printer.link.charset.Windows1256Charset;
import printer.link.charset.Windows1257Charset;
import printer.link.charset.Windows1258Charset;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class PrinterService {

	/**
	 * The standard Serial Port Profile UUID. It is used only on API level 8 and below, where
	 * ConnectThread asks for a secure RFCOMM socket bound to this service record.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	/**
	 * This flag is static, so every instance shares it. Writes set it true, and the reader sets it
	 * true once a reply of the length msgType expects has arrived. The checks on statusCode 604
	 * clear it.
	 */
	static boolean packetReady = true;

	private UsbManager _usbManager;
	private UsbLink _usbLink;
	private int _usbFlags;
	private Activity _activity;
	private Handler _handler;
	/**
	 * Tells the reader when buffered bytes form a whole reply. 0 needs at least 1 byte, 1 needs 4,
	 * 3 needs 5 and 11 needs 11. 2 waits for a framed status packet and passes it to
	 * parseStatusPacket.
	 */
	private int msgType;
	/**
	 * The reader thread writes this field: first with the byte count of its latest read, then with
	 * the total length once a reply is complete. printTextWithEncoding and lineFeed reset it to 0
	 * before they write.
	 */
	private int readCount;
	/**
	 * When true, buildSelfTestCommand returns length 0 and the print packet gets no preamble.
	 */
	private boolean inhibitSelfTest;
	/**
	 * When false, printText and lineFeed close a TCP connection after each job. disconnect also
	 * clears it.
	 */
	private boolean keepOpen;
	/**
	 * The encoding name that printText uses. The constructor picks it from the default locale
	 * through detectCodePage.
	 */
	private String codePage;
	private BluetoothAdapter bluetoothAdapter = null;
	private BluetoothDevice bluetoothDevice = null;
	private BluetoothSocket bluetoothSocket = null;
	private InputStream inputStream = null;
	private OutputStream outputStream = null;
	private ConnectThread connectThread = null;
	private ConnectedThread connectedThread = null;
	private Socket wifiSocket = null;
	private boolean connected = false;
	/**
	 * The reader appends incoming bytes here and starts again at index 0 when the next read would
	 * not fit. connectUsb passes the same array to the UsbLink constructor.
	 */
	private byte[] recvBuffer = new byte[3074];
	/**
	 * Holds the bytes of one read call, up to 1024 of them, before the reader copies them into
	 * recvBuffer.
	 */
	private byte[] readChunk = new byte[1024];
	/**
	 * The chunk size writeBytes uses for devices other than modelType 2: 4096 bytes, with a 20 ms
	 * pause after each write.
	 */
	private byte[] bigSendBuffer = new byte[1024 * 4];
	/**
	 * The chunk size writeBytes uses for modelType 2: 256 bytes, with 50 to 60 ms pauses.
	 */
	private byte[] smallSendBuffer = new byte[256];
	private String wifiAddress = new String();
	private int wifiPort = 0;
	private int statusCode = 600;
	/**
	 * buildFormatCommand puts these into the last byte of its two trailing 3-byte sequences. Only
	 * the low 8 bits count, so a value of 266 is sent as 10.
	 */
	private int lengthX = 0;
	private int lengthY = 0;
	private boolean verbose = true;
	/**
	 * 0 means no link, 1 Bluetooth, 2 TCP and 3 USB. The connect methods set it, and reconnect and
	 * writeBytes branch on it.
	 */
	private int connectionType = 0;
	/**
	 * Set to 2 only when Build.MODEL is "HTC Desire", and 1 otherwise. writeBytes reads it to
	 * choose the chunk size.
	 */
	private int modelType = 1;
	/**
	 * Any nonzero value makes printTextWithEncoding and lineFeed return that value at once,
	 * without sending anything.
	 */
	private int printerStatus = 0;

	/**
	 * parseStatusPacket fills these three 200-byte fields. It zeroes all of them at the start of
	 * every call, so they only ever hold fields from the last packet it accepted.
	 */
	private byte[] statusA = new byte[200];
	private byte[] statusB = new byte[200];
	private byte[] statusC = new byte[200];

	/**
	 * getStatus passes this to disconnect, so the link stays open for 3000 ms after a status
	 * query.
	 */
	private int timeoutMs = 3000;
	/**
	 * The reader loop runs while this is false. Teardown sets it true before closing the streams,
	 * and each connect clears it before starting a new reader, because a reader that saw true
	 * would exit at once.
	 */
	private boolean stopRequested = false;


	private static final byte[] LINE_FEED = {
		(byte)10
	};

	/**
	 * The three bytes every status packet must end with. Both parseStatusPacket and the reader's
	 * msgType 2 check compare against them.
	 */
	private static final byte[] PACKET_END = {
		(byte)0x03,
		(byte)0x0d,
		(byte)0x0a
	};

	private static final byte[] ALIGN_LEFT = {
		(byte)27,
		(byte)97,
		(byte)0
	};

	private static final byte[] ALIGN_CENTER = {
		(byte)27,
		(byte)97,
		(byte)1
	};

	private static final byte[] ALIGN_RIGHT = {
		(byte)27,
		(byte)97,
		(byte)2
	};

	private static final byte[] INVERT_ON = {
		(byte)29,
		(byte)66,
		(byte)1
	};

	private static final byte[] INVERT_OFF = {
		(byte)29,
		(byte)66,
		(byte)0
	};

	/**
	 * Not final: buildCharSizeCommand overwrites the third byte on every call. Because the field
	 * is static, that change is seen by every instance.
	 */
	private static byte[] CHAR_SIZE = {
		(byte)29,
		(byte)33,
		(byte)0
	};

	/**
	 * Not final: buildFormatCommand overwrites the third byte with the style bits on every call.
	 * Because the field is static, that change is seen by every instance.
	 */
	private static byte[] PRINT_MODE = {
		(byte)27,
		(byte)33,
		(byte)0
	};

	public PrinterService() {
		new PrintOptions();
		this.keepOpen = false;
		PrinterControl.Logger.log("BXLSERVICE","ON Contructor_BxlService");
		// Only this exact model string selects modelType 2, which gives smaller write chunks and
		// longer pauses. Every other device gets modelType 1.
		if ("HTC Desire".equals(Build.MODEL)) {
			this.modelType = 2;
			PrinterControl.Logger.log("BXLSERVICE",Build.MODEL + " " + "HTC Desire".equals(Build.MODEL));
		} else {
			this.modelType = 1;
			PrinterControl.Logger.log("BXLSERVICE",Build.MODEL + " " + "HTC Desire".equals(Build.MODEL));
		}
		this.codePage = detectCodePage();
	}

	private int randomInt(int min, int max)
	{
		Random localRandom = new Random();
		// nextInt(32767) never returns a negative value, so the sign flip never runs. The result
		// lies in [min, max] when max >= min.
		int j = localRandom.nextInt(32767);
		if (j < 0) {
			j *= -1;
		}
		// Example with min 0 and max 300: j = 1000 gives 1000 % 301 = 97.
		return j % (max - min + 1) + min;
	}

	/**
	 * Copies the 3-byte sequence for alignment 0, 1 or 2 into the start of the target, which must
	 * hold at least 3 bytes, and returns 0. Any other value returns 201 and leaves the target
	 * untouched.
	 */
	private int fillAlignmentCommand(int paramInt, byte[] paramArrayOfByte)
	{
		switch (paramInt) {
			case 0:
				for (int localObject2 = 0; localObject2 < this.ALIGN_LEFT.length; localObject2++) {
					paramArrayOfByte[localObject2] = this.ALIGN_LEFT[localObject2];
				}
				return 0;
			case 1:
				for (int localObject2 = 0; localObject2 < this.ALIGN_CENTER.length; localObject2++) {
					paramArrayOfByte[localObject2] = this.ALIGN_CENTER[localObject2];
				}
				return 0;
			case 2:
				for (int localObject2 = 0; localObject2 < this.ALIGN_RIGHT.length; localObject2++) {
					paramArrayOfByte[localObject2] = this.ALIGN_RIGHT[localObject2];
				}
				return 0;
		}
		return 201;
	}

	/**
	 * Splits a status packet of the given length into statusA, statusB and statusC according to
	 * its second byte, which runs from 65 to 70. Fields are copied without their separators and
	 * without the 3-byte trailer.
	 */
	private void parseStatusPacket(byte[] paramArrayOfByte, int paramInt)
	{
		// Clearing comes before validation, so a rejected packet leaves all three fields empty
		// rather than holding stale data.
		for (int i = 0; i < this.statusA.length; i++) {
			this.statusA[i] = 0;
		}
		for (int i = 0; i < this.statusB.length; i++) {
			this.statusB[i] = 0;
		}
		for (int i = 0; i < statusC.length; i++) {
			statusC[i] = 0;
		}
		// Framing rules: length at least 3, first byte 2, second byte 65 to 70, third byte 49, and
		// the last three bytes equal to PACKET_END. Any packet that breaks a rule is ignored.
		if ((paramInt < 3) || (paramArrayOfByte[0] != 2) || (65 > paramArrayOfByte[1]) || (paramArrayOfByte[1] > 70) || (paramArrayOfByte[2] != 49) || (paramArrayOfByte[(paramInt - 3)] != PACKET_END[0]) || (paramArrayOfByte[(paramInt - 2)] != PACKET_END[1]) || (paramArrayOfByte[(paramInt - 1)] != PACKET_END[2])) {
			return;
		}
		// fields inside the packet are separated by the byte 28
		int count;
		// Types 65 and 66 carry one field that starts at offset 5 and runs up to the trailer. For
		// example, a 12-byte packet gives count 12 - 3 - 5 = 4, which copies bytes 5 to 8.
		if (paramArrayOfByte[1] <= 65) {
			count = paramInt - 3 - 5;
			for (int i = 0; i < count && i < this.statusA.length; i++) {
				this.statusA[i] = paramArrayOfByte[(5 + i)];
			}
		} else if (paramArrayOfByte[1] <= 66) {
			count = paramInt - 3 - 5;
			for (int i = 0; i < count && i < this.statusB.length; i++) {
				this.statusB[i] = paramArrayOfByte[(5 + i)];
			}
		} else if (paramArrayOfByte[1] <= 67) {
			// Type 67 holds two fields starting at offset 6, split at the first byte 28. For a
			// 14-byte packet with 28 at index 9, bytes 6 to 8 go to statusA and byte 10 goes to
			// statusB. If no 28 is found, both lengths stay 0 and nothing is copied.
			int firstLength = 0;
			int secondStart = 0;
			int secondLength = 0;
			for (int k = 6; k < paramInt; k++) {
				if (paramArrayOfByte[k] == 28) {
					firstLength = k - 6;
					secondStart = k + 1;
					secondLength = paramInt - 3 - k - 1;
					break;
				}
			}
			for (int i = 0; i < firstLength && i < this.statusA.length; i++) {
				this.statusA[i] = paramArrayOfByte[(6 + i)];
			}
			for (int element = 0; element < secondLength && element < this.statusB.length; element++) {
				this.statusB[element] = paramArrayOfByte[(secondStart + element)];
			}
		} else if (paramArrayOfByte[1] <= 68) {
			// Type 68 carries one field, copied into statusC in the same way as types 65 and 66.
			count = paramInt - 3 - 5;
			for (int i = 0; i < count && i < statusC.length; i++) {
				statusC[i] = paramArrayOfByte[(5 + i)];
			}
		} else if (paramArrayOfByte[1] <= 69) {
			// Type 69 is split like type 67, but the two fields go to statusB and statusC.
			int firstLength = 0;
			int secondStart = 0;
			int secondLength = 0;
			for (int k = 6; k < paramInt; k++) {
				if (paramArrayOfByte[k] == 28) {
					firstLength = k - 6;
					secondStart = k + 1;
					secondLength = paramInt - 3 - k - 1;
					break;
				}
			}
			for (int k = 0; k < firstLength && k < this.statusB.length; k++) {
				this.statusB[k] = paramArrayOfByte[(6 + k)];
			}
			for (int k = 0; k < secondLength && k < statusC.length; k++) {
				statusC[k] = paramArrayOfByte[(secondStart + k)];
			}
		} else if (paramArrayOfByte[1] <= 70) {
			// Type 70 holds three fields, split at the first two bytes of value 28. If the second
			// 28 is missing, the second and third lengths stay 0.
			int firstLength = 0;
			int secondStart = 0;
			for (int k = 6; k < paramInt; k++) {
				if (paramArrayOfByte[k] == 28) {
					firstLength = k - 6;
					secondStart = k + 1;
					break;
				}
			}
			int secondLength = 0;
			int thirdStart = 0;
			int thirdLength = 0;
			for (int k = secondStart; k < paramInt; k++) {
				if (paramArrayOfByte[k] == 28)
				{
					secondLength = k - secondStart;
					thirdStart = k + 1;
					thirdLength = paramInt - 3 - thirdStart;
					break;
				}
			}

			// These copies are not capped at 200 bytes. A field that is too long stops at the
			// ArrayIndexOutOfBoundsException, which is logged, and the fields already copied
			// remain.
			try
			{
				for (int i = 0; i < firstLength; i++) {
					this.statusA[i] = paramArrayOfByte[(6 + i)];
				}
				for (int i = 0; i < secondLength; i++) {
					this.statusB[i] = paramArrayOfByte[(secondStart + i)];
				}
				for (int i = 0; i < thirdLength; i++) {
					statusC[i] = paramArrayOfByte[(thirdStart + i)];
				}
			} catch (ArrayIndexOutOfBoundsException ex) {
				PrinterControl.Logger.log("BXLSERVICE",ex.toString());
			}
		}
	}

	/**
	 * Checks fixed bits in the first three status bytes and posts one handler message for each
	 * condition found, with what set to a code from 601 to 612 and obj set to the activity. It
	 * returns true if anything was posted. For example, a first byte of 0x24 posts 608 and then
	 * 601.
	 */
	static boolean sendStatusMessages(byte[] paramArrayOfByte, Handler handler, Activity paramActivity)
	{
		boolean bool = false;
		try
		{
			if ((paramArrayOfByte[0] & 0x4) == 4)
			{
				handler.sendMessage(Message.obtain(handler, 608, paramActivity));
				bool = true;
			}
			// Unlike the other checks, this one compares the whole byte with 16 instead of testing
			// a single bit.
			if (paramArrayOfByte[0] == 16)
			{
				handler.sendMessage(Message.obtain(handler, 607, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[0] & 0x20) == 32)
			{
				handler.sendMessage(Message.obtain(handler, 601, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[1] & 0x4) == 4)
			{
				handler.sendMessage(Message.obtain(handler, 609, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[1] & 0x8) == 8)
			{
				handler.sendMessage(Message.obtain(handler, 610, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[1] & 0x20) == 32)
			{
				handler.sendMessage(Message.obtain(handler, 606, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[2] & 0x3) == 3)
			{
				handler.sendMessage(Message.obtain(handler, 611, paramActivity));
				bool = true;
			}
			if ((paramArrayOfByte[2] & 0xC) == 12)
			{
				handler.sendMessage(Message.obtain(handler, 612, paramActivity));
				bool = true;
			}
		}
		catch (NullPointerException localNullPointerException)
		{
			PrinterControl.Logger.log("BXLSERVICE","transmitLastStatusBack: " + localNullPointerException.toString());
			// a status that could not be read is reported as set
			bool = true;
		}
		return bool;
	}

	/**
	 * Takes format as a bit mask from 0 to 15 and writes 14 bytes, matching the caller's 14-byte
	 * array: 2 zero bytes, PRINT_MODE, an invert sequence, and two sequences carrying lengthX and
	 * lengthY. Values outside 0 to 15 return 201 and leave the target unwritten.
	 */
	private int buildFormatCommand(int paramInt, byte[] paramArrayOfByte)
	{

		byte[] arrayOfByte1 = new byte[2];
		byte[] arrayOfByte2 = { 27, 116, 10 };
		byte[] arrayOfByte3 = { 27, 82, 10 };
		int i = 0;

		if ((paramInt < 0) || (15 < paramInt)) {
			i = 201;
			return i;
		}
		for (int j = 0; j < arrayOfByte1.length; j++) {
			paramArrayOfByte[(0 + j)] = arrayOfByte1[j];
		}
		byte j = 0;
		// Bits 0, 1 and 2 of format become 0x01, 0x08 and 0x80 in the mode byte. For example,
		// format 5 gives 0x81, and because bit 3 is clear, INVERT_OFF follows.
		if (0x1 == (paramInt & 0x1)) {
			j = (byte)(j | 0x1);
		}
		if (0x2 == (paramInt & 0x2)) {
			j = (byte)(j | 0x8);
		}
		if (0x4 == (paramInt & 0x4)) {
			j = (byte)(j | 0x80);
		}
		PRINT_MODE[2] = j;
		for (int k = 0; k < PRINT_MODE.length; k++) {
			paramArrayOfByte[(2 + k)] = PRINT_MODE[k];
		}
		int k = 2 + PRINT_MODE.length;
		// Bit 3 chooses INVERT_ON or INVERT_OFF. Either sequence is 3 bytes long, so the later
		// offsets do not depend on the choice.
		if (0x8 == (paramInt & 0x8)) {
			for (int m = 0; m < INVERT_ON.length; m++) {
				paramArrayOfByte[(k + m)] = INVERT_ON[m];
			}
			k += INVERT_ON.length;
		} else {
			for (int m = 0; m < INVERT_OFF.length; m++) {
				paramArrayOfByte[(k + m)] = INVERT_OFF[m];
			}
			k += INVERT_OFF.length;
		}
		arrayOfByte2[2] = ((byte)(this.lengthX & 0xFF));
		arrayOfByte3[2] = ((byte)(this.lengthY & 0xFF));
		for (int m = 0; m < arrayOfByte2.length; m++) {
			paramArrayOfByte[(k + m)] = arrayOfByte2[m];
		}
		k += arrayOfByte2.length;
		for (int m = 0; m < arrayOfByte3.length; m++) {
			paramArrayOfByte[(k + m)] = arrayOfByte3[m];
		}

		return i;
	}

	/**
	 * Writes a preamble of variable length into the target and returns its length. The caller's
	 * target is 128 bytes. The preamble is a 6-byte header carrying two random values, then a run
	 * of bytes from arrayOfByte7, then one of five 3-byte sequences, then more bytes from
	 * arrayOfByte7.
	 */
	private int buildSelfTestCommand(byte[] paramArrayOfByte)
	{
		if (this.inhibitSelfTest) {
			return 0;
		}
		byte[] arrayOfByte1 = { 27, 29, 0, 28, 122, 0 };
		byte[] arrayOfByte2 = { 27, 33, 16 };
		byte[] arrayOfByte3 = { 27, 97, 2 };
		byte[] arrayOfByte4 = { 29, 33, 16 };
		byte[] arrayOfByte5 = { 29, 86, 66 };
		byte[] arrayOfByte6 = { 28, 113, 1 };
		byte[] arrayOfByte7 = { 66, 73, 88, 79, 76, 79, 78, 80, 82,
				73, 78, 84, 69, 82, 68, 82, 73, 86, 69, 82, 83, 82, 80, 6, 51,
				53, 48, 80, 108, 117 };

		// Draws again until base lies between 81 and 99.
		int base;
		do {
			base = randomInt(0, 300) % 100;
		} while ((base < 81) || (base >= 100));
		// Draws divisors from 1 to 29 until one leaves a nonzero remainder. Every base from 81 to
		// 99 has such a divisor (2 or 3 always works), so the loop ends.
		while (true) {
			int divisor = randomInt(0, 300) % 30;
			if ((divisor <= 0) || (divisor >= 30)) {
				continue;
			}
			int remainder = base % divisor;
			if (remainder == 0) {
				continue;
			}
			// remainder lies between 1 and 28, so variant lies between 0 and 4 and sum between 1
			// and 8, and end therefore lies between 12 and 19. Example: base 90 and divisor 7 give
			// remainder 6, variant 1, sum 2 and end 18.
			int variant = remainder % 5;
			int sum = remainder / 5 + variant;
			int end;
			if (sum < 10) {
				end = 20 - sum;
			} else {
				end = sum;
			}
			arrayOfByte1[2] = ((byte)(base & 0xFF));
			arrayOfByte1[5] = ((byte)(divisor & 0xFF));
			int pos = 0;
			for (int k = 0; k < arrayOfByte1.length; k++) {
				paramArrayOfByte[pos] = arrayOfByte1[k];
				pos++;
			}
			int src = 0;
			// Copies variant + 2 bytes from the start of arrayOfByte7. src ends at variant + 2,
			// where the trailing copy carries on.
			for (int m = 0; m < variant + 2; m++) {
				paramArrayOfByte[pos] = arrayOfByte7[src];
				src++;
				pos++;
			}
			int m;
			switch (variant) {
				case 0:
					for (m = 0; m < arrayOfByte2.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte2[m];
						pos++;
					}
					break;
				case 1:
					for (m = 0; m < arrayOfByte3.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte3[m];
						pos++;
					}
					break;
				case 2:
					for (m = 0; m < arrayOfByte4.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte4[m];
						pos++;
					}
					break;
				case 3:
					for (m = 0; m < arrayOfByte5.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte5[m];
						pos++;
					}
					break;
				case 4:
					for (m = 0; m < arrayOfByte6.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte6[m];
						pos++;
					}
					break;
				default:
					for (m = 0; m < arrayOfByte2.length; m++) {
						paramArrayOfByte[pos] = arrayOfByte2[m];
						pos++;
					}
			}

			// Copies end - variant - 5 more bytes, so the total length is end + 6, between 18 and
			// 25. With end 18 and variant 1 the layout is 6 + 3 + 3 + 12 = 24 bytes. The highest
			// index read from arrayOfByte7 is end - 4, which stays below 16.
			for (m = src + 3; m < end; m++) {
				paramArrayOfByte[pos] = arrayOfByte7[src];
				pos++;
				src++;
			}

			return pos;
		}
	}

	/**
	 * Accepts only values whose bits 3 and 7 are both clear, meaning the high and low nibbles each
	 * lie between 0 and 7. For example, 17 (0x11) is written into CHAR_SIZE, while 8 returns 201
	 * and leaves the target untouched.
	 */
	private int buildCharSizeCommand(int paramInt, byte[] paramArrayOfByte)
	{
		int i = 0;
		if (((paramInt >= 0) && (paramInt <= 7)) || ((16 <= paramInt) && (paramInt <= 23)) || ((32 <= paramInt) && (paramInt <= 39)) || ((48 <= paramInt) && (paramInt <= 55)) || ((64 <= paramInt) && (paramInt <= 71)) || ((80 <= paramInt) && (paramInt <= 87)) || ((96 <= paramInt) && (paramInt <= 103)) || ((112 <= paramInt) && (paramInt <= 119))) {
			CHAR_SIZE[2] = ((byte)(paramInt & 0xFF));
		} else {
			return 201;
		}
		for (int j = 0; j < CHAR_SIZE.length; j++) {
			paramArrayOfByte[(0 + j)] = CHAR_SIZE[j];
		}

		return i;
	}

	/**
	 * Waits on the shared Runtime monitor for up to millis milliseconds. Any notify on that
	 * monitor ends the wait early, and an interrupt is swallowed.
	 */
	private static void pause(int millis) {
		Runtime localRuntime = Runtime.getRuntime();
		synchronized (localRuntime) {
			try {
				localRuntime.wait(millis);
			} catch (InterruptedException localInterruptedException) {
			}
		}
	}

	/**
	 * Refuses with 401 while a TCP link is open, tears down any earlier threads, and connects to
	 * the first bonded device whose address starts with one of three fixed prefixes. A
	 * ConnectThread does the blocking connect while this method polls every 10 ms for up to 499
	 * rounds, about 5 seconds.
	 */
	public synchronized int connectBluetooth() {
		PrinterControl.notifyState(null, 4);
		PrinterControl.Logger.log("BXLSERVICE","Bluetooth connect");
		int code = 0;
		if (connectionType == 2) {
			PrinterControl.Logger.log("BXLSERVICE","fail : Opened Connection of the WiFi_TCP ");
			code = 401;
			return code;
		}
		if (this.connectThread != null) {
			this.connectThread.closeSocket();
			this.connectThread = null;
		}
		if (this.connectedThread != null) {
			this.connectedThread.interrupt();
			this.stopRequested = true;
			// The 100 ms pause lets the reader notice the interrupt and the stop flag before its
			// streams are closed under it.
			SystemClock.sleep(100);
			this.connectedThread.closeStreams();
			this.connectedThread = null;
		}
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (this.bluetoothAdapter == null) {
			PrinterControl.Logger.log("BXLSERVICE","Device does not support Bluetooth");
			this.connectionType = 0;
			code = 401;
			return code;
		}
		if (!this.bluetoothAdapter.isEnabled()){
			PrinterControl.Logger.log("BXLSERVICE","Bluetooth is disable...trun on bluetooth.");
			this.connectionType = 0;
			code = 401;
			return code;
		}
		Set<BluetoothDevice> pairedDevices = this.bluetoothAdapter.getBondedDevices();
		// The method returns from inside the loop, so only the first bonded device with a matching
		// prefix is tried.
		if (pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices)
				if ((device.getAddress().startsWith("00:06")) || (device.getAddress().startsWith("00:19")) || (device.getAddress().startsWith("74:F0"))) {
					PrinterControl.Logger.log("BXLSERVICE","Bluetooth ConnectThread new ConnectThread(device)...");
					this.connectThread = new ConnectThread(device);
					this.connectThread.setDaemon(true);
					this.connectThread.start();
					int i = 1;
					do{
						SystemClock.sleep(10);
						// ConnectThread sets bluetoothSocket to null when its connect fails. A
						// finished thread with a non-null socket therefore means success, and a
						// finished thread with a null socket means failure.
						if ((!this.connectThread.isAlive()) && (this.bluetoothSocket != null)) {
							PrinterControl.Logger.log("BXLSERVICE","Bluetooth connect success");
							this.readCount = 0;
							this.stopRequested = false;
							// The reader is started only after stopRequested is cleared, because
							// otherwise its loop would exit at once.
							this.connectedThread = new ConnectedThread(this.bluetoothSocket);
							this.connectedThread.setDaemon(true);
							this.connectedThread.start();
							this.connected = true;
							this.connectionType = 1;
							code = 0;
							return code;
						}
						if ((!this.connectThread.isAlive()) && (this.bluetoothSocket == null)) {
							PrinterControl.Logger.log("BXLSERVICE","Bluetooth connect exception");
							code = 401;
							return code;
						}
						if (this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","Bluetooth connect waiting...." + i * 10 + "msec");
						}
						i++;
					}
					while (i < 500);
					// If the poll runs out while the connect thread is still blocked, closing its
					// socket is what ends that thread.
					PrinterControl.Logger.log("BXLSERVICE","Bluetooth connect timeout");
					if (this.connectThread != null) {
						this.connectThread.closeSocket();
						this.connectThread = null;
					}
					code = 401;
					return code;
				}
		}
		PrinterControl.Logger.log("BXLSERVICE","Bluetooth does not exist");
		code = 401;
		return code;
	}

	/**
	 * Sets the stop flag, waits delayMs, then interrupts and closes the reader's streams and the
	 * connect thread's socket, in that order. For USB it returns 103 after only setting the flags.
	 * Bluetooth links get extra 100 ms pauses between the steps.
	 */
	public int disconnect(int delayMs) {
		PrinterControl.Logger.log("BXLSERVICE","Bluetooth disconnect");
		int code = 0;
		this.stopRequested = true;
		this.keepOpen = false;
		if (this.connectionType == 3){
			code = 103;
			return code;
		}
		PrinterControl.Logger.log("BXLSERVICE","Bluetooth disconnect : sleep= " + delayMs);
		if (this.connectionType == 1) {
			pause(100);
		}
		if (delayMs > 0) {
			try {
				Thread.sleep(delayMs);
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
				PrinterControl.Logger.log("BXLSERVICE",localInterruptedException.getMessage());
			}
		}
		if (this.connectedThread != null) {
			this.connectedThread.interrupt();
			this.stopRequested = true;
			if (this.connectionType == 1) {
				pause(100);
			}
			this.connectedThread.closeStreams();
			this.connectedThread = null;
		}
		if (this.connectThread != null) {
			this.connectThread.interrupt();
			if (this.connectionType == 1) {
				pause(100);
			}
			this.connectThread.closeSocket();
			this.connectThread = null;
		}
		if (this.connectionType == 1) {
			pause(100);
		}
		// A TCP link keeps connectionType 2, so a later reconnect can reopen it from wifiAddress
		// and wifiPort.
		if (this.connectionType != 2) {
			this.connectionType = 0;
		}
		return code;
	}

	/**
	 * Keeps every argument so reconnect can build a new UsbLink later. The link shares recvBuffer
	 * with this service. If connect fails, the link is dropped and 401 is returned, and
	 * connectionType stays as it was.
	 */
	public int connectUsb(UsbManager usbManager, Activity activity, Handler handler, int flags) {
		PrinterControl.notifyState(activity, 3);
		int code = 0;
		this._usbManager = usbManager;
		this._activity = activity;
		this._handler = handler;
		this._usbFlags = flags;
		this._usbLink = new UsbLink(usbManager, activity, handler, this.recvBuffer, flags);
		if (this._usbLink.connect()) {
			this.connectionType = 3;
			this.connected = true;
		} else {
			this._usbLink = null;
			code = 401;
		}
		return code;
	}

	/**
	 * The ConnectThread(String, int) constructor opens the socket itself, on the caller's thread.
	 * That is why wifiSocket can be checked right after the constructor returns, without starting
	 * the thread. On success a reader starts on the socket, and the address and port are stored
	 * for reconnect.
	 */
	public synchronized int connectWifi(String address, int port) {
		PrinterControl.notifyState(null, 4);
		int code = 0;
		PrinterControl.Logger.log("BXLSERVICE","Wifi connect");
		if (this.connectThread != null) {
			this.connectThread.closeSocket();
			this.connectThread = null;
		}
		if (this.connectedThread != null) {
			this.connectedThread.interrupt();
			this.stopRequested = true;
			this.connectedThread.closeStreams();
			this.connectedThread = null;
		}
		// This check runs only after the old threads are torn down. While a Bluetooth link is
		// open, a TCP connect attempt still closes it and then returns 401.
		if (this.connectionType == 1) {
			PrinterControl.Logger.log("BXLSERVICE","fail : Opened Connection of the BlueTooth ");
			code = 401;
			return code;
		}
		this.connectThread = new ConnectThread(address, port);
		this.connectThread.setDaemon(true);
		// wifiSocket is null only when new Socket threw an exception inside the constructor.
		if (this.wifiSocket == null) {
			PrinterControl.Logger.log("BXLSERVICE","WiFi Connetion Error_Connect(String BtAddr)");
			code = 401;
			return code;
		}
		PrinterControl.Logger.log("BXLSERVICE","WiFi connect success");
		this.readCount = 0;
		this.stopRequested = false;
		this.connectedThread = new ConnectedThread(this.wifiSocket);
		this.connectedThread.setDaemon(true);
		this.stopRequested = false;
		this.connectedThread.start();
		try {
			this.connectedThread.setDaemon(true);
		} catch (IllegalThreadStateException localIllegalThreadStateException) {
			localIllegalThreadStateException.printStackTrace();
			PrinterControl.Logger.log("BXLSERVICE",this.connectedThread.getState().toString());
		}
		this.connected = true;
		this.connectionType = 2;
		this.wifiAddress = address;
		this.wifiPort = port;
		return code;
	}


	/**
	 * When not connected it reconnects first and returns 401 if that fails. It then prints with
	 * the locale-derived codePage. A TCP link is closed after the job unless keepOpen is set.
	 */
	public int printText(String text, int alignment, int format, int size)
	{
		int result = 0;
		if (!this.connected) {
			result = reconnect();
			if (result != 0) {
				if (statusCode == 604) {
					packetReady = false;
					this.msgType = 2;
				}
				result = 401;
				return result;
			}
		}
		result = printTextWithEncoding(text, alignment, format, size, this.codePage);
		if ((this.connectionType == 2) && (!this.keepOpen)) {
			disconnect(0);
		}
		return result;
	}

	/**
	 * Validates the three option codes, encodes the text, and sends one packet. The packet holds
	 * the self-test preamble, the 14 format bytes, the 3 alignment bytes, the 3 size bytes, the
	 * encoded text and one zero byte, in that order. An option out of range returns 201 before
	 * anything is written.
	 */
	public int printTextWithEncoding(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2)
	{
		byte[] arrayOfByte1 = new byte[128];
		byte[] arrayOfByte2 = new byte[3];
		byte[] arrayOfByte3 = new byte[14];
		byte[] arrayOfByte4 = new byte[3];
		byte[] arrayOfByte5 = new byte[1];
		int i = 0;
		PrinterControl.Logger.log("BXLSERVICE","PrintText");
		if (this.printerStatus != 0) {
			PrinterControl.Logger.log("BXLSERVICE","PrintText_Printer status fail : ");
			i = this.printerStatus;
			return i;
		}
		i = 0;
		if (this.statusCode == 604) {
			packetReady = false;
			this.msgType = 2;
		}
		// The preamble is built before the options are validated, so an invalid option still uses
		// up these random draws.
		int selfTestLength = buildSelfTestCommand(arrayOfByte1);
		i = fillAlignmentCommand(paramInt1,arrayOfByte2);
		if (i == 201) {
			if (this.statusCode == 604) {
				packetReady = false;
				this.msgType = 2;
			}
			return i;
		}

	i = buildFormatCommand(paramInt2, arrayOfByte3);
	if (i == 201) {
		if (this.statusCode == 604) {
			packetReady = false;
			this.msgType = 2;
		}
		return i;
	}
	i = buildCharSizeCommand(paramInt3, arrayOfByte4);
	if (i == 201) {
		if (this.statusCode == 604) {
			packetReady = false;
			this.msgType = 2;
		}
		return i;
	}
	byte[] arrayOfByte6 = null;
	// The text is decoded again from the encoded bytes only so the log shows how it survives the
	// chosen charset.
	String checkStr = ""; // character set check.
	try {
		// Names are matched exactly and are case-sensitive. These code pages use the package's own
		// Charset classes, and any other name goes to String.getBytes(String).
		if (paramString2.equals("Cp437")) {
			arrayOfByte6 = paramString1.getBytes(new Cp437Charset());
			checkStr = new String(arrayOfByte6, new Cp437Charset());
		} else if (paramString2.equals("Cp737")) {
			arrayOfByte6 = paramString1.getBytes(new Cp737Charset());
			checkStr = new String(arrayOfByte6, new Cp737Charset());
		} else if (paramString2.equals("Cp775")) {
			arrayOfByte6 = paramString1.getBytes(new Cp775Charset());
			checkStr = new String(arrayOfByte6, new Cp775Charset());
		} else if (paramString2.equals("Cp850")) {
			arrayOfByte6 = paramString1.getBytes(new Cp850Charset());
			checkStr = new String(arrayOfByte6, new Cp850Charset());
		} else if (paramString2.equals("Cp852")) {
			arrayOfByte6 = paramString1.getBytes(new Cp852Charset());
			checkStr = new String(arrayOfByte6, new Cp852Charset());
		} else if (paramString2.equals("Cp855")) {
			arrayOfByte6 = paramString1.getBytes(new Cp855Charset());
			checkStr = new String(arrayOfByte6, new Cp855Charset());
		} else if (paramString2.equals("Cp857")) {
			arrayOfByte6 = paramString1.getBytes(new Cp857Charset());
			checkStr = new String(arrayOfByte6, new Cp857Charset());
		} else if (paramString2.equals("Cp860")) {
			arrayOfByte6 = paramString1.getBytes(new Cp860Charset());
			checkStr = new String(arrayOfByte6, new Cp860Charset());
		} else if (paramString2.equals("Cp862")) {
			arrayOfByte6 = paramString1.getBytes(new Cp862Charset());
			checkStr = new String(arrayOfByte6, new Cp862Charset());
		} else if (paramString2.equals("Cp863")) {
			arrayOfByte6 = paramString1.getBytes(new Cp863Charset());
			checkStr = new String(arrayOfByte6, new Cp863Charset());
		} else if (paramString2.equals("Cp864")) {
			arrayOfByte6 = paramString1.getBytes(new Cp864Charset());
			checkStr = new String(arrayOfByte6, new Cp864Charset());
		} else if (paramString2.equals("Cp865")) {
			arrayOfByte6 = paramString1.getBytes(new Cp865Charset());
			checkStr = new String(arrayOfByte6, new Cp865Charset());
		} else if (paramString2.equals("Cp866")) {
			arrayOfByte6 = paramString1.getBytes(new Cp866Charset());
			checkStr = new String(arrayOfByte6, new Cp866Charset());
		} else if (paramString2.equals("windows-1251")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1251Charset());
			checkStr = new String(arrayOfByte6, new Windows1251Charset());
		} else if (paramString2.equals("windows-1252")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1252Charset());
			checkStr = new String(arrayOfByte6, new Windows1252Charset());
		} else if (paramString2.equals("windows-1253")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1253Charset());
			checkStr = new String(arrayOfByte6, new Windows1253Charset());
		} else if (paramString2.equals("windows-1254")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1254Charset());
			checkStr = new String(arrayOfByte6, new Windows1254Charset());
		} else if (paramString2.equals("windows-1255")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1255Charset());
			checkStr = new String(arrayOfByte6, new Windows1255Charset());
		} else if (paramString2.equals("windows-1256")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1256Charset());
			checkStr = new String(arrayOfByte6, new Windows1256Charset());
		} else if (paramString2.equals("windows-1257")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1257Charset());
			checkStr = new String(arrayOfByte6, new Windows1257Charset());
		} else if (paramString2.equals("windows-1258")) {
			arrayOfByte6 = paramString1.getBytes(new Windows1258Charset());
			checkStr = new String(arrayOfByte6, new Windows1258Charset());
		} else {
			arrayOfByte6 = paramString1.getBytes(paramString2);
			checkStr = new String(arrayOfByte6, paramString2);
		}

		PrinterControl.Logger.log("BXLSERVICE","encodedString: " + checkStr);
	} catch (NullPointerException e) {
		e.printStackTrace();
		arrayOfByte6 = paramString1.getBytes();
	} catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
		arrayOfByte6 = paramString1.getBytes();
	}

	// Example: a 24-byte preamble and the text "AB" in Cp437 give 24 + 3 + 14 + 3 + 2 + 1 = 47
	// bytes.
	ByteBuffer localByteBuffer = ByteBuffer
			.allocate(selfTestLength + arrayOfByte2.length
					+ arrayOfByte3.length + arrayOfByte4.length
					+ arrayOfByte6.length + arrayOfByte5.length);

	byte[] localObject1 = localByteBuffer.array();
	for (int j = 0; j < localObject1.length; j++) {
		localObject1[j] = 0;
	}
	for (int j = 0; j < selfTestLength; j++) {
		localObject1[j] = arrayOfByte1[j];
	}

	for (int j = 0; j < arrayOfByte3.length; j++) {
		localObject1[(selfTestLength + j)] = arrayOfByte3[j];
	}

	for (int j = 0; j < arrayOfByte2.length; j++) {
		localObject1[(selfTestLength + arrayOfByte3.length + j)] = arrayOfByte2[j];
	}

	for (int j = 0; j < arrayOfByte4.length; j++) {
		localObject1[(selfTestLength + arrayOfByte3.length
				+ arrayOfByte2.length + j)] = arrayOfByte4[j];
	}

	for (int j = 0; j < arrayOfByte6.length; j++) {
		localObject1[(selfTestLength + arrayOfByte3.length
				+ arrayOfByte2.length + arrayOfByte4.length + j)] = arrayOfByte6[j];
	}

	// arrayOfByte5 itself is never copied. This zero is the packet's final byte.
	localObject1[(localObject1.length - 1)] = 0;
	// The ready flag and the count are reset before writing, so anything the reader assembles
	// afterwards belongs to this job.
	packetReady = true;
	this.readCount = 0;
	i = writeBytes(localByteBuffer.array());
	((Buffer) localByteBuffer).clear();
	// Code 402 means the stream write failed. Clearing connected and dropping both threads makes
	// the next print reconnect.
	if (i == 402) {
		PrinterControl.Logger.log("BXLSERVICE","PrintText_write_ERROR");
		this.connected = false;

		if (this.connectThread != null) {
			this.connectThread.closeSocket();
			this.connectThread = null;
		}
		if (this.connectedThread != null) {
			this.connectedThread.interrupt();
			this.stopRequested = true;
			SystemClock.sleep(100);
			this.connectedThread.closeStreams();
			this.connectedThread = null;
		}
		PrinterControl.Logger.log("BXLSERVICE","PrintText_Unable to write; closed the socket and get out");
	}
	if (this.statusCode == 604) {
		packetReady = false;
		this.msgType = 2;
	}

	return i;
	}

	/**
	 * Sends one packet. On USB it returns 0 only if the link accepted every byte, and otherwise
	 * closes the link and returns 402. Other links write through connectedThread, which must not
	 * be null, splitting larger packets into fixed-size chunks with pauses between them. Example
	 * on modelType 1: 10000 bytes go as two 4096-byte chunks and then 1808 bytes.
	 */
	public synchronized int writeBytes(byte[] data) {
		int i = 0;
		int k = 0;
		int m = 0;

		if(this.connectionType == 3) {
			if(this._usbLink.write(data) == data.length) {
				i = 0;
			} else {
				this._usbLink.close();
				this._usbLink = null;
				i = 402;
			}
			return i;
		}

		PrinterControl.Logger.log("BXLSERVICE","write out.length " + data.length);
		if (this.modelType == 2) {
			k = data.length / this.smallSendBuffer.length;
			m = data.length % this.smallSendBuffer.length;
			if (data.length <= this.smallSendBuffer.length) {
				PrinterControl.Logger.log("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size)");
				// A packet that fits in one chunk is written directly from the caller's array.
				i = this.connectedThread.writeData(data);
				SystemClock.sleep(50);
				return i;
			}
			PrinterControl.Logger.log("BXLSERVICE","write(outSize>PackagectsendBuffer1Size)");
			for (int j = 0; j < k; j++) {
				for (int n = 0; n < this.smallSendBuffer.length; n++)
					this.smallSendBuffer[n] = data[(this.smallSendBuffer.length * j + n)];
				PrinterControl.Logger.log("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size) :" + j + " " + k);
				i = this.connectedThread.writeData(this.smallSendBuffer);
				// A failed full chunk stops the send at once. The remainder's result is returned
				// without a check.
				if (i != 0){
					return i;
				}
				SystemClock.sleep(60);
			}
			if (m != 0) {
				byte[] localObject1 = new byte[m];
				PrinterControl.Logger.log("BXLSERVICE","write(outSize<=PackagectsendBuffer1Size) :" + m);
				for (int j = 0; j < m; j++) {
					localObject1[j] = data[(this.smallSendBuffer.length * k + j)];
				}
				PrinterControl.Logger.log("BXLSERVICE","remind : " + m + " write(RemainderOfPackage1):" + m);
				i = this.connectedThread.writeData(localObject1);
				SystemClock.sleep(60);
			}
		} else {
			k = data.length / this.bigSendBuffer.length;
			m = data.length % this.bigSendBuffer.length;
			if (data.length <= this.bigSendBuffer.length) {
				PrinterControl.Logger.log("BXLSERVICE","write(outSize<=PackagectsendBufferSize):" + data.length);
				i = this.connectedThread.writeData(data);
				SystemClock.sleep(20);
				return i;
			}
			for (int j = 0; j < k; j++) {
				for (int n = 0; n < this.bigSendBuffer.length; n++)
					this.bigSendBuffer[n] = data[(this.bigSendBuffer.length * j + n)];
				i = this.connectedThread.writeData(this.bigSendBuffer);
				PrinterControl.Logger.log("BXLSERVICE","write(outSize>PackagectsendBufferSize):" + this.bigSendBuffer.length);
				if (i != 0) {
					return i;
				}
				SystemClock.sleep(20);
			}
			if (m != 0) {
				byte[] localObject1  = new byte[m];
				for (int j = 0; j < m; j++) {
					localObject1[j] = data[(this.bigSendBuffer.length * k + j)];
				}
				i = this.connectedThread.writeData(localObject1);
				PrinterControl.Logger.log("BXLSERVICE","remind : " + m + " write(RemainderOfPackage):" + m);
				SystemClock.sleep(20);
			}
		}

		if (this.verbose)
			PrinterControl.Logger.log("BXLSERVICE","write out.length  " + data.length + "ended..................");

		return i;
	}

	/**
	 * Writes two lowercase hex digits into the first two slots of the array. For example, byte -1
	 * becomes 255 and gives 'f','f', and 0x3A gives '3','a'.
	 */
	public void toHexChars(byte paramByte, char[] paramArrayOfChar)
	{
		int i = paramByte & 0xFF;

		byte upper = (byte)(i / 16);
		byte lower = (byte)(i % 16);
		if (upper < 10) {
			paramArrayOfChar[0] = ((char)(48 + upper));
		} else {
			paramArrayOfChar[0] = ((char)(97 + (upper - 10)));
		}
		if (lower < 10) {
			paramArrayOfChar[1] = ((char)(48 + lower));
		} else {
			paramArrayOfChar[1] = ((char)(97 + (lower - 10)));
		}
	}

	/**
	 * On USB it closes the link and returns 0. On TCP it reconnects if needed, sends a 3-byte
	 * query and keeps the link open for timeoutMs so the reader can collect a reply. Its return
	 * value is the result of disconnect, not of the write.
	 */
	public synchronized int getStatus()
	{
		int i = 0;
		if (this.connectionType == 3) {
			if (this._usbLink != null) {
				this._usbLink.close();
				this._usbLink = null;
			}
			this.connected = false;
			i = 0;
		} else {
			if (this.connectionType == 2) {
				if (!this.connected) {
					i = reconnect();
					if (i != 0) {
						if (this.statusCode == 604) {
							packetReady = false;
							this.msgType = 2;
						}
						i = 401;
						PrinterControl.Logger.log("BXLSERVICE","GetStatus_Bluetooth reconnect fail");
						return i;
					}
				}

				byte[] arrayOfByte = { 29, 97, 0 };
				i = writeBytes(arrayOfByte);
				if (i == 0) {
					packetReady = true;
				}
			}
			i = disconnect(this.timeoutMs);
		}
		return i;
	}

	/**
	 * Sends lines bytes of value 10 in one packet. A count of 0 writes an empty packet, and a
	 * negative count makes ByteBuffer.allocate throw IllegalArgumentException. Otherwise it
	 * reconnects, handles errors and closes a TCP link after the job, the same way printText does.
	 */
	public int lineFeed(int lines) {
		int i = 0;
		int code = 0;
		PrinterControl.Logger.log("BXLSERVICE","LineFeed");
		if (this.printerStatus != 0) {
			PrinterControl.Logger.log("BXLSERVICE","LineFeed_Printer status fail : ");
			i = this.printerStatus;
			return i;
		}
		if (!this.connected) {
			i = reconnect();
			if (i != 0) {
				if (this.statusCode == 604) {
					packetReady = false;
					this.msgType = 2;
				}
				i = 401;
				return i;
			}
		}
		if (this.statusCode == 604) {
			packetReady = false;
			this.msgType = 2;
		}
		code = 0;

		ByteBuffer localByteBuffer = ByteBuffer.allocate(lines * LINE_FEED.length);
		byte[] arrayOfByte = localByteBuffer.array();
		for (i = 0; i < arrayOfByte.length; i++) {
			arrayOfByte[i] = 0;
		}
		for (i = 0; i < arrayOfByte.length; i++) {
			arrayOfByte[i] = LINE_FEED[0];
		}

		code = 0;
		packetReady = true;
		this.readCount = 0;
		code = writeBytes(localByteBuffer.array());
		((Buffer) localByteBuffer).clear();
		if (code == 402) {
			this.connected = false;
			PrinterControl.Logger.log("BXLSERVICE","LineFeed_write_ERROR");
			if (this.connectThread != null) {
				this.connectThread.closeSocket();
				this.connectThread = null;
			}
			if (this.connectedThread != null) {
				this.connectedThread.interrupt();
				this.stopRequested = true;
				SystemClock.sleep(100);
				this.connectedThread.closeStreams();
				this.connectedThread = null;
			}
			PrinterControl.Logger.log("BXLSERVICE","LineFeed_Unable to write; closed the socket and get out");
		}
		if (this.statusCode == 604) {
			packetReady = false;
			this.msgType = 2;
		}
		if ((this.connectionType == 2) && (!this.keepOpen)) {
			disconnect(0);
		}

		return code;
	}

	/**
	 * Reopens the link of the last recorded connectionType from the stored parameters.
	 */
	public synchronized int reconnect()
	{
		// With no connection type yet, or after a Bluetooth disconnect, there is nothing to reopen.
		int i = 401;
		PrinterControl.Logger.log("BXLSERVICE","ReConnect");
		if (this.connectionType == 1) {
			i = connectBluetooth();
		} else if (this.connectionType == 2) {
			i = connectWifi(this.wifiAddress, this.wifiPort);
		} else if (this.connectionType == 3) {
			i = connectUsb(this._usbManager, this._activity, this._handler, this._usbFlags);
		}
		return i;
	}

	/**
	 * Has two roles. The Bluetooth constructor only creates the socket, and run performs the
	 * blocking connect that connectBluetooth polls for. The TCP constructor connects immediately.
	 * Either way the socket goes into the outer class's fields, and closeSocket releases it.
	 */
	private class ConnectThread extends Thread {
	public ConnectThread(BluetoothDevice device)
	{
		PrinterControl.Logger.log("BXLSERVICE","Bluetooth ConnectThread ..");
		PrinterService.this.bluetoothDevice = device;
		BluetoothSocket localBluetoothSocket = null;
		try {
			// On API level 8 and below it uses the secure SPP socket. Later levels call the hidden
			// createInsecureRfcommSocket through reflection, on RFCOMM channel 1.
			if ((Build.VERSION.SDK_INT <= 8)) {
				localBluetoothSocket = PrinterService.this.bluetoothDevice.createRfcommSocketToServiceRecord(PrinterService.SPP_UUID);
			} else {

				Method localObject;

				try {
					localObject = PrinterService.this.bluetoothDevice.getClass().getMethod("createInsecureRfcommSocket", new Class[] { Integer.TYPE });
					Log.i("BXLSERVICE","BluetoothDevice.getMethod(createInsecureRfcommSocket): " + localObject.toString());
				}
				catch (NoSuchMethodException localNoSuchMethodException) {
					Log.e("BXLSERVICE","getMethod: " + localNoSuchMethodException.toString());
					PrinterService.this.bluetoothSocket = null;
					// Without a socket, run hits a NullPointerException on connect and ends with
					// bluetoothSocket still null, and connectBluetooth reads that as failure.
					return;
				}

				try
				{
					localBluetoothSocket = (BluetoothSocket)localObject.invoke(device, new Object[] { Integer.valueOf(1) });
				}
				catch (IllegalArgumentException localIllegalArgumentException) {
					Log.e("BXLSERVICE","Method.invoke: " + localIllegalArgumentException.toString());
				} catch (IllegalAccessException localIllegalAccessException) {
					Log.e("BXLSERVICE","Method.invoke: " + localIllegalAccessException.toString());
				} catch (InvocationTargetException localInvocationTargetException) {
					Log.e("BXLSERVICE","Method.invoke: " + localInvocationTargetException.toString());
				}
			}
		}
		catch (IOException e) {
			Log.e("BXLSERVICE","ConnectThread createRfcommSocketToServiceRecord " + e.toString());
			PrinterService.this.connected = false;
		}
		PrinterService.this.bluetoothSocket = localBluetoothSocket;
	}

	public ConnectThread(String address, int port)
	{
		PrinterService.this.wifiSocket = null;
		try {
			PrinterService.this.wifiSocket = new Socket(address, port);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
			PrinterService.this.connected = false;
		}
	}

	/**
	 * Closes the socket that matches connectionType. Any type other than 1 closes wifiSocket. It
	 * also clears connected.
	 */
	public void closeSocket() {
		try {
			PrinterControl.Logger.log("BXLSERVICE","ConnectThread close socket");
			PrinterService.this.connected = false;
			if (PrinterService.this.connectionType == 1) {
				if (PrinterService.this.bluetoothSocket != null) {
					PrinterService.this.bluetoothSocket.close();
					PrinterService.this.bluetoothSocket = null;
				}
			}
			else if (PrinterService.this.wifiSocket != null) {
				PrinterService.this.wifiSocket.close();
				PrinterService.this.wifiSocket = null;
			}
		} catch (IOException e) {
			Log.e("BXLSERVICE","ConnectThread.cancel() " + e.toString());
		}
	}

	@Override
	public void run()
	{
		// An active discovery is cancelled before the socket connects.
		if (PrinterService.this.bluetoothAdapter.isDiscovering()) {
			Log.i("BXLSERVICE",".BluetoothAdapter.cancelDiscovery(): " + PrinterService.this.bluetoothAdapter.cancelDiscovery());
		}
		try {
			PrinterControl.Logger.log("BXLSERVICE","BXLSERVICE connect thread try connect bluetooth socket");
			// Blocks until the link is up or fails. On failure the socket is closed and set to
			// null, which is the signal connectBluetooth's poll looks for.
			PrinterService.this.bluetoothSocket.connect();
			PrinterControl.Logger.log("BXLSERVICE","BXLSERVICE connection : mConnectThread connection complete..");
		} catch (IOException e) {
			Log.e("BXLSERVICE","ConnectThread.run() connect exception: " + e.toString());
			Log.e("BXLSERVICE","BluetoothDevice.getBondState(): " + PrinterService.this.bluetoothDevice.getBondState());
			PrinterService.this.connected = false;
			try {
				if (PrinterService.this.bluetoothSocket != null) {
					PrinterService.this.bluetoothSocket.close();
					PrinterService.this.bluetoothSocket = null;
				}
			} catch (IOException ex) {
				Log.e("BXLSERVICE","ConnectThread.run() close exception: " + ex.toString());
			}
			PrinterControl.Logger.log("BXLSERVICE","BXLSERVICE connection errors");
		} catch (NullPointerException e) {
			e.printStackTrace();
			PrinterControl.Logger.log("BXLSERVICE",e.toString());
			PrinterControl.Logger.log("BXLSERVICE","BXLSERVICE connection : mConnectThread connection complete..");
		}
		}
	}
	/**
	 * Both constructors publish the socket's streams into the outer class's inputStream and
	 * outputStream. writeBytes sends through writeData, and run is the background reader that
	 * consumes the replies.
	 */
	private class ConnectedThread extends Thread {
		char[] hexDigits = new char[2];

		public ConnectedThread(BluetoothSocket socket)
		{
			PrinterControl.Logger.log("BXLSERVICE","ConnectedThread_Start");
			OutputStream tmpOut = null;
			InputStream tmpIn = null;
			try {
				tmpIn = socket.getInputStream();
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
				PrinterService.this.connected = false;
			}
			PrinterService.this.inputStream = tmpIn;
			PrinterService.this.outputStream = tmpOut;
		}

		public ConnectedThread(Socket socket)
		{
			PrinterControl.Logger.log("BXLSERVICE","ConnectedThread_Start");
			try {
				PrinterService.this.inputStream = socket.getInputStream();
				PrinterService.this.outputStream = socket.getOutputStream();
			} catch (IOException e) {
				Log.e("BXLSERVICE","ConnectedThread exception: " + e.toString());
				PrinterService.this.connected = false;
			}
		}

		/**
		 * Writes and flushes the whole array. On IOException it clears connected and returns 402,
		 * which the callers use to trigger teardown.
		 */
		public int writeData(byte[] data)
		{
			try {
				PrinterService.this.outputStream.write(data);
				PrinterService.this.outputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				PrinterService.this.connected = false;
				PrinterControl.Logger.log("BXLSERVICE","Data Write IOException..");
				return 402;
			}
			return 0;
		}

		/**
		 * Closes both streams and then the socket that matches connectionType. Closing the input
		 * stream also ends a read that is blocked in run.
		 */
		public void closeStreams() {
			try {
				PrinterControl.Logger.log("BXLSERVICE","ConnectedThread close socket");
				PrinterService.this.connected = false;
				if (PrinterService.this.inputStream != null) {
					PrinterService.this.inputStream.close();
					PrinterService.this.inputStream = null;
				}
				if (PrinterService.this.outputStream != null) {
					PrinterService.this.outputStream.close();
					PrinterService.this.outputStream = null;
				}
				if (PrinterService.this.connectionType == 1) {
					if (PrinterService.this.bluetoothSocket != null) {
						PrinterControl.Logger.log("BXLSERVICE","BluetoothSocket close");
						PrinterService.this.bluetoothSocket.close();
						PrinterService.this.bluetoothSocket = null;
					}
				} else if (PrinterService.this.wifiSocket != null) {
					PrinterService.this.wifiSocket.close();
					PrinterService.this.wifiSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("BXLSERVICE","ConnectedThread.cancel(): close exception: " + e.toString());
			}
		}

		/**
		 * i counts the bytes gathered in recvBuffer for the current reply. Each read is appended,
		 * and the msgType rules decide when the bytes so far count as a reply and the count starts
		 * again at 0.
		 */
		@Override
		public void run() {
		PrinterControl.Logger.log("BXLSERVICE","ConnectedThread Run Starated");
		int i = 0;
		try {
			reading:
			while (true) {
				i=0;
				while (!PrinterService.this.stopRequested) {
					PrinterControl.Logger.log("BXLSERVICE","ConnectedThread(StandBYGet_message)");
					PrinterService.this.readCount = PrinterService.this.inputStream.read(PrinterService.this.readChunk, 0, 1024);
					// End of stream: the printer closed the link, which is handled like a read error.
					if (PrinterService.this.readCount < 0) {
						throw new IOException("end of stream");
					}
					PrinterControl.Logger.log("BXLSERVICE","ConnectedThread(Get_throw away message)");
					if (PrinterService.packetReady) {
						PrinterControl.Logger.log("BXLSERVICE","throw away message");
					}
					// Gathered bytes are dropped when the next read would not fit. For example, i
					// = 3000 followed by a 100-byte read gives 3100 > 3074, so the new bytes are
					// stored from index 0.
					if (i + PrinterService.this.readCount > PrinterService.this.recvBuffer.length) {
						PrinterControl.Logger.log("BXLSERVICE","throw away message");
						i = 0;
					}
					for (int j = 0; j < PrinterService.this.readCount; j++) {
						PrinterService.this.recvBuffer[(i + j)] = PrinterService.this.readChunk[j];
					}
					i += PrinterService.this.readCount;

					if (PrinterService.this.verbose) {
						PrinterControl.Logger.log("BXLSERVICE","Recv Ok : " + PrinterService.this.readCount + " " + i);
						for (int j = 0; j < i; j++) {
							PrinterService.this.toHexChars(PrinterService.this.recvBuffer[j], this.hexDigits);
							PrinterControl.Logger.log("BXLSERVICE"," recvBuffer[" + j + "] = Dec: " + PrinterService.this.recvBuffer[j] + " ,Hex :0x" + this.hexDigits[0] + this.hexDigits[1]);
						}
					}

					if (PrinterService.this.msgType == 0) {
						if (PrinterService.this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","MsgType == 0");
						}
						if (i >= 1) {
							PrinterControl.Logger.log("BXLSERVICE","asembly message ok");
							PrinterService.this.readCount = i;
							PrinterService.packetReady = true;
							i = 0;
						}
					}

					if (PrinterService.this.msgType == 1) {
						if (PrinterService.this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","MsgType == 1");
						}
						if (i >= 4) {
							PrinterControl.Logger.log("BXLSERVICE","asembly message ok");
							PrinterService.this.readCount = i;
							PrinterService.packetReady = true;
							i = 0;
						}
					}

					if (PrinterService.this.msgType == 2) {
						if (PrinterService.this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","MsgType == 2");
						}
						// A status reply is complete once the bytes end with PACKET_END and start
						// with 2, a type from 65 to 71, and 49. Only then is it parsed. Until then
						// i keeps growing across reads.
						if ((i >= 3) && (PrinterService.this.recvBuffer[(i - 3)] == PrinterService.PACKET_END[0]) && (PrinterService.this.recvBuffer[(i - 2)] == PrinterService.PACKET_END[1]) && (PrinterService.this.recvBuffer[(i - 1)] == PrinterService.PACKET_END[2]) && (PrinterService.this.recvBuffer[0] == 2) && (PrinterService.this.recvBuffer[2] == 49) && ((PrinterService.this.recvBuffer[1] == 65) || (PrinterService.this.recvBuffer[1] == 66) || (PrinterService.this.recvBuffer[1] == 67) || (PrinterService.this.recvBuffer[1] == 68) || (PrinterService.this.recvBuffer[1] == 69) || (PrinterService.this.recvBuffer[1] == 70) || (PrinterService.this.recvBuffer[1] == 71))) {
							PrinterService.this.readCount = i;
							PrinterService.this.parseStatusPacket(PrinterService.this.recvBuffer, PrinterService.this.readCount);
							PrinterService.this.readCount = 0;
							i = 0;
						}
					}

					if (PrinterService.this.msgType == 3) {
						if (PrinterService.this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","MsgType == 3");
						}
						if (i >= 5) {
							PrinterControl.Logger.log("BXLSERVICE","asembly message ok");
							PrinterService.this.readCount = i;
							PrinterService.packetReady = true;
							i = 0;
						}
					}

					// After 11 bytes, msgType switches to 1. The jump to the outer loop resets i
					// to 0, so the next reply is gathered from the start of the buffer.
					if (PrinterService.this.msgType == 11) {
						if (PrinterService.this.verbose) {
							PrinterControl.Logger.log("BXLSERVICE","MsgType == 11");
						}
						if (i >= 11) {
							PrinterControl.Logger.log("BXLSERVICE","asembly message ok");
							PrinterService.this.readCount = i;
							PrinterService.packetReady = true;
							PrinterService.this.msgType = 1;
							continue reading;
						}

					}
				}
				// The reader reaches this point only after stopRequested is set. A read error or a
				// closed stream instead leaves through the IOException handler.
				return;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			PrinterControl.Logger.log("BXLSERVICE","ConnectedThread IOException.." + e.toString());
			// A reader already replaced by a reconnect leaves the new link's flag alone.
			if (PrinterService.this.connectedThread == this) {
				PrinterService.this.connected = false;
			}
		}
		}
	}
	/**
	 * Maps the default locale's language, and for Chinese its country, to a Java charset name.
	 * Korean gives EUC_KR, Japanese EUC_JP, Chinese EUC_CN for CN and BIG5 for any other country,
	 * and Thai ISO-8859-11. Every other language gives Cp437.
	 */
	public String detectCodePage() {
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		PrinterControl.Logger.log("BXLSERVICE","Current language :" + language + ", country :" + country);
		if (language.equals(new Locale("ko").getLanguage())) {
			return "EUC_KR";
		}else if (language.equals(new Locale("ja").getLanguage())) {
			return "EUC_JP";
		}else if (language.equals(new Locale("zh").getLanguage())) {
			if(country.equals("CN")) {
				return "EUC_CN";
			} else {
				return "BIG5";
			}
		}else if (language.equals(new Locale("th").getLanguage())) {
			return "ISO-8859-11";
		}else {
			return "Cp437";
		}
	}
}
