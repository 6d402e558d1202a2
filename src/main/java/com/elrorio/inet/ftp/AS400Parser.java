/*
 * Reads a server directory listing line by line and turns each line with at least six
 * whitespace-separated tokens into an FtpFile; all records come back together as an Enumeration.
 * parse drives the loop and drops every line for which parseLine returns null. parseLine fills
 * group, size, date and name, and checks the fifth token with isIgnoredLine and isDirectory. Those
 * checks compare against two static strings that the static initializer builds once, at class
 * load, before any parsing can run.
 */
package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser
implements FtpFileParser {
    /**
     * Set only by the static initializer; isDirectory tests it as a prefix, while isIgnoredLine
     * needs an exact match.
     */
    private static final String directoryPrefix;
    private static final String ignoredToken;

    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        String line;
        Vector<FtpFile> vector = new Vector<FtpFile>();
        while ((line = bufferedReader.readLine()) != null) {
            FtpFile ftpFile = this.parseLine(line);
            if (ftpFile == null) continue;
            vector.add(ftpFile);
        }
        return vector.elements();
    }

    /**
     * With FtpEvent.controlFlag clear, a line "A B C D E F G" gives group A, size B, date "C D",
     * type token E and name F. G is dropped, so a name with spaces keeps only its first word. A
     * line with fewer than six tokens gives null rather than a partial record.
     */
    private FtpFile parseLine(String line) {
        StringTokenizer stringTokenizer = new StringTokenizer(line);
        if (stringTokenizer.countTokens() < 6) {
            return null;
        }
        FtpFile ftpFile = new FtpFile("", line, this);
        ftpFile.setGroup(stringTokenizer.nextToken());
        ftpFile.setFilesize(stringTokenizer.nextToken());
        ftpFile.setDate(stringTokenizer.nextToken() + " " + stringTokenizer.nextToken());
        String typeToken = stringTokenizer.nextToken();
        if (!FtpEvent.controlFlag) {
            if (this.isIgnoredLine(typeToken)) {
                return null;
            }
            ftpFile.setDirectory(this.isDirectory(typeToken));
            ftpFile.setFilename(stringTokenizer.nextToken());
        }
        return ftpFile;
    }

    private boolean isDirectory(String token) {
        // This is a prefix test, so any token that begins with directoryPrefix counts here, unlike
        // the exact match in isIgnoredLine.
        boolean result = token.startsWith(directoryPrefix);
        if (FtpEvent.controlFlag) return result;
        result = !result;
        return result;
    }

    // A line is kept only when its type token is one of the two known values.
    private boolean isIgnoredLine(String token) {
        // Starts as ignored; only an exact, case-sensitive equals against ignoredToken or
        // directoryPrefix clears it.
        boolean result = true;
        boolean matches = token.equals(ignoredToken);
        if (FtpEvent.controlFlag) return matches;
        if (!matches) {
            matches = token.equals(directoryPrefix);
            if (FtpEvent.controlFlag) return matches;
            if (matches) {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    static {
        // Each character is XORed with one of five keys chosen by its index modulo 5, so index 7
        // uses the slot-2 key 28. The interned result becomes directoryPrefix.
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            char c = chars[index];
            int key;
            switch (index % 5) {
                case 0: {
                    key = 74;
                    break;
                }
                case 1: {
                    key = 64;
                    break;
                }
                case 2: {
                    key = 28;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 46;
                    break;
                }
            }
            int decoded = c ^ key;
            chars[index] = (char)decoded;
            ++index;
        }
        String decodedText = new String(chars);
        decodedText = decodedText.intern();
        directoryPrefix = decodedText;
        // Same five-key cycle as above, written as a nested conditional; the result becomes
        // ignoredToken.
        char[] chars2 = "".toCharArray();
        int length2 = chars2.length;
        int index2 = 0;
        while (length2 > index2) {
            char c = chars2[index2];
            int slot = index2 % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 46 : 40) : 28) : 64) : 74;
            int decoded = c ^ key;
            chars2[index2] = (char)decoded;
            ++index2;
        }
        String decodedText2 = new String(chars2);
        decodedText2 = decodedText2.intern();
        ignoredToken = decodedText2;
    }
}
