package com.pelletra.subsystems.flipper;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.filter.ComplexFilter;
import com.pelletra.filter.Filter;
import com.pelletra.filter.RegexUtils;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.MonitoringFilter;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Title:			 SSFilter<br>
 * Description:		 A subsystem object representing a filter.<br>
 */
public class SSFilter extends EnterpriseObject {

	public static final String PROP_NAME = "pname";

	public static final  String PROP_DESCRIPTION = "pdescription";

	public static final  String PROP_LDAP_QUERY = "pldapfilterstring";

	public static final  String PROP_SCOPE = "pldapfilterlevel";

	public static final  String PROP_VIEW_TYPES = "pviewtypes";

	public static final  String PROP_VIEW_ATTRIBUTE = "pviewattribute";

	public static final  String PROP_VIEW_PROPS_SELECTION = "viewpropsel"; // setting of the view properties property

	public static final  String PROP_VIEW_REGEX_ATTRIBUTE="pviewregexattribute";

	public static final  String PROP_VIEW_ATTR_MAP = "pviewattrmap";

	/**
	 * Name and description are the properties listed here as exclusive.
	 */
	public static final String[] exclusiveProperties = { PROP_NAME, PROP_DESCRIPTION };

	// An array of view attribute names
	public static final  String PROP_VIEW_ATTRIBUTE_NAMES = "pviewattributenames";

    // An array of view attribute values
	public static final  String PROP_VIEW_ATTRIBUTE_VALUES = "pviewattributevalues";

	public static final  String VALUE_PROP_SCOPE_SUB_TREE = "subtreescope"; // scope property value
	public static final  String VALUE_PROP_SCOPE_ONE_LEVEL = "onelevelscope"; // scope property value


	static final String OBJNAME = "SSFilter";


	
	/**
	 * Only these properties are listed as externable; the view types and attribute arrays are not.
	 */
	static final String[] externableProperties = { 	PROP_NAME,
													PROP_DESCRIPTION,
													PROP_SCOPE,
													PROP_LDAP_QUERY,
													PROP_VIEW_REGEX_ATTRIBUTE };

	// If we find a value surrounded with '/', it means that the user entered it as a regex
	public static final String REGEX_PREFIX = "/";
	public static final String REGEX_POSTFIX = "/";
	
	private static Log logger = LogFactory.getEasyLog(SSFilter.class);


	/**
	 * Constructor
	 */
	public SSFilter()
	{
		super(OBJNAME);
	}

	/**
	 * @see EnterpriseObject#getExternableProperties()
	 */
	public String[] getExternableProperties()
	{
		return externableProperties;
	}

	/**
	 * @see EnterpriseObject#getNameTag()
	 */
	public String getNameTag()
	{
		return "f";
	}
	
	private boolean isValueRegex(String value){
		String REGEX_INDICATOR = "/";
		// A value counts as a regex only when it is at least as long as prefix plus postfix and
		// both delimiters are present, so a lone "/" is a literal value while "//" is an empty
		// pattern.
		return value.length() >= REGEX_PREFIX.length() + REGEX_POSTFIX.length() &&
			   value.startsWith(  REGEX_PREFIX ) &&
		   	   value.endsWith(  REGEX_POSTFIX );
		
	}

	/**
	 * @see EnterpriseObject#isOperationSupported(Operation)
	 */
	public boolean isOperationSupported( Operation operation )
	{
		return (    operation == Operation.OPERATION_ADD		||
					operation == Operation.OPERATION_UPDATE		||
					operation == Operation.OPERATION_REMOVE		||
					operation == Operation.OPERATION_VIEW );
	}

	/**
	 * @see EnterpriseObject#getAuthorizationQueryData(Operation)
	 */
	public AuthorizationQueryData getAuthorizationQueryData( Operation operation ) throws EnterpriseObjectException
	{
		try
		{
			TreeNode treeNode = getTreeNode();

			// Authorization is checked on the monitoring-filter resource of this node within the
			// user's customer; any failure is wrapped in EnterpriseObjectException.
			int topazId = getUserTokenWrapper().getCustomerID();

			TasResourceItem securityResourceId=
				MonitoringFilter.getMonitoringFilter(topazId, treeNode.getRID() );

			return new AuthorizationQueryDataBean( securityResourceId, operation );
		}
		catch ( Exception e )
		{
			throw new EnterpriseObjectException( "unable to get AuthorizationQueryData ", e );
		}
	}

	/**
	 * @see EnterpriseObject#getAuthorizationObjectType()
	 */
	public String getAuthorizationObjectType()
	{
		return "MonitoringFilter";
	}

	/**
	 * @see EnterpriseObject#isTypeValidParent(String)
	 */
	public boolean isTypeValidParent( String objectType )
	{
		// Filters may be created only directly under the root.
		return GenericEnterpriseServerApi.getInstance().getRootType().equals( objectType );
	}

	/**
	 * @see EnterpriseObject#isCascading(Operation)
	 */
	public boolean isCascading( Operation operation )
	{
		return false;
	}

