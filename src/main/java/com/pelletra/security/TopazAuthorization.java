/*
 * Answers permission questions for one user against an external authorization engine: whether an
 * operation on a tree item is allowed, whether the user holds administrator, super user or
 * operator roles, and ownership changes for newly added or deleted objects. Item-level checks flow
 * from an item id or tree node, through an enterprise-object node and a customer filter, to the
 * query data the object builds, and finally to the engine's subject check. The user token, the
 * management and control objects and the engine subject are fixed at construction and shared by
 * every call.
 */
package com.pelletra.security;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.monitoring.api.MonitoringAuthorizationContext;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.CustomerAdministrator;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazAdministrator;

import java.util.HashMap;

public class TopazAuthorization implements AuthorizationManager {

	/**
	 * Identifies the current user and customer; it is attached to each enterprise object before
	 * that object builds its authorization query data.
	 */
	UserTokenWrapper userTokenWrapper;
	/**
	 * Management handle, built in the constructor over a fresh monitoring context; used only for
	 * owner assignment and resource removal.
	 */
	TopazAuthorizationManagement mng;
	TopazAuthorizationControl topazAuthorizationControl;
	/**
	 * Engine subject for the user id, left null when the constructor fails to create it, since
	 * that failure is only logged.
	 */
	TopazSubject topazSubject;
	
	
	private static Log logger = LogFactory.getEasyLog(TopazAuthorization.class);
	
	/**
	 * Translates this application's operations to engine operations; an operation absent from
	 * these five entries yields null in the lookup below.
	 */
	private static HashMap freshwaterToTopazOperations = new HashMap();
	static {
		freshwaterToTopazOperations.put(Operation.OPERATION_ADD, TopazOperation.ADD);
		freshwaterToTopazOperations.put(Operation.OPERATION_UPDATE, TopazOperation.CHANGE);
		freshwaterToTopazOperations.put(Operation.OPERATION_REMOVE, TopazOperation.REMOVE);
		freshwaterToTopazOperations.put(Operation.OPERATION_VIEW, TopazOperation.VIEW);
		freshwaterToTopazOperations.put(Operation.OPERATION_RUN, TopazOperation.EXECUTE);
	}
	
	public TopazAuthorization(UserTokenWrapper userTokenWrapper, TopazAuthorizationControl topazAuthorizationControl) {
		this.userTokenWrapper = userTokenWrapper;
		this.topazAuthorizationControl = topazAuthorizationControl;
		MonitoringAuthorizationContext monitoringAuthorizationContext = new MonitoringAuthorizationContext();
		this.mng = new TopazAuthorizationManagement(monitoringAuthorizationContext);
		
		try {
			this.topazSubject = TopazAuthorizationManagement.createTopazSubject(userTokenWrapper.getUserID());
		} catch (TopazEngineException e) {
			logger.error("Failed to create TopazSubject for user id " + userTokenWrapper.getUserID());
		}
	}

	/**
	 * Only objects that track an owner have an engine resource; the item is taken from the VIEW
	 * query data, and attribute items are left untouched.
	 */
	public void removeResourceInstance(TreeNode deletionNode) throws Exception {
		EnterpriseObject dataObject = (EnterpriseObject)deletionNode.getDataObject();
		if (!dataObject.isSetOwner()) {
			return;
		}
		dataObject.setUserTokenWrapper(userTokenWrapper);
		AuthorizationQueryData authorizationQueryData = dataObject.getAuthorizationQueryData(Operation.OPERATION_VIEW);
		TasResourceItem tasResourceItem = (TasResourceItem)authorizationQueryData.getAuthorizationItem();
		
		if (tasResourceItem != null && !tasResourceItem.isAttribute()) {
			mng.removeResourceInstance(tasResourceItem);
		}
	}
	
	
	/////////////////////////////////////////////////////////////////////////////////////////
	/////Sets the current user as owner of the object's resource, so the user
	/////can manipulate the object it has just added.
	public void setOwner(TreeNode node) throws Exception{
		EnterpriseObject dataObject = (EnterpriseObject)node.getDataObject();
		if (!dataObject.isSetOwner()) {
			return;
		}
		dataObject.setUserTokenWrapper(userTokenWrapper);
		AuthorizationQueryData authorizationQueryData = dataObject.getAuthorizationQueryData(Operation.OPERATION_VIEW);
		TasResourceItem tasResourceItem = (TasResourceItem)authorizationQueryData.getAuthorizationItem();
		
		if (tasResourceItem != null && !tasResourceItem.isAttribute()) {
			mng.setOwner(topazSubject,tasResourceItem);
		}
	}




