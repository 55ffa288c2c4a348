/*
 * Supplies the sorted country, state and city lists and the coordinate lookups used by the
 * location renderers and validators, and holds the helper keys and attribute names they share.
 * Each list lookup builds a BacTBP through BacFactory, prepends a blank entry, adds the fetched
 * values and sorts them with a locale collator. City lookups go through countryHasStates, which
 * decides whether the state narrows the search. getAttributeValue resolves an attribute by
 * preferring the new values over the old ones.
 */
package com.pelletra.ui.monitor.property.location;

import com.melsaro.topaz.tmc.bizprocess.bac.BacFactory;
import com.melsaro.topaz.tmc.bizprocess.bac.BacTBP;
import com.melsaro.topaz.tmc.bizprocess.bac.GeographicalLocationVO;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LocationData {

    /**
     * These three spellings, matched without regard to case by countryHasStates, are the only
     * countries whose cities are looked up by state.
     */
    private static final String COUNTRY_USA = "USA";
    private static final String COUNTRY_US = "US";
    private static final String COUNTRY_UNITED_STATES = "UNITED STATES";
    public static final String COUNTRY_ATTR_NAME = "country";
    public static final String STATE_ATTR_NAME = "state";
    public static final String CITY_ATTR_NAME = "city";
    public static final String LOCATION_TYPE = "monitoring_location_type";
    public static final String LOCATION_COUNTRY_PARAM_NAME = "monitoring_location_country_param_name";
    public static final String LOCATION_STATE_PARAM_NAME = "monitoring_location_state_param_name";
    public static final String LOCATION_CITY_PARAM_NAME = "monitoring_location_city_param_name";
    public static final String LOCATION_CURRENT_COUNTRY = "monitoring_current_country";
    public static final String LOCATION_CURRENT_STATE = "monitoring_current_state";
    public static final String LOCATION_CURRENT_CITY = "monitoring_current_city";
    public static final String LOCATION_COUNTRIES_LIST = "monitoring_countries_list";
    public static final String LOCATION_STATES_LIST = "monitoring_states_list";
    public static final String LOCATION_CITIES_LIST = "monitoring_cities_list";
    public static final String LOCATION_RENDERER_JSP = "/WEB-INF/Monitoring/jsps/renderers/locationRenderer.jsp";
    public static final String LOCATION_RENDERER_ERROR = "monitoring_location_renderer_error";
    public static final String LOCATION_LOADING_KEY = "location.loading";

    /**
     * Sorts the given list in place with a Collator, so the order follows the locale's rules
     * rather than raw char codes; the same list object is returned.
     */
    private static List sort(List dataList, Locale locale) {
        if (locale == null)
            locale = Locale.getDefault();
        Collections.sort(dataList, Collator.getInstance(locale));
        return dataList;
    }

    public static List getCountriesList(Locale locale) throws Exception {
        BacTBP bacTBP = BacFactory.create();
        ArrayList countries = new ArrayList();
        // The blank entry is added before sorting and ends up first, so each list offers an empty
        // choice at the front.
        countries.add("");
        countries.addAll(bacTBP.getAllCountries());
        return sort(countries, locale);
    }

    public static List getCitiesByCountryAndState(String country, String state, Locale locale) throws Exception {
        // Example: country "usa" uppercases to "USA" and uses the state lookup, while "Canada"
        // returns every city of that country and ignores the state, which may then be null or
        // empty.
        if (!countryHasStates(country)) {
            return getAllCitiesOfCountry(country, locale);
        }
        BacTBP bacTBP = BacFactory.create();
        ArrayList cities = new ArrayList();
        cities.add("");
        cities.addAll(bacTBP.getAllCitiesOfCountryState(country, state));
        return sort(cities, locale);
    }

    public static List getAllCitiesOfCountry(String country, Locale locale) throws Exception {
        BacTBP bacTBP = BacFactory.create();
        ArrayList cities = new ArrayList();
        cities.add("");
        cities.addAll(bacTBP.getAllCitiesOfCountry(country));
        return sort(cities, locale);
    }

    public static List getStatesByCountry(String country, Locale locale) throws Exception {
        BacTBP bacTBP = BacFactory.create();
        ArrayList states = new ArrayList();
        states.add("");
        states.addAll(bacTBP.getAllStatesOfCountry(country));
        return sort(states, locale);
    }

    private static boolean countryHasStates(String newLocationCountry) {
        // A null or empty country has no states, so it goes through the country-only city lookup.
        if (StringUtils.isEmpty(newLocationCountry)) {
            return false;
        }
        if (newLocationCountry.toUpperCase().compareTo(COUNTRY_US) == 0) {
            return true;
        } else if (newLocationCountry.toUpperCase().compareTo(COUNTRY_USA) == 0) {
            return true;
        } else if (newLocationCountry.toUpperCase().compareTo(COUNTRY_UNITED_STATES) == 0) {
            return true;
        }
        return false;
    }

    public static Float[] getLocationCoordinates(String country, String state, String city) throws Exception {
        BacTBP bacTBP = BacFactory.create();
        int locationId = 0;
        // A null or empty state selects the country-and-city lookup; otherwise all three values
        // identify the location.
        if (StringUtils.isEmpty(state)) {
            locationId = bacTBP.getLocationIDFromCountryCityPair(country, city);
        } else {
            locationId = bacTBP.getLocationIDFromCountryStateCity(country, state, city);
        }

        GeographicalLocationVO geographicalLocationVO = bacTBP.getLocationDataFromLocationId(locationId);


        // The first array entry holds the latitude, the second the longitude.
        return new Float[]{
                    new Float(geographicalLocationVO._latitude),
                    new Float(geographicalLocationVO._longitude)};

    }

    /**
     * Key presence decides, not the value: if the new map holds the key mapped to null, null is
     * returned and the old map is not consulted. Example: new {state=null} with old {state="CA"}
     * gives null, while new {} with the same old map gives "CA".
     */
    public static Object getAttributeValue(String attributeName, Map newAttributeValues, Map oldAttributeValues) {
        if (newAttributeValues != null && newAttributeValues.containsKey(attributeName)) {
            return newAttributeValues.get(attributeName);
        }
        if (oldAttributeValues != null && oldAttributeValues.containsKey(attributeName)) {
            return oldAttributeValues.get(attributeName);
        }
        return null;
    }
}
