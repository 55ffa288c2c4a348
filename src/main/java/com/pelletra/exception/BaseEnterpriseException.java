package com.pelletra.exception;

/**
 * Base for checked exceptions that carry an error code, a recoverability type and message
 * parameters, so a wrapping exception can inherit all three from a nested one.
 */
public abstract class BaseEnterpriseException extends Exception
{
    public static final String NO_ERROR_CODE = "baseenterpriseexception.noerrorcode";

    /**
     * Stays "" only when the no-argument or type-only constructor is used; every message
     * constructor sets it, defaulting to NO_ERROR_CODE.
     */
    private String errorCode = "";
    /**
     * Every constructor that does not take a type leaves this at UNRECOVERABLE_EXCEPTION, unless
     * it is copied from a wrapped exception.
     */
    protected ExceptionType exceptionType = ExceptionType.UNRECOVERABLE_EXCEPTION;
    protected String[] parameters = null;
    private boolean paramsFromResource = false;

	protected BaseEnterpriseException()
	{
	    // do nothing
	}

    /**
     * constructor which copies the message, error code, parameters and type of the nested exception
     */
    protected BaseEnterpriseException(BaseEnterpriseException nested)
    {
        // The nested exception becomes the cause, so getErrorCode can still fall back to it if the
        // copied code is later reset to NO_ERROR_CODE.
        super(nested.getMessage(), nested);
        errorCode 	 		= nested.errorCode;
        parameters 	 		= nested.parameters;
        exceptionType   	= nested.exceptionType;
        paramsFromResource  = nested.paramsFromResource;

    }
    
    /**
     * constructor for creating an exception with type==UNRECOVERABLE_EXCEPTION
     */
    protected BaseEnterpriseException(String message)
    {
        this(message, NO_ERROR_CODE);
    }

    /**
     * constructor which takes a message and an exception type
     */
    protected BaseEnterpriseException (String message, ExceptionType type)
    {
        this(message, NO_ERROR_CODE, type);
    }

    /**
     * constructor which takes an exception type
     */
    protected BaseEnterpriseException (ExceptionType type)
    {
        this.exceptionType = type;
    }

    /**
     * constructor for creating an exception with type==UNRECOVERABLE_EXCEPTION
     */
    protected BaseEnterpriseException(String message, Throwable cause)
    {
        // Passing NO_ERROR_CODE makes the three-argument constructor copy the code, parameters and
        // type from the cause when it is a BaseEnterpriseException.
        this(message, cause, NO_ERROR_CODE);
    }

    /**
     * constructor which takes a message and an error code
     */
    protected BaseEnterpriseException (String message, String errorCode)
    {
        super (message);
        this.errorCode = errorCode;
    }

    /**
     * constructor which takes a message, an error code, and an exception type
     */
    protected BaseEnterpriseException (String message, String errorCode, ExceptionType type)
    {
        super (message);
        this.errorCode = errorCode;
        this.exceptionType = type;
    }

    protected BaseEnterpriseException (String message, String errorCode, String[] parameters)
    {
         this(message,errorCode,parameters,false);
    }

    protected BaseEnterpriseException (String message, String errorCode, String[] parameters,boolean paramFromResource)
    {
        super (message);
        this.errorCode = errorCode;
        this.parameters = parameters;
        this.paramsFromResource = paramFromResource;        
    }

    protected BaseEnterpriseException (String message, String errorCode, ExceptionType type, String[] parameters)
    {
        this(message,errorCode,type,parameters,false);
    }

    protected BaseEnterpriseException (String message, String errorCode, ExceptionType type, String[] parameters,boolean paramsFromResource)
    {
        super (message);
        this.errorCode = errorCode;
        this.exceptionType = type;
        this.parameters = parameters;
        this.paramsFromResource = paramsFromResource;        
    }
    
    protected BaseEnterpriseException(String message, Throwable cause, String errorCode)
    {
        // The copy below overwrites the errorCode argument too, so an explicit code is lost
        // whenever the cause is a BaseEnterpriseException.
        super(message, cause);
        this.errorCode = errorCode;
        // if the cause of this new exception is an EnterpriseException
        // this new exception needs to take on the same information as
        // the EnterpriseException, because the new exception may not have
        // been specified.
        if(cause instanceof BaseEnterpriseException)
        {
            final BaseEnterpriseException enterpriseException = (BaseEnterpriseException)cause;
            errorCode 	 		= enterpriseException.errorCode;
            parameters 	 		= enterpriseException.parameters;
            exceptionType   	= enterpriseException.exceptionType;
            paramsFromResource 	= enterpriseException.paramsFromResource;
        }
    }

    /**
     * Unlike the three-argument form, this never copies anything from the cause; only
     * getErrorCode's fallback reaches it.
     */
    protected BaseEnterpriseException(String message,Throwable cause, String errorCode, ExceptionType type)
    {
        super(message, cause);
        this.errorCode = errorCode;
        this.exceptionType = type;
    }
    
    protected BaseEnterpriseException(String message, Throwable cause, String errorCode, ExceptionType type, String[] parameters)
    {
        super(message, cause);
        this.errorCode = errorCode;
        this.exceptionType = type;
        this.parameters = parameters;
    }

    /**
     * Returns the error code.  If the error code for this exception
     * is no_error_code then check if the nested exception has an
     * error code and if it does, return that instead.
     */
    public String getErrorCode()
    {
        // A null or NO_ERROR_CODE code defers to the cause, recursively down the chain; an empty
        // string does not defer and is returned as is.
        if(errorCode == null || errorCode.equals(NO_ERROR_CODE))
        {
            final Throwable nestedException = getCause();
            if(nestedException != null && nestedException instanceof BaseEnterpriseException)
            {
                return ((BaseEnterpriseException)nestedException).getErrorCode();
            }
        }
		return errorCode;
	}

	/**
	 * Returns the enterprise exception type of this exception
	 *
     */
	public ExceptionType getExceptionType()
	{
		return exceptionType;
    }

    public void setParameters(String[] params )
    {
        this.parameters = params;
    }
	/**
	 * Returns the parameters for this error message
	 *
	 */
	public String[] getParameters()
	{
		// The array is shared, not copied, so callers and wrapping exceptions see each other's
		// changes.
		return this.parameters;
	}

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }

	public void setExceptionType(ExceptionType exceptionType)
    {
        this.exceptionType = exceptionType;
    }

	public void setParamsFromResource(boolean paramsFromResource)
    {
        this.paramsFromResource = paramsFromResource;
    }
  
	public boolean isParamsFromResource()
    {
        return paramsFromResource;
    }

}
