package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.LongStringElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.topazprofiles.TopazBaseElement;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;

/**
 * The URL renderer for Single URL Monitor editor.
 * Elements are: read/write URL of the monitored target.
 */
public class URLRenderer extends TopazBaseElement implements PropertyElement{

    /**
     * Stays null when the property group has no "pustarget" property; getReadOnlyValue checks for
     * that case.
     */
    private LongStringElement urlElement = null;

    /**
     * Creates an empty renderer.
     *
     * @param helper the relevant UI helper.
     */
    public URLRenderer(Helper helper) {
        super(helper);
    }

    /**
     * The script files are registered before the layout is built, and layOutForm runs last because
     * it reads the urlElement that createLayout sets.
     */
    public URLRenderer(Helper helper, PropertyGroupBase prop, boolean readOnly) {
        super(helper);

        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getPrivateContext(),
                "utils.js"));
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getPrivateContext(),
                "ScriptURL.js"));

        createLayout(prop, readOnly);

        layOutForm();
    }



    /**
     * Creates all the relevant elements of the form.
     */
    private void createLayout(PropertyGroupBase prop, boolean isReadOnly) {
        // Only the property named "pustarget" yields an element. If several properties share that
        // name, the last one wins.
        Collection properties = prop.getAllProperties();
        Iterator propertiesItr = properties.iterator();

        while (propertiesItr.hasNext()) {
            Property property = (Property) propertiesItr.next();

            if (property.getName().equals("pustarget")) {

                urlElement = new LongStringElement(helper, property,
                        isReadOnly);
                urlElement.setId("pustargetId");
                // Caps browser input at 990 characters. It is set as an HTML attribute, so it is
                // not enforced on the server.
                urlElement.setAttribute("maxLength",
                        String.valueOf(990));
            }

        }
    }


    /**
     * Lays out the form on the page.
     */
    private void layOutForm() {
        this.addInlayElement(urlElement);

        // add error messages to javascript array.
        StringBuffer sb = new StringBuffer();
        // The guard keeps an existing _urlErrors array, so entries added by other renderers on the
        // same page survive. Messages are escaped as JavaScript string literals.
        sb
                .append(
                        "if(typeof(_urlErrors) == 'undefined') _urlErrors= new Array();")
                .append(
                        " _urlErrors['missing.auth']=")
                .append(
                        JavaScript.String2JavaScriptString(UCFResourcesManager
                                .getInstance().getString("single.url.monitor.script.missing.authentication",
                                        "BPM_CMSubSystem"))).append(";").append(
                        " _urlErrors['missing.login.name']=").append(
                        JavaScript.String2JavaScriptString(UCFResourcesManager
                                .getInstance().getString("single.url.monitor.script.missing.login.name",
                                        "BPM_CMSubSystem"))).append(";");

        addScript(sb.toString());

    }

    /* (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
     */
    public boolean initValidation(Helper helper, Property prop) {
        // Returns false for every property.
        return false;
    }



    /**
     * Returns a read only value of this element.
     *
     * @return the read only value of this element.
     */
    public Element getReadOnlyValue() {
        // When no "pustarget" property was found, a localized NO_CONTENT text is shown in place of
        // the URL.
        if (urlElement == null) {
            return new Text(UCFResourcesManager.getInstance().getString("NO_CONTENT", "BPM_CMSubSystem"));
        }

        return urlElement.getReadOnlyValue();
    }

    /**
     * Does nothing.
     *
     * @see PropertyElement#setValidationId(String)
     */
    public void setValidationId(String name) {
    }

    /**
     * The validation ID of this element.
     *
     * @return the validation ID.
     */
    public String getValidationId() {
        // Always returns this fixed ID, whatever was passed to setValidationId.
        return "url_errors";
    }

}