	/**
	 * @see EnterpriseObject#prepareAndValidatePropertiesForCreation(EnterpriseObject, Map)
	 */
	public Map prepareAndValidatePropertiesForCreation( EnterpriseObject parentSSO, Map clientPropertiesMap )
		throws IllegalPropertyValueException, EnterpriseObjectException
	{
		// check that no sibling has the same name
		EnterpriseObjectUtils.checkObjectForSameName( parentSSO.getTreeNode(), clientPropertiesMap, getType() );

		// get update hashmap from the passed map by intersecting the object propertes with the map keys
	    Map objectPropertiesMap = EnterpriseObjectUtils.getESProps(null, getType(), clientPropertiesMap );

		// update a proeprties map
		updateProperties( objectPropertiesMap, clientPropertiesMap );

		return objectPropertiesMap;
	}

	/**
	 * @see EnterpriseObject#prepareAndValidatePropertiesForUpdate(Map)
	 */
	public Map prepareAndValidatePropertiesForUpdate( Map clientPropertiesMap ) throws IllegalPropertyValueException, EnterpriseObjectException
	{
		TreeNode treeNode = getTreeNode();

		// if the name changed, check that no sibling has the same name
		if ( !treeNode.getName().equals( clientPropertiesMap.get( SSFilter.PROP_NAME ) ) )
			EnterpriseObjectUtils.checkObjectForSameName( treeNode.getParent(), clientPropertiesMap, getType() );

		// get the new hashmap from the passed map by intersecting with the object properties keys
		Map objectPropertiesMap = EnterpriseObjectUtils.getESProps(null, getType(), clientPropertiesMap );

		// update a proeprties map
		updateProperties( objectPropertiesMap, clientPropertiesMap );

		return objectPropertiesMap;
	}

	/**
	 * Gets the esPropertiesMap which will be applied to the tree node and
	 * updates it with derived information.
	 *
	 * @param esPropertiesMap The enterprise server map of properties of the applied to a tree node
	 * @param clientPropertiesMap The user supplied properties
	 */
	private void updateProperties( Map esPropertiesMap, Map clientPropertiesMap )
	{
        // Selected view types are ORed, so an entity of any selected framework type matches; with
        // no types the filter holds no expressions.
        Filter multiValuesFilter = new Filter( "" );
		multiValuesFilter.setJoinOperator( "|" );

		String[] viewTypes = (String[])esPropertiesMap.get( SSFilter.PROP_VIEW_TYPES );
		if ( viewTypes != null )
		{
			for (int i = 0; i < viewTypes.length; i++ )
			{
				String viewType =  viewTypes[ i ];
				multiValuesFilter.addExpression( "monitoringFrameworkType", "=", viewType );
			}
		}

		// Attribute criteria are ANDed, and each array-valued attribute adds one nested OR group.
		ComplexFilter singleValuesFilter = new ComplexFilter( "" );
		singleValuesFilter.setJoinOperator( "&" );

		// Names and values come from the client map, not the intersected map, because only the
		// derived properties, not these arrays, are stored on the node.
		String[] viewAttributeNames = (String[])clientPropertiesMap.get( SSFilter.PROP_VIEW_ATTRIBUTE_NAMES );
		// there was a view criteria defined
		if ( viewAttributeNames != null )
		{
			Map attributeMap = new HashMap();
			Object[] viewAttributeValues = (Object[])clientPropertiesMap.get( SSFilter.PROP_VIEW_ATTRIBUTE_VALUES );
			// Names and values are parallel arrays; the check runs only when assertions are
			// enabled, and a shorter values array otherwise fails with an index error inside the
			// loop.
			assert viewAttributeNames.length == viewAttributeValues.length :
					"SSFilter.updateProperties - " + viewAttributeNames.length + " names, " + viewAttributeValues.length + " values";

			ArrayList viewAttributes = new ArrayList( viewAttributeNames.length );
			ArrayList viewRegexAttributes = new ArrayList();

			// update the view attribute filed of the filter
			for ( int index = 0; index < viewAttributeNames.length; index++ )
			{
				String name = viewAttributeNames[ index ];
				Object valueObj = viewAttributeValues[ index ];

                // sigle value string
				if ( valueObj instanceof String )
				{
					String value = (String)valueObj;
					handleAttrValuePair(viewAttributes, viewRegexAttributes,
							   singleValuesFilter, name, value, attributeMap);

				}
				else if ( valueObj instanceof String[] ) // attribute value is an array
				{
					String[] multiValues = (String[]) valueObj;
					// corresponding entities can have any one of the values
					Filter multiValueFilter = new Filter( "" );
					multiValueFilter.setJoinOperator( "|" );
					for ( int i = 0; i < multiValues.length; i++ )
					{
						String value = multiValues[ i ];
						handleAttrValuePair(viewAttributes, viewRegexAttributes,
						   multiValueFilter, name, value, attributeMap);
					}
					singleValuesFilter.addFilter( multiValueFilter );
				}
				else
				{
					// Values that are neither String nor String[] are skipped silently when
					// assertions are disabled.
					assert false : "SSFilter.updateProperties - filtered attribute value not a string or string array";
				}
			}
			// Written only when view attribute names were supplied, so an update without them
			// leaves these properties absent from the returned map.
			esPropertiesMap.put( SSFilter.PROP_VIEW_ATTRIBUTE, viewAttributes.toArray( new String[0] ) );
			esPropertiesMap.put( SSFilter.PROP_VIEW_REGEX_ATTRIBUTE, viewRegexAttributes.toArray( new String[0] ) );
            // The name-to-values map is stored only for SiteScope configurations.
            if( ConfigManager.getInstance().isSiteScope() )
                esPropertiesMap.put( SSFilter.PROP_VIEW_ATTR_MAP, attributeMap );
		}

	    // concatenate the type filter and the attribute filter
		ComplexFilter completeFilter = new ComplexFilter( "" );
		completeFilter.setJoinOperator( "&" );
		completeFilter.addFilter( multiValuesFilter );
		completeFilter.addFilter( singleValuesFilter );
		String filter = completeFilter.getLdapQueryString();
		esPropertiesMap.put( SSFilter.PROP_LDAP_QUERY, filter );

		// copy the view properties selection as supplied by the client
		Object viewAllFilterProperties = clientPropertiesMap.get( SSFilter.PROP_VIEW_PROPS_SELECTION );
		// Copied even when absent, so a missing selection is stored as null.
		esPropertiesMap.put( SSFilter.PROP_VIEW_PROPS_SELECTION, viewAllFilterProperties );
	}


