/*
 * Executes directory operations for requests that arrive from the enterprise_services stage and
 * sends each request back to that stage with its result or error. init captures the
 * enterprise_services sink, the DirectoryServices instance and the route manager, but the
 * directory itself is initialized lazily on the first event by initializeDS. handleEvent checks
 * the message, dispatches on its operation code to one handle* method, and then passes the message
 * to enqueueWork. Each handler either replaces the payload with the value the directory returned
 * or records an error or exception on the message. Messages that fail the early checks take the
 * shorter errorReturn path instead of enqueueWork.
 */
package com.pelletra.stage.directory;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StageConfig;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.Synchronizable;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;

/**
 * DirectoryServicesStage
 * 
 * The DirectoryServicesStage performs the actions dealing with the directory
 * services.
 */
public class DirectoryServicesStage implements EventHandlerIF
{
   /**
    * Sink of the enterprise_services stage, captured in init. Every reply, error return and
    * progress message this class sends goes through it, so init must run before any event is
    * handled.
    */
   private SinkIF ESStageSink;
   /**
    * Static, so the first instance's init creates it and every later instance reuses it. destroy
    * and every handler log through it, which means none of them may run before some init has.
    */
   private static Log logger = null;
	
	/**
	 * Created by the factory in init but not initialized there. initializeDS calls initialize() on
	 * it when the first event arrives.
	 */
	DirectoryServices myDS = null;
	
	/**
	 * Appears in log and error texts, and is compared with the message's destination stage in
	 * handleEvent and with its next stage in enqueueWork.
	 */
	String myStageName = "directory_services";
	
	/**
	 * Written only by initializeDS. While it stays false, each incoming event retries
	 * initialization.
	 */
	boolean stageReady = false;
	
	String dirHost = "";
	String dirRoot = "";
   String dirBase = "";
	String dirEnterpriseName = "";
   String dirFactory = "";
 
	/**
	 * Singleton set in init. Import and sync use it to look up the route that their
	 * percent-complete status messages travel on.
	 */
	RouteManager routeManager;
	/**
	 * Performs initialization of the event handler.
	 * @param config config data
	 * @throws Exception 
	 */
	public void init(ConfigDataIF config) throws Exception {
      // The check makes only the first init create and announce the shared static logger.
      if (logger == null) {
         logger = LogFactory.getEasyLog(this.getClass());
         logger.info("*******************************");
         logger.info(myStageName + ": logger started for " + DirectoryServicesStage.class.getName());
      }
		// The enterprise_services stage is looked up once here. Its sink is the single destination
		// this stage ever enqueues to.
		ManagerIF mgr = config.getManager();
		
		StageIF nextStage = mgr.getStage("enterprise_services");
		ESStageSink = nextStage.getSink();
		
		// The instance is obtained but initialize() is not called here. That call happens in
		// initializeDS, from handleEvent.
		myDS = DirectoryServicesFactory.getDirectoryServices();
		
		routeManager = RouteManager.getInstance();
		
	   logger.info(myStageName + ": initialized");
	   logger.info("*******************************");
	}

	/**
	 * Performs cleanup of the event handler.
	 */
   public void destroy() {
       logger.debug("DirectoryServicesStage shutting down");
   }
  
