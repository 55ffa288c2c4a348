/*
 * Runs each ISiteScopeManager operation on the remote API objects and returns the outcome as an
 * SSMRtn. initialize loads the factory class named by the connection and caches one proxy per API,
 * so it must finish before any operation; the constructor calls it. Every operation except
 * getTextFile is a lambda passed to call, which stores the value or turns the failure into either
 * a server error (code, type and message from the server's exception) or a logged exception
 * return. Caller maps are copied into fresh HashMaps before they are sent, and monitor property
 * maps are decompressed on the way out and compressed on the way back through SSMMappingUtils.
 */
package com.pelletra.api.sitescope;

import COM.welnera.Api.IAPIAlert;
import COM.welnera.Api.IAPIGroup;
import COM.welnera.Api.IAPIMonitor;
import COM.welnera.Api.IAPIPreference;
import COM.welnera.Api.IAPIReport;
import COM.welnera.Api.IAPISiteScope;
import COM.welnera.Api.IAPITool;
import COM.welnera.SiteScopeException.SiteScopeAvailabilityException;
import COM.welnera.SiteScopeException.SiteScopeException;
import COM.welnera.SiteScopeException.SiteScopeOperationalException;
import COM.welnera.SiteScopeException.SiteScopeParameterException;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.activation.DataHandler;

import org.apache.axis.AxisFault;

/**
 * The ISiteScopeManager of SiteScope 8.x: each call goes to the matching COM.welnera.Api.IAPI*
 * interface that the connection's factory hands out, and the answer or failure comes back in an
 * SSMRtn. A failure the server reports becomes an error with its message and error type; a
 * failure to reach the server becomes an exception return. Identifiers are those of
 * XmlSiteScopeManager: groups by id ("" is the top level), monitors by monitor id and group id.
 */
@SuppressWarnings({"unchecked"})
public class SiteScopeManager implements ISiteScopeManager
{
  private static Log msLogger = LogFactory.getEasyLog(SiteScopeManager.class);

  // option value passed where the API takes flags: the plain form of the answer
  private static final int OPTIONS = 0;
  // Class name given to group.create, so every group added here is made as this class.
  private static final String GROUP_CLASS = "Group";
  // Package prefix with a trailing dot, such as COM.welnera.SiteScopeException., used to spot
  // fault strings that carry one of the server's exceptions.
  private static final String SERVER_EXCEPTION_PACKAGE = SiteScopeException.class.getPackage().getName() + ".";

  // Kept for validateConnection and for the login and controlling host that some calls send.
  private SSConnectionPropertiesBase props;
  private ISiteScopeAPIFactory factory;
  // Each proxy is taken from the factory once in initialize and reused by every later call;
  // calling initialize again replaces them.
  private IAPIGroup group;
  private IAPIMonitor monitor;
  private IAPIAlert alert;
  private IAPIReport report;
  private IAPIPreference preference;
  private IAPISiteScope siteScope;
  private IAPITool tool;

  /** One call of the remote API. */
  private interface APICall
  {
    /**
     * The value returned becomes the SSMRtn value; wrappers of void API methods return null.
     */
    Object call() throws Exception;
  }

  public SiteScopeManager(SSConnectionPropertiesBase sscp) throws Exception
  {
    initialize(sscp);
  }

  /**
   * Creates the factory named by the connection and takes the API objects from it; nothing is
   * sent to the server yet.
   */
  public void initialize(SSConnectionPropertiesBase sscp) throws Exception
  {
    props = sscp;
    // The named class must implement ISiteScopeAPIFactory and have a no-argument constructor; a
    // missing class, a failing constructor or a failed cast throws out of initialize.
    factory = (ISiteScopeAPIFactory) Class.forName(sscp.getFactoryClassName()).getDeclaredConstructor().newInstance();
    // If one of these gets throws, the fields set before it already hold new proxies while the
    // later ones keep their previous values.
    group = factory.getAPIGroup(sscp);
    monitor = factory.getAPIMonitor(sscp);
    alert = factory.getAPIAlert(sscp);
    report = factory.getAPIReport(sscp);
    preference = factory.getAPIPreference(sscp);
    siteScope = factory.getAPISiteScope(sscp);
    tool = factory.getAPITool(sscp);
  }

  /**
   * Asks the server through the factory; an unreachable server ends in an AxisFault whose cause is
   * the connect failure.
   */
  void validateConnection() throws Exception
  {
    // The factory reads the SSL flag from props itself; this sends one real request, unlike
    // initialize.
    factory.validateSiteScope(props, props.getHostname(), props.getPort(), props.getLogin(), props.getPassword());
  }

