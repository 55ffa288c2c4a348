/*
 * Gives subclasses a front end onto the enterprise services stage inside a Sandstorm SEDA runtime
 * shared by all instances. The constructor builds that runtime once under a class-wide lock, and
 * destroy tears down the wrapper of each configured stage. Requests are stamped with this API's
 * origin stage name and handed off either synchronously or asynchronously. Callers then poll the
 * stage's work table by message id for validity, completion, status and progress, and read the
 * payload or error, optionally removing the entry once the work is done. Tree changes are
 * published as add, update and status events on the shared event queue.
 */
package com.pelletra.api.enterprise;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.event.AddEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.event.StatusEvent;
import com.pelletra.event.UpdateEvent;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.enterprise.EnterpriseServicesStage;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.StageIF;
import seda.sandStorm.api.internal.StageWrapperIF;
import seda.sandStorm.main.Sandstorm;
import seda.sandStorm.main.SandstormConfig;
import seda.sandStorm.main.stageDescr;

/**
 * 
 * Enterprise service requests are wrapped in a MessageObject and handed
 * to the EnterpriseServicesStage, either synchronously or asynchronously.
 * Results (or errors) of a request can be read back by its work message id.
 * 
 *  Note: this class also contains methods for interacting with the 
 *  property manager and event queue.
 */
public abstract class BaseEnterpriseServerApi {

	static private Log logger = LogFactory.getEasyLog(BaseEnterpriseServerApi.class);
	static private PropertyManager propertyManager = PropertyManager.getInstance();

	/**
	 * Origin stage name stamped on each outgoing MessageObject by putOnQueue and putOnQueueAsynch.
	 */
	String myStageName = "enterprise_api";

	public final static String CONTEXT = "baseenterpriseserverapi.context";
	public final static String LEVEL = "baseenterpriseserverapi.level";
	public final static String FILTER = "baseenterpriseserverapi.filter";
	public final static Integer LEVEL_INFINITE = new Integer(Integer.MAX_VALUE);
	/**
	 * Shared by all instances and subclasses; stays null until a constructor run builds the
	 * runtime successfully.
	 */
	protected static Sandstorm sandStorm = null;
	RouteManager routeManager = RouteManager.getInstance();
	
	//*********************************************	
	//		Constructor
	//*********************************************
	// Initializes the shared Sandstorm instance once, from SEDA.cfg in the config directory.
	protected BaseEnterpriseServerApi() {
		// A subclass that overrides isUsingSeda to return false skips all runtime set-up.
		if(isUsingSeda()){
			long time = System.currentTimeMillis();	
			if(logger.isDebugEnabled())logger.debug("SEDA resolving: Trying to initalized SEDA from BaseEnterpriseServerApi: time = "+time);
			
			synchronized(BaseEnterpriseServerApi.class){
				// Testing under the class lock means a second concurrent caller waits, then finds
				// sandStorm already set and skips construction.
				if( sandStorm == null ) {
					try {
						if(logger.isDebugEnabled())logger.debug("SEDA resolving: Trying to get SEDA config file [init time = " + time + "]");
						String sedaCfgFile = ConfigManager.getInstance().getProperty("config") + File.separator + "SEDA.cfg";
						if( sedaCfgFile == null || sedaCfgFile.length() == 0 ) {
							if(logger.isDebugEnabled())logger.debug("SEDA resolving: SEDA config file is null [init time = " + time + "]");
							throw( new RuntimeException("Error: SEDA config file name not found in SEDA.cfg") );
						}
						// sandStorm is assigned only if construction returns normally, so a failed
						// start leaves it null and the next instance tries again.
						sandStorm = new Sandstorm( sedaCfgFile );

						@SuppressWarnings("unused")
						ManagerIF manager = sandStorm.getManager();

						if(logger.isDebugEnabled())logger.error("SEDA resolving: SEDA was initialized successfully [init time = " + time + "]");
					}catch (Throwable e) {
						// Any Throwable, including Errors, is logged and turned into a
						// RuntimeException, so the subclass constructor fails.
						logger.error("Error in MA initialization [init time = "+ time + "] ", e);
						throw( new RuntimeException("Error: SEDA failed to initialize") );
					}
					
				}
				
				// Fetched again inside the lock once the runtime exists, replacing the value taken
				// by the field initializer before Sandstorm was built.
				routeManager = RouteManager.getInstance();
				if(logger.isDebugEnabled())logger.error("SEDA resolving: routeManager was initialized successfully [init time = " + time + "]");
			}
			
			if(logger.isDebugEnabled())logger.debug("SEDA resolving: End of SEDA initializing from BaseEnterpriseServerApi [init time = " + time + "]");
		}
	}
	

