package com.elrorio.inet.pop;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.Socket;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Manipulates email messages with remote Post Office Protocol (POP) servers.
 */
public class Pop implements Serializable {

    /**
     * Uses USER and PASS commands for login.
     *
     * @see Pop#setAuthMode
     * @see Pop#getAuthMode
     */
    public static final int AUTH_PASS = 0;
    /**
     * Same as {@link #AUTH_PASS}.
     *
     * @see Pop#setAuthMode
     * @see Pop#getAuthMode
     */
    public static final int AUTH_LOGIN = AUTH_PASS;
    /**
     * Uses APOP command for login.
     *
     * @see Pop#setAuthMode
     * @see Pop#getAuthMode
     */
    public static final int AUTH_APOP = 1;
    private String hostname;
    private int port = 110;
    private String username;
    private String password;
    private int timeout;
    private boolean delete = false;
    private boolean debug = false;
    private String lineEnd = decode("");
    private byte lineFeed = (byte) '\n';
    private int authMode = AUTH_LOGIN;

    private Socket socket;
    private BufferedReader reader;
    private PrintWriter writer;
    private transient Vector listeners = new Vector();

    private transient PrintStream debugStream = System.out;

    /**
     * Constructs a new default POP client without setting any connection details (call the setter methods directly to do
     * this). The POP client is not connected by default, use {@link #connect})
     *
     * @throws RuntimeException if license is invalid
     */
    public Pop() {
        TrialChecker trialChecker = new TrialChecker();
        if (!trialChecker.checkValidity()) {
            throw new RuntimeException(trialChecker.getLog());
        }
    }

