/*
 * Drives a remote server's XML configuration interface: public methods check arguments and fill
 * operation, object and property maps, and the inner RequestSender turns them into a request tree,
 * posts it as an HTTP form and keeps the parsed reply's first top-level node. The checkFor*Errors
 * helpers copy error details from that node into an SSMRtn, and getObjNode or getObjNodes pull
 * results out of it. initialize must run first, since every request reads its settings from props.
 * Server info and the report list are cached between calls, and report keys are translated both
 * ways by a rule table.
 */
package com.pelletra.api.sitescope;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Provides class interface for a means to interact with SiteScope via an XML
 * based API.
 */
@SuppressWarnings({"unchecked"})
public class XmlSiteScopeManager implements ISiteScopeManager
{
  // Text written at the very start of every form body in RequestSender.send, ahead of the page and
  // xml fields; being static, one value is shared by every instance of this class.
  private static String sitescopeDebug = "";
  // When true, RequestSender.send logs the serialized request tree and the raw reply text at debug
  // level; static, so the switch applies to every instance at once.
  private static boolean xmlGen = false;
  // When true, RequestSender.send records wall-clock times around sending, reading and parsing,
  // and logs each duration in milliseconds at debug level.
  private static boolean timer = false;

  // --------------- SiteScope Operation Definitions ---------------
  
  // core operations
  private static final String SSM_OP_GET_INST_PROP_SCALARS = "getInstancePropertyScalars";
  // Operation names are used as the tag of an operation node directly under the request root in
  // RequestSender.send; some, such as SSM_OP_IS_CONTROLED and SSM_OP_IS_REGISTERED, are also read
  // back as the name of the result property on the reply's first object node.
  private static final String SSM_OP_GET_INST_PROP = "getInstanceProperty";
  private static final String SSM_OP_GET_INSTS = "getInstances";
  private static final String SSM_OP_ENABLE_RTSTAT = "enableRealTimeStatusInformation";
  private static final String SSM_OP_DISABLE_RTSTAT = "disableRealTimeStatusInformation";
  private static final String SSM_OP_CONTROL_SITESCOPE = "controlSiteScope";
  private static final String SSM_OP_IS_CONTROLED = "isUIControled";
  private static final String SSM_OP_IS_REGISTERED = "isServerRegistered";
  private static final String SSM_OP_RELEASE_SITESCOPE = "releaseSiteScope";
  private static final String SSM_OP_DELETE_SITESCOPE = "deleteSiteScope";
  private static final String SSM_OP_GET_SITESCOPE_INFO = "getSiteScopeInfo";
  private static final String SSM_OP_REFRESH_GROUP = "refreshGroup";
  
  // run operations
  private static final String SSM_OP_RUN_MONITOR = "runExisting";
  // Sent by monitorRunTemporary, which names a monitor subtype instead of a monitor id and carries
  // the full property set in the request.
  private static final String SSM_OP_RUN_MONITOR_TEMP = "runTemporary";
  // Used only by monitorGetURLStepProperties, together with the step key in the object map.
  private static final String SSM_OP_GET_URL_STEP = "getURLStepProperties";
  
  // CRUD operations
  private static final String SSM_OP_ADD = "add";
  // The four CRUD names serve groups, monitors, reports, alerts and preferences alike; the type
  // attribute in the operation map tells the server which kind of object is meant.
  private static final String SSM_OP_DELETE = "delete";
  private static final String SSM_OP_COPY = "copy";
  private static final String SSM_OP_UPDATE = "update";
  
  // propertyscalar operations
  private static final String SSM_OP_CLASS_PROP_SCALARS = "getClassPropertyScalars";


  // class properties operations
  private static final String SSM_OP_CLASS_PROP_DETAILS = "getClassPropertyDetails";
  // The plural form asks for every class property at once and is used by
  // monitorClassPropertiesGet; the singular form, used by the counter lookups, names the wanted
  // properties in the name attribute.
  private static final String SSM_OP_CLASS_PROPS_DETAILS = "getClassPropertiesDetails";
  
  // misc operations
  private static final String SSM_OP_GET_OBJECT_TYPES = "getObjects";
  // The reply to this operation carries a count attribute on its first object node, which
  // getImportCount parses as a long.
  private static final String SSM_OP_GET_COUNT = "getCount";
  private static final String SSM_OP_GET_WEB_SERVER = "getWebServers";
  private static final String SSM_OP_TEST = "test";
  private static final String SSM_OP_GET_OS_LIST = "getOSs";
  private static final String SSM_OP_GET_WEBSERVICE_FILES = "getWebServiceFiles";
  private static final String SSM_OP_GET_WEBSERVICE_METHODS_AND_URL = "getWebServiceMethodsAndURL";
  private static final String SSM_OP_GET_WEBSERVICE_ARGS = "getWebServiceArgs";
  private static final String SSM_OP_IS_TOPAZ_CONNECTED = "isTopazConnected";
  private static final String SSM_OP_IS_TOPAZ_DISABLED = "isTopazDisabled";
  private static final String SSM_OP_SET_TOPAZ_DISABLED = "setTopazDisabled";
  private static final String SSM_OP_RESYNC_TOPAZ_DATA = "resyncTopazData";
  private static final String SSM_OP_RESET_TOPAZ_PROFILE = "resetTopazProfile";
  private static final String SSM_OP_GET_TOPAZ_SERVER_SETTINGS = "getTopazServerSettings";
  private static final String SSM_OP_REGISTER_TOPAZ_PROFILE = "registerTopazProfile";
  private static final String SSM_OP_REREGISTER_TOPAZ_PROFILE = "reRegisterTopazProfile";
  // Used by siteScopeGetFreeProfiles, whose reply carries the result in the topazFullId property
  // of the first object node.
  private static final String SSM_OP_GET_FREE_PROFILE = "getFreeProfiles";
  private static final String SSM_OP_ISSUE_SIEBEL_CMD = "issueSiebelCmd";
  private static final String SSM_OP_GET_SETTINGS_BY_ENTITY = "getServerSettingsByEntity";
  private static final String SSM_OP_RESET_COUNTERS = "resetCounters";
  private static final String SSM_OP_GET_SYSTEM_TIME = "getSystemTime";
  private static final String SSM_OP_GET_FILE_LIST = "getFileList";
  private static final String SSM_OP_SEND_TEMP_TEXT_FILE = "sendTempTextFile";    
  


  // misc constants
  private static final String expectedAPIVersion = "2.0";
  // Pattern for SimpleDateFormat in siteScopeGetSystemTime: a day name, month-day-year, 24-hour
  // time, then a literal GMT and a Z offset inside parentheses. Because EEE is part of the
  // pattern, the parser's default locale decides which day names it accepts.
  private static final String SITESCOPE_DATE_FORMAT = "EEE MM-dd-yyyy HH:mm:ss ('GMT'Z)";
  
  // SITESCOPE_TIME_ZONE_PATTERN should match the time zone (with optional offset) at the end of the following examples 
  //   Tue 05-27-2008 02:03:15 (GMT)
  //   Tue 05-27-2008 02:03:15 (GMT-0400)
  //   Tue 05-27-2008 02:03:15 (GMT+8:00)
  private static final Pattern SITESCOPE_TIME_ZONE_PATTERN  = Pattern.compile(".* \\((.+)\\)$"); 
  // Group 1 of the pattern captures everything inside the final parentheses, so the three examples
  // yield GMT, GMT-0400 and GMT+8:00; that text is given to TimeZone.getTimeZone, which falls back
  // to GMT for an id it cannot read.
  private static final int TIME_ZONE_GROUP = 1; 
  
  
  // Connection settings given to initialize; RequestSender.send reads host, port, SSL flag, login,
  // account, password and controlling host from it on every request, and getTextFile reuses host
  // and port, so it must be set before any request is made.
  private SSConnectionPropertiesBase props = null;

  // logger for class
  private static Log msLogger = LogFactory.getEasyLog(
     XmlSiteScopeManager.class);

  // Cached result of reportsGetAll, returned as is while non-null; initialize, reportAdd,
  // reportUpdate and reportDelete set it to null, and a reply that carries an error stays cached
  // until one of those runs.
  private SSMRtn allReportsRtn = null;
  // Cached result of getSiteScopeInfo, including a failed one; only initialize clears it, so after
  // an error every later info request returns the same error until the next initialize.
  private SSMRtn ssInfoRtn = null;
  
  
  // --------------- SiteScope Operation Constants for Request Groups ---------------
  
  // general operations
  private static final String SSM_SOL_TYPE = "solutionType";
  // Serves twice in hasSolutionLicense: as the operation name sent and as the name of the reply
  // property holding true or false.
  private static final String SSM_SOL_HAS_LICENSE = "hasSolutionLicense";
  private static final String SSM_PROP_TYPE = "type";
  private static final String SSM_PROP_STEP = "step";
  private static final String SSM_PROP_OPERATION = "operation";
  private static final String SSM_PROP_ID = "id";
  private static final String SSM_PROP_WSDLURL = "wsdlurl";
  private static final String SSM_PROP_METHODNAME = "methodName";
  private static final String SSM_PROP_DESTID = "destid";
  private static final String SSM_PROP_OWNERID = "ownerid";
  private static final String SSM_PROP_SUBTYPE = "subtype";
  private static final String SSM_PROP_NAME = "name";
  private static final String SSM_PROP_ATTRIB_ID = "attributeId";
  private static final String SSM_PROP_ATTRIB_VALUE = "attributeValue";
  private static final String SSM_PROP_ADDITIONAL_PARAM = "additionalParameter";
  private static final String SSM_PROP_PORT = "port";
  private static final String SSM_PROP_SERVER_ADDRESS = "serverAddress";
  private static final String SSM_PROP_ENTITY = "entity";
  private static final String SSM_PROP_HOST = "hostname";
  private static final String SSM_PROP_RESPND_PORT = "respondPort";
  private static final String SSM_PROP_RESPND_HOST = "respondHostname";
  private static final String SSM_PROP_LIST_ITEM = "listItem";
  private static final String SSM_PROP_LIST_ITEM_NAME = "listItemName";
  // Same text as SSM_PARAM_MACHINE; used as the key that carries a machine name in list and web
  // server lookups.
  private static final String SSM_PROP_MACHINE = "_machine";
  private static final String SSM_PROP_DNROOT = "dnRoot";
  private static final String SSM_PROP_TIMEOUT = "timeout";
  private static final String SSM_PROP_RETURN_PROPERTIES_ON_ERROR = "returnPropertiesOnError";
  private static final String SSM_PROP_HEARTBEAT_INTERVAL = "heartbeatInterval";
  private static final String SSM_PROP_IS_TOPAZ_CONNECTED = "isTopazConnected";
  private static final String SSM_PROP_TOPAZ_PROFILE_NAME = "profileName";
  private static final String SSM_PROP_TOPAZ_FULL_ID = "topazFullId";
  private static final String SSM_PROP_TOPAZ_PROFILE_ID = "profileId";
  // Set to false by the hierarchical counter lookup on every call; the value is passed to the
  // server unchanged.
  private static final String SSM_PROP_ENCODE_VALUES = "encodeValues";
  private static final String SSM_PROP_DISABLE = "disable";
  private static final String SSM_PROP_WITH_DELETE = "withDelete";
  private static final String SSM_PROP_IS_TOPAZ_DISABLED = "isTopazDisabled";
  private static final String SSM_PROP_SIEBEL_CMD = "siebelCmd";
  private static final String SSM_PROP_SIEBEL_RESP = "siebelResp";
  // The system-time, file-list and temp-file keys below pair a request key with the reply key that
  // siteScopeGetSystemTime, siteScopeGetFileList and sendTempTextFile read back.
  private static final String SSM_PROP_GET_SYSTEM_TIME = "sysTimetargetMachine" ;
  private static final String SSM_PROP_GET_SYSTEM_TIME_RESP = "sysTimetargetMachineResp" ;
  private static final String SSM_PROP_GET_FILE_LIST_MACHINE = "getFileListTargetMachine" ;
  private static final String SSM_PROP_GET_FILE_LIST_DIRECTORY = "getFileListTargetDirectory" ;
  private static final String SSM_PROP_GET_FILE_LIST_RESP = "getFileListResponse" ;
  private static final String SSM_PROP_SEND_TEMP_TEXT_FILE_CONTENT = "sendTempTextFileContent" ;
  private static final String SSM_PROP_SEND_TEMP_TEXT_FILE_TEMP_FILE = "sendTempTextFileTempFile" ;
  
  
  // list item parameters
  private static final String SSM_PARAM_IMPORT = "import";
  private static final String SSM_PARAM_ALERT_ASSOCIATED = "alert_associated";
  private static final String SSM_PARAM_GROUP = "Group";
  private static final String SSM_PARAM_MONITOR = "Monitor";
  private static final String SSM_PARAM_SITESCOPE = "SiteScope";
  private static final String SSM_PARAM_ALERT = "Alert";
  private static final String SSM_PARAM_REPORT = "Report";
  // Attribute names that setErrorInformation and the multi-object checker read from reply nodes to
  // find and describe an error.
  private static final String SSM_PARAM_ERROR = "error";
  private static final String SSM_PARAM_ERRORCODE = "errorcode";
  private static final String SSM_PARAM_ERRORTYPE = "errortype";
  private static final String SSM_PARAM_ERRORARGS = "errorargs";
  private static final String SSM_PARAM_ERRORPARAMETERS = "errorparameters";
  private static final String SSM_PARAM_APP_ERRORCODE = "applicationerrorcode";
  private static final String SSM_PARAM_APP_ERROR = "applicationerrormessage";
  // The three errorType strings that setErrorInformation maps to the numeric error types of
  // SSMRtn.
  private static final String SSM_PARAM_PARAMETER = "parameter";
  private static final String SSM_PARAM_OPERATIONAL = "operational";
  private static final String SSM_PARAM_AVAILABILITY = "availability";
  private static final String SSM_PARAM_PREFERENCE = "Preference";
  private static final String SSM_PARAM_DEPENDSON = "_dependsOn";
  private static final String SSM_PARAM_SERVICE = "_service";
  private static final String SSM_PARAM_MACHINE = "_machine";
  private static final String SSM_PARAM_DISK = "_disk";
  private static final String SSM_PARAM_CLIENTSIDECERT = "_urlClientCert";
  private static final String SSM_PARAM_MIB = "_mibfile";
  private static final String SSM_PARAM_DEVICE_TYPE = "_deviceType";
  private static final String SSM_PARAM_INDEXING_METHOD = "_indexingMethod";
  
  private static final String SSM_PARAM_EVENTTYPE = "_eventType";
  
  // Monitor class names sent as the subtype when a list of choices is requested for one property
  // of that monitor class.
  private static final String SSM_PARAM_DISKSPACEMONITOR = "DiskSpaceMonitor";
  private static final String SSM_PARAM_URLMONITOR = "URLMonitor";
  private static final String SSM_PARAM_CPUMONITOR = "CPUMonitor";
  private static final String SSM_PARAM_SERVICEMONITOR = "ServiceMonitor";
  private static final String SSM_PARAM_SCRIPTMONITOR = "ScriptMonitor";

  private static final String SSM_PARAM_LOGMONITOR = "LogMonitor";
  private static final String SSM_PARAM_NTEVENTLOGMONITOR = "NTEventLogMonitor";
  private static final String SSM_PARAM_SNMPMONITOR = "SNMPMonitor";
  private static final String SSM_PARAM_PORTMONITOR = "PortMonitor";
  private static final String SSM_PARAM_NTCOUNTERMONITOR = "NTCounterMonitor";

  private static final String SSM_PARAM_BROWSABLENTCOUNTERMONITOR = "BrowsableNTCounterMonitor";
  private static final String SSM_PARAM_SCHEDULE = "_schedule";
  private static final String SSM_PARAM_TEMPLATE = "_template";
  private static final String SSM_PARAM_TO = "_to";
  private static final String SSM_PARAM_MAILTO = "Mailto";
  private static final String SSM_PARAM_PAGE = "Page";
  private static final String SSM_PARAM_PAGER = "_pager";
  private static final String SSM_PARAM_RUN = "Run";
  // Sent as the wsdlurl value when the caller gives no file or URL to getWebServiceMethodsAndURL
  // or getWebServiceArgs.
  private static final String SSM_PARAM_WSDLURL_DEFAULT = "http://";
  private static final String SSM_PARAM_SCRIPT = "_script";
  private static final String SSM_PARAM_REMOTESCRIPT = "_remotescript";
  private static final String SSM_PARAM_OID = "_oid";

  private static final String SSM_PARAM_PMCFILE = "_pmcfile";
  private static final String SSM_PARAM_XMLFILE = "_xmlfile";
  private static final String SSM_PARAM_SNMPTRAP = "SNMPTrap";

