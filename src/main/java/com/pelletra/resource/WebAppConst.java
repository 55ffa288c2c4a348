/*
 * Holds the string vocabulary of the monitoring web UI and builds its servlet URLs. It has servlet
 * names, request and session parameter names, command and operation values, tree ids, object type
 * names and threshold parameter names. Almost all members are constants, and code elsewhere
 * compares request data against them. A few static methods build URL roots and paths. They combine
 * the configured application root, read through ConfigManager, with either the servletDir property
 * or a fixed directory, and append a servlet name from this class. Four private static fields
 * cache the roots and the categories root id on first success and are never cleared, so
 * configuration and the enterprise server must be ready before the first call that fills each
 * cache.
 */
package com.pelletra.resource;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.ElementConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Web application constants class
 *
 */
public class WebAppConst extends ElementConst {
    /**
     * Not final, unlike most fields here, so any class can reassign it at runtime; code reading it
     * therefore always sees the current value rather than a copy fixed at compile time.
     */
    public static String RESOURCE_NAME = "webapp";

    /**
     * Cache for getAppRoot. It stays null while the configuration property is missing, so each
     * call keeps retrying the lookup until a value appears.
     */
    private static String APP_ROOT = null;

    /**
     * Cache for getServletRoot. It is set on the first call and never cleared, so later changes to
     * the app root or servletDir properties do not reach it.
     */
    private static String SERVLET_ROOT = null;
    /**
     * Cache for getUnfilteredRoot, filled the same way from the app root and the fixed unfiltered
     * directory.
     */
    private static String UNFILTERED_SERVLET_ROOT = null;

    /**
     * Default used by getServletDir when the servletDir property is null or empty. It is relative
     * and ends with a slash, so a servlet name can be appended with no separator.
     */
    private static final String SERVLET_DIR = "monitoring/servlet/";
    /**
     * Fixed directory for the unfiltered paths; no property overrides it. It is a prefix of
     * SERVLET_DIR, so by default the filtered servlets sit one level below the unfiltered ones.
     */
    private static final String UNFILTERED_SERVLET_DIR = "monitoring/";

    /**
     * Never assigned in this class, so it holds null until other code sets it.
     */
    public static String SCRIPT_ROOT = null;

    /**
     * Like the other static final String fields set from a literal, this is a compile-time
     * constant that javac copies into each class using it, so a changed value takes effect there
     * only after those classes are recompiled. The servlet names carry no slashes and are appended
     * unchanged by getServletPath, getUnfilteredServletPath and getServletURI.
     */
    public static final String SERVLET_UI = "UI";
    public static final String SERVLET_TREE_VIEW = "TreeView";
    public static final String SERVLET_ATTACH_SITECOPE = "Attach";
    public static final String SERVLET_IMPORT = "Import";
    public static final String SERVLET_ASSOCIATE_REMOTE = "AssociateRemote";
    public static final String SERVLET_DETACHSS = "DeleteObject";
    public static final String SERVLET_ADDGROUP = "AddGroup";
    public static final String SERVLET_ADDMONITOR = "AddMonitor";
    public static final String SERVLET_ADDALERT = "AddAlert";
    public static final String SERVLET_ADDREPORT = "AddReport";
    public static final String SERVLET_ADDCONTAINER = "AddObject";
    public static final String SERVLET_ADDPREFERENCE = "AddPreference";
    public static final String SERVLET_ENABLE = "Enable";
    public static final String SERVLET_DISABLE = "Disable";
    public static final String SERVLET_DELETEENTRY = "DeleteObject";
    public static final String SERVLET_EDITENTRY = "EditObject";
    public static final String SERVLET_COPYENTRY = "CopyObject";
    public static final String SERVLET_CUTENTRY = "CutObject";
    public static final String SERVLET_PASTEENTRY = "PasteObject";
    public static final String SERVLET_RUN = "Run";
    public static final String SERVLET_EXPORTTEMPLATE = "ExportTemplate";
    public static final String SERVLET_IMPORTTEMPLATE = "ImportTemplate";
    public static final String SERVLET_REFRESH = "Refresh";
    public static final String SERVLET_TEST = "Test";
    public static final String SERVLET_EXPAND_SUBTREE = "ExpandSubTree";
    public static final String SERVLET_MWC = "MWCServlet";
    public static final String SERVLET_TREE_HANDLER = "HandleTree";
    public static final String SERVLET_RIGHT_TAB_HANDLER = "RightTabHandler";
    public static final String SERVLET_ARE_YOU_THERE = "AreYouThere";
    public static final String SERVLET_MODAL_DIALOG_HANDLER = "OpenModalDialog";
    public static final String SERVLET_MULTIPLE_CARDINALITY = "MultipleCardinalityHandler";
    public static final String SERVLET_THRESHOLD_ELEMENT_HANDLER = "ThresholdElementHandler";
    public static final String SERVLET_BROWSABLE_COUNTER_HANDLER = "BrowsableCounterHandler";
    public static final String SERVLET_NT_COUNTER_HANDLER = "NTCounterHandler";
    public static final String SERVLET_CONFIGURATOR_BROWSABLE_COUNTER_HANDLER = "ConfiguratorBrowsableCounterHandler";
    public static final String SERVLET_TEMPLATE_BROWSABLE_COUNTER_HANDLER = "TemplateBrowsableCounterHandler";
    public static final String SERVLET_TEMPLATE_PROPERTY_HANDLER = "TemplatePropertyHandler";
    public static final String SERVLET_SITESCOPELICENSEELEMENT_HANDLER = "SiteScopeLicenseElementHandler";
    public static final String SERVLET_RESET_COUNTER_VALUES_HANDLER = "ResetCounterValuesHandler";
    public static final String SERVLET_WEBSERVICE_HANDLER = "WebServiceHandler";
    public static final String SERVLET_PERFORMANCE_COUNTER_HANDLER = "PerformanceCounterHandler";
    public static final String SERVLET_REFRESH_MAIN_TREE = "RefreshMainTree";
    public static final String SERVLET_RESTORE_MAIN_PANEL = "RestoreMainPanel";
    public static final String SERVLET_HEALTH_LOGGING = "HealthLogging";
    public static final String SERVLET_RUNTOOL_HANDLER = "RunToolHandler";
    public static final String SERVLET_GETREMOTESITESCOPE = "GetRemoteSiteScopePage";
    public static final String SERVLET_ADD_RUM_ENGINE = "AddRumEngineServlet";
    public static final String SERVLET_DISABLE_GROUP = "DisableGroupHandler";
    public static final String SERVLET_DISABLE_ALERT_GROUP = "DisableAlertGroupHandler";
    public static final String SERVLET_CONTENTS = "Contents";
    public static final String SERVLET_GLOBAL_REPLACE = "GlobalReplace";

    public static final String SERVLET_SITESCOPE = "SiteScope";
    public static final String SERVLET_SERVER_ELEMENT_UPDATER = "ServerElementHelper";
    public static final String SERVLET_FILTER_ELEMENT_HELPER = "FilterElementHelper";
    public static final String SERVLET_TYPES_TREE_HELPER = "TypesTreeHelper";
    public static final String SERVLET_ALERT_CATEGORY_HELPER = "AlertCategoryHelper";
    public static final String SERVLET_PROFILER_RESULT = "ProfilerResultServlet";
    public static final String SERVLET_TREE_CHECK = "TreeCheck";
    public static final String SERVLET_LIST_THREADS = "ListThreads";
    public static final String SERVLET_LOGGER_CONFIG = "LoggerConfig";
    public static final String SERVLET_STAGE_STATS = "StageStats";
    public static final String SERVLET_LAST_STATUS_DATA_STATS = "LastStatusDataStats";
    public static final String SERVLET_EVENT_QUEUE_STATS = "EventQueueStats";

