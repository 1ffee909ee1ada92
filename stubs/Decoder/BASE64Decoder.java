/*
 * Stand-in for the outside Decoder library's Base64 decoder. It decodes nothing: every call
 * fails, and the caller keeps the text as it is.
 */
package Decoder;

import java.io.IOException;

public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		throw new IOException("The Decoder stand-in decodes nothing");
	}
}
