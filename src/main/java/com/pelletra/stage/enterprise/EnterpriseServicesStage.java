package com.pelletra.stage.enterprise;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.event.DeleteEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MessageSynchronizer;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StageConfig;
import com.pelletra.stage.StatusPercentComplete;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.NoSuchStageException;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;
import seda.sandStorm.api.internal.StageStatsIF;

/**
 * The hub stage: every request enters here, and every message comes back here between the other
 * stages of its route. A message is entered in the work table under its id when it is submitted,
 * and the table holds the message once its route ends or an error returns it, so the answer can
 * be waited for (handleSynchMessage) or polled for by id (handleAsynchMessage).
 */
public class EnterpriseServicesStage implements EventHandlerIF {

	private static Log logger = LogFactory.getEasyLog(EnterpriseServicesStage.class);

	/**
	 * Only a message addressed to this name is accepted unless it already carries an error.
	 */
	static String myStageName = "enterprise_services";

	private static WorkTable workTable = new WorkTable();

	/**
	 * Set in init; the static methods below need the stage to be running.
	 */
	private static volatile ManagerIF manager = null;

	public void init(ConfigDataIF config) throws Exception {
		manager = config.getManager();
		if (logger.isInfoEnabled()) {
			logger.info(myStageName + ": initialized");
		}
	}

	public void destroy() {
		if (logger.isDebugEnabled()) {
			logger.debug(myStageName + " shutting down");
		}
	}

	public void handleEvent(QueueElementIF elem) throws EventHandlerException {
		if (!(elem instanceof MessageObject)) {
			logger.error(myStageName + ": received invalid object from message queue");
			return;
		}
		MessageObject mesg = (MessageObject) elem;
		if (logger.isDebugEnabled()) {
			logger.debug(myStageName + ": " + mesg);
		}
		// A message that already carries an error is accepted whatever its destination; only a
		// non-error message for another stage counts as misdirected.
		if (!mesg.isError() && !myStageName.equals(mesg.getDestStage())) {
			mesg.setError(myStageName + ": recieved misdirected message." + " Expected recipient was: "
					+ mesg.getDestStage() + ", sent from " + mesg.getPrevStage() + " opName = " + mesg.getOperationName());
			logger.error(mesg.getErrorMsg());
		}
		// An error ends the route here, whichever stage reported it.
		if (mesg.isError()) {
			completeWork(mesg);
			return;
		}
		String nextStage = mesg.readyForNextStage();
		// A progress report updates the work entry and does not complete the work.
		if ("dropmessage".equals(nextStage)) {
			// progress report of the work under the same message id
			updateProgress(mesg);
		} else if ("enterprise_api".equals(nextStage) || "Unknown".equals(nextStage)) {
			// Both names end the route, so the message is completed here.
			completeWork(mesg);
		} else if (nextStage.equals(myStageName)) {
			// A route that points back to this stage is ended with an error instead of being
			// enqueued again.
			mesg.setError(myStageName + ": illegal to send message to self." + " opName = " + mesg.getOperationName());
			logger.error(mesg.getErrorMsg());
			completeWork(mesg);
		} else {
			enqueueWork(mesg, nextStage);
		}
	}

	public void handleEvents(QueueElementIF[] elemarr) throws EventHandlerException {
		for (int i = 0; i < elemarr.length; i++) {
			handleEvent(elemarr[i]);
		}
	}

	/**
	 * Sends the message on to the named stage; a stage that does not exist or does not take it ends
	 * the message with the error.
	 */
	static void enqueueWork(MessageObject mesg, String nextStage) {
		try {
			// getStage throws NoSuchStageException for an unknown name; any other failure, such as
			// a sink refusing the message, is caught below.
			manager.getStage(nextStage).getSink().enqueue(mesg);
		} catch (NoSuchStageException exp) {
			mesg.setError(myStageName + ": invalid stage name: " + nextStage + ", opName = " + mesg.getOperationName());
			logger.error(mesg.getErrorMsg());
			completeWork(mesg);
		} catch (Exception exp) {
			mesg.setException(myStageName + ": exception enqueuing to " + nextStage + ", opName = " + mesg.getOperationName(), exp);
			logger.error(mesg.getErrorMsg(), exp);
			completeWork(mesg);
		}
	}

