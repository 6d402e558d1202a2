package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.*;

/**
 * The VT52 control commands.
 */
public class VT52Set extends CommandSet {

    private static final VT52Set instance = new VT52Set();

    public static VT52Set getInstance() {
        return instance;
    }

    private VT52Set() {
        commands.put("A", CUUCommand.getInstance());
        commands.put("B", CUDCommand.getInstance());
        commands.put("C", CUFCommand.getInstance());
        commands.put("D", CUBCommand.getInstance());
        commands.put("H", CUHCommand.getInstance());
        commands.put("J", EESCommand.getInstance());
        commands.put("K", EELCommand.getInstance());
        commands.put("F", GMCommand.getInstance());
        commands.put("G", AMCommand.getInstance());
        commands.put("<", ANSICommand.getInstance());
        commands.put("I", RICommand.getInstance());
        commands.put("Y", CUPCommand.getInstance());
        commands.put("\t", HTCommand.getInstance());
    }
}
