package com.elrorio.inet.telnet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 *
 * A class for reading data from input stream. It is used to handle data
 * stream independently.
 */
class Telnet$TelnetReader implements Runnable {
	private final Telnet telnet;
	/**
	 * Telnet connection input stream
	 */
	InputStream input = null;

	Telnet$TelnetReader(Telnet telnetparam, InputStream istream) {
    this.telnet = telnetparam;
		input = istream;
	}

	/**
	* Function used for reading data from input stream.
	* Collected data is passed on once no more input is available.
	*/
	public void run() {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int data = 0;
		try {
			while ((data = input.read()) != -1) {
				buffer.write(data);
				if (input.available() == 0) {
                    telnet.fireDataReceived(buffer.toString(telnet.getCharacterSet()));
					buffer.reset();
				}
			}
		} catch (IOException e) {
			// connection lost; disconnect below
		} finally {
			telnet.disconnect();
		}
	}
}
