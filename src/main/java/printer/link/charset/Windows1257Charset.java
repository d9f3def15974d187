/*
 * Exposes the JDK's windows-1257 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1257Charset extends JdkCharset {

	public Windows1257Charset() {
		super("windows-1257");
	}
}