  private SSMRtn call(APICall apiCall)
  {
    // Each result is tagged with the runtime class name of this manager.
    SSMRtn rtn = new SSMRtn(getClass().getName());
    try
    {
      rtn.setValue(apiCall.call());
    }
    catch (SiteScopeException e)
    {
      // A server exception raised directly: its class name gives the code and error type, and
      // getTempMessage gives the text.
      setServerError(rtn, e.getClass().getName(), e.getTempMessage());
    }
    catch (AxisFault fault)
    {
      String faultString = fault.getFaultString();
      // a fault sent by the server names the server's exception: "<class>: <message>"
      if (fault.getCause() == null && faultString != null && faultString.startsWith(SERVER_EXCEPTION_PACKAGE))
      {
        // For the fault string "COM.welnera.SiteScopeException.SiteScopeParameterException: bad
        // id", the class is the text before the first colon and the message is "bad id" after
        // trimming; without a colon the whole string serves as both. A fault with a cause failed
        // locally and goes to the else branch.
        int colon = faultString.indexOf(':');
        setServerError(rtn, colon < 0 ? faultString : faultString.substring(0, colon),
            colon < 0 ? faultString : faultString.substring(colon + 1).trim());
      }
      else
      {
        // Connect failures and faults not naming a server exception are logged and returned as
        // SITESCOPE_ERROR exceptions rather than errors.
        msLogger.error("SiteScope call failed", fault);
        rtn.setException(SSMError.SITESCOPE_ERROR, fault);
      }
    }
    catch (Exception e)
    {
      // Covers everything else thrown in a call, such as a bad port number in parseInt or a cast
      // failure while mapping an answer.
      msLogger.error("SiteScope call failed", e);
      rtn.setException(SSMError.SITESCOPE_ERROR, e);
    }
    return rtn;
  }

  // as XmlSiteScopeManager does for an error the server reports: the server's code and message
  private static void setServerError(SSMRtn rtn, String exceptionClass, String message)
  {
    // The code is the simple class name; for a name with no dot, lastIndexOf gives -1 and the
    // whole name is kept.
    String code = exceptionClass.substring(exceptionClass.lastIndexOf('.') + 1);
    // The same message goes into the SSMError and into the error text of the return.
    rtn.setError(errorType(exceptionClass), new SSMError(code, message), message);
    // the server's own message, which the test and counter callers show, and the argument of the
    // code's text in the dialogs
    rtn.setAppSpecificError(message);
    rtn.setErrorArgs(new String[] { message });
  }

  private static int errorType(String exceptionClass)
  {
    // Compared by full name because the fault path only has the name as a string; any other class,
    // including SiteScopeException itself, gives UNSET_ERRORTYPE.
    if (exceptionClass.equals(SiteScopeParameterException.class.getName()))
      return SSMError.PARAMETER_ERRORTYPE;
    if (exceptionClass.equals(SiteScopeOperationalException.class.getName()))
      return SSMError.OPERATIONAL_ERRORTYPE;
    if (exceptionClass.equals(SiteScopeAvailabilityException.class.getName()))
      return SSMError.AVAILABILITY_ERRORTYPE;
    return SSMError.UNSET_ERRORTYPE;
  }

  private static HashMap map(Map properties)
  {
    // A copy, so later puts such as those in counterArgs and reportAdd never change the caller's
    // map; null becomes an empty map.
    return properties == null ? new HashMap() : new HashMap(properties);
  }

  // the argument map of a property-list request: the property asked for, and the machine if any
  private static HashMap listArgs(String property, String machine)
  {
    // listArgs("_disk", "m1") gives {name=_disk, _machine=m1}; a null machine leaves the _machine
    // key out.
    HashMap args = new HashMap();
    args.put("name", property);
    if (machine != null)
      args.put("_machine", machine);
    return args;
  }

  private static Vector compressAll(Vector monitors)
  {
    // Each element must be a Map, else the cast fails inside call and the whole list becomes an
    // exception return.
    Vector result = new Vector();
    for (Iterator i = monitors.iterator(); i.hasNext(); )
      result.add(SSMMappingUtils.compressProperties((Map) i.next()));
    return result;
  }

  private SSMRtn monitorList(String className, String property, String machine)
  {
    // Shared by the monitor list getters below: the class and property pick the list, with "" as
    // the second argument.
    return call(() -> monitor.getClassPropertyScalars(className, "", listArgs(property, machine)));
  }

