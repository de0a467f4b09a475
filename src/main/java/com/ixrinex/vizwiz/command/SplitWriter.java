package com.ixrinex.vizwiz.command;

import java.util.Vector;

/**
 * Writer used for splitting the command stream into per-object files; commands written to it are discarded.
 */
public class SplitWriter extends CommandWriter
{
    static final int MAX_WRITERS = 100;
    String baseFile;
    CommandWriter theWriters[];
    int mapToTransform[];
    int[] lastTimeMarker;
    int[] lastPauseMarker;
    Vector collisionInfo;
    
    /** Creates a new instance of SplitWriter */
    public SplitWriter(String baseFile)
    {
        super(null);
        this.baseFile = baseFile;
        theWriters = new CommandWriter[MAX_WRITERS];
        mapToTransform = new int[MAX_WRITERS];
        
        lastTimeMarker = null;
        lastPauseMarker = null;
        collisionInfo = new Vector();
    }
    
    public void writeCommand(int[] array) {
    }
    
}
