package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.UsageTracker;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

/**
 * Key and iv factory for SSH Communications Security version 2 products.
 */
public class KeyFactory implements IKeyFactory {

	private static final String digestAlgorithm = decode("");

	private static final int blockSize = 16;
	private static final String errorMessage = decode("");
	private static final String charset = decode("");

	private final byte[] passphraseBytes;
	/**
	 * Initializes key factory using the specified passphrase (password).
	 * @param passphrase password.
	 */
	public KeyFactory(String passphrase) {
		UsageTracker.checkNotNull(passphrase);
		try {
			passphraseBytes = passphrase.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns the factory passphrase (password).
	 * @return passphrase (password).
	 */
	public String getPassphrase() {
		try {
			return new String(passphraseBytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Creates a key for the specified algorithm and key size.
	 * @param algorithm algorithm.
	 * @param keySize key size.
	 * @return secret key.
	 */
	public Key createKey(String algorithm, int keySize) {
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance(digestAlgorithm);
			byte[] b = new byte[alignToBlock(keySize)];
			for (int replicatedBytes = 0; ; replicatedBytes += blockSize) {
				if (replicatedBytes > (b.length - blockSize)) {
					return new SecretKeySpec(b, 0, keySize, algorithm);
				}
				messageDigest.update(passphraseBytes);
				messageDigest.update(b, 0, replicatedBytes);
				byte[] temp = messageDigest.digest();
				System.arraycopy(temp, 0, b, replicatedBytes, blockSize);
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns initialization vector (IV) for the specified size.
	 * @param ivSize iv size in bytes.
	 * @return initialization vector.
	 */
	public byte[] createIv(int ivSize) {
		UsageTracker.checkNotLessThan(ivSize, 0L, errorMessage);
		return new byte[ivSize];
	}

	private int alignToBlock(int n) {
		n = (n > blockSize) ? n : blockSize;
		int remainder = n % blockSize;
		if (remainder != 0) {
			n += blockSize - remainder;
		}
		return n;
	}

	// Decodes a string constant stored in XOR-encoded form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 97;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 47;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
