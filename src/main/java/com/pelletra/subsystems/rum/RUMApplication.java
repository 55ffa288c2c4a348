/*
 * Validates and normalizes the property map of a monitored application, turns it into an
 * Application object, and pushes create, update, delete and copy requests through getRUMHelper().
 * Each successful change is then recorded in the audit log. setProperties copies and checks user
 * input into a fresh map for the two prepareAndValidate entry points. The remote-repository
 * methods merge a map into getProperties(), build the Application from it, and only afterwards
 * append "_<index>" suffixes to the multi-valued keys. Copy strips those suffixes before
 * re-creating the object, while import and synchronize run the other way, writing a remote
 * Application back into tree-node properties.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.exception.ExceptionType;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Passes itself as the property formatter to the audit-resource formatter whenever create, update
 * or copy writes an audit entry.
 */
public class RUMApplication extends RUM implements  AuditLogResources.PropertyFormatter {

	/**
	 * Used only by the two prepareAndValidate methods, which log unexpected failures before
	 * wrapping them in EnterpriseObjectException.
	 */
	private static Log _logger = LogFactory.getEasyLog(RUMApplication.class);

	/**
	 * Given to the superclass constructor, put into error-message parameters, and used as the
	 * object type when audit properties are formatted.
	 */
	public static final String OBJNAME                             = "RUMApplication";
	
	// properties
	public static final String JNDI_APPLICATION_ID                 = "rumapplicationid";
	/**
	 * The application name is trimmed, validated, checked for uniqueness within the profile, and
	 * becomes the presentation name.
	 */
	public static final String JNDI_PNAME                          = "pname";
	/**
	 * Stored as "off" when the value is empty or null; getApplication converts it with
	 * getActiveValue, and import writes "on" or "off".
	 */
	public static final String JNDI_RUM_APPLICATION_ACTIVE         = "rumapplicationactive";
	/**
	 * Holds a list of probe ids, where a "-1" entry stands for all probes (see getApplication and
	 * importOrSync).
	 */
	public static final String JNDI_RUM_APPLICATION_PROBES         = "rumapplicationprobeselect";
	/**
	 * The GET parameters to ignore and the POST parameters to omit are each kept as one string
	 * with ";" between entries.
	 */
	public static final String JNDI_RUM_APPLICATION_IGNORE_GET     = "rumpplicationgetignore";
	public static final String JNDI_RUM_APPLICATION_OMIT_POST      = "rumapplicationpostomit";
	/**
	 * Both thresholds are held in seconds in the properties and converted to milliseconds for the
	 * Application; import converts them back.
	 */
	public static final String JNDI_RUM_APPLICATION_SERVER_THRESH  = "rumapplicationserverthreshold";
	public static final String JNDI_RUM_APPLICATION_PAGE_THRESH    = "rumapplicationpagethreshold";

	/**
	 * Returned by getNameTag.
	 */
	public static final String JNDI_NAME_TAG                       = "rumapplication";

	// UND  
	public static final String JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE = "rumappusrdtcsearchintype";
	/**
	 * The search-in type decides what is required. Types 0, 1 and 2 need a pattern and a store.
	 * Any supplied type other than 1 and 3 needs a search-in field. Type 4 is saved as 1.
	 */
	public static final String JNDI_RUM_APP_USR_DTC_SEARCH_IN 	   = "rumappusrdtcsearchin";
	public static final String JNDI_RUM_APP_USR_DTC_PATTERN        = "rumappusrdtcpattern";
	public static final String JNDI_RUM_APP_USR_DTC_STORE          = "rumappusrdtcstore";
	public static final String JNDI_RUM_APP_USR_DTC_REG_EXP        = "rumappusrdtcregexp";
	public static final String JNDI_RUM_APP_USR_DTC_TRANS_FILE     = "rumappusrdtctransfile";
	public static final String JNDI_RUM_APP_USR_DTC_SCAN_ALL       = "rumappusrdtcscanall";

	// locations
	public static final String JNDI_RUM_APP_IP_RANGE               = "rumappiprange";
	/**
	 * The IP and port properties are parallel arrays: entry i of the port array holds the
	 * ";"-separated port ranges for IP range i, e.g. "80;8000-8080".
	 */
	public static final String JNDI_RUM_APP_PORTS_RANGE            = "rumappportrange";

	// session identification
	public static final String JNDI_RUM_APP_SESS_IDNT_TEMPLATE 	   = "rumappsessidnttemplate";
	/**
	 * Holds the single (first) session identification; a template value of 0 marks a user-defined
	 * application, which is the only case that keeps pattern, store and regexp.
	 */
	public static final String JNDI_RUM_APP_SESS_IDNT_SEARCH_IN    = "rumappsessidntsearchin";
	public static final String JNDI_RUM_APP_SESS_IDNT_PATTERN      = "rumappsessidntpattern";
	public static final String JNDI_RUM_APP_SESS_IDNT_STORE        = "rumappsessidntstore";
	public static final String JNDI_RUM_APP_SESS_IDNT_REG_EXP      = "rumappsessidntregexp";

	// multiple session identification
	public static final String JNDI_MULTI_SESS_IDNT_SEARCH_IN      = "multiplesesssearchin";
	/**
	 * Holds the additional session identifications as arrays; MergeMultipleSessIdentValues appends
	 * them after the single definition when the Application is built.
	 */
	public static final String JNDI_MULTI_SESS_IDNT_PATTERN        = "multiplesesspattern";
	public static final String JNDI_MULTI_SESS_IDNT_STORE          = "multiplesessstore";
	public static final String JNDI_MULTI_SESS_IDNT_REG_EXP        = "multiplesessregexp";


	// Application Urls
	public static final String JNDI_RUM_APP_URL_FULL               = "rumappurlfull";
	/**
	 * Each URL is spread over these parallel keys, one array index per URL, and read back together
	 * by addURLs.
	 */
	public static final String JNDI_RUM_APP_URL_HOST               = "rumappurlhost";
	public static final String JNDI_RUM_APP_URL_PROTOCOL           = "rumappurlprotocol";
	public static final String JNDI_RUM_APP_URL_PORT               = "rumappurlport";
	public static final String JNDI_RUM_APP_URL_PATH               = "rumappurlpath";
	public static final String JNDI_RUM_APP_URL_PARAMS             = "rumappurlparameters";

	public static final String JNDI_RUM_APP_URL_PROP_GROUP         = "rumappurls";
	public static final String JNDI_RUM_APP_IP_PROP_GROUP          = "multipleIP";

	// application patterns
	public static final int    APPLICATION_PATTERN_NONE            = 0;
	public static final int    APPLICATION_PATTERN_J2EE_SERVER     = 1;
	public static final int    APPLICATION_PATTERN_MYSAP           = 2;
	public static final int    APPLICATION_PATTERN_PEOPLESOFT      = 3;
	public static final int    APPLICATION_PATTERN_WEBLOGIC        = 4;	
	public static final int    APPLICATION_PATTERN_COLDFUSION      = 5;
	public static final int    APPLICATION_PATTERN_ARIBA           = 6;
	public static final int    APPLICATION_PATTERN_FUTURETENSE     = 7;	

	/**
	 * Separates the entries of port-range lists and of the GET/POST parameter lists.
	 */
	private static final String RUM_APPLICATION_PARAM_SEPARATOR    = ";";
	/**
	 * Separates the lower and upper bounds of both IP ranges and port ranges, e.g. "8000-8080".
	 */
	private static final String RUM_APPLICATION_IP_SEPARATOR       = "-";
	/**
	 * formatMultipleValues appends this plus the index ("80" becomes "80_0"), and
	 * formatLdapMultiPropsValue cuts at its last occurrence to undo that.
	 */
	private static final String RUM_MULTIPLE_VALUES_SUFFIX         = "_";

	/**
	 * Both defaults are in seconds and are used by getApplication when converting the stored
	 * threshold throws.
	 */
	private static final int DEFAULT_PAGE_THRESHOLD                = 8;
	private static final int DEFAULT_SERVER_THRESH                 = 2;


	/**
	 * Returned by getImportableChildrenTypes; it holds the same six types that isTypeValidChild
	 * accepts.
	 */
	private static final String[] IMPORT_CHILDREN_TYPES            = new String[] {
		"RUMPages","RUMTransactions",
		"RUMEventGlobalURL",
		"RUMEventSessionFailedPages",
		"RUMEventSessionPages",
		"RUMEventTextPattern"
	};

	/**
	 * Login-page URL keys; addLoginPages reads the same keys by their literal names, so the two
	 * must stay in step.
	 */
	private static final String[] APP_LOGIN_PAGES_FIELDS =  { 
		"rumpageurl", "rumpageurlschema", "rumpageurlhost", 
		"rumpageurlport", "rumpageurluri", "rumpageurlqueries"
	};

