/*
 * Serves the property form for exporting a template, and carries out the export when the form is
 * committed. A request without an "operation" parameter builds the form for the node selected in
 * the main tree and writes it as main-panel content. With "add", the ids of the selected leaf
 * nodes in the template tree are exported to the path and file name taken from the request. An
 * error message is shown in the main panel, and success returns a script that restores the main
 * panel. Any other operation value gets an empty script return.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.TemplateTreeContext;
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

/**
 * This servlet handles requests for the properties form for exporting a template from HPBSMEnterprise objects.
 * 
 */
@SuppressWarnings("serial")
public class ExportTemplate extends FreshwaterHttpServlet {

	/**
	 * A single shared API instance, used here to look up the default import/export directory.
	 */
	static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

		FlipperHelper helper = new FlipperHelper(req, res);

		AbsolutePane content = new AbsolutePane(helper, UCFResourcesManager.getInstance()
				.getString("EXPORTTEMPLATE_TITLE", "SiteScopeSubSystem"),
				AbsolutePane.PFT_CENTER);
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		PrintWriter out = res.getWriter();

		String operation = req.getParameter("operation");
		// The first request has no operation; it only draws the form, and errors found while
		// building it go into the same pane.
		if (operation == null) {
			getExportTemplateProperties(helper, content);
			outputMainContent(helper, content);
			return;
		}

		if ("add".equals(operation)) {
			// this is the commit step, "ok" was pressed in the action request dialog
			String errorString = doExportTemplate(helper);
			// Both null and an empty message count as success, because doExportTemplate returns
			// null when no exception is thrown.
			if (errorString != null && errorString.length() > 0) {
				// the export failed
				// display error in main panel
				content.addInlayElement(new StringBuffer().append("Error Exporting Template: ").append(errorString)
						.toString());
				outputMainContent(helper, content);
				return;
			}
			// the export was successful
			rtn.appendScript(RestoreMainPanel.getRestoreScript(helper, false, false));

		}
		out.print(rtn.toString());
	}

	/**
	 * Checks come in a fixed order: command node id, then the main tree, then the node in that
	 * tree. The first one that fails writes its message into the pane and returns without a form.
	 * On success, the helper parameters below are set first so they are in place when the form is
	 * built. The form's centre buttons are then copied onto the pane.
	 */
	void getExportTemplateProperties(Helper helper, AbsolutePane content) throws IOException {
		// get ID of selected item
		String selectedItem = Command.getCommandNodeId(helper);

		if (selectedItem == null || selectedItem.length() == 0) {
			content.addInlayElement("Selected item ID parameter not found in request");

			return;
		}
		// look up the selected node in the main tree
		MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
		if (mainTreeContext == null) {
			content.addInlayElement("Unable to get tree from session");

			return;
		}

		TreeNode item = mainTreeContext.getNode(selectedItem);
		if (item == null) {
			content.addInlayElement("Node for selected item ID not found in tree");
			return;
		}
		// The default directory is placed on the helper as "ppath", the same parameter that
		// doExportTemplate later reads as the save path.
		String ldapHome = gapi.getImportExportDefaultDir();
		// Get Variants that is used when creating the property form
		StringSet variants = VariantsManager.getInstance().getVariants(item, "SSSiteScope");
		// create the PropertyForm
		helper.setParameter("variants", variants.toStringArray());
		helper.setParameter("ppath", ldapHome);
		helper.setParameter("command", "exporttemplate");
		helper.setParameter("form_submitter", this.getClass().getName());
		helper.setParameter("SELECT_parentID", selectedItem);
		helper.setParameter("itemtype", "ExportTemplate");
		// The form is put in "add" state, which is the operation value that doGet treats as the
		// commit step.
		helper.setParameterValue("propertyformstate", "add");
		PropertyForm form = PropertyFormFactory.getPropertyForm(helper,
				WebAppConst.getServletURI("ExportTemplate"));
		content.addInlayElement(form);
		Iterator iterator = form.getCenterButtons().iterator();
		while (iterator.hasNext()) {
			content.addCenterButton((Button) iterator.next());
		}
	}

	/**
	 * Returns null on success, or the exception's message when the export throws
	 * GenericEnterpriseException. The template tree context must already be stored under the
	 * template-tree id, because its selected leaf ids are read without a null check.
	 */
	private String doExportTemplate(ServletHelper helper) {
		String savePath = helper.getParameterValue("ppath");
		String fileName = helper.getParameterValue("ptemplateFileName");
		TemplateTreeContext templateTreeCtx = (TemplateTreeContext) helper
				.getParameter(WebAppConst.VALUE_TREE_ID_TEMPLATETREE);
		String[] selectedLeafNodeIds = templateTreeCtx.getSelectedLeafNodeIds();
		GenericEnterpriseServerApi gesapi = GenericEnterpriseServerApi.getInstance();
		String error = null;
		try {
			gesapi.exportTemplate(selectedLeafNodeIds, savePath , fileName);
		} catch (GenericEnterpriseException e) {
			error = e.getMessage();
			logger.error("failed to import template", e);
		}

		return error;
	}

}
