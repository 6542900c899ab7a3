/*
 * Encrypts request bytes with AES or triple DES. The key can be swapped after construction, but
 * the IV stays fixed for the object's life. Both public methods go through one private encrypt,
 * which builds the key spec and picks the mode on every call. Checked crypto errors come out as
 * unchecked ones.
 */
package com.fl.gamehelper.protocol.charge.base;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of the pay page's parameters. The key's UTF-8 bytes are the cipher key (16, 24 or 32
 * for AES, 24 for triple DES); with an IV the block mode is CBC, without one ECB, both padded with
 * PKCS#5. Each encrypt call can return the result as Base64 text bytes.
 */
public class Encryption {

	private String mKey;
	private final String mIv;

	public Encryption(String key, String iv) {
		mKey = key;
		mIv = iv;
	}

	/**
	 * The key spec is rebuilt on each encrypt, so one instance can serve several keys; the next
	 * call uses whatever was set last.
	 */
	public void setKey(String key) {
		mKey = key;
	}

	public byte[] encryptAES(byte[] data, boolean base64) {
		return encrypt("AES", data, base64);
	}

	public byte[] encryptTripleDES(byte[] data, boolean base64) {
		return encrypt("DESede", data, base64);
	}

	private byte[] encrypt(String algorithm, byte[] data, boolean base64) {
		try {
			// The key length is checked by the cipher at init, and it counts UTF-8 bytes, not
			// characters. For example, 15 ASCII characters plus one Korean character make 18
			// bytes, so AES rejects the key.
			SecretKeySpec key = new SecretKeySpec(mKey.getBytes(StandardCharsets.UTF_8), algorithm);
			Cipher cipher;
			if (mIv == null) {
				cipher = Cipher.getInstance(algorithm + "/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, key);
			} else {
				cipher = Cipher.getInstance(algorithm + "/CBC/PKCS5Padding");
				// In CBC mode the IV's UTF-8 bytes must fill one block, 16 for AES and 8 for
				// DESede, or init throws.
				cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(mIv.getBytes(StandardCharsets.UTF_8)));
			}
			byte[] out = cipher.doFinal(data);
			// NO_WRAP keeps the Base64 text on one line, with no line breaks or trailing newline.
			return base64 ? Base64.encode(out, Base64.NO_WRAP) : out;
		} catch (GeneralSecurityException e) {
			// Invalid keys or IVs, or a missing algorithm, become an IllegalArgumentException with
			// the cause attached, so callers need no try block.
			throw new IllegalArgumentException("cannot encrypt with " + algorithm + ": " + e.getMessage(), e);
		}
	}
}
