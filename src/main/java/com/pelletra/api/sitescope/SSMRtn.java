/*
 * Records the outcome of one manager call. It starts as okay, with ERROR_NONE and UNSET_ERRORTYPE,
 * and a setError or setException call moves it out of the okay state; no method moves it back.
 * setValue leaves the result alone, so a caller checks isOkay before trusting getValue. The four
 * setError overloads all lead to setError(SSMError, String), which records the state, error and
 * detail. The typed overloads then overwrite errorType, and setException then marks the result as
 * an exception and keeps the cause for getStackTrace. Error args and parameters are separate
 * slots, set and read on their own.
 */
package com.pelletra.api.sitescope;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

/**
 * The return object of every ISiteScopeManager call: a value when the call went through, else an
 * SSMError (code and message), an optional detail, error type and the exception that caused it.
 */
public class SSMRtn
{
    private static final int RES_OK = 1;
    private static final int RES_ERROR = 2;
    private static final int RES_EXCEPTION = 3;

    /**
     * The name of the reporting class, which starts the text of formatErrorMesg.
     */
    private final String source;
    private int result = RES_OK;
    private int errorType = SSMError.UNSET_ERRORTYPE;
    /**
     * Starts as ERROR_NONE rather than null, so the code and message getters can be read before
     * any error is set.
     */
    private SSMError error = SSMError.ERROR_NONE;
    private String detailMsg;
    private Exception exception;
    private Object value;
    private String appSpecificError;
    private String appSpecificErrorCode;
    private String[] errorArgs;
    private Map errorParameters;

    public SSMRtn( String sourceClassName )
    {
        source = sourceClassName;
    }

    public boolean isOkay()
    {
        return result == RES_OK;
    }

    public boolean isError()
    {
        return result != RES_OK;
    }

    public boolean isException()
    {
        return result == RES_EXCEPTION;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue( Object value )
    {
        this.value = value;
    }

    public void setError( SSMError error )
    {
        setError( error, null );
    }

    public void setError( SSMError error, String detail )
    {
        result = RES_ERROR;
        this.error = error;
        detailMsg = detail;
    }

    public void setError( int errType, SSMError error )
    {
        setError( errType, error, null );
    }

    /**
     * Records the error and detail first, then the type; setError(SSMError, String) on its own
     * keeps whatever type was already there.
     */
    public void setError( int errType, SSMError error, String detail )
    {
        setError( error, detail );
        errorType = errType;
    }

    /**
     * The exception's message becomes the detail.
     */
    public void setException( SSMError error, Exception ex )
    {
        // setError sets the result to error, so the exception result has to be assigned after it;
        // in the other order isException would return false.
        setError( error, ex == null ? null : ex.getMessage() );
        result = RES_EXCEPTION;
        exception = ex;
    }

    public Exception getException()
    {
        return exception;
    }

    public void setErrorType( int errType )
    {
        errorType = errType;
    }

    public int getErrorType()
    {
        return errorType;
    }

    public String getErrorCode()
    {
        return error.code();
    }

    public String getErrorMessage()
    {
        return error.message();
    }

    public String getDetailMsg()
    {
        return detailMsg;
    }

    /**
     * "source: CODE: message", then " - detail" when there is one.
     */
    public String formatErrorMesg()
    {
        StringBuffer buf = new StringBuffer();
        // For source "Mgr", code "E1", message "failed" and detail "timeout", this gives "Mgr: E1:
        // failed - timeout".
        buf.append( source ).append( ": " ).append( error.code() ).append( ": " ).append( error.message() );
        if ( detailMsg != null && detailMsg.length() > 0 )
        {
            buf.append( " - " ).append( detailMsg );
        }
        return buf.toString();
    }

    /**
     * The stack trace of the exception, or an empty string when there is none.
     */
    public String getStackTrace()
    {
        if ( exception == null )
        {
            return "";
        }
        StringWriter out = new StringWriter();
        // The trace is written through the PrintWriter into the StringWriter, so it comes back as
        // a string instead of going to standard error.
        exception.printStackTrace( new PrintWriter( out ) );
        return out.toString();
    }

    public void setAppSpecificError( String appSpecificError )
    {
        this.appSpecificError = appSpecificError;
    }

    public String getAppSpecificError()
    {
        return appSpecificError;
    }

    public void setAppSpecificErrorCode( String appSpecificErrorCode )
    {
        this.appSpecificErrorCode = appSpecificErrorCode;
    }

    public void setErrorArgs( String[] errorArgs )
    {
        this.errorArgs = errorArgs;
    }

    public String[] getErrorArgs()
    {
        return errorArgs;
    }

    public void setErrorParameters( Map errorParameters )
    {
        this.errorParameters = errorParameters;
    }

    public Map getErrorParameters()
    {
        return errorParameters;
    }
}
