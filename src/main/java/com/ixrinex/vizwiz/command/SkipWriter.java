/*
 * Drops commands whose id equals commandToSkip except every skipCount-th one, while other ids pass
 * unchanged. With the two-argument constructor skipCount stays 0, so every matching command is
 * dropped.
 */
package com.ixrinex.vizwiz.command;

/**
 * Skip writing certain commands for compression
 */
public class SkipWriter extends CommandWriter
{
    int commandToSkip;
    int skipCount;
    int currentCount;
            
    /** Creates a new instance of SkipWriter */
    public SkipWriter(CommandWriter cw, int toSkip)
    {
        super(cw);
        commandToSkip = toSkip;
    }
        
    public SkipWriter(CommandWriter cw, int toSkip, int count)
    {
        super(cw);
        commandToSkip = toSkip;
        skipCount = count;
        currentCount = 0;
    }
        
    public void writeCommand(int[] command)
    {
        if (command[1] == commandToSkip)
        {
            if (skipCount > 0)
            {
                currentCount++;
                // With count 3, the first two matches are dropped, the third is written and the
                // counter restarts.
                if (currentCount == skipCount)
                 {
                    super.writeCommand(command);
                    currentCount = 0;
                }
            }
        }
        else
            super.writeCommand(command);
    }
}
