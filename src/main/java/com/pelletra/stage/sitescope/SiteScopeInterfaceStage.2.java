package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMError;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.SinkIF;

public class SiteScopeInterfaceStage implements EventHandlerIF
{
    
    /* Static variables shared by all threads. */
    
    // sink to handle SiteScope control messages. Each thread gets events from this sink
    private static SinkIF SSCStageSink = null;
    
    // sink of the SiteScope listener stage
    private static SinkIF SSLStageSink = null;

    // enterprise services stage sink to get status up-to-date messages
    private static SinkIF ESStageSink = null;
    
    // this flag indicates that we are running in a single controller mode
    private static boolean singleControllerMode = true;
    
    // name of this stage
    String myStageName = "sitescope_interface";
    

    RouteManager routeManager = RouteManager.getInstance();
    

    private PreferencesImportInfo[] importPrefs = null;   

    private boolean isUsingSeda = true;


    void errorReturn( MessageObject mesg ) 
    {
        try 
        {    
            mesg.readyForErrorReturnStage( "sitescope_controller" );
            // Errors always go back to the controller sink; a failure to enqueue is only logged,
            // so the message is dropped.
            SSCStageSink.enqueue( mesg );
        } 
        catch ( Exception exp ) 
        {       
            mesg.setException( myStageName + ": exception enqueuing error to "+ "sitescope_controller"+ ", opName = " + mesg.getOperationName() , exp );              
            
            msLogger.error( mesg.getErrorMsg() );
        }
    }

   
    void enqueueWork( MessageObject mesg ) 
    {
        // Without SEDA routing there is no sink to forward to, so the message stays with the
        // caller.
        if ( !isUsingSeda )
            return;
        
        // readyForNextStage advances the route before the target is checked, so an error return
        // starts from the advanced route.
        String nextStage = mesg.readyForNextStage();   // marks the current stage as done and gets next stage
        // Sending to this stage would requeue the message here indefinitely, so it is returned as
        // an error instead.
        if ( nextStage.equals( myStageName ) ) {       // stop possible endless loop
            mesg.setError( myStageName + ": illegal to send message to self." +
                           " opName = " + mesg.getOperationName());           

            msLogger.error( mesg.getErrorMsg() );           

            errorReturn( mesg );
            return;
        }
        SinkIF sink;
        if ( nextStage.equals( "sitescope_controller" ) )
            sink = SSCStageSink;
        else {
            if ( nextStage.equals( "enterprise_services" ) )
                sink = ESStageSink;
            else {
                if ( nextStage.equals( "sitescope_listener" ) )
                    sink = SSLStageSink;
                else {
                    mesg.setError( myStageName + ": invalid stage name: " + nextStage + ", opName = " + mesg.getOperationName());                
                    msLogger.error( mesg.getErrorMsg() );
                    errorReturn( mesg );
                    return;
                }
            }
        }
        try {             
            sink.enqueue( mesg );                        
        } catch ( Exception exp ) {
           mesg.setException( myStageName + ": exception enqueuing to " + nextStage +", opName = " + mesg.getOperationName() , exp );
           msLogger.error( mesg.getErrorMsg() );
        }               
    }

    
    // responds to a round trip message

    void handleRoundTrip( MessageObject mesg ) 
    {        
        String prevstage = mesg.getPrevStage();
        String newmessg;
        
        // Only round trips coming from the controller are stamped with this stage's name; from any
        // other stage the payload stays unchanged.
        if ( prevstage.equals( "sitescope_controller" ) ) { // message received from local controller thread.

            newmessg = (String) mesg.getPayload() + " Handled by " + myStageName + ",";
            mesg.setPayload( newmessg );
             
        } else {
            // if message from unexpected stage, this is an error.
            mesg.setError( myStageName + ": Received " + mesg.getOperationName() + " message from wrong stage " + prevstage );           
            msLogger.error( mesg.getErrorMsg() );            
        }
    }

    
    // responds to a sync request

