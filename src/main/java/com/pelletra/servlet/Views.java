/*
 * Renders the views tab: it marks "views" as the active top tab in the session, then looks up a
 * ViewTreeContext under "viewtabtree" and creates it when missing. The page it writes holds a
 * contents pane bound to that tree and a help tag.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.ViewTreeContext;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.AbsoluteContentsPane;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.ui.MercuryHelpTagWrapper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: Views</p>
 * <p>Description: This displays a treetab which is used to select monitors in filter groups.</p>
 */
public class Views extends FreshwaterHttpServlet {
  protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    PrintWriter out = res.getWriter();
    FlipperHelper helper = new FlipperHelper(req, res);
    
    // Set activetop
    helper.setSessionParameter("activetop", "views");
    
    // ViewTreeContext
    ViewTreeContext viewTabTreeContext = (ViewTreeContext)helper.getParameter("viewtabtree");
    // The context is created only when the lookup returns null, from the user token wrapper. It is
    // then stored in the session under the same "viewtabtree" key.
    if (viewTabTreeContext == null) {
      UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
      viewTabTreeContext = new ViewTreeContext(userTokenWrapper);
      helper.setSessionParameter("viewtabtree",viewTabTreeContext);
    }
    
    // Create the Page
    FreshwaterPage page = new FreshwaterPage(helper);
    
    // Add the contents pane
    AbsoluteContentsPane contentsPane = new AbsoluteContentsPane(helper, "viewtabtree", "SSFilter");
    // The pane is given the "viewtabtree" key, the same one used for the context above, together
    // with "SSFilter".
    page.addInlayElement(contentsPane);
    
    // Help tag
    page.addInlayElement(new MercuryHelpTagWrapper(helper, "ma_tree", "views_add_filter"));

    // Output the data
    out.write(page.toString());
  }
}
