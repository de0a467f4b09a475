/*
 * Builds a Swing control box with one row per enabled kind of geometry (points, lines, faces): a
 * show checkbox, a transparency slider and a color swatch. While a scene loads, it gets per-shape
 * callbacks: beginShape resets state, and shapeHasFaces/Lines/Points, setMaterial and
 * setAppearance may then arrive in either order. From these it records the shape kind and captures
 * the Java3D Material and a TransparencyAttributes object for that kind. Later checkbox, slider
 * and swatch events change those captured objects, so the rendered scene follows the controls. The
 * shape kind, the material and the captured objects are fields shared by the loader callbacks and
 * the UI handlers.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.LoaderListener;
import com.ixrinex.browser.vrml.node.RealizableNode;
import com.ixrinex.util.GlyphButton;
import com.ixrinex.util.GoalPostLayout;
import com.ixrinex.vrml.fields.Field;
import com.ixrinex.vrml.fields.FieldValue;
import com.ixrinex.vrml.fields.SFColorValue;
import com.ixrinex.vrml.node.Node;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
    The superclass for control box containing display attributes.

    We construct these with a range of values to indicate which controls they have: to turn points, lines, and
    surfaces off and on, and to modify their transparency.
*/


class DisplayControlBox
    extends ControlBox
    implements ChangeListener, ActionListener, LoaderListener {

    /**
     * Each control field stays null when its kind is disabled in the constructor; the handlers
     * compare event sources with equals against these fields, and a null field never matches.
     */
    JCheckBox showPoints;
    JCheckBox showLines;
    JCheckBox showFaces;

    /**
     * Slider range is 0 to 100, where 100 means fully opaque; stateChanged maps a value v to
     * transparency (100 - v) / 100.
     */
    JSlider transPoints;
    JSlider transLines;
    JSlider transFaces;

    JButton colorPoints;
    /**
     * Current point color, shown on the swatch and passed to the chooser as its starting color.
     */
    Color pointsColor;

    JButton colorLines;
    Color linesColor;

    JButton colorFaces;
    Color facesColor;

    // these hold the saved transparency when they are set off.
    float savedFaceTransparency;
    /**
     * A hidden shape is held at transparency 1.0; these fields keep the value to restore. They
     * start at 0.0, which is opaque.
     */
    float savedLineTransparency;
    float savedPointTransparency;

    /**
     * Only the first attributes object given for each kind is kept, so the controls act on the
     * shape whose appearance received it.
     */
    TransparencyAttributes faceTransparency;
    TransparencyAttributes lineTransparency;
    TransparencyAttributes pointTransparency;

    /**
     * pointMaterial and faceMaterial are replaced for every new shape of their kind, but
     * lineMaterial is kept from the first line shape only.
     */
    Material pointMaterial;
    Material lineMaterial;
    Material faceMaterial;

    /**
     * shapeType holds one of these codes, or 0 when the kind of the current shape is not yet
     * known.
     */
    static final int shapeTypeFaces = 1;
    static final int shapeTypeLines = 2;
    static final int shapeTypePoints = 3;

    /**
     * Set to 0 by beginShape and to a kind code by shapeHasFaces/Lines/Points; setMaterial and
     * setAppearance act on the kind only when it is nonzero.
     */
    int shapeType;

    /**
     * The loader's material node for the current shape; getColor casts it to Node to read its
     * color fields.
     */
    Object material;

    /**
     * The Java3D Material behind the current material node. It is null after beginShape and is set
     * only when the node realizes to a Material.
     */
    Material j3dmaterial;


/**
    Start a new ControlBox with three capabilities:  show and modify points, lines, and faces.
*/

    public DisplayControlBox(String title) {
        // Enables all three rows.
        this(title, true, true, true);
    }


/**
    Start a new ControlBox with many capabilities.

    @param title The title of the control box.
    @param P True if we want Points functionality, false if not.
    @param L True if we want Lines functionality, false if not.
    @param F True if we want Faces functionality, false if not.
*/

    public DisplayControlBox(String title, boolean P, boolean L, boolean F) {

        super(title);

        // set up the point controls
        if (P) {
            // Checkboxes start checked, which matches the initial opaque slider position of 100.
            showPoints = new JCheckBox(getShowPointPrompt(), true);
            showPoints.addActionListener(this);
            transPoints = new JSlider(0, 100, 100);
            transPoints.addChangeListener(this);

            JPanel transPanel;
            JPanel colorPanel;

            transPanel = new JPanel(new GoalPostLayout());
            transPanel.add(Box.createGlue());
            transPanel.add(Box.createGlue());
            transPanel.add(transPoints);
            transPanel.add(Box.createGlue());

            colorPanel = new JPanel(new GoalPostLayout(8, 4));
            colorPoints = new GlyphButton(GlyphButton.COLOR_SWATCH);
            // The default color only paints the swatch; no 3D material changes until a material
            // arrives or the user picks a color.
            pointsColor = Color.blue.darker();
            colorPoints.setForeground(pointsColor);
            colorPoints.addActionListener(this);

            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(colorPoints);
            colorPanel.add(Box.createGlue());

            // One row per enabled kind; the line and face rows below follow the same pattern, with
            // tick marks added to their sliders.
            addRow(showPoints, transPanel, colorPanel);
        }

        // set up the line controls
        if (L) {
            showLines = new JCheckBox(getShowMeshPrompt(), true);
            showLines.addActionListener(this);
            transLines = new JSlider(0, 100, 100);
            transLines.addChangeListener(this);
            transLines.setMajorTickSpacing(50);
            transLines.setMinorTickSpacing(10);
            transLines.setPaintTicks(true);

            JPanel transPanel;
            JPanel colorPanel;

            transPanel = new JPanel(new GoalPostLayout());
            transPanel.add(Box.createGlue());
            transPanel.add(Box.createGlue());
            transPanel.add(transLines);
            transPanel.add(Box.createGlue());

            colorPanel = new JPanel(new GoalPostLayout(8, 4));
            colorLines = new GlyphButton(GlyphButton.COLOR_SWATCH);
            linesColor = Color.blue.darker();
            colorLines.setForeground(linesColor);
            colorLines.addActionListener(this);

            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(colorLines);
            colorPanel.add(Box.createGlue());

            addRow(showLines, transPanel, colorPanel);
        }

        if (F) {
            showFaces = new JCheckBox(getShowSurfacePrompt(), true);
            showFaces.addActionListener(this);
            transFaces = new JSlider(0, 100, 100);
            transFaces.addChangeListener(this);
            transFaces.setMajorTickSpacing(50);
            transFaces.setMinorTickSpacing(10);
            transFaces.setPaintTicks(true);

            JPanel transPanel;
            JPanel colorPanel;

            transPanel = new JPanel(new GoalPostLayout());
            transPanel.add(Box.createGlue());
            transPanel.add(Box.createGlue());
            transPanel.add(transFaces);
            transPanel.add(Box.createGlue());

            colorPanel = new JPanel(new GoalPostLayout(8, 4));
            colorFaces = new GlyphButton(GlyphButton.COLOR_SWATCH);
            facesColor = Color.blue.darker();
            colorFaces.setForeground(facesColor);
            colorFaces.addActionListener(this);

            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(Box.createHorizontalStrut(20));
            colorPanel.add(colorFaces);
            colorPanel.add(Box.createGlue());

            addRow(showFaces, transPanel, colorPanel);
        }

    }


/**
    Handle two kinds of actions: setting a new color, and changing whether to show the
    appearance or not.
*/

    public void actionPerformed(ActionEvent e) {

        // Dispatch is by the source's type and then by matching the exact control, so one listener
        // serves all swatches and checkboxes.
        Object s = e.getSource();

        if (s instanceof GlyphButton) {

            GlyphButton colorButton = (GlyphButton)s;

            if (colorButton.equals(colorPoints)) {
                // selectColor returns null when the chooser is cancelled, and updatePoints ignores
                // null, so cancelling changes nothing.
                updatePoints(selectColor(pointsColor, getPointColorPrompt()));
            }
            else if (colorButton.equals(colorLines)) {
                updateLines(selectColor(linesColor, getLineColorPrompt()));
            }
            else if (colorButton.equals(colorFaces)) {
                updateFaces(selectColor(facesColor, getFaceColorPrompt()));
            }
        }
        else if (s instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox) s;
            if (cb.equals(showPoints)) {
                // Unchecking hides the geometry by making it fully transparent; checking restores
                // the saved value.
                updatePointTransparency(cb.isSelected());
            }
            else if (cb.equals(showLines)) {
                updateLineTransparency(cb.isSelected());
            }
            else if (cb.equals(showFaces)) {
                updateFaceTransparency(cb.isSelected());
            }
        }
    }


    /**
     * Must run before each shape's callbacks so that the previous shape's material and kind are
     * not applied to the new shape.
     */
    public void beginShape() { shapeType = 0; material = null; j3dmaterial = null; }


    /**
     * Returns the SFColor value of the named field of the current material node. It returns null
     * when there is no material, no such field, or a non-color field, and the update methods then
     * do nothing.
     */
    public Color getColor(String name) {
        if (material != null) {
            Field field = ((Node)material).getField(name);
            if (field != null) {
                FieldValue fieldValue = field.getFieldValue();
                if (fieldValue instanceof SFColorValue) {
                    return((SFColorValue)fieldValue).getColor();
                }
            }
        }
        return(null);
    }

    public String getFaceColorPrompt() { return("face color prompt"); }


    public String getLineColorPrompt() { return("line color prompt"); }


    public String getPointColorPrompt() { return("point color prompt"); }


    public String getShowMeshPrompt() { return("Show mesh"); }


    public String getShowPointPrompt() { return("Show points"); }


    public String getShowSurfacePrompt() { return("Show surface"); }

    public void processNode(Object pNode,Object node){

    }

    public void processSceneGraphObject(Object node){

    }


    public Color selectColor(Color color, String prompt) {
        // The dialog is modal, and the call blocks until the user picks a color or cancels.
        return JColorChooser.showDialog(this, prompt, color);
    }


