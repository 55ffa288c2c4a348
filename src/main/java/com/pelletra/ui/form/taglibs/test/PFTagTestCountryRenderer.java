package com.pelletra.ui.form.taglibs.test;

import com.pelletra.api.properties.Property;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.topazprofiles.TopazBaseElement;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;

/********************************************************************************************************************
 * Selects a country of a globals list.
 *
 ********************************************************************************************************************
 */
public class PFTagTestCountryRenderer
extends TopazBaseElement
implements PropertyElement
{
  private Element countrySelect = null;
  /**
   * Session attribute key under which the sorted list of ISO country codes is kept.
   */
  private static String COUNTRIES_LIST_CACHE = "COUNTRIES_LIST_CACHE";

  /**
   * Constructor.
   *
   * @param helper the helper containing the request for this component.
   */
  public PFTagTestCountryRenderer(Helper helper)
  {
    super(helper);
  }

/**
 * Creates the countries' list cache
 */
  private SortedSet createCountriesListCache()
  {
      // Locale.getISOCountries returns two-letter codes; the TreeSet orders them by code, not by
      // display name.
      String[] countries = Locale.getISOCountries();
      SortedSet result = new TreeSet();
      result.addAll(Arrays.asList(countries));
      return result;
  }

/**
 * Gets the countries' list cache from the current session. If there is no
 * such list, it creates a new one and associate it with the current session.
 */
  private SortedSet getCountriesListCache(ServletHelper servletHelper)
  {
      // The list is built once per session and reused on later renders in that session.
      SortedSet result = (SortedSet)servletHelper.getSessionParameter(COUNTRIES_LIST_CACHE);
      if (result == null)
      {
          result = createCountriesListCache();
          servletHelper.setSessionParameter(COUNTRIES_LIST_CACHE, result);
      }
      return result;
  }

/**
 * Initialize the inlay element.
 * @param helper Helper - the helper containing the request for the component.
 * @param prop Property - the property.
 * @param readonly - readonly or not
 */
  public PFTagTestCountryRenderer(Helper helper, Property prop, boolean readonly)
  {
      this(helper);
      // Outside Topaz mode the component shows only a resource message and countrySelect stays
      // null, so getReadOnlyValue falls back to the no-content text.
      if (!ConfigManager.getInstance().isTopaz())
      {
          addInlayElement(UCFResourcesManager.getInstance().getString("FLIPPER_STANDALONE_MODE"));
      }
      else
      {
          String propertyName = prop.getName();
          String formState = helper.getParameterValue("propertyformstate");
          // Adding mode holds only when the form state parameter is exactly "add"; a missing
          // parameter means editing.
          boolean addingMode = ((formState != null) && (formState.equals("add")));
          // This cast assumes the helper passed in is a ServletHelper.
          ServletHelper servletHelper = (ServletHelper)helper;
          SortedSet countriesListCache = getCountriesListCache(servletHelper);
          if (readonly)
          {
              // readonly mode
              String countryIsoCode = (String)helper.getParameter(propertyName);
              // The country name is shown in the default locale's language; a code with no known
              // name comes back as the code itself.
              String countryName = (new Locale(Locale.getDefault().getLanguage(), countryIsoCode)).getDisplayCountry();
              countrySelect = new Text(countryName);
          }
          else
          {
              // edit mode
              if (addingMode)
              {
                  // initialize the parameter value with the current default locale country
                  helper.setParameterValue(propertyName, Locale.getDefault().getCountry());
              }
              // The select is keyed by propertyName, so the submitted parameter carries the ISO
              // code chosen.
              Select selectCountry = new Select(helper, propertyName, 1 /* display one row only */, false /* no multiple selection */);
              for (Iterator iter = countriesListCache.iterator(); iter.hasNext();)
              {
                  String countryIsoCode = (String)iter.next();
                  String countryName = (new Locale(Locale.getDefault().getLanguage(), countryIsoCode)).getDisplayCountry();
                  // in some cases the display country is equals to the iso code
                  if (!countryName.equalsIgnoreCase(countryIsoCode))
                  {
                      selectCountry.addOption(countryName, countryIsoCode);
                  }
              }
              // Options are added in code order; sorting here reorders them by display name.
              selectCountry.setSort(true);
              countrySelect = selectCountry;
          }
          // set the select element as the inlay element of this component
          addInlayElement(countrySelect);
      }
  }

/**
 * Gets the select element that lets selecting the country.
 * @return - the select element.
 */
  public Element getCountrySelect()
  {
    return countrySelect;
  }

  /**
   * Set the country select element.
   * @param countrySelect Element
   */
  public void setCountrySelect(Element countrySelect)
  {
    this.countrySelect = countrySelect;
  }

/**
 * Initializes the validation logic. It is not needed for this case.
 * @param helper Helper
 * @param prop Property
 * @return boolean always false.
 */
  public boolean initValidation(Helper helper, Property prop)
  {
    // there is no need to initialize validation for this component.
    return false;
  }

  /**
   * Get read-only mode of the property.
   *
   * @return Element - component in read-only mode.
   * Uses the created inner properties elements.
   */
  public Element getReadOnlyValue()
  {
    // Null when not in Topaz mode.
    if (countrySelect == null)
    {
      return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT"));
    }
    return countrySelect;
  }

  /**
   * Validation id is stored through PropertyTable against this component rather than in a field.
   */
  public void setValidationId(String newValue)
  {
      // validation id of the property is the same as the validation id of this component.
      PropertyTable.setValidationId(this, newValue);
  }

  public String getValidationId()
  {
    return PropertyTable.getValidationId(this);
  }
}
