package com.pelletra.api.properties;

import com.pelletra.util.StringSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * PropertyGroup represents the OVPM API Property Groups
 */
public class PropertyGroup extends PropertyGroupBase {

    public PropertyGroup(PropertyManagerIntf propertyManager) {
        super(propertyManager);
    }
    public PropertyGroup(java.lang.String baseName, PropertyManagerIntf propertyManager) {
        super(baseName, propertyManager);
    }

    /**
     * Both "monitor" and "xmonitor" component names count as monitors.
     */
    public boolean isMonitor() {
        return (getComponentName() != null) &&
               (getComponentName().equals("monitor") || getComponentName().equals("xmonitor"));
    }

    /**
     * Uses exactly the same test as isMonitor, so a group is runnable exactly when it is a
     * monitor.
     */
    public boolean isRunnable() {
        return (getComponentName() != null) &&
               (getComponentName().equals("monitor") || getComponentName().equals("xmonitor"));
    }


    public boolean isAlert() {
        return (getComponentName() != null) && (getComponentName().equals("alert"));
    }

    public boolean isReport() {
        return (getComponentName() != null) && (getComponentName().equals("report"));
    }

    public boolean isHealth() {
        // A group also counts as health when its base name is "SSHealth", but only if it has a
        // component name at all.
        return (getComponentName() != null) &&
                ((getComponentName().equals("health")) || getBaseName().equals("SSHealth"));
    }

    public boolean isPreference() {
        return (getComponentName() != null) && (getComponentName().equals("preference"));
    }
    
    public boolean isTool() {
        return (getComponentName() != null) && (getComponentName().equals("tool"));
    }

    /**
     * Monitor Type tells the EDITOR page if it should show the monitor frequency setting inline
     * instead of having it in a separate OVPM-API property. It also tells us that the monitor
     * does not have a custom Run-On property.
     */
    public String getMonitorType() {
        return monitorType;
    }

    public void setMonitorType(String monitorType) {
        this.monitorType = monitorType;
    }

    public void setContents(boolean hasContents) {
        _hasContents = hasContents;
    }

    public boolean hasContents() {
        return _hasContents;
    }

    /**
     * Get this group instance's CONTENTS's type. This will check for a CONTENTS element on this
     * property group or a parent property group.
     * @return The CONTENTS's type. (e.g. "SNMPContainer")
     */
    public String getContentsType(StringSet variants) {
        // Walks up the extends chain until it finds a group that declares CONTENTS. It returns
        // that group's base name, or null when the chain ends without one. Each step looks up the
        // parent through the property manager using the same variants.
        if (hasContents()) {
            return getBaseName();
        }
        else if (getExtendsClass() != null) {
            PropertyGroup extendsPropGroup = (PropertyGroup)getPropertyManager().getProperties(variants, getExtendsClass());
            return extendsPropGroup.getContentsType(variants);
        }
        else {
            return null;
        }
    }

    /**
     * Set the CONTENTS title.
     * @param contentsTitle The title of the CONTENTS section.
     */
    public void setContentsTitle(String contentsTitle) {
        this.contentsTitle = contentsTitle;
    }

    /**
     * Get the CONTENTS title. The title of the CONTENTS section.
     * @return The CONTENTS title. (e.g. "SNMP Mib Groups")
     */
    public String getContentsTitle() {
        return contentsTitle;
    }

    /**
     * The title for the operations on this monitoring object's CONTENTS.
     * This is the section right under the selectables. The test/remove section.
     * @param contentsOpsTitle The title of the CONTENTS operations.
     */
    public void setContentsOperationsTitle(String contentsOpsTitle) {
        this.contentsOpsTitle = contentsOpsTitle;
    }


    /**
     * Get the CONTENTS operations title. The title of the section with the CONTENTS operations.
     * @return The CONTENTS operations title. (e.g. "SNMP Mib Groups")
     */
     public String getContentsOperationsTitle() {
         return contentsOpsTitle;
     }


    /**
     * Add a Column to the CONTENTS table.
     * @param column Name of the property that the column represents in the CONTENTS table.
     */
    public void addContentsColumn(String column) {
        // The list is created on first add and keeps columns in insertion order. Duplicates are
        // kept.
        if (contentsColumns == null)
            contentsColumns = new ArrayList();

        contentsColumns.add(column);
    }


