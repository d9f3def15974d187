/*
 * Exposes the JDK's IBM850 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp850Charset extends JdkCharset {

	public Cp850Charset() {
		super("IBM850");
	}
}
