package com.pelletra.subsystems.topazprofiles.activeagent;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.topazprofiles.ScriptMonitorTransaction;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.Transaction;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

/**
 * Transaction node placed two levels below the profile, under a script monitor node, and
 * authorized as a "Transaction" resource.
 */
public class ActiveAgentScriptMonitorTransaction extends
		ScriptMonitorTransaction {
    public final static java.lang.String OBJNAME = "ActiveAgentScriptMonitorTransaction";
	
    public ActiveAgentScriptMonitorTransaction() {
        super(OBJNAME);
    }

	public String getNameTag()
	{
		return "aasmt";
	}
	
    /**
     * This is a convenience method that can be used to construct a new ActiveAgentScriptMonitorTransaction 
     * TreeNode without having to perform some of the tedious connection setup.
     * @param transaction a TransactionBean object containing the transaction's properties
     * @return a new TreeNode object of type ActiveAgentScriptMonitorTransaction representing
     *  the passed in transaction.
     */
    public static TreeNode buildTransactionTreeNode(TransactionBean transaction)
    {
    	return buildTransactionTreeNode( transaction  , OBJNAME);
    }
    
	public AuthorizationQueryData getAuthorizationQueryData (Operation operation) throws EnterpriseObjectException
	{
        try
        {
            TreeNode transaction = getTreeNode();
            // The profile is the grandparent node, so this node must sit under a monitor that
            // itself sits under a profile. There is no empty-"globalid" shortcut here; a parse
            // failure becomes an EnterpriseObjectException.
            TreeNode profileNode = transaction.getParent().getParent();
            int profileId = Integer.parseInt(profileNode.getProperty("globalid"));
            TasResourceItem tasResourceItem = Transaction.getTransaction(getUserTokenWrapper().getCustomerID(), profileId, transaction.getRID());
            return new AuthorizationQueryDataBean(tasResourceItem, operation );
        }
        catch(Exception e)
        {
            throw new EnterpriseObjectException("unable to get AuthorizationQueryData", e);
        }
	}
	
    public String getAuthorizationObjectType()
    {
        return "Transaction";
    }

}