  private SSMRtn alertList(String className, String property, String machine)
  {
    return call(() -> alert.getClassPropertyScalars(className, "", listArgs(property, machine)));
  }

  // --------------- groups ---------------

  public SSMRtn groupAdd(String parentGroupId, Map properties)
  {
    // The parent id goes as the container, so "" creates a top-level group.
    return call(() -> group.create(GROUP_CLASS, parentGroupId, map(properties)));
  }

  public SSMRtn groupUpdate(String groupId, Map properties)
  {
    return call(() -> group.update(groupId, map(properties)));
  }

  public SSMRtn groupDelete(String groupId)
  {
    // The API returns nothing here, so a successful delete leaves the SSMRtn value null.
    return call(() -> { group.delete(groupId); return null; });
  }

  public SSMRtn groupCopy(String groupId, String destGroupId)
  {
    return call(() -> group.copy(groupId, destGroupId));
  }

  public SSMRtn groupsGet(String groupId)
  {
    // Group instances are returned as the server sends them, without the compression applied to
    // monitors.
    return call(() -> group.getInstances(groupId, OPTIONS));
  }

  public SSMRtn groupRefresh(String groupId)
  {
    return call(() -> { group.refreshGroup(groupId, false); return null; });
  }

  public SSMRtn getGroupDependsOnList()
  {
    return call(() -> group.getClassPropertyScalars("_dependsOn"));
  }

  public SSMRtn getGroupInstanceDependsOnList(String groupId)
  {
    return call(() -> group.getInstancePropertyScalars(groupId, "_dependsOn"));
  }

  public SSMRtn groupDisable(String groupPath, Map arguments)
  {
    return call(() -> { group.disableGroup(groupPath, map(arguments)); return null; });
  }

  public SSMRtn groupAlertsDisable(String groupPath, Map arguments)
  {
    return call(() -> { group.disableGroupAlerts(groupPath, map(arguments)); return null; });
  }

  public SSMRtn getImportCount()
  {
    // The count is boxed so it can be stored as the SSMRtn value.
    return call(() -> Long.valueOf(group.getCount()));
  }

  // --------------- monitors ---------------

  public SSMRtn monitorAdd(String monitorType, String groupId, Map properties)
  {
    // map is applied twice: first so decompressProperties gets a non-null copy, then to make its
    // result a HashMap for the API; the created monitor's properties come back compressed.
    return call(() -> SSMMappingUtils.compressProperties(
        monitor.create(monitorType, groupId, map(SSMMappingUtils.decompressProperties(map(properties))))));
  }

  public SSMRtn monitorUpdate(String monitorId, String groupId, Map properties)
  {
    // The remote method takes the group before the monitor, the reverse of this method's
    // parameters.
    return call(() -> SSMMappingUtils.compressProperties(
        monitor.update(groupId, monitorId, map(SSMMappingUtils.decompressProperties(map(properties))))));
  }

  public SSMRtn[] monitorUpdateBulk(String[] monitorIds, String[] groupIds, Map[] properties)
  {
    // The three arrays are read by the same index, so groupIds and properties must be at least as
    // long as monitorIds; an index error here is thrown, not returned. Each update gets its own
    // SSMRtn, and one failure does not stop the rest.
    SSMRtn[] rtns = new SSMRtn[monitorIds.length];
    for (int i = 0; i < monitorIds.length; i++)
      rtns[i] = monitorUpdate(monitorIds[i], groupIds[i], properties[i]);
    return rtns;
  }

  public SSMRtn monitorDelete(String monitorId, String groupId)
  {
    return call(() -> { monitor.delete(groupId, monitorId); return null; });
  }

  public SSMRtn monitorCopy(String monitorId, String groupId, String destGroupId)
  {
    return call(() -> SSMMappingUtils.compressProperties(monitor.copy(groupId, monitorId, destGroupId)));
  }

  public SSMRtn[] monitorCopyBulk(String[] monitorIds, String[] groupIds, String destGroupId)
  {
    SSMRtn[] rtns = new SSMRtn[monitorIds.length];
    // Same per-index pairing as monitorUpdateBulk, with one shared destination group.
    for (int i = 0; i < monitorIds.length; i++)
      rtns[i] = monitorCopy(monitorIds[i], groupIds[i], destGroupId);
    return rtns;
  }

  public SSMRtn monitorRun(String monitorId, String groupId, long timeout)
  {
    return call(() -> SSMMappingUtils.compressProperties(monitor.runExisting(groupId, monitorId, timeout)));
  }

