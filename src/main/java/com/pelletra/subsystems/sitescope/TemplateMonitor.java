/*
 * Represents a monitor within a configuration template. It holds its monitor class in pclass and
 * accepts only TemplateAlert children. Creation and update both filter properties by that class
 * together with variants from VariantsManager. Update first sets error, warning and good
 * thresholds on the incoming map.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.api.variants.VariantsManager;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.SSObjectUtils;

import java.util.Map;
import java.util.Set;

public class TemplateMonitor extends TemplateBase
{

	static final String OBJNAME = "TemplateMonitor";
	static final String tagName = "mt";

	/**
	 * set of properties that are externable.
	 */
	static final String[] externableProperties =
		new String[]{"pname", "pclass"};

	public static final String MONITOR_TYPE_PROPRTY = "pclass";


	/**
	 * Constructor for TemplateMonitor
	 */
	public TemplateMonitor()
	{
		super(OBJNAME);
	}

	public TemplateMonitor(String montype)
	{
		super(OBJNAME);
		getProperties().put(MONITOR_TYPE_PROPRTY, montype);
	}



	public String getNameTag()
	{
			return tagName;
	}

	public String[] getExternableProperties()
	{
		return externableProperties;
	}

	public boolean isTypeValidChild(String type)
	{
		if (TemplateAlert.OBJNAME.equals(type))
		{
			return true;
		}

		return false;
	}
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parent, Map properties)
	{
		String type = (String) getProperties().get(MONITOR_TYPE_PROPRTY);

		// On creation, variants are looked up from the parent's tree node and this object's type.
		Set variants = VariantsManager.getInstance().getVariants(parent.getTreeNode(), getType());

		return EnterpriseObjectUtils.getESProps(variants, type, properties);
	}


	public Map prepareAndValidatePropertiesForUpdate(Map properties)
	{
		String type = (String) getProperties().get(MONITOR_TYPE_PROPRTY);

		// set thresholds
		SSObjectUtils.setTemplateThresholds(properties,"error");
		SSObjectUtils.setTemplateThresholds(properties,"warning");
		SSObjectUtils.setTemplateThresholds(properties,"good");
		
		// Unlike creation, variants here come from this object's own node and the update
		// operation.
		Set variants = VariantsManager.getInstance().getVariants(getTreeNode(),Operation.OPERATION_UPDATE);

		return EnterpriseObjectUtils.getESProps(variants, type, properties);
	}

}
