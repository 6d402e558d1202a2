/*
 * Runs the client side of the Telnet protocol over one socket. connect opens the socket, wraps its
 * streams in TelnetInputStream and TelnetOutputStream, offers every registered option with its own
 * command, and starts a daemon reader thread over the input stream. commandRead handles the
 * command after each IAC from the host. A reply to a registered option whose command matches is
 * recorded on that option, and acceptances end there. Any other reply is passed to TelnetListeners
 * as an option event. Listeners and options live in Vectors guarded by this object's lock, and
 * events are delivered outside that lock.
 */
package com.elrorio.inet.telnet;

import com.elrorio.inet.util.TimedSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.EventObject;
import java.util.Vector;

/**
 * A Telnet connection (RFC 854, 855): it negotiates the options registered
 * with it, refuses nothing itself, and sends what the host sends to its
 * TelnetListeners.
 */
public class Telnet implements Serializable {

    /**
     * Telnet command bytes; only WILL, DO and IAC are visible to the rest of the package.
     */
    private static final int SE = 240;
    private static final int SB = 250;
    static final int WILL = 251;
    private static final int WONT = 252;
    static final int DO = 253;
    private static final int DONT = 254;
    static final int IAC = 255;

    /** Option names by code. */
    public static final String[] OPTION_MAP = new String[256];

    static {
        // Indexed by the option byte, 0 to 255; codes not set here stay null, so a lookup such as
        // OPTION_MAP[2] yields null.
        OPTION_MAP[0] = "BINARY";
        OPTION_MAP[1] = "ECHO";
        OPTION_MAP[3] = "SUPPRESS-GO-AHEAD";
        OPTION_MAP[5] = "STATUS";
        OPTION_MAP[6] = "TIMING-MARK";
        OPTION_MAP[24] = "TERMINAL-TYPE";
        OPTION_MAP[31] = "NAWS";
        OPTION_MAP[32] = "TERMINAL-SPEED";
        OPTION_MAP[33] = "TOGGLE-FLOW-CONTROL";
        OPTION_MAP[34] = "LINEMODE";
        OPTION_MAP[35] = "X-DISPLAY-LOCATION";
        OPTION_MAP[39] = "NEW-ENVIRON";
    }

    private String host;
    private int port = 23;
    private int timeout = 0;
    /**
     * Copied to the output stream by connect, so a later setCharacterSet takes effect only on the
     * next connect.
     */
    private String characterSet = Charset.defaultCharset().name();
    private boolean debug = false;
    private transient PrintStream debugStream = System.out;
    private transient Socket socket;
    private transient TelnetInputStream input;
    private transient TelnetOutputStream output;
    private transient Vector listeners = new Vector();
    /**
     * Registered options in order of addition; read and changed only under this object's lock.
     */
    private Vector options = new Vector();
    /**
     * Volatile so isConnected reads it without the lock; disconnect tests and clears it under the
     * lock so only one caller goes on.
     */
    private volatile boolean connected = false;

