/*
 * An FtpEvent recording a directory deletion, holding the directory and the path given at
 * construction. accept passes the event to a listener's deleteDir callback, and toString joins two
 * static labels with the two values.
 */
package com.elrorio.inet.ftp;

public class FtpDeleteDirEvent
extends FtpEvent {
    private String directory;
    private String path;
    private static String[] labels;

    public FtpDeleteDirEvent(Object source, String directory, String path) {
        super(source);
        this.directory = directory;
        this.path = path;
    }

    public void accept(FtpListener ftpListener) {
        // With FtpEvent.controlFlag clear, a null listener is ignored rather than causing a
        // NullPointerException.
        if (!FtpEvent.controlFlag) {
            if (ftpListener == null) return;
        }
        ftpListener.deleteDir(this);
    }

    public String getPath() {
        return this.path;
    }

    public String getDirectory() {
        return this.directory;
    }

    public String toString() {
        // Labels are used in reverse index order: labels[1], directory, labels[0], path. Swapping
        // the array entries would swap the text around the values.
        return labels[1] + this.directory + labels[0] + this.path;
    }

    static {
        String[] texts = new String[2];
        // Each label comes from XORing its characters with a five-key cycle indexed by position
        // modulo 5, so position 6 uses key 73. texts[0] and texts[1] are built the same way and
        // interned before being published as labels.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 32;
                    break;
                }
                case 1: {
                    key = 73;
                    break;
                }
                case 2: {
                    key = 66;
                    break;
                }
                case 3: {
                    key = 13;
                    break;
                }
                default: {
                    key = 32;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        texts[0] = decodedText;
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        int index2 = 0;
        while (length2 > index2) {
            char c = chars2[index2];
            int slot = index2 % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 32 : 13) : 66) : 73) : 32;
            int decoded = c ^ key;
            chars2[index2] = (char)decoded;
            ++index2;
        }
        String decodedText2 = new String(chars2);
        decodedText2 = decodedText2.intern();
        texts[1] = decodedText2;
        labels = texts;
    }
}
