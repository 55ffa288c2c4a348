package com.pelletra.stage.sitescope;

import com.pelletra.config.ConfigManager;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.RouteManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import seda.sandStorm.api.ConfigDataIF;
import seda.sandStorm.api.EventHandlerException;
import seda.sandStorm.api.EventHandlerIF;
import seda.sandStorm.api.ManagerIF;
import seda.sandStorm.api.QueueElementIF;
import seda.sandStorm.api.SinkIF;
import seda.sandStorm.api.StageIF;

public class SiteScopeInterfaceStage implements EventHandlerIF
{
	private static Log msLogger = LogFactory.getEasyLog(SiteScopeInterfaceStage.class.getName());
	/**
	 * Sinks and controller mode are static, so each init call overwrites them for every instance
	 * of this stage.
	 */
	private static SinkIF SSLStageSink        		=  null;
	private static SinkIF SSCStageSink 				=  null;
	private static SinkIF ESStageSink 				=  null;
	private static boolean singleControllerMode     = true;
		
    /** My stage name */
	String myStageName = "sitescope_interface"; 
	
	/** Used to specify the timeout for Monitor/Alert/GroupRuns in milliseconds */
	public static  final long MONITOR_RUN_TIMEOUT = 5000;
	
	/** Used to specify the name of a particular SiteScope parameter */
	public static  final String SSI_PARAM_NAME        = "_name";
	
	/** Used to specify the ID of a particular SiteScope parameter */
	public static  final String SSI_PARAM_ID          = "_id";
	
	/** Used to specify the class of a particular SiteScope parameter */
	public static  final String SSI_PARAM_CLASS       = "_class";

	/** Machine name */
	public static  final String SSI_MACHINE=  "_machine";

	/** Disable Health Logging */
	public static  final String SSI_HEALTH_LOGGING=  "_healthDisableLogging";
		
	/** UIContext */
	public static  final String SSI_UI_CONTEXT=  "_UIContext";

	/** Unique Id */
	public static  final String SSI_UNIQUE_ID=  "_uniqueID";
	
	/** Master/ Monitor */
	public static  final String SSI_MASTER=  "_master";

	public static  final String SSI_TARGET_LIST = "_targetList";
	public static  final String SSI_LOCATION = "location";

	/** Topaz admin server */
	public static  final String SSI_TOPAZ_ADMIN_SERVER=  "_topazAdminServer";

	/** Topaz local machine path */
	public static  final String SSI_TOPAZ_MACHINE_LOCATION=  "_localMachineLocation";

	/** Topaz admin user name */
	public static  final String SSI_TOPAZ_ADMIN_USER=  "_topazAdminUserName";

	/** Topaz admin password */
	public static  final String SSI_TOPAZ_ADMIN_PWD=  "_topazAdminPassword";

	/** Topaz web server user name */
	public static  final String SSI_TOPAZ_WEB_USER=  "_topazWebServerUserName";
	
	/** Topaz web server password */
	public static  final String SSI_TOPAZ_WEB_PWD=  "_topazWebServerPassword";

	/** Topaz SSL Protocolconnectivity */
	public static  final String SSI_TOPAZ_USE_SSL=  "_sslProtocol";

	/** Topaz Agent SSL protocol connectivity */
	public static  final String SSI_TOPAZ_SSL_AGENT=  "_agentSSLProtocol";
	
	/** Topaz Proxy host */
	public static  final String SSI_TOPAZ_PROXY=  "_topazProxy";

	/** Topaz Proxy user name */
	public static  final String SSI_TOPAZ_PROXY_USER=  "_topazProxyUser";
	
	/** Topaz Proxy user password */
	public static  final String SSI_TOPAZ_PROXY_PWD=  "_topazProxyPassword";

	public static  final String SSI_TOPAZ_PROFILE=  "profileName";
	/**enabled parameter **/
	public static  final String SSI_PARAM_ENABLED= "enabled";
	
