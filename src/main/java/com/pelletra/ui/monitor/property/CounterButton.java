package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.List;

/**
 * abstract class used to create the button for the Counters property
 */
public abstract class CounterButton extends DivBase implements PropertyElement 
{
	// The button bar holding the get counters button.
	private ButtonBar _buttonBar = null;

	
	/**
	 * Creates the GetCounters button.
	 * 
	 * @param helper
	 *            the helper from the JSP.
	 */
	public CounterButton(Helper helper, Property prop, boolean readOnly) 
	{
		// Shows the Get Counters button only when not read-only. A read-only instance has no inlay
		// elements, so the validation methods that read element 0 depend on it not being
		// read-only.
		super(helper);

		String name = prop.getName();
		setId(name + "_renderId");

		if (!readOnly) {
			Button getCountersButton = new Button(helper,
					Button.BUTTON_TYPE_BUTTON, UCFResourcesManager
							.getInstance().getString("BUTTON_GETCOUNTERS",
									"SiteScopeSubSystem"));

	        // Calls getOnClickScript, and through it the abstract getURL, populateParams and
	        // getFormParamNames, from this constructor, so subclass overrides run before subclass
	        // fields are initialised.
	        getCountersButton.setOnClick(getOnClickScript(helper, prop));
        	
        	_buttonBar = new ButtonBar(helper);
			_buttonBar.addRightButton(getCountersButton);
			
			addInlayElement(_buttonBar);
		}
	}

	/**
	 * Returns the script the button runs: show the busy indication and load the counters.
	 */
	protected String getOnClickScript(Helper helper, Property prop)
	{
        StringBuffer scriptBuffer = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(scriptBuffer, XmlJavaScriptReturn.getLoadXmlScript(URL
                .appendParametersToURL(getURL(), populateParams(helper, prop.getName())), getFormParamNames(helper)));

    	// Monitor templates skip form validation; regular monitors load only when
    	// "propertyform" validates.
    	if (!helper.isParameterTrue("SELECT_isTemplateObj")){
			String validateFunc = Validation.getValidateFormScript("propertyform");
			return JavaScript.getIf(validateFunc, scriptBuffer.toString());
    	}
    	//no form validation in case of monitor template
    	return scriptBuffer.toString();
	}

	/**
	 * Returns the names of the form parameters sent with the request.
	 */
    protected abstract List getFormParamNames(Helper helper);

    /**
     * Returns the URL the request is sent to.
     */
    protected abstract String getURL();

	/**
     * Returns the parameters appended to the request URL.
     */
	protected abstract HashMap populateParams(Helper helper, String name);

	/** The form's node, which the counter handler works on: the monitor edited, else the group it goes to. */
	protected static String getFormNodeId(Helper helper) {
		String id = helper.getParameterValue("SELECT_ID");
		return id != null && id.length() > 0 ? id : helper.getParameterValue("SELECT_parentID");
	}
	
	/**
	 * Delegates the validation setup to the first inlay element.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return PropertyTable.initValidation(getInlayElement(0), helper, prop);
	}

	/**
	 * Returns an empty <code>Text</code> element.
	 * 
	 * @return the element representing this property's value.
	 */
	public Element getReadOnlyValue() {
		return new Text("");
	}

	/**
	 * Sets the validation id, if any, of this element.
	 * 
	 * @param name
	 *            the validation id as set by
	 *            <code>PropertyTable.getValidationId</code> or as found in
	 *            the HTTP parameter set.
	 * @see PropertyTable
	 * @see #getValidationId
	 */
    public void setValidationId(String name) {
		PropertyTable.setValidationId(getInlayElement(0), name);
	}

	/**
	 * Tells the validation id, if any, of this element.
	 * 
	 * @return the validation id as set in <code>PropertyTable</code> or
	 *         null.
	 * @see PropertyTable
	 * @see #setValidationId
	 */
    public String getValidationId() {
		return PropertyTable.getValidationId(getInlayElement(0));
	}
}