  public SSMRtn monitorRunTemporary(String monitorType, Map properties, long timeout)
  {
    // A temporary run is sent with "" as the container.
    return call(() -> SSMMappingUtils.compressProperties(
        monitor.runTemporary("", monitorType, map(SSMMappingUtils.decompressProperties(map(properties))), timeout)));
  }

  /**
   * Only the properties named are returned; an empty list returns them all.
   */
  public SSMRtn monitorPropertiesGet(String groupId, String monitorId, String[] propertyList)
  {
    return call(() -> {
      // retainAll on the key set removes entries from the returned map itself; with propertyList
      // {"_name"}, only the _name entry is kept before compression.
      Map all = monitor.getInstanceProperties(groupId, monitorId, OPTIONS);
      if (propertyList != null && propertyList.length > 0)
        all.keySet().retainAll(Arrays.asList(propertyList));
      return SSMMappingUtils.compressProperties(all);
    });
  }

  public SSMRtn monitorsGet(String groupId)
  {
    // Each monitor in the Vector is compressed on its own by compressAll.
    return call(() -> compressAll(monitor.getInstances(groupId, OPTIONS)));
  }

  public SSMRtn monitorGetTopazId(String groupId, String monitorId)
  {
    return call(() -> monitor.getTopazID(groupId, monitorId));
  }

  public SSMRtn monitorClassPropertiesGet(String className, Map properties)
  {
    return call(() -> monitor.getClassPropertyDetails("", className, map(properties)));
  }

  public SSMRtn monitorGetAvailableNTCounters(String objectName, Map properties)
  {
    // Two remote requests, counters then instances; if the second fails, the first answer is
    // dropped and the call ends in an error.
    return call(() -> countersAndInstances(objectName, properties));
  }

  public SSMRtn monitorGetAvailablePerfCounters(String objectName, Map properties)
  {
    // Same path as the NT variant.
    return call(() -> countersAndInstances(objectName, properties));
  }

  public SSMRtn monitorGetAvailableNTCounterObjects(String monitorType, Map properties)
  {
    // Sends name=availableObjects over a copy of properties and turns the answer Vector into
    // String[].
    return call(() -> strings(monitor.getClassPropertyScalars(monitorType, "", counterArgs("availableObjects", properties))));
  }

  public SSMRtn monitorGetAvailablePerfCounterObjects(String monitorType, Map properties)
  {
    return call(() -> strings(monitor.getClassPropertyScalars(monitorType, "", counterArgs("availableObjects", properties))));
  }

  /** The counters XML of the answer, which the caller parses as XmlSiteScopeManager's. */
  public SSMRtn monitorGetAvailableCountersBrowseHierarchy(String objectName, Map properties, boolean browseCounters)
  {
    // Built outside call, so the argument map is ready before the lambda runs; reloadCounters goes
    // as the string "true" or "false".
    HashMap args = counterArgs("availableCountersHierarchical", properties);
    args.put("reloadCounters", String.valueOf(browseCounters));
    // Only the one entry of the details map is returned; when that key is absent, the value is
    // null.
    return call(() -> monitor.getClassPropertyDetails("", objectName, args).get("availableCountersHierarchicalDisplayNames"));
  }

  public SSMRtn monitorGetApplicationBaseCounters(String applicationBase)
  {
    return call(() -> {
      HashMap counters = new HashMap();
      // With null properties, the request carries only name=availableCounters.
      counters.put("availableCountersDisplayNames", strings(monitor.getClassPropertyScalars(applicationBase, "", counterArgs("availableCounters", null))));
      return counters;
    });
  }

  // the answers of XmlSiteScopeManager: display names as String[], counters and instances keyed
  // "available<Counters|Instances>DisplayNames"
  private static String[] strings(Vector names)
  {
    // Every element of names must be a String, or toArray throws inside call.
    return (String[]) names.toArray(new String[names.size()]);
  }

  private HashMap countersAndInstances(String objectName, Map properties) throws Exception
  {
    HashMap result = new HashMap();
    result.put("availableCountersDisplayNames", strings(monitor.getClassPropertyScalars(objectName, "", counterArgs("availableCounters", properties))));
    result.put("availableInstancesDisplayNames", strings(monitor.getClassPropertyScalars(objectName, "", counterArgs("availableInstances", properties))));
    return result;
  }

  private static HashMap counterArgs(String property, Map properties)
  {
    // Any name already in properties is overwritten by the property asked for.
    HashMap args = map(properties);
    args.put("name", property);
    return args;
  }

