package com.ixrinex.browser;

import javax.swing.JSlider;

/**
 * A wheel at the viewer's edge. Turns the view about the scene's Y axis.
 */
public class ViewerYRotator extends JSlider {

	public ViewerYRotator() {
		super(JSlider.HORIZONTAL, -34, 34, 0);
	}
}
