/*
 * Prepares the helper state for a location page that edits a city property. The constructor looks
 * up the cities for the current country and state held in the helper and stores the sorted list
 * under the cities-list key; on failure it logs the error and stores an error text instead. It
 * then records the property's current value and the three attribute-name keys the page reads.
 * getJspPath points the shared location JSP at city mode, and getReadOnlyValue shows the trimmed
 * value as text.
 */
package com.pelletra.ui.monitor.property.location;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.ui.monitor.property.JspRenderer;
import com.melsaro.mig.runtime.MessageRepository;

import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

public class CityRenderer extends JspRenderer {

    public CityRenderer(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
        Locale locale = (Locale) helper.getParameter("locale");
        List cities = null;
        try {
            // Country and state come from the helper keys that CountryRenderer and StateRenderer
            // fill with their property values; the state only narrows the list when the country is
            // one of the US spellings.
            cities = LocationData.getCitiesByCountryAndState(
                    helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY),
                    helper.getParameterValue(LocationData.LOCATION_CURRENT_STATE),
                    locale);
            helper.setParameter(LocationData.LOCATION_CITIES_LIST, cities);
        } catch (Exception e) {
            String errorMsg = new StringBuffer("Failed to get Cities By Country ").
                    append(helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY)).
                    append(" And State ").
                    append(helper.getParameterValue(LocationData.LOCATION_CURRENT_STATE)).toString();
            Properties props = new Properties();
            props.put("country", StringUtils.defaultString(helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY)));
            props.put("state", StringUtils.defaultString(helper.getParameterValue(LocationData.LOCATION_CURRENT_STATE)));
            logger.error(MessageRepository.getMessage("120271", props), e);
            helper.setParameter(LocationData.LOCATION_RENDERER_ERROR, errorMsg);
        }
        // Done after the try block so the current city is recorded whether or not the lookup
        // failed.
        helper.setParameterValue(LocationData.LOCATION_CURRENT_CITY,
                helper.getParameterValue(prop.getName()));
        helper.setParameterValue(LocationData.LOCATION_COUNTRY_PARAM_NAME,
                LocationData.COUNTRY_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_STATE_PARAM_NAME,
                LocationData.STATE_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_CITY_PARAM_NAME,
                LocationData.CITY_ATTR_NAME);
    }

    public String getJspPath() {
        return LocationData.LOCATION_RENDERER_JSP + "?" + LocationData.LOCATION_TYPE +
                "=" + LocationData.LOCATION_CITY_PARAM_NAME;
    }

    public Element getReadOnlyValue() {
        return new Text(StringUtils.trimToEmpty(helper.getParameterValue(prop.getName())));
    }
}
