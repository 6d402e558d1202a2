package com.elrorio.inet.telnet;

/**
* A class that an adapter can inherit from. It provides dummy
* implementations of all <code>TelnetListener</code> interface methods.
* Only override those methods you need. For example,
*
* <pre>
* tel.addTelnetListener(new TelnetAdapter() {
*	 	public void dataReceived(TelnetDataReceivedEvent tdre) {
*	 		...
*	 		return;
*		}
* });
* </pre>
*
* This will catch only the <code>dataReceived</code> event.
*/
public class TelnetAdapter implements TelnetListener {

	public void connected(TelnetConnectedEvent e) {}

	public void disconnected(TelnetDisconnectedEvent e) {}

	public void doOption(DoOptionEvent e) {}

	public void dontOption(DontOptionEvent e) {}

	public void willOption(WillOptionEvent e) {}

	public void wontOption(WontOptionEvent e) {}

	public void dataReceived(TelnetDataReceivedEvent e) {}
}
