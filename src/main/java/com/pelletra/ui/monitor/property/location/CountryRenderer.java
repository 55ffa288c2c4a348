/*
 * Prepares the helper for the shared location page in country mode. The constructor loads the
 * sorted country list, which has a blank first entry, into the countries-list key, or logs the
 * failure and sets the error key. It then copies the property's value into the current-country
 * key, which StateRenderer and CityRenderer read as their country, and sets the attribute-name
 * keys the page uses.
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

import org.apache.commons.lang.StringUtils;

public class CountryRenderer extends JspRenderer {

    public CountryRenderer(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
        // A null locale is allowed, because LocationData.sort then uses the JVM default.
        Locale locale = (Locale) helper.getParameter("locale");
        List countriesList = null;
        try {
            countriesList = LocationData.getCountriesList(locale);
            helper.setParameter(LocationData.LOCATION_COUNTRIES_LIST, countriesList);
        } catch (Exception e) {
            String errorMsg = "Failed to get Countries";
            logger.error(MessageRepository.getMessage("120270"), e);
            helper.setParameter(LocationData.LOCATION_RENDERER_ERROR, errorMsg);
        }
        helper.setParameterValue(LocationData.LOCATION_CURRENT_COUNTRY,
                helper.getParameterValue(prop.getName()));
        helper.setParameterValue(LocationData.LOCATION_COUNTRY_PARAM_NAME,
                LocationData.COUNTRY_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_STATE_PARAM_NAME,
                LocationData.STATE_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_CITY_PARAM_NAME,
                LocationData.CITY_ATTR_NAME);
    }

    public String getJspPath() {
        // For example, this yields
        // locationRenderer.jsp?monitoring_location_type=monitoring_location_country_param_name
        // under the WEB-INF path, so the mode value passed is the key name itself, not the country
        // attribute name.
        return LocationData.LOCATION_RENDERER_JSP + "?" + LocationData.LOCATION_TYPE +
                "=" + LocationData.LOCATION_COUNTRY_PARAM_NAME;
    }

    public Element getReadOnlyValue() {
        return new Text(StringUtils.trimToEmpty(helper.getParameterValue(prop.getName())));
    }
}
