/*
 * Type-safe enumeration of licensed resource kinds. The constructor is private, so the six
 * constants are the only instances and callers can compare them with ==. toString returns the
 * constant's own name.
 */
package com.pelletra.subsystems.common;

public class LicensedResourceTypes
{
   public final static LicensedResourceTypes BPM_TRANSACTION = new LicensedResourceTypes( "BPM_TRANSACTION" );
   public final static LicensedResourceTypes BPM_URL = new LicensedResourceTypes( "BPM_URL" );
   public final static LicensedResourceTypes BPM_MINIMUM_SCHEDULE = new LicensedResourceTypes( "BPM_MINIMUM_SCHEDULE" );
   public final static LicensedResourceTypes BPM_WEB_TRACE = new LicensedResourceTypes( "BPM_WEB_TRACE" );
   public final static LicensedResourceTypes CM_TRANSACTION = new LicensedResourceTypes( "CM_TRANSACTION" );
   public final static LicensedResourceTypes CM_TRACE_ROUTE = new LicensedResourceTypes( "CM_TRACE_ROUTE" );
   
   private String type;

   private LicensedResourceTypes( String type )
   {
      this.type = type;
   }

   public String toString() { return type; }
}
