/*
 * Forms the abstract base for typed properties and keeps the settings every subtype shares: a
 * default string, validation keys, validation ranges, required and encryption flags, length
 * limits, subsystem tags and the owning group. Validation keys and ranges start as null and are
 * created lazily on first add, so their getters return null until then. Ranges are parsed from
 * comma-separated text and stored as three-element lists. toString combines these fields with the
 * label, description and other fields inherited from PropertyBase.
 */
package com.pelletra.api.properties;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * The base class from which all other property types inherit. Holds the
 * attributes common to all properties.
 */
public abstract class Property extends PropertyBase {

	public static Log logger = LogFactory.getEasyLog(Property.class);

	protected static final String RangePrefix = "PROPERTY_VALIDATION_RANGE_PREFIX";
	public static final String NUMERIC = "NUMERIC";
	public static final String INTEGER = "INTEGER";
	public static final String UNSIGNED_INTEGER = "UNSIGNED_INTEGER";
	public static final String HOSTNAME = "HOSTNAME";
	public static final String IPADDRESS = "IPADDRESS";
	public static final String FREQUENCY = "FREQUENCY";
	public static final String HOSTNAME_OR_IPADDRESS = "HOSTNAME_OR_IPADDRESS";
	public static final String ALPHANUMERIC = "ALPHANUMERIC";
	public static final String TEMPLATEVAR = "TEMPLATEVAR";
	public static final String ANYWORD = "ANYWORD";
	public static final String TEXTAREA_MAXLENGTH = "TEXTAREA_MAXLENGTH";
	public static final String HOSTNAME_OR_IPADDRESS_AND_PORT = "HOSTNAME_OR_IPADDRESS_AND_PORT";
	public static final String HOSTNAME_OR_IPADDRESS_AND_REQUIRE_PORT = "HOSTNAME_OR_IPADDRESS_AND_REQUIRE_PORT";
	public static final String HOST_PART = "HOST_PART";
	public static final String PORT_PART = "PORT_PART";
	public static final String SSGROUPNAME = "SSGROUPNAME";
	public static final String EMAILADDRESS = "EMAILADDRESS";
	public static final String HTTP_URL = "HTTP_URL";
	public static final String FTP_URL = "FTP_URL";
	public static final String DATE = "DATE";
	public static final String TIME = "TIME";
	public static final String DN = "DN";

	public static final String IP_RANGE = "IP_RANGE";
	public static final String PORT_RANGE = "PORT_RANGE";

	/**
	 * Kept apart from any value field a subclass declares; setDefault and getDefault touch only
	 * this string.
	 */
	private String defaultValue = "";
	private String dependedValue = "";
	private int inputMaxLength = 0;
	private int inputMinLength = 0;
	private String renderDataClass = "";
	private Collection validations = null;

	private Collection validationRanges = null;
	private boolean isRequired = false;
	private HashMap subSystemTags = new HashMap();

	private boolean encrypt = false;
	private boolean ldapEncrypt = false;

	private PropertyGroupBase containingPropertyGroup = null;

	/**
	 * These are the only comparators addValidationRange accepts, and matching is case-sensitive,
	 * so "lt" is rejected.
	 */
	private static final String[] comparators = { "LT", "LE", "EQ", "NE", "GT",
			"GE" };

	public Property() {
	}

	public Property(String name) {
		super(name);
	}

	public void setDefault(String dflt) {
		defaultValue = dflt;
	}

	public String getDefault() {
		return defaultValue;
	}

	public void addValidation(String key) {
	    // Creates the list on first use and ignores a key already present, so adding "NUMERIC"
	    // twice stores it once.
	    if ( validations == null ) validations = new ArrayList();
		if (!validations.contains(key)) {
			validations.add(key);
		}
	}

	public void setValidation(String key) {
	    // Discards every earlier key, leaving exactly this one.
	    validations = new ArrayList();
	    validations.add( key );
	}

	public Collection getValidations() {
		return validations;

	}

