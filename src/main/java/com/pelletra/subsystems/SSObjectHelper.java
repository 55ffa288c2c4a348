/*
 * Holds only public static final String constants, with no methods or mutable state, so any class
 * can read them without creating an instance. There are four kinds of values: type-name strings
 * for objects, one fixed enterprise path, property tag and OS marker names, and search filters in
 * LDAP filter syntax that test which attributes are present. Each initializer is a literal or
 * another constant, so every field is a compile-time constant that the compiler copies into the
 * classes that use it. Callers pick a filter and compare type strings by exact value.
 */
package com.pelletra.subsystems;

/**
**
** Class SSObjectHelper
** description:  SiteScope constants for use with 
** object properties.
**
*/
public class SSObjectHelper
{
	/**
	 * The value is an attribute=value pair whose attribute name "e" is the same one that
	 * FILTER_VIEWS tests with (e=*), so an entry at this path is matched by that filter.
	 */
	public static final String SSENTERPRISE_ID	= "e=SSEnterprise";	// fixed path for the enterprise object.

	//  ENTERPRISE OBJECT  TYPE above objects
	public static final String SSOBJECT_TYPE	= "EnterpriseObject";
	
	/**
	 * The type strings follow no single naming pattern: some begin with "SS" and some don't, such
	 * as "AtomicMonitor" or "ReportQuick". Callers should compare against these constants and not
	 * build type names from a prefix.
	 */
	public static final String SSENTERPRISE_TYPE	= "SSEnterprise";
	public static final String SSSITESCOPE_TYPE	= "SSSiteScope";
	public static final String SSTMSSITESCOPE_TYPE	= "SSTMSSiteScope";
	public static final String SSUASITESCOPE_TYPE	= "SSUASiteScope";

	public static final String SSGROUP_TYPE	= "SSGroup";

	public static final String SSMONITOR_TYPE = "SSMonitor";
	public static final String UNIMPLEMENTED_MONITOR_TYPE = "UnImplementedMonitor";
	public static final String ATOMICMONITOR_TYPE = "AtomicMonitor";
	
	public static final String SSALERT_TYPE = "SSAlert";

	public static final String SSREPORT_TYPE = "SSReport";
	/**
	 * The report subtypes below drop the "SS" prefix that SSREPORT_TYPE has, so a check for the
	 * "SS" prefix would match "SSReport" but not "ReportTransient", "ReportQuick", "ReportMonitor"
	 * or "ReportManagement".
	 */
	public static final String SSREPORTTRANSIENT_TYPE = "ReportTransient";
	public static final String SSREPORTQUICK_TYPE = "ReportQuick";
	public static final String SSREPORTMONITOR_TYPE = "ReportMonitor";
	public static final String SSREPORTMANAGEMENT_TYPE = "ReportManagement";
	
	public static final String SSTOOL_TYPE = "SSTool";

	public static final String SSCONTAINER_TYPE = "SSContainer";
	public static final String MERCURYCONTAINER_TYPE = "MContainer";
	public static final String SERVERSCONTAINER_TYPE = "SRVContainer";
	public static final String USER_TYPE  = "UserInstancePreferences";
	/**
	 * Both user values end in "InstancePreferences", so a suffix test cannot tell an administrator
	 * from a user; only an exact match on the value can.
	 */
	public static final String ADMINISTRATOR_USER_TYPE  = "SSAdministratorInstancePreferences";
	public static final String USERSCONTAINER_TYPE  	  = "UsersPreferencesContainer";
	public static final String MASTERDEFAULTPREFERENCES_TYPE  = "MasterDefaultPreferences";
	public static final String REMOTEUNIXDEFAULTPREFERENCES_TYPE  = "RemoteUnixDefaultPreferences";
	public static final String REMOTENTDEFAULTPREFERENCES_TYPE  = "RemoteNTDefaultPreferences";
	public static final String DYNAMICUPDATEDEFAULTPREFERENCES_TYPE = "DynamicUpdateDefaultPreferences";

