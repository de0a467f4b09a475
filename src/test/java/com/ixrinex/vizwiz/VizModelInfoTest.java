/*
 * Runs the visualization model against the shared fixture: recording and playback of signals, the
 * grid panel's axis flags, the data panel's colours, fade and brush, and a guard condition that
 * blocks threads. VizModelInfo keeps its state in static fields, so calibrate re-applies the
 * ranges, clears the axis flags and resets the grid before each test. The class is itself the
 * ThreadFinished listener that playback reports to.
 */
package com.ixrinex.vizwiz;

import static org.junit.Assert.*;

import com.ixrinex.util.ThreadFinished;
import com.ixrinex.util.concurrency.GuardCondition;

import java.awt.Color;
import java.io.File;
import java.util.concurrent.Callable;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VizModelInfoTest implements ThreadFinished {

    // the grid vertex that a signal in the middle of the calibrated range paints
    static final int MIDDLE = 4 * 19 * 9 + 8 * 4 + 3;
    static final Color3f WHITE = new Color3f(1, 1, 1);

    /**
     * Written by the playback thread through threadFinished and polled by the test thread, hence
     * volatile; 0 means no thread has reported yet.
     */
    volatile int finished;

    public void threadFinished(int id) {
        finished = id;
    }

    public void threadSuspended(int id) {
    }

    @Before
    public void calibrate() throws Exception {
        VizwizFixture.start();
        // These flags are static, so a flag left set by another test would turn every expected
        // spotlight position.
        VizModelInfo.swapXY = VizModelInfo.changeXsign = VizModelInfo.changeYsign = false;
        // Ranges of 0 to 1000 on both axes put a signal at 500, 500 in the middle, on MIDDLE.
        VizModelInfo.setCalibrationRanges(0, 1000, 0, 1000, 0, 100, new int[] {1, 0, 255});
        VizModelInfo.resetVisualization();
    }

    @After
    public void removeRecording() {
        // File.delete just returns false when the file is absent, so tests that record nothing
        // pass through here without error.
        new File("data.1").delete();
    }

    static Color3f color(int vertex) {
        Color3f c = new Color3f();
        VizwizFixture.grid().getColor(vertex, c);
        return c;
    }

    @Test
    public void aRecordingPlaysBackOntoTheGridInAFreshRunAndStopEndsIt() throws Exception {
        // data comes in, then the recording starts
        VizModelInfo.setSignalLocation(0, 0, 0, 0, new int[] {0});
        // recordFile(1) starts after the first sample, then takes three samples 300 ms apart.
        VizModelInfo.recordFile(1);
        for (int i = 0; i < 3; i++) {
            VizModelInfo.setSignalLocation(0, 500, 500, 0, new int[] {255});
            Thread.sleep(300);
        }
        assertEquals(WHITE, color(MIDDLE));
        VizModelInfo.recplayStop(1);
        VizModelInfo.resetVisualization();
        // After stop and reset the white is gone, so white seen after playback has to come from
        // the recording.
        assertFalse(WHITE.equals(color(MIDDLE)));

        // as if never calibrated
        VizModelInfo.minSignal = VizModelInfo.maxSignal = VizModelInfo.signalRange = null;
        // With the calibration cleared, playback is still expected to paint MIDDLE white.
        VizModelInfo.calibrated = false;
        finished = 0;
        // playFile returns while playback runs on its own thread, which reports id 1 to this
        // listener when it ends; waitFor polls for that.
        VizModelInfo.playFile(1, this);
        assertTrue(VizwizFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return finished == 1;
            }
        }));
        assertEquals(WHITE, color(MIDDLE));

        // stopped while it is paused, it ends
        finished = 0;
        VizModelInfo.playFile(1, this);
        // The player is read from collisionListener1, and its suspended flag is polled since the
        // pause need not take effect at once.
        VizModelInfo.pauseThread(1);
        final PlayThread playing = (PlayThread) VizModelInfo.collisionListener1;
        assertTrue(VizwizFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return playing.suspended;
            }
        }));
        // A stop while suspended must still bring the player to threadFinished; the wait below
        // returns false if it never reports.
        VizModelInfo.recplayStop(1);
        assertTrue(VizwizFixture.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return finished == 1;
            }
        }));
    }

    static Vector3f spotlight() {
        Transform3D t = new Transform3D();
        VizModelInfo.spotlightTransformGroup.getTransform(t);
        Vector3f v = new Vector3f();
        t.get(v);
        return v;
    }

    @Test
    public void theGridBoxSwapsAndTurnsTheSignalsAxes() throws Exception {
        GridControllerPanel box = VizwizControllerPanel.globalGridController;
        // The same signal is sent under four flag settings: none gives (-2.5, 0, 1), changeX alone
        // (2.5, 0, 1), changeY with swapXY (-2.5, 0, -1), and swapXY alone (2.5, 0, -1).
        VizModelInfo.setSignalLocation(0, 0, 1000, 0, new int[] {255});
        assertEquals(new Vector3f(-2.5f, 0, 1f), spotlight());
        box.changeX.doClick();
        VizModelInfo.setSignalLocation(0, 0, 1000, 0, new int[] {255});
        assertEquals(new Vector3f(2.5f, 0, 1f), spotlight());
        box.changeX.doClick();
        box.changeY.doClick();
        box.swapXY.doClick();
        VizModelInfo.setSignalLocation(0, 0, 1000, 0, new int[] {255});
        assertEquals(new Vector3f(-2.5f, 0, -1f), spotlight());
        box.changeY.doClick();
        VizModelInfo.setSignalLocation(0, 0, 1000, 0, new int[] {255});
        assertEquals(new Vector3f(2.5f, 0, -1f), spotlight());
        // Each click toggles a flag, so after this one all three are off again.
        box.swapXY.doClick();
        assertFalse(VizModelInfo.swapXY || VizModelInfo.changeXsign || VizModelInfo.changeYsign);
    }

    @Test
    public void theDataPanelsColoursFadeAndResetTheGrid() throws Exception {
        DataControllerPanel data = VizwizFixture.controls().dataController;
        assertNotNull(VizModelInfo.resetColor);
        // With red as the reset colour, reset paints every vertex red, first and middle alike.
        data.setColor(data.resetColor, Color.red);
        data.reset.doClick();
        assertEquals(new Color3f(1, 0, 0), color(0));
        assertEquals(new Color3f(1, 0, 0), color(MIDDLE));

        data.setColor(data.resetColor, Color.black);
        data.setColor(data.signalColor, Color.white);
        data.setColor(data.seenColor, Color.blue);
        VizModelInfo.setSignalLocation(0, 500, 500, 0, new int[] {255});
        assertEquals(WHITE, color(MIDDLE));
        // a signal at half strength: halfway from the seen colour to the signal colour
        VizModelInfo.setSignalLocation(0, 500, 0, 0, new int[] {127});
        // Vertex 35 is 8 × 4 + 3; going from blue (0, 0, 1) halfway to white gives red 0.5 and
        // keeps blue at 1, and 127 of 255 is about 0.498, hence the 0.01 tolerance.
        assertEquals(0.5f, color(8 * 4 + 3).x, 0.01f);
        assertEquals(1f, color(8 * 4 + 3).z, 0.01f);

        // fade(2, 2) is expected to halve MIDDLE's white to 0.5 grey.
        VizModelInfo.fade(2, 2);
        assertEquals(new Color3f(0.5f, 0.5f, 0.5f), color(MIDDLE));
        data.brushSize.setValue(0);
        // With brush size 0 and height 100 the signal raises MIDDLE to y 1.
        data.signalHeight.setValue(100);
        VizModelInfo.setSignalLocation(0, 500, 500, 0, new int[] {255});
        float coord[] = new float[3];
        VizwizFixture.grid().getCoordinate(MIDDLE, coord);
        assertEquals(1f, coord[1], 1e-6f);
        // The panel values are static state too, so later tests run with brush 15 and height 50.
        data.brushSize.setValue(15);
        data.signalHeight.setValue(50);
    }

    static Thread awaiting(final GuardCondition guard) throws Exception {
        Thread waiter = new Thread() {
            public void run() {
                guard.awaitCondition();
            }
        };
        waiter.start();
        // join(200) waits at most 200 ms, so a waiter still alive afterwards is blocked in
        // awaitCondition.
        waiter.join(200);
        return waiter;
    }

    @Test
    public void aGuardConditionBlocksUntilSignalled() throws Exception {
        GuardCondition guard = new GuardCondition();
        Thread waiter = awaiting(guard);
        assertTrue(waiter.isAlive());
        guard.signalCondition();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        // Once signalled the condition stays set, and a new waiter passes straight through until
        // clearCondition.
        assertFalse(awaiting(guard).isAlive());
        guard.clearCondition();
        waiter = awaiting(guard);
        assertTrue(waiter.isAlive());
        // The last signal releases the last waiter, so no thread is left blocked after the test.
        guard.signalCondition();
    }
}
