/*
 * Accepts a country value only if it appears, compared with equals, in the list LocationData
 * builds for the default locale. A null value skips the check, and any other value that is missing
 * from the list, or whose lookup fails, raises IllegalPropertyValueException.
 */
package com.pelletra.ui.monitor.property.location;

import com.pelletra.subsystems.common.IllegalPropertyValueException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CountryValueValidator {

    public static void validateNew(String countryValue, Map attributeValues) throws IllegalPropertyValueException {
        validate(countryValue,
                attributeValues,
                null);
    }

    public static void validateUpdated(String countryValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {
        validate(countryValue,
                newAttributeValues,
                oldAttributeValues);
    }

    private static void validate(String countryValue, Map newAttributeValues, Map oldAttributeValues) throws IllegalPropertyValueException {

        if (countryValue == null) {
            return;
        }
        try {
            List countries = LocationData.getCountriesList(Locale.getDefault());
            // Because every list starts with a blank entry, an empty string passes this check;
            // matching is exact, so a value in a different letter case fails.
            if (countries != null && countries.contains(countryValue)) {
                return;
            }
        } catch (Exception e) {
        }
        throw new IllegalPropertyValueException("Invalid country value",
                "PROPERTY_ILLEGAL_COUNTRY_VALUE",
                new String[]{countryValue});
    }
}
