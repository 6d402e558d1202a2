/*
 * Declares a data connection that opens either outward to a host and port or inward within a local
 * port range with a timeout. Once open, it exposes its streams, endpoint and open state, and it
 * can be closed.
 */
package com.elrorio.inet.ftp;

import java.io.InputStream;
import java.io.OutputStream;

public interface FtpConnection {
    public void openOutgoing(String host, int port, int timeout, int bufferSize) throws FtpException;

    public void prepareIncoming(int minPort, int maxPort, int timeout, String localAddress) throws FtpException;

    public void openIncoming(int timeout, int bufferSize) throws FtpException;

    public void close();

    public boolean isOpen();

    public InputStream getInputStream() throws FtpException;

    public OutputStream getOutputStream() throws FtpException;

    public String getHost();

    public int getPort();
}
