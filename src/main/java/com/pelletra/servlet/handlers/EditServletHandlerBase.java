/*
 * Default edit handler: it lets every edit go ahead, records the edited node's type on the helper,
 * builds the update form and composes the dialog title. getShowForm posts to the EditObject
 * servlet with hidden fields that select the UpdateEntry method and carry the variants. The
 * remaining hooks are empty, so a subclass overrides only what it needs.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;
import java.util.Map;

public class EditServletHandlerBase implements EditServletHandler {

	public boolean doBeforeAction(ServletHelper helper) throws Exception {
		// Always true, so the base handler never stops an edit before the action runs.
		return true;
	}

	public void setSubTypeHelperProperties(ServletHelper helper, TreeNode selectedNode) throws IllegalPropertyValueException {
	}

	public void addSubtypePane(ServletHelper helper, AbsolutePane form) {
        // for inheritence purpose
	}

	public void setShowHelperProperties(ServletHelper helper, TreeNode selectedNode) throws IllegalPropertyValueException {
		helper.setParameterValue("itemtype",selectedNode.getType( ));
	}

	public PropertyForm getShowForm(ServletHelper helper) throws IllegalPropertyValueException{
		PropertyForm form = PropertyFormFactory.getPropertyForm( helper, WebAppConst.getServletURI("EditObject") );
		form.addHiddenParameter( "MethodName" ,"UpdateEntry" );
		form.addHiddenParameter( "variants" );
		return form;
	}

	// returns the top title in the add edit dialog
	public Text getEditTitle(TreeNode selectedNode, StringSet variants ) {
		// The title format takes one argument. The property group for the node's type and the
		// given variants names a resource key, and that key's localized text becomes the type
		// label. The label and the node's name are then combined by
		// ViewServletHandlerBase.getTitleText.
		String editTitle = UCFResourcesManager.getInstance().getString("EDIT_TITLE_ID_WITHOUT_NAME");
		PropertyGroupBase pg = PropertyManager.getInstance().getProperties(variants, selectedNode.getType() );

		String [] params = {							
				UCFResourcesManager.getInstance().getString( pg.getAddEditTitle(variants) )
		};
		String displayedDataTypeLabel =  MessageFormat.format(editTitle, params );
		String displayedDataName = selectedNode.getName();
		return ViewServletHandlerBase.getTitleText(displayedDataTypeLabel, displayedDataName);
	}
	
	public void setPropertiesBeforeAction(ServletHelper helper, TreeNode selectedNode) throws Exception {
//		default implementation do nothing
		
	}

	public void posteExecute(ResultsObject resultObject, Object[] result) {
		// default implementation do nothing
		
	}

	public void setAdditionalActionProperties(ServletHelper helper, Map actionMap) throws Exception {
		// default implementation - do nothing
		
	}
}
