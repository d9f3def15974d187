/*
 * Exposes the JDK's IBM865 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Cp865Charset extends JdkCharset {

	public Cp865Charset() {
		super("IBM865");
	}
}
