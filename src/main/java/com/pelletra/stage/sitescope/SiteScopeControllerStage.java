/*
 * Routes MessageObject events between the enterprise_services and sitescope_interface stages,
 * forwarding each message to the next stage on its route or, on error, back to
 * enterprise_services. init must run first, since it resolves both target sinks. A search-replace
 * message is fanned out into one sub-message per child subtree of its tree payload, with the
 * parent's state and a link from each sub-message id to the parent id kept in the
 * EnterpriseServicesStage work table. Returning sub-messages are merged into the parent tree under
 * a lock on the parent's MessageStateInfo, and the parent moves on once all have returned.
 */
package com.pelletra.stage.sitescope;

import com.pelletra.message.MessageObject;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StageConfig;
import com.pelletra.stage.enterprise.EnterpriseServicesStage;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.Iterator;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;

/**
 * A stage that passes messages between the enterprise services stage and
 * the SiteScope interface stage.
 */
public class SiteScopeControllerStage implements EventHandlerIF {

	/**
	 * Both sinks are null until init resolves them from the manager, and they are the only
	 * destinations enqueueWork accepts.
	 */
	private SinkIF ESStageSink,

                  SSIStageSink;        //target stage

	private static Log logger = LogFactory.getEasyLog(SiteScopeControllerStage.class);
	 
	/**
	 * Compared with a message's destination and next stage to catch misdirected messages and sends
	 * to self.
	 */
	String myStageName = "sitescope_controller";

	RouteManager routeManager;

	/**
	 * The init method is called by the infrastructure when the stage
	 * is created.
	 */
	public void init (ConfigDataIF config) throws Exception {
		if (logger.isInfoEnabled()) {
			logger.info("*******************************");
			logger.info(myStageName+": logger started for " + SiteScopeControllerStage.class.getName());
		}
		
		ManagerIF mgr = config.getManager();
		
		//Establish connections to other stage sinks.
		StageIF nextStage = mgr.getStage("enterprise_services");
		ESStageSink = nextStage.getSink();
        
        nextStage = mgr.getStage("sitescope_interface");
        SSIStageSink = nextStage.getSink();

		//Set up route manager
		routeManager = RouteManager.getInstance();

		//Finished, if we reach here:
		if (logger.isInfoEnabled()) {
			logger.info("Instantiating SiteScope Controller");
			logger.info(myStageName+": initialized");
			logger.info("*******************************");
		}	
	}
	
	public void destroy() {
		if (logger.isDebugEnabled()) {
			logger.debug(myStageName+ " shutting down");
		}
	}

	public void handleEvent(QueueElementIF elem) throws EventHandlerException {
		//Verify we have received a valid QueueElement.
		if (!(elem instanceof MessageObject)) { 
			logger.error(myStageName+ ": received invalid object from message queue");
			return;          
		}
		MessageObject mesg = (MessageObject)elem;

		//Extract some message data for later use.			
		String opName = mesg.getOperationName();
		int res = mesg.getResult(); 
		String origStage = mesg.getOriginStage(),
		       prevStage = mesg.getPrevStage(),
		       destStage = mesg.getDestStage(),
		       msgId = mesg.getMsgIdStr();
		if (logger.isInfoEnabled()) {
			logger.info(myStageName+ ": op = " + mesg.getStageConfig() + " opName = " + opName + " result = " + res + " msgId = " + msgId + " origin stage = " + origStage + " previous stage = " + prevStage + " destination stage = " + destStage);
		}
			
		//Check the destination stage 
		if (!destStage.equals(myStageName)) {
			// A misdirected message is flagged but still runs through the switch below; the error
			// flag then makes the check after the switch send it to enterprise_services.
			mesg.setError(myStageName + ": recieved misdirected message." + " Expected recipient was: " + destStage + ", sent from " + prevStage + " opName = " + opName);
			logger.error(mesg.getErrorMsg());
		}
		//unpack the Message and do the work
		switch(mesg.getOperation()) {
			case StageConfig.ROUNDTRIP:
				handleRoundTrip(mesg);
				break;
			case StageConfig.SEARCHREPLACE:
				handleSearchReplace(mesg);
				break;
			case StageConfig.SEARCHREPLACE_SUBMESSAGE:
				// The sub-message handler may hand back the parent message once all sub-messages
				// are in, so the error check and forwarding below then act on the parent.
				mesg = handleSearchReplaceSubMesg(mesg);
				break;
			default:
				mesg.setError(myStageName + ": Unhandled operation: " + opName + " sent from stage " + prevStage);
				logger.error(mesg.getErrorMsg());
				break;
		}

		//Send errors back to the enterprise services stage
		if (mesg.isError()) {
			errorReturn(mesg);
			return;
		}

		//Enqueue the message for forward progress.
		enqueueWork(mesg);
		
	}

