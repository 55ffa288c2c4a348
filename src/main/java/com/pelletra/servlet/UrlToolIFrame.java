package com.pelletra.servlet;

import com.pelletra.element.Helper;
import com.pelletra.ui.SiteScopeRemotePageIFrame;

/**
 * <p>Title: UrlToolIFrame</p> 
 * <p>Description: An iframe that shows the URL Tool in a monitor wizard</p>
 */
class UrlToolIFrame extends SiteScopeRemotePageIFrame {

  public UrlToolIFrame(Helper helper) {
    super(helper);
  }

  public String getRemotePageName() {
    // The remote page name for the URL tool.
    return "get";
  }

  public String getUrlParameters() {
    // The host is left empty, so the tool opens with no target host.
    return "host=&id=1";
  }
}
