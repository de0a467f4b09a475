/*
 * Parses the example VRML files with the browser's node factory, realizes every top-level node and
 * checks the Java3D objects built from them: transforms, shapes, materials, per-face colours, line
 * and point arrays, a spot light, an elevation grid and a viewpoint. The later tests drive the
 * elevation grid's painting methods and the viewpoint's user rotations, and read the results back
 * from the geometry array and from the platform transform the viewpoint is bound to.
 */
package com.ixrinex.browser.vrml.node;

import static org.junit.Assert.*;

import com.ixrinex.vrml.Scene;
import com.ixrinex.vrml.VrmlParser;
import com.ixrinex.vrml.node.DEFUSENode;
import com.ixrinex.vrml.node.Node;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineStripArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;

import org.junit.Test;

/**
 * The example files, parsed and realized, give the Java3D objects they describe.
 */
public class BrowserNodesTest {

    static Node[] load(String file) throws Exception {
        // getNode on each top-level child steps through a DEF to the node it wraps, so the array
        // holds the Transforms, Shapes and Viewpoints themselves; each is cast to RealizableNode
        // and realized before any test reads its Java3D objects, and a top-level node that is not
        // realizable throws ClassCastException here.
        Scene scene = VrmlParser.parse("examples/" + file, new BrowserNodeFactory());
        Node nodes[] = new Node[scene.numberChildren()];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = ((Node) scene.getChildAt(i)).getNode();
            ((RealizableNode) nodes[i]).realize();
        }
        return nodes;
    }

    static Shape shapeOf(Node transform) {
        // Takes the first entry of the Transform's children and expects it to be a Shape.
        return (Shape) ((Transform) transform).children[0];
    }

    @Test
    public void groundObjectsBuildWithTheirCoordinatesColoursAndTransforms() throws Exception {
        Node ground[] = load("ground.wrl");
        Transform cube = (Transform) ground[0];
        // load has already stepped past the DEF, but in the tree the DEFUSENode is still the
        // cube's parent.
        assertTrue(cube.getParent() instanceof DEFUSENode);
        Transform3D t = new Transform3D();
        cube.getTransformGroup().getTransform(t);
        Vector3d v = new Vector3d();
        t.get(v);
        assertEquals(new Vector3d(-1.5, 0.5, 0), v);
        // The write capability lets the translation be changed after the scene graph is built.
        assertTrue(cube.getTransformGroup().getCapability(TransformGroup.ALLOW_TRANSFORM_WRITE));
        Shape3D cubeShape = (Shape3D) cube.getTransformGroup().getChild(0);
        assertSame(shapeOf(cube).getSceneGraphObject(), cubeShape);
        // six quads, two triangles each
        assertEquals(36, ((GeometryArray) cubeShape.getGeometry()).getVertexCount());

        Material paint = (Material) ((Appearance) shapeOf(cube).appearance).material;
        Color3f c = new Color3f();
        paint.getJ3dMaterial().getDiffuseColor(c);
        assertEquals(new Color3f(0.9f, 0.1f, 0.1f), c);
        // The shape's Appearance holds the very Material object of the node, so a change made
        // through the node shows on the cube.
        assertSame(paint.getJ3dMaterial(), cubeShape.getAppearance().getMaterial());
        paint.getJ3dMaterial().getAmbientColor(c);
        assertEquals(0.18f, c.x, 1e-6f);

        // colour per face: the pyramid's base is white
        GeometryArray pyramid = (GeometryArray) ((Geometry) shapeOf(ground[1]).geometry).getSceneGraphObject();
        assertEquals(18, pyramid.getVertexCount());
        pyramid.getColor(0, c);
        assertEquals(new Color3f(1, 0, 0), c);
        pyramid.getColor(17, c);
        assertEquals(new Color3f(1, 1, 1), c);

        LineStripArray frame = (LineStripArray) ((Geometry) ((Shape) ground[2]).geometry).getSceneGraphObject();
        // Five points in one strip; index 4 is the last of them.
        assertEquals(5, frame.getVertexCount());
        Point3f p = new Point3f();
        frame.getCoordinate(4, p);
        assertEquals(new Point3f(-3, 0, -1.5f), p);

        PointArray corners = (PointArray) ((Geometry) ((Shape) ground[3]).geometry).getSceneGraphObject();
        corners.getColor(2, c);
        assertEquals(new Color3f(0, 0, 1), c);
    }

    @Test
    public void gridBuildsItsLightGeometryAndView() throws Exception {
        Node grid[] = load("grid.wrl");
        Viewpoint view = (Viewpoint) grid[0];
        // Compared with no tolerance, since the values come from the file's numbers as parsed
        // floats.
        assertArrayEquals(new float[] {0, 1.8f, 7}, view.position, 0f);

        javax.media.j3d.SpotLight light = (javax.media.j3d.SpotLight)
            ((Transform) grid[1]).getTransformGroup().getChild(0);
        Point3f p = new Point3f();
        light.getPosition(p);
        assertEquals(new Point3f(0, 2, 0), p);
        assertEquals(0.6f, light.getSpreadAngle(), 1e-6f);

        ElevationGrid elevation = (ElevationGrid) shapeOf(grid[2]).geometry;
        assertSame(shapeOf(grid[2]), elevation.getOwner());
        GeometryArray array = (GeometryArray) elevation.getSceneGraphObject();
        // 19 × 19 × 4 gives 1444 vertices.
        assertEquals(19 * 19 * 4, array.getVertexCount());
        Color3f c = new Color3f();
        array.getColor(0, c);
        assertEquals(new Color3f(0.1f, 0.2f, 0.5f), c);
    }

    @Test
    public void visualPropertiesPaintRaiseFadeAndReset() throws Exception {
        ElevationGrid grid = (ElevationGrid) shapeOf(load("grid.wrl")[2]).geometry;
        GeometryArray array = (GeometryArray) grid.getSceneGraphObject();
        // Called ahead of every call below that writes the array's colours or coordinates.
        grid.setVisualCapabilities();
        Color3f seen = new Color3f(0.5f, 0.9f, 0.2f);
        Color3f ramp = new Color3f(0.5f, 0.1f, 0.8f);
        grid.setVisualProperties(0.5f, 0.5f, 1.0f, seen, ramp);

        // the vertex at the signal is the signal colour and raised by the signal height
        int centre = 4 * 19 * 9 + (9 - 1) * 4 + 3;
        Color3f c = new Color3f();
        Point3f p = new Point3f();
        array.getColor(centre, c);
        // White is expected here even though neither the seen colour nor the ramp colour passed in
        // is white.
        assertEquals(new Color3f(1f, 1f, 1f), c);
        array.getCoordinate(centre, p);
        assertEquals(0.5f, p.y, 1e-6f);
        array.getColor(0, c);
        // Vertex 0 still has the grid's colour from the file, so only vertices near the signal
        // were painted.
        assertEquals(new Color3f(0.1f, 0.2f, 0.5f), c);

        Color3f black = new Color3f();
        // Fading with black and 2 halves the centre: white becomes 0.5 grey and the height 0.5
        // becomes 0.25.
        grid.fade(black, 2, 0f, 2);
        array.getColor(centre, c);
        assertEquals(new Color3f(0.5f, 0.5f, 0.5f), c);
        array.getCoordinate(centre, p);
        assertEquals(0.25f, p.y, 1e-6f);

        // Entry 0 lands on vertex 3, that is 0 × 4 + 3.
        grid.colorEntry(0, new Color3f(1, 1, 1));
        array.getColor(3, c);
        assertEquals(new Color3f(1, 1, 1), c);

        Color3f reset = new Color3f(0.2f, 0.2f, 0.2f);
        array.setColor(5, black);
        // Vertex 5, set to black just before, keeps its black, while a non-black vertex such as
        // the centre takes the reset colour.
        grid.resetNonBlack(reset);
        array.getColor(5, c);
        assertEquals(black, c);
        array.getColor(centre, c);
        assertEquals(reset, c);

        // After resetVisualization vertex 5 still reads black and the centre is back at height 0.
        grid.resetVisualization(black);
        array.getColor(5, c);
        assertEquals(black, c);
        array.getCoordinate(centre, p);
        assertEquals(0f, p.y, 0f);
    }

    @Test
    public void userRotationsTurnTheBoundView() throws Exception {
        Viewpoint view = (Viewpoint) load("grid.wrl")[0];
        TransformGroup platform = new TransformGroup();
        platform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        platform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        // bind writes the platform's transform and the test reads it back, so both capabilities
        // are needed.
        view.bind(platform);
        Transform3D t = new Transform3D();
        Point3d eye = new Point3d();
        platform.getTransform(t);
        // Transforming the origin gives the eye position, which starts at the viewpoint's (0, 1.8,
        // 7).
        t.transform(eye);
        assertEquals(new Point3d(0, 1.8f, 7), eye);

        // A quarter turn carries the eye from (0, 1.8, 7) to (7, 1.8, 0), which is a turn about
        // the vertical axis through the world origin, not about the eye.
        view.userRotateY(Math.PI / 2);
        platform.getTransform(t);
        eye = new Point3d();
        t.transform(eye);
        assertEquals(7, eye.x, 1e-5);
        assertEquals(1.8, eye.y, 1e-5);
        assertEquals(0, eye.z, 1e-5);

        // tilting turns the camera where it stands
        view.userRotateY(0);
        // userRotateY(0) just before sets the turn back rather than adding nothing to it;
        // otherwise the eye would still be at (7, 1.8, 0) here.
        view.userTiltX(0.3);
        platform.getTransform(t);
        eye = new Point3d();
        t.transform(eye);
        assertEquals(new Point3d(0, 1.8f, 7).distance(eye), 0, 1e-5);
    }
}
