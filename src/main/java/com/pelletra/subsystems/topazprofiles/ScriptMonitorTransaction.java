/*
 * Represents one transaction of a script monitor as an enterprise object: it validates incoming
 * threshold and description properties, builds tree nodes from a TransactionBean, and applies
 * property updates to such a bean. Per-transaction property keys are the unique name, an
 * underscore and the attribute, so "T1" gives "T1_ok". updateTransaction first refreshes breakdown
 * flags through ScriptUtils when asked, then takes either the global-replace path ("thresh_" keys)
 * or the regular path. Both paths end in setTransactionThresholds, which writes milliseconds to
 * the bean and mirrors them into getProperties(). Threshold strings are seconds parsed in the US
 * locale, and getMillis relies on prior validation through
 * prepareAndValidateTransactionProperties.
 */
package com.pelletra.subsystems.topazprofiles;

import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This class holds properties of a TransactionImpl Bean.
 *
 */
public class ScriptMonitorTransaction extends EnterpriseObject 
{
	public static final String SCRIPT_MONITOR_TRANSACTION_BEAN = "transaction.bean";
	public static final String SCRIPT_MONITOR_TRANSACTION_NAME_ATTRIB = "pname";
	public static final String SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB = "ok";
	public static final String SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB = "poor";
	public static final String SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB = "timeout";
	public static final String SCRIPT_MONITOR_TRANSACTION_DESCRIPTION = "pstdescription";
	public static final String SCRIPT_MONITOR_TRANSACTION_THRESHOLDS_ORDER = "thresholdsorder";
	/**
	 * Read by ScriptUtils.isUpdateTransactionThresholds, which treats only the exact string "true"
	 * as a change.
	 */
	public static final String SCRIPT_MONITOR_TRANSACTION_THRESHOLDS_CHANGED = "thresholdChanged";
	/**
	 * The keyword used to indicate that a transaction change affects the
	 * value of another transaction as well
	 */
	public static final String GLOBAL_REPLACE_TRANS_PREFIX ="thresh_";
	/**
	 * This static field lists the properties which can be updated by the user
	 * after successful creation.
	 */
	static final String[] externableProperties = new String[] { 
		SCRIPT_MONITOR_TRANSACTION_NAME_ATTRIB, 
		SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB, 
		SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB, 
		SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB,
		SCRIPT_MONITOR_TRANSACTION_DESCRIPTION};

	/**
	 * Class constructor. 
	 */
	public ScriptMonitorTransaction(String aTypeName)
	{
		super(aTypeName);
	}

