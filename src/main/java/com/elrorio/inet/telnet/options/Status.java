package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>Status</code> response with the current telnet options states.
 *
 */
public class Status extends TelnetOption {
	
    /**
     * Creates a <code>Status</code> instance.
     * 
     *
     * @param telnet the <code>Telnet</code> instance
     * @param command the command such as <code>DO</code>, <code>WILL</code>, etc.
     * 
     */
    public Status(Telnet telnet, int command) {
	super(telnet);
	this.command = command;
	optionCode = 0x5;
	subnegotiation = true;
    }

    /**
     * Reads the parameters from the stream. Should be called by the 
     * <code>handleSubnegotiation</code> method.
     *
     * @param input the stream to read from
     *
     * @exception IOException if an error occurs while reading from the stream.
     * 
     */
    public void readParameters(InputStream input) throws IOException {
	int commandCode, optionCode, command = this.command;
	// 253 is DO, 251 is WILL
	if (command == 253) {
	    // the command was a request so the parameters
	    // are a list of the options that are turned ON, after the IS byte
	    input.read();
	    do {
		commandCode = input.read();
		if (commandCode == 250) {
		    // skip the SB option ... SE part that tells an option's sub-negotiated state (RFC 859)
		    while ((commandCode = input.read()) != 240 && commandCode != -1);
		    continue;
		}
		optionCode = input.read();
		if ((commandCode == -1) || (optionCode == -1)) {
		    break;
		}
		else {
		    TelnetOption option = new TelnetOption(commandCode, optionCode);
		    String name = Telnet.OPTION_MAP[optionCode];
		    if ((name == null)) {
			name = Integer.toString(optionCode);
		    }
		    setParameter(name, option);
		}
	    } while (true);
	} else {
	    if (command == 251) {
		// the command was a response
		optionCode = input.read();
	    }
	}
    }

    /**
     * Writes the parameter to the stream. Should be called by the
     * <code>writeSubnegotiation</code> method.
     *
     * @param output the stream to write to*
     *
     * @exception IOException if an error occurs while writing to
     * the stream
     * 
     */
    public void writeParameters(OutputStream output) throws IOException {
	int command = this.command;
	// 253 is DO, 251 is WILL
	if (command == 253) {
	    // send the notification that we have started sending
	    output.write(0x1);
	} else if (command == 251) {
	    // send the response data
	    output.write(0x0);
	    TelnetOption options[] = telnet.getOptions();
	    for (int i=0; i < options.length; i++) {
		if (options[i].isActive()) {
		    output.write(options[i].getCommand());
		    output.write(options[i].getOptionCode());
		}
	    }
	}

    }
}
