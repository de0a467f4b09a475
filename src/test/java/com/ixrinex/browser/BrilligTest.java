/*
 * Tests the browser's file loading and menu building through its public methods. A Recorder
 * registered as a loader listener logs each callback as a string, or as the object itself, so the
 * first test can check the order in which a file's nodes reach listeners and that the returned
 * branch is the last thing handed on. The second test gives createMenuBar a resource bundle of its
 * own in place of the browser's.
 */
package com.ixrinex.browser;

import static org.junit.Assert.*;

import com.ixrinex.browser.vrml.node.Appearance;
import com.ixrinex.browser.vrml.node.Shape;
import com.ixrinex.browser.vrml.node.Transform;
import com.ixrinex.factory.FactoryData;
import com.ixrinex.vrml.node.Node;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.media.j3d.BranchGroup;
import javax.swing.JMenu;

import org.junit.Test;

public class BrilligTest {

    /** Records each call a loader listener gets. */
    static class Recorder implements LoaderListener {
        /**
         * Holds strings, except that processSceneGraphObject stores the object it gets as it is.
         */
        Vector calls = new Vector();

        public void setFileCategory(String category) {
            calls.addElement("category " + category);
        }

        public void processNode(Object container, Object node) {
            // "-" stands for a null container, so a top-level node logs as "Transform in -".
            calls.addElement(((Node) node).getNodeName() + " in "
                + (container == null ? "-" : ((Node) container).getNodeName()));
        }

        public void setAppearance(Object appearance) {
            calls.addElement("appearance " + (appearance instanceof Appearance));
        }

        public void processSceneGraphObject(Object object) {
            // The object is stored as it is so that assertSame can compare it with the branch
            // openFile returns.
            calls.addElement(object);
        }

        public void beginShape() {
        }

        public void shapeHasFaces() {
        }

        public void shapeHasLines() {
        }

        public void shapeHasPoints() {
        }
    }

    @Test
    public void openFileTellsTheListenersInOrderAndReturnsTheLiveBranch() throws Exception {
        final Vector done = new Vector();
        // Overriding done captures the FactoryData the browser hands over after each load,
        // including the null after a failed one.
        Brillig browser = new Brillig() {
            public void done(FactoryData data) {
                done.addElement(data);
            }
        };
        ViewableContainer viewer = browser.newViewer();
        Recorder recorder = new Recorder();
        browser.addLoaderListener(recorder);
        BranchGroup branch = browser.openFile("examples/ground.wrl", viewer, "Ground");

        // Only these nine entries are checked by index, in order; the branch comes after them and
        // is checked through lastElement.
        String expected[] = {"category Ground", "Transform in -", "Shape in Transform", "appearance true",
            "Appearance in Transform", "Material in Transform", "IndexedFaceSet in Transform",
            "Coordinate in Transform", "Transform in -"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], recorder.calls.elementAt(i));
        assertSame(branch, recorder.calls.lastElement());
        assertTrue(branch.isLive());
        assertEquals(4, branch.numChildren());
        assertEquals("examples/ground.wrl", ((FactoryData) done.elementAt(0)).getUrl());
        assertSame(done.elementAt(0), viewer.getViewableContents());
        // no Viewpoint in the file: a default one stands
        assertNotNull(((ViewerPanel) viewer).canvas3D.getViewpoint());
        // A missing file gives null from openFile, and done is still called, with null.
        assertNull(browser.openFile("examples/missing.wrl", viewer, "Ground"));
        assertNull(done.lastElement());
    }

    @Test
    public void aMenuItemWithoutAnActionIsDisabled() throws Exception {
        Brillig browser = new Brillig() {
            public ResourceBundle getResourceBundle() {
                return new ListResourceBundle() {
                    protected Object[][] getContents() {
                        // The menubar names the menu "file", whose entry lists three tokens, one
                        // menu component each; "fetch" takes its label from fetchLabel and its
                        // action command from its own name, and "nothing", at index 2, is expected
                        // to be disabled.
                        return new Object[][] {{"menubar", "file"}, {"file", "fetch - nothing"},
                            {"fetchLabel", "Open location..."}};
                    }
                };
            }
        };
        JMenu file = browser.createMenuBar().getMenu(0);
        assertEquals(3, file.getMenuComponentCount());
        assertTrue(file.getItem(0).isEnabled());
        assertEquals("Open location...", file.getItem(0).getText());
        assertEquals("fetch", file.getItem(0).getActionCommand());
        assertFalse(file.getItem(2).isEnabled());
    }
}
