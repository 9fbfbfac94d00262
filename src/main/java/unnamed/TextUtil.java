package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This Class holds utility methods.
 * 
 */
public class TextUtil {

	/**
	 * This method splits String with specified delimeter. Delimeter is char.
	 * 
	 * @param str
	 *            String is str
	 * @param del
	 *            String is del
	 * @return String[]
	 */
	public static final String[] split(String str, char del) {

		// With no delimiter the whole string is returned as the only element, even when it is
		// empty.
		if (str.indexOf(del) == -1) {
			return new String[] { str };
		}

		Vector vs = new Vector();

		// Adjacent delimiters give empty strings, and a trailing delimiter gives a final empty
		// element. For example "a,,b," splits into "a", "", "b", "".
		while (str.indexOf(del) != -1) {
			vs.addElement(str.substring(0, str.indexOf(del)));
			str = str.substring(str.indexOf(del) + 1);
		}
		vs.addElement(str);

		return toStringArray(vs);
	}

	private static String[] toStringArray(Vector vs) {

		String[] str = new String[vs.size()];

		for (int i = 0; i < vs.size(); i++) {
			str[i] = (String) vs.elementAt(i);
		}

		return str;
	}

	/**
	 * This method takes a network URL as an argument, transmits with HTTP Get
	 * Method and gets the response
	 * 
	 * @param url
	 *            String is url
	 * @return String is http response
	 *
	 */
	public static String httpGet(final String url) {

		HttpConnection c;
		InputStream is;

		try {
			c = (HttpConnection) Connector.open(url);
			is = c.openInputStream();

			StringBuffer sb = new StringBuffer();
			int ch;
			// Each byte becomes one char, so only single-byte text comes through intact.
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}

			is.close();
			c.close();

			return sb.toString();

		} catch (Throwable t) {
			// Any failure, checked exceptions included, reaches the caller as the original
			// throwable.
			throw rethrowUnchecked(t);
		}
	}
	
	public static String readEncryptedResource(String resURL) throws IOException {
		InputStream is = TextUtil.class.getResourceAsStream(resURL);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int c;
		while ((c = is.read()) != -1) {
			baos.write(c);
		}
		is.close();
		baos.close();
		ByteCipher cipher = new ByteCipher("CONFIG_KEY_PLACEHOLDER".getBytes());
		// The bytes are decrypted as one block and then decoded with the platform default charset.
		return new String(cipher.decrypt(baos.toByteArray()));
	}

	// Rethrows the original throwable unchanged, checked or not.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates. The declared return type
		// only lets callers write "throw".
		throw (T) thrown;
	}
}
