/*
 * Runs SiteScope operations from the command line by reading tokens as flag/value pairs into a
 * map. It splits the -oper value into an operation and an object type, and turns -host into
 * connection properties. It then creates a manager through the factory and keeps it in a static
 * field before dispatching through performOperation to a handler. Each handler calls the manager
 * and either prints the returned data or throws an exception carrying the error code and message.
 * main catches every exception thrown after the pairs are read and prints its message, and calls
 * with no arguments or with -h print help instead.
 */
package com.pelletra.cli;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.util.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
* SiteScopeManagerCLI
* This class is a command line wrapper for interacting with a remote SiteScope
* through the SiteScopeManager.  It has simple functions for getting, adding and
* deleting groups and monitors.  It accepts the basic information as Arguments.
*/
public class SiteScopeManagerCLI {

   /* API Command */
   public static final String API_COMMAND = "ssc" ;

   /* API Command Line Parameters */
   public static final String API_CLIPARM_ARG_HELP = "-h" ;
   /**
    * Flag names are matched exactly as keys in the argument map, and each flag takes the next
    * token as its value.
    */
   public static final String API_CLIPARM_ARG_HOST = "-host" ;
   public static final String API_CLIPARM_ARG_OPER = "-oper" ;
   public static final String API_CLIPARM_ARG_OWNERID = "-ownerid" ;
   public static final String API_CLIPARM_ARG_ID = "-id" ;
   public static final String API_CLIPARM_ARG_PROPS = "-props" ;
   public static final String API_CLIPARM_ARG_XML = "-xml" ;
   public static final String API_CLIPARM_ARG_TYPE = "-type" ;

   /**
    * Operation words are compared with the text before the hyphen in the -oper value, e.g. "get"
    * from "get-group".
    */
   public static final String API_CLIPARM_OPER_NAME = "operation" ;
   public static final String API_CLIPARM_OPER_HELP = "help" ;
   public static final String API_CLIPARM_OPER_ADD = "add" ;
   public static final String API_CLIPARM_OPER_UPDATE = "update" ;
   public static final String API_CLIPARM_OPER_DELETE = "delete" ;
   public static final String API_CLIPARM_OPER_GET = "get" ;

   /**
    * Object types are compared with the text after the hyphen, and performOperation acts only on
    * group and monitor, so the other types appear only in help output.
    */
   public static final String API_CLIPARM_OBJTYPE_ALERT = "alert" ;
   public static final String API_CLIPARM_OBJTYPE_GROUP = "group" ;
   public static final String API_CLIPARM_OBJTYPE_MONITOR = "monitor" ;
   public static final String API_CLIPARM_OBJTYPE_PREFERENCE = "preference" ;
   public static final String API_CLIPARM_OBJTYPE_HEALTH = "health" ;
   public static final String API_RES_GENERAL_USAGE = "\r\nUsage:\r\n\r\n" + API_COMMAND + " <-arg argValue>\r\n"
     + "\r\nThe specification of arguments is order independent.\r\n"
     + "\r\nUse -h to get a list of arguments\r\n"
     + "\r\nUse \"-h arguement\" to get a list of the possible arguement values";

