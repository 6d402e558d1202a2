package com.elrorio.inet.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeMessage;

class EmailTest {

    @Test
    void buildsHtmlMailWithATextAlternativeAndEmbeddedObjects(@TempDir Path dir) throws Exception {
        Path html = dir.resolve("body.html");
        Files.writeString(html, "<p>Hello <img src=\"cid:logo\"></p>");
        Path logo = dir.resolve("logo.gif");
        Files.write(logo, new byte[] {'G', 'I', 'F', '8', '9', 'a'});
        HtmlEmailMessage mail = new HtmlEmailMessage();
        mail.setTextBody("Hello");
        mail.setHtmlBody(html.toFile());
        mail.embed(logo.toFile(), "logo");
        mail.addAttachment(new Attachment("notes.txt", "n".getBytes()));

        String message = mail.getMessage();
        assertEquals(3, mail.getParts().size(), "the attachment, the embedded logo and the alternatives");
        MimeMessage embedded = (MimeMessage) mail.getParts().elementAt(1);
        assertEquals("image/gif", embedded.getContentType());
        assertEquals("GIF89a", new String(embedded.getBodyData()));
        MimeMessage alternatives = (MimeMessage) mail.getParts().elementAt(2);
        assertEquals("Hello", ((MimeMessage) alternatives.getParts().elementAt(0)).getBody());
        assertTrue(message.contains("--" + alternatives.getBoundary() + "\r\n"));
        assertTrue(message.contains("\r\n\r\n<p>Hello <img src=\"cid:logo\"></p>\r\n--" + alternatives.getBoundary() + "--\r\n"));
        assertTrue(message.endsWith("--" + mail.getBoundary() + "--\r\n"));
        assertEquals(message, mail.getMessage(), "the body is built once");

        HtmlEmailMessage missing = new HtmlEmailMessage();
        missing.setHtmlBody("<p>Hi</p>");
        missing.embed(dir.resolve("missing.gif").toFile(), "logo");
        assertThrows(MimeException.class, missing::getMessage);
    }

    @Test
    void embedsAnAttachmentInlineUnderItsName() throws Exception {
        EmailMessage mail = new EmailMessage();
        Attachment logo = new Attachment("logo.gif", new byte[] {1});
        mail.addAttachment(logo, true);
        assertEquals("<logo.gif>", logo.getHeader("Content-ID").getValueString());
        assertEquals("inline", logo.getHeaderValue("Content-Disposition"));
        assertEquals(logo, mail.getParts().elementAt(0));
    }

    @Test
    void splitsAnAddressListIntoBareAddresses() {
        List<String> emails = new ArrayList<>();
        Enumeration e = new EmailAddressList("\"Doe, John\" <j@x.org>, c@d.org (Cee, Dee),e@f.org ,no address").getEmailAddresses();
        while (e.hasMoreElements()) {
            emails.add(((EmailAddress) e.nextElement()).getEmail());
        }
        assertEquals(List.of("j@x.org", "c@d.org", "e@f.org", "no address"), emails);
    }
}
