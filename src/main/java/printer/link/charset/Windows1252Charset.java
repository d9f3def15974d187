/*
 * Exposes the JDK's windows-1252 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1252Charset extends JdkCharset {

	public Windows1252Charset() {
		super("windows-1252");
	}
}
