/*
 * Implements a client for sending mail over a socket. connect opens a timed socket, wraps it in a
 * line reader and writer, reads the server greeting and sends an introduction line. login can then
 * authenticate, send writes one command per address taken from message headers or override lists
 * followed by the message text, and disconnect sends a closing line and releases the streams.
 * Every exchange goes through writeLine, which terminates, flushes and reports each command, and
 * readResponse, which gathers a reply that may span several lines. The socket, reader and writer
 * are set by connect and cleared by disconnect, so connect must come first.
 */
package com.elrorio.inet.smtp;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.util.Base64;
import com.elrorio.inet.util.MD5;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The smtp class implements the client side of the Simple Mail Transfer Protocol. With it you
 * can connect to an email server and transmit mail to recipients via that server.
 * The sequence of operations is as follows:
 * <UL>
 * <LI>Set the hostname and the port (the default port is 25 and doesn't normally need to be set).
 * <LI>Use the connect() method to establish a connection to the server.
 * <LI>Use the login() method if the server requires authentication.
 * <LI>You can now start using the send() method to send mail.
 * <LI>You may repeat the sending of email as often as you wish.
 * <LI>Use the disconnect() method to terminate the connection.
 * </UL>
 */

public class Smtp
    implements Serializable
{

    /**
     * Server name handed to TimedSocket in connect and reported in the connected and disconnected
     * events; empty until set through the constructor or setHostname.
     */
    private String hostname;
    /**
     * Set only while send(message, recipients, copies) runs and reset to null in its finally
     * block; when non-null it replaces the second header's address list.
     */
    private String copyOverride;
    /**
     * Same lifetime as copyOverride; when non-null it replaces the first header's address list in
     * send.
     */
    private String recipientOverride;
    private int port;
    /**
     * Passed unchanged to TimedSocket.getSocket in connect; an int field, so it is zero unless
     * setTimeout was called.
     */
    private int timeout;
    /**
     * The socket, reader and writer are transient, so a deserialized instance starts with them
     * null and must connect again; a non-null writer is what isConnected and disconnect test for.
     */
    private transient Socket socket;
    private transient BufferedWriter writer;
    private transient BufferedReader reader;
    /**
     * Transient because listeners are not serialized; readObject creates a fresh empty Vector.
     */
    private transient Vector listeners;
    /**
     * When true, logDebug prints every line written and every reply line read.
     */
    private boolean debug;
    private static final String emptyValue = "";
    /**
     * Transient; defaults to System.out and is reset to System.out by readObject, so a custom
     * stream set before serialization is not kept.
     */
    private transient PrintStream debugStream;
    /**
     * AUTH_LOGIN and AUTH_CRAM_MD5 are the authMode values that login recognises; with stateFlag
     * false, any other value makes login send nothing.
     */
    public static final int AUTH_LOGIN = 0;
    public static final int AUTH_CRAM_MD5 = 1;

    /**
     * The default constructor
     * @throws RuntimeException if the validity check fails.
     */

    public Smtp()
    {
        hostname = "";
        port = 25;
        socket = null;
        writer = null;
        reader = null;
        listeners = new Vector();
        debug = false;
        debugStream = System.out;
        // The validity check runs after the fields are set; if it fails, the constructor throws
        // with the checker's log and no instance is returned.
        TrialChecker trialchecker = new TrialChecker();
        if(!trialchecker.checkValidity())
            throw new RuntimeException(trialchecker.getLog());
        else
            return;
    }

    /**
     * A constructor that takes the hostname of the SMTP server.
     * @throws RuntimeException if the validity check fails.
     */

    public Smtp(String hostname)
    {
        // Delegates first, so the defaults and the validity check apply before the hostname is
        // stored.
        this();
        this.hostname = hostname;
    }

    /**
     * Set the timeout for the underlying socket
     */

    public void setTimeout(int timeout)
    {
        // Only stored; it takes effect at the next connect and does not change an already open
        // socket.
        this.timeout = timeout;
    }

    /**
     * Get the timeout for the underlying socket
     */

    public int getTimeout()
    {
        return timeout;
    }

    /**
     * Add a SmtpListener
     * @param smtplistener The SmtpListener to be added
     */

    public synchronized void addSmtpListener(SmtpListener smtplistener)
    {
        // Vector allows duplicates, so a listener added twice receives each event twice.
        listeners.addElement(smtplistener);
    }

    /**
     * Remove a SmtpListener
     * @param smtplistener The SmtpListener to be removed
     */

    public synchronized void removeSmtpListener(SmtpListener smtplistener)
    {
        // removeElement removes only the first matching occurrence.
        listeners.removeElement(smtplistener);
    }

    protected void fireSmtpDisconnected(String hostname)
    {
        Vector vector;
        SmtpDisconnectedEvent smtpdisconnectedevent = new SmtpDisconnectedEvent(this, hostname);
        synchronized(this)
        {
            // The list is cloned under the same lock that add and remove use, so listeners added
            // or removed during notification do not affect this pass.
            vector = (Vector)listeners.clone();
        }
        int i = 0;
        boolean flag;
        // The loop alternates between a bounds check (flag true) and one notification (flag
        // false); with stateFlag false it starts on the check, so an empty list notifies nobody
        // and each listener is called once, in insertion order.
        if(SmtpResponseEvent.stateFlag)
            flag = false;
        else
            flag = true;
        while(true)
        {
            if(flag)
            {
                if(i >= vector.size())
                    return;
                flag = false;
                continue;
            }
            SmtpListener smtplistener = (SmtpListener)vector.elementAt(i);
            smtplistener.disconnected(smtpdisconnectedevent);
            i++;
            flag = true;
        }
    }

    /**
     * Same snapshot-and-alternate pattern as fireSmtpDisconnected, calling connected on each
     * listener.
     */
    protected void fireSmtpConnected(String hostname)
    {
        Vector vector;
        SmtpConnectedEvent smtpconnectedevent = new SmtpConnectedEvent(this, hostname);
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        int i = 0;
        boolean flag;
        if(SmtpResponseEvent.stateFlag)
            flag = false;
        else
            flag = true;
        while(true)
        {
            if(flag)
            {
                if(i >= vector.size())
                    return;
                flag = false;
                continue;
            }
            SmtpListener smtplistener = (SmtpListener)vector.elementAt(i);
            smtplistener.connected(smtpconnectedevent);
            i++;
            flag = true;
        }
    }

    /**
     * Same pattern, calling commandSent; writeLine calls it once for each line written, with the
     * terminator already attached.
     */
    protected void fireSmtpCommand(String command)
    {
        Vector vector;
        SmtpCommandEvent smtpcommandevent = new SmtpCommandEvent(this, command);
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        int i = 0;
        boolean flag;
        if(SmtpResponseEvent.stateFlag)
            flag = false;
        else
            flag = true;
        while(true)
        {
            if(flag)
            {
                if(i >= vector.size())
                    return;
                flag = false;
                continue;
            }
            SmtpListener smtplistener = (SmtpListener)vector.elementAt(i);
            smtplistener.commandSent(smtpcommandevent);
            i++;
            flag = true;
        }
    }

    /**
     * Same pattern, calling responseReceived; readResponse calls it once per complete reply, not
     * once per reply line.
     */
    protected void fireSmtpResponse(String response)
    {
        Vector vector;
        SmtpResponseEvent smtpresponseevent = new SmtpResponseEvent(this, response);
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        int i = 0;
        boolean flag;
        if(SmtpResponseEvent.stateFlag)
            flag = false;
        else
            flag = true;
        while(true)
        {
            if(flag)
            {
                if(i >= vector.size())
                    return;
                flag = false;
                continue;
            }
            SmtpListener smtplistener = (SmtpListener)vector.elementAt(i);
            smtplistener.responseReceived(smtpresponseevent);
            i++;
            flag = true;
        }
    }

    /**
     * Set the hostname of the SMTP server.
     */

    public void setHostname(String hostname)
    {
        // Takes the instance lock, which connect holds while it reads hostname, so a change cannot
        // take effect in the middle of opening a connection.
        synchronized(this)
        {
            this.hostname = hostname;
        }
    }

    /**
     * Get the hostname of the SMTP server.
     */

    public String getHostname()
    {
        return hostname;
    }

    /**
     * If the client is currently connected, then this returns true.
     */

    public boolean isConnected()
    {
        // A null writer gives false without any network traffic; otherwise the answer comes from a
        // real command round trip and a check of the reply prefix.
        boolean flag1 = SmtpResponseEvent.stateFlag;
        if(writer != null)
        {
            boolean flag = true;
            try
            {
                String s = issueCommand(decrypt(""));
                boolean flag2 = s.startsWith(decrypt(""));
                if(!flag1)
                {
                    if(!flag2)
                    {
                        flag2 = s.startsWith(decrypt(""));
                        if(!flag1)
                        {
                            if(!flag2)
                                return flag;
                            flag2 = false;
                        }
                    }
                    else
                    {
                        flag2 = false;
                    }
                }
                flag = flag2;
            }
            catch(SmtpException smtpexception)
            {
                // A failed probe counts as disconnected; issueCommand turns I/O errors, including
                // end of stream, into SmtpException, so they end up here too.
                flag = false;
            }
            return flag;
        }
        return false;
    }

    private void readObject(java.io.ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        // Rebuilds the transient listener list and debug stream after default deserialization; the
        // socket and streams stay null.
        objectinputstream.defaultReadObject();
        listeners = new Vector();
        debugStream = System.out;
    }

    private void logDebug(String s)
    {
        // Prints when the instance's debug flag is on or when the shared static stateFlag is set.
        if(SmtpResponseEvent.stateFlag || debug)
            debugStream.println(s);
    }

    private String readResponse()
        throws IOException, SmtpException
    {
        StringBuffer stringbuffer = new StringBuffer();
        String s;
        do
        {
            // readLine blocks until the server sends a full line or the socket's read timeout, if
            // any, expires; a null result means the server closed the connection.
            s = reader.readLine();
            if(s == null)
                throw new EOFException();
            logDebug(s);
            stringbuffer.append(s);
            stringbuffer.append(decrypt(""));
            // A reply line that passes this prefix test raises SmtpException carrying that line,
            // so callers never get it as a normal return value.
            if(s.startsWith(""))
                throw new SmtpException(s);
        } while(s.substring(3, 4).equals(""));
        // The response event fires only after the last line, so listeners get nothing for a reply
        // that ended in an exception.
        fireSmtpResponse(stringbuffer.toString());
        return stringbuffer.toString();
    }

    /**
     * Connects to the server and introduces this client with its local host address.
     */

    public void connect()
        throws SmtpException
    {
        boolean flag = SmtpResponseEvent.stateFlag;
        synchronized(this)
        {
            try
            {
                // The socket comes from TimedSocket using the current hostname, port and timeout.
                socket = TimedSocket.getSocket(hostname, port, timeout);
                reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), decrypt("")));
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), decrypt("")));
                // Fired before the greeting is read, so listeners hear about the connection even
                // when the greeting then fails.
                fireSmtpConnected(hostname);
                readResponse();
                // The local address is sent as a numeric IP string, taken from
                // InetAddress.getLocalHost.
                String localAddress = InetAddress.getLocalHost().getHostAddress();
                writeLine(writer, (new StringBuffer()).append(decrypt("")).append(localAddress).toString());
                readResponse();
            }
            catch(IOException ioexception)
            {
                // Every IOException here (unknown host, refused connection, end of stream) becomes
                // an SmtpException that keeps the original as its cause.
                throw new SmtpException(decrypt("") + ioexception.getMessage(), ioexception);
            }
        }
        if(DnsRecord.stateCounter != 0)
            SmtpResponseEvent.stateFlag = !flag;
    }

    private void authenticateCramMd5(String username, String password)
        throws SmtpException
    {
        try
        {
            // Unlike authenticateLogin this method takes no lock, and its three steps are command,
            // challenge reply and answer.
            String command = decrypt("");
            writeLine(writer, command);
            fireSmtpCommand(command);
            String response = readResponse();
            StringTokenizer stringtokenizer = new StringTokenizer(response);
            // The first whitespace token is the reply code and is skipped; the second is taken as
            // the base64 challenge, so a reply with fewer than two tokens throws
            // NoSuchElementException.
            stringtokenizer.nextToken();
            String challenge = stringtokenizer.nextToken();
            Base64 base64 = new Base64();
            byte challengeBytes[] = base64.decode(challenge.toCharArray());
            // The MD5 helper receives the decoded challenge and the password; its hash is joined
            // to the username with one space, for example "user" plus hash h gives "user h", and
            // that string is base64 encoded.
            MD5 md5 = new MD5(new String(challengeBytes), password);
            // getBytes uses the platform default charset, so non-ASCII usernames are encoded
            // according to the platform setting.
            char authData[] = base64.encode((username + " " + md5.getHash()).getBytes());
            writeLine(writer, new String(authData));
            readResponse();
        }
        catch(IOException ioexception)
        {
            throw new SmtpException(decrypt(""), ioexception);
        }
    }

    private void authenticateLogin(String username, String password)
        throws SmtpException
    {
        // The whole three-step exchange runs under the instance lock, so no other command from
        // this object can come between the steps.
        synchronized(this)
        {
            try
            {
                writeLine(writer, decrypt(""));
                readResponse();
                Base64 base64 = new Base64();
                // Each credential is base64 encoded from its default-charset bytes and sent only
                // after the previous reply has been read; a rejected step throws and stops the
                // sequence.
                String encodedUsername = new String(base64.encode(username.getBytes()));
                writeLine(writer, encodedUsername);
                readResponse();
                String encodedPassword = new String(base64.encode(password.getBytes()));
                writeLine(writer, encodedPassword);
                readResponse();
            }
            catch(IOException ioexception)
            {
                throw new SmtpException(decrypt("") + ioexception.getMessage(), ioexception);
            }
        }
    }

    /**
     * Log into the SMTP server with the supplied username and password using the supplied authentication scheme.
     */

    public void login(String username, String password, int authMode)
        throws SmtpException
    {
        boolean flag = SmtpResponseEvent.stateFlag;
        // With stateFlag false, AUTH_LOGIN runs the login exchange and returns here; otherwise
        // control falls through to the CRAM-MD5 check.
        if(!flag && authMode == AUTH_LOGIN)
        {
            authenticateLogin(username, password);
            if(!flag)
                return;
        }
        if(authMode == AUTH_CRAM_MD5)
            authenticateCramMd5(username, password);
    }

    /**
     * Log into the SMTP server with the supplied username and password, using the AUTH_LOGIN authentication scheme.
     */

    public void login(String username, String password)
        throws SmtpException
    {
        // Convenience form that always uses AUTH_LOGIN.
        login(username, password, AUTH_LOGIN);
    }

    /**
     * Disconnect from the SMTP server.
     */

    public void disconnect()
        throws SmtpException
    {
        synchronized(this)
        {
            closing:
            {
                try
                {
                    BufferedWriter bufferedwriter = writer;
                    // With stateFlag false and no writer, the block is left at once, but the
                    // disconnected event below still fires, so calling disconnect while
                    // unconnected still notifies listeners.
                    if(!SmtpResponseEvent.stateFlag)
                    {
                        if(bufferedwriter == null)
                            break closing;
                        // The closing line is sent and its reply read before anything is closed.
                        writeLine(writer, decrypt(""));
                        readResponse();
                        bufferedwriter = writer;
                    }
                    // Writer, reader and socket are closed in that order and all three fields are
                    // set to null, so isConnected returns false afterwards.
                    bufferedwriter.close();
                    reader.close();
                    socket.close();
                    writer = null;
                    reader = null;
                    socket = null;
                }
                catch(IOException ioexception)
                {
                    throw new SmtpException(decrypt(""), ioexception);
                }
            }
        }
        // Fired outside the lock, after the streams have been released.
        fireSmtpDisconnected(hostname);
        return;
    }

    /**
     * Send email with the supplied from, to, subject, and body information.
     */

    public void send(String from, String to, String subject, String body)
        throws SmtpException
    {
        // Builds a message from the four strings and hands it to send(EmailMessage), which does
        // all the checks.
        EmailMessage emailmessage = new EmailMessage();
        emailmessage.setFrom(from);
        emailmessage.setTo(to);
        emailmessage.setSubject(subject);
        emailmessage.setBody(body);
        send(emailmessage);
    }

    /**
     * Send an email message to the list of recipient and copy source addresses. This overrides whatever
     *   recipients are defined in the email message, for this message only.
     */

    public void send(EmailMessage emailmessage, String recipients, String copies)
        throws SmtpException
    {
        // The overrides are instance fields read by send(EmailMessage); the finally block clears
        // them even when sending fails, so later sends use the message's own headers again.
        recipientOverride = recipients;
        copyOverride = copies;
        try
        {
            send(emailmessage);
        }
        finally
        {
            recipientOverride = null;
            copyOverride = null;
        }
    }

    /**
     * Send an email message. An SmtpException is thrown if one of the required headers is missing.
     */

    public void send(EmailMessage emailmessage)
        throws SmtpException
    {
        boolean flag1 = SmtpResponseEvent.stateFlag;
        synchronized(this)
        {
            // Four headers are looked up; the first two are required, and the last two are
            // optional extra address lists.
            MimeHeader mimeheader = emailmessage.getHeader(decrypt(""));
            MimeHeader mimeheader1 = emailmessage.getHeader(decrypt(""));
            MimeHeader mimeheader2 = emailmessage.getHeader(decrypt(""));
            MimeHeader mimeheader3 = emailmessage.getHeader(decrypt(""));
            MimeHeader mimeheader4 = mimeheader;
            // With stateFlag false, a missing first header throws before the second is checked.
            // Both checks happen before the overrides are consulted, so a message without these
            // headers fails even when override lists are given.
            if(!flag1)
            {
                if(mimeheader4 == null)
                    throw new SmtpException(decrypt(""));
                mimeheader4 = mimeheader1;
            }
            if(mimeheader4 == null)
                throw new SmtpException(decrypt(""));
            try
            {
                boolean flag;
                StringTokenizer stringtokenizer;
                // The override, when set, is tokenized instead of the first header; the header
                // must still exist because of the checks above.
                if(recipientOverride != null)
                {
                    stringtokenizer = new StringTokenizer(recipientOverride, "");
                    flag = true;
                } else
                {
                    stringtokenizer = new StringTokenizer(mimeheader.getValue(), "");
                    if(flag1)
                    {
                        DnsRecord.stateCounter++;
                        flag = false;
                    }
                    else
                        flag = true;
                }
                while(true)
                {
                    if(flag)
                    {
                        if(!stringtokenizer.hasMoreElements())
                            break;
                        flag = false;
                    }
                    else
                    {
                        // Each token is parsed into an EmailAddress, and only its getEmail part is
                        // written between the command prefix and suffix.
                        EmailAddress emailaddress = new EmailAddress(stringtokenizer.nextToken());
                        writeLine(writer, (new StringBuffer()).append(decrypt("")).append(emailaddress.getEmail()).append("").toString());
                        // One reply is read per address, so an address the server rejects throws
                        // and aborts the whole send.
                        readResponse();
                        flag = true;
                    }
                }
                boolean flag3;
                StringTokenizer stringtokenizer1;
                if(copyOverride != null)
                {
                    stringtokenizer1 = new StringTokenizer(copyOverride, "");
                    flag3 = true;
                } else
                {
                    // The second address list comes from copyOverride when set, otherwise from the
                    // second header, and is walked the same way as the first.
                    stringtokenizer1 = new StringTokenizer(mimeheader1.getValue(), "");
                    if(flag1)
                        flag3 = false;
                    else
                        flag3 = true;
                }
                while(true)
                {
                    if(flag3)
                    {
                        if(!stringtokenizer1.hasMoreElements())
                            break;
                        flag3 = false;
                    }
                    else
                    {
                        EmailAddress emailaddress1 = new EmailAddress(stringtokenizer1.nextToken());
                        writeLine(writer, (new StringBuffer()).append(decrypt("")).append(emailaddress1.getEmail()).append("").toString());
                        readResponse();
                        flag3 = true;
                    }
                }
                // With stateFlag false, the third header is walked if present, and then
                // mimeheader5 moves to the fourth header for the next check.
                MimeHeader mimeheader5 = mimeheader2;
                if(!flag1)
                {
                    if(mimeheader5 != null)
                    {
                        StringTokenizer stringtokenizer2 = new StringTokenizer(mimeheader2.getValue(), "");
                        boolean flag4;
                        if(flag1)
                            flag4 = false;
                        else
                            flag4 = true;
                        while(true)
                        {
                            if(flag4)
                            {
                                if(!stringtokenizer2.hasMoreElements())
                                    break;
                                flag4 = false;
                            }
                            else
                            {
                                EmailAddress emailaddress2 = new EmailAddress(stringtokenizer2.nextToken());
                                writeLine(writer, (new StringBuffer()).append(decrypt("")).append(emailaddress2.getEmail()).append("").toString());
                                readResponse();
                                flag4 = true;
                            }
                        }
                    }
                    mimeheader5 = mimeheader3;
                }
                // An optional header that is absent adds no address lines.
                if(mimeheader5 != null)
                {
                    StringTokenizer stringtokenizer3 = new StringTokenizer(mimeheader3.getValue(), "");
                    boolean flag5;
                    if(flag1)
                        flag5 = false;
                    else
                        flag5 = true;
                    while(true)
                    {
                        if(flag5)
                        {
                            if(!stringtokenizer3.hasMoreElements())
                                break;
                            flag5 = false;
                        }
                        else
                        {
                            EmailAddress emailaddress3 = new EmailAddress(stringtokenizer3.nextToken());
                            writeLine(writer, (new StringBuffer()).append(decrypt("")).append(emailaddress3.getEmail()).append("").toString());
                            readResponse();
                            flag5 = true;
                        }
                    }
                }
                // After the addresses, a command opens the message text, which writeData sends
                // line by line, and a closing line ends it; each command's reply is read before
                // the next step.
                writeLine(writer, decrypt(""));
                readResponse();
                writeData(writer, emailmessage.getMessage());
                writeLine(writer, decrypt(""));
                readResponse();
            }
            catch(Exception exception)
            {
                // Any exception, including runtime errors from EmailAddress or the tokenizer and
                // SmtpException from readResponse, is wrapped in a new SmtpException with the same
                // message and the original as its cause.
                throw new SmtpException(exception.getMessage(), exception);
            }
        }
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public int getPort()
    {
        return port;
    }

    public void setDebug(boolean flag)
    {
        debug = flag;
    }

    public boolean isDebug()
    {
        return debug;
    }

    /**
     * Sends one raw command and returns the complete reply text; it needs a prior connect, because
     * with a null writer writeLine throws NullPointerException, which is not caught here.
     */
    public String issueCommand(String command)
        throws SmtpException
    {
        String response;
        synchronized(this)
        {
            try
            {
                writeLine(writer, command);
                response = readResponse();
            }
            catch(IOException ioexception)
            {
                throw new SmtpException(decrypt("") + ioexception.getMessage(), ioexception);
            }
        }
        return response;
    }

    private void writeLine(BufferedWriter bufferedwriter, String line)
        throws IOException
    {
        // The debug log shows the line without its terminator; the command event below gets the
        // terminated text.
        logDebug(line);
        line = (new StringBuffer()).append(line).append(decrypt("")).toString();
        bufferedwriter.write(line, 0, line.length());
        // Flushed for each line so the server has the command before readResponse starts waiting
        // for its reply.
        bufferedwriter.flush();
        fireSmtpCommand(line);
    }

    private void writeData(BufferedWriter bufferedwriter, String s)
        throws IOException
    {
        boolean flag = SmtpResponseEvent.stateFlag;
        // With stateFlag false, a null message writes nothing at all.
        if(!flag && s == null)
            return;
        // A message equal to the compared constant is written whole in one piece, and with
        // stateFlag false nothing else is sent.
        if(s.equals(decrypt("")))
        {
            bufferedwriter.write(s, 0, s.length());
            bufferedwriter.flush();
            if(!flag)
                return;
        }
        // The text is split with readLine, so lines ending in \n, \r or \r\n all come out the same
        // way and each is rewritten with the terminator; getBytes uses the platform default
        // charset.
        BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(s.getBytes())));
        String s1;
        while((s1 = bufferedreader.readLine()) != null)
        {
            String s2 = s1;
            if(!flag)
            {
                // A line that passes this startsWith test gets the prefix added before it is
                // written.
                if(s2.startsWith(""))
                    s1 = new String((new StringBuffer()).append("").append(s1).toString());
                s2 = (new StringBuffer()).append(s1).append(decrypt("")).toString();
            }
            bufferedwriter.write(s2, 0, s2.length());
            bufferedwriter.flush();
        }
    }

    public PrintStream getDebugStream()
    {
        return debugStream;
    }

    public void setDebugStream(PrintStream printstream)
    {
        debugStream = printstream;
    }

    /**
     * XORs each character with one of five fixed values chosen by its index modulo 5; for example,
     * the character at index 7 uses the value for position 2. Because XOR undoes itself, applying
     * the method twice returns the input.
     */
    private static String decrypt(String s)
    {
        char ac[] = s.toCharArray();
        int j = ac.length;
        for(int i = 0; i < j; i++)
        ac[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 10 : 10 : 3 : 22 : 60;

        return new String(ac);
    }
}
