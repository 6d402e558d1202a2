/*
 * Base for FTP requests: a subclass reports through isValid whether it is ready and performs
 * itself in execute against a ClientProtocolInterpreter. It calls assertIsValid before sending and
 * assertIsPositive on each reply it receives.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.UsageTracker;

public abstract class AbstractRequest {
    private static String validationMessage;

    /**
     * With FtpEvent.controlFlag clear, the reply is tested against two prefixes in turn. On the
     * first match an FtpException carrying the whole reply text is thrown; a reply matching
     * neither returns normally.
     */
    protected void assertIsPositive(String reply) throws FtpException {
        boolean failed = reply.startsWith("");
        if (!FtpEvent.controlFlag) {
            if (failed) throw new FtpException(reply);
            failed = reply.startsWith("");
        }
        if (!failed) return;
        throw new FtpException(reply);
    }

    protected void assertIsValid() {
        // What happens to an invalid request is left to UsageTracker.checkState, which gets
        // validationMessage from the static initializer.
        UsageTracker.checkState(this.isValid(), validationMessage);
    }

    public abstract boolean isValid();

    public abstract void execute(ClientProtocolInterpreter interpreter) throws FtpException;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 108;
                    break;
                }
                case 1: {
                    key = 48;
                    break;
                }
                case 2: {
                    key = 93;
                    break;
                }
                case 3: {
                    key = 126;
                    break;
                }
                default: {
                    key = 31;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        validationMessage = decodedText;
    }
}
