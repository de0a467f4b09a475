/*
 * Boots the application once for all tests on a free port and returns the shared instance. Because
 * start is synchronized and returns any existing instance, tests may call it in any order. While
 * main runs, start disposes any showing About dialog until the instance appears, then joins main.
 * The helpers search the frame's components, fetch the grid geometry and poll conditions.
 */
package com.ixrinex.vizwiz;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.ServerSocket;

import javax.media.j3d.GeometryArray;
import javax.swing.SwingUtilities;

/**
 * Starts Vizwiz once for the tests, as its start script does, on the example files.
 */
class VizwizFixture {

    static int port;

    static synchronized Vizwiz start() throws Exception {
        if (Vizwiz.vizwizInstance != null)
            return Vizwiz.vizwizInstance;
        // Binding port 0 makes the system choose an unused port, which is read and released so
        // that main can listen on it.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();
        Thread main = new Thread() {
            public void run() {
                Vizwiz.main(new String[] {"-p" + port, "-ground", "examples/ground.wrl",
                    "-grid", "examples/grid.wrl", "-noview"});
            }
        };
        main.start();
        // the About box comes first: close it as its OK button does
        while (main.isAlive() && Vizwiz.vizwizInstance == null) {
            for (final Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof com.ixrinex.browser.AboutDialog)
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            w.dispose();
                        }
                    });
            }
            Thread.sleep(50);
        }
        // The loop above ends once main sets the instance or main dies; join then waits for main
        // to return. If main returned without setting the instance, start returns null.
        main.join();
        return Vizwiz.vizwizInstance;
    }

    /** The first component of that class in a container. */
    static <T> T find(Container c, Class<T> type) {
        // Depth-first, parent before children: a matching child wins before its descendants or
        // later siblings are searched, and null means nothing matched anywhere below c.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    static VizwizControllerPanel controls() throws Exception {
        return find(start().getFrame(), VizwizControllerPanel.class);
    }

    static GeometryArray grid() {
        return (GeometryArray) ((com.ixrinex.browser.vrml.node.ElevationGrid) VizModelInfo.gridVisualization)
            .getSceneGraphObject();
    }

    /** Waits up to five seconds for a condition. */
    static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polls at most 100 times with 50 ms sleeps, then calls the condition once more so the
        // result reflects the latest state.
        for (int i = 0; i < 100 && !condition.call(); i++)
            Thread.sleep(50);
        return condition.call();
    }
}
