/*
 * Command-line tool that rewrites recorded command files. main passes each argument to setupArg,
 * which sets a flag, fills the value pending for the last flag through nextSetting, or queues a
 * file name. processFiles then runs processFile on each queued file, reading it in INT_FORMAT and
 * pushing every command through a chain of CommandWriter wrappers built from the flags, which ends
 * in either a SplitWriter or a single ".out" file. All arguments are parsed before any file is
 * processed, so each flag applies to every file wherever it appears on the line.
 */
package com.ixrinex.vizwiz.command;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.Vector;

/**
 * Basic command processor for viz command input.
 *
 * Command line flags are:
 *  -split: This divides the input into per-object streams
 *  -pause <duration> <distance>: Pause the system when 2 objects are <distance> units
 *  away for a continuous period of <duration> millis.
 *  -jump: Removes time markers from the stream
 *  -collide <o1> <o2> <distance>: register for collisions between 2 objects
 *  -timeout <duration>: register a timeout
 *  -skip <command> <count>: keep only every 'count'th command of a type
 *  -dump: print each command as encountered
 */
public class CommandStreamProcessor
{
    /**
     * File names in command-line order; stays null until the first file is queued, which
     * processFiles treats as nothing to do.
     */
    Vector filesToProcess;
    
    boolean split = false;
    
    boolean pause = false;
    /**
     * The SET_* codes are the states of nextSetting, each naming the field that the next non-flag
     * argument fills.
     */
    final static int SET_PAUSE_DURATION = 1;
    int pauseDuration;
    final static int SET_PAUSE_DISTANCE = 2;
    int pauseDistance;
    
    boolean jump = false;
    boolean collide = false;
    class CollideInfo
    {
        public int o1;
        public int o2;
        public int distance;
    }
    
    /**
     * Holds completed triples only; a triple joins it when its third value is parsed.
     */
    Vector collideInfo;
    
    boolean timeout = false;
    
    int timeoutDuration;
    final static int SET_COLLIDE_O1 = 3;
    final static int SET_COLLIDE_O2 = 4;
    final static int SET_COLLIDE_DISTANCE = 5;
    final static int SET_TIMEOUT_DURATION =6;
    
    boolean skip;
    int skipType;
    final static int SET_SKIP_TYPE = 7;
    int skipCount;
    final static int SET_SKIP_COUNT = 8;
    
    boolean dump;
    
    /**
     * Zero means the next bare argument is a file name; for example "-pause 500 10 a.rec" moves
     * through 1, 2, 0 and then queues a.rec.
     */
    int nextSetting = 0;
    
    /**
     * Triple being filled; it is replaced by a fresh object once stored so a later -collide does
     * not overwrite a stored entry.
     */
    CollideInfo collideInstance = new CollideInfo();
    
    /** 
     * Creates a new instance; files are added through setupArg
     */
    public CommandStreamProcessor()
    {
    }
    
    /** 
     * Queues a file for processing.
     *
     */
    void addFileToProcess(String fileName)
    {
        if (filesToProcess == null)
            filesToProcess = new Vector();
        filesToProcess.addElement(fileName);
    }
    
    public static void main(String argv[])
    {
        CommandStreamProcessor proc = new CommandStreamProcessor();
        for (int i = 0; i < argv.length; i++)
        {
            proc.setupArg(argv[i]);
        }   
        proc.processFiles();
    }
    
    void processFile(String fileName)
        throws StreamCorruptedException, IOException
    {
        System.out.println("Processing file: " + fileName);
        
        // Input is always read as serialized int arrays, whatever the flags.
        CommandReader reader = new CommandReader(
            new FileInputStream(fileName),
            Command.INT_FORMAT);
        
        CommandWriter writer;
        
        if (split)
          writer = new SplitWriter(fileName);
        else
          writer = new CommandWriter(
                new FileOutputStream(fileName + ".out"),
                Command.INT_FORMAT);
        
        // Each wrapper becomes the new outermost writer, so wrappers added later see a command
        // first and pass it inward to those added earlier.
        if (pause)
          writer = new PauseInjector(writer);
        if (jump)
          writer = new SkipWriter(writer, VizCommands.TIME_MARKER);
        
        if (collide)
        {
            // Each FirstTimeWriter writes its command inward on its first call, so the innermost
            // fires first: with -collide pairs c1, c2 and -timeout t the output starts c1, c2, t,
            // then the first input command.
            for (int i = 0; i < collideInfo.size(); i++)
            {
                CollideInfo ci = (CollideInfo) collideInfo.elementAt(i);
                // Layout is [0] left at zero, [1] id, [2] first object, [3] second object, [4]
                // distance.
                int registerCollide[] = new int[5];
                registerCollide[1] = VizCommands.REGISTER_COLLISION;
                registerCollide[2] = ci.o1;
                registerCollide[3] = ci.o2;
                registerCollide[4] = ci.distance;
                
                writer = new FirstTimeWriter(writer, registerCollide);
            }
        }
        
        if (timeout)
        {
            int registerTimeout[] = new int[3];
            registerTimeout[1] = VizCommands.REGISTER_TIMEOUT;
            registerTimeout[2] = timeoutDuration;
            writer = new FirstTimeWriter(writer, registerTimeout);
        }
        
        // Being outermost, the skip filter sees input first, and the registration commands are
        // written ahead of the first command it lets through.
        if (skip)
            writer = new SkipWriter(writer, skipType, skipCount);
        
        System.out.println("main loop");
        int recno = 1;
        while (true)
        {
            // Null marks end of stream or any read error. The returned array is one of the
            // reader's reused buffers and is overwritten by the next read of the same length,
            // which is why SplitWriter clones what it keeps.
            int command[] = reader.readCommand();
            if (command == null)
                break;
            if (dump)
            {
                System.out.println(recno++ + ": " + Command.toString(command));
            }
            writer.writeCommand(command);
        }
        
        if (dump)
            System.out.println("null command");
        // Closing the outermost writer closes each chained writer down to the file stream.
        writer.close();
        reader.close();
        System.out.println("done");
    }
    
