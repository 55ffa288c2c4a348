/*
 * Switches the right-hand tab and redraws the main panel for it. The active tab is read from the
 * request and, after an optional confirmation, stored in session as "activerighttop". A
 * TabbedMainPanel with the id "mainpanel" is then built and sent in a script return that also ends
 * busy indication, reloads the menu content and updates the panel buttons.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.DivBase;
import com.pelletra.element.PanelSet;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RightTabHandler extends FreshwaterHttpServlet {
    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req,res);
        
        String activeRight = RightTabPanel.getActiveTab(helper);
        assert activeRight != null;
        
        // When confirmation is flagged and isConfirming returns true, the request ends here,
        // before the tab is stored or a panel is built.
        if (helper.isParameterSet("confirmpropertyform") && isConfirming(helper,
                UCFResourcesManager.getInstance().getString("CHANGE_TAB_TITLE"),
                UCFResourcesManager.getInstance().getString("CHANGE_TAB_CONFIRM"))) {
            return;
        }

        // Set it in session so anyone can find it
        helper.setSessionParameter("activerighttop", activeRight);
        
        // Regenerate main panel
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        DivBase panel = null;
        try {
            // A failure here is wrapped as a ServletException after the session already holds the
            // new tab.
            panel = PanelSet.getPanelFromId(helper, "mainpanel", "com.pelletra.ui.TabbedMainPanel");
        }
        catch (Exception e) {
            throw new ServletException(e);
        }
        xrtn.appendReplaceOuterHtml(panel);
        xrtn.appendScript(BusyIndication.getBusyScript(false));
        xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
        xrtn.appendUpdateContentsPanelButtons();
        out.print(xrtn.toString());
    }
}