  public SSMRtn getMonitorInstanceDependsOnList(String groupId, String monitorId)
  {
    // Gives {name=_dependsOn, id=<monitorId>}; unlike the other lists, the group id goes as the
    // second argument.
    HashMap args = listArgs("_dependsOn", null);
    args.put("id", monitorId);
    return call(() -> monitor.getClassPropertyScalars("_dependsOn", groupId, args));
  }

  public SSMRtn getMonitorTypesList()
  {
    // The array of types is wrapped in a Vector for the caller.
    return call(() -> new Vector(Arrays.asList(monitor.getMonitorTypes())));
  }

  public SSMRtn getAvailabilityMonitorList(String machine)
  {
    return monitorList("J2EERealtimeMonitor", "_availabilityMonitor", machine);
  }

  public SSMRtn getThreshold(String monitorType, String objectName, Map properties)
  {
    // objectName is sent as the name of the property to read.
    return call(() -> monitor.getClassPropertyScalars(monitorType, "", counterArgs(objectName, properties)));
  }

  public SSMRtn resetCounters(String monitorId, String groupId)
  {
    return call(() -> monitor.resetCounters(groupId, monitorId));
  }

  public SSMRtn monitorGetURLStepProperties(String monitorType, String groupId, Map urlArgs, String stepName)
  {
    return call(() -> monitor.getURLStepProperties(groupId, monitorType, map(urlArgs), stepName));
  }

  public SSMRtn hasSolutionLicense(String solution)
  {
    return call(() -> Boolean.valueOf(siteScope.hasSolutionLicense(solution)));
  }

  // --------------- alerts ---------------

  public SSMRtn alertsGetForMonitor(String groupId, String monitorId)
  {
    // A monitor is addressed as the group id, one space, then the monitor id, e.g. "g1 m7".
    return call(() -> alert.getInstances(groupId + " " + monitorId, null, OPTIONS));
  }

  public SSMRtn alertsGetForGroup(String groupId)
  {
    return call(() -> alert.getInstances(groupId, null, OPTIONS));
  }

  public SSMRtn alertsGetAllAssociated(String groupId, String monitorId)
  {
    // A null monitorId addresses the group alone; an empty string still gets the space appended.
    return call(() -> alert.getInstances(monitorId == null ? groupId : groupId + " " + monitorId, "alert_associated", OPTIONS));
  }

  public SSMRtn alertTest(String alertId, String groupValue, String additionalParameter)
  {
    return call(() -> alert.test(alertId, groupValue, additionalParameter));
  }

  public SSMRtn alertAdd(String alertType, String[] targets, Map properties)
  {
    // Targets are joined as "a,b"; a null array throws inside call and ends as an exception
    // return.
    return call(() -> alert.create(String.join(",", targets), alertType, map(properties)));
  }

  /**
   * The targets go comma separated where the API takes the container; none keeps the targets.
   */
  public SSMRtn alertUpdate(String alertId, String[] targets, Map properties)
  {
    // A null targets array goes as "".
    return call(() -> alert.update(targets == null ? "" : String.join(",", targets), alertId, map(properties)));
  }

  /**
   * The copy goes to the monitor destMonitorId of destGroupId, or to the group when there is no
   * monitor.
   */
  public SSMRtn alertCopy(String alertId, String groupId, String monitorId, String destGroupId, String destMonitorId)
  {
    // A null or empty destMonitorId sends the copy to destGroupId alone; otherwise it uses the
    // same "group monitor" form as alertsGetForMonitor.
    String destination = destMonitorId == null || destMonitorId.length() == 0 ? destGroupId : destGroupId + " " + destMonitorId;
    return call(() -> alert.copy("", alertId, destination));
  }

  public SSMRtn alertDelete(String alertId)
  {
    return call(() -> { alert.delete("", alertId); return null; });
  }

  public SSMRtn getAlertMailTemplateList()
  {
    // Template lists are read as class property scalars of the alert class named here.
    return alertList("Mailto", "_template", null);
  }

  public SSMRtn getAlertScriptTemplateList()
  {
    return alertList("Run", "_template", null);
  }

  public SSMRtn getAlertSNMPTemplateList()
  {
    return alertList("SNMPTrap", "_template", null);
  }

  public SSMRtn getAlertPagerTemplateList()
  {
    return alertList("Page", "_template", null);
  }

  public SSMRtn getAlertPostTemplateList()
  {
    return alertList("Post", "_template", null);
  }

  public SSMRtn getAlertNTLogEventTemplateList()
  {
    return alertList("NTLogEvent", "_template", null);
  }

  public SSMRtn getEventTypesList()
  {
    return alertList("NTLogEvent", "_eventType", null);
  }

