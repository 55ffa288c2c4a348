/*
 * Builds the main content pane for the tree node named by "activeid". It sets a tab panel for the
 * node's type and looks up the active tab's view handler. That handler provides the title, the
 * view content and an optional help element. Content is placed under the id "mainpanel", directly
 * for iframes or inside a Div otherwise, and property forms also add their center buttons to this
 * pane. Failures after the title is set are logged and leave the pane without content.
 */
package com.pelletra.ui;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.servlet.handlers.ViewServletHandler;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Iterator;

public class TabbedMainPanel extends AbsolutePane
{
    private static Log logger = LogFactory.getEasyLog(TabbedMainPanel.class);

    public TabbedMainPanel(Helper helper)
    {
        super(helper, null, AbsolutePane.PFT_CENTER);

        // The "maintree" parameter must hold a MainTreeContext; the node lookup uses the
        // "activeid" parameter value.
        MainTreeContext treeContext = (MainTreeContext) helper.getParameter("maintree");
        TreeNode node = treeContext.getNode(helper.getParameterValue("activeid"));
        assert node != null;

        String type = node.getType();

        // set the tab panel
        setTabPanel(new RightTabPanel(helper, type));

        // get view name
        String view = RightTabPanel.getActiveTab(helper);

        // create viewServletHandler
        RightTabPanel.TabData tabData = RightTabPanel.getTabData(view);

        // If the tab data names a handler class, that name is used with the flag true; otherwise
        // the node type is the lookup key with false.
        ViewServletHandler viewServletHandler =
                RightTabPanel.getServletHandler(tabData.handlerClassName != null ?
                        tabData.handlerClassName : type, tabData.handlerClassName != null);

        // The title is computed from the node as found in the tree, before the node is refetched
        // below.
        setTitle(viewServletHandler.getViewTitle(node));

        try
        {
        	// Replaces node with a copy that carries its ancestors from the enterprise server;
        	// everything after this line uses that copy.
        	node = GenericEnterpriseServerApi.getInstance().
            getItemWithAncestors(node.getID());

            // set the node in helper for anyone that will need it from now on in this call
            viewServletHandler.setShowHelperProperties(helper, view, node);
            // create the contents of the view
            Element content = viewServletHandler.getViewContent(helper, view);

            // Iframe content gets the "mainpanel" id itself, while other content is wrapped in a
            // Div that carries the id instead.
            if (viewServletHandler.isIFrame(helper,view))
            {
                content.setId("mainpanel");
                addInlayElement(content);
            }
            else
            {
                Div standardMainContent = new Div(helper);
                
                standardMainContent.setId("mainpanel");
                
                standardMainContent.addInlayElement(content);

                // The form's center buttons are added to this pane's center button area as well.
                if (content instanceof PropertyForm)
                {
                    Iterator i = ((PropertyForm) content).getCenterButtons().iterator();
                    while (i.hasNext())
                    {
                        addCenterButton((Button) i.next());
                    }
                }

                addInlayElement(standardMainContent);
            }

            // add optional help element
            MercuryHelpTagWrapper mercuryHelpTagWrapper = viewServletHandler.getHelpElement(helper, view, type);
            // A null result means the view has no help element.
            if(mercuryHelpTagWrapper != null)
                addInlayElement(mercuryHelpTagWrapper);
        }
        catch (Exception e)
        {
            // Any exception from fetching or building the view is logged and swallowed, so the
            // pane keeps its tab panel and title but may have no content.
            logger.error ("Error at viewing content", e);
        }
    }
}
