/*
 * Tree context for picking monitors, with its data source built from the filter string given here
 * and the user token taken from the connection map. The tree is rooted at the supplied node id.
 * Only nodes whose type the enterprise API reports as a monitor are selectable or reported among
 * the selected ids.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class DependsOnTreeContext extends RendererTreeContext
{
	private static final int FLAGS = 9317;

	public DependsOnTreeContext(HashMap conn, String ssnodeId) {
		super(new FlipperTreeDataSource("(|(ss=*)(m=*)(g=*)(hlth=*))", false,(UserTokenWrapper)conn.get(UserTokenWrapper.class.getName())),
	    ssnodeId, false);
		addFlags(FLAGS);
	}

  /**
   * Other node types can still appear in the tree, but only monitor types return true here.
   */
  public boolean isNodeSelectabled(TreeNode tn){
    return EnterpriseServerApi.getInstance().isMonitor(tn.getType());
  }

  /**
   * @return "parentRID RID" of every selected leaf node that is a monitor
   */
  public String[] getSelectedLeafNodeIds()
  {
    Collection selectedLeafNodes = getSelectedLeafNodes();
    Collection selectedLeafNodeIds = new LinkedList();
    
	    for (Iterator iterator = selectedLeafNodes.iterator(); iterator.hasNext();) {
        TreeNode node = (TreeNode) iterator.next();
        if (EnterpriseServerApi.getInstance().isMonitor(node.getType())) {
          // Each id joins the parent RID and the monitor RID with one space, so parent 12 and
          // monitor 40 give "12 40"; with no selected monitors the result is an empty array.
          selectedLeafNodeIds.add( node.getParent().getRID() + " " + node.getRID());
        }
	    }
      
    return (String[])selectedLeafNodeIds.toArray(new String[0]);
  }
}
