/*
 * Runs one step of a message pipeline: it takes a MessageObject off its queue, checks that the
 * message is usable and meant for this stage, and dispatches on the integer operation code to one
 * handler. Every handler except the round trip reads its inputs from the HashMap payload by string
 * key. It calls the data object held by a TreeNode, which is cast to EnterpriseObject or
 * Synchronizable, and writes results back into that same map, so the payload itself is the reply.
 * Any error sends the message back through errorReturn; otherwise passToNextStage forwards it.
 */
package com.pelletra.stage.device;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.BaseStage;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.Synchronizable;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.QueueElementIF;

public class DeviceControllerStage extends BaseStage {

	/**
	 * One logger shared by every instance of the stage; getLogger hands it to the base class.
	 */
	private static Log logger = LogFactory
			.getEasyLog(DeviceControllerStage.class);

	// Default stage name
	private String myStageName = "device_controller";

	public DeviceControllerStage() {
		super();
	}

	/**
	 * Adds no setup of its own; all configuration is left to BaseStage.
	 */
	public void init(ConfigDataIF cd) throws Exception {
		super.init(cd);
	}

	public String getStageName() {
		return (myStageName);
	}

	public Log getLogger() {
		return (logger);
	}

	/**
	 * Every exit path calls pm.exit with the same label passed to pm.enter, so each added early
	 * return must do the same to keep the profiler balanced.
	 */
	public void handleEvent(QueueElementIF elem) throws EventHandlerException {

		ProfileManager pm = ProfileManager.getInstance();
		pm.enter("DeviceControllerStage - handleEvent()");

		// Elements of another type are only logged and dropped; nothing is sent back, because
		// there is no MessageObject to route.
		if (!(elem instanceof MessageObject)) {
			logger.error(getStageName() + ": received invalid object"
					+ " from message queue");

			pm.exit("DeviceControllerStage - handleEvent()");
			return;
		}

		MessageObject mesg = (MessageObject) elem;

		int operation = mesg.getOperation();
		String opName = mesg.getOperationName();
		int res = mesg.getResult();
		String origStage = mesg.getOriginStage();
		String prevStage = mesg.getPrevStage();
		String destStage = mesg.getDestStage();

		String msgId = mesg.getMsgIdStr();

		// Built once so that both catch branches below report the same text.
		String errorMessage = "Failed processing request " + opName
				+ " in device controller stage";

		logger.info(getStageName() + ": opName = " + opName + " result = "
				+ res + " msgId = " + msgId + " origin stage = " + origStage
				+ " previous stage = " + prevStage + " destination stage = "
				+ destStage);

		// If the message is already in error, simply return it back along
		// the return path.
		if (mesg.isError()) {
			errorReturn(mesg);
			pm.exit("DeviceControllerStage - handleEvent()");
			return;
		}

		// If using SEDA, check if we received a misdirected message
		if (isUsingSeda()) {
			// A mismatch only marks the message as failed instead of returning at once; the check
			// that follows turns it around.
			if (!destStage.equals(getStageName())) {
				mesg.setError(getStageName() + ": recieved misdirected "
						+ "message." + " Expected recipient was: " + destStage
						+ ", sent from " + prevStage + " opName = " + opName);
				logger.error(mesg.getErrorMsg());
			}
		}

		// Needed a second time because the destination test above sets the error without
		// returning.
		if (mesg.isError()) {
			errorReturn(mesg);
			pm.exit("DeviceControllerStage - handleEvent()");
			return;
		}

		try {
			// Codes not listed reach the default branch and pass to the next stage untouched, with
			// no error set.
			switch (operation) {
			case 0:
				handleRoundTrip(mesg);
				break;
			case 123:
				performSynchronization(mesg);
				break;
			case 124:
				performImport(mesg);
				break;
			case 125:
				performGetImportList(mesg);
				break;
			case 126:
				performCopyOperation(mesg);
				break;
			case 127:
				performCutOperation(mesg);
				break;
			case 128:
				performCreateOperation(mesg);
				break;
			case 129:
				performDeleteOperation(mesg);
				break;
			case 130:
				performUpdateOperation(mesg);
				break;
			case 131:
				performEnableDisable(mesg);
				break;
			case 132:
				performIsValid(mesg);
				break;
			default:
				break;
			}
		} catch (Exception ex) {
			logger.error(errorMessage, ex);
			mesg.setException(errorMessage, ex);
		} catch (Throwable t) {
			logger.error(errorMessage, t);
			mesg
					.setException(errorMessage,
							new EnterpriseObjectException("Failed processing"
									+ " request " + opName + " in device"
									+ " controller stage", t));
		}

		// If an error was generated, turn the message around.
		if (mesg.isError()) {
			errorReturn(mesg);
			pm.exit("DeviceControllerStage - handleEvent()");
			return;
		}

		// Pass the message to the next stage
		try {
			// A failure while forwarding cannot go through the normal error check above, so it is
			// wrapped and returned here.
			passToNextStage(mesg);
		} catch (Throwable e) {
			logger.error(getStageName()
					+ ": Failed passing message to next stage", e);

			mesg.setException(getStageName()
					+ ": Failed passing to next stage",
					new FreshwaterException(
							"Failed passing message to next stage", e));
			errorReturn(mesg);
		}

		pm.exit("DeviceControllerStage - handleEvent()");
		return;
	}

