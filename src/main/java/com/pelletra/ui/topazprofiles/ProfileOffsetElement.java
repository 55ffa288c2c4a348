/*
 * Renders a property that holds a time-zone offset in minutes, either as fixed text or as an
 * editable offset selector. The constructor reads the property value from the helper and looks
 * offsets up in a sorted set that is kept per HTTP session. It stores the resulting element in
 * timeZoneSelect, which getReadOnlyValue later returns. When adding, the selector is seeded with
 * the server's raw offset; when editing, changing the selection opens a warning dialog. When
 * ConfigManager reports standalone mode, only a localized standalone-mode message is shown.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.form.OffsetSelect;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Format;
import com.pelletra.util.TimeOffsets;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TimeZone;

public class ProfileOffsetElement extends TopazBaseElement implements PropertyElement {

    /**
     * Holds the rendered value: a Text in read-only mode, otherwise an OffsetSelect. It stays null
     * if the constructor returns early or only the single-argument constructor ran, and
     * getReadOnlyValue handles that case.
     */
    private Element timeZoneSelect = null;
    /**
     * Session attribute name under which the sorted set of offsets is shared by all requests of
     * one session.
     */
    private static final String TIME_ZONES_CACHE = "timeZonesCache";

    public ProfileOffsetElement(Helper helper) {
        super(helper);
    }

    public ProfileOffsetElement(Helper helper, com.pelletra.api.properties.Property prop, boolean readOnly) throws PropertyElementException {
        this(helper);

        // In standalone mode no selector is built, so timeZoneSelect remains null.
        if (! ConfigManager.getInstance().isTopaz()) {
            addInlayElement(UCFResourcesManager.getInstance().getString("FLIPPER_STANDALONE_MODE", "BPM_CMSubSystem"));
            return;
        }

        String name = prop.getName();
        String operation = helper.getParameterValue("propertyformstate");
        // Only the exact value "add" counts as creating a new item; any other value, or none, is
        // treated as editing.
        boolean isAdd = operation != null && operation.equals("add");

        ServletHelper servletHelper = (ServletHelper) helper;
        SortedSet timeZonesCache = getTimeZonesCache(servletHelper);

        if (readOnly) {
            // The stored value must be a decimal string of minutes; a missing or non-numeric value
            // makes the Integer constructor throw here.
            int timeZoneOffset = (new Integer((String) helper.getParameter(name))).intValue();
            String gmtString = getGMTString(timeZoneOffset, timeZonesCache);
            timeZoneSelect = new Text(gmtString);
        } else {
            if (isAdd) {
                // default offset of the server time zone, in minutes
                TimeZone defaultTimeZone = TimeZone.getDefault();
                // getRawOffset returns milliseconds and ignores daylight saving, so dividing by
                // 60000 gives minutes; for example 7200000 becomes 120.
                Integer offset = new Integer(defaultTimeZone.getRawOffset() / 60000);
                helper.setParameterValue(name, offset.toString());
            }
            timeZoneSelect = new OffsetSelect(helper, name, timeZonesCache);
            // Only offsets that were already saved warn the user when changed; new items do not.
            if (!isAdd) {
                addOnOffsetChangeDialog();
            }
        }

        addInlayElement(timeZoneSelect);
    }

    /**
     * Builds the offset set on the first call in a session and stores it, so later elements in the
     * same session reuse that same instance.
     */
    private SortedSet getTimeZonesCache(ServletHelper servletHelper) {
        SortedSet timeZonesCache = (SortedSet) servletHelper.getSessionParameter(TIME_ZONES_CACHE);
        if (timeZonesCache == null) {
            timeZonesCache = TimeOffsets.createTimeZonesCache();
            servletHelper.setSessionParameter(TIME_ZONES_CACHE, timeZonesCache);
        }
        return timeZonesCache;
    }

    /**
     * Scans the cached set for an exact match. For example 330 gives hours 5 and minutes 30, and
     * -330 gives -5 and 30, because integer division truncates toward zero and the minutes are
     * taken as an absolute value. If no offset matches, the result stays empty.
     */
    private String getGMTString(int timeZoneOffset, SortedSet timeZonesCache) {
        Iterator it = timeZonesCache.iterator();
        String gmtString = "";
        while (it.hasNext()) {
            Integer offset = (Integer) it.next();
            if (offset.intValue() == timeZoneOffset) {
                int hours = offset.intValue() / 60;
                int minutes = Math.abs(offset.intValue() % 60);
                gmtString = Format.formatGMTOffset(hours, minutes);
                break;
            }
        }

        return gmtString;
    }

    public boolean initValidation(Helper helper, com.pelletra.api.properties.Property prop) {
        // No client-side validation is registered for this element.
        return false;
    }

    public Element getReadOnlyValue() {
        if (timeZoneSelect == null) {
            return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
        }
        return timeZoneSelect;

    }

    public void setValidationId(String name) {
        PropertyTable.setValidationId(this, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(this);
    }


    /**
     * Must run after timeZoneSelect holds an OffsetSelect, because it casts that field. It
     * attaches a script that shows a small info dialog with a localized title and message whenever
     * the selection changes.
     */
    private void addOnOffsetChangeDialog() {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        xrtn.appendScript(ModalMessageDialog.getShowInfoDialogFunction(helper,
                                 UCFResourcesManager.getInstance().getString("WARNING_ON_OFFSET_CHANGE_TITLE", "BPM_CMSubSystem"),
                                 UCFResourcesManager.getInstance().getString("WARNING_ON_OFFSET_CHANGE_MESSAGE", "BPM_CMSubSystem"), ModalDialog.SMALL_DIALOG_SIZE));
        ((OffsetSelect)timeZoneSelect).setOnChange(xrtn.getScript());
    }

}
