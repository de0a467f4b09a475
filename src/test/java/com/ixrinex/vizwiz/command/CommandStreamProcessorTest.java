/*
 * Each test runs CommandStreamProcessor with command-line style options over a small recording and
 * counts or compares the commands it writes. Commands are int arrays: element 0 is the channel and
 * element 1 the id from VizCommands. The recording has three header commands, then eight steps.
 * Each step writes five commands, and TimeInjector adds time markers, the first at index 3.
 */
package com.ixrinex.vizwiz.command;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandStreamProcessorTest implements VizCommands
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    String data;

    /** A recording made as VizModelInfo.recordFile makes it. */
    @Before
    public void record() throws Exception
    {
        data = new File(folder.getRoot(), "data.1").getPath();
        // TimeInjector wraps the writer so that time markers are placed among the written
        // commands, as in a live recording.
        CommandWriter w = new TimeInjector(new CommandWriter(new FileOutputStream(data), Command.INT_FORMAT));
        w.writeCommand(new int[] {0, FORMAT_VERSION, 3});
        w.writeCommand(new int[] {0, LOCATION_RANGES, 0, 100, 100, 0, 100, 100, 0, 100, 100});
        w.writeCommand(new int[] {0, SIGNAL_RANGES, 1, 0, 50, 50});
        for (int i = 0; i < 8; i++)
        {
            w.writeCommand(new int[] {0, LOCATION_INDICATOR, i, i, i});
            w.writeCommand(new int[] {0, SIGNAL_INDICATOR, i});
            // Objects alternate 0, 1, 0…, so each of the two objects gets four locations, and both
            // objects get a marker in every step.
            w.writeCommand(new int[] {0, OBJECT_LOCATION, i % 2, i, 0, 0});
            w.writeCommand(new int[] {0, OBJECT_MARKER, 0, 0, 0, 0});
            w.writeCommand(new int[] {0, OBJECT_MARKER, 1, 0, 0, 0});
        }
        w.close();
    }

    static Vector read(String file) throws Exception
    {
        CommandReader r = new CommandReader(new FileInputStream(file), Command.INT_FORMAT);
        Vector v = new Vector();
        int[] c;
        while ((c = r.readCommand()) != null)
            v.addElement(c.clone());
        r.close();
        return v;
    }

    Vector run(String... args) throws Exception
    {
        CommandStreamProcessor proc = new CommandStreamProcessor();
        // Options go first and the input file last. The output is read back from the input name
        // plus ".out".
        for (String a : args)
            proc.setupArg(a);
        proc.setupArg(data);
        proc.processFiles();
        return read(data + ".out");
    }

    static int count(Vector v, int id)
    {
        int n = 0;
        for (int i = 0; i < v.size(); i++)
            if (((int[]) v.elementAt(i))[1] == id)
                n++;
        return n;
    }

    @Test
    public void copyKeepsEveryCommandAndDumpNamesThem() throws Exception
    {
        Vector in = read(data);
        Vector out = run("-dump");
        // Without changing options, the output matches the input one command at a time. "-dump"
        // only adds a printed listing, and toString gives the id's name.
        assertEquals(in.size(), out.size());
        for (int i = 0; i < in.size(); i++)
            assertArrayEquals((int[]) in.elementAt(i), (int[]) out.elementAt(i));
        assertEquals("OBJECT_MARKER", Command.toString((int[]) out.lastElement()));
    }

    @Test
    public void timeInjectorKeepsTheWholeTime() throws Exception
    {
        long before = System.currentTimeMillis();
        int[] mark = (int[]) read(data).elementAt(3);
        assertEquals(TIME_MARKER, mark[1]);
        long t = Command.decodeTime(mark);
        // The marker was written in the @Before just before this test, so its time lies between
        // one minute before the test started and now.
        assertTrue(t >= before - 60000 && t <= System.currentTimeMillis());
        // a low word with its top bit set counts as unsigned
        assertEquals(0x180000000L, Command.decodeTime(new int[] {0, TIME_MARKER, 1, 0x80000000}));
    }

    @Test
    public void jumpDropsTimeMarkersAndSkipKeepsEveryCountth() throws Exception
    {
        Vector out = run("-jump");
        assertEquals(0, count(out, TIME_MARKER));
        assertEquals(8, count(out, OBJECT_LOCATION));
        // "-skip id n" keeps every nth command with that id: 8 locations / 4 leave 2. Other ids,
        // such as the 8 location indicators, pass through untouched.
        out = run("-skip", "" + OBJECT_LOCATION, "4");
        assertEquals(2, count(out, OBJECT_LOCATION));
        assertEquals(8, count(out, LOCATION_INDICATOR));
    }

    @Test
    public void pauseReplacesMarkersAtMostOneInFive() throws Exception
    {
        Vector out = run("-pause", "1000", "10");
        assertEquals(0, count(out, OBJECT_MARKER));
        // two markers a step, seven commands a step: the second of each pair is too close
        assertEquals(8, count(out, PAUSE_MARKER));
        // Each step keeps seven commands, drops its two OBJECT_MARKERs and gains one PAUSE_MARKER,
        // leaving six: 3 + 8 × 6 = 51 = 3 + 8 × 5 + 8. The sixth command of the first step, index
        // 3 + 5, is that pause, written on the playback channel.
        assertEquals(3 + 8 * 5 + 8, out.size());
        int[] pause = (int[]) out.elementAt(3 + 5);
        assertArrayEquals(new int[] {CommandReader.PLAYBACK_CHANNEL_INDICATOR, PAUSE_MARKER}, pause);
    }

    @Test
    public void collideAndTimeoutAreRegisteredFirst() throws Exception
    {
        Vector out = run("-collide", "1", "2", "30", "-timeout", "500");
        int[] first = (int[]) out.elementAt(0);
        int[] second = (int[]) out.elementAt(1);
        // Both registrations go ahead of the recording on the playback channel, collision before
        // timeout as given. The file's FORMAT_VERSION therefore moves to index 2.
        assertArrayEquals(new int[] {CommandReader.PLAYBACK_CHANNEL_INDICATOR, REGISTER_COLLISION, 1, 2, 30}, first);
        assertArrayEquals(new int[] {CommandReader.PLAYBACK_CHANNEL_INDICATOR, REGISTER_TIMEOUT, 500}, second);
        assertEquals(FORMAT_VERSION, ((int[]) out.elementAt(2))[1]);
    }

    @Test
    public void splitWritesOneFilePerObject() throws Exception
    {
        CommandStreamProcessor proc = new CommandStreamProcessor();
        proc.setupArg("-split");
        proc.setupArg(data);
        proc.processFiles();
        // Each object's file repeats the three headers and the first time marker. It keeps only
        // that object's locations and markers, each with the object number in element 2, and drops
        // the location indicators.
        for (int object = 0; object < 2; object++)
        {
            Vector out = read(data + "." + object);
            assertEquals(FORMAT_VERSION, ((int[]) out.elementAt(0))[1]);
            assertEquals(LOCATION_RANGES, ((int[]) out.elementAt(1))[1]);
            assertEquals(SIGNAL_RANGES, ((int[]) out.elementAt(2))[1]);
            assertEquals(TIME_MARKER, ((int[]) out.elementAt(3))[1]);
            assertEquals(4, count(out, OBJECT_LOCATION));
            assertEquals(8, count(out, OBJECT_MARKER));
            assertEquals(0, count(out, LOCATION_INDICATOR));
            for (int i = 3; i < out.size(); i++)
            {
                int[] c = (int[]) out.elementAt(i);
                if (c[1] != TIME_MARKER)
                    assertEquals(object, c[2]);
            }
        }
        // Only objects 0 and 1 occur, so no file is written for object 2.
        assertFalse(new File(data + ".2").exists());
    }
}
