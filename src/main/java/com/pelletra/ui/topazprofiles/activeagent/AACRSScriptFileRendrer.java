/*
 * Builds the panel that shows and chooses the central repository (CRS) script for an active agent
 * script property, deciding its contents from the form mode. The constructor loads the selected
 * tree node, and in edit or view mode looks up that node's CRS script id and checks whether CRS
 * has it. In edit mode a missing script either opens a dialog or, when a folder id is passed, is
 * uploaded to that folder, and the new CRS id, version and project are written back to the node's
 * directory entry. Add mode passes the profile's script names instead. The result is a
 * CRSMainPanelRenderer inlaid in this Div, except when the upload fails, which shows a dialog and
 * returns early.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crs.CRSMainPanelRenderer;
import com.pelletra.ui.crs.CRSScriptTableRenderer;
import com.pelletra.ui.crs.FoldersUI;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.CRSConfirmDialog;
import com.pelletra.ui.topazprofiles.CRSUploadNotAllowedDialog;
import com.pelletra.util.Command;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the Custom Renderer for the script property in AA
 */
public class AACRSScriptFileRendrer extends Div implements PropertyElement {

    /**
     * Request parameter that suppresses opening the edit dialog
     */
    public static String DONT_OPEN_EDIT_DLG = "DONT_OPEN_EDIT_DLG";

    /**
     * Parameter to be passed to nested dialogs
     */
    public static String SELECTED_NODE_ID = "SELECTED_NODE_ID";

