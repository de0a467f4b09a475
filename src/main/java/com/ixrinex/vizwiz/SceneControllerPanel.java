/*
 * Adapts the retrieve box to the background scene. The Go and Choose buttons are wired to the
 * "fetch" and "openBackground" actions, or disabled when those actions aren't found. Each content
 * change in the viewer container copies the new URL into the file or network field and selects the
 * matching radio button.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;
import com.ixrinex.util.BaseAction;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A class that does fetch stuff
 */
class SceneControllerPanel extends RetrieveControlBox implements ChangeListener {

  public SceneControllerPanel(ViewableContainer vc) {
    super("Background Scene");

    vc.addChangeListener(this);

    // Set up the go / fetch button
    Action fetch = BaseAction.getAction("fetch");
    if (fetch != null)
      super.netGo.addActionListener(fetch);
    else
      super.netGo.setEnabled(false);

    // Set up the file chooser button
    Action openBackground = BaseAction.getAction("openBackground");
    if (openBackground != null)
      super.fileChoose.addActionListener(openBackground);
    else
      super.fileChoose.setEnabled(false);
  }

  public void stateChanged(ChangeEvent o) {
     String url = ((ViewableContainer) o.getSource()).getViewableContents().getUrl();
     // A colon at index 0 or 1, or no colon at all (-1), is treated as a file. For example,
     // "C:\a.wrl" has its colon at 1 and goes to the file field. A URL starting with "http:" has
     // it at 4 and goes to the network field.
     if (url.indexOf(':') < 2) {
       super.fileField.setText(url);
       super.fileSource.setSelected(true);
     }
     else {
        super.netField.setText(url);
        super.netSource.setSelected(true);
     }
  }
}
