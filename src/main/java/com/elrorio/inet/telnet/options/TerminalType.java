package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>TerminalType</code> sends the terminal type that the telnet server 
 * can then use to determine how to display information.
 *
 */
public class TerminalType extends TelnetOption {
    /**
     * Terminal type array
     */
    String terminalTypes[];
    int typeIndex = 0;
    
    /**
     * Creates a <code>TerminalType</code> instance.
     * 
     *
     * @param telnet the <code>Telnet</code> instance
     * @param terminalTypes the terminal types to send
     * 
     */
    public TerminalType(Telnet telnet, String terminalTypes[]) {
	super(telnet);
	this.terminalTypes = terminalTypes;
	// 251 is the WILL command
	command = 251;
	optionCode = 24;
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
	// no params to read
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
	output.write('\u0000');
	// once past the end of the terminal types, send the fallback type;
	// after a few rounds start over with the first type
	if (typeIndex >= terminalTypes.length) {
	    String type = new String(decodeString(""));
	    output.write(type.getBytes());
	    setParameter(decodeString(""), type);
	    typeIndex++;
	    if (typeIndex > terminalTypes.length + 1) {
		typeIndex = 0;
	    }
	} else {
	    
	    // write the terminal type
	    output.write(terminalTypes[typeIndex].getBytes());
	    
	    setParameter(decodeString(""), terminalTypes[typeIndex++]);
	}
    }


    
    private static String decodeString(String str) {
    	char[] ch = str.toCharArray();
    	int length = ch.length;
    	for(int i=0; i < length; i++) {
    		switch(i%5) {
    		case 0:
    			ch[i] = (char) (ch[i] ^ 55);
    			break;
    		case 1:
    			ch[i] = (char) (ch[i] ^ 50);
    			break;
    		case 2:
    			ch[i] = (char) (ch[i] ^ 123);
    			break;
    		case 3:
    			ch[i] = (char) (ch[i] ^ 95);
    			break;
    		default:
    			ch[i] = (char) (ch[i] ^ 18);
    			break;
    		}
    	}
    	return new String(ch);
    }
}
