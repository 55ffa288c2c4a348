/*
 * Builds the global replace results page from per-object outcome rows. Each row is classed as an
 * error or a modification, and object ids are swapped for localized type-plus-name labels. Up to
 * three ResultsTable elements are then added as inlays. The optional second-column list is read in
 * step with the results, and the property table appears only when something was modified.
 * getErrors reports the error count gathered during construction.
 */
package com.pelletra.ui.globalreplace;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.element.Element;
import com.pelletra.element.NoTag;
import com.pelletra.element.ResultsTable;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Displays the results of a global replace: errors, modified objects and the new property values.
 */
public class GlobalReplaceResults extends NoTag {
    // errors hold [name, message, additional info]; modified objects hold [name, additional info].
    private List _errors;
    private List _modifiedObjects;

    /**
     * results holds String[] rows of [object id, error message]. When results2Column is non-empty
     * it must hold one String per results row in the same order; otherwise its iterator runs out
     * and throws NoSuchElementException.
     */
    public GlobalReplaceResults(ServletHelper helper, TreeNode root, List results, String firstColumnHeading, List results2Column, List chosenProperties) {
        super(helper);
        _errors = new ArrayList();
        _modifiedObjects = new ArrayList();
        // A null or empty second-column list selects the narrower table layouts and leaves
        // additionalInfo null for every row.
        boolean twoColumn = (results2Column != null && results2Column.size() > 0);

        helper.setParameterValue("propertyformstate", "globalReplaceResults");
        GlobalReplaceContent.setHelperParameters(helper, root);
        ResultsTable errorTable = null;
        ResultsTable modifiedTable = null;
        ResultsTable propertiesTable = null;
        // With null results no tables are built and getErrors returns 0.
        if (results != null) {
            // Only the root and its selected descendants are searched when turning an id into a
            // display label.
            List nodes = new ArrayList ();
            nodes.add(root);
            nodes.addAll(root.getSelectedDescendents());

            Iterator resultsIt = results.iterator();
            Iterator results2ColumnIt = null;
            if (twoColumn)  {
                results2ColumnIt = results2Column.iterator();
            }
            while (resultsIt.hasNext()) {
                String[] result = (String[])resultsIt.next();
                String additionalInfo = null;
                if (twoColumn) {
                    additionalInfo = (String)results2ColumnIt.next();
                }
                // in order to display utility tree object names more easily,
                // replace object id with Object type + " " + name
                String name = result[0];
                // Linear scan where the first id match wins; an id not found among these nodes is
                // shown as the raw id.
                Iterator nodesIt = nodes.iterator();
                while (nodesIt.hasNext()) {
                    TreeNode node = (TreeNode)nodesIt.next();
                    if (node.getID().equals(result[0])) {
                        String type = node.getType();
                        String typeName = type;
                        String formattedName = UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_NODE_FMT", "SiteScopeSubSystem");
                        // The format's first placeholder gets the localized type name and the
                        // second gets the node name.
                        name = MessageFormat.format(formattedName, new String[]{UCFResourcesManager.getInstance().getString(typeName, "SiteScopeSubSystem"), node.getName()});

                        break;
                    }
                }
                // A non-empty message marks an error: {"id42", "timeout"} goes to the error table,
                // while {"id42", ""} or a null message counts as a modified object.
                if (result[1] != null && result[1].length() > 0) {
                    _errors.add(new String[] {name, result[1], additionalInfo});
                } else {
                    _modifiedObjects.add(new String[] {name, additionalInfo});
                }
            }
            if (_errors.size() > 0) {
                errorTable = new ResultsTable(helper);
                if (twoColumn) {
                    // Header order is object, extra column, then error.
                    errorTable.addRow3("Object", firstColumnHeading, new Text("Error"), true);
                } else {
                    errorTable.addRow2("Object", new Text("Error"),true);
                }
                Iterator it = _errors.iterator();
                while (it.hasNext()) {
                    String[] s = (String[])it.next();
                    if (twoColumn) {
                        // Stored error rows are [name, message, extra], so s[2] fills the middle
                        // column and the message goes last to match the header.
                        errorTable.addRow3(s[0], s[2], new Text(s[1]), false);
                    } else {
                        errorTable.addRow2(s[0], new Text(s[1]), false);
                    }
                }
                addInlayElement(errorTable);
            }
            if (_modifiedObjects.size() > 0) {
                modifiedTable = new ResultsTable(helper);
                if (twoColumn) {
                    modifiedTable.addRow2("Modified Objects", new Text(firstColumnHeading), true);
                } else {
                    modifiedTable.addRow1("Modified Objects", true);
                }
                Iterator it = _modifiedObjects.iterator();
                while (it.hasNext()) {
                    String[] s = (String[])it.next();
                    String name = s[0];
                    if (twoColumn) {
                        String additionalInfo = s[1];
                        modifiedTable.addRow2(name, new Text(additionalInfo), false);
                    } else {
                        modifiedTable.addRow1(name, false);
                    }
                }
                addInlayElement(modifiedTable);

                // display the properties only if some objects were modified and there were properties selected
                if (chosenProperties != null && chosenProperties.size() > 0) {
                    // Each chosen property is shown by its localized global replace label next to
                    // its read-only rendered value.
                    propertiesTable = new ResultsTable(helper);
                    propertiesTable.addRow2("Property", new Text("New Value"), true);
                    for (Iterator iterPropBase = chosenProperties.iterator(); iterPropBase.hasNext();) {
                        PropertyBase propBase = (PropertyBase)iterPropBase.next();
                        String propertyKey = propBase.getGlobalReplaceLabel();
                        String propertyName = UCFResourcesManager.getInstance().getString(propertyKey, "SiteScopeSubSystem");
                        PropertyElement propertyElement = PropertyElementFactory.propertyElementFactory(helper, propBase, true);
                        Element readOnlyValue = propertyElement.getReadOnlyValue();
                        propertiesTable.addRow2(propertyName, readOnlyValue, false);
                    }
                    addInlayElement(propertiesTable);
                }
            }
        }
    }

    /**
     * Number of error rows collected in the constructor.
     */
    public int getErrors() {
    return _errors.size();
    }
}