	public void handleEvents(QueueElementIF []elemarr) throws EventHandlerException {
		//Simply call handleEvent on each QueueElement
		for (int i =0; i < elemarr.length; i++) handleEvent(elemarr[i]);
	}

	/**
	 * Called if an error occurred while handling a message.  Forwards the message to
	 * the enterprise services stage for notification of the error condition.
	 */
	void errorReturn(MessageObject mesg)  {
		// A message whose enqueue flag is false, such as a parent still waiting for sub-messages,
		// is not sent anywhere.
		if (!mesg.enqueue()) return;
		try { //to pass message on to the enterprise services stage
			mesg.readyForErrorReturnStage("enterprise_services");
			ESStageSink.enqueue(mesg);
		} catch (Exception exp) {
			// An enqueue failure is only recorded on the message and logged; no other route is
			// tried.
			mesg.setException(myStageName + ": exception enqueuing error to " + "enterprise_services" + ", opName = " + mesg.getOperationName(), exp);
			logger.error(mesg.getErrorMsg());
		}
	}
	
	/**
	 * Called to complete execution of a message.  Sets the next destination stage and
	 * enqueues the message there.
	 */
	void enqueueWork(MessageObject mesg) {
		if (!mesg.enqueue()) return;

		String nextStage = mesg.readyForNextStage();
		SinkIF sink = null;
		// Only the two sinks resolved in init are valid next stages; a route pointing at this
		// stage or at any other name becomes an error returned to enterprise_services.
		if (nextStage.equals(myStageName)) {
			mesg.setError(myStageName+": illegal to send message to self." + " opName = " + mesg.getOperationName());
			logger.error(mesg.getErrorMsg());	
			errorReturn(mesg);
			return;
		} else if (nextStage.equals("sitescope_interface")) {
			sink = SSIStageSink;
		} else if (nextStage.equals("enterprise_services")) {
			sink = ESStageSink;
		} else {
			mesg.setError(myStageName+": invalid stage name: " + nextStage + ", opName = " + mesg.getOperationName());
			logger.error(mesg.getErrorMsg());
			errorReturn(mesg);
			return;
		} try {
			sink.enqueue(mesg);
		} catch (Exception exp) {
			mesg.setException(myStageName + ": exception enqueuing to " + nextStage + ", opName = " + mesg.getOperationName(), exp);
			logger.error(mesg.getErrorMsg());
		}			
	}

	/**
	 * Appends a marker naming this stage to a String payload, with "#2" when the message comes
	 * back from sitescope_interface; for example "ping" from enterprise_services becomes "ping
	 * Handled by sitescope_controller,". Any other previous stage is an error.
	 */
	void handleRoundTrip(MessageObject mesg) {
			String prevstage = mesg.getPrevStage();
			if (prevstage.equals("enterprise_services")) {
				String newmessg = ((String)mesg.getPayload() +" Handled by " + myStageName + "," );
				mesg.setPayload(newmessg);
			} else if (prevstage.equals("sitescope_interface")) {
				String newmessg = ((String)mesg.getPayload() +" Handled by #2 " + myStageName + "," );
				mesg.setPayload(newmessg);
			} else {
				mesg.setError(myStageName +": Received " + mesg.getOperationName()+ " message from wrong stage " + prevstage);
				logger.error(mesg.getErrorMsg());
			}

	}
	
