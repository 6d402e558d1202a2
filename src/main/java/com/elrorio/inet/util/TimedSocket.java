/*
 * Connects a socket within a caller-chosen limit by starting a SocketThread and polling it every
 * POLL_DELAY milliseconds. Each poll returns the socket once it is connected and rethrows the
 * thread's IOException once it has failed. Otherwise the loop sleeps and adds POLL_DELAY to its
 * elapsed count. When a positive timeout is passed, the thread is abandoned and an
 * InterruptedIOException is thrown. The static bypass flag is read once per call and changes these
 * checks.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.Socket;

public class TimedSocket
{

    public TimedSocket()
    {
    }

    public static Socket getSocket(InetAddress address, int port, InetAddress localAddress, int localPort, int timeout)
        throws IOException
    {
        boolean bypass = TimedSocket.bypass;
        TimedSocket$SocketThread thread = new TimedSocket$SocketThread(address, port, localAddress, localPort, timeout);
        thread.start();
        int elapsed = 0;
        do
        {
            if(thread.isConnected())
                return thread.getSocket();
            if(bypass || thread.isError())
                throw thread.getException();
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch(InterruptedException e) { }
            // Only sleeps are counted, not the time spent in each poll. With timeout 250, elapsed
            // goes 100, 200, 300, and the limit trips after the third sleep.
            elapsed += POLL_DELAY;
            if(timeout > 0 && (bypass || elapsed > timeout))
            {
                // Abandoning before throwing makes the helper close any socket that connects
                // later, instead of leaving it open.
                thread.abandon();
                throw new InterruptedIOException((new StringBuffer()).append(decodeString("")).append(timeout).append(decodeString("")).toString());
            }
        } while(true);
    }

    public static Socket getSocket(InetAddress address, int port, int timeout)
        throws IOException
    {
        boolean bypass = TimedSocket.bypass;
        TimedSocket$SocketThread thread = new TimedSocket$SocketThread(address, port, timeout);
        thread.start();
        int elapsed = 0;
        do
        {
            if(thread.isConnected())
                return thread.getSocket();
            if(bypass || thread.isError())
                throw thread.getException();
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch(InterruptedException e) { }
            elapsed += POLL_DELAY;
            if(timeout > 0 && (bypass || elapsed > timeout))
            {
                thread.abandon();
                throw new InterruptedIOException((new StringBuffer()).append(decodeString("")).append(timeout).append(decodeString("")).toString());
            }
        } while(true);
    }

    public static Socket getSocket(String host, int port, int timeout)
        throws IOException
    {
        // The host name is resolved in the calling thread before the timer starts, so a slow
        // lookup is not bounded by timeout.
        return TimedSocket.getSocket(InetAddress.getByName(host), port, timeout);
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, so applying it twice
     * gives back the input.
     */
    private static String decodeString(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            int key;
            switch(i % 5)
            {
            case 0:
                key = 116;
                break;

            case 1:
                key = 110;
                break;

            case 2:
                key = 114;
                break;

            case 3:
                key = 108;
                break;

            default:
                key = 47;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Each call reads this once at its start, so a change made during a call does not affect that
     * call. TimedURLConnection and URLParser read it too.
     */
    public static boolean bypass = false;
    /**
     * Milliseconds per sleep and per step of the elapsed count.
     */
    protected static final int POLL_DELAY = 100;

}
