package fi.pelnotia.tml.sip.stack;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing for the digest authentication, on the JDK's MessageDigest.
 */
public class MD5 {

	private MessageDigest md;

	public MD5() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform has MD5.
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data) {
		md.update(data);
	}

	/**
	 * Writes the 16-byte hash into out.
	 */
	public void md5final(byte[] out) {
		System.arraycopy(md.digest(), 0, out, 0, 16);
	}

	/**
	 * @return the bytes as lower-case hex digits
	 */
	public static String dumpBytes(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			sb.append(Character.forDigit((bytes[i] >> 4) & 0xf, 16));
			sb.append(Character.forDigit(bytes[i] & 0xf, 16));
		}
		return sb.toString();
	}

}