	/**
	 * URL keys in the order expected by setURLProperties and importURLProperties.
	 */
	public static final String[] APP_URL_FIELDS =  { 
		JNDI_RUM_APP_URL_FULL, JNDI_RUM_APP_URL_PROTOCOL, JNDI_RUM_APP_URL_HOST,
		JNDI_RUM_APP_URL_PORT, JNDI_RUM_APP_URL_PATH, JNDI_RUM_APP_URL_PARAMS
	};

	// non accessible methods

	public RUMApplication( ){
		// The type name is handed to the superclass so that the base object knows which kind it
		// is.
		super( OBJNAME );
	}

	/**
	 * Copies input from "from" into "to" while normalizing and checking it, and throws
	 * IllegalPropertyValueException with a message key on the first rule it breaks. Most keys are
	 * written only when they are present in the input. The search-in type, the IP and port ranges,
	 * the multiple session keys and the session search-in are always written, so they can end up
	 * null or "-1". The order of the checks matters, because later rules read values that earlier
	 * steps computed.
	 */
	private void setProperties( EnterpriseObject parentData, Map from, Map to ) throws IllegalPropertyValueException {
		// application name
		if( from.containsKey( JNDI_PNAME ) ){
			// The trimmed name is both the value that gets validated and the value that gets
			// stored, so surrounding spaces never reach the repository.
			String name = ((String)from.get( JNDI_PNAME )).trim();
			validateRequiredProperty( name, 100, "\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C", "' \" * + , / : ; < = > ? [ ] |", "RUM_APPLICATION_NAME" );
			to.put( JNDI_PNAME, name );
		}

		if( from.containsKey( JNDI_RUM_APPLICATION_ACTIVE ) ){
			String active = (String)from.get( JNDI_RUM_APPLICATION_ACTIVE );
			to.put( JNDI_RUM_APPLICATION_ACTIVE, active != null && active.length() > 0 ? active : "off" );
		}

		// A value of -1 means no type was supplied; both flags below are then false, so no
		// user-name field, pattern or store is required.
		int searchInType = -1;
		// user name detection
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE ) ){
			// A non-numeric value throws NumberFormatException; the prepareAndValidate callers
			// wrap it as EnterpriseObjectException rather than as a property error.
			searchInType = Integer.parseInt( (String)from.get( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE ) );
			to.put( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE, String.valueOf( searchInType ) );
		}

		// Worked cases: type 1 requires a pattern and store but no field; type 3 requires neither;
		// type 4 requires a field but no pattern; types 0 and 2 require all three.
		boolean validatePattern = searchInType == 2 || searchInType == 0 || searchInType == 1;
		boolean searchInValidation = searchInType > -1 && searchInType != 3 && searchInType != 1;
		// search in field
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_SEARCH_IN ) ){
			String searchInField = (String)from.get( JNDI_RUM_APP_USR_DTC_SEARCH_IN );
			// The input value is stored unchanged even when blank, provided the current type does
			// not require it.
			if( ( searchInField == null || searchInField.trim().length() == 0 ) && searchInValidation )
				throw new IllegalPropertyValueException( "", "rum.app.ip.usd.missingsearchinfield" );
			to.put( JNDI_RUM_APP_USR_DTC_SEARCH_IN, searchInField );
		}

		// pattern
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_PATTERN ) ){
			String ptrn = (String)from.get( JNDI_RUM_APP_USR_DTC_PATTERN );
			if( ( ptrn == null || ptrn.trim().length() == 0 ) && validatePattern )
				throw new IllegalPropertyValueException( "", "rum.app.ip.usd.missingpattern" );
			// When the type needs no pattern the stored pattern is cleared to "", so stale input
			// is never sent.
			to.put( JNDI_RUM_APP_USR_DTC_PATTERN, validatePattern ? ptrn : "" );
		}

		// store
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_STORE ) ){
			String store = (String)from.get( JNDI_RUM_APP_USR_DTC_STORE );
			if( ( store == null ||  store.trim().length() == 0 ) && validatePattern )
				throw new IllegalPropertyValueException( "", "rum.app.ip.usd.missingpattern" );
			to.put( JNDI_RUM_APP_USR_DTC_STORE, validatePattern ? store : "" );
		}

		// regular expression
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_REG_EXP ) ){
			// Without a required pattern, the regexp flag is forced to "0" so the user-name
			// pattern is never treated as a regular expression.
			if( validatePattern )
				to.put( JNDI_RUM_APP_USR_DTC_REG_EXP, from.get( JNDI_RUM_APP_USR_DTC_REG_EXP ) );
			else
				to.put( JNDI_RUM_APP_USR_DTC_REG_EXP, String.valueOf( 0 ) );
		}

		// translation file
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_TRANS_FILE ) ){
			String useTranslationFile = (String)from.get( JNDI_RUM_APP_USR_DTC_TRANS_FILE );
			to.put( JNDI_RUM_APP_USR_DTC_TRANS_FILE, 
					useTranslationFile != null && useTranslationFile.length() > 0 ? useTranslationFile : "off" );
		}

		// scan all pages
		if( from.containsKey( JNDI_RUM_APP_USR_DTC_SCAN_ALL ) ){
			to.put( JNDI_RUM_APP_USR_DTC_SCAN_ALL, from.get( JNDI_RUM_APP_USR_DTC_SCAN_ALL ) );
		}

		// The type is written unconditionally here, so a missing input becomes "-1" in the output
		// map.
		searchInType = searchInType == 4 ? 1 : searchInType;
		// search in type 4 is stored as 1
		to.put( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE, String.valueOf( searchInType ) );
		
		// Check that is at least one login page
		if( !setURLProperties( from, to, APP_LOGIN_PAGES_FIELDS ) && getIDInt( from.get( JNDI_RUM_APP_USR_DTC_SCAN_ALL ) ) < 1)
			throw new IllegalPropertyValueException( "", "rum.app.ip.usd.no.login.pages");
		
		// This result feeds the location rule below: an application needs URLs or IP ranges, but
		// not both.
		boolean urlsExist = setURLProperties( from, to, APP_URL_FIELDS );

		// copyMultipleValue always writes the key, wrapping a single string into a one-element
		// array and writing null when it is absent.
		copyMultipleValue( from, to, JNDI_RUM_APP_IP_RANGE );
		copyMultipleValue( from, to, JNDI_RUM_APP_PORTS_RANGE );

		// IP ranges count only when both the IP and port keys are present; one of them alone falls
		// through to the URL-only branch.
		if ( from.containsKey( JNDI_RUM_APP_IP_RANGE ) && from.containsKey( JNDI_RUM_APP_PORTS_RANGE ) )
		{
			if (urlsExist)
				throw new IllegalPropertyValueException( "", "rum.app.location.both.ip.and.urls" );

			// The normalized "to" map is passed because the range check casts both values to
			// String[], which copyMultipleValue has guaranteed.
			validateNotContradictingRanges( parentData, to, false);
		}
		else if( !urlsExist)
			throw new IllegalPropertyValueException( "", "rum.app.location.no.ip.or.urls" );

		// set server threshold
		if( from.containsKey( JNDI_RUM_APPLICATION_SERVER_THRESH ) ){
			String serverThresh = (String)from.get( JNDI_RUM_APPLICATION_SERVER_THRESH );
			to.put( JNDI_RUM_APPLICATION_SERVER_THRESH,serverThresh );
		}
		// set page threshold
		if( from.containsKey( JNDI_RUM_APPLICATION_PAGE_THRESH ) ){
			String pageThresh = (String)from.get( JNDI_RUM_APPLICATION_PAGE_THRESH );
			to.put( JNDI_RUM_APPLICATION_PAGE_THRESH, pageThresh );
		}

		// A probe selection is mandatory: without the key, the else branch at the end throws, so
		// every later step in this method runs only when probes are present.
		if( from.containsKey( JNDI_RUM_APPLICATION_PROBES ) ){
			String[] probeList = ArrayUtilities.stringToStringArray( from.get( JNDI_RUM_APPLICATION_PROBES ) );
			
			// An empty list fails the same way as a missing key, using the same message key.
			if(probeList == null || probeList.length == 0)
				throw new IllegalPropertyValueException( "", "rum.app.prob.missing");
					

			to.put( JNDI_RUM_APPLICATION_PROBES, probeList );

			// get params
			if( from.containsKey( JNDI_RUM_APPLICATION_IGNORE_GET ) ){
				String getParamsToIgnore = (String)from.get( JNDI_RUM_APPLICATION_IGNORE_GET );
				to.put( JNDI_RUM_APPLICATION_IGNORE_GET, getParamsToIgnore );
			}
			// post params
			if( from.containsKey( JNDI_RUM_APPLICATION_OMIT_POST ) ){
				String postParamsToOmit = (String)from.get( JNDI_RUM_APPLICATION_OMIT_POST );
				to.put( JNDI_RUM_APPLICATION_OMIT_POST, postParamsToOmit );
			}

			// session identification
			boolean userDefinedApplication = false;
			// Absent or non-zero means a predefined template, so the session pattern, store and
			// regexp are blanked below.
			if( from.containsKey( JNDI_RUM_APP_SESS_IDNT_TEMPLATE ) ){
				userDefinedApplication = ( Integer.parseInt( (String)from.get( JNDI_RUM_APP_SESS_IDNT_TEMPLATE ) ) == 0 );
			}

			String paramToSearchIn = null;
			if( from.containsKey( JNDI_RUM_APP_SESS_IDNT_SEARCH_IN ) ){
				paramToSearchIn = (String)from.get( JNDI_RUM_APP_SESS_IDNT_SEARCH_IN );

				// A blank search-in is turned into null, which is still written, so the output
				// always carries this key.
				if( paramToSearchIn.trim().length() == 0 )
					paramToSearchIn = null;
			}
			to.put( JNDI_RUM_APP_SESS_IDNT_SEARCH_IN, paramToSearchIn );

			String pattern = "";
			if( from.containsKey( JNDI_RUM_APP_SESS_IDNT_PATTERN ) ){
				pattern = (String)from.get( JNDI_RUM_APP_SESS_IDNT_PATTERN );

				// Without a search-in field the pattern is written as null; with one it is kept
				// only for user-defined applications.
				if( paramToSearchIn != null )
					to.put( JNDI_RUM_APP_SESS_IDNT_PATTERN, userDefinedApplication ? pattern : "" );
				else
					to.put( JNDI_RUM_APP_SESS_IDNT_PATTERN, null );
			}

			String store = "";
			if( from.containsKey( JNDI_RUM_APP_SESS_IDNT_STORE ) ){
				store = (String)from.get( JNDI_RUM_APP_SESS_IDNT_STORE );
				if( paramToSearchIn != null )
					to.put( JNDI_RUM_APP_SESS_IDNT_STORE, userDefinedApplication ? store : "" );
				else
					to.put( JNDI_RUM_APP_SESS_IDNT_STORE, null );
			}

			// regular expression
			if( from.containsKey( JNDI_RUM_APP_SESS_IDNT_REG_EXP ) ){
				// The regexp flag survives only when both conditions that keep the pattern hold;
				// otherwise it is "0".
				if( userDefinedApplication && paramToSearchIn != null )
					to.put( JNDI_RUM_APP_SESS_IDNT_REG_EXP, from.get( JNDI_RUM_APP_SESS_IDNT_REG_EXP ) );
				else
					to.put( JNDI_RUM_APP_SESS_IDNT_REG_EXP, String.valueOf( 0 ) );
			}

			// The raw input is checked, so a pattern or store supplied without a search-in fails
			// even for a predefined template.
			if( paramToSearchIn == null && ( pattern.length() > 0 || store.length() > 0 ) )
				throw new IllegalPropertyValueException( "", "rum.app.ip.sessidnt.missingsearchinfield" );
			
			// The additional session definitions are copied as arrays without any checks;
			// addSessionIdentification later aligns them by index.
			copyMultipleValue( from, to, JNDI_MULTI_SESS_IDNT_SEARCH_IN );
			copyMultipleValue( from, to, JNDI_MULTI_SESS_IDNT_PATTERN );
			copyMultipleValue( from, to, JNDI_MULTI_SESS_IDNT_STORE );
			copyMultipleValue( from, to, JNDI_MULTI_SESS_IDNT_REG_EXP );
		}
		else
			throw new IllegalPropertyValueException( "", "rum.app.prob.missing");

	}

	/**
	 * Normalizes one key to String[]: a single string becomes a one-element array, an array is
	 * kept as it is, and a missing key is written as null.
	 */
	private void copyMultipleValue (Map from, Map to, String propName) {
		String values[] = null;
		if( from.containsKey( propName ) )
		{
			Object propValues = from.get( propName );
			if (propValues instanceof String)
				values = new String[]{ (String)propValues };
			else
				values = (String[])propValues;
		}
		to.put( propName, values );
	}
	
	/**
	 * Appends "_<index>" to each value in place, e.g. {"80","443"} becomes {"80_0","443_1"} and a
	 * lone string "cookie" becomes "cookie_0". A missing key or a null value is left untouched.
	 * After the string branch the value is still a string, so the array branch does not run for
	 * it.
	 */
	private void formatMultipleValues (String propName, Map properties) {
		if(!properties.containsKey( propName ) )
			return;
		
		if(properties.get( propName ) == null)
			return;
		
		if(properties.get( propName ) instanceof String)
		{
			String value = (String)properties.get( propName );
			value = new StringBuffer().append(value).append(RUM_MULTIPLE_VALUES_SUFFIX).append("0").toString();
			properties.put( propName, value); 
		}
		if(properties.get( propName ) instanceof String[])
		{
			String[] multiValues = (String[])properties.get( propName );
			for( int i = 0; i < multiValues.length; i++)
				multiValues[i] = new StringBuffer().append(multiValues[i]).append(RUM_MULTIPLE_VALUES_SUFFIX).append(i).toString();
			properties.put( propName, multiValues); 
		}		
	}

	/**
	 * Reverses formatMultipleValues by cutting at the last "_", so "a_b_3" becomes "a_b". When
	 * singleVal is set, only the first value is put back, as a plain string.
	 */
	private void formatLdapMultiPropsValue (Map props, String key, boolean singleVal) {
		if( props.containsKey( key ) ) {
			String[] values = ArrayUtilities.stringToStringArray( props.get( key ) );
			// A value without the suffix separator makes substring throw. Callers rely on every
			// value carrying the suffix.
			String[] formattedValues = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				formattedValues[i] = values[i].substring(0, values[i].lastIndexOf(RUM_MULTIPLE_VALUES_SUFFIX));
			}
			if (singleVal)
				props.put( key, formattedValues[0] );
			else
				props.put( key, formattedValues);
		}
	}

	/**
	 * Builds one array with the single value first and the multiple values after it. For example,
	 * single "cookie" with multiples {"url","header"} gives {"cookie","url","header"}. A key that
	 * is present but null still adds a null slot at index 0. The method always returns an array,
	 * which may be empty.
	 */
	private String[] MergeMultipleSessIdentValues (Map propMap, String propName, String multiPropName) {
		int i = 0, single = 0;
		String[] allValues = null;
			
		String[] multiValues = ArrayUtilities.stringToStringArray(propMap.get( multiPropName ));
		int multipleNum = multiValues == null? 0 : multiValues.length; 
		single = propMap.containsKey( propName )? 1 : 0; 
		allValues = new String[multipleNum + single]; 
		if( single > 0)
			allValues[i++] = (String)propMap.get(propName);
		for( ; i <  multipleNum + single; i ++)
		{
			allValues[i] = multiValues[i - single];
		}
		return allValues;
	}	
	
	/**
	 * Builds one Url per index of the full-URL array, taking the matching protocol, port, host,
	 * path and parameters at the same index, so those arrays must be at least as long.
	 */
	private void addURLs( Application app, Map properties ) {
		if( properties.containsKey(JNDI_RUM_APP_URL_FULL ) ){
			String[] urlFullStrings = getURLParts( properties, JNDI_RUM_APP_URL_FULL );
			String[] urlProtocols   = getURLParts( properties, JNDI_RUM_APP_URL_PROTOCOL );
			String[] urlPorts       = getURLParts( properties, JNDI_RUM_APP_URL_PORT );
			String[] urlHosts       = getURLParts( properties, JNDI_RUM_APP_URL_HOST );
			String[] urlParams      = getURLParts( properties, JNDI_RUM_APP_URL_PARAMS );
			String[] urlPath        = getURLParts( properties, JNDI_RUM_APP_URL_PATH );

			// An empty first full URL is taken to mean no URLs were entered, so nothing is added
			// at all.
			if( urlFullStrings[0].length() == 0) // no need to add to the DB
				return; 

			for( int i = 0; i < urlFullStrings.length; i++ ){
				// The stored protocol is converted to an int with getIDInt before being given to
				// Url as its schema.
				int schema = getIDInt( urlProtocols[i] );

				Url appUrl = new Url( urlFullStrings[i],
						schema,
						urlPorts[i],
						urlHosts[i],
						urlPath[i],
						urlParams[i] );

				app.addUrl( appUrl );
			}		
		}
	}

	/**
	 * Works the same way as addURLs but reads the login-page keys and registers each Url as a
	 * login page to scan.
	 */
	private void addLoginPages( Application app, Map properties ){

		if( properties.containsKey( "rumpageurl" ) ) {
			String[] urlFullStrings = getURLParts( properties, "rumpageurl" );
			String[] urlProtocols   = getURLParts( properties, "rumpageurlschema" );
			String[] urlPorts       = getURLParts( properties, "rumpageurlport" );
			String[] urlHosts       = getURLParts( properties, "rumpageurlhost" );
			String[] urlParams      = getURLParts( properties, "rumpageurlqueries" );
			String[] urlPath        = getURLParts( properties, "rumpageurluri" );

			if( urlFullStrings[0].length() == 0 ) // no need to add to the DB
				return; 

			for( int i = 0; i < urlFullStrings.length; i++ ){
				int schema = getIDInt( urlProtocols[i] );

				Url appLoginPageUrl = new Url( urlFullStrings[i],
						schema,
						urlPorts[i],
						urlHosts[i],
						urlPath[i],
						urlParams[i] );
				app.addUNDloginPageToScan( appLoginPageUrl );
			}
		}
	}

	/**
	 * Turns the merged single and multiple session definitions into sessions on the Application.
	 * The search-in array sets the count; a missing pattern or store at an index becomes "", and a
	 * missing regexp means false. Each session is added with -1 for both ids.
	 */
	private void addSessionIdentification( Application app, Map properties ){
		
		String[] searches = MergeMultipleSessIdentValues(properties, JNDI_RUM_APP_SESS_IDNT_SEARCH_IN, JNDI_MULTI_SESS_IDNT_SEARCH_IN);
		String[] patterns = MergeMultipleSessIdentValues(properties, JNDI_RUM_APP_SESS_IDNT_PATTERN, JNDI_MULTI_SESS_IDNT_PATTERN);
		String[] stores = MergeMultipleSessIdentValues(properties, JNDI_RUM_APP_SESS_IDNT_STORE, JNDI_MULTI_SESS_IDNT_STORE);
		String[] regExps = MergeMultipleSessIdentValues(properties, JNDI_RUM_APP_SESS_IDNT_REG_EXP, JNDI_MULTI_SESS_IDNT_REG_EXP);
		
		if (searches == null || patterns == null || stores == null || regExps == null)
			return;
		// every definition needs a search-in value
		if (searches.length < patterns.length || searches.length < stores.length || searches.length < regExps.length)
			return;
		boolean isRegExp = false;
		for(int i = 0; i < searches.length; i++)
		{
			String pattern = "", store = "";
			isRegExp = false;
			if (patterns.length - 1 >= i)
				pattern = patterns[i];
			if (stores.length - 1 >= i)
				store = stores[i];
			if (regExps.length - 1 >= i)
				isRegExp = Integer.parseInt(regExps[i]) > 0;
			app.addSession(-1,-1,searches[i],pattern,store,isRegExp);
			
		}
	}
	
	/**
	 * Adds one IpPortRange per IP entry along with its ports. Both values must be String[], as
	 * setProperties leaves them; when either is missing or the lengths differ, no ranges are
	 * added.
	 */
	private void addIPRangesWithPorts( Application applic, Map from ) {
		String[] IPStrs   = null;
		String[] portsStrs = null;

		if( from.containsKey( JNDI_RUM_APP_IP_RANGE ) ) {
			IPStrs = (String[])from.get( JNDI_RUM_APP_IP_RANGE );
		}

		if( from.containsKey( JNDI_RUM_APP_PORTS_RANGE ) ) {
			portsStrs = (String[])from.get( JNDI_RUM_APP_PORTS_RANGE );
		}

		if( IPStrs == null || portsStrs == null)
			return;

		// each IP range needs its own port list
		if (portsStrs.length != IPStrs.length)
			return;

		for( int i = 0; i < IPStrs.length; i++ )
		{
			Application.IpPortRange IpRange = applic.addIpPortRange( IPStrs[i] );
			// For example, "80;8000-8080" yields two port ranges, (80,80) and (8000,8080).
			String[] IPports = portsStrs[i].split( RUM_APPLICATION_PARAM_SEPARATOR );
			for(int j = 0 ; j< IPports.length; j++)
			{
				IpRange.addPortRange(getFromPort(IPports[j]), getToPort(IPports[j]));
			}
		}
	}

	/**
	 * Returns the lower bound of a port range string: "8000-8080" gives 8000 and "80" gives 80;
	 * null gives -1, and a non-numeric part throws.
	 */
	private int getFromPort(String portsRange)
	{
		if(portsRange == null)
			return -1;
		String[] ports = portsRange.split(RUM_APPLICATION_IP_SEPARATOR);
		if(ports != null)
			return Integer.parseInt( ports[0] );
		else 
			return -1;
	}

	/**
	 * Returns the upper bound, falling back to the single value when there is no "-": "8000-8080"
	 * gives 8080 and "80" gives 80.
	 */
	private int getToPort(String portsRange)
	{
		if(portsRange == null)
			return -1;
		String[] ports = portsRange.split(RUM_APPLICATION_IP_SEPARATOR);
		if(ports != null)
		{
			if(ports.length > 1)
				return Integer.parseInt( ports[1] );
			else
				return Integer.parseInt( ports[0] );
		}
		else 
			return -1;
	}

	/**
	 * Converts "A-B" or a single address into numeric bounds via the helper; a single address
	 * gives from equal to to, so it can be compared like a range.
	 */
	private IPRange ipStringToRange (String ips) throws Exception {
		String[] ipsRange = ips.split(RUM_APPLICATION_IP_SEPARATOR);
		long from = getRUMHelper().getLongForIP(ipsRange[0]);
		long to;
		if(ipsRange.length > 1)
		{
			to = getRUMHelper().getLongForIP(ipsRange[1]);
		}
		else
			to = from;
		return new IPRange(from, to);
	}

	/**
	 * Merges and sorts the port ranges of two overlapping IP ranges. Two neighbours conflict when
	 * their port ranges overlap. The copy flag only changes which
	 * message key is thrown.
	 */
	private void checkConflictingPorts(Application.IpPortRange a, Application.IpPortRange b, boolean copyAction) throws IllegalPropertyValueException
	{
		// The two port lists are collected and sorted in PortRange's natural order; the cast to
		// List requires the collection from arrayToCollection to be a List.
		Collection allRanges = ArrayUtilities.arrayToCollection( new String[0] );
		allRanges.addAll(a.getPortRanges());
		allRanges.addAll(b.getPortRanges());
		Collections.sort((List) allRanges);
		Application.PortRange prevRange = null;
		Application.PortRange currRange = null;
		for (Iterator iterator = allRanges.iterator(); iterator.hasNext();) 
		{
			currRange = (Application.PortRange) iterator.next();
			if(prevRange != null)
			{
				// The standard interval-overlap test on neighbours. For example, 80-90 followed by
				// 85-100 conflicts because 100 >= 80 and 85 <= 90. Overlaps within a single
				// range's own port list are caught too.
				if ((currRange.getTo() >= prevRange.getFrom()) && (currRange.getFrom() <= prevRange.getTo()))
				{
					// Outside a copy, the message names both IP ranges and the two clashing port
					// ranges.
					if (!copyAction)
						throw new IllegalPropertyValueException( "", "rum.app.ip.range.contradiction", new String[]{a.getIpAddress(), currRange.toString(), b.getIpAddress(), prevRange.toString()} );
					else
						throw new IllegalPropertyValueException( "", "rum.app.ip.range.copy.contradiction");
				}
			}
			prevRange = currRange;
		}
	}

	/**
	 * Combines the ranges of the engine's other applications with the proposed ranges, so they can
	 * all be checked against each other. A new object has no unique name yet, so -1 is passed as
	 * the id to exclude. Each proposed bound is validated and trimmed, and the from/to order of a
	 * two-ended range is checked by validateIPRange.
	 */
	private Collection getAllAppsIPsCollection(EnterpriseObject parent, Map properties) throws Exception
	{
		int iAppId = StringUtils.isEmpty( getUniqueName() ) ? -1 : Integer.parseInt( getUniqueName() );
		Collection allRanges = ArrayUtilities.arrayToCollection( getRUMHelper().getApplicationRangesNotIncludeCurrent(getEngineId(parent),iAppId) );

		Long[] fromTo = new Long[2]; 
		String toIP = ""; 
		String[] ipRangeVals = (String[])properties.get( JNDI_RUM_APP_IP_RANGE );
		String[] portRangeVals = (String[])properties.get( JNDI_RUM_APP_PORTS_RANGE );
		// The throwaway Application only serves to create IpPortRange objects for the proposed
		// ranges; it is never stored.
		Application app = new Application(-1,"dummy");
		for( int i = 0; i < ipRangeVals.length; i++ )
		{		
			String[] ips = ipRangeVals[i].split(RUM_APPLICATION_IP_SEPARATOR);
			String fromIP = validateAndTrimIpAddress( ips[0] );
			if(ips.length > 1)
			{
				toIP = validateAndTrimIpAddress( ips[1] );
				validateIPRange(fromIP, toIP, fromTo); 
			}
			// The untrimmed range string is used here, so the later ipStringToRange parses the
			// value exactly as entered.
			Application.IpPortRange ipRange = app.addIpPortRange( ipRangeVals[i] );
			// Port list i belongs to IP range i; a shorter port array than IP array throws
			// ArrayIndexOutOfBoundsException, which the caller turns into a generic property
			// error.
			String[] ports = portRangeVals[i].split(RUM_APPLICATION_PARAM_SEPARATOR); 
			for( int j = 0 ; j< ports.length; j++)
			{
				ipRange.addPortRange(getFromPort(ports[j]), getToPort(ports[j]));
			}
			allRanges.add(ipRange);
		}
		return allRanges;
	}

	/**
	 * Rejects a proposal whose IP ranges overlap another range with overlapping ports. After
	 * sorting, each range is compared only with its predecessor. For example, a previous range of
	 * 1..10 and a current range of 5..20 overlap because 5 <= 10, so their ports are then checked.
	 */
	private void validateNotContradictingRanges(EnterpriseObject parent, Map properties, boolean copyAction) throws IllegalPropertyValueException
	{
		try
		{
			// Nothing is checked unless both keys are present, which is the case for the URL-only
			// location or for partial input.
			if( !properties.containsKey(JNDI_RUM_APP_IP_RANGE) || !properties.containsKey(JNDI_RUM_APP_PORTS_RANGE)) // no need to validate
				return;
			Collection allRanges = getAllAppsIPsCollection(parent, properties);
			Application.IpPortRange prevIpAndPorts = null;
			Application.IpPortRange currIpAndPorts = null;
			IPRange	range;
			IPRange prevRange;
			Collections.sort((List) allRanges);
			for (Iterator iterator = allRanges.iterator(); iterator.hasNext();) 
			{
				currIpAndPorts = (Application.IpPortRange) iterator.next();
				range = ipStringToRange(currIpAndPorts.getIpAddress());
				if (prevIpAndPorts != null)
				{
					prevRange = ipStringToRange(prevIpAndPorts.getIpAddress());
					if (range.fromIP() <= prevRange.toIP())
						checkConflictingPorts(currIpAndPorts, prevIpAndPorts, copyAction); 
				}
				prevIpAndPorts = currIpAndPorts;
			}
		}
		catch (IllegalPropertyValueException e)
		{
			// Rule violations pass through unchanged so that their message key and parameters
			// reach the user.
			throw e;
		}
		catch (Exception e)
		{
			// Any other failure, such as an unparsable address or port, becomes a property error
			// without the cause attached.
			throw new IllegalPropertyValueException("Error in validateNotContredictingRanges");
		}
	}

	//----------------------------------------------------------------------  
	public Map prepareAndValidatePropertiesForCreation( EnterpriseObject parentData, Map prePrepareProperties ) throws IllegalPropertyValueException, EnterpriseObjectException {
		// Validates creation input into a fresh map and then checks that the name is not already
		// used in the parent's profile. Rule errors propagate unchanged; anything else is logged
		// and wrapped.
		try
		{
			HashMap result = new HashMap();
			setProperties( parentData, prePrepareProperties, result );
			validateApplicationNotExists( parentData, (String)result.get( JNDI_PNAME ) );	
			return result;
		}
		catch (IllegalPropertyValueException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			_logger.error( "Error in prepareAndValidatePropertiesForCreation", e );
			throw new EnterpriseObjectException("Error in prepareAndValidatePropertiesForCreation", e);
		}
	}

	/**
	 * Validates an edit against this object itself as parent. The name uniqueness check runs only
	 * when the name has changed, so saving an unchanged name does not collide with the
	 * application's own entry.
	 */
	public Map prepareAndValidatePropertiesForUpdate( Map preUpdateProperties ) throws IllegalPropertyValueException, EnterpriseObjectException {
		try
		{
			HashMap result = new HashMap();
			setProperties( this, preUpdateProperties, result );
			String oldName = (String)getProperties().get( JNDI_PNAME );
			String newName = (String)result.get( JNDI_PNAME );
			if( !oldName.equals( newName ) )
				validateApplicationNotExists( this, newName );
				
			return result;
		}
		catch (IllegalPropertyValueException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			_logger.error( "Error in prepareAndValidatePropertiesForUpdate", e );
			throw new EnterpriseObjectException( "Error in prepareAndValidatePropertiesForUpdate", e);
		}
	}
	
	/**
	 * Wraps lookup failures in EnterpriseObjectException but leaves a duplicate-name
	 * IllegalPropertyValueException unwrapped.
	 */
	private void validateApplicationNotExists( EnterpriseObject entObject, String appName ) throws IllegalPropertyValueException, EnterpriseObjectException{
		try
		{
			if( getRUMHelper().isApplicationExistInProfile( getProfileId( entObject ), appName ) )		
				throw new IllegalPropertyValueException( "", "rum.application.name.exists", new String[]{appName} );
		}
		catch (IllegalPropertyValueException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new EnterpriseObjectException("Error in validateApplicationNotExists", e);
		}
	}
	
	/**
	 * Returns the current name when it is free in the profile, otherwise the first free "name.N"
	 * starting at 1. For example, with "Shop" and "Shop.1" taken, the result is "Shop.2".
	 */
	private String generateAppicationName (int profileId) throws Exception {
		String currName = (String)getProperties().get( JNDI_PNAME );
		
		if( !getRUMHelper().isApplicationExistInProfile( profileId, currName ))
			return currName;
		currName = new StringBuffer().append(currName).append(".").toString();
		int index = 1;
		while( getRUMHelper().isApplicationExistInProfile( profileId, 
				new StringBuffer().append(currName).append(index).toString()) ) 
			index++;
		return new StringBuffer().append(currName).append(index).toString();
	}
	
	/**
	 * Creates the application remotely and returns its new id. The incoming map is merged into
	 * getProperties() and built into an Application without an id. The returned id becomes the
	 * unique name, and then RUMPages and RUMTransactions child nodes are created beneath this
	 * node. Every failure in that block is reported as RUM_ERROR_CREATING; the audit step is
	 * separate.
	 */
	private int createOnRemoteRepositoryAndReturnID(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException
	{
		Application app;
		int appId;
		try
		{	
			getProperties().putAll( properties ); 
			app = getApplication( getProperties(), false );
			appId = getRUMHelper().createApplication( getEngineId( parentNode ), getProfileId( parentNode ), app );
			setUniqueName( String.valueOf( appId ) );
			setPresentationName((String)properties.get(JNDI_PNAME));
			// Suffixing happens only after getApplication and createApplication have read the raw
			// values, because the parsers split on "-" and ";" and a suffix like "80_0" would
			// break parseInt.
			formatSessionIdntProps(getProperties());
			formatIpPortRangesProps(getProperties());
			
			Map propMap = new HashMap();
			EnterpriseObject enterpriseObj;
			propMap.putAll( properties );
			int engineID = getEngineId( parentNode );
			int profileID = getProfileId( parentNode );
			propMap.putAll( properties );
			// Each child node is added to this node's tree before it creates itself remotely, and
			// each is given the same engine and profile ids.
			TreeNode pagesNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( "RUMPages" );
			enterpriseObj = (EnterpriseObject) pagesNode.getDataObject();                                         
			getTreeNode().addWithoutClone( pagesNode );
			((RUMPages)enterpriseObj).createOnRemoteRepository( this, propMap, engineID, profileID );
			
			// The shared map is refilled from the incoming properties, so the transactions child
			// starts from the original input and not from whatever the pages call left behind.
			propMap.clear();
			propMap.putAll( properties );
			TreeNode transactionsNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( "RUMTransactions" );
			enterpriseObj = (EnterpriseObject) transactionsNode.getDataObject();                                         
			getTreeNode().addWithoutClone( transactionsNode );
			((RUMTransactions)enterpriseObj).createOnRemoteRepository( this, propMap, engineID, profileID );
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_CREATING", ExceptionType.RECOVERABLE_EXCEPTION, 
					new String[]{ OBJNAME }, true );
		}
		// This is reached only after the remote create has succeeded, so an audit failure here is
		// reported while the application already exists.
		try
		{
			// send data to audit log.
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE , 
					getEngineName( parentNode.getTreeNode() ), parentNode.getUserTokenWrapper(), "rum.application.created", 
					new String[]{ app.getName() },
					AuditLogManager.getAuditResources().getFormattedProperties(RUMApplication.OBJNAME, 
							properties, parentNode.getUserTokenWrapper().getLocale(), this ) );  
		}
		catch (Exception e)
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
		}
		return appId;
	}
	
	/**
	 * Callers that do not need the new id go through this method; copy uses the id-returning
	 * variant.
	 */
	public void createOnRemoteRepository( EnterpriseObject parentNode, Map properties ) throws RemoteRepositoryException {
		createOnRemoteRepositoryAndReturnID( parentNode, properties );	
	}
	
	//----------------------------------------------------------------------  
	public void updateOnRemoteRepository( Map properties ) throws RemoteRepositoryException {
		// Merges the edits into the current properties and sends an Application that carries the
		// existing global id. It then updates the presentation name and suffixes the multi-valued
		// keys, in the same order as creation. Failures are reported with the current presentation
		// name.
		Application app;
		try{
			getProperties().putAll( properties ); 
			app = getApplication( getProperties(), true );
			getRUMHelper().updateApplication( getEngineId( this ), getProfileId( this ), app );
			setPresentationName(app.getName());
			formatSessionIdntProps(getProperties());
			formatIpPortRangesProps(getProperties());
		}
		catch( Exception e ){
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_UPDATING", ExceptionType.RECOVERABLE_EXCEPTION, 
				new String[]{ OBJNAME, getPresentationName() }, true );
		}
		try
		{
			// send data to audit log.
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CHANGE , 
					getEngineName( getTreeNode() ), getUserTokenWrapper(), "rum.application.changed", 
					new String[]{ app.getName() },
					AuditLogManager.getAuditResources().getFormattedProperties(RUMApplication.OBJNAME, 
							properties, getUserTokenWrapper().getLocale() , this ) );  
		}
		catch (Exception e)
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
		}
	}
	
	private void formatSessionIdntProps(Map properties) {
		formatMultipleValues(JNDI_MULTI_SESS_IDNT_SEARCH_IN, properties);
		formatMultipleValues(JNDI_MULTI_SESS_IDNT_PATTERN, properties);
		formatMultipleValues(JNDI_MULTI_SESS_IDNT_STORE, properties);
		formatMultipleValues(JNDI_MULTI_SESS_IDNT_REG_EXP, properties);
		formatMultipleValues(JNDI_RUM_APP_SESS_IDNT_SEARCH_IN, properties);
		formatMultipleValues(JNDI_RUM_APP_SESS_IDNT_PATTERN, properties);
		formatMultipleValues(JNDI_RUM_APP_SESS_IDNT_STORE, properties);
		formatMultipleValues(JNDI_RUM_APP_SESS_IDNT_REG_EXP, properties);
	}
	
	private void formatIpPortRangesProps(Map properties)
	{
		formatMultipleValues(JNDI_RUM_APP_IP_RANGE, properties);
		formatMultipleValues(JNDI_RUM_APP_PORTS_RANGE, properties);
	}
	
	//----------------------------------------------------------------------  
	public void deleteOnRemoteRepository() throws RemoteRepositoryException {
		// Deletes the application by its global id; the audit entry records only the presentation
		// name and carries no properties.
		try{
			getRUMHelper().deleteApplication( getEngineId( this ), getGlobalId() );
		}
		catch( Exception e ){
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_DELETING");
		}
		try
		{
			// send data to audit log.
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_DELETE , getEngineName( getTreeNode() ), 
					getUserTokenWrapper(), "rum.application.deleted" , new String[]{ getPresentationName() }); // no need properties here
		}
		catch (Exception e)
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_WRITING_TO_AUDIT_LOG");
		}		
	}
	
	//----------------------------------------------------------------------  
	private Application getApplication( Map properties, boolean includeId ) throws Exception {
		// Builds the Application from an unsuffixed property map. The ints and flags are derived
		// through getIDInt and getActiveValue, and the thresholds are converted from seconds to
		// milliseconds. Probes, GET/POST parameters, login pages, IP ranges, sessions and URLs are
		// then added in that order. Create and update call this before their suffix step.
		String name = (String)properties.get( JNDI_PNAME );
		int active = getActiveValue( (String)properties.get( JNDI_RUM_APPLICATION_ACTIVE ) );
		int     usrNamDtcSearchIn   = getIDInt( (String)properties.get( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE ) );
		String  usrNamDtcSearchInField = (String)properties.get( JNDI_RUM_APP_USR_DTC_SEARCH_IN );
		String  usrNamDtcPattern        = (String)properties.get( JNDI_RUM_APP_USR_DTC_PATTERN );
		String  usrNamDtcStore          = (String)properties.get( JNDI_RUM_APP_USR_DTC_STORE );
		int     usrNamDtcIsRegExp       = getIDInt( (String)properties.get( JNDI_RUM_APP_USR_DTC_REG_EXP ) );
		boolean usrNamDtcUseTranslationFile = getActiveValue( (String)properties.get( JNDI_RUM_APP_USR_DTC_TRANS_FILE ) ) == 1;
		boolean usrNamDtcScanAllPages = getIDInt( (String)properties.get( JNDI_RUM_APP_USR_DTC_SCAN_ALL ) ) == 1;
		Application app = null;

		int pageThresh, serverThresh;

		// When converting the stored threshold throws for any reason, the 8-second page or
		// 2-second server default is converted instead.
		try {
			pageThresh = secondsToMilliseconds( (String)properties.get( JNDI_RUM_APPLICATION_PAGE_THRESH ) ); 
		} catch (Exception e ) {
			pageThresh    = secondsToMilliseconds( String.valueOf( DEFAULT_PAGE_THRESHOLD ) );  
		}
		
		try {
			serverThresh = secondsToMilliseconds( (String)properties.get( JNDI_RUM_APPLICATION_SERVER_THRESH ) );
		} catch (Exception e ) {
			serverThresh = secondsToMilliseconds( String.valueOf( DEFAULT_SERVER_THRESH ) );
		}

		// Updates pass the existing global id; creation uses the constructor without one and lets
		// createApplication assign it.
		if( includeId )
		{
			app = new Application( getGlobalId(), active == 1, 
					name, pageThresh, serverThresh, 
					usrNamDtcSearchIn, usrNamDtcSearchInField,
					usrNamDtcPattern, usrNamDtcStore, 
					usrNamDtcScanAllPages, usrNamDtcUseTranslationFile, usrNamDtcIsRegExp == 1 );
		}
		else
		{
			app = new Application( name, active == 1, 
					pageThresh, serverThresh, 
					usrNamDtcSearchIn, usrNamDtcSearchInField,
					usrNamDtcPattern, usrNamDtcStore, 
					usrNamDtcScanAllPages, usrNamDtcUseTranslationFile, usrNamDtcIsRegExp == 1 );
		}
		String[] probes  = ArrayUtilities.stringToStringArray( properties.get(JNDI_RUM_APPLICATION_PROBES));
		
		// special case the value = -1 which indicates all probes are activated for the application
		if( probes != null ) {
			boolean allOptionWasSet = false;
			for( int i = 0; i < probes.length; i++)
			{
				if(probes[i].equals( "-1" )) {
					app.addProbe( new Integer( -1 ));
					allOptionWasSet = true;
					break;
				}
			}
			
			if(!allOptionWasSet) {
				for( int i = 0; i < probes.length; i++){
					app.addProbe( new Integer( probes[i] ) );
				}
			}
		}
		
		String postParamsToOmit = (String)properties.get( JNDI_RUM_APPLICATION_OMIT_POST );
		// Empty pieces are skipped, so "a;;b" adds only "a" and "b".
		String[] params = postParamsToOmit != null ? postParamsToOmit.split(RUM_APPLICATION_PARAM_SEPARATOR) : null;
		if( params != null ){
			for( int i = 0; i < params.length; i++){
				if (params[i] == null || params[i].length() <= 0)
					continue;
				app.addPostParamToOmit(params[i]);
			}
		}
		
		String getParamsToIgnore = (String)properties.get( JNDI_RUM_APPLICATION_IGNORE_GET );
		if (getParamsToIgnore != null)
			params = getParamsToIgnore.split(RUM_APPLICATION_PARAM_SEPARATOR);
		else
			params = null;
		if( params != null ){
			for( int i = 0; i < params.length; i++){
				if (params[i] == null || params[i].length() <= 0)
					continue;
				app.addGetParamToIgnore(params[i]);
			}
		}

		// These read their keys directly from the same map, so the IP, port and session values
		// must still be free of index suffixes at this point.
		addLoginPages(app, properties);
		addIPRangesWithPorts(app, properties);
		addSessionIdentification(app, properties);
		addURLs( app, properties );
		return app;
	}
	
	//----------------------------------------------------------------------  
	public Object[] getImportListFromRemoteRepository( EnterpriseObject parentObject ) throws Exception {
		// A null result from the helper is returned as an empty array, so callers can iterate
		// without a null check.
		Object[] ifentifiers
			= getRUMHelper().getApplications( getEngineId( parentObject ) );
		
		if( ifentifiers == null )
			ifentifiers = new Object[0];

		return ifentifiers;
	}
	
	//----------------------------------------------------------------------  
	public TreeNode copyOnRemoteRepository( EnterpriseObject parentNode ) throws RemoteRepositoryException {
		// Copies this application to another engine. It takes the first probe of the destination
		// (or "0" when there is none) and strips the index suffixes from the current properties.
		// The ranges are then checked against the destination's applications, a free name is
		// picked in the destination profile, and the copy is created there. Finally a new tree
		// node is built carrying the new id and name.
		try
		{
			int srcEngineId = getEngineId(this);
			int destEngineId = getEngineId( parentNode );
			// A copy within the same engine is refused outright.
			if (srcEngineId == destEngineId)
				throw new RemoteRepositoryException( "", "rum.application.copy" );

			Probe[] probes = new RUMEngine().getProbes(destEngineId);
			String probeID = "0";
			if (probes != null && probes.length > 0)
			probeID = new StringBuffer().append("").append(probes[0].getID()).toString();
			// the copy uses the first probe of the destination engine
			Map currentProps = getProperties();
			// Stripping is required because validation and getApplication split the raw values;
			// the session-identification singles are turned back into plain strings.
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_IP_RANGE, false );
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_PORTS_RANGE, false );
			formatLdapMultiPropsValue( currentProps, JNDI_MULTI_SESS_IDNT_SEARCH_IN, false );
			formatLdapMultiPropsValue( currentProps, JNDI_MULTI_SESS_IDNT_PATTERN, false );
			formatLdapMultiPropsValue( currentProps, JNDI_MULTI_SESS_IDNT_STORE, false );
			formatLdapMultiPropsValue( currentProps, JNDI_MULTI_SESS_IDNT_REG_EXP, false );
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_SESS_IDNT_SEARCH_IN, true );
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_SESS_IDNT_PATTERN, true );
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_SESS_IDNT_STORE, true );
			formatLdapMultiPropsValue( currentProps, JNDI_RUM_APP_SESS_IDNT_REG_EXP, true );
			
			currentProps.put(JNDI_RUM_APPLICATION_PROBES, probeID );
			// check the ranges against the applications of the destination engine
			validateNotContradictingRanges( parentNode, currentProps, true );
			
			// The name is read from the source properties but checked for uniqueness in the
			// destination profile.
			String newAppName = generateAppicationName(getProfileId( parentNode ));
			currentProps.put(JNDI_PNAME, newAppName);
			int appID = createOnRemoteRepositoryAndReturnID(parentNode, currentProps);

			TreeNode returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( getTreeNode(), false, false );

			// set properties and unique name to new node
			TreeNodeDataObject dataObject = returnTreeNode.getDataObject();
			// The node is given the properties as they are after creation, with the probe
			// selection replaced by the destination probe id.
			Map propsWithoutProbe = getProperties();
			propsWithoutProbe.put(JNDI_RUM_APPLICATION_PROBES, probeID );
			dataObject.setProperties( propsWithoutProbe );
			dataObject.setUniqueName(String.valueOf(appID));
			dataObject.setPresentationName(newAppName);
			
			AuditLogManager.AuditResourceMessage(AuditLogManager.RUM_CONTEXT, AuditLogManager.OPERATION_CREATE , 
				getEngineName( parentNode.getTreeNode() ), getUserTokenWrapper(), "rum.application.created", 
				new String[]{ getPresentationName() },
				AuditLogManager.getAuditResources().getFormattedProperties(RUMApplication.OBJNAME, 
						returnTreeNode.getProperties(), getUserTokenWrapper().getLocale(), this, this ) );  
			
			return returnTreeNode;
		}
		catch( IllegalPropertyValueException ex ){
			throw new RemoteRepositoryException( ex.getErrorCode(), ex, ex.getErrorCode(), ExceptionType.RECOVERABLE_EXCEPTION, 
					ex.getParameters(), true );
		}
		catch (Exception e)
		{
			throw new RemoteRepositoryException( "RUM_ERROR_COPYING", e );

		}
	}
	
	//----------------------------------------------------------------------  
	public Object[] filterObjects( Object[] objectsFromRemoteRepository,
			TreeNode[] objectsFromDirectoryService ) throws Exception {
		// Returns the remote applications that have no tree node yet. Entries are keyed by id
		// string, so duplicates collapse, and every id that matches an existing node's RID is
		// removed.
		Map appMap = new HashMap();
		
		for( int i = 0; i < objectsFromRemoteRepository.length; i++ ){
			Application app = (Application)objectsFromRemoteRepository[i];
			appMap.put( String.valueOf( app.getId() ), app );
		}
		for( int i = 0; i < objectsFromDirectoryService.length; i++ ){
			appMap.remove( objectsFromDirectoryService[i].getRID() );
		}
		
		return appMap.values().toArray( new Object[appMap.size()] );
	}
	
	/**
	 * The customer id is taken from the current user's token; any failure is wrapped.
	 */
	public TasResourceItem getTasResourceItem(int rumId, int applicationId) throws EnterpriseObjectException {
		try
		{
			int customerId = getUserTokenWrapper().getCustomerID();
			return RumApplication.getRumApplication(customerId,rumId,applicationId);
		}
		catch( Exception e )
		{
			throw new EnterpriseObjectException( "unable to get TAS resource item", e );
		}
	}

	/**
	 * The node's RID is parsed as the application id; a non-numeric RID is wrapped in
	 * EnterpriseObjectException along with any other failure.
	 */
	public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
		try
		{
			TasResourceItem tasResourceItem = getTasResourceItem(getEngineId(this),Integer.parseInt(getTreeNode().getRID()));
			return new AuthorizationQueryDataBean(tasResourceItem,operation);
		}
		catch( Exception e )
		{
			throw new EnterpriseObjectException( "unable to get AuthorizationQueryData ", e );
		}
	}

	/**
	 * This object type never sets an owner.
	 */
	public boolean isSetOwner() {
		return false;
	}
	
	/**
	 * Creates an empty node of this type and fills it from the remote Application; rule violations
	 * found while importing its ranges propagate unchanged.
	 */
	public TreeNode importObject( EnterpriseObject parentObject,
			Object remoteRepositoryIdentifier ) throws Exception {
		try{
			TreeNode newNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode( getType() );
			
			Application app = (Application)remoteRepositoryIdentifier;
			importOrSync( parentObject, app, newNode );
			
			return newNode;
		}
		catch( IllegalPropertyValueException ex ){
			throw ex;
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_IMPORTING" );
		}
	}
	
	/**
	 * Valid only while the helper still returns an application for the node's RID.
	 */
	public boolean isValidObject() throws Exception { 
		return getRUMHelper().getApplication( Integer.parseInt( getTreeNode().getRID() ) ) != null;
	}
	
	/**
	 * Copy is added to whatever operations the superclass already allows.
	 */
	public boolean isOperationSupported(Operation operation){
		return super.isOperationSupported(operation) || operation == Operation.OPERATION_COPY;
	}
	
	/**
	 * Only removal cascades to child objects.
	 */
	public boolean isCascading( Operation operation ){
		return operation == Operation.OPERATION_REMOVE;
	}
	
	/**
	 * Re-reads the remote application by RID and rewrites this object's own node with it, reusing
	 * the import logic.
	 */
	public void synchronizeObject() throws Exception {
		try{
			Application app = getRUMHelper().getApplication( Integer.parseInt( getTreeNode().getRID() ) );
			importOrSync( this, app, getTreeNode() );
		}
		catch( IllegalPropertyValueException ex ){
			throw ex;
		}
		catch( Exception e )
		{
			throw new RemoteRepositoryException( "", e, "RUM_ERROR_SYNCHRONYZING" );
		}
	}
	
	/**
	 * Works as the inverse of setProperties and getApplication. It writes the remote Application
	 * into node properties: thresholds are converted back to seconds, the active flag becomes
	 * "on"/"off", and parameter lists are joined. Login pages, IP ranges, sessions and URLs are
	 * written last, and the range and session properties come out in suffixed form.
	 */
	private void importOrSync( EnterpriseObject parentObject, Application app, TreeNode node ) throws Exception
	{
		node.getDataObject().setUniqueName( String.valueOf( app.getId() ) );
		node.getDataObject().setPresentationName( app.getName() );
		node.setProperty( JNDI_PNAME, app.getName() );
		node.setProperty( JNDI_RUM_APPLICATION_ACTIVE, app.isbActive() ? "on" : "off" );
		node.setProperty( JNDI_RUM_APPLICATION_PAGE_THRESH, millisecondsToSeconds( new Integer( app.getPageDownloadTH() ) ) ); 
		node.setProperty( JNDI_RUM_APPLICATION_SERVER_THRESH, millisecondsToSeconds( new Integer( app.getServerDownloadTH() ) ) ); 
		
		if (app.isAllProbes()) {
			// All probes are stored as {"-1"}, matching the special case in getApplication.
			node.getDataObject().getProperties().put( JNDI_RUM_APPLICATION_PROBES, new String[] {"-1"} );
		} else {
			ArrayList probes = app.getProbes();
			String[] ProbesStrs   = new String[probes.size()];
	
			for( int i = 0; i < ProbesStrs.length; i++ ){
				ProbesStrs[i] = String.valueOf( probes.get( i ) );
			}
			node.getDataObject().getProperties().put( JNDI_RUM_APPLICATION_PROBES, ProbesStrs );
		}
		ArrayList postParams =  app.getPostParamsToOmit();
		String postParamsToOmit = "";
		int paramsNum = postParams.size();
		for( int i = 0; i < paramsNum; i++ )
		{
			// Each parameter is followed by ";", so "a" and "b" become "a;b;"; splitting later
			// drops the trailing empty piece.
			postParamsToOmit = new StringBuffer().append(postParamsToOmit).append(postParams.get(i)).append(RUM_APPLICATION_PARAM_SEPARATOR).toString();
		}
		if(postParamsToOmit.length() > 0)
			node.setProperty( JNDI_RUM_APPLICATION_OMIT_POST, postParamsToOmit );
		
		ArrayList getParams =  app.getGetParamsToIgnore();
		String getParamsToIgnore = "";
		paramsNum = getParams.size();
		for( int i = 0; i < paramsNum; i++ )
		{
			getParamsToIgnore = new StringBuffer().append(getParamsToIgnore).append(getParams.get(i)).append(RUM_APPLICATION_PARAM_SEPARATOR).toString();
		}
		if(getParamsToIgnore.length() > 0)
			node.setProperty( JNDI_RUM_APPLICATION_IGNORE_GET, getParamsToIgnore );
		
		node.setProperty( JNDI_RUM_APP_USR_DTC_SEARCH_IN_TYPE, String.valueOf( app.getUNDSearchIn() ) );
		// The search-in field is written only when it is non-empty; the pattern and store below
		// are written unconditionally.
		if( app.getUNDSearchInField() != null && app.getUNDSearchInField().length() > 0)
			node.setProperty( JNDI_RUM_APP_USR_DTC_SEARCH_IN, app.getUNDSearchInField() );
		node.setProperty( JNDI_RUM_APP_USR_DTC_PATTERN, app.getUNDSearchPattern() );
		node.setProperty( JNDI_RUM_APP_USR_DTC_STORE, app.getUNDSearchStore() );
		node.setProperty( JNDI_RUM_APP_USR_DTC_REG_EXP, String.valueOf( app.isUserNameAsRegularExpression() ? 1 : 0 ) );
		node.setProperty( JNDI_RUM_APP_USR_DTC_TRANS_FILE, app.isUseNameTransactionFile() ? "on" : "off" );
		node.setProperty( JNDI_RUM_APP_USR_DTC_SCAN_ALL, String.valueOf( app.isUNDscanAllPages() ? 1 : 0 ) );
		
		importURLProperties( app.getUNDloginPagesToScan(), node, APP_LOGIN_PAGES_FIELDS );
		importIPRanges(parentObject, app, node);
		importSessionIdent(app, node);
		importURLProperties( app.getUrls(), node, APP_URL_FIELDS );
	}

	/**
	 * Rebuilds the parallel IP and port arrays from the remote ranges, joining each range's port
	 * strings with ";" and no trailing separator. For example, "80" and "8000-8080" become
	 * "80;8000-8080". The result is validated with the copy message and then suffixed.
	 */
	private void importIPRanges(EnterpriseObject parentObject, Application app, TreeNode node) throws Exception {
		String[] IPStrs = null;
		String[] portsStrs = null;
		ArrayList ranges = app.getIpPortRanges();
		IPStrs = new String[ranges.size()];
		portsStrs = new String[ranges.size()];
		for( int i = 0; i < ranges.size(); i++ ) {
			Application.IpPortRange IpPortRange1 = (Application.IpPortRange)ranges.get( i );
			IPStrs[i]   = IpPortRange1.getIpAddress();
			portsStrs[i]   = "";
			ArrayList ports = IpPortRange1.getPortRangesAsString();
					
			for( int j = 0; j < ports.size(); j++ ){
				if (j > 0)
					portsStrs[i] = new StringBuffer().append(portsStrs[i]).append(RUM_APPLICATION_PARAM_SEPARATOR).append((String)ports.get( j )).toString();
				else
					portsStrs[i] = (String)ports.get( j );
			}
		}
			
		node.getProperties().put( JNDI_RUM_APP_IP_RANGE, IPStrs );
		node.getProperties().put( JNDI_RUM_APP_PORTS_RANGE, portsStrs );
		// Validation has to run before suffixing, because the range checks parse these raw
		// strings.
		validateNotContradictingRanges( parentObject, node.getProperties(), true );
		
		formatIpPortRangesProps(node.getProperties());
	}
	
	/**
	 * Chooses the session with the smallest id as the single definition; a tie keeps the earlier
	 * one. The remaining sessions go into the multiple arrays in list order, with nulls written as
	 * "". For example, ids 7, 3 and 9 make 3 the single definition and 7, 9 the multiples. Nothing
	 * is written when there are no sessions.
	 */
	private void importSessionIdent(Application app, TreeNode node) throws Exception {
		// set session identification
		int firstDefinition = 0, SessionIndex = 0; 
		Application.Session session;
		ArrayList sessionIdnt = app.getSessions();
		if (sessionIdnt == null || sessionIdnt.size() == 0)
			return;
		// try to find the first definition
		session = (Application.Session)sessionIdnt.get( firstDefinition );
		for (int i = 1; i < sessionIdnt.size(); i++)
		{
			Application.Session tmpSession = (Application.Session)sessionIdnt.get( i );
			if (tmpSession.getId() < session.getId())
			{
				session = tmpSession;
				firstDefinition = i; 
			}	
		}
			
		node.getProperties().put( JNDI_RUM_APP_SESS_IDNT_SEARCH_IN, session.getSearchIn() == null ? "" : session.getSearchIn() );
		node.getProperties().put( JNDI_RUM_APP_SESS_IDNT_PATTERN, session.getSearchPattern() == null ? "" : session.getSearchPattern() );
		node.getProperties().put( JNDI_RUM_APP_SESS_IDNT_STORE, session.getSearchStore() == null ? "" : session.getSearchStore() );
		node.getProperties().put( JNDI_RUM_APP_SESS_IDNT_REG_EXP, String.valueOf( session.isRegularExpression() ? 1 : 0 ) );
			
		// The multiple arrays are written only when there is more than one session, but suffixing
		// below still runs for the single definition.
		if (sessionIdnt.size() > 1)
		{
			SessionIndex = sessionIdnt.size() - 1;
			String[] searches = new String[SessionIndex];
			String[] patterns = new String[SessionIndex];
			String[] stores = new String[SessionIndex];
			String[] regExps = new String[SessionIndex];
			SessionIndex = 0;
			for (int i = 0; i < sessionIdnt.size(); i++)
			{
				if (i != firstDefinition)
				{ 
					session = (Application.Session)sessionIdnt.get( i );
					
					searches[SessionIndex] = session.getSearchIn() == null ? "" : session.getSearchIn();
					patterns[SessionIndex] = session.getSearchPattern() == null ? "" : session.getSearchPattern();
					stores[SessionIndex] = session.getSearchStore() == null ? "" : session.getSearchStore();
					regExps[SessionIndex] = String.valueOf( session.isRegularExpression() ? 1 : 0 );
					SessionIndex++;
				}
			}
			node.getProperties().put( 	JNDI_MULTI_SESS_IDNT_SEARCH_IN, searches );
			node.getProperties().put( 	JNDI_MULTI_SESS_IDNT_PATTERN, patterns );
			node.getProperties().put( 	JNDI_MULTI_SESS_IDNT_STORE, stores );
			node.getProperties().put( 	JNDI_MULTI_SESS_IDNT_REG_EXP, regExps );
		}
		formatSessionIdntProps(node.getProperties());
	}

	//----------------------------------------------------------------------  
	public String getNameTag(){
		return JNDI_NAME_TAG;
	}

	public boolean isTypeValidParent( String type ){
		// A node of this type may sit only under "RUMApplications".
		return type.equals( "RUMApplications" );
	}

	//----------------------------------------------------------------------  
	public String[] getImportableChildrenTypes() throws Exception{
		return IMPORT_CHILDREN_TYPES;
	}
	
	public String getAuthorizationObjectType(){
		// This type name is used for authorization lookups and differs in case from OBJNAME.
		return "RumApplication";
	}

	public boolean isTypeValidChild( String type ) {

		// A null type is rejected; the accepted names are the same six listed in
		// IMPORT_CHILDREN_TYPES.
		return type != null && (
			type.equals( "RUMEventTextPattern" ) ||
			type.equals( "RUMEventGlobalURL" ) ||
			type.equals( "RUMEventSessionPages" ) ||
			type.equals( "RUMEventSessionFailedPages" ) || 
			type.equals( "RUMPages" ) ||
			type.equals( "RUMTransactions" )
		);
	}	
	
}