   public static final String API_RES_ARGS = "args" ;
   public static final String API_RES_SUPPORTED_ARGS_MSG = "The following arguments are supported:" ;
   public static final String API_RES_SUPPORTED_OPER_MSG ="The following operations are supported:" ;
   public static final String API_RES_SUPPORTED_PROPS_MSG ="Properties are entered in the following format:\r\n\r\nkey1/value1,key2/value2,key3/value3" ;
   public static final String API_RES_SUPPORT_HOST_FORMAT_MSG = "hostname (Default Port:8888) or hostname:port" ;
   public static final String API_RES_SUPPORT_OWNERID_FORMAT_MSG = "Owner ID is specified by a groupID (i.e. Test, Test.1, etc.)" ;
   public static final String API_RES_SUPPORT_ID_FORMAT_MSG = "Owner ID is specified by a groupID or other ID" ;
   public static final String API_RES_SUPPORT_TYPE_FORMAT_MSG = "Type for Monitors (i.e. PingMonitor, CPUMonitor, etc.)" ;
   /**
    * The format messages are built when the class loads from the flag and operation constants, so
    * renaming a constant also changes the printed help.
    */
   public static final String API_RES_SUPPORT_CMD_ADD_GROUP_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_GROUP + " "
      + API_CLIPARM_ARG_OWNERID + " <groupOwnerID> " + API_CLIPARM_ARG_PROPS + " <key1/value,key2/value>" ;
   public static final String API_RES_SUPPORT_CMD_DELETE_GROUP_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_GROUP + " "
      + API_CLIPARM_ARG_ID + " <groupID>" + " " ;
   public static final String API_RES_SUPPORT_CMD_GET_GROUP_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_GROUP + " "
      + API_CLIPARM_ARG_OWNERID + " <ownerGroupID>" + " " ;
   public static final String API_RES_SUPPORT_CMD_ADD_MONITOR_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_MONITOR + " "
      + API_CLIPARM_ARG_OWNERID + " <groupOwnerID> " + API_CLIPARM_ARG_PROPS + " <key1/value,key2/value>" ;
   public static final String API_RES_SUPPORT_CMD_DELETE_MONITOR_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_MONITOR + " "
      + API_CLIPARM_ARG_ID + " <groupID> " + API_CLIPARM_ARG_ID + " <monitorID>" ;
   public static final String API_RES_SUPPORT_CMD_GET_MONITOR_FORMAT_MSG = "Format of the command is:\r\n\r\n"
      + API_COMMAND + " " + API_CLIPARM_ARG_OPER + " " + API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_MONITOR + " "
      + API_CLIPARM_ARG_OWNERID + " <groupID>" + " " + API_CLIPARM_ARG_ID + " <monitorID>" ;
   /**
    * These messages become exception messages, which main catches and prints after "Error: ".
    */
   public static final String API_ERR_NO_HOST = "You must supply a hostname argument! (i.e. " + API_CLIPARM_ARG_HOST + " hostname_to_connect)" ;
   public static final String API_ERR_NO_OPER = "You must supply an operation to perform! (i.e. " + API_CLIPARM_ARG_OPER + " operation_to_perform)" ;
   public static final String API_ERR_UNKNOWN_OPER = "Unknown operation type" ;
   public static final String API_ERR_GET_GROUP_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_GROUP ;
   public static final String API_ERR_ADD_GROUP_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_GROUP ;
   public static final String API_ERR_DELETE_GROUP_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_GROUP ;
   public static final String API_ERR_GET_MONITOR_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_MONITOR ;
   public static final String API_ERR_ADD_MONITOR_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_MONITOR ;
   public static final String API_ERR_DELETE_MONITOR_FAILED = "Failure of Operation: " + API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_MONITOR ;


   /**
    * Assigned in main after the connection properties are built, and read by every handler below,
    * so a handler called before main assigns it fails with a NullPointerException.
    */
   private static ISiteScopeManager manager = null;

