/*
 * Single-choice select for a step's frame reference; an option is preselected only when the step's
 * reference type is "frame".
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class URLSeqFrameElement extends URLSeqSelectElement {
	
	public URLSeqFrameElement(Helper helper, Property prop, boolean readOnly)
	throws PropertyElementException, NoContentException {
		super(helper, prop, false, readOnly);
	}

	boolean isThisType(String type) {
		return type.equals("frame");
	}

}
