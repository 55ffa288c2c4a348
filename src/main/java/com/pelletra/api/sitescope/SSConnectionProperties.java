/*
 * Holds the connection settings for a SiteScope server and picks the factory class used to reach
 * it. Explicit arguments, a TreeNode or a Map all flow into one protected constructor, and
 * addToTreeNode writes the settings back under the keys the TreeNode constructor reads. Each
 * instance also derives a controlling host id from the management DB host and schema, falling back
 * to the local host name.
 */
package com.pelletra.api.sitescope;

import com.pelletra.config.ConfigManager;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.util.TopazConfiguration;

import java.net.InetAddress;
import java.util.Map;

public class SSConnectionProperties extends SSConnectionPropertiesBase {
   
   private static Object controllingHostSync = new Object();
   
   /**
    * Set by the field initializer before any constructor body runs; getControllingHost then
    * returns this stored value.
    */
   private String controllingHostId = getControllingHostId();

   public SSConnectionProperties(String hostname, String port, String account, String login, String password, boolean useSSL) {
     this( hostname, port, account, login, password, null, useSSL);
   }
 
   protected SSConnectionProperties(String hostname, String port, String account, String login, String password, String version, boolean useSSL) {
      super( hostname, port, account, login, password, version, useSSL);
      // A null or empty siteScopeManagerFactory property falls back to the built-in factory class
      // name.
      String factoryClassName = ConfigManager.getInstance().getProperty("siteScopeManagerFactory");
      if (factoryClassName == null || factoryClassName.length() == 0) {
          factoryClassName = "com.pelletra.api.sitescope.SiteScopeAPIFactory";
      }
      setFactoryClassName( factoryClassName );
   }

   public SSConnectionProperties(TreeNode ssNode) {
     // SSL is on when the ssl property holds any non-empty text, and off when it is missing or
     // empty.
     this( ssNode.getProperty("host"), ssNode.getProperty("port"), ssNode.getProperty("ssAccount"), ssNode.getProperty("ssLogin"), ssNode.getProperty("ssPassword"), ssNode.getProperty("ssVersion"), 
        ssNode.getProperty("ssl")!=null && ssNode.getProperty("ssl").length() > 0);
   }
   
   public SSConnectionProperties(Map properties) {
     this( (String) properties.get("host"), (String) properties.get("port"), (String) properties.get("ssAccount"), (String) properties.get("ssLogin"), (String) properties.get("ssPassword"), (String) properties.get("ssVersion"), 
        properties.get("ssl")!=null && ((String) properties.get("ssl")).length() > 0);
   }

   public void addToTreeNode(TreeNode node) {

      node.setProperty("host", getHostname() ); 
      node.setProperty("port", getPort() ); 
      node.setProperty("ssAccount", getAccount() ); 
      node.setProperty("ssLogin", getLogin() ); 
      node.setProperty("ssPassword", getPassword() ); 
      node.setProperty("ssVersion", getVersion());
      node.setProperty("ssl", getUseSSLProp() );

    }
    
   private String getControllingHostId()
   {
      if(controllingHostId == null)
         synchronized(controllingHostSync)
         {
            // Checked again once the shared static lock is held, before the lookup is done.
            if(controllingHostId == null)
            {
               try
               {
                  TopazConfiguration topazConfiguration = TopazConfiguration.getInstance();

                  String dbHost = topazConfiguration.get("ManagementDb.dbHost");
                  String dbSchema = topazConfiguration.get("ManagementDb.dbName");

                  if(dbHost == null) dbHost = "";
                  if(dbSchema == null) dbSchema = "";

                  // Joins host and schema with a colon, e.g. db1 and mgmt give db1:mgmt; with both
                  // missing the id is just a colon.
                  controllingHostId = new StringBuffer().append(dbHost).append(":").append(dbSchema).toString();
               }
               catch(Exception gpe) {} 

               // fall back to the local host name when no usable management DB id is available
               if(controllingHostId == null || controllingHostId.equals("dbhost.example:DBMng_23_6_03"))
               {
                  // A failed configuration read leaves the id null and also ends up here; if the
                  // local host name can't be found the id becomes empty.
                  try
                  {
                     InetAddress addr = InetAddress.getLocalHost();
                     controllingHostId = addr.getHostName();
                  }
                  catch(Exception ex)
                  {
                     controllingHostId = "";
                  }
                }
            }
         }
      return controllingHostId;
   }
   public String getControllingHost()
   {
      return getControllingHostId();
   }
      
}
