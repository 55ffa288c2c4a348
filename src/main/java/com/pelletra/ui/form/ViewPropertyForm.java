/*
 * Read-only property form: every property reports read-only and no submit button is added.
 * Rendering adds an Up button on the top bar's left when a parent script exists and an Edit button
 * in the centre when an edit command exists.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.ContentsPanel;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.ObjectPanel;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

public class ViewPropertyForm extends PropertyForm {

	public ViewPropertyForm(Helper helper, String objectId) {
		super(helper, objectId);
	}
	
	public ViewPropertyForm(Helper helper, String classname, String id) {
		super(helper, classname, id);
	}

	public ViewPropertyForm(Helper helper, String objectId, PropertyGroupBase group) {
		super(helper, objectId, group);
	}
	
	public ViewPropertyForm(Helper helper, String className, PropertyGroupBase group, String id) {
		super(helper, className, group, id);
	}

	public ViewPropertyForm(Helper helper) {
		super(helper);
		addUpButton(helper);
		addHiddenParameters(helper);
		addDiv(helper);
	}

	protected void addUpButton(Helper helper) {
	}
	
	/**
	 * Returns true for every property regardless of pb, which makes each field display-only.
	 */
	protected boolean getReadOnly(PropertyBase pb) {
		return true;
    }
	
	protected void renderProperties(PropertyGroupBase group) {

		createTopButtonBar(helper);
		
		// The Up button needs an object id, and ContentsPanel may still return null for it, in
		// which case no button is added.
		if (id != null) {
			String upScript = ContentsPanel.getUpScript(helper, id);
			if (upScript != null) {
				ObjectButton button = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_UP"));
				button.setOnClick(upScript);
				topButtonBar.addLeftButton(button);
			}
		}		
		addHiddenParameters(helper);

		addDiv(helper);

		if (group == null) {
			return;
		}

		addClassifications(group);

		Div auxDiv = new Div(helper);
		auxDiv.setId("auxiliaryproperties");
		addInlayElement(auxDiv);

		addEditButton();

		addHelpStuff(group);
	}

	protected void addEditButton() {
		// A null edit command for this class means the Edit button is skipped entirely.
		String editCommand = ObjectPanel.getEditCommand(helper, className);
		if (editCommand != null) {
			ObjectButton button = new ObjectButton(helper, UCFResourcesManager.getInstance().getString("BUTTON_EDIT"));
			button.setOnClick(getEditScript(helper, editCommand), false);
			addCenterButton(button);
		}
	}

	protected void addSubmitButton(StringSet variants) { 
	}
	public void addHiddenParameter(String name) {
	}
}
