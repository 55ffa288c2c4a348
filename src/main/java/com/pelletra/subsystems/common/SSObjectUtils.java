package com.pelletra.subsystems.common;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.exception.ExceptionType;
import com.pelletra.message.MessageObject;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Static helpers that build SiteScope tree nodes and convert property maps in both directions
 * between the EnterpriseSuite names ("p..." keys) and the SiteScope names ("_..." keys). The
 * conversions are driven by each Property's "ssname" and "ssconversionMethod" subsystem tags. A
 * property without an "ssname" tag is never copied in either direction.
 */
public class SSObjectUtils {

	private static PropertyManager propertyManager = PropertyManager
			.getInstance();
	private static Log logger = LogFactory
			.getEasyLog(SSObjectUtils.class);
	/**
	 * Pads a threshold index to four digits, e.g. 3 -> "0003". stripThreshold and
	 * convertMultiThresholdClassifierToES depend on this exact width: four digits plus one space.
	 */
	static DecimalFormat thresholdIndexFormatter = new DecimalFormat("0000");
	/**
	 * removeDuplicates appends this to a repeated agent value, followed by a counter, so that
	 * equal values in one column stay distinct.
	 */
	public static String agentsDetailsDelimiter = "_#_#_#";

	/**
	 * Filled by buildMonitorCustomProperties from one pipe-separated entry. Each field starts as
	 * "" so that parts missing from the entry read as empty rather than null.
	 */
	public static class SSCustomFieldInfo {

		String name = "";
		String label = "";
		String defaultValue = "";
		String description = "";
		String html = "";

		public String getName() {
			return name;
		}

		public String getLabel() {
			return label;
		}

		public String getDefaultValue() {
			return defaultValue;
		}

		public String getDescription() {
			return description;
		}

		public String getHtml() {
			return html;
		}
	}

	public static class SSMonitorCustomFieldValues {
		Map valuesMap = new HashMap();
	}

	/**
	 * Joins and splits the two halves of a browsable counter. split() treats it as a regex, and it
	 * contains no regex metacharacters, so the match is literal.
	 */
	public final static String BROWSE_DELIMITER = "BrowseDelimiter=";

	public final static String SS_ID_PROP = "_id";

	public final static String SS_BASELINE_PRESENT = "hasBaseLine";

	public final static String SS_REPORT_ID = "id";

	public final static String SS_REPORT_CLASS = "_class";

	public final static String SS_REPORT_NAME = "title";

	public final static String SS_REPORT_79x_NAME = "_name";

	public final static String SS_REPORT_TARGETS = "_targetList";

	public final static String SS_REPORT_CONTEXT = "context";

	private final static String SS_REPORT_SHOWALERTS = "_showReportAlerts";

	private final static String SS_REPORT_SHOWGRAPHS = "_showGraphs";

	private final static String SS_REPORT_METATYPE = "reportFrmType";

	private final static String SS_REPORT_TYPE = "reportType";

	private final static String SS_REPORT_ALERTDETAIL = "alertDetailLevel";

	private final static String SS_REPORT_HOURSMINUTES = "hoursMinutes";

	private final static String SS_REPORT_STARTTIME_TIME = "startTimeTime";

	private final static String SS_REPORT_STARTTIME_DATE = "startTimeDate";

	private final static String SS_REPORT_ENDTIME_TIME = "endTimeTime";

	private final static String SS_REPORT_ENDTIME_DATE = "endTimeDate";

	private final static String SS_REPORT_STARTTIME = "startTime";

	private final static String SS_REPORT_ENDTIME = "endTime";

	private final static String SS_REPORT_SCHEDTIME = "scheduleTime";

	private final static String ES_REPORT_ID = "pid";

	private final static String ES_REPORT_TYPE = "preportType";

	private final static String ES_REPORT_METATYPE = "preportFrmType";
	
	private final static String ES_REPORT_ALERTDETAIL = "palertDetailLevel";

	private final static String ES_REPORT_HOURSMINUTES = "phoursMinutes";

	private final static String ES_REPORT_STARTTIME_TIME = "starttime";

	private final static String ES_REPORT_STARTTIME_DATE = "startdate";

	private final static String ES_REPORT_ENDTIME_TIME = "endtime";

	private final static String ES_REPORT_ENDTIME_DATE = "enddate";

	public final static String USE_CURRENT_RUN = "USE_CURRENT_RUN";

	public final static String GROUP_MON_ID = "GROUP_MON";

	public final static String SSID = "SSID";
	
	/**
	 * Post data lines that belong to a form start with "{[". The form number ends at the first "]"
	 * and the value follows the first "}". E.g. "{[2]}name=x" gives form number "2" and value
	 * "name=x".
	 */
	public final static String START_FORM_NUMBER = "{[";

	/**
	 * Constructs a new alert tree node using the properties provided.
	 * 
	 * @param alertProps
	 *            the properties of the node.
	 * @return the alert node constructed from the properties.
	 */
	public static TreeNode constructAlertNode(Set variants, Map alertProps) {
		String type = (String) alertProps.get(SS_REPORT_CLASS);
		String name = (String) alertProps.get(SS_REPORT_79x_NAME);
		String alertID = (String) alertProps.get(SS_ID_PROP);
		PropertyManager propertyMgr = PropertyManager.getInstance();
		PropertyGroup props = (PropertyGroup) propertyMgr.getProperties(
				variants, type);
		// Same fallback as for monitors, using "UnImplementedAlert". The node type becomes the
		// fallback type, but alertProps is kept as given.
		if ((props == null) || (!props.isAlert())) {
			type = "UnImplementedAlert";
			props = (PropertyGroup) propertyMgr.getProperties(variants, type);
			if (props == null) {
				return null;
			}

		}

		// If there is no name, create one using the type.
		if (StringUtils.isEmpty(name)) {
			// The generated name is also written back into alertProps. E.g. type "EmailAlert"
			// becomes "EmailAlert Alert".
			name = new StringBuffer().append(type).append(" Alert").toString();
			alertProps.put(SS_REPORT_79x_NAME, name);
		}

		// Construct the alert node.
		TreeNode newAlert = new TreeNode(type, alertProps);
		newAlert.setName(name);
		newAlert.setID(alertID);
		newAlert.setRID(alertID);

		return newAlert;
	}

	/**
	 * Constructs a new monitor tree node using the properties given.
	 * 
	 * @param monProps
	 *            the properties of the monitor.
	 * @return the monitor node constructed from the properties.
	 */
	public static TreeNode constructMonitorNode(Set variants,
			String parentID, Map monProps) {

		// Read before _id is overwritten below, so setID and setRID get the bare SiteScope id
		// while the property map holds the combined id.
		String name = (String) monProps.get(SS_REPORT_79x_NAME);
		String id = (String) monProps.get(SS_ID_PROP);
		// E.g. parentID "grp1" and _id "7" store "grp1 7" in the map.
		// getMonGroupTreeNodeIdFromSSId splits that form at the first space.
		String type = (String) monProps.get(SS_REPORT_CLASS);

		// The id needs to be combined with the entity it monitors to be unique.
		monProps.put(SS_ID_PROP, new StringBuffer().append(parentID).append(
				" ").append(id).toString());

		PropertyManager propertyMgr = PropertyManager.getInstance();
		PropertyGroup props = (PropertyGroup) propertyMgr.getProperties(
				variants, type);
		// An unknown type, or a type that is not a monitor, falls back to the
		// "UnImplementedMonitor" group. Null is returned only when that group is missing too.
		if ((props == null) || (!props.isMonitor())) {
			type = "UnImplementedMonitor";
			props = (PropertyGroup) propertyMgr.getProperties(variants, type);
			if (props == null) {
				return null;
			}

		}

		// Construct the monitor node.
		TreeNode newMonitor = new TreeNode(type, monProps);
		
		// flag a monitor that has dependencies and drop the marker property
		if (monProps.get("hasDependencies") != null){
			// The marker is turned into a node flag and removed from the map, so it is not treated
			// as a monitor property afterwards.
			newMonitor.setDependencies(true);
			monProps.remove("hasDependencies");
		}		

		newMonitor.setName(name);
		newMonitor.setID(id);
		newMonitor.setRID(id);

		return newMonitor;
	}

	/**
	 * Constructs a new group node using the properties given.
	 * 
	 * @param groupProps
	 *            the group node properties.
	 * @return the group node created using the properties.
	 */
	public static TreeNode constructGroupNode(Map groupProps) {

		// Get the group name and id from the properties.
		String name = (String) groupProps.get(SS_REPORT_79x_NAME);
		String id = (String) groupProps.get(SS_ID_PROP);

		// Construct the TreeNode.
		TreeNode newGroup = new TreeNode("SSGroup", groupProps);
		
		// flag a group that has dependencies and drop the marker property
		if (groupProps.get("hasDependencies") != null){
			newGroup.setDependencies(true);
			groupProps.remove("hasDependencies");
		}
		
		newGroup.setName(name);
		newGroup.setID(id);
		newGroup.setRID(id);

		return newGroup;
	}

	/**
	 * Constructs a new summary report tree node using the properties provided.
	 * 
	 * @param reportProps
	 *            the properties of the node.
	 * @return the summary report node constructed from the properties.
	 */
	public static TreeNode constructReportNode(Set variants,
			Map reportProps) {
		String type = (String) reportProps.get(SS_REPORT_CLASS);
		String name;
		// Newer reports store target info in _targetList. Use title.
		if ((name = (String) reportProps.get(SS_REPORT_NAME)) == null) {
			// Older reports store the targets in monitors. Use _name.
			name = (String) reportProps.get(SS_REPORT_79x_NAME);

			// Older reports keep their targets under "monitors". The entry is moved to
			// _targetList, so _targetList gets null when "monitors" was absent.
			Object targets = reportProps.remove("monitors");
			reportProps.put(SS_REPORT_TARGETS, targets);
		}
		String id = (String) reportProps.get(SS_REPORT_ID);
		PropertyManager propertyMgr = PropertyManager.getInstance();
		PropertyGroup props = (PropertyGroup) propertyMgr.getProperties(
				variants, type);
		if ((props == null) || (!props.isReport())) {
			type = "UnImplementedReport";
			props = (PropertyGroup) propertyMgr.getProperties(variants, type);
			if (props == null) {
				return null;
			}

		}

		// If there is no name, create one using the type.
		if (StringUtils.isEmpty(name)) {
			// A generated report name is stored under "title", not "_name", matching where newer
			// reports keep their name.
			name = new StringBuffer().append(type).append(" Report").toString();
			reportProps.put(SS_REPORT_NAME, name);
		}

		// Construct the report node.
		TreeNode newReport = new TreeNode(type, reportProps);
		newReport.setName(name);
		newReport.setID(id);
		newReport.setRID(id);

		return newReport;
	}