	/**
	 * Example: a tree with three children stores a MessageStateInfo expecting 3 under the parent
	 * id, sends three sub-messages, and leaves the parent's enqueue flag false so handleEvent does
	 * not forward it.
	 */
	private void handleSearchReplace (MessageObject mainMesg ) {
		String prevstage = mainMesg.getPrevStage();
		if (prevstage.equals("enterprise_services") ) {
			TreeNode tree = (TreeNode)mainMesg.getPayload();
			Collection subTrees = tree.getChildren();
			MessageStateInfo msgStateInfo = new MessageStateInfo(mainMesg, subTrees.size());
			// The parent state is registered before any sub-message is sent, so a sub-message that
			// returns quickly can find it.
			EnterpriseServicesStage.setWorkValue(mainMesg.getMsgIdStr(), msgStateInfo);
			Iterator iterator =subTrees.iterator();
			while (iterator.hasNext()) {
				TreeNode subTree = (TreeNode)iterator.next();
				// Each child subtree travels as its own message on the SEARCHREPLACE_SUBMESSAGE route.
				MessageObject subMesg = new MessageObject(routeManager.getRoute(StageConfig.SEARCHREPLACE_SUBMESSAGE));
				subMesg.setPayload(subTree);
				// Each sub-message id is submitted as work and mapped to the parent id, which is
				// how handleSearchReplaceSubMesg finds the parent state.
				EnterpriseServicesStage.workSubmit(subMesg.getMsgIdStr());
				EnterpriseServicesStage.setWorkValue(subMesg.getMsgIdStr(), mainMesg.getMsgIdStr());
				enqueueWork(subMesg);
			}
			// The parent is held back until every sub-message has returned. With no children
			// nothing is sent, and the parent goes on at once.
			mainMesg.setEnqueue(subTrees.isEmpty());
		} else {
			mainMesg.setError(myStageName +": Received " + mainMesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mainMesg.getErrorMsg());
		}
	}

	/**
	 * Returns either the sub-message, held back with its enqueue flag false, or the parent once
	 * every sub-message is in; a sub-message id that isWorkValid rejects is returned unchanged.
	 */
	private MessageObject handleSearchReplaceSubMesg(MessageObject mesg ) {
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("sitescope_interface") ) {
				if (EnterpriseServicesStage.isWorkValid(mesg.getMsgIdStr())) {
					String mainMesgId = (String) EnterpriseServicesStage.getWorkValue(mesg.getMsgIdStr());
					MessageStateInfo mainMesgInfo = (MessageStateInfo)EnterpriseServicesStage.getWorkValue(mainMesgId);
					TreeNode maintree = (TreeNode) mainMesgInfo.getMessageObject().getPayload();
					MessageObject mainMessage = mainMesgInfo.getMessageObject();
					TreeNode subTree = (TreeNode) mesg.getPayload();
					boolean done;
					// Locking the parent's state makes the tree edit, the count increment and the
					// completion check one step across concurrent sub-messages.
					synchronized (mainMesgInfo) {
					// Deleting and re-adding replaces the original child with the returned
					// subtree; the node that add returns is the one that gets any gsar_error
					// property.
					maintree.deleteChild(subTree); 
					subTree = maintree.add(subTree);
					if (mesg.isError()) subTree.setProperty("gsar_error", mesg.getErrorMsg());
					EnterpriseServicesStage.workCleanup(mesg.getMsgIdStr());
					mainMesgInfo.incrSubMesgsDone();
					done = mainMesgInfo.isWorkComplete();
					}
					// With three sub-messages the first two returns count 1 and 2 and are held
					// back, and the third makes the count equal 3, so the parent takes the
					// sub-message's place and is forwarded.
					if (done)  {
						mesg = mainMessage;
						mesg.setEnqueue(true);
					} else mesg.setEnqueue(false);
				}	
			} else {
				mesg.setError(myStageName +": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
				logger.error(mesg.getErrorMsg());
			}
			return mesg;		
		}

	class MessageStateInfo {
		MessageStateInfo (MessageObject mo, int totalSubMessages) {
			totalSubMsgs = totalSubMessages;
			this.mo = mo;
		}

		MessageObject getMessageObject ( ) {return mo;}
		int getTotalSubMsgs() {return totalSubMsgs;}
		int getSubMsgs() {return subMsgsComplete;}
		boolean isWorkComplete() {return subMsgsComplete == totalSubMsgs;}
		/**
		 * Synchronized on the instance, the same lock held by the merge block in
		 * handleSearchReplaceSubMesg.
		 */
		synchronized void incrSubMesgsDone () {subMsgsComplete++;}
		void setOriginalTreeNodeId (String id) {originalTreeNodeID = id;}
		String getOriginalThreeNodeId(){ return originalTreeNodeID;}
		private MessageObject mo;
		private int totalSubMsgs, subMsgsComplete = 0;
		private String originalTreeNodeID = "";
	}
}
