/*
 * Stores one dashboard filter as properties beneath a DashboardPreferencesContainer and answers,
 * for each criterion, whether it is active and which value to match. Each criterion pairs a
 * filterByX test with a getter. The tests treat null and empty as off, and some also treat
 * "noValue" as off (and "anyStatus" for category). The getters for category, availability, alerts,
 * acknowledgement and the and-operator call equals on the stored string, so a caller should check
 * the matching test first. Before creation or update, the acknowledgement and alerts properties
 * pass through DashboardPreferencesContainer.removeNovalueProps.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.flipper.AbstractContainer;

import java.util.Map;

/**
 * This class is used to represent a filter for the dashboard display
 */

public class DashboardFilterInstance extends AbstractContainer {

	private static final String OBJNAME = "DashboardFilterInstance";
	private static final String JNDI_NAME_TAG = "ssdashboard";
	/**
     * Returns the externable properties of this object type.
     */
    public static String[] staticGetExternableProperties() 
    {
		// Returns the shared static array itself, so a caller that writes into it changes the
		// result for every instance.
		return externableProperties;
    }		
    
	/**
	 * Each key must match the literal that a filter method reads, exactly as spelled, including
	 * pdashboardFilterAvailablity.
	 */
	final static String[] externableProperties = {
		"pdashboardFilterName",
		"pdashboardFilterCategory",
		"pdashboardFilterValue",
		"pdashboardFilterAck",
		"pdashboardFilterAckNotes",
		"pdashboardFilterAlerts",
		"pdashboardFilterMonitoredTarget",
		"pdashboardFilterMonitorClass",
		"pdashboardFilterMonitorName",
		"pdashboardFilterDisabled",
		"pdashboardFilterAvailablity",
		"pdashboardStatusOperator",
	};
	
	public DashboardFilterInstance() 
	{
		super(OBJNAME);				   
	}
	
	public String[] getExternableProperties()
	{
		return staticGetExternableProperties();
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
	 * Final, so subclasses cannot widen this list; any operation other than these five is reported
	 * as unsupported.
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

	/**
	 * Only acknowledgement and alerts go through the removal; fields such as category and
	 * availability keep any "noValue", which their filterByX tests treat as off.
	 */
	private String[] novalueProps = { "pdashboardFilterAck","pdashboardFilterAlerts"};
	/**
	 * Each status category takes one bit: good 1, warning 2, error 4, no data 8, disabled 16,
	 * unknown 32, running 64. All seven together make 0x7f, or 127.
	 */
	private final static int CATEGORY_MASK_BIT = 	0x1;
	public final static int CATEGORY_MASK_GOOD =		CATEGORY_MASK_BIT;
	public final static int CATEGORY_MASK_WARNING =	CATEGORY_MASK_BIT<<1;
	public final static int CATEGORY_MASK_ERROR =		CATEGORY_MASK_BIT<<2;
	public final static int CATEGORY_MASK_NO_DATA =	CATEGORY_MASK_BIT<<3;
	public final static int CATEGORY_MASK_DISABLED =	CATEGORY_MASK_BIT<<4;
	public final static int CATEGORY_MASK_UNKNOWN =	CATEGORY_MASK_BIT<<5;
	public final static int CATEGORY_MASK_RUNNING =	CATEGORY_MASK_BIT<<6;
	
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentObject, Map properties) throws IllegalPropertyValueException {
		// drop the noValue entries before the properties are validated
		DashboardPreferencesContainer.removeNovalueProps(novalueProps, properties);
		return super.prepareAndValidatePropertiesForCreation(parentObject, properties);
	}
	
	public Map prepareAndValidatePropertiesForUpdate(Map properties) throws IllegalPropertyValueException, EnterpriseObjectException {
		// drop the noValue entries before the properties are validated
		DashboardPreferencesContainer.removeNovalueProps(novalueProps, properties);
		return super.prepareAndValidatePropertiesForUpdate(properties);
	}

	/**
	 * Active only when the category is set to something other than empty, "anyStatus" or
	 * "noValue".
	 */
	public boolean filterByCategory() {
		String categoryFilter = (String)getProperties().get("pdashboardFilterCategory");
		if (categoryFilter != null && !categoryFilter.equals("") && !categoryFilter.equals("anyStatus") && !categoryFilter.equals("noValue")) {
			return true;
		}
		return false;
	}
	
	/**
	 * For example, "warningError" gives 4 | 2 = 6, and "anyStatus" gives 0x7f, all seven bits. An
	 * unrecognized value such as "noValue" gives 0, and a missing property throws
	 * NullPointerException.
	 */
	public int getCategoryMaskToFilterBy() {
		String categoryFilter = (String)getProperties().get("pdashboardFilterCategory");
		if (categoryFilter.equals("goodWarningError")) return CATEGORY_MASK_GOOD | CATEGORY_MASK_WARNING | CATEGORY_MASK_ERROR;
		if (categoryFilter.equals("error")) return CATEGORY_MASK_ERROR;
		if (categoryFilter.equals("warningError")) return CATEGORY_MASK_ERROR | CATEGORY_MASK_WARNING;
		if (categoryFilter.equals("warning")) return CATEGORY_MASK_WARNING;
		if (categoryFilter.equals("warningGood")) return CATEGORY_MASK_WARNING | CATEGORY_MASK_GOOD;
		if (categoryFilter.equals("good")) return CATEGORY_MASK_GOOD;
		if (categoryFilter.equals("disabled")) return CATEGORY_MASK_DISABLED;
		if (categoryFilter.equals("anyStatus")) return 0x7f;
		return 0;
	}

