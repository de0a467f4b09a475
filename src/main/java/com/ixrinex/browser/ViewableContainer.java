package com.ixrinex.browser;

import com.ixrinex.factory.FactoryData;

import javax.swing.event.ChangeListener;

/**
 * Something that shows loaded files, and tells its listeners when its contents change.
 */
public interface ViewableContainer {

	public void addChangeListener(ChangeListener listener);

	/** @return what was loaded last */
	public FactoryData getViewableContents();
}
