/*
 * Exposes the JDK's IBM866 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp866Charset extends JdkCharset {

	public Cp866Charset() {
		super("IBM866");
	}
}