	static void completeWork(MessageObject mesg) {
		// The table entry is completed before handleComplete is called, so whatever that call
		// triggers already finds the message complete.
		workTable.complete(mesg.getMsgIdStr(), mesg);
		mesg.handleComplete();
	}

	static void updateProgress(MessageObject mesg) {
		// Only StatusPercentComplete payloads are read; anything else is logged and dropped.
		if (!(mesg.getPayload() instanceof StatusPercentComplete)) {
			logger.error(myStageName + ": dropped message without progress data: " + mesg);
			return;
		}
		StatusPercentComplete status = (StatusPercentComplete) mesg.getPayload();
		String msgId = mesg.getMsgIdStr();
		int type = status.getMessageType();
		// Message types other than these three are ignored.
		if (type == StatusPercentComplete.SETUP_MESG) {
			workTable.setTotalWorkUnits(msgId, status.getWorkUnits());
			workTable.updateProgressMsg(msgId, status.getProgressMsg());
		} else if (type == StatusPercentComplete.UPDATE_MESG) {
			workTable.updateProgress(msgId, status.getWorkUnits());
			workTable.updateProgressMsg(msgId, status.getProgressMsg());
		} else if (type == StatusPercentComplete.COMPLETE_MESG) {
			workTable.progressComplete(msgId, status.getProgressMsg());
		}
	}

	//*********************************************
	//		Messages
	//*********************************************

	/**
	 * Sends the message along its route and returns at once; the message stays in the work table
	 * under its id (getWorkValue) until workCleanup.
	 */
	public static void handleAsynchMessage(MessageObject mo) {
		String msgId = mo.getMsgIdStr();
		// The entry is created and the message stored before it is sent, so a route that ends at
		// once still finds its entry.
		workTable.inProgress(msgId);
		workTable.setValue(msgId, mo);
		// Relies on COPY_EW through UPDATE_EW being consecutive; any value in that range other
		// than copy, cut, add or delete is handled as update.
		if (mo.getOperation() >= StageConfig.COPY_EW && mo.getOperation() <= StageConfig.UPDATE_EW) {
			// the wrapper operation waits for its own route, so it runs beside this stage's thread
			final MessageObject wrapped = mo;
			// handleWrapperOperation blocks in handleSynchMessage, so running it on the caller's
			// thread would hold that thread until the inner route ends.
			new Thread(new Runnable() {
				public void run() {
					handleWrapperOperation(wrapped);
				}
			}, myStageName + " " + mo.getOperationName()).start();
			return;
		}
		enqueueWork(mo, mo.readyForNextStage());
	}

