/*
 * Checks the running application from the shared fixture: its startup state, the licence level,
 * the menu actions, material recolouring, and the wheels and buttons that turn the view. All tests
 * but two share one instance, so a view change one test makes, such as the top view, stays for any
 * test that runs after it.
 */
package com.ixrinex.vizwiz;

import static org.junit.Assert.*;

import com.ixrinex.browser.ViewerXRotator;
import com.ixrinex.browser.ViewerYRotator;
import com.ixrinex.browser.vrml.node.BrowserNodeFactory;
import com.ixrinex.browser.vrml.node.Material;
import com.ixrinex.browser.vrml.node.Transform;
import com.ixrinex.util.Access;
import com.ixrinex.util.BaseAction;
import com.ixrinex.vrml.VrmlParser;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;

import javax.media.j3d.Transform3D;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.vecmath.Color3f;

import org.junit.Test;

public class VizwizTest {

    @Test
    public void mainLoadsBothSwitchesOnThePortAskedForAsAnEvaluationCopy() throws Exception {
        Vizwiz app = VizwizFixture.start();
        // Connecting and closing at once proves the application listens on the port the fixture
        // chose.
        new Socket("localhost", VizwizFixture.port).close();
        // the ground's DEF'd objects, and the grid to paint on
        assertEquals("Cube", VizModelInfo.nameList.elementAt(0));
        assertTrue(VizModelInfo.getDeffedTransform(0) instanceof Transform);
        assertNotNull(VizModelInfo.gridVisualization);
        assertEquals(1, VizModelInfo.numberGridVisualizers);
        // No key was given on the command line, so access is granted at the evaluation level only,
        // not full.
        assertFalse(Vizwiz.access.fullAccessAllowed());
        assertTrue(Vizwiz.access.accessAllowed());
        // With "-noview" the frame stays hidden, yet its components are built and can be searched.
        assertNotNull(VizwizFixture.find(app.getFrame(), javax.swing.JLabel.class));
        assertFalse(app.getFrame().isVisible());
    }

    @Test
    public void accessWithNoKeyIsAnEvaluationCopy() {
        // A key of -1 gives an evaluation copy, allowed but not full, while the key 30 is not
        // allowed at all.
        Access access = new Access("vizwiz", -1);
        assertTrue(access.accessAllowed());
        assertFalse(access.fullAccessAllowed());
        assertFalse(new Access("vizwiz", 30).accessAllowed());
    }