  private static final String SSM_PARAM_SNMP_SETTING = "_snmpSetting";
  private static final String SSM_PARAM_SOUND = "Sound";
  private static final String SSM_PARAM_SOUND_SETTING = "_sound";
  private static final String SSM_PARAM_LOG_EVENT = "NTLogEvent";
  private static final String SSM_PARAM_DISABLE = "Disable";
  private static final String SSM_PARAM_TARGET = "_target";
  private static final String SSM_PARAM_POST = "Post";
  // Holds the same text as SSM_PARAM_TEMPLATE; getAlertPostTemplateList uses it as the property
  // name.
  private static final String SSM_PARAM_POST_SETTING = "_template";
  // These two keys go on the request root: version carries expectedAPIVersion and controllingHost
  // the controlling host from props.
  private static final String SSM_PARAM_VERSIONS = "version";
  private static final String SSM_PARAM_CONTROLLING_HOST = "controllingHost";
  private static final String SSM_PARAM_PORT = "_port";
  // Property names asked for by the counter lookups; each reply carries the display names under
  // the same name with DisplayNames appended, e.g. availableCountersDisplayNames.
  private static final String SSM_PARAM_AVAILABLE_OBJECTS = "availableObjects";
  private static final String SSM_PARAM_AVAILABLE_COUNTERS = "availableCounters";
  private static final String SSM_PARAM_AVAILABLE_COUNTERS_HIERARCHICAL = "availableCountersHierarchical";
  private static final String SSM_PARAM_AVAILABLE_INSTANCES = "availableInstances";
  // getMultiItemList switches on this subtype and on SSM_PARAM_DISABLE to pick the property name
  // it asks for.
  private static final String SSM_PARAM_NTDIALUPMONITOR = "NTDialupMonitor";
  private static final String SSM_PARAM_ITEM = "_item";
  private static final String SSM_PARAM_MONITORS = "_monitors";
  private static final String SSM_PARAM_AVAILABILITYMONITOR = "_availabilityMonitor";
  private static final String SSM_PARAM_J2EEREALTIMEMONITOR = "J2EERealtimeMonitor";
  private static final String SSM_PARAM_SIEBELCMDLINEMONITOR = "SiebelCmdLineMonitor";
  
  
  // report-specific parameters
  private static final String SS8_REPORT_TARGETS = "_targetList";
  // Report id key in the caller's maps; reportsGetAll keys its result map by the value found here.
  private static final String SS8_REPORT_ID = "id";
  // Each row is { caller key, server key, inverted }, applied by mapProperties. For the plain row
  // { id, _id, false } a caller map {id=7} is sent as {_id=7}, and the reverse mapping turns a
  // reply's _id back into id. For the inverted row { detailed, basic, true } a caller map without
  // detailed gets basic=on, one with detailed has basic removed, and detailed itself is never
  // sent.
  private static final String[][] ss8to7Rules =
  {
    { SS8_REPORT_ID,                  "_id",                       "false" },
    { SS8_REPORT_TARGETS,             "monitors",                     "false" },
    { "_warningNotIncluded",          "warningNotIncluded",           "false" },
    { "_upTimeIncludeWarning",        "upTimeIncludeWarning",         "false" },
    { "_failureNotIncluded",          "failureNotIncluded",           "false" },
    { "_showReportErrorTimeSummary",  "showReportErrorTimeSummary",   "false" },
    { "_showReportAlerts",            "showAlerts",                   "false" },
    { "_showReportThresholdSummary",  "showThresholdSummary",         "false" },
    { "detailed",                     "basic",                        "true"  },
    { "_showCharts",                  "_hideReportCharts",            "true"  },
    { "_showGraphs",                  "_hideReportGraphs",            "true"  },
    { "showTables",                   "_hideReportTables",            "true"  },
    { "showErrors",                   "_hideReportErrors",            "true"  },
    { "showWarnings",                 "_hideReportWarnings",          "true"  },
    { "showGoods",                    "_hideReportGoods",             "true"  },
    { "showSummary",                  "_hideReportSummary",           "true"  }
  };


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#initialize(com.pelletra.api.sitescope.SSConnectionPropertiesBase)
   */
  public void initialize(SSConnectionPropertiesBase props) throws Exception
  {
    // Stored first because validateConnection and every RequestSender read this field for the
    // server address and credentials.
    this.props = props;

    // Both caches are dropped so no result from an earlier connection survives; ssInfoRtn in
    // particular must be null, or validateConnection would get the cached info back instead of
    // contacting the server again.
    allReportsRtn = null;
    ssInfoRtn = null;
    
    // Throws the I/O exception, a wrapped exception or an IOException built from the error message
    // when the info request fails; on success the info result is left cached in ssInfoRtn.
    validateConnection();

    // Returns the result cached by validateConnection, so this does not send a second request.
    ssInfoRtn = getSiteScopeInfo();
    
    if (ssInfoRtn.isOkay())
    {
      Map rawInfo = (Map) ssInfoRtn.getValue();
      String versionStr = (String) rawInfo.get("ssVersion");
      // Only a version string starting with 7. is accepted; any other makes initialize throw
      // WrongPortException carrying the configured port.
      if (!versionStr.startsWith("7."))
      {
        throw new WrongPortException(props.getPort());
      }
    }
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getImportCount()
   */
  public SSMRtn getImportCount()
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();
    Map objectParams = null;

    // Counts objects of type Group; the reply carries the number as the count property of the
    // first object node.
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_COUNT, typeParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      // Transport failure; sender.messg holds one of the fixed descriptions set in
      // RequestSender.send.
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    SSMTreeNode respNode = sender.response;
    // Okay, now check for good response in result
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay()) {
      return errorRtn;
    }
    // getObjNode walks from the response node to its first operation node and then to that
    // operation's first object node.
    SSMTreeNode objNode = getObjNode(respNode);

