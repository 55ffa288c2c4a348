package com.pelletra.stage.security;

import com.pelletra.exception.FreshwaterException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.stage.BaseStage;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StageConfig;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.Synchronizable;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;

public class AuthorizationStage extends BaseStage {
	private String myStageName = "authorization_services";
	private static Log logger = LogFactory.getEasyLog(AuthorizationStage.class);
	/**
	 * Static and replaced by every init, so all instances send status updates through the sink of
	 * the last stage initialized.
	 */
	private static SinkIF ESStageSink = null;
	RouteManager routeManager;

	public void init(ConfigDataIF config) throws Exception {
		super.init(config);
		ManagerIF mgr = config.getManager();
		// init fails if no stage named enterprise_services is registered with the manager.
		StageIF nextStage = mgr.getStage("enterprise_services");
		ESStageSink = nextStage.getSink();
		routeManager = RouteManager.getInstance();
	}

	public void handleEvent(QueueElementIF elem) throws EventHandlerException {
		if (!(elem instanceof MessageObject)) {
			logger.error(getStageName()
					+ ": received invalid object from message queue");
			return;
		}

		ProfileManager pm = ProfileManager.getInstance();
		pm.enter("AuthorizationStage - handleEvent()");

		MessageObject mesg = (MessageObject) elem;
		String opName = mesg.getOperationName();
		int res = mesg.getResult();
		String origStage = mesg.getOriginStage();
		String prevStage = mesg.getPrevStage();
		String destStage = mesg.getDestStage();
		String msgId = mesg.getMsgIdStr();

		logger.info(getStageName() + ": op = " + mesg.getStageConfig()
				+ " result = " + res + " msgId = " + msgId + " origin stage = "
				+ origStage + " previous stage = " + prevStage
				+ " destination stage = " + destStage);

		// An incoming error skips all work and the profiler exit call below.
		if (mesg.isError()) {
			// already in error state just pass it back
			errorReturn(mesg);
			return;
		}

		// Check that this stage is the intended recipient of the message.
		if (!destStage.equals(getStageName())) {
			mesg.setError(getStageName()
					+ ": recieved misdirected message." + " Expected recipient was: "
					+ destStage + ", sent from " + prevStage + " opName = "
					+ opName);
			logger.error(mesg.getErrorMsg());
		}

		if (mesg.isError()) {
			// message was misdirected, pass it back
			errorReturn(mesg);
			return;
		}
		// Built before the switch so both catch blocks below report the same text.
		String errorMsg="Failed processing message. Stage name="+this.myStageName+"Operation="+mesg.getOperationName();
		try {

			// PERFORM THE OPERATION REQUESTED
			switch (mesg.getOperation()) {
			case 0: {
				// round trip
				handleRoundTrip(mesg);
				break;
			}

			case 1: {
				// import
				handleImport(mesg);
				break;
			}
			case 126: {
				// copy
				performCopyOperation(mesg);
				break;
			}
			case 128: {
				// create
				performCreateOperation(mesg);
				break;
			}
			case 129: {
				// delete
				performDeleteOperation(mesg);
				break;
			}
			case 6: {
				// copy all SiS elements
				performCopySiSElementsOperation(mesg);
				break;
			}
			case 19: {
				// intress copy
				performIntressCopyOperation(mesg);
				break;
			}
			case 125: {
				// filter identifiers list
				performFilterIdentifiersList(mesg);
				break;
			}
			}
		}
		catch(Exception e)
		{
			// Checked exceptions are stored on the message unlogged; the error check below then
			// returns it.
			mesg.setException(errorMsg,e);
		}
		catch (Throwable rte) {
			logger.error(errorMsg, rte);
			FreshwaterException exp = new FreshwaterException(errorMsg, rte);
			mesg.setException(errorMsg, exp);

		}
		// check if message was Marked as error while doing work
		if (mesg.isError()) {
			// something went wrong performing work,
			// pass it back
			errorReturn(mesg);
			return;
		}

		// PASS MESSAGE TO THE ATTACHED NEXT STAGE
		try {
			// If forwarding fails the message is returned as an error; the profiler exit still
			// runs afterwards.
			passToNextStage(mesg);
		} catch (Throwable t) {
			String err = getStageName()
					+ ": Failed passing message to next stage";
			logger.error(err, t);

			mesg.setException(err, new FreshwaterException(err, t));
			errorReturn(mesg);
		}

		// Reached only on the success and forwarding-failure paths; every earlier return skips it.
		pm.exit("AuthorizationStage - handleEvent()");

	}

