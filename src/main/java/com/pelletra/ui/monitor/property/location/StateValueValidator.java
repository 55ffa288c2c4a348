/*
 * Validates a state value against the states LocationData lists for the country found in the new
 * attribute values, or in the old ones when the new map lacks that key. A null state passes
 * unchecked. Any other value that is not in the list, or whose lookup fails, raises
 * IllegalPropertyValueException carrying the country and the state.
 */
package com.pelletra.ui.monitor.property.location;

import com.pelletra.subsystems.common.IllegalPropertyValueException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StateValueValidator {

    public static void validateNew(String stateValue, Map attributeValues) throws IllegalPropertyValueException {
        validate(stateValue,
                attributeValues,
                null);
    }

    public static void validateUpdated(String stateValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {
        validate(stateValue,
                newAttributeValues,
                oldAttributeValues);
    }

    private static void validate(String stateValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {

        if (stateValue == null) {
            return;
        }
        String countryValue;
        // When neither map has the country key, countryValue is null and the state lookup is
        // called with null; its outcome then decides whether the state is accepted.
        countryValue = (String) LocationData.getAttributeValue(LocationData.COUNTRY_ATTR_NAME,
                newAttributeValues, oldAttributeValues);
        try {
            List states = LocationData.getStatesByCountry(countryValue,
                    Locale.getDefault());
            if (states != null && states.contains(stateValue)) {
                return;
            }
        } catch (Exception e) {
        }
        throw new IllegalPropertyValueException("Invalid country - state values",
                "PROPERTY_ILLEGAL_COUNTRY_STATE_VALUES", new String[]{countryValue, stateValue});
    }
}