   /**
    * Returns true only when myDS exists and initialize() completes without throwing. The outcome
    * is also stored in stageReady, so a failure makes the next event try again.
    */
   boolean initializeDS() {
   	boolean okay = false;
   	if (myDS != null) {
            logger.info("Initializing Directory Services");
            try {
         		myDS.initialize();
         		okay = true;
            } catch (Exception e) {
            	logger.error("Directory Services could not be initialized" + DirectoryServicesStage.class.getName());
            } 
   	} else {
   	     logger.error("Directory Services still not instantiated" + DirectoryServicesStage.class.getName());
   	}
   	
   	stageReady = okay;
      return okay;
   }

   
	/**
	 * Processes one queued element in a fixed order: type check, lazy directory initialization,
	 * destination check, dispatch on the operation code, then forwarding. An element that is not a
	 * MessageObject is logged and dropped, and nothing is sent back for it.
	 */
	public void handleEvent(QueueElementIF elem) throws EventHandlerException {
	 	if (! (elem instanceof MessageObject) ) {
    		logger.error(myStageName + ": received invalid object from message queue");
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
    	
    	// Takes effect only when the JVM runs with assertions enabled. The handlers below repeat
    	// the previous-stage check with a real error path.
    	assert(prevStage.equals("enterprise_services"));
    	
    	logger.info(myStageName + ": opName = " + opName + " result = " + res + " msgId = " + msgId 
    			+ " origin stage = " + origStage + " previous stage = " + prevStage +" destination stage = " + destStage);
    	
    	// If the directory cannot be initialized, the message gets an error. The isError test
    	// below then sends it back without dispatching.
    	if (!stageReady || (myDS == null) ) {
    		if (!initializeDS()) {
    			mesg.setError("Directory Services is not initialized");
    			logger.error(mesg.getErrorMsg());
    			//okay, we've set an error - we can do nothing without access to DS. Tell the caller.
    		}
    	}
    	
    	// Any error on the message at this point skips dispatch. errorReturn sends the message
    	// straight back to enterprise_services.
    	if (mesg.isError()) {
    		errorReturn(mesg);
    		return;
    	}

    	// sanity check, did we get a message from the expected stage?
    	if (!destStage.equals(myStageName)) {
    		mesg.setError(myStageName + ": recieved misdirected message."+
    				" Expected recipient was: "+ destStage + ", sent from " + prevStage + " opName = " + opName);
    		logger.error(mesg.getErrorMsg());
    	}
    	
    	if (mesg.isError()) {
    		errorReturn(mesg);
    		return;
    	}

       // enter and exit bracket only the dispatch below. Keep them paired when changing the
       // switch.
       ProfileManager.getInstance().enter(this.getClass().getName());

		// Each case hands the whole message to one handler. The handler leaves its result in the
		// payload or its error on the message, and enqueueWork forwards the message in either
		// case.
		switch (operation)
      {
         // Round trip only appends this stage's name to a String payload, which makes it usable as
         // a pipeline check.
         case StageConfig.ROUNDTRIP: 	handleRoundTrip(mesg) 			    	; break;
         case StageConfig.IMPORT: 	handleImport(mesg) 				    	; break;

         // IMPORT_CONFIG uses handleSyncNoData, which expects a HashMap payload. This differs from
         // the TreeNode payload of IMPORT.
         case StageConfig.IMPORT_CONFIG: 	handleSyncNoData(mesg)    			    ; break;
         case StageConfig.SYNC: 	handleSync(mesg) 				    	; break;

         case StageConfig.ADDGROUP:
         case StageConfig.UPDATEGROUP:   handleGroupOps(mesg) 				; break;

         case StageConfig.COPYGROUP:
         case StageConfig.COPYMONITOR:
         case StageConfig.BULKCOPYMONITOR:
         case StageConfig.COPYALERT:
         case StageConfig.COPYREPORT:
         case StageConfig.INTERSS_COPYGROUP:
         case StageConfig.INTERSS_COPYMONITOR:
         case StageConfig.INTERSS_COPYALERT:
         case StageConfig.INTERSS_COPYREPORT:
         case StageConfig.INTERSS_COPYPREFERENCE:
         // Every copy variant goes to handleCopyOps, including the INTERSS_COPYPREFERENCE case
         // that handlePreferenceOps also tests for.
         case StageConfig.SITESCOPE_BULKADD:   handleCopyOps(mesg)		 		; break;

         case StageConfig.ADDMONITOR:
         case StageConfig.UPDATEMONITOR:   handleMonitorOps(mesg) 				; break;
         case StageConfig.ADDALERT:
         case StageConfig.UPDATEALERT:   handleAlertOps(mesg) 				; break;
         case StageConfig.ADDPREFERENCE:
         case StageConfig.UPDATEPREFERENCE:   handlePreferenceOps(mesg) 				; break;

         case StageConfig.SEARCHREPLACE:   handleSearchReplace(mesg)          ; break;

         case StageConfig.DETACHSITESCOPE:
         case StageConfig.RELEASESITESCOPE:   handleUpdateItem(mesg) 				; break;

         case StageConfig.ADDFILTER:
         case StageConfig.UPDATEFILTER:
         case StageConfig.DELETEFILTER:   handleFilterOps(mesg) 				; break;

         case StageConfig.OPENCONTEXT:
         case StageConfig.OPENCONTEXTTREE:
         case StageConfig.OPENCONTEXTTREEALL:
         case StageConfig.OPENCONTEXTSUBTREE:
         case StageConfig.OPENINITIALCONTEXT:   handleOpenContext(mesg)          ; break;
         case StageConfig.GETENTRYRECURSIVE:   handleGetEntryRecursive(mesg)          ; break;
         case StageConfig.OPENINITIALFILTEREDCONTEXT:
         case StageConfig.OPENFILTEREDTREE:
         case StageConfig.OPENFILTEREDTREEALL:
         case StageConfig.OPENCONTEXTFILTEREDTREEALL:
         case StageConfig.OPENFILTEREDSUBTREESCOPE:
         case StageConfig.IS_NODE_FILTERED:   handleOpenFilteredTree(mesg)          ; break;
         case StageConfig.DELETEALL:   handleDeleteAll(mesg)          ; break;

         case StageConfig.ADDCONTAINER:
         case StageConfig.UPDATECONTAINER:   handleContainerOps(mesg) 		 		; break;
         case StageConfig.DELETETREE:   handleDeleteTree(mesg)   			 	; break;
         case StageConfig.GETDIRECTORYITEM:   handleGetDirectoryItem(mesg)		; break;

         case StageConfig.ADDCATEGORY:
         case StageConfig.UPDATECATEGORY:
         case StageConfig.DELETECATEGORY:   handleCategoryOps(mesg) 				; break;

         case StageConfig.FINDITEM:   handleFindItem(mesg) 				; break;
         case StageConfig.GETDIRECTORY_ITEM_ANCESTORS:   handleGetAncestorTree(mesg)           ; break;
         case StageConfig.GETDIRECTORY_ITEM_COMMON_ANCESTORS:   handleGetCommonAncestorTree(mesg)           ; break;
         case StageConfig.GETDIRECTORY_ITEM_ANCESTOR_BY_TYPE:   handleGetAncestorByType(mesg)           ; break;
         case StageConfig.GET_SUBTREE:
         case StageConfig.GET_SUBTREE_IDS:   handleGetSubTreeOps(mesg)          ; break;

         case StageConfig.SEARCH_ITEMS:   handleSearchItems(mesg)          ; break;

         case StageConfig.SYNCHRONIZE_OP:   handleGenericSynchronize(mesg)        ; break;
         case StageConfig.IMPORT_OP:
         // IMPORT_OP and ADD_OP share the same create path.
         case StageConfig.ADD_OP:   handleGenericCreate(mesg);             ; break;
         case StageConfig.GET_IMPORT_LIST_OP:   handleGenericGetImportList(mesg)     ; break;
         case StageConfig.COPY_OP:
         // COPY_OP and CUT_OP both reach handleGenericCopy, and that method only adds the source
         // tree.
         case StageConfig.CUT_OP:   handleGenericCopy(mesg);               ; break;
         case StageConfig.DELETE_OP:   handleGenericDeleteTree(mesg)         ; break;
         case StageConfig.UPDATE_OP:   handleGenericUpdate(mesg)            ; break;
         // ENABLE_DISABLE_OP reuses the generic update, so its changes must arrive in the same
         // arguments map that UPDATE_OP uses.
         case StageConfig.ENABLE_DISABLE_OP:   handleGenericUpdate(mesg)            ; break;
         // The message passes through unchanged and is still forwarded by enqueueWork.
         case StageConfig.IS_VALID_OP:   break;  //nop place holder
         // A group's monitors or alerts are disabled on its monitoring server alone: nothing to write here.
         case StageConfig.GROUP_DISABLE:
         case StageConfig.GROUP_ALERT_DISABLE:   break;

        // An unknown operation code is recorded as an error. The message still goes out through
        // enqueueWork, not errorReturn.
        default :
              mesg.setError(myStageName + ": Unhandled operation: " + opName + " sent from stage " + prevStage);
    		      logger.error(mesg.getErrorMsg());
    	}

        ProfileManager.getInstance().exit(this.getClass().getName());

    	enqueueWork(mesg);
	}
	
	/**
	 * Handles each of the events in the array.
	 * @throws EventHandlerException 
	 */
	public void handleEvents(QueueElementIF[] elemarr)
		throws EventHandlerException {
		
		// Elements are handled one at a time in array order.
		for (int i = 0; i < elemarr.length; i++) {
			handleEvent(elemarr[i]);
		}
		
	}

	/**
	 * Marks the message for return to enterprise_services and enqueues it directly, whatever route
	 * the message carries. If that enqueue throws, the exception is recorded on the message and
	 * logged, and the message is not sent anywhere else.
	 */
	void errorReturn(MessageObject mesg)
	{
		try {
		   		mesg.readyForErrorReturnStage("enterprise_services");
	   		ESStageSink.enqueue(mesg);
		}
		catch (Exception exp) {
				mesg.setException(myStageName + ": exception enqueuing error to " + "enterprise_services" + ", opName = " + mesg.getOperationName(), exp);
		   		logger.error(mesg.getErrorMsg());
		}
	}
	
	void enqueueWork(MessageObject mesg)
	{
		// readyForNextStage advances the message along its route and yields the name of the stage
		// to send it to.
		String nextStage = mesg.readyForNextStage();
		
		SinkIF sink = null;
		
		// A route that points back at this stage is turned into an error and returned through
		// errorReturn.
		if (nextStage.equals(myStageName)) {
			mesg.setError(myStageName + ": illegal to send message to self." + " opName = " + mesg.getOperationName());
    		logger.error(mesg.getErrorMsg());
    		errorReturn(mesg);
    		return;
    	}
		
		// enterprise_services is the single valid next stage. Any other name becomes an error
		// return.
		if (nextStage.equals("enterprise_services")) {
	   		sink = ESStageSink;
			try {
		   		sink.enqueue(mesg);
			}
			catch (Exception exp) {
					mesg.setException(myStageName + ": exception enqueuing to "+ nextStage + ", opName = " + mesg.getOperationName(), exp);
			   		logger.error(mesg.getErrorMsg());
			}
		} else {
			mesg.setError(myStageName + ": invalid stage name: " + nextStage + ", opName = " + mesg.getOperationName());
    		logger.error(mesg.getErrorMsg());
    		errorReturn(mesg);
		}
	}
	
	/**
	 * The payload must be a String, and the text is appended to it. For example, "ping," becomes
	 * "ping, Handled by directory_services,". A null payload becomes "null Handled by
	 * directory_services,".
	 */
	void handleRoundTrip(MessageObject mesg)
	{
		String newmessg;
		
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			newmessg = (String)mesg.getPayload();
			newmessg = newmessg + " Handled by " +  myStageName + ",";
			mesg.setPayload(newmessg);
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}		

	/**
	 * Imports the TreeNode payload into the directory entry by entry and reports progress through
	 * a StatusUpdateHelper. On failure it deletes what was written, records the error, and keeps
	 * the original tree as the payload.
	 */
	void handleImport(MessageObject mesg)
	{
		
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info("Import received in DS Stage from ES");
			
			try
			{
				// Progress messages go to enterprise_services through the same sink as the reply.
				// They are sent separately, under this message's id and the percent-complete
				// route.
				StatusUpdateHelper statusMesg = new StatusUpdateHelper(mesg.getMsgId(),routeManager.getRoute(StageConfig.DSIMPORTPERCENTCOMPLETE), myStageName, ESStageSink);
				
				statusMesg.sendPercentCompleteMessage(0, "Importing to Directory Services....");
				
				TreeNode esNode = (TreeNode) mesg.getPayload();
				
				DSRtn rtn = importController(esNode, statusMesg);
				
				if (rtn.isError())
				{
					statusMesg.sendPercentCompleteMessage(0,"Error importing to Directory Services: " +rtn.getErrorMessage());
					// Cleanup runs before the error is recorded. Its own result is not inspected,
					// so a failed cleanup leaves the import's error as the one reported.
					cleanupImport(esNode, statusMesg);
					mesg.setError(rtn.getErrorMessage());
					mesg.setPayload(esNode);
				}
				else
				{
					// On success the payload is set back to the same tree that was read from it.
					mesg.setPayload(esNode);
					statusMesg.sendCompleteMessage("Import Complete");
				}
				
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}
	
	/**
	 * Adds entries depth first in pre-order, so each node exists in the directory before any of
	 * its children. It returns the first failing DSRtn and stops there: later siblings are not
	 * attempted and entries already added stay until cleanupImport removes them. On success it
	 * returns the result of the node's own add.
	 */
	private DSRtn importController(TreeNode node, StatusUpdateHelper statusMesg)
	{
		// Only the two container type strings tested here produce a progress message, which keeps
		// the number of status messages below the number of entries.
		if(node.getType().equals("SSGroup") || node.getType().equals("SSSiteScope"))
		{
			statusMesg.sendPercentCompleteMessage(1, "Adding " + node.getName() + " to data store");
		}
		
		DSRtn rtn = myDS.addDirectoryEntry(node);
		
		if (rtn.isError())
			return rtn;
		
		Collection children = node.getChildren();
		Iterator iterator = children.iterator();
		
		while (iterator.hasNext())
		{
			TreeNode nextNode = (TreeNode)iterator.next();
			DSRtn rtn2 = importController(nextNode, statusMesg);
			if (rtn2.isError())
				return rtn2;
		}	
		
		return rtn;
	}
	

/**
 * Expects a HashMap payload holding "updateTree". A root of the second tested type is updated
 * first. importController then walks the whole tree, and if that succeeds, the root's data object
 * rewrites itself through updateObject. No previous-stage check is made, and no completion status
 * is sent.
 */
void handleSyncNoData(MessageObject msg)
{
	try {
	StatusUpdateHelper statusMesg = new StatusUpdateHelper(msg.getMsgId(),routeManager.getRoute(StageConfig.DSIMPORTPERCENTCOMPLETE), myStageName, ESStageSink);
	statusMesg.sendPercentCompleteMessage(0,"Sync to Directory Services....");
	
	HashMap payload = (HashMap)msg.getPayload();
	TreeNode updateTree = (TreeNode)payload.get("updateTree");
	if(updateTree.getType().equals("SSSiteScope"))
	{
		myDS.updateDirectoryEntry(updateTree);
	}
	
	String errorMessage = "";
	// The walk includes the root itself, so the root is added here even when it was just updated
	// above.
	DSRtn rtn2 = importController(updateTree, statusMesg);
	if(rtn2.isError()) {
		msg.setError(rtn2.getErrorMessage());
	} else {
		EnterpriseObject eObject =(EnterpriseObject) updateTree.getDataObject();
		errorMessage = "Failed updating object " + updateTree.getName() + " in directory service";
		try {
			// An empty property map is passed, so the data object works only from its own state.
			eObject.updateObject(new HashMap<String, String>(), myDS);
		} catch(DirectoryServicesException t) {
			msg.setException(errorMessage, t);
			logger.error(errorMessage, t);
		} catch (Throwable t) {
			msg.setException(errorMessage, new FreshwaterException(errorMessage,t));
			logger.error(errorMessage, t);
		}
	}
	} catch(Exception dse) {
		msg.setException(myStageName + ": " + msg.getOperationName() + " failed due to exception", dse);
		logger.error(msg.getErrorMsg());
	}
}

	
	/**
	 * Expects a HashMap payload holding "updateTree" plus Vectors "addList", "deleteList" and
	 * "importList", processed in that order. A missing Vector raises a NullPointerException, which
	 * the catch below records.
	 */
	void handleSync(MessageObject mesg)
	{
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info("Sync received in DS Stage from ES");			
			try
			{
				StatusUpdateHelper statusMesg = new StatusUpdateHelper(mesg.getMsgId(),routeManager.getRoute(StageConfig.DSIMPORTPERCENTCOMPLETE), myStageName, ESStageSink);
				statusMesg.sendPercentCompleteMessage(0,"Sync to Directory Services....");
				
				HashMap syncData = (HashMap)mesg.getPayload();
				TreeNode updateTree = (TreeNode)syncData.get("updateTree");
				Vector addList = (Vector)syncData.get("addList");
				Vector deleteList = (Vector)syncData.get("deleteList");
				Vector importList = (Vector)syncData.get("importList");

				
				// Only this recursive update can put an error on the message. The three list loops
				// below still run after it fails.
				DSRtn rtn = syncController(updateTree, statusMesg);
				
				if (rtn.isError())
				{
					statusMesg.sendPercentCompleteMessage(0,"Error sync'ing to Directory Services: " +rtn.formatErrorMesg());
					mesg.setError(rtn.formatErrorMesg());
				}
				
				// Each listed node is added alone, without its children. Nodes in importList go
				// through importController and get their whole subtree added.
				for (int i = 0; i < addList.size(); i++)
				{
					TreeNode ctxNode = (TreeNode)addList.elementAt(i);
					rtn = myDS.addDirectoryEntry(ctxNode);
				}
				
				for (int i = 0; i < deleteList.size(); i++)
				{
					TreeNode ctxNode = (TreeNode)deleteList.elementAt(i);
					// Deletion is by the node's ID and removes the entry's whole subtree.
					rtn = myDS.deleteTree(ctxNode.getID());
				}

				for (int i = 0; i < importList.size(); i++)
				{
					TreeNode ctxNode = (TreeNode)importList.elementAt(i);
					rtn = importController(ctxNode, statusMesg);
				}
				
				
				// Sent even when the update above failed, so a status listener sees "Sync
				// Complete" after the error status.
				statusMesg.sendCompleteMessage("Sync Complete");
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	
	/**
	 * Same pre-order walk and early return as importController, but each node is updated instead
	 * of added.
	 */
	private DSRtn syncController(TreeNode node, StatusUpdateHelper statusMesg)
	{
		if(node.getType().equals("SSGroup") || node.getType().equals("SSSiteScope"))
		{
			statusMesg.sendPercentCompleteMessage(1, "Sync'ing " + node.getName() + " to data store");
		}
		
		DSRtn rtn = myDS.updateDirectoryEntry(node);
		
		if (rtn.isError())
			return rtn;
		
		Collection children = node.getChildren();
		Iterator iterator = children.iterator();
		
		while (iterator.hasNext())
		{
			TreeNode nextNode = (TreeNode)iterator.next();
			DSRtn rtn2 = syncController(nextNode, statusMesg);
			if (rtn2.isError())
				return rtn2;
		}	
		
		return rtn;
	}
	
	
	/**
	 * Deletes the subtree under the tree's first child, and only if that entry can be read back.
	 * The reassigned node parameter changes nothing for the caller.
	 */
	private DSRtn cleanupImport(TreeNode node, StatusUpdateHelper statusMesg)
	{
		node = node.getIthChild(0); //ignore the dummy root
		
		// If the entry cannot be read, no delete is attempted, and that lookup's result is
		// returned.
		DSRtn rtn = myDS.getDirectoryEntry(node.getID());
		if(rtn.isOkay())
		{
			statusMesg.sendPercentCompleteMessage(0, "Error importing to Directory Services. Cleaning up Directory Services");
			rtn = myDS.deleteTree(node.getID());
		}
		
		return rtn;
	}
	
	/**
	 * Updates the single entry given as the TreeNode payload; its children are not visited.
	 * Success leaves the payload unchanged. Failure keeps the exception when the DSRtn has one and
	 * records a plain error otherwise.
	 */
	void handleUpdateItem(MessageObject mesg)
	{	
		DSRtn rtn = null;
		TreeNode node;
				
		node = (TreeNode) mesg.getPayload();
	
		rtn = myDS.updateDirectoryEntry(node);
	
		if (rtn.isError())
		{
			if (rtn.isException())
	         mesg.setException(rtn.formatErrorMesg(), rtn.getException());
	      else
				mesg.setError(rtn.formatErrorMesg());
			return;
		}
		
	}
	
	/**
	 * Reads context, level and filter from the payload map under "baseenterpriseserverapi." keys.
	 * The entry and the descendants it finds become the payload. If level is missing, a
	 * NullPointerException is raised, and the Throwable catch below records it.
	 */
	private void handleGetEntryRecursive(MessageObject mesg)
	{	
		HashMap params = (HashMap) mesg.getPayload();

		String ctx = (String)params.get("baseenterpriseserverapi.context");
		Integer level = (Integer)params.get("baseenterpriseserverapi.level");
      String filter = (String)params.get("baseenterpriseserverapi.filter");
		
		DSRtn rtn = null; 
		
      try {
         // LEVEL_INFINITE selects the overload without a depth limit. Any other level is passed as
         // an int depth.
         if (GenericEnterpriseServerApi.LEVEL_INFINITE == level) {
            rtn = myDS.getDirectoryEntryRecursive(ctx, filter);
         } else {
            rtn = myDS.getDirectoryEntryRecursive(ctx, level.intValue(), filter);
         }
         if (rtn.isError()) {
   			if (rtn.isException()) {
   				// we throw the exception that DS returned us so we can 
               // determine the exception that the user gets
   				throw rtn.getException();
   			} else {
   				mesg.setError(rtn.formatErrorMesg());
   			}
   			return;
         }
      } catch (Throwable t) {
			mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception",
			                  new FreshwaterException(new StringBuffer().append("Failed getting entry ").append(ctx)
			                                             .append("from directory service").toString(), t));
			logger.error(new StringBuffer().append("Failed getting entry ").append(ctx)
			             .append("from directory service ").toString(), t);
         return;
      }

		// Reached only when the lookup succeeded.
		mesg.setPayload(rtn.getValue());
	}


	/**
	 * Opens a directory tree in one of three payload shapes. OPENCONTEXT reads "context" from a
	 * HashMap, and OPENINITIALCONTEXT ignores the payload. Every other routed operation expects a
	 * String or null.
	 */
	void handleOpenContext(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null; 
				if (operation == StageConfig.OPENCONTEXT) {	
					HashMap params = (HashMap) mesg.getPayload();

					String ctx = (String)params.get("context");
					// The DS value replaces the payload only on success. On error the old payload
					// stays in place.
					rtn = myDS.openTree(ctx);
				} else if (operation == StageConfig.OPENINITIALCONTEXT) {	
					rtn = myDS.openInitialTree();
				} else {
				   String context = (String) mesg.getPayload();
				  
				   // For any operation other than OPENCONTEXT and OPENINITIALCONTEXT the payload is cast
				   // to String first. A null payload makes the instanceof test false and opens the whole tree.
				   if (context instanceof String) {
		               rtn = myDS.openTreeAll(context);
				   } else {
		               rtn = myDS.openTreeAll();
				   }
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
		
				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Every branch reads "filter" from a HashMap payload. Some also read "context" for the tree's
	 * starting point, and IS_NODE_FILTERED reads "nodeid" instead. The DS value becomes the
	 * payload on success.
	 */
	void handleOpenFilteredTree(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null; 
				String ctx = null;
				String filter = null;
				HashMap params;
				if (operation == StageConfig.OPENFILTEREDTREE) {	
					params = (HashMap) mesg.getPayload();

					ctx = (String)params.get("context");
					filter = (String)params.get("filter");
					logger.info("---------> " + ctx+ " filter: " + filter);
					// Both OPENFILTEREDTREE and OPENFILTEREDSUBTREESCOPE use context and filter.
					// They differ only in the DS call, which decides the search scope.
					rtn = myDS.openFilteredTree(ctx, filter);
				} else if (operation == StageConfig.OPENFILTEREDSUBTREESCOPE) {	
					params = (HashMap) mesg.getPayload();

					ctx = (String)params.get("context");
					filter = (String)params.get("filter");
					logger.info("---------> " + ctx+ " filter: " + filter);
					rtn = myDS.openFilteredSubTreeScope(ctx, filter);
				} else 	if (operation == StageConfig.OPENFILTEREDTREEALL) {	
					params = (HashMap) mesg.getPayload();

					filter = (String)params.get("filter");
					logger.info("---------> filter: " + filter);
					// With no context, the filter is applied to the whole tree. The overload below
					// starts from the given context instead.
					rtn = myDS.openFilteredTreeAll(filter);
				} else 	if (operation == StageConfig.OPENCONTEXTFILTEREDTREEALL) {	
					params = (HashMap) mesg.getPayload();

					ctx = (String)params.get("context");
					filter = (String)params.get("filter");
					logger.info("---------> filter: " + filter);
					rtn = myDS.openFilteredTreeAll(ctx, filter);
				} else 	if (operation == StageConfig.OPENINITIALFILTEREDCONTEXT) {	
					params = (HashMap) mesg.getPayload();

					filter = (String)params.get("filter");
					logger.info("---------> filter: " + filter);
					rtn = myDS.openInitialFilterTree(filter);
				} else 	if (operation == StageConfig.IS_NODE_FILTERED) {	
					params = (HashMap) mesg.getPayload();

					String id = (String)params.get("nodeid");
					filter = (String)params.get("filter");
					logger.info("---------> filter: " + filter);
					// The answer from isNodeFiltered becomes the payload like any other tree
					// result.
					rtn = myDS.isNodeFiltered(id, filter);
				} else {
					mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " unknown operatione " + mesg.getStageConfig());
					logger.error(mesg.getErrorMsg());
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
		
				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Clears the directory without reading the payload. The DS return value replaces it.
	 */
	void handleDeleteAll(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info("DELETE ALL received in DS Stage from ES");
			
			try
			{
				DSRtn rtn = myDS.deleteAll();
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
		
				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}


	/**
	 * ADDCONTAINER adds the TreeNode payload recursively. Every other operation routed here, which
	 * from handleEvent means UPDATECONTAINER, updates it recursively.
	 */
	void handleContainerOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null;
				TreeNode tree = (TreeNode) mesg.getPayload();
				
				if (operation == StageConfig.ADDCONTAINER) 
				{
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else {
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());

			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * The payload is the String ID of the subtree root to delete.
	 */
	void handleDeleteTree(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				String ctx = (String)mesg.getPayload();
				
				DSRtn rtn = myDS.deleteTree(ctx);
				
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
		
				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

   /**
    * Reads the ID under the "result.src" key as a String, although handleGenericCopy reads a
    * TreeNode from the same key. Failures are always recorded as exceptions: a plain error is
    * wrapped in a DirectoryServicesException. The payload is left unchanged. No previous-stage
    * check is made.
    */
   void handleGenericDeleteTree(MessageObject mesg)
   {  

      HashMap arguments = (HashMap) mesg.getPayload();

      String ctx = (String) arguments.get("genericenterpriseserverapi.result.src");

      try
      {
         DSRtn rtn = myDS.deleteTree(ctx);

         if (rtn.isError())
         {
            if (rtn.isException()) {
               mesg.setException(rtn.formatErrorMesg(), rtn.getException());
            } else {
               mesg.setException(rtn.getErrorMessage(), new DirectoryServicesException(rtn.getErrorMessage()));
            }
            return;
         }

      }
      catch (Exception dse)
      {
         mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
         logger.error(mesg.getErrorMsg());
      }

   }
	/**
	 * Same add-or-update pattern as handleContainerOps, but each operation is tested explicitly.
	 */
	void handleGroupOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDGROUP) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.UPDATEGROUP) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Add and update pass the whole TreeNode payload. Delete uses the ID of the first child under
	 * the payload's root.
	 */
	void handleFilterOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDFILTER) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.DELETEFILTER) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					tree = tree.getIthChild(0); //ignore dummy root
					// Deleting by this ID removes the filter entry together with its subtree.
					String ctx = tree.getID();
					
					rtn = myDS.deleteTree(ctx);
					
				} else 	if (operation == StageConfig.UPDATEFILTER) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Same three-way pattern as handleFilterOps, applied to category entries.
	 */
	void handleCategoryOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDCATEGORY) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.DELETECATEGORY) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					tree = tree.getIthChild(0); //ignore dummy root
					String ctx = tree.getID();
					
					rtn = myDS.deleteTree(ctx);
					
				} else 	if (operation == StageConfig.UPDATECATEGORY) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());

			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Adds the TreeNode found under the "result.src" key, with its subtree. Failures are recorded
	 * as exceptions: a plain error is wrapped in a DirectoryServicesException. The payload stays
	 * the arguments map.
	 */
	private void handleGenericCopy(MessageObject mesg)
	{
		try
		{
		    DSRtn rtn = null;
			HashMap arguments = (HashMap) mesg.getPayload();
            TreeNode tree = (TreeNode) arguments.get("genericenterpriseserverapi.result.src");
		  
		    rtn = myDS.addDirectoryEntryRecursive(tree);
        

		    if (rtn.isError())
		    {
		       if (rtn.isException()) {
		          Exception ex = rtn.getException(); 
		          logger.error("Error in copy operation", ex);
		          mesg.setException(rtn.formatErrorMesg(), ex);
		       } else {
		          logger.error("Error in copy operation " + rtn.formatErrorMesg());
		          mesg.setException(rtn.formatErrorMesg(), new DirectoryServicesException(rtn.formatErrorMesg()));
		       }
		    }
		}
		catch(Exception dse)
		{
			mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
			logger.error(mesg.getErrorMsg());
		}

	}