    /**
     * Ends with the equals sign, so code building a key and value pair can append the value
     * directly after this text.
     */
    public static final String BROWSE_DELIMITER = "BrowseDelimiter=";

    /**
     * The final modifier fixes only the reference; the list itself is a raw, modifiable ArrayList
     * that the static block below fills once at class initialization.
     */
    public static final List THRESHOLD_PARAMS = new ArrayList();

    // Request parameter names of the threshold element
    static {
        // The block must follow the field declaration: static initializers run in textual order,
        // and calling add on the field from a block placed above it would be an illegal forward
        // reference. The names go in as error, warning, then good, each as a _selected name
        // followed by -condition0, -comparison0 and -parameter0. That gives twelve entries, and
        // that is the order any code iterating the list sees.
        THRESHOLD_PARAMS.add("error_selected");
        THRESHOLD_PARAMS.add("error-condition0");
        THRESHOLD_PARAMS.add("error-comparison0");
        THRESHOLD_PARAMS.add("error-parameter0");
        THRESHOLD_PARAMS.add("warning_selected");
        THRESHOLD_PARAMS.add("warning-condition0");
        THRESHOLD_PARAMS.add("warning-comparison0");
        THRESHOLD_PARAMS.add("warning-parameter0");
        THRESHOLD_PARAMS.add("good_selected");
        THRESHOLD_PARAMS.add("good-condition0");
        THRESHOLD_PARAMS.add("good-comparison0");
        THRESHOLD_PARAMS.add("good-parameter0");
    }

    public static final String PARAM_CALLING_SERVLET = "PARAM_CALLING_SERVLET";
    public static final String PARAM_SELECTED_VALUE = "selectedValue";

    /**
     * Here the value text equals its own constant name, as with PARAM_CALLING_SERVLET above. The
     * cancel-edit pair below instead uses a constant-style text for the parameter and a different
     * camel-case word as its value.
     */
    public static final String VALUE_COMMAND_SAVE_COUNTER = "COMMAND_SAVE_COUNTER";
    public static final String PARAM_COMMAND_CANCEL_EDIT_COUNTER = "COMMAND_CANCEL_EDIT_COUNTER";
    public static final String VALUE_COMMAND_CANCEL_EDIT_COUNTER = "cancelCounterEdit";

    /**
     * Written in LDAP search filter syntax: it matches any entry that has an objectclass attribute
     * and has none of the attributes f, ocats, rumcd or rumtxp, since each !(x=*) clause negates a
     * presence test.
     */
    public static final String DEFAULT_FILTER =
            "(&(objectclass=*) (!(f=*)) (!(ocats=*)) (!(rumcd=*)) (!(rumtxp=*)))";

    /**
     * The plain tree ids down to VALUE_TREE_ID_VIEW_SELECT are literals and thus compile-time
     * constants; the ids after them are computed.
     */
    public static final String VALUE_TREE_ID_MAIN = "maintree";
    public static final String VALUE_TREE_ID_CONTENT = "contenttree";
    public static final String VALUE_TREE_ID_GLOBAL_REPLACE = "globalreplacetree";
    public static final String VALUE_TREE_ID_TYPES = "typetree";
    public static final String VALUE_TREE_ID_UNIVERSAL_TYPES = "universaltypetree";
    public static final String VALUE_TREE_ID_CATEGORIES_TAB = "categorytabtree";
    public static final String VALUE_TREE_ID_VIEWS_TAB = "viewtabtree";
    public static final String VALUE_TREE_ID_VIEW_SELECT = "viewselecttree";
    /**
     * These ids come from RendererTreeContext.getTreeContextId while WebAppConst initializes, so
     * they are not compile-time constants and cannot serve as switch case labels. First use of
     * this class also initializes RendererTreeContext, and any exception thrown there surfaces as
     * an ExceptionInInitializerError.
     */
    public static final String VALUE_TREE_ID_CRS = RendererTreeContext.getTreeContextId("crstree");
    public static final String VALUE_TREE_ID_CRS_FOLDERS = RendererTreeContext.getTreeContextId("crsfolderstree");
    public static final String VALUE_TREE_ID_CATEGORIES = RendererTreeContext.getTreeContextId("objcategory");
    /**
     * The argument is the same literal that PARAM_BROWSE_COUNTERS holds, and likewise
     * browseCountersDialog for the dialog id below. The two are declared separately, so editing
     * one text does not carry over to the other.
     */
    public static final String VALUE_TREE_ID_BROWSABLE = RendererTreeContext.getTreeContextId("browseCounters");
    public static final String VALUE_TREE_ID_BROWSABLE_DIALOG =
            RendererTreeContext.getTreeContextId("browseCountersDialog");
    public static final String VALUE_TREE_ID_WEBLOGIC_CONFIGURATOR =
            RendererTreeContext.getTreeContextId("browseCounters_WebLogic6xMonitor");
    public static final String VALUE_TREE_ID_WEBSPHERE_CONFIGURATOR =
            RendererTreeContext.getTreeContextId("browseCounters_WebSphereMonitor");
    /**
     * The arguments pcounters and countersDialog repeat the texts of PARAM_NTCOUNTERS and
     * PARAM_NTCOUNTERS_DIALOG as separate literals, so the tree ids and parameter names change
     * independently.
     */
    public static final String VALUE_TREE_ID_NTCOUNTER = RendererTreeContext.getTreeContextId("pcounters");
    public static final String VALUE_TREE_ID_NTCOUNTER_DIALOG = RendererTreeContext.getTreeContextId("countersDialog");
    public static final String VALUE_TREE_ID_APPLICATIONBASE =
            RendererTreeContext.getTreeContextId("applicationCounters");
    public static final String VALUE_TREE_ID_OBJECTDEPENDENCYTREE =
            RendererTreeContext.getTreeContextId("objectDependencyTree");
    public static final String VALUE_TREE_ID_TEMPLATETREE = RendererTreeContext.getTreeContextId("ptemplateTree");
    public static final String VALUE_TREE_ID_VIEW_TYPES = RendererTreeContext.getTreeContextId("pviewtypes");
    public static final String VALUE_TREE_ID_RUM_PAGES_TREE = RendererTreeContext.getTreeContextId("txnPagesTree");
    public static final String VALUE_TREE_ID_ASSOCIATED_ALERTS =
            RendererTreeContext.getTreeContextId("associatedalerts");
    public static final String VALUE_TREE_ID_CONTAINED_MONITORS =
            RendererTreeContext.getTreeContextId("containedmonitors");
    public static final String VALUE_TREE_ID_USER_GROUPS = RendererTreeContext.getTreeContextId("pusergroups");
    public static final String VALUE_TREE_ID_DYNAMIC_UPDATE = RendererTreeContext.getTreeContextId("pparent");
    public static final String VALUE_TREE_ID_DEPENDS_ON = RendererTreeContext.getTreeContextId("pdependsOn");

