/*
 * Holds a matched pair of AES/CBC/PKCS5Padding ciphers built from one random 128-bit key. init2
 * creates both, then encrypt and decrypt each run a single doFinal over a ByteBuffer, so init2
 * must run first.
 */
package app.buffer;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipherPair {
	public Cipher decryptCipher;
	public Cipher encryptCipher;

	public void init2() {
		try {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// The key is generated from a self-seeded random source
			SecureRandom secureRandom = new SecureRandom();
			kgen.init(128, secureRandom);
			byte[] raw = kgen.generateKey().getEncoded();
			SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
			encryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The cipher picks a random IV here, and the decrypt cipher copies it below, so this
			// init must come first.
			encryptCipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, secureRandom);

			decryptCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			decryptCipher.init(Cipher.DECRYPT_MODE, secretKeySpec,
					new IvParameterSpec(encryptCipher.getIV()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Works on source's remaining bytes. PKCS5 padding rounds up to the next 16-byte multiple, so
	 * 20 bytes need 32 bytes of room in result, and 16 bytes also need 32.
	 */
	public  void encrypt(ByteBuffer source, ByteBuffer result) throws BadPaddingException,
			ShortBufferException, IllegalBlockSizeException {
		encryptCipher.doFinal(source, result);
	}

	public  void decrypt(ByteBuffer source, ByteBuffer result) throws BadPaddingException,
			ShortBufferException, IllegalBlockSizeException {
		decryptCipher.doFinal(source, result);
	}

}
