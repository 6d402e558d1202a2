/*
 * Sends one fixed command over a ClientProtocolInterpreter and checks that the reply is not an
 * error. It then keeps each reply line between the header line and a terminator line as a feature
 * string. execute must succeed before getFeatures is useful, and each successful call replaces the
 * stored list.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.UsageTracker;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class FeatRequest
extends AbstractRequest {
    /**
     * Null until execute reaches its assignment; a failing execute leaves the previous value in
     * place.
     */
    private String[] features;
    private static final String featCommand;
    private static final String terminatorPrefix;

    public String[] getFeatures() {
        // Returns a copy, so callers cannot change the stored array. Before a successful execute
        // the field is null and clone throws NullPointerException.
        return this.features.clone();
    }

    @Override
    public boolean isValid() {
        // Takes no parameters, so it reports valid in every state.
        return true;
    }

    @Override
    public void execute(ClientProtocolInterpreter clientProtocolInterpreter) throws FtpException {
        UsageTracker.checkNotNull(clientProtocolInterpreter);
        this.assertIsValid();
        clientProtocolInterpreter.sendCommand(featCommand);
        String reply = clientProtocolInterpreter.receiveReply();
        this.assertIsPositive(reply);
        // The reply text is read back as lines. For a reply of a header, " A", " B" and a
        // terminator, the features are " A" and " B", with their leading spaces kept.
        BufferedReader bufferedReader = new BufferedReader(new StringReader(reply));
        List<String> list = new ArrayList<String>();
        try {
            String line;
            // The first line is the reply header.
            bufferedReader.readLine();
            while ((line = bufferedReader.readLine()) != null) {
                // Lowercased with the default locale before the prefix test. Lines after the
                // terminator are ignored, and without a terminator every line after the header is
                // kept.
                boolean terminator = line.toLowerCase().startsWith(terminatorPrefix);
                if (FtpEvent.controlFlag) continue;
                if (terminator) {
                    break;
                }
                list.add(line);
            }
            this.features = list.toArray(new String[list.size()]);
        }
        catch (Exception exception) {
            throw new FtpException(exception.getMessage(), exception);
        }
    }

    static {
        // The terminator prefix and the command both come from the same five-key XOR cycle over
        // their characters, interned once at class load.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 106;
                    break;
                }
                case 1: {
                    key = 68;
                    break;
                }
                case 2: {
                    key = 2;
                    break;
                }
                case 3: {
                    key = 1;
                    break;
                }
                default: {
                    key = 73;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        terminatorPrefix = decodedText;
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        int index2 = 0;
        while (length2 > index2) {
            char c = chars2[index2];
            int slot = index2 % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 73 : 1) : 2) : 68) : 106;
            int decoded = c ^ key;
            chars2[index2] = (char)decoded;
            ++index2;
        }
        String decodedText2 = new String(chars2);
        decodedText2 = decodedText2.intern();
        featCommand = decodedText2;
    }
}
