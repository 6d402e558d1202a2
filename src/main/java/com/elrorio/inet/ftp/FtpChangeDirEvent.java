/*
 * An FtpEvent recording a directory change: it stores the directory given at construction and
 * hands itself to a listener's changeDir callback. It prints as a fixed label followed by that
 * directory.
 */
package com.elrorio.inet.ftp;

public class FtpChangeDirEvent
extends FtpEvent {
    private String directory;
    private static String label;

    public FtpChangeDirEvent(Object source, String directory) {
        super(source);
        this.directory = directory;
    }

    public void accept(FtpListener ftpListener) {
        // With FtpEvent.controlFlag clear, a null listener is skipped quietly instead of being
        // called.
        if (!FtpEvent.controlFlag) {
            if (ftpListener == null) return;
        }
        ftpListener.changeDir(this);
    }

    public String getDirectory() {
        return this.directory;
    }

    public String toString() {
        return label + this.directory;
    }

    static {
        // The label is built once by XORing each character with one of five keys chosen by index
        // modulo 5, then interned.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 3;
                    break;
                }
                case 1: {
                    key = 106;
                    break;
                }
                case 2: {
                    key = 105;
                    break;
                }
                case 3: {
                    key = 85;
                    break;
                }
                default: {
                    key = 47;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        label = decodedText;
    }
}
