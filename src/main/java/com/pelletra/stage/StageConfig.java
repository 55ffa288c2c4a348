/*
 * Numbers each routable operation with an int constant and maps it, by array position, to the
 * string key under which RouteManager stores and finds routes. A StageConfig ties one of those
 * numbers to a context class and an ordered array of stage names.
 * RouteManager.addRoute(StageConfig) files it under names[getOperation()], and each getRoute()
 * call hands back a fresh StageRoute cursor over that array. The constants, names and Operation
 * strings are static data shared by every instance, while an instance's own fields have no setters
 * and stay as constructed.
 */
package com.pelletra.stage;

/**
 * Value object for one registered route; RouteManager returns the same stored instance for every
 * request of that operation, so callers walk the stages through the StageRoute from getRoute()
 * rather than through this object.
 */
public class StageConfig{
    /**
     * The int constants double as indexes into names: ROUNDTRIP (0) resolves to names[0],
     * "ROUNDTRIP_ROUTE". Values run from 0 to 138 with no gaps or repeats, matching the 139 names
     * entries, so each constant has exactly one key.
     */
    public static final int ROUNDTRIP                                              = 0;
    public static final int IMPORT                                                 = 1;
    public static final int IMPORT_CONFIG                                          = 2;
    public static final int SYNC                                                   = 3;
    public static final int ADDGROUP                                               = 4;
    public static final int UPDATEGROUP                                            = 5;
    public static final int COPYGROUP                                              = 6;
    public static final int ADDMONITOR                                             = 7;
    public static final int UPDATEMONITOR                                          = 8;
    public static final int COPYMONITOR                                            = 9;
    public static final int BULKCOPYMONITOR                                        = 10;
    public static final int ADDALERT                                               = 11;
    public static final int UPDATEALERT                                            = 12;
    public static final int COPYALERT                                              = 13;
    public static final int ADDREPORT                                              = 14;
    public static final int UPDATEREPORT                                           = 15;
    public static final int COPYREPORT                                             = 16;
    public static final int ADDPREFERENCE                                          = 17;
    public static final int UPDATEPREFERENCE                                       = 18;
    public static final int INTERSS_COPYGROUP                                      = 19;
    public static final int INTERSS_COPYMONITOR                                    = 20;
    public static final int INTERSS_COPYALERT                                      = 21;
    public static final int INTERSS_COPYREPORT                                     = 22;
    public static final int INTERSS_COPYPREFERENCE                                 = 23;    
    /**
     * Operations 24 to 59 are lookups whose keys all follow the NAME_ROUTE pattern, e.g.
     * GETDISKLIST (36) gives names[36], "GETDISKLIST_ROUTE".
     */
    public static final int GETAVAILABILITYMONITORLIST                             = 24;
    public static final int GETSERVERLIST                                          = 25;
    public static final int GETPERFMONCHARTFILELIST                                = 26;
    public static final int GETBROWSABLEPERFMONFILELIST                            = 27;
    public static final int GETAVAILABLENTCOUNTEROBJECTS                           = 28;
    public static final int GETAVAILABLEPERFORMANCEOBJECTS                         = 29;
    public static final int GETAVAILABLEPERFORMANCECOUNTERS                        = 30;
    public static final int GETAVAILABLENTCOUNTERS                                 = 31;
    public static final int GETAPPLICATIONBASECOUNTERS                             = 32;
    public static final int GETAVAILABLECOUNTERSBROWSEHIERARCHY                    = 33;
    public static final int GETSCRIPTLIST                                          = 34;
    public static final int GETREMOTESCRIPTCOMMANDFILELIST                         = 35;
    public static final int GETDISKLIST                                            = 36;
    public static final int GETMIBLIST                                             = 37;
    public static final int GETDEVICETYPELIST                                      = 38;
    public static final int GETINDEXINGMETHODS                                     = 39;
    public static final int GETEVENTTYPESLIST                                      = 40;
    public static final int GETGROUPDEPENDSONLIST                                  = 41;
    public static final int GETMONITORDEPENDSONLIST                                = 42;
    public static final int GETOSLIST                                              = 43;
    public static final int GETSCHEDULELIST                                        = 44;
    public static final int GETSERVICESLIST                                        = 45;
    public static final int GETSOUNDLIST                                           = 46;
    public static final int GETWEBSERVERSLIST                                      = 47;
    public static final int GETWEBSERVICEFILES                                     = 48;
    public static final int GETWEBSERVICEMETHODS                                   = 49;
    public static final int GETWEBSERVICEARGS                                      = 50;
    public static final int GETSNMPOIDLIST                                         = 51;
    public static final int GETPORTLIST                                            = 52;
    public static final int GETALERTTEMPLATELIST                                   = 53;
    public static final int GETREPORTTEMPLATELIST                                  = 54;
    public static final int GETEMAILPREFERENCELIST                                 = 55;
    public static final int GETSNMPPREFERENCELIST                                  = 56;
    public static final int GETPAGERPREFERENCELIST                                 = 57;
    public static final int GETMONITORTYPESLIST                                    = 58;
    public static final int GETMULTIITEMLIST                                       = 59;
    public static final int RUNMONITOR                                             = 60;
    public static final int REFRESHGROUP                                           = 61;
    public static final int TESTPREFERENCE                                         = 62;
    public static final int TESTALERT                                              = 63;
    public static final int SITESCOPE_BULKADD                                      = 64;
    public static final int GETNTCOUNTERTHRESHOLDLIST                              = 65;
    public static final int GETSITESCOPEINFO                                       = 66;
    public static final int HASSOLUTIONLICENSE                                     = 67;
    public static final int GETURLSEQSTEPDATA                                      = 68;
    public static final int RESETSITESCOPECOUNTERS                                 = 69;
    public static final int GETASSOCIATEDALERTS                                    = 70;
    public static final int SEARCHREPLACE                                          = 71;
    public static final int SEARCHREPLACE_SUBMESSAGE                               = 72;
    /**
     * Operations 73 to 78 map to keys ending in PERCENTCOMPLETE_ROUTE, e.g.
     * DSIMPORTPERCENTCOMPLETE (76) gives "DSIMPORTPERCENTCOMPLETE_ROUTE".
     */
    public static final int SSIIMPORTPERCENTCOMPLETE                               = 73;
    public static final int SSTMSIIMPORTPERCENTCOMPLETE                            = 74;
    public static final int AUTHORIZATIONIMPORTPERCENTCOMPLETE                     = 75;
    public static final int DSIMPORTPERCENTCOMPLETE                                = 76;
    public static final int DSTMSIMPORTPERCENTCOMPLETE                             = 77;        
    public static final int DETACHSITESCOPEPERCENTCOMPLETE                         = 78;
    public static final int GETSSCONTROLLERMODE                                    = 79;
    public static final int ENABLEREALTIMESTATUS                                   = 80;
    public static final int DETACHSITESCOPE                                        = 81;
    public static final int RELEASESITESCOPE                                       = 82;
    public static final int CONTROLSITESCOPE                                       = 83;
    public static final int ADDFILTER                                              = 84;
    public static final int UPDATEFILTER                                           = 85;
    public static final int DELETEFILTER                                           = 86;
    
