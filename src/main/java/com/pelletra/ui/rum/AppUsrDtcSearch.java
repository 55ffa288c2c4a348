/*
 * Builds a four-row search form as a table. The first row holds a "search in" type combo and a
 * text field, the second a search pattern radio group, the third a rule with a description, and
 * the fourth a pages section. The properties come from the group by position: index 0 is the type
 * and index 1 is the field value, while the names at indexes 2 to 4 are handed to the client-side
 * `searchInChange` script. The type's request parameter is normalised before the combo is created.
 * Once every row exists, `setAvailbility` disables controls according to the combo's selection.
 * Validation calls are all forwarded to the pattern radio group.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.HR;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppUsrDtcSearch extends Table implements PropertyElement {
    private Property searchInType;
    private Property searchIn;
    /**
     * Its selection decides what `setAvailbility` disables, and on the client it triggers
     * `searchInChange`.
     */
    private AppUsrDtcSearchIn searchInCombo;
    private AppUsrDtcPages pages;
    /**
     * Built from property index 1, with the property name used as its DOM id.
     */
    private Element searchInField;
    private AppSearchRadio searchPattern;
    private Span fieldTag;
    private Span searchPatternArea;
    private Span searchPages;

    public AppUsrDtcSearch(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
        super(helper);

        setId(propGroup.getName());

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js"));

        // Properties are read only by position, so the group must hold at least five, or
        // `props.get(4)` throws `IndexOutOfBoundsException`.
        Collection coProps = propGroup.getProperties(null);
        List props = new ArrayList(coProps);

        searchInType = (Property) props.get(0);
        searchIn = (Property) props.get(1);

        Row row = addRow();
        Span s1 = new Span(helper);
        Element el;
        s1.addInlayBreak();
        el = new Text(UCFResourcesManager.getInstance().getString("RUM_APP_USR_DTC_SEARCH_IN"));
        s1.addInlayElement(el);
        // Runs before the combo is created, so anything the combo reads from the request parameter
        // already sees the value rewritten here.
        setSearchInTypeValue();
        searchInCombo = (AppUsrDtcSearchIn) PropertyElementFactory.propertyElementFactory(helper, searchInType, readOnly);
        searchInCombo.setId(searchInType.getName());
        // The pattern, store and regexp property names at indexes 2, 3 and 4 become the arguments
        // of the client-side handler.
        searchInCombo.setOnChange(getOnSearchInChange(((Property) props.get(2)).getName(), ((Property) props.get(3)).getName(), ((Property) props
                .get(4)).getName()));
        searchInCombo.setReadOnly(readOnly);

        s1.addInlaySpacer();
        s1.addInlayElement(searchInCombo);

        fieldTag = new Span(helper);
        // "fieldtag", "searchPatternArea" and "searchPagesArea" are fixed DOM ids, so only one
        // such search table on a page keeps them unique.
        fieldTag.setId("fieldtag");
        fieldTag.addInlayElement((UCFResourcesManager.getInstance().getString("RUM_APP_USR_DTC_SEARCH_IN_FIELD")));

        s1.addInlaySpacer();
        s1.addInlaySpacer();
        s1.addInlayElement(fieldTag);
        searchInField = (Element) PropertyElementFactory.propertyElementFactory(helper, searchIn, readOnly);
        searchInField.setId(searchIn.getName());

        s1.addInlaySpacer();
        s1.addInlayElement(searchInField);
        row.addCell(s1);

        row = addRow();

        searchPatternArea = new Span();
        searchPatternArea.addInlayBreak();
        searchPattern = new AppSearchRadio(helper, propGroup, readOnly, 2, "");
        searchPatternArea.addInlayElement(searchPattern);
        searchPatternArea.setId("searchPatternArea");
        row.addCell(searchPatternArea);

        // line
        row = addRow();
        s1 = new Span(helper);
        s1.addInlayBreak();
        s1.addInlayElement(new HR());
        s1.addInlayBreak();
        s1.addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_APP_USR_DTC_PAGES_DESC")));
        row.addCell(s1);

        row = addRow();
        searchPages = new Span();
        pages = new AppUsrDtcPages(helper, propGroup, readOnly, 5);
        searchPages.addInlayElement(pages);
        searchPages.setId("searchPagesArea");
        row.addCell(searchPages);
        // Must come last, because it touches `searchInField` and `searchPattern`, which exist only
        // at this point.
        setAvailbility();
    }

    /**
     * With selection "1" (the RUM_APP_SEARCH_TYPE_PARAMETERS option) only the field is disabled.
     * With "3" (RUM_APP_SEARCH_TYPE_IP) the field and the pattern radios are both disabled. Every
     * other value leaves both enabled.
     */
    private void setAvailbility() {
        String val = searchInCombo.getSelected();

        if (val.equals(String.valueOf(1))) {
            searchInField.setAttribute("disabled", "true");
        }

        if (val.equals(String.valueOf(3))) {
            searchInField.setAttribute("disabled", "true");
            searchPattern.enable(false);
        }
    }

    /**
     * Each id is turned into a JavaScript string literal before being placed in the
     * `searchInChange(...)` call that becomes the combo's `onchange`.
     */
    private String getOnSearchInChange(String patternID, String storeID, String isRegExp) {
        String[] params = { JavaScript.String2JavaScriptString(patternID), JavaScript.String2JavaScriptString(storeID),
                JavaScript.String2JavaScriptString(isRegExp) };
        return JavaScript.getFunctionCall("searchInChange", params);
    }

    private void setSearchInTypeValue() {
        // An unset type is written as "-1", matching the blank option of `AppUsrDtcSearchIn`. A
        // set type of "1" is changed to "4" when the field parameter is non-empty. For example,
        // type "1" with field "abc" becomes "4", while type "1" with an empty field stays "1", and
        // `setAvailbility` then disables the field.
        if (!helper.isParameterSet(searchInType.getName())) {
            // if property was not set, default was "-1"
            helper.setParameterValue(searchInType.getName(), "-1");
        } else {
            // if property was set, and is PARAMETER, and there are values
            // we have to change type to PARAMETER_VALUES
            String val = helper.getParameterValue(searchInType.getName());

            if (val != null) {
                // The length check keeps `parseInt` from being called on an empty string.
                if ((val.length() > 0) && (Integer.parseInt(val) == 1)) {
                    if (getSearchInValue() != null) {
                        if (getSearchInValue().length() > 0) {
                            helper.setParameterValue(searchInType.getName(), String.valueOf(4));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns "" rather than null when the parameter was never set, so callers only see null if
     * the helper itself returns null for a set parameter.
     */
    private String getSearchInValue() {
        if (helper.isParameterSet(searchIn.getName())) {
            return helper.getParameterValue(searchIn.getName());
        } else {
            return "";
        }
    }

    /**
     * The given property is passed straight to the pattern radio group, so validation covers only
     * the pattern part of the form.
     */
    public boolean initValidation(Helper helper, Property prop) {
        return searchPattern.initValidation(helper, prop);
    }

    public void setValidationId(String name) {
        searchPattern.setValidationId(name);
    }

    public String getValidationId() {
        return searchPattern.getValidationId();
    }

    /**
     * In read-only mode the whole table is shown as built; the read-only flag was already passed
     * to every child.
     */
    public Element getReadOnlyValue() {
        return this;
    }
}