/**
    We set up the Appearance for the current shape.
*/

    public void setAppearance(Object appearance) {

        // Every realized Appearance gets a new blended TransparencyAttributes starting at 0.0,
        // opaque, whether or not the shape kind is known yet.
        if (appearance != null) {

            SceneGraphObject sgo = ((RealizableNode)appearance).getSceneGraphObject();
            if (sgo instanceof Appearance) {

                TransparencyAttributes transAtt = new TransparencyAttributes();
                // Java3D requires these capability bits to be set before the scene goes live;
                // without them the later setTransparency and getTransparency calls from the UI
                // would fail.
                transAtt.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
                transAtt.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
                transAtt.setTransparency(0.0f);
                transAtt.setTransparencyMode(TransparencyAttributes.BLENDED);
                ((Appearance)sgo).setTransparencyAttributes(transAtt);

                // With an unknown kind the attributes stay installed but are not tracked, so the
                // sliders never reach this shape.
                if (shapeType == 0) {
                    return;
                }
                else if (shapeType == shapeTypeFaces) {
                    updateFaceTransparency(transAtt);
                }
                else if (shapeType == shapeTypeLines) {
                    updateLineTransparency(transAtt);
                }
                else if (shapeType == shapeTypePoints) {
                    updatePointTransparency(transAtt);
                }
            }
        }
    }


    public void setFileCategory(String mime) {}


    public void setMaterial( Object material ) {

        // The node is stored even when it does not realize to a Material, so getColor can still
        // read its colors.
        this.material = material;
        if (material instanceof RealizableNode) {
            SceneGraphObject sgo = ((RealizableNode)material).getSceneGraphObject();
            if (sgo instanceof Material) {
                j3dmaterial = ((Material)sgo);
            }
        }

        if (shapeType == 0) {
            // Kind not known yet: the matching shapeHas* method applies this material once it
            // arrives.
            return;
        }

        if (material != null) {
            if (shapeType == shapeTypeFaces) {
                // Faces take the file's diffuse color, which updateFaces then writes as both the
                // emissive and the diffuse color.
                updateFaces(getColor("diffuseColor"),j3dmaterial);  //Java3D: For transparency
            }
            else if (shapeType == shapeTypeLines) {
                // Lines and points take the emissive color instead, since that is the color
                // visible on unlit geometry.
                updateLines(getColor("emissiveColor"),j3dmaterial); //Java3D: For transparency
            }
            else if (shapeType == shapeTypePoints) {
                updatePoints(getColor("emissiveColor"),j3dmaterial); //Java3D: For transparency
            }
            else {
                System.out.println("2: unexpected shapetype "+shapeType);
            }
        }
    }


    /**
     * Covers the case where the material arrived before the kind. Whichever order the callbacks
     * come in, the second one performs the update.
     */
    public void shapeHasFaces() {
        shapeType = shapeTypeFaces;
        if (material != null) {
            updateFaces(getColor("diffuseColor"),j3dmaterial); //Java3D: For transparency
        }
    }


    public void shapeHasLines() {
        shapeType = shapeTypeLines;
        if (material != null) {
            updateLines(getColor("emissiveColor"),j3dmaterial); //Java3D: For transparency
        }
    }


    public void shapeHasPoints() {
        shapeType = shapeTypePoints;
        if (material != null) {
            updatePoints(getColor("emissiveColor"),j3dmaterial); //Java3D: For transparency
        }
    }