    /**
     * Construction
     *
     * @param helper List of web handler's parameters
     * @param prop   Property for which this renderer currently called to draw it value or editor
     * @throws Exception if renderer failed to initialize itself correctly.
     */
    public AACRSScriptFileRendrer(Helper helper, Property prop, boolean readOnly) throws Exception {
        super(helper);
        // A non-empty folderIdParam switches edit mode from prompting the user to uploading the
        // script into that CRS folder.
        String folder = helper.getParameterValue("folderIdParam");
        // The subsystem tag is copied into the helper under the same name, so the renderers later
        // built from this helper can read it.
        String subSystem = prop.getSubSystemTag("subsystemname");
        helper.setParameter("subsystemname", subSystem);
        // Only enumerated properties get their column labels and ids set by
        // CRSScriptTableRenderer; other property types skip this step.
        if (prop instanceof EnumeratedProperty) {
            EnumeratedProperty eProp = (EnumeratedProperty) prop;
            CRSScriptTableRenderer.setColsLabelsAndIds(eProp);
        }

        // The node id comes from the current command, and the node is loaded with the caller's
        // user token, which later steps reuse.
        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TreeNode selectedNode = GenericEnterpriseServerApi.getInstance().getObject(selectedItem, false, userTokenWrapper);

        // These defaults (no preselected script, editable table, no profile script ids) stand when
        // the form is in none of add, edit or view mode.
        String[] defaultScripts;
        boolean isScriptTableReadOnly = false;
        ArrayList profileScriptIds = new ArrayList();
        defaultScripts = new String[0];
        //  edit or view mode
        if (PropertyForm.isEdit(helper) || PropertyForm.isView(helper)) {
            // The CRS id is looked up by the script node's name together with its parent's name.
            // The table becomes read-only and lists just this one id.
            String crsScriptId = getScriptApi().getCrsScriptId(selectedNode.getName(), selectedNode.getParent().getName());
            defaultScripts = new String[1];
            defaultScripts[0] = crsScriptId;
            isScriptTableReadOnly = true;
            boolean isScriptExistInCrs = false;
            // An empty id skips the repository check, so isScriptExistInCrs stays false and the
            // script counts as missing.
            if (!StringUtils.isEmpty(crsScriptId)) {
                isScriptExistInCrs = CRSUtility.getCRSManager(helper).isScriptExistingInCrs(crsScriptId);
            }

            if (PropertyForm.isEdit(helper)) {
                // A linked script that CRS still holds needs no upload; its version is put in the
                // "workingVersion" parameter for the panel.
                if (!StringUtils.isEmpty(crsScriptId) && isScriptExistInCrs) {
                    String crsScriptVersion = getScriptApi().getCrsScriptVersion(selectedNode.getName(), selectedNode.getParent().getName());
                    helper.setParameter("workingVersion", crsScriptVersion);
                } else {

                    // With no folder chosen, the user is prompted instead of uploading.
                    if (StringUtils.isEmpty(folder)) {
                        String notShowDialog = helper.getParameterValue(DONT_OPEN_EDIT_DLG);
                        // DONT_OPEN_EDIT_DLG suppresses the dialogs; the folders UI script for the
                        // selected node is added instead.
                        if (StringUtils.isEmpty(notShowDialog)) {
                            String linkToCrs = PlatformLinksServlet.getMenuOpenPopUpLinkURL(helper,
                                    "PlatformConfiguration",
                                    "a_script_repository",
                                    "CRSServlet");

                            // An empty link to the script repository menu opens the
                            // upload-not-allowed dialog; otherwise the confirm dialog opens. Both
                            // get the node id under SELECTED_NODE_ID.
                            if (StringUtils.isEmpty(linkToCrs)) {
                                Map dialogParameters = new HashMap();
                                dialogParameters.put(SELECTED_NODE_ID, selectedNode.getID());
                                String msgScript = ModalDialog.openDialogByType(CRSUploadNotAllowedDialog.class.getName(),
                                        dialogParameters, ModalDialog.SMALL_DIALOG_SIZE);
                                addScript(msgScript);
                            } else {
                                Map dialogParameters = new HashMap();
                                dialogParameters.put(SELECTED_NODE_ID, selectedNode.getID());
                                String msgScript = ModalDialog.openDialogByType(CRSConfirmDialog.class.getName(),
                                        dialogParameters, ModalDialog.SMALL_DIALOG_SIZE);
                                addScript(msgScript);
                            }

                        } else {
                            String fuiScript = FoldersUI.getOpenFoldersUIScript(selectedItem);
                            addScript(fuiScript);
                        }
                        // The table stays empty while the user is prompted.
                        defaultScripts = new String[0];
                    } else {
                        // the script is not in CRS yet:
                        // upload it to the selected CRS folder
                        String crsUrl = CRSUtility.getCRSManager(helper).getURL();
                        String crsProjectName = CRSUtility.getCRSManager(helper).getCrsProjectName();
                        int crsFolderId = new Integer(folder).intValue();
                        // Credentials for the upload are looked up from the logged-in user's id;
                        // either lookup throws GenericEnterpriseException when it fails.
                        String realUserName = getRealBacUserName();
                        String realUserNamePassword = getRealUserNamePassword(realUserName);
                        String scriptId = null;

                        try {
                            scriptId = getScriptApi().uploadScriptFromBacToCentralRepository(selectedNode.getName(),
                                    selectedNode.getParent().getName(), crsUrl, crsProjectName, realUserName,
                                    realUserNamePassword, crsFolderId);
                        } catch (Exception ex) {
                            // The cause's message is preferred because it usually carries the
                            // underlying error; the wrapper's own message is used only when there
                            // is no cause.
                            String reason = (ex.getCause() == null) ? ex.getMessage() : ex.getCause().getMessage();
                            String errStr = UCFResourcesManager.getInstance()
                                    .getFormattedString("ERROR_UPLOADING_SCRIPT_FROM_BAC_TO_CRS",
                                    new String[]{reason}, "BPM_CMSubSystem", userTokenWrapper.getLocale());
                            logger.error(errStr, ex);
                            Map dialogParameters = new HashMap();
                            dialogParameters.put(SELECTED_NODE_ID, selectedNode.getID());
                            dialogParameters.put("prevErrMsg", errStr);
                            String msgScript = ModalDialog.openDialogByType(CRSConfirmDialog.class.getName(),
                                    dialogParameters, ModalDialog.SMALL_DIALOG_SIZE);
                            addScript(msgScript);
                            // Returning here skips building the main panel, so the renderer holds
                            // only the confirm dialog, which receives the error text as
                            // prevErrMsg.
                            return;
                        }

                        try {
                            // defaultScripts still has one slot from the edit/view branch, so the
                            // uploaded id replaces the id looked up earlier. The version is read
                            // again after the upload.
                            defaultScripts[0] = scriptId;
                            synchronizeScriptNode(selectedNode.getName(),
                                    selectedNode.getID(),
                                    scriptId,
                                    getScriptApi().getCrsScriptVersion(selectedNode.getName(), selectedNode.getParent().getName()),
                                    crsProjectName,
                                    userTokenWrapper);
                        } catch (Exception ex) {
                            // synchronizeScriptNode logs its own failures, so errors reaching here
                            // come from getting the script API or the version; they become a
                            // PropertyElementException that aborts construction.
                            String reason = ex.getMessage();
                            String errStr = UCFResourcesManager.getInstance()
                                    .getFormattedString("ERROR_UPDATING_CRS_PROPERTIES_AFTER_UPLOAD_FROM_BAC_TO_CRS",
                                    new String[]{reason}, "BPM_CMSubSystem", userTokenWrapper.getLocale());
                            logger.error(errStr, ex);
                            throw new PropertyElementException(errStr);
                        }

                    }

                }
            }

            // In view mode a script missing from CRS, including one with a blank id, shows an
            // empty table; otherwise its version is passed on as "workingVersion".
            if (PropertyForm.isView(helper)) {
                if (!isScriptExistInCrs) {
                    defaultScripts = new String[0];
                } else {
                    String crsScriptVersion = getScriptApi().getCrsScriptVersion(selectedNode.getName(), selectedNode.getParent().getName());
                    helper.setParameter("workingVersion", crsScriptVersion);
                }
            }

        } // add mode
        else if (PropertyForm.isAdd(helper)) {
            // Add mode has no node script yet: the table is editable, nothing is preselected, and
            // the selected node's name is used to fetch the profile's script names.
            defaultScripts = new String[0];
            isScriptTableReadOnly = false;
            profileScriptIds = getScriptApi().getProfileScriptNames(selectedNode.getName());
        }
        CRSMainPanelRenderer crsMainPanelRenderer = new CRSMainPanelRenderer(helper,
                defaultScripts,
                profileScriptIds,
                isScriptTableReadOnly,
                true);
        addInlayElement(crsMainPanelRenderer);
    }

