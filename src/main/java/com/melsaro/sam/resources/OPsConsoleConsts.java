/*
 * Shared string and int constants for the OPs console: session attribute and view names, node type
 * names and id prefixes, rule and dimension ids, URL parameter names and view parameter names. Of
 * the code shown, only SessionLookupListener reads one of them, OPS_SESSION_ID, as the attribute
 * that holds a session's own id.
 */
package com.melsaro.sam.resources;

public class OPsConsoleConsts {

   // _________________________________________________________________________
   //                                               OPS SESSION CONSTS
   // _________________________________________________________________________
   public static final String OPS_SESSION_ID   = "opssessionId";
   /**
    * These names contain spaces and mixed case, so lookups by them must match exactly.
    */
   public static final String OPS_VIEW_NAME = "OPs view";
   public static final String OPS_ALERT_VIEW_NAME = "AlertsView";
   public static final String OPS_ROOT_NODE_NAME = "OPs root node";
   public static final String OPS_NODE_GROUP_NAME = "OPs group name";
   public static final String OPS_MONITOR_INTERNAL_NAME = "OPs internal name";
   public static final String OPS_ALERT_MODEL_NAME = "OPs alert model";
   /**
    * These two values differ only in their last word, so a startsWith test on the shared part
    * cannot tell them apart.
    */
   public static final String OPS_ALERT_DNODE_NAME_OLD = "alert dnone old";
   public static final String OPS_ALERT_DNODE_NAME_NEW = "alert dnone new";
   public static final String    OPS_ALERT_TEMPLATE_NAME = "alert template";
   public static final String OPS_CONTEXT_MENU = "ops_ssMeasurementMenu";
   public static final String  OPS_VIEW_DESCRIPTOR             = "OPs";
   public static final String  OPS_ALERTS_DESCRIPTOR             = "OPs alerts";
   public static final String  OPS_NODE_ORIGINAL_ID            = "OrignialID";
   public static final String OPS_NODE_GROUP_DISPLAY_NAME = "GroupDisplayName";
   /**
    * All four type names start with the same two letters, so a type check must compare the whole
    * string.
    */
   public static final String  OPS_SITESCOPE_TYPE              = "SSSiteScope";
   public static final String OPS_SITESCOPE_GROUP_TYPE = "SSGroup";
   public static final String OPS_SITESCOPE_HEALTH_GROUP_TYPE = "SSHealth";
   public static final String OPS_SITESCOPE_MONITOR_TYPE = "SSMonitor";
   /**
    * Each prefix ends with '=' and none is the start of another, so a startsWith test on any one
    * of them picks out a single kind of id.
    */
   public static final String  OPS_SITESCOPE_CONTAINER_PREFIX  = "mcontainer=";
   public static final String  OPS_SITESCOPE_MONITOR_PREFIX    = "m=";
   public static final String  OPS_SITESCOPE_PREFIX            = "ss=";
   public static final String OPS_SITESCOPE_GROUP_PREFIX = "g=";
   public static final String OPS_SITESCOPE_HEALTH_GROUP_PREFIX = "hlth=";
   public static final String OPS_CONTAINER_SUFFIX = "Container";
   public static final String OPS_SITESCOPE_BAM_MEASUREMENT = "Measurement";
   public static final String OPS_SITESCOPE_FULL_ID_FOR_SELECTOR = "monitor_full_id";
   /**
    * The three values are distinct lowercase strings, so an equals test tells them apart.
    */
   public static final String VALUE_ACTIVE_OPS_DASHBOARD = "dashboard";   
   public static final String VALUE_ACTIVE_OPS_EVENTS = "events";
   public static final String VALUE_ACTIVE_OPS_ALERTS = "alerts";

   
   // _________________________________________________________________________
   //                                               OPS CALCULATION CONSTS
   // _________________________________________________________________________
   public static final int    OPS_SYSTEM_DIMENSION             = 1;
   /**
    * OPS_SYSTEM_DIMENSION and OPS_WORST_SON_RULE both equal 1, so an int alone does not show which
    * constant it came from; the rule ids 1, 4, 1010 and 1002 are all distinct.
    */
   public static final int    OPS_WORST_SON_RULE              = 1;
   public static final int    OPS_MONITOR_LEAF_RULE           = 4;
   public static final int  OPS_ALERT_DNODE_RULE = 1010;
   public static final int OPS_DONOTHING_RULE = 1002; 
   public static final String  OPS_TREE_ID                     = "opstree";
   public static final String OPS_ACTION = "opsAction";
   public static final String OPS_REFRESH_ACTION = "refresh";
   
   // _________________________________________________________________________
   //                                               OPS SITESCOPE URL PARAMS
   // _________________________________________________________________________
   public static final String OPS_SITESCOPE_PROFILE_NAME                   = "profileName";
   /**
    * These parameter names are case-sensitive; host and port are all lowercase, while
    * OPS_MONITOR_ID_FOR_REPORT mixes case.
    */
   public static final String OPS_SITESCOPE_HOST                           = "host";
   public static final String OPS_SITESCOPE_PORT                           = "port";
   public static final String OPS_MONITOR_ID_FOR_REPORT              = "ssmonitorID";

   // _________________________________________________________________________
   //                                               OPS VIEW PARAMS
   // _________________________________________________________________________
   public static final String OPS_VIEW_PARAM_FILTER = "param_view_filter";
   /**
    * Both view parameter names start with param_view_ and differ only after it.
    */
   public static final String OPS_VIEW_PARAM_ACTIVE_NODE = "param_view_active_node";

}
