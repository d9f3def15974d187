/*
 * Exposes the JDK's IBM855 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp855Charset extends JdkCharset {

	public Cp855Charset() {
		super("IBM855");
	}
}
