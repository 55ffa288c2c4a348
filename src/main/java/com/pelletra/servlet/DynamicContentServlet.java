/*
 * Re-renders chosen properties of an object type on the server and answers with a script reply
 * that swaps their HTML into the page, and also supplies a link that opens a pop-up dialog.
 * actionReplacePropertyContent reads the item type, variants and property names from the request
 * and hands them to prepareReplaceHTMLScript, which builds one element per property and appends a
 * replace script and a busy-off script for each; the collected reply is then printed.
 * OpenModalLink registers three script files and sets its click handler to either a modal or a
 * non-modal open call. Both calls take pop-up height, width and scroll from helper parameters,
 * falling back to 550, 700 and no.
 */
package com.pelletra.servlet;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Link;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;

public class DynamicContentServlet extends AdvancedFreshwaterHttpServlet {

    /**
     * This key is a helper parameter used to set the initial height of the pop-up 
     * opened by OpenModalLink
     */
    public static String POP_UP_SETTINGS_HEIGHT = "popUpSettingsHeight";
    /**
     * This key is a helper parameter used to set the initial width of the pop-up 
     * opened by OpenModalLink
     */
    public static String POP_UP_SETTINGS_WIDTH = "popUpSettingsWidth";
    /**
     * This key is a helper parameter used if scrollbars should be part of the pop-up 
     * opened by OpenModalLink
     */
    public static String POP_UP_SETTINGS_SCROLL = "popUpSettingsScroll";
    /**
     * Replace the outer html of the given property
     */
    protected final static String ACTION_REPLACE_RENDRER = "replacePropertyContent";
    public final static String ID_SUFFIX = "_id";
    
    /**
     * Name of the request parameter holding the names of the properties to re-render.
     */
    public final static String    RENDRER_PROPERTY_NAME =    "rpname";
    
    public void actionReplacePropertyContent(ServletHelper helper) throws Exception
    {
        String className=    helper.getParameterValue("itemtype");
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        String[] propertyNames =    helper.getParameterValues(RENDRER_PROPERTY_NAME);
        XmlJavaScriptReturn xrtn= new XmlJavaScriptReturn();
        prepareReplaceHTMLScript(variants, className, propertyNames, helper, xrtn);
        helper.getWriter().print(xrtn.toString());
    }
    
    /**
     * Appends scripts that replace the rendered HTML of the given properties.
     */
    public static void prepareReplaceHTMLScript(StringSet variants, String objectType, String[] propertyNames, ServletHelper helper,
                XmlJavaScriptReturn xrtn) {
        // The group is resolved once for the variant set and type, and every requested name is
        // then looked up in that same group.
        PropertyGroupBase props= PropertyManager.getInstance().getProperties(variants, objectType);
        // Scripts are appended in the order the names were sent, and each property adds a replace
        // followed by a busy-off script, so three names yield three replace and three busy-off
        // entries.
        for(int i=0;i<propertyNames.length;i++)
        {
            PropertyBase propBase = props.getPropertyBase(variants, propertyNames[i]);
            Element element = (Element)PropertyElementFactory.propertyElementFactory(helper, propBase,   false);
            // if element is inmplemented by the PropertyvalidationText, its has id=propertyName_validation=text
            if (propBase instanceof Property) 
                if (((PropertyElement)element).initValidation(helper,(Property)propBase))
                     ((PropertyElement)element). setValidationId(propBase.getName());
            // The node replaced is the one whose id is the property name plus ID_SUFFIX, so a
            // property named frequency targets frequency_id.
            xrtn.appendReplaceOuterHtml(propBase.getName()+ID_SUFFIX, element, false);
            // remove the busy indication after the nodes have been replaced
            xrtn.appendScript(BusyIndication.getBusyScript(false));
        }
    }

    /**
     * Link whose click handler opens the given URL in a pop-up, sized from helper parameters keyed
     * by the POP_UP_SETTINGS_* constants of the enclosing servlet.
     */
    protected static class OpenModalLink extends Link {
        private static final Integer DEFAULT_POP_UP_HEIGHT = new Integer(550);
        private static final Integer DEFAULT_POP_UP_WIDTH = new Integer(700);
        private static final String DEFAULT_POP_UP_SCROLL = "no";

