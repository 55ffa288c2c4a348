/*
 * Builds an HTML table of transaction pages with one row per page. Columns come from a property
 * group. addHeaderRow writes localized labels. addRow writes a leading checkbox when the table is
 * editable, then one element per property. Each data row gets an even/odd class and the id tableId
 * + "_rowid_" + the helper's current "rumtxpname" value, so callers set that parameter before each
 * addRow.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;

import java.util.Iterator;
import java.util.List;

class RumTxnPagesTable extends Table
{
  /**
   * Kept to build cell elements and to read rumtxpname when each row is added.
   */
  private Helper helper;
  private String tableId;
  
  public RumTxnPagesTable(Helper helper, String tableId)
  {
    super(helper);
    setId(tableId);
    this.helper = helper;
    this.tableId = tableId;
    setAttribute("style","width:100%");
    setClass("multiplecardinality");
  
  }

  public void addHeaderRow(PropertyGroupBase properties, boolean readOnly)
  {
    Row headerRow = addRow();

    if (!readOnly) {
      // In editable mode an empty header cell sits above the checkbox column, so labels line up
      // with data cells.
      headerRow.addCell("&nbsp;",true).setClass("header");
    }
    List propsList = properties.getProperties(null);
    Iterator iterator = propsList.iterator();
    while(iterator.hasNext()) {
      Property prop= (Property) iterator.next();
      // Property labels are resource keys resolved in the "RUMSubSystem" bundle.
      Cell cell=headerRow.addCell(UCFResourcesManager.getInstance().getString(prop.getLabel(),"RUMSubSystem"),true);
      cell.setClass("header");
    }
  }
  
  public void addRow(PropertyGroupBase properties, boolean readOnly)
  {
    Row dataRow = addRow();
    // The class is chosen after the row is added, so the new row is counted. Without a header, the
    // first row gives size 1 and gets "odd", and the second gets "even". A header row shifts this
    // by one.
    dataRow.setClass(((getRows().size() % 2) == 0) ? "even" : "odd");
    if (!readOnly)
      dataRow.addCell(new CheckBoxInput(helper));
    
    List propsList = properties.getProperties(null);
    Iterator iterator = propsList.iterator();
    while(iterator.hasNext())
    {
      Property prop = (Property)iterator.next();
      Element element = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
      // Read-only cells show the element's read-only view, which needs the factory result to
      // implement PropertyElement.
      dataRow.addCell(((readOnly) ? ((PropertyElement)element).getReadOnlyValue() : element));
    
    }
    // The id comes from the helper parameter, not from the properties, so rows of pages with the
    // same rumtxpname share an id.
    String rowId = tableId + "_rowid_" + helper.getParameterValue("rumtxpname");
    dataRow.setId(rowId);
  }
  
}
