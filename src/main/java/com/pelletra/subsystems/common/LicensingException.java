/*
 * Enterprise exception for licensing failures, and every constructor gives it the type
 * PARTIALLY_RECOVERABLE_EXCEPTION. Beyond message and code, it can name the resource kind involved
 * as a LicensedResourceTypes, carry the related ResourceLicenseInformation and carry an added
 * value. The String constants are error-code values. Constructors whose chosen base constructor
 * takes a type pass it directly, while the others assign the inherited exceptionType field right
 * after super. The setters let a caller fill in cause, information and value after construction.
 */
package com.pelletra.subsystems.common;

import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;
import com.melsaro.topaz.tmc.bizprocess.license.ResourceLicenseInformation;

public class LicensingException extends BaseEnterpriseException
{
   public static final String RESOURCE_NOT_LICENSED_EXCEPTION = "RESOURCE_NOT_LICENSED_EXCEPTION";
   public static final String LICENSING_ERROR = "LICENSING_ERROR";
   public static final String OVER_LICENSE_LIMIT = "OVER_LICENSE_LIMIT";
   public static final String BPM_TRANSACTION_RESOURCE_NOT_LICENSED = "BPM_TRANSACTION_RESOURCE_NOT_LICENSED";
   public static final String BPM_URL_RESOURCE_NOT_LICENSED = "BPM_URL_RESOURCE_NOT_LICENSED";
   public static final String BPM_WEB_TRACE_RESOURCE_NOT_LICENSED = "BPM_WEB_TRACE_RESOURCE_NOT_LICENSED";
   
   public static final String CM_TRANSACTION_RESOURCE_NOT_LICENSED = "CM_TRANSACTION_RESOURCE_NOT_LICENSED";
   public static final String CM_TRACE_ROUTE_RESOURCE_NOT_LICENSED = "CM_TRACE_ROUTE_RESOURCE_NOT_LICENSED";
   public static final String ERROR_OCCURRED_GETTING_LICENSE_DATA = "ERROR_OCCURRED_GETTING_LICENSE_DATA";
   public static final String CITRIX_NOT_LICENSED = "CITRIX_NOT_LICENSED";
   
   
   /**
    * Stays null unless set by one of the three constructors taking a LicensedResourceTypes or by
    * setLicensingCause.
    */
   private LicensedResourceTypes licensingCause;
   
   //Setting this will tell caller the value of added column
   private int addedValue = 0;
   
   //Setting this will tell caller related licensing information
   private ResourceLicenseInformation licenseInformation;

   public LicensingException()
   {
      super();
      // Set after super() because this base constructor takes no type, and it overwrites whatever
      // type that constructor chose. The field is inherited from BaseEnterpriseException.
      this.exceptionType = ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION;
   }

   /**
    * Constructor with string identifier
    */
   public LicensingException( String identifier )
   {
      super( identifier, ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION );
   }

   public LicensingException( String theExceptionMsg, Throwable theCause )
   {
      super( theExceptionMsg, theCause );
      // As in the no-argument constructor, the message-and-cause base constructor takes no type,
      // so the type is assigned here.
      this.exceptionType = ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION;
   }
 
   /**
    * Constructor with string identifier and error code.
    */
   public LicensingException( String identifier, String errorCode )
   {
      super( identifier, errorCode, ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION );
   }
   
   /**
    * Constructor with string identifier, error code and parameters.
    */
   public LicensingException( String identifier, String errorCode, String params[] )
   {
      super( identifier, errorCode, ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION, params);
   }
   
   /**
    * Constructor with message, cause and error code.
    */
   public LicensingException( String message, Throwable cause, String errorCode )
   {
      super( message, cause, errorCode, ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION );
   }   
   
   public LicensingException( String message, Throwable cause, String errorCode, LicensedResourceTypes licensingCause )
   {
      super( message, cause, errorCode, ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION );
      this.licensingCause = licensingCause;
   }

   public LicensingException( String message, String errorCode, LicensedResourceTypes licensingCause )
   {
      // The two-String base constructor takes no type, so exceptionType is set just after it.
      super( message, errorCode );
      this.licensingCause = licensingCause;
      this.exceptionType = ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION;
   }
   
   /**
    * The only constructor that fills cause, license information and added value at once.
    */
   public LicensingException( String message, String errorCode, LicensedResourceTypes licensingCause, ResourceLicenseInformation licenseInformation, int addedValue )
   {
      super(message, errorCode);
      this.exceptionType = ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION;
      this.licensingCause = licensingCause;
      this.licenseInformation = licenseInformation;
      this.addedValue = addedValue;
   }

   public LicensedResourceTypes getLicensingCause()
   {
      return licensingCause;
   }

   public void setLicensingCause( LicensedResourceTypes licensingCause )
   {
      this.licensingCause = licensingCause;
   }

   /**
    * Zero unless given by the five-argument constructor or by setAddedValue.
    */
   public int getAddedValue()
   {
      return addedValue;
   }

   public void setAddedValue( int addedValue )
   {
      this.addedValue = addedValue;
   }

   /**
    * Null unless given by the five-argument constructor or by setLicenseInformation.
    */
   public ResourceLicenseInformation getLicenseInformation()
   {
      return licenseInformation;
   }

   public void setLicenseInformation( ResourceLicenseInformation licenseInformation )
   {
      this.licenseInformation = licenseInformation;
   }
   
}
