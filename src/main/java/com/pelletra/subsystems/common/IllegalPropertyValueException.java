/*
 * Every constructor fixes the exception type to RECOVERABLE_EXCEPTION; they differ only in whether
 * a message, error code and parameter array are passed.
 * EnterpriseObjectUtils.checkObjectForSameName throws it with the duplicate name as its single
 * parameter.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;

/**
 * The exception thrown if an attempt to update objects properties with illegal values have been detected.
 */
public class IllegalPropertyValueException extends BaseEnterpriseException{

	public IllegalPropertyValueException() {
		super(ExceptionType.RECOVERABLE_EXCEPTION);
	}

	public IllegalPropertyValueException(String message) {
		super(message, ExceptionType.RECOVERABLE_EXCEPTION);
	}
	
	public IllegalPropertyValueException(String message, String errorCode) {
		super(message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION);			
	}
	
	public IllegalPropertyValueException(String message, String errorCode, String [] properties){
		// Defaults parameterFromResource to false, and the base class decides what that flag
		// means.
		this(message,errorCode, properties, false);
	}
	
	public IllegalPropertyValueException(String message, String errorCode, String [] properties, boolean parameterFromResource){
		super(message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION, properties, parameterFromResource);
	}

	
}
