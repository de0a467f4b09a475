/*
 * Static helpers for the int-array command layout used across the package, where index 1 holds the
 * command id from VizCommands and, for time markers, indexes 2 and 3 hold the high and low 32-bit
 * halves of a millisecond time. decodeTime rebuilds that long value, and toString maps the id to
 * its constant name for the dump output.
 */
package com.ixrinex.vizwiz.command;

public class Command implements VizCommands
{
    // Format types
    public static final int BYTE_FORMAT = 1; /* raw byte stream */
    public static final int INT_FORMAT = 2; /* integer format for java object streams */
    
    static public long decodeTime(int[] command)
    {
        // The low word is masked so its sign is not extended; for example command[2]=1 and
        // command[3]=-1 give (1<<32)+0xffffffff = 8589934591, while without the mask the -1 would
        // subtract one instead.
        return (((long) command[2]) << 32) + (command[3] & 0xffffffffL);
    }

    static public String toString(int[] command)
    {
        // Ids with no case below, such as FILE_LOAD_REQUEST, keep this label; a non-null array
        // must have at least two elements or the switch throws.
        String cname = "*** UNKNOWN ***";
        if (command == null) return "null";
        switch(command[1])
        {
            case MAIN_CALIBRATION:
                cname = "MAIN_CALIBRATION";
                break;
            case MAIN_DATA:
                cname = "MAIN_DATA";
                break;
            case TRANSFORMER_DATA:
                cname = "TRANSFORMER_DATA";
                break;
            case FORMAT_VERSION:
                cname = "FORMAT_VERSION";
                break;
            case LOCATION_RANGES:
                cname = "LOCATION_RANGES";
                break;
            case SIGNAL_RANGES:
                cname = "SIGNAL_RANGES";
                break;
            case LOCATION_INDICATOR:
                cname = "LOCATION_INDICATOR";
                break;
            case SIGNAL_INDICATOR:
                cname = "SIGNAL_INDICATOR";
                break;
            case OBJECT_LOCATION:
                cname = "OBJECT_LOCATION";
                break;
            case OBJECT_ORIENTATION:
                cname = "OBJECT_ORIENTATION";
                break;
            case OBJECT_EMISSIVE_COLOR:
                cname = "OBJECT_EMISSIVE_COLOR";
                break;
            case OBJECT_DIFFUSE_COLOR:
                cname = "OBJECT_DIFFUSE_COLOR";
                break;
            case OBJECT_SCALE:
                cname = "OBJECT_SCALE";
                break;
            case OBJECT_TRANSPARENCY:
                cname = "OBJECT_TRANSPARENCY";
                break;
            case OBJECT_MARKER:
                cname = "OBJECT_MARKER";
                break;
            case TIME_MARKER:
                cname = "TIME_MARKER";
                break;
            case PAUSE_MARKER:
                cname = "PAUSE_MARKER";
                break;
            case REGISTER_COLLISION:
                cname = "REGISTER_COLLISION";
                break;
            case REGISTER_TIMEOUT:
                cname = "REGISTER_TIMEOUT";
                break;
        }
        return cname;
    }

}