 	// Coordinator methods
	public static final int OPENCONTEXT                                            = 87;
	/**
	 * Position in names is what counts, not the visible grouping: OPENCONTEXT is 87 and names[87]
	 * is "OPENCONTEXT_ROUTE", so the group comments inside names mark where each block starts in
	 * the array.
	 */
	public static final int OPENCONTEXTTREE									   	       = 88;
	public static final int OPENCONTEXTTREEALL								       = 89;
	public static final int GETENTRYRECURSIVE								       = 90;
	public static final int OPENCONTEXTSUBTREE									   = 91;
	public static final int OPENINITIALCONTEXT									   = 92;
	public static final int OPENINITIALFILTEREDCONTEXT							   = 93;
	public static final int DELETEALL											   = 94;   
	public static final int ADDCONTAINER									       = 95;
	public static final int UPDATECONTAINER									       = 96;
	
	// FilteredCoordinator methods
	public static final int OPENFILTEREDTREE									   = 97;
	public static final int OPENFILTEREDTREEALL									   = 98;
	public static final int OPENCONTEXTFILTEREDTREEALL							   = 99;
	public static final int OPENFILTEREDSUBTREESCOPE							   = 100;
	public static final int DELETETREE											   = 101;
	
	// Browsable Methods
	public static final int GETDIRECTORYITEM								       = 102;
	public static final int ADDCATEGORY										       = 103;
	public static final int UPDATECATEGORY									       = 104;
	public static final int DELETECATEGORY									       = 105;
	
	// File Repository Methods
	public static final int FINDITEM										       = 106;

	// ContextCoordinator Methods
	public static final int GETDIRECTORY_ITEM_ANCESTORS					           = 107;
	public static final int GETDIRECTORY_ITEM_COMMON_ANCESTORS			           = 108;
	public static final int GETDIRECTORY_ITEM_ANCESTOR_BY_TYPE			           = 109;
	public static final int IS_NODE_FILTERED									   = 110;
	/**
	 * Its key is names[111], "GET_SUBTREE_TYPES_ROUTE", which is not the constant name plus
	 * _ROUTE, so any route registered or looked up by string for this operation must use that
	 * exact text.
	 */
	public static final int GET_SUBTREE										       = 111;
	public static final int GET_SUBTREE_IDS									       = 112;