    /**
     * All eight strings in this group are distinct, so values stored under them in a single
     * attribute map cannot overwrite one another.
     */
    public static final String PARAM_SESSION_TAB_DATA_MANAGER = "tabdatamanager";
    public static final String PARAM_SESSION_EVENT_STATS_QUEUE_POINTER = "eq_stats_pointer";
    public static final String PARAM_SESSION_COPY_BUFFER = "copybuffer";
    public static final String PARAM_SESSION_TREE_INSTANCE_ID_MAP = "treeInstanceIdMap";
    public static final String PARAM_SESSION_PASTED_TEMPLATE = "pastedtemplate";
    public static final String PARAM_SESSION_BUFFER_TYPE = "bufferType";
    public static final String PARAM_SESSION_BUFFER_TYPE_COPY = "bufferTypeCopy";
    public static final String PARAM_SESSION_BUFFER_TYPE_CUT = "bufferTypeCut";

    public static final String PARAM_HELPER_TIMEZONE = "timeZone";
    public static final String PARAM_HELPER_LOCALE = "locale";
    public static final String PARAM_HELPER_SUBSYSTEM_NAME = "subsystem_name";

    public static final String PARAM_JSP_HELPER = "helper";
    public static final String PARAM_JSP_READONLY = "readOnly";
    public static final String PARAM_JSP_PROPERTY = "property";

    public static final String FRAME_RIGHT_MAIN = "rightmain";

    /**
     * PARAM_ACTIVE_RIGHT and PARAM_ACTIVE_TOP are parameter names. The lowercase words after each
     * are all distinct within their group, so one equals test per value tells them apart.
     */
    public static final String PARAM_ACTIVE_RIGHT = "activerighttop";
    public static final String VALUE_ACTIVE_RIGHT_DASHBOARD = "dashboard";
    public static final String VALUE_ACTIVE_RIGHT_PROPERTIES = "properties";
    public static final String VALUE_ACTIVE_RIGHT_CONTENTS = "contents";
    public static final String VALUE_ACTIVE_RIGHT_LOGGER = "logger";
    public static final String VALUE_ACTIVE_RIGHT_THREADS = "threads";
    public static final String VALUE_ACTIVE_RIGHT_STAGE = "stages";
    public static final String VALUE_ACTIVE_RIGHT_STATUS = "status";
    public static final String VALUE_ACTIVE_RIGHT_EVENTS = "events";
    public static final String VALUE_ACTIVE_RIGHT_GLOBALREPLACE = "globalreplace";
    public static final String VALUE_ACTIVE_RIGHT_SITESCOPE = "sitescope";
    public static final String VALUE_ACTIVE_RIGHT_REPORT = "report";
    public static final String VALUE_ACTIVE_RIGHT_TOOL = "tool";
    public static final String VALUE_ACTIVE_RIGHT_AGENTS = "agents";
    public static final String VALUE_ACTIVE_RIGHT_LOGS = "logs";
    public static final String PARAM_ACTIVE_TOP = "activetop";
    public static final String VALUE_ACTIVE_TOP_MONITORS = "monitors";
    public static final String VALUE_ACTIVE_TOP_VIEWS = "views";
    public static final String VALUE_ACTIVE_TOP_CATEGORIES = "categories";
    /**
     * Most command values are all lowercase, but a few, such as runTool, reloadCounters,
     * addMeasurement and addUser, use camel case. String.equals is case-sensitive, so code that
     * lowercases input before comparing would miss those.
     */
    public static final String VALUE_COMMAND_ADD_CATEGORY = "addcategory";
    public static final String VALUE_COMMAND_ADD_VIEW = "addview";
    public static final String VALUE_COMMAND_ADD_SITESCOPE = "addsitescope";
    public static final String VALUE_COMMAND_ADD_TEMPLATECONTAINER = "addtemplatecontainer";
    public static final String VALUE_COMMAND_ADD_TEMPLATE = "addtemplate";
    public static final String VALUE_COMMAND_ATTACH_TMS_SS_TEMPLATE = "addtmsss";
    public static final String VALUE_COMMAND_DETTACH_TMS_SS_TEMPLATE = "removetmsss";
    public static final String VALUE_COMMAND_ASSOCIATE_REMOTE_SS_TEMPLATE = "associateremote";
    public static final String VALUE_COMMAND_ADD_ACTIVE_AGENT_PROFILE = "addactiveagentprofile";
    public static final String VALUE_COMMAND_ADD_ACTIVE_AGENT_SCRIPT = "addactiveagentscript";
    public static final String VALUE_COMMAND_ADD_ACTIVE_AGENT_SINGLE_URL = "addactiveagentsingleurl";
    public static final String VALUE_COMMAND_ADD_ACTIVE_AGENT_WT = "addactiveagentwt";
    public static final String VALUE_COMMAND_ADD_CLIENT_MONITOR_PROFILE = "addclientmonitorprofile";
    public static final String VALUE_COMMAND_ADD_CLIENT_MONITOR_SCRIPT = "addclientmonitorscript";
    public static final String VALUE_COMMAND_ADD_CLIENT_MONITOR_TR = "addclientmonitortr";
    public static final String VALUE_COMMAND_IMPORT_SITESCOPE = "importss";
    public static final String VALUE_COMMAND_ATTACH_SITESCOPE = "attachss";
    public static final String VALUE_COMMAND_DETACH_SITESCOPE = "detachss";
    public static final String VALUE_COMMAND_ADD_MONITOR = "addmonitor";
    public static final String VALUE_COMMAND_ADD_GROUP = "addgroup";
    public static final String VALUE_COMMAND_ADD_ALERT = "addalert";
    public static final String VALUE_COMMAND_ADD_REPORT = "addreport";
    public static final String VALUE_COMMAND_ADD_QUICK_REPORT = "addreportquick";
    public static final String VALUE_COMMAND_ADD_STEP = "addstep";
    public static final String VALUE_COMMAND_BACK_STEP = "backstep";
    public static final String VALUE_COMMAND_DELETE = "delete";
    public static final String VALUE_COMMAND_CLEAR = "clear";
    public static final String VALUE_COMMAND_EDIT = "edit";
    public static final String VALUE_COMMAND_CUT = "cut";
    public static final String VALUE_COMMAND_COPY = "copy";
    public static final String VALUE_COMMAND_COPY_SINGLE = "copy_single";
    public static final String VALUE_COMMAND_PASTE = "paste";
    public static final String VALUE_COMMAND_RUN = "run";
    public static final String VALUE_COMMAND_EXPORTTEMPLATE = "exporttemplate";
    public static final String VALUE_COMMAND_IMPORTTEMPLATE = "importtemplate";
    public static final String VALUE_COMMAND_SAVEPERFCOUNTERS = "saveperfcounters";
    public static final String VALUE_COMMAND_CANCELPERFCOUNTERS = "cancelperfcounters";
    public static final String VALUE_COMMAND_SAVESERVER = "saveserver";
    public static final String VALUE_COMMAND_CANCELSERVER = "cancelserver";
    public static final String VALUE_COMMAND_REFRESH = "refresh";
    public static final String VALUE_COMMAND_TEST = "test";
    public static final String VALUE_COMMAND_DETAILTEST = "detailtest";
    public static final String VALUE_COMMAND_DISABLE = "disable";
    public static final String VALUE_COMMAND_ENABLE = "enable";

