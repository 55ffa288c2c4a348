/*
 * Builds authorization items for the monitors under a profile. getInstances resolves the profile
 * node through ProfileHelper, searches below it for nodes carrying any of three monitor attributes
 * and wraps each one; getInstance chains onto the profile item from ProfileHelper.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.List;

public class MonitorHelper {

	private static Log logger = LogFactory.getEasyLog(MonitorHelper.class);

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[];
		FullyQualifiedResourceId parentId = Id.getParentPath();

		String profileId = (String)parentId.getResourceId().getId();

		TreeNode profileNode = ProfileHelper.getProfileNode(profileId);
		// If the lookup yields null, this becomes an exception, so the search never starts from a
		// null node.
		if (profileNode == null) {

			logger.debug("MonitorHelper: Can't find profile id " + profileId);
			throw new Exception("MonitorHelper: Can't find profile id " + profileId);
		}

		// The filter is an OR, so a node with any one of aaum, wtm or aasm matches.
		List nodes  = MonitoringIntegrationAdapterUtils.findItem(
			profileNode.getID(), "(|(aaum=*)(wtm=*)(aasm=*))", false);

		ret = new TasResourceItem[nodes.size()];
		for(int i = 0; i < nodes.size(); i++) {
			TreeNode node = (TreeNode)nodes.get(i);
			ret[i] = createInstance(Id, node);
		}
		return ret;
	}

	private static TasResourceItem createInstance(FullyQualifiedResourceId Id, TreeNode node)
			throws Exception
	{
		FullyQualifiedResourceId parentId = Id.getParentPath();
		// Each item is a sibling of Id with the node's RID as its id and the node name as its
		// name.
		ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
		return new TasResourceItem(parentId, id,node.getName());
	}

	public static TasResourceItem getInstance(Object[] params) throws Exception 
	{
		// params[2] holds the monitor id as a String; the earlier entries go to
		// ProfileHelper.getInstance.
		String monitorId = (String)params[2];
		TasResourceItem profile = ProfileHelper.getInstance(params);
		ResourceId resourceId = new ResourceId(monitorId,"Monitor");
		return new TasResourceItem(profile, resourceId,"Monitors");
	}

}