	// ********************* START ALERT TYPES
	/** Used to specify the name of Log Monitor Txt Alert */
	public static  final String SSI_PARAM_LOGMONITOR = "LogMonitor";
										
	/** Used to specify the name of EMS Log Monitor */
	public static  final String SSI_PARAM_EMSLOGMONITOR = "EMSLogMonitor";
	
	/** Used to specify the name of Whats Up Monitor Alert */
	public static  final String SSI_PARAM_WHATSUPMONITOR = "WhatsUpMonitor";
	
	/** Used to specify the name of File Monitor Alert */
	public static  final String SSI_PARAM_FILEMONITOR = "FileMonitor";
	
	/** Used to specify the name of Directory Monitor Alert */
	public static  final String SSI_PARAM_DIRECTORYMONITOR = "DirectoryMonitor";
	
	/** Used to specify the name of Unix System Monitor Alert */
	public static  final String SSI_PARAM_UNIXSYSTEMMONITOR = "UnixSystemMonitor";
	
	/** Used to specify the name of Script Monitor Alert */
	public static  final String SSI_PARAM_SCRIPTMONITOR = "ScriptMonitor";
	
	/** Used to specify the name of Script Alert */
	public static  final String SSI_PARAM_SCRIPTALERT = "Run";
	
	/** Used to specify the name of NT Counter Alert */
	public static  final String SSI_PARAM_NTCOUNTERMONITOR = "NTCounterMonitor";
	
	/** Used to specify the name of NT Event log Alert */
	public static  final String SSI_PARAM_NTEVENTLOGMONITOR = "NTEventLogMonitor";
	
	/** Used to specify the name of WebServer Alert */
	public static  final String SSI_PARAM_WEBSERVERMONITOR = "WebServerMonitor";
	
	/** Used to specify the name of Windows Media Alert */
	public static  final String SSI_PARAM_WINDOWSMEDIAMONITOR = "WindowsMediaMonitor";
	
	/** Used to specify the name of PDH Monitor */
	public static  final String SSI_PARAM_PDHMONITOR = "PDHMonitor";
	
	/** Used to specify the name of SQL Server Monitor */
	public static  final String SSI_PARAM_SQLSERVERMONITOR = "SQLServerMonitor";
	
	/** Used to specify the name of Real Monitor */
	public static  final String SSI_PARAM_REALMONITOR = "RealMonitor";
	
	/** Used to specify the name of IIS  Monitor */
	public static  final String SSI_PARAM_IISSERVERMONITOR = "IISServerMonitor";
	
	/** Used to specify the name of ASP  Monitor */
	public static  final String SSI_PARAM_ASPMONITOR = "ASPMonitor";
	
	/** Used to specify the name of ActiveDirectory Performance Monitor */
	public static  final String SSI_PARAM_ADPERFORMANCEMONITOR = "ADPerformanceMonitor";
	
	/** Used to specify the name of ColdFusion  Monitor */
	public static  final String SSI_PARAM_COLDFUSION = "ColdFusionMonitor";
	
	/** Used to specify the name of MailTo Alert */
	public static  final String SSI_PARAM_MAILTO = "Mailto";
	
	/** Used to specify the name of Log Event  Alert */
	public static  final String SSI_PARAM_NTLOGEVENT = "NTLogEvent";
	
	/** Used to specify the name of Page  Alert */
	public static  final String SSI_PARAM_PAGE = "Page";
	
	/** Used to specify the name of Post  Alert */
	public static  final String SSI_PARAM_POST = "Post";
	
	/** Used to specify the name of Run  Alert */
	public static  final String SSI_PARAM_RUN = "Run";
	
	/** Used to specify the name of SNMP Trap  Alert */
	public static  final String SSI_PARAM_SNMPTRAP = "SNMPTrap";
	
	/** The parameter name of the mail instance preferences */
	public static  final String SSI_PARAM_MAILINSTANCEPREFERENCES = "MailInstancePreferences";
	
