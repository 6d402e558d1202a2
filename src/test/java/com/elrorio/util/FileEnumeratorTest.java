/*
 * Builds small directory trees under JUnit temporary directories and drains a FileEnumerator over
 * them through hasMoreElements and nextElement. It checks which entries come back for different
 * patterns and flag combinations, how symbolic links to directories are reported, and how
 * matchesPattern handles ?, * and |-separated alternatives.
 */
package com.elrorio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileEnumeratorTest {

    @TempDir
    Path root;

    /**
     * Collects bare names into a sorted set, so order is ignored and equal names from different
     * directories would count once.
     */
    private static Set<String> names(FileEnumerator files) {
        Set<String> names = new TreeSet<>();
        while (files.hasMoreElements()) {
            names.add(((File) files.nextElement()).getName());
        }
        return names;
    }

    @Test
    void findsMatchingFilesThroughTheWholeTree() throws IOException {
        // Names ending in a slash become empty directories; the others become files.
        for (String name : new String[] {"a.txt", "b.log", "sub/c.txt", "sub/deep/d.md", "sub/deep/ee.md", "empty/"}) {
            Path path = root.resolve(name);
            Files.createDirectories(name.endsWith("/") ? path : path.getParent());
            if (!name.endsWith("/")) {
                Files.writeString(path, name);
            }
        }
        // ?.md takes d.md but not ee.md, since ? stands for exactly one character; with the second
        // flag false no directories appear.
        assertEquals(Set.of("a.txt", "c.txt", "d.md"), names(new FileEnumerator(root.toString(), "?.md|*.txt", true, false, true)));
        // With the third flag false only the top level is read; the second flag true returns
        // directories even though they fail the pattern.
        assertEquals(Set.of("empty", "sub", "a.txt"), names(new FileEnumerator(root.toString(), "*.txt", false, true, true)));
        assertEquals(Set.of("empty", "sub", "deep", "b.log"), names(new FileEnumerator(root.toString(), "*.log", true, true, true)));
        // With the last flag false the pattern is tested against the whole path, so it must span
        // the root prefix and sub.
        assertEquals(Set.of("c.txt"), names(new FileEnumerator(root.toString(), "*" + File.separator + "sub" + File.separator + "?.*", true, false, false)));
        assertFalse(new FileEnumerator(root.resolve("missing").toString(), "*", true, true, true).hasMoreElements());
    }

    @Test
    void followsLinkedDirectoriesAsTheirLinksAndStopsAtALoop(@TempDir Path elsewhere) throws IOException {
        Files.writeString(root.resolve("z.txt"), "z");
        Files.createDirectories(elsewhere.resolve("target"));
        Files.writeString(elsewhere.resolve("target/in.txt"), "in");
        Files.writeString(elsewhere.resolve("out.txt"), "out");
        Files.createSymbolicLink(root.resolve("link"), elsewhere.resolve("target"));
        Set<String> paths = new TreeSet<>();
        for (FileEnumerator files = new FileEnumerator(root.toString(), "*.txt", true, false, true); files.hasMoreElements(); ) {
            paths.add(((File) files.nextElement()).getPath());
        }
        Path real = root.toRealPath();
        // The inner file is reported under the link's name in the real root path, not under the
        // target, and out.txt is not reached.
        assertEquals(Set.of(real.resolve("link/in.txt").toString(), real.resolve("z.txt").toString()), paths);

        // This link points target back at its parent, so the walk must still end and report each
        // file.
        Files.createSymbolicLink(elsewhere.resolve("target/back"), elsewhere);
        assertEquals(Set.of("in.txt", "out.txt"), names(new FileEnumerator(elsewhere.toString(), "*.txt", true, false, true)));
    }

    @Test
    void matchesWildcardsAndAlternatives() {
        FileEnumerator files = new FileEnumerator(root.toString(), "*", true, false, false);
        assertTrue(files.matchesPattern("a?c", "abc"));
        assertFalse(files.matchesPattern("a?c", "ac"));
        assertTrue(files.matchesPattern("*.java", "X.java"));
        assertFalse(files.matchesPattern("*.java", "X.jav"));
        assertTrue(files.matchesPattern("x|*b*", "abc"));
        // Each alternative must match the whole name.
        assertFalse(files.matchesPattern("x|y", "xy"));
        assertTrue(files.matchesPattern("a*", "a"));
        assertFalse(files.matchesPattern("doc*.pdf|notes.md", "doc-notes.md"));
        assertTrue(files.matchesPattern("doc*.pdf|notes.md", "notes.md"));
        assertFalse(files.hasMoreElements());
    }
}
