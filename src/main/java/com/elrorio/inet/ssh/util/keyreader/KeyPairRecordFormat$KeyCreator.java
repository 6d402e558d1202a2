/*
 * Base for deriving symmetric keys from a passphrase. The constructor looks up the digest, turns
 * the passphrase into bytes using the class-level charset name, and computes hashSize. hashSize is
 * always at least keySize and at least one digest length. Subclasses implement createKey() and can
 * pass their derived bytes to createKey(byte[]), which keeps only the first keySize bytes as a
 * SecretKeySpec for the given algorithm.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.inet.terminal.Terminal;

import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public abstract class KeyPairRecordFormat$KeyCreator
	{
		protected final MessageDigest digest;
		protected final String algorithm;
		protected final int hashSize;
		protected final int keySize;
		protected final byte[] passPhrase;

		protected KeyPairRecordFormat$KeyCreator(String digestAlgorithm, String algorithm, int keySize, String userPhrase)
		{
			try
			{
				digest = MessageDigest.getInstance(digestAlgorithm);
				this.algorithm = algorithm;
				this.keySize = keySize;

				passPhrase = userPhrase.getBytes(charsetName);
				hashSize = computeHashSize(keySize);
			}
			catch (Exception e)
			{
				// An unknown digest, an unsupported charset or a null passphrase all surface as an
				// unchecked RuntimeException that carries only the original message.
				throw new RuntimeException(e.getMessage());
			}
			if (Terminal.m != 0)
			{
				KeyPairRecordFormat.flag++;
			}
		}

		public abstract Key createKey();

		protected Key createKey(byte[] key)
		{
			try
			{
				// A byte array shorter than keySize makes SecretKeySpec throw, and that exception
				// is rethrown as a RuntimeException.
				return new SecretKeySpec(key, 0, keySize, algorithm);
			}
			catch (Exception e)
			{
				throw new RuntimeException(e.getMessage());
			}
		}

		/**
		 * With a 16-byte digest, a keySize of 16 gives 16 because it divides evenly, while a
		 * keySize of 24 gives max(24, 16) + 16 = 40.
		 */
		private int computeHashSize(int keySize)
		{
			int digestLength = digest.getDigestLength();
			int hashSize = (keySize > digestLength) ? keySize : digestLength;
			hashSize = (keySize % digestLength != 0) ? hashSize + digestLength : hashSize;
			return hashSize;
		}
		/**
		 * The static initializer runs before any constructor, so charsetName is set by the time
		 * passphrase bytes are made.
		 */
		private static String charsetName;
		// charset name is stored XOR-masked and unmasked on class load
		static
		{
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int mask;
				switch (i % 5)
				{
				case 0:
					mask = 118;
					break;
				case 1:
					mask = 83;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 102;
					break;
				default:
					mask = 15;
					break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			KeyPairRecordFormat$KeyCreator.charsetName = new String(chars).intern();
		}
	}
