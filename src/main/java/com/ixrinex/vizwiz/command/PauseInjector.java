package com.ixrinex.vizwiz.command;

/**
 * Injects pause commands into the output stream in place of object markers
 */
public class PauseInjector extends CommandWriter implements VizCommands
{
    
    int commandNo;
    int lastPauseCommand;
    
    /** Creates a new instance of PauseInjector */
    public PauseInjector(CommandWriter cw)
    {
        super(cw);
        pauseCommand[1] = PAUSE_MARKER;
        commandNo = 0;
        lastPauseCommand = 0;
    }
    
    int[] pauseCommand = new int[2];
    
    /**
     * OBJECT_MARKER is never forwarded. It becomes a PAUSE_MARKER on the same channel only more
     * than 5 commands after the last pause; markers at commands 6 and 10 give one pause, at 6.
     */
    public void writeCommand(int[] command)
    {
        commandNo++;
        if (command[1] == OBJECT_MARKER)
        {
            if (commandNo > (lastPauseCommand + 5))
            {
                pauseCommand[0] = command[0];
                super.writeCommand(pauseCommand);
                lastPauseCommand = commandNo;
            }
        }
        else
            super.writeCommand(command);
    }
    
}
