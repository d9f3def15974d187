/*
 * Exposes the JDK's IBM863 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp863Charset extends JdkCharset {

	public Cp863Charset() {
		super("IBM863");
	}
}
