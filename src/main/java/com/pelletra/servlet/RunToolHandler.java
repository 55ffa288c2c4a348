/*
 * Backs the "tool" tab of a tool item. setHelperParameters fills the helper with the allowed run
 * variants, the item's properties, its ids and type, and the host and port of the item's
 * grandparent. getViewContent reads the "itemtype" value set there to pick a tool-specific page,
 * or else a generic property form posting to CommandDispatcher. defaultAction handles the runTool
 * command: it sends every request parameter, plus the grandparent's connection properties and the
 * tool type, to the enterprise server and reports either the output or the error.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.element.Preformatted;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.ViewServletHandler;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

/**
 * View handler showing the tool tab of a tool item.
 */
public class RunToolHandler extends AdvancedFreshwaterHttpServlet implements
		ViewServletHandler {

	/**
	 * The command runTool: runs the selected tool on its monitoring server, with the submitted
	 * values as the tool's arguments, and shows the tool's output.
	 */
	public void defaultAction(ServletHelper helper) throws IOException {
		// Both lists reach reportResults at the end even when a lookup fails, so any errors
		// recorded by the lookups are still shown.
		List errors = new ArrayList();
		List successes = new ArrayList();
		String title = UCFResourcesManager.getInstance().getString("TAB_LABEL_TOOL");
		// Each lookup runs only if the previous one returned non-null; a failure at any step
		// leaves tool null and skips the run.
		String selectedId = getSelectedId(helper, title, errors);
		TreeNode ancestors = selectedId == null ? null : getAncestorTree(helper, title, errors, selectedId);
		TreeNode tool = ancestors == null ? null : getItem(helper, title, errors, ancestors, selectedId);
		if (tool != null) {
			// From here on, messages and the report use the tool type's display name instead of
			// the tab label.
			title = getDisplayName(tool.getType());
			HashMap params = new HashMap();
			// Copies every request parameter; getParameter returns only the first value of a
			// multi-valued name.
			for (Enumeration names = helper.getRequest().getParameterNames(); names.hasMoreElements();) {
				String name = (String) names.nextElement();
				params.put(name, helper.getRequest().getParameter(name));
			}
			// the server of the tool (its container's parent) and the tool's type
			SSConnectionProperties connection = new SSConnectionProperties(tool.getParent().getParent());
			// Connection values and then "type" are put after the request parameters, so they
			// replace any submitted values with the same keys.
			connection.addToHashMap(params);
			params.put("type", tool.getType());
			// On success the returned value is shown as preformatted text via String.valueOf, so a
			// null value would display as "null".
			ESRtn rtn = EnterpriseServerApi.getInstance().runTool(connection, params);
			if (rtn.isError())
				errors.add(new Text(title + ": " + rtn.appMsg()));
			else
				successes.add(new Preformatted(String.valueOf(rtn.getValue())));
		}
		// A null info message is passed here, unlike Run, which builds one from the result counts.
		reportResults(helper, new XmlJavaScriptReturn(), title, null, errors, successes, true, true, true);
	}

	/**
	 * @see com.pelletra.servlet.handlers.ViewServletHandler#isTabVisible(com.pelletra.element.Helper,
	 *      java.lang.String, java.lang.String)
	 */
	public boolean isTabVisible(Helper helper, String tabName, String nodeType)
			throws Exception {
		// Only the "tool" tab is visible; nodeType is not consulted.
		return (tabName.equals("tool"));
	}

	/**
	 * @see com.pelletra.servlet.handlers.ViewServletHandler#setShowHelperProperties(com.pelletra.element.Helper,
	 *      java.lang.String, com.pelletra.tree.TreeNode)
	 */
	public void setShowHelperProperties(Helper helper, String tabName,
			TreeNode item) throws Exception {
		// Any other tab leaves the helper untouched.
		if (tabName.equals("tool"))
			setHelperParameters(helper, item);
	}

	private void setHelperParameters(Helper helper, TreeNode item) {
		// Variants come from the run operation and the user token stored in the session.
		StringSet variantsStringSet = VariantsManager.getInstance().getVariants(
				item, Operation.OPERATION_RUN, (UserTokenWrapper) helper
						.getSessionParameter("com.pelletra.tree.UserTokenWrapper"));
		helper.setParameter("variants", variantsStringSet
				.toStringArray());
		// The fixed keys below are set after the item's properties.
		helper.setParameterValues(item.getProperties());
		helper.setParameterValue("operation",
				"runTool");
		helper.setParameterValue("propertyformstate", "runTool");
		// Host and port come from the item's grandparent, the same node defaultAction builds its
		// connection from.
		helper.setParameterValue("SELECT_SSHost", item.getParent().getParent().getProperty("SELECT_SSHost"));
		helper.setParameterValue("SELECT_SSPort", item.getParent().getParent().getProperty("SELECT_SSPort"));
		helper.setParameterValue("SELECT_realID", item.getRID());
		helper.setParameterValue("SELECT_ID", item.getID());
		helper.setParameterValue("itemtype", item.getType());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelletra.servlet.handlers.ViewServletHandler#getViewContent(com.pelletra.element.Helper,
	 *      java.lang.String)
	 */
	public Element getViewContent(Helper helper, String tabName)
			throws Exception {
		if (tabName.equals("tool")) {

			// "itemtype" is the value setHelperParameters stores from the item's type.
			String toolName = helper.getParameterValue("itemtype");
			if (toolName != null) {
				// A type with no matching page makes getPageForToolName return null, so no content
				// is shown even though a type is present.
				return getPageForToolName(toolName, helper);
			} else {
				// Without a tool name, just show any properties
				// the tool defines.
				return PropertyFormFactory.getPropertyForm(helper, WebAppConst
						.getServletRoot()
						+ "CommandDispatcher");
			}
		}

		// Tabs other than "tool" get no content.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelletra.servlet.handlers.ViewServletHandler#isIFrame(com.pelletra.element.Helper,
	 *      java.lang.String)
	 */
	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		// Every tab is reported as an iframe, whatever its name.
		return true;
	}

	public MercuryHelpTagWrapper getHelpElement(Helper helper, String tabName,
			String nodeType) throws Exception {
		// Help is built only for the "contents" tab, and only when the node type's property group
		// has both a help context and a help topic.
		if (tabName.equals("contents")) {
			PropertyManager propertyManager = PropertyManager.getInstance();
			PropertyGroupBase propertyGroupBase = propertyManager.getProperties(
					PropertyMap.ALL_VARIANTS, nodeType);

			String helpContext = propertyGroupBase.getHelpContext();
			String helpTopic = propertyGroupBase.getHelpTopic();

			if (!StringUtils.isEmpty(helpContext)
					&& !StringUtils.isEmpty(helpTopic))
				return new MercuryHelpTagWrapper(helper, helpContext, helpTopic);
		}
		return null;
	}

	/**
	 * Matches exact, case-sensitive type names to one page class each; for example "PingTool"
	 * gives a PingToolIFrame.
	 */
	private IFrame getPageForToolName(String name, Helper helper) {
		// Unknown tool names get no page

		if ("PingTool".equals(name)) {
			return new PingToolIFrame(helper);
		} else if ("GetURLTool".equals(name)) {
			return new UrlToolIFrame(helper);
		} else if ("FTPServerTool".equals(name)) {
			return new FtpToolIFrame(helper);
		} else if ("DNSLookupTool".equals(name)) {
			return new DnsToolIFrame(helper);
		} else if ("DBConnectionTool".equals(name)) {
			return new DbToolIFrame(helper);
		} else if ("MailRoundTripTestTool".equals(name)) {
			return new MailToolIFrame(helper);
		} else if ("SNMPTool".equals(name)) {
			return new SnmpToolIFrame(helper);
		} else if ("SNMPTrapTool".equals(name)) {
			return new SnmpTrapToolIFrame(helper);
		} else if ("SNMPByMIBTool".equals(name)) {
			return new BrowsableSnmpToolIFrame(helper);
		} else if ("WebServiceTool".equals(name)) {
			return new WebServiceToolIFrame(helper);
		} else if ("ProcessesTool".equals(name)) {
			return new ProcessToolIFrame(helper);
		} else if ("NewsServerTool".equals(name)) {
			return new NewsToolIFrame(helper);
		} else if ("NetworkTool".equals(name)) {
			return new NetworkToolIFrame(helper);
		} else if ("TraceRouteTool".equals(name)) {
			return new TraceToolIFrame(helper);
		} else if ("ServicesTool".equals(name)) {
			return new ServiceToolIFrame(helper);
		} else if ("URLSequenceTool".equals(name)) {
			return new URLSequenceToolIFrame(helper);
		} else if ("XSLTransformTool".equals(name)) {
			return new XSLToolIFrame(helper);
		} else if ("LDAPAuthenticationTool".equals(name)) {
			return new LDAPToolIFrame(helper);
		} else if ("EventLogTool".equals(name)) {
			return new EventLogToolIFrame(helper);
		} else if ("PerformanceCountersTool".equals(name)) {
			return new PerfCounterToolIFrame(helper);
		} else if ("RegularExpressionTool".equals(name)) {
			return new RegexpToolIFrame(helper);
		}

		return null;
	}

	/**
	 * The title is the display name of the node's type, not of the node itself.
	 */
	public Text getViewTitle(TreeNode node) {
		String type = node.getType();
		String displayedDataTypeLabel = FreshwaterHttpServlet.getDisplayName(type);
		return new Text(displayedDataTypeLabel);
	}
}