    /**
     * The client context is read from the "topaz.client.context" helper parameter on each call,
     * and a script monitor API is obtained from it each time.
     */
    protected BaseScriptApi getScriptApi() throws TACApiException {
        TACClientsContext tacClientsContext = (TACClientsContext) helper.getParameter("topaz.client.context");
        return ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
    }


    /**
     * @return false - no need for validation
     */
    public boolean initValidation(Helper helper, Property prop) {
        // Returning false means no validation is set up for this property.
        return false;
    }

    /**
     * @return this
     */
    public Element getReadOnlyValue() {
        // The read-only value is this renderer itself, so the same panel is shown read-only.
        return this;
    }

    /**
     * Does nothing
     */
    public void setValidationId(String _validationId) {
    }

    /**
     * @return null
     */
    public String getValidationId() {
        return null;
    }

    /**
     * The login name is fetched for the user id held in the client context behind the user token.
     * A failure response, an exception or an empty name all end in GenericEnterpriseException with
     * the same localized message.
     */
    private String getRealBacUserName() throws GenericEnterpriseException {
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        TACClientsContext ctx = (TACClientsContext) userToken.getUserToken();
        String userName = null;

        UserTBP usersTBP = null;
        TMCResponse response = null;
        try {
            usersTBP = UserFactory.create(ctx.getUserID());
            response = usersTBP.getUserLogin();
            if (response.isFailure()) {
                String errStr = UCFResourcesManager.getInstance().getString("ERROR_GETTING_REAL_BAC_USERNAME", "BPM_CMSubSystem", userToken.getLocale());
                logger.error(errStr);
                // This throw is caught by the catch below, so the failure is logged twice and
                // rethrown with the same text.
                throw new GenericEnterpriseException(errStr);
            }
        } catch (Exception e) {
            String er = UCFResourcesManager.getInstance().getString("ERROR_GETTING_REAL_BAC_USERNAME", "BPM_CMSubSystem", userToken.getLocale());
            logger.error(er, e);
            throw new GenericEnterpriseException(er);
        }
        // response is set here, because a failed create or lookup has already thrown from the
        // catch.
        userName = (String) response.getRetVal();
        if (StringUtils.isEmpty(userName)) {
            String errStr = UCFResourcesManager.getInstance().getString("ERROR_GETTING_REAL_BAC_USERNAME", "BPM_CMSubSystem", userToken.getLocale());
            logger.error(errStr);
            throw new GenericEnterpriseException(errStr);
        }
        return userName;
    }