    /**
    * Main method.  This is the method called and run first from the command line.
    * @param args The arguments passed from the command line
    */
    public static void main(String args[]) throws Exception {
      // Create this class so we can access the non-static commands
		SiteScopeManagerCLI cli = new SiteScopeManagerCLI();

		// Maps each flag to its value, and a repeated flag keeps the last value given.
		HashMap arguments = new HashMap();

      // Takes the work path unless the input is only a help request: one or two tokens starting
      // with -h print help instead, while three or more tokens always take this path, even when
      // the first is -h.
      if ( (args.length != 0) && (args.length > 2 || args[0].equals(API_CLIPARM_ARG_HELP) == false) ) {
         // Tokens are read in pairs, e.g. "-host box -oper get-group" gives {-host=box,
         // -oper=get-group}, and a value is never checked against the flag names.
         for (int i=0; i < args.length; i=i+2) {
            arguments.put(args[i], args[i+1]);
         }

         // Any exception from here on, including failures reported by the manager, is caught below
         // and printed as a message.
         try {
            /* Determine the operation to perform */
            if (arguments.get(API_CLIPARM_ARG_OPER) == null) throw new Exception(API_ERR_NO_OPER + "(" + API_CLIPARM_ARG_OPER + ")");

            // The value must split into exactly two parts, operation then object type as in
            // get-group, and any other count ends with API_ERR_UNKNOWN_OPER.
            String operationAndType = (String) arguments.get(API_CLIPARM_ARG_OPER);
            // Split this into parts
            String[] parts = TextUtils.split(operationAndType, "-");
            if (parts.length != 2) throw new Exception(API_ERR_UNKNOWN_OPER);
            String operation = parts[0];
            String objectType = parts[1];

            /* Connect to the SiteScope */
            String[] hostparms = cli.getHostParms(arguments);
            SSConnectionProperties props = null;
            // One part uses port 8888, two parts give host and port, and with three parts the last
            // argument is true only for the exact text "true", e.g. "box:9000:true". The user is
            // always "administrator" and the next two string arguments are always empty.
            if (hostparms.length == 1) props = new SSConnectionProperties(hostparms[0],"8888","administrator", "", "", false);
            else if (hostparms.length == 2) props = new SSConnectionProperties(hostparms[0],hostparms[1],"administrator", "", "", false);
            else if (hostparms.length == 3) props = new SSConnectionProperties(hostparms[0],hostparms[1],"administrator", "", "", hostparms[2].equals("true"));

            // Stores the manager in the static field that the handlers read.
            manager = SiteScopeManagerFactory.createSiteScopeManager(props);

            /* Check for XML Generation */
            boolean xmlGenerate = false;
            // XML generation is on only when -xml is exactly "generate", and any other value
            // leaves it off.
            if (arguments.get(API_CLIPARM_ARG_XML) != null) {
               String xmlParm = (String) arguments.get(API_CLIPARM_ARG_XML);
               if (xmlParm.equals("generate")) xmlGenerate = true;
            }
            /* Retrieve the ID if it was given */
            String id = "";
            // Both IDs default to empty strings when their flags are absent, so handlers receive
            // "" rather than null.
            String ownerID = "";
            if (arguments.get(API_CLIPARM_ARG_OWNERID) != null) ownerID = (String) arguments.get(API_CLIPARM_ARG_OWNERID);
            if (arguments.get(API_CLIPARM_ARG_ID) != null) id = (String) arguments.get(API_CLIPARM_ARG_ID);

            /* Retrieve the properties if they were given */
   			HashMap properties = new HashMap();
            // Without -props the handlers get an empty map; the expected text format is the one
            // shown in API_RES_SUPPORTED_PROPS_MSG, key1/value1,key2/value2.
            if (arguments.get(API_CLIPARM_ARG_PROPS) != null) {
   				properties = properties = TextUtils.stringToHashMap((String) arguments.get(API_CLIPARM_ARG_PROPS));
            }

            /* Perform the desired operation */
            cli.performOperation(operation, objectType, ownerID, id, properties, xmlGenerate);
         }
         catch (Exception e) {
            // Only the message is printed, framed by blank lines, so an exception without a
            // message shows "Error: null".
            cli.output("");
            cli.output("Error: " + e.getMessage());
            cli.output("");
         }
      }
      else if (args.length == 0) {
         // With no arguments, only the general usage text is printed.
         cli.outputGeneralHelpUsage();
      }
      else if (args.length == 1) {
         /* Only -h was given: list the supported arguments */
         cli.outputHelpUsage(API_RES_ARGS);
      }
      else if (args.length == 2) {
         // "-h X" prints help for X, and an X that matches no branch prints only the two blank
         // lines.
         cli.outputHelpUsage(args[1]);
      }
   }

   /**
   * Prints the general usage text.
   */
   public void outputGeneralHelpUsage() {
      output(API_RES_GENERAL_USAGE);
   }

   /**
   * Prints the help text for the given argument or command.
   */
   public void outputHelpUsage(String arguement) {
      output("");
      // The value "args" lists the flag names, one per line.
      if (arguement.equals(API_RES_ARGS)) {
         output(API_RES_SUPPORTED_ARGS_MSG);
         output("");
         output(API_CLIPARM_ARG_HELP);
         output(API_CLIPARM_ARG_HOST);
         output(API_CLIPARM_ARG_OPER);
         output(API_CLIPARM_ARG_ID);
         output(API_CLIPARM_ARG_OWNERID);
         output(API_CLIPARM_ARG_PROPS);
         output(API_CLIPARM_ARG_TYPE);
      }
      else if (arguement.equals(API_CLIPARM_ARG_OPER)) {
         output(API_RES_SUPPORTED_OPER_MSG);
         output("");
         output(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_GROUP);
         output(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_MONITOR);
         output(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_ALERT);
         output(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_PREFERENCE);
         output(API_CLIPARM_OPER_UPDATE + "-" + API_CLIPARM_OBJTYPE_GROUP);
         output(API_CLIPARM_OPER_UPDATE + "-" + API_CLIPARM_OBJTYPE_MONITOR);
         output(API_CLIPARM_OPER_UPDATE + "-" + API_CLIPARM_OBJTYPE_ALERT);
         output(API_CLIPARM_OPER_UPDATE + "-" + API_CLIPARM_OBJTYPE_PREFERENCE);
         output(API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_GROUP);
         output(API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_MONITOR);
         output(API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_ALERT);
         output(API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_PREFERENCE);
         output(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_GROUP);
         output(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_MONITOR);
         output(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_ALERT);
         output(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_PREFERENCE);
         output(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_HEALTH);
         output(API_CLIPARM_ARG_PROPS);
      }
      else if (arguement.equals(API_CLIPARM_ARG_PROPS)) {
         output(API_RES_SUPPORTED_PROPS_MSG);
      }
      else if (arguement.equals(API_CLIPARM_ARG_HOST)) {
         output(API_RES_SUPPORT_HOST_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_ARG_OWNERID)) {
         output(API_RES_SUPPORT_OWNERID_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_ARG_ID)) {
         output(API_RES_SUPPORT_ID_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_ARG_TYPE)) {
         output(API_RES_SUPPORT_TYPE_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_GROUP)) {
         output(API_RES_SUPPORT_CMD_ADD_GROUP_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_OPER_DELETE + "-" + API_CLIPARM_OBJTYPE_MONITOR)) {
         output(API_RES_SUPPORT_CMD_DELETE_MONITOR_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_OPER_GET + "-" + API_CLIPARM_OBJTYPE_MONITOR)) {
         output(API_RES_SUPPORT_CMD_GET_MONITOR_FORMAT_MSG);
      }
      else if (arguement.equals(API_CLIPARM_OPER_ADD + "-" + API_CLIPARM_OBJTYPE_MONITOR)) {
         output(API_RES_SUPPORT_CMD_ADD_MONITOR_FORMAT_MSG);
      }
      output("");
   }

