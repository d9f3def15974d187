/*
 * Exposes the JDK's windows-1258 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1258Charset extends JdkCharset {

	public Windows1258Charset() {
		super("windows-1258");
	}
}
