package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.ControlCommand;

import java.util.Hashtable;

/**
 * A table of the control commands of a terminal mode, keyed on the received
 * sequence without its parameters: the characters after ESC (for a control
 * sequence "[" and its final character), or the control character itself.
 */
public class CommandSet {

    protected final Hashtable commands = new Hashtable();

    /**
     * @param key the sequence without its parameters
     * @return its command, or null
     */
    public ControlCommand getCommand(String key) {
        return (ControlCommand) commands.get(key);
    }
}