    /**
     * @param host the host to connect to
     * @param port its Telnet port
     */
    public Telnet(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Opens the connection, offers the registered options and starts
     * reading what the host sends.
     *
     * @throws TelnetException if the connection cannot be opened
     */
    public void connect() throws TelnetException {
        // A failure anywhere in this block becomes a TelnetException carrying the IOException's
        // text, with connected still false and no event fired.
        try {
            socket = TimedSocket.getSocket(host, port, timeout);
            // the timeout is for connecting only: the reader takes a read error for the end
            socket.setSoTimeout(0);
            input = new TelnetInputStream(this, socket.getInputStream());
            output = new TelnetOutputStream(socket.getOutputStream());
            output.characterSet = characterSet;
        } catch (IOException e) {
            throw new TelnetException(e.toString());
        }
        // Both streams exist by this point, which announce and sendCommand need since they write
        // to output.
        connected = true;
        fire(new TelnetConnectedEvent(this));
        TelnetOption[] offered = getOptions();
        // Each option is offered as IAC, its own command, its code; e.g. an option whose command
        // is WILL and code is 24 sends bytes 255 251 24.
        for (int i = 0; i < offered.length; i++) {
            announce(offered[i]);
        }
        // A daemon thread, so an open connection does not keep the JVM from exiting.
        Thread reader = new Thread(new Telnet$TelnetReader(this, input));
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Closes the connection; only the first call has an effect.
     */
    public void disconnect() {
        // Testing and clearing under the lock lets only the first caller close the socket and fire
        // the disconnected event.
        synchronized (this) {
            if (!connected) {
                return;
            }
            connected = false;
        }
        try {
            // A close error is ignored; the connection counts as closed either way.
            socket.close();
        } catch (IOException ignored) {
        }
        fire(new TelnetDisconnectedEvent(this));
    }

    public boolean isConnected() {
        return connected;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return the time limit for connecting, in milliseconds
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * @param timeout the time limit for connecting, in milliseconds; 0 means none
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getCharacterSet() {
        return characterSet;
    }

    /**
     * @param characterSet the character set of the text sent and received
     */
    public void setCharacterSet(String characterSet) {
        this.characterSet = characterSet;
    }

    public synchronized void addTelnetListener(TelnetListener listener) {
        listeners.addElement(listener);
    }

    public synchronized void removeTelnetListener(TelnetListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * @return the TelnetOutputStream to the host
     */
    public OutputStream getOutputStream() {
        // Null until the first connect.
        return output;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public PrintStream getDebugStream() {
        return debugStream;
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Prints a message to the debug stream when debugging is on.
     */
    public void debug(String message) {
        if (debug) {
            debugStream.println(message);
        }
    }

    /**
     * Registers an option, offered to the host now if connected, else when
     * the connection opens.
     */
    public synchronized void addOption(TelnetOption option) {
        // Duplicates are kept, but getOption returns only the first one with a given code.
        options.addElement(option);
        if (connected) {
            announce(option);
        }
    }

    public synchronized TelnetOption[] getOptions() {
        // Returns a new array, so callers may iterate while others add options.
        return (TelnetOption[]) options.toArray(new TelnetOption[options.size()]);
    }

    private synchronized TelnetOption getOption(int code) {
        for (int i = 0; i < options.size(); i++) {
            TelnetOption option = (TelnetOption) options.elementAt(i);
            if (option.getOptionCode() == code) {
                return option;
            }
        }
        return null;
    }

    private void announce(TelnetOption option) {
        sendCommand(option.getCommand(), option.getOptionCode());
    }

    /**
     * Writes IAC, command, option as three bytes; a write error is only reported through debug,
     * never thrown.
     */
    private void sendCommand(int command, int option) {
        try {
            output.twrite(new byte[] {(byte) IAC, (byte) command, (byte) option});
        } catch (IOException e) {
            debug(e.toString());
        }
    }

    public void sendWontOption(int option) {
        sendCommand(WONT, option);
    }

    public void sendDontOption(int option) {
        sendCommand(DONT, option);
    }

    /**
     * Sends the sub-negotiation of an option: IAC SB code, its parameters,
     * IAC SE.
     */
    public void forwardSub(TelnetOption option) {
        try {
            // The option writes its own parameter bytes between the opening IAC SB code and the
            // closing IAC SE; an error at any step skips the rest and goes to debug.
            output.twrite(new byte[] {(byte) IAC, (byte) SB, (byte) option.getOptionCode()});
            option.writeParameters(output);
            output.twrite(new byte[] {(byte) IAC, (byte) SE});
        } catch (IOException e) {
            debug(e.toString());
        }
    }

    /**
     * Delivered on the calling thread to each listener in turn.
     */
    void fireDataReceived(String data) {
        fire(new TelnetDataReceivedEvent(this, data));
    }

    /**
     * Handles the command that follows an IAC from the host.
     */
    void commandRead(int command) throws IOException {
        // Commands other than these five are ignored; the four negotiation verbs take one more
        // byte, the option code.
        if (command == DO || command == DONT || command == WILL || command == WONT) {
            negotiate(command, input.tread());
        } else if (command == SB) {
            subnegotiate();
        }
    }

    private void negotiate(int command, int code) {
        TelnetOption option = getOption(code);
        // The host's DO or DONT answers an option we offered with WILL, and its WILL or WONT
        // answers one offered with DO; e.g. host DO 24 matches a registered code-24 option whose
        // command is WILL.
        int verb = (command == DO || command == DONT) ? WILL : DO;
        if (option != null && option.getCommand() == verb) {
            // A matching reply with any of the four verbs is recorded and completes the option.
            option.serverCommand = command;
            option.completed();
            // Host WILL on a DO option that has sub-negotiation gets our parameters sent at once.
            if (command == WILL && option.subnegotiation) {
                forwardSub(option);
            }
            // Acceptances end here without an event; refusals (DONT, WONT) still reach listeners,
            // as do replies for codes with no matching option.
            if (command == DO || command == WILL) {
                return;
            }
        }
        fire(command == DO ? new DoOptionEvent(this, code) : command == DONT ? new DontOptionEvent(this, code)
             : command == WILL ? (EventObject) new WillOptionEvent(this, code) : new WontOptionEvent(this, code));
    }

    private void subnegotiate() throws IOException {
        int code = input.tread();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        // Reads payload bytes up to an IAC not followed by another IAC, or to end of stream; IAC
        // IAC stands for one 255 byte, e.g. 24 1 255 255 255 240 gives code 24 and payload 1 255.
        for (int b = input.tread(); b != -1; b = input.tread()) {
            if (b == IAC && (b = input.tread()) != IAC) {
                break;
            }
            payload.write(b);
        }
        TelnetOption option = getOption(code);
        // The payload is read off the stream even for an unregistered code, so the stream stays in
        // step; it is then dropped.
        if (option == null) {
            return;
        }
        byte[] data = payload.toByteArray();
        option.readParameters(new ByteArrayInputStream(data));
        // SEND (1) asks for our parameters; for flow control (33) 1 means ON
        if (data.length > 0 && data[0] == 1 && option.getCommand() == WILL && code != 33) {
            forwardSub(option);
        }
    }

    private void fire(EventObject event) {
        Vector targets;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners without changing this loop.
            targets = (Vector) listeners.clone();
        }
        for (int i = 0; i < targets.size(); i++) {
            TelnetListener listener = (TelnetListener) targets.elementAt(i);
            if (event instanceof TelnetDataReceivedEvent) {
                listener.dataReceived((TelnetDataReceivedEvent) event);
            } else if (event instanceof TelnetConnectedEvent) {
                listener.connected((TelnetConnectedEvent) event);
            } else if (event instanceof TelnetDisconnectedEvent) {
                listener.disconnected((TelnetDisconnectedEvent) event);
            } else if (event instanceof DoOptionEvent) {
                listener.doOption((DoOptionEvent) event);
            } else if (event instanceof DontOptionEvent) {
                listener.dontOption((DontOptionEvent) event);
            } else if (event instanceof WillOptionEvent) {
                listener.willOption((WillOptionEvent) event);
            } else {
                listener.wontOption((WontOptionEvent) event);
            }
        }
    }
}
