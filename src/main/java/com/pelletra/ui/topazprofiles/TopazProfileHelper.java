/*
 * Collects the items under one profile into a single pseudo script node and publishes it on the
 * helper. URL monitors are taken as they are, other scripts contribute their child transactions,
 * and one shared RID set keeps each item only once.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class TopazProfileHelper
{
   /**
    * Example: if two scripts both hold the transaction with RID "7", only the first one reached is
    * added. A SingleURLMonitor and a transaction that share an RID likewise yield a single entry.
    */
   public static void addTransactions(Helper helper, String selectedItem, UserTokenWrapper userToken) throws GenericEnterpriseException
   {
      TreeNode profile = GenericEnterpriseServerApi.getInstance().getObject(selectedItem, true, userToken);
      // create a pseudo profile to display all child transactions
      TreeNode dummyParent = new TreeNode(profile, false, true);
      TreeNode dummyScriptNode = new TreeNode("ActiveAgentScriptMonitor");
      // keep track of already added in order to avoid duplication
      HashSet uniqueTransactions = new HashSet();
      Collection children = profile.getChildren();
      for(Iterator scriptsIterator = children.iterator(); scriptsIterator.hasNext();)
      {
         TreeNode script = (TreeNode)scriptsIterator.next();
         if("SingleURLMonitor".equals(script.getType()))
         {
            if(uniqueTransactions.contains(script.getRID()))
            {
               continue;
            }
            uniqueTransactions.add(script.getRID());
            dummyScriptNode.addWithoutClone(script);
            continue;
         }
         Collection transactions = script.getChildren();
         for(Iterator transactionsIterator = transactions.iterator(); transactionsIterator.hasNext();)
         {
            TreeNode transaction = (TreeNode)transactionsIterator.next();
            if(uniqueTransactions.contains(transaction.getRID()))
            {
               continue;
            }
            uniqueTransactions.add(transaction.getRID());
            dummyScriptNode.addWithoutClone(transaction);
         }

      }

      dummyParent.addWithoutClone(dummyScriptNode);
      // Only the script node is published, after it is added under dummyParent; callers read it
      // under "SCRIPT_NODE_WITH_TRANSACTIONS".
      helper.setParameter("SCRIPT_NODE_WITH_TRANSACTIONS", dummyScriptNode);
   }
}
