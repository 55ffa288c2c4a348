package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;

/**
 * <code>IPElement</code> represents
 * a string input field that should
 * be validated as possibly containing
 * an IP address.
 */
public class IPElement extends StringElement {

	/**
	 * The class of the <code>&lt;input&gt;</code> HTML tag.
	 */
	private static final String CLASS_IP = "ip";
	

	/**
	 * Constructor.
	 *
	 * @param	helper
	 * @param	property
	 * @param	readOnly
	 */
	public IPElement(Helper helper, Property property, boolean readOnly) {
		// The ip class marks the input so it can be validated as a possible IP address.
		super(helper, property, readOnly, CLASS_IP);
	}

}
