package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;

import java.util.Vector;

/**
 * Base for selects filled from getOptions, which runs inside the constructor, before subclass
 * fields are set.
 */
public abstract class SelectElement extends Select implements PropertyElement {
	private boolean _isGlobalReplace = false;
	private boolean _hasCommonSiteScope = false;
	
	/**
	 * Constructor method
	 *
	 * @param helper   SiteScopeHelper
	 * @param prop     Property
	 * @param multiple boolean
	 * @param readOnly boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public SelectElement(Helper helper, Property prop, boolean multiple, boolean readOnly) throws PropertyElementException, NoContentException{
		this(helper, prop, multiple, readOnly, true);
	}

	/**
	 * Constructor method
	 * @param helper	Helper
	 * @param prop		Property
	 * @param multiple	boolean
	 * @param readOnly	boolean
	 * @param sort		boolean
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public SelectElement(Helper helper, Property prop, boolean multiple, boolean readOnly, boolean sort) throws PropertyElementException, NoContentException{
		// Multiple selects show four rows, single selects one.
		super(helper, prop.getName(), (multiple ? 4 : 1), multiple, readOnly);
		setSort(sort);

		String name = prop.getName();
		String operation = helper.getParameterValue("propertyformstate");
		// Global replace without a shared SiteScope host and port has no single source for
		// options, so construction stops with NoContentException.
		setIsGlobalReplace(operation != null && operation.equals("globalReplace"));
		setHasCommonSiteScope(helper.isParameterSet("SELECT_SSHost") && helper.isParameterSet("SELECT_SSPort"));

		// Runs before the global replace test so subclasses can throw first.
		checkError(helper);
		if(isGlobalReplace() && !hasCommonSiteScope()) {
			throw new NoContentException(UCFResourcesManager.getInstance().getString("GLOBAL_REPLACE_NO_UNIQUE_SITESCOPE"));
		}
		// Nor has a view's filter form (its types span every SiteScope), unless one is given.
		if("viewAux".equals(operation) && !hasCommonSiteScope()) {
			throw new NoContentException(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET"));
		}
		setId(name + "_renderId");

		boolean valueSet = false;
		String value = helper.getParameterValue(name);
		// A null or empty request value is replaced by the property default and written back to
		// the request.
		if (value == null ||value.length() == 0){
			value = prop.getDefault();
			if(value != null){
				helper.setParameterValue(name, value);
				setValue(value);
				valueSet = true;
			}
		}else{
			valueSet = true;
		}
		
		//fetch the options to display
		Vector v = getOptions();
		// The first option's id goes into a local variable only; setValue is not called with it.
		if(!valueSet && v.size() > 0){
			String[] items = (String[]) v.elementAt(0);
			value = items[0];
		}
		// Required properties start with a blank NOT_SELECTED option.
		if(prop.isRequired()) {
			addOption("", "NOT_SELECTED");
		}

		// An empty list throws even after the NOT_SELECTED option is added.
		if(v.size() == 0){
			throw new NoContentException();
		}
		for(int i=0; i<v.size(); i++){
			String[] item = (String[]) v.elementAt(i);
			// Each entry is {id, label}: the label is shown and the id submitted.
			addOption(item[1], item[0]);
		}

	}

	/**
	 * return the list of contents to be displayed in this element
	 * @return Vector		Contents of the properties
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public abstract Vector getOptions() throws PropertyElementException, NoContentException;

	/**
	 * Check for any error conditions that exist with this element
	 * @param helper	Helper
	 * @throws PropertyElementException				an exception if an error occurred.
	 * @throws NoContentException					an exception if there is no content to display
	 */
	public void checkError(Helper helper) throws PropertyElementException, NoContentException{
	}

	/**
	 * Check this property for validation attributes
	 * @param helper	SiteScopeHelper
	 * @param prop		Property 				an item of property which the system defined
	 */
	public boolean initValidation(Helper helper, Property prop){
		return PropertyTable.initValidation(this, helper, prop);
	}

	/**
	 * Set the validation ID for this element.
	 * This must only be called for any ValidatableElement
	 * @param name	String						Dynamic ID name of this select element
	 */
	public void setValidationId(String name){
		PropertyTable.setValidationId(this, name);
	}

	/**
	 * Get the validation ID for this element.
	 * @return String		ID
	 */
	public String getValidationId(){
		return PropertyTable.getValidationId(this);
	}

	/**
	 * Set whether this element is used in GlobalReplace operation or not
	 *
	 **/
	protected void setIsGlobalReplace(boolean isGlobalReplace){
		_isGlobalReplace = isGlobalReplace;
	}

	/**
	 * Returns whether this element is used in GlobalReplace operation.
	 *
	 **/
	protected boolean isGlobalReplace(){
		return _isGlobalReplace;
	}

	/**
	 * Set whether this element will have a unique SiteScope to which it applies or not
	 *
	 **/
	protected void setHasCommonSiteScope(boolean hasCommonSiteScope){
		_hasCommonSiteScope = hasCommonSiteScope;
	}

	/**
	 * Returns whether this element has a unique SiteScope to which it applies.
	 *
	 **/
	protected boolean hasCommonSiteScope(){
		return _hasCommonSiteScope;
	}
}
