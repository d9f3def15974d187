/*
 * Exposes the JDK's windows-1251 code page under that name through JdkCharset.
 */
package printer.link.charset;

public class Windows1251Charset extends JdkCharset {

	public Windows1251Charset() {
		super("windows-1251");
	}
}