   /**
   * Outputs a String to the screen
   * @param message The String message to output
   */
   public void output(String message) {
      // Help, results and errors all go to standard output.
      System.out.println(message);
   }

   /**
   * Retrieves the host parms from the CLI arguments
   */
   public String[] getHostParms(HashMap arguments) throws Exception {
      // Splits the host value on colons, e.g. "box:9000" gives [box, 9000], and a missing -host
      // throws API_ERR_NO_HOST, which main prints.
      if (arguments.get(API_CLIPARM_ARG_HOST) != null) {
         String host = (String) arguments.get(API_CLIPARM_ARG_HOST);
         return TextUtils.split(host, ":");
      }
      else {
         throw new Exception(API_ERR_NO_HOST);
      }
   }

   /**
   * Dispatches the operation to the handler for the given object type.
   */
   public void performOperation(String operation, String objectType, String ownerID, String id, HashMap properties, boolean xmlGenerate) throws Exception {
      // get and add receive the owner ID while delete receives the plain id, and any operation
      // word other than get, add or delete, including update, reaches the final exception.
      if (operation.equals(API_CLIPARM_OPER_GET)) {
         if (objectType.equals(API_CLIPARM_OBJTYPE_GROUP)) {
            this.getGroups(ownerID);
         }
         else if (objectType.equals(API_CLIPARM_OBJTYPE_MONITOR)) {
            this.getMonitors(ownerID);
         }
         else {
            operationError(operation, objectType);
         }
      }
      else if (operation.equals(API_CLIPARM_OPER_ADD)) {
         if (objectType.equals(API_CLIPARM_OBJTYPE_GROUP)) {
            this.groupAdd(ownerID, properties);
         }
         else if (objectType.equals(API_CLIPARM_OBJTYPE_MONITOR)) {
            // accepted, but no action is taken for monitors
         }
         else {
            operationError(operation, objectType);
         }
      }
      else if (operation.equals(API_CLIPARM_OPER_DELETE)) {
         if (objectType.equals(API_CLIPARM_OBJTYPE_GROUP)) {
            this.groupDelete(id);
         }
         else if (objectType.equals(API_CLIPARM_OBJTYPE_MONITOR)) {
            // accepted, but no action is taken for monitors
         }
         else {
            operationError(operation, objectType);
         }
      }
      else {
         // Raised when the operation word itself is unknown, whereas operationError covers a known
         // word combined with an unsupported object type.
         throw new Exception("(" + API_CLIPARM_ARG_OPER + " " + operation + ") : " + API_ERR_UNKNOWN_OPER);
      }
   }

   /**
   * Throws an unknown operation error
   */
   public void operationError(String operation, String objectType) throws Exception {
      // Always throws, so callers never continue after calling it.
      throw new Exception("(" + API_CLIPARM_ARG_OPER + " " + operation + "-" + objectType + ") : " + API_ERR_UNKNOWN_OPER);
   }

