/*
 * Exposes the JDK's IBM852 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp852Charset extends JdkCharset {

	public Cp852Charset() {
		super("IBM852");
	}
}
