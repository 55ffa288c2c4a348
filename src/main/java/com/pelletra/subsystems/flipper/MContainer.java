/*
 * Defines the MContainer container type: its name tag, its supported operations, the child types
 * it can import and its authorization checks. Creating or copying an instance gives the tree node
 * a fresh RID from the shared ID generator. A cut rebuilds a node from the existing one without a
 * new RID. Authorization is checked against the customer for view and add, and against the
 * customer's monitoring container for every other operation.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.idgenerator.IDGeneratorException;
import com.pelletra.idgenerator.IDGeneratorManager;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.MonitoringContainer;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

import java.util.Map;

public class MContainer extends AbstractContainer {

  static final String OBJNAME = "MContainer";

  public static final String JNDI_NAME_TAG = "mcontainer";

   /**
    * Child types offered for import through getImportableChildrenTypes; SSEnterprise's list has
    * these three plus one more.
    */
   private static final String[] IMPORTED_TYPES =
        {"ClientMonitorProfile",
         "AAProfile",
         "RUMEngine"};

    protected MContainer(String type) {
        super(type);
    }

    public MContainer() {
      super(OBJNAME);
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

   /**
    * Adds synchronize and cut to the five inherited operations, giving seven in all.
    */
   public boolean isOperationSupported(Operation operation) {
        return super.isOperationSupported(operation)
        		|| operation == Operation.OPERATION_SYNCHRONIZE
        		|| operation == Operation.OPERATION_CUT;
    }

    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties) throws RemoteRepositoryException {
        // The inherited creation runs first and the RID is set afterwards on the node this object
        // holds. If ID generation fails, the inherited step has already run when the exception is
        // thrown.
        super.createOnRemoteRepository(parentNode, properties);
        String uniqueId = null;
        try {
            uniqueId = IDGeneratorManager.getIDGenerator().getNext();
            this.getTreeNode().setRID(uniqueId);
        }
        catch(IDGeneratorException e) {
            throw new RemoteRepositoryException("Failed to create MContainer unique id", e);
        }
    }

	public TreeNode cutOnRemoteRepository(EnterpriseObject parentNode)
	    throws RemoteRepositoryException
	{
		// The parent argument is not used; the node returned is built only from this object's
		// current node.
		TreeNode treeNode = getTreeNode(); // this node shouldn't be null here
		return EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(treeNode, false, true); 
	}
    
    public TreeNode copyOnRemoteRepository(EnterpriseObject destinationParent)
    	throws RemoteRepositoryException
    {
    	TreeNode returnTreeNode = null;
    	try
    	{
	        TreeNode destinationNode = destinationParent.getTreeNode();
	        // The destination is reloaded with its children so that produceNewName can compare
	        // against the names already under it.
	        TreeNode destinationNodeWithChildren = GenericEnterpriseServerApi.getInstance().getObject(destinationNode.getID(), true, this.getUserTokenWrapper());

	        String newName = EnterpriseObjectUtils.produceNewName(this.getPresentationName(), destinationNodeWithChildren); 
	        returnTreeNode = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(getType());
	        returnTreeNode.setName(newName);
	        // Apart from its name, the copy is given only the caller's customer ID from the user
	        // token and a new RID here.
	        returnTreeNode.setProperty("customerid", String.valueOf(this.getUserTokenWrapper().getCustomerID()));
	        String uniqueId= null;
	        uniqueId = IDGeneratorManager.getIDGenerator().getNext();
	        returnTreeNode.setRID(uniqueId);
    	}
        catch(Exception e) {
            // Any failure in the block, including loading the destination or producing the name,
            // surfaces as this exception.
            throw new RemoteRepositoryException("Failed to create MContainer unique id", e);
        }
    	return returnTreeNode;
    }
    
    
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation, String addType) throws EnterpriseObjectException {
      try {
        int customerId = getUserTokenWrapper().getCustomerID();
        
        TasResourceItem tasResourceItem = null;
        AuthorizationQueryDataBean queryDataBean = null;
        
        // For example, VIEW and ADD are checked against the Customer for the caller's customer ID,
        // and ADD also carries the type being added. UPDATE, REMOVE, COPY, SYNCHRONIZE and CUT are
        // checked against that customer's MonitoringContainer.
        if(operation.equals(Operation.OPERATION_VIEW)) {
        	Customer customerAuthObject = Customer.getCustomer(customerId);
        	queryDataBean = new AuthorizationQueryDataBean(customerAuthObject, operation);
        } else if(operation.equals(Operation.OPERATION_ADD)) {
        	Customer customerAuthObject = Customer.getCustomer(customerId);
        	queryDataBean = new AuthorizationQueryDataBean(customerAuthObject, operation, addType);
        } else {
        	tasResourceItem =  MonitoringContainer.getMonitoringContainer(customerId);
        	queryDataBean = new AuthorizationQueryDataBean(tasResourceItem,operation); 
        }
        return queryDataBean;
      } catch (Exception e) {
        throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
      }
    }

    public String getAuthorizationObjectType() {
      return "MonitoringContainer";
    }

	public boolean isSetOwner() {
		return false;
	}

	public String[] getImportableChildrenTypes() throws Exception {
        return IMPORTED_TYPES;
	}

}
