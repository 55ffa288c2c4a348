/*
 * Counter form that uses CounterPropertyForm's dialog and update button, but takes its connection
 * parameter names from the configurator handler.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Helper;
import com.pelletra.servlet.ConfiguratorBrowsableCounterHandler;

import java.util.List;

public class ConfiguratorBrowsablePropertyForm extends CounterPropertyForm {

	public ConfiguratorBrowsablePropertyForm(Helper helper, String callingController, String id) {
		super(helper, callingController, id);
	}

	public ConfiguratorBrowsablePropertyForm(
		Helper helper,
		String callingController,
		PropertyGroupBase props,
		String id) {
		super(helper, callingController, props, id);
	}

	/**
	 * The inherited addSubmitButton copies each named request value into a hidden field.
	 */
	protected List getPropertyNameList() {
		return ConfiguratorBrowsableCounterHandler.getPropertyNames(helper);
	}
}