	/** The parameter name of Siebel Monitor */
	public static  final String SSI_PARAM_SIEBELCMDLINEMONITOR = "SiebelCmdLineMonitor";
	
	public static final  String SSI_PARAM_GENERALDEFAULTPREFERENCES = "GeneralDefaultPreferences";
	
	// ******************** END ALERT TYPES
	
	/** my MessageObject Router */
	RouteManager routeManager = RouteManager.getInstance();		
	
	private PreferencesImportInfo[] importPrefs = null;
	
	private Map mSisVersionToImportPreferencesImportInfoMap = new HashMap<>(2);
	
	public static final String Sis7950Version = "7.9.5.0";
	public static final String Sis8000Version = "8.0.0.0";
	
	public static final String MAIL_PREFERENCE_NAME = "Mail Preferences";
	public static final String PAGER_PREFERENCE_NAME = "Pager Preferences";
	public static final String SNMP_PREFERENCE_NAME = "SNMP Preferences";
	public static final String NT_REMOTE_PREFERENCE_NAME = "Windows Remote Preferences";
	public static final String UNIX_REMOTE_PREFERENCE_NAME = "Unix Remote Preferences";
	public static final String ABSOLUTE_SCHEDULE_PREFERENCE_NAME = "Absolute Schedule Preferences";
	public static final String RANGE_SCHEDULE_PREFERENCE_NAME = "Range Schedule Preferences";
	public static final String GENERAL_PREFERENCE_NAME = "General Preferences";
	public static final String DYNAMICUPDATE_PREFERENCE_NAME = "Dynamic Update Preferences";
	public static final String LOG_PREFERENCE_NAME = "Log Preferences";
	public static final String PREFERENCES_NAME = "Preferences";
	public static final String USERS_PREFERENCES_NAME = "Users Preferences";
	
	private static final String SSM_PARAM_DISPLAY_NAMES = "DisplayNames";
	private static final String SSM_PARAM_AVAILABLE_COUNTERS_HIERARCHICAL = "availableCountersHierarchical";
	
	/**
	 * True unless set by the one-argument constructor; when false, the destination-stage check in
	 * handleEvent is skipped.
	 */
	private boolean isUsingSeda = true;
	
	/**
	 * Constructor that sets whether the stage runs under SEDA. 
	 */
	public SiteScopeInterfaceStage(boolean usingSeda)
	{
		isUsingSeda = usingSeda;		
	}
	
	/**
	 * Default no-arg constructor. 
	 */
	public SiteScopeInterfaceStage()
	{
		}
		
