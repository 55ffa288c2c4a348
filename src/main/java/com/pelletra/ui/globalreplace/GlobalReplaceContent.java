/*
 * Builds the Global Replace page. It has a pane for selecting objects by type, with a type tree
 * and a recursive checkbox, and a pane for the selected objects, with expand and collapse buttons,
 * radio groups for property scope and replace mode, and a tree. Below these sits a property form
 * for the properties that can be edited on the selected nodes. The static fields hold state shared
 * by every instance: the last tree seen, its selected count, and a cache of SiteScope nodes by id.
 * The constructor calls getPropertyForm before getSelectedStatus, so the count shown is the one
 * getPropertyForm just stored. Each button and radio emits JavaScript that shows a busy indicator
 * and then loads XML from the CommandDispatcher servlet with a command name and tree identifiers.
 */
package com.pelletra.ui.globalreplace;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.GlobalReplaceTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.NoTag;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Text;
import com.pelletra.element.TreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GlobalReplaceContent extends NoTag {

	static final String GR_PROPERTY_FORM_ID = "GlobalReplacePropertyForm";
	static final String GR_TYPE_SELECT_NAME = "GlobalReplaceTypeSelection";
	static final String GR_SELECT_NAME = "GlobalReplaceSelection";

	public static final String RECURSIVE_CHECK_INPUT_NAME = "recursiveSelection";
	/**
	 * Session key whose value picks the property scope. getPropertyForm uses common properties
	 * only when this value is exactly "shared" and uses all properties otherwise, including when
	 * it is unset.
	 */
	public static final String GR_PROPS_SELECTION =
		"propsselection_session";
	/**
	 * Name of the radio group for property scope, and the id of its first radio;
	 * getLoadXmlWithElementValues sends this element's value with the request.
	 */
	public static final String PROPERTIES_SELECTION = "viewpropsel";
	public static final String PROPERTIES_SELECTION_ALL = "all";
	public static final String PROPERTIES_SELECTION_SHARED = "shared";

	/**
	 * Count box for this page, given the id "globalreplaceselectedcount" in the constructor.
	 */
	private Div _selectedCountDiv = null;

	/**
	 * Static, so one cached tree and count are shared by every instance and request;
	 * getSelectedStatus recounts only when it is handed a different node.
	 */
	private static TreeNode _globalReplaceTree = null;
	private static int _selectedCount = 0;
	private static GenericEnterpriseServerApi gapi =
		GenericEnterpriseServerApi.getInstance();
	private static ProfileManager profileManager =
		ProfileManager.getInstance();

	/**
	 * Chooses among three messages by the cached count; with 3 selected nodes the format string
	 * gets "3". If the node equals the cached tree, the count is not recomputed, so it reflects
	 * the last getPropertyForm or recount.
	 */
	public static Element getSelectedStatus(TreeNode node) {
		if (_globalReplaceTree == null ||
			!_globalReplaceTree.equals(node)) {
			_selectedCount = node.getSelectedNodes().size();
			_globalReplaceTree = node;
		}

		if (_selectedCount == 0) {
			return new Text(
				UCFResourcesManager.getInstance().getString(
					"GLOBAL_REPLACE_NO_OBJECTS_SELECTED",
					"SiteScopeSubSystem"));
		}
		else if (_selectedCount == 1) {
			return new Text(
				UCFResourcesManager.getInstance().getString(
					"GLOBAL_REPLACE_ONE_OBJECT_SELECTED",
					"SiteScopeSubSystem"));
		}
		else {
			String fmt =
				UCFResourcesManager.getInstance().getString(
					"GLOBAL_REPLACE_OBJECTS_SELECTED_FORMAT",
					"SiteScopeSubSystem");
			return new Text(
				MessageFormat.format(
				fmt, new String[] { Integer.toString(_selectedCount) }));
		}
	}

	/**
	 * Stores the node as the cached tree and recounts its selection, so a later getSelectedStatus
	 * call with the same node reuses this count.
	 */
	public static Element getPropertyForm(Helper helper, TreeNode node) {
		_globalReplaceTree = node;
		helper.setParameterValue(
			"propertyformstate", "globalReplace");

		// Get all of the properties that are shared by all of the objects
		// currently selected.

		setHelperParameters(helper, node);

		Div status = new Div(helper);
		status.setClass("info_box");

		_selectedCount = node.getSelectedNodes().size();
		// With nothing selected the result is an empty Text, not the info box.
		if (_selectedCount == 0) {
			return new Text();
		}
		// Adds to the set that node.getSelectedTypes() returns, and that set is then passed on to
		// the property lookup.
		Set types = node.getSelectedTypes();

		// if there are any template monitors or alerts selected, add the
		// category object type as well.
		if (types.contains("TemplateMonitor")
			|| types.contains("TemplateAlert"))
			types.add("categoryObject");
		Set variants = new StringSet(helper.getParameterValues("variants"));

		// Read from the session, so the scope chosen on an earlier request carries over to this
		// one.
		String propsSelection = (String) helper.getSessionParameter(GR_PROPS_SELECTION);
		PropertyGroupBase propGroup = null;
		if (propsSelection!=null && propsSelection.equals(
			PROPERTIES_SELECTION_SHARED)) {
			propGroup = PropertyManager.getInstance().getCommonProperties(
			variants, types);
		} else {
			propGroup = PropertyManager.getInstance().getAllProperties(
			variants, types);
		}
		// Three messages: one object, several objects of one type, or several types. Because
		// categoryObject is added for template monitors and alerts, two selected TemplateMonitor
		// nodes give types {TemplateMonitor, categoryObject}, size 2, and so the "in common"
		// message.
		if (propGroup == null ||
			propGroup.getAllEditableProperties(variants).size() == 0) {
				// no properties
				if (_selectedCount == 1) {
					status.addInlayElement(
						UCFResourcesManager.getInstance().getString(
							"OBJECT_NO_PROPERTIES_SINGULAR", "SiteScopeSubSystem"));
				} else {
					if (types.size() == 1) {
						status.addInlayElement(
							UCFResourcesManager.getInstance().getString(
								"OBJECT_NO_PROPERTIES_PLURAL", "SiteScopeSubSystem"));
					} else {
						status.addInlayElement(
							UCFResourcesManager.getInstance().getString(
								"OBJECT_NO_PROPERTIES_IN_COMMON", "SiteScopeSubSystem"));
					}
				}
				return status;
			} else
				return PropertyFormFactory.getPropertyForm(helper,
					WebAppConst.getServletURI("GlobalReplace"), propGroup);
	}

	/**
	 * The types that count as templates; setHelperParameters sets SELECT_isTemplateObj only when
	 * every selected node's type is in this set.
	 */
	private static Set TemplateTypes = new HashSet();
	static {
		TemplateTypes.add ("ConfigurationTemplate");
		TemplateTypes.add ("TemplateGroup");
		TemplateTypes.add ("TemplateMonitor");
		TemplateTypes.add ("TemplateAlert");
	}

	/**
	 * Static cache from SiteScope id to its tree node, filled by getSiteScope; this class adds
	 * entries and never removes them.
	 */
	private static HashMap _ssnodes = new HashMap();

	/**
	 * Set the parameters that are used by the FilterPropertiesBase to
	 * get the properties we need.
	 * I use the helper parameters because they persist through multiple
	 * calls
	 * to the GlobalReplace servlet from session and request parameters,
	 * making it
	 * easier to just talk to the FilterProperties function once.
	 */
	public static void setHelperParameters(Helper helper, TreeNode root) {
		// need to build some helper parameters to that FilterProperties
		//  can do its thing.
		// 1. Related Item - if all of the selected nodes have the same
		//		parent then use it.
		// 2. SiteScope Node - if all of the selected nodes are in the
		//		same SiteScope then use it.
		// 3. Variants - all selected objects must have the same variants
		//		for group 2 to be show.
		// 4. Cross SiteScope - if all of the selected objects are either
		//		groups or monitors, show group 3.
		// 5. If we get to the lowest common denomenator, only show
		//		group 1.
		// To get all of this we have to looke at all of the selected
		//		objects.
		List selectedNodes = new ArrayList();
		// The root counts as selected only when getSelection() returns 1; its selected descendants
		// are always added after it.
		if (root.getSelection() == 1) {
			selectedNodes.add(root);
		}
		selectedNodes.addAll(root.getSelectedDescendents());
		// With no selected nodes, no helper parameters are written here.
		if (selectedNodes.size() == 0) {
			// nothing to do here.
			return;
		}

		// The first node sets each baseline value, and later nodes set the matching "multiple"
		// flag when they differ from it.
		String SSid = null;
		boolean multipleSiteScopes = false;
		TreeNode parent = null;
		boolean multipleParents = false;
		boolean rootNodeSelected = false;
		String type = null;
		boolean multipleTypes = false;
		boolean allTemplates = true;
		StringSet variants = null;

		Iterator iterator = selectedNodes.iterator();
		while (iterator.hasNext()) {
			TreeNode selectedNode = (TreeNode) iterator.next();

			// check the node for commonality with the others.
			// check for SiteScope commonality
			String newSSid = EnterpriseServerApi.getInstance()
				.getSiteScopeIdFromNodeId(selectedNode.getID());
			// A null id leaves SSid null, so the next node's id becomes the baseline. Once SSid is
			// set, a later node with a null id does not equal it and sets multipleSiteScopes.
			if (SSid == null) {
				SSid = newSSid;
			} else {
				if (!SSid.equals(newSSid)) {
					multipleSiteScopes = true;
				}
			}
			// check for related item commonality
			if (parent == null) {
				// A node with no parent (the root) leaves parent null, so the next node's parent
				// becomes the baseline on the following pass.
				parent = selectedNode.getParent();
				// root node is a special case.  make sure we don't allow
				//	the parent to be set multipleParents.
				rootNodeSelected = parent==null;
			} else {
				if (!parent.getID().equals(selectedNode.getParent().getID())
					|| (rootNodeSelected && selectedNode.getParent()!=null)) {
					multipleParents = true;
				}
			}
			// get the commonality of types and check if all are templates
			if (type == null) {
				type = selectedNode.getType();
			} else if (!selectedNode.getType().equals(type)) {
				multipleTypes = true;
			}
			// One node outside TemplateTypes clears allTemplates for the whole selection.
			if (!TemplateTypes.contains(selectedNode.getType())) {
				allTemplates = false;
			}
			// get the commonality of variants.
			StringSet newVariants = null;
			// A node with no SiteScope id gets its variants by its own id; otherwise the variants
			// come from its SiteScope node through the cache. If that lookup fails, newVariants
			// stays null and this node does not narrow the result.
			if (newSSid == null) {
				newVariants = VariantsManager.getInstance().getVariants(
					selectedNode.getID());
			} else {
				TreeNode SSnode = getSiteScope(newSSid);
				if (SSnode != null) {
					newVariants = VariantsManager.getInstance().getVariants(SSnode);
				}
			}
			// variants also stays null while every earlier node yielded null, so the first
			// non-null set becomes the baseline.
			if (variants == null) {
				// this must be the first iteration.
				variants = newVariants;
			} else {
				if (newVariants != null) {
					// Intersects in place: {a,b} followed by {b,c} leaves {b}.
					variants.retainAll(newVariants);
				}
			}
		}

		// Always sets "variants", to an empty array when no node yielded any.
		helper.setParameter("variants",
			variants == null ? new String[0] : variants.toStringArray());

		// Connection properties are added only when every id seen was the same non-null SiteScope
		// id and its node can be loaded.
		if (SSid != null && !multipleSiteScopes) {
			TreeNode SSnode = getSiteScope(SSid);
			if (SSnode != null) {
				new SSUIConnectionProperties(SSnode).addToHelper(helper);
			}
		}
		// Parent ids are set only when every selected node shares the baseline parent's id.
		if (parent != null && !multipleParents) {
			helper.setParameterValue("SELECT_parentRID", parent.getRID());
			helper.setParameterValue("objectDependencyParentID", parent.getID());
		}
		if (type != null && !multipleTypes) {
			helper.setParameterValue("itemtype", type);
		}
		if (allTemplates) {
			helper.setParameterValue("SELECT_isTemplateObj", "true");
		}
		// The real id is set only for a selection of exactly one node.
		if (selectedNodes.size() == 1) {
			TreeNode selectedNode = (TreeNode) selectedNodes.get(0);
			helper.setParameterValue("SELECT_realID", selectedNode.getRID());
		}
	}

	/**
	 * Returns null for a null id. Otherwise it looks in the cache and then asks the server,
	 * caching only a successful non-null result, so a failed lookup is retried on every call.
	 */
	static TreeNode getSiteScope(String SSid) {
		if (SSid == null) {
			return null;
		}
		TreeNode ssnode = (TreeNode)_ssnodes.get(SSid);
		if (ssnode == null) {
			ESRtn rtn = gapi.getItem(SSid, false);
			if (rtn.isOkay()) {
				ssnode = (TreeNode)rtn.getValue();
				if (ssnode != null) {
					_ssnodes.put(SSid, ssnode);
				}
			}
		}
		return ssnode;
	}

	/**
	 * Builds the page in four profiled sections; each enter has a matching exit with the same
	 * label.
	 */
	public GlobalReplaceContent(Helper helper) {
		super(helper);

		profileManager.enter("GlobalReplaceContent@1");
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
			FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));

		// tell the property system what kind of a form state we are
		// in to make sure that the right data are brought up in
		// the property form.
		helper.setParameterValue("propertyformstate",
		"globalReplace");

		// grab out the tree from the helper
		GlobalReplaceTreeContext globalReplaceTreeContext =
			(GlobalReplaceTreeContext) helper.getParameter(
				"globalreplacetree");
		TreeNode globalReplaceTree =
			globalReplaceTreeContext.getUpdatedRoot();

		profileManager.exit("GlobalReplaceContent@1");
		profileManager.enter("GlobalReplaceContent@2");
		// adding the select by type pane
		FoldingPane typesPane =
			new FoldingPane(
				helper,
				UCFResourcesManager.getInstance().getString(
					"GLOBAL_REPLACE_SELECT_BY_TYPE", "SiteScopeSubSystem"),
					false);
		addInlayElement(typesPane);
		Div selectByType = new Div(helper);
		selectByType.setTitle(UCFResourcesManager.getInstance().getString(
		"GLOBAL_REPLACE_SELECTION_INSTRUCTIONS", "SiteScopeSubSystem"));
		// button bar at top of types tree
		ButtonBar typesTreeButtonBar = new ButtonBar(helper);
		selectByType.addInlayElement(typesTreeButtonBar);
		// select item types
		Button selectButton =
			new ObjectButton(
				helper,
				UCFResourcesManager.getInstance().getString(
					"BUTTON_SELECT", "SiteScopeSubSystem"));
		// Sends command selecttypesglobalreplace with no tree ids; the busy script goes first so
		// the indicator shows before the XML request.
		HashMap selectParams = new HashMap();
		selectParams.put("command", "selecttypesglobalreplace");
		selectButton.setOnClick(
				new StringBuffer()
				.append(JavaScript.endStatement(BusyIndication.getBusyScript(true)))
				.append(
					XmlJavaScriptReturn.getLoadXmlScript(
						WebAppConst.getServletURI(
							"CommandDispatcher"),
							selectParams))
							.toString());
		typesTreeButtonBar.addLeftButton(selectButton);
		// deselect all item types
		Button clearButton =
			new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELNONE);
		// Same pattern as the Select button, with command clearselecttypesglobalreplace.
		HashMap clearParams = new HashMap();
		clearParams.put("command", "clearselecttypesglobalreplace");
		clearButton.setOnClick(
				new StringBuffer()
				.append(JavaScript.endStatement(BusyIndication.getBusyScript(true)))
				.append(
					XmlJavaScriptReturn.getLoadXmlScript(
						WebAppConst.getServletURI(
						"CommandDispatcher"), clearParams))
						.toString());
		typesTreeButtonBar.addLeftButton(clearButton);

		selectByType.addInlayElement(getRecursiveInputElement());

		// the tree that the user can use to select certain item types to work
		// on in the Global Replace screen
		helper.setParameter(
			"treenolabeltruncate", "on");
		TreeControl typesTreeControl =
			new HierarchicalTreeControl(helper, "typetree");
		selectByType.addInlayElement(typesTreeControl);
		typesPane.addInlayElement(selectByType);
		profileManager.exit("GlobalReplaceContent@2");
		profileManager.enter("GlobalReplaceContent@3");
		addInlayBreak();
		// adding the selected objects pane
		FoldingPane selectedPane =
			new FoldingPane(
				helper,
				UCFResourcesManager.getInstance().getString(
					"GLOBAL_REPLACE_SELECTED_OBJECTS",
					"SiteScopeSubSystem"), false);
		addInlayElement(selectedPane);

		// Find out what other objects are selected to populate the form.
		Div formDiv = new Div(helper);
		formDiv.setId("globalreplaceform");
		// Must run before getSelectedStatus below, because it stores the tree and count that
		// getSelectedStatus then reuses for the same node.
		formDiv.addInlayElement(getPropertyForm(helper, globalReplaceTree));
		_selectedCountDiv = new Div(helper);
		_selectedCountDiv.setClass("info_box");
		_selectedCountDiv.setId("globalreplaceselectedcount");
		_selectedCountDiv.addInlayElement(
			getSelectedStatus(globalReplaceTree));
		selectedPane.addInlayElement(_selectedCountDiv);

		// button bar
		ButtonBar selectedButtonBar = new ButtonBar(helper);

		// to keep things easy I use the globalReplaceTree.getID for
		// the tree id here.  Even though this makes it a little confusing
		// to interpret, it simplifies things.
		String combinedId = Command.getCombinedId("globalreplacetree",
			globalReplaceTree.getID());

		// Expand selected button
		{
			Button expandSelectedButton =
				new ObjectButton(
					helper,
					UCFResourcesManager.getInstance().getString(
						"BUTTON_EXPANDSELECTED", "SiteScopeSubSystem"));

			Map expandSelectedParams = new HashMap();
			expandSelectedParams.put("command",
				"expandselected");
			// Each tree button sends the combined id and the tree context's instance id together,
			// so the request names both the tree and its instance.
			expandSelectedParams.put("id", combinedId);
			// add the tree context
			expandSelectedParams.put("treeinstanceid",
			String.valueOf(globalReplaceTreeContext.getInstanceId()));

			// The busy script starts the buffer and the XML load is appended after it, the same
			// order used by every button here.
			StringBuffer expandSelectedScript = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(
				expandSelectedScript, 
				XmlJavaScriptReturn.getLoadXmlScript(
					WebAppConst.getServletURI("CommandDispatcher"),
					expandSelectedParams));

			expandSelectedButton.setOnClick(expandSelectedScript.toString());
			selectedButtonBar.addLeftButton(expandSelectedButton);
		}
		// Expand all button
		{
			Button expandAllButton =
				new ObjectButton(
					helper,
					UCFResourcesManager.getInstance().getString(
						"BUTTON_EXPANDALL", "SiteScopeSubSystem"));

			// Same parameters as Expand selected, with command expandall.
			Map expandAllParams = new HashMap();
			expandAllParams.put("command", "expandall");
			expandAllParams.put("id", combinedId);
			// add the tree context
			expandAllParams.put("treeinstanceid",
			String.valueOf(globalReplaceTreeContext.getInstanceId()));

			StringBuffer expandAllScript = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(
				expandAllScript, 
				XmlJavaScriptReturn.getLoadXmlScript(
					WebAppConst.getServletURI("CommandDispatcher"),
					expandAllParams));
			expandAllButton.setOnClick(expandAllScript.toString());
			selectedButtonBar.addLeftButton(expandAllButton);
		}
		// Collapse button
		{
			Button collapseButton =
				new ObjectButton(
					helper,
					UCFResourcesManager.getInstance().getString(
						"BUTTON_COLLAPSEALL", "SiteScopeSubSystem"));

			// Same parameters again, with command collapseall.
			Map collapseParams = new HashMap();
			collapseParams.put("command", "collapseall");
			collapseParams.put("id", combinedId);
			// add the tree context
			collapseParams.put("treeinstanceid",
			String.valueOf(globalReplaceTreeContext.getInstanceId()));

			StringBuffer collapseScript = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(
				collapseScript, 
				XmlJavaScriptReturn.getLoadXmlScript(
					WebAppConst.getServletURI("CommandDispatcher"),
					collapseParams));
			collapseButton.setOnClick(collapseScript.toString());
			selectedButtonBar.addLeftButton(collapseButton);
		}
		profileManager.exit("GlobalReplaceContent@3");
		profileManager.enter("GlobalReplaceContent@4");
		// Built with the name "globalreplacetree", the same label used in combinedId and in the
		// replace-mode script's treeid.
		Element globalReplaceTreeElement = new HierarchicalTreeControl(
		helper, "globalreplacetree");
		Div selected = new Div(helper);
		selected.addInlayElement(selectedButtonBar);

		PropertyTable table = new PropertyTable(helper);
		// The property-scope row receives the same combined id and instance id as the tree
		// buttons.
		table.addRow3(
			new Text(UCFResourcesManager.getInstance().getString(
				"GLOBAL_REPLACE_SHOW_PROPERTY_SELECTION_LABEL")),
				getPropsRadioElement(combinedId,
					String.valueOf(globalReplaceTreeContext.getInstanceId())),
				null,
				null);

		table.addRow3(
			new Text(UCFResourcesManager.getInstance().getString(
				"GLOBAL_REPLACE_REPLACE_MODE_SELECTION_LABEL")),
				getReplaceModeRadioElement(),
				null,
				null);

		selected.addInlayElement(table);
		// The tree goes below the button bar and option table within the selected pane.
		selected.addInlayElement(globalReplaceTreeElement);
		selected.setTitle(
		UCFResourcesManager.getInstance().getString(
			"GLOBAL_REPLACE_INSTRUCTIONS", "SiteScopeSubSystem"));
		selectedPane.addInlayElement(selected);

		addInlayBreak();

		// The form div filled earlier by getPropertyForm is added last, after a break, below both
		// panes.
		addInlayElement(formDiv);
		addInlayElement(
			new MercuryHelpTagWrapper(helper, 
				"ma_tree", 
				"using_global_replace"));

		profileManager.exit("GlobalReplaceContent@4");
	}

	/**
	 * Builds the recursive-selection checkbox. The helper parameter with the checkbox's name is
	 * set to "on" before the checkbox is created, and clicking it sends command selecttypesrecur
	 * with the checkbox's current value.
	 */
	private Element getRecursiveInputElement() {

		Div checkDiv = new Div(helper);
		checkDiv.setId("typestreeselectionbox");
		checkDiv.setAttribute("style", "padding-left: 0px;");
		helper.setParameter(RECURSIVE_CHECK_INPUT_NAME, "on");

		CheckBoxInput recursiceCheck = new CheckBoxInput(
			helper,
			RECURSIVE_CHECK_INPUT_NAME, 
			UCFResourcesManager.getInstance().getString("RECURSIVE_SELECTION"));
		// The id matches the element name passed to getLoadXmlWithElementValues, which is how its
		// value is found and sent.
		recursiceCheck.setId(RECURSIVE_CHECK_INPUT_NAME);

		HashMap recursiveParams = new HashMap();
		recursiveParams.put("command", "selecttypesrecur");
		recursiveParams.put("propertyformstate",
			"globalReplace");
		StringBuffer recursiveScript = new StringBuffer(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(
			recursiveScript, 
			XmlJavaScriptReturn.getLoadXmlWithElementValues(
				URL.appendParametersToURL(
					WebAppConst.getServletURI("CommandDispatcher"),
					recursiveParams),
					RECURSIVE_CHECK_INPUT_NAME));
		recursiceCheck.setOnClick(recursiveScript.toString());
		checkDiv.addInlayElement(recursiceCheck);
		return checkDiv;
	}

	/**
	 * Builds the shared/all radio pair for property scope; either radio sends command
	 * showpropsselection with the tree ids and the value of the element with id
	 * PROPERTIES_SELECTION.
	 */
	private Element getPropsRadioElement(String combinedId, String treeInstanceId){
		HashMap propsSelectionParams = new HashMap();
		propsSelectionParams.put("command",
			"showpropsselection");
		propsSelectionParams.put("id", combinedId);
		propsSelectionParams.put("treeinstanceid", treeInstanceId);

		StringBuffer radioScript = new StringBuffer(
			BusyIndication.getBusyScript(true));
		JavaScript.appendScript(radioScript, 
		XmlJavaScriptReturn.getLoadXmlWithElementValues(
			URL.appendParametersToURL(
				WebAppConst.getServletURI(
					"CommandDispatcher"),
					propsSelectionParams),
					PROPERTIES_SELECTION));

		Div radioDiv = new Div(helper);
		// Reads GR_PROPS_SELECTION as a helper parameter. When it is absent, the radio defaults to
		// "shared" and "shared" is also written to the session for later getPropertyForm calls.
		if (helper.getParameter(GR_PROPS_SELECTION) != null){
			helper.setParameter(PROPERTIES_SELECTION,
			helper.getParameter(GR_PROPS_SELECTION));
		} else {
			helper.setParameter(PROPERTIES_SELECTION, PROPERTIES_SELECTION_SHARED);
			helper.setSessionParameter(GR_PROPS_SELECTION, PROPERTIES_SELECTION_SHARED);
		}

		radioDiv.setAttribute("style", "padding-bottom: 5px;");
		RadioGroup radioGroup = new RadioGroup (helper, PROPERTIES_SELECTION);
		RadioInput radio = radioGroup.addRadioInput(
			PROPERTIES_SELECTION_SHARED, 
			UCFResourcesManager.getInstance().getString(
				"VIEW_PROPS_SELECTION_SHARED"));
		radio.setOnClick(radioScript.toString());
		// Only the first radio gets this id, so it is the element named in the script.
		radio.setId(PROPERTIES_SELECTION);
		radio = radioGroup.addRadioInput(
		PROPERTIES_SELECTION_ALL, 
		UCFResourcesManager.getInstance().getString(
			"VIEW_PROPS_SELECTION_ALL"));
		radio.setOnClick(radioScript.toString());

		radioDiv.addInlayElement(radioGroup);

		return radioDiv;
	}
	
	/**
	 * Builds the replace / find-and-replace radio pair. Each radio sends its own value through
	 * generateSelectModeRadioScript, and the checked one follows the session "grmode" value.
	 */
	private Element getReplaceModeRadioElement(){
        
		String elementId="grmode_id";

		RadioGroup radioGroup = new RadioGroup (helper, elementId);
		
		final String radioInputGRReplace="grmodereplace";
		final String radioInputGRReplaceLabel=UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_REPLACE_MODE_REPLACE");
		
		RadioInput radioInpReplace=radioGroup.addRadioInput(radioInputGRReplace,radioInputGRReplaceLabel);
		radioInpReplace.setOnClick(generateSelectModeRadioScript(radioInputGRReplace));

		final String radioInputGRFindAndReplace="grmodefindandreplace";
		final String radioInputGRFindAndReplaceLabel=UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_REPLACE_MODE_FIND_AND_REPLACE");
	
		RadioInput radioInputFindAndReplace=radioGroup.addRadioInput(radioInputGRFindAndReplace,radioInputGRFindAndReplaceLabel);
		radioInputFindAndReplace.setOnClick(generateSelectModeRadioScript(radioInputGRFindAndReplace));

		// Exactly one radio is marked checked, and replace is chosen whenever the session mode is
		// not find-and-replace.
		if(isGRModeFindAndReplace(helper)){
			radioInputFindAndReplace.setAttribute("checked");
		}
		else{
			radioInpReplace.setAttribute("checked");
		}
		
		Div radioDiv = new Div(helper);
		radioDiv.setAttribute("style", "padding-bottom: 5px;");
		radioDiv.addInlayElement(radioGroup);
        
		return radioDiv;
	}	
	
	/**
	 * True only when the session "grmode" equals "grmodefindandreplace"; an unset value gives
	 * false.
	 */
	public static boolean isGRModeFindAndReplace(Helper helper){
		
		String mode=(String)helper.getSessionParameter("grmode");
		return mode!=null && mode.equals("grmodefindandreplace");
	}
	
	
	/**
	 * Sends command grmodeselection with the chosen mode and the tree label "globalreplacetree",
	 * after the busy script.
	 */
	private String generateSelectModeRadioScript(String paramValue){
        
		HashMap scriptParams = new HashMap();
		scriptParams.put("command","grmodeselection");
		scriptParams.put("grmode_value",paramValue);
		scriptParams.put("treeid","globalreplacetree");
		
		StringBuffer scriptBuffer=new StringBuffer(BusyIndication.getBusyScript(true));
        
		String url = WebAppConst.getServletURI("CommandDispatcher");
        
		String loadXml = XmlJavaScriptReturn.getLoadXmlScript(url,scriptParams);

		JavaScript.appendScript(scriptBuffer,loadXml);
        
        return scriptBuffer.toString();
	}

}
