/*
 * Shows a table of subnet entries that it rebuilds from request parameters, one row per subnet, on
 * a property page. The constructor loads the table scripts, builds the inner check-list table with
 * its header, then fills rows from parallel arrays of request values. Each row shows some values
 * in visible cells and repeats every value in a hidden input named after the same parameter.
 * Posting the form therefore sends the list back, and the next render rebuilds the same rows. In
 * editable mode the table gets an add button, each row gets an edit button, and both open the
 * Subnet dialog.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.rum.RUMDomain;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SubnetList extends Table implements PropertyElement {
  private RumSubnetTable subnetsTable = null;

  public SubnetList(Helper elh, PropertyGroupBase pGroup, boolean readOnly) throws Exception {
    super( elh );
    addScriptFile( elh.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "table.js" ) );
    addScriptFile( elh.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "checktable.js" ) );
    addScriptFile( elh.getStaticResourceManager().getScriptUrl( FlipperStaticResourceManager.getPrivateContext(), "rumutils.js" ) );

    // The table id is the group name plus "_table". For example, group "subnets" gives
    // "subnets_table", and rows then get ids "subnets_table1", "subnets_table2" and so on.
    String id = pGroup.getName() + "_table";
    subnetsTable = new RumSubnetTable(elh, id, readOnly, pGroup);
    // Rows go in only after the inner constructor has added the header row, so they follow it in
    // the table.
    subnetsTable.addRows(pGroup, readOnly);
    
    addRow().addCell(subnetsTable);
  }

  /**
   * Always returns false without looking at its arguments.
   */
  public boolean initValidation(Helper theHelper, Property prop) {
    return false;
  }

  /**
   * The read-only view is the list itself, because a readOnly constructor flag has already left
   * out the add and edit buttons.
   */
  public Element getReadOnlyValue() {
    return this;
  }


  public void setValidationId(String validationId) {
    PropertyTable.setValidationId(this, validationId);
  }

  public String getValidationId() {
    return null;

  }

  /**
   * Check-list table that holds the header, the subnet rows and, when editable, the add button. It
   * receives the id, the number 15 and the readOnly flag.
   */
  private class RumSubnetTable extends StyledCheckListTable {

    String tableId;
    public RumSubnetTable(Helper helper, String id, boolean readOnly, PropertyGroupBase pGroup) {
      super(helper, id, 15, readOnly);
      tableId = id;
      addHeaderRow(pGroup);
      // The add button and the delete re-striping hook are set up only for editable tables.
      if ( !readOnly )
        addButtons();

    }

    private void addButtons() {
      ButtonBar bbar = getButtonBar();
      Button addButton = new Button( helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("RUM_SUBNET_ADD", "RUMSubSystem") );
      // Opens the same dialog type as the row edit buttons but passes no parameter map, where the
      // edit button passes the row's values.
      addButton.setOnClick( ModalDialog.openDialogByType( Subnet.class.getName(), null, 550, 520 ) );
      bbar.addRightButton( addButton );

      // re-stripe the rows after a delete
      deleteAddToOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("fixListColoring", JavaScript.String2JavaScriptString(tableId))), true, false);
    }

    /**
     * Adds one header cell per property label, looked up in the RUMSubSystem bundle, then a
     * trailing blank cell that is added even in read-only mode.
     */
    private void addHeaderRow(PropertyGroupBase pgb) {
      Table.Row row = getHeaderRow();
      // Header cells follow the list's order, while rows show name, range, IP resolution and
      // location. The headers line up with the rows only when the properties come in that order.
      List propsList = pgb.getProperties(null);
      Iterator it = propsList.iterator();
      while (it.hasNext()) {
        Property p = (Property) it.next();
        row.addCell(UCFResourcesManager.getInstance().getString(p.getLabel(), "RUMSubSystem"), true);
      }

      row.addCell("&nbsp;", true);
    }

    public void addRows(PropertyGroupBase pgb, boolean readOnly) {
      // Each parameter is turned into an array by RUMDomain.toStringsArray. Location and CIDR pass
      // true as the second argument, and the others pass false.
      String[] nameValArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetnameval"), false);
      String[] rangeValArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetrangeval"), false);
      String[] ipresArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetipresval"), false);
      String[] latencyArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetlatency"), false);
      String[] hostResolutionArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnethostresolution"),false);
      String[] locationArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetlocationval"), true);
      String[] cidrArray = RUMDomain.toStringsArray(helper.getParameterValue("rumsubnetcidrmask"), true);

      // If any required array is missing, no rows are added and the table keeps only its header.
      // The CIDR array is not part of this check.
      if (nameValArray == null || rangeValArray == null || ipresArray == null
          || latencyArray == null || hostResolutionArray == null || locationArray == null)
        return;

      // The required arrays must have equal length, or no rows are added. For example, 3 names and
      // 2 ranges leave the table empty.
      int size = nameValArray.length;
      if (size != rangeValArray.length ||
          size != ipresArray.length ||
          size != latencyArray.length ||
          size != hostResolutionArray.length ||
          size != locationArray.length)
        return;
      for (int i=0; i<size; i++) {
        // The CIDR array is not length-checked above, so a missing or shorter one yields an
        // empty mask for the rows it lacks.
        String cidr = (cidrArray != null && i < cidrArray.length) ? cidrArray[i] : "";
        addRow(readOnly, nameValArray[i], rangeValArray[i], ipresArray[i], latencyArray[i], hostResolutionArray[i],locationArray[i], cidr, i);
      }
    }

    /**
     * Maps a numeric IP resolution code to its label. Codes 0 to 5 each have their own key, and
     * any other integer, such as 7, falls back to the normal label. A non-numeric value such as ""
     * makes parseInt throw, so the result is an empty string. These lookups pass no RUMSubSystem
     * bundle name.
     */
    private String getIPResVal(String val) {
      try {
        switch (Integer.parseInt(val)) {
        case 0:
          return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_NORMAL");
        case 1:
          return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_CLASS_A");
        case 2:
          return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_CLASS_B");
        case 3:
          return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_CLASS_C");
        case 4:
          return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_RFC");
        case 5:
            return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_MASK");
        }
        return UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_OPTION_NORMAL");
      }
      catch(Exception e) {
        return "";
      }
    }

    private void addRow(boolean readOnly,final String name, final String addressRange, final String IPResolution,
                        final String latency, final String hostNameResolution, final String location, final String cidrMask, int i) {
      Table.Row row;
      Cell cell;
      row = addRow();

      int rownum = i;
      // Row ids are 1-based: i = 0 gives tableId + "1". The edit button sends the same id as
      // currentRowId.
      String tmpId = tableId + (rownum + 1);
      // Stripes start with "even" at i = 0, so the first row is even, the second odd, and so on.
      row.setClass((rownum % 2 == 0) ? "even" : "odd");
      row.setId(tmpId);
      String[] fromToAddr = addressRange.split("-");

      String locCountry = "";
      String locState = "";
      String locCity = "";
      String loc = "";
      if (location.length() > 0) {
        // location is stored as "country;state;city"
        loc = location;
        // The -1 limit keeps trailing empty fields, so "US;;" gives three fields, "US", "" and "".
        // A non-empty location therefore needs at least two semicolons to fill indexes 1 and 2.
        String[] tmpLoc = loc.split(";", -1);
        locCountry = tmpLoc[0];
        locState = tmpLoc[1];
        locCity = tmpLoc[2];
      }
      else {
        locCountry = "";
        locState = "";
        locCity = "";
      }

      // Only name, range, IP resolution label and the whole location string get visible cells.
      // Latency, host resolution and CIDR mask live only in hidden inputs.
      cell = row.addCell(name);

      cell = row.addCell(addressRange);

      cell = row.addCell(getIPResVal(IPResolution));

      cell = row.addCell(location);

      Element inputElement;

      // Each hidden input uses the parameter name that addRows reads. This round trip is what
      // carries the list across form posts, including the raw IP resolution code and the unsplit
      // location.
      inputElement = new HiddenInput(helper, "rumsubnetnameval", name);
      cell = row.addCell(inputElement);

      inputElement = new HiddenInput(helper, "rumsubnetrangeval", addressRange);
      cell = row.addCell(inputElement);

      inputElement = new HiddenInput(helper, "rumsubnetipresval", IPResolution);
      cell = row.addCell(inputElement);

      inputElement = new HiddenInput(helper, "rumsubnetlocationval", location);
      cell = row.addCell(inputElement);

      inputElement = new HiddenInput(helper, "rumsubnetlatency", latency);
      cell = row.addCell(inputElement);

      inputElement = new HiddenInput(helper, "rumsubnethostresolution", hostNameResolution);
      cell = row.addCell(inputElement);
      
      inputElement = new HiddenInput(helper, "rumsubnetcidrmask", cidrMask);
      cell = row.addCell(inputElement);

      // Edit buttons are added only in editable mode, filling the blank header column.
      if (!readOnly) {
        Button edit = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_EDIT);
        Map ep = new HashMap();
        ep.put("__MA_SUBNET_DIALOG_TYPE_ATTRIBUTE", "SUBNET_DIALOG_EDIT_TYPE");
        ep.put("currentRowId", tableId + (i + 1));
        ep.put("nameStr", name);
        ep.put("fromIPStr", fromToAddr[0]);
        ep.put("toIPStr", fromToAddr[1]);
        ep.put("IPResolutionStr", IPResolution);
        ep.put("latencyStr", latency);
        ep.put("hostNameResolutionVal", hostNameResolution);
        // The dialog's physical-location switch is "on" exactly when a location string is present.
        ep.put("physLocationVal", ((location.length() > 0) ? "on" : "off"));
        ep.put("locationCountryStr", locCountry);
        ep.put("locationStateStr", locState);
        ep.put("locationCityStr", locCity);
        ep.put("subnetCIDRMaskStr", cidrMask);
        // The edit dialog opens at 550 by 530, where the add dialog uses 520.
        edit.setOnClick(ModalDialog.openDialogByType(Subnet.class.getName(), ep, 550, 530));
        cell = row.addCell(edit);
        cell.setAttribute("align", "right");
      }
    }
  }

}
