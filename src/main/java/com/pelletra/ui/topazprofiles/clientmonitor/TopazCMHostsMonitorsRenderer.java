/*
 * Gives HostsMonitorsRenderer its client monitor data: a profile's data collectors are the profile
 * API's available hosts, and each host is presented by its host name.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.HostsMonitorsRenderer;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class TopazCMHostsMonitorsRenderer extends HostsMonitorsRenderer {

	/**
	 * {@inheritDoc}
	 */
	public TopazCMHostsMonitorsRenderer(Helper helper, Property prop,
			boolean readOnly) throws PropertyElementException,
			NoContentException {
		super(helper, prop, readOnly);
	}

	/**
	 * {@inheritDoc}
	 */
	protected ScriptProfileHostBean[] getDataCollectors(String profileName,
			TACClientsContext context) throws PropertyElementException {
		ClientMonitorProfileApi cmapi = ClientMonitorProfileApi.getProfileApi(context);
		try {
			// Any failure, checked or runtime, is wrapped in a PropertyElementException with a
			// fixed message and the original cause kept.
			return cmapi.getAvailableHosts(profileName);
		} catch (Exception e) {
			throw new PropertyElementException(
					"Failed getting hosts list", e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getHostPresentationName(ScriptProfileHostBean bean) {
		// The host name alone is shown, with no other bean fields.
		return bean.getHostName();
	}

}
