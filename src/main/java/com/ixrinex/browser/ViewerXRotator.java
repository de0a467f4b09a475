package com.ixrinex.browser;

import javax.swing.JSlider;

/**
 * A wheel at the viewer's edge. Turns the view about the scene's X axis.
 */
public class ViewerXRotator extends JSlider {

	public ViewerXRotator() {
		super(JSlider.VERTICAL, -34, 34, 0);
	}
}
