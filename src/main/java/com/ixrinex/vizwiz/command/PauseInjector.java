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
        pauseCommand[0] = PAUSE_MARKER;
        commandNo = 0;
        lastPauseCommand = 0;
    }
    
    int[] pauseCommand = new int[1];
    
    public void writeCommand(int[] command)
    {
        if (command[0] == OBJECT_MARKER)
        {
            if (commandNo > (lastPauseCommand + 5))
                super.writeCommand(pauseCommand);
        }
        else
            super.writeCommand(command);
    }
    
}
