package printer.link;

import android.app.Activity;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

/**
 * Sends to the first USB device the app may open that has a bulk OUT endpoint. PrinterService
 * only writes over USB, so the activity, handler, receive buffer and flags are not used here.
 */
public class UsbLink {

	private static final int TIMEOUT_MS = 3000;

	private UsbManager usbManager;
	private UsbDeviceConnection connection = null;
	private UsbInterface usbInterface = null;
	private UsbEndpoint endpointOut = null;

	public UsbLink(UsbManager usbManager, Activity activity, Handler handler, byte[] recvBuffer, int flags) {
		this.usbManager = usbManager;
	}

	public boolean connect() {
		for (UsbDevice device : this.usbManager.getDeviceList().values()) {
			if (!this.usbManager.hasPermission(device)) {
				continue;
			}
			for (int i = 0; i < device.getInterfaceCount(); i++) {
				UsbInterface intf = device.getInterface(i);
				for (int j = 0; j < intf.getEndpointCount(); j++) {
					UsbEndpoint endpoint = intf.getEndpoint(j);
					if ((endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) || (endpoint.getDirection() != UsbConstants.USB_DIR_OUT)) {
						continue;
					}
					UsbDeviceConnection conn = this.usbManager.openDevice(device);
					if (conn == null) {
						PrinterControl.Logger.log("BXLSERVICE","USB openDevice failed: " + device.getDeviceName());
						break;
					}
					if (!conn.claimInterface(intf, true)) {
						PrinterControl.Logger.log("BXLSERVICE","USB claimInterface failed: " + device.getDeviceName());
						conn.close();
						break;
					}
					this.connection = conn;
					this.usbInterface = intf;
					this.endpointOut = endpoint;
					PrinterControl.Logger.log("BXLSERVICE","USB connect success: " + device.getDeviceName());
					return true;
				}
			}
		}
		PrinterControl.Logger.log("BXLSERVICE","USB printer does not exist");
		return false;
	}

	/**
	 * Returns the number of bytes written, or a negative value when the transfer fails.
	 */
	public int write(byte[] data) {
		return this.connection.bulkTransfer(this.endpointOut, data, data.length, TIMEOUT_MS);
	}

	public void close() {
		PrinterControl.Logger.log("BXLSERVICE","USB close");
		if (this.connection != null) {
			this.connection.releaseInterface(this.usbInterface);
			this.connection.close();
			this.connection = null;
		}
	}
}
