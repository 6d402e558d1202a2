package com.elrorio.inet.telnet;

class TelnetSessionListener extends TelnetAdapter {
    public TelnetSessionListener(TelnetSession ts, TelnetSession other) {
        session = ts;
        otherSession = other;
    }

    public void doOption(DoOptionEvent doOptionEvent) {
        TelnetSession.telnetOf(session).sendWontOption(doOptionEvent.getOption());
    }

    public void willOption(WillOptionEvent willOptionEvent) {
        TelnetSession.telnetOf(session).sendDontOption(willOptionEvent.getOption());
    }

    private final TelnetSession session;
    private TelnetSession otherSession;
}
