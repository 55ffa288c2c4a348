/*
 * Registers the web console's command routes, tree handlers, object types and pop-up menus with
 * shared registries. FreshwaterMenuManager command flags, CommandDispatcher, HandleTree and
 * TypeManager are reached through static calls, and a menu manager instance is passed in. The
 * MENU_* ids link the two sides: initTypeManager (and its helpers) give a type name its menu id,
 * and initMenuManager builds a pop-up menu with that same id under the same type name. Monitor,
 * alert and report names come from PropertyManager lists, which are read once for the types and
 * again for the menus. DEFALUT_GROUP_MON_TAB is resolved once, at class load. initTabs does
 * nothing.
 */
package com.pelletra.core;

import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.initialization.InitializationInterface;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.CommandDispatcher;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.HandleTree;
import com.pelletra.ui.AlertPopUpMenu;
import com.pelletra.ui.ConfigurationTemplatePopUpMenu;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.HealthPopUpMenu;
import com.pelletra.ui.LogEventMonitorPopUpMenu;
import com.pelletra.ui.MonitorPopUpMenu;
import com.pelletra.ui.PreferenceAttributePopUpMenu;
import com.pelletra.ui.PreferenceContainerPopUpMenu;
import com.pelletra.ui.PreferencePopUpMenu;
import com.pelletra.ui.ReportPopUpMenu;
import com.pelletra.ui.SolutionConfigurationTemplatePopUpMenu;
import com.pelletra.ui.SolutionTemplateContainerPopUpMenu;
import com.pelletra.ui.TemplateContainerPopUpMenu;
import com.pelletra.ui.TemplateGroupPopUpMenu;
import com.pelletra.ui.TemplateMonitorPopUpMenu;
import com.pelletra.ui.TemplateVariablePopUpMenu;
import com.pelletra.ui.ToolsContainerPopUpMenu;
import com.pelletra.ui.UASiteScopePopUpMenu;

import java.util.Iterator;
import java.util.List;

/**
 * The internal initialization class for freshwater and its sub-systems 
 * containing cross menu dependencies. This implementation of
 * InitializationInterface is SiteScope specific.
 */
public class SSInitHook implements InitializationInterface {

    /**
     * Menu ids. Each one is passed as the last argument of TypeManager.registerType and to a
     * pop-up menu constructor, so a type and its menu stay paired only while both sides use the
     * same constant.
     */
    public static final String MENU_DYNAMIC_UPDATE_DEFAULT = "menuDynamicUpdateDefault";
    public static final String MENU_DYNAMIC_UPDATE_INSTANCE = "menuDynamicUpdateInstance";
    public static final String MENU_LOG_DEFAULT_PREFERENCE = "menuLogPrefsDefault";
    /**
     * Used only by the SSUASiteScope menu in initMenuManager; no type registered in this class
     * carries this id.
     */
    public static final String MENU_UA_SITESCOPE = "menuUASitescope";
    /**
     * Shared by both SSSiteScope and SSTMSSiteScope, so the two types point at the same menu id.
     */
    public static final String MENU_SITESCOPE = "menuSitescope";
    /**
     * Given to SSGroup, which also opens on DEFALUT_GROUP_MON_TAB rather than a fixed tab.
     */
    public static final String MENU_GROUP = "menuGroup";

    // preference menus
    public static final String MENU_MAIL_DEFAULT = "menuMailDefault";
    /**
     * Default-preference menu ids. Each is used for a *DefaultPreferences type that opens on the
     * "contents" tab and gets a PreferencePopUpMenu.
     */
    public static final String MENU_SNMP_DEFAULT = "menuSNMPDefault";
    public static final String MENU_PAGER_DEFAULT = "menuPagerDefault";
    /**
     * Used for the GeneralDefaultPreferences type, which unlike the other default preferences
     * opens on "properties".
     */
    public static final String MENU_GENERAL_DEFAULT_PREFERENCE = "menuGeneralPrefsDefault";
    /**
     * Remote NT and Unix default preferences use these ids and register their types with the
     * ti_macine.png icon instead of the preference icon.
     */
    public static final String MENU_REMOTE_NT = "menuRemoteNT";
    public static final String MENU_REMOTE_UNIX = "menuRemoteUNIX";

    /**
     * Schedule default ids. Both are used in initTypeManager and initMenuManager; the matching
     * instance ids follow below.
     */
    public static final String MENU_ABSOLUTE_SCHEDULE_DEFAULT = "menuAbsoluteSchedule";
    public static final String MENU_RANGE_SCHEDULE_DEFAULT = "menuRangeSchedule";

    /**
     * Instance-preference ids. Each belongs to a *InstancePreferences type that opens on
     * "properties" and gets a PreferenceAttributePopUpMenu instead of a PreferencePopUpMenu.
     */
    public static final String MENU_REMOTE_NT_INSTANCE = "menuRemoteNTInstance";
    public static final String MENU_REMOTE_UNIX_INSTANCE = "menuRemoteUNIXInstance";
    public static final String MENU_MAIL_INSTANCE = "menuMailInstance";
    public static final String MENU_PAGER_INSTANCE = "menuPagerInstance";
    public static final String MENU_SNMP_INSTANCE = "menuSNMPInstance";
    public static final String MENU_ABSOLUTE_SCHEDULE_INSTANCE = "menuAbsoluteScheduleInstance";
    public static final String MENU_RANGE_SCHEDULE_INSTANCE = "menuRangeScheduleInstance";