        protected OpenModalLink(Helper helper, String label, String url, boolean modalDialog) {
            super(label);
            // One script URL comes from the AdminCenter context and two from the private context,
            // all attached before the click handler is set.
            addScriptFile((helper.getStaticResourceManager().getScriptUrl( "AdminCenter", "js", "TacLib.js")));
            addScriptFile((helper.getStaticResourceManager().getScriptUrl( 
                FlipperStaticResourceManager.getPrivateContext(), "dialog.js")));
            addScriptFile((helper.getStaticResourceManager().getScriptUrl( 
                FlipperStaticResourceManager.getPrivateContext(), "shared.js")));
            // modalDialog picks the openModalLink call or the OpenNonModalChild call built below,
            // and both read the same helper parameters.
            if (modalDialog) {
                setOnClick(getOnClickScript(helper, url), false);
            } else {
                setOnClick(getOpenNonModalDialogScript(helper, url), false);
            }
        }
        
        /**
         * The height and width parameters are cast to Integer and scroll to String, so a value of
         * another type throws ClassCastException. With none set, the call gets the escaped URL,
         * 700, 550 and the escaped string no.
         */
        public static String getOnClickScript(Helper helper, String url) {
            Integer popupHeight = (Integer) helper.getParameter(POP_UP_SETTINGS_HEIGHT);
            if (popupHeight == null) {
                popupHeight = DEFAULT_POP_UP_HEIGHT;
            }
            Integer popupWidth = (Integer) helper.getParameter(POP_UP_SETTINGS_WIDTH);
            if (popupWidth == null) {
                popupWidth = DEFAULT_POP_UP_WIDTH;
            }
            String popupScroll = (String) helper.getParameter(POP_UP_SETTINGS_SCROLL);
            // A null or empty scroll becomes no, and any other value is passed through unchanged.
            if (StringUtils.isEmpty(popupScroll)) {
                popupScroll = DEFAULT_POP_UP_SCROLL;
            }
            String[] params = new String[] {JavaScript.String2JavaScriptString(url), popupWidth.toString(),
                    popupHeight.toString(), JavaScript.String2JavaScriptString(popupScroll)};
            return JavaScript.getFunctionCall("openModalLink", params);
        }

        private static final String POP_UP_NAME =
            JavaScript.String2JavaScriptString("MonitoringPlatformDialog");
        private static final String POP_UP_SETTINGS = "toolbar=no,resizable=no";
        public static String getOpenNonModalDialogScript(Helper helper, String url) {
            Integer popupHeight = (Integer)helper.getParameter(POP_UP_SETTINGS_HEIGHT);
            if (popupHeight == null) {
                popupHeight = DEFAULT_POP_UP_HEIGHT;
            }
            Integer popupWidth = (Integer)helper.getParameter(POP_UP_SETTINGS_WIDTH);
            if (popupWidth == null) {
                popupWidth = DEFAULT_POP_UP_WIDTH;
            }            
            String popupScroll = (String)helper.getParameter(POP_UP_SETTINGS_SCROLL);
            // Any non-empty scroll value other than no, ignoring case, turns scrollbars on, so yes
            // or auto give scrollbars=yes,scroll=yes, while null, empty or NO give scrollbars=no.
            // The modal variant instead passes the raw value.
            if (!StringUtils.isEmpty(popupScroll) && !popupScroll.equalsIgnoreCase("no")) {
                popupScroll = "scrollbars=yes,scroll=yes";
            }
            else {
                popupScroll = "scrollbars=no";
            }
            // With defaults the settings read
            // toolbar=no,resizable=no,height=550px,width=700px,scrollbars=no.
            String popUpSettings = (new StringBuffer()).append(POP_UP_SETTINGS).
                append(",height=").append(popupHeight.toString()).append("px,width=").
                append(popupWidth.toString()).append("px,").append(popupScroll).toString();
            // The URL and settings are escaped as JavaScript string literals here, while the
            // window name is already escaped.
            return JavaScript.getFunctionCall("OpenNonModalChild", JavaScript.String2JavaScriptString(url),
                POP_UP_NAME, JavaScript.String2JavaScriptString(popUpSettings));
        }
    }
}