    public static final String VALUE_COMMAND_ADD_CONTAINER = "addcontainer";
    public static final String VALUE_COMMAND_ADD_ORGANIZATION = "addorganization";
    public static final String VALUE_COMMAND_ADD_ORGANIZATIONUNIT = "addorganizationunit";
    public static final String VALUE_COMMAND_WEBSERVICERADIO = "webServiceRadioButtonChange";
    public static final String VALUE_COMMAND_EXPAND = "expand";
    public static final String VALUE_COMMAND_RUN_TOOL = "runTool";
    public static final String VALUE_COMMAND_ADD_MAILPREFERENCE = "addmailpreference";
    public static final String VALUE_COMMAND_ADD_SNMPPREFERENCE = "addsnmppreference";
    public static final String VALUE_COMMAND_ADD_DYNAMICUPDATEPREFERENCE = "adddynamicupdatepreference";
    public static final String VALUE_COMMAND_ADD_PAGERPREFERENCE = "addpagerpreference";
    public static final String VALUE_COMMAND_ADD_GENERALPREFERENCE = "addgeneralpreference";
    public static final String VALUE_COMMAND_ADD_LOGPREFERENCE = "addlogpreference";

    /**
     * The seven template add commands here share the addconfigtmplt prefix, so a startsWith test
     * on that prefix matches exactly these; pastetemplate and addtemplate do not share it.
     */
    public static final String VALUE_COMMAND_ADD_TEMPLATE_SITESCOPE = "addconfigtmpltsitescope";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_GROUP = "addconfigtmpltgroup";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_MONITOR = "addconfigtmpltmonitor";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_CONFIGURATOR = "addconfigtmpltconfigurator";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_ALERT = "addconfigtmpltalert";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_REPORT = "addconfigtmpltreport";
    public static final String VALUE_COMMAND_ADD_TEMPLATE_VARIABLE = "addconfigtmpltvariable";
    /**
     * Although these four constant names contain ADD, their values carry no add prefix, and the
     * same holds for the rum commands such as rumenduser, so a prefix test on add does not catch
     * them.
     */
    public static final String VALUE_COMMAND_ADD_REMOTENTPREFERENCE = "remotentpreference";
    public static final String VALUE_COMMAND_ADD_REMOTEUNIXPREFERENCE = "remoteunixpreference";
    public static final String VALUE_COMMAND_ADD_ABSOLUTESCHEDULEPREFERENCE = "absoluteschedulepreference";
    public static final String VALUE_COMMAND_ADD_RANGESCHEDULEPREFERENCE = "rangeschedulepreference";
    public static final String VALUE_COMMAND_PASTE_TEMPLATE = "pastetemplate";
    public static final String VALUE_COMMAND_SELECT_TYPES_GLOBAL_REPLACE = "selecttypesglobalreplace";
    public static final String VALUE_COMMAND_CLEAR_SELECT_TYPES_GLOBAL_REPLACE = "clearselecttypesglobalreplace";
    public static final String VALUE_COMMAND_SELECT_TYPES_VIEW = "selecttypesview";
    public static final String VALUE_COMMAND_SELECT_TYPES_RECURSICE = "selecttypesrecur";
    public static final String VALUE_COMMAND_CLEAR_SELECT_TYPES_VIEW = "clearselecttypesview";
    public static final String VALUE_COMMAND_ADD_RUM_ENGINE = "addrumengine";
    public static final String VALUE_COMMAND_ADD_RUM_PAGE = "addrumpage";
    public static final String VALUE_COMMAND_ADD_RUM_TX = "addrumtx";
    public static final String VALUE_COMMAND_ADD_RUM_GLOBAL_EVENT = "addrumglobalevent";
    public static final String VALUE_COMMAND_ADD_RUM_PROBE = "addrumprobe";
    public static final String VALUE_COMMAND_ADD_RUM_END_USER = "rumenduser";
    public static final String VALUE_COMMAND_ADD_RUM_SUBNET = "rumsubnet";
    public static final String VALUE_COMMAND_ADD_RUM_DOMAIN = "rumdomain";
    public static final String VALUE_COMMAND_ADD_RUM_APPLICATION = "rumapplication";
    public static final String VALUE_COMMAND_ADD_RUM_SERVER = "rumserver";
    public static final String VALUE_COMMAND_ADD_REP_HOST = "rumrephost";
    public static final String VALUE_COMMAND_ARE_YOU_THERE = "areyouthere";
    public static final String VALUE_COMMAND_ADD_CARDINAL = "addcardinal";
    public static final String VALUE_COMMAND_GET_COUNTERS = "getcounters";
    public static final String VALUE_COMMAND_GET_SERVERLIST = "getserverlist";
    public static final String VALUE_COMMAND_RELOAD_COUNTERS = "reloadCounters";
    public static final String VALUE_COMMAND_CONFIGURATOR_GET_COUNTERS = "configuratorgetcounters";
    public static final String VALUE_COMMAND_ADD_COUNTER = "addcounter";
    public static final String VALUE_COMMAND_EDIT_COUNTER = "editcounter";
    public static final String VALUE_COMMAND_DELETE_COUNTER = "deletecounter";
    public static final String VALUE_COMMAND_GET_COUNTERS_FROM_DIALOG = "getcountersfromdialog";
    public static final String VALUE_COMMAND_CONFIGURATOR_GET_COUNTERS_FROM_DIALOG =
            "configuratorgetcountersfromdialog";
    public static final String VALUE_COMMAND_GET_COUNTERS_FROM_TEMPLATE_PASTE = "getcountersfromtemplatepaste";
    public static final String VALUE_COMMAND_GET_PROPERTY_FOR_TEMPLATE = "getPropertyForTemplate";
    public static final String VALUE_COMMAND_GET_MEASUREMENTS = "getmeasurements";
    public static final String VALUE_COMMAND_CHANGE_MEASUREMENT = "changemeasurement";
    public static final String VALUE_COMMAND_RESTORE_MAIN_PANEL = "restoremainpanel";
    public static final String VALUE_COMMAND_RESET_COUNTER_VALUES = "resetcountervalues";
    public static final String VALUE_COMMAND_ADD_MEASUREMENT = "addMeasurement";
    public static final String VALUE_COMMAND_DELETE_MEASUREMENT = "deleteMeasurement";
    public static final String VALUE_COMMAND_GET_WEBSERVICE_DATA = "getWebServiceData";
    public static final String VALUE_COMMAND_CHANGE_WEBSERVICE_DATA = "changeWebServiceData";
    public static final String VALUE_COMMAND_TEST_DEFAULTPREFERENCE = "testdefaultpreference";
    public static final String VALUE_COMMAND_TEST_ALERT = "testalert";
    public static final String VALUE_COMMAND_SHOW_PROPS_SELECTION = "showpropsselection";
    public static final String VALUE_COMMAND_GR = "showpropsselection";
    public static final String VALUE_COMMAND_GR_MODE_SELECTION = "grmodeselection";
    public static final String VALUE_COMMAND_ADD_RUM_PAGES_CONTAINER = "addrumpagescontainer";
    public static final String VALUE_COMMAND_ADD_RUM_END_USERS_CONTAINER = "addrumenduserscontainer";
    public static final String VALUE_COMMAND_ADD_RUM_TRANSACTIONS_CONTAINER = "addrumtransactionscontainer";
    public static final String VALUE_COMMAND_ADD_RUM_DOMAINS_CONTAINER = "addrumdomainscontainer";
    public static final String VALUE_COMMAND_REMOVE_ACTIVE_AGENT_PROFILE = "removeactiveagentprofile";
    public static final String VALUE_COMMAND_ENABLE_PROFILING = "enableprofiling";
    public static final String VALUE_COMMAND_DISABLE_PROFILING = "disableprofiling";
    public static final String VALUE_COMMAND_CLEAR_PROFILING = "clearprofiling";
    public static final String VALUE_COMMAND_ENABLE_HEALTH_LOGGING = "enablehealthlogging";
    public static final String VALUE_COMMAND_DISABLE_HEALTH_LOGGING = "disablehealthlogging";
    public static final String VALUE_COMMAND_MONITOR_WHAT_COUNTS = "monitorwhatcounts";
    public static final String VALUE_COMMAND_ADD_USER = "addUser";
    public static final String VALUE_COMMAND_ADD_RUM_EVENT_TEXT_PATTERN = "rumeventtextpattern";
    public static final String VALUE_COMMAND_ADD_RUM_EVENT_GLOBAL_URL = "rumeventglobalurl";
    public static final String VALUE_COMMAND_ADD_RUM_EVENT_PAGE_SIZE = "rumeventpagesize";
    public static final String VALUE_COMMAND_ADD_RUM_EVENT_SESSION_PAGES = "rumeventsessionpages";
    public static final String VALUE_COMMAND_ADD_RUM_EVENT_SESSION_FAILED_PAGES = "rumeventsessionfailedpages";
    /**
     * The literal texts, not the constant names, are what get compared, so code that sends or
     * reads these items should use the constants rather than retype the strings.
     */
    public static final String PARAM_SELECT_ITEM_SSHOST = "SELECT_SSHost";
    public static final String PARAM_SELECT_ITEM_SSPORT = "SELECT_SSPort";
    public static final String PARAM_SELECT_ITEM_SSACCOUNT = "SELECT_SSAcount";
    public static final String PARAM_SELECT_ITEM_SSLOGIN = "SELECT_SSLogin";
    public static final String PARAM_SELECT_ITEM_SSPASSWORD = "SELECT_SSPassword";
    public static final String PARAM_SELECT_ITEM_SSVERSION = "SELECT_SSVersion";
    public static final String PARAM_SELECT_ITEM_SS_SSL = "SELECT_SS_SSL";
    public static final String PARAM_SELECT_ITEM_SS_ID = "SELECT_SSID";
    public static final String PARAM_SELECT_ITEM_ID = "SELECT_ID";
    public static final String PARAM_SELECT_ITEM_REALID = "SELECT_realID";
    public static final String PARAM_SELECT_ITEM_PARENT_ID = "SELECT_parentID";
    public static final String PARAM_SELECT_ITEM_PARENT_REALID = "SELECT_parentRID";
    public static final String PARAM_ITEM_TYPE = "itemtype";
    public static final String PARAM_SELECT_ITEM_IS_TEMPLATEOBJ = "SELECT_isTemplateObj";
    public static final String PARAM_SELECT_HOST_NAME = "SELECT_HOST_NAME";
    public static final String PARAM_SELECT_DISPLAY_NAME = "SELECT_DISPLAY_NAME";
    public static final String PARAM_IS_PRIVATE_POP = "IS_PRIVATE_POP";