    public void processFiles()
    {
        if (filesToProcess == null)
            return;
        for (int i = 0; i < filesToProcess.size(); i++)
        {
            String fname = (String) filesToProcess.elementAt(i);
            // A failure on one file is printed and the loop goes on with the next file.
            try
            {
                processFile(fname);
            }
            catch (Exception e)
            {
                System.out.println("Exception processing file: " + fname);
                System.out.println (".." + e);
                e.printStackTrace();    
            }
        }
    }
    
    public void setupArg(String arg)
    {
        // Arguments must be non-empty, and any value starting with '-' is taken as a flag, so
        // negative numbers cannot be given as settings.
        char ch0 = arg.charAt(0);
        if (ch0 == '-')
        {
            setupFlag(arg);
        }
        else
        {
            if (nextSetting > 0)
                setupSetting(arg);
            else
                addFileToProcess(arg);
        }
    }
    
    void setupFlag(String flag)
    {
        // Flags that match no branch are ignored without a message.
        if (flag.compareTo("-split") == 0)
        {
            split = true;
        }
        else if (flag.compareTo("-pause") == 0)
        {
            pause = true;
            nextSetting = SET_PAUSE_DURATION;
        }
        else if (flag.compareTo("-jump") == 0)
        {
            jump = true;
        }
        else if (flag.compareTo("-collide") == 0)
        {
            collide = true;
            nextSetting = SET_COLLIDE_O1;
        }
        else if (flag.compareTo("-timeout") == 0)
        {
            timeout = true;
            nextSetting = SET_TIMEOUT_DURATION;
        }
        else if (flag.compareTo("-skip") == 0)
        {
            skip = true;
            nextSetting = SET_SKIP_TYPE;
        }
        else if (flag.compareTo("-dump") == 0)
            dump = true;
        else if (flag.compareTo("-help") == 0)
        {
            usage();
            System.exit(0);
        }
    }
    
    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric value, which is not caught
     * here and ends main.
     */
    void setupSetting(String val)
    {
        if (nextSetting == SET_PAUSE_DURATION)
        {
            pauseDuration = Integer.parseInt(val);
            nextSetting = SET_PAUSE_DISTANCE;
        }
        else if (nextSetting == SET_PAUSE_DISTANCE)
        {
            pauseDistance = Integer.parseInt(val);
            nextSetting = 0;
        }
        else if (nextSetting == SET_COLLIDE_O1)
        {
            collideInstance.o1 = Integer.parseInt(val);
            nextSetting = SET_COLLIDE_O2;
        }
        else if (nextSetting == SET_COLLIDE_O2)
        {
            collideInstance.o2 = Integer.parseInt(val);
            nextSetting = SET_COLLIDE_DISTANCE;
        }
        else if (nextSetting == SET_COLLIDE_DISTANCE)
        {
            collideInstance.distance = Integer.parseInt(val);
            if (collideInfo == null)
                collideInfo = new Vector();
            // The pending instance is stored itself, not a copy, so it must be replaced before the
            // next -collide fills it.
            collideInfo.addElement(collideInstance);
            collideInstance = new CollideInfo();
            nextSetting = 0;
        }
        else if (nextSetting == SET_TIMEOUT_DURATION)
        {
            timeoutDuration = Integer.parseInt(val);
            nextSetting = 0;
        }
        else if (nextSetting == SET_SKIP_TYPE)
        {
            skipType = Integer.parseInt(val);
            nextSetting = SET_SKIP_COUNT;
        }
        else if (nextSetting == SET_SKIP_COUNT)
        {
            skipCount = Integer.parseInt(val);
            nextSetting = 0;
        }
    }
    
    void usage()
    {
        System.out.println("java com.ixrinex.vizwiz.command.CommandStreamProcessor [options]");
        System.out.println("-split");
        System.out.println("    Splits recorded data into per-object streams");
        System.out.println("-pause <duration> <distance>");
        System.out.println("    Injects pause commands into stream whenever a set of ");
        System.out.println("    locations are within 'distance' for 'duration' milliseconds'");
        System.out.println("-jump");
        System.out.println("    Removes time markers from stream, playback is then jumpy");
        System.out.println("    or so fast it seems instant");
        System.out.println("-collide <o1> <o2> <distance>");
        System.out.println("    Adds command used by playback, that registers playback");
        System.out.println("    with viz to be notified of collisions between two objects");
        System.out.println("-skip <command> <count>");
        System.out.println("    Reduces playback file size by skipping 'count' commands");
        System.out.println("    of a specific type.");
        System.out.println("-dump");
        System.out.println("     Dumps out each command as encountered");
    }
    
}
