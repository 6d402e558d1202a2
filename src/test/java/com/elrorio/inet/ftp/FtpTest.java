package com.elrorio.inet.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class FtpTest {

    @TempDir
    Path home;

    private FtpPeer peer;

    @BeforeEach
    void startServer() throws Exception {
        peer = new FtpPeer(home);
    }

    @AfterEach
    void stopServer() {
        peer.close();
    }

    private static InputStream text(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    private String read(String name) throws Exception {
        return Files.readString(home.resolve(name));
    }

    @Test
    void logsInAndOutAndRefusesAWrongPassword() throws Exception {
        Ftp ftp = peer.client(true);
        assertTrue(ftp.isConnected());
        ftp.disconnect();
        assertFalse(ftp.isConnected());

        Ftp wrong = new Ftp("127.0.0.1", "joe", "wrong");
        wrong.setPort(peer.port);
        assertThrows(FtpException.class, wrong::connect);
        assertEquals(530, wrong.getResponseCode());
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void uploadsAppendsResumesAndMakesNamesUnique(boolean passive) throws Exception {
        Ftp ftp = peer.client(passive);
        assertEquals("a.txt", ftp.upload(text("hello"), "a.txt", false, 0, -1, false));
        ftp.upload(text(" world"), "a.txt", true, 0, -1, false);
        assertEquals("hello world", read("a.txt"));
        ftp.upload(text("hello WORLD!"), "a.txt", false, 6, 3, false);
        assertEquals("hello WOR", read("a.txt"), "the server cuts the file where the resumed upload ends");
        InputStream shortSkips = new java.io.FilterInputStream(text("hello WORLD!")) {
            public long skip(long n) throws java.io.IOException {
                return super.skip(Math.min(n, 2));
            }
        };
        ftp.upload(shortSkips, "b.txt", false, 6, -1, false);
        assertEquals("WORLD!", read("b.txt").substring(6), "a stream that skips in short steps resumes at the offset");

        String unique = ftp.uploadUnique(text("one"), "u.txt");
        assertEquals("one", read(unique.replaceFirst("^/", "")));
        assertFalse(unique.equals(ftp.upload(text("two"), "u.txt", false, 0, -1, true)));

        FtpOutputStream out = new FtpOutputStream(ftp, false, false, "s.bin", 0, false);
        out.write('x');
        out.write("yz".getBytes());
        out.close();
        ftp.readResponse();
        assertEquals(226, ftp.getResponseCode());
        assertEquals("xyz", read("s.bin"));
        ftp.disconnect();
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void downloadsWholeFromAnOffsetAndAsAStream(boolean passive) throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        Files.write(home.resolve("d.bin"), data);
        Ftp ftp = peer.client(passive);
        ByteArrayOutputStream whole = new ByteArrayOutputStream();
        ftp.download(whole, "d.bin", 0);
        assertTrue(java.util.Arrays.equals(data, whole.toByteArray()));
        ByteArrayOutputStream tail = new ByteArrayOutputStream();
        ftp.download(tail, "d.bin", 19990);
        assertEquals(10, tail.size());
        assertEquals(data[19995], tail.toByteArray()[5]);

        FtpInputStream in = new FtpInputStream(ftp, false, true, "d.bin", 0);
        assertEquals(data.length, in.readAllBytes().length);
        in.close();
        assertFalse(ftp.isConnected(), "closing with the response read disconnects");
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void listsNamesEntriesAndMachineEntries(boolean passive) throws Exception {
        Files.writeString(home.resolve("one.txt"), "12345");
        Files.createDirectory(home.resolve("sub"));
        Ftp ftp = peer.client(passive);
        Vector names = ftp.getNameListing("");
        assertEquals(List.of("one.txt", "sub"), names.stream().sorted().toList());

        Vector entries = ftp.getDirListing("");
        assertEquals(2, entries.size());
        FtpFile first = (FtpFile) entries.elementAt(0), second = (FtpFile) entries.elementAt(1);
        FtpFile file = first.isDirectory() ? second : first;
        assertTrue(first.isDirectory() != second.isDirectory());
        assertEquals("-rw-------", file.getPermission());
        assertTrue(file.toString().endsWith("one.txt"));
        assertTrue(ftp.getDirListingAsString("").contains(file.toString()));

        List<String> machineNames = new ArrayList<>();
        for (Object entry : ftp.getMachineDirListing("")) {
            machineNames.add(((FtpFile) entry).getFilename());
        }
        assertEquals(List.of("one.txt", "sub"), machineNames.stream().sorted().toList());
        ftp.disconnect();
    }

    @Test
    void storesAndRestoresAnEntryWithSeveralFacts() {
        MLSEntryAssembler assembler = new MLSEntryAssembler();
        MLSEntry entry = new MLSEntry("my file.txt");
        entry.setAdditionalFact("x.one", "1");
        entry.setAdditionalFact("x.two", "2");
        MLSEntry restored = assembler.restoreEntry(assembler.storeEntry(entry));
        assertEquals("my file.txt", restored.getPathname());
        assertEquals(entry.getAdditionalFacts(), restored.getAdditionalFacts());
    }

    @Test
    void managesDirectoriesAndFilesWithEvents() throws Exception {
        Ftp ftp = peer.client(true);
        List<String> events = new ArrayList<>();
        ftp.addListener(new FtpListener() {
            public void changeDir(FtpChangeDirEvent e) {
                events.add("cd " + e.getDirectory());
            }

            public void createDir(FtpCreateDirEvent e) {
                events.add("mkdir " + e.getDirectory() + " in " + e.getPath());
            }

            public void deleteDir(FtpDeleteDirEvent e) {
                events.add("rmdir " + e.getDirectory());
            }

            public void deleteFile(FtpDeleteFileEvent e) {
                events.add("rm " + e.getFile() + " in " + e.getPath());
            }
        });
        assertEquals("/", ftp.getDir());
        ftp.makeDir("docs");
        ftp.setDir("docs");
        assertEquals("/docs", ftp.getDir());
        ftp.upload(text("abc"), "f.txt", false, 0, -1, false);
        assertEquals(3, ftp.getFileSize("f.txt"));
        Date stamp = new Date(1500000000000L);
        ftp.setFileTimeStamp("f.txt", stamp);
        assertEquals(stamp, ftp.getFileTimeStamp("f.txt"));
        ftp.renameFile("f.txt", "g.txt");
        ftp.deleteFile("g.txt");
        ftp.makeDir("empty");
        ftp.deleteDir("empty", true);
        ftp.dirUp();
        ftp.deleteDir("docs", false);
        assertFalse(Files.exists(home.resolve("docs")));
        assertEquals(List.of("mkdir docs in /", "cd /docs", "rm g.txt in /docs", "mkdir empty in /docs",
            "cd /docs/empty", "cd /docs", "rmdir empty", "cd /", "rmdir docs"), events);
        assertThrows(FtpException.class, () -> ftp.setDir("missing"));
        ftp.disconnect();
    }

    @Test
    void answersServerQueriesAndRawCommands() throws Exception {
        Ftp ftp = peer.client(true);
        assertTrue(ftp.getSystemType().startsWith("UNIX"));
        assertTrue(ftp.noop().startsWith("200"));
        assertTrue(ftp.issueCommand("HELP").startsWith("214"));
        assertEquals(214, ftp.getResponseCode());
        assertTrue(ftp.issueCommand("XYZZY").startsWith("5"));
        assertThrows(FtpException.class, () -> ftp.issueCommandCheck("XYZZY"));
        ftp.disconnect();
    }

    @Test
    void computesTheCrc32OfTheFirstBytesOfAStream() throws Exception {
        byte[] data = new byte[10000];
        new java.util.Random(1).nextBytes(data);
        java.util.zip.CRC32 expected = new java.util.zip.CRC32();
        expected.update(data, 0, 9000);
        assertEquals(expected.getValue(), new CRCComputer().compute(new ByteArrayInputStream(data), 9000));
        assertEquals(0xCBF43926L, new CRCComputer().compute(text("123456789"), 9));
    }
}