    public static final String PARAM_HIDDEN_CLASSNAME = "pclass";
    public static final String PARAM_ID = "id";
    public static final String PARAM_HIDDEN_HTMLPATH = "pHTMLpath";
    public static final String PARAM_PAGE_CONTENT = "pageContext";
    public static final String PARAM_INSTANCE_ID = "instance_id";
    public static final String PARAM_PROPERTY_NAME = "pname";
    public static final String PARAM_PROPERTY_DESCRIPTION = "pdescription";
    public static final String PARAM_PROPERTY_MACHINE = "pmachine";
    public static final String PARAM_PROPERTY_MACHINE_DIALOG = "machineDialog";
    public static final String PARAM_PROPERTY_MACHINE_OTHER_DIALOG = "machineOtherDialog";
    public static final String PARAM_PROPERTY_MACHINE_OTHER = "machineOther";
    public static final String PARAM_PROPERTY_MACHINE_DISPLAY_NAME = "machineDisplayName";
    public static final String PARAM_PROPERTY_SERVER = "pserver";
    public static final String PARAM_PROPERTY_TO = "pto";
    public static final String PARAM_PROPERTY_VALUELABELS = "pvaleLabels";
    public static final String PARAM_PROPERTY_EXPRESSION = "pexpression";
    public static final String PARAM_PROPERTY_ALERT_CATEGORY = "alertcategory";
    public static final String PARAM_PROPERTY_PREFERENCE_CATEGORY = "preferencecategory";
    public static final String PARAM_PROPERTY_HEALTH_CATEGORY = "healthcategory";
    public static final String PARAM_PROPERTY_PMCFILE = "ppmcfile";
    public static final String PARAM_PROPERTY_OBJECT = "pobject";
    public static final String PARAM_PROPERTY_COUNTER = "pcounter";
    public static final String PARAM_PROPERTY_PERFMONMSMTS = "pperfmonmsmtsprop";
    public static final String PARAM_PROPERTY_MEASUREMENTS = "measurements";
    public static final String PARAM_PROPERTY_MASTERMEASUREMENTS = "masterMeasurements";
    public static final String PARAM_PROPERTY_INSTANCESANDCOUNTERS = "instancesAndCounters";
    public static final String PARAM_PROPERTY_MEASUREMENTROWVALUE = "measurementRowValue";
    public static final String PARAM_PROPERTY_WSDLDEFAULTNAME = "webserviceFile";
    public static final String PARAM_PROPERTY_URLDEFAULTNAME = "webserviceUrl";
    public static final String PARAM_PROPERTY_WEBSERVICEGETDATA = "webServiceGetData";
    public static final String PARAM_PROPERTY_SELECTPERFOBJECT = "selectPerfObject";
    /**
     * The first threshold value parameter has no digit suffix, unlike value2 through value4, so
     * code deriving a name from an index has to treat index 1 separately.
     */
    public static final String PARAM_THRESHOLD_VALUE = "value";
    public static final String PARAM_THRESHOLD_VALUE2 = "value2";
    public static final String PARAM_THRESHOLD_VALUE3 = "value3";
    public static final String PARAM_THRESHOLD_VALUE4 = "value4";
    public static final String PARAM_VALUE_OTHER = "Other";
    public static final String PARAM_PROPERTY_ATTACHED = "attachedState";
    public static final String PARAM_BROWSE_PROPERTY_NAME = "browseTreeName";
    public static final String PARAM_BROWSE_COUNTERS = "browseCounters";
    public static final String PARAM_NTCOUNTERS = "pcounters";
    public static final String PARAM_NTCOUNTERS_DIALOG = "countersDialog";
    public static final String PARAM_PERFORMANCECOUNTERS = "counterObject";
    public static final String PARAM_PERFORMANCECOUNTERS_DIALOG = "counterObjectDialog";
    public static final String PARAM_NEW_COUNTER_NAME = "newCounterName";
    public static final String PARAM_BROWSE_COUNTERS_DIALOG = "browseCountersDialog";
    public static final String PARAM_DISABLE_MON_DESC = "monitorDisableDescription";
    public static final String PARAM_DISABLE_MON_ALERT_DESC = "alertDisableDescription";
    public static final String PARAM_COUNTER_ITEM = "counterItem";
    public static final String PARAM_COUNTERPATTERNS = "counterPatterns";
    public static final String PARAM_GET_COUNTERS_FROM_DIALOG = "getCountersFromDialog";
    public static final String PARAM_GET_COUNTERS_FROM_TEMPLATE_PASTE = "getCountersFromTemplatePaste";
    public static final String PARAM_TEMPLATE_TYPE = "templateType";
    public static final String PARAM_BROWSE_TEXT = "browseText";
    public static final String PARAM_UNAVAILABLE_COUNTERS = "unavailableCounters";
    public static final String PARAM_OBJECTDEPENDENCY_PARENT_ID = "objectDependencyParentID";
    public static final String PARAM_PROPERTY_WSDL_FILE = "wsdlFile";
    public static final String PARAM_PROPERTY_SERVERURL = "webserviceUrl";
    public static final String PARAM_PROPERTY_WEBSERVICE_METHODNAME = "pmethodname";
    public static final String PARAM_PROPERTY_WEBSERVICE_ARGNAMES = "pargnames";

