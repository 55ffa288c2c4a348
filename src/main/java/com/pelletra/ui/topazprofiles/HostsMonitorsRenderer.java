/*
 * Renders a grid for choosing which monitors run on which hosts of a profile, with one column per
 * child node of the profile and one row per host returned by the subclass. In view-aux, add and
 * global-replace modes the constructor stops with a message or a NoContentException. Otherwise it
 * loads the profile node, its children, the current monitor-to-hosts map and the hosts, then
 * builds the table. Each cell is a checkbox named from host, monitor RID and type, and pre-checked
 * from the map. In read-only mode plain values replace the checkboxes and the select all/none
 * buttons are left out.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.SortableTable;
import com.pelletra.element.StyledTable;
import com.pelletra.element.Table;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.topazprofiles.TopazProfile;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.util.Command;
import com.pelletra.util.Format;
import com.pelletra.util.JavaScript;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Abstract property for renderering multiple selection of monitors and 
 *  AA hosts
 * 
 */
public abstract class HostsMonitorsRenderer extends TopazBaseElement implements PropertyElement
{
     /**
      * Monitor and host names longer than this are cut by Format.trimToSize for display; the full
      * name stays in the cell's title tooltip.
      */
     private static final int TRIMMING_SIZE = 17;
    
    public HostsMonitorsRenderer(Helper helper, Property property, boolean readOnly ) throws PropertyElementException, NoContentException
    {
        super(helper);

        // View-aux mode only shows a message and builds no table.
        if (isViewAux()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET","BPM_CMSubSystem"));
            return;
        }

        // Add and global-replace modes are refused with NoContentException rather than rendering
        // an empty grid.
        if ( isAdd() )
        {
            // On add, there is no node to test for hosts and monitors...
            throw new NoContentException(UCFResourcesManager.getInstance().getString("NO_DATA_COLLECTORS_OR_SCRIPTS","BPM_CMSubSystem"));
        }

        if (isGlobalReplace()) {
            // On GR, no need to test for monitors and hosts...
            throw new NoContentException(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_CANNOT_MODIFY","BPM_CMSubSystem"));
        }

        String selectedItem = Command.getCommandNodeId(helper);

        // The user token from the helper's parameters is used to fetch the profile node, and, cast
        // to TACClientsContext, to query the hosts.
        UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter(UserTokenWrapper.class.getName());
        TACClientsContext context = (TACClientsContext) userTokenWrapper.getUserToken();


        // get profile tree node
        TreeNode profileNode = getProfileNode( selectedItem, userTokenWrapper );

        // Monitors are the profile node's direct children, in the order its collection returns
        // them; that order fixes the column order.
        TreeNode[] monitors = getMonitors(profileNode );

        // extract hosts * monitors assigment
        Map monitorHostsAssigment = AAProfile.profileToMonitorsHostsMap(profileNode);

        // get list of data collector hosts
        ScriptProfileHostBean[] scriptsHosts = getDataCollectors( profileNode.getRID(), context );
        // Without at least one monitor and one host there is nothing to select, so no table is
        // produced.
        if ((monitors.length == 0) || (scriptsHosts.length == 0)) {
            throw new NoContentException(UCFResourcesManager.getInstance().getString("NO_DATA_COLLECTORS_OR_SCRIPTS","BPM_CMSubSystem"));
        }

        Table scriptsHostTable = new ScriptsHostTable( helper, monitors , scriptsHosts, monitorHostsAssigment, readOnly );
        this.addInlayElement( scriptsHostTable );
    }

    /**
     * Subclasses supply the hosts for the profile's RID. The result must not be null, since its
     * length is read directly.
     */
    protected abstract ScriptProfileHostBean[] getDataCollectors(String profileId, TACClientsContext context ) throws PropertyElementException;

    /**
     * host presentation name in GUI
     * @param host
     * @return
     */
    protected abstract String getHostPresentationName(ScriptProfileHostBean host);
    
    /**
     * get profile node by it's ID
     * @param selectedItemId
     * @param userTokenWrapper
     * @return 
     * @throws PropertyElementException
     */
    private TreeNode getProfileNode(String  selectedItemId, UserTokenWrapper userTokenWrapper) throws PropertyElementException
    {
        try
        {
            // in this case  (config point) node should represent the Profile
            return GenericEnterpriseServerApi.getInstance().getObject(selectedItemId,true,userTokenWrapper);
        }
        catch (Exception e) {
            throw new PropertyElementException("Failed getting node "+ selectedItemId + " from DS",e);
        }
    }
    /**
     * get all the monitors that should be displayed
     * @param profileNode
     * @return
     */
    private TreeNode[] getMonitors(TreeNode profileNode) {
        // A sized array is passed so that toArray returns a TreeNode array rather than Object[].
        Collection monitors = profileNode.getChildren();
        return (TreeNode[])monitors.toArray(new TreeNode[monitors.size()]);
        
    }

    /**
     * Return on checkbox value , checked or not
     * it's default value critera can be here
     * @param hostName
     * @param monitorId
     * @param hostsMonitorsAssigmentMap
     * @return
     */
    private String getHostMonitorValue(String hostName, String monitorId, Map hostsMonitorsAssigmentMap)
    {
        // The map holds a list of host names for each monitor ID. A host is checked (value on)
        // only when it is listed under that monitor; a missing entry or an absent host gives an
        // empty value and leaves the checkbox clear. Example: the map {m1=[hostA]} gives on for
        // hostA/m1 and empty for hostB/m1.
        ArrayList hostsList = (ArrayList)hostsMonitorsAssigmentMap.get(monitorId);
        if (hostsList == null) {
            return "" ;
        }
        if  ( hostsList.contains(hostName) ) {
            return "on";
        }
        return "";
    }

    /**
     * This is an inner class so that rows can call the outer renderer's getHostPresentationName
     * and getHostMonitorValue.
     */
    class ScriptsHostTable extends StyledTable
    {
        private static final String TABLE_ID = "hostsmonitorstable";
        private TreeNode[] monitors;
        private ScriptProfileHostBean[] hosts;
        private Map monitorsHostsMap;
        boolean readOnly;


        ScriptsHostTable(Helper helper, TreeNode[]  monitors, ScriptProfileHostBean[] hosts, Map monitorsHostsAssigmentMap, boolean readOnly )
        {
            super(helper);
            this.monitors = monitors;
            this.hosts   = hosts;
            this.helper = helper;
            this.readOnly = readOnly;
            monitorsHostsMap = monitorsHostsAssigmentMap;
            setId(TABLE_ID);
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "checktable.js"));
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "hostmonitorstable.js"));


            // Sortable table
            SortableTable.addSortableTableScripts(helper, this);

            // After a client-side sort, hostMonitorsRestoreFromSort is called with the localized
            // Select All and Select None labels, quoted as JavaScript strings.
            SortableTable.setOnSortMethod(this, "hostMonitorsRestoreFromSort", new String[] {
                                                                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("BUTTON_SELECT_ALL","BPM_CMSubSystem")),
                                                                     JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("BUTTON_SELECT_NONE","BPM_CMSubSystem"))
                                                                     });

            buildTableHead();

            buildTableBody();

        }
        void buildTableHead() {
            Table.Row row = getHeaderRow();
            Table.Cell cell = row.addCell(UCFResourcesManager.getInstance().getString("DATA_COLLECTORS_MONITORS","BPM_CMSubSystem"), true);
            cell.setAttribute("style", "width: auto;");

            // Only the first header column sorts as a case-sensitive string. Each monitor column
            // sorts as checkbox, and the select all/none column is not made sortable.
            SortableTable.cellToSortableTableCell(cell, "CaseSensitiveString", true);
            row.addCell("&nbsp;", true); //select all/none cell


            for (int i=0; i < monitors.length; i++) {
                 // The header shows the trimmed monitor name; the tooltip adds the full name and
                 // its localized type.
                 cell = row.addCell(Format.trimToSize(monitors[i].getName(), TRIMMING_SIZE), true);
                cell.setAttribute("title", monitors[i].getName()+" ("+UCFResourcesManager.getInstance().getString(monitors[i].getType(),"BPM_CMSubSystem")+")" );
                cell.setAttribute("style", "width: auto; text-align: center");
                SortableTable.cellToSortableTableCell(cell, "checkbox", false);
            }
        }

        void buildTableBody() {
            Table.Row row;
            for (int j = 0; j < hosts.length; j++) {
                // The flag alternates by row index: rows 0, 2 and 4 pass true, and rows 1 and 3
                // pass false.
                row = addRow((j % 2) == 0);

                String presentationName = HostsMonitorsRenderer.this.getHostPresentationName(hosts[j]);

                Table.Cell cell1 = row.addCell(Format.trimToSize(presentationName,TRIMMING_SIZE) );
                cell1.setAttribute("title", HostsMonitorsRenderer.this.getHostPresentationName(hosts[j]));

                // Both buttons call selectTableCheckboxs on the button's grandparent node, with
                // true to check all and false to clear all.
                ObjectButton selectall = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELALL);
                selectall.setOnClick(JavaScript.
                        getFunctionCall("selectTableCheckboxs", "this.parentNode.parentNode", "true"));
                ObjectButton selectnone = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELNONE);
                selectnone.setOnClick(JavaScript.
                    getFunctionCall("selectTableCheckboxs", "this.parentNode.parentNode", "false"));


                Table.Cell cell = row.addCell( );
                // The buttons are created for every row but added only when the table is editable;
                // read-only rows get an empty cell so the columns stay aligned.
                if (!readOnly) {
                    cell.addInlayElement(selectall);
                    cell.addInlayElement(selectnone);
                }

                for (int i=0; i< monitors.length; i++) {
                    // The checkbox name is built from the host name, monitor RID and type, while
                    // its initial value is looked up by monitor ID, so both identifiers are used.
                    String fullName = TopazProfile.hostAndMonitorToId(hosts[j].getHostName(), monitors[i].getRID(),
                            monitors[i].getType());
                    String initialValue =  HostsMonitorsRenderer.this.getHostMonitorValue( hosts[j].getHostName(),
                                                                        monitors[i].getID(), monitorsHostsMap);
                    // The value is stored in the helper under the checkbox name before the
                    // CheckBoxInput is created, so the new input starts checked or clear.
                    helper.setParameterValue(fullName, initialValue);

                    CheckBoxInput checkboxInput = new CheckBoxInput(helper,fullName, readOnly);
                    Element checkboxElement = null;
                    // In read-only mode the cell shows the checkbox's read-only value instead of
                    // an input.
                    if (readOnly) {
                        checkboxElement = checkboxInput.getReadOnlyValue();
                    } else {
                        checkboxElement = checkboxInput;
                    }

                    Table.Cell monitoHostCell = row.addCell(checkboxElement);
                    monitoHostCell.setAttribute("title", presentationName+ " / " + monitors[i].getName());
                    monitoHostCell.setAttribute("style", "text-align: center;");
                }
            }
        }
    }

    /**
     * The rendered element itself serves as its read-only view.
     */
    public Element getReadOnlyValue()
    {
        return this;
    }


    /**
     * No validation is attached; the validation id methods below do nothing or return an empty id.
     */
    public boolean initValidation(Helper helper, Property property) {
        return false;
    }



    public void setValidationId(String validationId) {
    }
   

    public String getValidationId() {
        return "";
    }
}
