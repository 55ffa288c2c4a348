/*
 * A medium string input with ID that is always read-only; the readOnly argument is ignored.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

public class ServerStringElement extends MediumStringElementWithID {

    public ServerStringElement(Helper helper, Property prop, boolean readOnly) {
            super(helper,prop,true);
	}

}
