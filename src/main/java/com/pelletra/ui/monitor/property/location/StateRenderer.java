/*
 * Prepares the helper for the shared location page in state mode. The constructor fetches the
 * sorted states of the country stored in the helper's current-country key and stores them under
 * the states-list key. On failure it logs the error with the country as a message property and
 * stores an error text instead. It then copies the property's value into the current-state key
 * that CityRenderer reads, and sets the attribute-name keys for the page.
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

public class StateRenderer extends JspRenderer {

    public StateRenderer(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);
        Locale locale = (Locale) helper.getParameter("locale");
        List statesList = null;
        try {
            // The country comes from the current-country key, so the states match whatever country
            // the helper held when this renderer was built.
            statesList = LocationData.getStatesByCountry(
                    helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY),
                    locale);

            helper.setParameter(LocationData.LOCATION_STATES_LIST, statesList);
        } catch (Exception e) {
            String errorMsg = new StringBuffer("Failed to get States by Country ").
                    append(helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY)).toString();

            Properties props = new Properties();
            props.put("countrey", StringUtils.defaultString(helper.getParameterValue(LocationData.LOCATION_CURRENT_COUNTRY)));
            logger.error(MessageRepository.getMessage("120269", props), e);
            helper.setParameter(LocationData.LOCATION_RENDERER_ERROR, errorMsg);
        }
        // Set after the try block so the current state is recorded even when the state lookup
        // failed.
        helper.setParameterValue(LocationData.LOCATION_CURRENT_STATE, helper.getParameterValue(prop.getName()));
        helper.setParameterValue(LocationData.LOCATION_COUNTRY_PARAM_NAME,
                LocationData.COUNTRY_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_STATE_PARAM_NAME,
                LocationData.STATE_ATTR_NAME);
        helper.setParameterValue(LocationData.LOCATION_CITY_PARAM_NAME,
                LocationData.CITY_ATTR_NAME);
    }

    public String getJspPath() {
        return LocationData.LOCATION_RENDERER_JSP + "?" + LocationData.LOCATION_TYPE +
                "=" + LocationData.LOCATION_STATE_PARAM_NAME;
    }

    public Element getReadOnlyValue() {
        return new Text(StringUtils.trimToEmpty(helper.getParameterValue(prop.getName())));
    }
}
