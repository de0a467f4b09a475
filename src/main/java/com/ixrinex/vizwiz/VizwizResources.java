package com.ixrinex.vizwiz;

import com.ixrinex.browser.BrowserResources;

/**
 *	An extension to the BrowserResources class to add a few new menu items for the VizWiz
 */

public class VizwizResources extends BrowserResources {

	static final Object[][] newContents = {
		{"menubar", "file view help"},
		{"file", "openGrid fetch stop - back forward - exit"},
		{"openGridLabel", "Open grid file..."},
		{"openGridImage", "images/open.gif"},
		{"openGridAction", "openGrid"},
		{"openGridTooltip", "Load a grid file"},

		{"view", "fullscreen - (!rotatex ))tilt - (!rotatey ))pan - options - frontview topview leftview rightview - (!defaultview"}
	};

	static {
		// Runs once on first class load, merging these menu entries before anything reads
		// resources through this class.
		BrowserResources.combineContents(newContents);
	}

}
