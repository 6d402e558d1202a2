package com.elrorio.inet.telnet;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Simple wrapper class for the Telnet class.
 */
public class TelnetSession {
    private String loginPrompt = strings[2];
    private String passwordPrompt = strings[3];
    private String shellPrompt = "";
    private String commandTerminator = "\n";
    private Telnet telnet;
    private TelnetScript telnetScript;
    private boolean loginPromptRegex = false;
    private boolean passwordPromptRegex = false;
    private boolean shellPromptRegex = false;
    private int pollingInterval = 100;
    private int regexMatchLength = 20;

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host the hostname to connect to
     */
    public TelnetSession(String host) {
        this(host, 23, null, true);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param listen
     *               whether to automatically send wont/dont in response to
     *               any do/will received
     */
    public TelnetSession(String host, boolean listen) {
        this(host, 23, null, listen);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param charSet
     *               the character set used to encode/decode data
     */
    public TelnetSession(String host, String charSet) {
        this(host, 23, charSet, true);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param charSet
     *               the character set used to encode/decode data
     * @param listen
     *               whether to automatically send wont/dont in response to
     *               any do/will received
     */
    public TelnetSession(String host, String charSet, boolean listen) {
        this(host, 23, charSet, listen);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param port   the port number on which to connect to the host
     * @param listen
     *               whether to automatically send wont/dont in response to
     *               any do/will received
     */
    public TelnetSession(String host, int port, boolean listen) {
        this(host, port, null, listen);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param port   the port number on which to connect to the host
     */
    public TelnetSession(String host, int port) {
        this(host, port, null, true);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param port   the port number on which to connect to the host
     * @param charSet
     *               the character set used to encode/decode data
     */
    public TelnetSession(String host, int port, String charSet) {
        this(host, port, charSet, true);
    }

    /**
     * Constructs a new TelnetSession instance.
     *
     * @param host   the hostname to connect to
     * @param port   the port number on which to connect to the host
     * @param charSet
     *               the character set used to encode/decode data
     * @param listen
     *               whether to automatically send wont/dont in response to
     *               any do/will received
     */
    public TelnetSession(String host, int port, String charSet, boolean listen) {
        telnet = new Telnet(host, port);
        if (charSet != null) telnet.setCharacterSet(charSet);
        if (listen) telnet.addTelnetListener(new TelnetSessionListener(this));
        telnetScript = new TelnetScript(telnet);
    }

    /**
     * Connects to the Telnet host and logs on as the given user.
     *
     * @param user     the user to log on as
     * @param password the user's password
     * @param timeout
     *                 the amount of time to wait before the login times out
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public void connect(String user, String password, int timeout)
            throws TelnetException {
        if (user != null && password != null) {
            TelnetTask loginTask = new TelnetTask(strings[0],
                    loginPrompt, user, passwordPrompt);
            loginTask.setTerminator(commandTerminator);
            loginTask.setStartPromptRegex(loginPromptRegex);
            loginTask.setEndPromptRegex(passwordPromptRegex);
            loginTask.setRegexMatchLength(regexMatchLength);
            if (timeout > 0) {
                loginTask.setStartPromptTimeout(timeout);
                loginTask.setEndPromptTimeout(timeout);
            }
            TelnetTask passwordTask = new TelnetTask(strings[1],
                    passwordPrompt, password, shellPrompt);
            passwordTask.setTerminator(commandTerminator);
            passwordTask.setStartPromptRegex(passwordPromptRegex);
            passwordTask.setEndPromptRegex(shellPromptRegex);
            passwordTask.setRegexMatchLength(regexMatchLength);
            if (timeout > 0) passwordTask.setEndPromptTimeout(timeout);
            loginTask.setDebug(telnet.getDebug());
            loginTask.setDebugStream(telnet.getDebugStream());
            passwordTask.setDebug(telnet.getDebug());
            passwordTask.setDebugStream(telnet.getDebugStream());
            telnetScript.addTask(loginTask);
            telnetScript.addTask(passwordTask);
        }
        if (user == null && password != null) {
            TelnetTask task = new TelnetTask(
                    strings[1], passwordPrompt, password, shellPrompt);
            task.setTerminator(commandTerminator);
            task.setStartPromptRegex(passwordPromptRegex);
            task.setEndPromptRegex(shellPromptRegex);
            task.setRegexMatchLength(regexMatchLength);
            if (timeout > 0) {
                task.setStartPromptTimeout(timeout);
                task.setEndPromptTimeout(timeout);
            }
            task.setDebug(telnet.getDebug());
            task.setDebugStream(telnet.getDebugStream());
            telnetScript.addTask(task);
        }
        if (user != null && password == null) {
            TelnetTask task = new TelnetTask(
                    strings[0], loginPrompt, user, shellPrompt);
            task.setTerminator(commandTerminator);
            task.setStartPromptRegex(loginPromptRegex);
            task.setEndPromptRegex(shellPromptRegex);
            task.setRegexMatchLength(regexMatchLength);
            if (timeout > 0) {
                task.setStartPromptTimeout(timeout);
                task.setEndPromptTimeout(timeout);
            }
            task.setDebug(telnet.getDebug());
            task.setDebugStream(telnet.getDebugStream());
            telnetScript.addTask(task);
        }
        if (timeout > 0) telnet.setTimeout(timeout);
        TelnetTask t = telnetScript.firstTask;
        telnet.connect();
        // wait for every task before the last one in the chain
        if (t != null) {
            while (true) {
                if (t.isComplete()) {
                    if (t.isTimedOut()) throw new TelnetTaskTimeoutException(t);
                    if (t.getFailure() != null) throw new TelnetException(t.getFailure().getMessage());
                    if (t.nextTask == null) break;
                    t = t.nextTask;
                } else {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new TelnetException(e.toString());
                    }
                }
            }
        }
        t = telnetScript.lastTask;
        if (t != null) {
            while (!t.isComplete()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new TelnetException(e.toString());
                }
            }
            if (t.isTimedOut()) throw new TelnetTaskTimeoutException(t);
            if (t.getFailure() != null) throw new TelnetException(t.getFailure().getMessage());
        }
    }

    /**
     * Connects to the Telnet host and logs on as the given user.
     *
     * @param user     the user to log on as
     * @param password the user's password
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public void connect(String user, String password)
            throws TelnetException {
        connect(user, password, -1);
    }

    /**
     * Sends a command and returns the response
     *
     * @param command the command to send
     * @param timeout
     *                the amount of time to wait before the send times out
     * @return the response to the command
     * @throws TelnetTaskTimeoutException
     * @throws TelnetException
     */
    public String send(String command, long timeout)
            throws TelnetException {
        TelnetTask task = new TelnetTask(null, command, shellPrompt);
        task.setTerminator(commandTerminator);
        task.setEndPromptRegex(shellPromptRegex);
        task.setRegexMatchLength(regexMatchLength);
        telnetScript.telnet.debug(command);
        if (timeout > 0) task.setEndPromptTimeout(timeout);
        telnetScript.addTask(task);
        while (!task.isComplete()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new TelnetException(e.toString());
            }
        }
        if (task.isTimedOut()) throw new TelnetTaskTimeoutException(task);
        if (task.getFailure() != null) throw new TelnetException(task.getFailure().getMessage());
        return task.getResponse();
    }

    /**
     * Sends a command and returns the response
     *
     * @param command the command to send
     * @return the response to the command
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public String send(String command) throws TelnetException {
        return send(command, -1);
    }

    /**
     * Sends a command and waits for the given response
     *
     * @param command  the command to send
     * @param response the response to wait for
     * @param timeout
     *                 the amount of time to wait before the send times out
     * @return the response
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public String sendWait(String command, String response, long timeout)
            throws TelnetException {
        return sendWait(command, response, false, timeout);
    }

    /**
     * Sends a command and waits for the given response
     *
     * @param command       the command to send
     * @param response      the response to wait for
     * @param responseRegex
     *                      whether the response is a regular expression
     * @param timeout
     *                      the amount of time to wait before the send times out
     * @return the response
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public String sendWait(String command, String response,
                           boolean responseRegex, long timeout)
            throws TelnetException {
        TelnetTask task = new TelnetTask(null, command, response);
        task.setEndPromptRegex(responseRegex);
        task.setRegexMatchLength(regexMatchLength);
        if (timeout > 0) task.setEndPromptTimeout(timeout);
        task.setTerminator(commandTerminator);
        telnetScript.addTask(task);
        while (!task.isComplete()) {
            try {
                Thread.sleep(pollingInterval);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (task.isTimedOut()) throw new TelnetTaskTimeoutException(task);
        if (task.getFailure() != null) throw new TelnetException(task.getFailure().getMessage());
        return task.getResponse();
    }

    /**
     * Sends a command and waits for the given response
     *
     * @param command  the command to send
     * @param response the response to wait for
     * @return the response
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public String sendWait(String command, String response) throws TelnetException {
        return sendWait(command, response, false, -1);
    }

    /**
     * Sends a command and waits for the given response
     *
     * @param command       the command to send
     * @param response      the response to wait for
     * @param responseRegex whether the response is a regular expression
     * @return the response
     * @throws TelnetException
     * @throws TelnetTaskTimeoutException
     */
    public String sendWait(String command,
                           String response,
                           boolean responseRegex)
            throws TelnetException {
        return sendWait(command, response, responseRegex, -1);
    }

    /**
     * Sends the command to the Telnet host without waiting for a response
     *
     * @param command the command to send
     * @throws IOException
     */
    public void sendNoWait(String command) throws IOException {
        ((TelnetOutputStream) telnet.getOutputStream()).println(command,
                commandTerminator);
    }

    /**
     * Sends the command to the Telnet host without waiting for a response
     *
     * @param command the command to send
     * @throws IOException
     */
    public void sendRaw(String command) throws IOException {
        TelnetOutputStream tos =
                (TelnetOutputStream) telnet.getOutputStream();
        tos.write((tos.characterSet != null) ? command.getBytes(tos.characterSet) : command.getBytes());
        tos.flush();
    }

    /**
     * Disconnects from the Telnet host.
     *
     * @throws TelnetException
     */
    public void disconnect() throws TelnetException {
        telnet.disconnect();
    }

    /**
     * Gets the prompt used when logging on to the Telnet host.
     *
     * @return the prompt used when logging on to the Telnet host
     */
    public String getLoginPrompt() {
        return loginPrompt;
    }

    /**
     * Gets the prompt used when entering the password to log on to the
     * Telnet host.
     *
     * @return the prompt used when entering the password to log on to the
     * Telnet host
     */
    public String getPasswordPrompt() {
        return passwordPrompt;
    }

    /**
     * Gets the shell prompt used on the Telnet host.
     *
     * @return the shell prompt used on the Telnet host
     */
    public String getShellPrompt() {
        return shellPrompt;
    }

    /**
     * Sets the prompt used when logging on to the Telnet host.
     *
     * @param prompt the prompt used when logging on to the Telnet host
     */
    public void setLoginPrompt(String prompt) {
        setLoginPrompt(prompt, false);
    }

    /**
     * Sets the prompt used when logging on to the Telnet host.
     *
     * @param prompt the prompt used when logging on to the Telnet host
     * @param regex  whether the prompt is a regular expression
     */
    public void setLoginPrompt(String prompt, boolean regex) {
        loginPrompt = prompt;
        loginPromptRegex = regex;
    }

    /**
     * Sets the prompt used when entering the password to log on to the Telnet
     * host.
     *
     * @param prompt the prompt used when entering the password to log on to
     * the Telnet host
     */
    public void setPasswordPrompt(String prompt) {
        setPasswordPrompt(prompt, false);
    }

    /**
     * Sets the prompt used when entering the password to log on to the Telnet
     * host.
     *
     * @param prompt the prompt used when entering the password to log on to
     * the Telnet host
     * @param regex  whether the prompt is a regular expression
     */
    public void setPasswordPrompt(String prompt, boolean regex) {
        passwordPrompt = prompt;
        passwordPromptRegex = regex;
    }

    /**
     * Sets the shell prompt used on the Telnet host.
     *
     * @param prompt the shell prompt used on the Telnet host
     */
    public void setShellPrompt(String prompt) {
        setShellPrompt(prompt, false);
    }

    /**
     * Sets the shell prompt used on the Telnet host.
     *
     * @param prompt the shell prompt used on the Telnet host
     * @param regex  whether the prompt is a regular expression
     */
    public void setShellPrompt(String prompt, boolean regex) {
        shellPrompt = prompt;
        shellPromptRegex = regex;
    }

    /**
     * Sets the number of characters read before attempting to match a regular
     * expression.
     *
     * @param len the number of characters read before attempting to match a
     *            regular expression
     */
    public void setRegexMatchLength(int len) {
        regexMatchLength = len;
    }

    /**
     * Gets the number of characters read before attempting to match a regular
     * expression.
     *
     * @return the number of characters read before attempting to match a
     * regular expression
     */
    public int getRegexMatchLength() {
        return regexMatchLength;
    }

    /**
     * Sets the Telnet task polling interval.
     *
     * @param interval the Telnet task polling interval
     */
    public void setPollingInterval(int interval) {
        pollingInterval = interval;
    }

    /**
     * Gets the Telnet task polling interval.
     *
     * @return the Telnet task polling interval
     */
    public int getPollingInterval() {
        return pollingInterval;
    }

    /**
     * Whether debugging is turned on.
     *
     * @return whether debugging is turned on
     */
    public boolean isDebug() {
        return telnet.getDebug();
    }

    /**
     * Prints a debug message.
     *
     * @param message the message to print
     */
    public void debug(String message) {
        telnet.debug(message);
    }

    /**
     * Sets whether debugging is turned on.
     *
     * @param debug whether debugging is turned on
     */
    public void setDebug(boolean debug) {
        telnet.setDebug(debug);
    }

    /**
     * Sets the PrintStream to which debug output
     * is written.
     *
     * @param stream the PrintStream to which debug output is to be written
     */
    public void setDebugStream(PrintStream stream) {
        telnet.setDebugStream(stream);
    }

    /**
     * Gets the PrintStream to which debug output
     * is written.
     *
     * @return the PrintStream to which debug output is written
     */
    public PrintStream getDebugStream() {
        return telnet.getDebugStream();
    }

    /**
     * Gets the String used to send commands/send terminated lines of data.
     *
     * @return the String used to send commands/send terminated lines of data
     */
    public String getCommandTerminator() {
        return commandTerminator;
    }

    /**
     * Sets the String used to send commands/send terminated lines of data.
     * The default is a newline (\n).
     *
     * @param term the String used to send commands/send terminated lines of
     *             data
     */
    public void setCommandTerminator(String term) {
        commandTerminator = term;
    }

    /**
     * Gets the port on which to connect to the host (the default port is
     * 23).
     *
     * @return the port on which to connect to the host
     */
    public int getPort() {
        return telnet.getPort();
    }

    /**
     * Sets the port on which to connect to the host (the default port is
     * 23).
     *
     * @param port the port on which to connect to the host
     */
    public void setPort(int port) {
        telnet.setPort(port);
    }

    /**
     * Registers a listener for Telnet events.
     *
     * @param l the listener on which to perform callbacks to notify it of
     *          telnet protocol events
     */
    public synchronized void addTelnetListener(TelnetListener l) {
        telnet.addTelnetListener(l);
    }

    /**
     * Removes a listener from the listener list for Telnet events.
     *
     * @param l the listener to remove
     */
    public synchronized void removeTelnetListener(TelnetListener l) {
        telnet.removeTelnetListener(l);
    }

    public void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }

    public Telnet getTelnet() {
        return telnet;
    }

    static {
        String[] s = new String[4];
        s[0] = decode("");
        s[1] = decode("");
        s[2] = decode("");
        s[3] = decode("");
        strings = s;
    }

    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char currentChar = chars[i];
            switch(i%5) {
                case 0:
                    chars[i] = (char) (currentChar ^ 105);
                    break;
                case 1:
                    chars[i] = (char)(currentChar ^ 2);
                    break;
                case 2:
                    chars[i] = (char)(currentChar ^ 10);
                    break;
                case 3:
                    chars[i] = (char)(currentChar ^ 95);
                    break;
                default:
                    chars[i] = (char)(currentChar ^ 36);
                    break;
            }
        }
        return new String(chars).intern();
    }
    private static String[] strings;

}