	public static final int GETTRANSFORMEDAVAILABLECOUNTERSBROWSEHIERARCHY        = 113;
	
	// SiteAggregator 
	public static final int DOWNLOADAASCRIPTMONITOR                               = 114;
	/**
	 * Resolves to names[115], "AA_DELETE_DIRECTORY_ROUTE".
	 */
	public static final int AA_DELETE_DIRECTORY									   = 115;
	
	// EW AA Structure Methods
	public static final int COPY_EW												   = 116;
	/**
	 * Constants 116 to 120 map to keys with an _EW_ROUTE suffix, e.g. COPY_EW (116) gives
	 * "COPY_EW_ROUTE".
	 */
	public static final int CUT_EW												   = 117;
	public static final int ADD_EW												   = 118;
	public static final int DELETE_EW											   = 119;
	public static final int UPDATE_EW											   = 120;
	
	// EW POPUP Menu Methods
	public static final int RUNTOOL     										       = 121; 

	// EW SEARCH ITEMS
	public static final int SEARCH_ITEMS 										       = 122;

	/**
	 * Keys for 121 and for 123 to 132 end in _OP rather than _ROUTE, e.g. SYNCHRONIZE_OP (123)
	 * maps to "SYNCHRONIZE_OP". The keys for 136 to 138 carry no suffix at all.
	 */
	public static final int SYNCHRONIZE_OP										   = 123;
	public static final int IMPORT_OP											   = 124;
	public static final int GET_IMPORT_LIST_OP									   = 125;
	public static final int COPY_OP												   = 126;
	public static final int CUT_OP												   = 127;
	public static final int ADD_OP												   = 128;
	public static final int DELETE_OP											   = 129;
	public static final int UPDATE_OP											   = 130;
	public static final int ENABLE_DISABLE_OP									   = 131;
	public static final int IS_VALID_OP											   = 132;
	public static final int GETMSETLIST											   = 133;
	public static final int GETDYNAMICOIDS										   = 134;
	public static final int GETCLIENTSIDECERTLIST								   = 135;
	public static final int GROUP_DISABLE										   = 136;
	public static final int GROUP_ALERT_DISABLE									   = 137;
	/**
	 * Highest index in use. A new constant must take the next value and get a names entry appended
	 * at the same position; otherwise names[operation] throws ArrayIndexOutOfBoundsException in
	 * toString and in RouteManager.addRoute(StageConfig) and getRoute(int).
	 */
	public static final int GETNETWORKBANDWIDTHTHRESHOLDLIST					   = 138;
	
