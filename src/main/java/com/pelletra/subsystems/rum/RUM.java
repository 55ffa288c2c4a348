/*
 * Shared helpers for the RUM enterprise objects that subclass this class. It finds engine,
 * application and container ancestors in the object tree and reads their ids, validates property
 * values a user submits, and converts values between form strings and their stored forms. Ancestor
 * lookups walk TreeNode parents by type string, and engine and application lookups fall back to
 * GenericEnterpriseServerApi. Validators throw IllegalPropertyValueException carrying a resource
 * key and message parameters, and they build on one another: validateThreshold uses
 * validateNumericRanges, and validatePageURL uses validateRequiredProperty, which uses
 * validateNoSpecialCharacters. Multi-valued URL parts are packed into one separator-delimited
 * string per field and unpacked by urlToStringsArray.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.monitoring.api.resources.RumGeneralSettings;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.validator.GenericValidator;

public abstract class RUM extends EnterpriseObject
{

	private static final String ERROR_GETTING_ENGINGE_ID = "Error getting rum engine id";
	private static final String ERROR_GETTING_PROFILE_ID = "Error getting rum profile id";
	private static final String ERROR_GLOBAL_ID_MISSING = "Error global id is missing";

	protected static final int NAME_MAX_LENGTH = 100;
	protected static final int DESC_MAX_LENGTH = 260;
	protected static final int INT_VALUE_MAX_LENGTH = 10;

	protected static final String CHECKED_VALUE = "on";
	protected static final String UNCHECKED_VALUE = "off";

	/**
	 * Kept in regex escape form because validateNoSpecialCharacters places the string directly
	 * inside a character class.
	 */
	protected static final String SPECIAL_CHARACTERS =
			"\\x22\\x27\\x2A\\x2B\\x2C\\x2F\\x3A\\x3B\\x3C\\x3D\\x3E\\x3F\\x5B\\x5C\\x5D\\x7C";
	protected static final String SPECIAL_CHARACTERS_LABEL = "' \" * + , / : ; < = > ? [ ] |";

	public static final String JNDI_NAME = "pname";

	/**
	 * The Class object for this class is looked up once through class$ and cached in the static
	 * field, and the logger is named after it.
	 */
	private static Log logger = LogFactory.getEasyLog(
			(RUM.class$com$freshwater$subsystems$rum$RUM == null) ? (class$com$freshwater$subsystems$rum$RUM = class$("com.pelletra.subsystems.rum.RUM")) : RUM.class$com$freshwater$subsystems$rum$RUM);

	/**
	 * Indexes into the six-entry field-name arrays passed to setURLProperties and
	 * importURLProperties; each index selects the property that holds one URL part.
	 */
	public static final int URL_FULL_URL = 0;
	public static final int URL_SCHEMA = 1;
	public static final int URL_HOST = 2;
	public static final int URL_PORT = 3;
	public static final int URL_URI = 4;
	public static final int URL_PARAMETERS = 5;

	/**
	 * The same character appears as a literal in urlToStringValue and urlToStringsArray, which
	 * join and split the per-URL entries.
	 */
	private static final char URL_VALUE_SEPARATOR = 0x1B;

	/**
	 * Stands in for an empty or null entry so the entry survives the split in urlToStringsArray;
	 * otherwise adjacent separators would produce ambiguous or dropped elements.
	 */
	private static final String URL_VALUE_EMPTY = "*empty*";

	protected static final String ERROR_CREATING = "RUM_ERROR_CREATING";
	protected static final String ERROR_UPDATING = "RUM_ERROR_UPDATING";
	protected static final String ERROR_DELETING = "RUM_ERROR_DELETING";
	protected static final String ERROR_COPYING = "RUM_ERROR_COPYING";
	protected static final String ERROR_SYNCHRONIZING = "RUM_ERROR_SYNCHRONYZING";
	protected static final String ERROR_IMPORTING = "RUM_ERROR_IMPORTING";
	protected static final String ERROR_WRITING_TO_AUDIT_LOG = "RUM_ERROR_WRITING_TO_AUDIT_LOG";

	/**
	 * Both formats are shared by all instances and configured once in the static initializer at
	 * the end of the class.
	 */
	private static final NumberFormat secFormat;
	private static final NumberFormat percentFormat;

	static Class class$com$freshwater$subsystems$rum$RUM;

	public RUM(String type)
	{ super(type); }

	/**
	 * Walks up from parentNode until it reaches a node of type RUMEngine. If no such ancestor
	 * exists, the loop ends at null, so callers get an AssertionError when assertions are enabled
	 * and null otherwise.
	 */
	protected TreeNode getEngineNode(TreeNode parentNode)
			throws Exception
	{
		for (; (parentNode != null) && (!parentNode.getType().equals("RUMEngine"));
				parentNode = parentNode.getParent());
		assert (parentNode != null);
		return parentNode;
	}

	/**
	 * Reads a numeric property from the engine ancestor's data-object property map. A missing key
	 * throws a bare Exception, and a non-numeric value throws NumberFormatException; getProfileId
	 * wraps both.
	 */
	private int getEngineIntProperty(TreeNode parentNode, String propName)
			throws Exception
	{
		parentNode = getEngineNode(parentNode);

		Map props = parentNode.getDataObject().getProperties();
		String propValue = (String) props.get(propName);
		if (propValue != null)
			return Integer.parseInt(propValue);
		throw new Exception();
	}

	/**
	 * Tries the local parent chain first and asks GenericEnterpriseServerApi only when no
	 * RUMEngine ancestor is reachable that way. Any failure, including a non-numeric RID, is
	 * rethrown with the engine-id message.
	 */
	protected int getEngineId(EnterpriseObject parentObject)
			throws Exception
	{
		try
		{
			TreeNode node = parentObject.getTreeNode();
			assert (node != null);
			for (; (node != null) && (!node.getType().equals("RUMEngine"));
					node = node.getParent());
			if (node == null)
			{
				node = GenericEnterpriseServerApi.getInstance().
						getItemAncestorByType(parentObject.getTreeNode(), "RUMEngine");
			}

			return Integer.parseInt(node.getRID());
		}
		catch (Exception e)
		{
			throw new Exception("Error getting rum engine id", e);
		}
	}

	/**
	 * Works like getEngineId but for the RUMApplication ancestor, and it swallows every failure,
	 * so callers must treat -1 as "no application found".
	 */
	protected int getApplicationId(EnterpriseObject hierarchyObject)
	{
		try
		{
			TreeNode treeNode = hierarchyObject.getTreeNode();
			assert (treeNode != null);
			for (; (treeNode != null) && (!treeNode.getType().equals("RUMApplication"));
					treeNode = treeNode.getParent());
			if (treeNode == null)
			{
				treeNode = GenericEnterpriseServerApi.getInstance().
						getItemAncestorByType(hierarchyObject.getTreeNode(), "RUMApplication");
			}

			return Integer.parseInt(treeNode.getRID());
		}
		catch (Exception e)
		{
		}

		return -1;
	}

	/**
	 * Only the direct parent is examined: its RID is returned only when the parent is one of the
	 * listed page, domain, transaction or application container types. Any other parent, a missing
	 * parent or a parse failure gives -1.
	 */
	protected int getContainerId(EnterpriseObject hierarchyObject)
	{
		try
		{
			TreeNode treeNode = hierarchyObject.getTreeNode();
			TreeNode parentNode = treeNode.getParent();

			if ((parentNode != null) && ((parentNode.getType().equals("RUMPagesContainer"))
					|| (parentNode.getType().equals("RUMDomainsContainer"))
					|| (parentNode.getType().equals("RUMTransactionsContainer")) || (parentNode.getType().equals("RUMPages")) ||
					(parentNode.getType().equals("RUMDomains")) || (parentNode.getType().equals("RUMTransactions")) ||
					(parentNode.getType().equals("RUMApplications"))))
			{
				return Integer.parseInt(parentNode.getRID());
			}
		}
		catch (Exception e)
		{
		}
		return -1;
	}

	/**
	 * Reads the rumprofileid property stored on the engine ancestor, not on this object itself.
	 */
	protected int getProfileId(EnterpriseObject parentObject)
			throws Exception
	{
		try
		{
			return getEngineIntProperty(parentObject.getTreeNode(), "rumprofileid");
		}
		catch (Exception e)
		{
			throw new Exception("Error getting rum profile id", e);
		}
	}

	/**
	 * Searches below the parent's node with the filter "<nameTag>=*", which matches every child
	 * carrying this subclass's name tag. An exception reported inside DSRtn is rethrown rather
	 * than returned.
	 */
	public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObject, DirectoryServices ds)
			throws Exception
	{
		DSRtn rtn = ds.findItem(parentObject.getTreeNode().getID(),
				new StringBuffer().append(getNameTag()).append("=*").toString(), false, false);

		if (rtn.isException())
			throw rtn.getException();
		List nodes = (List) rtn.getValue();
		return (TreeNode[]) nodes.toArray(new TreeNode[nodes.size()]);
	}

	/**
	 * Case-insensitive: "on" or "ON" gives 1, while null, "off" and any other text give 0.
	 */
	protected int getActiveValue(String value)
	{
		if ((value != null) && (value.equalsIgnoreCase("on")))
			return 1;
		return 0;
	}

	protected RUMHelper getRUMHelper()
			throws Exception
	{
		return RUMHelperFactory.create();
	}

	/**
	 * Assumes the user token is a TACClientsContext; any other token type fails with
	 * ClassCastException.
	 */
	protected int getUserId()
	{
		TACClientsContext clientContext = (TACClientsContext) getUserTokenWrapper().getUserToken();
		return clientContext.getUserID();
	}

	/**
	 * Uses this object's own tree node RID. A null RID throws the global-id message, but a
	 * non-numeric RID surfaces as NumberFormatException.
	 */
	protected int getGlobalId()
			throws Exception
	{
		String globalIdStr = getTreeNode().getRID();
		if (globalIdStr != null)
		{
			return Integer.parseInt(globalIdStr);
		}

		throw new Exception("Error global id is missing");
	}

	/**
	 * Returns the presentation name of the nearest RUMEngine ancestor, so it shares
	 * getEngineNode's behaviour when none exists.
	 */
	protected String getEngineName(TreeNode parentNode)
			throws Exception
	{
		parentNode = getEngineNode(parentNode);

		return parentNode.getDataObject().getPresentationName();
	}

	/**
	 * Lenient conversion: "12" gives 12, null gives null, and "abc" logs a warning and also gives
	 * null, so callers cannot tell bad input from absent input.
	 */
	protected Integer getIntValue(String strValue)
	{
		try
		{
			if (strValue == null)
			{
				return null;
			}
			else
			{
				return new Integer(strValue);
			}
		}
		catch (Exception e)
		{
			logger.warn("Failed getting int value", e);
		}
		return null;
	}

	/**
	 * Same contract as getIntValue but for doubles; for example, "1.5" gives 1.5 and "x" gives
	 * null after a warning.
	 */
	protected Double getDoubleValue(String strValue)
	{
		try
		{
			if (strValue == null)
			{
				return null;
			}
			return new Double(strValue);
		}
		catch (Exception e)
		{
			logger.warn("Failed getting double value", e);
		}
		return null;
	}

	public boolean isCascading(Operation operation)
	{ return false; }

	/**
	 * Only these five operations are allowed; any other operation reports false.
	 */
	public boolean isOperationSupported(Operation operation)
	{
		return (operation == Operation.OPERATION_ADD) ||
				(operation == Operation.OPERATION_UPDATE) ||
				(operation == Operation.OPERATION_REMOVE) ||
				(operation == Operation.OPERATION_VIEW) ||
				(operation == Operation.OPERATION_SYNCHRONIZE);
	}

	protected String validateAndTrimIpAddress(String ip)
			throws IllegalPropertyValueException
	{
		StringTokenizer st = new StringTokenizer(ip, ".");
		if (st.countTokens() != 4)
			throw new IllegalPropertyValueException("", "rum.engine.ip.not.valid", new String[] { ip });
		StringBuffer result = new StringBuffer();
		while (st.hasMoreTokens())
		{
			String currentPart = st.nextToken().trim();
			try
			{
				int iPart = Integer.parseInt(currentPart);
				if ((iPart < 0) || (iPart > 255))
					throw new IllegalPropertyValueException("", "rum.engine.ip.not.valid", new String[] { ip });
			}
			catch (Exception e)
			{
				throw new IllegalPropertyValueException("", "rum.engine.ip.not.valid", new String[] { ip });
			}
			result.append(currentPart).append('.');
		}
		// Drops the dot appended after the fourth part.
		result.deleteCharAt(result.length() - 1);
		return result.toString();
	}

	/**
	 * Comparison uses equals, so "a" and "A" count as distinct. The first value seen a second time
	 * is the one named in the message.
	 */
	protected void validateNoDuplicateValue(String[] values)
			throws IllegalPropertyValueException
	{
		Set hashValues = new HashSet();
		for (int i = 0; i < values.length; ++i)
			if (hashValues.contains(values[i]))
				throw new IllegalPropertyValueException("", "rum.duplicate.value", new String[] { values[i] });
			else
				hashValues.add(values[i]);
	}

	/**
	 * The four-argument form reports the property name through the
	 * rum.value.special.chars.in.property key; the three-argument form below reports the offending
	 * value instead. A null or empty specialChars disables the check.
	 */
	protected void validateNoSpecialCharacters(String value, String specialChars, String charactersLabel, String errorParamFromResource)
			throws IllegalPropertyValueException
	{
		if (!(StringUtils.isEmpty(specialChars)))
		{
			String regexp = new StringBuffer().append("[").append(specialChars).append("]").toString();
			if (GenericValidator.matchRegexp(value, regexp))
				throw new IllegalPropertyValueException("", "rum.value.special.chars.in.property", new String[] { charactersLabel, errorParamFromResource }, true);
		}
	}

	protected void validateNoSpecialCharacters(String value, String specialChars, String charactersLabel)
			throws IllegalPropertyValueException
	{
		if (!(StringUtils.isEmpty(specialChars)))
		{
			String regexp = new StringBuffer().append("[").append(specialChars).append("]").toString();
			if (GenericValidator.matchRegexp(value, regexp))
				throw new IllegalPropertyValueException("", "rum.value.special.chars", new String[] { charactersLabel, value });
		}
	}

	protected void validateNoSpecialCharacters(String[] values, String specialChars, String charactersLabel)
			throws IllegalPropertyValueException
	{
		for (int i = 0; i < values.length; ++i)
			validateNoSpecialCharacters(values[i], specialChars, charactersLabel);
	}

	/**
	 * Each range is a two-element list of an operator and an integer bound. Operators LT, LE, GT,
	 * GE, NE and EQ describe what the value must satisfy; for example, ["LE","100"] with value
	 * "150" fails because 150 > 100. A non-numeric value is reported with the localized property
	 * name.
	 */
	protected void validateIntRanges(Collection ranges, String value, String propertyResourceName)
			throws IllegalPropertyValueException
	{
		int iValue = 0;
		try
		{
			iValue = Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalPropertyValueException("", "rum.numeric.not.valid",
					new String[] { AuditLogManager.getAuditResources().getString(propertyResourceName, "RUMSubSystem",
							getUserTokenWrapper().getLocale()) });
		}
		Iterator iterator = ranges.iterator();
		while (iterator.hasNext())
		{
			ArrayList range = (ArrayList) iterator.next();
			String comp = (String) range.get(0);
			int rValue = Integer.parseInt((String) range.get(1));
			// Unknown comparison operators are ignored
			if ((((comp.equals("LT")) && (iValue >= rValue))) || (
					(comp.equals("LE")) && (iValue > rValue)) || (
					(comp.equals("GT")) && (iValue <= rValue)) || (
					(comp.equals("GE")) && (iValue < rValue)) || (
					(comp.equals("NE")) && (iValue == rValue)) || (
					(comp.equals("EQ")) && (iValue != rValue)))
			{
				throw new IllegalPropertyValueException("", "rum.numeric.not.in.range",
						new String[] { AuditLogManager.getAuditResources().getString(propertyResourceName, "RUMSubSystem",
								getUserTokenWrapper().getLocale()) });
			}
		}
	}

	protected void validateIntRanges(Collection ranges, String[] values, String propertyResourceName)
			throws IllegalPropertyValueException
	{
		for (int i = 0; i < values.length; ++i)
			validateIntRanges(ranges, values[i], propertyResourceName);
	}

	/**
	 * Like validateIntRanges but parses doubles, and a bound may be the key of another entry in
	 * props. For example, ["LT","max"] with props max="5.5" and value "6" fails because 6 is not
	 * less than 5.5.
	 */
	protected void validateNumericRanges(Collection ranges, String value, Map props, String propertyResourceName)
			throws IllegalPropertyValueException
	{
		double dValue = 0.0D;
		try
		{
			dValue = Double.parseDouble(value);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalPropertyValueException("", "rum.numeric.not.valid",
					new String[] { AuditLogManager.getAuditResources().getString(propertyResourceName, "RUMSubSystem",
							getUserTokenWrapper().getLocale()) });
		}
		Iterator iterator = ranges.iterator();
		while (iterator.hasNext())
		{
			ArrayList range = (ArrayList) iterator.next();
			String comp = (String) range.get(0);
			String rangeValue = (String) range.get(1);
			// A range bound may name another property whose value is used instead
			if (props.containsKey(rangeValue))
			{
				rangeValue = (String) props.get(rangeValue);
			}
			double rValue = Double.parseDouble(rangeValue);
			if ((((comp.equals("LT")) && !(dValue < rValue))) || (
					(comp.equals("LE")) && !(dValue <= rValue)) || (
					(comp.equals("GT")) && !(dValue > rValue)) || (
					(comp.equals("GE")) && !(dValue >= rValue)) || (
					(comp.equals("NE")) && (dValue == rValue)) || (
					(comp.equals("EQ")) && (dValue != rValue)))
			{
				throw new IllegalPropertyValueException("", "rum.numeric.not.in.range",
						new String[] { AuditLogManager.getAuditResources().getString(propertyResourceName, "RUMSubSystem",
								getUserTokenWrapper().getLocale()) });
			}
		}
	}

	/**
	 * value must not be null. The length checks apply after trimming, so "   " is reported as
	 * missing, and a 101-character value with maxLength 100 is too long.
	 */
	protected void validateRequiredProperty(String value, int maxLength, String specialChars, String charactersLabel, String propertyName)
			throws IllegalPropertyValueException
	{
		value = value.trim();
		if (value.length() < 1)
			throw new IllegalPropertyValueException("", "rum.required.property", new String[] { propertyName }, true);
		if (value.length() > maxLength)
			throw new IllegalPropertyValueException("", "rum.property.max.length", new String[] { propertyName, String.valueOf(maxLength) }, true);
		validateNoSpecialCharacters(value, specialChars, charactersLabel, propertyName);
	}

	/**
	 * Converts both addresses through the RUM helper. An equal from and to is accepted. On
	 * success, the caller's array, which needs at least two slots, receives the from value in slot
	 * 0 and the to value in slot 1.
	 */
	protected void validateIPRange(String fromIP, String toIP, Long[] fromTo)
			throws Exception
	{
		Long lFromIP = new Long(getRUMHelper().getLongForIP(fromIP));
		Long lToIP = new Long(getRUMHelper().getLongForIP(toIP));
		if (lFromIP > lToIP)
			throw new IllegalPropertyValueException("", "rum.eu.range.from.to");
		fromTo[0] = lFromIP;
		fromTo[1] = lToIP;
	}

	/**
	 * Only runs when the threshold is present in the submitted map; it then checks the ranges and
	 * the number of decimal places, and copies the accepted string into values.
	 */
	protected void validateThreshold(Map properties, Map values, String thresholdName, String propertyResourceName, PropertyGroupBase props, int fractionDigits)
			throws IllegalPropertyValueException
	{
		if (properties.containsKey(thresholdName))
		{
			String value = (String) properties.get(thresholdName);
			Property prop = (Property) props.getPropertyBase(thresholdName);
			validateNumericRanges(prop.getValidationRanges(), value, properties, propertyResourceName);
			// Locates the decimal point. For example, with fractionDigits 2, "1.234" has 3 digits
			// after index 1 and is rejected, while with fractionDigits 0, any point at all, as in
			// "3.0", is rejected.
			int index = value.indexOf(46);
			if (fractionDigits > 0)
			{
				if ((index > -1) && (value.length() - (index + 1) > fractionDigits))
				{
					throw new IllegalPropertyValueException("", "rum.number.fraction.limit",
						new String[] { value, String.valueOf(fractionDigits) });
				}
			}
			else if (index > -1)
			{
				throw new IllegalPropertyValueException("", "rum.number.fraction.limit",
					new String[] { value, String.valueOf(fractionDigits) });
			}

			values.put(thresholdName, value);
		}
	}

	/**
	 * Rounds to the nearest millisecond, so "2.3456" gives 2345.6 and then 2346. A non-numeric
	 * string throws NumberFormatException.
	 */
	protected Integer secondsToMilliseconds(String seconds)
	{
		if (seconds == null)
			return null;
		float tmp = Float.parseFloat(seconds);
		tmp *= 1000.0F;
		return new Integer(Math.round(tmp));
	}

	/**
	 * Null becomes an empty string. Otherwise the value is divided by 1000 and formatted with two
	 * fixed decimals, so 1500 gives "1.50" and 500 gives ".50", because the pattern requires no
	 * integer digit; the separator follows the default locale.
	 */
	protected String millisecondsToSeconds(Integer milliseonds)
	{
		if (milliseonds == null)
		{
			return "";
		}
		return secFormat.format(milliseonds.longValue() / 1000.0D);
	}

	/**
	 * Null becomes an empty string; otherwise the value gets four fixed decimals, so 12.5 gives
	 * "12.5000".
	 */
	protected String formatPercetageValue(Double value)
	{
		if (value == null)
		{
			return "";
		}
		return percentFormat.format(value.doubleValue());
	}

	protected String intObjToString(Integer value)
	{
		if (value == null)
		{
			return "";
		}
		return String.valueOf(value.longValue());
	}
	/**
	 * Looks up the general-settings resource for the current user's customer and the given engine,
	 * wrapping any failure in EnterpriseObjectException.
	 */
	protected TasResourceItem getRumGeneralSettingsTasResourceItem(int engineId)
			throws EnterpriseObjectException
	{
		try
		{
			int customerId = getUserTokenWrapper().getCustomerID();

			return RumGeneralSettings.getRumGeneralSettings(customerId, engineId);
		}
		catch (Exception e)
		{
			throw new EnterpriseObjectException("unable to get TAS resource item", e);
		}
	}
	/**
	 * Returns the nearest ancestor of the given type, or the object's own data object when there
	 * is none.
	 */
	protected EnterpriseObject getRootNodeForType(EnterpriseObject parentObject, String type)
	{
		TreeNode node = parentObject.getTreeNode();
		TreeNode parentNode = node.findAncestorByType(type);

		return parentNode == null ? (EnterpriseObject) node.getDataObject() : (EnterpriseObject) parentNode.getDataObject();
	}
	public void validatePageURL(String url)
			throws IllegalPropertyValueException
	{
		validateRequiredProperty(url, 1000, null, null, "RUM_PAGE_URL");
		url = url.replace('\\', '/').trim();
		if (url.indexOf("#*") > -1)
		{
			throw new IllegalPropertyValueException("", "rum.page.url.pound.asterick");
		}
		int index = url.indexOf("://");
		if (index < 0)
		{
			throw new IllegalPropertyValueException("", "rum.page.url.protocol.not.defined");
		}
		String protocol = url.substring(0, index);
		if ((!protocol.equalsIgnoreCase("http")) && (!protocol.equalsIgnoreCase("https")))
		{
			throw new IllegalPropertyValueException("", "rum.page.url.protocol.not.valid");
		}

		index += 3;
		int authIndex = url.indexOf('@', index);
		int pathIndex = url.indexOf('/', index);
		int paramIndex = url.indexOf('?', index);
		// Look for the port separator after the user info, if the authority has one
		int portIndex = url.indexOf(':', ((authIndex > -1)) && ((pathIndex == -1) || (authIndex < pathIndex)) && ((paramIndex == -1) || (authIndex < paramIndex)) ? authIndex : index);

		if ((portIndex > -1) && ((pathIndex == -1) || (portIndex < pathIndex)) && ((paramIndex == -1) || (portIndex < paramIndex)))
		{
			String port = url.substring(portIndex + 1, pathIndex > -1 ? pathIndex : paramIndex > -1 ? paramIndex : url.length());
			try
			{
				if ((port.indexOf("*") <= -1) && (
						(pathIndex != -1) || (paramIndex != -1) || (!(port.equals("**")))))
				{
					int iPort = Integer.parseInt(port);
					if ((iPort < 1) || (iPort > 65535))
					{
						throw new IllegalPropertyValueException("", "rum.page.url.port.not.in.range");
					}
				}
			}
			catch (NumberFormatException e)
			{
				throw new IllegalPropertyValueException("", "rum.page.url.port.not.valid");
			}
		}
		// Only a non-empty query is checked: "name=value" pairs whose name contains '*' are
		// rejected, and pairs without '=' are skipped.
		if ((paramIndex > -1) && (paramIndex < url.length() - 1))
		{
			String params = url.substring(paramIndex + 1);
			String[] paramsArr = params.split("&");
			for (int i = 0; i < paramsArr.length; ++i)
			{
				int paramNameEndIndex = paramsArr[i].indexOf("=");
				if (paramNameEndIndex < 0)
				{
					continue;
				}
				String paramName = paramsArr[i].substring(0, paramNameEndIndex);
				if (paramName.indexOf("*") > -1)
				{
					throw new IllegalPropertyValueException("", "rum.page.url.param.name.contains.asterik");
				}
			}
		}
	}
	/**
	 * fields must hold six names ordered by the URL_* indexes. Each part array must have as many
	 * entries as the full-URL array, or the whole set is rejected. When the full URL is absent,
	 * all six targets are cleared and false is returned.
	 */
	protected boolean setURLProperties(Map from, Map to, String[] fields)
			throws IllegalPropertyValueException
	{
		if (from.containsKey(fields[0]))
		{
			String[] urlStrings = ArrayUtilities.stringToStringArray(from.get(fields[0]));

			int urlsLength = urlStrings.length;

			for (int i = 0; i < 6; ++i)
			{
				if (ArrayUtilities.stringToStringArray(from.get(fields[i])).length != urlsLength)
				{
					throw new IllegalPropertyValueException("", "rum.property.app.url.missing", null);
				}
			}
			for (int i = 0; i < 6; ++i)
			{
				urlStrings = ArrayUtilities.stringToStringArray(from.get(fields[i]));
				to.put(fields[i], urlToStringValue(urlStrings));
			}
			return true;
		}

		for (int i = 0; i < 6; ++i)
			to.put(fields[i], "");
		return false;
	}
	/**
	 * Appends every entry followed by the separator, writing *empty* for null or empty entries.
	 * For example, {"http","","x"} becomes "http", ESC, "*empty*", ESC, "x", ESC.
	 */
	protected static String urlToStringValue(String[] values)
	{
		String answer = "";
		for (int i = 0; i < values.length; ++i)
		{
			if ((values[i] != null) && (values[i].length() > 0))
				answer = new StringBuffer().append(answer).append(values[i]).append('\u001B').toString();
			else
			{
				answer = new StringBuffer().append(answer).append("*empty*\u001B").toString();
			}
		}
		return answer;
	}
	/**
	 * String.split drops the trailing empty element left by the final separator, so the example
	 * above splits back into three entries. With possibleEmpty, each *empty* becomes "".
	 */
	public static String[] urlToStringsArray(String unifiedVal, boolean possibleEmpty)
	{
		if (unifiedVal == null)
		{
			return null;
		}
		String[] vals = unifiedVal.split("\u001B");

		if (possibleEmpty)
		{
			for (int i = 0; i < vals.length; ++i)
				if (vals[i].equals("*empty*"))
					vals[i] = "";
		}
		return vals;
	}
	/**
	 * Unpacks only the first element of the stored array and treats *empty* entries as "".
	 */
	protected String[] getURLParts(Map properties, String key)
	{
		return urlToStringsArray(ArrayUtilities.stringToStringArray(properties.get(key))[0], true);
	}
	/**
	 * Any non-string or non-numeric value gives -1.
	 */
	protected int getIDInt(Object intVal)
	{
		try
		{
			return Integer.parseInt((String) intVal);
		}
		catch (Exception e)
		{
		}

		return -1;
	}
	/**
	 * Any non-string or non-numeric value gives -1.0.
	 */
	protected static double getDouble(Object doubleValue)
	{
		try
		{
			return Double.parseDouble((String) doubleValue);
		}
		catch (Exception e)
		{
		}
		return -1.0D;
	}
	/**
	 * Copies each Url's parts into parallel arrays so that position i in every packed property
	 * describes the same URL. Null parts are packed as *empty*.
	 */
	protected void importURLProperties(ArrayList urls, TreeNode node, String[] fields)
	{
		if ((urls == null) || (fields == null)) return;

		int urlsNumber = urls.size();

		String[] urlFullStrings = new String[urlsNumber];
		String[] urlProtocols = new String[urlsNumber];
		String[] urlPorts = new String[urlsNumber];
		String[] urlHosts = new String[urlsNumber];
		String[] urlParams = new String[urlsNumber];
		String[] urlPath = new String[urlsNumber];

		for (int i = 0; i < urlsNumber; ++i)
		{
			Url url = (Url) urls.get(i);
			urlFullStrings[i] = url.getUrl();
			urlProtocols[i] = String.valueOf(url.getProtocol());
			urlPorts[i] = url.getPort();
			urlHosts[i] = url.getHost();
			urlParams[i] = url.getParams();
			urlPath[i] = url.getPath();
		}

		node.setProperty(fields[URL_FULL_URL], urlToStringValue(urlFullStrings));
		node.setProperty(fields[URL_SCHEMA], urlToStringValue(urlProtocols));
		node.setProperty(fields[URL_PORT], urlToStringValue(urlPorts));
		node.setProperty(fields[URL_HOST], urlToStringValue(urlHosts));
		node.setProperty(fields[URL_PARAMETERS], urlToStringValue(urlParams));
		node.setProperty(fields[URL_URI], urlToStringValue(urlPath));
	}

	/**
	 * Reads the destination and new nodes from the argument map. The application id comes from the
	 * destination's ancestors, so it can be -1. The new object's unique name must be numeric, or
	 * the Long constructor throws NumberFormatException. The result is a list holding one key map.
	 */
	protected ArrayList getRumKeysForCmdb(HashMap arguments, String idAttrName, String appIdAttr)
			throws GenericEnterpriseException
	{
		TreeNode parentNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.dest");
		TreeNode newNode = (TreeNode) arguments.get("genericenterpriseserverapi.treenode.new");
		int appId = getApplicationId((EnterpriseObject) parentNode.getDataObject());
		String rumId = newNode.getDataObject().getUniqueName();

		HashMap keys = new HashMap();

		keys.put(idAttrName, new Long(rumId));
		keys.put(appIdAttr, new Long(new Integer(appId).toString()));

		ArrayList keysList = new ArrayList();

		keysList.add(keys);
		return keysList;
	}

	/**
	 * Only checkbox properties are formatted, as "Label=On" or "Label=Off" with localized text and
	 * a trailing newline; other renderers give null. The check for "on" is case-sensitive, unlike
	 * getActiveValue.
	 */
	public String formatProperty(PropertyBase prop, String[] values, Locale locale, Object usrData)
	{
		String result = "";

		if (prop.getRender().equals("CheckBoxElement"))
		{
			result = new StringBuffer().append(AuditLogManager.getAuditResources().getString(prop.getLabel(), "RUMSubSystem", locale)).append("=").toString();
			if (values[0].equals("on"))
			{
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString("ON_VALUE", locale)).toString();
			}
			else
			{
				result = new StringBuffer().append(result).append(AuditLogManager.getAuditResources().getString("OFF_VALUE", locale)).toString();
			}
			return new StringBuffer().append(result).append("\n").toString();
		}

		return null;
	}

	public String getCmdbDummyLinkType()
	{ return "monitored_by"; }

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so the static logger initializer
	 * needs no checked-exception handling.
	 */
	static Class class$(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * The patterns are applied only when the default-locale instance is a DecimalFormat; otherwise
	 * the locale's default formatting stays in effect.
	 */
	static
	{
		secFormat = NumberFormat.getInstance();
		percentFormat = NumberFormat.getInstance();

		if ((secFormat instanceof DecimalFormat))
		{
			((DecimalFormat) secFormat).applyPattern("############################.00");
		}
		if ((percentFormat instanceof DecimalFormat))
			((DecimalFormat) percentFormat).applyPattern("###.0000");
	}
}
