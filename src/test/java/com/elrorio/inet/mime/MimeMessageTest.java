package com.elrorio.inet.mime;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.http.HttpResponse;

class MimeMessageTest {

    static final byte[] BINARY = new byte[300];
    static {
        for (int i = 0; i < BINARY.length; i++) {
            BINARY[i] = (byte) i;
        }
    }

    @Test
    void composesPartsBetweenBoundariesWithBinaryPartsInBase64(@TempDir Path dir) throws Exception {
        Path picture = dir.resolve("logo.png");
        Files.write(picture, BINARY);
        QuickMime mime = new QuickMime("a@example.org", "b@example.org", "Report", "See the attachments.");
        mime.addAttachment(new Attachment(picture.toFile()));
        mime.addAttachment(new Attachment("data.bin", "plain bytes".getBytes()));

        String message = mime.getMessage();
        String boundary = mime.getBoundary();
        assertEquals(boundary, mime.getHeader("Content-Type").getAttribute("boundary").getValue());
        assertEquals("multipart/mixed", mime.getContentType());
        String[] sections = message.split("--" + boundary + "\r\n", -1);
        assertEquals(4, sections.length, "a text part and two attachments");
        assertEquals("\r\nSee the attachments.\r\n", sections[1]);
        String encoded = Base64.getEncoder().encodeToString(BINARY);
        assertTrue(sections[2].contains(encoded.substring(0, 76) + "\r\n" + encoded.substring(76, 152) + "\r\n"));
        assertTrue(sections[3].contains(Base64.getEncoder().encodeToString("plain bytes".getBytes())));
        assertTrue(message.endsWith("--" + boundary + "--\r\n"));
        assertEquals("image/png", ((Attachment) mime.getParts().elementAt(0)).getContentType());
    }

    @Test
    void parsesHeadersPartsAndEncodedBodies() throws Exception {
        String message = "Subject: Quarterly\r\n report\r\nFrom: a@example.org\r\n"
            + "Content-Type: multipart/mixed; boundary=\"b;1\"\r\n\r\n"
            + "preamble\r\n--b;1\r\nContent-Type: text/plain; charset=iso-8859-1\r\n"
            + "Content-Transfer-Encoding: quoted-printable\r\n\r\nCaf=E9 is =\r\nopen\r\n"
            + "--b;1\r\nContent-Type: application/octet-stream\r\nContent-Disposition: attachment; filename=\"x.bin\"\r\n"
            + "Content-Transfer-Encoding: base64\r\n\r\n" + Base64.getMimeEncoder().encodeToString(BINARY) + "\r\n"
            + "--b;1--\r\nepilogue\r\n";
        QuickMime mime = new QuickMime(message.getBytes("ISO-8859-1"));
        assertEquals("Quarterly report", mime.getHeaderValue("subject"));
        assertEquals("a@example.org", mime.getHeader("From").getValue());
        assertEquals("Caf\u00e9 is open", mime.getBody());
        assertEquals(2, mime.getParts().size());
        MimeMessage attachment = (MimeMessage) mime.getParts().elementAt(1);
        assertEquals("x.bin", attachment.getHeader("Content-Disposition").getAttribute("filename").getValue());
        assertArrayEquals(BINARY, attachment.getBodyData());
    }

    @Test
    void parsesBareLineFeedsAndSinglePartBodies() throws Exception {
        MimeMessage text = new MimeMessage(new StringReader("To: b@example.org\nX-Note: one\nX-Note: two\n\nline 1\nline 2\n"));
        assertEquals("text/plain", text.getContentType());
        assertEquals("line 1\nline 2\n", text.getBody());
        assertEquals("one", text.getHeaderValue("x-note"));
        assertNull(text.getHeader("Subject"));
        assertEquals("abc", new String(new MimeMessage("Content-Transfer-Encoding: BASE64\n\nYW\nJj\n").getBodyData()));
        assertThrows(MimeException.class, () -> new MimeMessage((String) null));
    }

    @Test
    void keepsACutOffLastPartAndWritesQuotedPrintableBack() throws Exception {
        String x80 = "x".repeat(80);
        MimeMessage mime = new MimeMessage("Content-Type: multipart/mixed; boundary=b\r\n\r\n--b\r\n"
            + "Content-Transfer-Encoding: quoted-printable\r\n\r\nCaf=E9 a=3Db=20\r\n" + x80 + "\r\n--b\r\n\r\ncut off");
        assertEquals(2, mime.getParts().size());
        assertEquals("cut off", ((MimeMessage) mime.getParts().elementAt(1)).getBody());
        assertTrue(mime.getMessage().contains("\r\n\r\nCaf=E9 a=3Db=20\r\n" + x80.substring(5) + "=\r\nxxxxx\r\n--b\r\n"));
        assertThrows(MimeException.class, () -> new MimeMessage("Content-Transfer-Encoding: base64\r\n\r\nQQ=A\r\n"));
    }

    @Test
    void readsAnHttpResponseWithoutHeaders() throws Exception {
        assertEquals("body\r\n\r\nmore", new HttpResponse("\r\nbody\r\n\r\nmore".getBytes()).getBody());
    }
}
