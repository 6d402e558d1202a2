package com.elrorio.inet.http;

import com.elrorio.inet.util.TimedSocket;
import com.elrorio.inet.util.URLParser;
import com.elrorio.util.LineReader;
import com.elrorio.util.TrialChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>Http</code> class processes Http requests and returns Http
 * responses.
 */
public class Http implements Serializable {
    /** Socket timeout */
    protected int timeout;
    /** to store the HttpListener objects */
    protected transient Vector httpListeners = new Vector();
    /** request object to hold important request data */
    protected HttpRequest request;
    /** handles to the <code>Socket</code> */
    protected transient Socket       socket;
    protected transient InputStream  inputStream;
    protected transient OutputStream outputStream;
    /** debug variables */
    protected boolean      debug;
    private transient PrintStream debugStream = System.out;
    private int writeBlockSize = 1024;
    private int readBlockSize  = 1024;
    private static String[] strings;
    static {
        String[] values = new String[8];
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[0] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[1] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[2] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[3] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[4] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[5] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[6] = 
                new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            int    i = 0, length = chars.length;
            for (; i < length; i++) chars[i] ^= (i % 5) == 0 ? 74 : (i % 5) == 1 ? 5 : (i % 5) == 2 ? 124 : (i % 5) == 3 ? 66 : 52;
            values[7] = 
                new String(chars).intern();
        }
        strings = values;
    }
    /**
     * Default constructor for this class.
     * Runs the <code>TrialChecker</code> check and throws a
     * <code>RuntimeException</code> with its message if the check fails.
     */
    public Http() {
        TrialChecker verifier = new TrialChecker();
        if (!verifier.checkValidity()) {
            throw new RuntimeException(verifier.getLog());
        }
    }

    /**
     * Makes a <code>Socket</code> connection to the specified HTTP server.
     * @exception IOException if an I/O error occurs
     */
    protected void connect() throws IOException {
        synchronized (this) {
            URLParser parser = new URLParser(request.getURL());
            String    host   = parser.getHost();
            int       port   = parser.getPort();
            if (port == -1)
                port = 80;
            if (request.getProxyHost() == null) {
                socket = TimedSocket.getSocket(host, port, timeout);
                if (timeout > 0)
                    socket.setSoTimeout(timeout);
                outputStream = socket.getOutputStream();
                inputStream  = socket.getInputStream();
            } else {
                socket = TimedSocket.getSocket(request.getProxyHost(),
                                               request.getProxyPort(), 
                                               timeout);
                if (timeout > 0)
                    socket.setSoTimeout(timeout);
                outputStream = socket.getOutputStream();
                inputStream  = socket.getInputStream();
            }
            fireHttpConnected(request.getURL());
        }
    }

    /**
     * Disconnects from the HTTP server.
     */
    protected void disconnect() {
        synchronized (this) {
            try {
                socket.close();
            } catch (Exception e) {
                socket = null;
            } finally {
                fireHttpDisconnected(request.getURL());
            }
        }
    }

    /**
     * Adds a <code>HttpListener</code> to the object's list of
     * <code>HttpListener</code> objects.
     * @param listener object that implements the HttpListener 
     *                 interface to add to the list
     */
    synchronized public void addHttpListener(HttpListener listener) {
        httpListeners.addElement(listener);
    }

    /**
     * Removes a <code>HttpListener</code> from the object's list of
     * <code>HttpListener</code> objects.
     * @param listener to remove from the list
     */
    synchronized public void removeHttpListener(HttpListener listener) {
        httpListeners.removeElement(listener);
    }

    /**
     * Sends the <code>HttpListener</code> objects an 
     * <code>httpConnected</code> event.
     * @param url URL <code>HttpConnectedEvent</code>s should be generated
     *            for.
     */
    protected void fireHttpConnected(String url) {
        Vector                listeners;
        HttpConnectedEvent event     = new HttpConnectedEvent(this, url);
        
        synchronized (this) {
            listeners = (Vector)httpListeners.clone();
        }

        for (int i = 0; i < listeners.size();) {
            ((HttpListener)listeners.elementAt(i)).connected(event);

            i++;
        }
    }

    /**
     * Sends the <code>HttpListener</code> objects a 
     * <code>progress</code> event.
     * @param url URL <code>HttpProgressEvent</code>s should be generated
     *            for.
     * @param pos Current transfer position
     * @param dir read(0) or write(1)
     */
    protected void fireHttpProgress(String url, long pos, int dir) {
        Vector                listeners;
        HttpProgressEvent event     = new HttpProgressEvent(this, url, pos, 
            dir);
        
        synchronized (this) {
            listeners = (Vector)httpListeners.clone();
        }

        for (int i = 0; i < listeners.size();) {
            ((HttpListener)listeners.elementAt(i)).progress(event);

            i++;
        }
    }

    /**
     * Sends the <code>HttpListener</code> objects an 
     * <code>httpDisconnected</code> event.
     * @param url URL <code>HttpDisconnectedEvent</code>s should be generated
     *            for.
     */
    protected void fireHttpDisconnected(String url) {
        Vector                listeners;
        HttpDisconnectedEvent event     = new HttpDisconnectedEvent(this, 
            url);
        
        synchronized (this) {
            listeners = (Vector)httpListeners.clone();
        }

        for (int i = 0; i < listeners.size();) {
            ((HttpListener)listeners.elementAt(i)).disconnected(event);

            i++;
        }
    }

    /**
     * Requests a response from this object's connected host.
     * @param request Request object containing request data
     * @exception HttpException if the response cannot be retrieved for
     *                          any reason
     */
    protected HttpResponse doPost(HttpRequest request)
                           throws HttpException {
        try {
            int bytesRead;

            connect();

            String buffer = request.getRequestLine() + strings[5];

            outputStream.write(buffer.getBytes());

            // write post message in blocks of writeBlockSize
            byte[]      data      = request.getMessage();
            final int   length    = data.length;
            int         offset    = 0;

            while (offset < length) {
                if (length - offset >= writeBlockSize) {
                    outputStream.write(data, offset, writeBlockSize);
                    offset    += writeBlockSize;
                } else {
                    outputStream.write(data, offset, length - offset);
                    offset = length;
                }
                fireHttpProgress(request.getURL(), offset, 1);
            }

            outputStream.flush();

            ByteArrayOutputStream os   =
                new ByteArrayOutputStream();
            LineReader            lineReader = 
                new LineReader(inputStream);
            String                statusLine = lineReader.readLine();
            
            debugLog(strings[3]);
            debugLog(statusLine);

            byte[] block = new byte[readBlockSize];

            long received = 0;

            while ((bytesRead = inputStream.read(block)) != -1) {
                os.write(block, 0, bytesRead);

                // Update offset
                received += bytesRead;
                fireHttpProgress(request.getURL(), received, 0);
            }

            byte[]   bodyData = os.toByteArray();
            
            debugLog(strings[7]);
            debugLog(new String(bodyData));

            // construct the response
            HttpResponse response = new HttpResponse(bodyData);

            debugLog(strings[2]);
            
            // set the response code
            response.setResponseCode(parseStatusCode(statusLine));

            debugLog(strings[6]);

            // set the version
            response.setHttpVersion(parseHttpVersion(statusLine));

            debugLog(strings[4]);

            // disconnect from the session
            disconnect();

            return response;
        } catch (Exception e) {
            disconnect();
            throw new HttpException(e.getMessage(), e);
        }
    }

    /**
     * Requests a response from this object's connected host.<br><br>
     * @param request Request object containing request data
     * @exception HttpException if the response cannot be retrieved for
     *                          any reason
     */
    protected HttpResponse doGet(HttpRequest request)
                          throws HttpException {
        try {
            connect();
            String buffer = request.getRequestLine();
            debugLog(buffer);
            outputStream.write(buffer.getBytes());
            outputStream.write(strings[5].getBytes());
            outputStream.write(request.getMessage());
            outputStream.flush();

            ByteArrayOutputStream os           =
                new ByteArrayOutputStream();
            LineReader            lineReader   = 
                new LineReader(inputStream);
            String                statusLine   = lineReader.readLine();

            byte[] block     = new byte[readBlockSize];
            int    bytesRead = 0;

            // read the whole stream
            long offset = 0;

            while ((bytesRead = inputStream.read(block)) != -1) {
                os.write(block, 0, bytesRead);

                // Fire progress event
                offset += bytesRead;
                fireHttpProgress(request.getURL(), offset, 0);
            }

            HttpResponse response = new HttpResponse(os.toByteArray());
            
            // set the response code
            response.setResponseCode(parseStatusCode(statusLine));

            // set the version
            response.setHttpVersion(parseHttpVersion(statusLine));

            // disconnect from the session
            disconnect();

            return response;
        } catch (Exception e) {
            disconnect();
            throw new HttpException(e.getMessage(), e);
        }
    }

    /**
     * Parses the response code from the status line in the HTTP RFC.
     * @param statusLine the status line in the HTTP RFC
     */
    private static int parseStatusCode(String statusLine) {
        int responseCode = -1;

        if (statusLine != null) {
            StringTokenizer st = 
                new StringTokenizer(statusLine, " ");

            // parse out the response token
            st.nextToken();

            // parse out the response code
            responseCode = Integer.parseInt(st.nextToken());            
        }

        return responseCode;
    }

    /**
     * Parses the <code>HTTP</code> version from the status line in the
     * HTTP RFC.
     * @param statusLine the status line in the HTTP RFC
     */
    private static String parseHttpVersion(String statusLine) {
        String httpVersion = null;

        try {
            if (statusLine != null) {
                // parse out the response token
                final String protocol = 
                    new StringTokenizer(statusLine, " ").nextToken();

                StringTokenizer st = new StringTokenizer(protocol, "");

                // skip the leading token
                st.nextToken();

                // parse out the version
                httpVersion = st.nextToken();
            }
        } catch (Exception e) {
            // the version stays null if it cannot be parsed
        }

        return httpVersion;
    }

    /**
     * Requests a response from this object's connected host.
     * @param request Request object containing request data
     * @exception HttpException if the response cannot be retrieved for
     *                          any reason
     * @see com.elrorio.inet.http.HttpRequest
     */
    synchronized public HttpResponse getResponse(HttpRequest request)
                                          throws HttpException {
        this.request = request;

        if (request.getMethod().equals(strings[0])) {
            return doGet(request);
        } else if (request.getMethod().equals(strings[1])) {
            return doPost(request);
        }
        else {
            return doGet(request);
        }
    }

    /**
     * Stores the response body to the specified file
     * @param request Request object containing request data
     * @param file    file to save data to
     */
    synchronized public HttpResponse getResponseToFile(HttpRequest request, 
        File file)
                                                throws HttpException {
        try {
            HttpResponse response   = getResponse(request);
            FileOutputStream outputStream = new FileOutputStream(file);

            try {
                outputStream.write(response.getBodyData());
            } finally {
                outputStream.close();
            }

            return response;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        httpListeners = new Vector();
        debugStream = System.out;
    }

    private void debugLog(String message) {
        if (debug) {
            debugStream.println(message);
        }
    }

    /**
     * Gets the debug <code>PrintStream</code>. All debug output
     * will be stored here.
     * @return the <code>PrintStream</code> for debug output
     */
    public PrintStream getDebugStream() {
        return (debugStream);
    }

    /**
     * Sets the debug <code>PrintStream</code>. All debug output
     * will be stored here.
     * @param debugStream the <code>PrintStream</code> for debug output
     */
    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    /**
     * Sets the debug flag. If <code>false</code>, debug output will not
     * be generated.
     * @param debug turn debugging on/off
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Gets the debug <code>boolean</code> debug is on/off.
     * @return turn debugging on/off
     * @see #setDebug
     */
    public boolean isDebug() {
        return (debug);
    }

    /**
     * Sets the time out for socket operations
     * @param time Socket timeout in milliseconds
     */
    public void setTimeout(final int time) {
        this.timeout = time;
    }

    public int getTimeout() {
        return (timeout);
    }

    /**
     * Gets the write block size used for writing data
     * @return The write block size
     */
    public int getWriteBlockSize() {
        return (writeBlockSize);
    }

    /**
     * Sets the write block size used for writing data
     * @param writeBlockSize The write block size
     */
    public void setWriteBlockSize(final int writeBlockSize) {
        this.writeBlockSize = writeBlockSize;
    }

    /**
     * Gets the read block size used for reading data
     * @return The read block size
     */
    public int getReadBlockSize() {
        return (readBlockSize);
    }

    /**
     * Sets the read block size used for reading data
     * @param readBlockSize The read block size
     */
    public void setReadBlockSize(final int readBlockSize) {
        this.readBlockSize = readBlockSize;
    }
}
