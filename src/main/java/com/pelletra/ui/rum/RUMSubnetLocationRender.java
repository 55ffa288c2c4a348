/*
 * Renders a subnet's location setting as a checkbox whose clicks call onSubnetLocationSelect from
 * rumutils.js. initValidation attaches the client check validateSingleSubnetLocation and a
 * localized error message the first time it runs. The checkbox itself serves as the read-only view
 * and carries the validation id.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.CheckBoxElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

public class RUMSubnetLocationRender extends CheckBoxElement implements PropertyElement
{
	public RUMSubnetLocationRender(Helper helper, Property prop, boolean readOnly)
	{
		super(helper,prop,readOnly);
		 addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));
		 addOnClick(JavaScript.getFunctionCall("onSubnetLocationSelect"), true,false);
	}

	public boolean initValidation(Helper helper, Property prop)
	{
		if (getAttribute("validations") == null)
		{
			// rumutils.js is added here as well as in the constructor; the function assigned below
			// is client-side, not Java.
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));

			// 'validations' is null only before the first call, so the scripts are registered
			// once; the method returns true whether or not they were added.
			setAttribute("validations", "['VALIDATE_RUM_SUBNET_LOC']");
			addScript("g_validation_fns['VALIDATE_RUM_SUBNET_LOC'] = validateSingleSubnetLocation;");
			// This message is stored in g_validation_formated_msgs, not g_validation_msgs as the
			// IP resolution renderer does; keep the map name and key in step when editing.
			addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_formated_msgs['VALIDATE_RUM_SUBNET_LOC']", JavaScript.String2JavaScriptString(UCFResourcesManager.getInstance().getString("RUM_SUBNET_LOCATION_ERROR","RUMSubSystem")))));
		}
		return true;
	}

	public Element getReadOnlyValue()
	{
		// Read-only display is the checkbox itself, already built with the constructor's readOnly
		// flag.
		return this;
	}

	public void setValidationId(String name)
	{
		PropertyTable.setValidationId(this, name);
	}

	public String getValidationId()
	{
		return PropertyTable.getValidationId(this);
	}





}