  public SSMRtn getSoundFileList()
  {
    return alertList("Sound", "_sound", null);
  }

  // --------------- reports ---------------

  public SSMRtn reportAdd(String reportType, String[] targets, Map properties)
  {
    // reportType is put as _class into the copy, overriding any _class among the properties.
    return call(() -> {
      HashMap args = map(properties);
      args.put("_class", reportType);
      return report.create("", targets, args);
    });
  }

  public SSMRtn reportUpdate(String reportId, String[] targets, Map properties)
  {
    return call(() -> report.update(reportId, targets, map(properties)));
  }

  public SSMRtn reportDelete(String reportId)
  {
    return call(() -> { report.delete(reportId); return null; });
  }

  public SSMRtn reportTemplateList()
  {
    return call(() -> report.getTemplateList());
  }

  public SSMRtn reportsGetForGroup(String groupId)
  {
    return call(() -> report.getInstances(groupId, null));
  }

  public SSMRtn reportsGetForMonitor(String groupId, String monitorId)
  {
    return call(() -> report.getInstances(groupId + " " + monitorId, null));
  }

  // --------------- preferences ---------------

  public SSMRtn getMailPreferenceList()
  {
    // Preference lists are read from alert classes, through the same path as the templates.
    return alertList("Mailto", "_to", null);
  }

  public SSMRtn getScriptPreferenceList(String machine)
  {
    return alertList("Run", "_script", machine);
  }

  public SSMRtn getPagerPreferenceList()
  {
    return alertList("Page", "_pager", null);
  }

  public SSMRtn getSNMPPreferenceList()
  {
    return alertList("SNMPTrap", "_snmpSetting", null);
  }

  public SSMRtn preferenceTest(String preferenceType, String attributeId, String attributeValue, String additionalParameter)
  {
    // The remote order is type, value, additional parameter, attribute id, then false.
    return call(() -> preference.test(preferenceType, attributeValue, additionalParameter, attributeId, false));
  }

  public SSMRtn preferencesGet(String preferenceType)
  {
    // preferenceType is sent in two positions, with "" in the other two.
    return call(() -> preference.getInstances(preferenceType, "", preferenceType, "", OPTIONS));
  }

  public SSMRtn preferenceAdd(String preferenceType, Map properties)
  {
    return call(() -> preference.create(preferenceType, map(properties)));
  }

  /**
   * The preference is the one whose property attributeId has the value attributeValue.
   */
  public SSMRtn preferenceUpdate(String preferenceType, String attributeId, String attributeValue, Map properties)
  {
    // The value goes before the attribute id, the reverse of this method's parameters.
    return call(() -> preference.update(preferenceType, attributeValue, attributeId, map(properties)));
  }

  public SSMRtn preferenceDelete(String preferenceType, String attributeId, String attributeValue)
  {
    return call(() -> { preference.delete(preferenceType, attributeValue, attributeId); return null; });
  }

  public SSMRtn getMultiItemList(String preferenceType, String subtype)
  {
    // subtype is sent as the class and preferenceType as the second argument.
    return call(() -> preference.getClassPropertyScalars(subtype, preferenceType, listArgs("_item", null)));
  }

  // --------------- lists of the monitored machines ---------------

  public SSMRtn getDiskList(String machine)
  {
    // The machine, when given, narrows the disk list to that host through _machine.
    return monitorList("DiskSpaceMonitor", "_disk", machine);
  }

  public SSMRtn getClientSideCertList()
  {
    return monitorList("URLMonitor", "_urlClientCert", null);
  }

  public SSMRtn getMibList(String monitorType)
  {
    return monitorList(monitorType, "_mibfile", null);
  }

  public SSMRtn getMSetList()
  {
    return monitorList("SNMPMonitor", "_mset", null);
  }

  public SSMRtn getDynamicOIDs()
  {
    return monitorList("SNMPMonitor", "_dynamicOID", null);
  }

  public SSMRtn getDeviceTypeList(String monitorType)
  {
    return monitorList(monitorType, "_deviceType", null);
  }

  public SSMRtn getIndexingMethods(String monitorType)
  {
    return monitorList(monitorType, "_indexingMethod", null);
  }

  public SSMRtn getScheduleList()
  {
    return monitorList("CPUMonitor", "_schedule", null);
  }

  public SSMRtn getMonitorDependsOnList()
  {
    return monitorList("CPUMonitor", "_dependsOn", null);
  }

  public SSMRtn getPortMonitorList()
  {
    return monitorList("PortMonitor", "_port", null);
  }

