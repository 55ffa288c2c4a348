package com.pelletra.api.directory;

/**
 * Static builders of LDAP search filters in the string form of RFC 4515. An empty or null filter
 * stands for "no restriction", so joining it with another filter gives the other one.
 */
public class DirectoryServicesFilterUtils {

	private static final String CUSTOMER_ATTRIBUTE = "customerid";

	private static final String CATEGORY_VALUE_TAG = "ocatval"; // name tag of SSObjCategoryValue

	private DirectoryServicesFilterUtils() {
	}

	/**
	 * (attr=value). A "*" in the value stays a wildcard, so "*" alone asks for the attribute's
	 * presence; "(", ")", "\" and NUL are escaped as RFC 4515 asks.
	 */
	public static String getFilterForProperty(String attr, String value) {
		return "(" + attr + "=" + escapeValue(value, false) + ")";
	}

	/**
	 * (|(attr1=value1)(attr2=value2)...), pairing the two arrays by index.
	 */
	public static String getOrFilterForMultipleProperties(String[] attrs, String[] values) {
		String filter = "";
		for (int i = 0; i < attrs.length; i++) {
			filter = addOrFilterToFilter(filter, getFilterForProperty(attrs[i], values[i]));
		}
		return filter;
	}

	public static String addAndFilterToFilter(String filter, String addedFilter) {
		return join('&', filter, addedFilter);
	}

	public static String addOrFilterToFilter(String filter, String addedFilter) {
		return join('|', filter, addedFilter);
	}

	public static String addNotToFilter(String filter) {
		return "(!" + filter + ")";
	}

	/**
	 * Restricts the filter to the objects the customer owns, or that belong to every customer.
	 */
	public static String wrapWithCustomerFilter(String filter, String customer) {
		return addAndFilterToFilter(filter, getCustomersFilter(customer));
	}

	/**
	 * Objects owned by the customer or by all customers: the owner "*" is a literal value here,
	 * not a wildcard.
	 */
	public static String getCustomersFilter(String customer) {
		return "(|(" + CUSTOMER_ATTRIBUTE + "=" + escapeValue(customer, true) + ")(" + CUSTOMER_ATTRIBUTE
				+ "=" + escapeValue("*", true) + "))";
	}

	/**
	 * An object's categories are stored as the DNs of the category values it holds, and those DNs
	 * start with the value's RDN. This gives the substring that matches every value named type,
	 * in whichever category.
	 */
	public static String getCategoryValueFilterValue(String type) {
		return CATEGORY_VALUE_TAG + "=" + escapeValue(type, true) + ",*";
	}

	private static String join(char operator, String filter, String addedFilter) {
		if (isEmpty(filter)) {
			return addedFilter == null ? "" : addedFilter;
		}
		if (isEmpty(addedFilter)) {
			return filter;
		}
		return "(" + operator + filter + addedFilter + ")";
	}

	private static boolean isEmpty(String filter) {
		return filter == null || filter.length() == 0;
	}

	/**
	 * RFC 4515 section 3: "(", ")", "\" and NUL become "\" and two hex digits, and so does "*"
	 * when it is meant as a character rather than a wildcard.
	 */
	private static String escapeValue(String value, boolean escapeAsterisk) {
		if (value == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(value.length() + 8);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '*':
				buf.append(escapeAsterisk ? "\\2a" : "*");
				break;
			case '(':
				buf.append("\\28");
				break;
			case ')':
				buf.append("\\29");
				break;
			case '\\':
				buf.append("\\5c");
				break;
			case '\u0000':
				buf.append("\\00");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}
}
