/*
 * Unchecked exception that can carry an error-code string next to its message. Only the two
 * protected constructors set the code, so instances built through the public constructors report
 * an empty code.
 */
package com.pelletra.subsystems.common;

public class EnterpriseObjectRunTimeException extends RuntimeException
{
   public static final String NO_ERROR_CODE = "baseenterpriseexception.noerrorcode";

   /**
    * Starts as an empty string, not null, so getErrorCode returns null only if a subclass passes
    * null as errKey.
    */
   private String errorCode = "";

   public EnterpriseObjectRunTimeException()
   {
      super();  
   }

   public EnterpriseObjectRunTimeException( String message )
   {
      super( message );
   }

   public EnterpriseObjectRunTimeException( String message, Throwable cause )
   {
      super( message, cause );
   }
 
   /**
    * Construcor to be used by subclasses
    */
   protected EnterpriseObjectRunTimeException( String message, String errKey )
   {
      super( message );
      errorCode = errKey;
   }

   /**
    * Construcor to be used by subclasses
    */
   protected EnterpriseObjectRunTimeException( String message, Throwable cause, String errKey )
   {
      super( message, cause );
      errorCode = errKey;
   }

   /**
    * Returns an errorcode associated with the Exception
    */
   public String getErrorCode()
   {
      return errorCode;
   }
}
