/*
 * Checks a city value against the cities that LocationData lists for the country and state taken
 * from the attribute maps, and throws IllegalPropertyValueException when the city is not among
 * them. validateNew has no old values to fall back on, while validateUpdated lets an unchanged
 * country or state come from the old map.
 */
package com.pelletra.ui.monitor.property.location;

import com.pelletra.subsystems.common.IllegalPropertyValueException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CityValueValidator {

    public static void validateNew(String cityValue, Map attributeValues) throws IllegalPropertyValueException {
        validate(cityValue,
                attributeValues,
                null);
    }

    public static void validateUpdated(String cityValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {
        validate(cityValue,
                newAttributeValues,
                oldAttributeValues);
    }

    private static void validate(String cityValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {

        // A null city is never checked, so clearing the value always passes.
        if (cityValue == null) {
            return;
        }
        String countryValue, stateValue;
        countryValue = (String) LocationData.getAttributeValue(LocationData.COUNTRY_ATTR_NAME,
                newAttributeValues, oldAttributeValues);
        stateValue = (String) LocationData.getAttributeValue(LocationData.STATE_ATTR_NAME,
                newAttributeValues, oldAttributeValues);
        try {
            List cities = LocationData.getCitiesByCountryAndState(countryValue, stateValue,
                    Locale.getDefault());
            if (cities != null && cities.contains(cityValue)) {
                return;
            }
        } catch (Exception e) {
        }
        throw new IllegalPropertyValueException("Invalid country - state - city values",
                "PROPERTY_ILLEGAL_COUNTRY_STATE_CITY_VALUES", new String[]{countryValue, stateValue, cityValue});
    }
}
