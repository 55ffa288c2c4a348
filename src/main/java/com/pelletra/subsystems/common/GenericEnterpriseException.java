/*
 * Enterprise exception with no behaviour of its own. Each constructor hands its arguments straight
 * to the matching BaseEnterpriseException constructor, including one that wraps an existing
 * BaseEnterpriseException.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;

public class GenericEnterpriseException extends BaseEnterpriseException
{
	public GenericEnterpriseException()
	{
		super();
	}

	public GenericEnterpriseException(String message)
	{
		super(message);	
	}
	
	public GenericEnterpriseException(BaseEnterpriseException ex)
	{
		super(ex);  
	}

	public GenericEnterpriseException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public GenericEnterpriseException(String message, String errKey)
	{
		super(message, errKey);
	}
	
	public GenericEnterpriseException(String message, Throwable cause, String errKey)
	{
		super(message, cause, errKey);
	}
}
