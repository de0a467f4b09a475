/*
 * Builds the Data control box: four sliders for fade speed, brush size, signal height and noise
 * filter, three colour swatch buttons and a Reset button, all listened to by this panel. Slider
 * moves go to VizModelInfo through stateChanged. Colour picks and Reset go through
 * actionPerformed. The constructor sends only the three starting colours to the model. Slider
 * values reach it only once a slider moves.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;
import com.ixrinex.util.GlyphButton;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.vecmath.Color3f;

/**
    The Data box: how signals are painted on the grid, how fast they fade, and the colours.
*/

class DataControllerPanel extends DisplayControlBox {

    /**
     * Range 0 to 99, starting at 0; stateChanged passes the value to the model unscaled.
     */
    JSlider fadeSpeed = new JSlider(0, 99, 0);
    /**
     * Range 0 to 50, starting at 15; stateChanged divides by 100, so the model gets 0 to 0.5 (15
     * becomes 0.15).
     */
    JSlider brushSize = new JSlider(0, 50, 15);
    /**
     * Range 0 to 100, starting at 50; scaled to 0 to 1.0, so 50 becomes 0.5.
     */
    JSlider signalHeight = new JSlider(0, 100, 50);
    /**
     * Passed to the model as a whole percentage, 0 to 100.
     */
    JSlider noiseFilter = new JSlider(0, 100, 0);

    GlyphButton seenColor = new GlyphButton(GlyphButton.COLOR_SWATCH);
    GlyphButton signalColor = new GlyphButton(GlyphButton.COLOR_SWATCH);
    GlyphButton resetColor = new GlyphButton(GlyphButton.COLOR_SWATCH);
    JButton reset = new JButton("Reset");

    public DataControllerPanel(ViewableContainer vc) {
        super("Data", false, false, false);

        addSlider("Fade speed", fadeSpeed);
        addSlider("Brush size", brushSize);
        addSlider("Signal height", signalHeight);
        addSlider("Noise filter", noiseFilter);

        // One row of six cells, filled by the three label and swatch pairs in the order addColor
        // is called.
        JPanel colors = new JPanel(new GridLayout(1, 6));
        addColor(colors, "Seen", seenColor, new Color(0.5f, 0.9f, 0.2f));
        addColor(colors, "Signal", signalColor, Color.white);
        addColor(colors, "Reset", resetColor, new Color(0.1f, 0.2f, 0.5f));
        // Reset shares actionPerformed with the swatches, which tells them apart by the event
        // source.
        reset.addActionListener(this);
        addRow(Box.createGlue(), colors, reset);

        // start the model with these colours
        VizModelInfo.setSeenColor(new Color3f(seenColor.getForeground()));
        // Color3f converts the AWT colour's 0 to 255 components to floats from 0 to 1.
        VizModelInfo.setSignalColor(new Color3f(signalColor.getForeground()));
        VizModelInfo.setResetColor(new Color3f(resetColor.getForeground()));
    }

    void addSlider(String label, JSlider slider) {
        // Registers this panel, so stateChanged must recognise the slider by identity; the
        // 20-pixel strut fills the row's third column.
        slider.addChangeListener(this);
        addRow(new JLabel(label), slider, Box.createHorizontalStrut(20));
    }

    void addColor(JPanel panel, String label, GlyphButton button, Color color) {
        button.setForeground(color);
        button.addActionListener(this);
        panel.add(new JLabel(label));
        panel.add(button);
    }

    public void stateChanged(ChangeEvent e) {
        Object s = e.getSource();
        // Sources are compared by identity; a change from any other source is ignored.
        if (s == fadeSpeed) {
            VizModelInfo.setFaderSpeed(fadeSpeed.getValue());
        }
        else if (s == brushSize) {
            VizModelInfo.setBrushSize(brushSize.getValue() / 100f);
        }
        else if (s == signalHeight) {
            VizModelInfo.setSignalHeight(signalHeight.getValue() / 100f);
        }
        else if (s == noiseFilter) {
            VizModelInfo.setNoiseFilterPercent(noiseFilter.getValue());
        }
    }

    /**
     * Only Reset and the three swatches register this listener, which is what makes the cast below
     * hold.
     */
    public void actionPerformed(ActionEvent e) {
        Object s = e.getSource();
        if (s == reset) {
            VizModelInfo.resetVisualization();
            return;
        }
        GlyphButton button = (GlyphButton) s;
        // A null colour means the chooser was cancelled, and the swatch keeps its colour.
        Color color = selectColor(button.getForeground(), "Select a colour");
        if (color == null) {
            return;
        }
        setColor(button, color);
    }

    /**
        Shows a colour on its button and hands it to the model.
    */

    void setColor(GlyphButton button, Color color) {
        // The swatch shows the colour even if the button is none of the three, which leaves the
        // model unchanged.
        button.setForeground(color);
        if (button == seenColor) {
            VizModelInfo.setSeenColor(new Color3f(color));
        }
        else if (button == signalColor) {
            VizModelInfo.setSignalColor(new Color3f(color));
        }
        else if (button == resetColor) {
            VizModelInfo.setResetColor(new Color3f(color));
        }
    }
}
