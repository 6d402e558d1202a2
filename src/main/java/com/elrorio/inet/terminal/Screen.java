package com.elrorio.inet.terminal;

import java.util.Arrays;

/**
 * The character screen of a terminal: rows and columns counted from 1, a
 * cursor, a scrolling region between the top and bottom margins, and tab
 * stops, which start out every 8 columns.
 */
public class Screen {

    private final char[][] chars;
    private final boolean[] tabstops;
    private final Cursor cursor = new Cursor();
    private int top = 1;
    private int bottom;
    private boolean originMode = false;

    /**
     * @param rows    the number of rows
     * @param columns the number of columns
     */
    public Screen(int rows, int columns) {
        chars = new char[rows][columns];
        tabstops = new boolean[columns + 1];
        bottom = rows;
        for (int col = 9; col <= columns; col += 8) {
            tabstops[col] = true;
        }
        erase();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public int getMaxRow() {
        return chars.length;
    }

    public int getMaxCol() {
        return chars[0].length;
    }

    /**
     * @param row a row
     * @return the text of the row
     */
    public String getLine(int row) {
        return new String(chars[row - 1]);
    }

    /**
     * Sets the scrolling region and moves the cursor home.
     */
    public void setMargins(int top, int bottom) {
        if (top < bottom && bottom <= getMaxRow()) {
            this.top = top;
            this.bottom = bottom;
        }
        cursor.moveTo(1, 1);
    }

    /**
     * In origin mode cursor addresses count from the top margin and stay in
     * the scrolling region.
     */
    public void setOriginMode(boolean originMode) {
        this.originMode = originMode;
        cursor.moveTo(1, 1);
    }

    /**
     * Erases the whole screen.
     */
    public void erase() {
        for (int row = 0; row < chars.length; row++) {
            Arrays.fill(chars[row], ' ');
        }
    }

    /**
     * Erases from the cursor to the given position, in either direction.
     */
    public void erase(int row, int col) {
        int from = (cursor.row - 1) * getMaxCol() + cursor.col - 1;
        int to = (row - 1) * getMaxCol() + col - 1;
        for (int i = Math.min(from, to); i <= Math.max(from, to); i++) {
            chars[i / getMaxCol()][i % getMaxCol()] = ' ';
        }
    }

    /**
     * Erases the columns from fromCol to toCol of the cursor's row.
     */
    public void eraseLine(int fromCol, int toCol) {
        Arrays.fill(chars[cursor.row - 1], fromCol - 1, toCol, ' ');
    }

    // Moves the rows of the scrolling region up (by 1) or down (by -1).
    private void scroll(int by) {
        int first = (by > 0) ? top : bottom;
        int last = (by > 0) ? bottom : top;
        for (int row = first; row != last; row += by) {
            chars[row - 1] = chars[row - 1 + by];
        }
        chars[last - 1] = new char[getMaxCol()];
        Arrays.fill(chars[last - 1], ' ');
    }

    /**
     * The cursor of the screen.
     */
    public class Cursor {
        private int row = 1;
        private int col = 1;

        public int row() {
            return row;
        }

        public int column() {
            return col;
        }

        public void moveUp(int n) {
            row = Math.max((row >= top) ? top : 1, row - n);
        }

        public void moveDown(int n) {
            row = Math.min((row <= bottom) ? bottom : getMaxRow(), row + n);
        }

        public void moveLeft(int n) {
            col = Math.max(1, col - n);
        }

        public void moveRight(int n) {
            col = Math.min(getMaxCol(), col + n);
        }

        /**
         * Moves to a row and column; 0 counts as 1.
         */
        public void moveTo(int row, int col) {
            row = Math.max(1, row);
            this.row = originMode ? Math.min(bottom, top + row - 1) : Math.min(getMaxRow(), row);
            this.col = Math.min(getMaxCol(), Math.max(1, col));
        }

        /**
         * Moves to column 1 of the row.
         */
        public void moveHome() {
            col = 1;
        }

        /**
         * Moves down a row, scrolling the region up at the bottom margin.
         */
        public void scrollUp() {
            if (row == bottom) {
                scroll(1);
            } else if (row < getMaxRow()) {
                row++;
            }
        }

        /**
         * Moves up a row, scrolling the region down at the top margin.
         */
        public void scrollDown() {
            if (row == top) {
                scroll(-1);
            } else if (row > 1) {
                row--;
            }
        }

        public Cell getCell() {
            return new Cell(row, col);
        }
    }

    /**
     * A position of the screen: its character, and the tab stop of its column.
     */
    public class Cell {
        private final int row;
        private final int col;

        Cell(int row, int col) {
            this.row = row;
            this.col = col;
        }

        public void setChar(char c) {
            chars[row - 1][col - 1] = c;
        }

        public boolean isTabstop() {
            return tabstops[col];
        }

        public void setTabstop(boolean tabstop) {
            tabstops[col] = tabstop;
        }
    }
}
