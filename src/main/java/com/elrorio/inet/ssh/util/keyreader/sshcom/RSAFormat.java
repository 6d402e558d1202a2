package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

/**
 * RSA key pair formatting for SSH Communications Security version 2 products.
 */
public class RSAFormat extends SSHComFormat {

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
        BigInteger e = reader.readMpint();
        BigInteger d = reader.readMpint();
        BigInteger n = reader.readMpint();
        return new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
    }

    // Decodes a string constant stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
    
}