	/**
	 * Does nothing when the runtime was never built; otherwise each stage named in the Sandstorm
	 * config is looked up and its wrapper destroyed.
	 */
	public void destroy() throws Exception {
		if( sandStorm != null ) {
			ManagerIF manager = sandStorm.getManager();
			SandstormConfig sc = manager.getConfig();
			Enumeration stages = sc.getStages();
			while( stages.hasMoreElements() ) {
				stageDescr sd = (stageDescr)stages.nextElement();
				StageIF stage = manager.getStage( sd.stageName );
				StageWrapperIF stageWrapper = stage.getWrapper();
				stageWrapper.destroy();
			}
		}
	}

	//*********************************************	
	//		Public Methods
	//*********************************************
	public boolean isWorkValid(String workMsgId){
		return EnterpriseServicesStage.isWorkValid(workMsgId);
	}

	public boolean isWorkComplete(String workMsgId){
		return EnterpriseServicesStage.isWorkDone( workMsgId );
	}
	
	public String checkStatus(String workMsgId){
		return (EnterpriseServicesStage.getWorkStatus(workMsgId));
	}
	
	public float getProgressPercent( String id ) {
		return( EnterpriseServicesStage.getWorkProgressPercent(id) );
	}
	
	public String getProgressData( String id ) {
		return( EnterpriseServicesStage.getWorkProgressMsg(id) );
	}
	
	/**
	 * Reports the stage that last handled the request, read from the message's previous-stage
	 * field; an unknown id gives an ESRtn carrying only an error.
	 */
	public ESRtn getWorkLastStageCompleted(String workMsgId){
		ESRtn rtn = new ESRtn();
		if(!EnterpriseServicesStage.isWorkValid(workMsgId)){ 
			rtn.setError("Error: no work table entry for message id: " + workMsgId);
			return (rtn);
		}
		MessageObject rtnmessg = (MessageObject)(EnterpriseServicesStage.getWorkValue(workMsgId));

		rtn.setValue(rtnmessg.getPrevStage());
		return rtn;
	}
	
	/**
	 * Unknown ids give an ESRtn carrying only an error. Otherwise the payload is set, and an
	 * error-flagged message also adds the error text and, if present, its exception.
	 */
	public ESRtn getWorkReturn( String workMsgId, boolean removeWhenComplete ) {
		ESRtn  rtn = new ESRtn();
		
		if( ! EnterpriseServicesStage.isWorkValid(workMsgId) ){ 
			rtn.setError("Error: no work table entry for message id: " + workMsgId);
			return (rtn);
		}
		
		Object workObject = EnterpriseServicesStage.getWorkValue(workMsgId);	
		MessageObject rtnmessg = (MessageObject)(workObject);
		// The entry is removed only when the caller asks and the work is done, so polling a
		// pending request leaves it in place; rtnmessg is already held, so reading it after
		// removal still works.
		if( removeWhenComplete && EnterpriseServicesStage.isWorkDone(workMsgId) ) {
			EnterpriseServicesStage.workCleanup(workMsgId);
		}
		rtn.setValue(rtnmessg.getPayload());		
		
		if(rtnmessg.isError()){
			rtn.setError("Error found during processing: " + rtnmessg.getErrorMsg());
			if(rtnmessg.isException()){
				rtn.setException(rtnmessg.getException());
			}
				
			return (rtn);
		}
		
		rtn.setValue(rtnmessg.getPayload());
		return (rtn);
	}
	
	/**
	 * Unlike getWorkReturn, there is no validity check and no unwrapping: the raw work-table
	 * object is returned.
	 */
	protected Object getWorkValue(String workMsgId, boolean removeWhenComplete ) {
		Object obj = EnterpriseServicesStage.getWorkValue(workMsgId);
		if( removeWhenComplete && EnterpriseServicesStage.isWorkDone(workMsgId) ) {
			EnterpriseServicesStage.workCleanup(workMsgId);
		}
		return obj;
	}
	
	protected Object getWorkPayload(String workMsgId, boolean removeWhenComplete ) {
		Object obj = null;
		
		MessageObject mo = ((MessageObject)EnterpriseServicesStage.getWorkValue(workMsgId));
		// With no message for the id, null is returned and no clean-up happens.
		if( mo != null ) {
			obj = mo.getPayload();
			if( removeWhenComplete && EnterpriseServicesStage.isWorkDone(workMsgId) ) {
				EnterpriseServicesStage.workCleanup(workMsgId);
			}
		}
		return obj;
	}
		
	public PropertyGroup getPropertiesFor( Set variants, String className ) {
		PropertyManager propertyMap = PropertyManager.getInstance();
	    return (PropertyGroup)propertyMap.getProperties(variants, className);
	}  
	
