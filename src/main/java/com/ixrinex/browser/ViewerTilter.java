package com.ixrinex.browser;

import javax.swing.JSlider;

/**
 * A wheel at the viewer's edge. Tilts the camera up and down where it stands.
 */
public class ViewerTilter extends JSlider {

	public ViewerTilter() {
		super(JSlider.VERTICAL, -34, 34, 0);
	}
}
