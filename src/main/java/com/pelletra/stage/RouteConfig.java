/*
 * Builds fixed route tables as arrays of IRouteConfig stage names and registers them in addRoutes,
 * each paired with the runtime class and a number inside a StageConfig handed to the RouteManager.
 * Most tables start at enterprise_services, come back to it between other stages and end at
 * enterprise_api. BaseStage moves a message by enqueuing it to whatever stage name
 * readyForNextStage returns. Every integer from 0 to 138 appears in exactly one registration,
 * while many numbers share one table.
 */
package com.pelletra.stage;

public class RouteConfig implements IRouteConfig {
	/**
	 * Longest table at 16 names, registered only for 0; here sitescope_controller,
	 * sitescope_interface and sitescope_controller follow each other directly, the one stretch
	 * where enterprise_services does not sit between two other stages.
	 */
	private static final String ROUNDTRIP_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_INTERFACE_STAGE,
			IRouteConfig.SITESCOPE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_LISTENER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.TOPAZ_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DEVICE_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.AUTHORIZATION_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };

	/**
	 * A single directory_services hop between enterprise_services visits, ending at
	 * enterprise_api; registered for 84 through 112 plus 122, thirty numbers in all.
	 */
	private static final String GENERIC_DS_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };

	/**
	 * Only enterprise_services then enterprise_api, with no other stage between them; used for 116
	 * through 120.
	 */
	private static final String GENERIC_ENTREPRISE_WRAPPER_ROUTE[] = {
		IRouteConfig.ENTERPRISE_SERVICES_STAGE,
		IRouteConfig.ENTERPRISE_API_STAGE };

	
	/**
	 * Visits device_controller, directory_services and authorization_services in that order,
	 * returning to enterprise_services after each; eight of the ten named registrations use it.
	 */
	private static final String GENERIC_ROUTE[] = {
		IRouteConfig.ENTERPRISE_SERVICES_STAGE,
		IRouteConfig.DEVICE_CONTROLLER_STAGE,
		IRouteConfig.ENTERPRISE_SERVICES_STAGE,
		IRouteConfig.DIRECTORY_SERVICES_STAGE,
		IRouteConfig.ENTERPRISE_SERVICES_STAGE,
		IRouteConfig.AUTHORIZATION_STAGE,
		IRouteConfig.ENTERPRISE_SERVICES_STAGE,
		IRouteConfig.ENTERPRISE_API_STAGE };

	
	/**
	 * GENERIC_ROUTE with a cmdb_services hop and its return to enterprise_services inserted
	 * between directory_services and authorization_services; the only table naming cmdb_services,
	 * used only by GENERIC_ADD_ROUTE.
	 */
	private static final String GENERIC_ADD_CMDB_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DEVICE_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.CMDB_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.AUTHORIZATION_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };


	
	/**
	 * Same stages as GENERIC_ROUTE, but authorization_services comes before directory_services;
	 * used only by GENERIC_DELETE_ROUTE, so swapping the two changes only that route.
	 */
	private static final String GENERIC_DELETE_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DEVICE_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.AUTHORIZATION_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };
	
	
	/**
	 * GENERIC_ROUTE with sitescope_interface in place of device_controller; used for 1 through 23,
	 * 64, 82, 136 and 137.
	 */
	private static final String GENERIC_SS_DS_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_INTERFACE_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.AUTHORIZATION_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };
	
	/**
	 * sitescope_interface alone between enterprise_services and enterprise_api; the most shared
	 * table, covering 54 numbers, so editing it changes all of them.
	 */
	private static final String GENERIC_SS_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_INTERFACE_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };
	
	/**
	 * sitescope_listener alone between enterprise_services and enterprise_api; only 80 uses it.
	 */
	private static final String GENERIC_SL_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_LISTENER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };

	/**
	 * sitescope_listener, sitescope_interface and sitescope_listener follow each other with no
	 * enterprise_services between them, so the listener name appears twice; only 81 uses it.
	 */
	private static final String GENERIC_SL_SI_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_LISTENER_STAGE,
			IRouteConfig.SITESCOPE_INTERFACE_STAGE,
			IRouteConfig.SITESCOPE_LISTENER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };
	
	/**
	 * sitescope_controller then directory_services, each followed by enterprise_services; only 71
	 * uses it.
	 */
	private static final String GENERIC_SC_DS_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.SITESCOPE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DIRECTORY_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.ENTERPRISE_API_STAGE };
	
	/**
	 * The only table not starting at enterprise_services, and it never names enterprise_services
	 * or enterprise_api; only 72 uses it.
	 */
	private static final String GENERIC_INTERNAL_SS_ROUTE[] = {
			IRouteConfig.SITESCOPE_INTERFACE_STAGE,
			IRouteConfig.SITESCOPE_SERVICES_STAGE };
	
	/**
	 * The only table ending at dropmessage rather than a delivery stage name from the other
	 * tables; used for 73 through 78.
	 */
	private static final String GENERIC_PROGRESS_RETURN_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.DROP_MESSAGE };
	
	/**
	 * topaz_controller between two enterprise_services visits, ending there instead of at
	 * enterprise_api; only 114 uses it.
	 */
	private static final String DOWNLOADAASCRIPTMONITOR_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.TOPAZ_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE };

	/**
	 * Same three names in the same order as DOWNLOADAASCRIPTMONITOR_ROUTE but a separate array, so
	 * editing one leaves the other as it is; only 115 uses it.
	 */
	private static final String AA_DELETE_DIRECTORY_ROUTE[] = {
			IRouteConfig.ENTERPRISE_SERVICES_STAGE,
			IRouteConfig.TOPAZ_CONTROLLER_STAGE,
			IRouteConfig.ENTERPRISE_SERVICES_STAGE };

	/**
	 * getClass() yields the runtime class, so a subclass inheriting this method registers every
	 * entry under its own class. Calls run in source order, which differs from numeric order, e.g.
	 * 136 and 137 come right after 5.
	 */
	public void addRoutes(RouteManager routeMgr) {

		routeMgr.addRoute(new StageConfig(getClass(), 0, ROUNDTRIP_ROUTE));
		
		//SiteScope
		routeMgr.addRoute(new StageConfig(getClass(), 1, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 2, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 3, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 4, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 5, GENERIC_SS_DS_ROUTE));
		// 136 and 137 sit inside the run of 1 to 23 and take the same table as their neighbours.
		routeMgr.addRoute(new StageConfig(getClass(), 136, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 137, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 6, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 7, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 8, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 9, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 10, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 11, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 12, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 13, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 14, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 15, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 16, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 17, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 18, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 19, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 20, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 21, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 22, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 23, GENERIC_SS_DS_ROUTE));
		
		routeMgr.addRoute(new StageConfig(getClass(), 24, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 25, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 26, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 27, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 28, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 29, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 30, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 31, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 32, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 33, GENERIC_SS_ROUTE));
		// 113 falls among 24 to 63 and shares GENERIC_SS_ROUTE with them.
		routeMgr.addRoute(new StageConfig(getClass(), 113, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 34, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 35, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 36, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 37, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 38, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 39, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 40, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 41, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 42, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 43, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 44, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 45, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 46, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 47, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 48, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 49, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 50, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 51, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 52, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 53, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 54, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 55, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 56, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 57, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 58, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 59, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 60, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 61, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 62, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 63, GENERIC_SS_ROUTE));
		// 64 is the one number in this run given GENERIC_SS_DS_ROUTE, which adds
		// directory_services and authorization_services hops.
		routeMgr.addRoute(new StageConfig(getClass(), 64, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 65, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 66, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 67, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 68, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 69, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 70, GENERIC_SS_ROUTE));
		// 121, 135 and 138 close this run with GENERIC_SS_ROUTE.
		routeMgr.addRoute(new StageConfig(getClass(), 121, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 135, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 138, GENERIC_SS_ROUTE));
		
		routeMgr.addRoute(new StageConfig(getClass(), 71, GENERIC_SC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 72, GENERIC_INTERNAL_SS_ROUTE));
		// 73 through 78 all share the table ending at dropmessage.
		routeMgr.addRoute(new StageConfig(getClass(), 73, GENERIC_PROGRESS_RETURN_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 74, GENERIC_PROGRESS_RETURN_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 75, GENERIC_PROGRESS_RETURN_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 76, GENERIC_PROGRESS_RETURN_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 77, GENERIC_PROGRESS_RETURN_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 78, GENERIC_PROGRESS_RETURN_ROUTE));
		// 79 goes back to GENERIC_SS_ROUTE after the dropmessage entries.
		routeMgr.addRoute(new StageConfig(getClass(), 79, GENERIC_SS_ROUTE));
		
		// SiteScope Listener
		routeMgr.addRoute(new StageConfig(getClass(), 80, GENERIC_SL_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 81, GENERIC_SL_SI_ROUTE));
		// 82 and 83 sit under the listener heading but reuse the sitescope_interface tables, not a
		// listener table.
		routeMgr.addRoute(new StageConfig(getClass(), 82, GENERIC_SS_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 83, GENERIC_SS_ROUTE));
		 
		routeMgr.addRoute(new StageConfig(getClass(), 84, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 85, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 86, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 87, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 88, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 89, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 90, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 91, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 92, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 93, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 94, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 95, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 96, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 97, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 98, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 99, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 100, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 101, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 102, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 103, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 104, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 105, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 106, GENERIC_DS_ROUTE));
		// 122 sits between 106 and 107 and shares GENERIC_DS_ROUTE with them.
		routeMgr.addRoute(new StageConfig(getClass(), 122, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 107, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 108, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 109, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 110, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 111, GENERIC_DS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 112, GENERIC_DS_ROUTE));
		
		routeMgr.addRoute(new StageConfig(getClass(), 114, DOWNLOADAASCRIPTMONITOR_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 115, AA_DELETE_DIRECTORY_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 116, GENERIC_ENTREPRISE_WRAPPER_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 117, GENERIC_ENTREPRISE_WRAPPER_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 118, GENERIC_ENTREPRISE_WRAPPER_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 119, GENERIC_ENTREPRISE_WRAPPER_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 120, GENERIC_ENTREPRISE_WRAPPER_ROUTE));
		// 133 and 134 reuse GENERIC_SS_ROUTE after the wrapper entries.
		routeMgr.addRoute(new StageConfig(getClass(), 133, GENERIC_SS_ROUTE));
		routeMgr.addRoute(new StageConfig(getClass(), 134, GENERIC_SS_ROUTE));
		
		//generic routes - registered under a route name as well
		routeMgr.addRoute("GENERIC_IS_VALID_ROUTE",new StageConfig(getClass(), 132, GENERIC_ROUTE));
		// Each named call pairs a name string with a StageConfig built like the unnamed ones; 123
		// through 132 appear only in this named group.
		routeMgr.addRoute("GENERIC_SYNCHRONIZE_ROUTE",new StageConfig(getClass(), 123, GENERIC_ROUTE));
		routeMgr.addRoute("GENERIC_IMPORT_ROUTE",new StageConfig(getClass(), 124, GENERIC_ROUTE));
		routeMgr.addRoute("GENERIC_GET_IMPORT_LIST_ROUTE",new StageConfig(getClass(), 125, GENERIC_ROUTE));
		routeMgr.addRoute("GENERIC_COPY_ROUTE",new StageConfig(getClass(), 126, GENERIC_ROUTE));
		routeMgr.addRoute("GENERIC_CUT_ROUTE",new StageConfig(getClass(), 127, GENERIC_ROUTE));
		// Add and delete are the only two named entries that do not use GENERIC_ROUTE.
		routeMgr.addRoute("GENERIC_ADD_ROUTE",new StageConfig(getClass(), 128, GENERIC_ADD_CMDB_ROUTE));
		routeMgr.addRoute("GENERIC_DELETE_ROUTE",new StageConfig(getClass(), 129, GENERIC_DELETE_ROUTE));
		routeMgr.addRoute("GENERIC_UPDATE_ROUTE",new StageConfig(getClass(), 130, GENERIC_ROUTE));		
		routeMgr.addRoute("GENERIC_ENABLE_DISABLE_ROUTE",new StageConfig(getClass(), 131, GENERIC_ROUTE));
	}
}
