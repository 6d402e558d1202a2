package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A Telnet option (RFC 855) that a connection offers (WILL) or asks the host
 * for (DO), with its parameters. Subclasses read and write the option's
 * sub-negotiation.
 */
public class TelnetOption implements Serializable {

    /** The connection that the option belongs to. */
    protected Telnet telnet;

    /** The verb that the connection sends: WILL (251) or DO (253). */
    protected int command;

    /** The option code. */
    protected int optionCode;

    /** The last verb that the host sent for the option, 0 before any. */
    protected int serverCommand = 0;

    /** True if the option has a sub-negotiation. */
    protected boolean subnegotiation = false;

    private Hashtable parameters = new Hashtable();

    /**
     * @param telnet the connection; the subclass sets the command and code
     */
    public TelnetOption(Telnet telnet) {
        this.telnet = telnet;
    }

    /**
     * @param telnet     the connection
     * @param optionCode the option code
     * @param command    WILL (251) or DO (253)
     */
    public TelnetOption(Telnet telnet, int optionCode, int command) {
        this(telnet);
        this.optionCode = optionCode;
        this.command = command;
    }

    /**
     * An option as a host reports it, without a connection.
     *
     * @param command    the verb
     * @param optionCode the option code
     */
    public TelnetOption(int command, int optionCode) {
        this.command = command;
        this.optionCode = optionCode;
    }

    public void setParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    /**
     * Reads the parameters of a sub-negotiation from the host (handleSubnegotiation).
     *
     * @param input the payload after the option code
     */
    public void readParameters(InputStream input) throws IOException {
    }

    /**
     * Writes the parameters of a sub-negotiation to the host (writeSubnegotiation).
     *
     * @param output the stream, which doubles IAC bytes
     */
    public void writeParameters(OutputStream output) throws IOException {
    }

    /**
     * Called when the host has answered for the option.
     */
    public void completed() {
    }

    /**
     * @return true when the host agreed: DO for our WILL, WILL for our DO
     */
    public boolean isActive() {
        return (command == Telnet.WILL && serverCommand == Telnet.DO) || (command == Telnet.DO && serverCommand == Telnet.WILL);
    }

    public int getCommand() {
        return command;
    }

    public int getOptionCode() {
        return optionCode;
    }
}