    /**
     * The text runTool is also held by VALUE_COMMAND_RUN_TOOL, VALUE_PROPERTY_FORM_STATE_TOOL and
     * VALUE_OPERATION_RUN_TOOL, so an equals check against any of the four accepts the same input.
     */
    public static final String PARAM_RUN_TOOL = "runTool";
    /**
     * Same text as VALUE_PROPERTY_FORM_STATE_VIEW, so a value of view is indistinguishable between
     * the two by string content alone.
     */
    public static final String PARAM_VIEW = "view";
    public static final String DEFAULT_VIEW = "DEFAULT_VIEW_TITLE";
    public static final String PARAM_FORM_SUBMITTER = "form_submitter";
    public static final String PARAM_PROPERTY_FORM_STATE = "propertyformstate";
    /**
     * The add and next form-state values equal VALUE_OPERATION_ADD and VALUE_OPERATION_NEXT; the
     * form-state and operation groups therefore share those two words.
     */
    public static final String VALUE_PROPERTY_FORM_STATE_ADD = "add";
    public static final String VALUE_PROPERTY_FORM_STATE_NEXT = "next";
    public static final String VALUE_PROPERTY_FORM_STATE_VIEW = "view";
    public static final String VALUE_PROPERTY_FORM_STATE_EDIT = "edit";
    public static final String VALUE_PROPERTY_FORM_STATE_GLOBALREPLACE = "globalReplace";
    public static final String VALUE_PROPERTY_FORM_STATE_GLOBALREPLACERESULTS = "globalReplaceResults";
    public static final String VALUE_PROPERTY_FORM_STATE_BROWSABLE = "browsable";
    public static final String VALUE_PROPERTY_FORM_STATE_BROWSABLE_CONFIGURATOR = "browsableConfigurator";
    public static final String VALUE_PROPERTY_FORM_STATE_DISABLEMON = "disableMonitor";
    public static final String VALUE_PROPERTY_FORM_STATE_TEST = "test";
    public static final String VALUE_PROPERTY_FORM_STATE_VIEW_AUX = "viewAux";
    public static final String VALUE_PROPERTY_FORM_STATE_TOOL = "runTool";
    public static final String PARAM_PROPERTY_VIEW_PROPS_SELECTION = "propsselection";
    public static final String VALUE_PROPERTY_VIEW_PROPS_SELECTION_ALL = "all";
    public static final String VALUE_PROPERTY_VIEW_PROPS_SELECTION_SHARED = "shared";
    public static final String PARAM_PROPERTY_GR_MODE = "grmode";
    public static final String PARAM_PROPERTY_GR_MODE_VALUE = "grmode_value";
    public static final String PARAM_PROPERTY_GR_MODE_REPLACE_ID = "grmodereplace";
    public static final String PARAM_PROPERTY_GR_MODE_FIND_AND_REPLACE_ID = "grmodefindandreplace";
    public static final String PARAM_PROPERTY_GR_FIND_VALUE = "grfind";
    public static final String PARAM_PROPERTY_GR_REPLACE_WITH_VALUE = "grreplacewith";
    public static final String PARAM_PROPERTY_VIEW_TREE_RECURSIVE_SELECTION = "recursiveSelection";
    public static final String VALUE_PROPERTY_FORM_MULTI_SELECT = "propertyFormMultiSelect";
    public static final String ID_GLOBALREPLACE_PROPERTYFORM = "globalreplaceform";
    public static final String ID_GLOBALREPLACE_SELECTED_COUNT = "globalreplaceselectedcount";
    public static final String ID_MULTIPLE_CARDINALITY_TABLE = "multiplecardinalitytable";
    public static final String ID_AUXILIARY_PROPERTIES = "auxiliaryproperties";

    public static final String PARAM_OPERATION = "operation";

    public static final String PARAM_COMMAND = "command";

    public static final String VALUE_OPERATION_ADD = "add";
    public static final String VALUE_OPERATION_NEXT = "next";
    public static final String VALUE_OPERATION_CREATE = "create";
    public static final String VALUE_OPERATION_SELECT_IMPORT_TYPE = "selectImportType";
    public static final String VALUE_OPERATION_SAVE = "save";
    public static final String VALUE_OPERATION_APPLY = "apply";
    /**
     * These two repeat the texts of VALUE_COMMAND_TEST_DEFAULTPREFERENCE and
     * VALUE_COMMAND_TEST_ALERT, so one request value passes both the operation check and the
     * command check.
     */
    public static final String VALUE_OPERATION_TEST_DEFAULTPREFERENCE = "testdefaultpreference";
    public static final String VALUE_OPERATION_TEST_ALERT = "testalert";
    public static final String VALUE_OPERATION_RUN_TOOL = "runTool";
    public static final String VALUE_OPERATION_IMPORT_CONFIG = "importconfig";

    public static final String PARAM_TREE = "tree";
    public static final String PARAM_MENU_MANAGER = "menumanager";

    public static final String PARAM_TEMPLATE_VARIABLES = "TemplateVariableList";

    public static final String PARAM_SERVLETNAME = "servletname";
    public static final String PARAM_INACTIVE = "inactive";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";

    /**
     * The text is "e=" followed by TYPE_ENTERPRISE's value, but written as a separate literal, so
     * renaming the enterprise type leaves this id unchanged.
     */
    public static final String SSENTERPRISE_ID = "e=SSEnterprise";

    public static final String PARAM_TYPE = "type";

