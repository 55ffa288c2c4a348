/*
 * Enterprise exception carrying only a message, which is passed unchanged to the base class.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;

public class InvalidObjectException extends BaseEnterpriseException {

	public InvalidObjectException(String message) {
		super(message);
	}
}
