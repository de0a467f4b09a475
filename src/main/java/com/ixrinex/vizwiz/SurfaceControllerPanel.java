/*
 * Labels the inherited display controls for the ground by supplying the prompt strings for the
 * face, line and point color choices.
 */
package com.ixrinex.vizwiz;

import com.ixrinex.browser.ViewableContainer;

/**
 * A display control box for the ground
 */
class SurfaceControllerPanel extends DisplayControlBox {

  public SurfaceControllerPanel(ViewableContainer vc) {
    super("Ground");
  }
  public String getFaceColorPrompt() {
    return "Select color for ground faces";
  }
  public String getLineColorPrompt() {
    return "Select color for ground lines";
  }
  public String getPointColorPrompt() {
    return "Select color for ground points";
  }
}
