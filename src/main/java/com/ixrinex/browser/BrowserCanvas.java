package com.ixrinex.browser;

import com.ixrinex.browser.vrml.node.Viewpoint;

import java.awt.GraphicsConfiguration;

import javax.media.j3d.Canvas3D;

/**
 * The viewer's 3D canvas, which knows the viewpoint it shows.
 */
public class BrowserCanvas extends Canvas3D {

	Viewpoint viewpoint;

	public BrowserCanvas(GraphicsConfiguration config) {
		super(config);
	}

	public Viewpoint getViewpoint() {
		return viewpoint;
	}
}
