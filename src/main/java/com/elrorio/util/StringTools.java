package com.elrorio.util;

import java.util.Vector;

/**
 * String helpers shared by the library.
 */
public final class StringTools {

    private StringTools() {
    }

    /**
     * Splits a string at each occurrence of a separator. An empty separator
     * leaves the string whole.
     *
     * @param text      the string to split
     * @param separator the separator
     * @param keepEmpty true to keep the empty pieces
     * @return the pieces
     */
    public static String[] split(String text, String separator, boolean keepEmpty) {
        Vector pieces = new Vector();
        int start = 0;
        for (int end = text.indexOf(separator); separator.length() > 0 && end != -1; end = text.indexOf(separator, start)) {
            pieces.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        pieces.addElement(text.substring(start));
        if (!keepEmpty) {
            while (pieces.removeElement("")) {
                // drop every empty piece
            }
        }
        return (String[]) pieces.toArray(new String[pieces.size()]);
    }
}
