package printer.link.charset;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * A code page the JDK already holds, under the JDK's own name; encoding and decoding are handed
 * on to it.
 */
abstract class JdkCharset extends Charset {

	private final Charset jdk = Charset.forName(name());

	JdkCharset(String name) {
		super(name, null);
	}

	@Override
	public boolean contains(Charset cs) {
		return equals(cs) || this.jdk.contains(cs);
	}

	@Override
	public CharsetDecoder newDecoder() {
		return this.jdk.newDecoder();
	}

	@Override
	public CharsetEncoder newEncoder() {
		return this.jdk.newEncoder();
	}
}
