/*
 * Exception raised by repository-side operations such as creating, copying and cutting enterprise
 * objects. The constructors pass message, cause, error code, exception type and message parameters
 * straight to the matching BaseEnterpriseException constructor, which stores them.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;

public class RemoteRepositoryException extends BaseEnterpriseException {

    public RemoteRepositoryException() {}

    public RemoteRepositoryException(String message) {
      super(message);
    }

    public RemoteRepositoryException(BaseEnterpriseException ex) {
      super(ex);
    }

    public RemoteRepositoryException(String message, Throwable cause) {
            super(message, cause);
        }

    public RemoteRepositoryException(String message, String errorCode) {
            super(message, errorCode);
        }

    public RemoteRepositoryException(String message, String errorCode, ExceptionType type) {
            super(message, errorCode, type);
        }
    
    public RemoteRepositoryException(String message, String errorCode, ExceptionType type , String[] params) {
        super(message, errorCode, type,params);
    }

    public RemoteRepositoryException(String message, Throwable cause, String errorCode) {
            super(message, cause, errorCode);
        }

    public RemoteRepositoryException(String message, Throwable cause, String errorCode, ExceptionType type) {
            super(message, cause, errorCode, type);
        }

    public RemoteRepositoryException(String message, Throwable cause, String errorCode, ExceptionType type, String[] parameters) {
            super(message, cause, errorCode, type, parameters);
        }
    /**
     * The base class is given only the five values, so the resource flag is applied through
     * setParamsFromResource after the super call has stored the rest.
     */
    public RemoteRepositoryException(String message, Throwable cause, String errorCode, ExceptionType type, String[] parameters,boolean paramsFromResource) {
        super(message, cause, errorCode, type, parameters);
        this.setParamsFromResource(paramsFromResource);
    }    

}