    /**
     * Constructs a new default Pop client using the supplied connection details. The POP client is not connected by
     * default, use {@link #connect})
     *
     * @param hostname
     * @param username
     * @param password
     * @throws RuntimeException if licence is invalid
     */
    public Pop(String hostname, String username, String password) {
        this();
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    /**
     * Connects to the remote POP server and logs-in using the username and password supplied in the connection details.
     * The authentication will be performed by using either USER,PASS or APOP commands depending on the {@link
     * #setAuthMode authentication mode} you have selected. Note that prior to calling connect, you must have already
     * specified the hostname, username and password.
     *
     * @throws PopException
     */
    public void connect() throws PopException {
        try {
            if (isConnected()) {
                throw new PopException(decode("") + hostname + "" + port);
            }
            socket = TimedSocket.getSocket(hostname, port, timeout);
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
            String response = reader.readLine();
            try {
                if (authMode == AUTH_APOP) {
                    apopAuthenticate(response);
                } else {
                    login(response);
                }
            } catch (PopException e) {
                socket.close();
                writer = null;
                reader = null;
                socket = null;
                throw e;
            }
            firePopConnected();
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        }
    }

    /**
     * Allows you to query whether the client has successfully connected to the server.
     *
     * @return true if connnected
     */
    public boolean isConnected() {
        return writer != null;
    }

    private void apopAuthenticate(String response) throws PopException {
        if (response == null) {
            throw new PopException(decode(""));
        }
        int indexOfFirst = response.indexOf("");
        int indexOfLast = response.indexOf("", indexOfFirst);
        try {
            String hashSeed = response.substring(indexOfFirst, indexOfLast + 1);
            MD5 md5 = new MD5(hashSeed + password);
            synchronized (this) {
                issueCommand(decode("") + username + " " + md5.getHash());
            }
        } catch (IndexOutOfBoundsException e) {
            throw new PopException(decode(""));
        }
    }

    private void login(String response) throws PopException {
        try {
            synchronized (this) {
                issueCommand(decode("") + username);
                issueCommand(decode("") + password);
            }
        } catch (Exception e) {
            throw new PopException(decode(""));
        }
    }

    /**
     * The available authentication modes used during connect are AUTH_LOGIN and AUTH_APOP. AUTH_LOGIN is the default
     * value. Valid values: <code>Pop.AUTH_LOGIN</code>, <code>Pop.AUTH_APOP</code>
     *
     * @param value authentication mode
     * @see #getAuthMode
     */
    public void setAuthMode(int value) {
        switch (value) {
            case Pop.AUTH_APOP:
                authMode = value;
                break;
            case Pop.AUTH_LOGIN:
                authMode = value;
                break;
            default:
                authMode = AUTH_LOGIN;
        }
    }

    /**
     * Returns the authentication mode used at connection time.
     *
     * @return authentication mode
     * @see #setAuthMode
     */
    public int getAuthMode() {
        return authMode;
    }

    /**
     * If set to true, messages retrieved are automatically deleted from the mailbox after <code>getMessage(int
     * msgNumber)</code> completes, and after <code>firePopMessageRetrieved</code> has notified the registered {@link
     * PopListener}s.
     *
     * @param value set true for automatic delete
     * @see #isDelete
     * @see #getMessage(int msgNumber)
     * @see #getMessages
     */
    public void setDelete(boolean value) {
        delete = value;
    }

    /**
     * Returns the state of POP deletion of messages.
     *
     * @return true if automatic delete after fetching a message is enabled.
     * @see #setDelete
     */
    public boolean isDelete() {
        return delete;
    }

    /**
     * If set to true, all session dialog flows are written to the debug stream. This is useful for debugging.
     *
     * @param value true to output dialog
     * @see #isDebug()
     */
    public void setDebug(boolean value) {
        debug = value;
    }

    /**
     * If set to true, all session dialog flows are written to the debug stream. This is useful for debugging.
     *
     * @return true if debug output for session dialog is enabled
     * @see #setDebug
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Sets the username in the connection details. This needs to be set to the username of an account on the remote
     * host before connecting.
     *
     * @param newUsername the user name
     * @see #getUsername
     * @see #connect
     */
    public void setUsername(String newUsername) {
        synchronized (this) {
            username = newUsername;
        }
    }

    /**
     * Retrieves the username in the connection details.
     *
     * @return username The username
     * @see #setUsername
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the password in the connection details. This needs to be set to the password of an account on the remote
     * host before connecting.
     *
     * @param newPassword the password
     * @see #connect
     */
    public void setPassword(String newPassword) {
        synchronized (this) {
            password = newPassword;
        }
    }

    /**
     * Sets the hostname field in the connection details. This needs to be set to the hostname of a POP server before
     * connecting.
     *
     * @param newHostname the hostname
     * @see #connect
     * @see #getHostname
     */
    public void setHostname(String newHostname) {
        synchronized (this) {
            hostname = newHostname;
        }
    }

    /**
     * Retrieves the hostname field in the connection details.
     *
     * @return hostname The hostname
     * @see #setHostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the port field in the connection details. By default it is set to port 110, which is the default for POP.
     *
     * @param newPort the port
     * @see #getPort
     */
    public void setPort(int newPort) {
        port = newPort;
    }

    /**
     * Retrieves the port field in the connection details.
     *
     * @return port The port
     * @see #setPort
     */
    public int getPort() {
        return port;
    }

    /**
     * Disconnects from the remote POP server.
     *
     * @throws PopException
     */
    public void disconnect() throws PopException {
        try {
            synchronized (this) {
                sendCommand(decode(""), false);
                reader.close();
                writer.close();
                socket.close();
            }
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        } finally {
            writer = null;
            reader = null;
            socket = null;
            firePopDisconnected();
        }
    }

    /**
     * Downloads all the messages waiting on the remote POP server. Messages are returned in an enumeration of {@link
     * com.elrorio.inet.email.EmailMessage} objects.
     *
     * @return an enumeration of all messages
     * @throws PopException
     */
    public Enumeration getMessages() throws PopException {
        Vector messages = new Vector();
        int i = 0;
        int msgCount = getMessageCount();
        for (i = 1; i <= msgCount; i++) {
            messages.addElement(getMessage(i));
        }
        return messages.elements();
    }

    /**
     * Gets the size of a message on the remote server. The size is taken from the server's response.
     *
     * @param number message number on remote host, whose size is to be retrieved
     * @return the size of the message, if the size cannot be read -1 is returned
     * @throws PopException
     */
    public int getMessageSize(int number) throws PopException {
        try {
            synchronized (this) {
                sendCommand(decode("") + number, false);
                String response = reader.readLine();
                firePopResponse(response);
                StringTokenizer tokenizer = new StringTokenizer(response);
                boolean fault = decode("").equalsIgnoreCase(tokenizer.nextToken());
                int size = -1;
                if (fault) {
                    throw new PopException(decode("") + response);
                }
                try {
                    tokenizer.nextToken(); // the message number comes before the size
                    size = Integer.parseInt(tokenizer.nextToken().trim());
                } catch (Exception e) {
                    // size stays -1 when it cannot be read
                }
                return size;
            }
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        }
    }

    /**
     * Retrieves the number of messages waiting on the remote POP server. The count is taken from the server's
     * response.
     *
     * @return number of waiting messages
     * @throws PopException
     */
    public int getMessageCount() throws PopException {
        try {
            synchronized (this) {
                sendCommand(decode(""), false);
                String response = reader.readLine();
                firePopResponse(response);
                StringTokenizer tokenizer = new StringTokenizer(response);
                boolean fault = decode("").equalsIgnoreCase(tokenizer.nextToken());
                int count = -1;
                if (fault) {
                    throw new PopException(decode("") + response);
                }
                try {
                    count = Integer.parseInt(tokenizer.nextToken().trim());
                } catch (Exception e) {
                    // count stays -1 when it cannot be read
                }
                return count;
            }
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        }
    }

    /**
     * Sends a raw POP command to the remote POP server and returns the first line of the response received from the
     * server.
     *
     * @param command the command to be sent
     * @return the response received
     * @throws PopException
     */
    public String issueCommand(String command) throws PopException {
        return sendCommand(command, true);
    }

    /**
     * Sends a command to the remote POP that expects a multi line response. <br> <br> If the command fails with an
     * error response from the POP server, then a PopException is thrown with the response received from the server.
     *
     * @param command
     * @return the response received
     * @throws PopException
     */
    public String issueCommandMultiLine(String command) throws PopException {
        StringBuffer result = new StringBuffer();
        try {
            synchronized (this) {
                sendCommand(command, false);
                String response = reader.readLine();
                logDebug(response);
                firePopResponse(response);
                boolean fault = response.toLowerCase().startsWith(decode(""));
                if (fault) {
                    throw new PopException(decode("") + command
                            + decode("") + response);
                }
                boolean commandResponse = response.toLowerCase().startsWith(decode(""));
                if (commandResponse) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            throw new EOFException();
                        }
                        if (line.equals("")) {
                            break;
                        }
                        result.append(line);
                        result.append(lineEnd);
                    }
                }
            }
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        }
        return result.toString();
    }

    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        listeners = new Vector();
        debugStream = System.out;
    }

    private String sendCommand(String command, boolean waitForReply) throws PopException {
        try {
            logDebug(command);
            writer.print(command + decode(""));
            writer.flush();
            firePopCommand(command);
            if (!waitForReply) {
                return null;
            }
            String response = reader.readLine();
            logDebug(response);
            firePopResponse(response);
            boolean fault = response.toLowerCase().startsWith(decode(""));
            if (fault) {
                throw new PopException(decode("") + command
                        + decode("") + response);
            }
            return response;
        } catch (IOException e) {
            throw new PopException(decode("") + command, e);
        }
    }

    /**
     * Retrieves the top of a message as a multi line response. <br> <br> For example: <br>
     * <br><em>String header = pop.getTop(1, 10);</em><br> When executing a call to this method as shown, a connected
     * POP session will result in the return value being assigned to the <i>header</i> variable.
     *
     * @param msgNum   index of message on the POP server
     * @param numLines number of lines
     * @return a String containing the requested lines
     * @throws PopException
     */
    public String getTop(int msgNum, int numLines) throws PopException {
        return issueCommandMultiLine(decode("") + msgNum + " " + numLines);
    }

    /**
     * Retrieves a message from the POP server.
     *
     * @param msgNum Index of message on the POP server.
     * @return the message received
     * @throws PopException
     * @see #setDelete
     */
    public EmailMessage getMessage(int msgNum) throws PopException {
        String line;
        EmailMessage msgObj = null;
        try {
            synchronized (this) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                sendCommand(decode("") + msgNum, false);
                line = reader.readLine();
                firePopResponse(line);
                boolean fault = line.toLowerCase().startsWith(decode(""));
                if (fault) {
                    throw new PopException(decode("") + line);
                }
                while (true) {
                    line = reader.readLine();
                    if (line == null) {
                        throw new EOFException();
                    }
                    boolean lastLine = line.equals("");
                    if (lastLine) {
                        break;
                    }
                    byte[] data = line.getBytes();
                    baos.write(data, 0, data.length);
                    baos.write(lineFeed);
                }
                msgObj = new EmailMessage(baos.toByteArray());
                baos.close();
                firePopMessageRetrieved(msgObj);
                if (delete) {
                    deleteMessage(msgNum);
                }
            }
        } catch (MimeException e) {
            throw new PopException(decode(""), e);
        } catch (IOException e) {
            throw new PopException(decode(""), e);
        }
        return msgObj;
    }

    /**
     * Deletes the email message at the specified index on the POP server.
     *
     * @param msgNum Index of message on the POP server.
     * @throws PopException
     */
    public void deleteMessage(int msgNum) throws PopException {
        issueCommand(decode("") + msgNum);
    }

    /**
     * Registers a POP listener with this class. The listener is notified of any events on the session.
     *
     * @param listener the listener to register
     */
    public synchronized void addPopListener(PopListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Deregisters a POP listener. The listener will no longer notified of any events on the session.
     *
     * @param listener the listener to deregister
     */
    public synchronized void removePopListener(PopListener listener) {
        if (listeners.contains(listener)) {
            listeners.removeElement(listener);
        }
    }

    /**
     * Notifies all POP event listeners of the fact that a command was sent to the POP server. This method is called by
     * the internal command dispatcher of this class.
     *
     * @param command
     */
    protected void firePopCommand(String command) {
        Vector copy;
        PopCommandEvent event = new PopCommandEvent(this, command);
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            PopListener listener = (PopListener) copy.elementAt(i);
            listener.commandSent(event);
        }
    }

    /**
     * Notifies all POP event listeners of the fact that a response was received from the POP server. This method is
     * called by the internal response dispatcher of this class.
     *
     * @param response
     */
    protected void firePopResponse(String response) {
        Vector copy;
        PopResponseEvent event = new PopResponseEvent(this, response);
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            PopListener listener = (PopListener) copy.elementAt(i);
            listener.responseReceived(event);
        }
    }

    /**
     * Notifies all POP event listeners of the fact that POP access has been connected to the POP server. This method is
     * called by the internal login routine of this class.
     */
    protected void firePopConnected() {
        Vector copy;
        PopConnectedEvent event = new PopConnectedEvent(this, getHostname());
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            PopListener listener = (PopListener) copy.elementAt(i);
            listener.connected(event);
        }
    }

    /**
     * Notifies all POP event listeners of the fact that POP access has been disconnected from the POP server. This
     * method is called by the internal {@link #disconnect} routine of this class.
     */
    protected void firePopDisconnected() {
        Vector copy;
        PopDisconnectedEvent event = new PopDisconnectedEvent(this, getHostname());
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            PopListener listener = (PopListener) copy.elementAt(i);
            listener.disconnected(event);
        }
    }

    /**
     * Notifies all POP event listeners of the fact that a POP message was retrieved from the POP server. This method is
     * called by the internal {@link #getMessage} routine of this class.
     *
     * @param message the message that was retrieved
     */
    protected void firePopMessageRetrieved(EmailMessage message) {
        Vector copy;
        PopMessageEvent event = new PopMessageEvent(this, message);
        synchronized (this) {
            copy = (Vector) listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            PopListener listener = (PopListener) copy.elementAt(i);
            listener.messageRetrieved(event);
        }
    }

    /**
     * Specifies the time, in milliseconds, to wait for a connection to be established to remote server.
     *
     * @param value timeout in milliseconds
     * @see #getTimeout
     */
    public void setTimeout(int value) {
        timeout = value;
    }

    /**
     * Retrieves the time, in milliseconds, to wait for a connection to be established to remote server.
     *
     * @return timeout in milliseconds
     * @see #setTimeout
     */
    public int getTimeout() {
        return timeout;
    }

    private void logDebug(String data) {
        if (!debug) {
            return;
        }
        debugStream.println(data);
    }

    /**
     * Retrieves the output stream used to dump session debug information to.
     *
     * @return stream used to write debug info to
     * @see #setDebugStream
     */
    public PrintStream getDebugStream() {
        return debugStream;
    }

    /**
     * Specifies the output stream to dump session debug information to.
     *
     * @param value stream used to write debug info to
     * @see #getDebugStream
     * @see #setDebug
     */
    public void setDebugStream(PrintStream value) {
        debugStream = value;
    }

    // decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars);
    }

}
