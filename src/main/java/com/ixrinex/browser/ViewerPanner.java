package com.ixrinex.browser;

import javax.swing.JSlider;

/**
 * A wheel at the viewer's edge. Pans the camera left and right where it stands.
 */
public class ViewerPanner extends JSlider {

	public ViewerPanner() {
		super(JSlider.HORIZONTAL, -34, 34, 0);
	}
}
