/*
 * Command ids stored at index 1 of each command array. Writers rely on numeric ranges: SplitWriter
 * treats 1005 to 1011 as per-object commands and TimeInjector times 1005 to 1010, so object
 * command ids must stay in one contiguous block.
 */
package com.ixrinex.vizwiz.command;

/**
 * ids of viz commands.
 */
public interface VizCommands
{
    public static final int MAIN_CALIBRATION = 0x01;
    public static final int MAIN_DATA = 0x02;
    public static final int TRANSFORMER_DATA = 0x04;

    /**
     * Command.toString has no case for this id, so a dump shows it as unknown.
     */
    public static final int FILE_LOAD_REQUEST = 5;

    public static final int FORMAT_VERSION = 1000;
    public static final int LOCATION_RANGES = 1001;
    public static final int SIGNAL_RANGES = 1002;
    public static final int LOCATION_INDICATOR = 1003;
    public static final int SIGNAL_INDICATOR = 1004;
    public static final int OBJECT_LOCATION = 1005;
    public static final int OBJECT_ORIENTATION = 1006;
    public static final int OBJECT_EMISSIVE_COLOR = 1007;
    public static final int OBJECT_DIFFUSE_COLOR = 1008;
    public static final int OBJECT_SCALE = 1009;
    public static final int OBJECT_TRANSPARENCY = 1010;
    public static final int OBJECT_MARKER = 1011;

    public static final int TIME_MARKER = 2000;
    public static final int PAUSE_MARKER = 2001;
    public static final int REGISTER_COLLISION = 2002;
    public static final int REGISTER_TIMEOUT = 2003;
}
