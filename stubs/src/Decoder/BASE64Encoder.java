/*
 * Replacement for Decoder.BASE64Encoder (a Base64 encoder library not served on Maven Central):
 * encode(byte[]) hands on to java.util.Base64 (standard alphabet, padded, no line breaks).
 */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
