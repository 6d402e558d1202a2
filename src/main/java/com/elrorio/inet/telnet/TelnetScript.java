package com.elrorio.inet.telnet;

import java.io.Serializable;
import java.util.Vector;

/**
 * A TelnetScript object contains tasks linked together.
 */

public class TelnetScript implements Serializable {

  TelnetTask firstTask = null;
  TelnetTask lastTask = null;
  Telnet telnet = null;
  private transient Vector listeners = new Vector();
  private boolean active = false;

  /**
   * Create a new Telnet script object by passing the Telnet connection
   * object associated with the script.
   */
  public TelnetScript(Telnet tel) {
    telnet = tel;
  }

  // Checks if the script has no tasks.
  public boolean isEmpty() {
    return (firstTask == null);
  }

  /**
   * Adds a task to the end of the script. If the previous task is
   * already complete, the new task is activated at once and executed
   * when it has no start prompt.
   * @param task The task to execute after the previous one.
   * @see TelnetScript#isComplete()
   */
  public void addTask(TelnetTask task) {
    task.setScript(this);
    if(!isEmpty()) {
      task.previousTask = lastTask;
      task.nextTask = null;
      lastTask = task;
      lastTask.previousTask.nextTask = lastTask;
      if(lastTask.previousTask.isComplete()) {
        lastTask.setStatus(TelnetTask.ACTIVE);
        telnet.addTelnetListener(lastTask);
        if(lastTask.getStartPrompt() == null)
          lastTask.execute();
      }
      return;
    }
    firstTask = task;
    lastTask = firstTask;
    firstTask.setStatus(TelnetTask.ACTIVE);
    telnet.addTelnetListener(firstTask);
  }
  
  /**
   * Finds a task in the script by looking up its name. If the task
   * isn't found, the function returns <code>null</code>
   */
  public TelnetTask getTask(String name) {
    TelnetTask currentTask = firstTask;

    while(true) {

      if(currentTask == null)
        return null;

      String taskName = currentTask.getName();
      if(taskName != null && taskName.equals(name))
        break;

      currentTask = currentTask.nextTask;
    }
    return currentTask;
  }
  
  // Adds a TelnetScript listener.
  public synchronized void addTelnetScriptListener(TelnetScriptListener tsl) {
    listeners.addElement(tsl);
  }
  
  // Removes a TelnetScript listener.
  public synchronized void removeTelnetScriptListener(TelnetScriptListener tsl) {
    if(listeners.contains(tsl))
      listeners.removeElement(tsl);
  }

  
  // Fires when a task starts; constructs a TaskStart event on the fly
  // and calls every listener.
  protected void fireTaskStart(TelnetTask task) {

    Vector targets;
    TelnetTaskStartEvent event = new TelnetTaskStartEvent(this, task);

    synchronized(this) {
      targets = (Vector)listeners.clone();
    }

    for(int i = 0; i < targets.size(); ++i) {
      TelnetScriptListener listener = (TelnetScriptListener)targets.elementAt(i);
      listener.taskStart(event);
    }
  }
  
  // Fires when a task ends; constructs a TaskEnd event on the fly
  // and calls every listener.
  protected void fireTaskEnd(TelnetTask task) {

    Vector targets;
    TelnetTaskEndEvent event = new TelnetTaskEndEvent(this, task);

    synchronized(this) {
      targets = (Vector)listeners.clone();
    }

    for(int i = 0; i < targets.size(); ++i) {
      TelnetScriptListener listener = (TelnetScriptListener)targets.elementAt(i);
      listener.taskEnd(event);
    }
  }
  
  // Fires when a task fails; constructs a TaskFailed event on the fly
  // and calls every listener.
  protected void fireTaskFailed(TelnetTask task, Exception e) {

    Vector targets;
    TelnetTaskFailedEvent event = new TelnetTaskFailedEvent(this, task, e);

    synchronized(this) {
      targets = (Vector)listeners.clone();
    }

    for(int i = 0; i < targets.size(); ++i) {
      TelnetScriptListener listener = (TelnetScriptListener)targets.elementAt(i);
      listener.taskFailed(event);
    }
  }

  /**
   * Checks if all tasks in the script are complete. Basically
   * returns TelnetTask.isComplete() on the last task in the script.
   */
  public boolean isComplete() {
    if(lastTask != null)
      return lastTask.isComplete();
    return true;
  }
  
}
