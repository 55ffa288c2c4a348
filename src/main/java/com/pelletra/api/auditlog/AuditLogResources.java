/*
 * Contract for localized audit text. It covers plain and argument-formatted lookups by key and
 * locale, each with an optional default, plus formatting of string arrays and of property maps.
 * AuditLogManager calls only getString(key, locale) and getFormattedString(key, locale, args).
 */
package com.pelletra.api.auditlog;

import com.pelletra.api.properties.PropertyBase;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface AuditLogResources {
	String getString(String resourceKey, Locale locale);
	
	String getFormattedString(String resourceKey, Locale locale, Object[] args);
	
	String getString(String resourceKey, String defaultValue, Locale locale);
	
	String getFormattedString(String resourceKey, String defaultValue, Locale locale, Object[] args);
	
	/**
	 * The second overload takes an explicit delimiter for joining configurationValue; this one
	 * leaves the choice to the implementation.
	 */
	String formatArrayProperty(String resourceKey, String[] configurationValue, Locale locale);
	
	String formatArrayProperty(String resourceKey, String[] configurationValue, String delimiter, Locale locale);
	
	String getFormattedProperties(String resourceKey, Map properties, Locale locale);

	String getFormattedProperties(String resourceKey, Map properties, Set visibleProperties, Locale locale, PropertyFormatter propertyValueFormatter);
	
	String getFormattedProperties(String resourceKey, Map properties, Locale locale, PropertyFormatter propertyValueFormatter);
	
	String getFormattedProperties(String resourceKey, Map properties, Locale locale, PropertyFormatter propertyValueFormatter, Object formatterContext);
	
	/**
	 * Callback supplied to the getFormattedProperties overloads to render one property's values;
	 * formatterContext is whatever the caller passed to that overload.
	 */
	public interface PropertyFormatter {
		String formatProperty(PropertyBase propertyBase, String[] propValues, Locale locale, Object formatterContext);
	}
}
