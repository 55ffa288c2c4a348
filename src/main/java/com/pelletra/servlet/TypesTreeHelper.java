/*
 * Handles tree-selection commands for the type trees and answers each request with an
 * XML/JavaScript return that the client applies to the page. doGet reads the "command" parameter
 * and sends it to a handler. The handlers read tree contexts stored as helper parameters, change
 * their selection, and append tree scripts or replacement HTML to one shared XmlJavaScriptReturn.
 * A static encode step turns the selected view properties into parallel attribute name and value
 * lists. A decode step splits "pviewattribute" pairs back into per-name parameter arrays before
 * the view property form is built.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.GlobalReplaceTreeContext;
import com.pelletra.core.HierarchicalTreeHandler;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.TypesTreeContext;
import com.pelletra.core.ViewTypesTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.filter.Filter;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.flipper.SSFilter;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request-scoped state lives in the FlipperHelper created per call, so handlers share data only
 * through helper parameters and the return object passed to them.
 */
public class TypesTreeHelper extends FreshwaterHttpServlet {
	/**
	 * These three singletons are held in static fields and are shared by every request this
	 * servlet serves.
	 */
	private static PropertyManager propertyManager = 
							PropertyManager.getInstance();
	private static GenericEnterpriseServerApi gapi = 
							GenericEnterpriseServerApi.getInstance();
	private static ProfileManager profileManager = 
							ProfileManager.getInstance();

	public void doGet(HttpServletRequest req, HttpServletResponse res)
										throws ServletException, IOException {
		PrintWriter out = res.getWriter();
		FlipperHelper helper = new FlipperHelper(req, res);
		
		/* 
		 * handle general tree operations
		 */
		String command = req.getParameter("command");
		// Each handler appends its scripts and replacements to this one return object, and the
		// whole object is printed once at the end. "selecttypesrecur" only changes a tree flag and
		// appends nothing.
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		if ("selecttypesglobalreplace".equals(command))
			selectTypesGlobalReplace(helper, xrtn);
		else if ("clearselecttypesglobalreplace".equals(command))
			clearSelectTypesGlobalReplace(helper, xrtn);
		else if ("selecttypesview".equals(command))
			selectTypesView(helper, xrtn);			
		else if ("selecttypesrecur".equals(command))
			setTypesSelectionRecursive(helper);
		else if ("clearselecttypesview".equals(command))
			clearSelectTypesView(helper, xrtn);			
		
		// Appended after every branch, including an unknown or missing command, so the busy
		// indicator is switched off even when nothing else is returned.
		xrtn.appendScript(BusyIndication.getBusyScript(false));
		out.print(xrtn.toString());
	}
	
	/**
	 * Fills propertyValueMap and the two parallel attribute lists from the request parameters and
	 * the view-types tree selection; the lists are only appended to, never cleared.
	 */
	public static void encodeAuxiliaryProperties(Helper helper, Map propertyValueMap, List attributeNames, List attributeValues) {
		for (int i=0; i<SSFilter.exclusiveProperties.length; i++) {
			String propName = SSFilter.exclusiveProperties[i];
			String[] values = helper.getParameterValues(propName);
			if ( (values == null) || (values.length == 0) )
				continue;
			// The first value of each exclusive property is consumed into the map. For example,
			// values ["a","b","c"] put "a" into the map and leave ["b","c"] as the parameter.
			propertyValueMap.put(propName, values[0]);
			
			// With exactly one value the parameter is not rewritten, so that value stays in the
			// parameters as well as in the map.
			if (values.length != 1) {
				String[] newValues = new String[values.length - 1];
				for (int j=1; j<values.length; j++)
					newValues[j-1] = values[j];
				helper.setParameterValues(propName, newValues);
			}
		}

		// Without selected property names or selected types, only the exclusive-property step
		// above has any effect.
		String[] selectedPropNames = helper.getParameterValues("selectedproperties");
		if ( (selectedPropNames == null) || (selectedPropNames.length == 0) )
			return;
		
		ViewTypesTreeContext viewTypesTreeContext = 
			(ViewTypesTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_VIEW_TYPES);
		TreeNode viewTypesTree = viewTypesTreeContext.getRoot();
		Set types = viewTypesTree.getSelectedTypes();
		if (types.size() == 0)
			return;
		
		StringSet variants = PropertyMap.ALL_VARIANTS;
		
		PropertyGroupBase commonPropGroup = null;
		// "viewpropsel" equal to "all" picks getAllProperties; any other value, or none, picks
		// getCommonProperties. getPropertyForm makes the same choice, so names resolve against the
		// same group the form was built from.
		String propsSelection = helper.getParameterValue("viewpropsel");
		if ( (propsSelection != null) && propsSelection.equals("all") )
			commonPropGroup = propertyManager.getAllProperties(variants, types);
		else 
			commonPropGroup = propertyManager.getCommonProperties(variants, types);
		
		List selectedProps = new ArrayList();
		for (int i=0; i<selectedPropNames.length; i++) {
			String propBaseName = selectedPropNames[i];
			PropertyBase propBase = commonPropGroup.getPropertyBase(variants, propBaseName);
			
			selectedProps.add(propBase);
			// For a single property, a stored renderer tree context overrides the request value
			// with its selected node ids before the value is recorded.
			if (propBase instanceof Property) {
				Object o = helper.getParameter(RendererTreeContext.getTreeContextId(propBaseName));
				if ( (o != null) && (o instanceof RendererTreeContext) ) {
					RendererTreeContext treeContext = (RendererTreeContext)o;
					// with either flag set all selected nodes count, otherwise only leaves
					if ( treeContext.isFlagSet(512) || 
							treeContext.isFlagSet(8192) )
						helper.setParameter(propBaseName, treeContext.getSelectedNodeIds());
					else
						helper.setParameter(propBaseName, treeContext.getSelectedLeafNodeIds());
				}
				Object propValue = helper.getParameter(propBaseName);
				setAttribute(attributeNames, attributeValues, propBaseName, propValue);
			}
			else if (propBase instanceof PropertyGroupBase) {
				PropertyGroupBase propGroup = (PropertyGroupBase)propBase;
				List groupProps = propGroup.getAllProperties(variants);
				for (Iterator iterator = groupProps.iterator(); iterator.hasNext(); ) {
					Property prop = (Property)iterator.next();
					
					String propName = prop.getName();
					Object propValue = helper.getParameter(propName);
					setAttribute(attributeNames, attributeValues, propName, propValue);
				}
			}
		}
	}

