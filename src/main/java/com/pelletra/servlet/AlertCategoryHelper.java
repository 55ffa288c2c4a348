/*
 * Servlet that answers an alert-category change with a script that replaces the alert's
 * "whenGroup" property element, rendered for the requested variants. A request without an
 * alertcategory parameter gets an empty response.
 */
package com.pelletra.servlet;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AlertCategoryHelper extends FreshwaterHttpServlet {
    private PropertyManager _pmanager = PropertyManager.getInstance();

    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req, res);
        // Variants choose which definition of the SSAlert property group is used.
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        String category = req.getParameter("alertcategory");
        // Only the presence of the category is checked here.
        if (category == null) {
            return;
        }
        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
        PropertyBase whenProps = _pmanager.getPropertyBaseByName(variants, "SSAlert", "whenGroup");
        Element whenElem = (Element) PropertyElementFactory.propertyElementFactory(helper, whenProps, false);
        // The element is replaced by its id, so the new markup takes the place of the element with
        // that id.
        rtn.appendReplaceOuterHtml(whenElem.getId(), whenElem, false);
        out.print(rtn.toString());

    }
}