    // Route constants, follow the route in constants above (stageConfig id's) 
	// and make sure you add the route to RouteConfig
	static final String[] names = {
		"ROUNDTRIP_ROUTE", 
		"IMPORT_ROUTE",
		"IMPORT_CONFIG_ROUTE",
		"SYNC_ROUTE",
		"ADDGROUP_ROUTE",
		"UPDATEGROUP_ROUTE",
		"COPYGROUP_ROUTE",
		"ADDMONITOR_ROUTE",
		"UPDATEMONITOR_ROUTE",
		"COPYMONITOR_ROUTE",
		"BULKCOPYMONITOR_ROUTE",
		"ADDALERT_ROUTE",
		"UPDATEALERT_ROUTE",
		"COPYALERT_ROUTE",
		"ADDREPORT_ROUTE",
		"UPDATEREPORT_ROUTE",
		"COPYREPORT_ROUTE",
		"ADDPREFERENCE_ROUTE",
		"UPDATEPREFERENCE_ROUTE",
		"INTERSS_COPYGROUP_ROUTE",
		"INTERSS_COPYMONITOR_ROUTE",
		"INTERSS_COPYALERT_ROUTE",
		"INTERSS_COPYREPORT_ROUTE",
		"INTERSS_COPYPREFERENCE_ROUTE",
		"GETAVAILABILITYMONITORLIST_ROUTE",
		"GETSERVERLIST_ROUTE",
		"GETPERFMONCHARTFILELIST_ROUTE",
		"GETBROWSABLEPERFMONFILELIST_ROUTE",
		"GETAVAILABLENTCOUNTEROBJECTS_ROUTE",
		"GETAVAILABLEPERFORMANCEOBJECTS_ROUTE",
		"GETAVAILABLEPERFORMANCECOUNTERS_ROUTE",
		"GETAVAILABLENTCOUNTERS_ROUTE",
		"GETAPPLICATIONBASECOUNTERS_ROUTE",
		"GETAVAILABLECOUNTERSBROWSEHIERARCHY_ROUTE",
		"GETSCRIPTLIST_ROUTE",
		"GETREMOTESCRIPTCOMMANDFILELIST_ROUTE",
		"GETDISKLIST_ROUTE",
		"GETMIBLIST_ROUTE",
		"GETDEVICETYPELIST_ROUTE",
		"GETINDEXINGMETHODS_ROUTE",
		"GETEVENTTYPESLIST_ROUTE",
		"GETGROUPDEPENDSONLIST_ROUTE",
		"GETMONITORDEPENDSONLIST_ROUTE",
		"GETOSLIST_ROUTE",
		"GETSCHEDULELIST_ROUTE",
		"GETSERVICESLIST_ROUTE",
		"GETSOUNDLIST_ROUTE",
		"GETWEBSERVERSLIST_ROUTE",
		"GETWEBSERVICEFILES_ROUTE",
		"GETWEBSERVICEMETHODS_ROUTE",
		"GETWEBSERVICEARGS_ROUTE",
		"GETSNMPOIDLIST_ROUTE",
		"GETPORTLIST_ROUTE",
		"GETALERTTEMPLATELIST_ROUTE",
		"GETREPORTTEMPLATELIST_ROUTE",
		"GETEMAILPREFERENCELIST_ROUTE",
		"GETSNMPPREFERENCELIST_ROUTE",
		"GETPAGERPREFERENCELIST_ROUTE",
		"GETMONITORTYPESLIST_ROUTE",
		"GETMULTIITEMLIST_ROUTE",
		"RUNMONITOR_ROUTE",
		"REFRESHGROUP_ROUTE",
		"TESTPREFERENCE_ROUTE",
		"TESTALERT_ROUTE",
		"SITESCOPE_BULKADD_ROUTE",
		"GETNTCOUNTERTHRESHOLDLIST_ROUTE",
		"GETSITESCOPEINFO_ROUTE",
		"HASSOLUTIONLICENSE_ROUTE",
		"GETURLSEQSTEPDATA_ROUTE",
		"RESETSITESCOPECOUNTERS_ROUTE",
		"GETASSOCIATEDALERTS_ROUTE",
		"SEARCHREPLACE_ROUTE",
		"SEARCHREPLACE_SUBMESSAGE_ROUTE",
		"SSIIMPORTPERCENTCOMPLETE_ROUTE",
		"SSTMSIIMPORTPERCENTCOMPLETE_ROUTE",
		"AUTHORIZATIONIMPORTPERCENTCOMPLETE_ROUTE",
		"DSIMPORTPERCENTCOMPLETE_ROUTE",
		"DSTMSIMPORTPERCENTCOMPLETE_ROUTE",
		"DETACHSITESCOPEPERCENTCOMPLETE_ROUTE",
		"GETSSCONTROLLERMODE_ROUTE",
		"ENABLEREALTIMESTATUS_ROUTE",
		"DETACHSITESCOPE_ROUTE",
		"RELEASESITESCOPE_ROUTE",
		"CONTROLSITESCOPE_ROUTE",
		"ADDFILTER_ROUTE",
		"UPDATEFILTER_ROUTE",
		"DELETEFILTER_ROUTE",
		"OPENCONTEXT_ROUTE", // Coordinator Methods
		"OPENCONTEXTTREE_ROUTE",
		"OPENCONTEXTTREEALL_ROUTE",
		"GETENTRYRECURSIVE_ROUTE",
		"OPENCONTEXTSUBTREE_ROUTE",
		"OPENINITIALCONTEXT_ROUTE",
		"OPENINITIALFILTEREDCONTEXT_ROUTE",
		"DELETEALL_ROUTE",
		"ADDCONTAINER_ROUTE",
		"UPDATECONTAINER_ROUTE",
		"OPENFILTEREDTREE_ROUTE", // FilteredCoordinator Methods
		"OPENFILTEREDTREEALL_ROUTE",
		"OPENCONTEXTFILTEREDTREEALL_ROUTE",
		"OPENFILTEREDSUBTREESCOPE_ROUTE",
		"DELETETREE_ROUTE",
		"GETDIRECTORYITEM_ROUTE",
		"ADDCATEGORY_ROUTE",
		"UPDATECATEGORY_ROUTE",
		"DELETECATEGORY_ROUTE",
		"FINDITEM_ROUTE",
		"GETDIRECTORY_ITEM_ANCESTORS_ROUTE",
		"GETDIRECTORY_ITEM_COMMON_ANCESTORS_ROUTE",
		"GETDIRECTORY_ITEM_ANCESTOR_BY_TYPE_ROUTE",
		"IS_NODE_FILTERED_ROUTE",
		"GET_SUBTREE_TYPES_ROUTE",
		"GET_SUBTREE_IDS_ROUTE",
		"GETTRANSFORMEDAVAILABLECOUNTERSBROWSEHIERARCHY_ROUTE",
		"DOWNLOADAASCRIPTMONITOR_ROUTE",
		"AA_DELETE_DIRECTORY_ROUTE",
		"COPY_EW_ROUTE",
		"CUT_EW_ROUTE",
		"ADD_EW_ROUTE",
		"DELETE_EW_ROUTE",
		"UPDATE_EW_ROUTE",
		"RUNTOOL_OP",
		"SEARCHITEM_ROUTE",
		"SYNCHRONIZE_OP",
		"IMPORT_OP",
		"GET_IMPORT_LIST_OP",
		"COPY_OP",
		"CUT_OP",
		"ADD_OP",
		"DELETE_OP",
		"UPDATE_OP",
		"ENABLE_DISABLE_OP",
		"IS_VALID_OP",
		"GETMSETLIST_ROUTE",
		"GETDYNAMICOIDS_ROUTE",
		"GETCLIENTSIDECERTLIST_ROUTE",
		"GROUP_DISABLE",
		"GROUP_ALERT_DISABLE",
		"GETNETWORKBANDWIDTHTHRESHOLDLIST"
	};

