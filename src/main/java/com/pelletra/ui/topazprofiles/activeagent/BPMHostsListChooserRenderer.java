/*
 * Supplies BPM hosts for an Active Agent profile to the shared host-list renderer. getHostBeans
 * resolves the command's tree node, walks up to its AAProfile ancestor and uses that node's RID as
 * the profile name. In read-only mode it loads beans only for the hosts named in the plocationlist
 * request parameter; otherwise it loads all hosts available to the profile. getSelectedHosts takes
 * host names from the beans when adding and from the request otherwise.
 */
package com.pelletra.ui.topazprofiles.activeagent;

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
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;

public class BPMHostsListChooserRenderer extends BaseProfileHostListRenderer {

	public BPMHostsListChooserRenderer(Helper helper) {
		super(helper);
	}

	public BPMHostsListChooserRenderer(
			Helper helper,
			Property property,
			boolean readOnly)
			throws PropertyElementException,
			NoContentException {
		super(helper, property, readOnly);
	}

	@Override
	public ScriptProfileHostBean[] getHostBeans(Helper helper, boolean readOnly) throws Exception {
		String selectedItem = Command.getCommandNodeId(helper);
	    UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        ScriptProfileHostBean[] beans = null;
		TreeNode selectedNode = GenericEnterpriseServerApi.getInstance().getObject(
				selectedItem,
				true, // need to be populated
				userTokenWrapper);

		// The selected node must have an AAProfile ancestor; its RID is the profile name passed to
		// every API call below.
		String profileName = findProfile(selectedNode).getRID();

		if (readOnly) {
			// get host list from the hosts table and obtain beans
            String[] selectedHosts = getSelectedHosts(helper, null); // intentionally no need to use beans
            // An empty request selection stops here with a NoContentException that has no message.
            if (selectedHosts.length == 0) {
                throw new NoContentException();
            }
            beans = ActiveAgentProfileApi.getProfileApi(contextFromHelper()).getBeansForHosts(selectedHosts, profileName);
		} else {
			beans	= ActiveAgentProfileApi.getProfileApi(contextFromHelper()).getAvailableHosts(profileName);
		}

		// An empty bean result in either mode raises NoContentException with the localized
		// no-agents text.
		if (beans.length == 0) {
			throw new NoContentException(UCFResourcesManager.getInstance().getString("NO_AGENTS_ARE_REGISTERED_TOPAZ", "BPM_CMSubSystem"));
		}
		
		return beans;
	}

	@Override
	public String[] getSelectedHosts(
		Helper helper,
		ScriptProfileHostBean[] beans) {
		
	    if (isAdd()) {
	        return beansToHostNames(beans);
	    } else {
			// The request value of plocationlist is split into host names by
			// ArrayUtilities.stringToStringArray.
			return ArrayUtilities.stringToStringArray(helper.getParameter("plocationlist"));
	    }
	}

	@Override
	public void addAdditionalElements(Helper helper, boolean readOnly) {
	}

	@Override
	public String[] getHostsTableColumns() {
		// Five column keys; "plocationlist" matches the request parameter that getSelectedHosts
		// reads outside add mode.
		return new String[]{
				"column.location",
				"plocationlist",
				"group",
				"hosts_version",
				"column.schedule"};
	}

	/**
	 * Find the profile node in ancestor's hierarchy
	 * 
	 * @return
	 */
	private TreeNode findProfile(TreeNode node) {
		return node.findAncestorByType("AAProfile");
	}
}
