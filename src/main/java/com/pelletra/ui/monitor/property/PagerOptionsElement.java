/*
 * Renders a radio table of four pager connection methods: alpha modem, dial and enter, dial with a
 * command sequence, and a custom connection. Each row holds a bold title plus one or two text
 * inputs bound to companion properties. The constructor first puts defaults into the request for
 * the main property and its seven companions, which it looks up by name under the request's item
 * type, then builds the rows in that fixed order. Validation and validation-id calls fan out to
 * the six text inputs. The read-only view is the summary of whichever row's radio reports checked.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.form.RadioInput;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

public class PagerOptionsElement extends RadioTable
	implements PropertyElement
{
	public static final String PAGER_ALPHA_PHONE = "ppagerAlphaPhone";
	public static final String PAGER_ALPHA_PIN = "ppagerAlphaPin";
	public static final String PAGER_DIRECT_PHONE = "ppagerDirectPhone";
	public static final String PAGER_OPTION_PHONE = "ppagerOptionPhone";
	public static final String PAGER_OPTION = "ppagerOption";
	public static final String PAGER_CUSTOM = "ppagerCustom";
	public static final String PAGER_TYPE = "ppagerType";
	
	/**
	 * Companion properties fetched by the fixed names above; ppagerType only gets its default
	 * written and has no input in this table.
	 */
	private Property _papProp = null;
	private Property _papinProp = null;
	private Property _pdpProp = null;
	private Property _popProp = null;
	private Property _poProp = null;
	private Property _pcProp = null;
	private Property _ptProp = null;
	
	/**
	 * Text inputs built in the constructor and reused by initValidation and the validation-id
	 * methods, so those methods depend on construction having completed.
	 */
	private StringElement _pap = null;
	private StringElement _papin = null;
	private StringElement _pdp = null;
	private StringElement _pop = null;
	private StringElement _po = null;
	private StringElement _pc = null;
	
	/**
	 * Read-only summary of the checked row; stays null when none of the four radios is checked.
	 */
	private Element _readOnlyValue = null;
	
	private PropertyManager _pmanager = PropertyManager.getInstance();
	
	/**
	 * @param helper
	 */
	public PagerOptionsElement(Helper helper, Property prop, boolean readOnly) 
		throws PropertyElementException
	{
		super(helper, prop.getName(), readOnly);
		
		String name = prop.getName();
		
		// Create the id for displaying validation error
		this.setId(name + "_renderId");
		
		String modemMethod = null;
		String details1 = null;
		String details2 = null;
		Span sp = null;
		Span sp2 = null;
		Span roSp = null;
		Span roSp2 = null;
		RadioInput ri = null;
		
		// Defaults are written before any input is created, so a blank request field already holds
		// the default when the inputs below are built.
		setDefault(prop);
		
		// Get the properties inside pager options
		_papProp = (Property)getPropertyByName(PAGER_ALPHA_PHONE);
		// The cast assumes the manager returns a Property for each of these names;
		// getPropertyByName throws before this if the lookup fails.
		setDefault(_papProp);
		
		_papinProp = (Property)getPropertyByName(PAGER_ALPHA_PIN);
		setDefault(_papinProp);
		
		_pdpProp = (Property)getPropertyByName(PAGER_DIRECT_PHONE);
		setDefault(_pdpProp);
		
		_popProp = (Property)getPropertyByName(PAGER_OPTION_PHONE);
		setDefault(_popProp);
		
		_poProp = (Property)getPropertyByName(PAGER_OPTION);
		setDefault(_poProp);
		
		_pcProp = (Property)getPropertyByName(PAGER_CUSTOM);
		setDefault(_pcProp);
		
		_ptProp = (Property)getPropertyByName(PAGER_TYPE);
		setDefault(_ptProp);
        
		// Alpha Modem to Pager
		modemMethod = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHAMODEM_TO_MODEM_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// Phone number
		details1 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHAPHONE_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// PIN
        details2 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHAPIN_TITLE_ID", 
						"SiteScopeSubSystem");
        
        // Each section nests a bold title span inside a second span that carries the labels and
        // inputs; that outer span becomes the radio row's content.
        sp = new Span(helper);
        sp.addInlayElement(modemMethod);
        sp.setClass("spanbold");
        sp.addInlayBreak();
        
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        sp2.addInlayElement(details1);
        
        // readOnly is passed through so the text inputs follow the same mode as the radio table.
        _pap = new MediumStringElement(helper, _papProp, readOnly);
        sp2.addInlayElement(_pap);
        sp2.addInlayBreak();
        
        sp2.addInlayElement(details2);
        
        _papin = new MediumStringElement(helper, _papinProp, readOnly);
        sp2.addInlayElement(_papin);
        
        // The radio values used here are "alpha", "direct", "option" and "custom"; isChecked
        // decides whether this section supplies the read-only summary.
        ri = addRadioInput("alpha", sp2);
        if (ri.isChecked())
        {
        	// The summary is rebuilt from each input's getReadOnlyValue rather than reusing sp2,
        	// which is already placed in the radio row.
        	roSp = new Span(helper);
            roSp.addInlayElement(modemMethod);
            roSp.setClass("spanbold");
            roSp.addInlayBreak();
            
        	roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(details1);
            roSp2.addInlayElement(_pap.getReadOnlyValue());
            roSp2.addInlayBreak();
            
            roSp2.addInlayElement(details2);
            roSp2.addInlayElement(_papin.getReadOnlyValue());
            
            _readOnlyValue = roSp;
            // The value kept is the outer span, which already contains the title span.
            _readOnlyValue = roSp2;
        }        
        
        // Alpha dial and enter to modem
		modemMethod = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHADIAL_AND_ENTER_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// Phone number
		details1 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGEROPTIONPHONE_TITLE_ID", 
						"SiteScopeSubSystem");
		
        sp = new Span(helper);
        sp.addInlayElement(modemMethod);
        sp.setClass("spanbold");
        sp.addInlayBreak();
        
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        sp2.addInlayElement(details1);
        
        _pdp = new MediumStringElement(helper, _pdpProp, readOnly);
        sp2.addInlayElement(_pdp);
        
        // If more than one radio reports checked, the later section's summary replaces the earlier
        // one, so the custom row takes precedence.
        ri = addRadioInput("direct", sp2);
        if (ri.isChecked())
        {
        	roSp = new Span(helper);
            roSp.addInlayElement(modemMethod);
            roSp.setClass("spanbold");
            roSp.addInlayBreak();
            
        	roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(details1);
            roSp2.addInlayElement(_pdp.getReadOnlyValue());
            
            _readOnlyValue = roSp;
            _readOnlyValue = roSp2;
        }
        
        // Alpha dial and command message
		modemMethod = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHADIAL_COMMAND_MESSAGE_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// Phone number
		details1 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGEROPTIONPHONE_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// Command sequence
        details2 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGEROPTION_TITLE_ID", 
						"SiteScopeSubSystem");
        
        sp = new Span(helper);
        sp.addInlayElement(modemMethod);
        sp.setClass("spanbold");
        sp.addInlayBreak();
        
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        sp2.addInlayElement(details1);
        
        _pop = new MediumStringElement(helper, _popProp, readOnly);
        sp2.addInlayElement(_pop);
        sp2.addInlayBreak();
        
        sp2.addInlayElement(details2);
        // This row is the only one that binds two inputs after a line break: the phone field and
        // the command-sequence field.
        _po = new MediumStringElement(helper, _poProp, readOnly);
        sp2.addInlayElement(_po);
        
        ri = addRadioInput("option", sp2);
        if (ri.isChecked())
        {
        	roSp = new Span(helper);
            roSp.addInlayElement(modemMethod);
            roSp.setClass("spanbold");
            roSp.addInlayBreak();
            
        	roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(details1);
            roSp2.addInlayElement(_pop.getReadOnlyValue());
            roSp2.addInlayBreak();
            roSp2.addInlayElement(details2);
            roSp2.addInlayElement(_po.getReadOnlyValue());
            
            _readOnlyValue = roSp;
            _readOnlyValue = roSp2;
        }
        
        // Alpha custom modem connection
		modemMethod = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERALPHA_CUSTOM_MODEM_CONNECTION_TITLE_ID", 
						"SiteScopeSubSystem");
		
		// The custom row has a single input, bound to ppagerCustom.
		details1 = UCFResourcesManager.getInstance().getString(
						"PAGERPREFERENCE_PAGERCUSTOM_TITLE_ID", 
						"SiteScopeSubSystem");
		
        sp = new Span(helper);
        sp.addInlayElement(modemMethod);
        sp.setClass("spanbold");
        sp.addInlayBreak();
        
        sp2 = new Span(helper);
        sp2.addInlayElement(sp);
        sp2.addInlayElement(details1);
        
        _pc = new MediumStringElement(helper, _pcProp, readOnly);
        sp2.addInlayElement(_pc);
        
        ri = addRadioInput("custom", sp2);
        if (ri.isChecked())
        {
        	roSp = new Span(helper);
            roSp.addInlayElement(modemMethod);
            roSp.setClass("spanbold");
            roSp.addInlayBreak();
            
        	roSp2 = new Span(helper);
            roSp2.addInlayElement(roSp);
            roSp2.addInlayElement(details1);
            roSp2.addInlayElement(_pc.getReadOnlyValue());
            
            _readOnlyValue = roSp;
            _readOnlyValue = roSp2;
        }
	}
	
	/**
	 * Looks up a property of the current item type by name.
	 * @param name
	 * @return the property
	 * @throws PropertyElementException if the item type is unknown or lacks the property
	 */
	protected PropertyBase getPropertyByName(String name)
		throws PropertyElementException
	{
		PropertyBase prop = null;
		
		// Both the item type and the variants come from the current request, so the lookup depends
		// on the page's parameters and not on the property passed to the constructor.
		String type = helper.getParameterValue("itemtype");
		StringSet variants = 
			new StringSet(helper.getParameterValues("variants"));
		// A missing or empty item type fails before the property manager is consulted.
		if (type == null || type.length() == 0)
		{
			throw new PropertyElementException(
				"Cannot determine node type; cannot get property " + name);
		}
		
		prop = _pmanager.getPropertyBaseByName(variants, type, name);
		// An unknown property name for this type is reported as an exception rather than returned
		// as null.
		if (prop == null)
		{
			throw new PropertyElementException(type + 
				" does not contain property " + name);
		}
		
		return prop;
	}
	
	/**
	 * Puts the property's default into the request when no value is given.
	 * @param prop
	 */
	private void setDefault(Property prop)
	{
		String name = prop.getName();
		String value = helper.getParameterValue(name);
		// Only a missing or empty request value is replaced; e.g. a blank ppagerAlphaPin with
		// default "0000" makes the request hold "0000", while an existing non-empty value is left
		// alone.
		if (value == null || value.length() == 0)
		{
			value = prop.getDefault();
			// An empty default is not written, so the field stays blank rather than being set to
			// an empty string.
			if (value != null && value.length() > 0)
			{
				helper.setParameterValue(name, value);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
	 */
	public boolean initValidation(Helper helper, Property prop)
	{
		boolean r = false;
		
		// Each call sits on the left of && so all six inputs are always initialised; r ends true
		// only if every one returns true.
		r = _pap.initValidation(helper, _papProp);
		r = _papin.initValidation(helper, _papinProp) && r;
		r = _pdp.initValidation(helper, _pdpProp) && r;
		r = _pop.initValidation(helper, _popProp) && r;
		r = _po.initValidation(helper, _poProp) && r;
		r = _pc.initValidation(helper, _pcProp) && r;
		
		return r;
	}
	
	public Element getReadOnlyValue()
	{
		return _readOnlyValue;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelletra.ui.monitor.property.PropertyElement#setValidationId(java.lang.String)
	 */
	public void setValidationId(String name)
	{
		// All six inputs share one validation id, so their errors report under a single name.
		_pap.setValidationId(name);
		_papin.setValidationId(name);
		_pdp.setValidationId(name);
		_pop.setValidationId(name);
		_po.setValidationId(name);
		_pc.setValidationId(name);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelletra.ui.monitor.property.PropertyElement#getValidationId()
	 */
	public String getValidationId()
	{
		// Reading the first input is enough because setValidationId gives all six the same id.
		return _pap.getValidationId();
	}
}
