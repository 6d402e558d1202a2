package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.commands.*;

/**
 * The VT100 (ANSI) control commands.
 */
public class VT100Set extends CommandSet {

    private static final VT100Set instance = new VT100Set();

    public static VT100Set getInstance() {
        return instance;
    }

    private VT100Set() {
        commands.put("[A", CUUCommand.getInstance());
        commands.put("[B", CUDCommand.getInstance());
        commands.put("[C", CUFCommand.getInstance());
        commands.put("[D", CUBCommand.getInstance());
        commands.put("[H", CUPCommand.getInstance());
        commands.put("[f", CUPCommand.getInstance());
        commands.put("[J", EDCommand.getInstance());
        commands.put("[K", ELCommand.getInstance());
        commands.put("[c", DACommand.getInstance());
        commands.put("[n", DSRCommand.getInstance());
        commands.put("[R", CPRCommand.getInstance());
        commands.put("[r", DECSTBMCommand.getInstance());
        commands.put("[l", RMCommand.getInstance());
        commands.put("[y", DECTSTCommand.getInstance());
        commands.put("D", INDCommand.getInstance());
        commands.put("E", NELCommand.getInstance());
        commands.put("M", RICommand.getInstance());
        commands.put("H", HTSCommand.getInstance());
        commands.put("Z", DECIDCommand.getInstance());
        commands.put("(0", SCSG00Command.getInstance());
        commands.put("(B", SCSG0BCommand.getInstance());
        commands.put(")0", SCSG10Command.getInstance());
        commands.put(")B", SCSG1BCommand.getInstance());
        commands.put("\t", HTCommand.getInstance());
    }
}
