/*
 * Checked exception for enterprise object failures. Its constructors pass a message, a cause, a
 * wrapped base exception, an error code and error parameters through to BaseEnterpriseException.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;

/**
 * class representing EnterpriseObject errors
 */
public class EnterpriseObjectException extends BaseEnterpriseException
{
	public EnterpriseObjectException() 
	{
		super();
	}

	public EnterpriseObjectException(String aMsg)
	{
		super(aMsg);
	}

	/**
	 * Wraps another enterprise exception, leaving it to the base class to carry over its details.
	 */
	public EnterpriseObjectException(BaseEnterpriseException ex)
	{
		super(ex);
	}

	public EnterpriseObjectException(String aMsg, Throwable aCause)
	{
		super(aMsg, aCause);
	}

	public EnterpriseObjectException(String aMsg, String anErrorCode)
	{
		super(aMsg, anErrorCode);
	}

	public EnterpriseObjectException(String aMsg, String anErrorCode,
			String[] someErrorParams)
	{
		super(aMsg, anErrorCode, someErrorParams);
	}

	public EnterpriseObjectException(String aMsg, Throwable aCause,
			String anErrorCode)
	{
		super(aMsg, aCause, anErrorCode);
	}

}