    void handleSync( MessageObject mesg ) throws Exception
    {        
        
        TreeNode parentNode = (TreeNode) mesg.getPayload();
        assert parentNode != null;

        //there should be only one sitescope at the first level
        TreeNode siteScopeNode = (TreeNode) parentNode.getIthChild(0);
        assert siteScopeNode != null;       
        
        Set variants = (Set) parentNode.getProperties().get( "SYSTEM_VARIANTS");


        SSConnectionProperties props = new SSConnectionProperties( siteScopeNode ); 
        boolean ss8001OrHigher = (props.getVersion().startsWith("7.") || props.getVersion().equals("8.0.0.0")) ? false : true;

        // save original category values. We need this array later.
        String[] categoryValues = siteScopeNode.getPropertyArray( "objcategory");
    	
        // initialize messaging class        
        SSMRtn rtn; 	
        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager( props );

        StatusUpdateHelper statusMesg = new StatusUpdateHelper(mesg.getMsgId(), routeManager.getRoute(73), "sitescope_interface", ESStageSink);

        rtn = sManager.getSiteScopeInfo();
        if( rtn.isError() ) {                                               
        	mesg.setError( rtn.getDetailMsg() );
        	msLogger.error( rtn.formatErrorMesg() );         	
            return;

        }

        HashMap hm = (HashMap)rtn.getValue();
        if( hm != null ) {
        	siteScopeNode.setProperty("ssPlatform", (String)hm.get("platform"));
        	siteScopeNode.setProperty("ssOsType", (String)hm.get("osType"));
        	siteScopeNode.setProperty("ssOsVersion", (String)hm.get("osVersion"));
        	siteScopeNode.setProperty("ssVersion", (String)hm.get("ssVersion"));
        	siteScopeNode.setProperty("ssBuildTime", (String)hm.get("ssBuildTime"));
        	siteScopeNode.setProperty("ssBuildNumber", (String)hm.get("ssBuildNumber"));
        	siteScopeNode.setProperty("ssBuildDate", (String)hm.get("ssBuildDate"));
        }

        if ( msLogger.isInfoEnabled() ) { 
        	msLogger.info(myStageName+": attaching to sitescope " + props.getHostname() + ":" + props.getPort() );
        }

        if ( !verifyProfileRegistered( sManager, siteScopeNode, mesg ) )
        	return;

        // attach sitescope

        if ( singleControllerMode ) {
            rtn = sManager.controlSiteScope();
            if ( rtn.isError() ) {
                mesg.setError( rtn.getErrorMessage() );
                msLogger.error( rtn.formatErrorMesg() );         
                return;
            }
        }

        if ( msLogger.isInfoEnabled() ) {
            msLogger.info( myStageName + ": syncing with sitescope " +  
                           props.getHostname() + ":" + props.getPort() );
        }

        // The start time is taken after attaching, so the debug timing below covers only the
        // import work.
        Date beginTimer = new Date();
        long begin = beginTimer.getTime();

        rtn = sManager.getImportCount();
        if ( rtn.isError() ) {
            mesg.setError( rtn.getErrorMessage() );
            msLogger.error( rtn.formatErrorMesg() );            
            sManager.releaseSiteScope();
            return;
        }
        Long count = (Long) rtn.getValue();
        // add 1 so the total work is never zero
        int totalWork = count.intValue() + 1;
        // Approximately, this is the number of work units and total work will be this times 4
	    // (setup, export sitescope data, traverse sync tree nodes and apply changes).
        // We may want to actually count the changes somewhere rather than using a fixed
        // factor of 4 here and counting each message to update the status bar as a work unit.
        totalWork *= 4;
        statusMesg.sendSetupMessage( totalWork, "Sync Starting" );


        // sync from sitescope 

        Vector deleteThese = new Vector();
        Vector addThese = new Vector();
        Vector importThese = new Vector();

        // sync health
        rtn = syncHealth( statusMesg, sManager, siteScopeNode, deleteThese, importThese );
       	// Order matters: health, preferences and groups fill deleteThese, addThese and importThese
       	// before monitors are synced, and later steps read importThese.
       	if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            return;
        } 