    /**
     * Type names are compared by their text, which does not always follow the constant name:
     * TYPE_VIEW holds SSFilter, so a search for view types by value needs that string.
     */
    public static final String TYPE_ENTERPRISE = "SSEnterprise";
    public static final String TYPE_UASITESCOPE = "SSUASiteScope";
    public static final String TYPE_SITESCOPE = "SSSiteScope";
    public static final String TYPE_TMS_SITESCOPE = "SSTMSSiteScope";
    public static final String TYPE_GROUP = "SSGroup";
    public static final String TYPE_CONTEXT = "SSContext";
    public static final String TYPE_MONITOR = "SSMonitor";
    public static final String TYPE_VIEW = "SSFilter";
    public static final String TYPE_OBJECT = "EnterpriseObject";
    public static final String TYPE_ROOT = "SSRoot";
    public static final String TYPE_MCONTAINER = "MContainer";
    public static final String TYPE_BPM_PROFILE = "AAProfile";
    public static final String TYPE_BPM_MONITOR = "ActiveAgentScriptMonitor";
    public static final String TYPE_CM_PROFILE = "ClientMonitorProfile";
    public static final String TYPE_CM_SCRIPT = "ClientMonitorScript";
    public static final String TYPE_AATRANS = "AATransaction";
    public static final String TYPE_ALERT = "SSAlert";
    public static final String TYPE_REPORT = "SSReport";
    public static final String TYPE_REPORTQUICK = "ReportQuick";
    public static final String TYPE_REPORTMANAGEMENT = "ReportManagement";
    public static final String TYPE_CRSFOLDER = "CRSFolder";
    public static final String TYPE_HEALTH = "SSHealth";

    public static final String PARAM_DIALOG_CONTENT_ID = "dialogcontentid";
    public static final String PARAM_MODAL_DIALOG_FUNCTION = "modaldialogfunction";
    public static final String PARAM_MODAL_DIALOG_SIZE = "modaldialogsize";
    public static final String PARAM_MODAL_DIALOG_WIDTH = "modaldialogwidth";
    public static final String PARAM_MODAL_DIALOG_HEIGHT = "modaldialogheight";
    public static final String PARAM_MODAL_DIALOG_SCROLL = "modaldialogscroll";
    public static final String PARAM_MODAL_DIALOG_OPENER = "modaldialogwinopener";
    public static final String PARAM_MODAL_DIALOG_NAME = "modaldialogname";
    public static final String PARAM_MODAL_DIALOG_RELATIVE = "openRelativeModalDialog";
    public static final String PARAM_MODAL_DIALOG_REGULAR = "openModalDialog";
    public static final String PARAM_MODAL_DIALOG_RELATIVE_SMALL = "SMALL_DIALOG_SIZE";

    public static final String PARAM_CONFIRM_DIALOG_CONTENT_ID = "confirmdialogcontentid";
    public static final String TYPE_PREFERENCECONTAINER = "PreferenceContainer";
    public static final String TYPE_REMOTENTDEFAULTPREFERENCES = "RemoteNTDefaultPreferences";
    public static final String TYPE_REMOTEUNIXDEFAULTPREFERENCES = "RemoteUnixDefaultPreferences";
    public static final String TYPE_MAILDEFAULTPREFERENCES = "MailDefaultPreferences";
    public static final String TYPE_GENERALDEFAULTPREFERENCES = "GeneralDefaultPreferences";
    public static final String TYPE_LOGDEFAULTPREFERENCES = "LogDefaultPreferences";
    public static final String TYPE_PAGERDEFAULTPREFERENCES = "PagerDefaultPreferences";
    public static final String TYPE_ABSOLUTESCHEDULEDEFAULTPREFERENCES = "AbsoluteScheduleDefaultPreferences";
    public static final String TYPE_RANGESCHEDULEDEFAULTPREFERENCES = "RangeScheduleDefaultPreferences";
    public static final String TYPE_ABSOLUTESCHEDULEINSTANCEPREFERENCES = "AbsoluteScheduleInstancePreferences";
    public static final String TYPE_RANGESCHEDULEINSTANCEPREFERENCES = "RangeScheduleInstancePreferences";
    public static final String TYPE_SNMPDEFAULTPREFERENCES = "SNMPDefaultPreferences";
    public static final String TYPE_DYNAMICUPDATEDEFAULTPREFERENCES = "DynamicUpdateDefaultPreferences";
    public static final String TYPE_DYNAMICUPDATEINSTANCEPREFERENCES = "DynamicUpdateInstancePreferences";
    public static final String TYPE_PREFERENCE = "SSPreference";
    public static final String TYPE_MAILINSTANCEPREFERENCES = "MailInstancePreferences";
    public static final String TYPE_SNMPINSTANCEPREFERENCES = "SNMPInstancePreferences";
    public static final String TYPE_REMOTENTINSTANCEPREFERENCES = "RemoteNTInstancePreferences";
    public static final String TYPE_REMOTEUNIXINSTANCEPREFERENCES = "RemoteUnixInstancePreferences";
    public static final String TYPE_PAGERINSTANCEPREFERENCES = "PagerInstancePreferences";
    public static final String TYPE_HEALTHCONTAINER = "SSHealth";
    public static final String TYPE_TOOLSCONTAINER = "ToolsContainer";
    public static final String TYPE_RECYCLE_BIN = "SSRecycleBin";
    public static final String TYPE_OBJCATEGORIES = "SSObjCategories";
    public static final String TYPE_OBJCATEGORY = "SSObjCategory";
    public static final String TYPE_OBJCATEGORYVALUE = "SSObjCategoryValue";

    public static final String TYPE_PROFILE = "SSProfile";
    public static final String TYPE_SOLUTION_TEMPLATECONTAINER = "SolutionTemplateContainer";
    public static final String TYPE_TEMPLATECONTAINER = "TemplateContainer";
    public static final String TYPE_CONFIGURATIONTEMPLATE = "ConfigurationTemplate";
    public static final String TYPE_SOLUTION_CONFIGURATIONTEMPLATE = "SolutionConfigurationTemplate";
    public static final String TYPE_TEMPLATEVARIABLE = "TemplateVariable";
    public static final String TYPE_TEMPLATEGROUP = "TemplateGroup";
    public static final String TYPE_TEMPLATEMONITOR = "TemplateMonitor";
    public static final String TYPE_TEMPLATEALERT = "TemplateAlert";
    /**
     * These two are single lowercase words, unlike the capitalized type names around them, and an
     * exact comparison must match that case.
     */
    public static final String TYPE_COUNTER = "counter";
    public static final String TYPE_COUNTERCONTAINER = "object";
    public static final String TYPE_TEMPLATEREPORT = "TemplateReport";
    public static final String TYPE_FTPSERVERTOOL = "FTPServerTool";
    public static final String TYPE_DBCONNECTIONTOOL = "DBConnectionTool";
    public static final String TYPE_PINGTOOL = "PingTool";
    public static final String TYPE_DNSLOOKUPTOOL = "DNSLookupTool";
    public static final String TYPE_SNMPTOOL = "SNMPTool";
    public static final String TYPE_SNMPTRAPTOOL = "SNMPTrapTool";
    public static final String TYPE_SNMPBYMIBTOOL = "SNMPByMIBTool";
    public static final String TYPE_MAILROUNDTRIPTOOL = "MailRoundTripTestTool";
    public static final String TYPE_GETURLTOOL = "GetURLTool";
    public static final String TYPE_WEBSERVICETOOL = "WebServiceTool";
    public static final String TYPE_TRACEROUTETOOL = "TraceRouteTool";
    public static final String TYPE_SERVICESTOOL = "ServicesTool";
    public static final String TYPE_PROCESSESTOOL = "ProcessesTool";
    public static final String TYPE_NETWORKTOOL = "NetworkTool";
    public static final String TYPE_NEWSSERVERTOOL = "NewsServerTool";
    public static final String TYPE_URLSEQUENCETOOL = "URLSequenceTool";
    public static final String TYPE_XMLTRANSFORM = "XSLTransformTool";
    public static final String TYPE_LDAPAUTHENTICATIONTOOL = "LDAPAuthenticationTool";
    public static final String TYPE_EVENTLOGTOOL = "EventLogTool";
    public static final String TYPE_PERFORMANCECOUNTERSTOOL = "PerformanceCountersTool";
    public static final String TYPE_REGEXPTOOL = "RegularExpressionTool";
    public static final String TYPE_USER = "UserInstancePreferences";
    public static final String TYPE_ADMINISTRATOR_USER = "SSAdministratorInstancePreferences";
    public static final String TYPE_USER_CONTAINER = "UsersPreferencesContainer";