   public void getGroups(String groupID) throws Exception {
      // The ID comes from -ownerid and is "" when that flag is absent, and the value is passed to
      // the manager unchanged.
      SSMRtn rtn = manager.groupsGet(groupID);
      if (rtn.isOkay()) {
         // Expects the returned value to be a Vector of HashMaps, each read through its _id and
         // _name keys; a different shape ends in a ClassCastException, which main prints.
         Vector groups = (Vector) rtn.getValue();
         this.output("");
         this.output("TopLevel Groups are: ");
         this.output("");

         for (int i=0; i<groups.size(); i++) {
            HashMap groupProperties = (HashMap) groups.elementAt(i);
            this.output("Group ID: " + groupProperties.get("_id") +
              "\tName: " + groupProperties.get("_name"));
         }
         this.output("");
      }
      else {
         // Joins the fixed failure text with the manager's error code and message, e.g.
         // "...get-group" then "code:message" on the next line.
         throw new Exception(API_ERR_GET_GROUP_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }

   public void groupAdd(String parentGroupID, HashMap addProperties) throws Exception {
      // The parent comes from -ownerid and the properties come from the parsed -props map.
      SSMRtn rtn = manager.groupAdd(parentGroupID, addProperties);
      if (rtn.isOkay()) {
			HashMap returnedProperties = (HashMap) rtn.getValue();
         this.output("");
			this.output("Groups added!  Newly created properties are: ");
         this.output("");
			// Prints each key and value of the returned map, casting every value to String, and
			// HashMap gives no fixed order.
			Set keyset = returnedProperties.keySet();
			Iterator keyi = keyset.iterator();
			while (keyi.hasNext()) {
				String key = (String) keyi.next();
				String value = (String) returnedProperties.get(key);
				this.output("Property Name: " + key + "\t Value:" + value);
			}
         this.output("");
      }
      else {
         throw new Exception(API_ERR_ADD_GROUP_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }

   public void groupDelete(String id) throws Exception {
      // The id comes from -id and is passed as "" when that flag is absent.
      SSMRtn rtn = manager.groupDelete(id);
      if (rtn.isOkay()) {
         this.output("");
         this.output("Group: " + id + " deleted successfully!");
         this.output("");
      }
      else {
         throw new Exception(API_ERR_DELETE_GROUP_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }

   public void getMonitors(String groupID) throws Exception {
      SSMRtn rtn = manager.monitorsGet(groupID);
      if (rtn.isOkay()) {
         // Same shape as the group listing: a Vector of HashMaps, from which only _id is printed.
         Vector groups = (Vector) rtn.getValue();
         this.output("");
         this.output("Monitors within the group: " + groupID + " are: ");
         this.output("");

         for (int i=0; i<groups.size(); i++) {
            HashMap monitorProperties = (HashMap) groups.elementAt(i);
            this.output("Monitor ID: " + monitorProperties.get("_id") + "\tName: ");
         }
         this.output("");
      }
      else {
         throw new Exception(API_ERR_GET_MONITOR_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }

   public void monitorAdd(String monitorType, String parentGroupID, HashMap addProperties) throws Exception {
      // Follows the groupAdd pattern, with the monitor type passed first to the manager.
      SSMRtn rtn = manager.monitorAdd(monitorType, parentGroupID, addProperties);
      if (rtn.isOkay()) {
			HashMap returnedProperties = (HashMap) rtn.getValue();
         this.output("");
			this.output("Monitors added!  Newly created properties are: ");
         this.output("");
			Set keyset = returnedProperties.keySet();
			Iterator keyi = keyset.iterator();
			while (keyi.hasNext()) {
				String key = (String) keyi.next();
				// A returned value that is not a String makes this cast throw.
				String value = (String) returnedProperties.get(key);
				this.output("Property Name: " + key + "\t Value:" + value);
			}
         this.output("");
      }
      else {
         throw new Exception(API_ERR_ADD_MONITOR_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }

   public void monitorDelete(String groupID, String id) throws Exception {
      // Needs both the group ID and the monitor ID, and success prints them as "group/id".
      SSMRtn rtn = manager.monitorDelete(groupID, id);
      if (rtn.isOkay()) {
         this.output("");
         this.output("Monitor: " + groupID + "/" + id + " deleted successfully!");
         this.output("");
      }
      else {
         // Follows the same error format as the other handlers, with the delete-monitor failure
         // text.
         throw new Exception(API_ERR_DELETE_MONITOR_FAILED + "\r\n" + rtn.getErrorCode() + ":" + rtn.getErrorMessage());
      }
   }
}