	/**
	 * The string here is identical to SSPREFERENCECONTAINER_TYPE further down, so a type equal to
	 * one of them is equal to the other as well.
	 */
	public static final String PREFERENCECONTAINER_TYPE   = "PreferenceContainer";
	public static final String MAILDEFAULTPREFERENCES_TYPE   = "MailDefaultPreferences";
	public static final String MAILDEFAULTTESTPREFERENCES_TYPE   = "MailDefaultTestPreferences";
	public static final String GENERALDEFAULTPREFERENCES_TYPE   = "GeneralDefaultPreferences";
	public static final String LOGDEFAULTPREFERENCES_TYPE   = "LogDefaultPreferences";
	public static final String PAGERDEFAULTPREFERENCES_TYPE   = "PagerDefaultPreferences";
	public static final String ABSOLUTESCHEDULEDEFAULTPREFERENCES_TYPE = "AbsoluteScheduleDefaultPreferences";
	public static final String RANGESCHEDULEDEFAULTPREFERENCES_TYPE    = "RangeScheduleDefaultPreferences";
	public static final String SITESEERDEFAULTPREFERENCES_TYPE  = "SiteSeerDefaultPreferences";
	public static final String SNMPDEFAULTPREFERENCES_TYPE    = "SNMPDefaultPreferences";

	public static final String REMOTEUNIXINSTANCEPREFERENCES_TYPE   = "RemoteUnixInstancePreferences";
	public static final String REMOTENTINSTANCEPREFERENCES_TYPE   = "RemoteNTInstancePreferences";
	public static final String MAILINSTANCEPREFERENCES_TYPE   = "MailInstancePreferences";
	public static final String PAGERINSTANCEPREFERENCES_TYPE   = "PagerInstancePreferences";
	public static final String ABSOLUTESCHEDULEINSTANCEPREFERENCES_TYPE = "AbsoluteScheduleInstancePreferences";
	public static final String RANGESCHEDULEINSTANCEPREFERENCES_TYPE    = "RangeScheduleInstancePreferences";
	public static final String SNMPINSTANCEPREFERENCES_TYPE    = "SNMPInstancePreferences";
	public static final String DASHBOARDFILTERINSTANCE_TYPE = "DashboardFilterInstance";
	public static final String DASHBOARDLAYOUTINSTANCE_TYPE = "DashboardLayoutSettingsInstance";
	public static final String DASHBOARDFILTERSCONTAINER_TYPE = "DashboardPreferencesContainer";
	public static final String DYNAMICUPDATEINSTANCEPREFERENCES_TYPE ="DynamicUpdateInstancePreferences";
	
	public static final String TOOLSCONTAINER_TYPE   = "ToolsContainer";
	public static final String FTPSERVERTOOL_TYPE   = "FTPServerTool";
	public static final String DBCONNECTIONTOOL_TYPE   = "DBConnectionTool";
	public static final String PINGTOOL_TYPE   = "PingTool";
	public static final String DNSLOOKUPTOOL_TYPE   = "DNSLookupTool";
	public static final String SNMPTOOL_TYPE   = "SNMPTool";
	public static final String SNMPTRAPTOOL_TYPE   = "SNMPTrapTool";
	public static final String SNMPBYMIBTOOL_TYPE   = "SNMPByMIBTool";
	public static final String MAILROUNDTRIPTOOL_TYPE   = "MailRoundTripTestTool";
	public static final String GETURLTOOL_TYPE   = "GetURLTool";
	public static final String WEBSERVICETOOL_TYPE = "WebServiceTool";
	public static final String NETWORKTOOL_TYPE   = "NetworkTool";
	public static final String SERVICESTOOL_TYPE   = "ServicesTool";
	public static final String PROCESSESTOOL_TYPE   = "ProcessesTool";
	public static final String TRACEROUTETOOL_TYPE   = "TraceRouteTool";
	public static final String NEWSSERVERTOOL_TYPE   = "NewsServerTool";
	public static final String URLSEQUENCETOOL_TYPE   = "URLSequenceTool";
	public static final String XSLTRANSFORM_TYPE   = "XSLTransformTool";
	public static final String LDAPAUTHENTICATIONTOOL_TYPE = "LDAPAuthenticationTool";
	public static final String EVENTLOGTOOL_TYPE = "EventLogTool";
	public static final String PERFORMANCECOUNTERSTOOL_TYPE = "PerformanceCountersTool";
	public static final String REGEXPTOOL_TYPE = "RegularExpressionTool";

	// Solutions Templates
	public static final String SOLUTIONTEMPLATECONTAINER_TYPE = "SolutionTemplateContainer";
	public static final String TEMPLATECONTAINER_TYPE = "TemplateContainer";
	public static final String SOLUTIONCONFIGURATIONTEMPLATE_TYPE = "SolutionConfigurationTemplate";
	public static final String CONFIGURATIONTEMPLATE_TYPE = "ConfigurationTemplate";
	public static final String TEMPLATEVARIABLE_TYPE = "TemplateVariable";
	public static final String TEMPLATEGROUP_TYPE = "TemplateGroup";
	public static final String TEMPLATEMONITOR_TYPE = "TemplateMonitor";
	public static final String TEMPLATEALERT_TYPE = "TemplateAlert";
	public static final String TEMPLATEREPORT_TYPE = "TemplateReport";