    // templates menus
    public static final String MENU_TEMPLATE_CONTAINER = "menuTemplateContainer";
    /**
     * Template menu ids. Each template type in initTypeManager carries one, and initMenuManager
     * builds a dedicated pop-up class for it under the same type name.
     */
    public static final String MENU_SOLUTION_TEMPLATE_CONTAINER = "menuSolutionTemplateContainer";
    public static final String MENU_CONFIGURATION_TEMPLATE = "menuConfigTemplate";
    public static final String MENU_SOLUTION_CONFIGURATION_TEMPLATE = "menuSolutionConfigTemplate";
    public static final String MENU_TEMPLATE_VARIABLE = "menuTemplateVar";
    public static final String MENU_TEMPLATE_GROUP = "menuTemplateGroup";
    public static final String MENU_TEMPLATE_MONITOR = "menuTemplateMonitor";
    /**
     * The template alert and report ids reuse the AlertPopUpMenu and ReportPopUpMenu classes that
     * MENU_ALERT and MENU_REPORT also use, but as separate instances with their own id.
     */
    public static final String MENU_TEMPLATE_ALERT = "menuTemplateAlert";
    public static final String MENU_TEMPLATE_REPORT = "menuTemplateReport";
    // container menu
    public static final String MENU_PREFERENCE_CONTAINER = "menuPrefContainer";
    /**
     * Registered with ToolsContainer in registerToolTypes. The individual tool types registered
     * next to it pass null and so carry no menu id.
     */
    public static final String MENU_TOOLS_CONTAINER = "menuToolsContainer";
    /**
     * Paired with the SSHealth type and the HealthPopUpMenu built in initMenuManager.
     */
    public static final String MENU_HEALTH = "menuHealth";

    /**
     * Given to SSMonitor and to every monitor class name returned by PropertyManager. On the menu
     * side, one MonitorPopUpMenu instance is shared by all of those names.
     */
    public static final String MENU_MONITOR = "menuMonitor";
    /**
     * Given to SSAlert and to every alert class from PropertyManager. TemplateAlert uses
     * MENU_TEMPLATE_ALERT instead.
     */
    public static final String MENU_ALERT = "menuAlert";
    /**
     * Given to SSReport and to every report class from PropertyManager. TemplateReport uses
     * MENU_TEMPLATE_REPORT instead.
     */
    public static final String MENU_REPORT = "menuReport";
    /**
     * Kept apart from MENU_MONITOR so that LogEventHealthMonitor gets its own
     * LogEventMonitorPopUpMenu while still being registered as a MONITOR type.
     */
    public static final String MENU_LOG_EVENT_HEALTH_MONITOR = "menuLogEventHealthMonitor";

