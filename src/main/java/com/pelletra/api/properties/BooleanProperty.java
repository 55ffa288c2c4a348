/*
 * Holds a checkbox-style boolean property. The value is kept as a boolean, while the checked and
 * unchecked HTML strings are stored separately and never change it.
 */
package com.pelletra.api.properties;

public class BooleanProperty extends Property {
	public static final String DEFAULT_VALUE_CHECKED = "on";
	public static final String DEFAULT_VALUE_UNCHECKED = "";
	
	private String checkedValue = DEFAULT_VALUE_CHECKED; // HTML value of checked checkbox
	private String unCheckedValue = DEFAULT_VALUE_UNCHECKED; // HTML value of unchecked checkbox
	private boolean _value = false;

	public BooleanProperty() {}

	public BooleanProperty(String name) {
		super(name);
	}

	public BooleanProperty(String name, boolean defaultValue) {
		super(name);
		_value = defaultValue;
	}

	/**
	 * Only a case-insensitive "true" gives true. "on", the checked value, or any other text gives
	 * false, and a null argument throws NullPointerException.
	 */
	public void setValue(String value) {
		if(value.equalsIgnoreCase(Boolean.TRUE.toString()))
			setValue(true);
		else
			setValue(false);

	}

	public void setValue(boolean value) {
		_value = value;

	}

	public boolean getValue() {
		return _value;

	}
	
	public void setCheckedValue(String chkval) {
		this.checkedValue = chkval;
	}
	public String getCheckedValue() {
		return this.checkedValue;
	}
	
	public void setUnCheckedValue(String unchkval) {
		this.unCheckedValue = unchkval;
	}
	public String getUnCheckedValue() {
		return this.unCheckedValue;
	}
	

}