  public SSMRtn getServicesList(String machine)
  {
    return monitorList("ServiceMonitor", "_service", machine);
  }

  public SSMRtn getScriptFileList(String machine)
  {
    return monitorList("ScriptMonitor", "_script", machine);
  }

  public SSMRtn getRemoteScriptCommandFileList()
  {
    return monitorList("ScriptMonitor", "_remotescript", null);
  }

  public SSMRtn getSNMPObjectIDList()
  {
    return monitorList("SNMPMonitor", "_oid", null);
  }

  public SSMRtn getPrefMonChartFileList()
  {
    return monitorList("NTCounterMonitor", "_pmcfile", null);
  }

  public SSMRtn getBrowsablePerfMonFileList()
  {
    return monitorList("BrowsableNTCounterMonitor", "_xmlfile", null);
  }

  public SSMRtn getUnixNTConfiguredOnlyServerList()
  {
    // The fixed machine value picks which server set the _machine list returns; the same applies
    // to the getters below.
    return monitorList("CPUMonitor", "_machine", "unixNTConfiguredOnly");
  }

  public SSMRtn getAllUnixNTConfiguredServerList()
  {
    return monitorList("CPUMonitor", "_machine", "allUnixNTConfigured");
  }

  public SSMRtn getUnixNTDomainAndConfiguredServerList()
  {
    return monitorList("CPUMonitor", "_machine", "unixNTDomainAndConfigured");
  }

  public SSMRtn getNTConfiguredAndDomainServerList()
  {
    return monitorList("CPUMonitor", "_machine", "ntConfiguredAndDomain");
  }

  public SSMRtn getUnixAndLocalServerList()
  {
    return monitorList("CPUMonitor", "_machine", "unixAndLocal");
  }

  public SSMRtn getUnixOnlyServerList()
  {
    return monitorList("CPUMonitor", "_machine", "unixOnly");
  }

  // --------------- the SiteScope itself ---------------

  public SSMRtn getWebServersList(String machine)
  {
    return call(() -> siteScope.getWebServers(machine));
  }

  public SSMRtn getWebServiceArgs(String wsdlUrl, String methodName)
  {
    return call(() -> siteScope.getWebServiceArgs(wsdlUrl, methodName));
  }

  public SSMRtn getWebServiceFiles()
  {
    return call(() -> siteScope.getWebServiceFiles());
  }

  public SSMRtn getWebServiceMethodsAndURL(String webServiceFile)
  {
    return call(() -> siteScope.getWebServiceMethodsAndURL(webServiceFile));
  }

  public SSMRtn getOSList()
  {
    return call(() -> siteScope.getOSs());
  }

  /**
   * Asks the SiteScope to push status to respondHostname:respondPort, with a heartbeat every
   * heartbeatSeconds; dnRoot names this SiteScope to the listener.
   */
  public SSMRtn enableRealTimeStatus(String respondHostname, String respondPort, String softwareHostname, String softwarePort, long heartbeatSeconds, String dnRoot)
  {
    // A port that is not a number makes parseInt throw inside call, giving an exception return;
    // heartbeatSeconds is sent both as an int and as a long, with the connection's login.
    return call(() -> { siteScope.enableRealTimeStatusInformation(dnRoot, (int) heartbeatSeconds, respondHostname, Integer.parseInt(respondPort), heartbeatSeconds, props.getLogin()); return null; });
  }

  public SSMRtn disableRealTimeStatus(String respondHostname, String respondPort)
  {
    return call(() -> { siteScope.disableRealTimeStatusInformation(respondHostname, Integer.parseInt(respondPort)); return null; });
  }

  public SSMRtn controlSiteScope()
  {
    // The controlling host comes from the stored connection, not from an argument.
    return call(() -> { siteScope.controlSiteScope(props.getControllingHost()); return null; });
  }

  public SSMRtn isControled()
  {
    return call(() -> Boolean.valueOf(siteScope.isUIControled()));
  }

  public SSMRtn isServerRegistered(String serverAddress)
  {
    return call(() -> Boolean.valueOf(siteScope.isServerRegistered(serverAddress)));
  }

  public SSMRtn isServerRegistered(String serverAddress, String profile)
  {
    return call(() -> Boolean.valueOf(siteScope.isServerRegistered(serverAddress, profile)));
  }

  public SSMRtn deleteSiteScope(String siteScopeId)
  {
    return call(() -> { siteScope.deleteSiteScope(siteScopeId); return null; });
  }

  public SSMRtn releaseSiteScope()
  {
    return call(() -> { siteScope.releaseSiteScope(); return null; });
  }