	/**
	 * Groups the "pviewattribute" name/value pairs by name in order of first appearance. For
	 * example, pairs for a=1, b=2, a=3 give a as [1,3], b as [2] and "selectedproperties" as
	 * [a,b]. Each group is then written back as a parameter array.
	 */
	private void decodeAuxiliaryProperties(Helper helper) {
		String[] attributeValuePairs = helper.getParameterValues("pviewattribute");
		// With no pairs at all, no parameter is set, including "selectedproperties".
		if (attributeValuePairs == null)
			return;
		String[] attributeRegexValuePairs = helper.getParameterValues("pviewregexattribute");
		HashMap regexMap = Filter.setRegexAttrToMap(attributeRegexValuePairs);
	    HashMap auxiliaryProperties = new HashMap();
		ArrayList selectedPropertyNames = new ArrayList();
		auxiliaryProperties.put(
				"selectedproperties", selectedPropertyNames);
		for (int i=0; i<attributeValuePairs.length; i++) {
			String attributeValuePair = attributeValuePairs[i];
			String name = Filter.getAttrName(attributeValuePair); 
			String value = Filter.getAttrValue(attributeValuePair);
			// A name that appears in the regex pairs has every one of its values replaced by the
			// regex wrapped in slashes.
			if (regexMap.containsKey(name))
				value = "/"+(String)regexMap.get(name)+"/";
			ArrayList currentValues = (ArrayList)auxiliaryProperties.get(name);
			if (currentValues == null) {
				currentValues = new ArrayList();
				auxiliaryProperties.put(name, currentValues);
				// This list is the same object stored under "selectedproperties", so adding here
				// also fills that map entry.
				selectedPropertyNames.add(name);
			}
			currentValues.add(value);
		}
		
		// Every key is written on its own, so the unordered HashMap iteration does not affect the
		// result.
		for (Iterator iterator = auxiliaryProperties.keySet().iterator(); 
														iterator.hasNext(); ) {
			String name = (String)iterator.next();
			helper.setParameterValues(name, 
						(String[])((ArrayList)auxiliaryProperties.get(name)).toArray(new String[0]));
		}
	}
	
	////////////////////////////////////////////////////////////////////
	//
	// private methods
	//
	////////////////////////////////////////////////////////////////////
	
	private static void setAttribute(List attributeNames, List attributeValues, 
													String name, Object value) {
		// Only String and String[] values are appended, and then to both lists together, so names
		// and values stay index-aligned.
		if ( (value instanceof String) || (value instanceof String[]) ) {
			attributeNames.add(name);
			attributeValues.add(value);
		}
		else
			assert false : "TypesTreeHelper.setAttribute - value is " + 
							value.getClass().getName();
	}
	
