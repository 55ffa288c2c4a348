/*
 * Serves the full Categories tab page. It records the tab as active in the session and makes sure
 * a CategoryTabTreeContext is stored under "categorytabtree". It then writes a page whose contents
 * pane shows that tree, followed by a help tag.
 */
package com.pelletra.servlet;

import com.pelletra.core.CategoryTabTreeContext;
import com.pelletra.core.FlipperHelper;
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
 * This servlet handles category tab actions
 */

public class Categories extends FreshwaterHttpServlet
{
        /**
         *  Handle all GET requests by sending a full Category page.
         */
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        PrintWriter out = res.getWriter();

        FlipperHelper helper = new FlipperHelper(req, res);

        // remember that the active top tab was Categories
        helper.setSessionParameter("activetop", "categories");

        CategoryTabTreeContext categoryTabTreeContext = (CategoryTabTreeContext)helper.getParameter("categorytabtree");
        // Only the first request of a session builds the context from the user token wrapper.
        // Later requests reuse the stored context, so its tree state carries over between page
        // loads.
        if (categoryTabTreeContext == null) {
            UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            categoryTabTreeContext = new CategoryTabTreeContext(userTokenWrapper);
            helper.setSessionParameter("categorytabtree", categoryTabTreeContext);
        }

        FreshwaterPage page = new FreshwaterPage(helper);
        // The pane is given the same "categorytabtree" key under which the context is stored in
        // the session.
        AbsoluteContentsPane contentsPane =
                new AbsoluteContentsPane (helper, "categorytabtree", "SSObjCategory");

        page.addInlayElement(contentsPane);
        page.addInlayElement(new MercuryHelpTagWrapper(helper, "ma_tree", "category_add"));
        out.write(page.toString());
    }
}
