/*
 * Checked exception with two error-code keys of its own; each constructor only forwards to the
 * base class, so a cause of the base type passed without a code lends this exception its code,
 * parameters and type.
 */
package com.pelletra.exception;

public class FreshwaterException extends BaseEnterpriseException {
	
	public static final String SITESCOPE_NOT_ATTACHED = "freshwaterexception.sitescopenotattached";
	
	public static final String SITESCOPE_NO_DATA_MODE = "freshwaterexception.sitescopenodatamode";	
	
	public FreshwaterException(String msg, String errorcode) {
        super(msg, errorcode);
    }
	
	public FreshwaterException(String msg, Throwable cause, String errorcode) {
        super(msg, cause, errorcode);
    }
	
	public FreshwaterException(String msg, Throwable cause) {
        super(msg, cause);
    }
	
	public FreshwaterException(String msg) {
        super(msg);
    }
}
