/*
 * Stores dashboard layout settings beneath a DashboardPreferencesContainer and decides which
 * dashboard columns to show. Each isShowX method passes a column key to isShow, which looks it up
 * in the pdashboardColumns property. The keys reuse the DashboardFilterInstance property names,
 * plus "timestamp" and "pdashboardFilterCustomColumn". The node name column is always shown.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.flipper.AbstractContainer;

/**
 * This class is used to represent the layout settings for the EP Dashboard
 * view.
 */
public class DashboardLayoutSettingsInstance extends AbstractContainer {

	private static final String OBJNAME = "DashboardLayoutSettingsInstance";
	private static final String JNDI_NAME_TAG = "ssdashboardlayout";
	final static String[] externableProperties = {
		"pdashboardColumns",
		"psingleLines",
		"prefreshRate",
		"paddAvaiabilityToStatus",
	};

	public static String[] staticGetExternableProperties() {
		// Returns the shared static array itself, so writes into it affect every instance.
		return externableProperties;
	}

	public String[] getExternableProperties()
	{
		return staticGetExternableProperties();
	}

	public DashboardLayoutSettingsInstance() 
	{
		super(OBJNAME);				   
	}

	public boolean isTypeValidParent(String parentType) 
	{
		boolean flag = false;
		if( "DashboardPreferencesContainer".equals(parentType))
		{
			flag = true;
		}
		return flag;
	}
	
	public String getNameTag() 
	{
		return JNDI_NAME_TAG;
	}
	
	/**
	 * Final; any operation other than these five is reported as unsupported.
	 */
	public final boolean isOperationSupported( Operation operation ) {
	    if( Operation.OPERATION_ADD.equals( operation ) || 
			Operation.OPERATION_REMOVE.equals( operation ) ||
			Operation.OPERATION_VIEW.equals( operation ) ||
			Operation.OPERATION_COPY.equals( operation ) ||
			Operation.OPERATION_UPDATE.equals( operation )) {
			return true;
		}
		return false;
	}

	
	public boolean isShowNodeName() {
		return true;
	}
	public boolean isShowStatus() {
		return isShow("pdashboardFilterCategory");
	}
	public boolean isShowAvailability() {
		return isShow("pdashboardFilterAvailablity");
	}
	public boolean isShowStatusString() {
		return isShow("pdashboardFilterValue");
	}
	public boolean isShowLastUpdated() {
		return isShow("timestamp");
	}
	public boolean isShowAcknowledged() {
		return isShow("pdashboardFilterAck");
	}
	public boolean isShowAlerts() {
		return isShow("pdashboardFilterAlerts");
	}
	public boolean isRestrictToOneLine() {
		// Any non-null value turns on single-line mode, whatever its content.
		return getProperties().get("psingleLines") != null;
	}
	public boolean isShowCustomColumns() {
		return isShow("pdashboardFilterCustomColumn");
	}

	/**
	 * With no pdashboardColumns set, every column shows. A single String shows only that one
	 * column, and an array is scanned for a match. Any other value type shows nothing. For
	 * example, {"timestamp","pdashboardFilterAck"} makes isShowLastUpdated and isShowAcknowledged
	 * true and isShowStatus false.
	 */
	private boolean isShow(String colName) {
		Object columns = getProperties().get("pdashboardColumns");
		if (columns == null) {
			return true;
		}
		if (columns instanceof String) {
			return colName.equals(columns);
		}
		if (columns instanceof String[]) {
			String[] sColumns = (String[]) columns;
			for (int i=0; i < sColumns.length; i++) {
				if (colName.equals(sColumns[i])) {
					return true;
				}
				
			}
		}
		return false;
	}
	
}
