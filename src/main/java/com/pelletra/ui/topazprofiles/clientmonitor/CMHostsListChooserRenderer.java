/*
 * Supplies the host rows for a client monitor profile's host chooser. The command's selected node
 * is fetched from the enterprise server, its "ClientMonitorProfile" ancestor is found, and that
 * ancestor's RID serves as the profile name. In read-only mode the profile API returns beans for
 * just the selected hosts; otherwise it returns every available host. An empty selection or an
 * empty bean array is reported as a NoContentException.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.BaseProfileHostListRenderer;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.Command;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;

public class CMHostsListChooserRenderer extends BaseProfileHostListRenderer {

	public CMHostsListChooserRenderer(Helper helper) {
		super(helper);
	}

	public CMHostsListChooserRenderer(Helper helper, Property prop,
			boolean readOnly) throws PropertyElementException,
			NoContentException {
		super(helper, prop, readOnly);
	}

	@Override
	public ScriptProfileHostBean[] getHostBeans(Helper helper, boolean readOnly)
			throws Exception {
		// get profile name
        String selectedItem = Command.getCommandNodeId(helper);
        // The user token is read from a request parameter and used for the node lookup on the next
        // line.
        UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TreeNode selectedNode = GenericEnterpriseServerApi.getInstance().getObject(
                selectedItem, true, userTokenWrapper);
        // The selected node may be below the profile, so the profile is located by ancestor type
        // before its RID is taken.
        String profileName = findProfile(selectedNode).getRID();
        
        ScriptProfileHostBean[] beans = null;
		if (readOnly) {
            // Beans are null here, so outside add mode the selection comes from the
            // "plocationlist" request parameter.
            String[] selectedHosts = getSelectedHosts(helper, null);
            // An empty selection stops before any profile API call and throws without a message,
            // unlike the empty-result case below.
            if (selectedHosts.length == 0) {
                // do not load any available beans if nothing is selected
                throw new NoContentException();
            }
            beans = ClientMonitorProfileApi.getProfileApi(contextFromHelper()).getBeansForHosts(selectedHosts, profileName);
        } else {
            beans = ClientMonitorProfileApi.getProfileApi(contextFromHelper()).getAvailableHosts(profileName);
        }
        // Reached by both branches: an empty result, such as a profile with no available hosts,
        // becomes a NoContentException carrying the localized "NO_AGENTS_ARE_REGISTERED_TOPAZ"
        // text.
        if (beans.length == 0) {
            throw new NoContentException(UCFResourcesManager.getInstance().getString(
                    "NO_AGENTS_ARE_REGISTERED_TOPAZ", "BPM_CMSubSystem"));
        }
        return beans;
	}

	/**
     * Extract the array of selected hosts from the GUI.
     *
     * @param helper the helper to the servlet.
     * @return the array of hosts selected in the GUI.
     */
    public String[] getSelectedHosts(Helper helper, ScriptProfileHostBean[] beans) {
        // In add mode the selection is derived from the given beans; otherwise the "plocationlist"
        // string parameter is split into an array.
        if (isAdd()) {
            return beansToHostNames(beans);
        }
        return ArrayUtilities.stringToStringArray(helper.getParameter("plocationlist"));
    }

    @Override
    public String[] getHostsTableColumns() {
        // Column keys for the host table; "plocationlist" is also the parameter that
        // getSelectedHosts reads.
        return new String[]{
                "column.location", "plocationlist", "group", "hosts_version",
        };
    }

	@Override
	public void addAdditionalElements(Helper helper, boolean readOnly) {
	}

	/**
     * Search for profile node in the tree.
     * @return the profile {@link TreeNode}.
     */
    private TreeNode findProfile(TreeNode node) {
        // Searches by type name, so the node passed in may itself be below the profile at any
        // depth the tree API supports.
        return node.findAncestorByType("ClientMonitorProfile");
    }

}
