/*
 * Displays the request parameter named after the given property as escaped text in a div, or
 * leaves the div empty when that parameter is absent. As a PropertyElement, it is its own
 * read-only view and takes no part in validation.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.PropertyElement;

public class EmptyScriptOrder extends Div implements PropertyElement {

    public EmptyScriptOrder(Helper helper, Property property, boolean readOnly) {
        super(helper);
        String value = helper.getParameterValue(property.getName());
        if (value != null) {
            setInlayElement(escapeHtml(value));
        }
    }

    /**
     * Replaces the five markup-significant characters with entities, so the value shows as literal
     * text. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public Element getReadOnlyValue() {
        return this;
    }

    public boolean initValidation(Helper helper, Property property) {
        // Returning false declines validation setup, which fits the empty setValidationId and the
        // null getValidationId.
        return false;
    }

    public void setValidationId(String validationId) {
    }

    public String getValidationId() {
        return null;
    }
}
