package com.pelletra.subsystems.topazprofiles;

import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

public class ScriptUtils
{
	public static boolean getBooleanProperty(Map properties,String propertyName) 
	{
		String value = (String)properties.get(propertyName);

		// Only the exact string "true" counts as true; null or any other text is false.
		if (value == null)
			return false;
		else
			return value.equals("true");
	}
	
	/**
	 * Checks that the threshold values are non-negative and correctly ordered.
	 * 
	 * @param okString -
	 *            string representing "ok" value of threshold.
	 * @param poorString -
	 *            string representing "poor" value of threshold.
	 * @param timeoutString -
	 *            string representing "timeout" value of threshold, checked
	 *            only when the threshold order is not reversed.
	 * @param threholdOrder -
	 *            "true" if the threshold order is reversed.
	 * @throws IllegalPropertyValueException -
	 *             Illegal transaction threshold values
	 */
	public static void checkTransactionValues(String okString, String poorString,
			String timeoutString, String threholdOrder, Locale locale)
			throws IllegalPropertyValueException
	{
		try
		{
			NumberFormat formatter = NumberFormat
					.getInstance(new Locale("en", "US"));
			Number num = formatter.parse(okString);
			double ok = num.doubleValue();
			num = formatter.parse(poorString);
			double poor = num.doubleValue();
			// A null order string throws NullPointerException here, which is not caught below.
			boolean reverse = threholdOrder.equals("true");
			if (ok < 0 || poor < 0)
			{
				throw new IllegalPropertyValueException(
						"Illegal transaction threshold value",
						"ILLEGAL_TRANSACTION_THRESHOLD");
			}
			// Normal order requires ok <= poor; reversed order requires poor <= ok. For example ok
			// 2, poor 5 passes only in normal order.
			if ((!reverse && poor < ok) || (reverse && poor > ok))
			{
				throw new IllegalPropertyValueException(
						"Illegal transaction threshold value",
						"ILLEGAL_TRANSACTION_THRESHOLD");
			}
			// Timeout is checked only in normal order and must be strictly greater than poor, e.g.
			// poor 5 needs timeout above 5.
			if (!reverse)
			{
				num = formatter.parse(timeoutString);
				double timeout = num.doubleValue();
				if (timeout < 0 || timeout <= poor)
				{
					throw new IllegalPropertyValueException(
							"Illegal transaction threshold value",
							"ILLEGAL_TRANSACTION_THRESHOLD");
				}
			}
		} catch (NumberFormatException malformat)
		{
			throw new IllegalPropertyValueException(
					"Illegal transaction threshold value",
					"ILLEGAL_TRANSACTION_THRESHOLD");
		} catch (ParseException e)
		{
			throw new IllegalPropertyValueException(
					"Illegal transaction threshold value",
					"ILLEGAL_TRANSACTION_THRESHOLD");
		}
	}
	
	/**
	 * Update a transaction's breakdown details.
	 * 
	 * @param transactionProperties
	 * @param transaction
	 * 
	 * @return whether the breakdown settings have changed
	 */
	public static boolean updateRemoteTransactionBreakdowns(Map transactionProperties,TransactionBean transaction) 
	{
		boolean enableBreakdowns, enableJ2EEBreakdowns, enableSiebelBreakdown, performComponentBreakdown, reportAdditionalError;
		
		// update flags that deal with breakdowns-related settings
		enableBreakdowns = getBooleanProperty(transactionProperties,"enableBreakdowns");
		enableJ2EEBreakdowns = getBooleanProperty(transactionProperties,"enableJ2EEBreakdowns");			  
		enableSiebelBreakdown = getBooleanProperty(transactionProperties,"enableSiebelBreakdowns");			  
		performComponentBreakdown = getBooleanProperty(transactionProperties,"performComponentBreakdown");
		reportAdditionalError = getBooleanProperty(transactionProperties,"reportAdditionalError");
		
		boolean transactionBreakDownsWereChanged = false;
		// The change flag is computed before the setters run, since it compares against the old
		// values.
		if (enableBreakdowns != transaction.isTransactionBreakdown()
				|| reportAdditionalError != transaction.isTransactionBreakdownError()			  
				|| enableJ2EEBreakdowns != transaction.isApplicationBreakdown()			  
				|| performComponentBreakdown != transaction.isComponentBreakdown()
				|| enableSiebelBreakdown != transaction.isSiebelBreakdown())
		{		  
			transactionBreakDownsWereChanged = true;
		}
		
		// commit changes to transaction
		transaction.setTransactionBreakdown(enableBreakdowns);
		transaction.setTransactionBreakdownError(reportAdditionalError);			  
		transaction.setApplicationBreakdown(enableJ2EEBreakdowns);			  
		transaction.setSiebelBreakdown(enableSiebelBreakdown);			  
		transaction.setComponentBreakdown(performComponentBreakdown);
		
		return transactionBreakDownsWereChanged;
	}
	
	/**
	 * Returns true if transaction breakdowns have to be updated, otherwise
	 * returns false.
	 */
	public static boolean doTransactionBreakdowns(Map transactionProperties) 
	{
		// Either the breakdown group key or the enableBreakdowns key triggers a breakdown update,
		// whatever its value.
		if (transactionProperties.get("ptransactionbreakdowngroup") != null) 
		{
			return true;
		}
		return transactionProperties.get("enableBreakdowns") != null;
	}
	
	/**
	 * Returns whether the input properties request a 'global replace' of the
	 * thresholds
	 * @param m - the input properties
	 * @return if the THRESHOLDS cascade globally
	 */
	public static boolean isTransactionThresholdGlobalReplace(Map m)
	{
		// Only the presence of "thresh_ok" decides global replace; the other thresh_ keys are not
		// checked.
		return (m.get(ScriptMonitorTransaction.GLOBAL_REPLACE_TRANS_PREFIX + "ok" ) != null);
	}
	
	/**
	 * Returns the formatted threshold time
	 */
	public static String getFormattedTimeSec(int time, Locale locale)
	{
		NumberFormat formatter = NumberFormat
				.getInstance(new Locale("en", "US"));
		// Grouping is off and one fraction digit is forced, so 1500 ms gives "1.5" and 12000 ms
		// gives "12.0" rather than "12,000".
		formatter.setGroupingUsed(false);
		formatter.setMinimumFractionDigits(1);
		double sec = time / (double) 1000;
		return formatter.format(sec);
	}

	/**
	 * Returns the true if transaction threholds have to be updated, otherwise
	 * returns false. To know if threholds have to be updated it needs to
	 * consider the full reference to it "thresholdChanged".
	 * 
	 * @param transactionProperties
	 * @return
	 */
	public static boolean isUpdateTransactionThresholds(Map transactionProperties) 
	{
		String thresholdsChanged = (String) transactionProperties
				.get(ScriptMonitorTransaction.SCRIPT_MONITOR_TRANSACTION_THRESHOLDS_CHANGED);
		
		// Only the exact value "true" counts; a missing key means no update.
		if ("true".equals(thresholdsChanged)) 
		{
			return true;
		}
		return false;
	}
	
}