	/**
	 * Resolves the id to a tree node first; any failure in lookup or checking is logged and
	 * reported as denied.
	 */
	public boolean isOperationAllowed(String selectedItem, Operation operation) {
		return isOperationAllowed(selectedItem, operation, null);
	}
	public boolean isOperationAllowed(String selectedItem, Operation operation, String addType) {
		
		try {
			TreeNode item = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(selectedItem, false, userTokenWrapper);
			return isOperationAllowed(item, operation, addType);
		} catch (Throwable t) {
			logger.error("Unable to get authorization for item " + selectedItem, t);
		}
		
		return false;
	}
	
	
	public boolean isOperationAllowed(TreeNode node, Operation operation) {
		return isOperationAllowed(node, operation, null);
	}
	/**
	 * Checks run in order: place the node in the tree, turn it into an enterprise-object node,
	 * filter by current customer, then ask the engine; any thrown error yields false.
	 */
	public boolean isOperationAllowed(TreeNode node, Operation operation, String addType) {
		TreeNode rootNode = node.getRoot();


		// A root other than the enterprise root means the node is detached from the full tree, so
		// the customer and authorization checks need it reloaded with its ancestors.
		if(!rootNode.getType().equals( "SSEnterprise" )) {
			//the node's place in the tree is unknown,
			// so get its full data (ancestors) from the server.
			try{
				node = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(node.getID());
			}catch(GenericEnterpriseException e){
				logger.error("Couldnt get ancestors for node id = "+node.getID(),e );
				return false;
			}
		}


		TreeNode item = getEnterpriseObjectTreeNode(node);
		EnterpriseObject enterpriseObject = (EnterpriseObject)item.getDataObject();
		enterpriseObject.setUserTokenWrapper(userTokenWrapper);
		
		//Check if this item belongs to the current selected customer
		//If it doesnt then return false
		if (!isItemAssociatedWithCurrentCustomer(item, userTokenWrapper)) {
			return false;
		}
		
		try {
				
			AuthorizationQueryData authorizationQueryData = enterpriseObject.getAuthorizationQueryData(operation, addType);
			// For an ADD whose query data has no target type, the caller's addType is filled in so
			// the engine checks the kind of child being created.
			if (authorizationQueryData.getOperationObjectiveType() == null &&
				Operation.OPERATION_ADD.equals(authorizationQueryData.getOperation())) {
					
				((AuthorizationQueryDataBean)authorizationQueryData).setOperationObjectiveType(addType);
				
			}
			return isOperationAllowed(authorizationQueryData);
		} catch (Throwable t) {
			logger.error("Unable to get authorization for item " + item.getID(), t);
		}
		
		return false;		
		
	}	
	
	
	/**
	 * Grants access without asking the engine when there is no resource item, or for an ADD with
	 * no resolvable target type. Otherwise the target type is the explicit objective type
	 * converted to the engine's type, or the resource's own type; for example an UPDATE with no
	 * objective type maps to CHANGE on the item's own resource type, and that operation's array is
	 * checked against the item.
	 */
	public boolean isOperationAllowed(AuthorizationQueryData authorizationQueryData) throws Exception {
		boolean authorized = false;
		TopazOperation topazOperation;
		String operationObjectiveTASType;
		TasResourceItem tasResourceItem = (TasResourceItem)authorizationQueryData.getAuthorizationItem();
		Operation operation = authorizationQueryData.getOperation();
		String operationObjectiveType = authorizationQueryData.getOperationObjectiveType();		
		
		//A null item describes a non-resource dependent object
		// So we always return true
		if (tasResourceItem == null) {
			return true;
		}
		topazOperation = (TopazOperation)freshwaterToTopazOperations.get(operation);
		operationObjectiveTASType  = null;
		if (operationObjectiveType == null) {
			operationObjectiveTASType = tasResourceItem.getResourceId().getResourceType();
		} else {
			operationObjectiveTASType = ObjectPropertyManagerUtils.typeToTasType(operationObjectiveType);
		}


		//If we are doing an ADD and the objective type is undefined then allow
		if (topazOperation.equals(TopazOperation.ADD) && operationObjectiveTASType == null){
			return true;
		}
		
		com.melsaro.security.authorization.vo.Operation op = topazOperation.getOperation(operationObjectiveTASType);
		
		authorized = this.topazAuthorizationControl.isSubjectAllowed(tasResourceItem, op.getAsArray());
		
		return authorized;
	}




