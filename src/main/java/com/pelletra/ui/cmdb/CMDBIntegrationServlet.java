/*
 * Serves a modal dialog in which the user picks several related CMDB objects, and serves the
 * request that drops picked objects from the session. getOpenMuliRelationFormScript builds the
 * script that opens the dialog. actionOpenCMDBMultiRelationDialog answers with a page that wraps
 * an iframe pointing at the selection page. actionRemoveElement filters the session map stored
 * under ITU_MULTI_RELATIONS in place. The dialog's OK button asks the opener to load this servlet
 * with MethodName=replacePropertyContent and every parameter of the dialog request, and then
 * closes the window.
 */
package com.pelletra.ui.cmdb;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.element.Page;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.DynamicContentServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.webcore.tags.HelpTag;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * this class handles the CMDB multi relation selection requests.
 */
public class CMDBIntegrationServlet extends DynamicContentServlet
{
    private final static String SERVLET_NAME = "CMDBIntegrationServlet";

    private final static String ACTION_OPEN_MULTI_RELATION = "openCMDBMultiRelationDialog";

    private final static String ACTION_REMOVE_ELEMENT = "removeElement";

    /**
     * Relative URL of this servlet with MethodName set to the open-dialog action; callers place it
     * after the servlet URI, as getOpenMuliRelationFormScript does.
     */
    public final static String OPEN_MULTI_RELATION_FORM = URL.appendParameterToURL(SERVLET_NAME,
            "MethodName", ACTION_OPEN_MULTI_RELATION);

    /**
     * Relative URL of this servlet with MethodName set to the remove action handled by
     * actionRemoveElement.
     */
    public final static String REMOVE_ELEMETS = URL.appendParameterToURL(SERVLET_NAME, "MethodName",
            ACTION_REMOVE_ELEMENT);

    static final String CMDB_ELEMENT_ID = "CMDBElementsID";

    /**
     * Request parameter whose values list the object IDs that actionRemoveElement drops.
     */
    static final String CMDB_ELEMENT_ID_DELETE = "CMDBElementsID_Delete";

    static final String ITU_MULTI_RELATION_FORM = "ITU_NewRelationForm";

    /**
     * Session key of the map of selected objects; its values are CmdbObject instances, and removal
     * matches on their IDs as strings.
     */
    public final static String ITU_MULTI_RELATIONS = "ITU4MA_MULTI_RELATIONS";

    /**
     * Query parameter name and value that actionOpenCMDBMultiRelationDialog appends to the
     * selection page URL.
     */
    public final static String ITU_MULTI_RELATIONS_CALLING_SRC = "ITU_MULTI_RELATIONS_CALLING_SRC";

    public final static String ITU_MULTI_RELATIONS_CALLING_SRC_MA = "MA";

    /**
     * Set to true in the open-dialog URL; it reaches the OK button's reload request because
     * buildRendrerScript copies every request parameter.
     */
    static final String RELOAD_ELEMENTS_TABLE = "ReloadElementsTable";

    /**
     * Returns a script that opens a 700 by 522 modal dialog on the open action, passing the
     * property name as rpname, the current request's itemtype and ReloadElementsTable=true.
     */
    public static String getOpenMuliRelationFormScript(Helper helper, Property prop)
    {
        StringBuffer urlBuffer = new StringBuffer(WebAppConst.getServletURI(""));
        urlBuffer.append(OPEN_MULTI_RELATION_FORM);
        URL.appendParameterToURL(urlBuffer, "rpname", prop.getName());
        URL.appendParameterToURL(urlBuffer, "itemtype", helper.getParameterValue("itemtype"));
        URL.appendParameterToURL(urlBuffer, RELOAD_ELEMENTS_TABLE, "true");
        return ModalDialog.openDialogByURL(urlBuffer.toString(), 700, 522);
    }

    /**
     * Writes the whole dialog page straight to the response, for example app root +
     * ITU/OpenMultiRelationSelection.do?ITU_MULTI_RELATIONS_CALLING_SRC=MA as the iframe URL.
     */
    public void actionOpenCMDBMultiRelationDialog(ServletHelper helper) throws Exception
    {
        MultiRelationPopUpDialog page = new MultiRelationPopUpDialog(helper, new StringBuffer(
                WebAppConst.getAppRoot()).append("ITU/OpenMultiRelationSelection.do?").append(
                ITU_MULTI_RELATIONS_CALLING_SRC).append("=")
                .append(ITU_MULTI_RELATIONS_CALLING_SRC_MA).toString());

        helper.getWriter().print(page.toString());
    }

    /**
     * Removes from the session map every entry whose CmdbObject ID, as a string, is among the
     * CMDBElementsID_Delete values. If no IDs are sent, the map is left untouched.
     */
    public void actionRemoveElement(ServletHelper helper) throws Exception
    {
        String[] cmdbIds = helper.getParameterValues(CMDB_ELEMENT_ID_DELETE);
        if (cmdbIds != null && cmdbIds.length > 0)
        {
            // The map is changed in place, so anyone holding the same session object sees the
            // removal; the session must already hold this map whenever IDs are sent.
            Map destinationObjectsMap = (Map) helper.getSessionParameter(ITU_MULTI_RELATIONS);
            Set idsSet = ArrayUtilities.arrayToSet(cmdbIds);

            Set destinationsKeyValuesSet = destinationObjectsMap.entrySet();
            // Survivors are gathered in a new map and copied back after clear, instead of removing
            // entries while iterating. Example: {a→ID 1, b→ID 2} with delete values ["2"] leaves
            // {a→ID 1}.
            Map newObjects = new HashMap();
            Map.Entry entry;
            for (Iterator iterator = destinationsKeyValuesSet.iterator(); iterator.hasNext();)
            {
                entry = (Map.Entry) iterator.next();
                // Matching uses only the value's ID string, so each value must be a CmdbObject;
                // keys play no part.
                if (!idsSet.contains(((CmdbObject) entry.getValue()).getID().toString()))
                {
                    newObjects.put(entry.getKey(), entry.getValue());
                }
            }
            destinationObjectsMap.clear();
            destinationObjectsMap.putAll(newObjects);
        }
        // An empty XmlJavaScriptReturn is written in every case, including when nothing was
        // removed.
        helper.getWriter().print(new XmlJavaScriptReturn().toString());
    }