	/**
	 * Standard <code>init</code> method as defined by the 
	 * <code>EventHandlerIF</code> interface.
	 * Uses the sandStorm <code>ManagerIF</code> to 
	 * pre-load the sinks of the next stages and builds the preference import tables.
	 * @param config The config data object.
	 * @exception Exception if any initialization errors occur.
	 */
	public void init(ConfigDataIF config)
    	throws Exception
	{
		
		ManagerIF mgr = config.getManager();
				
		//pre-load our next destination Stages' sink
		StageIF nextStage = mgr.getStage("sitescope_controller");
		// getStage is assumed to return a stage; if the named stage is missing, init fails here
		// with an exception.
		SSCStageSink = nextStage.getSink();
		
		//see if rts collection is enabled
		String rtsCollectionState = ConfigManager.getInstance().getProperty("rts_state");
		// The listener sink is loaded only when rts_state is exactly "enabled"; otherwise
		// SSLStageSink stays null, so code that uses it must allow for that.
		if(rtsCollectionState!=null && rtsCollectionState.equals("enabled"))
		{
			// try to pre-load SiteScope listener state
			nextStage = mgr.getStage("sitescope_listener");
			SSLStageSink = nextStage.getSink();
		}
		
		//pre-load ES state
		nextStage = mgr.getStage("enterprise_services");
		ESStageSink = nextStage.getSink();
		// Single-controller mode is on by default and turns off only when the trimmed property
		// equals "off"; any other value, or none, keeps it on.
		String controlmode =ConfigManager.getInstance().getProperty("SiteScopeInterfaceStage.singleControllerMode");
		if(controlmode !=null && controlmode.trim().equals("off")){
			singleControllerMode =false;
		}
		

		if ( msLogger.isInfoEnabled() ) {
			msLogger.info("\tController Mode: " + singleControllerMode);
			msLogger.info(myStageName + ": initialized");
			msLogger.info("*******************************");
		}
		 // The boolean and optional last argument go to the PreferencesImportInfo constructor;
		 // general and log preferences use the three-argument form, without an
		 // instance-preferences name.
		 PreferencesImportInfo mailPrefrence =new PreferencesImportInfo("MailDefaultPreferences",MAIL_PREFERENCE_NAME,true,SSI_PARAM_MAILINSTANCEPREFERENCES);
		 PreferencesImportInfo pagerPrefrence =new PreferencesImportInfo("PagerDefaultPreferences",PAGER_PREFERENCE_NAME,true,"PagerInstancePreferences");
		 PreferencesImportInfo snmpPrefrence =new PreferencesImportInfo("SNMPDefaultPreferences",SNMP_PREFERENCE_NAME,true,"SNMPInstancePreferences");
		 PreferencesImportInfo ntRemotePrefrence =new PreferencesImportInfo("RemoteNTDefaultPreferences",NT_REMOTE_PREFERENCE_NAME,false,"RemoteNTInstancePreferences");
		 PreferencesImportInfo unixRemotePrefrence =new PreferencesImportInfo("RemoteUnixDefaultPreferences",UNIX_REMOTE_PREFERENCE_NAME,false,"RemoteUnixInstancePreferences");
		 PreferencesImportInfo absoluteSchedualPrefrence = new PreferencesImportInfo("AbsoluteScheduleDefaultPreferences",ABSOLUTE_SCHEDULE_PREFERENCE_NAME,false,"AbsoluteScheduleInstancePreferences");
		 PreferencesImportInfo rangeSchedualPrefrence =new PreferencesImportInfo("RangeScheduleDefaultPreferences",RANGE_SCHEDULE_PREFERENCE_NAME,false,"RangeScheduleInstancePreferences");
		 PreferencesImportInfo dynamicUpdatePrefrence =new PreferencesImportInfo("DynamicUpdateDefaultPreferences",DYNAMICUPDATE_PREFERENCE_NAME,false,"DynamicUpdateInstancePreferences");
		 PreferencesImportInfo generalPrefrencePrefrence =new PreferencesImportInfo(SSI_PARAM_GENERALDEFAULTPREFERENCES,GENERAL_PREFERENCE_NAME,true);
		 PreferencesImportInfo logPrefrence =new PreferencesImportInfo("LogDefaultPreferences",LOG_PREFERENCE_NAME,true);
		 
		 PreferencesImportInfo [] info8_0_0_0 =new PreferencesImportInfo[]{mailPrefrence,pagerPrefrence,
		 		snmpPrefrence,ntRemotePrefrence,unixRemotePrefrence,absoluteSchedualPrefrence,rangeSchedualPrefrence,dynamicUpdatePrefrence,
		 		generalPrefrencePrefrence,logPrefrence};
		 
		 PreferencesImportInfo [] info7_9_5_0 =new PreferencesImportInfo[]{mailPrefrence,pagerPrefrence,
				 snmpPrefrence,ntRemotePrefrence,unixRemotePrefrence,absoluteSchedualPrefrence,rangeSchedualPrefrence,
				 generalPrefrencePrefrence,logPrefrence};
		 
		 mSisVersionToImportPreferencesImportInfoMap.put(Sis8000Version,info8_0_0_0);
		 mSisVersionToImportPreferencesImportInfoMap.put(Sis7950Version,info7_9_5_0);		 	 
		 importPrefs =info8_0_0_0;			
	}
	