	/**
	 * Constructs a new preference tree node using the properties provided.
	 * 
	 * @param prefType
	 *            the type of preference to be constructed (a child of
	 *            preferences in the tree).
	 * @param prefProps
	 *            the properties of the node.
	 * @return the preference node constructed from the properties.
	 */
	public static TreeNode constructPreferenceNode(String prefType,
			Map prefProps) {

		String name = (String) prefProps.get(SS_REPORT_79x_NAME);
		String id = (String) prefProps.get(SS_ID_PROP);

		TreeNode prefNode = new TreeNode(prefType, prefProps);

		prefNode.setName(name);
		prefNode.setID(id);
		prefNode.setRID(id);

		return prefNode;
	}

	/**
	 * Constructs a new tree node container for preferences, called
	 * PreferenceContainers. If prefProps (map) is provided, the tree node will
	 * contain the properties. If it is not provided, the tree node will be
	 * empty.
	 * 
	 * @param name
	 *            the name for the tree node.
	 * @param prefType
	 *            the type for the tree node.
	 * @param prefProps
	 *            the properties for the node.
	 * @return the preference container node constructed.
	 */
	public static TreeNode constructPreferenceContainerNode(String name,
			String prefType, Map prefProps) {
		TreeNode prefNode = null;

		if (prefProps != null) {
			prefNode = new TreeNode(prefType, prefProps);
		} else {
			prefNode = new TreeNode(prefType);
		}

		// The name doubles as ID and RID, so two containers with the same name get the same ID.
		prefNode.setProperty(SS_REPORT_79x_NAME, name);
		prefNode.setName(name);
		prefNode.setNameResourceId(prefType);

		// The ID and the rID match the name.
		prefNode.setID(name);
		prefNode.setRID(name);

		return prefNode;
	}

	/**
	 * Maps the given EnterpriseSuite properties to SiteScope properties
	 * 
	 * @param type
	 *            the type of SiteScope object with which the properties are
	 *            associated
	 * @param ESProps
	 *            the EnterpriseSuite properties
	 * @return the mapped SiteScope properties
	 */

	public static Map mapToSSProperties(Set variants, String type, Map ESProps) {

		// Never returns null. An unknown type gives an empty map after logging.
		Map SSProps = new HashMap();

		PropertyGroupBase pg = propertyManager.getProperties(variants, type);
		if (pg == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("mapToSSProperties: No PropertyGroup found for: ");
			sb.append(type);
			sb.append(", variants: ");
			sb.append(variants.toString());
			logger.error(sb);
			return SSProps;
		}

		List props = pg.getAllProperties(variants);

		// URL sequence data is rewritten in ESProps before the copy loop, so step keys removed
		// there are not copied.
		if (type.equals("URLSequenceMonitor")) {
			fixURLSeqData(props, ESProps);
		}

		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {

			Property prop = (Property) iterator.next();
			String name = prop.getName();
			Object esVal = ESProps.get(name);
			// Only properties present in ESProps with a non-null value appear in the result.
			if (esVal == null) {
				continue;
			}

			String ssName = prop.getSubSystemTag("ssname");
			String ssConversionMethod = prop
					.getSubSystemTag("ssconversionMethod");
			// Don't migrate properties with empty or null SiteScope
			// equivalents.
			if ((ssName != null) && (ssName.length() > 0)) {
				// Encrypted properties are encoded with Crypt. Values that already carry the Crypt
				// prefix pass through unchanged, so the same map can be converted twice.
				// Non-String values are logged and dropped.
				if (prop.isEncrypt()) {
					if (esVal instanceof String) {
						SSProps.put(ssName, Crypt.encrypt((String) esVal));
					} else {
						logger
								.error(new StringBuffer()
										.append(
												"mapToSSProperties: Cannot encrypt non-String value for Property ")
										.append(name).toString());
					}
				} else {
					if ((ssConversionMethod != null)
							&& (ssConversionMethod.length() > 0)) {
						if (ssConversionMethod.equals("ConvertBrowseCounters")) {
							Object esObject = ESProps.get(name);
							Vector convertedVector = null;
							String[] esValue = null;
							// A single String is treated as a one-element array. Each element
							// becomes one {name, counter} pair.
							if (esObject instanceof java.lang.String) {
								String esString = (String) ESProps.get(name);
								esValue = new String[1];
								esValue[0] = esString;
								convertedVector = convertBrowseESPropToSSArray(esValue);
							} else if (esObject instanceof java.lang.String[]) {
								esValue = (String[]) ESProps
										.get(name);
								convertedVector = convertBrowseESPropToSSArray(esValue);
							}
							if (convertedVector.size() == 0) {
								logger
										.error(new StringBuffer()
												.append(
														"mapToSSProperties: Cannot convert browsable property ")
												.append(ssName).toString());
							} else {
								// push it into the hashmap;
								SSProps.put(ssName, convertedVector);
							}
						} else if (ssConversionMethod
								.equals("CommaDelimitedToStringArray")) {
							if (esVal instanceof String[]) {
								String[] value = (String[]) esVal;
								// E.g. {"a","b","c"} becomes "a,b,c". An empty array is logged and
								// nothing is stored. A plain String is copied as it is.
								if (value.length > 0) {
									StringBuffer ssVal = new StringBuffer();
									ssVal.append(value[0]);
									for (int i = 1; i < value.length; i++) {
										ssVal.append(",");
										ssVal.append(value[i]);
									}
									SSProps.put(ssName, ssVal.toString());
								} else {
									logger
											.error(new StringBuffer()
													.append(
															"mapToSSProperties: no items to convert for Property ")
													.append(ssName).toString());
								}
							} else if (esVal instanceof String) {
								SSProps.put(ssName, esVal);
							} else {
								logger
										.error(new StringBuffer()
												.append(
														"mapToSSProperties: Cannot convert non-StringArray to a comma-delimited string for Property ")
												.append(ssName).toString());
							}
						}
					} else {
						// SiteScope expects an array here, so a lone String is wrapped in a
						// one-element array.
						if (name.equals("counterPatterns")) {
							if (esVal instanceof String) {
								esVal = new String[] { (String) esVal };
							}
							SSProps.put(ssName, esVal);
						} else if (name.equals("pdependsOn")) {
							// Only the first dependency is passed on. Anything other than a
							// non-empty array becomes "".
							if ((esVal instanceof String[])
									&& (((String[]) esVal).length > 0)) {
								SSProps
										.put(ssName, ((String[]) esVal)[0]);
							} else {
								SSProps.put(ssName, "");
							}
						} else {
							SSProps.put(ssName, esVal);
						}
					}
				}
			}
		}
		// convert thresholds and cust monitor properties values
		Vector classifier = convertMultiThresholdClassifierToSS(ESProps,
				"error");
		// Each classifier vector is stored only when it has entries, so keys with no thresholds
		// are not written.
		if (classifier.size() > 0) {
			SSProps.put("errorClassifiers", classifier);
		}
		classifier = convertMultiThresholdClassifierToSS(ESProps, "warning");
		if (classifier.size() > 0) {
			SSProps.put("warningClassifiers", classifier);
		}
		classifier = convertMultiThresholdClassifierToSS(ESProps, "good");
		if (classifier.size() > 0) {
			SSProps.put("goodClassifiers", classifier);
		}

		// convert Agents IP, user, password,
		if (type.equals("BMCPatrolProbeMonitor")) {
			Vector agentsDetails = convertMultiAgentDetailsToSS(ESProps);
			if (agentsDetails.size() > 0) {
				SSProps.put("_pAgentsDetails", agentsDetails);
			}
		}

		if (type.equals("DynamicUpdateInstancePreferences")) {
			// Regenerate the default name when the name was defaulted and
			// left unchanged.
			String host = (String) ESProps.get("phost");
			String query = (String) ESProps.get("pquery");
			String mset = (String) ESProps.get("ptemplate");
			String newDefault = getDefaultName(host, query, mset);

			String originalName = (String) SSProps.get(SS_REPORT_79x_NAME);
			// With no SiteScope name, the default is derived from host, query and template. A
			// non-empty name is replaced only when the ES flags show it was defaulted and left
			// unchanged.
			if (originalName == null || originalName.length() == 0) {
				// No name given, use the default name
				SSProps.put(SS_REPORT_79x_NAME, newDefault);
			} else {
				// The name was defaulted and not changed, so regenerate it
				if (ESProps.get("pnamewasdefaulted").equals("true")
						&& ESProps.get("poriginalname").equals(ESProps.get("pname"))) {
					SSProps.put(SS_REPORT_79x_NAME, newDefault);
				}
			}
		}

		if (isSiteScopeReport(type)) {
			// An ES value of "none" removes the SiteScope flag and type entirely. Any other value
			// switches the flag "on".
			if (ESProps.containsKey(ES_REPORT_TYPE)) {
				if (ESProps.get(ES_REPORT_TYPE).equals("none")) {
					SSProps.remove(SS_REPORT_SHOWGRAPHS);
					SSProps.remove(SS_REPORT_TYPE);
				} else {
					SSProps.put(SS_REPORT_SHOWGRAPHS, "on");
				}
			}

			if (ESProps.containsKey(ES_REPORT_ALERTDETAIL)) {
				if (ESProps.get(ES_REPORT_ALERTDETAIL).equals("none")) {
					SSProps.remove(SS_REPORT_SHOWALERTS);
					SSProps.remove(SS_REPORT_ALERTDETAIL);
				} else {
					SSProps.put(SS_REPORT_SHOWALERTS, "on");
				}
			}

			if (ESProps.containsKey(ES_REPORT_METATYPE)) {
				String metatype = (String) ESProps.get(ES_REPORT_METATYPE);
				// "html" is the default report type and is not written. Other types are copied
				// under reportType.
				if (!metatype.equals("html")) {
					SSProps.put(SS_REPORT_TYPE, metatype);
				}
				SSProps.remove(SS_REPORT_METATYPE);
			}
			
			if (ESProps.containsKey(ES_REPORT_HOURSMINUTES)) {
				// Converts "H:M" into seconds past midnight, e.g. "02:30" -> 2*3600 + 30*60 =
				// 9000. mapToESProperties turns the seconds back into "HH:mm". A value without a
				// ':' or with non-numeric parts raises an exception out of this method.
				String[] hoursMins = ((String) ESProps.get(ES_REPORT_HOURSMINUTES)).split(":");
				int hours = Integer.parseInt(hoursMins[0]);
				int hoursInSecs = hours * 60 * 60;
				int minutes = Integer.parseInt(hoursMins[1]);
				int minsInSecs = minutes * 60;
				SSProps.put(SS_REPORT_SCHEDTIME, 
						String.valueOf(hoursInSecs + minsInSecs));
				SSProps.remove(SS_REPORT_HOURSMINUTES);
			}
			
			if (ESProps.containsKey(ES_REPORT_STARTTIME_DATE) &&
					ESProps.containsKey(ES_REPORT_STARTTIME_TIME)) {
				// The date must be "MM/dd/yyyy" and the time "HH:mm". On any parse error the
				// exception is swallowed: startTime is not set and the split date/time entries
				// stay in SSProps.
				try {
					String dateStr = (String) ESProps.get(
							ES_REPORT_STARTTIME_DATE);
					String timeStr = (String) ESProps.get(
							ES_REPORT_STARTTIME_TIME);
					SSProps.put(SS_REPORT_STARTTIME, 
							String.valueOf(convertDateFieldsToLong(dateStr, timeStr)));
					SSProps.remove(SS_REPORT_STARTTIME_DATE);
					SSProps.remove(SS_REPORT_STARTTIME_TIME);
				} catch (Exception ex) {}
			}
			
			if (ESProps.containsKey(ES_REPORT_ENDTIME_DATE) &&
					ESProps.containsKey(ES_REPORT_ENDTIME_TIME)) {
				try {
					String dateStr = (String) ESProps.get(
							ES_REPORT_ENDTIME_DATE);
					String timeStr = (String) ESProps.get(
							ES_REPORT_ENDTIME_TIME);
					SSProps.put(SS_REPORT_ENDTIME, 
							String.valueOf(convertDateFieldsToLong(dateStr, timeStr)));
					SSProps.remove(SS_REPORT_ENDTIME_DATE);
					SSProps.remove(SS_REPORT_ENDTIME_TIME);
				} catch (Exception ex) {}
			}
			
			// Every report mapped here gets mainLink switched on, whatever the ES values are.
			SSProps.put("mainLink", "on");
			
		}

		return SSProps;
	}

