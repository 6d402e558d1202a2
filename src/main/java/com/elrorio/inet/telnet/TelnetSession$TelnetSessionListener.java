/*
 * Declines every option the remote side negotiates: each DO is answered with WONT and each WILL
 * with DONT, both sent through the session's Telnet object.
 */
package com.elrorio.inet.telnet;

class TelnetSessionListener extends TelnetAdapter {
    public TelnetSessionListener(TelnetSession session) {
        this.session = session;
    }

    public void doOption(DoOptionEvent doOptionEvent) {
        session.getTelnet().sendWontOption(doOptionEvent.getOption());
    }

    public void willOption(WillOptionEvent willOptionEvent) {
        session.getTelnet().sendDontOption(willOptionEvent.getOption());
    }

    private final TelnetSession session;
}
