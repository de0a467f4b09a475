/*
 * Plays the far end of the visualization socket: it connects to the fixture's port, reads the
 * zero-terminated list of DEF names the program sends, writes binary messages and waits for their
 * effects on the model. Waits poll because the effects show up after the write returns. The second
 * test checks that data sent while the network source is switched off leaves the model unchanged.
 */
package com.ixrinex.vizwiz;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

import javax.media.j3d.Transform3D;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * NeatTools' side of the socket: messages in, DEF names and calibration requests out.
 */
public class VizSocketTest {

    /** A length byte that counts itself, the id, then little-endian ints. */
    static byte[] message(int id, int... values) {
        // Two header bytes plus four per int: three values make 14 bytes, so m[0] is 14.
        byte m[] = new byte[2 + 4 * values.length];
        m[0] = (byte) m.length;
        m[1] = (byte) id;
        // Each int goes low byte first: 2000 is 0x7D0 and is written as D0 07 00 00.
        for (int i = 0; i < values.length; i++)
            for (int b = 0; b < 4; b++)
                m[2 + 4 * i + b] = (byte) (values[i] >> (8 * b));
        return m;
    }

    static String readNames(InputStream in) throws Exception {
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0)
            names.write(b);
        // The loop ends on 0 or on end of stream (-1); the assert makes sure it ended on the 0
        // terminator.
        assertEquals(0, b);
        return names.toString("ISO-8859-1");
    }

    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        return VizwizFixture.waitFor(condition);
    }

    @Test
    public void neatToolsMessagesReachTheModelAndTheDEFNamesComeBack() throws Exception {
        VizwizFixture.start();
        Socket socket = new Socket("localhost", VizwizFixture.port);
        InputStream in = socket.getInputStream();
        OutputStream out = socket.getOutputStream();
        // The names arrive as soon as the connection opens, separated by commas.
        assertEquals("Cube,CubeLook,CubePaint,Pyramid,PyramidPaint", readNames(in));

        // Cleared so the wait below can tell when message 1 has been applied.
        VizModelInfo.calibrated = false;
        // Id 1 calibrates; from these values the test expects maxX 2000 and minSignal[0] 10.
        out.write(message(1, 0, 2000, 0, 1000, 0, 100, 1, 10, 210));
        assertTrue(waitFor(() -> VizModelInfo.calibrated && VizModelInfo.maxX == 2000));
        assertEquals(10, VizModelInfo.minSignal[0]);

        // Id 2 places the signal; under the new ranges the spotlight is expected at x 2.5, z -1.
        out.write(message(2, 2000, 0, 0, 210));
        assertTrue(waitFor(() -> {
            Transform3D t = new Transform3D();
            VizModelInfo.spotlightTransformGroup.getTransform(t);
            Vector3f v = new Vector3f();
            t.get(v);
            return v.x == 2.5f && v.z == -1f;
        }));

        // Id 4 with 0, 1 sets DEF'd transform 0's translation, and 100, 200, 300 arrive as (1, 2,
        // 3).
        out.write(message(4, 0, 1, 100, 200, 300));
        assertTrue(waitFor(() -> {
            Transform3D t = new Transform3D();
            VizModelInfo.getDeffedTransform(0).getTransformGroup().getTransform(t);
            Vector3f v = new Vector3f();
            t.get(v);
            return v.equals(new Vector3f(1, 2, 3));
        }));
        // With 2, 4 the same id sets material 2's diffuse colour, and 0, 100, 0 arrives as green.
        out.write(message(4, 2, 4, 0, 100, 0));
        assertTrue(waitFor(() -> {
            Color3f c = new Color3f();
            VizModelInfo.getDeffedMaterial(2).getJ3dMaterial().getDiffuseColor(c);
            return c.equals(new Color3f(0, 1, 0));
        }));

        // a load request opens the file; calibration is asked for and the DEF names are sent again
        byte name[] = "./examples/grid.wrl".getBytes("ISO-8859-1");
        // Id 5 carries only the name's length; the name bytes follow in a separate write with no
        // frame of their own.
        out.write(message(5, name.length));
        out.write(name);
        // The reply is a single byte 1, then the DEF names again.
        assertEquals(1, in.read());
        assertEquals("Cube,CubeLook,CubePaint,Pyramid,PyramidPaint", readNames(in));
        assertEquals("./examples/grid.wrl", Vizwiz.lastFileLoaded);
        socket.close();
    }

    @Test
    public void aDisabledSocketDropsData() throws Exception {
        VizwizFixture.start();
        Socket socket = new Socket("localhost", VizwizFixture.port);
        readNames(socket.getInputStream());
        OutputStream out = socket.getOutputStream();
        ((RecorderControllerPanel) VizwizFixture.controls().recorderController).networkDataSource.doClick();
        out.write(message(1, 0, 3000, 0, 1000, 0, 100, 1, 0, 255));
        out.write(message(4, 0, 1, 500, 500, 500));
        ((RecorderControllerPanel) VizwizFixture.controls().recorderController).networkDataSource.doClick();
        out.write(message(1, 0, 4000, 0, 1000, 0, 100, 1, 0, 255));
        // The 4000 frame was written after the dropped ones on the same connection, so once it is
        // applied the earlier frames have been read.
        assertTrue(waitFor(() -> VizModelInfo.maxX == 4000));
        Transform3D t = new Transform3D();
        VizModelInfo.getDeffedTransform(0).getTransformGroup().getTransform(t);
        Vector3f v = new Vector3f();
        t.get(v);
        // At the scale seen above, 500 on each axis would have given (5, 5, 5).
        assertFalse(v.equals(new Vector3f(5, 5, 5)));
        socket.close();
    }
}
