package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.UsageTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Immutable object encapsulating a SSH Communications Security version 2 products encrypted or decrypted public/private
 * key pair.
 * Note: A record with the {@link #NO_ENCRYPTION} encryption algorithm means that the key pair is not encrypted. And the
 * key pair data is readable.
 */
public class Record {

    public static final String NO_ENCRYPTION = decode("");

    private static final String[] labels = { decode(""), decode(""), decode("") };

    private final String algorithm;             // key pair algorithm
    private final String encryptionAlgorithm;   // encryption algorithm
    private final Map comments;                 // comments
    private final byte[] keyPairData;           // public/private key pair data

    /**
     * Initializes record with specified parameters.
     * @param algorithm key pair algorithm.
     * @param encryptionAlgorithm encryption algorithm.
     * @param comments comments.
     * @param keyPairData public/private key pair data.
     */
    public Record(
            String algorithm,
            String encryptionAlgorithm,
            Map comments,
            byte[] keyPairData) {
        UsageTracker.checkNotNull(algorithm);
        UsageTracker.checkNotNull(encryptionAlgorithm);
        UsageTracker.checkNotNull(comments);
        UsageTracker.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = keyPairData.clone();
    }

    /**
     * Returns key pair algorithm.
     * @return key pair algorithm.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns {@code true} if key pair is encrypted; otherwise, returns {@code false}.
     * @return {@code true} if key pair is encrypted; otherwise, returns {@code false}.
     */
    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    /**
     * Returns encryption algorithm.
     * @return encryption algorithm.
     */
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Returns comment associated with record.
     * @return comment associated with record.
     * @param commentKey comment key.
     */
    public String getComment(String commentKey) {
        return (String) comments.get(commentKey);
    }

    /**
     * Returns an iterator over the map comments ({@link String}).
     * @return an iterator over the map of comments.
     */
    public Iterator comments() {
        return comments.keySet().iterator();
    }

    /**
     * Returns public/private key pair data.
     * @return public/private key pair data.
     */
    public byte[] getKeyPairData() {
        return keyPairData.clone();
    }

    /**
     * Returns an a record with public/private key pair decrypted.
     * @param cipherFactory cipher factory.
     * @param keyFactory secret key factory.
     * @return record with unencrypted public/private key pair decrypted.
     * @throws FormatException on decryption error.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        UsageTracker.checkNotNull(cipherFactory);
        UsageTracker.checkNotNull(keyFactory);
        if (!isEncrypted())
            return this;

        try {
            byte[] data = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(
                    algorithm,
                    Record.NO_ENCRYPTION,
                    comments,
                    data);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Returns a encrypted record.
     * @param encryptionAlgorithm encryption algorithm.
     * @param cipherFactory cipher factory.
     * @param keyFactory secret key factory.
     * @return encrypted record.
     * @throws FormatException on encryption error.
     */
    public Record encrypt(
            String encryptionAlgorithm,
            CipherFactory cipherFactory,
            IKeyFactory keyFactory) throws FormatException {
        UsageTracker.checkNotNull(encryptionAlgorithm);
        UsageTracker.checkNotNull(cipherFactory);
        UsageTracker.checkNotNull(keyFactory);
        try {
            byte[] data = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, encryptionAlgorithm, comments, data);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Returns a textual representation of the key pair algorithm and its encryption state.
     * @return a string representation of the object.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(algorithm);
        buffer.append(labels[2]);
        buffer.append(isEncrypted() ? labels[1] : labels[0]);
        return buffer.toString();
    }

    // Decodes a string constant stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