/**
    Called by the transparency sliders to change their transparency.
*/

    public void stateChanged(ChangeEvent e) {

        JSlider s = (JSlider) e.getSource();

        // Example: a slider value of 30 gives (100 - 30) / 100 = 0.7, mostly transparent.
        float t = (100 - s.getValue())/100.0f;

        if (s.equals(transPoints)) {
            // Until an attributes object is captured, slider moves have no effect and nothing is
            // saved.
            if (pointTransparency != null) {
                if (showPoints.isSelected()) {
                    pointTransparency.setTransparency(t);
                }
                else {
                    // While the kind is hidden, the shape stays at 1.0 and the new value waits to
                    // be restored when the box is checked again.
                    savedPointTransparency = t;
                }
            }
        }
        else if (s.equals(transLines)) {
            if (lineTransparency != null) {
                if (showLines.isSelected()) {
                    lineTransparency.setTransparency(t);
                }
                else {
                    savedLineTransparency = t;
                }
            }
        }
        else if (s.equals(transFaces)) {
            if (faceTransparency != null) {
                if (showFaces.isSelected()) {
                    faceTransparency.setTransparency(t);
                }
                else {
                    savedFaceTransparency = t;
                }
            }
        }
        else {
            System.out.println("ground: some other change event");
        }

    }


    /**
     * The first call wins; later appearances of face shapes do not replace the captured object.
     */
    public void updateFaceTransparency(TransparencyAttributes transAtt) {
        if (faceTransparency == null) {
            faceTransparency = transAtt;
        }
    }


