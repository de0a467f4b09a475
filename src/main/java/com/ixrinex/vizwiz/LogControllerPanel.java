package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;

//;| Log Controller Panel -- contains the controls for the data log

/**
    Contains the controls for the data log.
*/

class LogControllerPanel extends ControlBox {

    public LogControllerPanel(ViewableContainer vc) {

        super("Data Log");

    }
}