    /**
     * Add the attribute filter and names and values to variables
     * that will be used later to create the filter string
	 *
     * @param attributeNames - name=value pairs that will be added to the attribute filter
     * @param regexAttributeNames - name=pattern pairs that will be added to the regex attribute filter
     * @param attributeFilter - the filter being created
     * @param attrName - the attribute name of the current pair
     * @param attrValue - the attribute value of the current pair
     * @param attrMap - a hashmap with the format: attributeName->attributeValue/s
     */
	private void handleAttrValuePair(ArrayList attributeNames,
									 ArrayList regexAttributeNames,
									 Filter attributeFilter,
									 String attrName,
									 String attrValue,
									 Map attrMap){

		addValueToAttrMap(attrMap, attrName, attrValue);

		boolean isRegex = isValueRegex(attrValue);
		String toAdd = attrName + "=";
		if (isRegex){
			// remove the / in the start and end of the string
			attrValue = attrValue.substring(REGEX_PREFIX.length(),
					                        attrValue.length() - REGEX_POSTFIX.length());

			//validate pattern
			try{
				// An invalid pattern is only logged; the value is still stored and still matched
				// as "attr=*", so creation or update does not fail on it.
				RegexUtils.getInstance().validatePattern(attrValue);

			}catch (GenericEnterpriseException e){
				logger.error("Illegal pattern " + attrValue, e);
			}


			toAdd += attrValue;
			regexAttributeNames.add(toAdd);
			// For LDAP the regex attribute matches any present value; the pattern itself goes only
			// into the regex list, to be applied to the entries that come back.
			attributeNames.add(attrName + "=*");

			attributeFilter.addExpression( attrName, "=", "*" );
		}else{
			toAdd += attrValue;
			attributeNames.add(toAdd);
			attributeFilter.addExpression( attrName, "=", attrValue );
		}
	}

	/**
	 *
	 * @param attrMap a hashmap with the format: attributeName->attributeValue/s
	 * @param attrName - the attribute name of the attribute to add the value to
	 * @param attrValue - the attribute value to add
	 */
	private void addValueToAttrMap(Map attrMap,
								   String attrName,
								   String attrValue){
		// Repeated names accumulate: the first value is stored as a String, later ones turn the
		// entry into a String[] in arrival order, e.g. "a" then "b" gives {"a","b"}.
		Object existingVal = attrMap.get(attrName);
		if (existingVal != null){
			ArrayList newVal = new ArrayList();
			if (existingVal instanceof String[])
				newVal.addAll(Arrays.asList((String[])existingVal));
			else if (existingVal instanceof String)
				newVal.add(existingVal);

			newVal.add(attrValue);

			attrMap.put(attrName, newVal.toArray(new String[0]));

		}else{
			attrMap.put(attrName, attrValue);
		}

	}
	
	public static void checkIsViewEmpty(Map propertiesMap) throws GenericEnterpriseException{

		String[] typesSelectedForView = (String[])propertiesMap.get(PROP_VIEW_TYPES);
		
		// Only the first entry is checked for an empty string, so {"", "x"} still counts as empty.
		if (typesSelectedForView == null || // property not there
			typesSelectedForView.length == 0 || // array is empty
			// the first selected type is empty
			typesSelectedForView[0].equals("")){
				// The message is empty; the error is identified by its key.
				throw new GenericEnterpriseException("", "FILTER_EMPTY_ERROR");
		}

	}
	
} // END OF CLASS