    /**
     * Default tab for groups, health, monitors and SSSiteScope, read from the configuration once
     * when the class loads. It is not final because the static block below may replace it. Later
     * configuration changes are not seen.
     */
    private static String DEFALUT_GROUP_MON_TAB = ConfigManager.getInstance().getProperty("flipper.app.ssMonGroupTreeDefaultTab");
    static {
        // Static initializers run in source order, so the field already holds the configured value
        // here. The null test comes first so length() is never called on null. A missing property
        // or "" both end up as "contents"; any other value, such as "properties", is kept as is.
        if (DEFALUT_GROUP_MON_TAB == null || DEFALUT_GROUP_MON_TAB.length() == 0) {
            DEFALUT_GROUP_MON_TAB = "contents";
        }
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.core.initialization.InitializationInterface#initGeneral()
     */
    public void initGeneral() {
        // Attaches FreshwaterMenuManager.ALLOW_1 or ALLOW_1_OR_MORE to each command name. Most of
        // these names also get a servlet route in initCommandDispacher; importss and pastetemplate
        // get no route anywhere in this class.
        FreshwaterMenuManager.addCommandFlag("importss", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("attachss", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("detachss", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        // run and refresh are registered with ALLOW_1_OR_MORE, while test, detailtest and runTool
        // below use ALLOW_1.
        FreshwaterMenuManager.addCommandFlag("run", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("refresh", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("test", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("detailtest", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("pastetemplate", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("runTool", FreshwaterMenuManager.ALLOW_1);
        // exporttemplate is registered with ALLOW_1 and importtemplate with ALLOW_1_OR_MORE.
        FreshwaterMenuManager.addCommandFlag("exporttemplate", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("importtemplate", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("monitorwhatcounts", FreshwaterMenuManager.ALLOW_1);
    }

    /* (non-Javadoc)
     * @see com.pelletra.core.initialization.InitializationInterface#initCommandDispacher()
     */
    public void initCommandDispacher() {
        // templates menu
        CommandDispatcher.registerCommand("addtemplatecontainer", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("TemplateContainer")));
        // Most template commands point at AddObject's open-form URL for a type name, wrapped by
        // WebAppConst.getServletPath. The type names passed here match types that initTypeManager
        // registers.
        CommandDispatcher.registerCommand("addtemplate", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ConfigurationTemplate")));
        CommandDispatcher.registerCommand("addconfigtmpltvariable", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("TemplateVariable")));
        CommandDispatcher.registerCommand("addconfigtmpltgroup", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("TemplateGroup")));
        // Template monitors and alerts are routed to the fixed AddMonitor and AddAlert servlets
        // instead of an AddObject open-form URL.
        CommandDispatcher.registerCommand("addconfigtmpltmonitor", WebAppConst.getServletPath("AddMonitor"));
        CommandDispatcher.registerCommand("addconfigtmpltalert", WebAppConst.getServletPath("AddAlert"));
        CommandDispatcher.registerCommand("addconfigtmpltreport", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("TemplateReport")));

        // monitor group menu
        CommandDispatcher.registerCommand("addgroup", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SSGroup")));
        // Opens the AddObject form for the type name "UnImplementedMonitor". No type of that name
        // is registered in this class.
        CommandDispatcher.registerCommand("addmonitor", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("UnImplementedMonitor")));
        // alert
        CommandDispatcher.registerCommand("addalert", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SSAlert")));
        // report
        CommandDispatcher.registerCommand("addreport", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SSReport")));
        // Routes the quick report command to the ReportTransient form, alongside the SSReport form
        // used by addreport.
        CommandDispatcher.registerCommand("addreportquick", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("ReportTransient")));

        // template menu
        CommandDispatcher.registerCommand("exporttemplate", WebAppConst.getServletPath("ExportTemplate"));
        // Both template commands here are also flagged in initGeneral, so the flag and the route
        // share the same command string.
        CommandDispatcher.registerCommand("importtemplate", WebAppConst.getServletPath("ImportTemplate"));
        
        // preferences menu
        CommandDispatcher.registerCommand("adddynamicupdatepreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("DynamicUpdateInstancePreferences")));
        // These command strings are the ones the PreferencePopUpMenu instances in initMenuManager
        // carry. Renaming one on only one side would leave that menu item without a route.
        CommandDispatcher.registerCommand("addmailpreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("MailInstancePreferences")));
        CommandDispatcher.registerCommand("addsnmppreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SNMPInstancePreferences")));
        CommandDispatcher.registerCommand("addpagerpreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("PagerInstancePreferences")));
        // The remote and schedule preference commands drop the "add" prefix, but they still open
        // the AddObject form for the matching *InstancePreferences type.
        CommandDispatcher.registerCommand("remotentpreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RemoteNTInstancePreferences")));
        CommandDispatcher.registerCommand("remoteunixpreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RemoteUnixInstancePreferences")));
        CommandDispatcher.registerCommand("absoluteschedulepreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("AbsoluteScheduleInstancePreferences")));
        CommandDispatcher.registerCommand("rangeschedulepreference", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RangeScheduleInstancePreferences")));
        
        // sitescope group menu
        CommandDispatcher.registerCommand("addsitescope", WebAppConst.getServletPath("Import"));
        // addsitescope shares the Import servlet with addtmsss below; associateremote has its own
        // servlet.
        CommandDispatcher.registerCommand("associateremote", WebAppConst.getServletPath("AssociateRemote"));
        
        // ua sitescope menu
        CommandDispatcher.registerCommand("addtmsss", WebAppConst.getServletPath("Import"));
        // Both commands are flagged ALLOW_1_OR_MORE in initGeneral.
        CommandDispatcher.registerCommand("attachss", WebAppConst.getServletPath("Attach"));
        CommandDispatcher.registerCommand("detachss", WebAppConst.getServletPath("Detach"));
        // Unlike the neighbouring routes, this one is built from EditObject's disassociation URL,
        // not an AddObject form or a fixed servlet name.
        CommandDispatcher.registerCommand("removetmsss", WebAppConst.getServletPath(EditObject.getUpdateDisassociationOperationURL()));
        
        // Paired with the ALLOW_1_OR_MORE flags set for run and refresh in initGeneral.
        CommandDispatcher.registerCommand("run", WebAppConst.getServletPath("Run"));
        CommandDispatcher.registerCommand("refresh", WebAppConst.getServletPath("Refresh"));
        // monitor, alert, report menu
        CommandDispatcher.registerCommand("test", WebAppConst.getServletPath("Test"));
        // test and detailtest resolve to the same servlet path.
        CommandDispatcher.registerCommand("detailtest", WebAppConst.getServletPath("Test"));
        
        // new monitor wizard
        CommandDispatcher.registerCommand("updateprogress", WebAppConst.getServletPath("ProgressHandler"));
        
        // types of target machine for global replace
        CommandDispatcher.registerCommand("selecttypesglobalreplace", WebAppConst.getServletPath("TypesTreeHelper"));
        // The select and clear commands both go to TypesTreeHelper.
        CommandDispatcher.registerCommand("clearselecttypesglobalreplace", WebAppConst.getServletPath("TypesTreeHelper"));
        
        // refresh counters for browsable counter
        CommandDispatcher.registerCommand("getcounters", WebAppConst.getServletPath("BrowsableCounterHandler"));
        // getcounters and resetcountervalues go to two separate handlers.
        CommandDispatcher.registerCommand("resetcountervalues", WebAppConst.getServletPath("ResetCounterValuesHandler"));
        // dynamic tree view, properties tab
        CommandDispatcher.registerCommand("showpropsselection", WebAppConst.getServletPath("HandleTree"));
        // Both tree view commands go to the HandleTree servlet, the same one whose tree handlers
        // are registered below.
        CommandDispatcher.registerCommand("grmodeselection", WebAppConst.getServletPath("HandleTree"));
        
        // Matches the ALLOW_1 flag set for monitorwhatcounts in initGeneral.
        CommandDispatcher.registerCommand("monitorwhatcounts", WebAppConst.getServletPath("MWCServlet"));
        // run tool
        CommandDispatcher.registerCommand("runTool", WebAppConst.getServletPath("RunToolHandler"));
        
        // TREES
        // tree id /handler for global replace
        GlobalReplaceTreeHandler grTreeHandler = new GlobalReplaceTreeHandler();
        // Tree handlers are keyed by tree id in HandleTree. This one is the only handler
        // registered under a literal id rather than a WebAppConst constant.
        HandleTree.registerTreeHandler("globalreplacetree", grTreeHandler);
        
        // The browsable tree and its dialog variant each get their own BrowsableTreeHandler
        // instance, so they share no per-instance state.
        BrowsableTreeHandler browsableTreeHandler = new BrowsableTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_BROWSABLE, browsableTreeHandler);
        
        // A second, separate instance for the dialog tree id, following the same
        // one-instance-per-id pattern as the NT counter trees below.
        BrowsableTreeHandler browsableDialogTreeHandler = new BrowsableTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG, browsableDialogTreeHandler);
        
        // One ConfiguratorBrowsableTreeHandler instance serves both the WebLogic and WebSphere
        // configurator ids, so any per-instance state it keeps is shared between them.
        ConfiguratorBrowsableTreeHandler webLogicTreeHandler = new ConfiguratorBrowsableTreeHandler();
        // Same object as registered for the WebSphere id on the next line.
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_WEBLOGIC_CONFIGURATOR, webLogicTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_WEBSPHERE_CONFIGURATOR, webLogicTreeHandler);
        
        // Like the browsable trees, the NT counter tree and its dialog variant use separate
        // handler instances.
        NTCounterTreeHandler ntCounterTreeHandler = new NTCounterTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_NTCOUNTER, ntCounterTreeHandler);
        
        // Separate instance for the dialog id.
        NTCounterTreeHandler ntCounterDialogTreeHandler = new NTCounterTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_NTCOUNTER_DIALOG, ntCounterDialogTreeHandler);
        
        // The application base tree gets a single handler under one id.
        ApplicationBaseTreeHandler applicationBaseTreeHandler = new ApplicationBaseTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_APPLICATIONBASE, applicationBaseTreeHandler);
        
        // status and dependencies tree handler
        HierarchicalTreeHandler sdTreeHandler = new HierarchicalTreeHandler();
        // One HierarchicalTreeHandler instance is registered under six tree ids (dependency,
        // template, associated alerts, contained monitors, dynamic update, depends-on), so all six
        // share it.
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_OBJECTDEPENDENCYTREE, sdTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_TEMPLATETREE, sdTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_ASSOCIATED_ALERTS, sdTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_CONTAINED_MONITORS, sdTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_DYNAMIC_UPDATE, sdTreeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_DEPENDS_ON, sdTreeHandler);
        
        // container preferences
        TypeManager.registerType("LogDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_LOG_DEFAULT_PREFERENCE);
        // These preference types are registered here, in initCommandDispacher, rather than in
        // initTypeManager, so they exist once this method has run.
        TypeManager.registerType("DynamicUpdateDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_DYNAMIC_UPDATE_DEFAULT);
        
        // The instance variant opens on "properties" and uses the instance menu id, unlike the
        // default variant, which opens on "contents".
        TypeManager.registerType("DynamicUpdateInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_DYNAMIC_UPDATE_INSTANCE);

        // health logging
        CommandDispatcher.registerCommand("enablehealthlogging", WebAppConst.getServletPath("HealthLogging"));
        // Enable and disable both resolve to the HealthLogging servlet path.
        CommandDispatcher.registerCommand("disablehealthlogging", WebAppConst.getServletPath("HealthLogging"));
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.core.initialization.InitializationInterface#initTypeManager()
     */
    public void initTypeManager() {
        // container preferences
        TypeManager.registerType("AbsoluteScheduleDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_ABSOLUTE_SCHEDULE_DEFAULT);
        // registerType is called with the type name, a flag, two icon names, a category, the tab
        // to open on and a menu id. Default preference types open on "contents", and instance
        // types open on "properties" with the *_INSTANCE menu id.
        TypeManager.registerType("AbsoluteScheduleInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_ABSOLUTE_SCHEDULE_INSTANCE);
        
        // alert
        TypeManager.registerType("SSAlert", false, "ti_alert.png", "ti_alert.png", "ALERT", "properties", MENU_ALERT);
    
        // templates
        TypeManager.registerType("ConfigurationTemplate", false, "ti_template.png", "ti_template.png", "CONTAINER", "contents", MENU_CONFIGURATION_TEMPLATE);
        
        // counters
        TypeManager.registerType("counter", true, "ti_monitor.png", "ti_monitor.png", "CONTAINER", "contents", null);
        // folder types
        TypeManager.registerType("object", true, "ti_folder.png", "ti_folder.png", "CONTAINER", "contents", null);
        
        // general preferences
        TypeManager.registerType("GeneralDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_GENERAL_DEFAULT_PREFERENCE);
        
        // monitor group
        TypeManager.registerType("SSGroup", true, "ti_ssgroup.png", "ti_ssgroup.png", "GROUP", DEFALUT_GROUP_MON_TAB, MENU_GROUP);

        // health
        TypeManager.registerType("SSHealth", false, "ti_helth.png", "ti_helth.png", "CONTAINER", DEFALUT_GROUP_MON_TAB, MENU_HEALTH);
        
        // container
        TypeManager.registerType("LogDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", null);
                
        // mail
        TypeManager.registerType("MailDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_MAIL_DEFAULT);
        // Same default and instance split as the schedule preferences: "contents" with
        // MENU_MAIL_DEFAULT, and "properties" with MENU_MAIL_INSTANCE.
        TypeManager.registerType("MailInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_MAIL_INSTANCE);
        
        // monitors
        TypeManager.registerType("SSMonitor", true, "ti_monitor.png", "ti_monitor.png", "MONITOR", DEFALUT_GROUP_MON_TAB, MENU_MONITOR);
        
        // pager
        TypeManager.registerType("PagerDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_PAGER_DEFAULT);
        // Instance variant for pager preferences, opening on "properties".
        TypeManager.registerType("PagerInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_PAGER_INSTANCE);

        // preferences
        TypeManager.registerType("PreferenceContainer", false, "ti_preferences.png", "ti_preferences.png", "CONTAINER", "contents", MENU_PREFERENCE_CONTAINER);
        
        // range schedule preferences
        TypeManager.registerType("RangeScheduleDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_RANGE_SCHEDULE_DEFAULT);
        // Instance variant for range schedule preferences, opening on "properties".
        TypeManager.registerType("RangeScheduleInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_RANGE_SCHEDULE_INSTANCE);
        
        // remote nt preferences
        TypeManager.registerType("RemoteNTDefaultPreferences", false, "ti_macine.png", "ti_macine.png", "CONTAINER", "contents", MENU_REMOTE_NT);
        // Remote NT instance preferences keep the ti_macine.png icon used by their default type.
        TypeManager.registerType("RemoteNTInstancePreferences", false, "ti_macine.png", "ti_macine.png", "CONTAINER", "properties", MENU_REMOTE_NT_INSTANCE);
        
        // remote unix preferences
        TypeManager.registerType("RemoteUnixDefaultPreferences", false, "ti_macine.png", "ti_macine.png", "CONTAINER", "contents", MENU_REMOTE_UNIX);
        // Remote Unix instance preferences keep the ti_macine.png icon used by their default type.
        TypeManager.registerType("RemoteUnixInstancePreferences", false, "ti_macine.png", "ti_macine.png", "CONTAINER", "properties", MENU_REMOTE_UNIX_INSTANCE);
        
        // Report
        TypeManager.registerType("SSReport", false, "ti_report.png", "ti_report.png", "REPORT", "report", MENU_REPORT);
        
        // sis
        TypeManager.registerType("SSSiteScope", true, "ti_sitescope.png", "ti_sitescope.png", "SITESCOPE", DEFALUT_GROUP_MON_TAB, MENU_SITESCOPE);
        
        // snmp
        TypeManager.registerType("SNMPDefaultPreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", MENU_SNMP_DEFAULT);
        // Instance variant for SNMP preferences, opening on "properties".
        TypeManager.registerType("SNMPInstancePreferences", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "properties", MENU_SNMP_INSTANCE);

        // templates
        TypeManager.registerType("SolutionConfigurationTemplate", false, "ti_template.png", "ti_template.png", "CONTAINER", "contents", MENU_SOLUTION_CONFIGURATION_TEMPLATE);
        // Template types mostly use category CONTAINER. TemplateAlert and TemplateReport instead
        // mirror the ALERT and REPORT categories of SSAlert and SSReport.
        TypeManager.registerType("SolutionTemplateContainer", false, "ti_solutionsets.png", "ti_solutionsets.png", "CONTAINER", "contents", MENU_SOLUTION_TEMPLATE_CONTAINER);
        // Opens on "properties", as SSAlert does.
        TypeManager.registerType("TemplateAlert", false, "ti_alert.png", "ti_alert.png", "ALERT", "properties", MENU_TEMPLATE_ALERT);
        TypeManager.registerType("TemplateContainer", false, "ti_templates.png", "ti_templates.png", "CONTAINER", "contents", MENU_TEMPLATE_CONTAINER);
        // TemplateGroup and TemplateMonitor reuse the group and monitor icons, but as CONTAINER
        // types opening on "contents", not GROUP or MONITOR types.
        TypeManager.registerType("TemplateGroup", true, "ti_ssgroup.png", "ti_ssgroup.png", "CONTAINER", "contents", MENU_TEMPLATE_GROUP);
        TypeManager.registerType("TemplateMonitor", true, "ti_monitor.png", "ti_monitor.png", "CONTAINER", "contents", MENU_TEMPLATE_MONITOR);
        // Opens on the "report" tab like SSReport. The report classes from registerReportTypes
        // open on "properties" instead.
        TypeManager.registerType("TemplateReport", false, "ti_report.png", "ti_report.png", "REPORT", "report", MENU_TEMPLATE_REPORT);
        // The only template type that opens on "properties".
        TypeManager.registerType("TemplateVariable", false, "ti_templatevar.png", "ti_templatevar.png", "CONTAINER", "properties", MENU_TEMPLATE_VARIABLE);
        
        // tms sis
        TypeManager.registerType("SSTMSSiteScope", true, "ti_sitescope.png", "ti_sitescope.png", "SITESCOPE", "contents", MENU_SITESCOPE);
        
        // register all monitor types
        registerMonitorTypes();
        // register alert types
        registerAlertTypes();
        // register report types
        registerReportTypes();
        // register the tool types
        registerToolTypes();
    }
    
    /**
     * Register all tool types
     */
    private void registerToolTypes()
    {
        // Only the container gets a menu id. Every tool type below passes null for the menu and
        // shares category "TOOL", tab "tool" and the preferences icon.
        TypeManager.registerType("ToolsContainer", true, "ti_folder.png", "ti_folder.png", "CONTAINER", "contents", MENU_TOOLS_CONTAINER);
        
        // Twenty-one tool types follow, all registered with identical arguments except the name.
        TypeManager.registerType("FTPServerTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("DBConnectionTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("PingTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("DNSLookupTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("SNMPTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("SNMPTrapTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("SNMPByMIBTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("MailRoundTripTestTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("GetURLTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("WebServiceTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("ServicesTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("ProcessesTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("TraceRouteTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("NetworkTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("NewsServerTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("URLSequenceTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("XSLTransformTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("LDAPAuthenticationTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("EventLogTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("PerformanceCountersTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);
        TypeManager.registerType("RegularExpressionTool", false, "ti_preferences.png", "ti_preferences.png", "TOOL", "tool", null);

    }
    
    /* (non-Javadoc)
     * @see com.pelletra.core.initialization.InitializationInterface#initMenuManager(com.pelletra.ui.FreshwaterMenuManager, com.pelletra.element.Helper)
     */
    public void initMenuManager(FreshwaterMenuManager menuManager, Helper helper) {
        // unattached sis
        menuManager.addMenu("SSUASiteScope", new UASiteScopePopUpMenu(helper, MENU_UA_SITESCOPE));
        
        // mail
        menuManager.addMenu("MailDefaultPreferences", new PreferencePopUpMenu(helper, MENU_MAIL_DEFAULT, "MailDefaultPreferences", "addmailpreference", UCFResourcesManager.getInstance().getString("ADD_MAILPREFERENCE_ID", "SiteScopeSubSystem")));
        //snmp
        menuManager.addMenu("SNMPDefaultPreferences", new PreferencePopUpMenu(helper, MENU_SNMP_DEFAULT, "SNMPDefaultPreferences", "addsnmppreference", UCFResourcesManager.getInstance().getString("ADD_SNMPPREFERENCE_ID", "SiteScopeSubSystem")));
        //pager
        menuManager.addMenu("PagerDefaultPreferences", new PreferencePopUpMenu(helper, MENU_PAGER_DEFAULT, "PagerDefaultPreferences", "addpagerpreference", UCFResourcesManager.getInstance().getString("ADD_PAGERPREFERENCE_ID", "SiteScopeSubSystem")));
        //general
        menuManager.addMenu("GeneralDefaultPreferences", new PreferencePopUpMenu(helper, MENU_GENERAL_DEFAULT_PREFERENCE, "GeneralDefaultPreferences", "addgeneralpreference", UCFResourcesManager.getInstance().getString("ADD_GENERALPREFERENCE_ID", "SiteScopeSubSystem")));
        //remote nt
        menuManager.addMenu("RemoteNTDefaultPreferences", new PreferencePopUpMenu(helper, MENU_REMOTE_NT, "RemoteNTDefaultPreferences", "remotentpreference", UCFResourcesManager.getInstance().getString("ADD_REMOTENTPREFERENCE_ID", "SiteScopeSubSystem")));
        //remote unix
        menuManager.addMenu("RemoteUnixDefaultPreferences", new PreferencePopUpMenu(helper, MENU_REMOTE_UNIX, "RemoteUnixDefaultPreferences", "remoteunixpreference", UCFResourcesManager.getInstance().getString("ADD_REMOTEUNIXPREFERENCE_ID", "SiteScopeSubSystem")));
        
        // ABSOLUTE schedule preferences
        menuManager.addMenu("AbsoluteScheduleDefaultPreferences", new PreferencePopUpMenu(helper, MENU_ABSOLUTE_SCHEDULE_DEFAULT, "AbsoluteScheduleDefaultPreferences", "absoluteschedulepreference", UCFResourcesManager.getInstance().getString("ADD_ABSOLUTESCHEDULEPREFERENCE_ID", "SiteScopeSubSystem")));
        
        // RANGE schedule preferences
        menuManager.addMenu("RangeScheduleDefaultPreferences", new PreferencePopUpMenu(helper, MENU_RANGE_SCHEDULE_DEFAULT, "RangeScheduleDefaultPreferences", "rangeschedulepreference", UCFResourcesManager.getInstance().getString("ADD_RANGESCHEDULEPREFERENCE_ID", "SiteScopeSubSystem")));
        
        // container dynamic update
        menuManager.addMenu("DynamicUpdateDefaultPreferences", new PreferencePopUpMenu(helper, MENU_DYNAMIC_UPDATE_DEFAULT, "DynamicUpdateDefaultPreferences", "adddynamicupdatepreference", UCFResourcesManager.getInstance().getString("ADD_DYNAMICUPDATEPREFERENCE_ID", "SiteScopeSubSystem")));
        // container log preference
        menuManager.addMenu("LogDefaultPreferences", new PreferencePopUpMenu(helper, MENU_LOG_DEFAULT_PREFERENCE, "LogDefaultPreferences", "addlogpreference", UCFResourcesManager.getInstance().getString("ADD_LOGPREFERENCE_ID", "SiteScopeSubSystem")));

        // preference attributes
        menuManager.addMenu("MailInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_MAIL_INSTANCE, "MailInstancePreferences", true, false));
        // Each instance preference gets its own PreferenceAttributePopUpMenu with its instance id
        // and type name. The two trailing booleans are the only differences between them.
        menuManager.addMenu("SNMPInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_SNMP_INSTANCE, "SNMPInstancePreferences", true, false));
        menuManager.addMenu("PagerInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_PAGER_INSTANCE, "PagerInstancePreferences", true, false));
        menuManager.addMenu("RemoteNTInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_REMOTE_NT_INSTANCE, "RemoteNTInstancePreferences", true, false));
        // Remote Unix is the only instance preference registered here with true for the last
        // argument.
        menuManager.addMenu("RemoteUnixInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_REMOTE_UNIX_INSTANCE, "RemoteUnixInstancePreferences", true, true));
        
        // Both schedule instance menus pass false for both booleans, unlike the other instance
        // preferences.
        menuManager.addMenu("AbsoluteScheduleInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_ABSOLUTE_SCHEDULE_INSTANCE, "AbsoluteScheduleInstancePreferences", false, false));
        menuManager.addMenu("RangeScheduleInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_RANGE_SCHEDULE_INSTANCE, "RangeScheduleInstancePreferences", false, false));
        // Dynamic update uses the same true, false pair as mail, SNMP, pager and remote NT.
        menuManager.addMenu("DynamicUpdateInstancePreferences", new PreferenceAttributePopUpMenu(helper, MENU_DYNAMIC_UPDATE_INSTANCE, "DynamicUpdateInstancePreferences", true, false));

        // solution templates
        menuManager.addMenu("SolutionTemplateContainer", new SolutionTemplateContainerPopUpMenu(helper, MENU_SOLUTION_TEMPLATE_CONTAINER));
        // Each template type name is bound to a dedicated pop-up instance whose id matches the one
        // the type was registered with in initTypeManager.
        menuManager.addMenu("TemplateContainer", new TemplateContainerPopUpMenu(helper, MENU_TEMPLATE_CONTAINER));
        menuManager.addMenu("SolutionConfigurationTemplate", new SolutionConfigurationTemplatePopUpMenu(helper, MENU_SOLUTION_CONFIGURATION_TEMPLATE));
        menuManager.addMenu("ConfigurationTemplate", new ConfigurationTemplatePopUpMenu(helper, MENU_CONFIGURATION_TEMPLATE));
        menuManager.addMenu("TemplateVariable", new TemplateVariablePopUpMenu(helper, MENU_TEMPLATE_VARIABLE));
        menuManager.addMenu("TemplateGroup", new TemplateGroupPopUpMenu(helper, MENU_TEMPLATE_GROUP));
        menuManager.addMenu("TemplateMonitor", new TemplateMonitorPopUpMenu(helper, MENU_TEMPLATE_MONITOR));
        // TemplateAlert and TemplateReport reuse the general alert and report pop-up classes,
        // built with the template ids.
        menuManager.addMenu("TemplateAlert", new AlertPopUpMenu(helper, MENU_TEMPLATE_ALERT));
        menuManager.addMenu("TemplateReport", new ReportPopUpMenu(helper, MENU_TEMPLATE_REPORT));
        
        // preference container
        menuManager.addMenu("PreferenceContainer", new PreferenceContainerPopUpMenu(helper, MENU_PREFERENCE_CONTAINER));
        // Tools container menu, matching the MENU_TOOLS_CONTAINER id set in registerToolTypes.
        menuManager.addMenu("ToolsContainer", new ToolsContainerPopUpMenu(helper, MENU_TOOLS_CONTAINER));
        
        // health
        menuManager.addMenu("SSHealth", new HealthPopUpMenu(helper, MENU_HEALTH, "SSHealth", "", ""));
        
        // register all monitor menu types
        registerMonitorMenus(menuManager, helper);
        // Alert and report menus are registered after the fixed menus above; each reads its own
        // list from PropertyManager.
        registerAlertMenus(menuManager, helper);
        // Report menus are registered last, reading the report list from PropertyManager.
        registerReportMenus(menuManager, helper);
    }
    
    /**
     * Registers all types for all monitors implemented
     */
    private void registerMonitorTypes()
    {
        // Asks PropertyManager for monitor class names across PropertyMap.ALL_VARIANTS.
        // registerMonitorMenus reads the same list again later, so types and menus match only if
        // both calls return the same names.
        List monitorClasses = PropertyManager.getInstance().getMonitorClasses(PropertyMap.ALL_VARIANTS);
        // Each element is cast to String, so a non-String entry would throw ClassCastException
        // part way through. An empty list registers nothing here, and only LogEventHealthMonitor
        // follows.
        for(Iterator i = monitorClasses.iterator(); i.hasNext();)
            TypeManager.registerType((String) i.next(), true, "ti_monitor.png", "ti_monitor.png", "MONITOR", DEFALUT_GROUP_MON_TAB, MENU_MONITOR);
        
        // register now the log event monitor
        TypeManager.registerType("LogEventHealthMonitor", true, "ti_monitor.png", "ti_monitor.png", "MONITOR", DEFALUT_GROUP_MON_TAB, MENU_LOG_EVENT_HEALTH_MONITOR);

    }
   
    /**
     * Registers the types for all alerts
     */
    private void registerAlertTypes()
    {
        // Alert class names are read with ALL_VARIANTS, the same query registerAlertMenus makes
        // when it binds the shared AlertPopUpMenu.
        List alertClasses = PropertyManager.getInstance().getAlertClasses(PropertyMap.ALL_VARIANTS);
        // Each name becomes an ALERT type on the "properties" tab with MENU_ALERT, the same
        // settings as SSAlert.
        for(Iterator i = alertClasses.iterator(); i.hasNext();)
            TypeManager.registerType((String) i.next(), false, "ti_alert.png", "ti_alert.png", "ALERT", "properties", MENU_ALERT);
    }
    
    /**
     * Registers the types for all reports
     */
    private void registerReportTypes()
    {
        // Report class names are read with ALL_VARIANTS, the same query registerReportMenus makes.
        List reportClasses = PropertyManager.getInstance().getReportClasses(PropertyMap.ALL_VARIANTS);
        // Listed report classes open on "properties", not on the "report" tab that SSReport and
        // TemplateReport use.
        for(Iterator i = reportClasses.iterator(); i.hasNext();)
            TypeManager.registerType((String) i.next(), false, "ti_report.png", "ti_report.png", "REPORT", "properties", MENU_REPORT);
    }
    
    /**
     * Register the menus for all monitors
     * @param menuManager current menu manager
     * @param helper the Helper object
     */
    private void registerMonitorMenus(FreshwaterMenuManager menuManager, Helper helper)
    {
        // create the pupup menu
        MonitorPopUpMenu popup = new MonitorPopUpMenu(helper, MENU_MONITOR);
        
        // add all monitor menus
        List monitorClasses = PropertyManager.getInstance().getMonitorClasses(PropertyMap.ALL_VARIANTS);
        // add all monitors
        for(Iterator i = monitorClasses.iterator(); i.hasNext();)
            menuManager.addMenu((String) i.next(), popup);
            
        // add the LogEventHealthMonitor menu
        menuManager.addMenu("LogEventHealthMonitor", new LogEventMonitorPopUpMenu(helper, MENU_LOG_EVENT_HEALTH_MONITOR));
    }
    
    /**
     * Register the menus for all Alerts
     * @param menuManager current menu manager
     * @param helper the Helper object
     */
    private void registerAlertMenus(FreshwaterMenuManager menuManager, Helper helper)
    {
        // create the pupup menu
        AlertPopUpMenu popup = new AlertPopUpMenu(helper, MENU_ALERT);
        
        // add all alert menus
        List alertClasses = PropertyManager.getInstance().getAlertClasses(PropertyMap.ALL_VARIANTS);
        // add all alerts
        for(Iterator i = alertClasses.iterator(); i.hasNext();)
            menuManager.addMenu((String) i.next(), popup);
    }
    
    /**
     * Register the menus for all Reports
     * @param menuManager current menu manager
     * @param helper the Helper object
     */
    private void registerReportMenus(FreshwaterMenuManager menuManager, Helper helper)
    {
        // create the pupup menu
        ReportPopUpMenu popup = new ReportPopUpMenu(helper, MENU_REPORT);
        
        // add all report menus
        List reportClasses = PropertyManager.getInstance().getReportClasses(PropertyMap.ALL_VARIANTS);
        // add all reports
        for(Iterator i = reportClasses.iterator(); i.hasNext();)
            menuManager.addMenu((String) i.next(), popup);
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.core.initialization.InitializationInterface#initTabs()
     */
    public void initTabs() {
    }
}