	/**
	 * "noValue" counts as off here, as it does for alerts and acknowledgement.
	 */
	public boolean filterByAvailability() {
		String availabilityFilter = (String)getProperties().get("pdashboardFilterAvailablity");
		if (availabilityFilter != null && !availabilityFilter.equals("") && !availabilityFilter.equals("noValue")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Only "yes" gives true, so "no" or any other non-null value gives false; a missing property
	 * throws NullPointerException.
	 */
	public boolean getAvailabilityToFilterBy() {
		String availabilityFilter = (String)getProperties().get("pdashboardFilterAvailablity");
		return availabilityFilter.equals("yes");
	}
	
	/**
	 * Case-insensitive, so "AND" also gives true; a missing pdashboardStatusOperator throws
	 * NullPointerException.
	 */
	public boolean isRequireBothCategoryAndAvailability() {
		String statusAndavailabilityOperator = (String)getProperties().get("pdashboardStatusOperator");
		return statusAndavailabilityOperator.equalsIgnoreCase("and");
	}
	
	/**
	 * Free-text criteria (name, acknowledgement notes, state string, target) are off only when
	 * null or empty, with no "noValue" check.
	 */
	public boolean filterByMonitorName() {
		String nameFilter = (String)getProperties().get("pdashboardFilterMonitorName");
		if (nameFilter != null && !nameFilter.equals("")) {
			return true;
		}
		return false;
	}
	
	public String getMonitorNameToFilterBy() {
		return (String)getProperties().get("pdashboardFilterMonitorName");
	}

	/**
	 * The property may be a single String or a String[]. A String is off when empty or "noValue",
	 * and an array is off only when it has no elements. Any other non-null value counts as active.
	 */
	public boolean filterByMonitorType() {
		Object typeFilter = getProperties().get("pdashboardFilterMonitorClass");
		if (null == typeFilter) {
			return false;
		}
		if (typeFilter instanceof String) {
			if (! ((String)typeFilter).equals("") && ! ((String)typeFilter).equals("noValue")) {
				return true;
			}
			return false;
		}
		if (typeFilter instanceof String[]) {
    		String[]  typeArray = (String[]) typeFilter;
    		if (typeArray.length == 0) {
    			return false;
    		}
    	}
    	return true;
	}
	
	/**
	 * Wraps a single String into a one-element array, so "noValue" would come back as {"noValue"};
	 * call filterByMonitorType first. Returns null when the property is absent or of another type.
	 */
	public String[] getMonitorTypesToFilterBy() {
		Object typeFilter = getProperties().get("pdashboardFilterMonitorClass");
		if (typeFilter instanceof String[]) {
	        return (String[]) typeFilter;
        }
		if (typeFilter instanceof String) {
			return new String[]{(String) typeFilter};
		}
		return null;
	}
	
	public boolean filterByAlerts() {
		String alertsFilter = (String)getProperties().get("pdashboardFilterAlerts");
		if (alertsFilter != null && !alertsFilter.equals("") && !alertsFilter.equals("noValue")) {
			return true;
		}
		return false;
	}
	
	public boolean getAlertsExistanceFilterBy() {
		String alertsFilter = (String)getProperties().get("pdashboardFilterAlerts");
		// Only "yes" gives true; a missing property throws NullPointerException.
		return alertsFilter.equals("yes");
	}

	public boolean filterByAcknowledgement() {
		String ackFilter = (String)getProperties().get("pdashboardFilterAck");
		if (ackFilter != null && !ackFilter.equals("") && !ackFilter.equals("noValue")) {
			return true;
		}
		return false;
	}
	
	public boolean getAcknowledgementFilterBy() {
		String ackFilter = (String)getProperties().get("pdashboardFilterAck");
		// Only "yes" gives true; a missing property throws NullPointerException.
		return ackFilter.equals("yes");
	}
	
	public boolean filterByAcknowledgementNotes() {
		String ackNoteFilter = (String)getProperties().get("pdashboardFilterAckNotes");
		if (ackNoteFilter != null && !ackNoteFilter.equals("")) {
			return true;
		}
		return false;
	}
	
	public String getAcknowledgementNotesToFilterBy() {
		return (String)getProperties().get("pdashboardFilterAckNotes");
	}

	public boolean filterByStateString() {
		String stateFilter = (String)getProperties().get("pdashboardFilterValue");
		if (stateFilter != null && !stateFilter.equals("")) {
			return true;
		}
		return false;
	}
	
	public String getStateStringToFilterBy() {
		return (String)getProperties().get("pdashboardFilterValue");
	}
	
	public boolean filterByTargetHost() {
		String targetHostFilter = (String)getProperties().get("pdashboardFilterMonitoredTarget");
		if (targetHostFilter != null && !targetHostFilter.equals("")) {
			return true;
		}
		return false;
	}
	
	public String getTargetHostToFilterBy() {
		return (String)getProperties().get("pdashboardFilterMonitoredTarget");
	}

}
