package com.elrorio.inet.telnet;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class TelnetTask extends TelnetAdapter implements Serializable {
    /**
     * The pending status which means the task hasn't been run
     */
    public static final int PENDING = 0x0;
    /**
     * The active task will be used to trigger off of the start prompt
     */
    public static final int ACTIVE = 0x1;
    /**
     * The running tasks are actively monitoring output looking for
     * the end prompt
     */
    public static final int RUNNING = 0x2;
    /**
     * The completed tasks have found the end prompt
     */
    public static final int COMPLETE = 0x3;
    private TelnetScript script = null;
    TelnetTask nextTask = null;
    TelnetTask previousTask = null;
    private String startPrompt;
    private String command;
    private String endPrompt;
    private StringBuffer promptBuffer = new StringBuffer();
    private StringBuffer responseBuffer = new StringBuffer();
    private volatile int status = PENDING;
    private String name;
    private String terminator = null;
    private boolean startPromptRegex = false;
    private boolean endPromptRegex = false;
    private int regexMatchLength = 0;
    private long startPromptTimeout = 0;
    private long endPromptTimeout = 0;
    private long statusTime = System.currentTimeMillis();
    private boolean timedOut = false;
    private long timeout = 0;
    private boolean debug = false;
    private transient PrintStream debugStream = System.out;
    private transient Exception failure = null;
    private static final Timer TIMER = new Timer(true);

    /**
     * Creates a <code>telnetTask</code> instance.
     * 
     *
     * @param name the task's name
     *
     * @param startPrompt the prompt to trigger on
     *
     * @param command the command to execute
     *
     * @param endPrompt the prompt that signals the end of the task
     * 
     */
    public TelnetTask(String name, String startPrompt, String command, String endPrompt) {
	this(startPrompt, command, endPrompt);
	this.name = name;
    }

    /**
     * Creates a <code>TelnetTask</code> instance.
     *
     * @param startPrompt the prompt to trigger on
     *
     * @param command the command to execute
     *
     * @param endPrompt the prompt that signals the end of the task
     * 
     */
    public  TelnetTask(String startPrompt, String command, String endPrompt) {
	if (command == null || endPrompt == null) {
	    throw new IllegalArgumentException(decodeString(""));
	}
	this.startPrompt = startPrompt;
	this.command = command;
	this.endPrompt = endPrompt;
    }

    /**
     * Gets the next task after this one in the script
     * 
     *
     * @return the next task in the script
     */
    public TelnetTask getNextTask() {
	return nextTask;
    }

    /**
     * Gets the task that came before this one in the script
     * 
     *
     * @return the task before this one
     */
    public TelnetTask getPreviousTask() {
	return previousTask;
    }

    /*
     * Sets the script that this task is a member of
     */
    protected void setScript(TelnetScript script) {
	this.script = script;
    }

    /**
     * Gets the script that this task belongs to
     *
     * @return the script object that holds this task
     * 
     */
    public TelnetScript getScript() {
	return script;
    }

    /**
     * Handles data received from the telnet connection.
     * 
     *
     * @param event the received data
     *
     * @see TelnetScript
     * 
     */
    public void dataReceived(TelnetDataReceivedEvent event) {
	synchronized (this) {
	    if (debug) {
		debugStream.println(event.getData());
	    }
	    if (isActive()) { 
		// check for start prompt, and run if there is one
		if (startPrompt != null) {
		    promptBuffer.append(event.getData());
		    if (found(promptBuffer, startPrompt, startPromptRegex)) {

			// start prompt found
			execute();
		    }
		}
	    } else if (isRunning()) {
		responseBuffer.append(event.getData());
		// check for end prompt
		if (found(responseBuffer, endPrompt, endPromptRegex)) {
		    // end prompt found
		    setStatus(COMPLETE);
		    // remove the listener
		    script.telnet.removeTelnetListener(this);
		}
	    }
	}
    }

    /**
     * Executes the command held in this task and makes the next task active
     * 
     */
    protected void execute() {
	if (nextTask != null) {
	    // make the next script task active
	    nextTask.setStatus(ACTIVE);
	    script.telnet.addTelnetListener(nextTask);
	}

	// set this task to running
	setStatus(RUNNING);

	TelnetOutputStream output = (TelnetOutputStream) script.telnet.getOutputStream();
	try {
	    if (terminator != null)
		output.println(command, terminator);
	    else
		output.println(command);
	    output.flush();
	    script.telnet.debug(command);
	} catch (Exception e) {
	    fail(e);
	}
    }
    
    /**
     * Gets the command held by the task
     *
     * @return the command
     * 
     */
    public String getCommand() {
	return command;
    }
    
    /**
     * Gets the current start prompt
     *
     * @return the text of the start prompt
     * 
     */
    public String getStartPrompt() {
	return startPrompt;
    }
    
    /**
     * Gets the end prompt for this task
     *
     * @return the end prompt
     * 
     */
    public String getEndPrompt() {
	return endPrompt;
    }

    /**
     * Gets the status of this task
     *
     * @return the status of the task
     *
     * @see #setStatus
     * 
     */
    public int getStatus() {
	return status;
    }

    /**
     * Gets this task's response from the server
     *
     * @return the response text
     * 
     */
    public String getResponse() {
	return responseBuffer.toString();
    }

    /**
     * Sets the status of the task
     *
     * @param status the new status of the task
     *
     * @see #getStatus
     * 
     */
    protected void setStatus(int status) {
	this.status = status;
	statusTime = System.currentTimeMillis();
	if (limit() > 0) {
	    // the timeout fires when it expires, unless the status has changed by then
	    TIMER.schedule(new TimerTask() {
		public void run() {
		    checkTimeout();
		}
	    }, limit());
	}
	if (status == RUNNING) {
	    // fire a TASK_START event
	    script.fireTaskStart(this);
	} else if (status == COMPLETE) {
	    script.fireTaskEnd(this);
	}
    }

    /**
     * Returns true if the task has not yet executed
     * 
     *
     * @return true if the task is pending
     */
    public boolean isPending() {
	return (status == PENDING);
    }

    /**
     * Returns true if the task is active
     * 
     *
     * @return true if the task is active
     */
    public boolean isActive() {
	return (status == ACTIVE);
    }

    /**
     * Returns true if the task is running
     * 
     *
     * @return true if the task is running
     */
    public boolean isRunning() {
	return (status == RUNNING);
    }

    /**
     * Returns true if the task is complete
     * 
     *
     * @return true if the task is complete
     */
    public boolean isComplete() {
	checkTimeout();
	return (status == COMPLETE);
    }

    /**
     * Ends the task, timed out, when its start prompt has not come within
     * the start prompt timeout of its becoming active, or its end prompt
     * within the end prompt timeout of its running.
     */
    private synchronized void checkTimeout() {
	long limit = limit();
	if (limit > 0 && System.currentTimeMillis() - statusTime >= limit) {
	    timedOut = true;
	    timeout = limit;
	    fail(new TelnetTaskTimeoutException(this));
	}
    }

    // The timeout of the current status: the start prompt's while active, the end prompt's while running.
    private long limit() {
	return isActive() ? startPromptTimeout : (isRunning() ? endPromptTimeout : 0);
    }

    /**
     * Ends an active or running task as failed, and the tasks after it in
     * the script without running them; taskFailed is the script's last event.
     */
    private synchronized void fail(Exception e) {
	if (status == COMPLETE)
	    return;
	failure = e;
	for (TelnetTask task = this; task != null; task = task.nextTask) {
	    script.telnet.removeTelnetListener(task);
	    task.status = COMPLETE;
	}
	script.fireTaskFailed(this, e);
    }

    /**
     * Ends the task as failed when the connection closes while it waits.
     */
    public void disconnected(TelnetDisconnectedEvent event) {
	fail(new TelnetException("connection closed"));
    }

    /**
     * Returns why the task failed, or null.
     */
    public Exception getFailure() {
	return failure;
    }

    /**
     * Looks for a prompt in what was read: as text, or as a regular
     * expression in the last regexMatchLength characters (all when 0).
     */
    private boolean found(StringBuffer buffer, String prompt, boolean regex) {
	if (!regex)
	    return buffer.toString().indexOf(prompt) != -1;
	int from = (regexMatchLength > 0) ? Math.max(0, buffer.length() - regexMatchLength) : 0;
	return Pattern.compile(prompt).matcher(buffer.substring(from)).find();
    }

    /**
     * Returns true if the task ended because a prompt did not come in time.
     */
    public boolean isTimedOut() {
	return timedOut;
    }

    /**
     * Returns the timeout, in milliseconds, that expired.
     */
    public long getTimeout() {
	return timeout;
    }

    /**
     * Sets the line end sent after the command; without one the stream's
     * own line end is used.
     */
    public void setTerminator(String terminator) {
	this.terminator = terminator;
    }

    /**
     * Sets whether the start prompt is a regular expression.
     */
    public void setStartPromptRegex(boolean regex) {
	startPromptRegex = regex;
    }

    /**
     * Sets whether the end prompt is a regular expression.
     */
    public void setEndPromptRegex(boolean regex) {
	endPromptRegex = regex;
    }

    /**
     * Sets the number of the last characters read that a regular expression
     * prompt is matched against; 0 means all.
     */
    public void setRegexMatchLength(int length) {
	regexMatchLength = length;
    }

    /**
     * Sets how long, in milliseconds, the active task waits for its start
     * prompt; 0 or less means without end.
     */
    public void setStartPromptTimeout(long timeout) {
	startPromptTimeout = timeout;
    }

    /**
     * Sets how long, in milliseconds, the running task waits for its end
     * prompt; 0 or less means without end.
     */
    public void setEndPromptTimeout(long timeout) {
	endPromptTimeout = timeout;
    }

    public void setDebug(boolean debug) {
	this.debug = debug;
    }

    public void setDebugStream(PrintStream debugStream) {
	this.debugStream = debugStream;
    }

    /**
     * Gets the name associated with this task
     * 
     *
     * @return the name associated with this task
     */
    public String getName() {
       return name;
    }

    
    private static String decodeString(String str) {
    	char[] ch = str.toCharArray();
    	int length = ch.length;
    	for(int i=0; i < length; i++) {
    		switch(i%5) {
    		case 0:
    			ch[i] = (char) (ch[i] ^ 58);
    			break;
    		case 1:
    			ch[i] = (char) (ch[i] ^ 24);
    			break;
    		case 2:
    			ch[i] = (char) (ch[i] ^ 3);
    			break;
    		case 3:
    			ch[i] = (char) (ch[i] ^ 112);
    			break;
    		default:
    			ch[i] = (char) (ch[i] ^ 122);
    			break;
    		}
    	}
    	return new String(ch);
    }

}
