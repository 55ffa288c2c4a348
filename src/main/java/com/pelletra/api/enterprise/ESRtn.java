package com.pelletra.api.enterprise;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The return object of the enterprise server api calls: a value when the call went through, else
 * an error message and an application message, an exception, or an error code with parameters
 * (to be localized by the caller). Multi-object operations also carry their failures and
 * successes.
 */
public class ESRtn
{
	private static final int RES_OK = 1;
	private static final int RES_ERROR = 2;
	private static final int RES_EXCEPTION = 3;
	private static final int RES_ERRORCODE = 4;

	/**
	 * Holds exactly one of the four states; the last setter called decides it.
	 */
	private int result = RES_OK;
	private Object value;
	private String errorMsg;
	private String appMsg;
	private Exception exception;
	private String errorCode;
	private Collection errorParams;
	/**
	 * Start empty rather than null, though the setters can replace them with null.
	 */
	private Collection multiFailures = new ArrayList();
	private Collection multiSuccesses = new ArrayList();

	public ESRtn()
	{
	}

	public boolean isOkay()
	{
		return result == RES_OK;
	}

	public boolean isError()
	{
		// True for all three failure kinds, so test isException or isErrorCode for the kind.
		return result != RES_OK;
	}

	public boolean isException()
	{
		return result == RES_EXCEPTION;
	}

	public boolean isErrorCode()
	{
		return result == RES_ERRORCODE;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}

	public void setError(String errorMsg)
	{
		setError(errorMsg, null);
	}

	public void setError(String errorMsg, String appMsg)
	{
		result = RES_ERROR;
		this.errorMsg = errorMsg;
		this.appMsg = appMsg;
	}

	public String errorMsg()
	{
		return errorMsg;
	}

	public String appMsg()
	{
		return appMsg;
	}

	/**
	 * Keeps a message set before; without one, the exception's message becomes the error message.
	 */
	public void setException(Exception ex)
	{
		result = RES_EXCEPTION;
		exception = ex;
		// Order matters: setError before this keeps that message, and the exception's message is
		// used only when none was set.
		if (errorMsg == null && ex != null)
		{
			errorMsg = ex.getMessage();
		}
	}

	/**
	 * errorMsg becomes the error message, the exception's message the application message.
	 */
	public void setException(Exception ex, String errorMsg)
	{
		result = RES_EXCEPTION;
		exception = ex;
		// Unlike setException(ex), this overwrites any earlier message and application message.
		this.errorMsg = errorMsg;
		appMsg = (ex == null) ? null : ex.getMessage();
	}

	public Exception getException()
	{
		return exception;
	}

	public String getExceptionMsg()
	{
		return (exception == null) ? null : exception.getMessage();
	}

	public void setErrorCode(String code, Collection params)
	{
		// Earlier error and exception fields are not cleared. toString shows only what belongs to
		// the current state.
		result = RES_ERRORCODE;
		errorCode = code;
		errorParams = params;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public Collection getErrorParams()
	{
		return errorParams;
	}

	public void setMultiFailures(Collection failures)
	{
		multiFailures = failures;
	}

	public Collection getMultiFailures()
	{
		return multiFailures;
	}

	public void setMultiSuccesses(Collection successes)
	{
		multiSuccesses = successes;
	}

	public Collection getMultiSuccesses()
	{
		return multiSuccesses;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("ESRtn: ");
		switch (result)
		{
			case RES_OK:
				return buf.append("ok; value=").append(value).toString();
			// Example: "ESRtn: errorCode=E1; params=[a, b]".
			case RES_ERRORCODE:
				return buf.append("errorCode=").append(errorCode).append("; params=").append(errorParams).toString();
			// Covers both RES_ERROR and RES_EXCEPTION; the exception part appears only when one
			// was set.
			default:
				buf.append("error=").append(errorMsg).append("; appMsg=").append(appMsg);
				if (exception != null)
				{
					buf.append("; exception=").append(exception);
				}
				return buf.toString();
		}
	}
}