        // sync server preferences
        rtn = syncPreferences( statusMesg, sManager, siteScopeNode, deleteThese, addThese );
        if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            return;
        } 

        // sync server groups
        rtn = syncGroups( statusMesg, sManager, siteScopeNode, deleteThese, importThese );
        if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            return;
        } 

        // sync monitors
        rtn = syncMonitorsInTree(siteScopeNode, statusMesg, sManager, variants, deleteThese, importThese, rtn, mesg);
        if ( rtn.isError() ) {
        	return;
        } 

        // retrieve additional stuff stored under monitors, groups and profile itself
        for ( int i = 0; i < importThese.size(); i++ ) {

            TreeNode ctxNode = (TreeNode) importThese.elementAt(i);
  
            for ( int j = 0; j < ctxNode.getChildrenCount(); j++ ) {

                TreeNode node = (TreeNode) ctxNode.getIthChild(j);

                if ( node.getType().equals( "SSGroup" ) ) {

                    rtn = getGroups( null, sManager, node );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }
                    
                    rtn = getMonitors( null, sManager, variants, node );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }
                                       
                    rtn = getAlerts( null, sManager, variants, node );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }
                    
                    rtn = getReports( null, sManager, variants, node, ss8001OrHigher );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }

                } else if ( SSObjectUtils.isSiteScopeMonitor( node.getType() ) ) {

                	rtn = getAlerts( null, sManager, variants, node );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }
                    
                    rtn = getReports( null, sManager, variants, node, ss8001OrHigher );
                    if ( rtn.isError() ) {
                        mesg.setError( rtn.getErrorMessage() );
                        msLogger.error( rtn.formatErrorMesg() );            
                        sManager.releaseSiteScope();
                        return;
                    }

                }
                
            }
            
        }
        
        
        // sync reports 
        rtn = syncReports( statusMesg, sManager, variants, siteScopeNode, deleteThese, addThese, importThese );
       	if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            return;
        } 

        // sync alerts under the profile node
        rtn = syncAlertsController( statusMesg, sManager, variants, siteScopeNode, importThese, deleteThese, addThese );
      	if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            return;
        } 

        mapTreeProps( siteScopeNode, variants );

        String customerid = siteScopeNode.getProperty( "customerid" );

        // map properties for children of importThese objects
        for ( int i = 0; i < importThese.size(); i++ ) {

            TreeNode ctxNode = (TreeNode) importThese.elementAt(i);
  
            for ( int j = 0; j < ctxNode.getChildrenCount(); j++ ) {            
                TreeNode node = (TreeNode) ctxNode.getIthChild(j);
                node.setProperty( "customerid", customerid );    
                mapTreeProps( node, variants );              
            }
            
        }
        	
        // import sitescope objects which were added
        for ( int i = 0; i < addThese.size(); i++ ) { 

            TreeNode ctxNode = (TreeNode) addThese.elementAt(i);
  
            for ( int j = 0; j < ctxNode.getChildrenCount(); j++ ) {            
                TreeNode node = (TreeNode) ctxNode.getIthChild(j);
                node.setProperty( "customerid", customerid );    
                mapTreeProps( node, variants );              
            }
            
        }

        rtn = sManager.siteScopeIsTopazConnected();
        if (rtn.isError()) {
            mesg.setError(rtn.getErrorMessage());
            msLogger.error(rtn.formatErrorMesg());     
            return;
        }
        // Assumes a non-error result always carries a Boolean; a null value would throw here.
        Boolean topazConnected = (Boolean)rtn.getValue();

        if (topazConnected.booleanValue()) {
        	rtn = sManager.siteScopeGetTopazServerSettings();
        	if (rtn.isError()) {
        		mesg.setError(rtn.getErrorMessage());
        		msLogger.error(rtn.formatErrorMesg());     
        		return;
        	}
        	HashMap profileProps = (HashMap)rtn.getValue();
        	// Topaz settings returned by SiteScope are merged into the profile properties,
        	// replacing any keys of the same name.
        	siteScopeNode.getProperties().putAll(profileProps);

        	rtn = sManager.siteScopeIsTopazDisabled();
          if (rtn.isError()) {
          	mesg.setError(rtn.getErrorMessage());
          	msLogger.error(rtn.formatErrorMesg());     
          	return;
          }
          Boolean isDisabled = (Boolean)rtn.getValue();
          // The reporting flag is "on" when Topaz is not disabled and an empty string otherwise;
          // it is only touched when SiteScope is Topaz connected.
          if (!isDisabled.booleanValue()) {
          	siteScopeNode.setProperty("penableReportingToTopaz", "on");
          } else {
          	siteScopeNode.setProperty("penableReportingToTopaz", "");
          }
  	}

        // set original category values. It might have been overwritten in mapTreeProps method
        if ( categoryValues != null )
            siteScopeNode.setPropertyArray( "objcategory", categoryValues );

        // Clearing "attachedState" happens only on the success path; every early return above
        // leaves it as it was.
        siteScopeNode.setProperty( "attachedState", null );
        
        Date endTimer = new Date();
        
        if ( msLogger.isInfoEnabled() ) 
            msLogger.info( myStageName + ": Configuration SYNC'ED SUCCESSFULLY!" );
        
        if ( msLogger.isDebugEnabled() )
            msLogger.debug( myStageName + ": It took a total of " + (endTimer.getTime() - begin) + " milliseconds to process the import operation" );
        
        // The payload is replaced by a map of the updated tree and the delete, add and import
        // lists; the sync request's TreeNode payload is no longer on the message after this.
        HashMap syncData = new HashMap();
        syncData.put( "updateTree", siteScopeNode ); 
        syncData.put( "deleteList", deleteThese );        
        syncData.put( "addList", addThese );
        syncData.put( "importList", importThese );
        mesg.setPayload( syncData );
        // Sent at 0 percent with a completion text; progress reaches the status bar through the
        // text rather than the percentage.
        statusMesg.sendPercentCompleteMessage( 0, "Sync from SiteScope complete!" );        

    }

    
    /**
     * Returns false, with the error set on the message and logged, either when the check fails or
     * when the SiteScope is not registered to the server named by "ptopazAdminServer".
     */
    private boolean verifyProfileRegistered(ISiteScopeManager sManager, TreeNode siteScopeNode, MessageObject msg) {
   	 SSMRtn result = sManager.isServerRegistered(siteScopeNode.getProperty("ptopazAdminServer"));
        
   	 if (result.isError()) {
            msg.setError("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            msLogger.error("Error occurred checking for topaz server registration: " + result.formatErrorMesg());
            return false;
         }
         
         // A non-error result must carry a Boolean; a null value would throw rather than return
         // false.
         boolean bIsRegistered = ((Boolean)result.getValue()).booleanValue();
         
         if (!bIsRegistered) {
        	 msg.setError("cannot attach this profile - SiteScope registration was reset or it is registrated to another core server.");
        	 msLogger.error("cannot attach this profile - SiteScope registration was reset or it is registrated to another core server");
             return false;
         }
         
         return true;
	}

	/**
	 * Only children typed SSGroup or SSHealth are synced; children with no type are skipped. On
	 * success the last result is returned, and the passed-in rtn is returned when no child
	 * matched.
	 */
	private SSMRtn syncMonitorsInTree(TreeNode siteScopeNode, StatusUpdateHelper statusMesg, ISiteScopeManager sManager,
			Set variants, Vector deleteThese, Vector importThese, SSMRtn rtn, MessageObject mesg) {
		for (int i=0; i<siteScopeNode.getChildrenCount(); i++) {
        	TreeNode groupNode = (TreeNode)siteScopeNode.getIthChild(i);
            String type = groupNode.getType();
            if (type == null) {
            	continue;
            }
            if (type.equals( "SSGroup" ) || type.equals( "SSHealth" )) {
            	rtn = syncMonitors( statusMesg, sManager, variants, groupNode, deleteThese, importThese);
            	if ( handleErrors( rtn, mesg, statusMesg, sManager ) ) {
            		return rtn;
            	}
            }            
        }
		return rtn;
	}


    // reports an error result on the message and releases the SiteScope; returns true on error
	private boolean handleErrors(SSMRtn rtn, MessageObject mesg, StatusUpdateHelper statusMesg, ISiteScopeManager sManager) {
        if (rtn.isError()) {
            mesg.setError( rtn.getErrorMessage() );
            msLogger.error( rtn.formatErrorMesg() );          
            sManager.releaseSiteScope();
        }
      return rtn.isError();
	}
    
    
    /**
     * Returns the last preferencesGet result, or null when no preference has defaults or
     * instances; the caller calls isError on the result, so a null return would throw there.
     */
    private SSMRtn syncPreferences( StatusUpdateHelper statusMesg, ISiteScopeManager sManager,
                                 TreeNode parentNode, Vector deleteThese, Vector addThese ) {
        
        SSMRtn rtn = null;

        TreeNode mainPrefNode = parentNode.findChildNodeByRID( "PreferenceContainer", "Preferences" );
        if ( mainPrefNode == null ) {
            
            SSMRtn ertn = new SSMRtn( getClass().getName() );
            ertn.setError( SSMError.PARAM_ERROR,
                           "syncPreferences() couldn't find Preferences node in sync tree" );
            
            return ertn;	
            
        }     
        
        // importPrefs must be set before a sync; it is null when the object is created.
        for ( int i = 0; i < importPrefs.length; i++ ) {
            
            TreeNode curDfltPrefNode = mainPrefNode.findChildNodeByRID( importPrefs[i].type, importPrefs[i].name );
            
            if ( curDfltPrefNode == null ) {
                
                if ( msLogger.isInfoEnabled() )
                    msLogger.info( myStageName + ": Couldn't find default preference node for " + importPrefs[i].name + " in sync tree" );
                
                continue;

            }
            
            if ( importPrefs[i].hasDefaults ) { 
                
                rtn = sManager.preferencesGet( importPrefs[i].type );
                if ( rtn.isError())
                    return rtn;
                
                Vector containerPreferences = (Vector)rtn.getValue();
                // Default preferences are taken from the first element only, so an empty vector
                // from SiteScope would throw here.
                HashMap containerPrefs = (HashMap)containerPreferences.elementAt(0);
                	
                curDfltPrefNode.setProperties( containerPrefs );
                
            }					   
            
            if ( importPrefs[i].hasInstances ) {
                
                rtn = sManager.preferencesGet( importPrefs[i].instanceType );
                if ( rtn.isError() )
                    return rtn;
                
                Vector newPrefs = new Vector();
                Set visitedPrefs = new HashSet();
                
                Vector prefs = (Vector) rtn.getValue();
                for ( int j = 0; j < prefs.size(); j++ ) {
                    
                    HashMap prefsParams = (HashMap) prefs.elementAt(j);

                    // "_id" is matched against node RIDs; an instance with no id is treated as new
                    // and also leaves its old node unvisited.
                    String name = (String) prefsParams.get("_name");
                    String id = (String) prefsParams.get("_id");
                   
                    TreeNode curInstPrefNode = curDfltPrefNode.findChildNodeByRID( importPrefs[i].instanceType, id );
                    if ( curInstPrefNode == null ) {
                        
                        if ( msLogger.isInfoEnabled() )
                            msLogger.info( myStageName + ": Couldn't find " + name + " instance preference node for id " + id + " in sync tree" );
                        
                        // put that to the list
                        newPrefs.add( prefsParams );
                        continue;
                        
                    }
                    
                    // Only ids that matched an existing node are recorded; every child whose RID
                    // is not in this set is moved to the delete list below, so a new preference
                    // must not be added here.
                    visitedPrefs.add( id );
                    
                    curInstPrefNode.setProperties( prefsParams );
                    
                    if ( msLogger.isInfoEnabled() )
                        msLogger.info("sync'ed preference " + name );
                      // One status message is sent per matched instance, counting toward the setup
                      // total.
                      statusMesg.sendPercentCompleteMessage( 0, "sync'ed preference " + name );
                }

                // move unvisited prefs into delete vector
                
                for ( int j = curDfltPrefNode.getChildrenCount(); j > 0; j-- ) {
                    
                    int idx = j - 1;
                    
                    TreeNode curInstPrefNode = (TreeNode) curDfltPrefNode.getIthChild( idx );
                    String id = curInstPrefNode.getRID();
                    if ( !visitedPrefs.contains( id ) ) {
                        deleteThese.add( curInstPrefNode );
                        curDfltPrefNode.deleteChild( idx );
                    }
                        
                }

                // put new prefs into the add vector
                
                if ( newPrefs.size() > 0 ) {
                    
                    // create a new parent node holding the new preference instances
                    
                    TreeNode newParentNode = new TreeNode( curDfltPrefNode, false, false );                    
                    for ( int j = 0; j < newPrefs.size(); j++ ) {
                        
                        HashMap prefsParams = (HashMap) newPrefs.elementAt(j);                        
                        String name = (String) prefsParams.get("_name");                        
                        String id = (String) prefsParams.get("_id");
                        
                        TreeNode newPref = new TreeNode( importPrefs[i].instanceType, prefsParams );
                        
                        newPref.setName( name );
                        newPref.setID( id );
                        newPref.setRID( id );
                        newParentNode.addWithoutClone( newPref );                        
                    }

                    addThese.add( newParentNode );
                    
                }
                
            }	    
            
        }       
        
        return rtn;
        
    }


    /**
     * Health is synced as a group rooted at the "__Health__" node and fills the same delete and
     * import lists as ordinary groups.
     */
    private SSMRtn syncHealth( StatusUpdateHelper statusMesg, ISiteScopeManager sManager, TreeNode parentNode,
   	       Vector deleteThese, Vector importThese ) {

        // A missing health node is reported as a parameter error so the sync stops before any
        // group or monitor is touched.
        TreeNode mainHealthNode = parentNode.findChildNodeByRID( "SSHealth", "__Health__" );
        if ( mainHealthNode == null ) {
            
            SSMRtn ertn = new SSMRtn( getClass().getName() );
            ertn.setError( SSMError.PARAM_ERROR,
                           "syncHealth() couldn't find Health node in sync tree" );
            
            return ertn;	
            
        }     

            
        return syncGroups( statusMesg, sManager, mainHealthNode, deleteThese, importThese ); 
    }  

}