    public static final String PARAM_IS_IFRAME = "isiframe";
    public static final String PARAM_DIV_MODE = "divmode";
    public static final String PARAM_RELOAD_STATE = "reloadstate";
    public static final String PARAM_DYNAMIC_LOADXML = "dynamic_loadxml";
    public static final String PARAM_DYNAMIC_HIDDEN_IFRAME = "dynamic_hidden_iframe";
    public static final String PARAM_IGNORE_GZIP = "ignore_gzip";

    public static final String PARAM_MAIN_PANEL_CLASS = "mainpanel";
    /**
     * A fully qualified class name kept as text; moving or renaming that class does not update
     * this string, so it has to be changed by hand to keep naming the same class.
     */
    public static final String VALUE_MAIN_PANEL_CLASS_TABBED = "com.pelletra.ui.TabbedMainPanel";
    /**
     * Also a compile-time constant, because it is initialized from another constant; callers get
     * the tabbed panel class name inlined.
     */
    public static final String DEFAULT_MAIN_PANEL_CLASS = VALUE_MAIN_PANEL_CLASS_TABBED;

    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_VARIANTS = "variants";
    public static final String PARAM_CONFIRM_PROPERTY_FORM = "confirmpropertyform";

    public static final String RTS_COLLECTION_STATE = "rts_state";

    /**
     * Both fields hold the text off and are final with no setter, so the value cannot change while
     * the program runs.
     */
    public static final String SS_CONTROL_MODE = "off";
    public static final String SS_CONTROL_LEVEL = "off";

    public static final String PARAM_SELECTED_PROPERTIES = "selectedproperties";

    public static final String PARAM_MONITOR_TYPE = "monitorType";
    public static final String PARAM_CONFIGURATOR_TYPE = "configuratorType";

    public static final String PARAM_DONT_SHOW_HELP = "dontShowHelp";

    /**
     * Cache for getCategoriesRootId. It stays null until the server returns a non-null id, after
     * which it is never refreshed.
     */
    private static String categoriesRootId = null;

    /**
     * Reads the flipper.webapp.root property from the ConfigManager singleton on the first call
     * that finds it set, then returns the cached value. The result is used as a plain string
     * prefix with no separator added, so callers building paths from it need it to end with a
     * slash. For example, a root of /app/ gives /app/monitoring/ from getUnfilteredRoot.
     */
    public static String getAppRoot() {
        // The lookup runs only while the cache is null, so a property that appears after startup
        // is picked up on the next call, but a later change to a found value is ignored.
        if (APP_ROOT == null) APP_ROOT = ConfigManager.getInstance().getProperty("flipper.webapp.root");
        // Java assertions are off unless the JVM is started with them enabled. With them off, a
        // missing property makes this method return null instead of throwing an AssertionError.
        assert (APP_ROOT != null);
        return APP_ROOT;
    }

    /**
     * Returns the servletDir property, or SERVLET_DIR when the property is null or empty, and
     * reads the configuration afresh on every call. For example, with the property unset it
     * returns monitoring/servlet/, and with it set to ui/ it returns ui/. No slash is added, so a
     * configured value needs its own trailing slash.
     */
    private static String getServletDir() {
        String result = ConfigManager.getInstance().getProperty("servletDir");

        // The null test comes first so length is never called on null; an empty string is treated
        // the same as a missing property.
        if (result == null || result.length() == 0) result = SERVLET_DIR;

        return result;
    }

    /**
     * Joins the app root and the servlet directory once and caches the result. For a root of /app/
     * and no servletDir setting, it returns /app/monitoring/servlet/. The directory is fixed at
     * this first call, while getServletPath rereads it each time, so a later change to servletDir
     * makes the two disagree.
     */
    public static String getServletRoot() {
        // If getAppRoot returns null with assertions disabled, string concatenation turns the null
        // into the text null followed by the directory, and that string is what gets cached.
        if (SERVLET_ROOT == null) SERVLET_ROOT = getAppRoot() + getServletDir();

        assert (SERVLET_ROOT != null);
        return SERVLET_ROOT;
    }

    /**
     * Works like getServletRoot but always uses the fixed unfiltered directory, ignoring
     * servletDir. For a root of /app/ it returns and caches /app/monitoring/.
     */
    public static String getUnfilteredRoot() {
        if (UNFILTERED_SERVLET_ROOT == null) UNFILTERED_SERVLET_ROOT = getAppRoot() + UNFILTERED_SERVLET_DIR;
        assert (UNFILTERED_SERVLET_ROOT != null);
        return UNFILTERED_SERVLET_ROOT;
    }

    /**
     * Builds a path relative to the application, without the app root: a leading slash, the
     * current servlet directory, then the name. With defaults, passing SERVLET_UI gives
     * /monitoring/servlet/UI. A null name is appended as the text null.
     */
    public static String getServletPath(String servlet) {
        return "/" + getServletDir() + servlet;
    }

    /**
     * Builds the same kind of relative path under the fixed unfiltered directory. Passing
     * SERVLET_ARE_YOU_THERE gives /monitoring/AreYouThere regardless of the servletDir property.
     */
    public static String getUnfilteredServletPath(String servlet) {
        return "/" + UNFILTERED_SERVLET_DIR + servlet;
    }

    /**
     * Builds an absolute form by appending the name to the cached servlet root, so the first call
     * here also fixes that root. For a root of /app/ with defaults, SERVLET_TREE_VIEW becomes
     * /app/monitoring/servlet/TreeView.
     */
    public static String getServletURI(String servlet) {
        return getServletRoot() + servlet;
    }

    /**
     * Asks the GenericEnterpriseServerApi singleton for the categories root id on the first call
     * and caches it; later calls return the cache without contacting the server. The returned
     * value is cast to String, so any other type raises ClassCastException. A null value leaves
     * the cache empty, and the next call asks again.
     */
    public static String getCategoriesRootId() {
        if (categoriesRootId == null) {
            ESRtn rtn = GenericEnterpriseServerApi.getInstance().getCategoriesRootId();

            // With assertions disabled, a result that is not okay is not rejected here, and its
            // value is still read and cached if it is non-null.
            assert (rtn.isOkay());
            categoriesRootId = (String) rtn.getValue();
        }

        // The id never changes after being cached, so a different root id on the server is seen
        // only after this class is loaded again.
        return categoriesRootId;
    }
}