	/**
	 * Asks the enterprise server for the ids under the global replace tree root that match the
	 * selected types. It then makes those nodes the only selected ones and re-renders the tree,
	 * the selection counter and the property form.
	 */
	private void selectTypesGlobalReplace(ServletHelper helper, XmlJavaScriptReturn xrtn) {
		profileManager.enter("TypesTreeHelper.selectTypesGlobalReplace");
		/*
		 * make correct global replace form, replace it
		 */
		TypesTreeContext typesTreeContext = 
			(TypesTreeContext)helper.getParameter("typetree");
		TreeNode typesTree = typesTreeContext.getRoot();
		
		GlobalReplaceTreeContext globalReplaceTreeContext = 
			(GlobalReplaceTreeContext)helper.getParameter("globalreplacetree");
		TreeNode globalReplaceTree = globalReplaceTreeContext.getRoot();
		
		Set selectedTypes = typesTree.getSelectedTypes();
		ESRtn rtn = gapi.getSubTreeIDsByTypes(globalReplaceTree.getID(), selectedTypes);
		// Exits the profiler before returning so that enter and exit stay paired. Nothing is
		// appended in this case, so the client gets only the busy-off script.
		if ( rtn.isError() ) {
			profileManager.exit("TypesTreeHelper.selectTypesGlobalReplace");
			assert false : "TypesTreeHelper.selectTypesGlobalReplace: " +
				"GenericEnterpriseServerApi.getSubTreeIDsByTypes: " + rtn.appMsg();
			return;
		}
		
		List idsByType = (List)rtn.getValue();
		/*
		 * update tree
		 */
		globalReplaceTree.setIndividualSelectionRecursive(false);
		for (Iterator iterator = idsByType.iterator(); iterator.hasNext(); ) {
			String id = (String)iterator.next();
			// Ids that expandToNode cannot reach are skipped and stay unselected.
			if (globalReplaceTreeContext.expandToNode(id, false) != null) {
				TreeNode node = globalReplaceTreeContext.getNode(id);
				node.setIndividualSelection(true);
			}
		}
		
		xrtn.appendReplaceInnerHtml(new HierarchicalTreeControl(helper, "globalreplacetree"));
		
		// Built after the selection update so that the form and counter reflect the new selection.
		// The form is appended last.
		Element propertyForm = GlobalReplaceContent.getPropertyForm(helper, globalReplaceTree);
		/*
		 * set selected nodes and override properties counters
		 */
		xrtn.appendReplaceInnerHtml("globalreplaceselectedcount", 
				GlobalReplaceContent.getSelectedStatus(globalReplaceTree), true);

		/*
		 * update content
		 */
		xrtn.appendReplaceInnerHtml("globalreplaceform", propertyForm, false);
		profileManager.exit("TypesTreeHelper.selectTypesGlobalReplace");
	}

	/**
	 * Unchecks every node in both the types tree and the global replace tree, sends each tree's
	 * update script, and then refreshes the counter and the form.
	 */
	private void clearSelectTypesGlobalReplace(ServletHelper helper, XmlJavaScriptReturn xrtn) {
		TypesTreeContext typesTreeContext = 
			(TypesTreeContext)helper.getParameter("typetree");
		TreeNode typesTree = typesTreeContext.getRoot();
		
		GlobalReplaceTreeContext globalReplaceTreeContext = 
			(GlobalReplaceTreeContext)helper.getParameter("globalreplacetree");
		TreeNode globalReplaceTree = globalReplaceTreeContext.getRoot();
		
		List updates = typesTreeContext.handleCommand("uncheckall",
				typesTree.getID(), typesTreeContext.getInstanceId());
		xrtn.appendScript(
				HierarchicalTreeHandler.updates2Script(helper, "typetree", updates));
		
		updates = globalReplaceTreeContext.handleCommand("uncheckall",
				globalReplaceTree.getID(), globalReplaceTreeContext.getInstanceId());
		xrtn.appendScript(
				HierarchicalTreeHandler.updates2Script(helper, "globalreplacetree", updates));

		// Built after both "uncheckall" commands, so it reflects the cleared selection.
		Element propertyForm = GlobalReplaceContent.getPropertyForm(helper, globalReplaceTree);
		/*
		 * set selected nodes and override properties counters
		 */
		xrtn.appendReplaceInnerHtml("globalreplaceselectedcount", 
				GlobalReplaceContent.getSelectedStatus(globalReplaceTree), true);
		xrtn.appendReplaceInnerHtml("globalreplaceform", propertyForm, false);
	}

