package com.ixrinex.vizwiz.command;

import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Writer used for splitting the command stream into per-object files.
 */
public class SplitWriter extends CommandWriter
{
    /**
     * Object ids 0..99 only; commands for other ids are dropped.
     */
    static final int MAX_WRITERS = 100;
    String baseFile;
    CommandWriter theWriters[];
    int mapToTransform[];
    int[] lastTimeMarker;
    int[] lastPauseMarker;
    Vector collisionInfo;
    Vector headerCommands;
    
    /** Creates a new instance of SplitWriter */
    public SplitWriter(String baseFile)
    {
        // No chained writer; output goes only to the per-object files.
        super(null);
        this.baseFile = baseFile;
        theWriters = new CommandWriter[MAX_WRITERS];
        mapToTransform = new int[MAX_WRITERS];
        
        lastTimeMarker = null;
        lastPauseMarker = null;
        collisionInfo = new Vector();
        headerCommands = new Vector();
    }
    
    /**
     * Header commands go to every file, time markers are kept for the next
     * object command, and object commands go to that object's own file.
     */
    public void writeCommand(int[] array) {
        // Kept commands are cloned because the reader reuses its arrays. Ids in none of these
        // groups are dropped.
        int id = array[1];
        if (id == VizCommands.FORMAT_VERSION
          || id == VizCommands.LOCATION_RANGES
          || id == VizCommands.SIGNAL_RANGES)
        {
            headerCommands.addElement(array.clone());
        }
        else if (id == VizCommands.TIME_MARKER)
        {
            lastTimeMarker = array.clone();
        }
        else if (id >= VizCommands.OBJECT_LOCATION && id <= VizCommands.OBJECT_MARKER)
        {
            CommandWriter writer = getWriter(array[2]);
            if (writer == null)
                return;
            // The latest time marker is written before every object command, so one marker may
            // repeat within a file.
            if (lastTimeMarker != null)
                writer.writeCommand(lastTimeMarker);
            writer.writeCommand(array);
        }
    }
    
    /**
     * Finds the file of an object, opening it with the header commands the first time.
     */
    CommandWriter getWriter(int object)
    {
        if (object < 0 || object >= MAX_WRITERS)
            return null;
        if (theWriters[object] == null)
        {
            try
            {
                // Opens file baseFile.N.
                theWriters[object] = new CommandWriter(
                    new FileOutputStream(baseFile + "." + object),
                    Command.INT_FORMAT);
            }
            catch (Exception e)
            {
                System.out.println("Exception opening split file: " + e);
                return null;
            }
            // Headers that arrive after a file is opened never reach that file.
            for (int i = 0; i < headerCommands.size(); i++)
                theWriters[object].writeCommand((int[]) headerCommands.elementAt(i));
        }
        return theWriters[object];
    }
    
    /**
     * Per-object files are closed first; super.close() then handles this writer's own fields.
     */
    public void close()
    {
        for (int i = 0; i < MAX_WRITERS; i++)
        {
            if (theWriters[i] != null)
            {
                theWriters[i].close();
                theWriters[i] = null;
            }
        }
        super.close();
    }
    
}