    // The count text is parsed as a long, e.g. count=42 gives Long 42; text that is not a number
    // makes the Long constructor throw NumberFormatException out of this method.
    long count = new Long(objNode.getProperty("count")).longValue();
    rtn.setValue(new Long(count));
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupAdd(java.lang.String, java.util.Map)
   */
  public SSMRtn groupAdd(String parentGroupId, Map groupProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Only null is rejected here; an empty parent id passes and is sent unchanged as the owner id.
    if (parentGroupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (groupProperties == null)
    {
      rtn.setError(4, SSMError.MISSING_PROPS);
      return rtn;
    }
    // The _name entry is required because it is copied into the object's name attribute below.
    if (groupProperties.get("_name") == null)
    {
      rtn.setError(4, SSMError.MISSING_NAME_PROP);
      return rtn;      
    }    
    
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
    objectParams.put(SSM_PROP_NAME, groupProperties.get("_name"));
    // The new group's owner is the parent group id.
    objectParams.put(SSM_PROP_OWNERID, parentGroupId);
    // mapToSS7Props works on a copy, so the caller's map is not changed by the key removal.
    propertyParams = mapToSS7Props(groupProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_ADD, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // The added group's properties sit on the first child of the first object node in the reply.
    SSMTreeNode addedGroupProps = getObjNode(respNode).getIthChild(0);

    rtn.setValue(addedGroupProps.getProperties());
    return rtn;
  }


  // Asks the server to refresh one group. Only null is rejected, and the reply is checked at
  // request and operation level only, so the returned SSMRtn carries no value on success.
  public SSMRtn groupRefresh(String groudId) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groudId == null) {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    Map params = new HashMap();
    // With the two-argument constructor this map becomes the operation node's attributes and no
    // object node is sent.
    params.put(SSM_PROP_ID, groudId);

    RequestSender sender = new RequestSender(SSM_OP_REFRESH_GROUP, params);
    sender.send();
    // check for communication error
    if (!sender.okay) {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    return checkForOperationErrors(sender.response);
  }

  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupUpdate(java.lang.String, java.util.Map)
   */
  public SSMRtn groupUpdate(String groupId, Map groupProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Both null and empty ids are rejected, unlike groupAdd, which accepts an empty parent id.
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
    objectParams.put(SSM_PROP_ID, groupId);
    
    // A null groupProperties makes the HashMap copy in mapToSS7Props throw NullPointerException,
    // as no null check precedes this call.
    propertyParams = mapToSS7Props(groupProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_UPDATE, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // The updated group's properties come from the first child of the reply's first object node.
    SSMTreeNode updatedGroupProps = getObjNode(respNode).getIthChild(0);

    rtn.setValue(updatedGroupProps.getProperties());
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupDelete(java.lang.String)
   */
  public SSMRtn groupDelete(String groupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
    objectParams.put(SSM_PROP_ID, groupId);
// No property map is given, so the request holds only the operation and object nodes.
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    else
    {
      // A successful delete returns an okay SSMRtn whose value is null.
      rtn.setValue(null);
    }
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupCopy(java.lang.String, java.lang.String)
   */
  public SSMRtn groupCopy(String groupId, String parentGroupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    // Only null is checked for the parent, so an empty destination id is sent as is.
    if (parentGroupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
    objectParams.put(SSM_PROP_ID, groupId);
    // destid names the group that receives the copy.
    objectParams.put(SSM_PROP_DESTID, parentGroupId);
    
RequestSender sender = 
 new RequestSender(SSM_OP_COPY, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // The copied group's properties, as reported by the server, become the return value.
    SSMTreeNode addedGroupProps = getObjNode(respNode).getIthChild(0);
    rtn.setValue(addedGroupProps.getProperties());
    return rtn;
  }
  // Lists the groups found under groupId. An empty groupId passes the null check and is sent
  // unchanged; the reply may contain several object nodes, and every child of every object node
  // contributes one property map to the returned Vector.
  public SSMRtn groupsGet(String groupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);
    // The operation attribute is set to import, the same value the other getInstances lookups
    // send.
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    typeParams.put(SSM_PROP_ID, groupId);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // The multi-object checker is used because the reply may hold many object nodes, any of which
    // can report an error.
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // return all properties of each group under the groupId
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props = subObjNode.getProperties();
        result.add(props);
      }
    }
    rtn.setValue(result);
    return rtn;
  }
  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorAdd(java.lang.String, java.lang.String, java.util.Map)
   */
  public SSMRtn monitorAdd(String monitorType, String groupId, Map monitorProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    // Check for missing monitor type
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      return rtn;
    }

    // Check for missing group ID
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    // Unlike groupAdd, a missing _name is not checked; the name attribute then holds null.
    if (monitorProperties == null)
    {
      rtn.setError(4, SSMError.MISSING_PROPS);
      return rtn;
    }

    // Properties are decompressed before sending and the reply is compressed again below, so
    // callers work in the compressed form both ways.
    monitorProperties = SSMMappingUtils.decompressProperties(monitorProperties);

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);
    // The new monitor's owner is the group it is added to.
    objectParams.put(SSM_PROP_OWNERID, groupId);
    objectParams.put(SSM_PROP_NAME, monitorProperties.get("_name"));
    
    propertyParams = mapToSS7Props(monitorProperties);

RequestSender sender = 
 new RequestSender(SSM_OP_ADD, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // The added monitor's properties are on the first child of the reply's first object node.
    SSMTreeNode addedMonitorProps = getObjNode(respNode).getIthChild(0);

    rtn.setValue(SSMMappingUtils.compressProperties(addedMonitorProps.getProperties()));
    return rtn;
  }


  /**
   * Updates several monitors in a single request.
   */
  public SSMRtn[] monitorUpdateBulk(String[] monitorIds, String[] groupIds, Map[] monitorProperties)
  {
    // One SSMRtn per monitor, at the same index as its id; groupIds and monitorProperties must be
    // at least as long as monitorIds or the loops below throw ArrayIndexOutOfBoundsException.
    SSMRtn[] rtns = new SSMRtn[monitorIds.length];
    
    for(int i=0; i < monitorIds.length; i++)
    {
      // prepare properties for SiteScope 7
      Map ss7Props = mapToSS7Props(monitorProperties[i]);
      
      // Check for missing monitor ID
      if (monitorIds[i] == null || monitorIds[i].length() == 0)
      {
        // On the first missing monitor id the array is returned with only this slot filled and the
        // others null, and no request is sent.
        rtns[i] = new SSMRtn(this.getClass().getName());
        rtns[i].setError(4, SSMError.MISSING_MONITORID);
        return rtns;
      }
      
      if (groupIds[i] == null || groupIds[i].length() == 0)
      {
        // Same early return for a missing group id; slots before and after this index stay null.
        rtns[i] = new SSMRtn(this.getClass().getName());
        rtns[i].setError(4, SSMError.MISSING_GROUPID);
        return rtns;
      }
      
      // The decompressed copy replaces the caller's array element, and this array is what is later
      // sent as the property maps.
      monitorProperties[i] = SSMMappingUtils.decompressProperties(ss7Props);
      
    }
    
    // One operation map and one object map per monitor, all at the same index.
    Map[] typeParams = new Map[monitorIds.length];
    Map[] objectParams = new Map[monitorIds.length];
    
    // Set up request
    for(int i=0; i < monitorIds.length; i++)
    {
      typeParams[i] = new HashMap();
      typeParams[i].put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
      
      objectParams[i] = new HashMap();
      objectParams[i].put(SSM_PROP_ID, monitorIds[i]);
      objectParams[i].put(SSM_PROP_OWNERID, groupIds[i]);
    }
    
    // Every entry is update, so the single request holds one update operation node per monitor.
    String[] operations = new String[monitorIds.length];
    for(int i=0; i < operations.length; i++)
    {
      operations[i] = SSM_OP_UPDATE;
    }
// The array constructor turns index i of all four arrays into the i-th operation node of one
// request.
RequestSender sender = 
 new RequestSender(operations, typeParams, objectParams, monitorProperties);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      // A transport failure applies to the whole request, so every slot receives the same error.
      for(int i=0; i < rtns.length; i++)
      {
        if (rtns[i] == null)
        {
          rtns[i] = new SSMRtn(this.getClass().getName());
        }
        rtns[i].setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      }
      return rtns;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    for(int i=0; i < monitorIds.length; i++)
    {
      // Checks the i-th operation node of the reply and its first object node, so each monitor
      // gets its own result.
      rtns[i] = checkForObjectErrors(respNode, i);
      if(rtns[i].isOkay())
      {
        // Path to the i-th monitor's properties: response, then operation node i, then its object
        // node, then that node's first child; e.g. i=1 reads the second update's properties.
        SSMTreeNode updatedMonitorProps = respNode.getIthChild(i).
                                              getIthChild(0).getIthChild(0);
    
        // Compressed again so the returned maps have the same form as the input.
        Map finalReturnVal = SSMMappingUtils.compressProperties(updatedMonitorProps.getProperties());
        rtns[i].setValue(finalReturnVal);        
      }
    }
    
    return rtns;
  }
  
  // Single-monitor form of monitorUpdateBulk: both ids must be non-empty, properties are
  // decompressed and then stripped of category keys before the update, and the reply's properties
  // are compressed again.
  public SSMRtn monitorUpdate(String monitorId, String groupId, Map monitorProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    
    // Check for missing monitor ID
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    
    monitorProperties = SSMMappingUtils.decompressProperties(monitorProperties);

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // The object is named by monitor id and owner group id together.
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);
    
    propertyParams = mapToSS7Props(monitorProperties);
    
RequestSender sender = 
 new RequestSender(SSM_OP_UPDATE, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    SSMTreeNode updatedMonitorProps = getObjNode(respNode).getIthChild(0);

    rtn.setValue(SSMMappingUtils.compressProperties(
        updatedMonitorProps.getProperties()));
    return rtn;
  }
  

  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorDelete(java.lang.String, java.lang.String)
   */
  public SSMRtn monitorDelete(String monitorId, String groupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing monitor ID
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // Delete is addressed by monitor id plus owner group; success returns an okay SSMRtn with a
    // null value.
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);
    
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    else
    {
      rtn.setValue(null);
    }
    return rtn;
  }


  /**
   * Copies several monitors into one destination group in a single request.
   */
  public SSMRtn[] monitorCopyBulk(String[] monitorIds, String[] groupIds, String destGroupId)
  {
    // This assert runs only when the JVM has assertions enabled; without them, a shorter groupIds
    // array makes the loop below throw ArrayIndexOutOfBoundsException.
    assert(monitorIds.length == groupIds.length);
    
    SSMRtn[] rtns = new SSMRtn[monitorIds.length];
    
    for(int i=0; i < rtns.length ; i++)
    {
      // As in monitorUpdateBulk, the first missing id ends the call with only this slot filled and
      // nothing sent.
      if (monitorIds[i] == null || monitorIds[i].length() == 0)
      {
        rtns[i] = new SSMRtn(this.getClass().getName());
        rtns[i].setError(4, SSMError.MISSING_MONITORID);
        return rtns;
      }
      if (groupIds[i] == null || groupIds[i].length() == 0)
      {
        rtns[i] = new SSMRtn(this.getClass().getName());
        rtns[i].setError(4, SSMError.MISSING_GROUPID);
        return rtns;
      }
      // The destination check sits inside the loop, so with zero-length arrays it never runs and a
      // request with no operation nodes is sent.
      if (destGroupId == null || destGroupId.length() == 0)
      {
        rtns[i] = new SSMRtn(this.getClass().getName());
        rtns[i].setError(4, SSMError.MISSING_GROUPID);
        return rtns;
      }
      
      if(rtns[i] != null)
      {
        if(rtns[i].isError())
        {
          return rtns;
        }
      }
    }

    Map[] typeParams = new Map[monitorIds.length];
    Map[] objectParams = new Map[monitorIds.length];
    
    // Set up request
    for(int i=0; i < monitorIds.length; i ++)
    {
      typeParams[i] = new HashMap();
      objectParams[i] = new HashMap();
      
      typeParams[i].put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
      objectParams[i].put(SSM_PROP_ID, monitorIds[i]);
      objectParams[i].put(SSM_PROP_OWNERID, groupIds[i]);
      // Every copy targets the same destination group.
      objectParams[i].put(SSM_PROP_DESTID, destGroupId);
    }
    
    String[] operations = new String[monitorIds.length];
    for(int i=0; i < operations.length; i++)
    {
      operations[i] = SSM_OP_COPY;
    }
    
    
    // All entries stay null, so RequestSender adds no objectProperties node to any operation.
    Map[] propertyParams = new Map[monitorIds.length];
    
RequestSender sender = 
 new RequestSender(operations, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      for(int i=0; i < rtns.length; i++)
      {
        if (rtns[i] == null)
        {
          rtns[i] = new SSMRtn(this.getClass().getName());
        }
        rtns[i].setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      }
      return rtns;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    for(int i=0; i < monitorIds.length; i++)
    {
      // Each monitor's result comes from its own operation node, index i of the reply.
      rtns[i] = checkForObjectErrors(respNode, i);
      if(rtns[i].isOkay())
      {
        // The copy's properties sit on the first child of operation i's object node.
        SSMTreeNode copiedMonitorProps = respNode.getIthChild(i).
                                            getIthChild(0).getIthChild(0);
  
        Map finalReturn = SSMMappingUtils.compressProperties(
                                  copiedMonitorProps.getProperties());
        rtns[i].setValue(finalReturn);
      }
    }
    
    return rtns;
  }
  
  // Copies one monitor into destGroupId. All three ids must be non-empty; the reply's properties
  // for the new copy are returned in compressed form.
  public SSMRtn monitorCopy(String monitorId, String groupId, String destGroupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (destGroupId == null || destGroupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);
    objectParams.put(SSM_PROP_DESTID, destGroupId);
    
RequestSender sender = 
 new RequestSender(SSM_OP_COPY, typeParams, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    SSMTreeNode copiedMonitorProps = getObjNode(respNode).getIthChild(0);
    Map finalReturn = SSMMappingUtils.compressProperties(
        copiedMonitorProps.getProperties());
    rtn.setValue(finalReturn);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportDelete(java.lang.String)
   */
  public SSMRtn reportDelete(String reportId)
  {
    // Deletes a report with an empty group and monitor id, so the private overload sends an empty
    // owner id.
    return reportDelete(reportId, "", "");
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportTemplateList()
   */
  public SSMRtn reportTemplateList()
  {
    // Report templates are fetched like the other choice lists, through getSSPropertyListItems.
    return getReportManagementTemplateList();
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getMSetList()
   */
  public SSMRtn getMSetList()
  {
    // Not offered by this XML interface; an error SSMRtn is returned without contacting the
    // server.
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    rtn.setError(4, SSMError.SITESCOPE_ERROR, "Operation not supported by SiteScope");
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getDynamicOIDs()
   */
  public SSMRtn getDynamicOIDs()
  {
    // Same unsupported-operation error as getMSetList; nothing is sent.
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    rtn.setError(4, SSMError.SITESCOPE_ERROR, "Operation not supported by SiteScope");
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getUnixOnlyServerList()
   */
  public SSMRtn getUnixOnlyServerList()
  {
    // Same unsupported-operation error as getMSetList; nothing is sent.
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    rtn.setError(4, SSMError.SITESCOPE_ERROR, "Operation not supported by SiteScope");
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#toolRun(java.lang.String, java.util.HashMap)
   */
  public SSMRtn toolRun(String toolInstance, HashMap toolparams)
  {
    // Same unsupported-operation error; the tool instance and parameters are ignored.
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    rtn.setError(4, SSMError.SITESCOPE_ERROR, "Operation not supported by SiteScope");
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorRun(java.lang.String, java.lang.String, long)
   */
  public SSMRtn monitorRun(String monitorId, String groupId, long timeout)
  {
    // Public form always sends returnPropertiesOnError as false.
    return monitorRun( monitorId, groupId, timeout, false ); 
  }
  
  // Runs an existing monitor addressed by id and owner group and returns the run's resulting
  // properties in compressed form.
  private SSMRtn monitorRun(String monitorId, String groupId, long timeout, boolean returnPropertiesOnError)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing monitor ID
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    
    // Check for missing group ID
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);
    // The timeout is sent as decimal text, e.g. 30000 is sent as the characters 30000.
    objectParams.put(SSM_PROP_TIMEOUT, new Long(timeout).toString());
    // Boolean.toString gives the text true or false.
    objectParams.put(SSM_PROP_RETURN_PROPERTIES_ON_ERROR, new Boolean(returnPropertiesOnError).toString());      
RequestSender sender = 
 new RequestSender(SSM_OP_RUN_MONITOR, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // Properties after the run come from the first child of the reply's first object node.
    SSMTreeNode updatedProps = getObjNode(respNode).getIthChild(0);

    Map finalReturnValue = SSMMappingUtils.compressProperties(
      updatedProps.getProperties());
    
    rtn.setValue(finalReturnValue);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorRunTemporary(java.lang.String, java.util.Map, long)
   */
  public SSMRtn monitorRunTemporary(String monitorType, Map monitorProperties,
    long timeout)
  {
    // Public form always sends returnPropertiesOnError as false.
    return monitorRunTemporary( monitorType, monitorProperties, timeout, false );     
  }
  
  // Runs a monitor built from a type and a property map instead of a stored monitor; properties go
  // through decompression and category-key removal before sending, and the reply is compressed
  // back.
  private SSMRtn monitorRunTemporary(String monitorType, Map monitorProperties,
    long timeout, boolean returnPropertiesOnError)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing monitor type
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      return rtn;
    }

    monitorProperties = SSMMappingUtils.decompressProperties(monitorProperties);

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertiesParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);
    objectParams.put(SSM_PROP_OWNERID, "");
    objectParams.put(SSM_PROP_TIMEOUT, new Long(timeout).toString());
    objectParams.put(SSM_PROP_RETURN_PROPERTIES_ON_ERROR, new Boolean(returnPropertiesOnError).toString());

    // The mapped properties go into an objectProperties node under the object node.
    propertiesParams = mapToSS7Props(monitorProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_RUN_MONITOR_TEMP, typeParams, objectParams, propertiesParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    SSMTreeNode monitorProps = getObjNode(respNode).getIthChild(0);
    Map finalProps = SSMMappingUtils.compressProperties(
                            monitorProps.getProperties());
    rtn.setValue(finalProps);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetTopazId(java.lang.String, java.lang.String)
   */
  public SSMRtn monitorGetTopazId(String groupId, String monitorId) {
    // Not implemented: with assertions enabled the call throws AssertionError, otherwise it
    // returns null.
    assert false;
    return null;
  }
  
  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorPropertiesGet(java.lang.String, java.lang.String, java.lang.String[])
   */
  public SSMRtn monitorPropertiesGet(String groupId, String monitorId, 
      String[] properties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing group and monitor status
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }

    Map objectParams = new HashMap();

    // Builds a comma separated list of the wanted property names, e.g. {_name, _frequency} becomes
    // _name,_frequency; an empty array gives an empty list and a null array throws
    // NullPointerException.
    String names = "";
    for (int i=0; i<properties.length; i++)
    {
      if (i != 0)
      {
        names += ",";
      }
      names += properties[i];
    }

    // Set up request
    objectParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // Despite its name, objectParams is passed to the two-argument constructor, so these
    // attributes go on the operation node and no object node is sent.
    objectParams.put(SSM_PROP_NAME, names);
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);

RequestSender sender = 
 new RequestSender(SSM_OP_GET_INST_PROP, objectParams); 
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // Only the first object node and its first child are read; an empty list makes Iterator.next
    // throw NoSuchElementException.
    SSMTreeNode instancePropsNode = (SSMTreeNode) objNodes.iterator().next();
    SSMTreeNode objectNode = (SSMTreeNode) instancePropsNode.getChildren().iterator().next();
    
    // Reply properties are compressed before being returned.
    Map finalReturnProps = SSMMappingUtils.
                              compressProperties(objectNode.getProperties());
    
    rtn.setValue(finalReturnProps);
    return rtn;
  }

  
  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorsGet(java.lang.String)
   */
  public SSMRtn monitorsGet(String groupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Unlike groupsGet, an empty group id is rejected as well as null.
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }


    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    typeParams.put(SSM_PROP_ID, groupId);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // Every child of every object node is one monitor; each map is compressed before being added.
    List objNodes = getObjNodes(respNode);

    // return all properties of each monitor under the groupId
    Vector monitors = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props = subObjNode.getProperties();

        // Map properties
        props = SSMMappingUtils.compressProperties(props);
        monitors.add(props);
        
      }
    }
    rtn.setValue(monitors);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorClassPropertiesGet(java.lang.String, java.util.Map)
   */
  public SSMRtn monitorClassPropertiesGet(String monitorType,
    Map monitorProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // These puts change the caller's map: the subtype is always overwritten and operation is set
    // to all only when the caller gave none; a null map throws NullPointerException.
    monitorProperties.put(SSM_PROP_SUBTYPE, monitorType);
    if (monitorProperties.get(SSM_PROP_OPERATION) == null)
    {
      monitorProperties.put(SSM_PROP_OPERATION, "all");
    }

    Map propertyParams = null;
    // The copy drops the category keys but keeps subtype and operation.
    propertyParams = mapToSS7Props(monitorProperties);

 
// With three arguments the property map lands in the object slot, so these values become
// attributes of the object node rather than an objectProperties node.
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROPS_DETAILS, typeParams, propertyParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // return the properties of each class property node
    Vector properties = new Vector();
    // Each child of each object node is one class property description, compressed before it is
    // added.
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props = subObjNode.getProperties();

        // Map properties
        props = SSMMappingUtils.compressProperties(props);
        properties.add(props);
        
      }
    }
    rtn.setValue(properties);
    return rtn;
  }


  /* (non-Javadoc) 
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetApplicationBaseCounters(java.lang.String)
   */
  public SSMRtn monitorGetApplicationBaseCounters(String applicationBase) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (applicationBase == null || applicationBase.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);

      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // Asks only for availableCounters of the given subtype; the display names come back under
    // availableCountersDisplayNames.
    objectParams.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_COUNTERS);
    objectParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    objectParams.put(SSM_PROP_SUBTYPE, applicationBase);
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }


    List objNodes = getObjNodes(respNode);

    Map finalRtn = new HashMap();
    // Reply key read from each child node; it is also the key of the single entry in the returned
    // map.
    String key = "availableCountersDisplayNames";
    
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props = subObjNode.getProperties();
        
        String[] simpleArray = null;
        // A lone String is wrapped in a one-element array so callers always get String[]; any
        // other value type leaves a null array under the key, and a later node with the key
        // replaces an earlier one.
        if(props.containsKey(key))
        {
          Object properties = props.get(key);
          if(properties instanceof String)
          {
            simpleArray = new String[1];
            simpleArray[0] = (String)properties;
          }
          else if(properties instanceof String [])
          {
            simpleArray = (String[])properties;
          }
          finalRtn.put(key, simpleArray);
        }
      }
    }
    rtn.setValue(finalRtn);
    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetAvailableNTCounterObjects(java.lang.String, java.util.Map)
   */
  public SSMRtn monitorGetAvailableNTCounterObjects(String monitorType, Map props) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map propertiesParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // These puts change the caller's map in place; a null map throws NullPointerException.
    props.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_OBJECTS);
    props.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    props.put(SSM_PROP_SUBTYPE, monitorType);

    // The copy without category keys is sent in the object slot of the three-argument constructor.
    propertiesParams = mapToSS7Props(props);
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, propertiesParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // Stays null when no child node carries the key; when several do, the last one wins.
    String[] finalRtn = null;
    String key = "availableObjectsDisplayNames";

    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props2 = subObjNode.getProperties();
        if(props2.containsKey(key))
        {
          Object property = props2.get(key);
          if(property instanceof String)
          {
            finalRtn = new String[1];
            finalRtn[0] = (String)property;
          }
          else if(property instanceof String [])
          {
            finalRtn = (String[])property;
          }
        }
      }
    }
    rtn.setValue(finalRtn);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetAvailableNTCounters(java.lang.String, java.util.Map)
   */
  public SSMRtn monitorGetAvailableNTCounters(String objectName, Map props) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (objectName == null || objectName.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map propertiesParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // Two properties are requested at once, so the name attribute becomes
    // availableCounters,availableInstances.
    props.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_COUNTERS + "," + 
                              SSM_PARAM_AVAILABLE_INSTANCES);
    props.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    props.put(SSM_PROP_SUBTYPE, objectName);

    propertiesParams = mapToSS7Props(props);
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, propertiesParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // counter and instance display names, keyed by property name
    Map finalRtn = new HashMap();
    // Reply keys availableCountersDisplayNames and availableInstancesDisplayNames, which are also
    // the keys of the returned map.
    String key1 = SSM_PARAM_AVAILABLE_COUNTERS + "DisplayNames";
    String key2 = SSM_PARAM_AVAILABLE_INSTANCES + "DisplayNames";

    Iterator i = objNodes.iterator();
    Iterator subObjNodeIterator = null;
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props2 = subObjNode.getProperties();

        // Each key found is normalized to String[] as in monitorGetApplicationBaseCounters; a node
        // may supply one key, both or neither.
        String[] simpleArray = null;
        if(props2.containsKey(key1))
        {
          Object propertyObject = props2.get(key1);
          if(propertyObject instanceof String)
          {
            simpleArray = new String[1];
            simpleArray[0] = (String)propertyObject;
          }
          else if(propertyObject instanceof String [])
          {
            simpleArray = (String[])propertyObject;
          }

          finalRtn.put(key1, simpleArray);
        }
        if(props2.containsKey(key2))
        {
          Object propertyObject = props2.get(key2);
          if(propertyObject instanceof String)
          {
            simpleArray = new String[1];
            simpleArray[0] = (String)propertyObject;
          }
          else if(propertyObject instanceof String [])
          {
            simpleArray = (String[])propertyObject;
          }

          finalRtn.put(key2, simpleArray);
        }

      }

    }
    rtn.setValue(finalRtn);
    return rtn;

  }

  /**
   * Returns the display names of the available performance counter objects
   * for the given monitor type.
   */
  public SSMRtn monitorGetAvailablePerfCounterObjects(String monitorType,
                       Map props) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map propertiesParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // The request is the same as in monitorGetAvailableNTCounterObjects: availableObjects of the
    // given subtype with operation import, written into the caller's map.
    props.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_OBJECTS);
    props.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    props.put(SSM_PROP_SUBTYPE, monitorType);

    propertiesParams = mapToSS7Props(props);
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, propertiesParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // The last child carrying availableObjectsDisplayNames decides the result, which stays null
    // when none does.
    String[] finalRtn = null;
    String key = "availableObjectsDisplayNames";

    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Iterator subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props2 = subObjNode.getProperties();
        if(props2.containsKey(key))
        {
          Object propertyObject = props2.get(key);
          if(propertyObject instanceof String)
          {
            finalRtn = new String[1];
            finalRtn[0] = (String)propertyObject;
          }
          else if(propertyObject instanceof String [])
          {
            finalRtn = (String[])propertyObject;
          }
        }
      }
    }
    rtn.setValue(finalRtn);
    return rtn;

  }




  /*
   * Takes in an objectName for an NT performance monitor and an array of
   * monitor properties and returns a map with two lists - one of the counter
   * names, the other of instance names for the object.
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetAvailablePerfCounters(java.lang.String, java.util.Map)
   */
  public SSMRtn monitorGetAvailablePerfCounters(String objectName, Map props) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (objectName == null || objectName.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map propertiesParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // Same two-property request as monitorGetAvailableNTCounters, also written into the caller's
    // map.
    props.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_COUNTERS + "," + 
                              SSM_PARAM_AVAILABLE_INSTANCES);
    props.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    props.put(SSM_PROP_SUBTYPE, objectName);

    propertiesParams = mapToSS7Props(props);
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, propertiesParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    // counter and instance display names, keyed by property name
    Map finalRtn = new HashMap();
    String key1 = SSM_PARAM_AVAILABLE_COUNTERS + "DisplayNames";
    String key2 = SSM_PARAM_AVAILABLE_INSTANCES + "DisplayNames";

    Iterator i = objNodes.iterator();
    Iterator subObjNodeIterator = null;
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      subObjNodeIterator = objectNode.getChildren().iterator();
      while (subObjNodeIterator.hasNext())
      {
        SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
        Map props2 = subObjNode.getProperties();

        // Missing keys are simply absent from the returned map, not mapped to null.
        String[] simpleArray = null;
        if(props2.containsKey(key1))
        {
          Object propertyObject = props2.get(key1);
          if(propertyObject instanceof String)
          {
            simpleArray = new String[1];
            simpleArray[0] = (String)propertyObject;
          }
          else if(propertyObject instanceof String [])
          {
            simpleArray = (String[])propertyObject;
          }

          finalRtn.put(key1, simpleArray);
        }
        if(props2.containsKey(key2))
        {
          Object propertyObject = props2.get(key2);
          if(propertyObject instanceof String)
          {
            simpleArray = new String[1];
            simpleArray[0] = (String)propertyObject;
          }
          else if(propertyObject instanceof String [])
          {
            simpleArray = (String[])propertyObject;
          }

          finalRtn.put(key2, simpleArray);
        }

      }

    }
    rtn.setValue(finalRtn);
    return rtn;

  }


  /*
   * Requests the hierarchical counter tree for the given monitor type,
   * optionally forcing the counters to be reloaded, and returns the raw
   * response node.
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetAvailableCountersBrowseHierarchy(java.lang.String, java.util.Map, boolean)
   */
  public SSMRtn monitorGetAvailableCountersBrowseHierarchy(String objectName, 
    Map props, boolean reload) {
    // Adds reloadCounters as true or false to the caller's map before the shared lookup.
    props.put("reloadCounters", new Boolean(reload).toString());
    return monitorGetAvailableCountersBrowseHierarchy(objectName, props);
  }

  // Requests availableCountersHierarchical for a subtype and returns the whole response node,
  // leaving the tree walk to the caller.
  private SSMRtn monitorGetAvailableCountersBrowseHierarchy(String objectName, 
    Map props) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (objectName == null || objectName.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORCLASSNAME);
      return rtn;
    }

    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    props.put(SSM_PROP_NAME, SSM_PARAM_AVAILABLE_COUNTERS_HIERARCHICAL);
    props.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    props.put(SSM_PROP_SUBTYPE, objectName);
    // encodeValues is forced to false on every call.
    props.put(SSM_PROP_ENCODE_VALUES, "false");
    
