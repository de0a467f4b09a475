package com.ixrinex.browser;

import com.ixrinex.browser.vrml.node.Viewpoint;
import com.ixrinex.factory.FactoryData;
import com.ixrinex.util.BaseAction;

import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The 3D viewer: the canvas, the X rotator or the tilter on its side, the Y rotator or the
 * panner under it, and the view buttons. It keeps the history of the files loaded into it.
 */
public class ViewerPanel extends JPanel implements ViewableContainer {

	public boolean sideShowRotator = true;
	public boolean bottomShowRotator = true;
	public BrowserCanvas canvas3D;

	BrowserUniverse universe;
	WheelControlListener wheelListener;
	ViewerXRotator xRotator = new ViewerXRotator();
	ViewerTilter tilter = new ViewerTilter();
	ViewerYRotator yRotator = new ViewerYRotator();
	ViewerPanner panner = new ViewerPanner();
	JPanel side = new JPanel(new BorderLayout());
	JPanel bottom = new JPanel(new BorderLayout());

	Vector changeListeners = new Vector();
	FactoryData contents;

	// the loads, as {name, category}, and the one shown
	Vector history = new Vector();
	int historyIndex = -1;

	public ViewerPanel(BrowserUniverse universe) {
		super(new BorderLayout());
		this.universe = universe;
		canvas3D = new BrowserCanvas(SimpleUniverse.getPreferredConfiguration());
		canvas3D.setSize(new Dimension(500, 400));
		universe.getView().addCanvas3D(canvas3D);

		wheelListener = new WheelControlListener(this);
		xRotator.addChangeListener(wheelListener);
		tilter.addChangeListener(wheelListener);
		yRotator.addChangeListener(wheelListener);
		panner.addChangeListener(wheelListener);
		String wheels[] = {"rotatex", "tilt", "rotatey", "pan"};
		for (int i = 0; i < wheels.length; i++)
			BaseAction.delegateAction(wheels[i], wheelListener);

		// the preset views: front, from above, from the left and from the right
		double presets[][] = {{0, 0}, {-Math.PI / 2, 0}, {0, -Math.PI / 2}, {0, Math.PI / 2}};
		String names[] = {"frontview", "topview", "leftview", "rightview"};
		JPanel buttons = new JPanel();
		for (int i = 0; i < names.length; i++) {
			WheelControlState state = new WheelControlState();
			state.rotateXstate = presets[i][0];
			state.rotateYstate = presets[i][1];
			buttons.add(new WheelControlStateButton(names[i], wheelListener, state));
		}
		buttons.add(new WheelControlStateButton("defaultview", wheelListener));

		JPanel south = new JPanel(new BorderLayout());
		south.add(bottom, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.EAST);
		add(canvas3D, BorderLayout.CENTER);
		add(side, BorderLayout.EAST);
		add(south, BorderLayout.SOUTH);
		showSelectedControls();
	}

	/**
	 * Shows the X rotator or the tilter, and the Y rotator or the panner.
	 */
	public void showSelectedControls() {
		side.removeAll();
		side.add(sideShowRotator ? xRotator : tilter);
		bottom.removeAll();
		bottom.add(bottomShowRotator ? yRotator : panner);
		revalidate();
		repaint();
	}

	/**
	 * Makes the viewpoint the one the canvas shows, turned as the wheels stand.
	 */
	public void setViewpoint(Viewpoint viewpoint) {
		canvas3D.viewpoint = viewpoint;
		viewpoint.bind(universe.getViewPlatformTransform());
		WheelControlState state = new WheelControlState();
		wheelListener.getState(state);
		wheelListener.setState(state);
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.addElement(listener);
	}

	public FactoryData getViewableContents() {
		return contents;
	}

	/**
	 * Records what was loaded and tells the change listeners.
	 */
	public void setViewableContents(FactoryData data) {
		contents = data;
		ChangeEvent e = new ChangeEvent(this);
		for (int i = 0; i < changeListeners.size(); i++)
			((ChangeListener) changeListeners.elementAt(i)).stateChanged(e);
	}

	/**
	 * Adds a load to the history, dropping the loads after the one shown.
	 */
	void addToHistory(String name, String category) {
		while (history.size() > historyIndex + 1)
			history.removeElementAt(history.size() - 1);
		history.addElement(new String[] {name, category});
		historyIndex = history.size() - 1;
	}

	/**
	 * Moves through the history.
	 *
	 * @return the {name, category} of the load there, or null at either end
	 */
	String[] moveInHistory(int step) {
		int i = historyIndex + step;
		if (i < 0 || i >= history.size())
			return null;
		historyIndex = i;
		return (String[]) history.elementAt(i);
	}
}
