/*
 * Exposes the JDK's IBM437 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp437Charset extends JdkCharset {

	public Cp437Charset() {
		super("IBM437");
	}
}
