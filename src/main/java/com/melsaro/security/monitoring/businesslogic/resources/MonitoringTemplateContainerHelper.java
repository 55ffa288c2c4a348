/*
 * Builds authorization items for a customer's monitoring template containers. getInstances
 * searches from the configured base DN for container nodes of the customer named by Id's parent
 * and wraps each one, while getInstance builds one item from a customer id and a container name;
 * MonitoringTemplateHelper uses the latter as the parent of templates.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.util.List;

public class MonitoringTemplateContainerHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[];
		FullyQualifiedResourceId parentId = Id.getParentPath();

		String customerId = (String)parentId.getResourceId().getId();
		// The search root is the configured base DN, not the fixed root the filter and profile
		// helpers use.
		String rootDN = MonitoringIntegrationAdapterUtils.getBaseDN();

		// For customer 7 the filter is (&(tmplt=*)(customerid=7)).
		List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&(tmplt=*)(customerid=" + customerId + "))", true);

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
		// The node's RID becomes the item id, so it should match the container name that
		// getInstance expects in params[1].
		ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
		return new TasResourceItem(parentId, id,node.getName());
	}

	public static TasResourceItem getInstance(Object[] params) {
		int customerId = ((Integer)params[0]).intValue();
		// params[1] is the container name as a String, and params[0] is an Integer customer id.
		String templateContainerName = (String)params[1];
		FullyQualifiedResourceId parentId = Customer.getCustomer(customerId);
		ResourceId id = new ResourceId(templateContainerName,"MonitoringTemplateContainer");
		return new TasResourceItem(parentId, id,"Monitoring_Templates_Container");
	}

}