    /**
     * Matches on the action command, not the label, and scans only the menu's direct items. It
     * returns null when none match, so the caller fails with a NullPointerException.
     */
    static JMenuItem item(JMenu menu, String command) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && command.equals(((JMenuItem) c).getActionCommand()))
                return (JMenuItem) c;
        return null;
    }

    @Test
    public void menusCarryTheirActions() throws Exception {
        JMenuBar bar = ((JFrame) VizwizFixture.start().getFrame()).getJMenuBar();
        // The three menus are read by position: the file items at 0, the rotation modes at 1 and
        // "about" at 2.
        assertEquals(3, bar.getMenuCount());
        JMenu file = bar.getMenu(0);
        JMenuItem openGrid = item(file, "openGrid");
        assertEquals("Open grid file...", openGrid.getText());
        assertTrue(openGrid.isEnabled());
        assertNotNull(openGrid.getIcon());
        String fileItems[] = {"fetch", "stop", "back", "forward", "exit"};
        for (String k : fileItems)
            assertTrue(k, item(file, k).isEnabled());

        JMenu view = bar.getMenu(1);
        JRadioButtonMenuItem rotatex = (JRadioButtonMenuItem) item(view, "rotatex");
        JRadioButtonMenuItem tilt = (JRadioButtonMenuItem) item(view, "tilt");
        assertTrue(rotatex.isSelected());
        ModelViewerPanel viewer = (ModelViewerPanel) VizwizFixture.find(VizwizFixture.start().getFrame(),
            ModelViewerPanel.class);
        // The two modes act as a radio group. Choosing tilt clears rotatex and the viewer's
        // sideShowRotator flag, and clicking rotatex sets both again, which restores the shared
        // instance's starting mode.
        tilt.doClick();
        assertFalse(rotatex.isSelected());
        assertFalse(viewer.sideShowRotator);
        rotatex.doClick();
        assertTrue(viewer.sideShowRotator);
        assertTrue(item(bar.getMenu(2), "about").isEnabled());

        // the scene box's go button carries the fetch action
        SceneControllerPanel scene = new SceneControllerPanel(viewer);
        // The check is by identity: the go button's first listener must be the very action
        // registered as "fetch".
        assertSame(BaseAction.getAction("fetch"), scene.netGo.getActionListeners()[0]);
    }

    @Test
    public void aBoxWithoutColourButtonsStillRecoloursAShapesMaterial() throws Exception {
        File f = File.createTempFile("paint", ".wrl");
        f.deleteOnExit();
        FileWriter w = new FileWriter(f);
        w.write("#VRML V2.0 utf8\nMaterial { diffuseColor 1 0 0 emissiveColor 0 0 1 }");
        w.close();
        // Parsing with the browser node factory and realizing gives a Material that has a Java 3D
        // material to recolour.
        Material paint = (Material) VrmlParser.parse(f.getPath(), new BrowserNodeFactory()).getChildAt(0);
        paint.realize();
        // With a null argument the panel has no colour buttons. Reading back the file's red
        // diffuse colour for faces, and after beginShape its blue emissive colour for lines, shows
        // that setMaterial leaves those colours as the file gave them.
        GridControllerPanel grid = new GridControllerPanel(null);
        Color3f c = new Color3f();
        grid.shapeHasFaces();
        grid.setMaterial(paint);
        paint.getJ3dMaterial().getDiffuseColor(c);
        assertEquals(new Color3f(1, 0, 0), c);
        grid.beginShape();
        grid.shapeHasLines();
        grid.setMaterial(paint);
        paint.getJ3dMaterial().getEmissiveColor(c);
        assertEquals(new Color3f(0, 0, 1), c);
    }

    @Test
    public void wheelsAndViewButtonsTurnTheView() throws Exception {
        ModelViewerPanel viewer = (ModelViewerPanel) VizwizFixture.find(VizwizFixture.start().getFrame(),
            ModelViewerPanel.class);
        Transform3D before = viewer.canvas3D.getViewpoint().getViewTransform();
        ViewerXRotator wheel = (ViewerXRotator) VizwizFixture.find(viewer, ViewerXRotator.class);
        // Setting the X wheel to 10 must change the view, and setting it back to 0 must restore
        // the first transform within 1e-9.
        wheel.setValue(10);
        Transform3D turned = viewer.canvas3D.getViewpoint().getViewTransform();
        assertFalse(before.equals(turned));
        wheel.setValue(0);
        assertTrue(before.epsilonEquals(viewer.canvas3D.getViewpoint().getViewTransform(), 1e-9));

        // the view buttons stand beside the bottom wheel: the second is the top view
        java.awt.Container south = VizwizFixture.find(viewer, ViewerYRotator.class).getParent().getParent();
        // Two getParent steps from the Y wheel reach the south container. Its component 1 is the
        // button panel, and that panel's component 1 is the top-view button, so changing this
        // nesting breaks the lookup.
        JButton topView = (JButton) ((java.awt.Container) south.getComponent(1)).getComponent(1);
        topView.doClick();
        Transform3D fromAbove = viewer.canvas3D.getViewpoint().getViewTransform();
        Transform3D expected = new Transform3D();
        // The top view must equal a -π/2 turn about X applied before the starting view,
        // rotX(-π/2)·before, compared within 1e-6.
        expected.rotX(-Math.PI / 2);
        expected.mul(before);
        assertTrue(expected.epsilonEquals(fromAbove, 1e-6));
    }
}
