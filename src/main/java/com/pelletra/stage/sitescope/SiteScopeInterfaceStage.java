package com.pelletra.stage.sitescope;

import com.pelletra.config.ConfigManager;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.message.MessageObject;
import com.pelletra.profile.ProfileManager;
import com.pelletra.stage.RouteManager;
import com.pelletra.stage.StageConfig;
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
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMError;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import com.pelletra.event.StatusCategory;
import com.pelletra.event.StatusEvent;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import java.text.MessageFormat;
import com.pelletra.api.sitescope.SSMMappingUtils;
import com.pelletra.util.StringSet;
import com.pelletra.api.sitescope.SSMTreeNode;
import com.pelletra.tree.ConfiguratorTreeSerializerXML;
import com.pelletra.tree.DomTreeSerializerXML;
import com.pelletra.tree.SaxTreeSerializerXML;
import com.pelletra.tree.TreeSerializerXML;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import com.pelletra.subsystems.sitescope.SSReport;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;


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
			// Operation codes this stage does not serve are left out and fall to default as errors.
			// DETACHSITESCOPE and RELEASESITESCOPE both release the SiteScope.
			switch ( mesg.getOperation() ) 
			{	
			case StageConfig.ROUNDTRIP:
				handleRoundTrip(mesg);
				break;
			case StageConfig.IMPORT:
				handleImport(mesg);
				break;
			case StageConfig.IMPORT_CONFIG:	
				handleSynchForEmptyNode(mesg);
				break;
			case StageConfig.SYNC:	
				handleSync(mesg);
				break;
			case StageConfig.COPYGROUP:
				handleGroupCopy(mesg);
				break;
			case StageConfig.COPYMONITOR:
				handleMonitorCopy(mesg);
				break;
			
			case StageConfig.BULKCOPYMONITOR:
				handleBulkMonitorCopy(mesg);
				break;
			case StageConfig.UPDATEALERT:
				handleAlertOrReportUpdate(mesg);
				break;
			case StageConfig.COPYALERT:
				handleAlertCopy(mesg);
				break;
			case StageConfig.COPYREPORT:
				handleReportCopy(mesg);
				break;
			case StageConfig.INTERSS_COPYGROUP:
				handleGroupInterSSCopy(mesg);
				break;
			case StageConfig.INTERSS_COPYMONITOR:
				handleMonitorInterSSCopy(mesg);
				break;
			case StageConfig.INTERSS_COPYALERT:
				handleAlertInterSSCopy(mesg);
				break;
			case StageConfig.INTERSS_COPYREPORT:
				handleReportInterSSCopy(mesg);
				break;
			case StageConfig.INTERSS_COPYPREFERENCE:
				handlePreferenceCopy(mesg);
				break;
			case StageConfig.GETAVAILABILITYMONITORLIST: 
				handleGetAvailabilityMonitorList(mesg);
				break;
			case StageConfig.GETSERVERLIST: 
				handleGetServerList(mesg);
				break;
			case StageConfig.GETPERFMONCHARTFILELIST: 
				handleGetPerfMonChartFileList(mesg);
				break;
			case StageConfig.GETBROWSABLEPERFMONFILELIST:
				handleGetBrowsablePerfMonFileList(mesg);
				break;
			case StageConfig.GETAVAILABLENTCOUNTEROBJECTS: 
				handleGetAvailableNTCounterObjects(mesg);
				break;
			case StageConfig.GETAVAILABLEPERFORMANCEOBJECTS:
				handleGetAvailablePerformanceObjects(mesg);
				break;
			case StageConfig.GETAVAILABLEPERFORMANCECOUNTERS:
				handleGetAvailablePerformanceCounters(mesg);
				break;
			case StageConfig.GETAVAILABLENTCOUNTERS: 
				handleGetAvailableNTCounters(mesg);
				break;
			case StageConfig.GETAPPLICATIONBASECOUNTERS:
				handleGetApplicationBaseCounters(mesg);
				break;
			case StageConfig.GETAVAILABLECOUNTERSBROWSEHIERARCHY: 
				handleGetAvailableCountersBrowseHierarchy(mesg);
				break;
			case StageConfig.GETSCRIPTLIST: 
				handleGetScriptList(mesg);
				break;
			case StageConfig.GETREMOTESCRIPTCOMMANDFILELIST: 
				handleGetRemoteScriptCommandFileList(mesg);
				break;				
			case StageConfig.GETDISKLIST: 
				handleGetDiskList(mesg);
				break;
			case StageConfig.GETMIBLIST: 
				handleGetMibList(mesg);
				break;
			case StageConfig.GETDEVICETYPELIST: 
				handleGetDeviceTypeList(mesg);
				break;
			case StageConfig.GETINDEXINGMETHODS: 
				handleGetIndexingMethods(mesg);
				break;
			case StageConfig.GETEVENTTYPESLIST: 
				handleGetEventTypesList(mesg);
				break;
			case StageConfig.GETGROUPDEPENDSONLIST: 
				handleGetGroupDependsOnList(mesg);
				break;
			case StageConfig.GETMONITORDEPENDSONLIST: 
				handleGetMonitorDependsOnList(mesg);
				break;
			case StageConfig.GETOSLIST: 
				handleGetOSList(mesg);
				break;
			case StageConfig.GETSCHEDULELIST: 
				handleGetScheduleList(mesg);
				break;
			case StageConfig.GETSERVICESLIST: 
				handleGetServicesList(mesg);
				break;
			case StageConfig.GETSOUNDLIST: 
				handleGetSoundList(mesg);
				break;
			case StageConfig.GETWEBSERVERSLIST: 
				handleGetWebServersList(mesg);
				break;
			case StageConfig.GETWEBSERVICEFILES: 
				handleGetWebServiceFiles(mesg);
				break;
			case StageConfig.GETWEBSERVICEMETHODS: 
				handleGetWebServiceMethods(mesg);
				break;
			case StageConfig.GETWEBSERVICEARGS:
				handleGetWebServiceArgs(mesg);
				break;
			case StageConfig.GETSNMPOIDLIST: 
				handleGetSNMPOIDList(mesg);
				break;
			case StageConfig.GETPORTLIST: 
				handleGetPortMonitorList(mesg);
				break;
			case StageConfig.GETALERTTEMPLATELIST: 
				handleGetAlertTemplateList(mesg);
				break;
			case StageConfig.GETREPORTTEMPLATELIST:
				handleGetReportTemplateList(mesg);
				break;
			case StageConfig.GETEMAILPREFERENCELIST:
				handleGetEmailPreferenceList(mesg);
				break;
			case StageConfig.GETSNMPPREFERENCELIST: 
				handleGetSNMPPreferenceList(mesg);
				break;
			case StageConfig.GETPAGERPREFERENCELIST: 
				handleGetPagerPreferenceList(mesg);
				break;
			case StageConfig.GETMONITORTYPESLIST: 	
					handleGetMonitorTypesList(mesg);
				break;
			case StageConfig.GETMULTIITEMLIST:			
					handleGetMultiItemList(mesg);
				break;		
			case StageConfig.RUNMONITOR:			
					handleRunMonitor(mesg);
				break;
			case StageConfig.REFRESHGROUP:			
					handleRefreshGroup(mesg);
				break;
			case StageConfig.TESTPREFERENCE:
				handleTestPreference(mesg);
				break;
			case StageConfig.TESTALERT:
				handleTestAlert(mesg);
				break;
				
			case StageConfig.SITESCOPE_BULKADD:
					handleBulkAdd(mesg);
				break;
				
			case StageConfig.GETNTCOUNTERTHRESHOLDLIST: 
				handleGetNTCounterThresholdList(mesg);
				break;
			case StageConfig.GETSITESCOPEINFO:
				handleGetSiteScopeInfo(mesg);
				break;
				
                case StageConfig.HASSOLUTIONLICENSE:
                           handleHasSolutionLicense(mesg);	
                           break;
                    
                case StageConfig.GETURLSEQSTEPDATA:
                                handleGetURLSeqStepData(mesg);
                            break;      
			case StageConfig.RESETSITESCOPECOUNTERS:
				handleResetCounters(mesg);
				break;
			case StageConfig.GETASSOCIATEDALERTS:
				handleGetAssociatedAlerts(mesg);
				break;	
			case StageConfig.SEARCHREPLACE_SUBMESSAGE:
				handleSearchReplace(mesg);
				break;			
			case StageConfig.GETSSCONTROLLERMODE:
				handleGetSiteScopeControllerMode(mesg);
				break;
			case StageConfig.DETACHSITESCOPE:
				handleReleaseSiteScope(mesg);
				break;
			case StageConfig.RELEASESITESCOPE:
				handleReleaseSiteScope(mesg);
				break;
			case StageConfig.CONTROLSITESCOPE:
				handleControlSiteScope(mesg);
				break;
			case StageConfig.GETTRANSFORMEDAVAILABLECOUNTERSBROWSEHIERARCHY:
				handleGetTransformedAvailableCountersBrowseHierarchy(mesg);
				break;
			case StageConfig.RUNTOOL:
					handleRunTool(mesg);
				break;
			case StageConfig.GETMSETLIST:
				handleGetMSetList(mesg);
				break;
			case StageConfig.GETDYNAMICOIDS:
				handleGetDynamicOIDs(mesg);
				break;
			case StageConfig.GETCLIENTSIDECERTLIST:
				handleGetClientSideCertList(mesg);
				break;
			case StageConfig.GROUP_DISABLE:
				handleDisableGroup(mesg);
				break;
			case StageConfig.GROUP_ALERT_DISABLE:
				handleDisableAlertGroup(mesg);
				break;
			case StageConfig.GETNETWORKBANDWIDTHTHRESHOLDLIST:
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
	    		String errorCode = ex.getErrorCode();
	    		String[] params = ex.getParameters();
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
	    		if((ex.isParamsFromResource()))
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
        TreeNode siteScopeNode = parentNode.getIthChild(0);
        assert siteScopeNode != null;       
        
        Set variants = (Set) parentNode.getProperties().get( "SYSTEM_VARIANTS");


        SSConnectionProperties props = new SSConnectionProperties( siteScopeNode ); 
        boolean ss8001OrHigher = (props.getVersion().startsWith("7.") || props.getVersion().equals("8.0.0.0")) ? false : true;

        // save original category values. We need this array later.
        String[] categoryValues = siteScopeNode.getPropertyArray( "objcategory");
    	
        // initialize messaging class        
        SSMRtn rtn; 	
        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager( props );

        StatusUpdateHelper statusMesg = new StatusUpdateHelper(mesg.getMsgId(), routeManager.getRoute(StageConfig.SSIIMPORTPERCENTCOMPLETE), "sitescope_interface", ESStageSink);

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

                TreeNode node = ctxNode.getIthChild(j);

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
                TreeNode node = ctxNode.getIthChild(j);
                node.setProperty( "customerid", customerid );    
                mapTreeProps( node, variants );              
            }
            
        }
        	
        // import sitescope objects which were added
        for ( int i = 0; i < addThese.size(); i++ ) { 

            TreeNode ctxNode = (TreeNode) addThese.elementAt(i);
  
            for ( int j = 0; j < ctxNode.getChildrenCount(); j++ ) {            
                TreeNode node = ctxNode.getIthChild(j);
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
        	TreeNode groupNode = siteScopeNode.getIthChild(i);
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
                    
                    TreeNode curInstPrefNode = curDfltPrefNode.getIthChild( idx );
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

    private SSMRtn syncGroups(StatusUpdateHelper statusMesg, 
                              ISiteScopeManager sManager, 
                              TreeNode groupNode,
                              Vector deleteThese,
                              Vector importThese) {
        String parentID = null;
        if (groupNode.getType().equals("SSSiteScope")) {
            parentID = "";
        } else if (groupNode.getType().equals("SSGroup")) {
            parentID = groupNode.getRID();
        } else if (groupNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "syncGroups() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Sync'ing group " + parentID);
        }
        SSMRtn rtn = sManager.groupsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector groups = (Vector) rtn.getValue();
        Vector hasSubGroups = new Vector();
        Set visitedGroups = new HashSet();
        if (groups != null && groups.size() > 0) {

            Vector newGroups = new Vector();
            for (int i=0;i<groups.size();i++) {
                HashMap groupParams = (HashMap) groups.elementAt(i);
                String name = (String) groupParams.get("_name");
                String id = (String) groupParams.get("_id");

                TreeNode curGroupNode = groupNode.findChildNodeByRID("SSGroup", id);
                if (curGroupNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find group " + name + " for id " + id
                                + " in sync tree");
                    }
                    // no group node with this id exists, queue it for import
                    // underneath this one
                    newGroups.add(groupParams);
                } else {
                    if (groupParams.get("hasDependencies") 
                    	!= null) {
                    	curGroupNode.setDependencies(true);
                        // The flag is applied to the node and then dropped, so setProperties below
                        // never stores it as an ordinary property.
                        groupParams.remove("hasDependencies");
                    }
                    if (groupParams.get("hasSubGroupDependencies") != null) {
                        // Recursion is deferred until the unvisited groups below have been
                        // deleted, so the recursive calls only see groups that are still current.
                        hasSubGroups.add(curGroupNode);
                        // Only groups flagged this way are searched again for subgroups; groups
                        // without the flag keep their existing children untouched.
                        groupParams.remove("hasSubGroupDependencies");
                    }
                    curGroupNode.setName(name);

                    curGroupNode.setProperties(groupParams);
                    visitedGroups.add(id);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed group " + name);
                    }

                }
            }
            if (newGroups.size() > 0) {
                // New groups are collected under a detached holder node that names groupNode as
                // their parent, one holder per parent, and the holder is queued for import rather
                // than attached now.
                TreeNode newParentNode = new TreeNode(groupNode, false, false);
                for (int j=0;j<newGroups.size();j++) {
                    HashMap groupParams = (HashMap) newGroups.elementAt(j);
                    TreeNode newGroup = SSObjectUtils.constructGroupNode(groupParams);
                    newParentNode.addWithoutClone(newGroup);
                }
                importThese.add(newParentNode);
            }

        }
        //go through the children of this node and delete any groups we did not visit
        for (int j=groupNode.getChildrenCount();j>0;j--) {
                int idx = j-1;  //need to backup by one since count is length but the max index is one less than length
                TreeNode curGroupNode = groupNode.getIthChild(idx);
                if (curGroupNode.getType().equals("SSGroup")) {
                    String id = curGroupNode.getRID();
                    if (!visitedGroups.contains(id)) {
                        //this group is no longer there, lets get rid of it!
                        deleteThese.add(curGroupNode);
                        groupNode.deleteChild(idx);
                    }
                }
        }
        //go through and follow the hasSubGroup dependencies
        for (int j=0;j<hasSubGroups.size();j++) {
            TreeNode curGroupNode = (TreeNode) hasSubGroups.elementAt(j);
            rtn = syncGroups(statusMesg,sManager,curGroupNode, deleteThese,importThese);
            if (rtn.isError()) return rtn;
        }
        return rtn;
    }

    private SSMRtn syncMonitors(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode groupNode, Vector deleteThese, Vector importThese) {
        String parentID = null;
        if (groupNode.getType().equals("SSGroup")) {
            parentID = groupNode.getRID();
        } else if (groupNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "syncMonitors() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"syncing monitors in group " + parentID);
        }
        SSMRtn rtn = sManager.monitorsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector monitors = (Vector)rtn.getValue();
        Set visitedMonitors = new HashSet();
        if (monitors != null && monitors.size() > 0) {
            Vector newMonitors = new Vector();
            for (int i=0;i<monitors.size();i++) {
                HashMap monitorParams = (HashMap) monitors.elementAt(i);
                String name = (String)monitorParams.get("_name");
                String id = (String)monitorParams.get("_id");
                String type = (String)monitorParams.get("_class");
                TreeNode curMonitorNode = groupNode.findChildNodeByRID(type, id);
                if (curMonitorNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find monitor " + name + " for id " + id + " in sync tree");
                    }
                    newMonitors.add(monitorParams);
                } else {
                    if (monitorParams.get("hasDependencies") != null) {
                        curMonitorNode.setDependencies(true);
                        monitorParams.remove("hasDependencies");
                    }
                    // keep the existing category, the fetched properties would otherwise overwrite it
                    Object oldCats = curMonitorNode.getProperties().get("objcategory");
                    if (oldCats != null) {
                        monitorParams.put("objcategory", oldCats);
                    }
                    //use composite of parent id and monitor id for the monitor ID
                    monitorParams.put("_id",parentID + " " + id);
                    curMonitorNode.setName(name);
                    curMonitorNode.setProperties(monitorParams);
                    visitedMonitors.add(id);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed monitor " + name);
                    }
                }
            }
            if (newMonitors.size() > 0) {
                // As with groups, new monitors are wrapped in one holder node pointing at
                // groupNode and queued for import instead of added to the tree.
                TreeNode newParentNode = new TreeNode(groupNode, false, false);
                for (int j=0;j<newMonitors.size();j++) {
                    HashMap monitorParams = (HashMap) newMonitors.elementAt(j);
                    TreeNode newMonitor = SSObjectUtils.constructMonitorNode(variants,parentID, monitorParams);
                    newParentNode.addWithoutClone(newMonitor);
                }
                importThese.add(newParentNode);
            }
        }
        //go through the children of this node and delete any monitors we did not visit
        for (int j=groupNode.getChildrenCount();j>0;j--) {
                int idx = j-1;  //need to backup by one since count is length but the max index is one less than length
                TreeNode curMonitorNode = groupNode.getIthChild(idx);
                if (SSObjectUtils.isSiteScopeMonitor(curMonitorNode.getType())) {
                    String id = curMonitorNode.getRID();
                    if (!visitedMonitors.contains(id)) {
                        //this monitor is no longer there, lets get rid of it!
                        deleteThese.add(curMonitorNode);
                        groupNode.deleteChild(idx);
                    }
                }
        }
        //go through all children of this node that are of type SSGroup and do a syncMonitors() on them
        for (int i=0;i<groupNode.getChildrenCount();i++) {
            TreeNode node = groupNode.getIthChild(i);
            if (node.getType().equals("SSGroup")) {
                rtn = syncMonitors(statusMesg,sManager,variants,node,deleteThese, importThese);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

    //a mapping of groups and monitors is built to find the right context for an imported alert
    private SSMRtn syncAlertsController(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode, Vector importThese, Vector deleteThese, Vector addThese) {
        // Maps every alert already in the tree, keyed by id, so alerts anywhere in the subtree can
        // be matched whichever node they are fetched from.
        Map existingAlerts = ImportDependencyFixer.buildAlertMap(parentNode);
        Collection visitedAlerts = new ArrayList();

        // Group and monitor nodes keyed by id; this is how an alert's UI context is resolved to a
        // node.
        Map allGroupsMonitors = ImportDependencyFixer.buildSSGroupMonitorMap(parentNode);

        Vector newAlerts = new Vector();
        SSMRtn rtn = syncAlerts(statusMesg, sManager,variants,parentNode,existingAlerts,visitedAlerts,allGroupsMonitors,newAlerts);
        if (rtn.isError()) return rtn;

        //find the existing alerts that were not visited and delete them
        Set keys = existingAlerts.keySet();
        Iterator itor = keys.iterator();
        while (itor.hasNext()) {
            String alertID = (String) itor.next();
            TreeNode alert = (TreeNode) existingAlerts.get(alertID);
            String id = alert.getRID();
            if (!visitedAlerts.contains(id)) {
                deleteThese.add(alert);
                TreeNode parent = alert.getParent();
                parent.deleteChild(alert);
            }
        }

        //look into the import list and add any groups and monitors so we know where to add our new alerts
        Map miniImportedGroupsMonitors = ImportDependencyFixer.buildMiniImportMap(importThese);
        // Added after the delete pass so that context lookups can also resolve groups and monitors
        // that exist only in the import list.
        allGroupsMonitors.putAll(miniImportedGroupsMonitors);

        //now for the newly found alerts, we have to find where to add them to the tree
        Iterator itor1 = newAlerts.iterator();
        while (itor1.hasNext()) {
            TreeNode alertParent = (TreeNode) itor1.next();
            // Each entry from syncAlerts is a holder with exactly one alert child, so index 0 is
            // that alert.
            TreeNode alert = alertParent.getIthChild(0);
            String UIContext = alert.getProperty("_UIContext");
            // When the alert's context equals the holder's _id, the holder already points at the
            // right parent. Otherwise it is re-wrapped under the context node, or kept as found
            // when the context cannot be resolved.
            if (!UIContext.equals(alertParent.getProperty("_id"))) { //if the parent equal context then move on
                TreeNode alertContextNode = (TreeNode) allGroupsMonitors.get(UIContext);
                if (alertContextNode != null) {
                    TreeNode newParent = new TreeNode(alertContextNode,false,false);
                    newParent.addWithoutClone(alert);
                    addThese.add(newParent);
                } else {
                    //if we can't figure out where this alert should go, just add it to the place where we found it
                    addThese.add(alertParent);
                }
            }else {
                addThese.add(alertParent);
            }
        }

        Map miniImportedAlerts = ImportDependencyFixer.buildMiniImportAlertMap(importThese);
        Set importedAlerts = miniImportedAlerts.keySet();
        // need to check the alerts in the import list to see if they need to be moved to new parents
        Iterator itor2 = importedAlerts.iterator();
        while (itor2.hasNext()) {
            String alertID = (String) itor2.next();
            TreeNode alert = (TreeNode) miniImportedAlerts.get(alertID);
            // This reads "UIContext" while the new alerts above read "_UIContext"; a missing value
            // gives null, and the lookup then finds no node and the alert stays where it is.
            String UIContext = alert.getProperty("UIContext");
            TreeNode currentParent = alert.getParent();
            if (!currentParent.getProperty("_id").equals(UIContext)) { //if the parent equal context then move on
                TreeNode alertContextNode = (TreeNode) allGroupsMonitors.get(UIContext);
                if (alertContextNode != null) {
                    TreeNode newParent = new TreeNode(alertContextNode,false,false);
                    newParent.addWithoutClone(alert);
                    addThese.add(newParent);
                    // The alert is detached from its import-list parent only after it has been
                    // given a new holder, and only when a context node was found.
                    currentParent.deleteChild(alert);
                }

            }
        }

        return rtn;

    }

    private SSMRtn syncAlerts(StatusUpdateHelper statusMesg, ISiteScopeManager sManager,Set variants, TreeNode parentNode, Map alertLookup, Collection visitedAlerts, Map groupMonitorLookup, Vector addThese) {
        String parentID = parentNode.getRID();
        SSMRtn rtn = new SSMRtn(getClass().getName());
        if (statusMesg != null && (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSHealth")|| parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1,"Sync'ing alerts in group " + parentID);
        }
        // Groups and monitors are queried only when flagged with dependencies; SiteScope and
        // Health roots are always queried. Other types keep the fresh rtn, whose value is
        // presumably not a Vector of alerts, so no alerts are processed.
        if (parentNode.getType().equals("SSGroup")) {
            if (parentNode.hasDependencies()) {
                rtn = sManager.alertsGetForGroup(parentID);
            }
        } else if (parentNode.getType().equals("SSSiteScope")) {
        	rtn = sManager.alertsGetForGroup("");
        } else if (parentNode.getType().equals("SSHealth")) {
            rtn = sManager.alertsGetForGroup(parentID);
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            if (parentNode.hasDependencies()) {
                TreeNode group = parentNode.getParent();
                String groupID = group.getRID();

                rtn = sManager.alertsGetForMonitor(groupID,parentID);
            }
        } 
        if (rtn.isError()) return rtn;

        Vector alerts = (Vector) rtn.getValue();
        if (alerts != null && alerts.size() > 0) {
            Vector newAlerts   = new Vector();
            for (int i=0;i<alerts.size();i++) {
                HashMap alertParams = (HashMap)alerts.elementAt(i);
                String name = (String) alertParams.get("_name");
                String id = (String) alertParams.get("_id");
                // The match is on the alert id alone, regardless of where the alert sits in the
                // tree; matched ids are recorded so the controller can delete the unmatched ones.
                if (alertLookup.containsKey(id)) {
                    visitedAlerts.add(id);
                    TreeNode curAlertNode = (TreeNode) alertLookup.get(id);
                    curAlertNode.setName(name);
                    curAlertNode.setProperties(alertParams);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed alert " + name);
                    }
                    
                } else {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find alert " + name + " for id " + id);
                    }
                    newAlerts.add(alertParams);
                    
                }
            }
            if (newAlerts.size() > 0) {
                // have to loop these since they may have different parents
                for (int j=0;j<newAlerts.size();j++) {
                    HashMap alertParams = (HashMap) newAlerts.elementAt(j);
                    TreeNode newAlert = SSObjectUtils.constructAlertNode(variants, alertParams);
                    String UIContext = newAlert.getProperty("_UIContext");        
                    TreeNode newParentNode = null;            	   
                    // A new alert goes under the node named by its UI context when known,
                    // otherwise under the node it was fetched from; each gets its own holder
                    // because parents can differ.
                    TreeNode alertContext = (TreeNode) groupMonitorLookup.get(UIContext);
                    if (alertContext != null) {
                        newParentNode = new TreeNode(alertContext,false,false);
                    } else {
                        newParentNode = new TreeNode(parentNode,false,false);
                    }
                    newParentNode.addWithoutClone(newAlert);
                    addThese.add(newParentNode);
                }                            
            }
        }
        //go through all children of this node that are of type SSGroup, SSHealth or SSMonitor and do a syncAlerts() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") ||
                    node.getType().equals("SSHealth") ||
                    SSObjectUtils.isSiteScopeMonitor(node.getType()) ) {
                rtn = syncAlerts(statusMesg,sManager,variants,node, alertLookup, visitedAlerts,groupMonitorLookup,addThese);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;

    }

    void handleImport(MessageObject mesg) throws Exception {

        TreeNode subtree = (TreeNode) mesg.getPayload();

        StatusUpdateHelper statusMesg =
        	new StatusUpdateHelper(
				mesg.getMsgId(),
				routeManager.getRoute(StageConfig.SSIIMPORTPERCENTCOMPLETE),
				"sitescope_interface",
				ESStageSink);
        
        // The actual import is delegated; the version-to-preferences map is handed over and kept
        // across calls, so whatever the handler stores in it survives to later imports.
        SiteScopeOperationsHandler handler = SiteScopeOperationsHandlerFactory.getHandler( subtree, statusMesg, singleControllerMode );
        handler.handleImport( mesg, mSisVersionToImportPreferencesImportInfoMap );
    }

    private SSMRtn getGroups(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, TreeNode parentNode) {
        String parentID = null;
        if (parentNode.getType().equals("SSSiteScope")) {
            parentID = "";
        } else if (parentNode.getType().equals("SSGroup")) {
            // Uses the _id property here, while syncGroups uses getRID(); the same group must give
            // the same value from both for lookups to agree.
            parentID = parentNode.getProperty("_id");
        } else if (parentNode.getType().equals("SSHealth")) {
            parentID = "__Health__";
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "getGroups() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Importing group " + parentID);
        }
        SSMRtn rtn = sManager.groupsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector groups = (Vector) rtn.getValue();
        // Unlike syncGroups there is no null check on groups, so a null value from groupsGet would
        // throw here.
        for (int i=0;i<groups.size();i++) {
            HashMap groupParams = (HashMap) groups.elementAt(i);
            TreeNode newGroup = SSObjectUtils.constructGroupNode(groupParams);
            String name = (String) groupParams.get("_name");
            boolean hasSubGroupDependencies = false;
            if (groupParams.get("hasSubGroupDependencies") != null) {
                hasSubGroupDependencies = true;
                groupParams.remove("hasSubGroupDependencies");
            }
            if (msLogger.isInfoEnabled()) {
                msLogger.info("imported group " + name);
            }
            // The node returned by add is the one kept, and recursion continues on it, not on the
            // node that was constructed.
            newGroup = parentNode.add(newGroup);
            // Subgroups are fetched only when the server flags them, which avoids one groupsGet
            // per leaf group.
            if (hasSubGroupDependencies) {
                rtn = getGroups(statusMesg, sManager, newGroup);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

    private SSMRtn getMonitors(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode) {
        String parentID = null;
        // Only groups are accepted, so monitor import cannot start at the SiteScope root; callers
        // must start from a group.
        if (parentNode.getType().equals("SSGroup")) {
            parentID = parentNode.getRID();
        } else {
            SSMRtn ertn = new SSMRtn(getClass().getName());
            ertn.setError(SSMError.PARAM_ERROR, "getMonitors() was given a unexpected object type");
            return ertn;
        }
        if (statusMesg != null) {
            statusMesg.sendPercentCompleteMessage(1,"Importing monitors in group " + parentID);
        }
        SSMRtn rtn = sManager.monitorsGet(parentID);
        if (rtn.isError()) return rtn;
        Vector monitors = (Vector)rtn.getValue();
        for (int i=0;i<monitors.size();i++) {
            HashMap monitorParams = (HashMap) monitors.elementAt(i);
            TreeNode newMonitor = SSObjectUtils.constructMonitorNode(variants,parentID,monitorParams);
            if (msLogger.isInfoEnabled()) {
                msLogger.info("imported monitor " + newMonitor.getName());
            }
            parentNode.add(newMonitor);
        }
        //go through all children of this node that are of type SSGroup and do a getMonitors() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup")) {
                rtn = getMonitors(statusMesg,sManager,variants,node);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }


    private SSMRtn getAlerts(StatusUpdateHelper statusMesg, ISiteScopeManager sManager,Set variants, TreeNode parentNode) {
        String parentID = parentNode.getRID();
        SSMRtn rtn = new SSMRtn(getClass().getName());
        if (statusMesg != null && (parentNode.getType().equals("SSGroup")|| parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1,"Importing alerts in group " + parentID);
        }
        // Alerts are fetched only for flagged groups and monitors, and always for the root. Health
        // nodes and other types fall through with the empty rtn, and the null check below covers
        // that case.
        if (parentNode.getType().equals("SSGroup")) {
            if (parentNode.hasDependencies()) {
                rtn = sManager.alertsGetForGroup(parentID);
            }
        } else if (parentNode.getType().equals("SSSiteScope")) {
				rtn = sManager.alertsGetForGroup("");
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            if (parentNode.hasDependencies()) {
                TreeNode group = parentNode.getParent();
                String groupID = group.getRID();

                rtn = sManager.alertsGetForMonitor(groupID,parentID);
            }
        }
        if (rtn.isError()) return rtn;
        Vector alerts = (Vector) rtn.getValue();
        if (alerts != null) {
            for (int i=0;i<alerts.size();i++) {
                HashMap alertParams = (HashMap)alerts.elementAt(i);
                TreeNode newAlert = SSObjectUtils.constructAlertNode(variants,alertParams);
                if (msLogger.isInfoEnabled()) {
                    msLogger.info("imported alert " + newAlert.getName());
                }
                parentNode.add(newAlert);
            }
        }
        //go through all children of this node that are of type SSGroup or SSMonitor and do a getAlerts() on them
        for (int i=0;i<parentNode.getChildrenCount();i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") || SSObjectUtils.isSiteScopeMonitor(node.getType())) {
                rtn = getAlerts(statusMesg,sManager,variants,node);
                if (rtn.isError()) return rtn;
            }
        }
        return rtn;
    }

    private SSMRtn getReports(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode, boolean ss8001OrHigher) {
        String parentID = parentNode.getRID();
        // When no fetch below is made, this fresh SSMRtn is what gets checked and unpacked.
        SSMRtn rtn = new SSMRtn(this.getClass().getName());
        // Only groups and the SiteScope root report progress at 1%, so monitors reached by
        // recursion send no status messages of their own.
        if (statusMesg!=null && (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1, "Importing reports in group " + parentID);
        }
        //if it's a group
        if (parentNode.getType().equals("SSGroup")) {
        	// on version 8.0.0.1 or higher,
        	// reports are only retrieved if dependencies are present
        	if (!ss8001OrHigher || (parentNode.hasDependencies() == true)) {
        		rtn = sManager.reportsGetForGroup(parentID);
        	}
        } else if (parentNode.getType().equals("SSSiteScope")) {
        	//if it's the topmost SiteScope group
        	rtn = sManager.reportsGetForGroup("");
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
        	// on version 8.0.0.1 or higher,
        	// reports are only retrieved if dependencies are present
        	if (!ss8001OrHigher || (parentNode.hasDependencies() == true)) {
        		// A monitor's reports are looked up by its parent group's RID together with the
        		// monitor's own RID.
        		TreeNode group = parentNode.getParent();
        		String groupID = group.getRID();
        		rtn = sManager.reportsGetForMonitor(groupID, parentID);
        	}
        }
        if (rtn.isError()) {
            return rtn;
        }
        // A null value means nothing was fetched, and no reports are added.
        HashMap reports = (HashMap) rtn.getValue();
        if (reports != null) {
        	Iterator it = reports.values().iterator();
        	while (it.hasNext()) {
        		HashMap reportParams = (HashMap) it.next();
        		// turn the concrete object params into an explorerstore report
        		TreeNode newReport = SSObjectUtils.constructReportNode(variants, reportParams);
        		if (msLogger.isInfoEnabled()) {
        			msLogger.info("imported report " + newReport.getName());
        		}
        		parentNode.add(newReport);
        	}
        }
        // Report nodes added above are also counted here, but they are neither groups nor
        // monitors, so they are not descended into.
        for (int i=0; i<parentNode.getChildrenCount(); i++) {
        	TreeNode node = parentNode.getIthChild(i);
        	// The first failing child stops the walk and its error is returned. Otherwise the
        	// result of the last group or monitor visited is returned.
        	if (node.getType().equals("SSGroup") || (SSObjectUtils.isSiteScopeMonitor(node.getType()))) {
            	rtn = getReports(statusMesg, sManager, variants, node, ss8001OrHigher);
            	if (rtn.isError()) {
            		return rtn;
            	}
        	}
        }
        return rtn;
    }

    /**
     * map the properties of all nodes in the tree from SiteScope to EXS, and
     * store the customer id in the new property
     *
     * @param node the tree to map
     */
    private void mapTreeProps(TreeNode node, Set variants) {
        String type = node.getType();
        Map newProps = SSObjectUtils.mapToESProperties(variants, type, node.getProperties());
        String customerid = node.getProperty("customerid");
        newProps.put("customerid", customerid);
        node.setProperties(newProps);

        int childrenCount = node.getChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            TreeNode nextnode = node.getIthChild(i);
            // Every child gets its parent's customerid before it is mapped itself. This way the
            // whole subtree ends up with the top node's value.
            nextnode.setProperty("customerid", customerid);
            mapTreeProps(nextnode, variants);
        }
    }

	void handleGroupCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);

        assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

    	UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

        TreeNode srcNode = tree.getIthChild(0);
        TreeNode destNode = tree.getIthChild(1);
        String srcGroupID = srcNode.getRID();
        String destGroupID = destNode.getRID();
    	// The SiteScope root is addressed by an empty group ID rather than by its RID.
    	if (destNode.getType().equals("SSSiteScope")) {
    		destGroupID = "";
    	}

    	ISiteScopeManager sManager =
            SiteScopeManagerFactory.createSiteScopeManager(
                new SSConnectionProperties(tree));

        SSMRtn rtn = sManager.groupCopy(srcGroupID, destGroupID);


        if (rtn.isError()) {
            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
            if (msLogger.isInfoEnabled()) {
                msLogger.info(myStageName + ": Copy group failed!");
            }
            return;
        }

        HashMap newGroup = (HashMap) rtn.getValue();
        TreeNode newGroupNode = new TreeNode("SSGroup", newGroup);
		// The customer ID comes from the user token, not from the source group.
		newGroupNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

        //set the id, rid and name of this node

        String groupid = newGroupNode.getProperty("_id");
        String groupname = newGroupNode.getProperty("_name");
        newGroupNode.setName(groupname);
        newGroupNode.setID(groupid);
        newGroupNode.setRID(groupid);
        // The node returned by add is the one kept from here on.
        newGroupNode = destNode.add(newGroupNode);
    	// The new group is flagged as having dependencies. getReports is called with false below,
    	// so it fetches reports here in any case.
    	newGroupNode.setDependencies(true);

		// The subtree is only loaded when not running as SiteScope. Groups come first, so
		// monitors, alerts and reports can be attached under them.
		if (!ConfigManager.getInstance().isSiteScope()) {

	        // get monitors, groups, alerts and reports under the new group

	        rtn = getGroups(null, sManager, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting groups!");
	            }
	            return;
	        }

	        rtn = getMonitors(null, sManager, variants, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting monitors!");
	            }
	            return;
	        }

	        rtn = getAlerts(null, sManager, variants, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting alerts!");
	            }
	            return;
	        }

	        rtn = getReports(null, sManager, variants, newGroupNode, false);
	        if (rtn.isError()) {
	        	SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	        	if (msLogger.isInfoEnabled()) {
	        		msLogger.info(myStageName + ": Copy group failed, failed getting reports!");
	        	}
	        	return;
	        }

	        mapTreeProps(newGroupNode, variants);
		}

        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": Copied group SUCCESSFULLY!");
        }

        // The reply carries the destination node with the copied group hung beneath it.
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

	void handleGroupInterSSCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList =
                (MultiOperationResults) msgArgs.get(1);
		Map newObjectLookup = (Map) msgArgs.get(2);

		assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

        TreeNode srcNode = tree.getIthChild(0);
        TreeNode destNode = tree.getIthChild(1);

        ISiteScopeManager sManager =
			SiteScopeManagerFactory.createSiteScopeManager(
				new SSConnectionProperties(tree));

		// The status returned by the recursive copy is not used here. Per-item results go into
		// resultsList and newObjectLookup instead.
		addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

	// add srcitem and its children under parentNode;
	// default preferences are not added themselves, but their children are
	SSMRtn addFromSourceTree(ISiteScopeManager ssmanager, Set variants, TreeNode srcitem, TreeNode parentNode, MultiOperationResults resultsList, Map newObjectsLookup) {
		SSMRtn rtn = null;
		// The top-level SiteScope node is addressed by an empty parent ID.
		String parent = parentNode.getRID();
        if (parentNode.getType().equals("SSSiteScope")) {
                parent = "";
        }


		String srcType = srcitem.getType();
		String srcItemID = srcitem.getID();
		String[] categoryValues = srcitem.getPropertyArray("objcategory");
        String customerId = srcitem.getProperty("customerid");
        // The dependency tree is taken out before the properties are mapped and sent to SiteScope.
        // It is put back on the new node after a successful add.
        String[] objDependencyTree = srcitem.getPropertyArray("objectDependencyTree");
        if (objDependencyTree != null) {
            srcitem.getProperties().remove("objectDependencyTree");
        }
		boolean stopIterationOnError = false;

		TreeNode newItem = null;

		// add group
		if (srcType.equals("SSGroup")) {
			// A failed group or monitor add stops its subtree. Failed alerts and reports only
			// record a failure and go on.
			stopIterationOnError = true;
			Map groupProps = srcitem.getProperties();
			// clear "topazGroupID" for inter-SiteScope copy
			groupProps.remove("topazGroupID");

			groupProps = SSObjectUtils.mapToSSProperties(variants,"SSGroup", groupProps);

			rtn = ssmanager.groupAdd(parent, groupProps);

			if (rtn.isOkay()) {
				// ok, now construct the new group tree node
			    newItem = SSObjectUtils.constructGroupNode((HashMap) rtn.getValue());
        	}

		} else if (SSObjectUtils.isSiteScopeMonitor(srcType)) {
			// add monitor
			stopIterationOnError = true;

			Map monProps = srcitem.getProperties();

			// remove fields that are not copied to the new monitor
			monProps.remove("pid");
			monProps.remove("pschedule");
			monProps.remove("pdependsOn");
			monProps.remove("topazMonitorID");
        	// remove pptemplate for inter-SiteScope copy
            monProps.remove("pptemplate");
			// Thresholds are adjusted for all three levels before the properties are mapped.
			SSObjectUtils.fixThresholds(monProps, "error");
			SSObjectUtils.fixThresholds(monProps, "warning");
			SSObjectUtils.fixThresholds(monProps, "good");

			monProps = SSObjectUtils.mapToSSProperties(variants,srcType, monProps);

			// disable property validation
			monProps.put("doPropertyValidation", "false");

			// add monitor
			rtn = ssmanager.monitorAdd(srcType, parent, monProps);
			if (rtn.isOkay()) {
				newItem = SSObjectUtils.constructMonitorNode(variants,parent, (HashMap) rtn.getValue());
       	    }


		} else if (SSObjectUtils.isSiteScopeAlert(srcType)) {
			// add alert,
			Map alertProps = srcitem.getProperties();

            // An alert with no _UIContext is attached to "_master". Otherwise it uses the context
            // set by its parent's pass through the child loop.
            String targetStr = "_master";
			if (alertProps.get("_UIContext") != null) {
                targetStr = (String) alertProps.get("_UIContext");
            }

			alertProps = SSObjectUtils.mapToSSProperties(variants,srcType, alertProps);

			rtn = ssmanager.alertAdd(srcType, new String[]{targetStr}, alertProps);
			if (rtn.isOkay()) {
				// ok, now construct the new alert tree node
			    newItem = SSObjectUtils.constructAlertNode(variants, (HashMap) rtn.getValue());
        	}
		}
		else if (SSObjectUtils.isSiteScopeReport(srcType)) {
			// add report
			Map esreportProps = srcitem.getProperties();
			Map ssreportProps = SSObjectUtils.mapToSSProperties(variants,srcType, esreportProps);

			// report "context" associates the report with the parent
            String context = "_master";
			// A report takes the parent's pid as context, or "_master" when the parent has none.
			if (!StringUtils.isEmpty(parentNode.getProperty("pid"))) {
                context = parentNode.getProperty("pid");
            }
			ssreportProps.put("context", context);

			// drop the monitor list and the old id
			ssreportProps.remove("monitors");
			// The old ID is dropped so SiteScope creates a new report instead of referring to the
			// source one.
			ssreportProps.remove("_id");

			rtn = ssmanager.reportAdd(srcType, new String[]{context}, ssreportProps);

			if (rtn.isOkay()) {
				// ok, now construct the new report tree node
			    newItem = SSObjectUtils.constructReportNode(variants, (HashMap) rtn.getValue());
        	}
		} else if ((srcType.equals("MailInstancePreferences")) ||
					(srcType.equals("PagerInstancePreferences")) ||
					(srcType.equals("SNMPInstancePreferences")) ||
					(srcType.equals("RemoteNTInstancePreferences")) ||
					(srcType.equals("RemoteUnixInstancePreferences")) ||
					(srcType.equals("AbsoluteScheduleInstancePreferences")) ||
                    (srcType.equals("RangeScheduleInstancePreferences"))) {
			String preferenceType = srcitem.getType();
			Map preferenceProps = srcitem.getProperties();
			// The old pid is dropped so the copied preference gets its own ID.
			preferenceProps.remove("pid");

			preferenceProps = SSObjectUtils.mapToSSProperties(variants,preferenceType, preferenceProps);

			rtn = ssmanager.preferenceAdd(preferenceType, preferenceProps);
			if (rtn.isOkay()) {
			    newItem = SSObjectUtils.constructPreferenceNode(preferenceType, (HashMap) rtn.getValue());
			}

		} else if ((srcType.equals("RemoteUnixDefaultPreferences")) ||
				   (srcType.equals("RemoteNTDefaultPreferences"))) {
			// default preferences are not added themselves
		} else {
			// Unknown types add nothing and return null. Their children are not visited.
			assert false;
			return null;
		}

		// rtn is still null only for default preferences. Every other handled type has made an add
		// call.
		if (rtn != null) {
	        if (rtn.isError()) {
	            resultsList.addFailure(srcitem.getName(), rtn.formatErrorMesg());
				if (stopIterationOnError) {
					return rtn;
				}
	        } else {
				// add categories&customerid to newItem
				Map props = newItem.getProperties();
				// The returned node holds SiteScope names, so they are mapped back before the
				// categories, customer ID and dependency tree are restored.
				props = SSObjectUtils.mapToESProperties(variants, srcType,props);
				newItem.setProperties(props);

				if (categoryValues != null) {
					newItem.setPropertyArray("objcategory", categoryValues);
				}
                if (customerId != null) {
                    newItem.setProperty("customerid", customerId);
                }
                if(objDependencyTree != null) {
                    newItem.setPropertyArray("objectDependencyTree", objDependencyTree);
                }

	            resultsList.addSuccess(srcitem.getName(), "Copied to \"" + parentNode.getName() + "\" successfully");
				// add child to parent
				newItem = parentNode.add(newItem);
				if (newObjectsLookup != null) {
					// The lookup is keyed by the source ID, so callers can find the copy made for
					// each source object.
					newObjectsLookup.put(srcItemID, newItem);
				}
			}
		} else {
			// nothing added (default preferences): pass the parent on to the children
			newItem = parentNode;
			if (newObjectsLookup != null) {
				newObjectsLookup.put(srcItemID, newItem);
			}
		}

		Collection children = srcitem.getChildren();
		Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode srcchild = (TreeNode) iterator.next();
			if (SSObjectUtils.isSiteScopeAlert(srcchild.getType())) {
				// add alert, if monitor, take its parent as context
				if (SSObjectUtils.isSiteScopeMonitor(srcitem.getType())) {
					// An alert under a monitor gets the context "groupRID monitorRID", for example
					// "12 34". An alert under a group gets only the group RID.
					srcchild.setProperty("_UIContext", newItem.getParent().getRID() + " " + newItem.getRID());
				} else {
					srcchild.setProperty("_UIContext", newItem.getRID());
				}
			}
			// Only the last child's result is kept and returned, so an earlier child's error is
			// not passed up.
			rtn = addFromSourceTree(ssmanager, variants, srcchild, newItem, resultsList, newObjectsLookup);
		}
		return rtn;
	}

	void handleBulkMonitorCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList =
                (MultiOperationResults) msgArgs.get(1);

        assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

    	UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

    	ISiteScopeManager sManager =
            SiteScopeManagerFactory.createSiteScopeManager(
                new SSConnectionProperties(tree));

        // Each child holds a source monitor at index 0 and a destination at index 1. The
        // destination of the last child is the one used for all monitors.
        Collection c = tree.getChildren();
        int cnt = c.size();
        String[] ids = new String[cnt];
        String[] groupIds = new String[cnt];
    	String destGroupID = null;
    	TreeNode destNode = null;
        int idx = 0;
        Iterator it = c.iterator();
        while (it.hasNext()) {
        	TreeNode tn = (TreeNode)it.next();
        	TreeNode srcNode = tn.getIthChild(0);
        	destNode = tn.getIthChild(1);
        	String srcMonitorID = srcNode.getRID();
			// Group IDs are taken from each source monitor's "parent" property and passed
			// alongside the monitor IDs in the same order.
			String parentGrp = srcNode.getProperty("parent");
        	destGroupID = destNode.getRID();
        	ids[idx] = srcMonitorID;
			groupIds[idx] = parentGrp;
        	idx++;
        }

        SSMRtn[] rtn = null;
        try {
        	// The results line up by index with ids and groupIds. A null entry is neither a
        	// success nor a failure.
        	rtn = sManager.monitorCopyBulk(ids, groupIds, destGroupID);
        	for (int i=0; i<rtn.length; i++) {
		        if (rtn[i]!=null && !rtn[i].isError()) {
		            HashMap newMon = (HashMap) rtn[i].getValue();
		            // get rid of hasDependencies entry
		            String depStr = (String) newMon.get("hasDependencies");
		            newMon.remove("hasDependencies");
		            boolean hasDeps = false;
		            if (depStr != null && depStr.toUpperCase().equals("TRUE")) {
		                hasDeps = true;
		            }

		            TreeNode newMonNode = new TreeNode("", newMon);
					newMonNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

		            //set the id, rid, name and type of this node
		            String monitorid = newMonNode.getProperty("_id");
		            String monitorname = newMonNode.getProperty("_name");
		            String monitortype = newMonNode.getProperty("_class");
		            // _id is rewritten as "destGroupID monitorID", for example "5 17". ID and RID
		            // keep the bare monitor ID.
		            newMonNode.setProperty("_id",destGroupID + " " + monitorid);
		            newMonNode.setID(monitorid);
		            newMonNode.setRID(monitorid);
		            newMonNode.setName(monitorname);
		            newMonNode.setType(monitortype);
		            newMonNode = destNode.add(newMonNode);
		            newMonNode.setDependencies(hasDeps);
		            // Alerts are loaded before reports. A failure at either step records a failure
		            // and skips property mapping for that monitor.
		            rtn[i] = getAlerts(null, sManager, variants, newMonNode);
			        if (rtn[i].isError()) {
			            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
			            if (msLogger.isInfoEnabled()) {
			                msLogger.info(myStageName + ": Copy monitor failed!");
			            }
			        } else {
			        	rtn[i] = getReports(null, sManager, variants, newMonNode, false);
			        	if (rtn[i].isError()) {
				            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
				            if (msLogger.isInfoEnabled()) {
				                msLogger.info(myStageName + ": Copy monitor failed!");
				            }
			        	} else {
				            resultsList.addSuccess("Group " + groupIds[i] + ", monitor " + ids[i], "Copied to \"" + destGroupID + "\" successfully");
				            mapTreeProps(newMonNode, variants);
				            if (msLogger.isInfoEnabled()) {
				                msLogger.info(myStageName + ": Copied monitor SUCCESSFULLY!");
				            }
			        	}
			        }
		        } else if (rtn[i] != null) {
		            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
		            if (msLogger.isInfoEnabled()) {
		                msLogger.info(myStageName + ": Copy monitor failed!");
		            }
		        }
	        }

	        msgArgs.set(0, destNode);
	        msgArgs.set(1, resultsList);
	        mesg.setPayload(msgArgs);


        } catch (Exception ex) {
			// Any exception in the bulk copy or the follow-up loads marks the whole message as
			// failed, and the payload is left as it was received.
			mesg.setException(myStageName + ": " + mesg.getOperationName() +" failed due to exception: " + ex.getMessage(),ex);
			ex.printStackTrace();
			msLogger.error(mesg.getErrorMsg());
		}


    }

	/*
	 * One pending monitor update, collected per parent group for a bulk call.
	 */
	private static class BulkUpdate {
		String id;
		Map props;
		TreeNode node;

		BulkUpdate(String id, Map props, TreeNode node) {
			this.id = id;
			this.props = props;
			this.node = node;
		}
	}

	/*
	 * Actual sitescope interface calls
	 */

	void handleMonitorCopy(MessageObject mesg) throws Exception {
		// The payload holds the copy request tree at index 0. On success that slot is replaced
		// with the destination node.
		ArrayList msgArgs = (ArrayList) mesg.getPayload();
		TreeNode tree = (TreeNode) msgArgs.get(0);
		assert(tree != null);
		Set variants = VariantsManager.getInstance().getVariants(tree);
		UserTokenWrapper userToken = (UserTokenWrapper) tree.getProperties()
			.get("com.pelletra.tree.UserTokenWrapper");
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
		// Child 0 is the source monitor and child 1 is the destination group. Both must be
		// present.
		TreeNode srcNode = tree.getIthChild(0);
		TreeNode destNode = tree.getIthChild(1);
		String srcMonitorID = srcNode.getRID();
		String parentGrp = srcNode.getProperty("parent");
		String destGroupID = destNode.getRID();
		try {
			SSMRtn rtn = sManager
				.monitorCopy(srcMonitorID, parentGrp, destGroupID);

			if (rtn.isError()) {
				SSObjectUtils.mapSSErrorToMesgObj("monitor", "copy", null,
					rtn, mesg);
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Copy monitor failed!");
				}
				// The payload is left unchanged on failure, so the request tree still sits at
				// index 0.
				return;
			}

			// Build the new monitor node from the returned properties
			HashMap newMon = (HashMap) rtn.getValue();
			TreeNode newMonNode = new TreeNode("", newMon);
			newMonNode.setProperty("customerid", String.valueOf(userToken
				.getCustomerID()));

			// Add new monitor
			String monitorid = newMonNode.getProperty("_id");
			String monitorname = newMonNode.getProperty("_name");
			String monitortype = newMonNode.getProperty("_class");
			// The stored "_id" combines the group and monitor ids with a space, while the node ID
			// and RID keep the bare monitor id. For example, group "G1" and monitor "7" give "_id"
			// "G1 7" and RID "7".
			newMonNode.setProperty("_id", destGroupID + " " + monitorid);
			newMonNode.setID(monitorid);
			newMonNode.setRID(monitorid);
			newMonNode.setName(monitorname);
			newMonNode.setType(monitortype);
			// The node returned by add is the one kept in the destination tree, so later steps
			// must use it rather than the local copy.
			newMonNode = destNode.add(newMonNode);
			newMonNode.setDependencies(true);

			// Alerts are only fetched and mapped when the route also passes through the
			// directory_services stage.
			boolean needsLdapUpdate = mesg.getStageConfig().getRoute()
			.containsStage("directory_services");
			if (needsLdapUpdate) {
				rtn = getAlerts(null, sManager, variants, newMonNode);
				if (rtn.isError()) {
					SSObjectUtils.mapSSErrorToMesgObj("monitor", "copy",
						null, rtn, mesg);
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": Copy monitor failed!");
					}
					return;
				}
				mapTreeProps(newMonNode, variants);
			}

			// Downstream stages receive the destination group, with the new monitor attached, in
			// place of the request tree.
			msgArgs.set(0, destNode);
			mesg.setPayload(msgArgs);

			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName
					+ ": Copied monitor SUCCESSFULLY!");
			}

		} catch (Exception ex) {
			// Set message exception
			mesg.setException(myStageName + ": "
				+ mesg.getOperationName()
				+ " failed due to exception: "
				+ ex.getMessage(), ex);
			ex.printStackTrace();
			msLogger.error(mesg.getErrorMsg());
		}
	}

	/**
	 * The payload list holds the request tree, a MultiOperationResults collector and a lookup map
	 * of new objects, at indices 0, 1 and 2.
	 */
	void handleMonitorInterSSCopy(final MessageObject mesg) throws Exception {
		final ArrayList msgArgs = (ArrayList) mesg.getPayload();
		TreeNode tree = (TreeNode) msgArgs.get(0);
		MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
		Map newObjectLookup = (Map) msgArgs.get(2);

		assert (tree != null);

		Set variants = VariantsManager.getInstance().getVariants(tree);
		TreeNode srcNode = tree.getIthChild(0);
		TreeNode destNode = tree.getIthChild(1);

		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
		addFromSourceTree(sManager, variants, srcNode, destNode,
			resultsList, newObjectLookup);
		// Index 0 is replaced with the destination node after the copy, just as in
		// handleMonitorCopy.
		msgArgs.set(0, destNode);
		mesg.setPayload(msgArgs);
	}
	public void handleSearchReplace(final MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		Set variants = VariantsManager.getInstance().getVariants(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		// Maps a parent group id to a Vector of BulkUpdate entries. Monitors are not sent one at a
		// time; each group gets a single bulk call after the loop.
		HashMap bulkUpdates = new HashMap();

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			// The category values are saved before the node's properties get replaced, so they can
			// be put back afterwards.
			String[] categoryValues = node.getPropertyArray("objcategory");

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Updating monitor in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String objID = node.getRID();
				String parentGroup = node.getProperty("parentGroup");
				String attributeValue = node.getProperty("attributeValue");
	
	
				// Create properties
				String objType = node.getType();
				Map objProps = SSObjectUtils.mapToSSProperties(variants, objType,
					node.getProperties());
				// If nothing maps to a server property, no call is made. The node is cleared down
				// to the empty map and only its categories are restored.
				if (objProps.size() == 0) {
					node.setProperties(objProps);
					if (categoryValues != null) {
						node.setPropertyArray("objcategory", categoryValues);
					}
					continue;
				}
	
				SSMRtn rtn = null;

				// Save off current targets if they were passed up from the interface
				String[] selectedItems = null; 
	
				if (objType.equals("SSGroup")) {
					rtn = sManager.groupUpdate(objID, objProps);
				} else if (SSObjectUtils.isSiteScopeMonitor(objType)) {
					// Monitors are collected per parent group and updated in bulk after the loop.
					Vector v = (Vector) bulkUpdates.get(parentGroup);
					if (v == null) {
						v = new Vector();
						bulkUpdates.put(parentGroup,v);
					}
					v.add(new BulkUpdate(objID,objProps,node));
					continue;
				} else if (SSObjectUtils.isSiteScopeAlert(objType)
					|| SSObjectUtils.isSiteScopeReport(objType)) {
					// Pull out targetList from properties
					Collection targets = (Collection) objProps.get("_targetList");
					// Without a target list, alerts and reports are updated with an empty target
					// array.
					String[] ssTargets = new String[0];
					if (targets != null) {
						ssTargets = new String[targets.size()];
						selectedItems = new String[targets.size()];
						int cnt = 0;
						for (Iterator i = targets.iterator(); i.hasNext();) {
							TreeNode target = (TreeNode) i.next();
							// Health is sent as "__Health__"; any other target with no pid means
							// the group level, which is sent as "_master".
							if(target.getType().equals("SSHealth")){
								ssTargets[cnt] = "__Health__";
							} else if(StringUtils.isEmpty(target.getProperty("pid"))){
								ssTargets[cnt] = "_master"; //Group Level
								
							} else {
								ssTargets[cnt] = target.getProperty("pid"); 
							}
							// Save off the nodeID in their new hierarchical format
							selectedItems[cnt] = target.getID();
							cnt++;
						}

						// The target list is removed so it is not also sent as an ordinary
						// property.
						objProps.remove("_targetList");	
					}
					
	
					if (SSObjectUtils.isSiteScopeAlert(objType)) {
						rtn = sManager.alertUpdate(objID, ssTargets,
							objProps);
					} else if (SSObjectUtils.isSiteScopeReport(objType)) {
						rtn = sManager.reportUpdate(objID, ssTargets,
							objProps);
					}
				} else if (SSObjectUtils
					.isSiteScopePreference(objType)) {
	
					rtn = sManager.preferenceUpdate(objType, "_id",
						attributeValue, objProps);
				} else {
	
					// Return failure
					mesg.setError("Invalid object type found in search and replace");
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": search and replace object failed!");
					}
					// This return skips the bulk monitor updates already queued and leaves the
					// payload unchanged.
					return;
				}
	
				if (rtn.isOkay()) {
					HashMap updatedProps = (HashMap) rtn.getValue();
	
					// Without targets from the interface, take them from the updated properties
					if (selectedItems == null) {
						String[] targetList = null;
						if (SSObjectUtils.isSiteScopeAlert(objType)) {
							targetList = (String[]) updatedProps.get("_targetList");
						} else if (SSObjectUtils.isSiteScopeReport(objType)) {
							String reportTargets = (String) updatedProps.get("_targetList");
							if (reportTargets != null) {
								targetList = reportTargets.split(",");
							}
						}
	
						if (targetList != null && targetList.length > 0) {
							selectedItems = new String[targetList.length];
							for (int i = 0; i < targetList.length; i++) {
								String nodeId = targetList[i];
								// Server ids are converted into tree node ids under this tree's
								// id.
								selectedItems[i] = SSObjectUtils
									.getMonGroupTreeNodeIdFromSSId(tree.getID(),
										nodeId);
							}
						}
					}
					if (selectedItems != null) {
						updatedProps.put("_targetList", selectedItems);
					}
	
					// Map the updated properties back onto the node
					node.setProperties(SSObjectUtils.mapToESProperties(variants,
						objType, updatedProps));
					if (categoryValues != null)
						node.setPropertyArray("objcategory",
							categoryValues);
					// Rename node
					String monitorname = node.getProperty("pname");
					// An empty "pname" leaves the node's current name in place.
					if (false == "".equals(monitorname))
						node.setName(monitorname);
	
					if (msLogger.isInfoEnabled()) {
						msLogger
							.info(myStageName
								+ ": search and replaced object SUCCESSFULLY!");
					}
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}
	
			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
		
		// The bulk updates run only after every node has been visited, so each group needs only
		// one server call.
		handleBulkMonitorUpdates(mesg,sManager,variants,bulkUpdates);
		mesg.setPayload(tree);
	}
	private void handleBulkMonitorUpdates(final MessageObject mesg, ISiteScopeManager sManager, Set variants, HashMap bulkUpdates) {
		// For each bundle of monitors sent in to bulk update, 
		// call the SSM and update the properties accordingly.
		Iterator it = bulkUpdates.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			String groupName = (String) me.getKey();
			Vector vec = (Vector) me.getValue();

			try {

				// The three arrays are parallel. Every entry in a group carries the same group
				// name.
				String[] ids = new String[vec.size()];
				String[] groups = new String[vec.size()];
				Map[] propMaps = new Map[vec.size()];
				for (int i=0; i < vec.size(); i++) {
					BulkUpdate b = (BulkUpdate) vec.elementAt(i);
					ids[i] = b.id;
					groups[i] = groupName;
					propMaps[i] = b.props;
				}
				        	
				// Call the bulk update
				SSMRtn[] rtn = sManager.monitorUpdateBulk(ids,groups,propMaps);

				// After the bulk operation returns, do appropriate processing for 
				// each monitor in the group
				for (int j=0; j < ids.length; j++) {
					BulkUpdate b = (BulkUpdate) vec.elementAt(j);
					TreeNode node = b.node;

					// Each monitor succeeds or fails on its own. A failure marks only that node.
					if (rtn[j].isOkay()) {
						String objType = node.getType();
						String[] categoryValues = node.getPropertyArray("objcategory");

						HashMap updatedProps = (HashMap) rtn[j].getValue();

						node.setProperties(SSObjectUtils.mapToESProperties(variants, objType, updatedProps));

						if (categoryValues != null)
							node.setPropertyArray("objcategory",
								categoryValues);
						// Rename node
						String monitorname = node.getProperty("pname");
						// Unlike the single-object path, this renames the node unconditionally,
						// even when "pname" is empty.
						node.setName(monitorname);

						if (msLogger.isInfoEnabled()) {
							msLogger
							.info(myStageName
								+ ": search and replaced object SUCCESSFULLY!");
						}
					} else {
						// Per-monitor failures are stored on the node as "gsar_error", not as a
						// message error.
						node.setProperty("gsar_error", rtn[j].formatErrorMesg());
					}
				}
			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleTestPreference(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties connectProps = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(connectProps);

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();
			String additionalParameter = "";
			HashMap props = (HashMap) node.getProperties();
			if (props != null) {
				// This may still be null if the map has no "additionalParameter" entry.
				additionalParameter = (String) props.get("additionalParameter");
			}

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": testing preference in sitescope "
						+ connectProps.getHostname() + ":"
						+ connectProps.getPort());
				}
				String type = node.getType();
				String id;
				String prefID;
				// Mail default preferences are tested with empty id and prefID. Every other type
				// uses "_id" and the node's RID.
				if (type.equals("MailDefaultPreferences")) {
					id = "";
					prefID = "";
				} else {
					id = "_id";
					prefID = node.getRID();
				}
				String[] values = node.getPropertyArray("test");
				Vector results = new Vector();
				StringBuffer error = new StringBuffer();
				SSMRtn rtn = null;

				// Without explicit test values, fall back to the additional parameter
				if (values == null) {
					values = new String[] { "" };
					if (additionalParameter != null) {
						values[0] = additionalParameter;
					}
				}

				for (int i = 0; i < values.length; i++) {
					String value = values[i];
					// A value of "0" or "" is replaced by the node's "testOther" property.
					if (value.equals("0") || value.equals("")) {
						value = node.getProperty("testOther");
					}
					rtn = sManager.preferenceTest(type, id, prefID, value);
					if (rtn.isOkay()) {
						results.addAll((Vector) rtn.getValue());
					} else {
						// Errors from every failed value are collected, one per line.
						if (error.length() > 0) {
							error.append("\n");
						}
						error.append(rtn.getAppSpecificError());
					}
				}

				// The outcome depends only on the last value tested. Results from earlier
				// successful values are sent only if that last test succeeds.
				if (rtn == null) {
					mesg.setError("No preferences to test.");
				} else if (rtn.isOkay()) {
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": performed test SUCCESSFULLY!");
					}
					// Each child node overwrites the payload, so the last child processed
					// determines the reply.
					mesg.setPayload(results);
				} else {
					// Return failure
					mesg.setError(error.toString());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleTestAlert(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);
		TreeNode node = tree.getIthChild(0);

		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName
				+ ": testing alert in sitescope "
				+ props.getHostname() + ":"
				+ props.getPort());
		}
		String alertID = node.getProperty("pid");
		String monID = node.getProperty("monitorid");
		String groupID = node.getProperty("groupid");
		Vector results = new Vector();
		StringBuffer error = new StringBuffer();
		SSMRtn rtn = null;

		// The result depends only on this single call. The alert, monitor and group ids come from
		// the first child's properties.
		rtn = sManager.alertTest(alertID, groupID, monID);
		if (rtn.isOkay()) {
			results.addAll((Vector) rtn.getValue());
		} else {
			if (error.length() > 0) {
				error.append("\n");
			}
			error.append(rtn.getAppSpecificError());
		}

		if (rtn == null) {
			mesg.setError("No alert to test.");
		} else if (rtn.isOkay()) {
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName
					+ ": performed test SUCCESSFULLY!");
			}
			mesg.setPayload(results);
		} else {
			// Return failure
			mesg.setError(error.toString());
		}
	}

	void handleRunMonitor(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		// A negative timeout uses the current run instead of waiting
		long timeout = 5000L;
		String str = tree.getProperty("USE_CURRENT_RUN");
		if ("true".equals(str)) {
			timeout = -1L;
		}

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Running monitor in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String monID = node.getRID();
				String parent = node.getProperty("parent");
				SSMRtn rtn = sManager.monitorRun(monID, parent, timeout);

				if (rtn.isOkay()) {
					HashMap retProps = (HashMap) rtn.getValue();
					// The status node id has the form "m=<monitor>,<parent>". For example, monitor
					// "12" in group "g" gives "m=12,g".
					String nodeId = "m=" + monID + "," + parent;
					StatusEvent statusEvent;
					// Only the presence of this key matters, not its value. The event then gets
					// the current time and a GOOD category.
					if (retProps.containsKey("stillRunningFlag")) {
						statusEvent = new StatusEvent(new Date().getTime(), nodeId,
							"Monitor is still running...", StatusCategory.GOOD);
					} else {
						// Any category other than warning, error or nodata maps to GOOD, and
						// "nodata" maps to UNKNOWN.
						StatusCategory category = StatusCategory.GOOD;
						if (retProps.get("category").equals("warning")) {
							category = StatusCategory.WARNING;
						} else if (retProps.get("category").equals("error")) {
							category = StatusCategory.ERROR;
						} else if (retProps.get("category").equals("nodata")) {
							category = StatusCategory.UNKNOWN;
						}
						// "last" must be a numeric string. Otherwise parsing throws, and the catch
						// below records the exception.
						long time = new Long((String) retProps.get("last"));
						String statusString = (String) retProps.get("stateString");
						statusEvent = new StatusEvent(time, nodeId, statusString,
							category);
					}
					// With several children, each run's status event replaces the previous one,
					// and only the last one is returned.
					mesg.setPayload(statusEvent);

					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": Initiated monitor run SUCCESSFULLY!");
					}
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleResetCounters(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Resetting monitor counters in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String monID = node.getRID();
				String parent = node.getProperty("parent");
				SSMRtn rtn = sManager.resetCounters(monID, parent);

				if (rtn.isOkay()) {
					HashMap retProps = (HashMap) rtn.getValue();
					// The payload is overwritten for each child, so only the last reset's
					// properties are returned.
					mesg.setPayload(retProps);
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}  // shortname of THIS stage

    void handleDisableGroup(MessageObject mesg)
            throws Exception {
        // The payload is a Vector holding the group node at index 0 and the options map at index
        // 1. The map goes to SiteScope unchanged.
        Vector v = (Vector) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) v.get(0);
        HashMap hasMap = (HashMap) v.get(1);
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode.findAncestorByType("SSSiteScope"));
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);

        // Now do the actual disable on the group
        try {
            String groupID = sstreenode.getRID();
            SSMRtn rtn = sManager.groupDisable(groupID, hasMap);
            if (rtn.isOkay()) {
                msLogger.info(myStageName + ": Initiated group disable SUCCESSFULLY!");
            } else {
                mesg.setError(rtn.formatErrorMesg());

            }
        }
        catch (Exception ex) {
            // Exceptions are attached to the message rather than rethrown. Only failures raised
            // before the try block, such as a bad payload or manager creation, escape to the
            // caller.
            mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception: " +
                    ex.getMessage(), ex);
            ex.printStackTrace();
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleDisableAlertGroup(MessageObject mesg)
            throws Exception {
        Vector v = (Vector) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) v.get(0);
        // The payload is a Vector holding the group node at index 0 and the options map at index
        // 1. The map goes to SiteScope unchanged.
        HashMap hasMap = (HashMap) v.get(1);
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode.findAncestorByType("SSSiteScope"));
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);

        // Now do the actual disable of the group's alerts
        try {
            String groupID = sstreenode.getRID();
            SSMRtn rtn = sManager.groupAlertsDisable(groupID, hasMap);
            if (rtn.isOkay()) {
                msLogger.info(myStageName + ": Initiated group disable SUCCESSFULLY!");
            } else {
                mesg.setError(rtn.formatErrorMesg());

            }
        }
        catch (Exception ex) {
            mesg.setException(myStageName + ": " + mesg.getOperationName() + " failed due to exception: " +
                    ex.getMessage(), ex);
            ex.printStackTrace();
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleRefreshGroup(MessageObject mesg)
            throws Exception {
        TreeNode sstreenode = (TreeNode) mesg.getPayload();
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);
        // Each child of the payload node is refreshed as a group through the one manager made for
        // the parent node's connection.
        Collection coll = sstreenode.getChildren();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            TreeNode child = (TreeNode) iter.next();


            // Now do the actual refresh on the group
            try {
                // Refresh the group in SiteScope.
                if (msLogger.isInfoEnabled()) {
                    msLogger
                            .info(myStageName + ": Refreshing group of monitors in sitescope " + p.getHostname() +
                                    ":" + p.getPort());
                }
                String groupID = child.getRID();
                SSMRtn rtn = sManager.groupRefresh(groupID);
                if (rtn.isOkay()) {
                    if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Initiated group refresh SUCCESSFULLY!");

                } else {
                    // Each failing child overwrites the error set by the one before it, so only
                    // the last failure is reported.
                    mesg.setError(rtn.formatErrorMesg());

                }
            }
            catch (Exception ex) {
                // The error is logged only when info level is enabled, but the message error is
                // always set.
                if (msLogger.isInfoEnabled()) {
                    msLogger.error(myStageName + ": " + mesg.getOperationName() +
                            " failed due to exception: " + ex.getMessage(), ex);
                }
                mesg.setError(ex.getMessage());
            }
        }
    }

    private final void handleAlertOrReportUpdate(MessageObject mesg)
            throws Exception {
        TreeNode sstreenode = (TreeNode) mesg.getPayload();
        assert sstreenode != null;

        // Create a SiteScope manager to work on the given machine
        SSConnectionProperties p = new SSConnectionProperties(sstreenode);
        Set variants = (Set) sstreenode.getProperties().get("SYSTEM_VARIANTS");
        Boolean updateSiteScope = (Boolean) sstreenode.getProperties().get("updateSiteScope");
        // updateSiteScope must be present; a missing property throws a NullPointerException here.
        // When it is false, the payload is left unchanged and SiteScope is not contacted.
        if (!updateSiteScope.booleanValue()) return;
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(p);
        Collection coll = sstreenode.getChildren();
        Iterator iter = coll.iterator();
        while (iter.hasNext()) {
            TreeNode child = (TreeNode) iter.next();
            // Categories are read before SiteScope's returned properties replace the child's map,
            // so they can be put back afterwards.
            String[] categoryValues = child.getPropertyArray("objcategory");
            try {
                // Update the alert or report in SiteScope.
                if (msLogger.isInfoEnabled()) {
                    msLogger
                            .info(myStageName + ": Updating alert/report in sitescope " + p.getHostname() + ":" +
                                    p.getPort());
                }
                String nodetID = child.getProperty("pid");
                String nodeType = child.getProperty("pclass");
                Object[] otargets = (Object[]) child.getProperties().get("objectDependencyTree");
                // Dependency tree - store SiteScope object ID of children in sstargets, store ES ID of children in estargets.
                child.getProperties().remove("objectDependencyTree");
                // If the array holds something other than TreeNodes, both target arrays stay full
                // of nulls but keep the same length. A missing property throws here, and the catch
                // records the error for this child only.
                String[] sstargets = new String[otargets.length];
                String[] estargets = new String[otargets.length];
                if (otargets instanceof TreeNode[]) {
                    for (int i = 0; i < otargets.length; i++) {
                        // A SiteScope root node as a target is sent as "_master" instead of its
                        // pid. The ES side always gets the node's own ID.
                        if (((TreeNode) otargets[i]).getType().equals("SSSiteScope")) {
                            sstargets[i] = "_master";
                        } else {
                            sstargets[i] = ((TreeNode) otargets[i]).getProperty("pid");
                        }
                        estargets[i] = ((TreeNode) otargets[i]).getID();
                    }
                }

                Map nodePropsMap =
                        SSObjectUtils.mapToSSProperties(
                                variants, nodeType,
                                child.getProperties());

                SSMRtn rtn = null;
                if (SSObjectUtils.isSiteScopeAlert(child.getType())) {
                    rtn = sManager.alertUpdate(nodetID, sstargets, nodePropsMap);
                } else {
                    rtn = sManager.reportUpdate(nodetID, sstargets, nodePropsMap);
                }
                if (rtn.isOkay()) {
                    HashMap updatedProps = (HashMap) rtn.getValue();
                    String uniqueID = (String) updatedProps.get("_uniqueID");
                    // setProperties replaces the child's map with the values SiteScope returned.
                    // objcategory, the dependency tree and pid are restored afterwards because the
                    // returned map does not carry them in ES form.
                    child.setProperties(
                            SSObjectUtils.mapToESProperties(
                                    variants, nodeType,
                                    updatedProps));
                    if (categoryValues != null) {
                        child.setPropertyArray("objcategory", categoryValues);
                    }
                    //replace id above with guid
                    child.setPropertyArray("objectDependencyTree", estargets);
                    // pid becomes SiteScope's _uniqueID, so later updates address the object by
                    // that value.
                    child.setProperty("pid", uniqueID);
                    String alertname = child.getProperty("pname");
                    child.setName(alertname);

                    if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Updated alert SUCCESSFULLY!");
                } else {
                    // An error on one child does not stop the loop. A later child's error
                    // overwrites the message's earlier error text.
                    mesg.setError(rtn.formatErrorMesg());

                }
            }
            catch (Exception ex) {
                msLogger.error(myStageName + ": " +
                        mesg.getOperationName() +
                        " failed due to exception: " +
                        ex.getMessage(), ex);
                mesg.setError(ex.getMessage());
            }
        }
        // The whole tree, now holding the updated children, is sent downstream even if some
        // children failed.
        mesg.setPayload(sstreenode);

    }

    void handleAlertCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Get the user token
        UserTokenWrapper userToken = (UserTokenWrapper) sstreenode.getProperties().get("com.pelletra.tree.UserTokenWrapper");

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // The payload tree is used as an argument list: child 0 is the alert to copy and child 1
        // is the destination. Both children are required.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);
        String alertID = srcNode.getRID();
        String alertGrpParent = srcNode.getProperty("group");
        String alertMonParent = srcNode.getProperty("monitor");
        String destGrp = destNode.getProperty("group");
        String destMon = destNode.getProperty("monitor");

        // Do the actual alert copy in SiteScope.
        SSMRtn rtn = sManager.alertCopy(alertID, alertGrpParent, alertMonParent, destGrp, destMon);

        // On failure, the payload is left as it was and the destination tree is not touched.
        if (rtn.isError()) {
            // Map SiteScope failure to a message object level
            SSObjectUtils.mapSSErrorToMesgObj("alert", "copy", null, rtn, mesg);
            // Log operation final results
            if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copy alert failed!");

            return;
        }

        // Provide a successful reply.
        HashMap newAlert = (HashMap) rtn.getValue();

        TreeNode newAlertNode = new TreeNode("", newAlert);
        // The user token must be present on the root node, otherwise this throws after SiteScope
        // has already made the copy.
        newAlertNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

        String alertid = newAlertNode.getProperty("_id");
        String alertname = newAlertNode.getProperty("_name");
        String type = newAlertNode.getProperty("_class");
        // ID and RID both take the SiteScope _id of the new alert.
        newAlertNode.setID(alertid);
        newAlertNode.setRID(alertid);
        newAlertNode.setName(alertname);
        newAlertNode.setType(type);
        // The node returned by add is used from here on, since add may hand back a different
        // instance than the one passed in.
        newAlertNode = destNode.add(newAlertNode);
        mapTreeProps(newAlertNode, variants);

        // The reply replaces argument 0 with the destination subtree so downstream stages see the
        // new alert under it.
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);

        // Log operation final results
        if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copied alert SUCCESSFULLY!");

    }

    void handleAlertInterSSCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        Map newObjectLookup = (Map) msgArgs.get(2);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Create a SiteScope source tree node and target tree node
        // This code assumes the client is writing the message correctly and is only
        // using the tree structure as a variable-length list of arguments.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // Add the source objects to SiteScope under the destination node.
        addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

    void handleReportCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);
        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);
        String destGrp = destNode.getProperty("group");
        String destMon = destNode.getProperty("monitor");

        String srcType = srcNode.getType();
        Map srcEsProps = srcNode.getProperties();
        Map srcSsProps = SSObjectUtils.mapToSSProperties(variants, srcType, srcEsProps);
        // context and target are "group monitor", or only the group when destMon is empty, e.g.
        // "G1 M7" or "G1". destMon must not be null.
        srcSsProps.put("context", destGrp + (destMon.length() > 0 ? " " : "") + destMon);
        // The source report's target list and id are dropped so SiteScope creates a new report
        // linked only to the destination.
        srcSsProps.remove("_targetList");
        srcSsProps.remove("id");
        String targets[] = {destGrp + (destMon.length() > 0 ? " " : "") + destMon};

        // Do the actual report add to SiteScope create+link.
        SSMRtn rtn = sManager.reportAdd(srcType, targets, srcSsProps);

        if (rtn.isError()) {
            // Map SiteScope failure to a message object level
            SSObjectUtils.mapSSErrorToMesgObj("report", "copy", null, rtn, mesg);
            // Log operation final results
            if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copy report failed!");

            return;
        }

        // Only when not running inside SiteScope is a tree node built for the new report and added
        // under the destination. Either way, argument 0 becomes the destination node.
        if (!ConfigManager.getInstance().isSiteScope()) {
            // Provide a successful reply.
            HashMap destSsProps = (HashMap) rtn.getValue();
            TreeNode newReport = SSObjectUtils.constructReportNode(variants, destSsProps);
            UserTokenWrapper userToken = (UserTokenWrapper) sstreenode.getProperties().get("com.pelletra.tree.UserTokenWrapper");
            newReport.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

            newReport = destNode.add(newReport);
            mapTreeProps(newReport, variants);
        }
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);


        // Log operation final results
        if (msLogger.isInfoEnabled()) msLogger.info(myStageName + ": Copied alert SUCCESSFULLY!");

    }

    void handleReportInterSSCopy(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode sstreenode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        Map newObjectLookup = (Map) msgArgs.get(2);
        assert sstreenode != null;

        Set variants = VariantsManager.getInstance().getVariants(sstreenode);

        // Create a SiteScope source tree node and target tree node
        // This code assumes the client is writing the message correctly and is only
        // using the tree structure as a variable-length list of arguments.
        TreeNode srcNode = sstreenode.getIthChild(0);
        TreeNode destNode = sstreenode.getIthChild(1);

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(sstreenode));

        // Add the source objects to SiteScope under the destination node.
        addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

    void handleBulkAdd(MessageObject mesg)
            throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode parentNode = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
        assert parentNode != null;

        // Variants are read from the node's SYSTEM_VARIANTS property, not from VariantsManager as
        // in the copy handlers.
        Set variants = (Set) parentNode.getProperties().get("SYSTEM_VARIANTS");

        // Create a SiteScope manager to work on the given machine
        ISiteScopeManager sManager =
                SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(parentNode));

        // bulkAddHelper fills these two maps: each old ID maps to the old ID it depends on, and
        // each old ID maps to its new node. fixTemplateDependsOn then joins them.
        Map idToDependsOn = new HashMap();
        Map idToNewObj = new HashMap();
        // Add each object of the tree to SiteScope.
        bulkAddHelper(sManager, variants, parentNode, resultsList, idToDependsOn, idToNewObj);
        // failed is ok for this operation
        fixTemplateDependsOn(sManager, variants, idToDependsOn, idToNewObj, resultsList);

        // The same argument list is returned. The tree inside it has been changed in place by the
        // helpers.
        mesg.setPayload(msgArgs);
    }

    /**
     * Sets the depends-on property of the newly added objects to the new objects they depend on.
     *
     * @param ssmanager     manager of the target SiteScope
     * @param variants      system variants
     * @param idToDependsOn map of object id to the id of the object it depends on
     * @param idToNewObj    map of object id to its new node
     * @param resultsList   collects failures
     */
    private void fixTemplateDependsOn(ISiteScopeManager ssmanager, Set variants, Map idToDependsOn, Map idToNewObj, MultiOperationResults resultsList) {
        // go through all the nodes and fix up dependsOn tree.
        Iterator it = idToDependsOn.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            String id = (String) me.getKey();
            String dependsOnId = (String) me.getValue();
            // Both keys are the IDs from before the add, so this lookup only finds objects that
            // bulkAddHelper recorded in idToNewObj.
            TreeNode nodeToUpdate = (TreeNode) idToNewObj.get(id);
            TreeNode dependsOnNode = (TreeNode) idToNewObj.get(dependsOnId);

            // Entries whose depended-on object was not created in this run are skipped without
            // recording a failure. The depends-on setting stays whatever SiteScope gave the new
            // object.
            if (dependsOnNode == null || nodeToUpdate == null) {
                // the object depended on was not added; skip it, this is best effort
                continue;
            }

            // remap ES object -> SS object
            try {
                String nodetype = nodeToUpdate.getType();
                // SiteScope addresses a dependency as the parent group ID, a space, then the
                // object ID, e.g. "G1 M7". The parent is read from the new tree node, so it must
                // already be attached under its group.
                String dependsOn = dependsOnNode.getParent().getID() + " " + dependsOnNode.getID();
                Map propMap = new HashMap();
                propMap.put("_dependsOn", dependsOn);

                // update the object instance in SiteScope
                TreeNode newItem = null;
                // Save variant values
                Map oldProps = nodeToUpdate.getProperties();
                // These three values are not SiteScope properties, so mapToESProperties would drop
                // them. They are saved before setProperties replaces the whole map and restored
                // afterwards.
                Object categoryValues = oldProps.get("objcategory");
                Object customerId = oldProps.get("customerid");
                Object objectDependencyTree = oldProps.get("objectDependencyTree");
                SSMRtn rtn = null;
                // Groups and health objects are updated by their own ID. Every other type is
                // treated as a monitor and also needs its parent group ID.
                if (nodetype.equals("SSGroup") || nodetype.equals("SSHealth")) {
                    String gid = nodeToUpdate.getID();
                    rtn = ssmanager.groupUpdate(gid, propMap);
                    // Create the TreeNode we add to the downstream
                    newItem = SSObjectUtils.constructGroupNode((HashMap) rtn.getValue());
                } else {
                    String monId = nodeToUpdate.getID();
                    String gid = nodeToUpdate.getParent().getID();
                    rtn = ssmanager.monitorUpdate(monId, gid, propMap);
                    // Create the TreeNode we add to the downstream
                    newItem = SSObjectUtils.constructMonitorNode(variants,
                            gid, (HashMap) rtn.getValue());
                }

                // rtn is not checked before getValue. A failed update therefore reaches the catch
                // block through a cast or null error and is logged there as a per-node failure.
                Map newprops = newItem.getProperties();
                Map newESprops = SSObjectUtils.mapToESProperties(variants, nodetype, newprops);
                // Re-Add variant values
                if (categoryValues != null)
                    newESprops.put("objcategory", categoryValues);
                if (customerId != null)
                    newESprops.put("customerid", customerId);
                if (objectDependencyTree != null)
                    newESprops.put("objectDependencyTree", objectDependencyTree);
                // Copy SiteScope populated parameters into ES tree
                nodeToUpdate.setProperties(newESprops);
                // The node takes the ID, RID and name that SiteScope returned, so later lookups by
                // the old ID on this node no longer match.
                nodeToUpdate.setID(newItem.getID());
                nodeToUpdate.setRID(newItem.getRID());
                nodeToUpdate.setName(newItem.getName());
            }

            catch (Exception ex) {
                // A failure here is recorded for this node only, and the loop moves on to the
                // remaining entries.
                resultsList.addFailure(nodeToUpdate.getName(), "Failed to set depends on property for \"" + nodeToUpdate.getName() + "\" successfully");
                msLogger.error(ex.getMessage());
            }


        }
    }

	
	/**
	 * Recursively adds all children of the given parent node to SiteScope,
	 * under the SiteScope container that the parent node refers to.
	 * After an object is added to SiteScope, its tree node gets the IDs,
	 * name and properties returned by SiteScope.
	 * 
	 * @param ssmanager the SiteScope manager used to add the objects
	 * @param variants the set of variants for complex properties
	 * @param parentNode the node whose children are added to SiteScope
	 * @param resultsList all successful operations are appended to this list. 
	 * 		  failed operations are appended to the list of failures.
	 * @param idToDependsOn collects the dependsOn value of each added object, by template ID
	 * @param idToNewObj collects the updated node of each added object, by template ID
	 * @return the return structure of the last add operation
	 */
	
	private SSMRtn bulkAddHelper(ISiteScopeManager ssmanager,Set variants, 
			TreeNode parentNode, MultiOperationResults resultsList,
			Map idToDependsOn, Map idToNewObj){
		
		SSMRtn rtn = new SSMRtn(getClass().getName());		

		//get the id of the siteScope node or resource group (not the ES id, the 
		//SiteScope id)
		
		String parent = parentNode.getRID();
		// A SiteScope root node has no SiteScope container ID of its own, so its direct children
		// are added with an empty parent ID instead of the node's RID.
		if (parentNode.getType().equals("SSSiteScope")) {
			parent = "";
		}

		Collection children = parentNode.getChildren();
		Iterator iterator = children.iterator();
		
		// copy the whole set of children
		while ( iterator.hasNext() ){
			
			TreeNode child = (TreeNode) iterator.next();
			
			// check the type of the child 
			String childtype = child.getType();
			Map props = child.getProperties();
						
			msLogger.debug("adding to sis: id=" + child.getID() + " props=" + props);
			
			// These three values have no SiteScope equivalent; they are read before the properties
			// are mapped so they can be put back on the node after the add succeeds.
			Object categoryValues = props.get("objcategory");
			Object customerId = props.get("customerid");
			Object objectDependencyTree = props.get("objectDependencyTree");
			// objectDependencyTree is removed before the add so it is not sent to SiteScope as an
			// object property; it is restored at the end of a successful add.
			if(objectDependencyTree!=null)
				props.remove("objectDependencyTree");
										
			// The template ID, not the SiteScope ID, keys both idToDependsOn and idToNewObj, so a
			// caller can match a dependency recorded here to the object it names.
			String childId = child.getProperty("templateIDRef");
			Object dependsOn = props.get("pdependsOn");
			// remove the dependsOn property before adding to SiteScope
			if (dependsOn != null) {
				// pdependsOn is never sent to SiteScope. Only its first value is kept: a String is
				// stored as is, and for a String array only a non-empty first element is stored,
				// so {"", "x"} records nothing.
				props.remove("pdependsOn");
				msLogger.debug("removed prop pdependsOn");
				if (dependsOn instanceof String) {
					//dependsOn is a String
					idToDependsOn.put(childId, dependsOn);
				}
				else if (dependsOn instanceof String[]) {
					//dependsOn is array of Strngs
					String[] arr = (String[]) dependsOn;
					if (arr.length > 0 && arr[0] != null && arr[0].length() > 0) {
						idToDependsOn.put(childId, arr[0]);
					}
				}
			}			
			
			
			/* **********************************************************
			 *  Create a group (include Health Monitors)
			 ********************************************************** */
			TreeNode newItem = null;
			// Health Monitors are created through groupAdd and mapped with the SSGroup property
			// rules, the same as plain groups.
			if (childtype.equals("SSGroup") || 
					childtype.equals("SSHealth")) {

				
				props = SSObjectUtils.mapToSSProperties(variants, "SSGroup", props);
				rtn = ssmanager.groupAdd(parent, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Group " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Group " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// A failed group is left in the tree with its old IDs, and its children are
					// not added, because the recursion below is never reached.
					continue;
				}
				
				// If this is a group, setup the data for the container
				// and get the group ID and pass it to the monitors under the group
				newItem = SSObjectUtils.constructGroupNode((HashMap)rtn.getValue());
				
			}
			/* **********************************************************
			 *  Create a monitor
			 ********************************************************** */
			else if (SSObjectUtils.isSiteScopeMonitor(childtype))
			{

				// If this is a monitor, add the new monitor to the parent
				props = SSObjectUtils.mapToSSProperties(variants, childtype, props);

				// Monitors go into the container named by parent, which is empty for a root node.
				rtn = ssmanager.monitorAdd(childtype, parent, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Monitor " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Monitor " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// remove the failed monitor from the tree
					parentNode.deleteChild(child);
					continue;
				}
				
				newItem = SSObjectUtils.constructMonitorNode(variants, parent, (HashMap)rtn.getValue());
				
				
			}		
			/* ***********************************************************
		     *  Add an alert
			 *********************************************************** */
			else if (SSObjectUtils.isSiteScopeAlert(childtype)) 
			{

				// If this is an alert, just add the new alert with the specified
				// container ID
				
				// BAC_p_UIContext
				props = SSObjectUtils.mapToSSProperties(variants, childtype, props);

				// The alert is attached to the master list, and its UI context is set to the
				// parent node's pid so it belongs to that container.
				props.put("_UIContext", parentNode.getProperty("pid"));

				
				// Errors on one child do not stop the loop, so every failing sibling is reported
				// in resultsList.
				rtn = ssmanager.alertAdd(childtype, new String[] {"_master"}, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Alert " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Alert " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// error on one object so continue and give errors for
					// other possible nodes
					continue;
				}
				
				newItem = SSObjectUtils.constructAlertNode(variants, (HashMap)rtn.getValue());
				
			}
			else
			{
				// no other kind (a template report) is added here: it is reported and left out of the tree
				resultsList.addFailure("Failed to Add " + child.getName(), childtype);
				parentNode.deleteChild(child);
				continue;
			}
				
			
			// if we get here, it was a successful add, so no worries
			// about being in an error state after this point
			
			                                                                                                                    
			// get the new properties that came back from the monitorAdd/groupAdd/alertAdd
			
			Map newprops = newItem.getProperties();
			// and make it so that they will show up in the tree gui and ES
			Map newESprops = SSObjectUtils.mapToESProperties(variants, childtype, newprops);
			
			// those don't have any SS equivalents
			if (categoryValues != null) {
				newESprops.put("objcategory", categoryValues);
			}
			if (customerId != null) {
				newESprops.put("customerid", customerId);
			}
			if (objectDependencyTree != null) {
				newESprops.put("objectDependencyTree", objectDependencyTree);
			}				
			
			// This replaces the child's whole property map, so any property not returned by
			// SiteScope or restored above is dropped from the node.
			child.setProperties(newESprops);
			
			// set the data from SiteScope into the ID properties and the reference

			child.setID(newItem.getID());
			
			// The RID becomes the new SiteScope ID, which the recursive call below uses as the
			// parent container for this child's children.
			child.setRID(newItem.getRID());

			child.setName(newItem.getName());
			
			msLogger.info("successful child details: id = " + child.getID() + " rid=" +
					child.getRID() + " props=" + newESprops);
			
			// A later child with the same template ID overwrites this entry.
			idToNewObj.put(childId, child);
		
			resultsList.addSuccess(child.getName(),
					"Copied to \"" + parentNode.getName() + "\" successfully");

			// if there are more children, call the recursive function on the child
			if (child.hasChildren())
				rtn = bulkAddHelper(ssmanager, variants, child, resultsList,
						idToDependsOn, idToNewObj);
			
		}
		
		// If parentNode has no children, this is the fresh SSMRtn created above.
		return rtn;
	}
	
	/**
	 * Builds the user message for a failed add. mapSSErrorToESException reports the error by
	 * throwing RemoteRepositoryException; its parameters are filled into the SiteScope error
	 * message pattern. If nothing is thrown, the result is an empty string.
	 */
	private String formatBulkAddErrorStr(String childtype, SSMRtn rtn, Set variants, Map props)
	{
		String formattedError = "";
		try
		{
			SSObjectUtils.mapSSErrorToESException (
					childtype, "add",props, rtn, variants,
					Locale.getDefault());
			
		}
		catch (RemoteRepositoryException e)
		{
			// MessageFormat treats braces and single quotes in the error message as pattern
			// syntax.
			formattedError = 
				MessageFormat.format(rtn.getErrorMessage(), e.getParameters());
		}
		
		return formattedError;
	}

	
	/**
	 * Copies source tree into destination. First child of the source tree is the node 
	 * to copy and it will be copied under the second child of this tree node.
	 * The payload is an ArrayList whose elements correspond to: 
	 * 	[0] srcTree , [1] multiOperationResults
	 * On return, element [0] is replaced by the destination node.
	 */
	 void handlePreferenceCopy(MessageObject mesg) throws Exception {

		//payload is an array list with first element a TreeNode object representing source tree		
		ArrayList msgArgs = (ArrayList) mesg.getPayload();
		
		// The tree carries the connection data and the variants as well as the source and
		// destination nodes, at child indexes 0 and 1.
		TreeNode tree = (TreeNode) msgArgs.get(0);		
		MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
		
		assert tree != null;

		Set variants = VariantsManager.getInstance().getVariants(tree);		
		TreeNode srcNode = tree.getIthChild(0);					
		TreeNode destNode = tree.getIthChild(1);		
		
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
	
		// Nothing is passed for the last argument.
		addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, null);

		// The caller receives the destination node in place of the source tree, in the same list
		// it sent.
		msgArgs.set(0, destNode);
		mesg.setPayload(msgArgs);
	}

	/**
	 * Retrieves a list of alerts associated with a given groupID, monitorID, or both
	 * @param mesg the message object
	 * @throws Exception
	 */
	void handleGetAssociatedAlerts(MessageObject mesg) throws Exception
	{
		
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);

		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);

		// Either ID may be missing from the parameters, in which case null is passed.
		SSMRtn rtn =  sManager.alertsGetAllAssociated((String)params.get("groupid"), 
				(String)params.get("monitorid"));

		if (rtn.isOkay())
		{
			Vector alerts = (Vector)rtn.getValue();
			
			
			// Only the _id of each alert is returned to the caller, in the order SiteScope gave
			// them.
			Vector idVec = new Vector();
			
			for (int i=0;i<alerts.size();++i)
			{
				Map m = (Map)alerts.elementAt(i);
				
				idVec.add(m.get("_id"));
			}
			
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Alerts retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(idVec);
		}
		else
		{
			// On failure the payload is left as the request parameters, and only the error is set.
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Retrieves a list of server names from SiteScope, chosen by the
	 * monitor type given in the parameters.
	 * 
	 * @param mesg the message object
	 * @throws Exception
	 */
	void handleGetServerList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);
		String monitorType = (String) params.get("monitorType");
		// A missing monitorType becomes empty so the equals checks below cannot throw; it then
		// falls through to the widest server list.
		if (monitorType == null) {
			monitorType = "";
		}
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of servers " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn;
		
		// these use the Unix and local server list
		if (monitorType.equals("LogMonitor") || 
				monitorType.equals("EMSLogMonitor") ||
				monitorType.equals("WhatsUpMonitor") ||
				monitorType.equals("FileMonitor") ||
				monitorType.equals("DirectoryMonitor")) {
			
			rtn = sManager.getUnixAndLocalServerList();
			
		}
		// server list is different for Unix Server Monitors
		else if (monitorType.equals("UnixSystemMonitor"))
		{
			rtn = sManager.getUnixOnlyServerList();
		}
		// script monitors use the configured Unix and NT servers only
		else if (monitorType.equals("ScriptMonitor") ||
				monitorType.equals("Run"))
		{
			rtn = sManager.getUnixNTConfiguredOnlyServerList();
		}
		else if (monitorType.equals("SiebelCmdLineMonitor"))
		{
			// Siebel command line monitors use the same list as the log and file monitors.
			rtn = sManager.getUnixAndLocalServerList();
		}
		else if (monitorType.equals("NTCounterMonitor") ||
				monitorType.equals("NTEventLogMonitor") ||
				monitorType.equals("WebServerMonitor") ||
				monitorType.equals("WindowsMediaMonitor") ||
				monitorType.equals("SQLServerMonitor") ||
				monitorType.equals("RealMonitor") ||
				monitorType.equals("IISServerMonitor") ||
				monitorType.equals("ASPMonitor") ||
				monitorType.equals("ADPerformanceMonitor") ||
				monitorType.equals("ColdFusionMonitor") ||
				monitorType.equals("PDHMonitor"))
		{
			rtn = sManager.getNTConfiguredAndDomainServerList();
		}
		else
		{
			// Any other type, including an empty one, gets Unix, NT, domain and configured
			// servers.
			rtn = sManager.getUnixNTDomainAndConfiguredServerList();
		}
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Servers retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	
	/*
	 * send a list of elements of a composite monitor
	 * 
	 */
	void handleGetMultiItemList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);
		// objectType is passed as given and may be null; only type is defaulted to empty.
		String objectType = (String) params.get("objectType");
		String type = (String) params.get("type");
		if (type == null) {
			type = "";
		}
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a composite monitor" +
				" list from SiteScope " + props.getHostname() + ":" 
				+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getMultiItemList(objectType, type);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": CompositeMonitor list" +
						" retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	
	/**
	 * Returns the web servers SiteScope finds on the given machine, or sets the error on the
	 * message.
	 */
	void handleGetWebServersList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web servers " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort() + "for machine: " + machine);
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServersList(machine);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Servers retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the web service files SiteScope knows about, or sets the error on the message.
	 */
	void handleGetWebServiceFiles(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services files " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceFiles();
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service files retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the methods and URL read from the given WSDL URL, or sets the error on the message.
	 */
	void handleGetWebServiceMethods(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String wsdlurl = (String)params.get("wsdlurl");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services methods " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceMethodsAndURL(wsdlurl);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service methods retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the arguments of one method of the given WSDL, or sets the error on the message.
	 */
	void handleGetWebServiceArgs(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String wsdlurl = (String)params.get("wsdlurl");
		
		String methodName = (String)params.get("methodName");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services methods " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
			
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceArgs(wsdlurl,methodName);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service methods retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

		
		
	}
	
	
	/**
	 * Returns the availability monitors for the given machine, or sets the error on the message.
	 */
	void handleGetAvailabilityMonitorList(MessageObject mesg) throws Exception
	{
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving availability monitor " +
							  "list from SiteScope servername: " +
							  " Host: " + props.getHostname() + ":"
							  + props.getPort() + ", for machine: " + machine);
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getAvailabilityMonitorList(machine);
		
		if (rtn.isOkay())
		{
			Vector list = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + 
						": availability monitor list retrieved SUCCESSFULLY!");
			}

			mesg.setPayload(list);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	/**
	 * Returns the disks of the given machine, or sets the error on the message.
	 */
	void handleGetDiskList(MessageObject mesg) throws Exception
	{
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of disks from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort() + ", for machine: " + machine);
			
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getDiskList(machine);
		
		if (rtn.isOkay())
		{
			Vector disks = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(disks);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}
	}
	
	/**
	 * Returns the names of the client side certificate files on SiteScope, or sets the error on
	 * the message.
	 */
	void handleGetClientSideCertList(MessageObject mesg) throws Exception {
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of client side certificate " +
							   "files from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getClientSideCertList();
		
		if (rtn.isOkay()) {
			Vector certFileNames = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Client Side Cert file list retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(certFileNames);
		} else {
			mesg.setError(rtn.formatErrorMesg());
		}
	} 
	
	/**
	 * Returns the msets from SiteScope, or sets the error on the message.
	 */
	void handleGetMSetList(MessageObject mesg) throws Exception {
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
			
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of msets from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort());
		}
			
		ISiteScopeManager sManager = SiteScopeManagerFactory.
								         createSiteScopeManager(props);
					
		SSMRtn rtn = sManager.getMSetList();
					
		if (rtn.isOkay()) {
			Vector msets = (Vector)rtn.getValue();
						
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName + ": MSets retrieved SUCCESSFULLY!");
				}
				mesg.setPayload(msets);
			} else {
				mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 *	Handles the retrieval of a list of dynamic object ids 
	 * 	for a SiteScope instance
	 */
	void handleGetDynamicOIDs(MessageObject mesg) throws Exception {

		// the HashMap contains the connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The assert only runs when assertions are enabled. Otherwise a null payload goes straight
		// on to SSConnectionProperties.
		assert(params != null);
		// A new manager is created for every request, so no connection state is kept between
		// messages.
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The check avoids building the log string when info logging is off.
		if ( msLogger.isInfoEnabled() )
			msLogger.info(myStageName + ": retrieving a list of dynamic oids from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get oids
		SSMRtn rtn = sManager.getDynamicOIDs();

		// On success the request map is replaced by the result. On failure the payload stays as
		// the request map and only the error is set, so callers must check the error before
		// reading the payload.
		if (rtn.isOkay()) {
			// The result is expected to be a Vector. Any other type fails this cast and the
			// exception propagates out of the handler.
			Vector msets = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() )
				msLogger.info(myStageName + ": oids retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(msets);
		} else 
			// if we have an error useing SiteScope manager then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of MIBs for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetMibList(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// This handler reads the monitor type from "type", while later handlers use "monitorType".
		// A missing key passes null to the manager.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of mibs from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the mibs
		SSMRtn rtn = sManager.getMibList(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector mibs = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Mibs retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(mibs);
		} else 
			// if we have an error retrieving the mib list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of device types for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetDeviceTypeList(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The monitor type is read from "type" here as well.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of device types from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the device types
		SSMRtn rtn = sManager.getDeviceTypeList(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector deviceTypes = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Device types retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(deviceTypes);
		} else 
			// if we have an error retrieving the device list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of indexing methods for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetIndexingMethods(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The monitor type is read from "type" here as well.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of indexing methods from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the indexing methods
		SSMRtn rtn = sManager.getIndexingMethods(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector vec = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Indexing methods retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(vec);
		} else 
			// if we have an error retrieving the indexing methods then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of event types
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetEventTypesList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of event types from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the event types
		SSMRtn rtn = sManager.getEventTypesList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the event type list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available operating systems
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetOSList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of OS options from SiteScope: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the OS options
		SSMRtn rtn = sManager.getOSList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": OS options retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the OS list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of thresholds for the NT counter monitor
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetNTCounterThresholdList(MessageObject mesg) throws Exception {
		// the HashMap contains the counter properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of NT Counter thresholds from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// A missing "condition" key passes null on to getThreshold.
		String condition = (String)params.get("condition");
			
		//setup the current property object with only the SiteScope properties needed for the threshold lookup
		HashMap currentPropertyState = new HashMap();
		// Only these three keys are sent for the lookup. Each is renamed from the payload's "p"
		// prefix to SiteScope's "_" prefix, e.g. "pobject" becomes "_object". A key missing from
		// the payload is stored as null.
		currentPropertyState.put("_pmcfile",params.get("ppmcfile"));
		currentPropertyState.put("_object",params.get("pobject"));
		currentPropertyState.put("_counter",params.get("pcounter"));
			
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// The monitor type is fixed to "NTCounterMonitor" here, whatever type the payload carries.
		SSMRtn rtn = sManager.getThreshold("NTCounterMonitor", condition,currentPropertyState);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector thresholds = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(thresholds);
		} else 
			// if we have an error retrieving the threshold list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of thresholds for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetNetworkBandwidthThresholdList(MessageObject mesg) throws Exception {
		
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because keys are removed from it and put back into it
		// below.
		assert(params != null);
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// A missing "condition" key passes null on to getThreshold.
		String condition = (String)params.get("condition");
		
		String[] variantsStr = (String[])params.get("variants");
		// A missing "variants" key reaches StringSet as a null array.
		StringSet variants = new StringSet(variantsStr);
		
		// The monitor type is read before "variants" is removed and is put back into the map after
		// mapping, so the caller's map still has it afterwards.
		String monitorType = (String)params.get("monitorType");
		
		// The variants array is removed before mapping, so it is not treated as an ordinary
		// property by mapToSSProperties. Note that this removal also changes the caller's payload
		// map.
		params.remove("variants");
				
		//map the passed-in properties to SiteScope properties
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
				
		// The threshold lookup is given the decompressed form of the mapped properties, not the
		// mapped map itself.
		Map decompressedConnectProps = SSMMappingUtils.decompressProperties(connectProps);
		
		//put the monitor type back into the passed-in properties
		params.put("monitorType",monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getThreshold(monitorType,condition,decompressedConnectProps);
		
		// This branch logs nothing on success, unlike the other handlers.
		if (rtn.isOkay()) {
			Vector thresholds = (Vector)rtn.getValue();
			// put this Vector back into the message
			mesg.setPayload(thresholds);
		} else {
			// if we have an error retrieving the threshold list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
		}
	}
	
	/**
	 * Retrieves a list of available browsable perfmon chart files
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetPerfMonChartFileList(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The machine name is used only in the log message here. It is not passed to the manager.
		String machine = (String)params.get("machine");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of perfmon chart files from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", for machine: " + machine);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the perfmon chart files
		SSMRtn rtn = sManager.getPrefMonChartFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Perfmon chart files retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the perfmon chart file list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available browsable perfmon counter files
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetBrowsablePerfMonFileList(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The machine name is used only in the log message here as well.
		String machine = (String)params.get("machine");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of perfmon counter files from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", for machine: " + machine);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the perfmon counter files
		SSMRtn rtn = sManager.getBrowsablePerfMonFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Perfmon counter files retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the perfmon counter file list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the properties of a URL sequence step
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetURLSeqStepData(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because three keys are removed from it below.
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		//strip out the group id, monitor type and step number
		String groupid = (String)params.get("groupid");
		// The group id, monitor type and step number are removed from the payload before mapping,
		// so they are not passed as monitor properties. They are handed to
		// monitorGetURLStepProperties as separate arguments, and the caller's map is left without
		// them.
		params.remove("groupid");
		
		String monitorType = (String)params.get("monitorType");
		params.remove("monitorType");
		
		String nextStep = (String)params.get("stepNum");
		params.remove("stepNum");
		
		//collect the variant values
		String[] variantsStr = null;
		
		// "variants" may arrive either as a String[] or as a single String. Any other value,
		// including a missing key, leaves variantsStr null when the StringSet is built.
		Object obj = params.get("variants"); 
		if (obj instanceof String[]) {
			variantsStr = (String[])params.get("variants");
		//if it is a single string, convert it into list of size length = 1
		} else if (obj instanceof String) {
			String variants = (String)params.get("variants");
			// A single variant is wrapped in a one-element array, so "a" becomes {"a"}.
			variantsStr = new String[1];
			variantsStr[0] = variants;			
		}
				
		// The StringSet is built from the normalised array, whichever form "variants" arrived in.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of URL Seq. step data from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		//setup the current property object with the essential SiteScope properties 
		Map ssProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
				
		// get the step properties
		SSMRtn rtn = sManager.monitorGetURLStepProperties(monitorType,groupid,ssProps,nextStep);
		
		if (rtn.isOkay()) {
			// The step properties come back as a Map, which becomes the new payload.
			Map monProps = (Map)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": URL Seq. step data retrieved SUCCESSFULLY!");
			// put this Map back into the message
			mesg.setPayload(monProps);
		} else 
			// if we have an error retrieving the step data then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available sounds in the SiteScope servername
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetSoundList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of sound list from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the sounds
		SSMRtn rtn = sManager.getSoundFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector sounds = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Sound list retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(sounds);
		} else 
			// if we have an error retrieving the sound list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of NTCounterObjects for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailableNTCounterObjects(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because "_machine" and "_id" are added to it below.
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String)params.get("machine");
		String monitorType = (String)params.get("monitorType");
		// The context id is read from "pid" and is sent on as "_id".
		String contextID = (String)params.get("pid");
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list NT counter objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() 
			+ ", for machine: " + machine  + " and monitorType " + monitorType);
		
		//setup the current property object with the essential SiteScope propreties we need to worry about
		params.put("_machine",machine);
		// The payload itself is changed here. "_machine" copies "machine" and "_id" copies "pid",
		// and the whole map, connection details included, is then passed to the manager. If either
		// source key is missing, it stores null.
		params.put("_id", contextID);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the counter objects
		SSMRtn rtn = sManager.monitorGetAvailableNTCounterObjects(monitorType,params);
		
		if (rtn.isOkay()) {
			// This call yields a String[] rather than a Vector, so the payload type differs from
			// most other handlers.
			String[] objects = (String[])rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": NT Counter objects retrieved SUCCESSFULLY!");
			// put this array back into the message
			mesg.setPayload(objects);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of performance counter objects for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailablePerformanceObjects(MessageObject mesg) throws Exception {
		
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The same monitor type is used both for mapping the properties and for the lookup call.
		String monitorType = (String)params.get("monitorType");
		
		//collect the variant values
		String[] variantsStr = (String[])params.get("variants");
		// The cast expects a String[]. A single String here would fail the cast, unlike the URL
		// step handler, which accepts both forms.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Performance  objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + " and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		
		//setup the current property object with the essential SiteScope properties 
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
		
		// The mapped properties are sent, not the raw payload.
		SSMRtn rtn = sManager.monitorGetAvailablePerfCounterObjects(monitorType,connectProps);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			String[] objects = (String[])rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Performance objects retrieved SUCCESSFULLY!");
			// put this array back into the message
			mesg.setPayload(objects);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the performance counters and instances of a counter object for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailablePerformanceCounters(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The counter object is added to the mapped properties after mapping, under its own
		// "counterObject" key.
		String monitorType = (String)params.get("monitorType");
		
		//get current counter object value
		String counterObject = (String)params.get("counterObject");
		
		//collect the variant values
		String[] variantsStr = (String[])params.get("variants");
		// The variants must be a String[] for the same cast as above.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Performance  objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + " and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);		
		 
		//setup the connected properties object with the essential SiteScope properties 
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
		
		//add the object property to the properties
		connectProps.put("counterObject",counterObject);
		
		// get any counters and instaces
		SSMRtn rtn = sManager.monitorGetAvailablePerfCounters(monitorType,connectProps);
		
		if (rtn.isOkay()) {
			// Counters and instances come back together in one HashMap, which replaces the
			// payload.
			HashMap values = (HashMap)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Performance Counters and Instances retrieved SUCCESSFULLY!");
			// put this HashMap back into the message
			mesg.setPayload(values);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the application base counters for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetApplicationBaseCounters(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// A missing "monitorType" key passes null to the manager.
		String monitorType = (String)params.get("monitorType");
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Application counters from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);		
		
		
		// get the application counters
		SSMRtn rtn = sManager.monitorGetApplicationBaseCounters(monitorType);
		
		if (rtn.isOkay()) {
			// The application counters come back as a HashMap and need only the monitor type. The
			// rest of the payload is used only for the connection.
			HashMap values = (HashMap)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Application Counters retrieved SUCCESSFULLY!");
			// put this HashMap back into the message
			mesg.setPayload(values);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}

    /**
     * Loads the browsable counter hierarchy for a monitor type and replaces the payload with a
     * TreeNode. The payload map is changed in place, because "variants" is removed from it. On
     * failure only the error is set.
     */
    void handleGetAvailableCountersBrowseHierarchy(MessageObject mesg)

	throws Exception {
        
        boolean reloadCounters = false;
        
	// unpack the SiteScope connection parameters and available counters settings
	HashMap params = (HashMap) mesg.getPayload();
	// The payload must be a HashMap of connection settings; a payload of any other type fails at
	// the cast above.
	assert(params != null);

	// create a connection properties object and get the variants
	SSConnectionProperties props = new SSConnectionProperties(params);
        // The variants are read before they are removed from params below, so they are still
        // passed to the property mapping as their own argument.
        String[] variantsStr = (String[]) params.get("variants");
        StringSet variants = new StringSet(variantsStr);
        
        // get the monitor type
        String monitorType = (String) params.get("monitorType");
        
        // determine if counters should be reloaded first
        String reload = (String) params.get("reloadCounters");
        // Only the exact, case-sensitive string "true" turns on reloading; a missing value or any
        // other text leaves it off.
        if ( (reload != null) && (reload.equals("true"))) {
            reloadCounters = true;
        }                
        
        // remove the variants before mapping the remaining params to SiteScope properties
	params.remove("variants");
        
        // create ss property name/value from HashMap object
        Map connectProps = SSObjectUtils.mapToSSProperties(variants, monitorType, params);
                
        // debug message
        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": retrieving a list browseable counter objects " + 
                "from SiteScope host name: " + 
                " Host: " + props.getHostname() + ":" + props.getPort() +
                ", + and monitorType " +
                monitorType);
        }
     
        try {

            // create the SiteScope Manager service

            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableCountersBrowseHierarchy(monitorType, connectProps, reloadCounters);

            // possibly return with an error, or put value to payload
            
            if(rtn.isOkay()){      
                String counters = "";
                Object obj = rtn.getValue();
                // For an array, only element 0 is used; an empty array throws
                // ArrayIndexOutOfBoundsException.
                if (obj instanceof String[]) {
                    // extract out of array
                    counters = ((String[]) obj)[0];
                }
                else if (obj instanceof String) {
                    counters = (String) obj;
                }
                
                // convert SiteScope API tree nodes into a tree
                if (obj instanceof SSMTreeNode) {
                    obj = xmlAPITreeNodesFromCounters((SSMTreeNode) obj);
                    mesg.setPayload(obj);
                }
                else {                    
                    TreeSerializerXML serializer = new SaxTreeSerializerXML(counters);
                    TreeNode treeNode = serializer.getTopLevelTreeObject();
                    mesg.setPayload(treeNode);
                }
            }
            else {
                // This path reports the app-specific error text, while the other handlers use
                // formatErrorMesg.
                mesg.setError("Unable to retrieve counters: " + rtn.getAppSpecificError());
            }
        }
        finally{
          
        }
    }
    
    /**
     * Walks the first child of the response tree, then each object under it, then each property
     * node of that object. The counters XML is read from its
     * "availableCountersHierarchicalDisplayNames" property. Returns null when the first child has
     * no objects or those objects have no property nodes.
     */
    private TreeNode xmlAPITreeNodesFromCounters(SSMTreeNode responseTree) {

   	// Only child 0 is read; any further top-level children of the response are ignored.
   	List objTreeObjects = responseTree.getIthChild(0).getChildren();
        String counters = "";
        TreeNode treeNode = null;
        
        Iterator iterator = objTreeObjects.iterator();

        while(iterator.hasNext() ) {

            SSMTreeNode objTreeObject = (SSMTreeNode) iterator.next();
            List objPropTreeObjects = objTreeObject.getChildren();
            Iterator iterator2 = objPropTreeObjects.iterator();
                
            while( iterator2.hasNext() ) {
                SSMTreeNode objPropTreeObject = (SSMTreeNode) iterator2.next();
                Map props = objPropTreeObject.getProperties();

                // get available counters
                counters = (String) props.get("availableCountersHierarchicalDisplayNames");
                
                // These two fixed strings stand in for counter XML. They are wrapped as a
                // "counter" node whose single "counter" child carries the message as its name, and
                // returned at once, so later objects are never read.
                if (counters.equals("not applicable") || counters.equals("unable to retrieve counters")) {
                    TreeNode node = new TreeNode("counter");
                    TreeNode childNode = new TreeNode("counter");
                    childNode.setName(counters);
                    node.add(childNode);
                    return node;
                }
                else {

                        // Each property node overwrites treeNode, so when the response lists
                        // several objects or properties only the last parsed tree is returned.
                        TreeSerializerXML serializer = new DomTreeSerializerXML(counters);
                        treeNode = serializer.getTopLevelTreeObject();
                }
                
            }
        }
        return treeNode;
    }
    
        
    /**
     * Like handleGetAvailableCountersBrowseHierarchy, but first runs the counters XML through the
     * XSL configurator named by "configuratorXSLFile". It then parses the result with the
     * configurator serializer.
     */
    void handleGetTransformedAvailableCountersBrowseHierarchy(MessageObject mesg)

	throws Exception {
        
        boolean reloadCounters = false;
        
	// unpack the SiteScope connection parameters and available counters settings
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object and get the variants
	SSConnectionProperties props = new SSConnectionProperties(params);
        // The variants are read before they are removed from params below, so they are still
        // passed to the property mapping as their own argument.
        String[] variantsStr = (String[]) params.get("variants");
        StringSet variants = new StringSet(variantsStr);
        
        // get the monitor type
        String monitorType = (String) params.get("monitorType");
        
        // determine if counters should be reloaded first
        String reload = (String) params.get("reloadCounters");
        // Only the exact, case-sensitive string "true" turns on reloading; a missing value or any
        // other text leaves it off.
        if ( (reload != null) && (reload.equals("true")) ) {
            reloadCounters = true;
        }
        
        // determine context configurator
        String configuratorFilename = (String) params.get("configuratorXSLFile");
        
        // remove the variants before mapping the remaining params to SiteScope properties
	params.remove("variants");
        
        // create ss property name/value from HashMap object
        Map connectProps = SSObjectUtils.mapToSSProperties(variants, monitorType, params);
                
        // debug message
        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": retrieving a list browseable counter objects " + 
                "from SiteScope host name: " + 
                " Host: " + props.getHostname() + ":" + props.getPort() +
                ", + and monitorType " +
                monitorType);
        }
        
        try {
            // create the SiteScope Manager service
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableCountersBrowseHierarchy(monitorType, connectProps, reloadCounters);

            // possibly return with an error, or put value to payload
            
            if(rtn.isOkay()){
                String counters = "";
                Object obj = rtn.getValue();
                if (obj instanceof String[]) {
                    // extract out of array
                    counters = ((String[]) obj)[0];
                }
                else if (obj instanceof String) {
                    counters = (String) obj;
                }
                
                // use configurators 
                String configuratorDir = ConfigManager.getInstance().getProperty("config") + "/configurators";
                File configuratorFile = new File(configuratorDir + File.separator + configuratorFilename);
                // The configurator name comes from the request, so the resolved absolute path must
                // stay inside the configurators directory. A name such as "../x.xsl" normalizes to
                // a path outside it, and the request then fails with an error instead of reading
                // that file.
                if (!configuratorFile.toPath().toAbsolutePath().normalize().startsWith(
                        new File(configuratorDir).toPath().toAbsolutePath().normalize())) {
                    mesg.setError("Invalid configurator file: " + configuratorFilename);
                    // Returning here skips the transform entirely and leaves the payload as the
                    // request map.
                    return;
                }
                TransformerFactory tFactory = TransformerFactory.newInstance();
                // Setting ACCESS_EXTERNAL_DTD to an empty string allows no protocol for external
                // DTD access during the transform. Factories that do not recognize the attribute
                // throw IllegalArgumentException, and the transform then goes ahead with the
                // factory defaults.
                try {
                    // keep external DTDs and entities of the counters XML out
                    tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                }
                catch (IllegalArgumentException ignored) {
                    // factory does not support the attribute
                }
                Source stylesheet = new StreamSource(configuratorFile);
                // transform the counters XML returned by SiteScope
                Source xmlSource = new StreamSource(new StringReader(counters));
                StringWriter resultWriter = new StringWriter();
                StreamResult result = new StreamResult(resultWriter);
                Transformer transformer = tFactory.newTransformer(stylesheet);
                // Indentation is turned on and the XML declaration is left out, so the output text
                // can match the status strings exactly.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.transform(xmlSource, result);
                counters = resultWriter.getBuffer().toString();
                // The transformed text is compared whole against the two status strings. If the
                // stylesheet emits anything around them, the text falls through to the
                // configurator serializer and is parsed as XML.
                if (counters.equals("not applicable") || counters.equals("unable to retrieve counters")) {
                    TreeNode node = new TreeNode("counter");
                    TreeNode childNode = new TreeNode("counter");
                    childNode.setName(counters);
                    node.add(childNode);
                    mesg.setPayload(node);
                }
                else {
                    // convert into XML tree
                    TreeSerializerXML serializer = new ConfiguratorTreeSerializerXML(counters); 
                    
                    // get the top level object
                    TreeNode treeNode = serializer.getTopLevelTreeObject();
                    mesg.setPayload(treeNode);
                }
            }           
            else {
               mesg.setError(rtn.formatErrorMesg());
            }
        }
        finally{
          
        }
    }
    
    /**
     * Fetches NT counters and instances for one machine and counter object. On success the payload
     * is replaced with the returned map.
     */
    void handleGetAvailableNTCounters(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and monitor type
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);        

	// get the machine, monitor type and counter object
	String machine = (String) params.get("machine");
	String monitorType = (String) params.get("monitorType");
        String counterObject = (String) params.get("counterObject");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list NT counters and instances " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine +
		" and monitorType " +
		monitorType);
	}
        
        // Only the machine, keyed as "_machine", and the counter object are sent; the other
        // request params are not forwarded.
        HashMap connectionParameters = new HashMap();        
        connectionParameters.put("_machine", machine);
        connectionParameters.put("counterObject", counterObject);
      
        try {

            // create the SiteScope Manager service

            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableNTCounters(monitorType, connectionParameters);


            // possibly return with an error, or put value to payload
            if(rtn.isOkay()){
                HashMap values = (HashMap) rtn.getValue();

                if (msLogger.isInfoEnabled()) {
                    msLogger.info(myStageName + ": NT Counters and Instances retrieved SUCCESSFULLY!");
                }

                mesg.setPayload(values);
            }
            else{
                mesg.setError(rtn.formatErrorMesg());
            }
                    
         }
	 finally{
   
         }
        
    }
    
    /**
     * Fetches script names for a machine. The "useWithAlerts" flag picks the alert-script
     * preference list over the main script file list. The flag must be a Boolean, because it is
     * unboxed directly.
     */
    void handleGetScriptList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and machine
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
        // get the machine
	String machine = (String) params.get("machine");
        
        // get the useWithAlerts property
        Boolean useWithAlerts = (Boolean) params.get("useWithAlerts");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of script files " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine);
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn;
            
            if (useWithAlerts.booleanValue() == true) {
                // alert scripts preference
                rtn = sManager.getScriptPreferenceList(machine);
            }
            else {
                // main script list
                rtn = sManager.getScriptFileList(machine);
            }

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector scripts= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Scripts retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(scripts);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
     /**
      * Fetches the remote script command files. No parameter other than the connection settings is
      * read.
      */
     void handleGetRemoteScriptCommandFileList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of remote script command " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getRemoteScriptCommandFileList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector remoteScriptCommandFiles = (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Remote script command files retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(remoteScriptCommandFiles);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the services list for the given machine and puts the returned Vector in the payload.
     */
    void handleGetServicesList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and machine
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// get the machine
	String machine = (String) params.get("machine");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of services " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine);
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getServicesList(machine);

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Services retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Picks the alert template list by the request "type": Mailto and MailInstancePreferences
     * share the mail list, and SNMPTrap, Page, Run, NTLogEvent and Post each have their own. The
     * type must be non-null.
     */
    void handleGetAlertTemplateList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and type
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// get the type
	String type = (String) params.get("type");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of alert templates " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn;
            
            if (type.equals("Mailto") || type.equals("MailInstancePreferences")) {
                rtn = sManager.getAlertMailTemplateList();
            }
            else if (type.equals("SNMPTrap")) {
                rtn = sManager.getAlertSNMPTemplateList();
            }
            else if (type.equals("Page")) {
                rtn = sManager.getAlertPagerTemplateList();
            }
            else if (type.equals("Run")) {
                rtn = sManager.getAlertScriptTemplateList();
            }
            else if (type.equals("NTLogEvent")) {
                rtn = sManager.getAlertNTLogEventTemplateList();
            }
            else if (type.equals("Post")) {
                rtn = sManager.getAlertPostTemplateList();
            }
            else {
                // illegal arg
                assert(false);
                return;
            }
            
	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Templates retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the report templates and puts the returned Vector in the payload.
     */
    void handleGetReportTemplateList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of report templates " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.reportTemplateList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Templates retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
     /**
      * Fetches the mail preferences and puts the returned Vector in the payload.
      */
     void handleGetEmailPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of mail preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getMailPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Mail Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the SNMP preferences and puts the returned Vector in the payload.
     */
    void handleGetSNMPPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of snmp preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getSNMPPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the pager preferences and puts the returned Vector in the payload.
     */
    void handleGetPagerPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of pager preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getPagerPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the monitor types known to the SiteScope host.
     */
    void handleGetMonitorTypesList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of monitor types " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getMonitorTypesList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Monitor types retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the SNMP object ID list.
     */
    void handleGetSNMPOIDList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of SNMP OIDs " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getSNMPObjectIDList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP OIDs retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }

    void handleGetPortMonitorList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a list of ports for the port monitor from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getPortMonitorList();
        if (rtn.isOkay()) {
            Vector disks = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": port list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(disks);
        } else {
            // error
            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetMonitorDependsOnList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String groupid = (String) params.get("groupid");
        String monitorid = (String) params.get("monitorid");
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a DependsOn list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = null;
        // An empty group id or monitor id selects the server-wide list; both must be non-empty for
        // the per-instance query. A missing key gives null here and fails on length().
        if ((groupid.length() == 0) || (monitorid.length() == 0))
        //get a full list of all ginstances in the SiteScope server
        {
            rtn = sManager.getMonitorDependsOnList();
        } else {
            //get a list of all monitors that a Monitor instance may aquire a DependsOn from
            rtn = sManager.getMonitorInstanceDependsOnList(groupid, monitorid);
        }

        if (rtn.isOkay()) {
            Vector dependsList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Depends On list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(dependsList);
        } else {

            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetGroupDependsOnList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String groupid = (String) params.get("groupid");

        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a DependsOn list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = null;
        // An empty group id selects the server-wide list instead of the per-group one.
        if ((groupid.length() == 0))
        //get a full list of all ginstances in the SiteScope server
        {
            rtn = sManager.getGroupDependsOnList();
        } else {
            //get a list of all entries that a Group instance may aquire a DependsOn from
            rtn = sManager.getGroupInstanceDependsOnList(groupid);
        }

        if (rtn.isOkay()) {
            Vector dependsList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Depends On list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(dependsList);
        } else {

            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetScheduleList(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        if (msLogger.isInfoEnabled())
            msLogger.info(myStageName + ": retrieving a schedules list from SiteScope " +
                    "servername: " + " Host: " + props.getHostname() + ":" + props.getPort());

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getScheduleList();
        if (rtn.isOkay()) {
            Vector scheduleList = (Vector) rtn.getValue();
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": Schedules list retrieved" + " SUCCESSFULLY!");
            mesg.setPayload(scheduleList);
        } else {
            // error
            mesg.setError(rtn.formatErrorMesg());
        }
    }

    void handleGetSiteScopeInfo(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
        SSMRtn rtn = sManager.getSiteScopeInfo();
        if (rtn.isError()) {
            mesg.setError(rtn.getDetailMsg());
            msLogger.error(rtn.formatErrorMesg());
            return;
        }
        HashMap hm = (HashMap) rtn.getValue();
        // Server details are written back into the request map itself, so the caller reads the
        // results from its own payload; a null value map leaves the payload unchanged without an
        // error.
        if (hm != null) {
            params.put("ssPlatform", hm.get("platform"));
            params.put("ssOsType", hm.get("osType"));
            params.put("ssOsVersion", hm.get("osVersion"));
            params.put("ssVersion", hm.get("ssVersion"));
            params.put("ssBuildTime", hm.get("ssBuildTime"));
            params.put("ssBuildNumber", hm.get("ssBuildNumber"));
            params.put("ssBuildDate", hm.get("ssBuildDate"));
            params.put("ssLegacyPort", hm.get("ssLegacyPort"));
            params.put("ssLegacySsl", hm.get("ssLegacySsl"));
            params.put("host", props.getHostname());
            params.put("port", props.getPort());
            // An SSL connection is recorded as "on" and a plain one as an empty string.
            params.put("ssl", (props.getUseSSL()) ? "on" : "");
        }
    }

    void handleHasSolutionLicense(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        String solutionType = (String) params.get("solutionType");

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(params));
        SSMRtn rtn = sManager.hasSolutionLicense(solutionType);
        if (rtn.isError()) {
            mesg.setError(rtn.getDetailMsg());
            msLogger.error(rtn.formatErrorMesg());
            return;
        }
        // The answer is added to the request map, and that same map is sent back as the payload.
        Boolean hasSolutionLicense = (Boolean) rtn.getValue();
        params.put("hasSolutionLicense", hasSolutionLicense);
        mesg.setPayload(params);
    }

    void handleControlSiteScope(MessageObject mesg) throws Exception {
        String prevstage = mesg.getPrevStage();
        // Only the enterprise services stage may send this message; anything else is answered with
        // an error.
        if (prevstage.equals("enterprise_services")) {
            // The payload holds the control mode, the user token and the SiteScope node.
            Vector params = (Vector) mesg.getPayload();
            Boolean mode = (Boolean) params.elementAt(0);
            // The user token is used to delete a newly created Topaz profile when the server is released.
            UserTokenWrapper userToken = (UserTokenWrapper) params.elementAt(1);
            TreeNode ssNode = (TreeNode) params.elementAt(2);
            assert (ssNode != null);
            assert (ssNode.getType().equals("SSSiteScope"));
            SSConnectionProperties props = new SSConnectionProperties(ssNode);

            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": controlling SiteScope servername: " + " Host: " + props.getHostname() + ":" + props.getPort());
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = null;
            // True takes control of the server; false detaches it after undoing any Topaz
            // registration and profile that are marked "new" on the node.
            if (mode) {
                // Control the sitescope server
                rtn = sManager.controlSiteScope();
            } else {
                // Sitescope Server is being detached.

                String profileState = ssNode.getProperty("topazProfileState");
                String associationState = ssNode.getProperty("topazAssociationState");
                // The association is reset before the profile is removed and before the server is
                // released, so a failed profile removal throws after the reset has already
                // happened and the release is skipped.
                if ((associationState != null) && (associationState.equals("new"))) {
                    // If Sitescope was registered with topaz then it must be unregistered
                    sManager.siteScopeResetTopazProfile();
                }
                if ((profileState != null) && (profileState.equals("new"))) {
                    // If Sitescope Topaz profile was newly created then it must be deleted
                    TACClientsContext context = (TACClientsContext) userToken.getUserToken();
                    SSProfileApi siteScopeProfile = SSProfileApi.getProfileApi(context);
                    String profileName = ssNode.getProperty("profileName");
                    try {
                        siteScopeProfile.removeProfile(profileName);
                    } catch (Exception e) {
                        msLogger.error("Failed deleting profile", e);
                        // The failure is rethrown rather than set on the message, so the server is
                        // not released while its new profile still exists.
                        throw new RemoteRepositoryException("Error in delete, couldn't remove profile from Topaz: " + e.getMessage());
                    }
                }

                rtn = sManager.releaseSiteScope();
            }
            if (rtn.isError()) {
                mesg.setError(rtn.formatErrorMesg());
            }
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error("ERROR:" + myStageName + " : " + mesg.getErrorMsg());
        }

    }

    void handleReleaseSiteScope(MessageObject mesg) throws Exception {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services") ||
                prevstage.equals("sitescope_listener")) {
            // release control of the SiteScope server
            TreeNode ssNode = (TreeNode) mesg.getPayload();
            assert (ssNode != null);
            assert (ssNode.getType().equals("SSSiteScope"));
            SSConnectionProperties props = new SSConnectionProperties(ssNode);
            if (msLogger.isInfoEnabled())
                msLogger.info(myStageName + ": releasing control of SiteScope servername: " +
                        " Host: " + props.getHostname() + ":" + props.getPort());
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.releaseSiteScope();
            if (rtn.isError()) {
                mesg.setError(rtn.formatErrorMesg());
            }

            // The attached state is cleared even when the release call failed, so the tree shows
            // the server as detached either way.
            ssNode.setProperty("attachedState", null);
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error("ERROR:" + myStageName + " : " + mesg.getErrorMsg());
        }
    }

    void handleGetSiteScopeControllerMode(MessageObject mesg) {
        String prevstage = mesg.getPrevStage();
        if (prevstage.equals("enterprise_services")) {
            // The reply is the string "on" or "off", read from the static flag shared by all
            // instances of this stage.
            if (singleControllerMode) {
                mesg.setPayload("on");
            } else {
                mesg.setPayload("off");
            }
        } else {
            mesg.setError(myStageName + ": Received " + mesg.getOperationName() +
                    " message from wrong stage " + prevstage);
            msLogger.error(mesg.getErrorMsg());
        }
    }

    void handleSynchForEmptyNode(MessageObject msg) {
        try {
            TreeNode node = (TreeNode) msg.getPayload();
            // Progress for this operation is sent to the static ES stage sink along the route
            // numbered 73.
            StatusUpdateHelper statusMesg = new StatusUpdateHelper(msg.getMsgId(),
                    routeManager.getRoute(StageConfig.SSIIMPORTPERCENTCOMPLETE),
                    "sitescope_interface", ESStageSink);
            SiteScopeOperationsHandler handler = SiteScopeOperationsHandlerFactory.getHandler(node, statusMesg, singleControllerMode);
            handler.handleSynchForEmptyNode(msg, mSisVersionToImportPreferencesImportInfoMap);
        } catch (Exception ex) {
            // An error already set by the handler is kept; the exception message is used only when
            // none was recorded.
            if (!msg.isError()) {
                msg.setError(ex.getMessage());
            }
        }
    }

    /**
     * This method dives into the SiteScope server given by the
     * sManager instance and pulls out the reports.  The in-memory
     * database reports are then compared to the reports returned
     * by the API.  Differences are reflected on the TreeNode
     * tree.
     *
     * @param parentNode This is the SSGroup, SSHealth or SSMonitor
     *                   to sync the reports on.
     */
    private SSMRtn syncReports(StatusUpdateHelper statusMesg,
                               ISiteScopeManager sManager,
                               Set variants,
                               TreeNode parentNode,
                               Vector deleteThese,
                               Vector addThese,
                               Vector importThese) {

        String parentID = parentNode.getRID();

        SSMRtn rtn = new SSMRtn(this.getClass().getName());
        // Progress is reported only for container nodes, not for each monitor, and only when a
        // status helper is supplied.
        if (statusMesg != null)
            if (parentNode.getType().equals("SSGroup") ||
                    parentNode.getType().equals("SSHealth") ||
                    parentNode.getType().equals("SSSiteScope")) {
                statusMesg.sendPercentCompleteMessage(1,
                        "Sync'ing reports in group " + parentID);
            }

        // Collect the reports of this node and its descendants
        Map reports = new HashMap();
        // The map is filled recursively, so one failing group or monitor call aborts the whole
        // sync before any tree changes are made.
        rtn = getReportsForGroup(sManager, parentNode, reports);
        if (rtn.isError()) {
            return rtn;
        }

        Set visitedReports = new HashSet();
        //Generate a report mapping and monitor mapping by instance ID
        Map nodeMap = ImportDependencyFixer.buildSSGroupMonitorMap(parentNode);
        Map existingReports = ImportDependencyFixer.buildReportMap(parentNode);

        if ((reports != null) && (reports.size() > 0)) {
            HashMap newReports = new HashMap();
            Iterator it = reports.values().iterator();
            while (it.hasNext()) {
                HashMap reportParams = (HashMap) it.next();
                String uniqueID = (String) reportParams.get("id");
                String name = (String) reportParams.get("title");
                String context = SSReport.getContext(reportParams);
                TreeNode curReportNode = (TreeNode) existingReports.get(uniqueID);
                // An id with no matching node in the tree means the server has a report the model
                // lacks; it is keyed by context so it can be placed under the right parent below.
                if (curReportNode == null) {
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info(myStageName + ": Couldn't find report " + name + " for id " + uniqueID);
                    }
                    // no equivalent node so do an import
                    newReports.put(context, reportParams);
                } else {
                    // update report ...
                    curReportNode.setName(name);
                    curReportNode.setProperties(reportParams);
                    // Only updated reports are marked visited; this set decides which existing
                    // reports survive the deletion pass.
                    visitedReports.add(uniqueID);
                    if (msLogger.isInfoEnabled()) {
                        msLogger.info("sync'ed report " + name);
                    }
                }
            }
            // Now change the newReports info into TreeNodes to it gets reconstructed into the tree.
            Map miniImportsMap = ImportDependencyFixer.buildMiniImportMap(importThese);
            Iterator i = newReports.keySet().iterator();
            while (i.hasNext()) {
                String targetContext = (String) i.next();
                HashMap props = (HashMap) newReports.get(targetContext);
                TreeNode newReport = SSObjectUtils.constructReportNode(variants, props);

                TreeNode newParentNode = (TreeNode) nodeMap.get(targetContext);
                boolean foundInImports = false;
                // No group or monitor with this context exists in the current tree, so the lookup
                // falls back to nodes that are already queued for import.
                if (newParentNode == null) {
                    // Maybe this exists in our imports?
                    // Look in the minimports for this context ...
                    newParentNode = (TreeNode) miniImportsMap.get(targetContext);
                    // The flag is set even when the import lookup also misses; the null check
                    // below then wraps the report under a copy of parentNode instead.
                    foundInImports = true;
                }

                // Reports whose context matches nothing are wrapped in a copy of the synced node
                // itself, so they still reach addThese rather than being dropped.
                if (newParentNode == null) {
                    // Wrap the report in a new node built from the parent node
                    newParentNode = new TreeNode(parentNode, false, false);
                    newParentNode.addWithoutClone(newReport);
                    addThese.add(newParentNode);
                } else {
                    // A node found among the imports is already part of the import batch, so the
                    // report is attached to it directly and addThese is left alone; a tree node is
                    // copied instead, so the live tree is only changed through addThese.
                    if (foundInImports) {
                        newParentNode.addWithoutClone(newReport);
                    } else {
                        newParentNode = new TreeNode(newParentNode, false, false);
                        newParentNode.addWithoutClone(newReport);
                        addThese.add(newParentNode);
                    }
                }
            }
        }

        // See which ones no longer exist (delete them from the model)
        Iterator i = existingReports.keySet().iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            TreeNode report = (TreeNode) existingReports.get(key);
            // Only nodes of type ReportManagement are removed; any other entry in the existing
            // report map is left in the tree even when the server no longer reports it.
            if (visitedReports.contains(key) == false
                    && report.getType().equals("ReportManagement")) {
                // delete this report
                report.getParent().deleteChild(report);
                deleteThese.add(report);
            }
        }

        return rtn;
    }

    /**
     * This method collects the reports of the given node and, recursively,
     * of its group, health and monitor children into the reports map.
     *
     * @param parentNode the node whose reports are collected
     */
    private SSMRtn getReportsForGroup(ISiteScopeManager sManager,
                                      TreeNode parentNode,
                                      Map reports) {
        String parentID = parentNode.getRID();
        String parentType = parentNode.getType();
        SSMRtn rtn = new SSMRtn(this.getClass().getName());

        // A monitor's reports are fetched through its parent group's id, so a monitor node must
        // always have a parent.
        if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
            String groupID = parentNode.getParent().getRID();
            rtn = sManager.reportsGetForMonitor(groupID, parentID);
        } else if (parentType.equals("SSGroup") || parentType.equals("SSHealth")) {
            rtn = sManager.reportsGetForGroup(parentID);
        } else if (parentType.equals("SSSiteScope")) {
            // The server root is queried through the group id "_master".
            rtn = sManager.reportsGetForGroup("_master");
        }

        // A node of any other type keeps the freshly built return value, which is expected to be
        // non-error with a value; reading that value below relies on it.
        if (rtn.isError()) {
            return rtn;
        }

        Map tmp = (HashMap) rtn.getValue();
        // append on.
        Iterator it = tmp.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            Object value = tmp.get(key);
            reports.put(key, value);
        }


        // now zip thru the children ...
        for (int i = 0; i < parentNode.getChildrenCount(); i++) {
            TreeNode node = parentNode.getIthChild(i);
            if (node.getType().equals("SSGroup") ||
                    node.getType().equals("SSHealth") ||
                    SSObjectUtils.isSiteScopeMonitor(node.getType())) {
                rtn = getReportsForGroup(sManager, node, reports);
                if (rtn.isError()) {
                    return rtn;
                }
            }
        }

        return rtn;
    }

    private void handleRunTool(MessageObject mesg) throws Exception {
        HashMap params = (HashMap) mesg.getPayload();
        assert (params != null);
        SSConnectionProperties props = new SSConnectionProperties(params);
        String toolType = (String) params.get("type");

        ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);

        SSMRtn rtn = sManager.toolRun(toolType, params);
        // The tool output is set first so a successful call returns it; on error both the error
        // and the payload are replaced by the same failure text.
        mesg.setPayload(rtn.getValue());
        if (rtn.isError()) {
            // the server's own message follows
            mesg.setError("Failed to run tool: \"" + toolType + "\". " + rtn.getErrorMessage());
            mesg.setPayload("Failed to run tool: \"" + toolType + "\". " + rtn.getErrorMessage());
        }
    }
}
