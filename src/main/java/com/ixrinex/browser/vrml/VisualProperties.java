package com.ixrinex.browser.vrml;

import javax.vecmath.Color3f;

/**
 * A geometry that live signals are painted on: VizModelInfo colours it, raises it and fades it.
 */
public interface VisualProperties {

    public void colorEntry(int row, Color3f color);

    /**
     * Colour and height each move over their own number of steps, colorSteps and heightSteps.
     */
    public void fade(Color3f resetColor, int colorSteps, float sourceHeight, int heightSteps);

    public void resetNonBlack(Color3f resetColor);

    public void resetVisualization(Color3f resetColor);

    public void setBrushSize(float brushSize);

    public void setSignalHeight(float height);

    public void setVisualCapabilities();

    /**
     * The point is given in normalized grid coordinates, along with its height and colours.
     */
    public void setVisualProperties(float normalizedX, float normalizedY, float height,
                                    Color3f color, Color3f intensity);
}
