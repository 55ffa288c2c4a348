package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class LabelElement extends Div implements PropertyElement {

	/**
	* Constructs a LabelElement showing the localized name of the property.
	* @param prop Associated property.
	*/
	public LabelElement(Helper helper, Property prop, boolean readOnly) {
		super(helper);
		String label = UCFResourcesManager.getInstance().getString(prop.getName());
		addInlayElement(label);
		
		// In global replace mode the label is marked inactive so the page can show it differently.
		if(isGlobalReplace()==true){
			this.setAttribute("inactive", "inactive");
		}
		if(isViewAux(helper))
		{
			// In viewAux mode a notice that the value cannot be set follows the label.
			addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET"));
			return;
		}
	}
	
	/**
	 * Initialize client validation.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return false;
	}
	
	/**
	 * Returns the associated PropertyBase in readOnly Mode.
	 */
	public Element getReadOnlyValue() {
		return this;
	}
	
	/**
	 * Sets the ValidationId for the associated property element.
	 */
	public void setValidationId(String name) {
		return;
	}
	
	/**
	 * @return Returns the validation Id of the Property element
	 */
	public String getValidationId() {
		return null;
	}
	
	private boolean isGlobalReplace()
	{
		String formState = helper.getParameterValue("propertyformstate");
		if(formState!=null && formState.equals("globalReplace"))
		{
			return true;
		}
		return false;
	}
	
	private boolean isViewAux(Helper helper)
	{
		String formState = helper.getParameterValue("propertyformstate");
		if(formState!=null && formState.equals("viewAux"))
		{
			return true;
		}
		return false;
	}
}
