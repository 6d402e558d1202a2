/*
 * Calls URLConnection.getInputStream on its own thread and publishes the stream or the IOException
 * in volatile fields. TimedURLConnection can then poll for the result without blocking. The thread
 * makes one attempt and then ends, and there is no abandon step, so a stream that arrives late
 * stays only in this object.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

class TimedURLConnection$InputStreamThread extends Thread
{

    public TimedURLConnection$InputStreamThread(URLConnection connection)
    {
        this.connection = connection;
    }

    public void run()
    {
        InputStream input = null;
        try
        {
            input = connection.getInputStream();
        }
        catch(IOException e)
        {
            exception = e;
            return;
        }
        stream = input;
    }

    public boolean isConnected()
    {
        return stream != null;
    }

    public boolean isError()
    {
        return exception != null;
    }

    public InputStream getInputStream()
    {
        return stream;
    }

    public IOException getException()
    {
        return exception;
    }

    private volatile InputStream stream;
    private volatile IOException exception;
    private URLConnection connection;
}
