/*
 * Registers the BPM and client-monitor parts of the web application with its shared registries
 * through the initialization interface. These parts are menu command flags, command names mapped
 * to servlet paths, object types with icons, tab keys and menu keys, popup menus per type, and the
 * right-panel tabs. The menu key constants tie type registration to menu creation: a type
 * registered with a key in initTypeManager gets a popup menu built with that same key in
 * initMenuManager. The class object for the logger is resolved once by name and cached in a static
 * field.
 */
package com.pelletra.core;

import com.pelletra.config.RunningStateUtil;
import com.pelletra.core.initialization.InitializationInterface;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.CommandDispatcher;
import com.pelletra.ui.ActiveAgentProfilePopUpMenu;
import com.pelletra.ui.ActiveAgentScriptMonitorPopUpMenu;
import com.pelletra.ui.ClientMonitorProfilePopUpMenu;
import com.pelletra.ui.ClientMonitorScriptPopUpMenu;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.SingleURLMonitorPopupMenu;
import com.pelletra.ui.TraceRoutePopUpMenu;
import com.pelletra.ui.WebtraceMonitorPopupMenu;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.pelletra.ui.topazprofiles.activeagent.ProfileAlertServlet;
import com.pelletra.ui.topazprofiles.clientmonitor.ClientMonitorProfileServlet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class BPMCMInitHook implements InitializationInterface {

	/**
	 * Uses the cached class if it is set, otherwise resolves and stores it; a missing class
	 * surfaces as NoClassDefFoundError while the class initializes.
	 */
	private static Log logger = LogFactory.getEasyLog(BPMCMInitHook.bpmcmInitHookClass == null ? (bpmcmInitHookClass = classForName("com.pelletra.core.BPMCMInitHook")) : BPMCMInitHook.bpmcmInitHookClass);

	/**
	 * Menu keys shared by initTypeManager and initMenuManager.
	 */
	public final static String MENU_BPM_PROFILE = "menuBPMProfile";
	
	public final static String MENU_BPM_SCRIPT_MONITOR = "menuBPMScriptMonitor";
	public final static String MENU_SCRIPT_TRANSACTION = "menuScriptTransaction";
	public final static String MENU_WEBTRACE_MONITOR = "menuWebTraceMonitor";
	public final static String MENU_TRACE_ROUTE_MONITOR = "menuTraceRoute";
	public final static String MENU_CM_PROFILE = "menuCMProfile";
	public final static String MENU_CM_SCRIPT = "menuCMScript";
	public final static String MENU_BPM_URL_MONITOR = "urlmonitor";
	
	/* (non-Javadoc)
	 * @see com.pelletra.core.initialization.InitializationInterface#initGeneral()
	 */
	public void initGeneral() {
            FreshwaterMenuManager.addCommandFlag("StartActiveAgentProfile",FreshwaterMenuManager.ALLOW_1_OR_MORE);
            FreshwaterMenuManager.addCommandFlag("StopActiveAgentProfile",FreshwaterMenuManager.ALLOW_1_OR_MORE);    
            FreshwaterMenuManager.addCommandFlag("StartClientMonitorProfile",FreshwaterMenuManager.ALLOW_1_OR_MORE);
            FreshwaterMenuManager.addCommandFlag("StopClientMonitorProfile",FreshwaterMenuManager.ALLOW_1_OR_MORE);
            FreshwaterMenuManager.addCommandFlag("EditProfileAlerts", FreshwaterMenuManager.ALLOW_1);
            FreshwaterMenuManager.addCommandFlag("removeactiveagentprofile", FreshwaterMenuManager.ALLOW_1);
	}

	/* (non-Javadoc)
	 * @see com.pelletra.core.initialization.InitializationInterface#initCommandDispacher()
	 */
	public void initCommandDispacher() {
		// Add profile from tree
		CommandDispatcher.registerCommand("addclientmonitorprofile",WebAppConst.getServletPath(AddObject.getOpenFormOperationURL ( "ClientMonitorProfile" )));
		
		//Stop Active Agent Profile
		CommandDispatcher.registerCommand ( "StopActiveAgentProfile", WebAppConst.getServletPath( ActiveAgentProfileServlet.OPERATION_STOP_PROFILE ) );	
				
		// Start Active Agent Profile
		CommandDispatcher.registerCommand ( "StartActiveAgentProfile", WebAppConst.getServletPath( ActiveAgentProfileServlet.OPERATION_START_PROFILE ) );
		
		//Add new Alert
		CommandDispatcher.registerCommand("AddNewAlert", WebAppConst.getServletPath(ProfileAlertServlet.ADD_PROFILE_ALERT));
		
		//EditProfileAlerts
		CommandDispatcher.registerCommand("EditProfileAlerts", WebAppConst.getServletPath(ProfileAlertServlet.EDIT_PROFILE_ALERTS));
		
		//Start Client Monitor Profile
		CommandDispatcher.registerCommand ( "StartClientMonitorProfile", WebAppConst.getServletPath( ClientMonitorProfileServlet.OPERATION_START_PROFILE ) );
		
		//Stop Client Monitor Profile
		CommandDispatcher.registerCommand ( "StopClientMonitorProfile", WebAppConst.getServletPath( ClientMonitorProfileServlet.OPERATION_STOP_PROFILE ) );
		
		// Each add command maps to the open-form URL for the quoted object type, turned into a
		// servlet path. Each of these types is one registered in initTypeManager.
		CommandDispatcher.registerCommand("addactiveagentprofile", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("AAProfile")));
		CommandDispatcher.registerCommand("addactiveagentscript", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ActiveAgentScriptMonitor")));
		CommandDispatcher.registerCommand("addactiveagentwt", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("WebtraceMonitor")));
		CommandDispatcher.registerCommand("addactiveagentsingleurl", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SingleURLMonitor")));
		
		// Registers addclientmonitorprofile a second time, with the same target as the first call
		// in this method.
		CommandDispatcher.registerCommand("addclientmonitorprofile", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ClientMonitorProfile")));
		CommandDispatcher.registerCommand("addclientmonitorscript", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ClientMonitorScript")));
		CommandDispatcher.registerCommand("addclientmonitortr", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ClientMonitorTraceRoute")));
	}

	/* (non-Javadoc)
	 * @see com.pelletra.core.initialization.InitializationInterface#initTypeManager()
	 */
	public void initTypeManager() {
		// Arguments are the type name, a boolean, two icon file names, CONTAINER, a tab key
		// registered in initTabs, and a menu key; the two transaction types pass a null key and
		// get no popup menu in initMenuManager.
		TypeManager.registerType("ActiveAgentScriptMonitorTransaction", false,"ti_mesure.png", "ti_mesure.png", "CONTAINER", "properties" ,null);
		TypeManager.registerType("SingleURLMonitor", false,"ti_monitor.png", "ti_monitor.png", "CONTAINER", "properties" ,MENU_BPM_URL_MONITOR);		

		TypeManager.registerType("ClientMonitorTraceRoute", false,"ti_monitor.png", "ti_monitor.png", "CONTAINER", "properties" ,MENU_TRACE_ROUTE_MONITOR);
		TypeManager.registerType("ClientMonitorTransaction", false,"ti_mesure.png", "ti_mesure.png", "CONTAINER","properties" ,null);
		TypeManager.registerType("WebtraceMonitor", false,"ti_monitor.png", "ti_monitor.png", "CONTAINER", "properties" ,MENU_WEBTRACE_MONITOR);
		// Script monitors and profiles use the contents tab key; single monitors, trace routes and
		// transactions use the properties key.
		TypeManager.registerType("ActiveAgentScriptMonitor", false,"ti_monitor.png", "ti_monitor.png", "CONTAINER", "contents" ,MENU_BPM_SCRIPT_MONITOR);
		TypeManager.registerType("AAProfile", false,"ti_bpmprof.png", "ti_bpmprof.png", "CONTAINER", "contents", MENU_BPM_PROFILE);
		TypeManager.registerType("ClientMonitorProfile", false,"ti_bpmprof.png", "ti_bpmprof.png", "CONTAINER", "contents", MENU_CM_PROFILE);
		TypeManager.registerType("ClientMonitorScript", false,"ti_monitor.png", "ti_monitor.png", "CONTAINER", "contents" ,MENU_CM_SCRIPT);
	}

	/* (non-Javadoc)
	 * @see com.pelletra.core.initialization.InitializationInterface#initMenuManager(com.pelletra.ui.FreshwaterMenuManager, com.pelletra.element.Helper)
	 */
	public void initMenuManager(FreshwaterMenuManager menuManager, Helper helper) {
		// Each menu is stored under a type name from initTypeManager, and where a key is passed it
		// is the same key that type was registered with; the AAProfile and
		// ActiveAgentScriptMonitor menus take no key here.
		menuManager.addMenu("WebtraceMonitor", new WebtraceMonitorPopupMenu(helper, MENU_WEBTRACE_MONITOR));
		
		menuManager.addMenu("ClientMonitorTraceRoute", new TraceRoutePopUpMenu(helper, MENU_TRACE_ROUTE_MONITOR));
		
		menuManager.addMenu("AAProfile", new ActiveAgentProfilePopUpMenu(helper));	
		menuManager.addMenu("ClientMonitorProfile", new ClientMonitorProfilePopUpMenu(helper, MENU_CM_PROFILE));
	    
		menuManager.addMenu("ActiveAgentScriptMonitor", new ActiveAgentScriptMonitorPopUpMenu(helper));
		
		menuManager.addMenu("ClientMonitorScript", new ClientMonitorScriptPopUpMenu(helper, MENU_CM_SCRIPT));
		
		menuManager.addMenu("SingleURLMonitor", new SingleURLMonitorPopupMenu(helper, MENU_BPM_URL_MONITOR));
	}

	/* (non-Javadoc)
	 * @see com.pelletra.core.initialization.InitializationInterface#initTabs()
	 */
	public void initTabs() {
		// The contents and properties keys here are the ones passed to TypeManager.registerType
		// above.
		RightTabPanel.registerTab("contents", "TAB_LABEL_CONTENTS");
		RightTabPanel.registerTab("properties", "TAB_LABEL_PROPERTIES");
		// The agents tab gets one of two label keys, chosen by RunningStateUtil.isTMS().
		String tabLabelKey =  RunningStateUtil.isTMS ( ) ? "TAB_LABEL_AGENTS_MMS" : "TAB_LABEL_AGENTS_TOPAZ";
		RightTabPanel.registerTab("agents", tabLabelKey);
	}
	/**
	 * Wraps Class.forName so that a missing class becomes an unchecked NoClassDefFoundError with
	 * the original exception as its cause, which a static initializer can throw.
	 */
	static Class classForName(String className) {
		try {
			return(Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw((NoClassDefFoundError) new NoClassDefFoundError().initCause(e));
		}
	}

	/**
	 * Cache for the logger's class object; it is null until the logger field is initialized.
	 */
	static Class bpmcmInitHookClass;
}