  public SSMRtn getSiteScopeInfo()
  {
    return call(() -> siteScope.getSiteScopeInfo());
  }

  public SSMRtn siteScopeIssueSiebelCmd(String siebelCmd)
  {
    return call(() -> siteScope.issueSiebelCmd(siebelCmd));
  }

  /**
   * The configuration comes back as its bytes.
   */
  public SSMRtn getSiteScopeConfiguration()
  {
    return call(() -> {
      // The whole configuration is buffered in memory before it is returned as a byte array.
      DataHandler data = siteScope.getSiteScopeConfiguration();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      data.writeTo(out);
      return out.toByteArray();
    });
  }

  public SSMRtn siteScopeIsTopazConnected()
  {
    return call(() -> Boolean.valueOf(siteScope.isTopazConnected()));
  }

  public SSMRtn siteScopeIsTopazConnected(String profileName)
  {
    // The profile variant reads isAMIntegrationActivated, not isTopazConnected.
    return call(() -> Boolean.valueOf(siteScope.isAMIntegrationActivated(profileName)));
  }

  public SSMRtn siteScopeIsTopazDisabled()
  {
    return call(() -> Boolean.valueOf(siteScope.isTopazDisabled()));
  }

  public SSMRtn siteScopeIsTopazDisabled(String profileName)
  {
    return call(() -> Boolean.valueOf(siteScope.isTopazDisabled(profileName)));
  }

  public SSMRtn siteScopeSetTopazDisabled(boolean disable)
  {
    return call(() -> { siteScope.setTopazDisabled(disable); return null; });
  }

  public SSMRtn siteScopeSetTopazDisabled(boolean disable, String profileName)
  {
    // The remote method takes the profile before the flag.
    return call(() -> { siteScope.setTopazDisabled(profileName, disable); return null; });
  }

  public SSMRtn siteScopeResyncTopazData(boolean excludeTopazIds)
  {
    return call(() -> { siteScope.resyncTopazData(excludeTopazIds); return null; });
  }

  public SSMRtn siteScopeResetTopazProfile()
  {
    return call(() -> { siteScope.resetTopazProfile(); return null; });
  }

  public SSMRtn siteScopeResetTopazProfile(String profileId)
  {
    return call(() -> { siteScope.resetTopazProfile(profileId); return null; });
  }

  public SSMRtn siteScopeGetTopazServerSettings()
  {
    return call(() -> siteScope.getTopazServerSettings());
  }

  public SSMRtn siteScopeGetTopazServerSettings(String profileId)
  {
    return call(() -> siteScope.getTopazServerSettings(profileId));
  }

  public SSMRtn siteScopeRegisterTopazProfile(String profileName, String profileId, Map properties)
  {
    return call(() -> { siteScope.registerTopazProfile(profileName, profileId, map(properties)); return null; });
  }

  public SSMRtn siteScopeReRegisterTopazProfile(Map properties)
  {
    return call(() -> { siteScope.reRegisterTopazProfile(map(properties)); return null; });
  }

  public SSMRtn siteScopeGetFreeProfiles(Map properties)
  {
    return call(() -> siteScope.getFreeProfiles(map(properties)));
  }

  public SSMRtn siteScopeGetSystemTime(String hostName)
  {
    return call(() -> siteScope.getSystemTime(hostName));
  }

  public SSMRtn siteScopeGetFileList(String targetMachine, String directory)
  {
    return call(() -> siteScope.getFileList(targetMachine, directory));
  }

  /**
   * Writes the file to localPath; failures go to error. compressMode is not needed here, the
   * content comes back whole.
   */
  public boolean getTextFile(String machine, String remoteFile, String localPath, StringBuffer error, int compressMode)
  {
    try
    {
      // Not run through call: failures return false with e.toString() in error, and nothing is
      // logged. The remote file goes before the machine.
      DataHandler data = siteScope.getFileInternal(remoteFile, machine);
      // An existing file at localPath is overwritten; if writeTo fails, the stream is still
      // closed, but the part already written stays on disk.
      FileOutputStream out = new FileOutputStream(localPath);
      try
      {
        data.writeTo(out);
      }
      finally
      {
        out.close();
      }
      return true;
    }
    catch (Exception e)
    {
      error.append(e.toString());
      return false;
    }
  }

  public SSMRtn toolRun(String toolType, HashMap arguments)
  {
    // The arguments are copied before they are sent, and the tool's answer is returned unchanged.
    return call(() -> tool.run(toolType, map(arguments)));
  }
}
