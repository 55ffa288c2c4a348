package com.pelletra.ui.dynamicmenu;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.element.Helper;
import com.pelletra.event.DynamicMenuEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the object that manages the javascript content that dynamically disables/enables the menu items
 * of a user defined object
 *
 */
public class DynamicMenuManager
{

	
	private static String DYNAMIC_MENU_CONTENT = "DYNAMIC_MENU_CONTENT";

	private static Log logger = LogFactory.getEasyLog(DynamicMenuManager.class);
	private static PropertyManager propertyManager = PropertyManager.getInstance();
	/**
	 * Cache of handler instances by node type, shared by all requests; only handlers loaded by
	 * class name are stored, so the generic fallback is created anew on each lookup.
	 */
	private static Map handlersClassMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Add the dynamic menu javascript without sending a {@link DynamicMenuEvent}
	 * @param helper Handles the request
	 * @param node Tree node
	 */
	public static void addDynamicMenuContent(Helper helper, TreeNode node){
		addDynamicMenuContent(helper, node, false);
	}
	
	
	/**
	 * Add the dynamic menu javascript
	 * @param helper Handles the request
	 * @param node Tree node
	 * @param sendEvent Indicates whether new {@link DynamicMenuEvent} should be sent
	 * with the javascript content
	 */
	public static void addDynamicMenuContent(Helper helper, TreeNode node, boolean sendEvent) 
	{
		try{
			String nodeType = node.getType();
			DynamicMenuHandler menuHandler = getHandler(nodeType);

			String command = (String)helper.getParameter("command");
			StringBuffer exp = new StringBuffer();
			// The request's "command" parameter is passed as the expression group, which decides
			// which expressions the handler emits.
			menuHandler.setMenuExpression(helper, node ,command, exp);

			// Nothing is stored or sent when the handler produced no expression.
			if(exp.length() > 0){
				addDynamicMenuContent(helper, exp.toString());
				if(sendEvent){
					EventQueue.getInstance().addEvent(new DynamicMenuEvent(exp.toString()));
				}
			}
		}catch(Exception e){
			logger.error("Error in adding dynamic menu content", e);
		}
	}


	/**
	 * Add the dynamic menu javascript
	 * @param helper Handles the request
	 * @param expression Javascript expression
	 */
	public static void addDynamicMenuContent(Helper helper, String expression) 
	{
		// The content accumulates in a request parameter, so all calls during one request share
		// one buffer.
		StringBuffer buf = (StringBuffer)helper.getParameter(DYNAMIC_MENU_CONTENT);
		if(buf == null){
			buf = new StringBuffer();
			helper.setParameter(DYNAMIC_MENU_CONTENT, buf);
		}

		//check here if we already have this expression
		if(buf.indexOf(expression) == -1){
			buf.append(JavaScript.endStatement(expression));
		}
	}


	/**
	 * Gets the dynamic menu content {@link #addDynamicMenuContent(Helper,String)}
	 * @return Javascript expressions that will dynamically disable/enable different menu items
	 */
	public static String getDynamicMenuContent(Helper helper) 
	{
		StringBuffer buf = (StringBuffer)helper.getParameter(DYNAMIC_MENU_CONTENT);
		if(buf != null){
			return buf.toString();
		}else{
			// An empty string, not null, is returned when nothing was added during this request.
			return "";
		}
	}

	
	/**
	 * Finds DynamicMenuHandler implementation for specific tree node
	 * @return if the appropriate {@link DynamicMenuHandler} class could not be found will 
	 * return an instance of {@link GenericMenuHandler}
	 */
	private static DynamicMenuHandler getHandler(String nodeType)
	{
		DynamicMenuHandler menuHandler = (DynamicMenuHandler)handlersClassMap.get(nodeType);

		// handler was not cached. look it up in the node type properties and cache it
		if(menuHandler == null){
			
			String servletHandlerString = null;
			try{
				// The handler class name is read from the node type's properties across all
				// variants.
				PropertyGroupBase pg = propertyManager.getProperties(PropertyMap.ALL_VARIANTS, nodeType);
				if(pg != null){
					servletHandlerString = pg.getDynamicMenuHandler(PropertyMap.ALL_VARIANTS);
				}
				if(servletHandlerString == null){
					menuHandler = new GenericMenuHandler();
				}else{
					Class servletHandlerClass = Class.forName(servletHandlerString);
					menuHandler = (DynamicMenuHandler)servletHandlerClass.newInstance();
					handlersClassMap.put(nodeType, menuHandler);
				}
			}catch (IllegalAccessException e) {
				menuHandler = new GenericMenuHandler();
			}catch(InstantiationException e) {
				menuHandler = new GenericMenuHandler();
			}catch (ClassNotFoundException e) {
				menuHandler = new GenericMenuHandler();
			}
		}

		return menuHandler;
	}


}
