package com.pelletra.subsystems.common;

import java.io.File;

/**
 * Holds the limits and flags read from a license; counts start at NOT_INITIALIZED so an unset
 * limit can be told apart from zero.
 */
public class LicenseData
{
   /**
    * This static variable indicates if the property was not initialized.
    */
   public static final int NOT_INITIALIZED = -9999999;

   /** This is the instance of License Mgt adapter implementor defined by a vendor-specific provider. */
   private Object licenseAdapter;

   /** Package name of the license jar. */
   private String packageName;

   /** Temporary Folder for file license installation. */
   private transient File destFolder;

   /** Maximum number of URLs permitted in Business Process Mgt. */
   private int numberOfURLS = NOT_INITIALIZED;

   /** Minimum scheduling frequency for URLs within Business Process Mgt. */
   private int minimumSchedule;

   /** Maximum number of concurrent Web Trace permitted. */
   private int numWebTrace = NOT_INITIALIZED;
   
   /** Maximum number of concurrent Trace Route permitted. */
   private int numTraceRoute= NOT_INITIALIZED;
   
   /** Maximum number of transactions permitted in Business Process Mgt. */
   private int numberOfTransactions =NOT_INITIALIZED;

   /** Whether Web Trace is permitted within Business Process Mgt. */
   private boolean webTrace = false;

   /** Whether Business Process Mgt transactions are permitted. */
   private boolean bpmTransaction = false;
    
   /** Whether the Single URL Script Type is permitted in Business Process Mgt. */
   private boolean singleURLMonitor = false;
   
   /** Whether CM transactions are permitted. */
   private boolean cmTransaction = false;
   
   /** Whether CM Trace Route is permitted. */
   private boolean cmTraceRoute = false;

   /**
    * Has no default and stays null until set.
    */
   private String scriptName;

   /**
    * @return Returns the licenseAdapter.
    */
   public Object getLicenseAdapter()
   {
      return licenseAdapter;
   }

   /**
    * @return Returns the destFolder.
    */
   public File getDestFolder()
   {
      return destFolder;
   }

   /**
    * @param destFolder The destFolder to set.
    */
   public void setDestFolder( File destFolder )
   {
      this.destFolder = destFolder;
   }

   /**
    * @param licenseAdapter The licenseAdapter to set.
    */
   public void setLicenseAdapter( Object licenseAdapter )
   {
      this.licenseAdapter = licenseAdapter;
   }

   /**
    * @return Returns the packageName.
    */
   public String getPackageName()
   {
      return packageName;
   }

   /**
    * @param packageName The packageName to set.
    */
   public void setPackageName( String packageName )
   {
      this.packageName = packageName;
   }

   /**
    * @return Returns the numberOfURLS.
    */
   public int getNumberOfURLS()
   {
      return numberOfURLS;
   }

   /**
    * @param numberOfURLS The numberOfURLS to set.
    */
   public void setNumberOfURLS( int numberOfURLS )
   {
      this.numberOfURLS = numberOfURLS;
   }

   /**
    * @return Returns the minimumSchedule.
    */
   public int getMinimumSchedule()
   {
      return minimumSchedule;
   }

   /**
    * @param minimumSchedule The minimumSchedule to set.
    */
   public void setMinimumSchedule( int minimumSchedule )
   {
      this.minimumSchedule = minimumSchedule;
   }

   /**
    * @return Returns the numWebTrace.
    */
   public int getNumWebTrace()
   {
      return numWebTrace;
   }

   /**
    * @param numWebTrace The numWebTrace to set.
    */
   public void setNumWebTrace( int numWebTrace )
   {
      this.numWebTrace = numWebTrace;
   }

   /**
    * @return Returns the numberOfTransactions.
    */
   public int getNumberOfTransactions()
   {
      return numberOfTransactions;
   }

   /**
    * @param numberOfTransactions The numberOfTransactions to set.
    */
   public void setNumberOfTransactions( int numberOfTransactions )
   {
      this.numberOfTransactions = numberOfTransactions;
   }

   /**
    * @return Returns the webTrace.
    */
   public boolean isWebTrace()
   {
      return webTrace;
   }

   /**
    * @param webTrace The webTrace to set.
    */
   public void setWebTrace( boolean webTrace )
   {
      this.webTrace = webTrace;
   }

   /**
    * @return Returns the bpmTransaction.
    */
   public boolean isBpmTransaction()
   {
      return bpmTransaction;
   }

   /**
    * @param bpmTransaction The bpmTransaction to set.
    */
   public void setBpmTransaction( boolean bpmTransaction )
   {
      this.bpmTransaction = bpmTransaction;
   }

   /**
    * @return Returns the singleURLMonitor.
    */
   public boolean isSingleURLMonitor()
   {
      return singleURLMonitor;
   }

   /**
    * @param singleURLMonitor The singleURLMonitor to set.
    */
   public void setSingleURLMonitor( boolean singleURLMonitor )
   {
      this.singleURLMonitor = singleURLMonitor;
   }

   /**
    * @return Returns the cmTransaction.
    */
   public boolean isCmTransaction()
   {
      return cmTransaction;
   }

   /**
    * @param cmTransaction The cmTransaction to set.
    */
   public void setCmTransaction( boolean cmTransaction )
   {
      this.cmTransaction = cmTransaction;
   }

   /**
    * @return the cmTraceRoute
    */
   public boolean isCmTraceRoute()
   {
       return cmTraceRoute;
   }

   /**
    * @param cmTraceRoute the cmTraceRoute to set
    */
   public void setCmTraceRoute( boolean cmTraceRoute )
   {
       this.cmTraceRoute = cmTraceRoute;
   }

   /**
    * @return the numTraceRoute
    */
   public int getNumTraceRoute()
   {
       return numTraceRoute;
   }

   /**
    * @param numTraceRoute the numTraceRoute to set
    */
   public void setNumTraceRoute( int numTraceRoute )
   {
       this.numTraceRoute = numTraceRoute;
   }

   public String getScriptName()
   {
      return scriptName;
   }

   public void setScriptName( String scriptName )
   {
      this.scriptName = scriptName;
   }
}
