/*
 * Lists and builds monitor items under a profile. getInstances takes the profile id from the
 * parent path of Id and finds that profile's node through CMProfileHelper. It turns each matching
 * directory entry directly below that node into an item. getInstance builds a single item from
 * params without a directory search.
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

public class CMMonitorHelper {
   private static Log logger=LogFactory.getEasyLog(CMMonitorHelper.cmMonitorHelperClass==null?(CMMonitorHelper.cmMonitorHelperClass=CMMonitorHelper.classForName("com.melsaro.security.monitoring.businesslogic.resources.CMMonitorHelper")):CMMonitorHelper.cmMonitorHelperClass);

	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception 
	{
		FullyQualifiedResourceId parentId = Id.getParentPath();
		
		String profileId = (String)parentId.getResourceId().getId();
		TreeNode profileNode = CMProfileHelper.getProfileNode(profileId);

		if (null == profileNode)
		{
		    logger.debug("MonitorHelper: Can't find profile id "+profileId);
			throw new Exception("MonitorHelper: Can't find profile id "+profileId);
		}
  
		// The LDAP-style filter matches entries that have a cmwtm or a cmsm attribute; allLevels
		// false keeps the search to one level.
		List nodes = MonitoringIntegrationAdapterUtils.findItem(profileNode.getID(),"(|(cmwtm=*)(cmsm=*))",false);
		TasResourceItem[] ret = new TasResourceItem[nodes.size()];

		for (int i = 0; i < nodes.size(); i++) 
		{
			TreeNode node = (TreeNode)nodes.get(i);
			ret[i] = createInstance(Id,node);
		}
		return ret;
		
	}
	
	private static TasResourceItem createInstance(FullyQualifiedResourceId Id,TreeNode node)
			throws Exception
	{	
		FullyQualifiedResourceId parentId = Id.getParentPath();
		// The node's RID becomes the item id and the type is copied from Id, so every child shares
		// the requested resource type and parent path.
		ResourceId id = new ResourceId(node.getRID(),Id.getResourceId().getResourceType());
		return new TasResourceItem(parentId,id, node.getName());
	}

  public static TasResourceItem getInstance(Object[] params) throws Exception
  {
    // params[2] must be the monitor id String. The same params also go to CMProfileHelper, so the
    // array needs at least three entries.
    String monitorId = (String)params[2];
    TasResourceItem profile = CMProfileHelper.getInstance(params);
    ResourceId resourceId = new ResourceId(monitorId, "CMMonitor");
    return new TasResourceItem(profile,resourceId,"Monitors");
  }



   static Class classForName(String className)
   {
      try {return Class.forName(className);}
      catch (ClassNotFoundException e) {throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
   }
   static Class cmMonitorHelperClass;

}
