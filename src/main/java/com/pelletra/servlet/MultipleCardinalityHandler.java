/*
 * Handles "addcardinal" requests for properties that can hold several instances. It looks up the
 * property group for the request's variants and item type, then finds the named property or
 * sub-group inside it. It builds a PropertyInstanceTable holding a new instance and returns
 * XML/JavaScript that appends the table's rows to the client table named by the request, then
 * calls setRowStyles on that table. A failed lookup or any other command is only logged, and the
 * response body stays empty.
 */
package com.pelletra.servlet;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.ui.monitor.property.MultipleCardinalityContainer;
import com.pelletra.ui.monitor.property.PropertyInstanceTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 * This class is responsible for handling Multiple Addition Cardinality Properties' HTTP requests.
 * It responds to an Add request for such properties and provides a new
 * properties box in the UI.
 */

public class MultipleCardinalityHandler extends FreshwaterHttpServlet {

  /**
   * The property manager singleton is fetched once per servlet instance and used for every group
   * lookup.
   */
  PropertyManager _pmanager = PropertyManager.getInstance();

  private static Log logger = LogFactory.getEasyLog(MultipleCardinalityHandler.class);

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
       PrintWriter out = res.getWriter();
       FlipperHelper helper = new FlipperHelper(req, res);

       XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

       String command = helper.getParameterValue("command");
       // The "variants" parameter may carry several values, and all of them are passed to both
       // lookups.
       StringSet variants = new StringSet(req.getParameterValues("variants"));
       String type = helper.getParameterValue("itemtype");
       String name = helper.getParameterValue("pname");
       String tableID = helper.getParameterValue("multiplecardinalitytable");

       PropertyGroupBase pg = _pmanager.getProperties(variants, type);
       PropertyBase propertyBase = null;
       // When the group is not found, the request ends after logging, and the client receives no
       // script.
       if (pg == null) {
           logger.error("MultipleCardinalityHandler: PropertyGroup \"" + type + "\" not found.");
           return;
       }

       propertyBase = pg.getPropertyBase(variants, name);

       if (propertyBase == null) {
           logger.error("MultipleCardinalityHandler: Property or PropertyGroup \"" + name + "\" not found.");
           return;
       }

       if ("addcardinal".equals(command))
       {
           // Checkboxes are rendered in the new rows only when the container reports this property
           // as selectable.
           boolean hasCheckBoxes = MultipleCardinalityContainer.isSelectable(propertyBase);
           PropertyInstanceTable table;
           // A plain Property and a PropertyGroup use different table constructors, and every
           // non-Property base is cast to PropertyGroup.
           if (propertyBase instanceof Property) {
               table = new PropertyInstanceTable(
                       helper, (Property) propertyBase, hasCheckBoxes);
           } else {
               table = new PropertyInstanceTable(
                       helper, (PropertyGroup) propertyBase, hasCheckBoxes);
           }
           // Adds a fresh, empty instance of the property to the table, so the rows sent back
           // represent one new instance.
           MultipleCardinalityContainer.getNewInstance(helper, propertyBase, false, table);

           // The new rows are appended to the client table whose id came in
           // "multiplecardinalitytable", and that same id is passed to setRowStyles so the table
           // is restyled.
           xrtn.appendAddTableRows(tableID, table);
           xrtn.appendScript(JavaScript.getFunctionCall("setRowStyles",
                                                        JavaScript.String2JavaScriptString(tableID)));
           out.print(xrtn.toString());
        } else {
            // For an unknown command, nothing is printed to the response.
            logger.error("MultipleCardinalityHandler: unknown command \"" + command + "\".");
        }
    }
}