	/**
	 * The caller's token is set on the object before enableObject or disableObject, so the call
	 * runs for that user. If the enable flag is missing, unboxing throws NullPointerException,
	 * which handleEvent turns into an error reply.
	 */
	private void performEnableDisable(MessageObject mesg)
			throws BaseEnterpriseException {
		HashMap arguments = (HashMap) mesg.getPayload();
		TreeNode toUpdateNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.update");

		UserTokenWrapper authorizationTokenWrapper = (UserTokenWrapper) arguments
				.get("com.pelletra.tree.UserTokenWrapper");
		boolean enable = ((Boolean) arguments.get("genericenterpriseserverapi.enable"))
				.booleanValue();

		EnterpriseObject eObject = (EnterpriseObject) toUpdateNode
				.getDataObject();

		eObject.setUserTokenWrapper(authorizationTokenWrapper);

		if (enable)
			eObject.enableObject();
		else {
			eObject.disableObject();
		}
	}

	/**
	 * The node under the "empty" key only supplies an object that knows how to list remote items;
	 * the destination node's object is passed in as context. The identifiers returned are stored
	 * under the same key that performImport later reads.
	 */
	private void performGetImportList(MessageObject mesg) throws Exception {
		HashMap arguments = (HashMap) mesg.getPayload();
		TreeNode parentNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.dest");
		TreeNode dummyNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.empty");
		Synchronizable eObject = (Synchronizable) dummyNode.getDataObject();

		EnterpriseObject entrpriseObj = (EnterpriseObject) parentNode
				.getDataObject();

		// call for the user code for getting the import list
		Object[] identifiers = eObject
				.getImportListFromRemoteRepository(entrpriseObj);

		arguments.put("genericenterpriseserverapi.import.remoteobjectidentifier", identifiers);

	}

	/**
	 * The categories and customer id are read before synchronizeObject runs. The categories are
	 * always written back afterwards, so any change the sync makes to them is overwritten.
	 */
	private void performSynchronization(MessageObject mesg) throws Exception {

		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode thisNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.update");

		String[] categories = thisNode.getPropertyArray("objcategory");

		String customer = thisNode.getProperty("customerid");

		Synchronizable entrpriseObj = (Synchronizable) thisNode.getDataObject();

		// An invalid object is not synchronized; an empty-string entry under the remove key marks
		// it, and nothing else is changed.
		if (!entrpriseObj.isValidObject())
		{
			arguments.put("genericenterpriseserverapi.removeobject", "");
			return;
		}

		// for the user code
		entrpriseObj.synchronizeObject();

		// The saved customer id is re-applied only if TextUtils accepts it as an integer. Whether
		// it goes to the whole subtree or just this node depends on the node type's cascade
		// setting for synchronize.
		if (TextUtils.isInteger(customer)) {

			boolean cascading = ObjectPropertyManagerUtils.isCascading(thisNode
					.getType(), Operation.OPERATION_SYNCHRONIZE);

			if (cascading) {
				setCustomerRecursivly(thisNode, customer);
			} else {
				thisNode.getProperties().put("customerid",
						customer);
			}
		}

		thisNode.setPropertyArray("objcategory", categories);

	}

