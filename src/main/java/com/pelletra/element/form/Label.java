package com.pelletra.element.form;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Image;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.lang.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A label written in front of a property in table or properties for while.
 */
public class Label extends Element {

    /**
     * Each label takes the first letter or digit not used yet as its access key, and only when the
     * locale allows it.
     */
    private static final String ATTR_FOR = "for";

    private static final String ATTR_ACCESSKEY = "accesskey";

    private static final String HELPER_ACCESS_KEYS = "ACCESS_KEYS";

    public static final String REQUIRED_FIELD_IMAGE = "Asterisk.png";

    public static final String REQUIRED_FIELD_TIP = "PROPERTY_LABEL_REQUIRED_TIP";

    public static final String STYLE_PROPERTY_LABEL = "property_label";

    private static final String STYLE_ACCESS_KEY = "access_key";

    private static final boolean IS_ACCESS_KEY_ALLOWED = isAccessKeyAllowed();

    public Label(Helper helper, String label) {
        super(helper);
        setClass(STYLE_PROPERTY_LABEL);

        // no property base nor renderer - just show given label
        addInlayElement(label);
    }

    /**
     * This constructor does not pass helper to super, unlike the other one.
     */
    public Label(Helper helper, PropertyBase propertyBase, Element renderer, String label) {
        //Element that represents a label before a property when it is rendered in a table or properties form.
        setClass(STYLE_PROPERTY_LABEL);
        //set id of the renderer, it might be used for binding the renderer to the "label", and to know
        //where to put the focus.
        if (StringUtils.isEmpty(renderer.getId()) && propertyBase.isEditable() && !StringUtils.isEmpty(renderer.getName()))
            // id of html renderer element must be same as its name for scripts to work properly
            renderer.setId(renderer.getName());
        // access key support
        if (IS_ACCESS_KEY_ALLOWED && !StringUtils.isEmpty(renderer.getId()) && isHtmlElement(renderer)) {
            updateAccessKey(helper, label, renderer);
        } else {
            addInlayElement(label);
        }

        if (propertyBase instanceof Property) {
            Property property = (Property) propertyBase;
            if (property.isRequired()) {
                addRequiredImage(helper);
            }
        } else if (propertyBase instanceof PropertyGroupBase) {
            PropertyGroupBase propertyGroup = (PropertyGroupBase) propertyBase;
            // Required status of a group depends on the "variants" request parameters; one
            // required member marks the whole group.
            StringSet variants = new StringSet(helper.getParameterValues("variants"));

            List propertiesList = propertyGroup.getAllProperties(variants);
            for (Iterator propertiesIterator = propertiesList.iterator(); propertiesIterator.hasNext();) {
                Property property = (Property) propertiesIterator.next();
                if (property.isRequired()) {
                    addRequiredImage(helper);
                    // Stops at the first required property so at most one marker image is added.
                    break;
                }
            }
        }
    }

    private void addRequiredImage(Helper helper) {
        String requiredTip = UCFResourcesManager.getInstance().getString(REQUIRED_FIELD_TIP);
        String imagePath = helper.getStaticResourceManager().getImageUrl(REQUIRED_FIELD_IMAGE);

        Image requiredImage = new Image(imagePath, requiredTip) {
            // Without new lines the marker renders inline next to the label text.
            protected boolean hasNewLines() {
                return false;
            }
        };
        addInlayElement(requiredImage);
    }

    private boolean isHtmlElement(Element element) {
        return element instanceof Input || element instanceof Select || element instanceof TextArea;
    }

    /**
     * Checks the JVM default locale once, at class load, not the locale of the request.
     */
    private static boolean isAccessKeyAllowed() {
        Locale defaultLocale = Locale.getDefault();
        // access keys are disabled for Chinese, Korean and Japanese default locales
        return !(defaultLocale.getLanguage().equals(Locale.CHINA.getLanguage()) ||
                defaultLocale.getLanguage().equals(Locale.KOREA.getLanguage()) ||
                defaultLocale.getLanguage().equals(Locale.JAPAN.getLanguage()));
    }

    protected boolean hasNewLines() {
        return false;
    }

    private void updateAccessKey(Helper helper, String label, Element renderer) {
        // The used-key map lives on the helper, so keys are unique across all labels that share
        // that helper.
        Map accessKeysMap = (Map) helper.getParameter(HELPER_ACCESS_KEYS);
        if (accessKeysMap == null) {
            accessKeysMap = new HashMap();
            helper.setParameter(HELPER_ACCESS_KEYS, accessKeysMap);
        }
        // search for the first letter or digit not yet used as an access key
        String accessKey = null;
        String beforeText = "";
        // Text after the key always ends with a non-breaking space, even when the key is the last
        // character.
        String afterText = "&nbsp;";
        for (int i = 0; label != null && i < label.length(); i++) {
            char character = label.charAt(i);
            if (Character.isLetterOrDigit(character)) {
                String currentAccessKey = "" + character;
                // Keys are compared in lower case, so "A" and "a" count as the same key; the
                // original case is kept for display.
                if (accessKeysMap.get(currentAccessKey.toLowerCase()) == null) {
                    accessKeysMap.put(currentAccessKey.toLowerCase(), currentAccessKey);
                    accessKey = currentAccessKey;
                    // found unique access key, update the char for with text before and after
                    setAttribute(ATTR_ACCESSKEY, accessKey.toLowerCase());
                    if (i > 0) {
                        beforeText = label.substring(0, i);
                    }
                    if (i < label.length() - 1) {
                        afterText = label.substring(i + 1, label.length()) + afterText;
                    }
                    break;
                }
            }
        }
        if (accessKey == null) {
            // With no free letter or digit, or a null label, the label is shown plain and gets no
            // for attribute.
            addInlayElement(label);
        } else {
            // found unique access key add link to associate the access key to the button
            setAttribute(ATTR_FOR, renderer.getId());
            UnderlineElement underline = new UnderlineElement(helper);
            underline.addInlayElement(accessKey);
            underline.setClass(STYLE_ACCESS_KEY);
            if (!StringUtils.isEmpty(beforeText)) {
                addInlayElement(beforeText);
            }
            addInlayElement(underline);
            if (!StringUtils.isEmpty(afterText)) {
                addInlayElement(afterText);
            }
        }
    }

    protected String getTagName() {
        return "label";
    }

    private class UnderlineElement extends Element {
        private UnderlineElement(Helper helper) {
            super(helper);
        }

        protected boolean hasNewLines() {
            return false;
        }

        protected String getTagName() {
            return "U";
        }

        public void addInlayElement(String inlayElement) {
            super.addInlayElement(inlayElement);
        }
    }
}