    /**
     * Get the CONTENTS columns.
     * @see PropertyGroup#addContentsColumn(java.lang.String)
     * @return Columns in the CONTENTS table. (e.g. [ SNMPMibsString, SNMPMibGroupString, SNMPMibLoadString ])
     */
    public List getContentsColumns(StringSet variants) {
        // A group that declares CONTENTS returns its own list, which may be null if no column was
        // added. Otherwise the request is delegated to the group named by the resolved contents
        // type.
        if (hasContents()) {
            return contentsColumns;
        }
        else {
            String type = getContentsType(variants);
            if (type == null)
                return null;

            PropertyGroup contentsTypePropGroup = (PropertyGroup)getPropertyManager().getProperties(variants, type);
            return contentsTypePropGroup.getContentsColumns(variants);
        }
    }

    /**
     * Add a CONTAINS to the CONTENTS section
     * @param contains Name of the CONTAINS section.
     */
    public void addContentsContains(String contains) {
        // The list is created on first add. Like the columns, the getter returns null when none
        // were added.
        if (this.contains == null) {
            this.contains = new ArrayList();
        }

        this.contains.add(contains);
    }

    /**
     * Get the CONTENTS CONTAINS.
     * @return CONTAINS
     */
    public List getContentsContains(StringSet variants)
    {
        // Resolved the same way as getContentsColumns: own list when CONTENTS is declared,
        // otherwise the list of the contents-type group.
        if (hasContents()) {
            return contains;
        } else {
            String type = getContentsType(variants);
            if (type == null)
                return null;

            PropertyGroup contentsTypePropGroup = (PropertyGroup)getPropertyManager().getProperties(variants, type);
            return contentsTypePropGroup.getContentsContains(variants);
        }
    }


    /**
     * Set the command used add a new property to the CONTENTS.
     * @param command Name of the command to add a new property. (e.g. "snmpSelectEmdbMib")
     */
    public void setContentsAddCommand(String command) {
        this.addCommand = command;
    }

    /**
     * Get the command used add a new property to the CONTENTS.
     * @return The command to add a new property. (e.g. "snmpSelectEmdbMib")
     */
    public String getContentsAddCommand() {
        return addCommand;
    }

    /**
     * The instruction on what to do for the tab or add button if
     * the CONTENTS section is to show when there are no valid values.
     * @param instructions The instructions for the add button.
     */
    public void setContentsEmptyInstructions(String instructions) {
       this.emptyInstructions = instructions;
    }

    /**
     * Get the CONTENTS instructions for what to do if
     * the CONTENTS is only to show if there are valid values.
     * @see PropertyGroup#setContentsEmptyInstructions(java.lang.String)
     * @return The CONTENTS instructions. (e.g. "You must add an Mib")
     */
    public String getContentsEmptyInstructions() {
        return emptyInstructions;
    }

    /**
     * Makes a deep copy by serializing this group and reading it back. Every object reachable from
     * the group must therefore be Serializable. Any failure is logged and rethrown as
     * CloneNotSupportedException.
     */
    public Object clonePropertyGroup() throws CloneNotSupportedException {
        try {
            ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteArr);

            objOut.writeObject(this);

            ByteArrayInputStream byteArrIn = new ByteArrayInputStream(byteArr.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteArrIn);

            // The copy comes back typed as PropertyGroupBase, and the method returns it as Object,
            // so callers must cast.
            return (PropertyGroupBase)objIn.readObject();
        }
        catch (Exception ex) {
            String errorMsg = "PropertyGroupBase clone() failed. error: " + ex.getMessage();
            ex.printStackTrace();
            logger.log(Level.SEVERE, errorMsg);
            throw new CloneNotSupportedException(errorMsg);
        }
    }

    private boolean _hasContents = false;

    /**
     * The title of the CONTENTS section.
     */
    private String contentsTitle = null;
    /**
     * The title of the CONTENTS operations.
     */
    private String contentsOpsTitle = null;
    /**
     * The columns we show on the CONTENTS summary page.
     */
    private List contentsColumns = null;
    /**
     * Is there a CONTAINS CONTENTS?
     */
    private List contains = null;
    /**
     * The command to add a new property to the tab CONTENTS.
     */
    private String addCommand = null;
    /**
     * The instruction on what to do for the tab or add button if
     * the CONTENTS only shows up if there are valid values.
     */
    private String emptyInstructions = null;

    /**
     * Monitor Type tells the EDITOR page if it should show the monitor frequency setting inline
     * instead of having it in a separate OVPM-API property. It also tells us that the monitor
     * does not have a custom Run-On property.
     */
    private String monitorType;
}