/* this is the one that really controls faces transparency; there may be a better name */

    void updateFaceTransparency(boolean state) {

        if (state) {
            if (faceTransparency != null) {
                faceTransparency.setTransparency(savedFaceTransparency);
            }
        }
        else {
            if (faceTransparency != null) {
                // The current value is saved before hiding, so re-checking returns to the slider's
                // last effect rather than to opaque.
                savedFaceTransparency = faceTransparency.getTransparency();
                faceTransparency.setTransparency(1.0f);
            }
        }
    }


    public void updateFaces(Color color) {

        // A null color, from a cancelled chooser or a material without the field, leaves both the
        // swatch and the material unchanged.
        if (color != null) {
            facesColor = color;
            if (colorFaces != null) {
                colorFaces.setForeground(facesColor);
            }
            if (faceMaterial != null) {
                // AWT components run from 0 to 255 and Java3D colors from 0 to 1, so a red of 128
                // becomes about 0.502.
                faceMaterial.setEmissiveColor(color.getRed()/255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f);
                faceMaterial.setDiffuseColor(color.getRed()/255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f);
            }
        }

    }


    public void updateFaces(Color color, Material material) {
        System.out.println("UPDATING FACE, setting pointMaterial to "+material);
        // Replaced on every face shape, so the swatch edits the most recently loaded face
        // material.
        faceMaterial = material;
        updateFaces(color);
    }


    public void updateLineTransparency(TransparencyAttributes transAtt) {
        if (lineTransparency == null) {
            lineTransparency = transAtt;
        }
    }


    void updateLineTransparency(boolean state) {

        if (state) {
            if (lineTransparency != null) {
                lineTransparency.setTransparency(savedLineTransparency);
            }
        }
        else {
            if (lineTransparency != null) {
                savedLineTransparency = lineTransparency.getTransparency();
                lineTransparency.setTransparency(1.0f);
            }
        }
    }


    public void updateLines(Color color) {
        if (color != null) {
            linesColor = color;
            if (colorLines != null) {
                colorLines.setForeground(linesColor);
            }
            if (lineMaterial != null) {
                lineMaterial.setDiffuseColor(color.getRed()/255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f);
                lineMaterial.setEmissiveColor(color.getRed()/255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f);
            }
        }
    }


    public void updateLines(Color color, Material material) {
        // Only the first line material is taken; later calls are ignored entirely, including their
        // color.
        if (lineMaterial == null) {
            lineMaterial = material;
            updateLines(color);
        }
    }


    public void updatePointTransparency(TransparencyAttributes transAtt) {
        if (pointTransparency == null) {
            pointTransparency = transAtt;
        }
    }


/* this is the one that really controls point transparency */

    void updatePointTransparency(boolean state) {

        if (state) {
            if (pointTransparency != null) {
                pointTransparency.setTransparency(savedPointTransparency);
            }
        }
        else {
            if (pointTransparency != null) {
                savedPointTransparency = pointTransparency.getTransparency();
                pointTransparency.setTransparency(1.0f);
            }
        }
    }


    public void updatePoints(Color color) {

        if (color != null) {
            pointsColor = color;
            if (colorPoints != null) {
                colorPoints.setForeground(pointsColor);
            }
            if (pointMaterial != null) {
                // Points get only an emissive color, unlike faces and lines, which also get a
                // diffuse color.
                pointMaterial.setEmissiveColor(color.getRed()/255.0f, color.getGreen()/255.0f, color.getBlue()/255.0f);
            }
        }
    }


    public void updatePoints(Color color, Material material) {
        // Replaced on every point shape, as with faces.
        pointMaterial = material;
        updatePoints(color);
    }

}