	/**
	 * Expects an ArrayList payload whose first element is the tree to add. Unlike the add and
	 * update handlers, it keeps the list as the payload after success.
	 */
	void handleCopyOps(MessageObject mesg)
	{   
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;

				ArrayList msgArgs = (ArrayList) mesg.getPayload();
                TreeNode tree = (TreeNode) msgArgs.get(0);
				rtn = myDS.addDirectoryEntryRecursive(tree);
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Recursive add for ADDMONITOR and recursive update for UPDATEMONITOR. The DS value becomes
	 * the payload.
	 */
	void handleMonitorOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDMONITOR) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.UPDATEMONITOR) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Same add-or-update pattern as handleMonitorOps, for alert trees.
	 */
	void handleAlertOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDALERT) {	
				    TreeNode tree = (TreeNode)mesg.getPayload();	
				    rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.UPDATEALERT) {	
				    TreeNode tree = (TreeNode)mesg.getPayload();	
				    rtn = myDS.updateDirectoryEntryRecursive(tree);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

                mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Same add-or-update pattern, for preference trees. The INTERSS_COPYPREFERENCE branch adds
	 * recursively as well.
	 */
	void handlePreferenceOps(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				DSRtn rtn = null ;
				if (operation == StageConfig.ADDPREFERENCE) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.addDirectoryEntryRecursive(tree);
				} else 	if (operation == StageConfig.UPDATEPREFERENCE) {	
					TreeNode tree = (TreeNode)mesg.getPayload();	
					rtn = myDS.updateDirectoryEntryRecursive(tree);
				}else if (operation == StageConfig.INTERSS_COPYPREFERENCE) {
							TreeNode tree = (TreeNode)mesg.getPayload();	
							rtn = myDS.addDirectoryEntryRecursive(tree);
				}

				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}

				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Reads "entryid" and a Boolean "allProperties" from the payload map. True fetches the full
	 * entry and false only its display attributes. A missing flag fails on unboxing and ends in
	 * the catch below.
	 */
	void handleGetDirectoryItem(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				HashMap params = (HashMap) mesg.getPayload();

				String id = (String)params.get("entryid");
				Boolean allProperties = (Boolean)params.get("allProperties");
				DSRtn rtn = null;
				if(allProperties) {
					rtn = myDS.getDirectoryEntry(id);
				} else {
					rtn = myDS.getDirectoryEntryDisplayAttrs(id);
				}
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
		
				mesg.setPayload(rtn.getValue());
		
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Builds the path from the root down to one entry by asking the directory for parents until
	 * none is returned. Each parent gets the current node attached without cloning. For C under B
	 * under A, the payload becomes A holding B holding C. An entry with no parent is returned
	 * alone.
	 */
	private void handleGetAncestorTree(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				HashMap params = (HashMap) mesg.getPayload();

                String id = (String)params.get("entryid");
				DSRtn rtn = myDS.getDirectoryEntry(id);
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
				
				TreeNode child = (TreeNode)rtn.getValue();
				TreeNode parent = null;
				
				while (true) {
					id = child.getID();
					rtn = myDS.getDirectoryEntryParent(id);
					if (rtn.isError()) {
						mesg.setError(rtn.formatErrorMesg());
						return;
					}
					parent = (TreeNode)rtn.getValue();
					
					if (parent == null) {
						mesg.setPayload(child);
						return;
					} else {
						// Each fetched parent is a fresh node, so the resulting tree holds only
						// the single path, not the parents' other children.
						parent.addWithoutClone(child);
					}
					child = parent;
				}
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * Merges the root paths of every ID in "entrylist" into one tree. idsInTree maps each placed
	 * ID to its node object. For IDs C and D, both under B under A, the first pass builds A-B-C.
	 * D's walk then meets B in the map, attaches D to that same B and stops, so the payload is A
	 * with C and D under B.
	 */
	private void handleGetCommonAncestorTree(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				HashMap params = (HashMap) mesg.getPayload();

                ArrayList ids = (ArrayList)params.get("entrylist");
                HashMap idsInTree = new HashMap();
                TreeNode commonTree = null;
                
                Iterator itor = ids.iterator();
                String id;
                boolean foundParentInTree = false;

                // add the first object, so we can compare it to its ancestors
                if (itor.hasNext()) {
    				id = (String)itor.next();
    				DSRtn rtn = myDS.getDirectoryEntry(id);
    				if (rtn.isError())
    				{
    					mesg.setError(rtn.formatErrorMesg());
    					return;
    				}
    				TreeNode child = (TreeNode)rtn.getValue();
    				idsInTree.put(child.getID(),child);

				
				while (true) {
					id = child.getID();
					rtn = myDS.getDirectoryEntryParent(id);
					if (rtn.isError()) {
						mesg.setError(rtn.formatErrorMesg());
						return;
					}
					TreeNode parent = (TreeNode)rtn.getValue();
					
					// commonTree always holds the highest ancestor found so far. If the first
					// entry has no parent, it stays null.
					if (parent == null) {
                            break;
					} else {
						commonTree = parent;
						idsInTree.put(commonTree.getID(),commonTree);
						commonTree.addWithoutClone(child);
					}
					child = commonTree;
				}
				}
				
                // loop over the rest of the elements and add them and their ancestors to the tree
                while (itor.hasNext())
                {
                    id = (String)itor.next();
                    // IDs already placed, as entries or as ancestors, are skipped entirely.
                    if (!idsInTree.containsKey(id)) {
                        DSRtn rtn = myDS.getDirectoryEntry(id);
                        if (rtn.isError())
                        {
                            mesg.setError(rtn.formatErrorMesg());
                            return;
                        }
                        TreeNode child = (TreeNode)rtn.getValue();
                        idsInTree.put(child.getID(),child);
                        foundParentInTree = false;
                        while (true) {
                            id = child.getID();
                            rtn = myDS.getDirectoryEntryParent(id);
                            if (rtn.isError()) {
                                mesg.setError(rtn.formatErrorMesg());
                                return;
                            }
                            TreeNode parent = (TreeNode)rtn.getValue();
                            
                            if (parent == null) {
                                 break;
                            } else {
                                // The child is attached to the node object already in the tree,
                                // not the fresh copy just fetched. Otherwise it would hang on a
                                // detached node.
                                if (idsInTree.containsKey(parent.getID())) {
                                    parent = (TreeNode)idsInTree.get(parent.getID());
                                    parent.addWithoutClone(child);
                                    foundParentInTree = true;
                                } else {
                                    parent.addWithoutClone(child);
                                    idsInTree.put(parent.getID(),parent);
                                }
                            }
                            // The walk stops once it has joined existing nodes. A parent not yet
                            // seen is stored and the walk continues upward from it.
                            if (foundParentInTree)
                               break;
                            child = parent;
                        }
                    }
                }

				mesg.setPayload(commonTree);
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * GET_SUBTREE passes "context" and a caller-supplied filter straight through. GET_SUBTREE_IDS
	 * builds its own filter from the "types" collection.
	 */
	private void handleGetSubTreeOps(MessageObject mesg)
	{
		String prevstage = mesg.getPrevStage();
		int operation = mesg.getOperation();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				if (operation == StageConfig.GET_SUBTREE)
				{
					HashMap params = (HashMap) mesg.getPayload();
	
	                String id = (String)params.get("context");
					String filter = (String)params.get("filter");
					
	                DSRtn rtn = myDS.getSubTree(id, filter);
					if (rtn.isError())
					{
						mesg.setError(rtn.formatErrorMesg());
						return;
					}
					
					
					
					mesg.setPayload(rtn.getValue());
				} else
				if (operation == StageConfig.GET_SUBTREE_IDS)
				{
					HashMap params = (HashMap) mesg.getPayload();
	
	                String id = (String)params.get("context");
					Collection types = (Collection)params.get("types");
	
					// Builds an OR filter with one escaped term per type. For types a and b*, the
					// filter is "(|(monitoringFrameworkType=a)(monitoringFrameworkType=b\2a))". An
					// empty collection yields "(|)".
					StringBuffer queryBuf = new StringBuffer();
					
					queryBuf.append("(|");
					Iterator itor = types.iterator();
					while (itor.hasNext())
					{
						String type = (String)itor.next();
						queryBuf.append("(monitoringFrameworkType=" + escapeFilterValue(type) + ")");
					}
					queryBuf.append(")");
					
					
	                DSRtn rtn = myDS.getSubTreeIds(id, queryBuf.toString());
					if (rtn.isError())
					{
						mesg.setError(rtn.formatErrorMesg());
						return;
					}
					
					mesg.setPayload(rtn.getValue());
				}
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}


	/**
	 * Starts with the entry itself, so an entry already of the requested type is returned
	 * unchanged. Otherwise it climbs parents until the type matches. If the root is passed without
	 * a match, the payload becomes null rather than an error.
	 */
	private void handleGetAncestorByType(MessageObject mesg)
	{	
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
				HashMap params = (HashMap) mesg.getPayload();

                String id = (String)params.get("entryid");
                String type = (String)params.get("type");
				DSRtn rtn = myDS.getDirectoryEntry(id);
				if (rtn.isError())
				{
					mesg.setError(rtn.formatErrorMesg());
					return;
				}
				
				TreeNode item = (TreeNode)rtn.getValue();
				
				while (!item.getType().equals(type)) {
					id = item.getID();
					rtn = myDS.getDirectoryEntryParent(id);
					if (rtn.isError()) {
						mesg.setError(rtn.formatErrorMesg());
						return;
					}
					item = (TreeNode)rtn.getValue();
					if (item == null) {
						break;
					}
				}
				mesg.setPayload(item);
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

	/**
	 * The node under the "treenode.update" key must carry an EnterpriseObject as its data object.
	 * That object applies the "arguments" property map through myDS. The error text is built first
	 * so that it can name the node.
	 */
	void handleGenericUpdate(MessageObject mesg)
	{
		   HashMap arguments = (HashMap) mesg.getPayload();
		   
		   TreeNode updateNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.update");
		   Map properties = (Map) arguments.get("genericenterpriseserverapi.arguments");
		   EnterpriseObject eObject =(EnterpriseObject) updateNode.getDataObject();
		   String errorMessage = "Failed updating object " + updateNode.getName() + " in directory service";
		   
		   try {
		      eObject.updateObject(properties, myDS);
		   } catch(DirectoryServicesException t) {
		      mesg.setException(errorMessage, t);
		      logger.error(errorMessage, t);
		   } catch (Throwable t) {
		      mesg.setException(errorMessage, new FreshwaterException(errorMessage,t));
		      logger.error(errorMessage, t);
		   }
		
	}
	
	/**
	 * Both Boolean flags must be present, because they are unboxed without the null defaults that
	 * handleFindItem applies.
	 */
	void handleSearchItems(MessageObject mesg)
	{
		try {

			HashMap params = (HashMap) mesg.getPayload();
			String context = (String) params.get("context");
			String filter = (String) params.get("filter");
			Boolean allLevels = (Boolean) params.get("allLevels");
			Boolean dispAttrs = (Boolean) params.get("dispAttrs");
			DSRtn rtn = myDS.findItem(context,filter,allLevels.booleanValue(),dispAttrs.booleanValue());
			
			if (rtn.isError())
			{
			  mesg.setError(rtn.formatErrorMesg());
			  return;
			}
	
			mesg.setPayload(rtn.getValue());
		} catch(Exception dse)
		{
		  mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
		  logger.error(mesg.getErrorMsg());
		}				
	}

	/**
	 * Looks items up by type and ID. Optional Boolean flags default to false. With manyOK false,
	 * anything other than exactly one match sets a null payload, not an error. returnNode picks
	 * whether nodes or their IDs are returned.
	 */
	void handleFindItem(MessageObject mesg)
	{
		try {

			HashMap params = (HashMap) mesg.getPayload();
			String context = (String) params.get("context");
			String querytype = (String) params.get("querytype");
			String queryid = (String) params.get("queryid");
			Boolean dispAttrs = (Boolean) params.get("dispAttrs");
			Boolean allLevels = (Boolean) params.get("allLevels");
			Boolean returnNode = (Boolean) params.get("returnNode");
			Boolean manyOK = (Boolean) params.get("manyOK");
			
			// The type string is mapped to the attribute name used as the filter's left side.
			String tag = ObjectPropertyManagerUtils.typeToTag(querytype);
			if (returnNode == null)
				returnNode = new Boolean(false);
			if (manyOK == null)
				manyOK = new Boolean(false);
			if (allLevels == null)
				allLevels = new Boolean(false);
			if (dispAttrs == null)
				dispAttrs = new Boolean(false);
			
			// The id is escaped before being put into the filter, except the id "*" the callers
			// pass for any item of the type; the tag from typeToTag is inserted as it is.
			String query = "(" + tag +"=" + ("*".equals(queryid) ? queryid : escapeFilterValue(queryid)) + ")";
			// With queryid "a(b", the filter becomes "(tag=a\28b)", where tag is the value
			// typeToTag returned.
			DSRtn rtn = myDS.findItem(context,query,allLevels.booleanValue(),dispAttrs.booleanValue());
			
			if (rtn.isError())
			{
			  mesg.setError(rtn.formatErrorMesg());
			  return;
			}
			
			// The list returned by the directory is reused. The ID branch below overwrites its
			// elements in place.
			ArrayList items = (ArrayList)rtn.getValue();
			if (!manyOK) {
				if (items.size() > 1 || items.size() == 0) {
					mesg.setPayload(null);
					return;
				}
				if (items.size() == 1) {
					TreeNode node = (TreeNode)items.get(0);
					if (returnNode)
						mesg.setPayload(items.get(0));
					else
						mesg.setPayload(node.getID());
				}
			} else {
				if (returnNode)
					mesg.setPayload(items);
				else {
					for (int i = 0; i < items.size(); i++) {
						TreeNode node = (TreeNode)items.get(i);
						items.set(i,node.getID());
					}
					mesg.setPayload(items);
				}
			}
	
		} catch(Exception dse)
		{
		  mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
		  logger.error(mesg.getErrorMsg());
		}				
	}

	/**
	 * The "result.src" node is a placeholder whose first child is the object being created. That
	 * child's name is used in the error text, but the placeholder itself is what gets passed to
	 * the recursive add. A failed DSRtn is turned into a thrown exception by the helper and
	 * recorded on the message.
	 */
	void handleGenericCreate(MessageObject mesg)
	{
		   HashMap areguments = (HashMap) mesg.getPayload();
		   
		   TreeNode dummyNode = (TreeNode) areguments.get("genericenterpriseserverapi.result.src");
		   TreeNode nodeToAdd = dummyNode.getIthChild(0);
		   String errorMessage = "Failed adding object " + nodeToAdd.getName() + " to directory service";
		   
		   try {
		      DSRtn ret = myDS.addDirectoryEntryRecursive(dummyNode);
		      directoryServiceReturnToException(ret, errorMessage);
		   } catch (Exception e){
		      mesg.setException(errorMessage, e);
		   } catch (Throwable t){
		      mesg.setException(errorMessage, new FreshwaterException(errorMessage,t));
		   }
		   
	}
	
	/**
	 * Asks the Synchronizable data object of the "treenode.empty" node to list directory objects
	 * under the "treenode.dest" node's EnterpriseObject. The result is stored back into the
	 * arguments map under "import.objectsinds". The payload stays that same map.
	 */
	void handleGenericGetImportList(MessageObject mesg)
	{
		HashMap arguments = (HashMap) mesg.getPayload();
	
		TreeNode parentNode =(TreeNode) arguments.get("genericenterpriseserverapi.treenode.dest");
		TreeNode dummyNode =(TreeNode) arguments.get("genericenterpriseserverapi.treenode.empty");
		Synchronizable eObject =(Synchronizable) dummyNode.getDataObject();
		EnterpriseObject entrpriseObj= (EnterpriseObject) parentNode.getDataObject(); 
		
		try {
			TreeNode[] treeNodesInDS = eObject.getObjectsListFromDirectoryServices(entrpriseObj, myDS);
			 arguments.put("genericenterpriseserverapi.import.objectsinds",treeNodesInDS);
		} catch(Throwable t) {
			mesg.setException("Failed getting objects from DirectoryService ", 
					           new FreshwaterException("Failed getting objects from DirectoryService ",t));
		}
	}

	/**
	 * Chooses one of three actions. A "removeobject" key deletes the subtree. A type that cascades
	 * on synchronize is deleted and then re-added with its subtree. Anything else gets a
	 * single-entry update. Each DSRtn goes through directoryServiceReturnToException, so the first
	 * failure skips the remaining steps.
	 */
	void handleGenericSynchronize(MessageObject mesg)
	{
	    HashMap arguments = (HashMap) mesg.getPayload();

		TreeNode thisNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.update");
		String errorMessage = "Failed updating " + thisNode.getName() + " in directory service. ";
	        try {
			DSRtn ret =null;
	        	if (arguments.get("genericenterpriseserverapi.removeobject") != null) {	
				ret = myDS.deleteTree(thisNode.getID());
				directoryServiceReturnToException(ret, errorMessage);
	        	} else if (ObjectPropertyManagerUtils.isCascading(thisNode.getType(),Operation.OPERATION_SYNCHRONIZE)) {
				ret = myDS.deleteTree(thisNode.getID());
				directoryServiceReturnToException(ret, errorMessage);
				// The node is wrapped under a new parent before the recursive add, the same
				// placeholder-with-child shape that handleGenericCreate passes.
				TreeNode dummyParent = new TreeNode(thisNode.getParent(),false,false);
				dummyParent.addWithoutClone(thisNode);
				ret = myDS.addDirectoryEntryRecursive(dummyParent);
				directoryServiceReturnToException(ret, errorMessage);
	        	} else {
	                	ret = myDS.updateDirectoryEntry(thisNode);
				directoryServiceReturnToException(ret, errorMessage);
	        	}
	        } catch (Exception e) {
			mesg.setException(errorMessage, e);
	        } catch (Throwable t) {
			mesg.setException(errorMessage, new FreshwaterException(errorMessage,t));
		}
	}

	/**
	 * Expects a two-level TreeNode payload: each child of the root groups the items to update. A
	 * group or item whose "gsar_error" property is non-empty is skipped. Each remaining item is
	 * updated alone. Any failure overwrites the message's error and the loop continues, so the
	 * last failure wins. The tree is returned as the payload.
	 */
	void handleSearchReplace(MessageObject mesg)
	{
		String prevstage = mesg.getPrevStage();
		if (prevstage.equals("enterprise_services"))
		{	
			logger.info(mesg.getStageConfig() + " received by DS stage from ES");
			
			try
			{
		       TreeNode tree = (TreeNode) mesg.getPayload();
		       
		       Collection children = tree.getChildren();
		       Iterator iterator = children.iterator();
		       while (iterator.hasNext()) {
		    	   TreeNode nextNode = (TreeNode)iterator.next();
		    	   // The length call requires getProperty to return a non-null value for every
		    	   // node.
		    	   if (nextNode.getProperty("gsar_error").length() == 0) {
		            	int childCount = nextNode.getChildrenCount();
		            	for (int j=0; j < childCount; j++) {
		                    TreeNode updateitem = nextNode.getIthChild(j);
		                    if (updateitem.getProperty("gsar_error").length() == 0) {
		                       DSRtn rtn = myDS.updateDirectoryEntry(updateitem);
		                       if (rtn.isError()) {
		                          mesg.setError(rtn.formatErrorMesg());
		                       }
		                    }
		            	}			  
		            }
			     }
				 mesg.setPayload(tree);
			}
			catch(Exception dse)
			{
				mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception", dse);
				logger.error(mesg.getErrorMsg());
			}
		}
		else 
		{	
			mesg.setError(myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage);
			logger.error(mesg.getErrorMsg());
		}		
	}

   /**
    * Replaces backslash, asterisk, parentheses and NUL with a backslash and two hex digits, so
    * that a value cannot change the structure of a search filter. For example, "a*(b)" becomes
    * "a\2a\28b\29". Null is returned as null.
    */
   public static String escapeFilterValue(String value) {
      if (value == null) {
         return value;
      }
      StringBuffer sb = new StringBuffer(value.length());
      for (int i = 0; i < value.length(); i++) {
         char c = value.charAt(i);
         switch (c) {
            case '\\': sb.append("\\5c"); break;
            case '*':  sb.append("\\2a"); break;
            case '(':  sb.append("\\28"); break;
            case ')':  sb.append("\\29"); break;
            case '\0': sb.append("\\00"); break;
            default:   sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Does nothing for a successful DSRtn. Otherwise it rethrows the DSRtn's own exception, or
    * throws a FreshwaterException whose text is the message followed directly by the DS error
    * text. That is why callers end their message with a space.
    */
   private void directoryServiceReturnToException(DSRtn ret, String message) throws Exception {
      if (ret.isError()) {
         if (ret.isException()) {
            throw ret.getException();
         }
         throw new FreshwaterException(new StringBuffer().append(message).append(ret.getErrorMessage()).toString());
      }
   }
}
