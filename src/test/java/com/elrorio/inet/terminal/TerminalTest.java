package com.elrorio.inet.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.terminal.commands.EDCommand;

class TerminalTest {

    private final ByteArrayOutputStream host = new ByteArrayOutputStream();
    private final Terminal terminal = new Terminal(host, 5, 20);
    private final Screen screen = terminal.getScreen();

    private String line(int row) {
        return screen.getLine(row).stripTrailing();
    }

    private String cursor() {
        return screen.getCursor().row() + "," + screen.getCursor().column();
    }

    @Test
    void printsTextAndRunsCursorAndEraseSequences() {
        terminal.receive("Hello\r\nworld\u001b[1;3H*");
        assertEquals("He*lo", line(1));
        assertEquals("world", line(2));
        terminal.receive("\u001b[2B\u001b[4C#\u001b[A\u001b[2D+");
        assertEquals("       #", line(3));
        assertEquals("world +", line(2));
        terminal.receive("\u001b[H\u001b[K\u001b[3;10f\u001b[1J");
        assertEquals("", line(1));
        assertEquals("", line(3));
        assertEquals("", line(2));
        terminal.receive("\u001b[5;19Hxy");
        assertEquals("5,20", cursor(), "the cursor stays at the last column until the next character");
        assertEquals("xy", line(5).trim());
        terminal.receive("z");
        assertEquals("z", line(5), "autowrap scrolled the screen");
        assertEquals("                  xy", screen.getLine(4));
        terminal.receive("\u001b[2J\u001b[?7l\u001b[1;19Habc");
        assertEquals("                  ac", screen.getLine(1), "without autowrap the last column is overwritten");
    }

    @Test
    void skipsUnreadableAndUnknownSequencesKeepingTextAndWrap() {
        Terminal narrow = new Terminal(host, 3, 12);
        narrow.receive("a\u001b[>cb\u001b[!pc\u001b[99999999999Cd\u001b[1\u001b[Ce\u001b#8f\u007fg\r\n");
        narrow.receive("abcdefghijk\u001b[7ml\u001b[mm");
        assertEquals("abcd efg", narrow.getScreen().getLine(1).stripTrailing());
        assertEquals("abcdefghijkl", narrow.getScreen().getLine(2));
        assertEquals("m", narrow.getScreen().getLine(3).stripTrailing());
    }

    @Test
    void scrollsItsRegionAndKeepsTabStops() {
        terminal.receive("1\r\n2\r\n3\r\n4\r\n5");
        terminal.receive("\u001b[2;4r");
        assertEquals("1,1", cursor());
        terminal.receive("\u001b[4;1H\u001bD");
        assertEquals("3", line(2));
        assertEquals("", line(4));
        assertEquals("5", line(5));
        terminal.receive("\u001b[2;1H\u001bM");
        assertEquals("", line(2));
        assertEquals("3", line(3));
        terminal.receive("\u001b[1;2H\u001bE");
        assertEquals("2,1", cursor());
        terminal.receive("\u001b[1;1H\tA\u001b[1;4H\u001bH\u001b[1;1H\tB");
        assertEquals("1  B    A", line(1));
    }

    @Test
    void switchesCharacterSets() {
        terminal.receive("\u001b(0qx\u001b(Bq\u001b)0\u000eq\u000fq");
        assertEquals("\u2500\u2502q\u2500q", line(1));
    }

    @Test
    void answersTheHostsQueries() {
        terminal.receive("\u001b[3;7H\u001b[6n");
        assertEquals("3;7R", host.toString(), "the reply's ESC [ prefix is hidden");
        host.reset();
        terminal.receive("\u001b[5n\u001b[c\u001bZ\u001b[2;1y");
        assertEquals("", host.toString(), "the replies are hidden strings");
        EDCommand.getInstance().send(new int[] {1, 2}, terminal);
        assertEquals("1;2J", host.toString());
    }

    @Test
    void runsVt52CommandsAfterResetToVt52Mode() {
        terminal.receive("\u001b[?2l\u001bY$%A\u001bA\u001bC\u001bD\u001bBB\u001bFq\u001bGq");
        assertEquals("     AB\u2500q", line(5));
        terminal.receive("\u001bY$&\u001bK");
        assertEquals("     A", line(5));
        terminal.receive("\u001bH\u001bJ");
        assertEquals("", line(5));
        assertEquals("1,1", cursor());
        terminal.receive("\u001b<\u001b[2;2H!");
        assertEquals(" !", line(2));
    }
}
