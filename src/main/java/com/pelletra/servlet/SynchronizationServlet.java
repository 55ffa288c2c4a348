/*
 * Serves the admin UI's synchronize-and-import flow for a selected tree object, dispatching on the
 * MethodName request parameter to the action methods. A typical path runs from the confirmation
 * dialog to InitializeSynchronization. That step either shows an import selection form or goes
 * straight to SynchronizeObject. The form posts to ShowImportMessage, which redirects to
 * ImportAndSynchronizeObjects. The import list is fetched once by importsAreAvailable and cached
 * in the session under IMPORT_MAP, so the later steps depend on that earlier call. Each step that
 * changes state checks for a superuser or operator token first and reports its outcome through a
 * ResultsObject.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ConfirmationDialog;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SynchronizationServlet extends AdvancedFreshwaterHttpServlet {

    private static Log logger = LogFactory.getEasyLog(SynchronizationServlet.class);

    /// <summary>
    /// Session parameter in which the fetched importMap will be cached
    /// </summary>
    public static final String IMPORT_MAP =
        "importMap";
    /**
     * Request parameter whose value "on" asks for the selected object's children to be
     * synchronized as well.
     */
    private static final String SYNCHRONIZE_OBJECT_CHILDREN =
        "synchronizeObjectChildren";
    /**
     * Prefix of the per-type "import all" parameter name built by getImportAllSelectName.
     */
    private static final String IMPORT_ALL_PREFIX =
        "importAllObjects";
    public static final String SERVLET_NAME =
        "SynchronizationServlet";
    public static final String VALUE_ACTION_SYNCHRONIZE_OBJECT =
        "SynchronizeObject";
    public static final String VALUE_ACTION_IMPORT_AND_SYNCHRONIZE_OBJECT =
        "ImportAndSynchronizeObjects";
    public static final String VALUE_ACTION_SHOW_SYNCHRONIZE_OBJECT_MESSAGE =
        "ShowImportMessage";

    public static final String VALUE_ACTION_SHOW_SYNCHRONIZE_CONFIRMATION =
        "ShowSynchronizeConfirmation";
    public static final String VALUE_ACTION_SHOW_IMPORT_FORM =
        "InitializeSynchronization";

    /**
     * Each OPERATION_ constant is the servlet name with a MethodName parameter selecting one
     * action; the prepare helpers below add the servlet root and ids to make absolute URLs.
     */
    public static final String OPERATION_SYNCHRONIZE_OBJECT =
        URL.appendParameterToURL(SERVLET_NAME,  "MethodName",  VALUE_ACTION_SYNCHRONIZE_OBJECT);
    public static final String OPERATION_SHOW_SYNCHRONIZE_CONFIRMATION = URL.appendParameterToURL(SERVLET_NAME, "MethodName", VALUE_ACTION_SHOW_SYNCHRONIZE_CONFIRMATION);
    public static final String OPERATION_SHOW_IMPORT_FORM = URL.appendParameterToURL(SERVLET_NAME, "MethodName", VALUE_ACTION_SHOW_IMPORT_FORM);
    public static final String OPERATION_IMPORT_AND_SYNCHRONIZE_OBJECT =
        URL.appendParameterToURL(SERVLET_NAME,  "MethodName",  VALUE_ACTION_IMPORT_AND_SYNCHRONIZE_OBJECT);
    private static final String SYNCHRONIZE_OBJECT_ON =
        "on";

    /**
     * Builds the absolute URL of the SynchronizeObject action for the given node id, used as the
     * redirect target after the progress dialog starts.
     */
    private static String prepareSynchronizeObjectUrl(String selectedElement) {

        String url = URL.appendParameterToURL(OPERATION_SYNCHRONIZE_OBJECT, "id", selectedElement);
        url = new StringBuffer().append(WebAppConst.getServletRoot()).append(url).toString();
        return url;
    }

    /**
     * Builds the absolute ImportAndSynchronizeObjects URL and appends every entry of selectedItems
     * as request parameters, so the import choices travel in the URL to the next request.
     */
    private static String prepareImportAndSynchronizeUrl(String selectedElement, Map selectedItems) {
        String url = URL.appendParameterToURL(OPERATION_IMPORT_AND_SYNCHRONIZE_OBJECT, "id", selectedElement);
        url = new StringBuffer().append(WebAppConst.getServletRoot()).append(url).toString();
        return URL.appendParametersToURL(url, selectedItems);
    }

    /**
     * Name of the per-type "import all" parameter, for example type "Probe" gives
     * "importAllObjectsProbe"; the same name is read back in actionShowImportMessage and
     * getIdentifiersToImportForType.
     */
    public static String getImportAllSelectName(String type) {
        return new StringBuffer().append(IMPORT_ALL_PREFIX).append(type).toString();
    }

    /**
     * Shows a modal confirmation whose accept URL leads to InitializeSynchronization, carrying
     * over whichever of id, treeid and treeinstanceid were present on this request.
     */
    public void actionShowSynchronizeConfirmation(ServletHelper helper) throws
        Exception {

        String url =
            new StringBuffer().append(WebAppConst.getServletRoot()).append(
                OPERATION_SHOW_IMPORT_FORM).toString();
        if (helper.getParameter("id") != null) {
            url =
                URL.appendParameterToURL(url, "id",
                                         helper.getParameterValue("id").
                                         toString());
        }
        if (helper.getParameter("treeid") != null) {
            url =
                URL.appendParameterToURL(url, "treeid",
                                         helper.getParameterValue("treeid").
                                         toString());
        }
        if (helper.getParameter("treeinstanceid") != null) {
            url =
                URL.appendParameterToURL(url, "treeinstanceid",
                                         helper.getParameterValue(
                                             "treeinstanceid").toString());
        }
        String title = UCFResourcesManager.getInstance().getString(
            "CONFIRM_SYNCHRONIZATION_TITLE");
        String message = UCFResourcesManager.getInstance().getString(
            "CONFIRM_SYNCHRONIZATION");

        // The dialog size is put into the helper before the dialog is constructed, since the
        // dialog is built from the helper.
        if (this.isDynamicRequest(helper)) {
            helper.setParameterValue("modaldialogwidth", "400");
            helper.setParameterValue("modaldialogheight", "200");
        }
        ModalConfirmationDialog dialog = new ModalConfirmationDialog(helper,
            title, message, url);
        this.handleModalDialogContent(helper, dialog.toString());
    }


    /**
     * Entry point after confirmation. It reports NOT_AUTHORIZED to users who are neither superuser
     * nor operator, and synchronizes and reports at once when the object is not valid. When
     * imports exist it shows the import form; otherwise it starts the progress dialog and
     * redirects to SynchronizeObject.
     */
    public void actionInitializeSynchronization(ServletHelper helper) throws
        Exception {

        if (!isSuperUserOrOperator(helper)) {
            String message = UCFResourcesManager.getInstance().
                getString("NOT_AUTHORIZED");
            prepareErrorPage(message, helper);
            return;
        }

        String selectedItem = Command.getCommandNodeId(helper);
        boolean validObject = checkIfObjectValidObjectAndSynchronizeIfNot(helper);
        // An invalid object has already been synchronized inside the check, so only a success
        // report is produced and no import form is offered.
        if (!validObject) {
            ResultsObject result = new ResultsObject(
                UCFResourcesManager.getInstance().
                getString("SYNCHRONIZE_TITLE"));
            result.appendFormattedAdditionalInfo(UCFResourcesManager.
                getInstance().getString("SYNC_SUCCESS"));
            reportResults(helper,
                          result);
                  return;

              }
        TreeNode selected = MainTreeContext.getSelectedTreeNode(helper);

        AbsolutePane content = new AbsolutePane(helper,
            UCFResourcesManager.getInstance().
            getString("SYNCHRONIZE_TITLE"),
            AbsolutePane.PFT_CENTER);
        // importsAreAvailable also stores the import map in the session, which the later
        // ShowImportMessage and import steps read back.
        if (importsAreAvailable(helper)) {
            helper.setParameterValue("SELECT_ID", selectedItem);
            helper.setParameterValue("itemtype", "ImportAAProfiles");
            helper.setParameterValue("propertyformstate", "edit");

            PropertyForm form = PropertyFormFactory.getPropertyForm(helper,
                WebAppConst.getServletURI(SERVLET_NAME));
            // MethodName is set both on the helper and as a hidden form field so the submitted
            // form comes back to actionShowImportMessage.
            helper.setParameterValue("MethodName",
                                     VALUE_ACTION_SHOW_SYNCHRONIZE_OBJECT_MESSAGE);
            form.addHiddenParameter("MethodName",
                                      VALUE_ACTION_SHOW_SYNCHRONIZE_OBJECT_MESSAGE);
             content.addInlayElement(form);
             Iterator iterator =form.getCenterButtons().iterator();
             while(iterator.hasNext())
             {
                content.addCenterButton((Button)iterator.next());
             }

            outputMainContent(helper, content);
            return;
        }

        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        updateProgressIndicationAndRedirectAction(UCFResourcesManager.
            getInstance().getString("SYNCHRONIZE_TITLE"),
            UCFResourcesManager.getInstance().
            getFormattedString("SYNCHRONIZE_MESSAGE",
                               new Object[] {selected.getName()},
                               wrapper.getLocale()),
            prepareSynchronizeObjectUrl(selectedItem),
            helper);

    }

    /**
     * Turns the submitted import form into URL parameters. For each type in the cached import map
     * it keeps either the "import all" value or the array of chosen ids, skipping types with no
     * selection. It then redirects through the progress dialog to ImportAndSynchronizeObjects.
     */
    public void actionShowImportMessage(ServletHelper helper) throws Exception {
        //create imports parameters
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        TreeNode selected = MainTreeContext.getSelectedTreeNode(helper);

        HashMap propertiesMap = new HashMap();

        Map importMap = (Map) helper.getSessionParameter(IMPORT_MAP);
        Iterator importMapKey = importMap.keySet().iterator();
        while (importMapKey.hasNext()) {
            String type = (String) importMapKey.next();
            Object importAll = helper.getParameterValue(this.
                getImportAllSelectName(type));
            // When "import all" is set for a type, individual selections for that type are not
            // copied.
            if (importAll != null) {
                propertiesMap.put(getImportAllSelectName(type), importAll);
                continue;
            }
            String[] items = helper.getParameterValues(type);
            if (items != null && items.length > 0) {
                propertiesMap.put(type, items);
            }
        }

        Object syncChildren = helper.getParameterValue(
            SYNCHRONIZE_OBJECT_CHILDREN);

        String message = UCFResourcesManager.getInstance().
            getFormattedString("IMPORT_MESSAGE", new Object[] {}, wrapper.getLocale());

        // Only the exact value "on" turns on child synchronization; it also switches the progress
        // text to the message naming the selected object.
        if (SYNCHRONIZE_OBJECT_ON.equals(syncChildren)) {
            propertiesMap.put(SYNCHRONIZE_OBJECT_CHILDREN, syncChildren);
            message = UCFResourcesManager.getInstance().
                getFormattedString("IMPORT_AND_SYNCHRONIZE_MESSAGE",
                                   new Object[] {selected.getName()},
                                   wrapper.getLocale());
        }

        updateProgressIndicationAndRedirectAction(UCFResourcesManager.
            getInstance().getString("SYNCHRONIZE_TITLE"), message,
            prepareImportAndSynchronizeUrl(selected.getID(), propertiesMap),
            helper);
    }


    /**
     * Synchronizes the selected object together with its children. Results are reported only when
     * synchronizeObject returns true; false means a confirmation prompt has already been written
     * as the response.
     */
    public void actionSynchronizeObject(ServletHelper helper) throws Exception {

        if (!isSuperUserOrOperator(helper)) {
            String message = UCFResourcesManager.getInstance().
                getString("NOT_AUTHORIZED");
            prepareErrorPage(message, helper);
            return;
        }

         ResultsObject resultsObject = new ResultsObject(
            UCFResourcesManager.getInstance().
            getString("SYNCHRONIZE_TITLE"));

        //SYNCHRONIZE OBJECT AND HIS CHILDREN
          if(synchronizeObject(helper,  resultsObject, true))
            reportResults(helper, resultsObject);
   }

    /**
     * Runs the steps in order: the object alone, then its children if requested, then the selected
     * imports, and finally a single report of the collected results. A false return from a sync
     * step means a confirmation prompt was written, so the request ends there.
     */
    public void actionImportAndSynchronizeObjects(ServletHelper helper) throws
        Exception {

        if (!isSuperUserOrOperator(helper)) {
            String message = UCFResourcesManager.getInstance().
                getString("NOT_AUTHORIZED");
            prepareErrorPage(message, helper);
            return;
        }


        TreeNode selected = MainTreeContext.getSelectedTreeNode(helper);
        ResultsObject results = new ResultsObject(new StringBuffer().append(
            UCFResourcesManager.getInstance().getString("SYNCHRONIZE_TITLE")).
                                                  append(" ").append(selected.
            getName()).toString());
        //SYNCHRONIZE OBJECT ONLY
        if (!synchronizeObject(helper, results, false))
            return;

      String synchronize =
            helper.getParameterValue(SYNCHRONIZE_OBJECT_CHILDREN);
        if (SYNCHRONIZE_OBJECT_ON.equals(synchronize))
            //SYNCHRONIZE CHILDREN
            if (!synchronizeObjectChildren(helper, results))
                return;

        //IMPORT
        importObjects(helper, results);
        reportResults(helper, results);
    }

    /**
     * Imports every chosen identifier of every type in the session import map. A failure on one
     * identifier does not stop the others, and IMPORT_SUCCESS is added only when every import
     * succeeded.
     */
    private void importObjects(ServletHelper helper,
                               ResultsObject resultsObject) {

        boolean success = true;
        // Get the selected element
        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        Map importMap = (Map) helper.getSessionParameter(
            IMPORT_MAP);
        Iterator typesIter = importMap.keySet().iterator();

        while (typesIter.hasNext()) {
            String type = (String) typesIter.next();
            if (! importObjectsOfType(type, importMap,
                                 selectedItem, api, wrapper, helper, resultsObject))
                success = false;
        }

        if (success)
            resultsObject.appendFormattedAdditionalInfo(UCFResourcesManager.
                getInstance().getString("IMPORT_SUCCESS"));
    }

    /**
     * Tries every identifier even after a failure, returning false if any single import failed.
     */
    private boolean importObjectsOfType(String type, Map importMap, String selectedItem,
                                     GenericEnterpriseServerApi api,
                                     UserTokenWrapper wrapper, ServletHelper helper,
                                     ResultsObject resultsObject) {
        boolean success = true;
        Object[] identifiersToImport = getIdentifiersToImportForType(type, importMap, helper);
        for (int i = 0; i < identifiersToImport.length; i++)
            if (!importObject (selectedItem, type, identifiersToImport[i], api, wrapper, resultsObject))
                success = false;
        return success;
    }

    /**
     * Keeps only identifiers that appear both in the cached import map and in the user's
     * selection, matched by toString. When the "import all" parameter is present, every mapped
     * identifier is kept. Example: the map holds [1, 2, 3] for a type and the request selects "2",
     * so the result is {2}. The HashSet removes duplicates and does not keep the map's order.
     */
    private Object[] getIdentifiersToImportForType(String type, Map importMap, ServletHelper helper) {
        HashSet resultSet = new HashSet();
        boolean importAll = (helper.getParameterValues(getImportAllSelectName(type)) != null );
        String[] userSelectedIdentifiers = helper.getParameterValues(type);
        // A type with no selected values is treated as an empty selection, so only "import all"
        // can pick its identifiers.
        if (userSelectedIdentifiers == null)
            userSelectedIdentifiers = new String[0];
        Set identifiersFromServletInSet = ArrayUtil.toSet(userSelectedIdentifiers);
        Set identifiersFromMap = ArrayUtil.toSet((Object[]) importMap.get(type));

        Iterator identifierFromMapIter = identifiersFromMap.iterator();

        while (identifierFromMapIter.hasNext()) {
            Object identifierFromMap = identifierFromMapIter.next();
            String identTosString = identifierFromMap.toString();
            if (identifiersFromServletInSet.contains(identTosString) || importAll)
                resultSet.add(identifierFromMap);
        }
        return resultSet.toArray();
    }

    /**
     * Imports one identifier, turning any exception into a logged warning plus a localized
     * FAILED_IMPORTING entry in the results, and returns false in that case.
     */
    private boolean importObject(String selectedItem, String type, Object identifier,
                                 GenericEnterpriseServerApi api,
                                 UserTokenWrapper wrapper,
                                 ResultsObject resultsObject) {

        boolean success = true;
        try {
            api.importObject(selectedItem, type, identifier,
                             wrapper);
        } catch (Exception e) {
            logger.warn(
                new StringBuffer().append("Failed importing ").append(
                    identifier).toString(), e);
            resultsObject.addFormattedErrorMessage(UCFResourcesManager.
                getInstance().getFormattedString("FAILED_IMPORTING",
                new Object[] { identifier, throwableToErrorString(e) },
                wrapper.getLocale()));

           success = false;
        }
        return success;
    }

    /**
     * Synchronizes the selected object, with its children when withchildren is true, or the object
     * alone otherwise. API failures are recorded in the results rather than thrown. The method
     * returns false only when a confirmation prompt was written because the object has SiteScope
     * children and the request was not yet confirmed; every other path returns true, even after a
     * failure.
     */
    private boolean synchronizeObject(ServletHelper helper,
                                    ResultsObject resultsObject, boolean withchildren) throws GenericEnterpriseException {

        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        TreeNode objectNode = api.getObject(selectedItem, true, wrapper);

        boolean syncSuccess = true;
        try {
            if (withchildren)  {
                // isConfirmed runs only when SiteScope children exist and returns true once it has
                // printed the prompt, so the caller must stop and not write a second response.
                if (containSiteScopeChildren(objectNode) && isConfirmed(helper))
                    return false;
                api.synchronizeObject(objectNode.getID(), wrapper);
            } else
                api.synchronizeObjectOnly(objectNode.getID(), wrapper);

        }
        catch (Exception e) {
          logger.warn(
                new StringBuffer().append("Failed Synchronizing  ").append(
                    selectedItem).toString(), e);
            resultsObject.addFormattedErrorMessage(UCFResourcesManager.
                getInstance().
                getFormattedString("FAILED_SYNCHRONIZING",
                                   new Object[] {objectNode.getName(), throwableToErrorString(e)},
                                   wrapper.getLocale()));
          syncSuccess = false;
        }

        if (syncSuccess)
            resultsObject.appendFormattedAdditionalInfo(UCFResourcesManager.
                getInstance().getString("SYNC_SUCCESS"));

        return true;
  }

    /**
     * Returns false when the request already carries a confirmation, or when writing the prompt
     * fails. Otherwise it writes a confirmation prompt to the response and returns true. For
     * dynamic requests it ends the progress indicator and opens a modal dialog on the current URL;
     * for other requests it prints a confirmation dialog posting back to the same URI and query.
     */
    private boolean isConfirmed(ServletHelper helper) {

        String title_action = UCFResourcesManager.getInstance().
            getString("CONFIRM_SYNCHRONIZATION_TITLE");
        String confirmationMessage = UCFResourcesManager.getInstance().
            getString("CONFIRM_SYNCHRONIZATION");

        String progressMessage = "progressing";

        try {

            if (ConfirmationDialog.isConfirmed(helper))
                return false;
            if (isDynamicRequest(helper)) {
                String url = helper.getRequest().getRequestURL().toString();
                Map parmasMap = helper.getRequest().getParameterMap();
                // The parameter map is copied before dynamic_loadxml is removed, so the request's
                // own map is left as is and the reopened URL loads as a normal page.
                Map newParamsMap = new HashMap(parmasMap);
                newParamsMap.remove("dynamic_loadxml");
                url = URL.appendParametersToURL(url, newParamsMap);
                XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
                xrtn.appendScript(ProgressDialog.getEndSynchProgressActionScript(true, ""));
                xrtn.appendScript(JavaScript.getFunctionCall(
                    "openRelativeModalDialog",
                    JavaScript.String2JavaScriptString(url),
                    ModalDialog.MEDIUM_DIALOG_SIZE.toString()));
                helper.getWriter().print(xrtn.toString());
                return true;
            }
            ModalConfirmationDialog dialog = new ModalConfirmationDialog(helper,
                title_action, confirmationMessage,
                new StringBuffer().append(helper.getUri()).append("?").
                append(helper.getQueryString()).toString());
            TreeNode selected = MainTreeContext.getSelectedTreeNode(helper);
            UserTokenWrapper wrapper = (UserTokenWrapper)
                helper.getParameter(
                    "com.pelletra.tree.UserTokenWrapper");

            // Accepting the dialog restarts the synchronize progress indicator in the opener
            // window, since the dialog itself runs in a separate window.
            dialog.getOkButton().addToOnClick(new StringBuffer().append(
                "window.opener.").append(
                ProgressDialog.getStartSynchProgressActionScript(UCFResourcesManager.
                getInstance().getString("SYNCHRONIZE_TITLE"),
                UCFResourcesManager.getInstance().
                getFormattedString("SYNCHRONIZE_MESSAGE",
                                   new Object[] {selected.getName()},
                                   wrapper.getLocale()))).
                                              toString(), true, true);
            helper.getWriter().print(dialog.toString());
            return true;
        } catch (IOException e) {
            logger.error("couldn't display warning message");
            return false;
        }
    }


    /**
     * Checks direct children only, returning true on the first child whose type is "SSSiteScope".
     */
    private boolean containSiteScopeChildren(TreeNode objectNode) {

        Collection childrenCollection = objectNode.getChildren();
        Iterator childIter = childrenCollection.iterator();

        while (childIter.hasNext()) {
            TreeNode childNode = (TreeNode) childIter.next();
            if ("SSSiteScope".equals(childNode.getType()))
                return true;
        }
        return false;
    }

    /**
     * Synchronizes each direct child of the selected object, continuing past failures and logging
     * each failed child. The same SiteScope confirmation as synchronizeObject guards it, and
     * SYNC_SUCCESS is added only if no child failed.
     */
    private boolean synchronizeObjectChildren(ServletHelper helper,
        ResultsObject resultsObject) throws GenericEnterpriseException {
        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        TreeNode objectNode = api.getObject(selectedItem, true, wrapper);

        if (containSiteScopeChildren(objectNode) && isConfirmed(helper))
            return false;

        Collection childrenCollection = objectNode.getChildren();
        Iterator childIter = childrenCollection.iterator();
        boolean syncSuccess = true;

        while (childIter.hasNext()) {
            TreeNode childNode = (TreeNode) childIter.next();
            try {
                api.synchronizeObject(childNode.getID(), wrapper);
            }
            catch (Exception e) {
                logger.warn(
                    new StringBuffer().append("Failed Synchronizing  ").append(
                        selectedItem).toString(), e);
                resultsObject.addFormattedErrorMessage(UCFResourcesManager.
                    getInstance().getFormattedString("FAILED_SYNCHRONIZING",
                        new Object[] {childNode.getName(), throwableToErrorString(e)},
                    wrapper.getLocale()));
                syncSuccess = false;
            }
        }

        if (syncSuccess)
            resultsObject.appendFormattedAdditionalInfo(UCFResourcesManager.
                getInstance().getString("SYNC_SUCCESS"));

        return true;
    }

    /**
     * Fetches the per-type import list for the selected object. It caches the list in the session
     * and returns true as soon as any type has at least one identifier. When the list is empty or
     * every array is empty it returns false and stores nothing.
     */
    private boolean importsAreAvailable(ServletHelper helper) throws Exception {

        //GET OBJECT
        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        Map importMap = api.getObjectImportList(selectedItem,
                                               wrapper);

        boolean hasImport = false;
        for (Iterator iter = importMap.values().iterator(); iter.hasNext(); ) {
            Object[] ident = (Object[]) iter.next();
            if (ident.length > 0) {
                helper.setSessionParameter(IMPORT_MAP, importMap);
                return true;
            }
        }
        return hasImport;
    }

    /**
     * Writes a script that clears the busy indicator, opens the progress dialog with the given
     * text and then loads targetUrl. The request thread is held for 1.5 seconds before the script
     * is written.
     */
    private void updateProgressIndicationAndRedirectAction(String title,String message, String targetUrl,
        ServletHelper helper) throws Exception {

        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        this.endBusyIndication(xrtn);
        xrtn.appendScript(ProgressDialog.getStartSynchProgressActionScript(title, message));
        xrtn.appendScript(XmlJavaScriptReturn.getLoadXmlScript(targetUrl));

        Thread.sleep(1500);
        helper.getWriter().print(xrtn.toString());
    }

    private boolean isSuperUserOrOperator(Helper helper) throws Exception{
	    UserTokenWrapper token = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
	    AuthorizationManager authorization = token.getAuthorizationManager();
	    return authorization.isSuperUser() || authorization.isOperator();
    }

    /**
     * Returns true for a valid object; an invalid one is synchronized through the API first and
     * false is returned.
     */
    private boolean checkIfObjectValidObjectAndSynchronizeIfNot(ServletHelper helper) throws Exception {

        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)
            helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();

        if (!api.isValidObject(selectedItem, wrapper)) {
            api.synchronizeObject(selectedItem, wrapper);
            return false;
        }
        return true;
    }
}
