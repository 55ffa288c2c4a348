/*
 * Turns error results from the enterprise stage, held in a MessageObject or an ESRtn, into
 * GenericEnterpriseException, thrown or returned. Each converter acts only when the result is
 * flagged as an error and carries an exception; an error with no exception yields no exception
 * and, where one is returned, null. A BaseEnterpriseException cause goes to a dedicated
 * constructor for MessageObject results, while for ESRtn results its error code is passed
 * explicitly; any other exception is wrapped with its own message.
 */
package com.pelletra.api.enterprise;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.message.MessageObject;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class EnterpriseApiExceptionUtils {

	private static Log logger = LogFactory.getEasyLog(EnterpriseApiExceptionUtils.class);
	
	public static void messageReturnGenericEnterpriseException(MessageObject rtn) throws GenericEnterpriseException {
		if ( ! rtn.isError() ) {
			return;
		}
		if ( rtn.isException() ) {
			Exception ex = rtn.getException();
			// Logs the cause before throwing; the returning variant below does not log.
			logger.error("Error: ", ex);
			if ( ex instanceof BaseEnterpriseException ) {			
				throw new GenericEnterpriseException( (BaseEnterpriseException)ex );
			} else {
				throw new GenericEnterpriseException( ex.getMessage(), ex );
			}
		}
	}

	public static GenericEnterpriseException returnGenericEnterpriseExceptionFromMessage(MessageObject rtn) {
		if ( ! rtn.isError() ) {
			return null;
		}
		if ( rtn.isException() ) {
			Exception ex = rtn.getException();
			if ( ex instanceof BaseEnterpriseException ) {			
				return new GenericEnterpriseException( (BaseEnterpriseException)ex );
			} else {
				return new GenericEnterpriseException( ex.getMessage(), ex );
			}
		} else {
			return null;
		}	
	}

	
	public static void esReturnToGenericEnterpriseException(ESRtn rtn) throws GenericEnterpriseException{
		if( !rtn.isError() ) {
			return;
		}	
		
		if( rtn.isException() ) {
			Exception ex = rtn.getException();
			if( ex instanceof BaseEnterpriseException ) {
				throw new GenericEnterpriseException( ex.getMessage(), ex, ((BaseEnterpriseException)ex).getErrorCode() );
			} else {
				throw new GenericEnterpriseException( ex.getMessage(), ex );
			}
		}
	}
	
	/**
	 * Always throws, so it never returns normally.
	 */
	static void exceptionToGenericFrameworkException(Exception e) throws GenericEnterpriseException {
		throw new GenericEnterpriseException( e.getMessage(), e );
	}
}
