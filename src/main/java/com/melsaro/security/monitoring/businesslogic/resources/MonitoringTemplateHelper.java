/*
 * Builds authorization items for monitoring templates inside a template container. getInstances
 * reads the container name from Id's parent and the customer from the grandparent, then searches
 * only below that container's entry; getInstance chains onto the container item from
 * MonitoringTemplateContainerHelper.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.List;

public class MonitoringTemplateHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[];
		FullyQualifiedResourceId containerId = Id.getParentPath();
		String containerName = (String)containerId.getResourceId().getId();
		// The customer id is two levels up: template, then container, then customer.
		String customerId = (String)containerId.getParentPath().getResourceId().getId();
		// For container "base" and base DN B the root becomes "tmplt=base,B", which limits the
		// search to that container.
		String rootDN = "tmplt=" + containerName + 
			"," + MonitoringIntegrationAdapterUtils.getBaseDN();

		// The customer condition is still applied inside the container, so templates of other
		// customers there are left out.
		List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&(ctmplt=*)(customerid=" + customerId + "))", true);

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
		ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
		return new TasResourceItem(parentId, id,node.getName());
	}

	public static TasResourceItem getInstance(Object[] params) {
		// params[2] holds the template name, and params[0] and params[1] go to the container
		// helper.
		String templateName = (String)params[2];
		FullyQualifiedResourceId parentId = MonitoringTemplateContainerHelper.getInstance(params);
		ResourceId id = new ResourceId(templateName,"MonitoringTemplate");
		return new TasResourceItem(parentId, id,"Monitoring_Templates");
	}
}
