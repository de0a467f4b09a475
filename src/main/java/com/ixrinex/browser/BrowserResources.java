package com.ixrinex.browser;

import java.util.Vector;
import java.util.ListResourceBundle;

/**
 * The browser's menus and labels. A menu key lists its item keys: '-' is a separator, '(' starts
 * a group of radio items, '))' adds a radio item to the group and '!' marks the selected one.
 * An item k takes kLabel, kImage, kTooltip and kAction (the action's name, k by default).
 * Applications add to the table with combineContents.
 */
public class BrowserResources extends ListResourceBundle {

	static Object[][] contents = {
		{"menubar", "file view help"},
		{"file", "fetch stop - back forward - exit"},
		{"view", "fullscreen - (!rotatex ))tilt - (!rotatey ))pan - options - frontview topview leftview rightview - (!defaultview"},
		{"help", "about"},

		{"fileLabel", "File"},
		{"viewLabel", "View"},
		{"helpLabel", "Help"},

		{"fetchLabel", "Open location..."},
		{"fetchTooltip", "Load a file or URL"},
		{"stopLabel", "Stop"},
		{"stopTooltip", "Stop the load under way"},
		{"backLabel", "Back"},
		{"backTooltip", "Load the file before"},
		{"forwardLabel", "Forward"},
		{"forwardTooltip", "Load the file after"},
		{"exitLabel", "Exit"},

		{"fullscreenLabel", "Full screen"},
		{"rotatexLabel", "Rotate about X"},
		{"tiltLabel", "Tilt"},
		{"rotateyLabel", "Rotate about Y"},
		{"panLabel", "Pan"},
		{"optionsLabel", "Options"},
		{"optionsTooltip", "Show or hide the control panel"},
		{"frontviewLabel", "Front view"},
		{"topviewLabel", "Top view"},
		{"leftviewLabel", "Left view"},
		{"rightviewLabel", "Right view"},
		{"defaultviewLabel", "Saved view"},
		{"defaultviewTooltip", "Saves the view the first time, then returns to it"},

		{"aboutLabel", "About..."}
	};

	/**
	 * Adds entries to the table, replacing those with the same keys.
	 */
	public static void combineContents(Object[][] newContents) {
		Vector combined = new Vector();
		for (int i = 0; i < contents.length; i++)
			combined.addElement(contents[i]);
		for (int i = 0; i < newContents.length; i++) {
			int j;
			for (j = 0; j < combined.size(); j++) {
				if (((Object[]) combined.elementAt(j))[0].equals(newContents[i][0]))
					break;
			}
			if (j < combined.size())
				combined.setElementAt(newContents[i], j);
			else
				combined.addElement(newContents[i]);
		}
		contents = new Object[combined.size()][];
		combined.copyInto(contents);
	}

	protected Object[][] getContents() {
		return contents;
	}
}