	// Convert a list of target nodes to a simple string list used in the SS
	// data model
	public static String makeTargetListFromTreeContext(Collection targets) {
		StringBuffer targetList = new StringBuffer();
		if (targets != null) {
			Iterator i = targets.iterator();
			while (i.hasNext()) {
				TreeNode target = (TreeNode) i.next();
				// Health targets map to "__Health__" and targets without a pid map to "_master".
				// E.g. [health, pid "g1", no pid] gives "__Health__,g1,_master".
				if (target.getType().equals("SSHealth")) {
					targetList.append(",__Health__");
				} else if (StringUtils.isEmpty(target.getProperty(ES_REPORT_ID))) {
					targetList.append(",_master");
				} else {
					targetList.append(new StringBuffer().append(",").append(target.getProperty(ES_REPORT_ID)).toString());
				}
			}
			// Each entry is written with a leading comma, and the first one is dropped here. A
			// null or empty collection gives "".
			if (targetList != null && targetList.length() > 0) {
				targetList.deleteCharAt(0);
			}
		}
		return targetList.toString();
	}

	// convert the ES String representation of a browsable object to the SS
	// Strings representation
	public static Vector convertBrowseESPropToSSArray(String[] esValue) {
		Vector vector = new Vector();
		for (int i = 0; i < esValue.length; i++) {
			// An empty entry returns at once with one {"", ""} pair added after any pairs already
			// collected. Later entries are ignored.
			String str = esValue[i];

			// special case for empty string
			if (str.equals("")) {
				// in this case we want to return a vector with one empty string
				// array
				String[] vals = new String[2];
				vals[0] = "";
				vals[1] = "";
				vector.add(vals);
				return vector;
			}

			// E.g. "cpuBrowseDelimiter=load" gives {"cpu","load"}. Entries without the delimiter
			// give one part and are dropped.
			String[] vals = str.split(BROWSE_DELIMITER);
			if (vals.length >= 2) {
				vector.add(vals);
			}
		}
		return vector;
	}

	/*
	 * convert name/properties multi-threshold classifiers from ESProps to SSProps
	 */
	private static Vector convertMultiThresholdClassifierToSS(Map esMap,
			String type) {
		Vector classifier = new Vector();
		String[] conditions = null;
		String[] comparisons = null;
		String[] parameters = null;
		Object conditionObject = esMap.get(type + "-condition0");
		if (conditionObject instanceof String) {
			conditions = new String[1];
			conditions[0] = (String) conditionObject;
		} else if (conditionObject instanceof String[]) {
			conditions = (String[]) conditionObject;
		}
		conditions = EnterpriseServerApi
				.removeThresholdIndex(conditions);

		Object comparisonObject = esMap.get(type + "-comparison0");
		if (comparisonObject instanceof String) {
			comparisons = new String[1];
			comparisons[0] = (String) comparisonObject;
		} else if (comparisonObject instanceof String[]) {
			comparisons = (String[]) comparisonObject;
		}
		comparisons = EnterpriseServerApi
				.removeThresholdIndex(comparisons);

		Object parameterObject = esMap.get(type + "-parameter0");
		if (parameterObject instanceof String) {
			parameters = new String[1];
			parameters[0] = (String) parameterObject;
		} else if (parameterObject instanceof String[]) {
			parameters = (String[]) parameterObject;
		}
		parameters = EnterpriseServerApi
				.removeThresholdIndex(parameters);

		// One {condition, comparison, parameter} triple is built per condition. The comparison and
		// parameter arrays are read at the same index, so they must be at least as long as the
		// conditions array.
		if (conditions != null && conditions.length > 0) {
			for (int i = 0; i < conditions.length; i++) {
				String[] item = new String[3];
				item[0] = conditions[i];
				item[1] = comparisons[i];
				item[2] = parameters[i];
				classifier.add(item);
			}
		}
		return classifier;
	}

	/*
	 * Iterate through the hashmap ESProps and check for three types of values
	 * that are thresholds. If we encounter one of these, delete the index on it
	 * if it is there.
	 */
	public static void fixThresholds(Map ESProps, String thresholdType) {
		// add -condition{index} to the string passed to us, since that's how we
		// store thresholds
		String[] thresholdtypes = { "-condition0", "-comparison0", "-parameter0" };

		for (int ttypes = 0; ttypes < thresholdtypes.length; ttypes++) {
			String thresholdtype = thresholdType + thresholdtypes[ttypes];

			if (ESProps.get(thresholdtype) instanceof String) {
				String threshold = (String) ESProps.get(thresholdtype);

				threshold = stripThreshold(threshold);
				ESProps.put(thresholdtype, threshold);

			} else if (ESProps.get(thresholdtype) instanceof String[]) {
				String[] thresholds = (String[]) ESProps
						.get(thresholdtype);

				for (int i = 0; i < thresholds.length; i++) {
					String threshold = thresholds[i];

					threshold = stripThreshold(threshold);
					thresholds[i] = threshold;
				}
				// now put the thresholds back in
				ESProps.put(thresholdtype, thresholds);
			}
		}
	}

	/**
	 * Removes one index prefix written by thresholdIndexFormatter. Only exactly four digits and a
	 * space at the start match. Because matches() needs the whole string and '.' does not cross
	 * line breaks, a value containing a newline is returned unchanged.
	 */
	public static String stripThreshold(String threshold) {
		String strippedThreshold;
		// will check if the first four characters are [ 0-9 ],
		// then a space, and if so, trim those characters.
		if (threshold.matches("\\d\\d\\d\\d .*")) {
			// E.g. "0002 >= 5" -> ">= 5".
			strippedThreshold = threshold.substring(5);
			return strippedThreshold;
		} else
			return threshold;
	}

	/**
	 * Creates a map used for translating SiteScope property names to
	 * EnterpriseSuite Properties
	 * 
	 * @param type
	 *            the type of SiteScope object with which the properties are
	 *            associated
	 * @return the created map
	 */

	public static Map createSSNamesToESPropertiesMap(Set variants, String type) {

		Map ESProps = new HashMap();

		PropertyGroupBase pg = propertyManager.getProperties(variants, type);
		if (pg == null) {
			return ESProps;
		}

		List props = pg.getAllProperties(variants);

		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {

			Property prop = (Property) iterator.next();

			String ssName = prop.getSubSystemTag("ssname");
			// Only create map entries for ESProperties having SiteScope
			// equivalents
			if ((ssName != null) && (ssName.length() > 0)) {
				ESProps.put(ssName, prop);
			}
		}

		return ESProps;
	}

	/**
	 * Maps the given SiteScope properties to EnterpriseSuite properties
	 * 
	 * @param type
	 *            the type of SiteScope object with which the properties are
	 *            associated
	 * @param SSProps
	 *            the SiteScope object properties
	 * @return the mapped EnterpriseSuite properties
	 */