	/**
	 * Nodes already holding an enterprise object are returned as they are; others are wrapped into
	 * a new enterprise-object node.
	 */
	private TreeNode getEnterpriseObjectTreeNode(TreeNode node) {
		TreeNodeDataObject treeNodeDataObject = node.getDataObject();		
		//Check if its an enterprise object tree node already
		if (treeNodeDataObject instanceof EnterpriseObject) {
			return node;
		}
		//Otherwise build an enterprise object tree node from it
		return EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(node, false, true);
	}




	/**
	 * The enterprise root belongs to every customer. Otherwise any "customerid" entry equal to "*"
	 * or to the user's customer id matches: for customer 7 and entries ["3", "7"], the loop
	 * returns true on the second entry. A non-numeric entry other than "*" makes parseInt throw
	 * NumberFormatException, which this method does not catch.
	 */
	private boolean isItemAssociatedWithCurrentCustomer(TreeNode item, UserTokenWrapper userTokenWrapper) {		
		
		if (item.getType().equals("SSEnterprise")) {
			return true;	
		}
		
		int currentCustomerId = userTokenWrapper.getCustomerID();
		String[] objectCustomerIds = item.getPropertyArray("customerid");
		
		for (int i = 0; i < objectCustomerIds.length; i++) {
			String objectCustomerId = objectCustomerIds[i];
			if (objectCustomerId.equals("*")) {
				return true;
			}
			int intObjectCustomerId = Integer.parseInt(objectCustomerId);
			if (intObjectCustomerId == currentCustomerId) {
				return true;
			}			
		}
		return false;
	}

	
	/**
	 * Super user on the enterprise always counts. In a TMS deployment, operator on the enterprise
	 * or customer administrator on the user's own customer also counts; in other deployments, only
	 * the administrator role on the enterprise does.
	 */
	public boolean isAdministrator() throws Exception {
		Role superUser = SuperUser.getInstance();
		Enterprise enterprise = Enterprise.getEnterprise();
		Customer customer = Customer.getCustomer(userTokenWrapper.getCustomerID());
		boolean isSuperUser = this.topazAuthorizationControl.isSubjectInRole(superUser, enterprise);
		if (isSuperUser) {
			return true;
		}
		if( TopazDeployment.getInstance().isTMS() ){
			Role customerAdministrator = CustomerAdministrator.getInstance();
			Role operator = Operator.getInstance();
			boolean isOperator = this.topazAuthorizationControl.isSubjectInRole(operator, enterprise);
			boolean isCustomerAdministrator = this.topazAuthorizationControl.isSubjectInRole(customerAdministrator, customer);
			if(isCustomerAdministrator || isOperator) {
				return true;
			}
		}else{
			Role topazAdministrator = TopazAdministrator.getInstance();
			boolean isTopazAdministrator = this.topazAuthorizationControl.isSubjectInRole(topazAdministrator, enterprise);
			if (isTopazAdministrator) {
				return true;
			}
		}
		
		return false;
	}	
	
	public boolean isSuperUser() throws Exception {
		if (this.topazAuthorizationControl.isSubjectInRole(SuperUser.getInstance(), Enterprise.getEnterprise())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Operator roles are only consulted in a TMS deployment; elsewhere the answer is false without
	 * asking the engine.
	 */
	public boolean isOperator() throws Exception {
		if( !TopazDeployment.getInstance().isTMS() ) {
			return false;
		}
		if (this.topazAuthorizationControl.isSubjectInRole(Operator.getInstance(), Enterprise.getEnterprise())) {
			return true;
		}
		return false;
	}
	
}