	/**
	 * The wrapper operations (copy, cut, add, delete and update of StageConfig, whose own route
	 * ends at once): the objects become EnterpriseObject nodes carrying the user's token, the
	 * object prepares the properties, and the payload runs the route that the object's type
	 * names for the operation (its <routes>); the answer is left in the payload.
	 */
	static void handleWrapperOperation(MessageObject mo) {
		// The same argument map becomes the inner route's payload, so its entries are rewritten in
		// place.
		HashMap args = (HashMap) mo.getPayload();
		UserTokenWrapper token = (UserTokenWrapper) args.get("com.pelletra.tree.UserTokenWrapper");
		try {
			TreeNode node;
			String operation;
			switch (mo.getOperation()) {
			case StageConfig.COPY_EW:
			case StageConfig.CUT_EW:
				node = (TreeNode) args.get(GenericEnterpriseServerApi.SRC_TREE_NODE_KEY);
				((TreeNode) args.get(GenericEnterpriseServerApi.DEST_TREE_NODE_KEY)).getRoot().setUserTokenWrapper(token);
				operation = mo.getOperation() == StageConfig.COPY_EW ? StageConfig.Operation.copy : StageConfig.Operation.cut;
				break;
			case StageConfig.ADD_EW:
				TreeNode parent = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(
						(String) args.get(GenericEnterpriseServerApi.DEST_TREE_NODE_KEY), true, token);
				parent.getRoot().setUserTokenWrapper(token);
				node = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode((String) args.get(GenericEnterpriseServerApi.NEW_TREE_NODE_KEY));
				node.getRoot().setUserTokenWrapper(token);
				// The ids in the map are replaced by the nodes themselves, so the inner route's
				// stages receive TreeNodes.
				args.put(GenericEnterpriseServerApi.DEST_TREE_NODE_KEY, parent);
				args.put(GenericEnterpriseServerApi.NEW_TREE_NODE_KEY, node);
				// A validation failure throws into the catch below and ends the message with that
				// exception.
				args.put(GenericEnterpriseServerApi.PROPERTIES, ((EnterpriseObject) node.getDataObject()).prepareAndValidatePropertiesForCreation(
						(EnterpriseObject) parent.getDataObject(), (Map) args.get(GenericEnterpriseServerApi.PROPERTIES)));
				operation = StageConfig.Operation.add;
				break;
			case StageConfig.DELETE_EW:
				node = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(
						(String) args.get(GenericEnterpriseServerApi.TO_DELETE_TREE_NODE_KEY), true, token);
				// The id in the map is replaced by the node itself.
				args.put(GenericEnterpriseServerApi.TO_DELETE_TREE_NODE_KEY, node);
				operation = StageConfig.Operation.delete;
				break;
			default:
				node = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(
						(String) args.get(GenericEnterpriseServerApi.TO_UPODATE_TREE_NODE_KEY), false, token);
				// its parent read with the children, as the add branch reads them, for the same-name check
				node = node.getParent() == null ? node : EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(
						node.getParent().getID(), true, token).findNode(node.getID());
				// Stored before the properties are prepared, so it is built from the node as it
				// was read.
				args.put(GenericEnterpriseServerApi.TO_UPODATE_TREE_NODE_BEFORE_UPDATE, new TreeNode(node, false, true));
				args.put(GenericEnterpriseServerApi.TO_UPODATE_TREE_NODE_KEY, node);
				node.getRoot().setUserTokenWrapper(token);
				args.put(GenericEnterpriseServerApi.PROPERTIES, ((EnterpriseObject) node.getDataObject()).prepareAndValidatePropertiesForUpdate(
						(Map) args.get(GenericEnterpriseServerApi.PROPERTIES)));
				args.put(GenericEnterpriseServerApi.STAGE_RESULT_KEY, node);
				operation = StageConfig.Operation.update;
			}
			// Repeated for every branch; it is the only place the source node of a copy or cut,
			// and the node to delete, get the token.
			node.getRoot().setUserTokenWrapper(token);
			MessageObject routed = new MessageObject(RouteManager.getInstance().getRoute(node, operation));
			routed.setPayload(args);
			routed.setOriginStage(mo.getOriginStage());
			handleSynchMessage(routed);
			// The most specific error kind is checked first: exception, then error code, then
			// plain error. Only the first match is copied to mo.
			if (routed.isException()) {
				mo.setException(routed.getErrorMsg(), routed.getException());
			} else if (routed.isErrorCode()) {
				mo.setErrorCode(routed.getErrorCode(), routed.getErrorParams());
			} else if (routed.isError()) {
				mo.setError(routed.getErrorMsg());
			} else if (mo.getOperation() == StageConfig.CUT_EW) {
				// the route added the object under its new parent; a cut leaves nothing at the old place
				ESRtn rtn = GenericEnterpriseServerApi.getInstance().deleteTree(node.getID());
				if (rtn.isError()) {
					mo.setError(rtn.errorMsg());
				}
			} else if (mo.getOperation() == StageConfig.DELETE_EW) {
				// the open trees of every session learn of the delete as they do after a cut
				deleteTreeItem(node);
			}
		} catch (Exception e) {
			logger.error(myStageName + ": " + mo.getOperationName() + " failed", e);
			mo.setException(myStageName + ": " + mo.getOperationName() + " failed", e);
		}
		// Reached both after success and after a caught exception, so the work entry is completed
		// either way.
		completeWork(mo);
	}

	/**
	 * Sends the message along its route and blocks until the route ends or an error returns it;
	 * the work table entry is removed again.
	 */
	public static MessageObject handleSynchMessage(MessageObject mo) {
		// The message is added to the synchronizer before it is sent, so a route that ends at once
		// cannot finish ahead of the registration.
		MessageSynchronizer synchronizer = new MessageSynchronizer();
		synchronizer.addMessage(mo);
		handleAsynchMessage(mo);
		synchronizer.waitToMessages();
		// The same object is returned, with the answer or the error set on it.
		return mo;
	}

