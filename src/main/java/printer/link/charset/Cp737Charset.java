/*
 * Exposes the JDK's x-IBM737 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp737Charset extends JdkCharset {

	public Cp737Charset() {
		super("x-IBM737");
	}
}
