/*
 * Offers a bare form for switching on real-time status at a monitoring server and carries out the
 * request when the form is posted. doGet prints an HTML form that posts host, port and sitescopeID
 * back to this servlet. doPost reads those same parameters, builds connection properties from host
 * and port, and calls enableRealTimeStatus on the enterprise API with the server id. It then
 * renders a page showing either an error with the result text or a success message.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.ui.FreshwaterPage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EnableRealTimeStatus extends FreshwaterHttpServlet {

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        PrintWriter out = res.getWriter();

        out.print("<HTML><HEAD><TITLE>Real Time Statust</TITLE></HEAD><BODY>");

        // input for host, port and the server's id in the tree, which doPost reads
        out.print("<form method=POST>");
        // These input names must match the parameters doPost reads.
        out.print("<br>Host: <input type=text name=host>");
        out.print("<br>Port: <input type=text name=port>");
        out.print("<br>Monitoring server id: <input type=text name=sitescopeID>");
        out.print("<br><br><input type=submit value=\"Enable Real Time Status\">" +
                     "</form>");

        out.print("</BODY></HTML>");
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {

        PrintWriter out = res.getWriter();

        // The helper wraps the request and response so that the page and its Div elements can be
        // built.
        Helper helper = new FlipperHelper(req, res);

        FreshwaterPage page = new FreshwaterPage(helper, "Real Time Status");

        // get the sses instance
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();

        String host = req.getParameter("host");
        String port = req.getParameter("port");

        String ssID = req.getParameter("sitescopeID");

        // enable real time status
        ESRtn rtn = sses.enableRealTimeStatus(new SSConnectionProperties
                                                    (host, port, "", "", "", false), ssID);

        // On error the result's text is shown and the method returns early, so the success message
        // is never added.
        if (rtn.isError()) {
            page.addInlayElement(new Div(helper, "Error with enableRealTimeStatus()"));
            page.addInlayElement(new Div(helper, rtn.toString()));
            out.print(page.toString());
            return;
        }

        page.addInlayElement(new Div(helper, "Real Time Status ENABLED!!"));
        out.print(page.toString());
    }

}
