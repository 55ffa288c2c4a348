/*
 * Serves the pages for adding or importing an item under a selected tree node, and performs the
 * import itself. doGet routes on the operation and command request parameters. With no operation,
 * it checks add permission and then shows an add form, an attach form or an import type picker.
 * The selectImportType operation shows the import property form, which posts back to this servlet.
 * The add operation runs doImport, which answers with a progress dialog script instead of a page.
 * Each form builder looks up the node in the session's main tree, puts form settings on the
 * helper, and then builds a property form from that helper.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.CategoryTreeContext;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Helper;
import com.pelletra.element.SimplePane;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.SelectImport;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class Import
        extends FreshwaterHttpServlet {
    /**
     * One instance shared by every request to this servlet, obtained once when the class loads.
     */
    static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    static final String VALUE_COMMAND_SUBMIT_EDIT_FORM = "UpdateEntry";

    protected void doGet(HttpServletRequest req,
                         HttpServletResponse res) throws ServletException,
            IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        AbsolutePane content = new AbsolutePane(helper,
                UCFResourcesManager.getInstance().getString(
                        "IMPORT_TITLE",
                        "SiteScopeSubSystem"),
                AbsolutePane.PFT_CENTER);
        // The operation parameter is absent on the first visit and is set by the forms and picker
        // that this servlet produces.
        String operation = req.getParameter("operation");

        // A missing or empty operation means a first visit. Permission is checked before any form
        // is shown, and on refusal isAuthorized has already written the error result, so this
        // method only returns.
        if ((operation == null) || (operation.length() == 0)) {
            boolean authorized = isAuthorized(helper);

            if (!authorized) {
                return;
            }

            String command = req.getParameter("command");

            // The command parameter picks the form. Any other value, including none, falls back to
            // the import type picker.
            if ("addsitescope".equals(command)) {
                addSiteScope(helper, content);
            } else if ("addtmsss".equals(command)) {
                attachTMSSiteScope(helper, content);
            } else {
                buildImportSelectForm(helper, content);
            }
        } else {
            if (operation.equals("selectImportType")) {
                String type = req.getParameter("type");

                // Only the one known type value is accepted. Any other type, or no type, fails the
                // request with an IllegalArgumentException.
                if ("SSSiteScope".equals(type)) {
                    getImportProperties(helper, content);
                } else {
                    throw new IllegalArgumentException(
                            "Unexpected import type");
                }
            } else if (operation.equals("add")) {
                // The import writes its own response body, so the method returns without the page
                // output below. Any failure inside it is wrapped in a ServletException.
                try {
                    doImport(req, res);
                } catch (Exception tacEx) {
                    throw new ServletException(tacEx);
                }

                return;
            } else {
                throw new IllegalArgumentException("Unexpected operation");
            }
        }

        // Reached only by the branches that filled the pane; this writes the finished page.
        outputMainContent(helper, content);
    }

    /**
     * Builds the add form for a new item under the selected node, posting back to this servlet.
     * Each failed lookup (no node id, no tree in the session, no node with that id) puts a message
     * in the pane and returns, leaving the caller to output it.
     */
    void addSiteScope(Helper helper, AbsolutePane content) {
        content.setTitle(
                UCFResourcesManager.getInstance().getString(
                        "ADD_OBJECT_TITLE_SITESCOPE",
                        "SiteScopeSubSystem"));

        String selectedItem = Command.getCommandNodeId(helper);
        if ((selectedItem == null) || (selectedItem.length() == 0)) {
            content.addInlayElement(
                    "Selected item ID parameter not found in request");

            return;
        }

        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
                "maintree");
        if (mainTreeContext == null) {
            content.addInlayElement("Unable to get tree from session");

            return;
        }

        TreeNode item = mainTreeContext.getNode(selectedItem);
        if (item == null) {
            content.addInlayElement(
                    "Node for selected item ID not found in tree");

            return;
        }

        // Variants are looked up for the parent node, keyed by the item type that is about to be
        // added.
        StringSet variants = VariantsManager.getInstance().getVariants(item,
                "SSSiteScope");
        // These values are placed on the helper before the form is built from it. SELECT_parentID
        // carries the parent node id, which is the same parameter that doImport reads.
        helper.setParameter("variants", variants.toStringArray());
        helper.setParameter("operation", "SSSiteScope");
        helper.setParameter("form_submitter", this.getClass().getName());
        helper.setParameter("SELECT_parentID", selectedItem);
        helper.setParameter("itemtype", "SSSiteScope");

        // The add state tells the form it is creating an item rather than editing one.
        helper.setParameterValue("propertyformstate", "add");

        PropertyForm form = PropertyFormFactory.getPropertyForm(helper,
                WebAppConst.getServletURI("Import"));
        content.addInlayElement(form);

        // The form's buttons are moved into the pane's center button bar.
        Iterator iterator = form.getCenterButtons().iterator();

        while (iterator.hasNext()) {
            content.addCenterButton((Button) iterator.next());
        }
    }

    /**
     * Builds the form that attaches settings to an existing node. This form posts to the
     * EditObject servlet rather than this one, and it chooses edit or add state from the node's
     * stored remote profile.
     */
    void attachTMSSiteScope(Helper helper, AbsolutePane content) {
        content.setTitle(
                UCFResourcesManager.getInstance().getString(
                        "ATTACH_OBJECT_TITLE_TMS_SITESCOPE",
                        "SiteScopeSubSystem"));
        content.addInlayElement(new MercuryHelpTagWrapper(helper,
                "FlipperCenter",
                "associating_SAMse"));

        String selectedItem = Command.getCommandNodeId(helper);
        if ((selectedItem == null) || (selectedItem.length() == 0)) {
            content.addInlayElement(
                    "Selected item ID parameter not found in request");

            return;
        }
        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
                "maintree");
        if (mainTreeContext == null) {
            content.addInlayElement("Unable to get tree from session");

            return;
        }

        TreeNode item = mainTreeContext.getNode(selectedItem);
        if (item == null) {
            content.addInlayElement(
                    "Node for selected item ID not found in tree");

            return;
        }

        // Fetches the node again from the enterprise server by its id. That fetched node, not the
        // tree's copy, supplies the stored properties and the edit or add decision below. An error
        // result stops with a message.
        ESRtn esrtn = gapi.getItem(item.getID(), true);
        if (esrtn.isError()) {
            content.addInlayElement("Node for selected item ID not found");

            return;
        }
        TreeNode node = (TreeNode) esrtn.getValue();
        StringSet variants = VariantsManager.getInstance().getVariants(item,
                "SSTMSSiteScope");
        helper.setParameter("itemtype", "SSTMSSiteScope");
        helper.setParameter("variants", variants.toStringArray());
        helper.setParameterValue("form_submitter", this.getClass().getName());
        // propertyformstate is set to edit here and then overwritten by the isForEdit check. A
        // node with a non-empty remoteProfileName gets edit; any other node gets add.
        helper.setParameterValue("propertyformstate", "edit");
        helper.setParameterValue("operation", "save");
        helper.setParameterValue("SELECT_realID", item.getRID());
        helper.setParameterValue("SELECT_ID", item.getID());
        if (isForEdit(node)) {
            helper.setParameterValue("propertyformstate", "edit");
        } else {
            helper.setParameterValue("propertyformstate", "add");
        }

        // Copies remoteProfileName and remotePtopazAdminServer from the fetched node into the
        // helper, for whichever of them are present.
        setStoredValues(helper, node.getProperties());

        Form form = PropertyFormFactory.getPropertyForm(helper,
                WebAppConst.getServletURI("EditObject"));
        // Hidden fields carry these values through the submit. MethodName gets the literal
        // UpdateEntry, the same text as VALUE_COMMAND_SUBMIT_EDIT_FORM.
        form.addHiddenParameter(
                "MethodName",
                "UpdateEntry");
        form.addHiddenParameter("variants");
        form.addHiddenParameter("SELECT_SSHost");
        form.addHiddenParameter("SELECT_SSPort");
        form.addHiddenParameter("SELECT_SSAcount");
        form.addHiddenParameter("SELECT_SSLogin");
        form.addHiddenParameter("SELECT_SSPassword");
        form.addHiddenParameter("SELECT_SSVersion");
        form.addHiddenParameter("SELECT_SS_SSL");

        // form is declared as Form, but getPropertyForm returns a PropertyForm, as its other uses
        // here show. The cast only restores that type so the buttons can be reached.
        Iterator iterator = ((PropertyForm) form).getCenterButtons().iterator();
        while (iterator.hasNext()) {
            content.addCenterButton((Button) iterator.next());
        }

        content.addInlayElement(form);
    }

    /**
     * Builds the import property form shown after a type is picked. The title is the localized
     * text plus a space and the chosen type value.
     */
    void getImportProperties(Helper helper, AbsolutePane content)
            throws IOException {
        content.setTitle(
                UCFResourcesManager.getInstance().getString(
                        "SYNCHRONIZE_TITLE",
                        "SiteScopeSubSystem")
                        + " " + helper.getParameter("type"));

        String selectedItem = Command.getCommandNodeId(helper);
        if ((selectedItem == null) || (selectedItem.length() == 0)) {
            content.addInlayElement(
                    "Selected item ID parameter not found in request");

            return;
        }

        // The tree node is only checked for presence here, and a missing node adds a message while
        // processing continues. The node actually used comes from the ancestor hierarchy fetched
        // next.
        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
                "maintree");
        TreeNode item = mainTreeContext.getNode(selectedItem);
        if (item == null) {
            content.addInlayElement(
                    "Selected item with ID " + selectedItem
                    + " not found in tree");
        }

        // Asks the enterprise server for the selected node's ancestor hierarchy. On error, the
        // ESRtn text is shown on a line below the message.
        ESRtn rtn = gapi.getItemAncestors(selectedItem);

        if (rtn.isError()) {
            content.addInlayElement(
                    "Error with import - couldn't get selected node's hierarchy");
            content.addInlayBreak();
            content.addInlayElement("ESRtn: " + rtn.toString());

            return;
        }

        TreeNode ancestorTree = (TreeNode) rtn.getValue();

        // item is replaced by the matching node inside the fetched hierarchy, so the variants
        // below come from that copy.
        item = ancestorTree.findNode(selectedItem);

        if (item == null) {
            content.addInlayElement(
                    "Node for selected item ID not found in tree");

            return;
        }


        StringSet variants = VariantsManager.getInstance().getVariants(item,
                "SSSiteScope");
        // Same helper settings as the add form. The form again posts back to this servlet, with
        // the parent id in SELECT_parentID.
        helper.setParameter("variants", variants.toStringArray());
        helper.setParameter("operation", "SSSiteScope");
        helper.setParameter("form_submitter", this.getClass().getName());
        helper.setParameter("SELECT_parentID", selectedItem);
        helper.setParameter("itemtype", "SSSiteScope");

        helper.setParameterValue("propertyformstate", "add");

        PropertyForm form = PropertyFormFactory.getPropertyForm(helper,
                WebAppConst.getServletURI("Import"));
        content.addInlayElement(form);

        Iterator iterator = form.getCenterButtons().iterator();

        while (iterator.hasNext()) {
            content.addCenterButton((Button) iterator.next());
        }
    }

    /**
     * Runs the import and answers with a script for a progress dialog, not an HTML page. Each
     * early failure writes a single progress update with id "0", value 100.0 and the message, then
     * returns.
     */
    private void doImport(HttpServletRequest req,
                          HttpServletResponse res) throws IOException {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req, res);
        XmlJavaScriptReturn result = new XmlJavaScriptReturn();
        TreeNode item;
        ESRtn rtn;

        // Read directly from the request: SELECT_parentID is the parent id that the property form
        // carried.
        String selectedItem = req.getParameter("SELECT_parentID");
        if ((selectedItem == null) || (selectedItem.length() == 0)) {
            String msg = "Selected item ID parameter not found in request.";
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript("0", true, 100.0F,
                                                           msg, true));
            out.print(result.toString());

            return;
        }

        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter(
                "maintree");
        item = mainTreeContext.getNode(selectedItem);
        if (item == null) {
            String msg = "Selected item with ID " + selectedItem
                         + " not found in tree";
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript("0", true, 100.0F,
                                                           msg, true));
            out.print(result.toString());

            return;
        }

        // The whole ancestor hierarchy is fetched because the import call below receives it
        // together with the parent id.
        rtn = gapi.getItemAncestors(selectedItem);

        if (rtn.isError()) {
            String msg =
                    "Error with import - couldn't get selected node's hierarchy. " +
                    rtn.toString();
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript("0", true, 100.0F,
                                                           msg, true));
            out.print(result.toString());

            return;
        }

        TreeNode ancestorTree = (TreeNode) rtn.getValue();
        // The node is looked up inside the fetched hierarchy. Its stored properties, rather than
        // the session tree's copy, are put on the helper next.
        item = ancestorTree.findNode(selectedItem);
        if (item == null) {
            String msg = "Selected item not found in hierarchy.";
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript("0", true, 100.0F,
                                                           msg, true));
            out.print(result.toString());

            return;
        }

        // Stored remote profile values go on the helper before its parameters are gathered, so
        // they are collected with the submitted values.
        setStoredValues(helper, item.getProperties());

        Object value;
        HashMap properties = new HashMap();

        // Only String-valued parameters are kept. Arrays and tree contexts are skipped here,
        // unlike in helperToMap.
        Enumeration parameters = helper.getParameterNames();
        while (parameters.hasMoreElements()) {
            String parameter = (String) parameters.nextElement();
            value = helper.getParameter(parameter);
            if ((value instanceof String)) {
                properties.put(parameter, value);
            }
        }

        // The session's user token, the selected category ids from the category tree, and the
        // session user's name and password are added to the properties sent with the import.
        UserTokenWrapper userToken = (UserTokenWrapper) helper.getSessionParameter(
                "com.pelletra.tree.UserTokenWrapper");

        CategoryTreeContext categoryTreeContext = (CategoryTreeContext) helper.getParameter(
                WebAppConst.VALUE_TREE_ID_CATEGORIES);
        String[] selectedCategories = categoryTreeContext.
                                      getSelectedCategories();
        properties.put("objcategory", selectedCategories);
        properties.put("com.pelletra.tree.UserTokenWrapper", userToken);

        implantUserDetails(req, properties);

        rtn = EnterpriseServerApi.getInstance().importSiteScope(ancestorTree,
                selectedItem, properties);

        // The result value is read as a String message id. On error, the dialog gets that id with
        // value 100 and the error text. On success, it gets the id with value 0 and the
        // Initializing message.
        String messageId = (String) rtn.getValue();
        if (rtn.isError()) {
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript(messageId, true,
                    100.0F, rtn.errorMsg(), true));
        } else {
            result.appendScript(
                    ProgressDialog.getUpdateProgressScript(messageId, false,
                    0.0F, "Initializing...", false));
        }

        out.print(result.toString());
    }

    /**
     * Shows the import type picker. The combined selected ids are put on the helper under id
     * before the SelectImport element is built from that helper.
     */
    private void buildImportSelectForm(ServletHelper helper, AbsolutePane content) {
        content.setTitle(
                UCFResourcesManager.getInstance().getString(
                        "IMPORT_SELECT",
                        "SiteScopeSubSystem"));
        helper.setParameterValues("id", Command.getCombinedIds(helper));
        SimplePane pane = new SimplePane(helper,
                                         UCFResourcesManager.getInstance().
                                         getString("IMPORT_TYPES",
                "SiteScopeSubSystem"));

        pane.addInlayElement(new SelectImport(helper));
        content.addInlayElement(pane);
    }

    /**
     * Checks whether the user may add an item of the import type under the selected node, using
     * the authorization manager of the request's user token wrapper. On refusal, it reports a
     * result with the NOT_AUTHORIZED text under the add title, then returns false, so callers only
     * need to stop.
     */
    private boolean isAuthorized(ServletHelper helper) throws IOException {
        String selectedItem = Command.getCommandNodeId(helper);

        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter(
                "com.pelletra.tree.UserTokenWrapper");
        boolean authorized = wrapper.getAuthorizationManager().
                             isOperationAllowed(selectedItem,
                Operation.OPERATION_ADD, "SSSiteScope");

        if (!authorized) {
            List errors = new LinkedList();
            errors.add(
                    UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED"));

            String title = UCFResourcesManager.getInstance().getString(
                    "ADD_OBJECT_TITLE_SITESCOPE");
            ResultsObject resultsObject = new ResultsObject(title, false, true,
                    errors);
            reportResults(helper, resultsObject);
        }

        return authorized;
    }

    /**
     * Copies the session user's name and password into props under userNameInSession and
     * userPassInSession. With no user_settings attribute, props is left unchanged.
     * req.getSession() creates a session when none exists.
     */
    private void implantUserDetails(HttpServletRequest req, HashMap props) {
        HttpSession session = req.getSession();
        SessionUserDataImpl userSettings = (SessionUserDataImpl) session.
                getAttribute("user_settings");
        if (userSettings != null) {
            String name = userSettings.getUserName();
            String password = userSettings.getUserPasswd();
            props.put("userNameInSession", name);
            props.put("userPassInSession", password);
        }
    }

    /**
     * Turns helper parameters into a property map. Strings and string arrays keep their names.
     * Tree contexts are stored under the name given by RendererTreeContext.getPropertyName. All
     * other value types are dropped.
     */
    protected HashMap helperToMap(ServletHelper helper) {
        HashMap props = new HashMap();
        Enumeration e = helper.getParameterNames();

        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object value = helper.getParameter(name);

            if ((value instanceof String) || (value instanceof String[])) {
                props.put(name, value);
            } else if (value instanceof ObjectDependencyTreeContext) {
                RendererTreeContext treeContext = (RendererTreeContext) value;
                Collection values = treeContext.getSelectedNodes();
                props.put(RendererTreeContext.getPropertyName(name), values);
            } else if (value instanceof RendererTreeContext) {
                RendererTreeContext treeContext = (RendererTreeContext) value;
                String[] values = treeContext.getSelectedLeafNodeIds();
                props.put(RendererTreeContext.getPropertyName(name), values);
            }
        }

        return props;
    }

    /**
     * Copies the two remote profile properties into the helper when present, and leaves existing
     * helper values untouched for absent keys. Both values are cast to String, so a non-String
     * value throws ClassCastException.
     */
    void setStoredValues(Helper helper, Map properties) {
        String sRemoteProfileName = (String) properties.get("remoteProfileName");
        String sRemotePtopazAdminServer = (String) properties.get(
                "remotePtopazAdminServer");

        if (sRemoteProfileName != null) {
            helper.setParameter("remoteProfileName", sRemoteProfileName);
        }

        if (sRemotePtopazAdminServer != null) {
            helper.setParameter("remotePtopazAdminServer",
                                sRemotePtopazAdminServer);
        }
    }

    /**
     * A node counts as already configured, and so is edited rather than added, only when its
     * remoteProfileName is non-null and has at least one character.
     */
    boolean isForEdit(TreeNode node) {
        String sRemoteProfileName = node.getProperty("remoteProfileName");

        if ((sRemoteProfileName != null) && (sRemoteProfileName.length() > 0)) {
            return true;
        }

        return false;
    }
}
