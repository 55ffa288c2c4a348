/*
 * Single-choice select for a step's refresh reference; an option is preselected only when the
 * step's reference type is "refresh".
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class URLSeqRefreshElement extends URLSeqSelectElement {
	public URLSeqRefreshElement(Helper helper, Property prop, boolean readOnly) 
		throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}	
	boolean isThisType(String type) {
		return type.equals("refresh");
	}
}
