package com.pelletra.exception;

/**
 * Type-safe enumeration of three fixed instances; the constructor is private and equals is not
 * overridden, so compare by identity.
 */
public class ExceptionType
{
	// private variables
	private static final String RECOVERABLE 		  = "RECOVERABLE";
	/**
	 * The text contains a space; toString returns it unchanged, so anything matching on it must
	 * include the space.
	 */
	private static final String PARTIALLY_RECOVERABLE = "PARTIALLY RECOVERABLE";
	private static final String UNRECOVERABLE 		  = "UNRECOVERABLE";

	// public static final objects which reference to each of the above variables
	// used for set/get calls
	public static final ExceptionType RECOVERABLE_EXCEPTION 		  	  = new ExceptionType(RECOVERABLE);
	public static final ExceptionType PARTIALLY_RECOVERABLE_EXCEPTION = new ExceptionType(PARTIALLY_RECOVERABLE);
	public static final ExceptionType UNRECOVERABLE_EXCEPTION 		  = new ExceptionType(UNRECOVERABLE);
	
	// private variable which will contain the value of this exception type
	private String type;

	// private constructor which sets this exception type to its value
	private ExceptionType(String type)
	{
		this.type = type;
	}

	// returns the value of this exception type
	public String toString()
	{
		return type;
	}
}
