/*
 * Builds a modal dialog where the user picks counters from a browsable tree, and hands the choice
 * back to the window that opened it. The constructor copies the request parameters onto the
 * dialog's helper, loads the shared scripts, and builds an editor pane that holds a CounterForm
 * and OK and Cancel buttons. CounterForm picks its layout from the SELECT_isTemplateObj parameter.
 * The button scripts build a BrowsableCounterHandler URL from the connection values, the request
 * values and the thresholds. They then have the opener load that URL together with the form, and
 * close this window.
 */
package com.pelletra.element.dialog;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BaseCounterHandler;
import com.pelletra.servlet.BrowsableCounterHandler;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BrowsableCounterDialog extends ModalDialog {
    protected String CounterPropertyFormClass = "BrowsableCounterPropertyForm";
    private SimplePane editorPane;

    /**
     * Id given to CounterForm and also looked up by document.getElementById in the button scripts,
     * so both uses must stay the same string.
     */
    public static final String FORM_NAME = "browsablecounterform";

    /**
     * Shared across all instances; getProperties uses it to look up the property definitions for
     * the requested variants and item type.
     */
    protected static PropertyManager _pmanager = PropertyManager.getInstance();

    //
    // Constructs an instance of the Counter dialog.
    // 

    public BrowsableCounterDialog(Helper helper) {
        super(helper, UCFResourcesManager.getInstance().getString(""));

        // The previous selection is stored under "browseCountersDialog", the same name
        // getCounterTreeProp gives the tree property. When nothing was selected (null), no
        // parameter is set.
        String[] selectedCounters = BrowsableCounterHandler.getSelectedCounters(helper, WebAppConst.VALUE_TREE_ID_BROWSABLE);
        if (selectedCounters != null) {
            helper.setParameterValues("browseCountersDialog", selectedCounters);
        }

        // Copies every request parameter from the constructor's helper onto this.helper.
        // getButtonScript and the other members then read the same values through this.helper.
        Enumeration e = helper.getParameterNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object value = helper.getParameter(name);
            this.helper.setParameter(name, value);

        }
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		  FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		  FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		  FlipperStaticResourceManager.getPrivateContext(), "table.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		  FlipperStaticResourceManager.getPrivateContext(), "validation.js"));

        // Create the editor pane
        this.editorPane = new SimplePane(helper, UCFResourcesManager.getInstance().getString(""), Pane.PFT_CENTER);
        this.editorPane.setClass("pane");
        // The form is built before "propertyformstate" is set, so nothing read while the
        // CounterForm constructor runs sees that value.
        CounterForm form = new CounterForm(helper);
        helper.setParameterValue("propertyformstate", "browsable");
        this.editorPane.addInlayElement(form);

        Button saveButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString(
                "BUTTON_OK"));
        // OK sends operation "update" and Cancel sends "cancelperfcounters". Both scripts are
        // built here, at construction, so the request values in their URLs are fixed when the
        // dialog is created.
        saveButton.setOnClick(getButtonScript(("update")));
        this.editorPane.addCenterButton(saveButton);

        Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
                .getString("BUTTON_CANCEL"));
        cancelButton.setOnClick(getButtonScript(("cancelperfcounters")));
        this.editorPane.addCenterButton(cancelButton);
        addInlayElement(this.editorPane);
    }

    /**
     * Returns a property holder with the connection properties, each followed by a browse button.
     * 
     * @param helper
     *            Helper holding the request parameters
     */
    public PropertyGroup getConnectionProperties(Helper helper) {
        // Keeps only the properties that carry a non-empty "ssconnection" tag, and puts a fresh
        // browse button after each one. Example: [host (tagged), timeout (untagged)] gives [host,
        // browse]. An empty list gives an empty group.
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        List props = getProperties(helper);
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            Property prop = (Property) iterator.next();
            String ssConnection = prop.getSubSystemTag("ssconnection");
            // add the property only if it has a service connection tag
            if (ssConnection != null && ssConnection.length() > 0) {
                propHolder.addProperty(prop);
                propHolder.addProperty(getBrowseButton());
            }

        }
        return propHolder;
    }

    /**
     * Builds the variant set from the multi-valued "variants" parameter and looks up the group for
     * "itemtype". It then filters the group again by the same variants through
     * getAllProperties(variants).
     */
    public List getProperties(Helper helper) {
        Set variants = new StringSet(helper.getParameterValues("variants"));
        String type = helper.getParameterValue("itemtype");
        PropertyGroupBase pg = _pmanager.getProperties(variants, type);
        return pg.getAllProperties(variants);
    }

    /**
     * Creates a new instance on each call, so every connection property in getConnectionProperties
     * gets its own button. The template layout also gets one of its own.
     */
    private Property getBrowseButton() {
        StringProperty browseButton = new StringProperty();
        browseButton.setClassification("main");

        browseButton.setName("getCountersFromDialog");
        browseButton.setRender("BrowsableCounterButton");

        return browseButton;
    }

    /**
     * Static, and builds a new property on each call. The tags name the subsystem field and the
     * conversion method, and the label, description and help values are resource keys.
     */
    public static Property getCounterTreeProp() {
        Property browseCounters = new StringProperty("browseCountersDialog");
        // need to override values
        browseCounters.setName("browseCountersDialog");
        browseCounters.setRender("BrowsableTreeElement");
        browseCounters.setImmutable(false);
        browseCounters.setDescription("BROWSABLEBASE_COUNTER_DESC_ID");
        browseCounters.setLabel("BROWSABLEBASE_COUNTER_TITLE_ID");
        browseCounters.setHelpLink("BROWSABLEBASE_HELP_ID");
        browseCounters.addSubSystemTag("ssname", "browseCounters");
        browseCounters.addSubSystemTag("ssconversionMethod",
                "ConvertBrowseCounters");
        return browseCounters;
    }

    /**
     * A button property rendered by ReloadCounterButton; it is static and is used in both layouts
     * of CounterForm.
     */
    public static Property getReloadCounterButton() {
        Property reloadCounters = new StringProperty("reloadCounters");
        reloadCounters.setName("reloadCounters");
        reloadCounters.setRender("ReloadCounterButton");
        return reloadCounters;
    }

    /**
     * When addReload is true, the reload button is placed before the tree. The template layout
     * passes false because it shows reload beside the browse button instead.
     */
    public PropertyGroup getCounterProperties(boolean addReload) {
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        if (addReload) {
            propHolder.addProperty(getReloadCounterButton());
        }
        propHolder.addProperty(getCounterTreeProp());
        return propHolder;
    }

    /*
     * returns connection template properties for the connection property page
     */

    public PropertyGroup getConnectionTemplateProperties(Helper helper) {
        // Applies the same "ssconnection" filter as getConnectionProperties but adds no browse
        // buttons. The template layout of CounterForm uses it.
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        List props = getProperties(helper);
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            Property prop = (Property) iterator.next();
            String ssConnection = prop.getSubSystemTag("ssconnection");
            // add the property only if it has a service connection tag
            if (ssConnection != null && ssConnection.length() > 0) {
                propHolder.addProperty(prop);
            }

        }
        return propHolder;
    }

    //
    // Returns the root element id of this dialog.
    // 

    protected String getDialogId() {
        return "browsablecounterdialog";
    }

    /*
     * returns script to reload the tree based on the connection parameters
     */
    private String getButtonScript(String command) {
        // Fills params in this order: the connection map, the non-empty connection property
        // values, the fixed keys, and last the thresholds. A later put overwrites an earlier one
        // with the same key. The resulting script reads:
        // window.opener.delayLoadXml(appendAllFormValuesToUrl("<url>",
        // document.getElementById("browsablecounterform")), 0), then window.close().
        StringBuffer script = new StringBuffer();
        HashMap params = (new SSUIConnectionProperties(this.helper)).toUIHashMap();
        String url = WebAppConst.getServletURI("BrowsableCounterHandler");
        addConnectionPropeties(params);
        params.put("operation", command);
        params.put("itemtype", helper.getParameterValue("itemtype"));
        params.put("pclass", helper.getParameterValue("pclass"));
        params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));

        String selectedValue = helper.getParameterValue("selectedValue");
        // Unlike the keys above, which are put even when null, selectedValue is sent only when
        // non-empty.
        if ((selectedValue != null) && (selectedValue.length() > 0)) {
            params.put("selectedValue", helper.getParameterValue("selectedValue"));
        }
        BaseCounterHandler.setThresholdsInMap(params, helper);
        String urlstring = URL.appendParametersToURL(url, params);
        // The call runs in window.opener, so the opener does the load and the load does not depend
        // on this dialog, which is closed right after.
        JavaScript.appendScript(
                script,
                (new StringBuffer())
                        .append("window.opener.")
                        .append(
                                JavaScript.getFunctionCall(
                                        "delayLoadXml",
                                        JavaScript.getFunctionCall(
                                                "appendAllFormValuesToUrl",
                                                JavaScript.String2JavaScriptString(urlstring),
                                                JavaScript.getFunctionCall("document.getElementById",
                                                        JavaScript.String2JavaScriptString(FORM_NAME))), "0"))
                        .toString());
        JavaScript.appendScript(script, "window.close()");
        return script.toString();
    }

    /*
     * add connection properties to the handler call parameters list
     */
    private void addConnectionPropeties(HashMap params) {
        // Copies only non-empty values. A null or empty value leaves in place whatever toUIHashMap
        // already put under that name.
        List connectionProperties = BrowsableCounterHandler.getPropertyNames(helper);
        Iterator iter = connectionProperties.iterator();
        while (iter.hasNext()) {
            // get each parameter value and add to parms
            String propName = (String) iter.next();
            String value = helper.getParameterValue(propName);
            if (value != null && value.length() > 0) {
                params.put(propName, value);
            }
        }
    }

    /*
     * Private form class
     */
    private class CounterForm extends Form {

        /**
         * For a template, adds in order: a 175px pane of connection properties, a table row
         * pairing the browse and reload buttons, then a 175px pane holding only the tree.
         * Otherwise it adds one 390px pane with the reload button and the tree.
         */
        private CounterForm(Helper helper) {
            super(helper);
            setId(FORM_NAME);
            PropertyGroup props = null;
            PropertyTable pTable = new PropertyTable(helper);
            if (helper.isParameterTrue("SELECT_isTemplateObj")) {
                props = getConnectionTemplateProperties(helper);
                renderProperties(props, "175");
                //if it is the template then we need to color the counters box with a borders
                Property getCounterProp = getBrowseButton();
                Property reloadProp = getReloadCounterButton();
                // The button row goes into a table added straight to the form, not into a
                // scrolling pane, so it sits between the two panes.
                pTable.addRow2Property(getCounterProp, reloadProp, false);
                addInlayElement(pTable);
                PropertyGroup treeprop = getCounterProperties(false);
                renderProperties(treeprop, "175");
            } else {
                props = getCounterProperties(true);
                renderProperties(props, "390");
            }

        }

        /**
         * Wraps the group's rows in a scrolling pane of the given pixel height, which gets a black
         * border only in template mode. The pane is added only when the group has at least one
         * property, so a null or empty group adds nothing.
         */
        protected void renderProperties(PropertyGroupBase props, String height) {
            if (props == null) {
                return;
            }
            List propList = props.getAllProperties();
            Iterator iter = propList.iterator();
            DialogPane pane = new DialogPane(helper);
            pane.setAttribute("style", "width: 99%; height: "
                    + height
                    + "px; overflow: auto;"
                    + (helper.isParameterTrue("SELECT_isTemplateObj") ? "padding-bottom: 25px;border: 1px solid black;"
                            : "padding-bottom: 25px;"));
            if (iter.hasNext()) {
                addInlayElement(pane);
                PropertyTable pTable = addPropertiesTable(pane);
                while (iter.hasNext()) {
                    PropertyBase pb = (PropertyBase) iter.next();
                    pTable.addRow3(pb, false);
                }
            }
        }

        /**
         * Appends rows to a table the caller already placed, creating no pane of its own.
         */
        protected void renderProperties(PropertyGroupBase props, PropertyTable pTable) {
            if (props == null) {
                return;
            }
            List propList = props.getAllProperties();
            Iterator iter = propList.iterator();
            while (iter.hasNext()) {
                PropertyBase pb = (PropertyBase) iter.next();
                pTable.addRow3(pb, false);
            }
        }

        /**
         * The table is borderless and sits inside the pane, so in template mode only the pane's
         * border shows.
         */
        protected PropertyTable addPropertiesTable(DialogPane pane) {
            PropertyTable pTable = new PropertyTable(helper);
            pTable.setAttribute("style", "border: none");
            pane.addInlayElement(pTable);
            return pTable;
        }

    }

}
