/*
 * Exposes the JDK's IBM860 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp860Charset extends JdkCharset {

	public Cp860Charset() {
		super("IBM860");
	}
}