	/**
	 * Standard <code>destroy</code> method as defined by the 
	 * <code>EventHandlerIF</code> interface.
	 */
	public void destroy()
	{
		if ( msLogger.isDebugEnabled() ) {
			msLogger.debug(myStageName + " shutting down");
		}
	}
	
	/**
	 * Standard <code>handleEvents</code> method as defined by the 
	 * <code>EventHandlerIF</code> interface.
	 * @param elemarr Array of events to be processed.
	 * @exception EventHandlerException if any internal errors occur.
	 */
	public void handleEvents(QueueElementIF[] elemarr)
		throws EventHandlerException
	{
		// Events are handled one at a time in array order; an exception from one stops the rest of
		// the batch.
		for ( int i=0; i<elemarr.length; i++ ) {
			handleEvent(elemarr[i]);
		}
	}
		
	/**
	 * Standard <code>handleEvent</code> method as defined by the 
	 * <code>EventHandlerIF</code> interface.<br>
	 * This method dispatches each message to the handler of its operation.
	 * @param elem the event to handle
	 * @exception EventHandlerException if any internal errors occur.  
	 */
	public void handleEvent(QueueElementIF elem)
    	throws EventHandlerException
	{
		// Anything that is not a MessageObject is logged and dropped, with nothing sent back,
		// since there is no message to carry an error.
		if ( !( elem instanceof MessageObject ) ) {
			msLogger.error(myStageName + ": " + 
						"received invalid object from message queue");
			return;
		}
		
		MessageObject mesg = (MessageObject)elem;
	    
		String opName = mesg.getOperationName();
		// These values are read only for the info log and error texts below.
		int res = mesg.getResult(); 
		String origStage = mesg.getOriginStage(); 
		String prevStage = mesg.getPrevStage();
		String destStage = mesg.getDestStage(); 
		String msgId = mesg.getMsgIdStr(); 
		
		
		if (msLogger.isInfoEnabled()){
			msLogger.info(myStageName + ": op = " + mesg.getStageConfig() + " opName = "+opName
			+" result = "+res+" msgId = " +msgId+" origin stage = "+origStage
			+" previous stage = "+prevStage+" destination stage = "+destStage);
    	}
	    	    
	    // Error check each message
	    if (isUsingSeda && !destStage.equals(myStageName)){
	    	mesg.setError(myStageName +": recieved misdirected message." + " Expected recipient was: " + 
			    		destStage + ", sent from " + prevStage + " opName = "+opName );
	    	msLogger.error(mesg.getErrorMsg());
	    }
	    
	    // If a previous error has occurred, send it back up the chain.
	    if (mesg.isError())
	    {
	      errorReturn(mesg);
	      return;
	    }

	    // process the request (enter profiling interval)
	    ProfileManager.getInstance().enter(this.getClass().getName());
	    try
	    {
			// Operation codes are plain integers; the gaps are codes this stage does not serve,
			// and they fall to default as errors. Codes 81 and 82 both release the SiteScope.
			switch ( mesg.getOperation() ) 
			{	
			case 0:
				handleRoundTrip(mesg);
				break;
			case 1:
				handleImport(mesg);
				break;
			case 2:	
				handleSynchForEmptyNode(mesg);
				break;
			case 3:	
				handleSync(mesg);
				break;
			case 6:
				handleGroupCopy(mesg);
				break;
			case 9:
				handleMonitorCopy(mesg);
				break;
			
			case 10:
				handleBulkMonitorCopy(mesg);
				break;
			case 12:
				handleAlertOrReportUpdate(mesg);
				break;
			case 13:
				handleAlertCopy(mesg);
				break;
			case 16:
				handleReportCopy(mesg);
				break;
			case 19:
				handleGroupInterSSCopy(mesg);
				break;
			case 20:
				handleMonitorInterSSCopy(mesg);
				break;
			case 21:
				handleAlertInterSSCopy(mesg);
				break;
			case 22:
				handleReportInterSSCopy(mesg);
				break;
			case 23:
				handlePreferenceCopy(mesg);
				break;
			case 24: 
				handleGetAvailabilityMonitorList(mesg);
				break;
			case 25: 
				handleGetServerList(mesg);
				break;
			case 26: 
				handleGetPerfMonChartFileList(mesg);
				break;
			case 27:
				handleGetBrowsablePerfMonFileList(mesg);
				break;
			case 28: 
				handleGetAvailableNTCounterObjects(mesg);
				break;
			case 29:
				handleGetAvailablePerformanceObjects(mesg);
				break;
			case 30:
				handleGetAvailablePerformanceCounters(mesg);
				break;
			case 31: 
				handleGetAvailableNTCounters(mesg);
				break;
			case 32:
				handleGetApplicationBaseCounters(mesg);
				break;
			case 33: 
				handleGetAvailableCountersBrowseHierarchy(mesg);
				break;
			case 34: 
				handleGetScriptList(mesg);
				break;
			case 35: 
				handleGetRemoteScriptCommandFileList(mesg);
				break;				
			case 36: 
				handleGetDiskList(mesg);
				break;
			case 37: 
				handleGetMibList(mesg);
				break;
			case 38: 
				handleGetDeviceTypeList(mesg);
				break;
			case 39: 
				handleGetIndexingMethods(mesg);
				break;
			case 40: 
				handleGetEventTypesList(mesg);
				break;
			case 41: 
				handleGetGroupDependsOnList(mesg);
				break;
			case 42: 
				handleGetMonitorDependsOnList(mesg);
				break;
			case 43: 
				handleGetOSList(mesg);
				break;
			case 44: 
				handleGetScheduleList(mesg);
				break;
			case 45: 
				handleGetServicesList(mesg);
				break;
			case 46: 
				handleGetSoundList(mesg);
				break;
			case 47: 
				handleGetWebServersList(mesg);
				break;
			case 48: 
				handleGetWebServiceFiles(mesg);
				break;
			case 49: 
				handleGetWebServiceMethods(mesg);
				break;
			case 50:
				handleGetWebServiceArgs(mesg);
				break;
			case 51: 
				handleGetSNMPOIDList(mesg);
				break;
			case 52: 
				handleGetPortMonitorList(mesg);
				break;
			case 53: 
				handleGetAlertTemplateList(mesg);
				break;
			case 54:
				handleGetReportTemplateList(mesg);
				break;
			case 55:
				handleGetEmailPreferenceList(mesg);
				break;
			case 56: 
				handleGetSNMPPreferenceList(mesg);
				break;
			case 57: 
				handleGetPagerPreferenceList(mesg);
				break;
			case 58: 	
					handleGetMonitorTypesList(mesg);
				break;
			case 59:			
					handleGetMultiItemList(mesg);
				break;		
			case 60:			
					handleRunMonitor(mesg);
				break;
			case 61:			
					handleRefreshGroup(mesg);
				break;
			case 62:
				handleTestPreference(mesg);
				break;
			case 63:
				handleTestAlert(mesg);
				break;
				
			case 64:
					handleBulkAdd(mesg);
				break;
				
			case 65: 
				handleGetNTCounterThresholdList(mesg);
				break;
			case 66:
				handleGetSiteScopeInfo(mesg);
				break;
				
                case 67:
                           handleHasSolutionLicense(mesg);	
                           break;
                    
                case 68:
                                handleGetURLSeqStepData(mesg);
                            break;      
			case 69:
				handleResetCounters(mesg);
				break;
			case 70:
				handleGetAssociatedAlerts(mesg);
				break;	
			case 72:
				handleSearchReplace(mesg);
				break;			
			case 79:
				handleGetSiteScopeControllerMode(mesg);
				break;
			case 81:
				handleReleaseSiteScope(mesg);
				break;
			case 82:
				handleReleaseSiteScope(mesg);
				break;
			case 83:
				handleControlSiteScope(mesg);
				break;
			case 113:
				handleGetTransformedAvailableCountersBrowseHierarchy(mesg);
				break;
			case 121:
					handleRunTool(mesg);
				break;
			case 133:
				handleGetMSetList(mesg);
				break;
			case 134:
				handleGetDynamicOIDs(mesg);
				break;
			case 135:
				handleGetClientSideCertList(mesg);
				break;
			case 136:
				handleDisableGroup(mesg);
				break;
			case 137:
				handleDisableAlertGroup(mesg);
				break;
			case 138:
				handleGetNetworkBandwidthThresholdList(mesg);
				break;	
			// An unknown code marks the message as an error, which is still enqueued after
			// profiling exits.
			default: 
				mesg.setError(myStageName + ": " + "Unhandled operation: " + 
						opName + " sent from stage " + prevStage);
				msLogger.error(mesg.getErrorMsg());
			}
	    }
	    catch(BaseEnterpriseException ex)
	    {
	    	try
	    	{
	    		// The resource manager is reached only by reflection, so this stage needs no
	    		// compile-time dependency on it; if lookup or invocation fails, the fallback catch
	    		// below uses the raw exception message instead of a localized one.
	    		Class resourceMgrClass = Class.forName("com.pelletra.resource.UCFResourcesManager");
	    		Object resourceMgr = resourceMgrClass.getMethod("getInstance", null).invoke(null, null); 
	    		Method getStringMethod = resourceMgrClass.getMethod("getString", new Class[]{String.class
	    				, Locale.class});
	    		Method getFormattedString = resourceMgrClass.getMethod("getFormattedString", new Class[]{String.class
	    				, Object[].class});
	    		String errorCode = ((BaseEnterpriseException)ex).getErrorCode();
	    		String[] params = ((BaseEnterpriseException)ex).getParameters();
	    		String message = 
	    				(String)getStringMethod.invoke(resourceMgr, new Object[]{errorCode, Locale.getDefault()});
	    		// Runs only with assertions enabled; it expects getString to return the error code
	    		// unchanged, which means the code itself is the key later passed to
	    		// getFormattedString.
	    		assert(errorCode.equals(message));
	    		// A null parameter array becomes an empty one, so the resource loop and
	    		// getFormattedString always get a non-null array.
	    		if(params == null)
	    		{
	    			params = new String[0];
	    		}
	    		// When the exception says its parameters are resource keys, each one is replaced
	    		// in place by its localized text before formatting. For example, params
	    		// {"k1","k2"} become {getString("k1"), getString("k2")}.
	    		if((((BaseEnterpriseException)ex).isParamsFromResource()))
	    		{
	    			for (int i=0;i<params.length;i++)
	    			{
	    				params[i] = (String)getStringMethod.invoke(resourceMgr, new Object[]{params[i], Locale.getDefault()});
	    			}    			
	    		}
	    		message = 
	    				(String)getFormattedString.invoke(resourceMgr, new Object[]{errorCode, params});	    		
	    		mesg.setError(message);
	    		msLogger.error(ex);
	    	}
	    	catch(Exception reflextion)
	    	{
	    		// Fails only with assertions enabled; in normal runs the next line still records
	    		// the original exception text as the error.
	    		assert(false); // This should never occur!
	    		mesg.setError(ex.getMessage());
	    		msLogger.error(ex);
	    	}
	    }
	    catch(Exception ex)
	    {
	    	mesg.setError(ex.getMessage());
	    	msLogger.error(ex);
	    }
	    // Not in a finally block, but both catch blocks handle Exception and never rethrow, so
	    // exit always pairs with enter unless an Error escapes.
	    ProfileManager.getInstance().exit(this.getClass().getName());
	    
		// Every MessageObject that reaches the dispatch is enqueued, whether it succeeded, failed,
		// or had an unknown operation; the error, if any, travels with the message.
		enqueueWork( mesg);
	}
	
}