	protected String getStageName() {
		return myStageName;
	}

	protected Log getLogger() {
		return logger;
	}


	/**
	 * Appends this stage's name so a round trip shows each stage it passed through.
	 */
	void handleRoundTrip(MessageObject mesg) {
		String newmessg = mesg.getPayload() + " Handled by "
				+ getStageName() + ",";
		mesg.setPayload(newmessg);
	}

	private void handleImport(MessageObject mesg) throws Exception {

		// Progress goes to enterprise_services through the shared sink along the route with key
		// 75.
		StatusUpdateHelper statusMesg = new StatusUpdateHelper(
				mesg.getMsgId(), routeManager.getRoute(StageConfig.AUTHORIZATIONIMPORTPERCENTCOMPLETE), "authorization_services",
				this.ESStageSink);
		statusMesg.sendPercentCompleteMessage(0, "Setting authorization...");

		// Create an enterprise object TreeNode for the imported
		// object and set the user as owner of this resource instance
		TreeNode esNode = (TreeNode) mesg.getPayload();
		// The user token must be stored in the root node's properties under this key, or the
		// setOwner call below throws NullPointerException.
		UserTokenWrapper userToken = (UserTokenWrapper) esNode
				.getProperties().get(
						"com.pelletra.tree.UserTokenWrapper");

		
		// Only the first child of the payload node is treated as the imported object.
		TreeNode sisNode = esNode.getIthChild(0);

		TreeNode item = EnterpriseApiTreeNodeUtils
				.createEnterpriseObjectTreeNode(sisNode, false, true);



		userToken.getAuthorizationManager().setOwner(item);

		// Both progress messages report 0 percent; only the text changes.
		statusMesg.sendPercentCompleteMessage(0, "Setting authorization completed!");
		
	}
	private void performCopySiSElementsOperation(MessageObject mesg) throws Exception{
		ArrayList msgArgs = (ArrayList) mesg.getPayload(); 
		TreeNode parent=(TreeNode)msgArgs.get(0);
		// The first child of the first payload element is the copied node that receives the owner.
		TreeNode copiedNode=parent.getIthChild(0);
		UserTokenWrapper userToken = (UserTokenWrapper) parent.getProperties().get("com.pelletra.tree.UserTokenWrapper");
		
		TreeNode item = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(
				copiedNode, false, true);
		userToken.getAuthorizationManager().setOwner(item);
		
	} 
	/**
	 * Sets the user as owner of the newly created node.
	 * 
	 * @param mesg
	 *            message with details needed to perform the
	 *            operation
	 */
	private void performCreateOperation(MessageObject mesg) throws Exception {

		HashMap arguments = (HashMap) mesg.getPayload();

		// The new object is the first child of this result node, which acts only as a container.
		TreeNode dummyParentNode = (TreeNode) arguments.get("genericenterpriseserverapi.result.src");

		/*
		 * Get the actual new object of the source node
		 */
		TreeNode newNode = dummyParentNode.getIthChild(0);

		EnterpriseObject eObject = (EnterpriseObject) newNode.getDataObject();
		// The owner comes from the new object's own token, and ownership is set on the node looked
		// up by its ID, not on newNode itself.
		UserTokenWrapper userTokenWrapper = eObject.getUserTokenWrapper();

		TreeNode item = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(
				newNode.getID(), false, null);

		userTokenWrapper.getAuthorizationManager().setOwner(item);
	}

