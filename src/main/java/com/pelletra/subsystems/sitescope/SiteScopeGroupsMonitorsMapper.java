package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;

import java.util.HashMap;
import java.util.Map;

/**
 * This object is used to look for the SS monitors and groups in the TreeNode tree object
 */
class SiteScopeGroupsMonitorsMapper implements TreeNodeTraverserVisitor
{
  /**
   * property that is used as id.
   */
  String idProp = null;

  /**
   * map of found nodes
   */
  Map lookupMap = new HashMap();


  /**
   * Constructor for SiteScopeGroupsMonitorsMapper
   */
  private SiteScopeGroupsMonitorsMapper()
  {

  }


  /**
   * Constructor for SiteScopeGroupsMonitorsMapper
   * @param idprop id property to check on objects.
   */
  public SiteScopeGroupsMonitorsMapper(String idprop)
  {
    this.idProp = idprop;
  }


  /**
   * get the found items
   * @return map of found items.
   */
  public Map getFoundItems()
  {
    return lookupMap;
  }

  /**
   * @see com.pelletra.tree.TreeNodeTraverserVisitor#processTraverserEvent(TraverserEvent)
   */
  public void processTraverserEvent(TraverserEvent event)
    throws Exception
  {
    TreeNode node = event.getTreeNode();

    String type = node.getType();

    // Monitors and groups are keyed by the configured id property; a node lacking that property is
    // stored under a null key, so later ones overwrite earlier ones.
    if (SSObjectUtils.isSiteScopeMonitor(type) ||
        type.equals("SSGroup"))
    {
      lookupMap.put(node.getProperty(idProp), node);
    }
    else if (type.equals("SSSiteScope"))
    {
      // the SiteScope node is stored under a fixed key
      lookupMap.put("_master", node);
    }
    else if (type.equals("SSHealth"))
    {
      // Health nodes are keyed by RID instead of by idProp.
      lookupMap.put(node.getRID(), node);
    }
  }
}