	public static Map mapToESProperties(Set variants, String type, Map SSProps) {

		Map ESProps = new HashMap();

		PropertyGroupBase pg = propertyManager.getProperties(variants, type);
		if (pg == null) {
			buildPropertyGroupError("mapToESProperties", type, variants,
					SSProps);
			return ESProps;
		}

		List props = pg.getAllProperties(variants);

		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {

			Property prop = (Property) iterator.next();
			String esName = prop.getName();
			String ssName = prop.getSubSystemTag("ssname");
			String ssConversionMethod = prop
					.getSubSystemTag("ssconversionMethod");

			// Don't migrate properties with empty or null SiteScope
			// equivalents.
			if ((ssName != null) && (ssName.length() > 0)) {
				Object ssValObj = SSProps.get(ssName);
				// SiteScope properties that are absent or null are not mapped, so the ES map holds
				// only the keys SiteScope returned.
				if (ssValObj == null) {
					continue;
				}
				// Crypt.decrypt returns values without the prefix unchanged, so plain-text values
				// are accepted too.
				if (prop.isEncrypt()) {
					if (ssValObj instanceof String) {
						String ssVal = (String) ssValObj;
						ESProps.put(esName, Crypt.decrypt(ssVal));
					} else {
						logger
								.error(new StringBuffer()
										.append(
												"mapToESProperties: Cannot decrypt non-String value for Property ")
										.append(esName).toString());
					}
				} else {
					if ((ssConversionMethod != null)
							&& (ssConversionMethod.length() > 0)) {
						if (ssConversionMethod.equals("ConvertBrowseCounters")) {
							String[] convertedValue = null;
							Object obj = SSProps.get(ssName);
							// A Vector of pairs is joined back into single strings. A String[] is
							// taken as already joined.
							if (obj instanceof Vector) {
								Vector ssVector = (Vector) SSProps.get(ssName);
								convertedValue = convertSSArrayToSingleESProp(ssVector);
							} else if (obj instanceof String[]) {
								convertedValue = (String[]) obj;
							}
							if (convertedValue != null
									&& convertedValue.length > 0) {
								ESProps.put(esName, convertedValue);
							} else {
								logger
										.error(new StringBuffer()
												.append(
														"mapToESProperties: Cannot convert browsable property  ")
												.append(esName).toString());
							}
						} else if (ssConversionMethod
								.equals("CommaDelimitedToStringArray")) {
							if (ssValObj instanceof String) {
								String[] arVal = TextUtils.split(
										(String) ssValObj, ",\n\r");
								ESProps.put(esName, arVal);
							} else {
								logger
										.error(new StringBuffer()
												.append(
														"mapToESProperties: Cannot convert to StringArray a non-String value for Property ")
												.append(esName).toString());
							}
						}
					} else {
						ESProps.put(esName, ssValObj);
					}
				}
			}
		}

		// handle stored values for thresholds
		String[] thresholdtypes = { "error", "warning", "good" };

		for (int i = 0; i < thresholdtypes.length; i++) {
			String threshtype = thresholdtypes[i];
			Vector classifier = convertMultiThresholdClassifierToES(SSProps,
					threshtype);
			// only store complete condition/comparison/parameter triples
			if (classifier.size() == 3) {
				// The vector has exactly three arrays whenever any classifier exists and is empty
				// otherwise. The arrays are stored under the
				// "-condition0"/"-comparison0"/"-parameter0" keys that
				// convertMultiThresholdClassifierToSS reads.
				ESProps.put(threshtype + "-condition0", classifier
						.get(0));
				ESProps.put(threshtype + "-comparison0", classifier
						.get(1));
				ESProps.put(threshtype + "-parameter0", classifier
						.get(2));
			}
		}

		// Set dynamic monitor specific props.
		if (type.equals("DynamicUpdateInstancePreferences")) {
			String host = (String) SSProps.get("_host");
			String query = (String) SSProps.get("_dbSqlQuery");
			String mset = (String) SSProps.get("_set");
			// Must be computed from the same three inputs that mapToSSProperties uses ("_host",
			// "_dbSqlQuery", "_set" here; "phost", "pquery", "ptemplate" there), so the
			// defaulted-name check can match on the way back.
			String defaultName = getDefaultName(host, query, mset);
			// Don't rename if name is customized by user.
			ESProps.put("poriginalname", SSProps.get(SS_REPORT_79x_NAME));
			// poriginalname and pnamewasdefaulted are what mapToSSProperties reads to decide
			// whether the name should be regenerated.
			if (defaultName.equals(SSProps.get(SS_REPORT_79x_NAME))) {
				// We need this flag in order to handle dropping the monitor
				// set part of default name if it was changed via name.
				ESProps.put("pnamewasdefaulted", "true");
			} else {
				ESProps.put("pnamewasdefaulted", "false");
			}
		}

		// Handle Agents IP, User, Password
		if (type.equals("BMCPatrolProbeMonitor")) {
			Vector esMultiAgents = convertMultiAgentDetailsToES(SSProps);
			if (esMultiAgents.size() > 0) {
				// One agent gives four Strings. Several agents give four arrays. Either way the
				// order is ip, user, password, port.
				ESProps.put("pAgentIp", esMultiAgents.get(0));
				ESProps.put("pAgentUser", esMultiAgents.get(1));
				ESProps.put("pAgentPassword", esMultiAgents.get(2));
				ESProps.put("pAgentPort", esMultiAgents.get(3));
			}
		}

		if (isSiteScopeReport(type)) {
			// A missing or empty SiteScope flag maps to "none", the value mapToSSProperties turns
			// back into a removed flag.
			if ((!SSProps.containsKey(SS_REPORT_SHOWGRAPHS)) || 
					((String)SSProps.get(SS_REPORT_SHOWGRAPHS)).length() == 0) {
				ESProps.put(ES_REPORT_TYPE, "none");
			}
			if ((!SSProps.containsKey(SS_REPORT_SHOWALERTS)) ||
					((String)SSProps.get(SS_REPORT_SHOWALERTS)).length() == 0) {
				ESProps.put(ES_REPORT_ALERTDETAIL, "none");
			}
			if (SSProps.containsKey(SS_REPORT_SCHEDTIME)) {
				String schedule = (String) SSProps.get(SS_REPORT_SCHEDTIME);
				int secs = Integer.parseInt(schedule);
				
				// Seconds past midnight back to "HH:mm", e.g. 9000 -> "02:30". The lenient
				// calendar carries SECOND over 59 into minutes and hours. 86400 or more rolls into
				// the next day and shows only that day's hour, e.g. 90000 -> "01:00".
				Format format = new SimpleDateFormat("HH:mm");
				Calendar calendar = new GregorianCalendar();
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, secs);
				ESProps.put(ES_REPORT_HOURSMINUTES, 
						format.format(calendar.getTime()));
			}
			if (SSProps.containsKey(SS_REPORT_METATYPE)) {
				String rptType = (String) SSProps.get(SS_REPORT_METATYPE);
				// xml and text reports carry no graphs, so the ES report type is forced to "none".
				// Every other value maps to "html".
				if (rptType.equals("xml") || 
						rptType.equals("text")) {
					ESProps.put(ES_REPORT_METATYPE, rptType);
					ESProps.put(ES_REPORT_TYPE, "none");
				} else {
					ESProps.put(ES_REPORT_METATYPE, "html");
				}
			}
		}

