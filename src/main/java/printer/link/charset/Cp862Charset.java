/*
 * Exposes the JDK's IBM862 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp862Charset extends JdkCharset {

	public Cp862Charset() {
		super("IBM862");
	}
}
