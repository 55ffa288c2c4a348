/*
 * Holds one preference's type and name and whether it has defaults; when built with an instance
 * type it also records that it has instances of that type, and the getters only read these fields.
 */
package com.pelletra.stage.sitescope;

/**
 * PreferencesImportInfo class described whether preference has default and instances.
 */
public class PreferencesImportInfo
{

   public PreferencesImportInfo (String preftype, String prefname, 
      boolean hasDefaults) 
   {
      type = preftype;
      name = prefname;
      this.hasDefaults = hasDefaults;
   }

   public PreferencesImportInfo (String preftype, String prefname, 
      boolean hasDefaults, String instanceType) 
   {
      this.type = preftype;
      this.name = prefname;
      this.hasDefaults = hasDefaults;
      // Only this constructor sets hasInstances; the three-argument one leaves it false and
      // instanceType null.
      this.hasInstances = true;
      this.instanceType = instanceType;
   }

   public boolean hasDefaults () {return hasDefaults;}
   public boolean hasInstances () {return hasInstances;}
   public String getType () {return type;}

   public String getName () {return name;}
   public String getInstanceType () {return instanceType;}


   String type = null; 
   String name = null; 
   boolean hasDefaults = false; 
   boolean hasInstances = false; 
   String instanceType = null; 
}
