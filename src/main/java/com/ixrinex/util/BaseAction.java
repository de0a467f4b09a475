package com.ixrinex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.AbstractAction;

/**
 * An action that menus and buttons find by its name.
 */
public abstract class BaseAction extends AbstractAction {

	static Hashtable actions = new Hashtable();

	public BaseAction() {
	}

	/**
	 * Creates an action and registers it under its name.
	 */
	public BaseAction(String name) {
		super(name);
		actions.put(name, this);
	}

	/**
	 * @return the action registered under that name, or null
	 */
	public static BaseAction getAction(String name) {
		return (BaseAction) actions.get(name);
	}

	/**
	 * Registers an action of that name that hands its events to the listener.
	 */
	public static BaseAction delegateAction(String name, final ActionListener listener) {
		return new BaseAction(name) {
			public void actionPerformed(ActionEvent e) {
				listener.actionPerformed(e);
			}
		};
	}
}
