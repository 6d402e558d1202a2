/*
 * Limits the wait for a URLConnection's input or output stream. The blocking call runs on a helper
 * thread, which is polled every POLL_DELAY milliseconds. Each poll returns the stream once it is
 * available and rethrows the recorded IOException once the call has failed. Otherwise the loop
 * sleeps and adds POLL_DELAY to its elapsed count. With a positive timeout the wait ends in an
 * InterruptedIOException naming the connection's URL. The helper thread is not stopped, so its
 * call may still complete afterwards.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.URLConnection;

public class TimedURLConnection
{

    public TimedURLConnection()
    {
    }

    public static OutputStream getOutputStream(URLConnection connection, int timeout)
        throws IOException
    {
        // The flag lives on TimedSocket, so one switch governs both classes.
        boolean bypass = TimedSocket.bypass;
        TimedURLConnection$OutputStreamThread thread = new TimedURLConnection$OutputStreamThread(connection);
        thread.start();
        int elapsed = 0;
        do
        {
            if(thread.isConnected())
                return thread.getOutputStream();
            if(bypass || thread.isError())
                throw thread.getException();
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch(InterruptedException e) { }
            // With timeout 150, elapsed is 100 and then 200, and the limit trips after the second
            // sleep.
            elapsed += POLL_DELAY;
            if(timeout > 0 && !bypass && elapsed > timeout)
                throw new InterruptedIOException((new StringBuffer()).append(decodeString("")).append(connection.getURL()).toString());
        } while(true);
    }

    public static InputStream getInputStream(URLConnection connection, int timeout)
        throws InterruptedIOException, IOException
    {
        boolean bypass = TimedSocket.bypass;
        TimedURLConnection$InputStreamThread thread = new TimedURLConnection$InputStreamThread(connection);
        thread.start();
        int elapsed = 0;
        do
        {
            if(thread.isConnected())
                return thread.getInputStream();
            if(bypass || thread.isError())
                throw thread.getException();
            try
            {
                Thread.sleep(POLL_DELAY);
            }
            catch(InterruptedException e) { }
            elapsed += POLL_DELAY;
            if(timeout > 0 && !bypass && elapsed > timeout)
                throw new InterruptedIOException((new StringBuffer()).append(decodeString("")).append(connection.getURL()).toString());
        } while(true);
    }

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
                key = 93;
                break;

            case 1:
                key = 40;
                break;

            case 2:
                key = 63;
                break;

            case 3:
                key = 39;
                break;

            default:
                key = 25;
                break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars);
    }

    /**
     * Milliseconds per sleep, so the effective limit is rounded up to a multiple of this value.
     */
    private static final int POLL_DELAY = 100;
}