// The caller's map is sent as given, without mapToSS7Props, so any category keys in it are sent
// too.
RequestSender sender = 
 new RequestSender(SSM_OP_CLASS_PROP_DETAILS, typeParams, props);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    
    // The value is the response node kept by RequestSender, not a map; callers must walk its
    // children themselves.
    rtn.setValue(respNode);
    return rtn;

  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getWebServersList(java.lang.String)
   */
  public SSMRtn getWebServersList(String machine) {
    // Only null is rejected for the machine; an empty name is sent as is.
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing parameters
    if (machine == null)
    {
      rtn.setError(4, SSMError.MISSING_MACHINE);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map propertyParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_SITESCOPE);
    // Despite its name, this map fills the object slot of the three-argument constructor.
    propertyParams.put(SSM_PROP_MACHINE, machine);
 
RequestSender sender = 
 new RequestSender(SSM_OP_GET_WEB_SERVER, typeParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    // item and item name of the first child of each object node
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      // Only the first child of each object node is read; object nodes without children are
      // skipped.
      objectNode = objectNode.getIthChild(0);
      if (objectNode != null)
      {
        Map props = objectNode.getProperties();
        String [] subVector = new String [2];
        // Each entry is a two-element array: the item value, then its display name.
        subVector[0] = objectNode.getProperty(SSM_PROP_LIST_ITEM);
        subVector [1] = objectNode.getProperty(SSM_PROP_LIST_ITEM_NAME);
        result.add(subVector);
      }
    }
    rtn.setValue(result);
    return rtn;

  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getOSList()
   */
  public SSMRtn getOSList() {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_SITESCOPE);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_OS_LIST, typeParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    // Each object node yields one pair whose two entries both hold its listItem value.
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      if (objectNode != null)
      {
        String [] subVector = new String [2];
        Map props = objectNode.getProperties();
        subVector[0] = objectNode.getProperty(SSM_PROP_LIST_ITEM);
        // In SS7, value is the list item name also.
        subVector [1] = objectNode.getProperty(SSM_PROP_LIST_ITEM);
        result.add(subVector);
      }
    }
    rtn.setValue(result);
    return rtn;

  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getWebServiceFiles()
   */
  public SSMRtn getWebServiceFiles() {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_SITESCOPE);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_WEBSERVICE_FILES, typeParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    // Same shape as getOSList: one pair per object node, both entries taken from listItem.
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      if (objectNode != null)
      {
        String [] subVector = new String [2];
        Map props = objectNode.getProperties();
        subVector[0] = objectNode.getProperty(SSM_PROP_LIST_ITEM);
        // In SS7, value is the list item name also.
        subVector [1] = objectNode.getProperty(SSM_PROP_LIST_ITEM);
        result.add(subVector);
      }
    }
    rtn.setValue(result);
    return rtn;

  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getWebServiceMethodsAndURL(java.lang.String)
   */
  public SSMRtn getWebServiceMethodsAndURL(String file) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_SITESCOPE);
    // A null or empty file falls back to SSM_PARAM_WSDLURL_DEFAULT.
    if (file == null || file.length() == 0) {
      typeParams.put(SSM_PROP_WSDLURL, SSM_PARAM_WSDLURL_DEFAULT);
    } else {
      typeParams.put(SSM_PROP_WSDLURL, file);
    }

RequestSender sender = 
 new RequestSender(SSM_OP_GET_WEBSERVICE_METHODS_AND_URL, typeParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    // count lets only the first object node supply entries; later nodes are skipped.
    int count = 0;
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      Object props = objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
      if (objectNode != null && count == 0)
      {
        // listItem may hold several values as String[] or one as a String; either way each value
        // becomes a pair with the same text twice, so {m1, m2} gives [m1, m1] and [m2, m2].
        if (props instanceof String []) {
          String [] items = (String [])objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
          for (int j = 0; j < items.length; j++) {
            String [] subVector = new String [2];
            subVector[0] = items[j];
            // In SS7, value is the list item name also.
            subVector [1] = items[j];
            result.add(subVector);
          }
        } else if (props instanceof String) {
          String [] subVector = new String [2];
          subVector[0] = 
            (String)objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
          // In SS7, value is the list item name also.
          subVector [1] = 
            (String)objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
          result.add(subVector);
        }
      }
      // only need the methods and url for this task
      count++;
    }
    rtn.setValue(result);
    return rtn;
  }


  /*
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getWebServiceArgs(java.lang.String, java.lang.String)
   */
  public SSMRtn getWebServiceArgs(String wsdlUrl, String methodName) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_SITESCOPE);
    // Same WSDL fallback as getWebServiceMethodsAndURL; methodName is sent as given, even if null.
    if (wsdlUrl == null || wsdlUrl.length() == 0)
    {
      typeParams.put(SSM_PROP_WSDLURL, SSM_PARAM_WSDLURL_DEFAULT);
    }
    else
    {
      typeParams.put(SSM_PROP_WSDLURL, wsdlUrl);
    }
    typeParams.put(SSM_PROP_METHODNAME, methodName);

RequestSender sender = 
 new RequestSender(SSM_OP_GET_WEBSERVICE_ARGS, typeParams);
    sender.send();    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    int count = 0;
    String [] outputItemObject = null;


    // The first object node gives the argument list as one array element of the result, and each
    // following node adds its single listItem value; a reply with three object nodes yields
    // [String[] args, value2, value3].
    while(i.hasNext())
    {
      // iterate to get the first object
      // This is the input arguments
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      if (objectNode != null)
      {
        if (count == 0) {
          Object outputItems = objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
          if (outputItems instanceof String) {
            String debugString = (String)objectNode.getProperties().get(SSM_PROP_LIST_ITEM);
            for (int j = 0; j < debugString.length(); j++) {
              outputItemObject = new String [1];
              outputItemObject [0] = debugString;
            }
          } else if (outputItems instanceof String []) {
            outputItemObject = (String [])objectNode.getProperties().get(SSM_PROP_LIST_ITEM);            
          }
          // If listItem is neither String nor String[], null is added as the first element.
          result.add(outputItemObject);
        }
        else if (count > 0)
        {
          // next, only one child string is passed back.  add it to the return.
          Object replyObj = objectNode.getProperty(SSM_PROP_LIST_ITEM);
          // Later nodes contribute their listItem text as a single element, not wrapped in an
          // array.
          result.add(replyObj);
        }
      }
      // only need the methods and url for this task
      count++;
    }
    rtn.setValue(result);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#monitorGetURLStepProperties(java.lang.String, java.lang.String, java.util.Map, java.lang.String)
   */
  public SSMRtn monitorGetURLStepProperties(String monitorType, String groupId,
         Map properties, String step) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (monitorType == null || monitorType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);
    objectParams.put(SSM_PROP_OWNERID, groupId);
    // step selects which step's properties are wanted; groupId is sent without validation.
    objectParams.put(SSM_PROP_STEP, step);

    // A null properties map throws NullPointerException in the copy.
    propertyParams = mapToSS7Props(properties);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_URL_STEP, typeParams,
      objectParams, propertyParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    // get the monitor properties
    SSMTreeNode objNode = getObjNode(respNode).getIthChild(0);

    // Unlike monitorAdd, the properties are returned as received, without compression.
    rtn.setValue(objNode.getProperties());
    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getMonitorTypesList()
   */
  public SSMRtn getMonitorTypesList() {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();
    Map objectParams = null;

    // set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    // This map is empty, so RequestSender adds no object node and only the type attribute goes to
    // the server.
    objectParams = new HashMap();

RequestSender sender = 
 new RequestSender(SSM_OP_GET_OBJECT_TYPES, typeParams, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);

    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      // Each object node contributes its listItem value, so the Vector holds one monitor type name
      // per node.
      result.add(objectNode.getProperty(SSM_PROP_LIST_ITEM));
    }
    rtn.setValue(result);
    return rtn;

  }




  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#enableRealTimeStatus(java.lang.String, java.lang.String, java.lang.String, java.lang.String, long, java.lang.String)
   */
  public SSMRtn enableRealTimeStatus(String respondHostname, String respondPort,
       String softwareHostname, String softwarePort, long heartbeatSeconds, String dnRoot) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing params
    if (respondHostname == null || respondHostname.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_RSPND_HOST);
      return rtn;
    }

    if (respondPort == null || respondPort.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_RSPND_PORT);
      return rtn;
    }

    if (softwareHostname == null || softwareHostname.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_HOST);
      return rtn;
    }

    if (softwarePort == null || softwarePort.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_PORT);
      return rtn;
    }

    // All four host and port values must be non-empty, but dnRoot is sent unchecked.
    Map propertyParams = new HashMap();

    // Set up request
    propertyParams.put(SSM_PROP_RESPND_HOST, respondHostname);
    propertyParams.put(SSM_PROP_RESPND_PORT, respondPort);
    propertyParams.put(SSM_PROP_HOST, softwareHostname);
    propertyParams.put(SSM_PROP_PORT, softwarePort);
    // The heartbeat is sent as decimal text, e.g. heartbeatSeconds 60 is sent as the characters
    // 60.
    propertyParams.put(SSM_PROP_HEARTBEAT_INTERVAL, new Long(heartbeatSeconds).toString());
    propertyParams.put(SSM_PROP_DNROOT, dnRoot);
// The two-argument constructor places these values on the operation node; no object node is sent.
RequestSender sender = 
 new RequestSender(SSM_OP_ENABLE_RTSTAT, propertyParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // Only request and operation levels are checked because no object node was sent.
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    rtn.setValue(null);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#disableRealTimeStatus(java.lang.String, java.lang.String)
   */
  public SSMRtn disableRealTimeStatus(String softwareHostname, String softwarePort) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // check for missing params
    if (softwareHostname == null || softwareHostname.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_RSPND_HOST);
      return rtn;
    }

    if (softwarePort == null || softwarePort.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_RSPND_PORT);
      return rtn;
    }

    Map propertyParams = new HashMap();

    // Set up request
    propertyParams.put(SSM_PROP_RESPND_HOST, softwareHostname);
    propertyParams.put(SSM_PROP_RESPND_PORT, softwarePort);