	/**
	 * The name says view but the value is "SSFilter", so code must compare against this constant
	 * and not a string built from its name.
	 */
	public static final String VIEW_TYPE = "SSFilter";
	
	/**
	 * These two values differ from both the default-preferences and instance-preferences remote
	 * types above. For example, "RemoteNTPreferences", "RemoteNTDefaultPreferences" and
	 * "RemoteNTInstancePreferences" are three separate strings.
	 */
	public static final String SSNTREMOTE_TYPE  = "RemoteNTPreferences";
	public static final String SSUNIXREMOTE_TYPE  = "RemoteUnixPreferences";

	public static final String SSRECYCLEBIN_TYPE  = "SSRecycleBin";
	public static final String SSOBJCATEGORIES_TYPE  = "SSObjCategories";
	public static final String SSOBJCATEGORY_TYPE  = "SSObjCategory";
	public static final String SSOBJCATEGORYVALUE_TYPE  = "SSObjCategoryValue";

	public static final String SSPREFERENCE_TYPE   = "SSPreference";
	public static final String SSHEALTH_TYPE   = "SSHealth";
	/**
	 * This holds the same "PreferenceContainer" value as PREFERENCECONTAINER_TYPE, so an equality
	 * test gives the same result with either constant.
	 */
	public static final String SSPREFERENCECONTAINER_TYPE   = "PreferenceContainer";
	
	public static final String SSNAMETAG  = "ssname";
	public static final String SSCONVERSIONTAG    = "ssconversionMethod";
	public static final String SSCONNECTIONTAG = "ssconnection";
	
	/**
	 * These short OS markers share no values with the type strings, so they cannot be confused
	 * with an object type in a comparison.
	 */
	public static final String OS_WINDOWS = "WIN";
	public static final String OS_UNIX = "UNIX";

	// Client Monitors / Active Agents
	public static final String ACTIVE_AGENT_PROFILE_CONTAINER_TYPE = "AAProfile";
	public static final String CLIENT_MONITOR_PROFILE_TYPE = "ClientMonitorProfile";
	public static final String ACTIVE_AGENT_SCRIPT_MONITOR_TYPE = "ActiveAgentScriptMonitor";
	public static final String ACTIVE_AGENT_SCRIPT_MONITOR_TRANSACTION_TYPE = "ActiveAgentScriptMonitorTransaction";
	public static final String CLIENT_MONITOR_SCRIPT_TYPE = "ClientMonitorScript";
	public static final String CLIENT_MONITOR_TRANSACTION_TYPE = "ClientMonitorTransaction";
	public static final String CLIENT_MONITOR_TRACE_ROUTE_TYPE = "ClientMonitorTraceRoute";
	public static final String WEBTRACE_MONITOR_TYPE = "WebtraceMonitor";
	/**
	 * The value "SingleURLMonitor" does not follow the constant's name, so code matching by value
	 * must use this constant.
	 */
	public static final String ACTIVE_AGENT_URL_MONITOR_TYPE = "SingleURLMonitor";	
	
	// RUM Engine and ProbeMonitors
	public static final String RUM_ENGINE = "RUMEngine";
	/**
	 * Most RUM entries come in a singular and plural pair, such as RUMProbe and RUMProbes. Each is
	 * its own literal and neither is derived from the other at run time.
	 */
	public static final String RUM_SETTINGS = "RUMSettingsContainer";
	public static final String RUM_ENGINE_PREFS = "RUMPrefs";
	
	public static final String RUM_PROBES = "RUMProbes";
	public static final String RUM_PROBE = "RUMProbe";
	
	public static final String RUM_REP_HOST = "RUMRepHost";
	public static final String RUM_REP_HOSTS = "RUMRepHosts";
	
	public static final String RUM_PAGES = "RUMPages";
	public static final String RUM_PAGE = "RUMPage";
	
	public static final String RUM_TRANSACTIONS = "RUMTransactions";
	public static final String RUM_TRANSACTION = "RUMTransaction";
	public static final String RUM_TX_PAGE = "RUMTXPage";
	
	public static final String RUM_END_USERS = "RUMEndUsers";
	public static final String RUM_END_USER = "RUMEndUser";
	
	public static final String RUM_DOMAINS = "RUMDomains";
	public static final String RUM_DOMAIN = "RUMDomain";
	public static final String RUM_SUBNET = "RUMSubnet";
	
