package com.pelletra.element.form;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

/**
 * Input for a time interval: a numeric field with a time unit selector,
 * backed by a hidden field holding the value in seconds.
 */
public class Interval extends Span {

    protected HiddenInput _hi = null;
    protected TextInput _ti = null;
    protected TimeUnits _tu = null;

    // stores the value for UI of read-only fields
    protected String _readOnlyValue = null;
    
    // globals for issueing unique names for HTML elements, these are used for 
    // names, ids, and scriptlet values
    static long _ID=0;
    /**
     * Counter is static and not synchronized, so concurrent renders can issue the same suffix;
     * values grow for the life of the class.
     */
    private static String getUniqueIDSuffix()  {
    	return "_" + Long.toString(_ID++)+"_ID";
    }
    
    public Interval(Helper helper) {
        super(helper);        
    }
    
    public Interval(Helper helper, String fieldName) {
        this(helper,fieldName,false);
    }



    public Interval(Helper helper, String fieldName, boolean readOnly) {
  		this(helper);
        // The suffix keeps ids distinct when several intervals share one field name, e.g.
        // "timeout_3_ID" and "timeout_3_ID_hidden".
        String baseName=fieldName+getUniqueIDSuffix();
        String hiddenName = baseName + "_hidden";
        String tuName = baseName + "_timeUnits";

        // Only the hidden input carries fieldName, so only the value in seconds is submitted.
        _hi = new HiddenInput(helper, fieldName);
        _hi.setId(hiddenName);		
        // hidden contains values in seconds
        this.addInlayElement(_hi);
        
        // now initialize our input for the numeric value
    	_ti = new TextInput(helper,null);
        _ti.setId(baseName);
        _ti.setClass("numeric");
        // attach metadata to input to allow unit selection to update value
        _ti.setAttribute("hiddenId", hiddenName);
        _ti.setAttribute("timeUnitsId", tuName);
        _ti.setAttribute("onchange", JavaScript.getFunctionCall("doOnChange",JavaScript.String2JavaScriptString(_ti.getId())));
        this.addInlayElement(_ti);
        
        // TimeUnits combo to select seconds, hours, etc.
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "timeUnits.js"));
        _tu = new TimeUnits(helper,null);
        _tu.setId(tuName);
        _tu.setAttribute("onchange", JavaScript.getFunctionCall("doOnChange",JavaScript.String2JavaScriptString(_ti.getId())));
        this.addInlayElement(_tu);

		if ((fieldName != null) && (fieldName.length() > 0))
            setValue(helper.getParameterValue(fieldName));
    
    }
    
    public void setValue(String val) {
        // value is in seconds at this point
    	if (val == null || val.length()==0) {
        	// Empty or non-numeric input clears both fields and shows seconds with empty read-only
        	// text.
        	_hi.setAttribute(Input.ATTR_VALUE, null, true);
  	  		_ti.setAttribute(Input.ATTR_VALUE, null, true);
  	  		_tu.setSelected("seconds");
  	  		_readOnlyValue="";
  	  		return;
        }
        int val_int;
        try {
            val_int = Integer.parseInt(val);
        } catch (NumberFormatException ne) {
            _hi.setAttribute(Input.ATTR_VALUE, null, true);
  		    _ti.setAttribute(Input.ATTR_VALUE, null, true);
  		    _tu.setSelected("seconds");
  	  		_readOnlyValue="";
  	  		return;
        }

        String tiVal;
        _hi.setAttribute(Input.ATTR_VALUE, val);
        // Picks the largest unit that divides evenly: 172800 gives 2 days, 7200 gives 2 hours, 90
        // gives 90 seconds; 0 shows as 0 days.
        if ( (val_int%(86400)) == 0) {
            tiVal = Integer.toString(val_int/86400);
        	_ti.setAttribute(Input.ATTR_VALUE,  tiVal);
        	_tu.setSelected("days");
        	_readOnlyValue=tiVal + " " + 
        		UCFResourcesManager.getInstance().getString ("UNITS_DAYS");
        } 
        else if ( (val_int%(3600)) == 0 ) {
            tiVal = Integer.toString(val_int/3600);
        	_ti.setAttribute(Input.ATTR_VALUE, tiVal);
        	_tu.setSelected("hours");
        	_readOnlyValue=tiVal + " " + 
        		UCFResourcesManager.getInstance().getString ("UNITS_HOURS");
        } 
        else if ((val_int%60) == 0 ) {
            tiVal = Integer.toString(val_int/60);
        	_ti.setAttribute(Input.ATTR_VALUE, tiVal);
        	_tu.setSelected("minutes");
        	_readOnlyValue=tiVal + " " + 
        		UCFResourcesManager.getInstance().getString ("UNITS_MINUTES");
        } 
        else {
            tiVal = val;
        	_ti.setAttribute(Input.ATTR_VALUE, val);
        	_tu.setSelected("seconds");
        	_readOnlyValue=tiVal + " " + 
        		UCFResourcesManager.getInstance().getString ("UNITS_SECONDS");
        }    
 
    }

    public String getValue() {
        return _hi.getAttribute(Input.ATTR_VALUE);
    }


	public Element getReadOnlyValue() {
		return new Text(_readOnlyValue);
	}

}
