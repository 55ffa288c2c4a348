/*
 * Base select for one reference type of a step; its options are all request values of the
 * parameter named after the property. Subclasses supply isThisType and may change how an option's
 * value and label are formed. An option counts as selected only when the step's preferenceType
 * parameter is that type and its escaped preference parameter equals the option value.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.util.TextUtils;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class URLSeqSelectElement extends SelectElement implements PropertyElement {
	public URLSeqSelectElement(Helper helper, Property prop,
			boolean multiple, boolean readOnly) 
		throws PropertyElementException, NoContentException {
		super(helper, prop, multiple, readOnly,false);
	}
	/**
	 * Example: "frameData3" matches with group 1 = "3"; a name such as "frame2Data3" does not
	 * match, so nothing is selected.
	 */
	static Pattern stepNumberPattern = Pattern.compile("\\D+(\\d+)");

	protected boolean isSetInHelper(String paramName, String value) {
		if(paramName.equals(getName())){
			// the step number is the trailing digits of the property name
			String s = this.getName();
			Matcher m = stepNumberPattern.matcher(s);
			String stepNum = null;
			if(m.matches()){
				stepNum = m.group(1);
				String ref =  helper.getParameterValue("preference"+stepNum);
				String refType =  helper.getParameterValue("preferenceType"+stepNum);
				// The preference value is escaped before comparing because option values from
				// getItemsFromData are escaped too.
				return  (refType!=null && isThisType(refType) && ref!=null && compare(TextUtils.escapeHTML(ref), value));
			}
			return false;
		}
		return super.isSetInHelper(paramName,value);
	}
	protected boolean compare(String s, String value) {
		return s.equals(value);
	}
	abstract boolean isThisType(String refType);

	public Vector getOptions() throws NoContentException {
		String propName = getName();
		String[] data = helper.getParameterValues(propName);
		Vector r = new Vector();
		// With no values for the parameter there are no options, so NoContentException is thrown
		// instead of returning an empty list.
		if (data == null || data.length <= 0){
			throw new NoContentException();
		}
		for(int i =0;i<data.length;i++){
			String[] item  = getItemsFromData(data[i]);
			r.add(item);
		}
		return r;
	}
	protected String[] getItemsFromData(String data) {
		String[] item = new String[2];
		item[0]= TextUtils.escapeHTML(data);
		item[1] = item[0];
		return item;
	}
}
