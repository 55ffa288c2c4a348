/*
 * Container for tool objects under the tools tag, whose only valid parent type is SSSiteScope.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;

public class ToolsContainer
    extends EnterpriseObject
{
	static final String OBJNAME = "ToolsContainer";
	final String tagName = "tools";

	public ToolsContainer()
	{
		super(OBJNAME);
	}



	public String getNameTag()
	{
			return tagName;
	}

	public boolean isTypeValidParent(String type)
	{
		boolean flag = false;
		if("SSSiteScope".equals(type))
			flag= true;

		return flag;
	}
}
