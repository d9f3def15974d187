/*
 * Exposes the JDK's IBM857 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp857Charset extends JdkCharset {

	public Cp857Charset() {
		super("IBM857");
	}
}
