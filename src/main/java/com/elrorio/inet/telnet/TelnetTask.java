package com.elrorio.inet.telnet;

import java.io.Serializable;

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
    private int status = PENDING;
    private String name;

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
	    if (isActive()) { 
		// check for start prompt, and run if there is one
		if (startPrompt != null) {
		    promptBuffer.append(event.getData());
		    if (promptBuffer.toString().indexOf(startPrompt) != -1) {

			// start prompt found
			execute();
		    }
		}
	    } else if (isRunning()) {
		responseBuffer.append(event.getData());
		// check for end prompt
		if (responseBuffer.toString().indexOf(endPrompt) != -1) {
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
	TelnetTask temp = this;
	if (nextTask != null) {
	    // make the next script task active
	    nextTask.setStatus(ACTIVE);
	    script.telnet.addTelnetListener(nextTask);
	}

	// set this task to running
	setStatus(RUNNING);

	TelnetOutputStream output = (TelnetOutputStream) temp.script.telnet.getOutputStream();
	try {
	    output.println(command);
	    output.flush();
	    script.telnet.debug(command);
	} catch (Exception e) {
	    script.fireTaskFailed(this, e);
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
	return (status == COMPLETE);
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
