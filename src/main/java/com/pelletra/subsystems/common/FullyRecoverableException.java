/*
 * Enterprise exception whose error-code constructors pass ExceptionType.RECOVERABLE_EXCEPTION to
 * the base class. The message-only and message-and-cause constructors leave the type to the base
 * constructors they call, and the five-argument constructor lets the caller choose any type.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;

public class FullyRecoverableException extends BaseEnterpriseException
{
   /**
    * Package-private with no accessor here, so only code in this package can set or read it.
    */
   Object payLoad;

   public FullyRecoverableException( String message )
   {
      super( message );
   }

   public FullyRecoverableException( String message, Throwable cause )
   {
      super( message, cause );
   }

   public FullyRecoverableException( String message, String errorCode )
   {
      super( message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION );
   }

   public FullyRecoverableException( String message, String errorCode, String[] parameters )
   {
      super( message, errorCode, ExceptionType.RECOVERABLE_EXCEPTION , parameters);
   }

   public FullyRecoverableException( String message, Throwable cause, String errorCode )
   {
      super( message, cause, errorCode, ExceptionType.RECOVERABLE_EXCEPTION );
   }

   public FullyRecoverableException( String message, Throwable cause, String errorCode, String[] parameters )
   {
      super( message, cause, errorCode, ExceptionType.RECOVERABLE_EXCEPTION, parameters);
   }

   public FullyRecoverableException( String message, Throwable cause, String errorCode, ExceptionType type, String[] params )
   {
      super( message, cause, errorCode, type, params );
   }
}
