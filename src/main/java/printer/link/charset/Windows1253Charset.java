/*
 * Exposes the JDK's windows-1253 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1253Charset extends JdkCharset {

	public Windows1253Charset() {
		super("windows-1253");
	}
}
