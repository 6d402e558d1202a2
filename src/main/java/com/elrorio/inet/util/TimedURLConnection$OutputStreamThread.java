/*
 * Calls URLConnection.getOutputStream on its own thread and publishes the stream or the
 * IOException in volatile fields. TimedURLConnection can then poll for the result without
 * blocking. The thread makes one attempt and then ends, and there is no abandon step, so a stream
 * that arrives late stays only in this object.
 */
package com.elrorio.inet.util;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

class TimedURLConnection$OutputStreamThread extends Thread
{

    public TimedURLConnection$OutputStreamThread(URLConnection connection)
    {
        this.connection = connection;
    }

    public void run()
    {
        OutputStream output = null;
        try
        {
            output = connection.getOutputStream();
        }
        catch(IOException e)
        {
            exception = e;
            return;
        }
        stream = output;
    }

    public boolean isConnected()
    {
        return stream != null;
    }

    public boolean isError()
    {
        return exception != null;
    }

    public OutputStream getOutputStream()
    {
        return stream;
    }

    public IOException getException()
    {
        return exception;
    }

    private volatile OutputStream stream;
    private volatile IOException exception;
    private URLConnection connection;
}