	/**
	 * Sets the user as owner of the copied node.
	 * 
	 * @param mesg -
	 *            message with details needed to perform the
	 *            operation
	 */
	private void performCopyOperation(MessageObject mesg) throws Exception {
		/*
		 * Get the necessary data objects for the copy operation.
		 * This data is passed as part of the payload.
		 */
		HashMap arguments = (HashMap) mesg.getPayload();
		TreeNode destNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.dest");

		TreeNode dummyParentNode = (TreeNode) arguments.get("genericenterpriseserverapi.result.src");

		/*
		 * Get the actual new object of the source node
		 */
		TreeNode newNode = dummyParentNode.getIthChild(0);

		// The owner comes from the destination's token, not from the source node.
		EnterpriseObject eObject = (EnterpriseObject) destNode.getDataObject();
		UserTokenWrapper userTokenWrapper = eObject.getUserTokenWrapper();

		// attach the new node under the destination while setting the owner
		destNode.addWithoutClone(newNode);

		userTokenWrapper.getAuthorizationManager().setOwner(newNode);
		destNode.deleteChild(newNode);
		// Move the new node back under the dummy parent.
		dummyParentNode.addWithoutClone(newNode);
	}

	/**
	 * Perform the delete operation for the resource instance in
	 * Authorization Manager
	 * 
	 * @param mesg -
	 *            message with the source node
	 */
	private void performDeleteOperation(MessageObject mesg) throws Exception {
		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode deletionNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.delete");

		// remove deleted resources authorization information

		EnterpriseObject eObject = (EnterpriseObject) deletionNode.getDataObject();
		UserTokenWrapper userTokenWrapper = eObject.getUserTokenWrapper();

		userTokenWrapper.getAuthorizationManager().removeResourceInstance(
				deletionNode);

	}

	/**
	 * Nothing is done for the intress copy operation.
	 * 
	 * @param mesg
	 *            message of the intress copy operation
	 */
	private void performIntressCopyOperation(MessageObject mesg) {
	}

	/**
	 * Remove all the id's that cannot be viewed by this user.
	 * 
	 * @param mo
	 *            message whose arguments hold the identifiers list
	 */
	private void performFilterIdentifiersList(MessageObject mo) throws Exception {
		ArrayList resultList = new ArrayList();
		HashMap arguments = (HashMap) mo.getPayload();
		// The array must be present; a null here throws when its length is read in the loop.
		Object[] identifiers = (Object[]) arguments.get("genericenterpriseserverapi.import.remoteobjectidentifier");
		
		// get the necessary data for authorization check
		UserTokenWrapper userToken = (UserTokenWrapper) arguments
				.get("com.pelletra.tree.UserTokenWrapper");

		TreeNode parentNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.dest");

		TreeNode dummyNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.empty");

		
		// The empty node's data object only builds the queries; the permission context comes from
		// the destination's object.
		Synchronizable eObject = (Synchronizable) dummyNode.getDataObject();
		EnterpriseObject entrpriseObj = (EnterpriseObject) parentNode.getDataObject();
		AuthorizationQueryData authorizationQueryData;
		// Each identifier gets its own view check; order is preserved and an empty array yields an
		// empty result.
		for (int i = 0; i < identifiers.length; i++) {
			/*
			 * build the query for View permission on this identifier
			 */
			
			authorizationQueryData = eObject
					.getAuthorizationQueryData(entrpriseObj,
							identifiers[i], Operation.OPERATION_VIEW);

		
			/* check if user has the permission needed */
			boolean isViewAllowed = userToken.getAuthorizationManager()
					.isOperationAllowed(authorizationQueryData);
		
			
			if (isViewAllowed == true) {
				resultList.add(identifiers[i]);
			}

		}

		// The list is replaced in place in the same map, so later stages see only the permitted
		// identifiers.
		arguments.put("genericenterpriseserverapi.import.remoteobjectidentifier", resultList.toArray());

	}

}
