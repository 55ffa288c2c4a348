/*
 * A string input of the short type, so it gets the short class and a size of 10.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class ShortStringElement extends StringElement {

    public ShortStringElement(Helper helper, Property thisProp, boolean readOnly) {
	    super(helper, thisProp, readOnly, StringElement.SHORT);
	}
}