	/**
	 * Stores the validity check as a Boolean under the result key; the node and the object are
	 * left as they are.
	 */
	private void performIsValid(MessageObject mesg) throws Exception {

		HashMap arguments = (HashMap) mesg.getPayload();

		// will always be the update node
		TreeNode thisNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.update");

		Synchronizable entrpriseObj = (Synchronizable) thisNode.getDataObject();

		// for the user code
		boolean isValid = entrpriseObj.isValidObject();

		arguments.put("genericenterpriseserverapi.result.src", Boolean.valueOf(isValid));

	}

	/**
	 * The customer id comes from the caller's token and is stamped on the whole imported subtree.
	 * For example, customer 42 gives "42" on the new root and on every descendant.
	 */
	private void performImport(MessageObject mesg) throws Exception {
		HashMap arguments = (HashMap) mesg.getPayload();

		UserTokenWrapper wrapper = (UserTokenWrapper) arguments
				.get("com.pelletra.tree.UserTokenWrapper");

		TreeNode parentNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.dest");
		TreeNode dummyNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.empty");

		Object remoteObjectIdent = arguments
				.get("genericenterpriseserverapi.import.remoteobjectidentifier");

		Synchronizable eObject = (Synchronizable) dummyNode.getDataObject();

		EnterpriseObject entrpriseObj = (EnterpriseObject) parentNode
				.getDataObject();

		// call the user code for importing the remote object
		TreeNode newTreeNode = eObject.importObject(entrpriseObj,
				remoteObjectIdent);

		// set the correct customer id
		setCustomerRecursivly(newTreeNode, Integer.toString(wrapper
				.getCustomerID()));

		// The imported node is added without cloning under a new wrapper built from the
		// destination, so the result holds the same node instance that the import returned.
		TreeNode dummyParent = new TreeNode(parentNode, false, false);

		dummyParent.addWithoutClone(newTreeNode);

		arguments.put("genericenterpriseserverapi.result.src", dummyParent);

	}

	/**
	 * Copy works like cut: customer id from the payload token, then the source's categories on the
	 * new root only, then a wrapper built from the destination. This wrapper is built with its
	 * last flag true, while import and create pass false.
	 */
	private void performCopyOperation(MessageObject mesg)
			throws BaseEnterpriseException {
		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode srcNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.src");
		TreeNode destinationNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.dest");

		EnterpriseObject srcObject = (EnterpriseObject) srcNode.getDataObject();
		EnterpriseObject destObject = (EnterpriseObject) destinationNode
				.getDataObject();

		TreeNode newTreeNode = null;

		// call the user code
		newTreeNode = srcObject.copyOnRemoteRepository(destObject);

		// set customer value from authorization wrapper
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper) arguments
				.get("com.pelletra.tree.UserTokenWrapper");

		setCustomerRecursivly(newTreeNode, Integer.toString(userTokenWrapper
				.getCustomerID()));

		// set source category
		String[] categories = srcNode
				.getPropertyArray("objcategory");
		newTreeNode.setPropertyArray("objcategory", categories);

		TreeNode dummyParentNode = new TreeNode(destinationNode, false, true);
		dummyParentNode.addWithoutClone(newTreeNode);

