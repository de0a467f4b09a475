package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;

/**
    Contains the controls for the data log.
*/

class LogControllerPanel extends ControlBox {

    /**
     * Builds a box titled "Data Log" with no controls of its own.
     */
    public LogControllerPanel(ViewableContainer vc) {

        super("Data Log");

    }
}
