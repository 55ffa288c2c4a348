/*
 * Represents one transaction of a client-monitor script in the profile tree; its node sits under a
 * script node, which sits under a profile. Transaction nodes are built through the base class and
 * typed as "ClientMonitorTransaction". Authorization resolves a CMTransaction resource from the
 * customer id, the profile id and the node's RID.
 */
package com.pelletra.subsystems.topazprofiles.clientmonitor;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.topazprofiles.ScriptMonitorTransaction;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.CMTransaction;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class ClientMonitorTransaction extends ScriptMonitorTransaction {
	public static final String OBJNAME = "ClientMonitorTransaction";
	public static final String JNDI_NAME_TAG = "cmsmt";

	public ClientMonitorTransaction() {
		super(OBJNAME);
	}

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}

	/**
	 * Called by ClientMonitorScript.addTransactionsToNode to create each transaction node with
	 * this class's object name.
	 */
	public static TreeNode buildTransactionTreeNode(final TransactionBean transaction) {
		return buildTransactionTreeNode(transaction, ClientMonitorTransaction.OBJNAME);
	}

	public AuthorizationQueryData getAuthorizationQueryData(final Operation operation) throws EnterpriseObjectException {
		try {
			final TreeNode transaction = getTreeNode();
			// A transaction's grandparent is the profile, whose "globalid" ("7" gives 7)
			// identifies it. A missing tree level or a non-numeric id is wrapped in
			// EnterpriseObjectException.
			final TreeNode profileNode = transaction.getParent().getParent();
			final int profileId = Integer.parseInt(profileNode.getProperty("globalid"));
			final TasResourceItem tasResourceItem = CMTransaction.getTransaction(getUserTokenWrapper()
					.getCustomerID(), profileId, transaction.getRID());
			return new AuthorizationQueryDataBean(tasResourceItem, operation);
		} catch (Exception e) {
			throw new EnterpriseObjectException("unable to get TAS resource item", e);
		}
	}

	public String getAuthorizationObjectType() {
		return "CMTransaction";
	}
}
