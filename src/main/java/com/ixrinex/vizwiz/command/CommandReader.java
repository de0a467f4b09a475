package com.ixrinex.vizwiz.command;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

/**
 * Basic layer that reads a set of commands and allocates the basic data structure that is used to interpret the command including 
 * data:
 *
 * - an integer array thats first entry is the command id, from VizCommands
 */
public class CommandReader
{
    InputStream inStream; /* used when commands are byte streams */
    ObjectInputStream objectInputStream; /* used when commands are integer arrays */
    int format;
    static final int MAX_INTS = 30; /* maximum # of ints in a command */
    /**
     * Index n holds a preallocated array of length n, and index 0 is left null. Every read of a
     * given length returns the same array, so a caller that keeps a command must copy it before
     * the next read.
     */
    int[][] arrayOfArrays = new int[MAX_INTS + 1][]; 
    final int BUF_SIZE = 1024; 
    byte buffer[] = new byte[BUF_SIZE];
    int[] ubuffer = new int[4];
    public static final int PLAYBACK_CHANNEL_INDICATOR = 0x1000;
    
    /** 
     * Creates a new instance of CommandReader.
     *
     * @param f stream to read from
     * @param format Command.BYTE_FORMAT or Command.INT_FORMAT
     * @throws StreamCorruptedException, IOException Any of the usual IO errors
     */
    public CommandReader(InputStream f, int format)
    throws StreamCorruptedException, IOException
    {
        // Wrap the stream according to the format
        if (format == Command.INT_FORMAT)
        {
            inStream = null;
            objectInputStream = new ObjectInputStream(f);
            
        }
        else
        {
            inStream = f;
            objectInputStream = null;
        }
        
        this.format = format;
        int i;
        
        // allocate array of ints for commands.
        for (i = 1; i <= MAX_INTS; i++) {
            arrayOfArrays[i] = new int[i];
        }
     }
     
    public void close()
    {
        // Close InputStream
        try
        {
            if (objectInputStream != null) {
                objectInputStream.close();
                objectInputStream = null;
            }
        }
        catch (Exception e)
        {
            System.out.println("Exception closing CommandReader objectInputStream: " + e);
            objectInputStream = null;
        }
        // else leave stream open.
    }
    
    /**
     * Reads a command out of a stream.
     *
     * @return Array of integers representing the command, or null if no more data in file
     */
    public int[] readCommand()
    {
        // Only a reader built with INT_FORMAT reads here; any other format value selects the byte
        // path.
        if (objectInputStream == null || format != Command.INT_FORMAT)
            return null;
            
        try {
            // number of ints in the command
            int len = objectInputStream.readInt();

            // A length outside 1..30 throws, and the catch below treats it as end of data.
            int command[] = arrayOfArrays[len];

            // Read values out of stream
            for (int i = 0; i < len; i++) {
                command[i] = objectInputStream.readInt();
            }
            // Sets bit 0x1000 in the channel word to mark a command read back from a file.
            command[0] |= PLAYBACK_CHANNEL_INDICATOR;
            
            return command;
    
        }
        catch (Exception e)
        {
            // Exceptions indicate end of file
            return null;
        }
    }
    
    
    /** Read a command of msgLen bytes formatted as:
        <byte> 1 the command id
        <value> 2-5 4-byte little-endian integer
        <value> 6-9 another value
        <value> etc.
     */
    public int[] readCommand(int msgLen)
        throws IOException
    {
        if (inStream == null || format != Command.BYTE_FORMAT)
            return null;
            
        // Loops until exactly msgLen bytes arrive, and returns null if the stream ends first.
        // msgLen must not exceed BUF_SIZE (1024).
        int nRead = inStream.read(buffer, 0, msgLen);
        while (nRead != msgLen)
        {
            if (nRead < 0)
                return null;
            int nRead1 = inStream.read(buffer, nRead, msgLen - nRead);
            if (nRead1 < 0)
                return null;
            nRead += nRead1;
        }  
        
        if (nRead < 2)
            return null;
            
        // Byte 0 is not read. The id is byte 1, read as a signed byte.
        int commandId = buffer[1];
        
        // Calculate number of ints from message length, add one extra for command id /channel
        int nInt = (1 + nRead) / 4;
        // Keeps nInt + 1 within arrayOfArrays.
        if (nInt <= 0 || nInt >= MAX_INTS)
        {
            System.out.println("Unsupported int count! " + nInt);
            return null;
        }
       
        // In this format the id goes in slot 0 and the values in slots 1..nInt.
        int command[] = arrayOfArrays[nInt + 1];
        command[0] = commandId;
        int bindex = 2;
        for (int i = 1; i <= nInt; i++)
        {
            ubuffer[0] = buffer[bindex++];
            ubuffer[1] = buffer[bindex++];
            ubuffer[2] = buffer[bindex++];
            ubuffer[3] = buffer[bindex++];
            // Bytes are signed in Java; adding 256 gives 0..255, so -1 becomes 255.
            if (ubuffer[0] < 0)
                ubuffer[0] = 256 + ubuffer[0];
            if (ubuffer[1] < 0)
                ubuffer[1] = 256 + ubuffer[1];
            if (ubuffer[2] < 0)
                ubuffer[2] = 256 + ubuffer[2];
            if (ubuffer[3] < 0)
                ubuffer[3] = 256 + ubuffer[3];
            // Little-endian: bytes 01 02 00 00 give 0x0201 = 513.
            command[i] = ubuffer[0]
                      + (ubuffer[1] <<  8)
                      + (ubuffer[2] << 16)
                      + (ubuffer[3] << 24);
            
            
        }
        return command;
    }
    
}
