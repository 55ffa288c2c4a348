package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * <p>Title: URLSequenceToolIFrame</p> 
 * <p>Description: An iframe that shows the URL Sequence Tool in a monitor wizard</p>
 */
class URLSequenceToolIFrame extends SiteScopeRemotePageIFrame {

  public URLSequenceToolIFrame(Helper helper) {
    super(helper);
  }

  /**
   * The remote page name that this iframe loads.
   */
  public String getRemotePageName() {
    return "tranWizard";
  }

  public String getUrlParameters() {
    // The fixed query opens the tool for URLSequenceMonitor with an empty group and id 1.
    return "operation=Tool&class=URLSequenceMonitor&group=&id=1";
  }
}