// Sent like enableRealTimeStatus, with the values on the operation node and only request and
// operation errors checked.
RequestSender sender = 
 new RequestSender(SSM_OP_DISABLE_RTSTAT, propertyParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    rtn.setValue(null);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#controlSiteScope()
   */
  public SSMRtn controlSiteScope() {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;
    objectParams = new HashMap();
    // The controlling host comes from the connection settings, not from an argument.
    objectParams.put(SSM_PROP_HOST, props.getControllingHost());
RequestSender sender = 
 new RequestSender(SSM_OP_CONTROL_SITESCOPE, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    rtn.setValue(null);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#isControled()
   */
  public SSMRtn isControled() {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;
    objectParams = new HashMap();
RequestSender sender = 
 new RequestSender(SSM_OP_IS_CONTROLED, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    // The answer is the property named isUIControled on the first object node; only the exact text
    // true yields Boolean.TRUE, anything else yields false.
    List objectNodes = getObjNodes(respNode);
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_OP_IS_CONTROLED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#isServerRegistered(java.lang.String, java.lang.String)
   */
  public SSMRtn isServerRegistered(String serverAddress, String unused) {
    // The second argument is ignored.
    return isServerRegistered(serverAddress);
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#isServerRegistered(java.lang.String)
   */
  public SSMRtn isServerRegistered(String serverAddress) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // Sends the configured hostname together with the address being asked about; the answer is
    // read from the property named isServerRegistered.
    objectParams.put(SSM_PROP_HOST, props.getHostname());
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverAddress);

RequestSender sender = 
 new RequestSender(SSM_OP_IS_REGISTERED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objectNodes = getObjNodes(respNode);
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_OP_IS_REGISTERED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#deleteSiteScope(java.lang.String)
   */
  public SSMRtn deleteSiteScope(String serverId) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // The server id is sent under the serverAddress key; success returns an okay SSMRtn with a
    // null value.
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverId);
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE_SITESCOPE, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    rtn.setValue(null);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#releaseSiteScope()
   */
  public SSMRtn releaseSiteScope() {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;
    // Sends the operation with an empty map, so the operation node carries no attributes.
    objectParams = new HashMap();
RequestSender sender = 
 new RequestSender(SSM_OP_RELEASE_SITESCOPE, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForOperationErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    rtn.setValue(null);
    return rtn;
  }


  /**
   * Checks that SiteScope can be reached; rethrows I/O problems as they are
   * and wraps any other exception.
   */
  void validateConnection() throws Exception
  {
    // Besides checking, this fills the ssInfoRtn cache that initialize reads next.
    SSMRtn infoRtn = getSiteScopeInfo();
    if (infoRtn.isException())
    {
      Exception ex = infoRtn.getException();
      if (ex instanceof IOException)
      {
        // fillInStackTrace replaces the exception's stack with the current one, so the trace shows
        // this method instead of the point where the request failed.
        ex.fillInStackTrace();
        throw ex;
      }
      // Other exceptions are rethrown as a plain Exception carrying the same message and the
      // original stack trace, without the original as cause.
      Exception wrapped = new Exception(ex.getMessage());
      wrapped.setStackTrace(ex.getStackTrace());
      throw wrapped;
    }
    if (infoRtn.isError())
    {
      // An error without an exception, such as a reply whose root has no child node, surfaces as
      // an IOException with the error text.
      throw new IOException(infoRtn.getErrorMessage());
    }
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getSiteScopeInfo()
   */
  public SSMRtn getSiteScopeInfo()
  {
    // the result is cached until the next initialize
    if (ssInfoRtn != null)
    {
      return ssInfoRtn;
    }
    // The field is assigned before the request, so a failed result below is cached exactly like a
    // good one.
    ssInfoRtn = new SSMRtn(this.getClass().getName());
    Map objectParams = new HashMap();
    objectParams.put(SSM_PROP_HOST, props.getControllingHost());
RequestSender sender = 
 new RequestSender(SSM_OP_GET_SITESCOPE_INFO, objectParams);
    sender.send();
    // Exceptions are kept so validateConnection can rethrow them; RequestSender sets excp on every
    // failure except a reply whose root has no children, which falls through to the error branch
    // below.
    if (sender.excp != null)
    {
      ssInfoRtn.setException(SSMError.SITESCOPE_ERROR, sender.excp);
      return ssInfoRtn;
    }
    //Verify request made okay
    if (!sender.okay)
    {
      ssInfoRtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return ssInfoRtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // The checker's SSMRtn replaces the placeholder, so the cache holds whatever it found.
    ssInfoRtn = checkForObjectErrors(respNode);
    if (ssInfoRtn.isOkay())
    {
      // Unlike most methods, the info properties are read from the object node itself, not from
      // its first child; initialize reads ssVersion from this map.
      Map infoProps = getObjNode(respNode).getProperties();
      ssInfoRtn.setValue(infoProps);
    }
    return ssInfoRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportAdd(java.lang.String, java.lang.String[], java.util.Map)
   */
  public SSMRtn reportAdd(String reportType, String[] targets, Map reportProperties)
  {
    // The report cache is cleared before validation, so even a rejected call makes the next
    // reportsGetAll contact the server.
    allReportsRtn = null;
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (reportType == null || reportType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_REPORTTYPE);
      return rtn;
    }
    if (targets == null || targets.length == 0)
    {
      rtn.setError(4, SSMError.MISSING_TARGETS);
      return rtn;
    }
    for (int i = 0; i < targets.length; i++)
    {
      // An empty target is rejected; a null element throws NullPointerException here.
      if (targets[i].length() == 0)
      {
        rtn.setError(4, SSMError.INVALID_TARGET);
        return rtn;
      }
    }

    // targets are sent as a comma separated owner list
    StringBuffer ownerIds = new StringBuffer();
    // Targets are joined with commas, e.g. targets g1 m1 and g2 become the single owner id g1
    // m1,g2.
    for (int i = 0; i < targets.length; i++)
    {
      ownerIds.append(targets[i]);
      if (i < targets.length - 1)
      {
        ownerIds.append(",");
      }
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_REPORT);
    objectParams.put(SSM_PROP_SUBTYPE, reportType);
    objectParams.put(SSM_PROP_OWNERID, ownerIds.toString());
    objectParams.put(SSM_PROP_ID, "");
    // Caller keys are renamed or inverted by ss8to7Rules before sending; a null map throws
    // NullPointerException.
    propertyParams = mapReportsToSS7Props(reportProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_ADD, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // The new report's properties are mapped back to the caller's keys, so callers see the same
      // names they sent.
      errorRtn.setValue(mapReportsToSS8Props(getObjNode(respNode).getIthChild(0).getProperties()));
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportUpdate(java.lang.String, java.lang.String[], java.util.Map)
   */
  public SSMRtn reportUpdate(String reportId, String[] targets, Map reportProperties)
  {
    // Cleared for the same reason as in reportAdd.
    allReportsRtn = null;
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (reportId == null || reportId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_REPORTID);
      return rtn;
    }
    if (targets == null || targets.length == 0)
    {
      rtn.setError(4, SSMError.MISSING_TARGETS);
      return rtn;
    }
    for (int i = 0; i < targets.length; i++)
    {
      if (targets[i].length() == 0)
      {
        rtn.setError(4, SSMError.INVALID_TARGET);
        return rtn;
      }
    }

    // targets are sent as a comma separated owner list
    StringBuffer ownerIds = new StringBuffer();
    for (int i = 0; i < targets.length; i++)
    {
      ownerIds.append(targets[i]);
      if (i < targets.length - 1)
      {
        ownerIds.append(",");
      }
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_REPORT);
    objectParams.put(SSM_PROP_OWNERID, ownerIds.toString());
    // The report is addressed by its id, with the joined targets as owner id.
    objectParams.put(SSM_PROP_ID, reportId);
    propertyParams = mapReportsToSS7Props(reportProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_UPDATE, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // As in reportAdd, the reply is mapped back to the caller's keys.
      errorRtn.setValue(mapReportsToSS8Props(getObjNode(respNode).getIthChild(0).getProperties()));
    }
    return errorRtn;
  }


  // Builds the owner id from group and monitor: group 12 and monitor 3 give 12 3, group 12 alone
  // gives 12, and monitor 3 alone gives 3 with a leading space; empty strings are allowed, null is
  // not. The report cache is cleared even if the checks reject the call.
  private SSMRtn reportDelete(String reportId, String groupId, String monitorId)
  {
    allReportsRtn = null;
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (reportId == null || reportId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_REPORTID);
      return rtn;
    }
    if (groupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (monitorId == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }

    Map typeParams = new HashMap();
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_REPORT);

    // owner is "<groupId> <monitorId>"
    String ownerId = "";
    if (groupId.length() > 0)
    {
      ownerId = groupId;
    }
    if (monitorId.length() > 0)
    {
      ownerId = ownerId + " " + monitorId;
    }

    Map objectParams = new HashMap();
    objectParams.put(SSM_PROP_ID, reportId);
    objectParams.put(SSM_PROP_OWNERID, ownerId);
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // The checker's result is returned directly; it carries no value on success.
    return checkForObjectErrors(sender.response);
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertsGetForGroup(java.lang.String)
   */
  public SSMRtn alertsGetForGroup(String groupId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    // The group id goes in the id attribute of the operation node; no object node is sent.
    typeParams.put(SSM_PROP_ID, groupId);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // The checker's SSMRtn doubles as the result and receives the alert list only when okay.
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (errorRtn.isOkay())
    {
      List objNodes = getObjNodes(respNode);
      Vector alerts = new Vector();
      Iterator i = objNodes.iterator();
      while (i.hasNext())
      {
        SSMTreeNode objectNode = (SSMTreeNode) i.next();
        Iterator subObjNodeIterator = objectNode.getChildren().iterator();
        while (subObjNodeIterator.hasNext())
        {
          SSMTreeNode subObjNode = (SSMTreeNode) subObjNodeIterator.next();
          // Alert maps are returned as received, without compression or key mapping.
          alerts.add(subObjNode.getProperties());
        }
      }
      errorRtn.setValue(alerts);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertsGetForMonitor(java.lang.String, java.lang.String)
   */
  public SSMRtn alertsGetForMonitor(String groupId, String monitorId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    // The group is the owner and the monitor the id; the empty object map means no object node is
    // sent.
    typeParams.put(SSM_PROP_OWNERID, groupId);
    typeParams.put(SSM_PROP_ID, monitorId);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams, new HashMap());
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (errorRtn.isOkay())
    {
      List objNodes = getObjNodes(respNode);
      Vector alerts = new Vector();
      Iterator i = objNodes.iterator();
      while (i.hasNext())
      {
        SSMTreeNode objectNode = (SSMTreeNode) i.next();
        Iterator subObjNodeIterator = objectNode.getChildren().iterator();
        while (subObjNodeIterator.hasNext())
        {
          SSMTreeNode subObjNode = (SSMTreeNode) subObjNodeIterator.next();
          alerts.add(subObjNode.getProperties());
        }
      }
      errorRtn.setValue(alerts);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertsGetAllAssociated(java.lang.String, java.lang.String)
   */
  public SSMRtn alertsGetAllAssociated(String groupId, String monitorId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (groupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    // alert_associated replaces the import operation used by the other alert lookups.
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_ALERT_ASSOCIATED);
    typeParams.put(SSM_PROP_OWNERID, groupId);
    // The monitor id is added only when non-empty, so a call without one asks about the group
    // alone; an empty group id passes the null check.
    if (monitorId != null && !monitorId.equals(""))
    {
      typeParams.put(SSM_PROP_ID, monitorId);
    }
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams, new HashMap());
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (errorRtn.isOkay())
    {
      List objNodes = getObjNodes(respNode);
      Vector alerts = new Vector();
      Iterator i = objNodes.iterator();
      while (i.hasNext())
      {
        SSMTreeNode objectNode = (SSMTreeNode) i.next();
        Iterator subObjNodeIterator = objectNode.getChildren().iterator();
        while (subObjNodeIterator.hasNext())
        {
          SSMTreeNode subObjNode = (SSMTreeNode) subObjNodeIterator.next();
          alerts.add(subObjNode.getProperties());
        }
      }
      errorRtn.setValue(alerts);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportsGetAll()
   */
  public SSMRtn reportsGetAll()
  {
    // the result is cached until a report is added, updated or deleted
    if (allReportsRtn != null)
    {
      // Cached value; see the field comment for when it is cleared.
      return allReportsRtn;
    }
    allReportsRtn = new SSMRtn(this.getClass().getName());
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_REPORT);
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      // A transport failure is not cached: the field is reset so the next call retries, while the
      // failed SSMRtn is still returned.
      allReportsRtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      SSMRtn failedRtn = allReportsRtn;
      allReportsRtn = null;
      return failedRtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // The checker's result becomes the cache even when it reports an error.
    allReportsRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (allReportsRtn.isOkay())
    {
      List objNodes = getObjNodes(respNode);
      // reports keyed by their id
      Map reports = new HashMap();
      Iterator i = objNodes.iterator();
      while (i.hasNext())
      {
        SSMTreeNode objectNode = (SSMTreeNode) i.next();
        Iterator subObjNodeIterator = objectNode.getChildren().iterator();
        while (subObjNodeIterator.hasNext())
        {
          SSMTreeNode subObjNode = (SSMTreeNode) subObjNodeIterator.next();
          // Each report is mapped back to the caller's keys and stored under its id value, so two
          // reports with the same id keep only the later one.
          Map reportProps = mapReportsToSS8Props(subObjNode.getProperties());
          reports.put(reportProps.get(SS8_REPORT_ID), reportProps);
        }
      }
      allReportsRtn.setValue(reports);
    }
    return allReportsRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportsGetForGroup(java.lang.String)
   */
  public SSMRtn reportsGetForGroup(String groupId)
  {
    // Served from the report cache when it is filled; an error result from reportsGetAll is passed
    // through unchanged.
    SSMRtn allRtn = reportsGetAll();
    if (!allRtn.isOkay())
    {
      return allRtn;
    }
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map allReports = (Map) allRtn.getValue();
    Map result = new HashMap();
    Set reportIds = allReports.keySet();
    Iterator i = reportIds.iterator();
    while (i.hasNext())
    {
      String reportId = (String) i.next();
      Map reportProps = (Map) allReports.get(reportId);
      // Read from the mapped report, where the server's monitors list has been renamed to
      // _targetList.
      String targetList = (String) reportProps.get(SS8_REPORT_TARGETS);
      String[] targets;
      if (targetList != null)
      {
        targets = TextUtils.split(targetList, ",");
      }
      else
      {
        if (msLogger.isDebugEnabled())
        {
          msLogger.debug("XmlSiteScopeManger.reportsGetForGroup() - tragets for report id=" + reportId
              + " are empry. (props=" + reportProps + ")");
        }
        targets = new String[0];
      }
      for (int j = 0; j < targets.length; j++)
      {
        // Each target is compared with groupId as a whole string, so the report is included when
        // any target equals the group id exactly.
        if (targets[j].equals(groupId))
        {
          // Keyed by reportId, the key reportsGetAll took from the report's id.
          result.put(reportId, reportProps);
        }
      }
    }
    rtn.setValue(result);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#reportsGetForMonitor(java.lang.String, java.lang.String)
   */
  public SSMRtn reportsGetForMonitor(String groupId, String monitorId)
  {
    SSMRtn allRtn = reportsGetAll();
    if (!allRtn.isOkay())
    {
      return allRtn;
    }
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map allReports = (Map) allRtn.getValue();
    Map result = new HashMap();
    Set reportIds = allReports.keySet();
    Iterator i = reportIds.iterator();
    while (i.hasNext())
    {
      String reportId = (String) i.next();
      Map reportProps = (Map) allReports.get(reportId);
      String targetList = (String) reportProps.get(SS8_REPORT_TARGETS);
      // A report without a target list yields no targets and is never included.
      String[] targets = targetList == null ? new String[0] : TextUtils.split(targetList, ",");
      for (int j = 0; j < targets.length; j++)
      {
        // each target is "<groupId> <monitorId>"
        String[] targetParts = TextUtils.split(targets[j]);
        // Only targets with exactly two parts whose group and monitor both match are accepted;
        // e.g. target 12 3 matches groupId 12 and monitorId 3.
        if (targetParts.length == 2 && targetParts[0].equals(groupId) && targetParts[1].equals(monitorId))
        {
          // Keyed by the id property of the report map.
          result.put(reportProps.get(SS8_REPORT_ID), reportProps);
        }
      }
    }
    rtn.setValue(result);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertAdd(java.lang.String, java.lang.String[], java.util.Map)
   */
  public SSMRtn alertAdd(String alertType, String[] targets, Map alertProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (alertType == null || alertType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_ALERTTYPE);
      return rtn;
    }
    if (targets == null || targets.length == 0)
    {
      rtn.setError(4, SSMError.MISSING_TARGETS);
      return rtn;
    }
    for (int i = 0; i < targets.length; i++)
    {
      if (targets[i].length() == 0)
      {
        rtn.setError(4, SSMError.INVALID_TARGET);
        return rtn;
      }
    }

    // targets are sent as a comma separated owner list
    StringBuffer ownerIds = new StringBuffer();
    // Targets are joined with commas into one owner id, as in reportAdd.
    for (int i = 0; i < targets.length; i++)
    {
      ownerIds.append(targets[i]);
      if (i < targets.length - 1)
      {
        ownerIds.append(",");
      }
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    objectParams.put(SSM_PROP_SUBTYPE, alertType);
    objectParams.put(SSM_PROP_OWNERID, ownerIds.toString());
    objectParams.put(SSM_PROP_ID, "");
    // Alert properties only lose the category keys; the report rules are not applied.
    propertyParams = mapToSS7Props(alertProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_ADD, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // The new alert's properties are returned as received.
      errorRtn.setValue(getObjNode(respNode).getIthChild(0).getProperties());
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertUpdate(java.lang.String, java.lang.String[], java.util.Map)
   */
  public SSMRtn alertUpdate(String alertId, String[] targets, Map alertProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (alertId == null || alertId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_ALERTID);
      return rtn;
    }

    // targets are sent as a comma separated owner list
    StringBuffer ownerIds = new StringBuffer();
    // Targets are not validated here: a null array throws NullPointerException and an empty array
    // gives an empty owner id.
    for (int i = 0; i < targets.length; i++)
    {
      ownerIds.append(targets[i]);
      if (i < targets.length - 1)
      {
        ownerIds.append(",");
      }
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    objectParams.put(SSM_PROP_OWNERID, ownerIds.toString());
    objectParams.put(SSM_PROP_ID, alertId);
    propertyParams = mapToSS7Props(alertProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_UPDATE, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // Updated alert properties come from the first child of the object node.
      errorRtn.setValue(getObjNode(respNode).getIthChild(0).getProperties());
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertDelete(java.lang.String)
   */
  public SSMRtn alertDelete(String alertId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (alertId == null || alertId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_ALERTID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    objectParams.put(SSM_PROP_ID, alertId);
    objectParams.put(SSM_PROP_OWNERID, alertId);
    objectParams.put(SSM_PROP_OWNERID, "");
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Returns the checker's result, which carries no value on success.
    return checkForObjectErrors(sender.response);
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertTest(java.lang.String, java.lang.String, java.lang.String)
   */
  public SSMRtn alertTest(String alertId, String groupValue, String additionalParameter)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (alertId == null || alertId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_ALERTID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);
    objectParams.put(SSM_PROP_ID, alertId);
    // The attribute id is fixed to group, with the caller's group value and extra parameter
    // alongside it.
    objectParams.put(SSM_PROP_ATTRIB_ID, "group");
    objectParams.put(SSM_PROP_ATTRIB_VALUE, groupValue);
    objectParams.put(SSM_PROP_ADDITIONAL_PARAM, additionalParameter);
RequestSender sender = 
 new RequestSender(SSM_OP_TEST, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // Every child of the first object node adds its testOutput value, which may be null, to the
      // output Vector in reply order.
      List children = getObjNode(respNode).getChildren();
      Vector output = new Vector();
      Iterator i = children.iterator();
      while (i.hasNext())
      {
        SSMTreeNode child = (SSMTreeNode) i.next();
        output.add(child.getProperties().get("testOutput"));
      }
      errorRtn.setValue(output);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#alertCopy(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public SSMRtn alertCopy(String alertId, String groupId, String monitorId,
      String destGroupId, String destMonitorId)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (alertId == null || alertId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_ALERTID);
      return rtn;
    }
    // Group and monitor ids, source and destination, are only checked for null; empty values shape
    // the ids built below.
    if (groupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (monitorId == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }
    if (destGroupId == null)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    if (destMonitorId == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }

    Map typeParams = new HashMap();
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    // owners are "<groupId> <monitorId>"
    String ownerId = "";
    if (groupId.length() > 0)
    {
      ownerId = groupId;
    }
    if (monitorId.length() > 0)
    {
      ownerId = ownerId + " " + monitorId;
    }
    // The destination id is built like the owner id, e.g. destination group 5 with no monitor
    // gives 5, and with monitor 9 gives 5 9.
    String destId = "";
    if (destGroupId.length() > 0)
    {
      destId = destGroupId;
    }
    if (destMonitorId.length() > 0)
    {
      destId = destId + " " + destMonitorId;
    }

    Map objectParams = new HashMap();
    objectParams.put(SSM_PROP_ID, alertId);
    objectParams.put(SSM_PROP_OWNERID, ownerId);
    objectParams.put(SSM_PROP_DESTID, destId);
RequestSender sender = 
 new RequestSender(SSM_OP_COPY, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // The copied alert's properties come from the first child of the object node.
      errorRtn.setValue(getObjNode(respNode).getIthChild(0).getProperties());
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#preferenceTest(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
   */
  public SSMRtn preferenceTest(String preferenceType, String attributeId,
      String attributeValue, String additionalParameter)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (preferenceType == null || preferenceType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_TYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_PREFERENCE);
    objectParams.put(SSM_PROP_ID, preferenceType);
    objectParams.put(SSM_PROP_ATTRIB_ID, attributeId);
    objectParams.put(SSM_PROP_ATTRIB_VALUE, attributeValue);
    objectParams.put(SSM_PROP_ADDITIONAL_PARAM, additionalParameter);
    // operation=import goes in the object attributes here, next to the attribute id and value
    // under test.
    objectParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
RequestSender sender = 
 new RequestSender(SSM_OP_TEST, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // Errors are checked across every object node, but the output is read only from the first
    // one's children.
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (errorRtn.isOkay())
    {
      List children = getObjNode(respNode).getChildren();
      Vector output = new Vector();
      Iterator i = children.iterator();
      while (i.hasNext())
      {
        SSMTreeNode child = (SSMTreeNode) i.next();
        output.add(child.getProperties().get("testOutput"));
      }
      errorRtn.setValue(output);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#preferencesGet(java.lang.String)
   */
  public SSMRtn preferencesGet(String preferenceType)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (preferenceType == null || preferenceType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_TYPE);
      return rtn;
    }
    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_PREFERENCE);
    typeParams.put(SSM_PROP_ID, preferenceType);
    typeParams.put(SSM_PROP_ATTRIB_ID, "");
    typeParams.put(SSM_PROP_ATTRIB_VALUE, "");
    typeParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
// An empty object map is passed, so no object node is sent.
RequestSender sender = 
 new RequestSender(SSM_OP_GET_INSTS, typeParams, new HashMap());
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForResponseErrorsMultipleObjects(respNode);
    if (errorRtn.isOkay())
    {
      List objNodes = getObjNodes(respNode);
      Vector preferences = new Vector();
      Iterator i = objNodes.iterator();
      while (i.hasNext())
      {
        SSMTreeNode objectNode = (SSMTreeNode) i.next();
        // Only the first child of each object node is kept; object nodes without children add
        // nothing.
        SSMTreeNode firstChild = objectNode.getIthChild(0);
        if (firstChild != null)
        {
          preferences.add(firstChild.getProperties());
        }
      }
      errorRtn.setValue(preferences);
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#preferenceAdd(java.lang.String, java.util.Map)
   */
  public SSMRtn preferenceAdd(String preferenceType, Map preferenceProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (preferenceType == null || preferenceType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_PREFERENCETYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();
    Map propertyParams = null;

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_PREFERENCE);
    objectParams.put(SSM_PROP_SUBTYPE, preferenceType);
    // A null properties map throws NullPointerException here, before any request.
    objectParams.put(SSM_PROP_NAME, preferenceProperties.get("_name"));
    propertyParams = mapToSS7Props(preferenceProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_ADD, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      // The added preference's properties come from the first child of the object node.
      errorRtn.setValue(getObjNode(respNode).getIthChild(0).getProperties());
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#preferenceUpdate(java.lang.String, java.lang.String, java.lang.String, java.util.Map)
   */
  public SSMRtn preferenceUpdate(String preferenceType, String attributeId,
      String attributeValue, Map preferenceProperties)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (preferenceType == null || preferenceType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_TYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_PREFERENCE);

    Map objectParams = new HashMap();
    // The preference is addressed by its type plus an attribute id and value.
    objectParams.put(SSM_PROP_ID, preferenceType);
    objectParams.put(SSM_PROP_ATTRIB_ID, attributeId);
    objectParams.put(SSM_PROP_ATTRIB_VALUE, attributeValue);
    objectParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
    // A null map throws NullPointerException in the copy.
    Map propertyParams = mapToSS7Props(preferenceProperties);
RequestSender sender = 
 new RequestSender(SSM_OP_UPDATE, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      errorRtn.setValue(getObjNode(respNode).getIthChild(0).getProperties());
    }
    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#preferenceDelete(java.lang.String, java.lang.String, java.lang.String)
   */
  public SSMRtn preferenceDelete(String preferenceType, String attributeId, String attributeValue)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (preferenceType == null || preferenceType.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_TYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_PREFERENCE);

    Map objectParams = new HashMap();
    objectParams.put(SSM_PROP_ID, preferenceType);
    objectParams.put(SSM_PROP_ATTRIB_ID, attributeId);
    objectParams.put(SSM_PROP_ATTRIB_VALUE, attributeValue);
    objectParams.put(SSM_PROP_OPERATION, SSM_PARAM_IMPORT);
RequestSender sender = 
 new RequestSender(SSM_OP_DELETE, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (errorRtn.isOkay())
    {
      getObjNode(respNode).getIthChild(0);
    }
    // On success the checker's result is returned without a value.
    return errorRtn;
  }


  /* (non-Javadoc) 
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeIsTopazConnected(java.lang.String)
   */
  public SSMRtn siteScopeIsTopazConnected(String serverAddress) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // The address goes on the operation node; the answer is read from the isTopazConnected
    // property of the first object node, where only the exact text true gives Boolean.TRUE.
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverAddress);
RequestSender sender = 
 new RequestSender(SSM_OP_IS_TOPAZ_CONNECTED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objectNodes = getObjNodes(respNode);
    // TODO: See if this call actually has a node, but don't return an
    // error if it doesn't.
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_PROP_IS_TOPAZ_CONNECTED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));

    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeIsTopazConnected()
   */
  public SSMRtn siteScopeIsTopazConnected() {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
// Same request without an address, so the operation node carries no attributes.
RequestSender sender = 
 new RequestSender(SSM_OP_IS_TOPAZ_CONNECTED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objectNodes = getObjNodes(respNode);
    // TODO: See if this call actually has a node, but don't return
    // an error if it doesn't.
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_PROP_IS_TOPAZ_CONNECTED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));

    return rtn;
  }


  /* (non-Javadoc) 
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeIsTopazDisabled(java.lang.String)
   */
  public SSMRtn siteScopeIsTopazDisabled(String serverAddress) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // Same pattern as siteScopeIsTopazConnected, reading the isTopazDisabled property instead.
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverAddress);
RequestSender sender = 
 new RequestSender(SSM_OP_IS_TOPAZ_DISABLED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objectNodes = getObjNodes(respNode);
    // TODO: See if this call actually has a node, but don't return an
    // error if it doesn't.
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_PROP_IS_TOPAZ_DISABLED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));
    
    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeIsTopazDisabled()
   */
  public SSMRtn siteScopeIsTopazDisabled() {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
RequestSender sender = 
 new RequestSender(SSM_OP_IS_TOPAZ_DISABLED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // TODO: See if this call actually has a node, but don't return an
    // error if it doesn't.
    List objectNodes = getObjNodes(respNode);
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    String control2 = control.getProperty(SSM_PROP_IS_TOPAZ_DISABLED);

    if (control2.equals("true")) {
      rtn.setValue(new Boolean("true"));
    } else rtn.setValue(new Boolean("false"));

    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeSetTopazDisabled(boolean)
   */
  public SSMRtn siteScopeSetTopazDisabled(boolean disable) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // The flag is sent as the text true or false under the disable key.
    objectParams.put(SSM_PROP_DISABLE, new Boolean(disable).toString());
RequestSender sender = 
 new RequestSender(SSM_OP_SET_TOPAZ_DISABLED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // Only the request-level node is checked, so errors reported on the operation or object nodes
    // do not reach the caller.
    SSMRtn errorRtn = checkForRequestErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    // On success a fresh SSMRtn with no value is returned.
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeSetTopazDisabled(boolean, java.lang.String)
   */
  public SSMRtn siteScopeSetTopazDisabled(boolean disable, String serverAddress) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    objectParams.put(SSM_PROP_DISABLE, new Boolean(disable).toString());
    // Variant that also sends the server address on the operation node.
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverAddress);
RequestSender sender = 
 new RequestSender(SSM_OP_SET_TOPAZ_DISABLED, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForRequestErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeResyncTopazData(boolean)
   */
  public SSMRtn siteScopeResyncTopazData(boolean deleteProfile) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // withDelete carries the deleteProfile flag as true or false.
    objectParams.put(SSM_PROP_WITH_DELETE, new Boolean(deleteProfile).toString());
RequestSender sender = 
 new RequestSender(SSM_OP_RESYNC_TOPAZ_DATA, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    // As in siteScopeSetTopazDisabled, only request-level errors are checked.
    SSMRtn errorRtn = checkForRequestErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeResetTopazProfile()
   */
  public SSMRtn siteScopeResetTopazProfile() {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
// No attributes are sent; only request-level errors are checked below.
RequestSender sender = 
 new RequestSender(SSM_OP_RESET_TOPAZ_PROFILE, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForRequestErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }


    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeResetTopazProfile(java.lang.String)
   */
  public SSMRtn siteScopeResetTopazProfile(String serverAddress) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    objectParams.put(SSM_PROP_SERVER_ADDRESS, serverAddress);
RequestSender sender = 
 new RequestSender(SSM_OP_RESET_TOPAZ_PROFILE, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForRequestErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeGetTopazServerSettings()
   */
  public SSMRtn siteScopeGetTopazServerSettings() {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
RequestSender sender = 
 new RequestSender(SSM_OP_GET_TOPAZ_SERVER_SETTINGS, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    // TODO: Make sure we handle case where serversettings object does
    // not exist (as a request child node).
    // Get the first one.
    SSMTreeNode objNode = getObjNode(respNode).getIthChild(0);
    // Settings come from the first child of the object node.
    Map resultMap = objNode.getProperties();
    SSMTreeNode actualSettings = getObjNode(respNode);
    // The profile id sits on the object node itself and is added into the settings map under
    // profileId.
    String profileId =  
      actualSettings.getProperty(SSM_PROP_TOPAZ_PROFILE_ID);
    resultMap.put(SSM_PROP_TOPAZ_PROFILE_ID, profileId);
    rtn.setValue(resultMap);

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeGetTopazServerSettings(java.lang.String)
   */
  public SSMRtn siteScopeGetTopazServerSettings(String entity) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // Asks for the server settings of one entity under the entity key.
    objectParams.put(SSM_PROP_ENTITY, entity);
RequestSender sender = 
 new RequestSender(SSM_OP_GET_SETTINGS_BY_ENTITY, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // The operation node is read directly; when it is absent, the okay checker result is returned
    // with no value.
    SSMTreeNode list = respNode.getIthChild(0);
    if (list == null) {
      return errorRtn;
    }
    SSMTreeNode objectNode = list.getIthChild(0);

    // With no object node the returned SSMRtn is okay but has no value.
    if (objectNode != null)
      rtn.setValue(objectNode.getProperties());

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeGetFreeProfiles(java.util.Map)
   */
  public SSMRtn siteScopeGetFreeProfiles(Map topazSettings) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();

    // Values are read from the caller's remote-prefixed keys and sent under the names without that
    // prefix.
    objectParams.put("ptopazAdminServer", topazSettings.get("remotePtopazAdminServer"));
    objectParams.put("ptopazAdminUserName", topazSettings.get("remotePtopazAdminUserName"));
    objectParams.put("ptopazAdminPassword", topazSettings.get("remotePtopazAdminPassword"));
// The same map is passed as both operation and object parameters, so the values appear on both
// nodes.
RequestSender sender = 
 new RequestSender(SSM_OP_GET_FREE_PROFILE, objectParams, objectParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objectNodes = getObjNodes(respNode);
    SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
    // The return value is the topazFullId text of the first object node.
    String control2 = control.getProperty(SSM_PROP_TOPAZ_FULL_ID);

    rtn.setValue(control2);

    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeIssueSiebelCmd(java.lang.String)
   */
  public SSMRtn siteScopeIssueSiebelCmd(String siebleCmd) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing command
    if (siebleCmd == null || siebleCmd.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_SIEBEL_CMD);
      return rtn;
    }
    
    Map objectParams = null;
    objectParams = new HashMap();
    // The command text is sent on the operation node.
    objectParams.put(SSM_PROP_SIEBEL_CMD, siebleCmd);
    
RequestSender sender = 
 new RequestSender(SSM_OP_ISSUE_SIEBEL_CMD, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);
    Vector returnVector = new Vector();
    Iterator objectIt = objNodes.iterator();
    while(objectIt.hasNext()) {
      SSMTreeNode nextObject = (SSMTreeNode)objectIt.next();
      if (nextObject != null) {
        // siebelResp must be a String array; each object node adds its array, or null when the
        // property is missing, and a single String value would make the cast throw
        // ClassCastException.
        String [] subVector = (String [])nextObject.getProperties().get(SSM_PROP_SIEBEL_RESP);
        returnVector.add(subVector);
      }
    }

    rtn.setValue(returnVector);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#sendTempTextFile(java.lang.String)
   */
  public SSMRtn sendTempTextFile(String fileContent) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    
    Map objectParams = null;
    objectParams = new HashMap();
    // No length or null check: the file content is sent as given on the operation node.
    objectParams.put(SSM_PROP_SEND_TEMP_TEXT_FILE_CONTENT, fileContent);
    
RequestSender sender = 
 new RequestSender(SSM_OP_SEND_TEMP_TEXT_FILE, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);
    // The value stays null unless some object node reports a temp file name.
    rtn.setValue(null);
    Iterator objectIt = objNodes.iterator();
    while(objectIt.hasNext()) {
      SSMTreeNode nextObject = (SSMTreeNode)objectIt.next();
      if (nextObject != null) {
        String fileName = (String)nextObject.getProperties().get(SSM_PROP_SEND_TEMP_TEXT_FILE_TEMP_FILE);
        // The first non-null name wins and ends the search.
        if (fileName != null) {
          rtn.setValue(fileName);
          break;
          
        }
      }
    }
    
    // The same response was checked above and this check gives the same result. The value set from
    // the temp file name is what is returned; the vector below is kept on errorRtn only.
    errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    
    
    Vector returnVector = new Vector();
    objectIt = objNodes.iterator();
    while(objectIt.hasNext()) {
      SSMTreeNode nextObject = (SSMTreeNode)objectIt.next();
      if (nextObject != null) {
        String [] subVector = (String [])nextObject.getProperties().get(SSM_PROP_SIEBEL_RESP);
        returnVector.add(subVector);
      }
    }
    errorRtn.setValue(returnVector);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeGetSystemTime(java.lang.String)
   */
  public SSMRtn siteScopeGetSystemTime(String hostName) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // The host name is sent on the operation node under sysTimetargetMachine.
    objectParams.put(SSM_PROP_GET_SYSTEM_TIME, hostName);
    
    RequestSender sender = 
    new RequestSender(SSM_OP_GET_SYSTEM_TIME, objectParams);
    sender.send();

    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    List objNodes = getObjNodes(respNode);

    // one calendar per returned time stamp
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      if (objectNode != null)
      {
        String dateStamp = (String)objectNode.getProperties().get(SSM_PROP_GET_SYSTEM_TIME_RESP) ;
        TimeZone expectedTimeZone = null ; 
        // For a stamp ending in (GMT-0400) the matcher captures GMT-0400, which becomes the
        // calendar's zone; a stamp without final parentheses leaves expectedTimeZone null.
        Matcher timeZoneMatcher = SITESCOPE_TIME_ZONE_PATTERN.matcher(dateStamp) ;
        if (timeZoneMatcher.matches()) {
          expectedTimeZone = TimeZone.getTimeZone(timeZoneMatcher.group(TIME_ZONE_GROUP));
        }
        
        DateFormat parser = null ;
        // A new SimpleDateFormat per stamp means no instance is shared; SimpleDateFormat is not
        // thread-safe.
        parser = new SimpleDateFormat(SITESCOPE_DATE_FORMAT);

        Date timeStampDate = null ;
        try {
          // When parsing succeeds, the offset read by the Z field fixes the instant independently
          // of the local zone.
          timeStampDate = parser.parse(dateStamp) ;
        }
        catch (ParseException pe) {
          // A stamp that cannot be parsed stops the whole call with an error on the checker's
          // SSMRtn, discarding calendars already built.
          errorRtn.setError(4, SSMError.SITESCOPE_ERROR, "Date String returned by SiteScope was not parsable: " + dateStamp);
          return errorRtn;
        }

        Calendar cal = new GregorianCalendar();
        // Setting the zone makes the calendar's fields show the server's local time for the same
        // instant; without a captured zone the default zone is used.
        if (expectedTimeZone != null) cal.setTimeZone(expectedTimeZone);
        cal.setTime(timeStampDate);
        result.add(cal);
      }
      // The Vector is set as value on each pass; with no object nodes no value is set at all.
      errorRtn.setValue(result);
    }

    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeGetFileList(java.lang.String, java.lang.String)
   */
  public SSMRtn siteScopeGetFileList(String targetMachine, String fileName) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    Map objectParams = null;

    objectParams = new HashMap();
    // Both the machine and the directory or file name are sent on the operation node, unchecked.
    objectParams.put(SSM_PROP_GET_FILE_LIST_MACHINE, targetMachine);
    objectParams.put(SSM_PROP_GET_FILE_LIST_DIRECTORY, fileName);
    
    RequestSender sender = 
    new RequestSender(SSM_OP_GET_FILE_LIST, objectParams);
    sender.send();

    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List objNodes = getObjNodes(respNode);
    Vector result = new Vector();
    Iterator i = objNodes.iterator();
    while(i.hasNext())
    {
      SSMTreeNode objectNode = (SSMTreeNode) i.next();
      if (objectNode != null)
      {
        // getFileListResponse must be a String array; each object node adds its array, or null
        // when it is missing.
        String [] fileListResponse = (String [])objectNode.getProperties().get(SSM_PROP_GET_FILE_LIST_RESP) ;
        result.add(fileListResponse);
      }
      errorRtn.setValue(result);
    }

    return errorRtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeRegisterTopazProfile(java.lang.String, java.lang.String, java.util.Map)
   */
  public SSMRtn siteScopeRegisterTopazProfile(String profileId,
                String profileName, Map topazProps) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (profileName == null || profileName.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_PROFILE_NAME);
      return rtn;
    }
    if (profileId == null || profileId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_PROFILE_ID);
      return rtn;
    }

    Map objectParams = null;

    objectParams = new HashMap();
    objectParams.put(SSM_PROP_TOPAZ_PROFILE_ID, profileId);
    objectParams.put(SSM_PROP_TOPAZ_PROFILE_NAME, profileName);
    
    Map propertyParams = null;
    // The caller's map is passed as the property parameters, so it becomes an objectProperties
    // node under the object node when it has entries.
    propertyParams = topazProps;

RequestSender sender = 
 new RequestSender(SSM_OP_REGISTER_TOPAZ_PROFILE,
           objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    // Success returns an okay SSMRtn with a null value.
    rtn.setValue(null);
    return rtn;
  }


  /**
   * @see com.pelletra.api.sitescope.ISiteScopeManager#siteScopeReRegisterTopazProfile(java.util.Map)
   */
  public SSMRtn siteScopeReRegisterTopazProfile(Map topazProps) {

    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    Map objectParams = null;

    objectParams = new HashMap();
    
    Map propertyParams = null;
    propertyParams = topazProps;

RequestSender sender = 
 new RequestSender(SSM_OP_REREGISTER_TOPAZ_PROFILE,
    objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    rtn.setValue(null);
    return rtn;
  }


  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#hasSolutionLicense(java.lang.String)
   */
  public SSMRtn hasSolutionLicense(String solutionType)

  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (solutionType == null)
    {
      // A null solution type sets an error but does not return; the isError check below then skips
      // the request.
      rtn.setError(4, SSMError.INVALID_SOL_TYPE);
    }

    Map objectParams = null;
    if (!rtn.isError()) {
      objectParams = new HashMap();
      objectParams.put(SSM_SOL_TYPE, solutionType);

      // The license constant is used as the operation name, and the reply property of the same
      // name holds the answer.
      RequestSender sender =
              new RequestSender(SSM_SOL_HAS_LICENSE, objectParams);

      sender.send();

      //Verify request made okay
      if (!sender.okay) {
        rtn.setError(SSMError.SITESCOPE_ERROR, sender.messg);
      } else {
        SSMTreeNode respNode = sender.response;
        SSMRtn errorRtn = checkForObjectErrors(respNode);
        if (!errorRtn.isOkay()) {
          rtn = errorRtn;
        } else {
          List objectNodes = getObjNodes(respNode);
          SSMTreeNode control = (SSMTreeNode) objectNodes.get(0);
          String control2 = control.getProperty(SSM_SOL_HAS_LICENSE);
          // Only the exact text true gives Boolean.TRUE.
          if (control2.equals("true")) {
            rtn.setValue(new Boolean("true"));
          } else rtn.setValue(new Boolean("false"));
        }
      }
    }

    return rtn;
  }


  // --------------- Private/Protected Utility Methods ---------------


  private SSMRtn getSSInstancePropertyListItems(Map typeParams, Map objectParams)
  {
    // Asks for the choices of one property of an existing object instance, named by id and owner
    // in the object map.
    String operationName = SSM_OP_GET_INST_PROP_SCALARS;
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Null maps are rejected with OP_ERROR or OBJ_ERROR before anything is sent.
    if (typeParams == null)
    {
      rtn.setError(4, SSMError.OP_ERROR);
      return rtn;
    }
    if (objectParams == null)
    {
      rtn.setError(4, SSMError.OBJ_ERROR);
      return rtn;
    }
    Map propertyParams = null;
// No property map, so only operation and object nodes are sent.
RequestSender sender = 
 new RequestSender(operationName, typeParams, objectParams, propertyParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    // Each child of the first object node becomes a pair: item value first, display name second.
    List childProps = getObjNode(respNode).getChildren();

    Vector result = new Vector();
    // A null child list gives an empty Vector rather than an error.
    if (childProps != null)
    {
      Iterator i = childProps.iterator();
      while(i.hasNext())
      {
        SSMTreeNode child = (SSMTreeNode)i.next();
        String [] subVector = new String [2];
        subVector[0] = child.getProperty(SSM_PROP_LIST_ITEM);
        subVector [1] = child.getProperty(SSM_PROP_LIST_ITEM_NAME);
        result.add(subVector);
      }
    }
    rtn.setValue(result);
    return rtn;
  }


  // Class-level counterpart of getSSInstancePropertyListItems: the object map names a property and
  // a subtype rather than an instance, and the reply is turned into the same item and display-name
  // pairs.
  private SSMRtn getSSPropertyListItems(Map typeParams, Map objectParams)
  {
    SSMRtn rtn;
    String operationName = SSM_OP_CLASS_PROP_SCALARS;
    rtn = new SSMRtn(this.getClass().getName());
    if (typeParams == null)
    {
      rtn.setError(4, SSMError.OP_ERROR);
      return rtn;
    }
    if (objectParams == null)
    {
      rtn.setError(4, SSMError.OBJ_ERROR);
      return rtn;
    }
    Map propertyParams = null;
RequestSender sender = 
 new RequestSender(operationName, typeParams, objectParams, propertyParams);
    sender.send();
    
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }
    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }
    List childProps = getObjNode(respNode).getChildren();

    Vector finalRtn = new Vector();
    if (childProps != null)
    {
      Iterator i = childProps.iterator();
      while(i.hasNext())
      {
        SSMTreeNode child = (SSMTreeNode)i.next();
        String [] subVector = new String [2];
        subVector[0] = child.getProperty(SSM_PROP_LIST_ITEM);
        subVector [1] = child.getProperty(SSM_PROP_LIST_ITEM_NAME);
        finalRtn.add(subVector);
      }
    }
    rtn.setValue(finalRtn);
    return rtn;
  }


  // The response node's first child is the first operation node, and that node's first child is
  // the first object node; only the first operation is ever looked at here.
  private SSMTreeNode getObjNode(SSMTreeNode topNode)
  {
    SSMTreeNode requestNode = topNode.getIthChild(0);
    return requestNode.getIthChild(0);
  }


  // Returns every child of the first operation node, that is all object nodes of a
  // single-operation reply, in reply order.
  private List getObjNodes(SSMTreeNode topNode)
  {
    List relevantTreeNodes = null;
    SSMTreeNode requestNode = topNode.getIthChild(0);
    relevantTreeNodes = requestNode.getChildren();
    return relevantTreeNodes;
  }


      // Copies error details from one reply node into errRtn; the checkers call it for the request
      // node, the operation node, the object node and property nodes in turn, and a node without
      // an error code leaves errRtn untouched.
      private void setErrorInformation(SSMTreeNode treeNode, SSMRtn errRtn) {
        // A missing node counts as an error in itself.
        if (treeNode == null) {
          msLogger.error("ERROR: No Response Tree Node Found");
          errRtn.setError(4, SSMError.NO_OBJ_NODE);
        }
        else
          if (treeNode.getProperty(SSM_PARAM_ERRORCODE).length() != 0) {
            String errorMsg = treeNode.getProperty(SSM_PARAM_ERROR);
            String ssErrorCode = treeNode.getProperty(SSM_PARAM_ERRORCODE);
            String[] errorParameters = treeNode.getProperties(SSM_PARAM_ERRORPARAMETERS);
            String[] errorArgs = treeNode.getProperties(SSM_PARAM_ERRORARGS);
            String errorType = treeNode.getProperty(SSM_PARAM_ERRORTYPE);
            String appSpecificErrorCode = treeNode.getProperty(SSM_PARAM_APP_ERRORCODE);
            String appSpecificErrorMessage = treeNode.getProperty(SSM_PARAM_APP_ERROR);

            // The server's code and message become an SSMError; the message is also the error
            // text.
            if (ssErrorCode != null && ssErrorCode.length() > 0)
              errRtn.setError(new SSMError(ssErrorCode, errorMsg), errorMsg);

            if (appSpecificErrorMessage != null && appSpecificErrorMessage.length() > 0)
              errRtn.setAppSpecificError(appSpecificErrorMessage);

            if (appSpecificErrorCode != null && appSpecificErrorCode.length() > 0)
              errRtn.setAppSpecificErrorCode(appSpecificErrorCode);

            // error types: 1 = parameter, 2 = operational, 3 = availability
            if (errorType != null) {
            if (errorType.equals(SSM_PARAM_PARAMETER))
               errRtn.setErrorType(1);
            if (errorType.equals(SSM_PARAM_OPERATIONAL))
               errRtn.setErrorType(2);
            if (errorType.equals(SSM_PARAM_AVAILABILITY))
               errRtn.setErrorType(3);
            }

            if (errorArgs != null) {
               errRtn.setErrorArgs(errorArgs);
            } else if (errorMsg != null) {
               // the server's message is the argument of the code's text in the dialogs
               errRtn.setErrorArgs(new String[] { errorMsg });
            }

            // error parameters come as alternating name/value entries
            if (errorParameters != null) {
               // Each pass consumes two entries, key first since Java evaluates arguments left to
               // right: [timeout, 30, host, h1] gives {timeout=30, host=h1}; an odd count makes
               // the last read throw ArrayIndexOutOfBoundsException.
               Map errorParamsList = new HashMap();
               for (int i=0; i<errorParameters.length;) {
                   errorParamsList.put(errorParameters[i++], errorParameters[i++]);
               }
               errRtn.setErrorParameters(errorParamsList);
            }


            msLogger.error("ERROR: " + treeNode.getProperty(SSM_PARAM_ERROR));
          }
      }

  /**
   * Just check request-level errors.
   *
   * @param respNode the response node
   * @return return value containing error information (if any)
   */
  private SSMRtn checkForRequestErrors(SSMTreeNode respNode)
  {
    // respNode is the response kept by RequestSender, so this inspects the request-level node of
    // the reply.
    SSMRtn rtn = new SSMRtn(getClass().getName());
    setErrorInformation(respNode, rtn);
    return rtn;
  }


  /**
   * Checks request-level and first operation-level errors.
   *
   * @param respNode the response node
   */
  private SSMRtn checkForOperationErrors(SSMTreeNode respNode)
  {
    return checkForOperationErrors(respNode, 0);
  }


  /**
   * Just check request-level and operation-level errors.
   *
   * @param respNode the response node
   * @param whichSubNode the which sub node
   * @return return value containing error information (if any)
   */
  private SSMRtn checkForOperationErrors(SSMTreeNode respNode, int whichSubNode )
  {
    SSMRtn rtn = new SSMRtn(getClass().getName());
    // Operation errors are only looked at when the request node itself is clean; otherwise its
    // error is returned.
    SSMRtn rtnRequest = checkForRequestErrors(respNode);
    if(!rtnRequest.isError())
    {
      // whichSubNode picks the operation node, matching the order in which operations were added
      // to the request.
      SSMTreeNode opNode = respNode.getIthChild(whichSubNode);

      setErrorInformation(opNode, rtn);
    }
    else
    {
      rtn = rtnRequest;
    }
    return rtn;
  }


  /**
   * Checks request-, operation- and object-level errors of the first operation.
   *
   * @param respNode the response node
   */
  private SSMRtn checkForObjectErrors(SSMTreeNode respNode)
  {
    return checkForObjectErrors( respNode, 0 );
  }


  /**
   * Just check request-level, operation-level and object-level errors.
   *
   * @param respNode the response node
   * @param whichSubNode the which sub node
   * @return return value containing error information (if any)
   */
  private SSMRtn checkForObjectErrors(SSMTreeNode respNode, int whichSubNode )
  {
    // Request and operation errors take precedence; the object is inspected only when both are
    // clean.
    SSMRtn rtn = checkForOperationErrors(respNode, whichSubNode);
    if( rtn.isError() ) return rtn;

    // First object node of the chosen operation; one object per operation is assumed.
    SSMTreeNode objNode = respNode.getIthChild(whichSubNode).getIthChild(0);

    setErrorInformation(objNode, rtn);

    if( rtn.isError() ) return rtn;

    // in addition to the object node, check any child property nodes for errors
    Iterator subObjNodeIterator = objNode.getChildren().iterator();
    // Property nodes are scanned in order; setErrorInformation records any coded error, and the
    // scan stops at the first node whose error message is non-empty, so with node A clean and B in
    // error, B's details are kept and later nodes are not read.
    while( subObjNodeIterator.hasNext() )
    {
      SSMTreeNode subObjNode = (SSMTreeNode)subObjNodeIterator.next();
      if( subObjNode == null ) continue;

      setErrorInformation(subObjNode, rtn);

      if (subObjNode.getProperty(SSM_PARAM_ERROR).length() > 0)
      {
        break;
      }
    }

    // any errors found have been marked in the return object

    return rtn;
  }


  /**
   * Checks operation-level errors and the errors of every object node and
   * its property nodes.
   *
   * @param respNode the response node
   */
  private SSMRtn checkForResponseErrorsMultipleObjects(SSMTreeNode respNode)
  {
    // Only the first operation is checked, at request and operation level, before its object nodes
    // are scanned.
    SSMRtn rtn = checkForOperationErrors(respNode);
    if( rtn.isError() ) return rtn;

    List objNodes = respNode.getIthChild(0).getChildren();
    // A missing child list is reported as NO_OBJ_NODE.
    if (objNodes == null) {
      msLogger.error("ERROR: No Object Node Found");
      rtn.setError(4, SSMError.NO_OBJ_NODE);
      return rtn;
    }
    Iterator it = objNodes.iterator();

    while (it.hasNext())
    {
      SSMTreeNode objNode = (SSMTreeNode) it.next();
      // Unlike setErrorInformation, this test uses the error message, not the error code; the
      // first object with a message ends the scan with OBJ_ERROR.
      if (objNode.getProperty(SSM_PARAM_ERROR).length() != 0)
      {
        msLogger.error("ERROR: " + objNode.getProperty(SSM_PARAM_ERROR));

        rtn.setError(4, SSMError.OBJ_ERROR,
          objNode.getProperty(SSM_PARAM_ERROR));
        break;
      }
      else
      {
        Iterator subObjNodeIterator = objNode.getChildren().iterator();
        while( subObjNodeIterator.hasNext() )
        {
          SSMTreeNode subSubObjNode = (SSMTreeNode)subObjNodeIterator.next();
          if (subSubObjNode == null) continue;
          // Property errors do not stop the scan, so when several carry messages the last one seen
          // decides the PROP_ERROR text.
          if (subSubObjNode.getProperty(SSM_PARAM_ERROR).length() != 0)
          {
            msLogger.error("ERROR: " + subSubObjNode.getProperty(SSM_PARAM_ERROR));

            rtn.setError(4, SSMError.PROP_ERROR,
              subSubObjNode.getProperty(SSM_PARAM_ERROR));
          }
        }
      }
    }

    return rtn;
  }


  // Resets the counters of one monitor, addressed by id and owner group; on success the fresh
  // SSMRtn without a value is returned, not the checker's.
  public SSMRtn resetCounters(String monitorId, String groupId) {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing params
    if (monitorId == null || monitorId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }

    if (groupId == null || groupId.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_ID, monitorId);
    objectParams.put(SSM_PROP_OWNERID, groupId);
RequestSender sender = 
 new RequestSender(SSM_OP_RESET_COUNTERS, typeParams, objectParams);
    sender.send();
    //Verify request made okay
    if (!sender.okay)
    {
      rtn.setError(4, SSMError.SITESCOPE_ERROR, sender.messg);
      return rtn;
    }

    // Okay, now check for good response in result
    SSMTreeNode respNode = sender.response;
    SSMRtn errorRtn = checkForObjectErrors(respNode);
    if (!errorRtn.isOkay())
    {
      return errorRtn;
    }

    return rtn;
  }
  
  // Downloads a remote file through the server to localPath using the configured host and port;
  // errors are appended to the caller's buffer and any status other than 200 gives false.
  public boolean getTextFile(String machine, String remoteFile, String localPath, StringBuffer error, int compressMode) {
    boolean rtn = false;

        int status = getTextFileContent(props.getHostname(), props.getPort(), machine, remoteFile,
            localPath, error, compressMode);
        // 200 is HTTP OK
        if (status == 200) {
            rtn = true;
        }

        return rtn;
  }
  
// -----------------------------------------------------------------
// ------------------- PUBLIC METHODS     --------------------
// -----------------------------------------------------------------


  public SSMRtn getGroupDependsOnList()
  {
    // Asks for the _dependsOn choices of the Group class; the reply is turned into item and
    // display-name pairs.
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DEPENDSON);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_GROUP);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Instance form: the group id is sent both as id and as owner, so the choices are those of that
  // existing group.
  public SSMRtn getGroupInstanceDependsOnList(String groupID)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing params
    if (groupID == null || groupID.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_GROUP);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DEPENDSON);
    objectParams.put(SSM_PROP_ID, groupID);
    objectParams.put(SSM_PROP_OWNERID, groupID);

    return getSSInstancePropertyListItems(typeParams, objectParams);
  }


  // Disk choices of DiskSpaceMonitor on one machine; only null is rejected.
  public SSMRtn getDiskList(String machine)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    if (machine == null)
    {
      rtn.setError(4, SSMError.MISSING_MACHINE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DISK);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_DISKSPACEMONITOR);
    objectParams.put(SSM_PROP_MACHINE, machine);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Client certificate choices of URLMonitor; there is nothing to validate.
  public SSMRtn getClientSideCertList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_CLIENTSIDECERT);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_URLMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // MIB file choices for any monitor subtype the caller names; only null is rejected.
  public SSMRtn getMibList(String monitorType)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    if (monitorType == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MIB);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Device type choices for the named monitor subtype; only null is rejected.
  public SSMRtn getDeviceTypeList(String monitorType)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    if (monitorType == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DEVICE_TYPE);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Indexing method choices for the named monitor subtype; only null is rejected.
  public SSMRtn getIndexingMethods(String monitorType)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    if (monitorType == null)
    {
      rtn.setError(4, SSMError.MISSING_MONITORTYPE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_INDEXING_METHOD);
    objectParams.put(SSM_PROP_SUBTYPE, monitorType);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Event type choices of the NTLogEvent alert class.
  public SSMRtn getEventTypesList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_EVENTTYPE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_LOG_EVENT);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // The caller chooses the object type and subtype; the property name depends on the subtype:
  // NTDialupMonitor asks for _monitors, Disable for _target, and any other subtype for _item. No
  // argument is checked, so a null preference is sent as the type.
  public SSMRtn getMultiItemList(String preference, String sspreFixType)
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, preference);

    objectParams.put(SSM_PROP_SUBTYPE, sspreFixType);
    if (SSM_PARAM_NTDIALUPMONITOR.equals(sspreFixType)) {
      objectParams.put(SSM_PROP_NAME, SSM_PARAM_MONITORS);
    }
    else if (SSM_PARAM_DISABLE.equals(sspreFixType)) {
      objectParams.put(SSM_PROP_NAME, SSM_PARAM_TARGET);
    }
    else {
      objectParams.put(SSM_PROP_NAME, SSM_PARAM_ITEM);
    }

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Monitor instance form: the monitor is addressed by group as owner and monitor id, and both
  // must be non-empty.
  public SSMRtn getMonitorInstanceDependsOnList(String groupID, String monitorID)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing params
    if (groupID == null || groupID.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_GROUPID);
      return rtn;
    }

    if (monitorID == null || monitorID.length() == 0)
    {
      rtn.setError(4, SSMError.MISSING_MONITORID);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DEPENDSON);
    objectParams.put(SSM_PROP_OWNERID, groupID);
    objectParams.put(SSM_PROP_ID, monitorID);

    return getSSInstancePropertyListItems(typeParams, objectParams);
  }


  // Service choices of ServiceMonitor on one machine; only null is rejected.
  public SSMRtn getServicesList(String machine)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());

    if (machine == null)
    {
      rtn.setError(4, SSMError.MISSING_MACHINE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SERVICE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SERVICEMONITOR);
    objectParams.put(SSM_PROP_MACHINE, machine);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Script choices of ScriptMonitor on a machine; the machine is not checked and may be null.
  public SSMRtn getScriptFileList(String machine)
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SCRIPT);
    objectParams.put(SSM_PROP_MACHINE, machine);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SCRIPTMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Remote script command file choices of ScriptMonitor; no machine is sent.
  public SSMRtn getRemoteScriptCommandFileList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_REMOTESCRIPT);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SCRIPTMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Object id choices of SNMPMonitor.
  public SSMRtn getSNMPObjectIDList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_OID);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SNMPMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _pmcfile choices of NTCounterMonitor.
  public SSMRtn getPrefMonChartFileList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_PMCFILE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_NTCOUNTERMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _xmlfile choices of BrowsableNTCounterMonitor.
  public SSMRtn getBrowsablePerfMonFileList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_XMLFILE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_BROWSABLENTCOUNTERMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Schedule choices are asked of CPUMonitor, from that class's _schedule property.
  public SSMRtn getScheduleList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SCHEDULE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_CPUMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Class-level _dependsOn choices, asked of CPUMonitor.
  public SSMRtn getMonitorDependsOnList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_DEPENDSON);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_CPUMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _port choices of PortMonitor.
  public SSMRtn getPortMonitorList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_PORT);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_PORTMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the NTLogEvent alert class.
  public SSMRtn getAlertNTLogEventTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_LOG_EVENT);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Availability monitor choices of J2EERealtimeMonitor on one machine; only null is rejected.
  public SSMRtn getAvailabilityMonitorList(String machine)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    // Check for missing params
    if (machine == null)
    {
      rtn.setError(4, SSMError.MISSING_MACHINE);
      return rtn;
    }

    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);
    objectParams.put(SSM_PROP_NAME, SSM_PARAM_AVAILABILITYMONITOR);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_J2EEREALTIMEMONITOR);
    objectParams.put(SSM_PROP_MACHINE, machine);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the Mailto alert class.
  public SSMRtn getAlertMailTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_MAILTO);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _to choices of the Mailto alert class.
  public SSMRtn getMailPreferenceList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TO);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_MAILTO);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the Run alert class.
  public SSMRtn getAlertScriptTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_RUN);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Script choices of the Run alert class for one machine; only null is rejected.
  public SSMRtn getScriptPreferenceList(String machine)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (machine == null)
    {
      rtn.setError(SSMError.MISSING_MACHINE);
      return rtn;
    }
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SCRIPT);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_RUN);
    objectParams.put(SSM_PROP_MACHINE, machine);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the Page alert class.
  public SSMRtn getAlertPagerTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_PAGE);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template list for reports; no subtype is sent.
  private SSMRtn getReportManagementTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_REPORT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Asks for the choices of the property named objectName for monitorType, using the caller's map
  // as the object attributes; the map is changed in place and may carry extra keys such as a
  // machine.
  public SSMRtn getThreshold(String monitorType, String objectName, Map props)
  {
    SSMRtn rtn = new SSMRtn(this.getClass().getName());
    if (objectName == null)
    {
      rtn.setError(4, SSMError.MISSING_PROPS);
      return rtn;
    }

    Map typeParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    props.put(SSM_PROP_NAME, objectName);
    props.put(SSM_PROP_SUBTYPE, monitorType);
    props.put(SSM_PROP_MACHINE, props.get(SSM_PROP_MACHINE));

    return getSSPropertyListItems(typeParams, props);
  }


  // _pager choices of the Page alert class.
  public SSMRtn getPagerPreferenceList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_PAGER);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_PAGE);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the SNMPTrap alert class.
  public SSMRtn getAlertSNMPTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_TEMPLATE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SNMPTRAP);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _snmpSetting choices of the SNMPTrap alert class.
  public SSMRtn getSNMPPreferenceList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SNMP_SETTING);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SNMPTRAP);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // _sound choices of the Sound alert class.
  public SSMRtn getSoundFileList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_SOUND_SETTING);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SOUND);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Template choices of the Post alert class, through SSM_PARAM_POST_SETTING.
  public SSMRtn getAlertPostTemplateList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_ALERT);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_POST_SETTING);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_POST);

    return getSSPropertyListItems(typeParams, objectParams);
  }

  // This and the next four lists send the same _machine property with different monitor subtypes,
  // so each returns whatever machine choices the server offers for that class.
  public SSMRtn getUnixNTConfiguredOnlyServerList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MACHINE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SCRIPTMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }

  public SSMRtn getUnixNTDomainAndConfiguredServerList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MACHINE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_CPUMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }

  public SSMRtn getAllUnixNTConfiguredServerList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MACHINE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_SIEBELCMDLINEMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }

  public SSMRtn getNTConfiguredAndDomainServerList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MACHINE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_NTEVENTLOGMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }

  public SSMRtn getUnixAndLocalServerList()
  {
    Map typeParams = new HashMap();
    Map objectParams = new HashMap();

    // Set up request
    typeParams.put(SSM_PROP_TYPE, SSM_PARAM_MONITOR);

    objectParams.put(SSM_PROP_NAME, SSM_PARAM_MACHINE);
    objectParams.put(SSM_PROP_SUBTYPE, SSM_PARAM_LOGMONITOR);

    return getSSPropertyListItems(typeParams, objectParams);
  }


  // Fetches one file with an HTTP GET on the FileCommand page and writes it to localPath,
  // returning 200 on success, the HTTP status when the server answers otherwise, or 500 when the
  // request, the stream or the file write fails; error text is appended to the caller's buffer.
  private int getTextFileContent(String hostName, String hostPort, String machine, String file,
                                 String localPath, StringBuffer error, int compressMode)
    {
        int rtn = 200;

        // Create an instance of HttpClient.
        HttpConnectionManager connectionManager = null;
        HttpClient httpClient;

        if (connectionManager == null) {
            httpClient = new HttpClient();
        } else {
            httpClient = new HttpClient(connectionManager);
        }

        // Credentials are added only when a login is configured; a null password becomes empty,
        // and the credentials are registered with null realm and host.
        if (props.getLogin() != null && props.getLogin().length() > 0)
        {
            String passwd = "";
            if (props.getPassword() != null)
            {
              passwd = props.getPassword();
            }
            NTCredentials ntCredentials = new NTCredentials(props.getLogin(), passwd, "", "");
            httpClient.getState().setCredentials(null, null, ntCredentials);
        }

        // Create a method instance.
        StringBuffer methodURL = new StringBuffer(props.getUseSSL() ? "https://" : "http://");

        // The query carries page=FileCommand and the account, then the URL-encoded file and
        // machine; e.g. machine m 1 is sent as m+1, and the account key is sent even when no
        // account is set.
        methodURL.append(hostName).append(":").append(hostPort).append("/SiteScope/cgi/go.exe/SiteScope?");
        methodURL.append("page=FileCommand").append("&").append("account=");
        if (props.getAccount() != null && props.getAccount().length() > 0)
        {
              methodURL.append(encodeParam(props.getAccount()));
        }
        methodURL.append("&").append("file").append("=").append(encodeParam(file)).append("&");
        methodURL.append("machine").append("=").append(encodeParam(machine)).append("&");
        // compressMode 0 asks for getFile; any other value asks for getFileCompressed.
        if (compressMode == 0) {
            methodURL.append("operation").append("=").append("getFile");
        } else {
            methodURL.append("operation").append("=").append("getFileCompressed");
        }
        GetMethod method = new GetMethod(methodURL.toString());
        String fileError = null;

        try {
            // Execute the method.
            rtn = httpClient.executeMethod(method);
            // Any non-200 status is returned at once with HTTP Error and the code appended; the
            // finally block still releases the connection.
            if (rtn != 200) {
                error.append("HTTP Error: " + rtn);
                return rtn;
            }
            // A positive mode gunzips the body into the file; zero writes it as received.
            if (compressMode > 0) {
                fileError = deCompressToFile(method.getResponseBodyAsStream(), localPath);
            } else {
                fileError = writeToFile(method.getResponseBodyAsStream(), localPath);
            }
        }
        catch (Exception ex) {
            // Exceptions from executing or reading are folded into status 500 with the exception
            // text appended.
            rtn = 500;
            error.append(ex.toString());
        }
        finally {
            // Release the connection.
            method.releaseConnection();
        }

        // A file write or gunzip failure also becomes 500, after the connection is released.
        if (fileError != null) {
            rtn = 500;
            error.append(fileError);
        }
        return rtn;
    }

    // URL-encodes as UTF-8 for a form or query value, e.g. a b&c becomes a+b%26c; String.valueOf
    // turns null into the text null. Every Java platform must support UTF-8, so the catch only
    // satisfies the checked exception.
    private static String encodeParam(String value)
    {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex.toString());
        }
    }

    // Gunzips the stream into the file at path in 10000-byte chunks and returns null on success or
    // an error text on any failure, which getTextFileContent treats as a failed download.
    private String deCompressToFile(InputStream is, String path)
    {
        String rtn = null;
        int buffsize = 10000;
        FileOutputStream os = null;

        try {
            GZIPInputStream gs = new GZIPInputStream(is);
            os = new FileOutputStream(path);
            byte[] array = new byte[buffsize];
            int len;
            while ((len = gs.read(array, 0, buffsize)) != -1) {
                os.write(array, 0, len);
            }
            os.close();
        }
        catch (Exception ex) {
            rtn = "deCompress Exception: " + ex;
        }

        return rtn;
    }

    // Copies the stream unchanged into the file in 10000-byte chunks; same null-or-message
    // contract as deCompressToFile.
    private String writeToFile(InputStream is, String path)
    {
        String rtn = null;
        int buffsize = 10000;
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(path);
            byte[] array = new byte[buffsize];
            int len;
            while ((len = is.read(array, 0, buffsize)) != -1) {
                os.write(array, 0, len);
            }
            os.close();
        }
        catch (Exception ex) {
            rtn = "deCompress Exception: " + ex;
        }

        return rtn;
    }

  
  // Returns a copy of the map without the objcategory and DUMMYobjcategory keys; the caller's map
  // is unchanged, and a null map throws NullPointerException.
  private Map mapToSS7Props(Map addParams)
  {
    Map propertyParams = new HashMap(addParams);
    propertyParams.remove("objcategory");
    propertyParams.remove("DUMMYobjcategory");
    
    return propertyParams;
  }
  
  // ss8 (srvmgr) to ss7 (xml) report property mapping
  private Map mapReportsToSS7Props(Map props)
  {
    // Category keys are stripped first, then ss8to7Rules rename and invert keys in the forward
    // direction.
    props = mapToSS7Props(props);
    props = mapProperties(props, ss8to7Rules, false);
    props.remove("objcategory");
    return props;
  }

  // ss7 (xml) to ss8 (srvmgr) report property mapping
  private Map mapReportsToSS8Props(Map props)
  {
    // Reverse direction of the rules only; reply maps are not stripped of category keys.
    return mapProperties(props, ss8to7Rules, true);
  }

  // rule array mapping is used to translate between srvmgr and xml report property maps
  //   each string array inside the main array contains one mapping rule
  //   { srvmgr_property, xml_property, inverted_boolean }
  // if reverse is set, then the srvmgr and xml keys are swapped
  // for inverted rules only the presence of the key is carried over: the new key is
  //   set to "on" when the old key is missing and removed when the old key is present
  private static Map mapProperties(Map props, String rules[][], boolean reverse)
  {
    // properties map
    Map propertyNewMap = new HashMap(props);

    // mapping rules
    for (int i = 0; i < rules.length; i++)
    {
      // Rules run in table order on one working copy. Reverse example for { _showCharts,
      // _hideReportCharts, true }: a reply containing _hideReportCharts ends up without
      // _showCharts, and one lacking it gains _showCharts=on, so a forward-then-reverse round trip
      // restores whether the key is present.
      String oldKey = rules[i][0];
      String newKey = rules[i][1];
      // The third column is read with Boolean.valueOf, so only the text true, in any letter case,
      // marks a rule as inverted.
      boolean deprecated = Boolean.valueOf(rules[i][2]).booleanValue();

      // swap old/new if reverse
      if (reverse)
      {
        oldKey = rules[i][1];
        newKey = rules[i][0];
      }

      // get old value
      Object oldValue = propertyNewMap.get(oldKey);

      // new value and backward compatibility
      if (deprecated)
      {
        // inverted property, so newKey must reverse truth value in map
        if (propertyNewMap.containsKey(oldKey))
        {
          // oldKey in props, newKey must NOT be in result map
          propertyNewMap.remove(newKey);
        }
        else
        {
          // oldKey not in props, newKey must be in result map
          propertyNewMap.put(newKey, "on");
        }
      }
      else
      {
        // plain property, so only map if it exists in props
        if (propertyNewMap.containsKey(oldKey)) propertyNewMap.put(newKey, oldValue);
      }

      // remove old key
      propertyNewMap.remove(oldKey);
    }

    // The input map itself is never modified; only the copy is changed and returned.
    return propertyNewMap;
  }

  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#getSiteScopeConfiguration()
   */
  public SSMRtn getSiteScopeConfiguration() {
    // Not implemented: throws AssertionError when assertions are enabled, otherwise returns null.
    assert false;
    return null;
  }

  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupDisable(java.lang.String, java.util.Map)
   */
  public SSMRtn groupDisable(String groupId, Map disableProperties) {
    // Not implemented, same as getSiteScopeConfiguration.
    assert false;
    return null;
  }

  /* (non-Javadoc)
   * @see com.pelletra.api.sitescope.ISiteScopeManager#groupAlertsDisable(java.lang.String, java.util.Map)
   */
  public SSMRtn groupAlertsDisable(String groupId, Map disableProperties) {
    // Not implemented, same as getSiteScopeConfiguration.
    assert false;
    return null;
  }
  
  // Builds, posts and parses one request; as an inner class it reads the outer props field. After
  // send, okay tells whether the exchange and parsing worked, messg and excp describe a failure,
  // and response holds the reply's first top-level node.
  class RequestSender {
      /**
       * Starts true and is set false by the first failure in send, which then returns at once.
       */
      boolean okay = true;
      /**
       * The exception behind a failure; stays null when the reply parses but has no top-level
       * child.
       */
      Exception excp = null;
      String messg = null;
      /**
       * Four parallel arrays, one entry per operation node; entry i of each describes operation i.
       */
      String operation[] = null;
      Map operationParams[] = null;
      Map[] objectParams = null;
      Map[] propertyParams = null;

      /**
       * First child of the parsed reply root; null when sending, reading or parsing failed.
       */
      SSMTreeNode response = null;

      /**
       * The map becomes the operation node's attributes; no object node is sent.
       */
      public RequestSender(String op, Map params) {
        this(op, params, null);
      }

      /**
       * The second map becomes the object node's attributes, sent only when non-empty.
       */
      public RequestSender(String op, Map params, Map objectParams) {
        this(op, params, objectParams, null);
      }

      /**
       * Wraps a single operation into one-element arrays.
       */
      RequestSender(
        String operation,
        Map operationParams,
        Map objectParams,
        Map propertyParams) {
        this(
          new String[] { operation },
          new Map[] { operationParams },
          new Map[] { objectParams },
          new Map[] { propertyParams });
      }

      RequestSender(
        String[] operation,
        Map[] operationParams,
        Map[] objectParams,
        Map[] propertyParams) {
        // Checked only with assertions enabled; send indexes all four arrays by the operation
        // index.
        assert (operation.length == operationParams.length
            && operation.length == objectParams.length
            && operation.length == propertyParams.length);
        this.operation = operation;
        this.operationParams = operationParams;
        this.objectParams = objectParams;
        this.propertyParams = propertyParams;
      }

      void send() {
        // The request root always carries the API version and the controlling host.
        Map requestParams = new HashMap();
        requestParams.put(XmlSiteScopeManager.SSM_PARAM_VERSIONS, XmlSiteScopeManager.expectedAPIVersion);
        requestParams.put(XmlSiteScopeManager.SSM_PARAM_CONTROLLING_HOST, XmlSiteScopeManager.this.props.getControllingHost());
        SSMTreeNode requestTree =
        new SSMTreeNode("SiteScopeConfigurationRequest", requestParams);

        for (int i = 0; i < operation.length; i++) {
          // Each operation node is added under the root in array order, which the checkers rely on
          // when they look up operation i of the reply.
          SSMTreeNode operationNode = requestTree.add(operation[i], operationParams[i]);

          // An object node is added only for a non-empty object map, and a property node only
          // under such an object node, so an empty object map also drops its properties.
          if (objectParams[i] != null && objectParams[i].size() > 0) {
            SSMTreeNode objNode =
              operationNode.add("object", objectParams[i]);

            if (propertyParams[i] != null && propertyParams[i].size() > 0) {
              SSMTreeNode propNode =
                objNode.add("objectProperties", propertyParams[i]);
            }
          }
        }

        SSMTreeSerializerXML serializer = new SSMTreeSerializerXML(requestTree);
        String message = "";

        if (xmlGen) {
            if (msLogger.isDebugEnabled()) {
                msLogger.debug("Request XML is...\n" + serializer.serializeTree());
            }
        }

        InputStream is = null;
        StringBuffer res = null;
        long preTime = 0;
        if (timer) {
            preTime = new Date().getTime();
        }
        try
        {
            // The endpoint is built from props on each call, using https when SSL is configured.
            String protocol = props.getUseSSL() ? "https://" : "http://";
            URL url = new URL(protocol + props.getHostname() + ":" + props.getPort() +
                    "/SiteScope/cgi/go.exe/SiteScope");
            URLConnection connection = url.openConnection();
            // setDoOutput makes the HTTP connection send the body as a POST; caches are bypassed
            // so each request reaches the server.
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // The form body is written to memory first so its byte length can be sent as
            // Content-Length.
            ByteArrayOutputStream output = new ByteArrayOutputStream(512) ;
            PrintWriter outwr = new PrintWriter( output, true ) ;
            String data = "";
            // Without a login the body has only the debug prefix, page and xml fields; with one,
            // account, login and password are added, each URL-encoded. A null login throws here
            // and is reported as a general exception.
            if (props.getLogin().length() == 0)
            {
                outwr.print(sitescopeDebug + "&page=xmlApi" +
                            "&xml=" + SSEncoder.encode(serializer.serializeTree()));
            }
            else
            {
                outwr.print(sitescopeDebug +
                        "&account=" + encodeParam(props.getAccount()) +
                        "&page=xmlApi" +
                        "&_login=" + encodeParam(props.getLogin()) +
                        "&_password=" + encodeParam(props.getPassword()) +
                        "&xml=" + SSEncoder.encode(serializer.serializeTree()));
            }
            outwr.flush();
            // PrintWriter with no charset uses the platform default, and the byte count of that
            // output is what is declared.
            connection.setRequestProperty("Content-Length", String.valueOf(output.size()));
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Writing the body and then opening the input stream sends the request and waits for
            // the reply; an HTTP error status makes getInputStream throw, which lands in the
            // IOException branch.
            output.writeTo(connection.getOutputStream());

            is = connection.getInputStream();
        }
        catch(UnknownHostException e)
        {
            // The narrower IOException subclasses each get their own message; Java requires
            // subclass catches to come before IOException.
            okay = false;
            excp = e;
            messg = "Couldn't find specified Host";
        }
        catch(ConnectException e)
        {
            okay = false;
            excp = e;
            messg = "Couldn't connect to specified port";
        }
        catch(MalformedURLException e)
        {
            okay = false;
            excp = e;
            messg = "Invalid URL specified";
        }
        catch(IOException e)
        {
            okay = false;
            excp = e;
            messg = "I/O Exception occurred sending request";
        }
        catch(Exception e)
        {
            okay = false;
            excp = e;
            messg = "General exception occured";
        }

        // On failure response stays null and callers see okay false.
        if (!okay) return;

        if (timer) {
            long postTime = new Date().getTime();
            if (msLogger.isDebugEnabled()) msLogger.debug("Time to send HTTP request and process import operation: " + (postTime - preTime) + " milliseconds");
        }


        if (xmlGen) msLogger.debug("Retrieving response XML...");
        preTime = 0;
        if (timer) {
            preTime = new Date().getTime();
        }
        // The reply is read with the platform default charset.
        InputStreamReader r = new InputStreamReader(is);
        try
        {
            StringBuffer fil = new StringBuffer();
            // Reads in 200000-char chunks until end of stream, collecting the whole reply text.
            char buf[] = new char[200000];
            int len;
            synchronized (r)
            {
               int _lastChar = 0;
               while ((len = r.read(buf)) != -1)
               {
                   if (msLogger.isDebugEnabled()) msLogger.debug("Reading buf: " + len);
                  fil.append(buf, 0, len);
               }
            }
            message = fil.toString();
        }
        catch (Exception e)
        {
           okay = false;
           excp = e;
           messg = "General exception occured with retrieving response";
        }
        finally
        {
            // Close failures are ignored so they cannot overwrite the read result.
            try {
                r.close();
            } catch (Exception e1) {
            }
        }

        if (!okay) return;

        if (timer) {
            long postTime = new Date().getTime();
            if (msLogger.isDebugEnabled()) msLogger.debug("Time to read HTTP response: " + (postTime - preTime) + " milliseconds");
        }

        if (msLogger.isDebugEnabled()) {
            msLogger.debug("Finished reading...Size: " + message.length());
        }

        if (xmlGen) msLogger.debug(message);

        // The reply text is logged at debug level on every call, not only when xmlGen is set.
        msLogger.debug(message);

        preTime = 0;
        if (timer) {
            preTime = new Date().getTime();
        }
        SSMTreeSerializerXML creator = null;
        try
        {
            // Any parse failure marks the exchange as failed with the parser's exception.
            creator = new SSMTreeSerializerXML(message);
        } catch (Exception e)
        {
            okay = false;
            messg = "Response is invalid, cannot process";
            excp = e;
        }

        if (!okay) return;

        if (timer) {
            long postTime = new Date().getTime();
            if (msLogger.isDebugEnabled()) msLogger.debug("Time to initialize SSObject tree from XML response representing configuration: " + (postTime - preTime) + " milliseconds");
        }

        msLogger.debug("Finished initializing transformer...");
        SSMTreeNode rootNode = creator.getTopLevelTreeObject();
        List rootNodeChildren = rootNode.getChildren();
        // The reply root must have at least one child; otherwise okay turns false with no
        // exception set, and getSiteScopeInfo reports it through its error branch.
        if (rootNodeChildren.size() < 1) {
            okay = false;
            messg = "Response is badly formatted, cannot process";
        } else {
            // This first child is the request-level node that the checkers and getObjNode start
            // from.
            rootNode = (SSMTreeNode)rootNodeChildren.get(0);
        }
        if (msLogger.isDebugEnabled())  msLogger.debug("Finished retrieving top level object...");

        response = rootNode;
      }
    }





}