		return ESProps;
	}

	/**
	 * Only the property names are logged, never their values.
	 */
	private static void buildPropertyGroupError(String methodName, String type,
			Set variants, Map SSProps) {
		StringBuffer sb = new StringBuffer(new StringBuffer().append(
				methodName).append(": No PropertyGroup found for: ").toString());
		sb.append(type);
		sb.append(", variants: ");
		sb.append(variants.toString());
		sb.append(" SiteScope properties set: ");
		Set names = SSProps.keySet();
		for (Iterator iterator = names.iterator(); iterator.hasNext();) {
			String name = (String) iterator.next();
			sb.append(name);
			sb.append(" ");
		}
		logger.error(sb);
	}

	/**
	 * Maps the given SiteScope properties to EnterpriseSuite property i18n
	 * resource IDs
	 * 
	 * @param type
	 *            the type of SiteScope object with which the properties are
	 *            associated
	 * @param SSProps
	 *            the SiteScope object properties
	 * @return the mapped EnterpriseSuite properties
	 */

	public static Map mapToESPropertyLabelIDs(Set variants, String type,
			Map SSProps) {

		Map ESProps = new HashMap();

		PropertyGroupBase pg = propertyManager.getProperties(variants, type);
		if (pg == null) {
			buildPropertyGroupError("mapToESPropertyLabelIDs", type, variants,
					SSProps);
			return ESProps;
		}

		List props = pg.getAllProperties(variants);

		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {

			Property prop = (Property) iterator.next();
			String esLabelID = prop.getLabel();
			String ssName = prop.getSubSystemTag("ssname");

			// Don't migrate properties with empty or null SiteScope
			// equivalents.
			if ((ssName != null) && (ssName.length() > 0)) {
				Object ssValObj = SSProps.get(ssName);
				if (ssValObj == null) {
					continue;
				}
				// The result is keyed by SiteScope name with the ES label id as value. Only
				// properties SiteScope returned a value for are included.
				ESProps.put(ssName, esLabelID);
			}
		}

		return ESProps;
	}

	/*
	 * Special handler for thresholds, so that they can be returned as arrays of
	 * three arrays: {[condition array], [comparison array], [parameter array]}.
	 * Each value is prefixed with its index in the form Enterprise Server
	 * stores it. Each SiteScope threshold element looks like: [
	 * greater_than 0 2 ], etc.
	 */
	public static Vector convertMultiThresholdClassifierToES(Map SSProps,
			String type) {
		Vector ssVector = (Vector) SSProps.get(type + "Classifiers");
		Vector esClassifiers = new Vector();

		if (ssVector != null && ssVector.size() > 0) {
			String[] strArrayConditions = new String[ssVector.size()];
			String[] strArrayComparisons = new String[ssVector.size()];
			String[] strArrayParameters = new String[ssVector.size()];

			// Each element is a String[3] {condition, comparison, parameter}. The prefix is the
			// position, e.g. {"cpu",">","90"} at index 1 gives "0001 cpu", "0001 >", "0001 90".
			for (int i = 0; i < ssVector.size(); i++) {
				String[] thresholds = (String[]) ssVector.get(i);
				strArrayConditions[i] = new StringBuffer().append(
						thresholdIndexFormatter.format(i)).append(" ").append(
						thresholds[0]).toString();
				strArrayComparisons[i] = new StringBuffer().append(
						thresholdIndexFormatter.format(i)).append(" ").append(
						thresholds[1]).toString();
				strArrayParameters[i] = new StringBuffer().append(
						thresholdIndexFormatter.format(i)).append(" ").append(
						thresholds[2]).toString();

			}
			esClassifiers.add(strArrayConditions);
			esClassifiers.add(strArrayComparisons);
			esClassifiers.add(strArrayParameters);

		}
		return esClassifiers;

	}

	/*
	 * Similar to fixThresholds, but instead of removing the index prefix, adds
	 * it to the beginning of threshold values.
	 */
	public static void setTemplateThresholds(Map ESProps, String thresholdType) {
		// add -condition{index} to the string passed to us, since that's how we
		// store thresholds
		String[] thresholdtypes = { "-condition0", "-comparison0", "-parameter0" };

		for (int ttypes = 0; ttypes < thresholdtypes.length; ttypes++) {
			String thresholdtype = thresholdType + thresholdtypes[ttypes];

			if (ESProps.get(thresholdtype) instanceof String) {
				String threshold = (String) ESProps.get(thresholdtype);
				// A single value always gets index "0000". Calling this twice adds two prefixes,
				// and stripThreshold removes only one.
				String formattedThreshold =

				thresholdIndexFormatter.format(0) + " " + threshold;

				if (formattedThreshold != null
						&& formattedThreshold.length() > 0)
					ESProps.put(thresholdtype, formattedThreshold);

			} else if (ESProps.get(thresholdtype) instanceof String[]) {
				String[] thresholds = (String[]) ESProps
						.get(thresholdtype);
				// Array values are prefixed by position, e.g. {"a","b"} -> {"0000 a","0001 b"}.
				// The array put back is a new one.
				String[] formattedThreshold = new String[thresholds.length];
				for (int i = 0; i < thresholds.length; i++) {

					formattedThreshold[i] =
							thresholdIndexFormatter.format(i) + " "
									+ thresholds[i];
				}
				if (formattedThreshold != null && formattedThreshold.length > 0) {
					ESProps.put(thresholdtype, formattedThreshold);
				}
			}
		}

	}

	/*
	 * reverse counter conversion method - joins each SiteScope counter pair
	 * into a single ES string, as used by the ConvertBrowseCounters conversion
	 */
	public static String[] convertSSArrayToSingleESProp(Vector ssBrowseVector) {
		String[] counters = new String[3];
		String esCounterString;
		String[] stringArray = new String[ssBrowseVector.size()];

		for (int i = 0; i < ssBrowseVector.size(); i++) {
			esCounterString = "";
			counters = (String[]) ssBrowseVector.get(i);

			// A pair with an empty half is logged and its slot stays null. The result always has
			// one slot per pair.
			if (counters[0].length() == 0 || counters[1].length() == 0) {
				logger
						.error("convertSSArrayToSingleESProp: counter values are empty");
			} else {
				esCounterString = esCounterString + counters[0]
						+ BROWSE_DELIMITER + counters[1];
				stringArray[i] = esCounterString;
			}

		}
		return stringArray;
	}

	public static Set getVariants(TreeNode node) {
		TreeNode ssNode = node
				.findAncestorByType("SSSiteScope");
		// Null means the node has no SiteScope ancestor. An empty set means the ancestor has
		// neither platform nor version.
		if (ssNode == null) {
			return null;
		}
		Set variants = new HashSet();
		String platform = ssNode.getProperty("ssPlatform");
		if ((platform != null) && (platform.length() > 0)) {
			variants.add(platform);
		}
		String version = ssNode.getProperty("ssVersion");
		if ((version != null) && (version.length() > 0)) {
			variants.add(version);
		}
		return variants;
	}

	public static boolean isSiteScopeMonitor(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isMonitor()));
	}

	public static boolean isSiteScopeAlert(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isAlert()));
	}

	public static boolean isSiteScopeGroup(String type) {
		return "SSGroup".equals(type);
	}

	public static boolean isSiteScopeReport(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isReport()));
	}

	public static boolean isSiteScopeHealth(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isHealth()));
	}

	public static boolean isSiteScopePreference(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isPreference()));
	}

	public static boolean isSiteScopeTool(String type) {
		PropertyGroup pg = (PropertyGroup) propertyManager.getProperties(
				PropertyMap.ALL_VARIANTS, type);
		return ((pg != null) && (pg.isTool()));
	}

	/**
	 * Returns the SiteScope abstraction type for a SiteScope node.
	 */
	public static String getNodeAbstractType(String type) {
		// The first matching category wins, so the order of these checks decides the result for
		// types that match more than one. Unknown types are returned unchanged.
		if ("SSSiteScope".equals(type)) {
			return "SSSiteScope";
		}

		if (isSiteScopeTool(type)) {
			return "SSTool";
		}

		if (isSiteScopeAlert(type)) {
			return "SSAlert";
		}

		if (isSiteScopeHealth(type)) {
			return "SSHealth";
		}

		if (isSiteScopeMonitor(type)) {
			return "SSMonitor";
		}

		if (isSiteScopePreference(type)) {
			return "PreferenceContainer";
		}

		if (isSiteScopeReport(type)) {
			return "SSReport";
		}

		return type;
	}

	/**
	 * Given a SiteScope string value that "may" contain a form number, remove
	 * that form number and return the value. This mehtod should only be
	 * invoked, when you know there are form numbers
	 * 
	 * @param value
	 *            string "may" contain a form number
	 * @return form value witout the form number string
	 */
	public static String removeFormNumber(String value) {
		// Returns what follows the first "}". If there is no "}", or nothing follows it, the value
		// is returned unchanged.
		int i = value.indexOf("}");
		if (i != -1 && value.length() > i + 1)
			return value.substring(i + 1);
		return value;
	}

	/**
	 * Given a SiteScope form string, figure out the form number and return it
	 * 
	 * @param propVal -
	 *            the property value that may or may not have a form number
	 * @return - form number
	 */
	private static String getFormNumber(String propVal) {
		String formNum = "";
		int idx = propVal.indexOf(START_FORM_NUMBER);
		// The first "]" in the value is used, whether or not it comes after "{[". Without both
		// markers the result is "".
		int endIdx = propVal.indexOf("]");
		if (idx == -1 || endIdx == -1)
			return formNum;
		formNum = propVal.substring(idx + START_FORM_NUMBER.length(), endIdx);
		return formNum;
	}

	private static void fixURLSeqData(List props, Map ESProps) {
		String refType = "";
		String refVal = "";
		// A snapshot of the step values taken before ESProps is changed. Later reads of urlData,
		// formData, ppostData and the rest see the values as they arrived, even after the ESProps
		// entries have been removed or rewritten.
		HashMap hm = new HashMap();
		// build hash table of values so that we can do some quick lookups
		for (Iterator iterator = props.iterator(); iterator.hasNext();) {
			Property prop = (Property) iterator.next();
			String name = prop.getName();
			Object esVal = ESProps.get(name);
			if (esVal == null) {
				continue;
			}
			// Only step-related values are kept in the snapshot.
			if (name.startsWith("preferenceType") || name.startsWith("urlData")
					|| name.startsWith("linkData")
					|| name.startsWith("formData")
					|| name.startsWith("frameData")
					|| name.startsWith("refreshData")
					|| name.startsWith("ppostData"))
				hm.put(name, esVal);
		}

		// treat a non-numeric completedStepNum as zero completed steps
		String completedStepNum = (String) ESProps.get("completedStepNum");
		int finishedSteps = 0;
		try {
			// A missing value fails the same way as a non-numeric one, because parseInt(null)
			// throws NumberFormatException. Either case counts as zero completed steps.
			finishedSteps = Integer.parseInt(completedStepNum);
		} catch (NumberFormatException e) {
			finishedSteps = 0;
		}

		int step = 1;
		// Steps are numbered from 1 and must be consecutive. The first step without a
		// "preferenceType<n>" entry ends the loop, so steps after a gap are left untouched.
		while (true) {
			refType = (String) hm.get("preferenceType" + step);
			if (refType == null)
				break;

			String pReferenceStep = "preference" + step;

			// need to remove any info belong steps that have not been
			// completed
			if (step > finishedSteps) {
				// Every step past the completed count loses all of its per-step keys. E.g.
				// completedStepNum "2" with three steps strips everything for step 3 and keeps
				// steps 1 and 2.
				ESProps.remove("preferenceType" + step);
				ESProps.remove(pReferenceStep);
				ESProps.remove("ppostData" + step);
				ESProps.remove("pencoding" + step);
				ESProps.remove("pcontent" + step);
				ESProps.remove("perrorContent" + step);
				ESProps.remove("pusername" + step);
				ESProps.remove("ppassword" + step);
				ESProps.remove("pstepDelay" + step);
				ESProps.remove("pstepNum" + step);
				ESProps.remove("pUrlClientCert" + step);
				ESProps.remove("pUrlClientCertPassword" + step);
				step++;
				continue;
			}

			// for completed steps, we want to clean up data
			boolean hasPReference = ESProps.containsKey(pReferenceStep);

			// For completed steps, a preference value already present in ESProps wins over the
			// url, link, frame or refresh data. The data is copied in only when the preference is
			// absent.
			if (refType.equals("url")) {
				refVal = (String) hm.get("urlData" + step);
				if (refVal != null && refVal.length() > 0) {
					if (!hasPReference) {
						ESProps.put(pReferenceStep, refVal);
					}
					// Remove all form numbers if ppostData exist
					refVal = (String) hm.get("ppostData" + step);
					cleanPostData(step, refVal, ESProps);
				}
			} else if (refType.equals("link")) {
				refVal = (String) hm.get("linkData" + step);
				if (refVal != null && refVal.length() > 0) {
					if (!hasPReference) {
						ESProps.put(pReferenceStep, refVal);
					}
					// Remove all form numbers if ppostData exist
					refVal = (String) hm.get("ppostData" + step);
					cleanPostData(step, refVal, ESProps);
				}
			} else if (refType.equals("form")) {
				refVal = (String) hm.get("formData" + step);
				String formNum = "";
				// There should only be one form
				if (refVal != null && refVal.length() > 0) {
					// The form number comes from the formData value, and the preference is stored
					// without its form prefix. When a preference already exists, that value is the
					// one stripped instead of formData.
					formNum = getFormNumber(refVal);
					if (hasPReference) {
						refVal = (String) ESProps.get(pReferenceStep);
					}
					ESProps.put(pReferenceStep, removeFormNumber(refVal));
				}
				refVal = (String) hm.get("ppostData" + step);
				if (refVal != null && refVal.length() > 0) {
					String[] pd = splitStepInfo(refVal);
					String temp = "";
					if (formNum.length() > 0) {
						for (int i = 0; i < pd.length; i++) {
							// keep lines without a form number or with this form's number
							if (!pd[i].startsWith("{[")
									|| pd[i].startsWith("{["+formNum)) {
								// Keeps lines with no form prefix and lines for this form,
								// dropping their prefix. E.g. with formNum "1", the lines
								// "{[1]}a=1", "{[2]}b=2" and "c=3" become "a=1\r\nc=3\r\n".
								temp = temp + removeFormNumber(pd[i]) + "\r\n";
							}
						}
						ESProps.put("ppostData" + step, temp);
					} else {
					
						// Need to put in ppostData back since previous action may remove form numbers
						ESProps.put("ppostData" + step, refVal);
					}
				}
			} else if (refType.equals("frame")) {
				refVal = (String) hm.get("frameData" + step);
				if (refVal != null && refVal.length() > 0) {
					if (!hasPReference) {
						ESProps.put(pReferenceStep, refVal);
					}
					// Remove all form numbers if ppostData exist
					refVal = (String) hm.get("ppostData" + step);
					cleanPostData(step, refVal, ESProps);
				}
			} else if (refType.equals("refresh")) {
				refVal = (String) hm.get("refreshData" + step);
				if (refVal != null && refVal.length() > 0) {
					if (!hasPReference) {
						ESProps.put(pReferenceStep, refVal);
					}
					// Remove all form numbers if ppostData exist
					refVal = (String) hm.get("ppostData" + step);
					cleanPostData(step, refVal, ESProps);
				}
			}
			step++;
		}
	}

	private static void cleanPostData(int step, String postData, Map ESProps) {
		if (postData != null && postData.length() > 0) {
			// Lines are split on CRLF only. Each kept line gets CRLF appended, so the result
			// always ends with one. If every line carried a form prefix, the key is removed
			// instead of being stored as "".
			String[] pd = postData.split("\r\n");
			String temp = "";
			for (int i = 0; i < pd.length; i++) {
				// remove all lines beginning with form number
				if (!pd[i].startsWith("{[")) {
					temp = temp + pd[i] + "\r\n";
				}
			}
			if (temp.length() > 0) {
				ESProps.put("ppostData" + step, temp);
			} else {
				ESProps.remove("ppostData" + step);
			}
		}
	}

	/**
	 * Given an SSMRtn error report and the information used to create objects,
	 * build the problem info and throw a RemoteRepositoryException
	 * 
	 * @param type -
	 *            the SiteScope type of the object
	 * @param operation -
	 *            what the operation was trying to do
	 * @param objProps -
	 *            the properties associated with the object
	 * @param rtn -
	 *            the error from SS
	 * @param variants -
	 *            the variants used to look up the property definitions
	 * @param locale -
	 *            locale used for the property labels
	 */
	public static void mapSSErrorToESException(String type, String operation,
			Map objProps, SSMRtn rtn, Set variants, Locale locale)
			throws RemoteRepositoryException {
		int errType = rtn.getErrorType();
		// Error types 1 to 4 are reported with the argument list and a per-property message. This
		// method never returns normally: every branch throws.
		if ((errType == 1)
				|| (errType == 2)
				|| (errType == 3)
				|| (errType == 4)) {
			ArrayList params = new ArrayList();
			String[] errArgs = rtn.getErrorArgs();
			if (errArgs != null && errArgs.length > 0) {
				params.addAll(Arrays.asList(errArgs));
			}
			Map errParams = rtn.getErrorParameters();
			if (errParams != null && errParams.size() > 0) {
				// Turn properties into a string
				Map monProps = SSObjectUtils
						.createSSNamesToESPropertiesMap(variants, type);
				StringBuffer buffer = new StringBuffer();
				Set errKeys = errParams.keySet();
				for (Iterator itor = errKeys.iterator(); itor.hasNext();) {
					String param = (String) itor.next();
					String msg = (String) errParams.get(param);
					String value = TextUtils
							.getStringProperty(objProps, param);
					Property val = (Property) monProps.get(param);
					if (val != null) {
						if (val.isEncrypt()) {
							// Values of encrypted properties are shown masked in the message.
							value = Crypt.createHiddenStr(value);
						}

						String label = val.getLabel();
						if (label != null) {
							// The label is resolved through the audit resources in the caller's
							// locale. A null lookup falls back to the placeholder text below.
							param = AuditLogManager.getAuditResources()
									.getString(label, "SiteScopeSubSystem",
											locale);
						}
						if (param == null) {
							param = "Non-existant Monitoring Administration property name";
						}
						// Separated the value
						if (buffer.length() > 0) {
							buffer.append("; ");
						}
						buffer.append(new StringBuffer().append("Property: (")
								.append(param).append(") - Message: ").append(
										msg).append(" - Supplied Value: (\"")
								.append(value).append("\")").toString());
					} else {
						// Properties the type does not define are reported with the literal value
						// NULL, not the supplied value.
						buffer.append(new StringBuffer().append("Property: (")
								.append(param).append(") - Message: ").append(
										msg)
								.append(" - Supplied Value: (\"NULL\")")
								.toString());
					}
				}
				params.add(buffer.toString());
			}
			throw new RemoteRepositoryException(new StringBuffer().append(
					"Failed to ").append(operation).append(" ").append(type)
					.append(": ").append(rtn.formatErrorMesg()).toString(),
					rtn.getErrorCode(),
					ExceptionType.RECOVERABLE_EXCEPTION, (String[])params
							.toArray(new String[0]));
		} else if (rtn.isException()) {
			throw new RemoteRepositoryException(new StringBuffer().append(
					"Failed to ").append(operation).append(" ").append(type)
					.append(": ").append(rtn.formatErrorMesg()).toString(),
					rtn.getException(), rtn.getErrorCode());
		} else {
			throw new RemoteRepositoryException(new StringBuffer().append(
					"Failed to ").append(operation).append(" ").append(type)
					.append(": ").append(rtn.formatErrorMesg()).toString(),
					rtn.getErrorCode());
		}
	}

	/**
	 * @param type
	 *            - The SiteScope type that is having the operation performed on
	 *            it
	 * @param operation -
	 *            describe what is being done to the object
	 * @param objProps -
	 *            the properties the user supplied for the object
	 * @param rtn -
	 *            the return value from SiteScope
	 * @param mesgobj -
	 *            object that stores the error information
	 */
	public static void mapSSErrorToMesgObj(String type, String operation,
			Map objProps, SSMRtn rtn, MessageObject mesgobj) {
		int errType = rtn.getErrorType();
		if ((errType == 1)
				|| (errType == 2)
				|| (errType == 3)
				|| (errType == 4)) {
			ArrayList params = new ArrayList();
			String[] errArgs = rtn.getErrorArgs();
			if (errArgs != null && errArgs.length > 0) {
				params.addAll(Arrays.asList(errArgs));
			}
			Map errParams = rtn.getErrorParameters();
			if (errParams != null && errParams.size() > 0) {
				// Turn properties into a string
				Map monProps = SSObjectUtils.createSSNamesToESPropertiesMap(
						PropertyMap.ALL_VARIANTS, type);
				StringBuffer buffer = new StringBuffer();
				Set errKeys = errParams.keySet();
				for (Iterator itor = errKeys.iterator(); itor.hasNext();) {
					String param = (String) itor.next();
					String msg = (String) errParams.get(param);
					String value = TextUtils
							.getStringProperty(objProps, param);
					Property val = (Property) monProps.get(param);
					// Uses ALL_VARIANTS for the lookup. Unlike mapSSErrorToESException, unknown
					// properties still show their supplied value.
					if (val != null && val.isEncrypt()) {
						value = Crypt.createHiddenStr(value);
					}
					if (buffer.length() > 0) {
						buffer.append("; ");
					}
					buffer.append(new StringBuffer().append("(").append(param)
							.append(") ").append(msg).append(": ").append(
									value).toString());
				}
				params.add(buffer.toString());
			}
			mesgobj.setError(new StringBuffer().append("Failed to ").append(
					operation).append(" ").append(type).append(": ").append(
					rtn.formatErrorMesg()).toString());
			mesgobj.setErrorCode(rtn.getErrorCode(), params);
		} else if (rtn.isException()) {
			// The exception branch sets the message and exception only, without an error code.
			mesgobj.setException(new StringBuffer().append("Failed to ").append(
					operation).append(" ").append(type).toString(), rtn
					.getException());
		} else {
			mesgobj.setError(new StringBuffer().append("Failed to ").append(
					operation).append(" ").append(type).append(": ").append(
					rtn.formatErrorMesg()).toString());
		}
	}

	/**
	 * Given a URL sequence property value, try to split the string into
	 * seperate lines making it look like what SiteScope expects.
	 * 
	 * @param value
	 *            string that should be split
	 * @return array of each line
	 */
	public static String[] splitStepInfo(String value) {
		String[] split = new String[1];
		split[0] = value;
		// With no line break, the single element keeps the untrimmed value. Trimming applies only
		// to the string that is split.
		value = value.trim();
		int index = value.indexOf("\r\n");
		if (index != -1) {
			// CRLF is tried first. A value that mixes both separators is split on CRLF only.
			split = value.split("\r\n");
		} else {
			index = value.indexOf("\n");
			if (index != -1) {
				split = value.split("\n");
			}
		}

		return split;
	}

	/**
	 * Parses "ip|#|user|#|password|#|port" entries joined by commas. Each entry must contain all
	 * three delimiters. The result is empty when "_pAgentsDetails" is null or "".
	 */
	public static Vector convertMultiAgentDetailsToES(Map ssMap) {
		String[] ips = null;
		String[] userNames = null;
		String[] passwords = null;
		String[] ports = null;

		Vector retAgentsDetails = new Vector();
		String delimeter = "|#|";
		int delimiterLength = 3;

		if (ssMap.get("_pAgentsDetails") == null) {
			return retAgentsDetails;
		}
		String allAgentsDetails = (String) ssMap.get("_pAgentsDetails");
		if (allAgentsDetails.equals("")) {
			return retAgentsDetails;
		}

		// The trailing comma lets the loop pick up the last entry, e.g. "a,b" -> "a,b," ->
		// ["a","b"].
		allAgentsDetails = allAgentsDetails.concat(",");
		Vector agentsDetailsVec = new Vector();

		int size = 0;
		int index;

		do {
			index = allAgentsDetails.indexOf(",");
			if (index == -1) {
				break;
			}

			String currAgentDetails = allAgentsDetails.substring(0, index);
			agentsDetailsVec.add(currAgentDetails);
			allAgentsDetails = allAgentsDetails.substring(index + 1); // after
																		// the
																		// comma
			size++;
		} while (!(index == -1));

		if (size > 0) {
			ips = new String[size];
			userNames = new String[size];
			passwords = new String[size];
			ports = new String[size];

			// split each agent's details into ip, user, password and port
			for (int i = 0; i < size; i++) {
				String currAgentDetails = (String) agentsDetailsVec.get(i);
				int delimiterIndex = currAgentDetails.indexOf(delimeter);

				// Only the ip is trimmed. User, password and port keep their spaces.
				ips[i] = currAgentDetails
						.substring(0, delimiterIndex).trim();
				currAgentDetails = currAgentDetails.substring(delimiterIndex
						+ delimiterLength);

				delimiterIndex = currAgentDetails.indexOf(delimeter);
				userNames[i] = currAgentDetails.substring(0,
						delimiterIndex);
				currAgentDetails = currAgentDetails.substring(delimiterIndex
						+ delimiterLength);

				delimiterIndex = currAgentDetails.indexOf(delimeter);
				passwords[i] = currAgentDetails.substring(0,
						delimiterIndex);
				currAgentDetails = currAgentDetails.substring(delimiterIndex
						+ delimiterLength);

				ports[i] = new String(currAgentDetails);
			}

			// A single agent returns Strings, while several agents return arrays with duplicate
			// values made distinct. mapToESProperties stores either shape as it is.
			if (size == 1) {
				retAgentsDetails.add(ips[0]);
				retAgentsDetails.add(userNames[0]);
				retAgentsDetails.add(passwords[0]);
				retAgentsDetails.add(ports[0]);
			} else {
				removeDuplicates(ips);
				removeDuplicates(userNames);
				removeDuplicates(passwords);
				removeDuplicates(ports);
				retAgentsDetails.add(ips);
				retAgentsDetails.add(userNames);
				retAgentsDetails.add(passwords);
				retAgentsDetails.add(ports);
			}

		}
		return retAgentsDetails;
	}// convertMultiAgentDetailsToES

	/**
	 * Changes the array in place. The first occurrence keeps its value, and later ones get the
	 * delimiter and a running count, e.g. {"h","h","h"} -> {"h","h_#_#_#0","h_#_#_#1"}.
	 */
	private static void removeDuplicates(String[] valuesArr) {
		Hashtable existsValuesMap = new Hashtable();
		String replacedString = null;

		for (int i = 0; i < valuesArr.length; i++) {
			if (existsValuesMap.get(valuesArr[i]) == null) {
				existsValuesMap.put(valuesArr[i], new Integer(0));
			} else {
				// handle the duplicate
				replacedString = valuesArr[i];

				// find the last duplicate value and count this one
				Integer lastDuplicateValue = (Integer) existsValuesMap
						.get(replacedString);
				existsValuesMap.put(valuesArr[i], new Integer(lastDuplicateValue
						.intValue() + 1));

				replacedString = replacedString + agentsDetailsDelimiter
						+ lastDuplicateValue;
				valuesArr[i] = replacedString;
			}
		}
	}// removeDuplicates

	public static Vector convertMultiAgentDetailsToSS(Map esMap) {
		Vector agentsDetails = new Vector();

		String currAgentDetails = null;
		String ip = "";
		String[] ips = null;

		String userName = "";
		String[] userNames = null;

		String password = "";
		String[] passwords = null;
		String port = "";
		String[] ports = null;

		String delimeter = "|#|";

		// Without pAgentIp nothing is produced, even if other agent keys are set.
		if (esMap.get("pAgentIp") == null) {
			return agentsDetails;
		}
		Object objectIp = esMap.get("pAgentIp");
		if (objectIp instanceof String) {
			ip = (String) objectIp;

			userName = (String) esMap.get("pAgentUser");
			password = (String) esMap.get("pAgentPassword");
			// Passwords are encoded unless they already carry the Crypt prefix, so repeated
			// conversions do not encode twice.
			if (!Crypt.isEncrypted(password)) {
				password = Crypt.encrypt(password);
			}
			port = (String) esMap.get("pAgentPort");
			currAgentDetails = new StringBuffer().append(ip).append(delimeter)
					.append(userName).append(delimeter).append(password)
					.append(delimeter).append(port).toString();
			agentsDetails.add(currAgentDetails);

		} else if (objectIp instanceof String[]) {

			ips = (String[]) esMap.get("pAgentIp");
			userNames = (String[]) esMap.get("pAgentUser");
			passwords = (String[]) esMap.get("pAgentPassword");
			ports = (String[]) esMap.get("pAgentPort");

			// The user, password and port arrays are read at each ip index, so they must be at
			// least as long as the ips array.
			for (int i = 0; i < ips.length; i++) {
				if (!Crypt.isEncrypted(passwords[i])) {
					// encrypting the password if it wasn't already encrypted
					currAgentDetails = new StringBuffer().append(ips[i]).append(
							delimeter).append(userNames[i]).append(delimeter)
							.append(Crypt.encrypt(passwords[i])).append(
									delimeter).append(ports[i]).toString();
				} else {
					currAgentDetails = new StringBuffer().append(ips[i]).append(
							delimeter).append(userNames[i]).append(
							delimeter).append(passwords[i]).append(delimeter)
							.append(ports[i]).toString();
				}
				agentsDetails.add(currAgentDetails);
			}
		}// else if
		return agentsDetails;
	}// convertMultiAgentDetailsToSS
	
	private static Long convertDateFieldsToLong(String dateStr, String timeStr) 
			throws ParseException {
		// Both strings are parsed in the default time zone. The result is whole epoch seconds with
		// seconds set to zero.
		Date date = (new SimpleDateFormat("MM/dd/yyyy")).parse(dateStr);
		Date time = (new SimpleDateFormat("HH:mm")).parse(timeStr);
		
		// Combine the date and the time into seconds.
		Calendar dateCal = new GregorianCalendar();
		Calendar timeCal = new GregorianCalendar();
		dateCal.setTime(date);
		timeCal.setTime(time);
		dateCal.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY));
		dateCal.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE));
		dateCal.set(Calendar.SECOND, 0);
		return new Long(dateCal.getTimeInMillis() / 1000);
	}

	/**
	 * Helper method to return a default monitor name for a dynamic monitor
	 * given the passed in parameters
	 * 
	 * @param host -
	 *            host name
	 * @param query -
	 *            query used for dynamic
	 * @param monitorSet -
	 *            monitor set to use
	 * @return create default name using the parameters passed in
	 */
	public static String getDefaultName(String host, String query,
			String monitorSet) {
		String[] nameComponents;
		String dynamicName = host == null ? "" : host;
		// A non-empty host always wins, and the query is used only when the host is empty. A null
		// host and a null query give "".
		if (dynamicName.length() <= 0 && query != null) {
			// Splits on "from" in any case with whitespace on both sides. The table name is the
			// first word after the last match, e.g. "select * from cpu_stats where x" ->
			// "cpu_stats".
			nameComponents = query.split("\\s[Ff][Rr][Oo][Mm]\\s");
			// Only one word, just use query
			if (nameComponents.length <= 1) {
				dynamicName = query;
			} else {
				// Use the last occurence of from
				dynamicName = nameComponents[nameComponents.length - 1];
				// Now split by whitespace take first word
				nameComponents = dynamicName.split("\\s");
				dynamicName = nameComponents[0];
			}
		}
		// A non-empty monitor set is put in front, e.g. "Set1 - cpu_stats".
		if (monitorSet != null && monitorSet.length() > 0) {
			dynamicName = new StringBuffer().append(monitorSet).append(" - ")
					.append(dynamicName).toString();
		}
		return dynamicName;
	}

	public static List buildMonitorCustomProperties(
			SSConnectionProperties connectionProps) {
		List customFields = new LinkedList();

		Object monitorEditCustoms = getSSConfigurationValue(connectionProps,
				"_monitorEditCustom");
		List listMonitorEditCustoms = null;

		if (monitorEditCustoms == null) {
			return customFields;
		}

		// An empty String means no custom fields. A String[] is copied into a list, and any other
		// object is used through toString().
		if (monitorEditCustoms instanceof String
				&& ((String) monitorEditCustoms).length() == 0) {
			return customFields;
		}

		if (monitorEditCustoms instanceof List) {
			listMonitorEditCustoms = (List) monitorEditCustoms;
		} else if (monitorEditCustoms instanceof String[]) {
			listMonitorEditCustoms = new LinkedList();
			String[] monitorProperties = (String[]) monitorEditCustoms;
			for (int i = 0; i < monitorProperties.length; i++) {
				listMonitorEditCustoms.add(monitorProperties[i]);
			}
		} else {
			listMonitorEditCustoms = new LinkedList();
			listMonitorEditCustoms.add(monitorEditCustoms.toString());
		}

		return buildMonitorCustomProperties(listMonitorEditCustoms);
	}

	public static List buildMonitorCustomProperties(
			Object monitorEditCustoms) {
		List customFields = new LinkedList();

		List listMonitorEditCustoms = null;

		if (monitorEditCustoms == null) {
			return customFields;
		}

		if (monitorEditCustoms instanceof String
				&& ((String) monitorEditCustoms).length() == 0) {
			return customFields;
		}

		if (monitorEditCustoms instanceof List) {
			listMonitorEditCustoms = (List) monitorEditCustoms;
		} else {
			listMonitorEditCustoms = new LinkedList();
			listMonitorEditCustoms.add(monitorEditCustoms.toString());
		}

		for (java.util.Iterator it = listMonitorEditCustoms.iterator(); it
				.hasNext();) {
			SSCustomFieldInfo info = new SSCustomFieldInfo();
			customFields.add(info);

			String s = (String) it.next();
			// Entry layout is name|label|description|default|html. Description comes before
			// default. E.g. "owner|Owner" gives name "_owner" and label "Owner".
			String[] components = s.split("\\|");
			// Entries with an empty name are still added to the list, with every field empty.
			info.name = components[0];
			if (info.name.length() > 0) {
				// Names are stored with a leading underscore, matching SiteScope property names.
				if (!info.name.startsWith("_")) {
					info.name = new StringBuffer().append("_").append(info.name)
							.toString();
				}
				if (components.length > 1) {
					info.label = components[1];
					if (components.length > 2) {
						info.description = components[2];

						if (components.length > 3) {
							info.defaultValue = components[3];

							if (components.length > 4) {
								info.html = components[4];
							}
						}
					}
				}
			}

		}// for

		return customFields;
	}

	public static void addMonitorCustomProperties(
			SSConnectionProperties connectionProps, Map sourceMap, Map targetMap) {
		java.util.List customProps = SSObjectUtils
				.buildMonitorCustomProperties(connectionProps);
		Map customPropsMap = new HashMap();
		java.util.Iterator itr = customProps.iterator();
		while (itr.hasNext()) {
			SSCustomFieldInfo fieldInfo = (SSCustomFieldInfo) itr.next();
			String propName = fieldInfo.getName();
			// Only custom fields with a non-null value in sourceMap are encoded. Nothing is
			// written to targetMap when none have a value.
			if (sourceMap.get(propName) != null) {
				customPropsMap.put(propName, sourceMap.get(propName));
			}
		}
		if (customPropsMap.size() > 0) {
			targetMap.put("customPropertiesValues", SSObjectUtils
					.encodeMonitorCustomProps(customPropsMap));
		}
	}

	/**
	 * E.g. {"_owner":"ops"} ->
	 * "<entries><entry><key>_owner</key><value>ops</value></entry></entries>". Keys and values
	 * must be Strings, and entries with an empty key or value are skipped.
	 */
	public static String encodeMonitorCustomProps(Map customPropsMap) {
		StringBuffer out = new StringBuffer();
		out.append("<entries>");

		for (java.util.Iterator iterator = customPropsMap.entrySet().iterator(); iterator
				.hasNext();) {
			java.util.Map.Entry prop = (java.util.Map.Entry) iterator.next();
			// No whitespace is written between elements. decodeMonitorCustomProps requires exactly
			// two child nodes per entry, so whitespace text nodes would make it reject the entry.
			if (((String) prop.getKey()).length() > 0
					&& ((String) prop.getValue()).length() > 0) {
				String key = TextUtils.escapeXML((String) prop.getKey());
				String value = TextUtils.escapeXML((String) prop.getValue());
				out.append(new StringBuffer().append("<entry><key>")
						.append(key).append("</key><value>").append(value)
						.append("</value></entry>").toString());
			}
		}
		out.append("</entries>");
		return out.toString();
	}

	public static Map decodeMonitorCustomProps(String customPropsField) {
		org.w3c.dom.Document doc = null;
		Map props = new HashMap();

		try {
			javax.xml.parsers.DocumentBuilderFactory df = javax.xml.parsers.DocumentBuilderFactory
					.newDefaultInstance();
			// the custom props document never needs a DOCTYPE
			df.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			javax.xml.parsers.DocumentBuilder db = df.newDocumentBuilder();
			doc = db.parse(new org.xml.sax.InputSource(
					new java.io.StringReader(customPropsField)));
		} catch (Exception e) {
			logger.error("failed to parse monitor custom props xml", e);
			// Unparsable input gives an empty map, never null.
			return props;
		}

		try {
			org.w3c.dom.Element docElem = doc.getDocumentElement();
			org.w3c.dom.NodeList entryList = docElem
					.getElementsByTagName("entry");
			for (int i = 0; i < entryList.getLength(); i++) {
				org.w3c.dom.NodeList keyValueNodes = entryList.item(i)
						.getChildNodes();
				// Entries must hold exactly a key and a value element with no surrounding text
				// nodes.
				if (keyValueNodes.getLength() == 2) {
					String key = keyValueNodes.item(0).getFirstChild()
							.getNodeValue();
					String value = keyValueNodes.item(1).getFirstChild()
							.getNodeValue();
					if (key != null && value != null) {
						props.put(key, value);
					}
				}

				else {
					logger.error(new StringBuffer().append(
							"error during customfield parsing, expected entry with 2 childrens. got")
							.append(keyValueNodes.toString()).toString());
				}
			}

		} catch (Exception e) {
			// Any exception stops the remaining entries. Pairs already read are still returned.
			logger.error(new StringBuffer()
					.append("Failed to decode custom props string:").append(
							customPropsField).toString(), e);
		}

		return props;

	}

	// Resolves a SiteScope id ("group" or "group monitor") to the id of the
	// matching tree node.
	public static String getMonGroupTreeNodeIdFromSSId(String ctxId, String ssId) {
		String ldapID = null;
		// Returns null for an empty id and when the group or monitor is not found.
		if (ssId == null || ssId.equals("")) {
			return ldapID;
		}
		String groupId = null;
		String monId = null;
		// The id is split at the first space, e.g. "grp1 7" gives group "grp1" and monitor "7".
		// Without a space the whole id is the group.
		int idx = ssId.indexOf(" ");
		if (idx != -1) {
			groupId = ssId.substring(0, idx);
			monId = ssId.substring(idx + 1);
		} else {
			groupId = ssId;
		}

		ESRtn rtn = null;
		// "__Health__" is looked up as the health item rather than as a group.
		if (groupId.equals("__Health__")) {
			rtn = EnterpriseServerApi.getInstance().findItem(ctxId,
					"SSHealth", "__Health__");
		} else {
			rtn = EnterpriseServerApi.getInstance().findGroup(ctxId, groupId);
		}
		if (rtn.isOkay() && rtn.getValue() != null) {
			TreeNode gn = (TreeNode) rtn.getValue();
			if (monId != null) {
				rtn = EnterpriseServerApi.getInstance().findMonitor(
						gn.getID(), "CPUMonitor", monId);
				if (rtn.isOkay() && rtn.getValue() != null) {
					TreeNode monNode = (TreeNode) rtn.getValue();
					ldapID = monNode.getID();
				}
			} else
				ldapID = gn.getID();
		}
		return ldapID;
	}

	// Reads a value from the SiteScope master preferences.
	public static Object getSSConfigurationValue(
			SSConnectionProperties connectionProps, String key) {
		ISiteScopeManager sManager = null;
		try {
			// A new manager is created on every call. Failures are logged and return null.
			sManager = SiteScopeManagerFactory
					.createSiteScopeManager(connectionProps);
		} catch (Exception ex) {
			logger.error("Failed to creaet SiteScoep manager");
			return null;
		}
		SSMRtn rtn = sManager
				.preferencesGet("MasterDefaultPreferences");
		if (rtn.isError()) {
			logger.error("Failed to retrieve master config");
			return null;
		}
		// The first element of the preferences vector is taken as the master property map.
		Vector prefs = (Vector) rtn.getValue();
		HashMap masterProps = (HashMap) prefs.elementAt(0);
		return masterProps.get(key);
	}

	// Nested Classes

	private final static class Crypt {
		private static String pk = "SiteScopeFreshwaterSoftware";
		private static String pkpre = "(0x)";

		/**
		 * Always returns the same mask, so the length of the value is not shown either.
		 */
		public static String createHiddenStr(String val) {
			return new String("******");
		}

		public static boolean isEncrypted(String val) {
			if (val.startsWith(pkpre))
				return true;

			return false;
		}

		public static String encrypt(String val) {
			// Empty and already-prefixed values are returned unchanged, which makes encrypt
			// idempotent.
			if ((val.length() == 0) || (val.startsWith(pkpre))) {
				return val;
			}

			StringBuffer result = new StringBuffer();
			for (int i = 0; i < val.length(); ++i) {
				int c = val.charAt(i);
				// Each char code is shifted by the key char at the same position, cycling through
				// the key, then written as two letters from 'A'. E.g. 97 + 100 = 197 -> h 12, l 5
				// -> "MF". Output length is 2 * input length plus the prefix.
				c += pk.charAt(i % pk.length());
				int h = c / 16;
				int l = c - h * 16;
				result.append((char) (65 + h));
				result.append((char) (65 + l));
			}
			result.insert(0, pkpre);
			return result.toString();
		}

		public static String decrypt(String val) {
			if (!val.startsWith(pkpre))
				return val;
			val = val.substring(pkpre.length());
			StringBuffer result = new StringBuffer();
			// Reads two letters per char. A trailing odd letter is ignored.
			int il = val.length() / 2;
			int pp = 0;
			for (int i = 0; i < il; ++i) {
				int h = val.charAt(pp++) - 65;
				int l = val.charAt(pp++) - 65;
				int c = h * 16 + l;
				c -= pk.charAt(i % pk.length());
				result.append((char) c);
			}
			return result.toString();
		}
	}

}