	/**
	 * Returns the list of attributes available in Script Monitor Transaction
	 * 
	 * The names of the available transaction attributes are summarized into the
	 * externableProperties string array
	 */
	public String[] getExternableProperties() 
	{
		return externableProperties;
	}

	
	public boolean isOperationSupported(Operation operation)
	{
		// Compared by reference, so only the OPERATION_VIEW constant itself is accepted.
		return Operation.OPERATION_VIEW == operation;
	}
	
	
	/**
	 * Delegates to the transaction properties validation
	 */
	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) 
	throws IllegalPropertyValueException, EnterpriseObjectException 
	{
		return prepareAndValidateTransactionProperties(preUpdateProperties);
	}
	
	
	
	/**
	 * Validates the threshold properties of this transaction and collects the
	 * threshold and description properties that belong to it.
	 */
	protected HashMap prepareAndValidateTransactionProperties(Map properties) throws IllegalPropertyValueException
	{
		HashMap result = new HashMap();
		
		// Keys carry this object's unique name as a prefix, so each transaction reads only its own
		// values from a shared map.
		String okString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB);
		String poorString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB);
		String timeoutString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB);
		String threholdOrder = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_THRESHOLDS_ORDER);
		
		// Threshold validation and copying happen only when the ok value is present; poor and
		// timeout are then copied as they are, even if null.
		if(okString != null)
		{
			ScriptUtils.checkTransactionValues(okString, poorString, timeoutString, threholdOrder, getUserTokenWrapper().getLocale());
			result.put(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB, okString);
			result.put(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB, poorString);
			result.put(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB, timeoutString);
		}
		
		String descriptionKey = getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_DESCRIPTION;
		String desc = (String) properties.get(descriptionKey);
		// containsKey rather than a null check keeps an explicit null description in the result,
		// separate from an absent one.
		if(properties.containsKey(descriptionKey))
		{
			result.put(descriptionKey, desc);
		}
		
		return result;
	}
	
	/**
	 * Applies the globally replaced thresholds to the given transaction.
	 */
	private boolean handleGlobalReplaceRemoteUpdate(TransactionBean transaction, Map properties)
	{
		/**
		 * Retrieve the global replace threshold values.
		 */
		String lessString = (String) properties.get(GLOBAL_REPLACE_TRANS_PREFIX + SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB);
		// Global keys are "thresh_ok", "thresh_poor" and "thresh_timeout"; here less holds ok,
		// greater holds poor and poorString holds the timeout.
		String greaterString = (String) properties.get(GLOBAL_REPLACE_TRANS_PREFIX + SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB);
		String poorString = (String) properties.get(GLOBAL_REPLACE_TRANS_PREFIX + SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB);
		
		return setTransactionThresholds(lessString, greaterString, poorString, transaction);
		
	}

	private boolean setTransactionThresholds(String lessString, String greaterString, String poorString,
			TransactionBean transaction) 
	{
		// A missing ok value means no threshold update at all, so nothing on the bean or in the
		// properties is touched.
		if(lessString == null)
			return false;
			
		// The fixed US locale matches ScriptUtils.checkTransactionValues, so "1.5" always means
		// one and a half seconds whatever the user's locale.
		NumberFormat formatter = NumberFormat.getInstance(new Locale("en", "US"));
		boolean thresholdHasChanged = false;
	
		// For example "1.5" becomes 1500 and is compared with the bean's current lower rank.
		int less = getMillis(lessString, formatter);
		if( less != transaction.getTransactionRankFrom() )
		{
			thresholdHasChanged = true;
		}
		transaction.setTransactionRankFrom(less);
		// The local property copy keeps the millisecond value as a string, so it matches what
		// buildTransactionTreeNode reports.
		getProperties().put(SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB, Integer.toString(less));
		
		
		int greater = getMillis(greaterString, formatter);
		if( greater != transaction.getTransactionRankTo() )
		{
			thresholdHasChanged = true;
		}
		transaction.setTransactionRankTo(greater);
		getProperties().put(SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB, Integer.toString(greater));
		
		// The old timeout is read before either branch changes it, so the comparison below sees
		// the real previous value.
		int oldPoor = transaction.getTransactionTimeout();
		// An empty timeout means no timeout and is stored as Integer.MAX_VALUE; validation skips
		// the timeout only when the threshold order is reversed.
		if(StringUtils.isEmpty(poorString))
		{
			transaction.setTransactionTimeout(Integer.MAX_VALUE);
			getProperties().put(SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB, String.valueOf(Integer.MAX_VALUE));
		}
		else
		{
			int poor = getMillis(poorString, formatter);
			transaction.setTransactionTimeout(poor);
			getProperties().put(SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB, Integer.toString(poor));
		}
		
		if( oldPoor != transaction.getTransactionTimeout() )
		{
			thresholdHasChanged = true;
		}
		
		return thresholdHasChanged;
	}
	
 
	/**
	 * Values are copied from the bean in milliseconds, not the seconds the user enters, and the
	 * node's RID is the bean id.
	 */
	public static TreeNode buildTransactionTreeNode(TransactionBean transaction, String objectType)
	{
		// construct a transaction tree node
		String transactionName = transaction.getName();
		HashMap transactionProperties = new HashMap();
		transactionProperties.put(SCRIPT_MONITOR_TRANSACTION_NAME_ATTRIB, transactionName);
		transactionProperties.put(SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB, String.valueOf(transaction.getTransactionRankFrom()));
		transactionProperties.put(SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB, String.valueOf(transaction.getTransactionRankTo()));
		transactionProperties.put(SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB, String.valueOf(transaction.getTransactionTimeout()));
		transactionProperties.put(SCRIPT_MONITOR_TRANSACTION_DESCRIPTION, transaction.getTransactionDescription());
		TreeNode newScriptMonitorTransactionNode = EnterpriseApiTreeNodeUtils
				.createEnterpriseObjectTreeNode(objectType, transactionProperties);
		newScriptMonitorTransactionNode.setName(transactionName);
		newScriptMonitorTransactionNode.setRID(Integer.toString(transaction.getId()));
		return newScriptMonitorTransactionNode;
	}
	
	/**
	 * Applies the regular (non-global-replace) update to the given transaction
	 */
	private boolean handleRegularRemoteUpdate(final TransactionBean transaction, final Map properties)
	{
		boolean thresholdsWereChanged = false;
		boolean descriptionWasChanged = false;
		
		// check ok, poor & timeout
		String lessString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_OK_ATTRIB);
		String greaterString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_POOR_ATTRIB);
		String poorString = (String) properties.get(getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_TIMEOUT_ATTRIB);

		// Global-replace keys are not consulted here; only the keys prefixed with this
		// transaction's unique name are.
		thresholdsWereChanged = setTransactionThresholds(lessString, greaterString, poorString, transaction);
		
		// check description
		descriptionWasChanged = setTransactionDescription(properties, transaction);
		
		// Both results are computed before being combined, so the description is applied even when
		// the thresholds already changed.
		return thresholdsWereChanged || descriptionWasChanged;
	}

	private boolean setTransactionDescription(final Map properties, final TransactionBean transaction) 
	{
		String key = getUniqueName() + "_" + SCRIPT_MONITOR_TRANSACTION_DESCRIPTION;
		
		// Without the key the description is left alone; with the key, a null or empty value can
		// still clear an existing description.
		if(!properties.containsKey(key))
		{
			return false;
		}
		
		boolean descriptionWasChanged = false;
		String desc = (String) properties.get(key);
		// A null bean description counts as unchanged when the new value is null or empty, so no
		// empty description is written.
		if(transaction.getTransactionDescription() == null)
		{
			if(!StringUtils.isEmpty(desc))
			{
				descriptionWasChanged = true;
			}
		}
		else if(!transaction.getTransactionDescription().equals(desc))
		{
			descriptionWasChanged = true;
		}
		
		if(descriptionWasChanged)
		{
			transaction.setTransactionDescription(desc);
			getProperties().put(SCRIPT_MONITOR_TRANSACTION_DESCRIPTION, desc);
		}
		
		return descriptionWasChanged;
	}
	
	/**
	 * Updates a TransactionImpl bean with the given properties
	 * @return whether the thresholds or the description have changed 
	 * @throws RemoteRepositoryException 
	 */
	public boolean updateTransaction(final TransactionBean transaction, final Map properties) 
	throws RemoteRepositoryException 
	{
		// The result of the breakdown update is ignored, so breakdown changes alone never make
		// this method return true.
		if (ScriptUtils.doTransactionBreakdowns(properties)) 
		{
			ScriptUtils.updateRemoteTransactionBreakdowns(properties,
					transaction);
		}
		
		boolean thresholdsOrDescriptionHaveChanged = false;
		/**
		 * Determine if the update is global or not.
		 */
		if(ScriptUtils.isTransactionThresholdGlobalReplace(properties))
		{
			thresholdsOrDescriptionHaveChanged = handleGlobalReplaceRemoteUpdate(transaction, properties);
		}
		else
		{
			thresholdsOrDescriptionHaveChanged = handleRegularRemoteUpdate(transaction, properties);
		}

		
		return thresholdsOrDescriptionHaveChanged;
		
	}
	
	
	private int getMillis(String number, NumberFormat format) throws IllegalStateException
	{
		try
		{	
			// The cast truncates, so "0.0015" gives 1.5 and then 1; values beyond the int range
			// are clamped to Integer.MAX_VALUE or MIN_VALUE.
			return (int)(1000 * format.parse(number).doubleValue());
		} 
		catch (ParseException e)
		{
			// A parse failure is turned into an unchecked exception because the values are
			// expected to have passed checkTransactionValues already.
			throw new IllegalStateException("Numbers at this stage should have been validated. If we are here this " +
			"means that there is a problem in input validation");
		}
	}
	
}
