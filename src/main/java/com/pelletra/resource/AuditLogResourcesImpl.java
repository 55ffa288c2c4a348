/*
 * Supplies localized text for audit logging by delegating to UCFResourcesManager, and renders an
 * object's property values as "label=value" lines. The public getFormattedProperties overloads
 * fill missing arguments with null and all reach the private six-argument version. That version
 * asks GenericEnterpriseServerApi for the object type's property tree and walks it with
 * iterateProperties. The walk recurses into nested groups, shares one set of already-seen names,
 * and lets an optional PropertyFormatter replace the default text of any property or group.
 */
package com.pelletra.resource;

import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.util.ArrayUtilities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AuditLogResourcesImpl implements AuditLogResources {

	public String getString(String key, Locale locale) {

		return UCFResourcesManager.getInstance().getString(key, locale);

	}

	public String getFormattedString(String key, Locale locale, Object[] args) {
		// Searches every registered subsystem bundle, then the application bundle; a missing key
		// comes back as the key itself, unformatted.
		return UCFResourcesManager.getInstance().getFormattedString(key, args, locale);
	}

	public String getString(String key, String subSysName, Locale locale) {
		return UCFResourcesManager.getInstance().getString(key, subSysName, locale);
	}

	public String getFormattedString(String key, String subSysName, Locale locale, Object[] args) {
		return UCFResourcesManager.getInstance().getFormattedString(key, args, subSysName, locale);
	}

	public String formatArrayProperty(String propertyLabel, String[] values, Locale locale) {
		// The default delimiter is a bare comma, unlike the ", " that the private four-argument
		// formatPropertyValue puts between values.
		return formatArrayProperty(propertyLabel, values, ",", locale);
	}
	
	public String formatArrayProperty(String propertyLabel, String[] values, String delimiter, Locale locale) {
		StringBuffer message = new StringBuffer();
		formatPropertyValue(message, propertyLabel, values, delimiter, locale);
		return message.toString();
	}
	
	public String getFormattedProperties(String objectType, Map properties, Locale locale) {
		return getFormattedProperties(objectType, properties, locale, null);
	}

	public String getFormattedProperties( String objectType, Map properties, Set variants, Locale locale, PropertyFormatter formatter) {
		return getFormattedProperties(objectType, properties, variants, locale, formatter, null);
	}

	public String getFormattedProperties(String objectType, Map properties, Locale locale, PropertyFormatter formater) {
		return getFormattedProperties(objectType, properties, null, locale, formater);
	}

	public String getFormattedProperties(String objectType, Map properties, Locale locale, PropertyFormatter formater, Object usrObj) {
		return getFormattedProperties(objectType, properties, null, locale, formater, usrObj);
	}
	
	/**
	 * Each value is passed through getString as a key. Trace: label "Size:" with values {"a","b"},
	 * neither a resource key, gives "Size=a, b \n", because the trailing-separator step removes
	 * only the comma at length-2 and keeps the space after it.
	 */
	private void formatPropertyValue(StringBuffer message, String propertyLabel, String[] values, Locale locale) {
		String label = "";
		if (propertyLabel != null) {
			if (propertyLabel.endsWith(":")) {
				label = propertyLabel.substring(0, propertyLabel.length() - 1);
			} else {
				label = propertyLabel;
			}
		}
		message.append(label).append('=');
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				message.append(getString(values[i], locale)).append(", ");
			}
			if (message.toString().endsWith(", ")) {
				message.deleteCharAt(message.length() - 2);
			}
		}

		message.append("\n");
	}
	
	private void formatPropertyValue(StringBuffer message, String propertyLabel, String[] values, String delimiter, Locale locale) {
		String label = "";
		if (propertyLabel != null) {
			if (propertyLabel.endsWith(":")) {
				label = propertyLabel.substring(0, propertyLabel.length() - 1);
			} else {
				label = propertyLabel;
			}
		}
		message.append(label).append('=');
		if (values != null) {
			for (int i = 0; i < values.length; i++) {
				message.append(getString(values[i], locale)).append(delimiter);
			}
			if (message.toString().endsWith(delimiter)) {
				// Cuts the whole trailing delimiter: with ";" and {"x","y"} the result is
				// "L=x;y\n"; a null values array leaves just "L=\n".
				message.delete(message.length() - delimiter.length(),message.length());
			}
		}

		message.append("\n");
	}
	
	private void iterateProperties(String subSysName, StringBuffer message, PropertyGroupBase props, Set variants, Map values, Locale locale, PropertyFormatter formatter, HashSet includedProps, Object usrData) {
		List propList = props.getProperties(variants);
		Iterator iterator = propList.iterator();
		while (iterator.hasNext()) {
			PropertyBase propertyBase = (PropertyBase) iterator.next();
			// The set is shared across the whole recursive walk, so a name met again in another
			// group is skipped and only its first position is printed; the name is recorded even
			// when the map has no value for it.
			if (includedProps.contains(propertyBase.getName())) {
				continue;
			}else/*add to included list*/{
				includedProps.add(propertyBase.getName());
			}
			String formatedProp = null;
			if (propertyBase instanceof Property) {
				String label = getString(propertyBase.getLabel(), subSysName, locale);
				String name = propertyBase.getName();
				// A property with no entry in the values map produces no output.
				if (values.containsKey(name)) {
					String[] valArray = ArrayUtilities.stringToStringArray(values.get(name));
					// A formatter returning null falls back to the default label=value line.
					if (formatter == null || (formatter != null && (formatedProp = formatter.formatProperty(propertyBase, valArray, locale, usrData)) == null)) {
						formatPropertyValue(message, label, valArray, locale);
					}else{
						message.append(formatedProp);
					}
				}
			} else if (propertyBase instanceof PropertyGroupBase) {
				// A formatter may render a whole group as one string; when it returns null, the
				// group's children are walked with the same seen-name set.
				if (formatter == null || (formatter != null && (formatedProp = formatter.formatProperty(propertyBase, null, locale, usrData)) == null)) {
					iterateProperties(subSysName,message, (PropertyGroupBase)propertyBase, variants, values, locale, formatter, includedProps, usrData);
				}else{
					message.append(formatedProp);
				}
				
			}
		}
	}
	
	private String getFormattedProperties( String objectType, Map properties, Set variants, Locale locale, PropertyFormatter formatter, Object userObj) {
		
		StringBuffer result = new StringBuffer();

		GenericEnterpriseServerApi sses = GenericEnterpriseServerApi.getInstance();

		PropertyGroupBase props = sses.getPropertiesFor(variants, objectType);

		// A new set per call keeps deduplication local to one rendering; labels are looked up in
		// the subsystem the property tree reports for these variants.
		iterateProperties(props.getSubsystemName(variants), result, props, variants, properties, locale, formatter, new HashSet(), userObj);

		return result.toString();
	}
}
