package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

/**
 * DSA key pair formatting for SSH Communications Security version 2 products.
 */
public class DSAFormat extends SSHComFormat {

    private static final String algorithm = decode("");

    /**
     * Returns the key pair algorithm.
     * @return algorithm.
     */
    protected String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns the formatted key pair.
     * @param record record containing private/public key pair.
     * @return formatted key pair.
     * @throws IOException if input key pair is invalid.
     */
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger y = reader.readMpint();

        BigInteger x = reader.readMpint();
        return new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
    }

    // Decodes a string constant stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
