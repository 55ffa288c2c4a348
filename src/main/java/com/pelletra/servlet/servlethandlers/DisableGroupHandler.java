package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.URL;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Supplies the group-disable base with what it needs to disable a group's monitors: the form
 * properties, the request parameter names to collect, the form title, the servlet name and the
 * disableGroup server call. getDisablePaneProps reads the "DisableGroup" property group under the
 * "disable_monitor_authorized" variant. It copies the group's "groupDisableGroup" subgroup and its
 * "monitorDisableDescription" property into a new holder.
 */
public class DisableGroupHandler extends DisableGroupHandlerBase{
	
	private static final String[] disableGoupParams = {"monitorsDisable", "monitorDisableDescription", "undo", "permanent", "timed", "schedule",
			"disableMonitorsTime", "disableMonitorsStartTimeDate", "disableMonitorsStartTimeTime", "disableMonitorsEndTimeDate", "disableMonitorsEndTimeTime" };
	
	
	public static String getOpenFormOperationURL() {
		// Builds the link that opens the dialog; its servlet name must match
		// getDisableServletName.
		return URL.appendParameterToURL("DisableGroupHandler", "MethodName",
				GROUP_DISABLE_DIALOG_METHOD);
	}

	@Override
	protected PropertyGroup getDisablePaneProps() {
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());

		PropertyGroupBase pg = _pmanager.getProperties("DisableGroup");

		Set vars = new HashSet<String>();
		vars.add( "disable_monitor_authorized");
		// The cast assumes this entry is a property group.
		PropertyGroupBase disGroupBase = (PropertyGroupBase) pg.getPropertyBase(vars,"groupDisableGroup" );
		
		propHolder.addProperty( disGroupBase);
		
		PropertyBase disDescGroupBase = pg.getPropertyBase(vars,"monitorDisableDescription" );
		propHolder.addProperty( disDescGroupBase);
		
		return propHolder;
	}

	@Override
	protected ESRtn execute(TreeNode groupNode, HashMap properties) {
		return EnterpriseServerApi.getInstance().disableGroup( groupNode, properties);
		
	}

	@Override
	protected String[] getDisablePropNames() {
		// Returns the shared static array, not a copy.
		return disableGoupParams;
	}

	@Override
	protected String getDisableFormTitle() {
		// The title and the operation caption use the same resource key.
		return UCFResourcesManager.getInstance().getString( "disableGroup" );
	}

	@Override
	protected String getDisableServletName() {
		return "DisableGroupHandler";
	}

	@Override
	protected String getOperationCapture() {
		return UCFResourcesManager.getInstance().getString( "disableGroup" );
	}


}