    /**
     * The page shown inside the modal dialog: style sheets and scripts, an iframe on the selection
     * URL, and a centered bar of OK, Cancel and Help buttons.
     */
    private class MultiRelationPopUpDialog extends Page
    {
        public MultiRelationPopUpDialog(Helper helper, String url)
        {
            super(helper, UCFResourcesManager.getInstance().getString("MERCURY_AM"));

            addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
                    FlipperStaticResourceManager.getPrivateContext(),
                    "monitoring.css"));
            addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
                    FlipperStaticResourceManager.getACTPrivateContext(),
                    "Properties.css"));
            addStyleSheet(helper.getStaticResourceManager().getStyleSheetUrl(
                    FlipperStaticResourceManager.getACTPrivateContext(),
                    "adv_properties.css"));
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                    FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                    FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
            addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                    FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
            // The help tag script is loaded from the site base for the current request; the cast
            // requires helper to be a FlipperHelper.
            addScriptFile(new StringBuffer().append(
                    WebSiteConfiguration.getInstance()
                            .getBase(((FlipperHelper) helper).getRequest())).append(
                    "uicomponents/helptag/js/helptag.js").toString());
            // in ie, the opener is taken from the dialog arguments
            addScript(JavaScript.endStatement(JavaScript.getIf("is.ie",
                    "window.opener = window.dialogArguments")));
            // Added after the IE opener assignment, so in that browser window.opener is already
            // set from dialogArguments when this call uses it.
            addScript(JavaScript.endStatement("window.opener.showBusyBackdrop(false)"));

            // Fixed at 700 by 500 pixels with no scrolling, so it fits inside the 700 by 522
            // dialog that getOpenMuliRelationFormScript opens.
            IFrame iframe = new IFrame(helper, url);
            iframe.setName("platformlinkiframe");
            iframe.setAttribute("style", "height: 500px; width: 700px;");
            iframe.setScrolling(IFrame.NO);
            iframe.setFrameBorder(false);
            addInlayElement(iframe);

            Div buttonPane = new Div(helper);
            buttonPane.setClass("barpane");

            Button closeButt = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager
                    .getInstance().getString("BUTTON_OK"));
            // OK reloads the property content in the opener and then closes the dialog; the cast
            // requires helper to be a ServletHelper.
            closeButt.setOnClick(buildRendrerScript((ServletHelper) helper));

            Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
                    UCFResourcesManager.getInstance().getString("CANCEL_BUTTON"));
            // Cancel only closes the window and sends nothing to the opener.
            cancelButton.setOnClick(buildCloseDialogScript());

            Button helpButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager
                    .getInstance().getString("BUTTON_HELP"));

            String helpTopic = UCFResourcesManager.getInstance().getString(
                    "SELECT_CI_HELP_TOPIC");
            String helpId = UCFResourcesManager.getInstance().getString(
                    "SELECT_CI_HELP_ID");
            // Builds the help URL from the localized topic and id and passes it to openHelpWindow
            // as a quoted script string.
            helpButton.setOnClick(JavaScript.getFunctionCall("openHelpWindow", JavaScript
                    .String2JavaScriptString(HelpTag.getHelpURL(((FlipperHelper) helper)
                            .getRequest(), helpTopic, helpId, true))));

            ButtonBar bar = new ButtonBar(helper);
            bar.addCenterButton(closeButt);
            bar.addCenterButton(cancelButton);
            bar.addCenterButton(helpButton);

            Div buttDiv = new Div(helper);
            buttDiv.setId("platformpopupbuttdiv");
            buttDiv.addInlayElement(bar);

            buttonPane.addInlayElement(buttDiv);
            addInlayElement(buttonPane);
        }

        protected String getDialogId()
        {
            return "platform_id";
        }

        /**
         * Script that closes the dialog window itself; it also forms the tail of the OK script.
         */
        private String buildCloseDialogScript()
        {
            StringBuffer script = new StringBuffer(JavaScript.endStatement(JavaScript
                    .getFunctionCall("self.close")));
            return script.toString();
        }

        /**
         * Builds the OK script: show the busy indication in the opener, have the opener call
         * delayLoadXml with 200 on this servlet's URL carrying the parameters, then close.
         */
        private String buildRendrerScript(ServletHelper helper)
        {
            Map paramters = new HashMap();
            // Copies every parameter of the request that opened the dialog, such as rpname,
            // itemtype and ReloadElementsTable.
            paramters.putAll(helper.getRequest().getParameterMap());
            // Set after the copy so it overrides the MethodName the dialog request carried,
            // openCMDBMultiRelationDialog.
            paramters.put("MethodName", "replacePropertyContent");
            StringBuffer script = new StringBuffer(JavaScript.endStatement(new StringBuffer(
                    "opener.").append(BusyIndication.getBusyScript(true)).toString()));

            script.append(JavaScript.endStatement(JavaScript
                    .getFunctionCall("opener.delayLoadXml", JavaScript
                            .String2JavaScriptString(URL.appendParametersToURL(WebAppConst
                                    .getServletURI(SERVLET_NAME), paramters)), "200")));
            // The close call comes last, so the opener calls run before the window goes away.
            script.append(buildCloseDialogScript());
            return script.toString();
        }
    }
}
