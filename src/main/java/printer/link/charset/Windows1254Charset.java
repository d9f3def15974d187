/*
 * Exposes the JDK's windows-1254 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1254Charset extends JdkCharset {

	public Windows1254Charset() {
		super("windows-1254");
	}
}
