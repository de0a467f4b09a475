/*
 * A ViewerPanel on the given BrowserUniverse that adds nothing to its superclass.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.BrowserUniverse;
import com.ixrinex.browser.ViewerPanel;

/**
    The Vizwiz viewer.
*/

class ModelViewerPanel extends ViewerPanel {

    public ModelViewerPanel(BrowserUniverse universe) {
        super(universe);
    }
}
