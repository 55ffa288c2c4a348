package com.pelletra.stage;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.config.ConfigManager;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores information about how to traverse stages required to perform
 * a specific operation.
 */
public class RouteManager {
    /**
     * Routes keyed by route name. Static, so every instance shares one map, and a later put under
     * the same name replaces the earlier route.
     */
    private static Map routes = new HashMap();

    private static volatile RouteManager myHandle = null;

    private static Log logger = null;

    /**
     * Defaults are always registered first. A configured class then adds its routes on top, so any
     * name it reuses overrides the default route.
     */
    private RouteManager() {
	logger = LogFactory.getEasyLog(this.getClass().getName());
	logger.info( "*******************************" );
            logger.info( "logger started for " + this.getClass().getName() );

	    // create the default route config
	    logger.info("Using default RouteConfig");
	    IRouteConfig routeConfig = new RouteConfig();
	    routeConfig.addRoutes(this);

	    // see if RouteConfig has been changed
	    String rcClassPath = ConfigManager.getInstance().getProperty("flipper.routeConfig");
	    // Skipped when the property is unset, empty, or names the default class, so the defaults
	    // are never registered twice.
	    if (rcClassPath != null && rcClassPath.length() > 0 && !(rcClassPath.equals(routeConfig.getClass().getName())))  {
	    	// try to load the new RouteConfig class
		    try{
	            logger.info("Using RouteConfig from " + rcClassPath);
	        	Class rcClass = Class.forName(rcClassPath);
	        	routeConfig = (IRouteConfig)rcClass.newInstance();
	        	routeConfig.addRoutes(this);
		    } catch (ClassNotFoundException e) {
				String err = "ERROR: No RouteConfig class defined, exception: " + e.getMessage();
				logger.error(err, e);
		    } catch (Exception e) {
				String err = "ERROR: Failed to initialize RouteConfig: " + rcClassPath + ", exception: " + e.getMessage();
				logger.error(err, e);
		    }
	    } 
    }

    /**
     * Accessor method for route information.
     *
     * @param operation identifies the operation requiring the route
     * 
     * @return an object describing a specific route
     */
   
    public StageConfig getRoute(int operation){
        // operation must be a valid index into StageConfig.names, otherwise an
        // ArrayIndexOutOfBoundsException is thrown before any lookup.
        return getRoute(StageConfig.names[operation]);
    }
    
    StageConfig getRoute(String operation){
        StageConfig stageConfig = (StageConfig)routes.get(operation);
        // An unregistered name is an error here rather than a null result.
        if (stageConfig == null) {
            throw new RuntimeException("Route not found: " + operation);
        }
        return stageConfig;
    }
    
	// get route using properties lookup
	public StageConfig getRoute(TreeNode node, String operation) {
		PropertyManager propsMgr = PropertyManager.getInstance();
		PropertyGroupBase props = propsMgr.getProperties(PropertyMap.ALL_VARIANTS, node.getType());
		String routeName = props.getRoute(PropertyMap.ALL_VARIANTS, operation);
		return getRoute(routeName);
	}

   /**
    * Register a route with the system
    *
    * @param stageConfig the route to register
    */
   public void addRoute (StageConfig stageConfig){
      int operation = stageConfig.getOperation();
      routes.put(StageConfig.names[operation], stageConfig);
   }

   /**
    * Register a route with the system using a name for the route rather than an operation id
    *
    * @param name the name of the route
    * @param stageConfig the route to register
    */
   public void addRoute (String name, StageConfig stageConfig){
      routes.put(name, stageConfig);
   }
    
    static Object syncObject = new Object();

    /**
     * Accessor method for the singleton instance of RouteManager.
     *
     * @return the single instance of RouteManager
     */
    public static RouteManager getInstance() {
        
        // The second check inside the lock ensures the constructor runs only once, even when
        // several threads see null first.
        if (myHandle == null) {
            synchronized (syncObject){
                // get lock and check again
                if (myHandle == null) {
                    myHandle = new RouteManager();
                }
            }
        }
        return myHandle;
    }
}