	/**
	 * Adds a validation range given as "comparator,target[,suffix]", where
	 * comparator is one of LT, LE, EQ, NE, GT, GE.
	 * 
	 * @param range
	 */
	public void addValidationRange(String range) {

		// A null range is dropped silently. An empty string yields no tokens and is also dropped
		// without a warning.
		if (range != null) {

		    // StringTokenizer skips empty tokens, so "LE,,5" parses as comparator LE and target 5;
		    // tokens after the third are ignored.
		    StringTokenizer st = new StringTokenizer( range, "," );

			String comp = null;
			String targ = null;
			String suffix = "";

			if ( st.hasMoreTokens() ) {
			    comp = st.nextToken();

				boolean validComp = false;
				for (int i = 0; i < comparators.length; i++) {
					if (comparators[i].equals(comp)) {
						validComp = true;
						break;
					}
				}

				if( validComp && st.hasMoreTokens() ) {
				    targ = st.nextToken();
				}

				// For example, "GE,10,MB" stores [GE, 10, MB], while "GE,10" stores [GE, 10, ""]
				// because suffix keeps its empty default.
				if( validComp && st.hasMoreTokens() ) {
				    suffix = st.nextToken();
				}

				// A range is stored only with a known comparator and a non-empty target; otherwise
				// a warning is logged and the range is skipped.
				if ( validComp && targ != null && targ.length() != 0 ) {
				    ArrayList rangeList = new ArrayList();
				    rangeList.add( comp );
				    rangeList.add( targ );
				    rangeList.add( suffix );

				    if ( validationRanges == null ) validationRanges = new ArrayList();
					// List equality compares element by element, so a range with the same
					// comparator, target and suffix is not added twice.
					if (!validationRanges.contains(rangeList)) {
						validationRanges.add(rangeList);
					}
				} else {
					logger.warn("NumericProperty " + getName() 
						+ ": invalid validation range \"" + range + "\"");
				}

			}
		}

	}

	public Collection getValidationRanges() {
		return validationRanges;
	}

	public void setIsRequired(boolean flag) {
		isRequired = flag;
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setEncrypt(boolean flag) {
		encrypt = flag;
	}

	public boolean isEncrypt() {
		return encrypt;
	}
	
	public boolean isLdapEncrypt() {
		return ldapEncrypt;
	}

	public void setLdapEncrypt(boolean ldapEncrypt) {
		this.ldapEncrypt = ldapEncrypt;
	}
	
	/**
	 * A later call with the same tag replaces the earlier value.
	 */
	public void addSubSystemTag(String tag, String value) {
	    subSystemTags.put(tag, value);
	}

	/**
	 * @return the value for a particular tag. If not found returns null.
	 */
	public String getSubSystemTag(String tag) {
	    return (String) subSystemTags.get(tag);
	}
	
	public String getDependedValue() {
		return dependedValue;
	}

	public void setDependedValue(String dependedValue) {
		this.dependedValue = dependedValue;
	}
	
	public int getInputMaxLength() {
		return inputMaxLength;
	}

	public void setInputMaxLength(String inputMaxLength) {
		// Parses a decimal string, so "40" sets 40. Null or non-numeric text throws
		// NumberFormatException before the assignment, leaving the old limit.
		Integer integer = new Integer(inputMaxLength);
		this.inputMaxLength = integer.intValue();
	}

	public int getInputMinLength() {
		return inputMinLength;
	}
	
	public void setInputMinLength(String inputMinLength) {
		// Parses like setInputMaxLength, with the same exception on bad input. The two limits are
		// set independently of each other.
		Integer integer = new Integer(inputMinLength);
		this.inputMinLength = integer.intValue();
	}

	public String getRenderDataClass() {
		return renderDataClass;
	}

	public void setRenderDataClass(String renderDataObject) {
		this.renderDataClass = renderDataObject;
	}

	public PropertyGroupBase getContainingPropertyGroup() {
		return this.containingPropertyGroup;
	}

	public void setContainingPropertyGroup(PropertyGroupBase containingPropertyGroup) {
		this.containingPropertyGroup = containingPropertyGroup;
	}

	public String toString() {
		// Lists common fields one per line. Encryption flags, length limits, the depended value
		// and the render class are not included.
		String theString = "*** Property ***\n";
		theString += ("Name: " + this.getName() + "\n");
		theString += ("Default: " + defaultValue + "\n");
		theString += ("Label: " + label + "\n");
		theString += ("Desc: " + description + "\n");
		theString += ("Help: " + helplink + "\n");
		theString += ("Classification: " + classification + "\n");
		theString += ("isEditable ? " + isEditable + "\n");
		theString += ("isRequired ? " + isRequired + "\n");
		theString += ("validationPatterns ? " + validations + "\n");
		theString += ("validationRanges ? " + validationRanges + "\n");
		theString += ("SubSystemTags: " + subSystemTags.toString() + "\n");
		return theString;

	}

}
