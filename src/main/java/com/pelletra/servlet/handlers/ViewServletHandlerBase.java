/*
 * Default view handling that knows only the "contents" and "properties" tabs; any other tab name
 * is hidden and gets no content and no help. For "properties", setShowHelperProperties loads the
 * node's view variants and property values into the helper, and getViewContent then builds the
 * property form from that helper. getViewTitle quotes the node name after its type label, with a
 * shortened form once the whole would pass 40 characters.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.ContentsPanel;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.TruncatedText;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;

import java.util.List;

public class ViewServletHandlerBase implements ViewServletHandler {

	
	/**
	 * Shared by every handler instance and subclass; cloneItem uses it to copy nodes.
	 */
	protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
	public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
		PropertyManager propertyManager = PropertyManager.getInstance();

		// The variants named in the request narrow which properties of the node type apply.
		StringSet variants = new StringSet( helper.getParameterValues("variants") ); 

		if (tabName.equals("contents")) {
			PropertyGroup properties = (PropertyGroup) propertyManager.getProperties(variants, nodeType);
			List contents = null;
			if (properties != null)
			{
				contents = properties.getContentsContains(variants);
			}
			// The helper must hold a "maintree" context here, or the next line fails.
			MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
			boolean isFlat = mainTreeContext.isFlat();
	
			// A flat tree shows contents only for "SSEnterprise" nodes; otherwise the tab shows
			// only when the type's property group lists at least one contained type, so a missing
			// group hides it.
			return ((isFlat && "SSEnterprise".equals(nodeType)) || ((!isFlat && contents != null && !contents.isEmpty())));
		}
		else if (tabName.equals("properties")) {
			
			List propertyNames = propertyManager.getEditablePropertyNames(variants, nodeType);			
			// A null or empty list of editable names hides the tab.
			return ((null != propertyNames) && (propertyNames.size() > 0));
			
		}
		else {
			return false;
		}

	}

	public void setShowHelperProperties(Helper helper, String tabName, TreeNode item) throws Exception {
		if (tabName.equals("properties")) {
			// Variants are resolved for the view operation under the session's user token, then
			// stored as an array.
			StringSet variants = VariantsManager.getInstance().getVariants(item,Operation.OPERATION_VIEW,(UserTokenWrapper) helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper"));
			helper.setParameter("variants",variants.toStringArray());
			helper.setParameterValues(item.getProperties());
			// The form is set to save but opened in view state, keyed by the node's real and tree
			// IDs and its type.
			helper.setParameterValue("operation","save");
			helper.setParameterValue("propertyformstate","view");
			helper.setParameterValue("SELECT_realID",item.getRID());
			helper.setParameterValue("SELECT_ID",item.getID());
			helper.setParameterValue( "itemtype",  item.getType());
		}
	}

	public Element getViewContent(Helper helper, String tabName) throws Exception {

		// Each call builds a new panel.
		if (tabName.equals("contents")) return new ContentsPanel(helper, "contenttree");
		if (tabName.equals("properties")) return  PropertyFormFactory.getPropertyForm(helper,null);
		return null;
	}

	public boolean isIFrame(Helper helper, String tabName) throws Exception {
		return false;
	}

	public MercuryHelpTagWrapper getHelpElement(Helper helper, String tabName, String nodeType) throws Exception {
		if(tabName.equals( "contents" ) )
		{
			PropertyManager propertyManager = PropertyManager.getInstance();
			
			// Help is looked up over all variants, and the group is used without a null check.
			PropertyGroupBase propertyGroupBase = propertyManager.getProperties(PropertyMap.ALL_VARIANTS, nodeType);
			String helpContext = propertyGroupBase.getHelpContext();
			String helpTopic = propertyGroupBase.getHelpTopic();
			// A help tag is only built when both the context and the topic are non-empty.
			if (!StringUtils.isEmpty(helpContext) && !StringUtils.isEmpty(helpTopic)) {
				return new MercuryHelpTagWrapper( helper, helpContext, helpTopic);
			}
		}
		return null;
	}
	
	
	protected TreeNode cloneItem(TreeNode item) throws Exception {
		try
		{
			// Copies the node with its current and next level; any failure is rethrown with a view
			// error message that keeps the cause.
			item = gapi.cloneTreeNodeRecursive(item, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL );
			
		} catch (Exception e) {
			throw new Exception("Error with viewing object - can't clone item",e);
		}
		
		return item;
		
	}
	
	
	public Text getViewTitle(TreeNode node) {
		String type = node.getType();
		String displayedDataTypeLabel = FreshwaterHttpServlet.getDisplayName(type);
		String displayedDataName = node.getName();
		
		
		return getTitleText(displayedDataTypeLabel, displayedDataName); 
	}
	
	
	public static Text getTitleText(String displayedDataTypeLabel, String displayedDataName ) {
		Text rtn = null;
		// An empty name gives the type label alone, with no quotes.
		if(StringUtils.isEmpty( displayedDataName )) {
			return  new Text( displayedDataTypeLabel);
		}
		
		StringBuffer title = new StringBuffer();
		title.append(displayedDataTypeLabel).append(" ");
		StringBuffer truncatedtitle = new StringBuffer( title.toString());
		
		// max 40 minus ( "" (2) + " " (1) + "..."(3) = 6
		if(( displayedDataName.length() + displayedDataTypeLabel.length() + 6) > 40 ) {
		  
			// Example: label "Alert" (5) with a 40-character name gives 40+5+6=51 > 40, so
			// maxLength = 40-5-1 = 34 and sideCount = (34-3)/2 = 15.
			int maxLength = 40  - displayedDataTypeLabel.length() - 1;
			// A label of 35 or more characters would leave under 7, so the floor keeps maxLength
			// at 7 and sideCount at 2.
			maxLength = maxLength < 7 ? 7 : maxLength;
			int sideCount = (maxLength-3)/2;
			
			truncatedtitle.append(TruncatedText.truncateText("\"" + displayedDataName + "\"", maxLength, sideCount));
			
			title.append("\"").append(displayedDataName).append("\"");
			// Holds both the full quoted title and the shortened one.
			rtn = new TruncatedText( title.toString(), truncatedtitle.toString());
			
		} else {
			
			title.append("\"").append(displayedDataName).append("\"");
			// Example: label "Alert" and name "Disk" gives Alert "Disk".
			rtn = new Text( title.toString());
			
		}
		
		
		
		return rtn;
	}

}
