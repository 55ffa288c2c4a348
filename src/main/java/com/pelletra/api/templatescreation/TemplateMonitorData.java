/*
 * Holds one monitor produced by a template instantiation: its template id, monitor id, display
 * type, name and type, set once in the constructor and read through getters. Identity rests on the
 * monitor id alone, so hash-based collections treat two entries for the same monitor as one.
 */
package com.pelletra.api.templatescreation;

/**
 * This class is a vo for returning the template monitor data. It will deliver it to the caller 
 * from the template creation execution. 
 */
public class TemplateMonitorData {

	private String monitorId;
	private String monitorDisplayType;
	private String monitorName;
	private String templateId;
	private String monitorType;
	
	 /**
	  * A null templateId or monitorType becomes an empty string; the other three fields are stored
	  * as given, null included.
	  */
	 protected TemplateMonitorData(String templateId,String monitorId,String monitorDisplayType,String monitorName,String monitorType){
       super();
       this.templateId = templateId == null ? "" : templateId;
       this.monitorId = monitorId;
       this.monitorDisplayType = monitorDisplayType;
       this.monitorName = monitorName;
       this.monitorType = monitorType == null ? "" : monitorType;
   }

	/**
	 * @return the monitorId
	 */
	public String getMonitorId() {
		return monitorId;
	}

	/**
	 * @return the monitorDisplayType
	 */
	public String getMonitorDisplayType() {
		return monitorDisplayType;
	}

	/**
	 * @return the monitorName
	 */
	public String getMonitorName() {
		return monitorName;
	}

	/**
	 * @return the templateId
	 */
	public String getTemplateId() {
		return templateId;
	}

	/**
	 * @return the monitorType
	 */
	public String getMonitorType() {
		return monitorType;
	}
	
	 /**
	  * Only monitorId is compared, so two records for monitor M1 from different templates are
	  * equal, and two records with null ids are equal too.
	  */
	 public boolean equals( Object o ) {
       if( this == o ) return true;
       if( !( o instanceof TemplateMonitorData ) ) return false;

       final TemplateMonitorData templateMonitorData = (TemplateMonitorData) o;

       if( monitorId != null ? !monitorId.equals( templateMonitorData.monitorId ) : templateMonitorData.monitorId != null ) return false;

       return true;
   }

   public int hashCode() {
       // Agrees with equals by hashing only monitorId, giving 0 for a null id.
       return ( monitorId != null ? monitorId.hashCode() : 0 );
   }

   public String toString() {
       // The display type is left out of the text.
       StringBuffer buff = new StringBuffer();
       buff.append( "TemplateMonitorData [ template id = " ).append( templateId ).
               append( " , monitor id = " ).append( monitorId ).
               append( " , monitor type = " ).append( monitorType ).
               append( " , monitor name = " ).append( monitorName ).
               append( " ]" );
       return buff.toString();
   }        
	
	
	
}
