/*
 * Opens a socket on a background thread so another thread can wait for it with its own time limit.
 * The outcome, a connected socket or an IOException, is kept in volatile fields that the waiting
 * thread polls. run and abandon lock the same object, so a socket that connects after the wait is
 * given up is closed rather than handed out.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

class TimedSocket$SocketThread extends Thread
{

    public TimedSocket$SocketThread(InetAddress address, int port, int timeout)
    {
        this.address = address;
        this.port = port;
        this.timeout = timeout;
    }

    public TimedSocket$SocketThread(InetAddress address, int port, InetAddress localAddress, int localPort, int timeout)
    {
        this.address = address;
        this.port = port;
        this.localAddress = localAddress;
        this.localPort = localPort;
        this.timeout = timeout;
    }

    public void run()
    {
        Socket newSocket = null;
        try
        {
            // With no local address the system chooses the local endpoint; otherwise the socket
            // binds to localAddress and localPort.
            if(localAddress == null)
                newSocket = new Socket(address, port);
            else
                newSocket = new Socket(address, port, localAddress, localPort);
            // This timeout becomes the read timeout of the returned socket. It is separate from
            // the caller's wait for the connection.
            newSocket.setSoTimeout(timeout);
        }
        catch(IOException e)
        {
            exception = e;
            return;
        }
        // The flag check and the publishing of the socket share abandon's lock. Either abandon
        // sees the socket and closes it, or this code sees the flag and closes it below.
        synchronized(this)
        {
            if(!abandoned)
            {
                socket = newSocket;
                return;
            }
        }
        try
        {
            newSocket.close();
        }
        catch(IOException e) { }
    }

    // Called when the caller stops waiting: a socket that connects later is closed, and one that connected meanwhile too.
    public synchronized void abandon()
    {
        abandoned = true;
        try
        {
            if(socket != null)
                socket.close();
        }
        catch(IOException e) { }
    }

    public boolean isConnected()
    {
        return socket != null;
    }

    public boolean isError()
    {
        return exception != null;
    }

    public Socket getSocket()
    {
        return socket;
    }

    public IOException getException()
    {
        return exception;
    }

    private volatile Socket socket;
    private InetAddress address;
    private int port;
    private volatile IOException exception;
    private int timeout;
    private InetAddress localAddress;
    private int localPort;
    private boolean abandoned;
}
