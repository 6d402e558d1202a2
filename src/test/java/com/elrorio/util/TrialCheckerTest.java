/*
 * Checks that the HTTP, SMTP, POP and IMAP clients each throw a RuntimeException from their
 * no-argument constructors when run in the test environment.
 */
package com.elrorio.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.elrorio.inet.http.Http;
import com.elrorio.inet.imap.Imap;
import com.elrorio.inet.pop.Pop;
import com.elrorio.inet.smtp.Smtp;

/** Without a licence the licensed mail and HTTP clients cannot be constructed. */
class TrialCheckerTest {

    @Test
    void httpRefuses() {
        // Only the exception type is checked, so any RuntimeException subclass passes whatever its
        // message.
        assertThrows(RuntimeException.class, Http::new);
    }

    @Test
    void smtpRefuses() {
        assertThrows(RuntimeException.class, Smtp::new);
    }

    @Test
    void popRefuses() {
        assertThrows(RuntimeException.class, Pop::new);
    }

    @Test
    void imapRefuses() {
        assertThrows(RuntimeException.class, Imap::new);
    }
}
