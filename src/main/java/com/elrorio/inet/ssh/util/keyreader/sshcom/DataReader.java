package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.UsageTracker;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

/**
 * Datatype serialization functions for key formatting for SSH Communications Security version 2 products.
 */
public class DataReader {

    private static final String errorMessage = decode("");
    private static final String charsetName = decode("");
    
    private final DataInputStream input;

    /**
     * Creates a data reader utility.
     * @param  in underlying input stream.
     */
    public DataReader(InputStream in) {
        UsageTracker.checkNotNull(in);
        input = new DataInputStream(in);
    }

    /**
     * Returns 4 byte integer read from stream.
     * @return 4 byte integer read from stream.
     * @throws IOException on I/O error.
     */
    public int readInt() throws IOException {
        return input.readInt();
    }

    /**
     * Returns byte array read from stream.
     * @return byte array read from stream.
     * @throws IOException on I/O error.
     */
    public byte[] readStringAsByteArray() throws IOException {
        byte[] data;
        try {
            data = new byte[input.readInt()];
            input.readFully(data);
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
        return data;
    }

    /**
     * Returns String value read from stream.
     * @return String value read from stream.
     * @throws IOException on I/O error.
     */
    public String readString() throws IOException {
        byte[] data = readStringAsByteArray();
        return new String(data, charsetName);
    }

    /**
     * Returns BigInteger value read from stream.
     * @return BigInteger value read from stream.
     * @throws IOException on I/O error.
     */
    public BigInteger readMpint() throws IOException {
        int n = (readInt() + 7) / 8;
        byte[] bytes;

        try {
            if (n == 0)
                return new BigInteger(new byte[1]);
            bytes = new byte[n];
            input.readFully(bytes);

            return new BigInteger(ensurePositiveBytes(bytes));
        } catch (NegativeArraySizeException e) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError e) {
            throw new IOException(errorMessage);
        }
    }

	private byte[] ensurePositiveBytes(byte[] bytes) {

		// BigInteger reads two's complement, so we need to prepend an empty byte if
		// the most significant bit is set.
		byte[] buffer = bytes;
		if (buffer.length >= 1 &&  bytes[0] < 0) {
			buffer = new byte[bytes.length+1];
			System.arraycopy(bytes, 0, buffer, 1, bytes.length);
		}		
		return buffer;
	}

    // Decodes a string constant stored in XOR-encoded form.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
