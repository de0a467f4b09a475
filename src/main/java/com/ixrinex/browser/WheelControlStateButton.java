/*
 * Acts as a one-slot memory for the wheel angles. The first click captures the listener's current
 * angles, and every later click restores them. A button built with a given state restores it from
 * the first click.
 */
package com.ixrinex.browser;

import com.ixrinex.util.BaseAction;
import com.ixrinex.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Class that allows the user to load and save the state of
 * the rotation sliders.
 *
 */

class WheelControlStateButton extends JButton implements ActionListener {
	WheelControlState state;
	boolean set;
	WheelControlListener listener;

	public WheelControlStateButton(String iconName, 
			WheelControlListener listener) {
		super(new ImageIcon(ResourceManager.getImage(iconName)));
		this.listener = listener;
		set = false;
		state = new WheelControlState();
		addActionListener(this);
		BaseAction.delegateAction(iconName, this);
	}
	public WheelControlStateButton(String iconName, 
			WheelControlListener listener, WheelControlState state) {
		this(iconName, listener);
		this.state.setState(state);
		// Marking the slot as filled makes the first click restore instead of capture.
		set = true;
	}
	public void actionPerformed(ActionEvent act) {
		if (!set) {
			listener.getState(state);
			set = true;
		}
		else 
			listener.setState(state);
	}
}