	public static final String RUM_SERVERS = "RUMServers";
	public static final String RUM_SERVER = "RUMServer";
	
	public static final String RUM_GLOBAL_EVENTS = "RUMGlobalEvents";
	public static final String RUM_GLOBAL_EVENT = "RUMGlobalEvent";
	
	/**
	 * Each container value adds a "Container" suffix to the plural name, so "RUMPages" and
	 * "RUMPagesContainer" are different types and must not be swapped.
	 */
	public static final String RUM_PAGES_CONTAINER = "RUMPagesContainer";
	public static final String RUM_TRANSACTIONS_CONTAINER = "RUMTransactionsContainer";
	public static final String RUM_END_USERS_CONTAINER = "RUMEndUsersContainer";
	public static final String RUM_DOMAINS_CONTAINER = "RUMDomainsContainer";
	
	public static final String RUM_APPLICATION = "RUMApplication";
	public static final String RUM_APPLICATIONS = "RUMApplications";
	
	public static final String RUM_EVENT_TEXT_PATTERN = "RUMEventTextPattern";
	public static final String RUM_EVENT_GLOBAL_URL = "RUMEventGlobalURL";
	public static final String RUM_EVENT_PAGE_SIZE = "RUMEventPageSize";
	public static final String RUM_EVENT_SESSION_PAGES = "RUMEventSessionPages";
	public static final String RUM_EVENT_SESSION_FAILED = "RUMEventSessionFailedPages";

	/**
	 *	Managed Filters can be set to fetch sets of different SiteScope objects.
	 *	This is a combination of many values of their *type* and 
	 *	we need to select multiple type values.
	 */
	
	public static final String DEFAULT_FILTER = "(&(objectclass=*) (!(f=*)) (!(ocats=*)) (!(rumcd=*)) (!(rumtxp=*)))";
	/**
	 * Each term (x=*) is a presence test that is true when the entry has any value for attribute
	 * x. A leading | ORs the terms that follow, & ANDs them and ! negates one term.
	 */
	public static final String FILTER_TYPE_VIEWS = "(f=*)";
	/**
	 * An alias for DEFAULT_FILTER. (objectclass=*) admits any entry, and each (!(x=*)) term then
	 * rejects entries carrying f, ocats, rumcd or rumtxp. For example, an entry with only
	 * objectclass and g passes, but the same entry with f added fails the (!(f=*)) term and is
	 * dropped.
	 */
	public static final String FILTER_DEFAULT = DEFAULT_FILTER;
	/**
	 * Matches an entry that has at least one of ss, g or hlth. For example, an entry with just g
	 * matches, while one with only m does not.
	 */
	public static final String FILTER_ALL_GROUPS = "(|(ss=*)(g=*)(hlth=*))";
	/**
	 * The same as FILTER_ALL_GROUPS but without the (hlth=*) term, so an entry whose only matching
	 * attribute is hlth is left out here but matched there.
	 */
	public static final String FILTER_ALL_GROUPS_NO_HEALTH = "(|(ss=*)(g=*))";
	/**
	 * Extends FILTER_ALL_GROUPS with (m=*), so entries that have m but none of ss, g or hlth are
	 * also included.
	 */
	public static final String FILTER_GROUP_MON_DEPENDS_TREE = "(|(ss=*)(m=*)(g=*)(hlth=*))";
	/**
	 * An OR over ctmplt, mt and gt; any entry with one of these is matched.
	 */
	public static final String FILTER_TEMPLATE_DEPENDS_TREE = "(|(ctmplt=*)(mt=*)(gt=*))";
	/**
	 * Adds (e=*) to the f test of FILTER_TYPE_VIEWS, so the entry at the SSENTERPRISE_ID path is
	 * returned along with the f entries.
	 */
	public static final String FILTER_VIEWS = "(|(e=*)(f=*))";
	/**
	 * Of these three attributes, only ocats is among those DEFAULT_FILTER excludes. An entry with
	 * only objcategory or ocatval, and none of f, ocats, rumcd or rumtxp, is matched by both this
	 * filter and the default one.
	 */
	public static final String FILTER_CATEGORIES = "(|(ocats=*)(objcategory=*)(ocatval=*))";
	/**
	 * Shares ss with the group filters and ctmplt with FILTER_TEMPLATE_DEPENDS_TREE, so some
	 * entries are returned by more than one of these filters.
	 */
	public static final String FILTER_ALL_TEMPLATES = "(|(ss=*)(tmplt=*)(ctmplt=*))";
}
