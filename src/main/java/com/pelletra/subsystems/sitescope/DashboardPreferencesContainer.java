/*
 * Enterprise object that groups dashboard filter and layout settings in the tree. It lists those
 * children by walking the descendants of its own tree node. It also holds the parameter names and
 * status identifiers they use, and builds its externable property list from the filter and layout
 * classes' own lists. It accepts only a PreferenceContainer parent and supports only the view and
 * update operations. Callers can use removeNovalueProps to turn the NO_VALUE placeholder in a
 * property map into null.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class DashboardPreferencesContainer extends EnterpriseObject {

	/**
	 * Parameter names for dashboard filter and layout values; NO_VALUE is the placeholder string
	 * that removeNovalueProps looks for.
	 */
	public static final String PARAM_FILTER_NAME_ID               = "pdashboardFilterName";
	public static final String PARAM_ALL_COLUMNS                  = "allColumns";
	public static final String PARAM_ALL_ICONS                    = "allIcons";
	public static final String PARAM_CATEGORY_ID                  = "pdashboardFilterCategory";
	public static final String PARAM_STATUS_AND_AVAILABILITY_OPERATOR_ID  = "pdashboardStatusOperator";
	public static final String PARAM_STATE_STRING_ID             = "pdashboardFilterValue";
	public static final String PARAM_ACK_ID                      = "pdashboardFilterAck";
	public static final String PARAM_ACK_NOTES_ID                = "pdashboardFilterAckNotes";
	public static final String PARAM_CUSTOM_COLUMN_ID			  = "pdashboardFilterCustomColumn";
	public static final String PARAM_ALERTS_ID                   = "pdashboardFilterAlerts";
	public static final String PARAM_TARGET_ID                   = "pdashboardFilterMonitoredTarget";
	public static final String PARAM_CLASS_ID                    = "pdashboardFilterMonitorClass";
	public static final String PARAM_NAME_ID                     = "pdashboardFilterMonitorName";
	public static final String PARAM_DISABLED_ID                 = "pdashboardFilterDisabled";
	public static final String PARAM_AVAILABILITY_ID             = "pdashboardFilterAvailablity";
	public static final String PARAM_TIMESTAMP_ID                = "timestamp";
	public static final String PARAM_DASHBOARD_COLUMNS           = "pdashboardColumns";
	public static final String PARAM_DASHBOARD_ICONS             = "pdashboardIcons";
	public static final String PARAM_SINGLE_LINES				  = "psingleLines";
	public static final String PARAM_REFRESH_RATE                = "prefreshRate";
	public static final String PARAM_ADD_AVAILABILITY_TO_STATUS  = "paddAvaiabilityToStatus";
	public static final String NO_VALUE                   = "noValue";
	static final String OBJNAME = "DashboardPreferencesContainer";
	private static final String JNDI_NAME_TAG = "ssdashboards";
	
	/**
	 * Identifier strings for status selections, yes/no answers and the and/or combinator used by
	 * dashboard filters.
	 */
	public static final String DASHBOARD_STATUS_GOOD_WARNING_ERROR_ID = "goodWarningError";
   	public static final String DASHBOARD_STATUS_ANY_ID      = "anyStatus";
   	public static final String DASHBOARD_STATUS_ERROR_ID      = "error";
   	public static final String DASHBOARD_STATUS_WARNING_ERROR_ID         = "warningError";
   	public static final String DASHBOARD_STATUS_WARNING_ID    = "warning";
   	public static final String DASHBOARD_STATUS_WARNING_GOOD_ID           = "warningGood";
   	public static final String DASHBOARD_STATUS_GOOD_ID       = "good";
   	public static final String DASHBOARD_STATUS_DISABLED_ID               = "disabled";
   	public static final String DASHBOARD_ALL_ID      = "all";
   	public static final String DASHBOARD_YES_ID               = "yes";
   	public static final String DASHBOARD_NO_ID                = "no";
   	public static final String DASHBOARD_AND_ID                        = "and";
   	public static final String DASHBOARD_OR_ID                 = "or";
   	
	/**
	 * Builds a new array with the filter properties first, then the layout properties; with 3
	 * filter and 2 layout names the result has 5 entries, with the layout names at indexes 3 and
	 * 4, and a name present in both lists appears twice.
	 */
	public String[] getExternableProperties() {
		String[] externableProps = new String[DashboardFilterInstance.externableProperties.length+DashboardLayoutSettingsInstance.externableProperties.length];
		System.arraycopy(DashboardFilterInstance.externableProperties, 0, externableProps, 0, DashboardFilterInstance.externableProperties.length);
		System.arraycopy(DashboardLayoutSettingsInstance.externableProperties, 0, externableProps, DashboardFilterInstance.externableProperties.length, DashboardLayoutSettingsInstance.externableProperties.length);
		return externableProps;
    }

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}

	public DashboardPreferencesContainer() {
		super(OBJNAME);
	}

	/**
	 * Only the exact, case-sensitive string PreferenceContainer is accepted; null gives false
	 * because equals is called on the literal.
	 */
	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("PreferenceContainer".equals(type)) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Every operation other than view and update is rejected; the operation must not be null,
	 * since equals is called on it.
	 */
	public final boolean isOperationSupported(Operation operation) {
		return operation.equals(Operation.OPERATION_VIEW) 
			|| operation.equals(Operation.OPERATION_UPDATE);
	}

	/**
	 * Walks only the listed names. If a value is the String NO_VALUE, or a String[] holding
	 * NO_VALUE in any slot, the entry is set to null, so {"a", "noValue"} clears the whole array.
	 * Missing values, null values and other types are left alone, and the key itself stays in the
	 * map.
	 */
	public static void removeNovalueProps(String[] propNames, Map properties) {
		for(int i = 0; i < propNames.length; i++) {
			String propName = propNames[i];
			Object value = properties.get(propName);
			if (value != null) {
				if (value instanceof String && value.equals(NO_VALUE)) {
					properties.put(propName, null);
				}
				else if (value instanceof String[]) {
					String[] values = (String[])value;
					for(int j = 0; j < values.length; j++) {
						if (values[j] != null && values[j].equals(NO_VALUE)) {
							properties.put(propName, null);
							break;
						}
					}
				}
			}
		}
	}
	

	/**
	 * Single-type sets passed to getDescendentsByTypes to select either filter nodes or layout
	 * nodes.
	 */
	private static final Set TYPES_FILTERS = Collections.singleton("DashboardFilterInstance");
	private static final Set TYPES_LAYOUTS = Collections.singleton("DashboardLayoutSettingsInstance");

	/**
	 * Collects the data object of each DashboardFilterInstance descendant in the order the tree
	 * returns them; a null collection from the tree yields an empty list, and a new list is built
	 * on each call.
	 */
	public List getAllFilters() {
		List result = new Vector();
		Collection c = getTreeNode().getDescendentsByTypes(TYPES_FILTERS);
		if (c != null) {
			Iterator i = c.iterator();
			while(i.hasNext()) {
				TreeNode node = (TreeNode)i.next();
				result.add(node.getDataObject());
				}
		}
		return result;
	}

	/**
	 * Same walk as getAllFilters, but over DashboardLayoutSettingsInstance descendants.
	 */
	public List getAllLayouts() {
		List result = new Vector();
		Collection c = getTreeNode().getDescendentsByTypes(TYPES_LAYOUTS);
		if (c != null) {
			Iterator i = c.iterator();
			while(i.hasNext()) {
				TreeNode node = (TreeNode)i.next();
				result.add(node.getDataObject());
			}
		}
		return result;
	}

}
