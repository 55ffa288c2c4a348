/*
 * Builds authorization items for a customer's monitoring filters. getInstances searches the fixed
 * root for filter nodes of the customer named by Id's parent and wraps each one, while getInstance
 * builds one item from a customer id and a filter name without a search.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.pelletra.tree.TreeNode;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.util.List;

public class MonitoringFilterHelper {

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

		TasResourceItem ret[];
		FullyQualifiedResourceId parentId = Id.getParentPath();
		
		String customerId = (String)parentId.getResourceId().getId();
		String rootDN = "e=SSEnterprise";

		// For customer 7 the filter is (&(f=*)(customerid=7)), which matches any node carrying an
		// f attribute for that customer.
		List nodes = MonitoringIntegrationAdapterUtils.findItem(rootDN, "(&(f=*)(customerid=" + customerId + "))", true);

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
		// The node's RID becomes the item id, and the parent and resource type come from Id.
		ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
		return new TasResourceItem(parentId, id,node.getName());
	}

	public static TasResourceItem getInstance(Object[] params) {
		int customerId = ((Integer)params[0]).intValue();
		// params[1] is the filter name as a String, and it is used as given for the resource id.
		String filterName = (String)params[1];
		FullyQualifiedResourceId parentId = Customer.getCustomer(customerId);
		ResourceId id = new ResourceId(filterName,"MonitoringFilter");
		return new TasResourceItem(parentId, id,"Monitoring_Filters");
	}

}
