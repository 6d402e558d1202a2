package com.elrorio.inet.nntp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

class NntpArticleTest {

    @Test
    void composesAndParsesAnArticleHeader() throws Exception {
        NntpArticleHeader header = new NntpArticleHeader();
        header.setSubject("Hello");
        assertEquals("Hello", header.getSubject());
        header.setSubject("Hello again");
        assertEquals("Hello again", header.getSubject());

        NntpArticleHeader parsed = new NntpArticleHeader(
            "From: a@example.org\r\nNewsgroups: comp.lang.java\r\nSubject: Hi\r\n\r\n".getBytes());
        assertEquals("comp.lang.java", parsed.getHeaderValue("Newsgroups"));
        assertEquals("Hi", parsed.getHeaderValue("Subject"));
    }

    @Test
    void readsABodyUpToTheEmptyLine() throws Exception {
        NntpArticleBody body = new NntpArticleBody(new BufferedReader(new StringReader("line one\nline two\n\nnext article\n")));
        assertTrue(body.getBody().startsWith("line one"));
        assertTrue(body.getBody().contains("line two"));
        assertFalse(body.getBody().contains("next"));
        assertThrows(NntpException.class, () -> new NntpArticleBody(new BufferedReader(new StringReader("cut off\n"))));
    }
}