		arguments.put("genericenterpriseserverapi.result.src", dummyParentNode);
	}

	/**
	 * Same steps as performCopyOperation, but it calls cutOnRemoteRepository; the source node in
	 * the payload is not changed here.
	 */
	private void performCutOperation(MessageObject mesg)
			throws BaseEnterpriseException {
		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode srcNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.src");
		TreeNode destinationNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.dest");

		EnterpriseObject srcObject = (EnterpriseObject) srcNode.getDataObject();
		EnterpriseObject destObject = (EnterpriseObject) destinationNode
				.getDataObject();

		TreeNode newTreeNode = null;

		// call user code
		newTreeNode = srcObject.cutOnRemoteRepository(destObject);

		// set the customer value
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper) arguments
				.get("com.pelletra.tree.UserTokenWrapper");

		setCustomerRecursivly(newTreeNode, Integer.toString(userTokenWrapper
				.getCustomerID()));

		// set categories property
		String[] categories = srcNode
				.getPropertyArray("objcategory");
		newTreeNode.setPropertyArray("objcategory", categories);

		TreeNode dummyParentNode = new TreeNode(destinationNode, false, true);
		dummyParentNode.addWithoutClone(newTreeNode);

		arguments.put("genericenterpriseserverapi.result.src", dummyParentNode);

	}

	/**
	 * Unlike copy and cut, the customer id is taken from the token already held by the new object,
	 * not from the payload. It is read before the remote create runs.
	 */
	private void performCreateOperation(MessageObject mesg)
			throws BaseEnterpriseException {
		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode destinationNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.dest");

		TreeNode newNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.new");
		Map map = (Map) arguments.get("genericenterpriseserverapi.arguments");
		Map categories = (Map) arguments.get("genericenterpriseserverapi.categories");

		UserTokenWrapper userTokenWrapper = ((EnterpriseObject) newNode
				.getDataObject()).getUserTokenWrapper();

		int customerId = userTokenWrapper.getCustomerID();

		EnterpriseObject newObject = (EnterpriseObject) newNode.getDataObject();

		EnterpriseObject destObject = (EnterpriseObject) destinationNode
				.getDataObject();

		// call user code
		newObject.createOnRemoteRepository(destObject, map);

		TreeNode dummyParentNode = new TreeNode(destinationNode, false, false);

		// set customer id property
		setCustomerRecursivly(newNode, Integer.toString(customerId));
		// Category entries are merged into the node's properties, and keys that are already there
		// are overwritten; a missing map skips this step.
		if (categories != null) // set relevant categories
			newNode.getProperties().putAll(categories);

		dummyParentNode.addWithoutClone(newNode);

		arguments.put("genericenterpriseserverapi.result.src", dummyParentNode);
		// Puts back the same destination reference that was read at the start, so callers find it
		// under this key together with the result.
		arguments.put("genericenterpriseserverapi.treenode.dest", destinationNode);

	}

	/**
	 * Works depth-first and overwrites customerid on the node and every descendant. A root with
	 * two children that each have one child gets five writes, and the recursion goes as deep as
	 * the tree.
	 */
	private void setCustomerRecursivly(TreeNode node, String customerId) {

		// put the customer id to the result tree
		node.getProperties().put("customerid", customerId);

		Collection children = node.getChildren();

		// cascade for lower level
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			TreeNode child = (TreeNode) iterator.next();
			setCustomerRecursivly(child, customerId);
		}

	}

	/**
	 * Only the node's ID is returned, not the node, once the remote delete has succeeded.
	 */
	private void performDeleteOperation(MessageObject mesg)
			throws RemoteRepositoryException {

		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode deletionNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.delete");

		EnterpriseObject eObject = (EnterpriseObject) deletionNode
				.getDataObject();

		// call the user code
		eObject.deleteOnRemoteRepository();

		arguments.put("genericenterpriseserverapi.result.src", deletionNode.getID());

	}

	/**
	 * The remote update runs first; if it throws, the customer id and categories on the node stay
	 * unchanged. The customer id comes from the object's own token.
	 */
	private void performUpdateOperation(MessageObject mesg)
			throws RemoteRepositoryException {

		HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode updateNode = (TreeNode) arguments
				.get("genericenterpriseserverapi.treenode.update");

		Map properties = (Map) arguments.get("genericenterpriseserverapi.arguments");
		Map categories = (Map) arguments.get("genericenterpriseserverapi.categories");

		EnterpriseObject eObject = (EnterpriseObject) updateNode
				.getDataObject();

		// user code
		eObject.updateOnRemoteRepository(properties);
		int customerId = eObject.getUserTokenWrapper().getCustomerID();

		setCustomerRecursivly(updateNode, Integer.toString(customerId));
		if (categories != null) // set relevant categories
			updateNode.getProperties().putAll(categories);
	}

	/**
	 * Round trip connectivity testing code. Appends the current stage name
	 * to the string payload of the message.
	 * 
	 * @param mesg -
	 *            supplied messageObject
	 */
	void handleRoundTrip(MessageObject mesg) {

		// For example, a payload of "ping" becomes "ping Handled by device_controller,". A payload
		// that is not a String throws ClassCastException, which handleEvent turns into an error
		// reply.
		String newmessg = (String) (mesg.getPayload()) + " Handled by "
				+ getStageName() + ",";
		mesg.setPayload(newmessg);
	}

	/**
	 * Always true here, so the destination check in handleEvent always runs; a subclass can return
	 * false to skip it.
	 */
	protected boolean isUsingSeda() {
		return (true);
	}
}