    /**
     * The password is fetched by user name. A failure response throws inside the try and is
     * wrapped again by the catch with the localized message and the original exception as cause.
     */
    private String getRealUserNamePassword(String userName) throws GenericEnterpriseException {
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        String password = null;
        try {
            UsersTBP usersTBP = UsersFactory.create();
            TMCResponse resp = usersTBP.getUserPassword(userName);

            if (resp.isFailure()) {
                String errStr = UCFResourcesManager.getInstance().getFormattedString("ERROR_GETTING_REAL_BAC_PASSWORD",
                        new String[]{userName}, "BPM_CMSubSystem", userToken.getLocale());
                logger.error(errStr);
                throw new GenericEnterpriseException(errStr);
            } else {
                password = (String) resp.getRetVal();
            }

        } catch (Exception e) {
            String er = UCFResourcesManager.getInstance().getFormattedString("ERROR_GETTING_REAL_BAC_PASSWORD",
                    new String[]{userName}, "BPM_CMSubSystem", userToken.getLocale());
            logger.error(er, e);
            throw new GenericEnterpriseException(er, e);
        }
        return password;
    }

    /**
     * The four CRS properties (id, name, version, project) are merged into a freshly loaded copy
     * of the node, written to the directory, and then the server object is synchronized from it.
     * The directory update comes first so the synchronization sees the new values.
     */
    private void synchronizeScriptNode(String scriptName,
                                       String nodeId,
                                       String crsScriptId,
                                       String crsScriptVersion,
                                       String crsProjectName,
                                       UserTokenWrapper userTokenWrapper) {
        try {
            Map updatedCrsProperties = new HashMap();
            updatedCrsProperties.put("crsscriptid", crsScriptId);
            updatedCrsProperties.put("crsscriptname", scriptName);
            updatedCrsProperties.put("crsscriptversion", crsScriptVersion);
            updatedCrsProperties.put("crsprojectname", crsProjectName);
            TreeNode scriptNode = GenericEnterpriseServerApi.getInstance().getObject(nodeId, false, userTokenWrapper);
            scriptNode.getProperties().putAll(updatedCrsProperties);
            DirectoryServicesFactory.getDirectoryServices().updateDirectoryEntry(scriptNode);
            GenericEnterpriseServerApi.getInstance().synchronizeObjectOnly(nodeId, userTokenWrapper);
        } catch (Exception ex) {
            // Failures are only logged, so the caller goes on to build the panel even when the
            // node was not updated.
            logger.error("Failed to synchronize LDAP with CRS parameters. Reason: "
                    + ex.getMessage(), ex);
        }

    }
}