	/**
	 * Keeps only the entries of props whose key names a property of the class's master property
	 * group. Example: props {a=1, x=2} with master properties a and b gives {a=1}. A new map is
	 * returned and props itself is left unchanged.
	 */
	public static Map getESProps(Set variants, String classname, Map props) {
	    Set propKeys = props.keySet();
	    Map ESProps = new HashMap();
		
		
		PropertyGroupBase masterPropGroup = propertyManager.getProperties(variants, classname);
		List masterProps = masterPropGroup.getAllProperties(variants);
		Iterator iterator = masterProps.iterator();

		while(iterator.hasNext()) {
			Property p = (Property)iterator.next();
			if(propKeys.contains(p.getName())) {
				ESProps.put(p.getName(), props.get(p.getName()));
			}
		}
		return ESProps;
	}

	/**
	 * Returns nothing; the outcome is read back later through the work-table methods by message
	 * id.
	 */
	protected void putOnQueueAsynch(MessageObject mo ){
		mo.setOriginStage(myStageName);
		EnterpriseServicesStage.handleAsynchMessage(mo);
	}

	protected MessageObject putOnQueue(MessageObject mo) {
		mo.setOriginStage(myStageName);	
		// The caller gets the MessageObject returned by the stage's synchronous entry point.
		return EnterpriseServicesStage.handleSynchMessage(mo);
		
	}
	
	/**
	 * Publishes only the stub's first child as added under parentctx; addTreeItems publishes every
	 * child.
	 */
	public void addTreeItem(TreeNode treeStub, String parentctx){
		
		TreeNode newitem = treeStub.getIthChild(0);
		AddEvent addevent = new AddEvent(parentctx,newitem);
		EventQueue.getInstance().addEvent(addevent);
	}

	protected void addTreeItems(TreeNode treeStub, String parentctx ) {
		for( int i = 0; i < treeStub.getChildrenCount(); i++ ) {
			TreeNode newitem = treeStub.getIthChild(i);
			AddEvent addevent = new AddEvent(parentctx,newitem);	
			EventQueue.getInstance().addEvent(addevent);
		}
	}
	
	protected void updateTreeItem(String currentId, TreeNode updatedNode){
		
		// Carries an explicit id for the node being replaced, unlike the stub-based overloads,
		// which pass only the node.
		UpdateEvent updateEvent = new UpdateEvent(0,currentId,updatedNode);
		EventQueue.getInstance().addEvent(updateEvent);
	
	}

	public void updateTreeItem(TreeNode treeStub){
		
		TreeNode updateitem = treeStub.getIthChild(0);
		UpdateEvent updateEvent = new UpdateEvent(0,updateitem);
		EventQueue.getInstance().addEvent(updateEvent);
	
	}

	protected void updateTreeItems(TreeNode treeStub){
		
		for( int i = 0; i < treeStub.getChildrenCount(); i++ ) {
			TreeNode newitem = treeStub.getIthChild(i);
			UpdateEvent updateEvent = new UpdateEvent(0,newitem);
			EventQueue.getInstance().addEvent(updateEvent);
		}
	
	}
	
	/**
	 * Publishes the given node itself rather than one of its children.
	 */
	protected void updateTreeItemDirect(TreeNode treeStub){
		
		UpdateEvent updateEvent = new UpdateEvent(0,treeStub);
		EventQueue.getInstance().addEvent(updateEvent);
	
	}

	public void deleteTreeItem(TreeNode treeNode){
		
		// Deletion goes through the enterprise services stage, not straight onto the event queue.
		EnterpriseServicesStage.deleteTreeItem(treeNode);
		
	}
	
	protected void updateTreeItemStatus(TreeNode treeNode){
		
		// The event carries the node's id, status string and category, not the node itself.
		StatusEvent statusEvent = new StatusEvent(0,treeNode.getID(), treeNode.getStatusString(),treeNode.getStatusCategory());
		EventQueue.getInstance().addEvent(statusEvent);	
	
	}

	protected void cleanQueueOfItem(String ctxname){
		EventQueue.getInstance().deleteSingletonEvents(ctxname);
		
	}
	
	protected void setRtnValue(ESRtn rtn, Object value){
		rtn.setValue(value);
		
	}
	
	protected void setRtnError(ESRtn rtn, String msg, String appMsg){
		rtn.setError(msg,appMsg);
		
	}
	
	protected void setRtnException(ESRtn rtn, String msg, Exception exception){
		rtn.setException(exception,msg);
		
	}
	
	/**
	 * Hook consulted by the constructor; here it returns true, so the runtime is always set up.
	 */
	protected boolean isUsingSeda() {
		return( true );
	}
}
