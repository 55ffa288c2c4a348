/*
 * Renders a subnet's IP resolution setting as one table row: an enumerated select, a localized
 * CIDR label, and a numeric CIDR-length input limited to 0..32. The select's onchange handler
 * calls onSubnetIPResSelect from rumutils.js. The constructor also emits a script that calls the
 * same function once, so the client-side handler runs for the initial value as well as on later
 * changes. Validation, the validation id and the read-only view all act on the CIDR input or on
 * this table, never on the select.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.NumericProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.EnumeratedListElement;
import com.pelletra.ui.monitor.property.NumericElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

public class RUMSubnetIPResRender extends Table implements PropertyElement
{
	/**
	 * Held as a field because initValidation and both validation-id methods act on this input
	 * after construction.
	 */
	private TextInput cidrMask;

	public RUMSubnetIPResRender(Helper helper, Property prop, boolean readOnly)
	{
		super(helper);
		Row row = addRow();
		Select select = new EnumeratedListElement(helper, prop, readOnly);
		Cell cell = row.addCell(select);
		cell.setAttribute("width","30%");
		// onSubnetIPResSelect is called from emitted JavaScript rather than Java, so the page
		// needs rumutils.js included before the handler and the trailing script run.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
		select.setOnChange(JavaScript.endStatement(JavaScript.getFunctionCall("onSubnetIPResSelect")));
		Div cidrTextLabel=new Div(helper);
		cidrTextLabel.setId("rumsubnetcidr_text");
		cidrTextLabel.addInlayElement(UCFResourcesManager.getInstance().getString("RUM_END_USER_CIDR_LABEL","RUMSubSystem"));
		cell = row.addCell(cidrTextLabel);

		cell.setAttribute("width","20");

		// CIDR mask length for an IPv4 subnet
		NumericProperty cidrProp = new NumericProperty("rumsubnetcidr");
		cidrProp.setMinValue("0");
		cidrProp.setMaxValue("32");
		// Built with the same readOnly flag as the select, so both inputs become editable or
		// locked together.
		cidrMask = new NumericElement(helper, cidrProp, readOnly);
		row.addCell(cidrMask);

		// Calls the handler once at load time, so the starting select value takes effect without
		// any change event.
		addScript(JavaScript.endStatement(JavaScript.getFunctionCall("onSubnetIPResSelect")));

	}

	public boolean initValidation(Helper helper, Property prop)
	{
		// The attribute acts as a once-only guard: on a repeat call it is already set and no
		// duplicate scripts are registered; the method returns true either way.
		if (cidrMask.getAttribute("validations") == null)
		{
			cidrMask.setAttribute("validations", "['VALIDATE_RUM_SUBNET_CIDR']");
			// The key 'VALIDATE_RUM_SUBNET_CIDR' must match in the validations attribute, the
			// function map and the message map, or the check or its message is not found.
			addScript("g_validation_fns['VALIDATE_RUM_SUBNET_CIDR'] = validateSingleSubnetCIDR;");
			addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_msgs['VALIDATE_RUM_SUBNET_CIDR']", JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RUM_SUBNET_IP_RES_CIDR_ERROR","RUMSubSystem")))));
		}
		return true;
	}

	public Element getReadOnlyValue()
	{
		// Read-only display reuses this table, whose inputs were already built with the
		// constructor's readOnly flag.
		return this;
	}

	public void setValidationId(String name)
	{
		// The id goes on the CIDR input, the element that carries the validation.
		PropertyTable.setValidationId(cidrMask, name);
	}

	public String getValidationId()
	{
		return PropertyTable.getValidationId(cidrMask);
	}



}
