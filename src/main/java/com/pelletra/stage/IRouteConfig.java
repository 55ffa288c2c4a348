/*
 * Names each stage as a string constant and declares addRoutes, through which an implementation
 * hands its route tables to a RouteManager. BaseStage looks stages up by these names through the
 * stage manager, and errorReturn only logs a lookup failure for ENTERPRISE_SERVICES_STAGE, so the
 * message is not delivered.
 */
package com.pelletra.stage;

public interface IRouteConfig {
	static final String ENTERPRISE_API_STAGE = "enterprise_api"; 
	static final String ENTERPRISE_SERVICES_STAGE = "enterprise_services";
	static final String DIRECTORY_SERVICES_STAGE = "directory_services";
	static final String SITESCOPE_SERVICES_STAGE = "sitescope_controller";
	static final String SITESCOPE_INTERFACE_STAGE = "sitescope_interface";
	static final String SITESCOPE_LISTENER_STAGE = "sitescope_listener";
	static final String TOPAZ_CONTROLLER_STAGE = "topaz_controller";
	static final String DEVICE_CONTROLLER_STAGE = "device_controller";
	static final String TOPAZ_DIRECTORY_STAGE = "active_agent_directory_services";
	static final String AUTHORIZATION_STAGE = "authorization_services";
	static final String DROP_MESSAGE = "dropmessage";
	static final String UNKNOWN = "Unknown";
	static final String CMDB_STAGE = "cmdb_services";

	public void addRoutes(RouteManager routeMgr);
}
