package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <code>WindowSize</code> allows the window size to be set on both the client
 * and host side of the connection.
 *
 */
public class WindowSize extends TelnetOption {
    
    /**
     * Creates a <code>WindowSize</code> instance.
     * 
     *
     * @param telnet the <code>Telnet</code> instance
     * @param height the height of the window
     * @param width the width of the window
     * 
     */
	public WindowSize(Telnet telnet, int height, int width) {
		// 251 is the WILL command
		super(telnet, 0x1f, 251);
		subnegotiation = true;

		setParameter(decodeString(""), new Integer(height));
		setParameter(decodeString(""), new Integer(width));
	}

	public void completed() {
		super.completed();
		// send the request to the server once both sides sent WILL or DO (251 / 253)
		if ((command == 251) || (command == 253)) {
			if ((serverCommand == 251) || (serverCommand == 253)) {
				telnet.forwardSub(this);
			}
		}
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
	// nothing to read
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
	// get the width	
	int width = ((Integer) getParameter(decodeString(""))).intValue();
	
	// get the height
	int height = ((Integer) getParameter(decodeString(""))).intValue();

	// send them over
	byte params[] = new byte[4];
	params[0] = (byte) ((width & 0x0000FF00) >> 8);
	params[1] = (byte) (width & 0x000000FF);
	params[2] = (byte) ((height & 0x0000FF00) >> 8);
	params[3] = (byte) (height & 0x000000FF);
	output.write(params);
    }

    
    private static String decodeString(String str) {
    	char[] ch = str.toCharArray();
    	int length = ch.length;
    	for(int i=0; i < length; i++) {
    		switch(i%5) {
    		case 0:
    			ch[i] = (char) (ch[i] ^ 22);
    			break;
    		case 1:
    			ch[i] = (char) (ch[i] ^ 126);
    			break;
    		case 2:
    			ch[i] = (char) (ch[i] ^ 97);
    			break;
    		case 3:
    			ch[i] = (char) (ch[i] ^ 44);
    			break;
    		default:
    			ch[i] = (char) (ch[i] ^ 106);
    			break;
    		}
    	}
    	return new String(ch);
    }
}
