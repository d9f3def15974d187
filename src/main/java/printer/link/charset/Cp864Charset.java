/*
 * Exposes the JDK's IBM864 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp864Charset extends JdkCharset {

	public Cp864Charset() {
		super("IBM864");
	}
}
