package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;

/**
 * <code>FlowControl</code> handles TELNET flow control.
 *
 */
public class FlowControl extends TelnetOption {
    /**
     * Flow control off
     */
    public static final int OFF = 0;
    /**
     * Flow control on
     */
    public static final int ON = 1;
    /**
     * Restart any
     */
    public static final int RESTART_ANY = 2;
    /**
     * Restart XON
     */
    public static final int RESTART_XON = 3;
	
    /**
     * Creates a <code>FlowControl</code> instance.
     * 
     *
     * @param telnet the <code>Telnet</code> instance
     * 
     */
    public FlowControl(Telnet telnet) {
	// 251 is the WILL command
	super(telnet, 0x21, 251);
	// set the control flow default value
	setParameter(decodeString(""), new Integer(OFF));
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
	switch (input.read()) {
	  case 1:
	    setParameter(decodeString(""), new Integer(ON));
	    break;
	  case 2:
	    setParameter(decodeString(""), new Integer(RESTART_ANY));
	    break;
	  case 3:
	    setParameter(decodeString(""), new Integer(RESTART_XON));
	    break;
	  default: 
	    setParameter(decodeString(""), new Integer(OFF));
	}
    }

    
    private static String decodeString(String str) {
    	char[] ch = str.toCharArray();
    	int length = ch.length;
    	for(int i=0; i < length; i++) {
    		switch(i%5) {
    		case 0:
    			ch[i] = (char) (ch[i] ^ 120);
    			break;
    		case 1:
    			ch[i] = (char) (ch[i] ^ 102);
    			break;
    		case 2:
    			ch[i] = (char) (ch[i] ^ 39);
    			break;
    		case 3:
    			ch[i] = (char) (ch[i] ^ 32);
    			break;
    		default:
    			ch[i] = (char) (ch[i] ^ 17);
    			break;
    		}
    	}
    	return new String(ch);
    }
}
