/*
 * Builds a two-option radio control that edits three consecutive properties of a property group (a
 * pattern, a store value and a regular-expression flag) starting at propIndex. The "between"
 * option is two text boxes. The "advanced" option is a button that opens an AdvancedRegExp dialog,
 * plus disabled boxes that show the current pattern and store. Each property gets a form element
 * whose id is the property name plus uniqueId, and every generated onclick/onchange script call
 * passes those ids, so client scripts can find and update the elements. Which option starts
 * checked depends only on whether the request's flag parameter equals "1".
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.RadioGroup;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AppSearchRadio extends RadioGroup implements PropertyElement {
	
	private Property pattern;
	private Property store; 
	private Property isRegExp;
	
	private Element hdnRegExp;
	private Element hdnPattern;
	private Element hdnStore;
	
	private HiddenInput hdnvalid;
	
	private BetweenOpt between;
	private AdvancedOpt advanced;
	private String randomId;
	
	RadioInput betweenRadioInput ; 
	RadioInput advancedRadioInput; 
	

	
	public AppSearchRadio (Helper helper, PropertyGroupBase propGroup, boolean readOnly, int propIndex, String uniqueId)
	{
		// The group name is "fictiveProp" plus uniqueId, so several instances on one page do not
		// share radio buttons.
		super(helper,new StringBuffer().append("fictiveProp").append(uniqueId).toString(),readOnly);

		// The onclick and onchange handlers built below call script functions by name, so these
		// three script files are attached to the element.
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumappscripts.js"));
		this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumregexp.js"));

		randomId = uniqueId;
	
		// The collection is copied into a list so properties can be taken by position. The group
		// must hold at least propIndex+3 properties, or get throws IndexOutOfBoundsException. The
		// increments only change the local parameter, not the caller's value.
		Collection coProps = propGroup.getProperties(null);
		
		List props = new ArrayList(coProps);
										
		pattern = (Property)props.get(propIndex++);
		store = (Property)props.get(propIndex++);
		isRegExp = (Property)props.get(propIndex++);
		
		// The id suffix ties this element to the inner option classes and the scripts. For
		// example, with uniqueId "42" and a property named p, the id is "p42". Browsers leave
		// disabled fields out of a submitted form, and unlike the flag element this one is
		// disabled.
		hdnPattern = (Element) PropertyElementFactory.propertyElementFactory(helper, pattern, readOnly);
		hdnPattern.setAttribute("disabled", "true");
		hdnPattern.setId(new StringBuffer().append(pattern.getName()).append(randomId).toString());
		addInlayElement(hdnPattern);
		
		hdnStore = (Element) PropertyElementFactory.propertyElementFactory(helper, store, readOnly);
		hdnStore.setAttribute("disabled", "true");
		hdnStore.setId(new StringBuffer().append(store.getName()).append(randomId).toString());
		addInlayElement(hdnStore);
		
		hdnRegExp = (Element) PropertyElementFactory.propertyElementFactory(helper, isRegExp, readOnly);
		hdnRegExp.setId(new StringBuffer().append(isRegExp.getName()).append(randomId).toString());
		addInlayElement(hdnRegExp);
		 
	    // Starts with the request's pattern value and is the element that initValidation and the
	    // validation-id methods act on.
	    hdnvalid = new HiddenInput(helper,"hdnvalid", helper.getParameterValue(pattern.getName()));
				
		addInlayElement(hdnvalid);
		hdnvalid.setId(new StringBuffer().append("hdnvalid").append(String.valueOf(randomId)).toString());
		
		// The option numbers passed to getOnChangeFunction follow the order the radios are added:
		// 0 for between, 1 for advanced. Both inner classes read randomId and the three property
		// elements, so they must be built after those fields are set.
		between = new BetweenOpt(readOnly,helper);
		betweenRadioInput = addRadioInput("off",between);
		betweenRadioInput.setId(new StringBuffer().append("betweenRadioInput").append(randomId).toString());
		betweenRadioInput.setOnClick(getOnChangeFunction(0));
		
		advanced = new AdvancedOpt(readOnly,helper);
		advancedRadioInput = addRadioInput("off",advanced);
		advancedRadioInput.setId(new StringBuffer().append("advancedRadioInput").append(randomId).toString());		
		advancedRadioInput.setOnClick(getOnChangeFunction(1));
		
		// In regexp mode the advanced span keeps its default style and stays visible. Otherwise
		// the span is hidden and the advanced button is disabled.
		if (getIsRegExp()){
			advancedRadioInput.setAttribute("checked", "on");
		} else{
			betweenRadioInput.setAttribute("checked", "on");
			advanced.hideFields(false);
	        advanced.enableOption(false);
		}
					
	}
	
	/**
	 * The same flag also drives visibility, so enable(true) shows the advanced span even while
	 * "between" is selected, and enable(false) hides it.
	 */
	public void enable(boolean enableRenderer)
	{
		advanced.enableOption(enableRenderer);
        advanced.hideFields(enableRenderer);
        between.enableOption(enableRenderer);
        betweenRadioInput.setAttribute("disabled", enableRenderer ? null : "true", true);
		advancedRadioInput.setAttribute("disabled", enableRenderer ? null : "true", true);
	}
	
	/**
	 * Returns null when the request has no parameter named after the property. Otherwise it
	 * returns the request value, which may be empty.
	 */
	private String getPropertyValue(Property prop)
	{
		String value = null;
		
		if(helper.isParameterSet(prop.getName()))
			value = helper.getParameterValue(prop.getName());
		
		return value;
	}
	
	/**
	 * Returns a two-element array that callers can always index at 0 and 1. Both entries are null
	 * when the pattern is missing or empty, or when the store parameter is absent.
	 */
	private String[] getBetweenPatternValue ()
	{
		String ptrn = getPropertyValue (pattern);
		String[] res = new String[2];
		//to avoid UI truble when user first time open UI this value could be null
		if (ptrn == null || ptrn.length() == 0 || getPropertyValue(store) == null)
			return res;
		
		//example ptrn = 123(.*)456789 or just (.*) or (.*)newValue or oldValue(.*)
		//only the first two parts are kept, missing parts stay null
		String[] parts = ptrn.split("\\(.\\*\\)");
		// String.split drops trailing empty strings. So "(.*)newValue" yields {"", "newValue"},
		// "oldValue(.*)" yields {"oldValue", null}, and "(.*)" alone yields {null, null}.
		System.arraycopy(parts, 0, res, 0, Math.min(parts.length, res.length));
		return res;
	}
	
	
	/**
	 * Returns true only for the exact string "1". An unset parameter (null) or any other value
	 * counts as false.
	 */
	public boolean getIsRegExp()
	{
		if("1".equals(getPropertyValue(isRegExp)))
			return true;
		
		return false;
	}

	/**
	 * A span holding two text boxes. Each box's onchange calls betweenChanged with the id suffix
	 * and the pattern and store element ids. It reads outer fields, including hdnPattern through
	 * getBetweenChanged, at construction time.
	 */
	private class BetweenOpt extends Span
	{
		private TextInput between1;
		private TextInput between2;
		public BetweenOpt(boolean readOnly,Helper helper) 
		{
			super( helper);
			
			addInlayElement(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_BETWEEN"));
			
			// The input names "between1" and "between2" carry no suffix; only the ids get
			// randomId.
			between1 = new TextInput(helper,"between1",readOnly);
			
			
			between1.setId(new StringBuffer().append("between1").append(String.valueOf(randomId)).toString());
			between1.setOnChange(getBetweenChanged());
			addInlayElement (between1);
			
			addInlayElement(UCFResourcesManager.getInstance().getString("RUM_APP_SEARCH_AND"));
			
			between2 = new TextInput(helper,"between2",readOnly);
			
			between2.setId(new StringBuffer().append("between2").append(String.valueOf(randomId)).toString());
			between2.setOnChange(getBetweenChanged());
			addInlayElement (between2);
			
			//show prev data
			if (!getIsRegExp()) {
				// Only filled when the flag is not "1". In regexp mode the stored pattern is shown
				// in the advanced boxes instead.
				String[] parts = getBetweenPatternValue();
				between1.setAttribute("value", parts[0]);
				between2.setAttribute("value", parts[1]);
			}
		}
		
		public void enableOption(boolean enable)
		{
			between1.setAttribute("disabled", enable ? null : "true", true);
			between2.setAttribute("disabled", enable ? null : "true", true);
		}
	}
	


	/**
	 * A span with a label, the advanced button and a sub-span. The sub-span shows the matched
	 * pattern and store value in boxes that are always disabled.
	 */
	private class AdvancedOpt extends Span
	{

		private Button AdvancedButton;
		private Element elemPattern;
		private Element elemStore;
		private Span advSpan;
		
		
		public AdvancedOpt(boolean readOnly,Helper helper) 
		{
			super(helper);
			
			addInlayElement(new Text(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_ADVANCED","RUMSubSystem")));

	        addInlaySpacer();

	        // The dialog gets the same name-plus-randomId ids set on the outer property elements,
	        // and onAfterAdvanced as the script to run afterwards.
	        AdvancedRegExp Advanced = new AdvancedRegExp(helper,
	        		new StringBuffer().append(pattern.getName()).append(randomId).toString(),
	        		new StringBuffer().append(store.getName()).append(randomId).toString(),
	        		null,
	        		new StringBuffer().append(isRegExp.getName()).append(randomId).toString(), 
	        				getAfterAdvanced());

	        AdvancedButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_ADVANCED_BUTTON", "RUMSubSystem"));
	        AdvancedButton.setOnClick(Advanced.getShowScript());
	        AdvancedButton.setId(new StringBuffer().append("advbtnid").append(String.valueOf(randomId)).toString());
	        // Read-only disables the button at construction. A later enableOption(true) call still
	        // passes null for it.
	        if (readOnly)
	        {
	        	AdvancedButton.setAttribute("disabled");
	        }

	        addInlayElement(AdvancedButton);
	        
	        advSpan = new Span(helper);
	        advSpan.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_MATCH").trim()); //matched pattern
	        elemPattern = new TextInput(helper, "advPattern",  readOnly);
	        elemPattern.setId(new StringBuffer().append("advPattern").append(String.valueOf(randomId)).toString());
	        elemPattern.setAttribute("disabled", "true");
	        advSpan.addInlayElement(elemPattern);
	        
	        advSpan.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_EVENT_PATTERN_STORE").trim());
	        elemStore = new TextInput(helper, "advStore", readOnly);
	        elemStore.setId(new StringBuffer().append("advStore").append(String.valueOf(randomId)).toString());
	        elemStore.setAttribute("disabled", "true");
	        advSpan.addInlayElement(elemStore);
	        addInlayElement(advSpan);
	        advSpan.setId(new StringBuffer().append("advspan").append(String.valueOf(randomId)).toString());
	        
	        //show prev data
	        if (getIsRegExp()){
	        	// These are raw request values, shown only in regexp mode. In "between" mode the
	        	// boxes stay empty.
	        	elemPattern.setAttribute("value", getPropertyValue(pattern));
				elemStore.setAttribute("value", getPropertyValue(store));
			}
		}
		
		/**
		 * A true argument shows the span and false hides it. "display: ;" sets no display value,
		 * so the browser default applies.
		 */
		public void hideFields(boolean Show)
		{
			if(!Show)
				this.advSpan.setAttribute("style", "display: none;");
			else
				this.advSpan.setAttribute("style", "display: ;");
		}
		
		public void enableOption(boolean enable)
		{
			// The button is disabled when enable is false, the same as the between boxes.
			AdvancedButton.setAttribute("disabled", enable ? null : "true", true);
		}

	}
	
	
	/**
	 * The argument goes straight through, so true shows the advanced span and false hides it.
	 */
	public void showAdvancedOptions(boolean show){
		advanced.hideFields(show);
	}

	
	/**
	 * The dialog gets this call to run afterwards. It passes the id suffix and the pattern and
	 * store element ids, but not the flag element id.
	 */
	private String getAfterAdvanced(){
		return JavaScript.getFunctionCall("onAfterAdvanced", 		
					JavaScript.String2JavaScriptString( String.valueOf(randomId)),
					JavaScript.String2JavaScriptString(this.hdnPattern.getId()),
					JavaScript.String2JavaScriptString(this.hdnStore.getId())
						);  
		
		
	}
	
	/**
	 * option is 0 for between and 1 for advanced. Unlike the other two calls, this one also passes
	 * the flag element's id.
	 */
	private String getOnChangeFunction(int option)
	{
		 return JavaScript.getFunctionCall("onPatternRadioClick", 		 
				  		JavaScript.String2JavaScriptString( String.valueOf(option)),		
						JavaScript.String2JavaScriptString( String.valueOf(randomId)),
						JavaScript.String2JavaScriptString(this.hdnPattern.getId()),
						JavaScript.String2JavaScriptString(this.hdnStore.getId()),
						JavaScript.String2JavaScriptString(this.hdnRegExp.getId())
	    		);        		 		
	}
	
	private String getBetweenChanged()
	{
		return JavaScript.getFunctionCall("betweenChanged", 		 
					JavaScript.String2JavaScriptString( String.valueOf(randomId)),
					JavaScript.String2JavaScriptString(this.hdnPattern.getId()),
					JavaScript.String2JavaScriptString(this.hdnStore.getId())
	    		);   							 		 		
	}

	
	/**
	 * Returns the bare property name without the randomId suffix, or "" when the property is null.
	 * These getters feed AppSessionIdentSearch's template script call.
	 */
	String getPatternID(){
		if (pattern != null)
			return pattern.getName(); 
		else 
			return "";
	}
	
	String getStoreID(){
		if (store != null)
			return store.getName(); 
		else 
			return "";
	}
	
	String getIsRegExpID(){
		if (isRegExp != null)
			return isRegExp.getName(); 
		else 
			return "";
	}

	public boolean initValidation (Helper ht, Property prop)
	{
		//validation always runs against the pattern property, whatever prop is passed
		return PropertyTable.initValidation(hdnvalid, ht, pattern);		
	}

	/**
	 * The validation id is stored on the hidden validation input, not on any visible input.
	 */
	public void setValidationId(String name) {
		PropertyTable.setValidationId (hdnvalid, name);		
	}

	public String getValidationId() {
		return PropertyTable.getValidationId(hdnvalid);
	}

	/**
	 * The whole control, including its disabled inputs, doubles as the read-only display.
	 */
	public Element getReadOnlyValue() {
		return this;
	}
}