	/**
	 * Class the route was configured for; in this class only equals and toString read it.
	 */
	private Class context;
	/**
	 * Index into names; it must lie from 0 to 138, or toString and
	 * RouteManager.addRoute(StageConfig) throw ArrayIndexOutOfBoundsException.
	 */
	private int operation;
	/**
	 * Ordered stage names, stored as the array passed in and handed as that same array to every
	 * StageRoute, so changing its contents after construction changes every route built from it.
	 */
	private String[] route;

	/**
	 * Protected, so instances are built from this package or a subclass. Nothing is validated
	 * here, so a bad operation shows up only when names is indexed.
	 */
	protected StageConfig (Class context, int operation, String[] route){
		this.route = route;
		this.operation = operation;
		this.context = context;
	}

	/**
	 * RouteManager.addRoute(StageConfig) reads this to pick the map key.
	 */
	public int getOperation(){
		return operation;
	}

    /**
     * Each call wraps the same array in a new StageRoute whose cursor starts at the first stage,
     * so repeated requests for one operation each walk the full route independently instead of
     * sharing progress.
     */
    public StageRoute getRoute(){
        return new StageRoute(route);
    }

    /**
     * For operation 7 this yields "operation=ADDMONITOR_ROUTEcontext=" followed by the context's
     * own toString, with no separator between the two parts.
     */
    public String toString(){
        return "operation="+names[operation]+"context="+context;
    }

    /**
     * Arrays inherit Object.equals, so the route check passes only when both configs hold the very
     * same array object; equal contents in separate arrays compare unequal. A null or
     * non-StageConfig argument returns false.
     */
    public boolean equals(Object obj){
        if(obj instanceof StageConfig){
            StageConfig stageConfig = (StageConfig)obj;
            if(stageConfig.route.equals(route) &&
                stageConfig.operation == operation &&
                stageConfig.context.equals(context)){
                return true;
            }
        }
        return false;
    }

    /**
     * String route names for lookups by name through RouteManager.getRoute(String) or
     * addRoute(String, StageConfig). They are separate keys from names: synchronize is
     * "SYNCHRONIZE_ROUTE", while SYNCHRONIZE_OP maps to "SYNCHRONIZE_OP". As compile-time
     * constants they can be read as StageConfig.Operation.add without an instance of this inner
     * class.
     */
    public class Operation{
        public static final String isValid = "IS_VALID_ROUTE";
        public static final String synchronize = "SYNCHRONIZE_ROUTE";
        /**
         * Same text as names[1], so it reaches the same map entry as a route registered for
         * IMPORT.
         */
        public static final String doImport = "IMPORT_ROUTE";
        public static final String getImportList = "GET_IMPORT_LIST_ROUTE";
        public static final String copy = "COPY_ROUTE";
        public static final String cut = "CUT_ROUTE";
        public static final String add = "ADD_ROUTE";
        public static final String delete = "DELETE_ROUTE";
        public static final String update = "UPDATE_ROUTE";
        public static final String enableDisable = "ENABLE_DISABLE_ROUTE";
    }
}
