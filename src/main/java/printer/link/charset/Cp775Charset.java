/*
 * Exposes the JDK's IBM775 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp775Charset extends JdkCharset {

	public Cp775Charset() {
		super("IBM775");
	}
}
