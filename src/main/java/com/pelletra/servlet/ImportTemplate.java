/*
 * Shows a form for importing a template under the selected tree node, and performs the import when
 * the form posts back with operation add. doGet first resolves the selected node from the
 * session's main tree and stops with a page message if the id, tree or node is missing. With no
 * operation, it fills the form, whose path defaults to the server's import and export directory.
 * With add, it imports the named file from that path, reloads the node's full subtree, refreshes
 * the UI for it, and answers with a restore-main-panel script.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImportTemplate extends FreshwaterHttpServlet {
    static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    /**
     * Both API instances are shared by all requests and obtained once when the class loads.
     */
    static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        TreeNode item = null;
        AbsolutePane content = new AbsolutePane(helper, UCFResourcesManager.getInstance().getString("IMPORTTEMPLATE_TITLE", "SiteScopeSubSystem"), AbsolutePane.PFT_CENTER);
        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
        PrintWriter out = res.getWriter();

        String operation = req.getParameter("operation");

        String selectedItem = Command.getCommandNodeId(helper);
        if ((selectedItem == null) || (selectedItem.length() == 0)) {
            content.addInlayElement("Selected item ID parameter not found in request");
            outputMainContent(helper, content);

            return;
        }
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        if (mainTreeContext == null) {
            content.addInlayElement("Unable to get tree from session");
            outputMainContent(helper, content);

            return;
        }
        item = mainTreeContext.getNode(selectedItem);

        if (item == null) {
            content.addInlayElement("Node for selected item ID not found in tree");
            outputMainContent(helper, content);

            return;
        }
        // Any operation other than null or add falls through to the final print of the still-empty
        // script reply.
        if (operation == null) {
            getImportTemplateProperties(helper, content, item, selectedItem);
            outputMainContent(helper, content);
            return;
        } else if ("add".equals(operation)) {
            // ppath and ptemplateFileName come from the submitted form; ppath was prefilled by
            // getImportTemplateProperties.
            String savePath = helper.getParameterValue("ppath");
            String fileName = helper.getParameterValue("ptemplateFileName");
            try {
                gapi.importTemplate(selectedItem, savePath, fileName);
            } catch (GenericEnterpriseException e) {
                content.addInlayElement("Error Importing Template: " + e.getMessage());
                outputMainContent(helper, content);
                return;
            }
            // The restore script is appended before the refresh. If the refresh fails, the error
            // page is output instead and the script is never printed.
            rtn.appendScript(RestoreMainPanel.getRestoreScript(helper, false, false));
            try {
                // Fetches the node with every level below it, so the UI update covers the whole
                // subtree under the selected node.
                ESRtn esRtn = gapi.getEntryRecursive(selectedItem, EnterpriseServerApi.LEVEL_INFINITE);
                TreeNode tree = (TreeNode)esRtn.getValue();
                gapi.updateUIforCreatedItem(tree);
            } catch (GenericEnterpriseException e) {
                content.addInlayElement("Error Refreshing Template: " + e.getMessage());
                logger.error("Failed to refresh template.", e);
                outputMainContent(helper, content);
                return;
            }
        }
        out.print(rtn.toString());
    }

    /**
     * Puts the form values on the helper, including the default import and export directory as
     * ppath and the node's variants, then builds a property form that posts back to this servlet.
     * Its buttons are moved into the pane.
     */
    void getImportTemplateProperties(Helper helper, AbsolutePane content, TreeNode item, String selectedItem) throws IOException {
        String ldapHome = gapi.getImportExportDefaultDir();
        StringSet variants = VariantsManager.getInstance().getVariants(item, "SSSiteScope");
        helper.setParameter("variants", variants.toStringArray());
        helper.setParameter("ppath", ldapHome);
        helper.setParameter("command", "importtemplate");
        helper.setParameter("form_submitter", getClass().getName());
        helper.setParameter("SELECT_parentID", selectedItem);
        helper.setParameter("itemtype", "ImportTemplate");
        helper.setParameterValue("propertyformstate", "add");

        PropertyForm form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("ImportTemplate"));
        content.addInlayElement(form);

        Iterator iterator = form.getCenterButtons().iterator();
        while (iterator.hasNext())
            content.addCenterButton((Button)iterator.next());
    }
}
