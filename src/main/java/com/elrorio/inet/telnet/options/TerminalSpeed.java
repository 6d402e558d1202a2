package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>TerminalSpeed</code> handles setting and returning the terminal
 * speed.
 *
 */
public class TerminalSpeed extends TelnetOption {
   
    /**
     * Creates a <code>TerminalSpeed</code> instance.
     * 
     *
     * @param telnet the <code>Telnet</code> instance
     * @param rxSpeed the receive speed
     * @param txSpeed the transmit speed
     * 
     */
    public TerminalSpeed(Telnet telnet, int rxSpeed, int txSpeed) {
	// 251 is the WILL command
	super(telnet, 0x20, 251);
	subnegotiation = true;
	String bothSpeeds = new String(Integer.toString(rxSpeed) + "" 
				       + Integer.toString(txSpeed));
	setParameter(decodeString(""), new Integer(rxSpeed));
	setParameter(decodeString(""), new Integer(txSpeed));
	setParameter(decodeString(""), bothSpeeds);	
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
	// send the IS
	output.write('\u0000');
	// send the speed
	output.write(((String) getParameter(decodeString(""))).getBytes());
    }

    
    private static String decodeString(String str) {
    	char[] ch = str.toCharArray();
    	int length = ch.length;
    	for(int i=0; i < length; i++) {
    		switch(i%5) {
    		case 0:
    			ch[i] = (char) (ch[i] ^ 110);
    			break;
    		case 1:
    			ch[i] = (char) (ch[i] ^ 2);
    			break;
    		case 2:
    			ch[i] = (char) (ch[i] ^ 34);
    			break;
    		case 3:
    			ch[i] = (char) (ch[i] ^ 70);
    			break;
    		default:
    			ch[i] = (char) (ch[i] ^ 60);
    			break;
    		}
    	}
    	return new String(ch);
    }
}
