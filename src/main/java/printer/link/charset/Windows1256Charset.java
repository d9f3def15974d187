/*
 * Exposes the JDK's windows-1256 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1256Charset extends JdkCharset {

	public Windows1256Charset() {
		super("windows-1256");
	}
}
