/*
 * Exposes the JDK's windows-1255 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1255Charset extends JdkCharset {

	public Windows1255Charset() {
		super("windows-1255");
	}
}
