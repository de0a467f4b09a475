package com.ixrinex.vizwiz.command;

/** Inject time markers before location indicator and object property commands */
public class TimeInjector extends CommandWriter implements VizCommands
{
    /** Creates a new instance of TimeInjector */
    public TimeInjector(CommandWriter cw)
    {
        super(cw);
        timeMark[1] = TIME_MARKER;
    }
    
    int timeMark[] = new int[4];
    
    public void writeCommand(int[] command)
    {
        // OBJECT_MARKER is excluded by the strict upper bound.
        if (command[1] == LOCATION_INDICATOR
          || (command[1] >= OBJECT_LOCATION && command[1] < OBJECT_MARKER))
        {
            timeMark[0] = command[0];
            // Splits the time into a high word in slot 2 and a low word in slot 3, the layout
            // Command.decodeTime reads. timeMark is reused for every marker.
            long ltime = System.currentTimeMillis();
            timeMark[3] = (int) ltime;
            timeMark[2] = (int) (ltime >> 32);
            super.writeCommand(timeMark);
        }
        super.writeCommand(command);
    }
    
}
