package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.BaseProfileHostListRenderer;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Table of hosts configured for the profile named in the profileName request parameter.
 */
public class CMProfileHostsListTableRenderer extends BaseProfileHostListRenderer {

	public CMProfileHostsListTableRenderer(Helper helper) {
		super(helper);
	}

	public CMProfileHostsListTableRenderer(Helper helper, Property prop,
			boolean readOnly) throws PropertyElementException,
			NoContentException {
		super(helper, prop, readOnly);
	}

	@Override
	public ScriptProfileHostBean[] getHostBeans(Helper helper, boolean readOnly)
			throws Exception {
		String profileName = helper.getParameterValue("profileName");
		// A missing profile name and a profile with no hosts both give the same NoContentException
		// message.
		if (StringUtils.isEmpty(profileName)) {
			throw new NoContentException(UCFResourcesManager.getInstance()
					.getString("NO_HOSTS_ARE_CONFIGURED_TO_WORK_WITH_PROFILE",
							"BPM_CMSubSystem"));
		} else {
			ScriptProfileHostBean[] beans = ClientMonitorProfileApi
					.getProfileApi(contextFromHelper()).getProfileHosts(
							profileName);
			if (beans.length == 0) {
				throw new NoContentException(UCFResourcesManager.getInstance()
						.getString("NO_HOSTS_ARE_CONFIGURED_TO_WORK_WITH_PROFILE",
								"BPM_CMSubSystem"));
			} else {
				return beans;
			}
		}
	}

	/**
	 * Indicates for the table which of the hosts cannot be added. In case the
	 * getProfileHosts is empty, all hosts are non selectable.
	 * 
	 */
	@Override
	protected String[] getNonSelectableHosts(Helper helper,
			ScriptProfileHostBean[] availalbeHosts) throws Exception {
		// Returns the available hosts that are not already configured for the profile. For
		// example, available {a,b,c} with profile {b} gives [a,c]. Null input returns null.
		if (availalbeHosts == null) {
			return null;
		}
		String profileName = helper.getParameterValue("profileName");
		// The profile hosts are fetched again rather than reused from getHostBeans.
		ScriptProfileHostBean[] profileHosts = ClientMonitorProfileApi
				.getProfileApi(contextFromHelper()).getProfileHosts(profileName);
		Set profileHostsSet = new HashSet();
		for (int i = 0; i < profileHosts.length; i++) {
			profileHostsSet.add(profileHosts[i].getHostName());
		}
		ArrayList result = new ArrayList();
		for (int i = 0; i < availalbeHosts.length; i++) {
			if (!profileHostsSet.contains(availalbeHosts[i].getHostName())) {
				result.add(availalbeHosts[i].getHostName());
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Extract the array of selected hosts from the GUI.
	 * 
	 * @param helper
	 *            the helper to the servlet.
	 * @return the array of hosts selected in the GUI.
	 */
	public String[] getSelectedHosts(Helper helper,
			ScriptProfileHostBean[] beans) {
		// Unlike the chooser, this reads plocationlist as a multi-valued parameter.
		return helper.getParameterValues("plocationlist");
	}

	public String[] getHostsTableColumns() {
		return new String[] { "column.location", "plocationlist", "group",
				"hosts_version", };
	}

	@Override
	public void addAdditionalElements(Helper helper, boolean readOnly) {
		// add group button
		// in case of hasNoContent() no hosts are available, so no hosts to add to the group.
        if (hasNoContent()) {
            return;
        }
		String profileName = helper.getParameterValue("profileName");
		String selectedItem = helper
				.getParameterValue("SELECT_ID");
		// The group button uses the profile name and the SELECT_ID parameter.
		addGroupButton(profileName, selectedItem, readOnly);
	}

}