	public static void deleteTreeItem(TreeNode treeNode) {
		EventQueue.getInstance().addEvent(new DeleteEvent(treeNode));
	}

	//*********************************************
	//		Work table
	//*********************************************

	public static void workSubmit(String msgId) {
		// Marks the id as in progress without storing a value.
		workTable.inProgress(msgId);
	}

	public static boolean isWorkValid(String msgId) {
		return workTable.isValid(msgId);
	}

	public static boolean isWorkDone(String msgId) {
		return workTable.isComplete(msgId);
	}

	public static Object getWorkValue(String msgId) {
		return workTable.getValue(msgId);
	}

	public static void setWorkValue(String msgId, Object value) {
		workTable.setValue(msgId, value);
	}

	public static void workCleanup(String msgId) {
		// Entries stay in the table until this is called, including those completed by an
		// asynchronous message.
		workTable.remove(msgId);
	}

	public static String getWorkStatus(String msgId) {
		return workTable.getProgress(msgId);
	}

	public static float getWorkProgressPercent(String msgId) {
		return workTable.getProgressPercent(msgId);
	}

	public static String getWorkProgressMsg(String msgId) {
		return workTable.getProgressMsg(msgId);
	}

	public static String[] getWorkTableStats() {
		Vector buf = new Vector();
		workTable.getStats(buf);
		return (String[]) buf.toArray(new String[buf.size()]);
	}

	//*********************************************
	//		Sinks and stats of the stages
	//*********************************************

	/**
	 * Null when the stage is not configured (as sitescope_listener may be).
	 */
	static StageIF getStage(String stageName) {
		try {
			return manager.getStage(stageName);
		} catch (NoSuchStageException e) {
			logger.error(myStageName + ": no stage " + stageName);
			return null;
		}
	}

	static SinkIF getSinkOf(String stageName) {
		StageIF stage = getStage(stageName);
		// Null when the stage is not configured, so callers of the sink getters below must check
		// for null.
		return stage == null ? null : stage.getSink();
	}

	static StageStatsIF getStatsOf(String stageName) {
		StageIF stage = getStage(stageName);
		// Null when the stage is not configured; otherwise the stats are read through the stage's
		// wrapper.
		return stage == null ? null : stage.getWrapper().getStats();
	}

	public static SinkIF getSink() {
		return getSinkOf(myStageName);
	}

	public static SinkIF getSSLSink() {
		return getSinkOf("sitescope_listener");
	}

	public static SinkIF getSSCSink() {
		return getSinkOf("sitescope_controller");
	}

	public static SinkIF getSSISink() {
		return getSinkOf("sitescope_interface");
	}

	public static SinkIF getDSSink() {
		return getSinkOf("directory_services");
	}

	public static SinkIF getCMDBSink() {
		return getSinkOf("cmdb_services");
	}

	public static SinkIF getDeviceSink() {
		return getSinkOf("device_controller");
	}

	public static SinkIF getTopazDirectorySink() {
		return getSinkOf("active_agent_directory_services");
	}

	public static SinkIF getAuthorizationSink() {
		return getSinkOf("authorization_services");
	}

	public static StageStatsIF getESStats() {
		return getStatsOf(myStageName);
	}

	public static StageStatsIF getSSLStats() {
		return getStatsOf("sitescope_listener");
	}

	public static StageStatsIF getSSCStats() {
		return getStatsOf("sitescope_controller");
	}

	public static StageStatsIF getSSIStats() {
		return getStatsOf("sitescope_interface");
	}

	public static StageStatsIF getDSStats() {
		return getStatsOf("directory_services");
	}

	public static StageStatsIF getCMDBStats() {
		return getStatsOf("cmdb_services");
	}

	public static StageStatsIF getDeviceStats() {
		return getStatsOf("device_controller");
	}

	public static StageStatsIF getTopazDirectoryStats() {
		return getStatsOf("active_agent_directory_services");
	}

	public static StageStatsIF getAuthorizationStats() {
		return getStatsOf("authorization_services");
	}
}
