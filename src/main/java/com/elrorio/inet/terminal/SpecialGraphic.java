package com.elrorio.inet.terminal;

/**
 * The VT100 special graphics character set: 0x5F to 0x7E show as line
 * drawing and other symbols, the rest as themselves.
 */
public class SpecialGraphic implements CharSet {

    private static final String GRAPHICS = " \u25c6\u2592\u2409\u240c\u240d\u240a\u00b0\u00b1\u2424\u240b\u2518\u2510\u250c"
        + "\u2514\u253c\u23ba\u23bb\u2500\u23bc\u23bd\u251c\u2524\u2534\u252c\u2502\u2264\u2265\u03c0\u2260\u00a3\u00b7";

    private static final SpecialGraphic instance = new SpecialGraphic();

    public static SpecialGraphic getInstance() {
        return instance;
    }

    private SpecialGraphic() {
    }

    public char map(char c) {
        return (c >= 0x5f && c <= 0x7e) ? GRAPHICS.charAt(c - 0x5f) : c;
    }
}
