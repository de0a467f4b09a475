package com.ixrinex.vizwiz.command;

/**
 * Writes an extra command once, before the first command passed through.
 */
public class FirstTimeWriter extends CommandWriter
{
    int[] firstTimeCommand;
    boolean firstTime;
        
    /** Creates a new instance of FirstTimeWriter */
    public FirstTimeWriter(CommandWriter cw, int[] value)
    {
        super(cw);
        firstTimeCommand = value;
        firstTime = true;
    }
    
    /**
     * The extra command goes out once, just before the first command. If no command ever arrives,
     * it is never written.
     */
    public void writeCommand(int[] command)
    {
        if (firstTime)
        {
            super.writeCommand(firstTimeCommand);
            firstTime = false;
        }
        super.writeCommand(command);
    }
}