	/**
	 * Decoding must come before getPropertyForm so that the form is built with the auxiliary
	 * values already present as parameters.
	 */
	private void selectTypesView(ServletHelper helper, XmlJavaScriptReturn xrtn) {
		/*
		 * find nodes with corresponding types and available properties
		 */
		ViewTypesTreeContext viewTypesTreeContext = 
			(ViewTypesTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_VIEW_TYPES);
		TreeNode viewTypesTree = viewTypesTreeContext.getRoot();
		Set selectedTypes = viewTypesTree.getSelectedTypes();
		decodeAuxiliaryProperties(helper);
		Element auxiliaryPart = getPropertyForm(helper, selectedTypes);
		// A real property form has its inlay elements wrapped in a folding pane. The information
		// Div returned when no properties exist is inserted as it is.
		if (auxiliaryPart instanceof PropertyForm) {
			PropertyForm propertyForm = (PropertyForm)auxiliaryPart;
			FoldingPane folding = new FoldingPane(helper, 
					UCFResourcesManager.getInstance().getString("VIEW_FILTER_BY_PROPERTY_VALUES"),
					false);
			folding.addInlayElements(propertyForm.getInlayElements());
			xrtn.appendReplaceInnerHtml("auxiliaryproperties", folding, false);
		}
		else
			xrtn.appendReplaceInnerHtml("auxiliaryproperties", auxiliaryPart, true);
	}

	/**
	 * Unchecks the whole view-types tree and empties the auxiliary properties area.
	 */
	private void clearSelectTypesView(ServletHelper helper, XmlJavaScriptReturn xrtn) {
		ViewTypesTreeContext viewTypesTreeContext = 
			(ViewTypesTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_VIEW_TYPES);
		TreeNode viewTypesTree = viewTypesTreeContext.getRoot();
		
		List updates = viewTypesTreeContext.handleCommand("uncheckall", 
						viewTypesTree.getID(), viewTypesTreeContext.getInstanceId());
		xrtn.appendScript(
				HierarchicalTreeHandler.updates2Script(helper, 
						WebAppConst.VALUE_TREE_ID_VIEW_TYPES, updates));
		xrtn.appendReplaceInnerHtml("auxiliaryproperties",
						new Text(), false);
	}
	
	/**
	 * Returns an information Div when the chosen property group is null or has no properties. Its
	 * message is left out for zero selected types, is singular for one type and speaks of no
	 * common properties for more than one.
	 */
	private Element getPropertyForm(Helper helper, Set selectedTypes) {
		PropertyGroupBase props = null;
		String propsSelection = helper.getParameterValue("viewpropsel");
		if ( (propsSelection != null) && propsSelection.equals("all") )
			props = propertyManager.getAllProperties(PropertyMap.ALL_VARIANTS, selectedTypes);
		else 
			props = propertyManager.getCommonProperties(PropertyMap.ALL_VARIANTS, selectedTypes);
		
		if ( (props == null) || (props.getProperties(PropertyMap.ALL_VARIANTS).size() == 0) ) {
			Div fakeForm = new Div(helper);
			Div status = new Div(helper);
			status.setClass("info_box");
			fakeForm.setInlayElement(status);
			if (selectedTypes.size() != 0) {
				if (selectedTypes.size() == 1)
					status.setInlayElement(
						UCFResourcesManager.getInstance().getString("TYPE_NO_PROPERTIES_SINGULAR") );
				else
					status.setInlayElement(UCFResourcesManager.getInstance(). 
							getString("TYPE_NO_PROPERTIES_IN_COMMON") );
			}
			return fakeForm;
		}
			
		// setTypesSelectionRecursive reads this state to decide which tree receives the
		// recursive-selection flag.
		helper.setParameterValue("propertyformstate", "viewAux");
		helper.setParameter("variants", PropertyMap.ALL_VARIANTS.toStringArray());
		return PropertyFormFactory.getPropertyForm(helper, null, props);
	}

	/**
	 * Recursion is turned on only when "recursiveSelection" is exactly "on". State "viewAux" sets
	 * it on the view-types tree, "globalReplace" on the types tree, and any other state changes
	 * nothing.
	 */
	private void setTypesSelectionRecursive(Helper helper) {
		String formState = helper.getParameterValue("propertyformstate");
		String recursiveValue = (String)helper.getParameter("recursiveSelection");
		boolean recursive = recursiveValue != null && recursiveValue.equals("on");
		if (formState.equals("viewAux")) {
			ViewTypesTreeContext viewTypesTreeContext = 
				(ViewTypesTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_VIEW_TYPES);
			viewTypesTreeContext.setRecursiveSelection(recursive);
		}
		else if (formState.equals("globalReplace")) {		
			TypesTreeContext typesTreeContext = 
				(TypesTreeContext)helper.getParameter("typetree");
			typesTreeContext.setRecursiveSelection(recursive);
		}
	}

}
