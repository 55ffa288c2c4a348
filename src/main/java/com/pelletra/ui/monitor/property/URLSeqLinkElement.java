/*
 * Single-choice select for a step's link reference; each option's value keeps the index suffix
 * after LINK_INDEX_SEPARATOR, and its label drops it.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.util.TextUtils;

public class URLSeqLinkElement extends URLSeqSelectElement {
	public static final String REF_TYPE = "link";
	public static final String LINK_INDEX_SEPARATOR=  "\\link_sep/";
	public URLSeqLinkElement(Helper helper, Property prop, boolean readOnly) 
		throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}

	boolean isThisType(String type) {
		return type.equals(REF_TYPE);
	}
	protected String[] getItemsFromData(String data) {		
		// Example: data "Home\link_sep/3" gives the value "Home\link_sep/3" and the label "Home",
		// both HTML-escaped.
		String[] items = new String[2];
		String longName = data;
		String name = removeIndexFromLink(longName);
		
		items[0]= TextUtils.escapeHTML(longName);
		items[1] = TextUtils.escapeHTML(name);
		return items;
	}
	public static String removeIndexFromLink(String name) {
		// Cuts at the last separator only; a name without the separator is returned unchanged.
		int loc = name.lastIndexOf(LINK_INDEX_SEPARATOR);
		if(loc!=-1&&loc<name.length()){
			name = name.substring(0,loc);
		}
		return name;
	}
}
