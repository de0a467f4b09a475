/*
 * Base of a writer chain: a writer is either terminal, serialising each command to an
 * ObjectOutputStream as its length followed by its ints, or a link that forwards to another
 * CommandWriter. Subclasses override writeCommand to filter or inject commands and call super to
 * pass them on. close flushes and closes its own stream and then the chained writer, so closing
 * the outermost writer closes the whole chain.
 */
package com.ixrinex.vizwiz.command;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * Writes command ints to stream.
 */
public class CommandWriter
{
    ObjectOutputStream objectStream; // set if the stream is int array format
    OutputStream byteStream; // set if it's byte format
    
    CommandWriter commandWriter; // chained writer
    
    int recno; // current record number
    
    /** Creates a new instance of CommandWriter */
    public CommandWriter(CommandWriter cw)
    {
        // Both streams stay null here, so writeCommand only forwards to the chained writer.
        commandWriter = cw;
        recno = 0;
    }
    
    public CommandWriter(OutputStream os, int format)
        throws IOException
    {
        if (format == Command.INT_FORMAT)
        {
           // Creating the ObjectOutputStream writes its stream header at once, which is why this
           // constructor can throw IOException.
           objectStream = new ObjectOutputStream(os);
           byteStream = null;
        }
        else {
            byteStream = os;
            objectStream = null;
        }
        recno = 0;
    }

    public void close()
    {
        try
        {
            if (byteStream != null) {
                byteStream.flush();
                byteStream.close();
                byteStream = null;
            }
            if (objectStream != null) {
                objectStream.flush();
                objectStream.close();
                objectStream = null;
            }
            if (commandWriter != null) {
                commandWriter.close();
                commandWriter = null;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception on close: " + e);
            byteStream = null;
            objectStream = null;
            commandWriter = null;
        }
    }

    public void writeCommand(int[] command)
    {
        try
        {
            if (objectStream != null) {
                if (command[1] == VizCommands.OBJECT_MARKER)
                {
                    
                    System.out.println("writing OBJECT_MARKER at " + recno);
                }
                recno++;
                
                // The length prefix matches CommandReader.readCommand, which reads a count and
                // then that many ints; [0, 2000, 0, 5] is written as 4, 0, 2000, 0, 5.
                objectStream.writeInt(command.length);
                for (int i = 0; i < command.length; i++)
                    objectStream.writeInt(command[i]);
            }
            if (commandWriter != null)
                commandWriter.writeCommand(command);
            
        }
        catch (Exception e)
        {
            System.out.println("!!! writeCommand exception: " + e);
            // Once an exception closes the chain, close has nulled the stream and chained writer,
            // so later calls write nothing.
            close();
            objectStream = null;
        }
    }
}
