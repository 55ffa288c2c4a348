/*
 * Sets up the application through its initialization hooks. It turns on real time status for
 * SiteScopes when configuration asks for it, and fills static registries with a tree handler, an
 * add-user command, node types, popup menus and right-panel tabs. The steps are tied together by
 * shared keys: initTypeManager gives each type a tab id and a menu id, initMenuManager binds popup
 * menus to the same type names and menu ids, and initTabs registers those tab ids.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.initialization.InitializationInterface;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.event.StatusCategory;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.CommandDispatcher;
import com.pelletra.servlet.HandleTree;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.GroupPopUpMenu;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.SSAdministratorPopupMenu;
import com.pelletra.ui.SSSiteScopePopUpMenu;
import com.pelletra.ui.UserContainerPopupMenu;
import com.pelletra.ui.UserPopupMenu;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;

public class SSAppInitHook implements InitializationInterface {

	/**
	 * Menu ids used by both initTypeManager and initMenuManager, which keeps a type linked to its
	 * popup menu, so change both uses together.
	 */
	public static final String MENU_USER_CONTAINER = "menuUserContainer";
	public static final String MENU_USER = "menuUser";
	public static final String MENU_ADMINISTRATORUSER = "menuAdminUser";

	// cached class the logger is named after
	static Class ssAppInitHookClass;

	/**
	 * The class the logger is named after is looked up once by name and cached in the static
	 * field.
	 */
	private static Log logger = LogFactory
			.getEasyLog((ssAppInitHookClass == null) ? (ssAppInitHookClass = classForName("com.pelletra.core.SSAppInitHook"))
					: ssAppInitHookClass);

	public void initGeneral() {

		logger.info("SSAppInitHook: ENABLEALLREALTIMESTATUS initialization.....");
		// iterate over all running SiteScope and perform enable RTS
		String rtsCollectionState = ConfigManager.getInstance().getProperty("rts_state");

		// Only the exact, case-sensitive value "enabled" turns this step on; a missing property or
		// any other value just logs and skips it.
		if (rtsCollectionState != null && rtsCollectionState.equals("enabled")) {
			logger.info("EnterpriseServicesStage: ENABLEALLREALTIMESTATUS in progress...");

			ESRtn rtn = EnterpriseServerApi.getInstance().enableAllRealTimeStatus();

			if (rtn.isError()) {
				logger.error("Failed to ENABLEREALTIMESTATUS on all sitescopes");
			} else { // success
				// On success the result value is read as a map holding "initCount" and
				// "failCount"; with 5 and 2 this logs 5 configured, then 2 failed, then "enabled
				// 5".
				HashMap initMap = (HashMap) rtn.getValue();
				Integer initcount = (Integer) initMap.get("initCount");
				Integer failcount = (Integer) initMap.get("failCount");
				logger.info(new StringBuffer().append("SSAppInitHook: ").append(initcount).append(
						" SiteScopes configured for real time status").toString());
				// The failure line is logged only when at least one SiteScope failed.
				if (failcount.intValue() > 0) {
					logger.info(new StringBuffer().append("SSAppInitHook: ").append(failcount).append(
							" SiteScopes failed to enable real time status").toString());
				}
				logger.info(new StringBuffer().append("SSAppInitHook: Enable real time status complete, enabled ")
						.append(initcount).append(" SiteScopes").toString());
			}

		} else {
			logger.info("SSAppInitHook: ENABLEREALTIMESTATUS is not enabled at this time.");
		}

		logger.info("SSAppInitHook: Initialization Complete");

	}

	/**
	 * The addUser command opens the form for "UserInstancePreferences", the same type name used in
	 * initTypeManager and initMenuManager.
	 */
	public void initCommandDispacher() {

		// HandleTree
		// Create a new handler for custom hierarchical trees.
		HierarchicalTreeHandler userGroupsTreeHandler = new HierarchicalTreeHandler();
		// HandleTree - register this tree handler in tree handlers' registry
		HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_USER_GROUPS, userGroupsTreeHandler);
		// CommandDispatcher
		// Register the command that opens the add user form.
		CommandDispatcher.registerCommand("addUser", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("UserInstancePreferences")));

	}

	/**
	 * The six status categories are registered as sub-types with an empty second argument. In each
	 * registerType call below, the tab id ("contents" or "properties") matches one registered in
	 * initTabs, and the last argument is the menu id that initMenuManager binds.
	 */
	public void initTypeManager() {
		// Register all image sub-types that are used in this application
		TypeManager.registerSubType(StatusCategory.RUNNING, "");
		TypeManager.registerSubType(StatusCategory.DISABLED, "");
		TypeManager.registerSubType(StatusCategory.GOOD, "");
		TypeManager.registerSubType(StatusCategory.WARNING, "");
		TypeManager.registerSubType(StatusCategory.ERROR, "");
		TypeManager.registerSubType(StatusCategory.UNKNOWN, "");

		// register all SiteScope specific types
		TypeManager.registerType("SSEnterprise", true, "ti_enterprise.png", "ti_enterprise.png",
				"ENTERPRISE", "contents", "menuEnterprise");

		TypeManager.registerType("UserInstancePreferences", false, "ti_user.png", "ti_user.png", "USER", "properties",
				MENU_USER);
		TypeManager.registerType("SSAdministratorInstancePreferences", false, "ti_user_red.png", "ti_user_red.png",
				"USER", "properties", MENU_ADMINISTRATORUSER);
		
		TypeManager.registerType("UsersPreferencesContainer", true, "ti_preference.png", "ti_preference.png",
				"CONTAINER", "contents", MENU_USER_CONTAINER);	
		
		
	}

	/**
	 * Keys are type names; the three user-related keys and menu ids match registerType calls in
	 * initTypeManager.
	 */
	public void initMenuManager(FreshwaterMenuManager menuManager, Helper helper) {

		menuManager.addMenu("SSSiteScope", new SSSiteScopePopUpMenu(helper, "menuSitescope"));
		menuManager.addMenu("SSGroup", new GroupPopUpMenu(helper, "menuGroup"));

		
		menuManager.addMenu("UserInstancePreferences", new UserPopupMenu(helper, MENU_USER, "User"));
		menuManager.addMenu("SSAdministratorInstancePreferences", new SSAdministratorPopupMenu(helper, MENU_ADMINISTRATORUSER, "Administrator"));
		
		menuManager.addMenu("UsersPreferencesContainer", new UserContainerPopupMenu(helper, MENU_USER_CONTAINER, "Users"));
	}

	/**
	 * "contents" and "properties" are the tab ids the registered types point at.
	 */
	public void initTabs() {
		RightTabPanel.registerTab("dashboard", "TAB_LABEL_DASHBOARD");
		RightTabPanel.registerTab("contents", "TAB_LABEL_CONTENTS");
		RightTabPanel.registerTab("properties", "TAB_LABEL_PROPERTIES");

		// SiteScope specific
		RightTabPanel.registerTab("globalreplace", "TAB_LABEL_GLOBAL_REPLACE");
		RightTabPanel.registerTab("report", "TAB_LABEL_REPORT");
		RightTabPanel.registerTab("tool", "TAB_LABEL_TOOL");
		RightTabPanel.registerTab("logs", "TAB_LABEL_LOGS");

	}

	/**
	 * Wraps the checked ClassNotFoundException in a NoClassDefFoundError, keeping it as the cause,
	 * so the static logger initializer can call this without a try block.
	 */
	static Class classForName(String className) {
		try {
			return (Class.forName(className));
		} catch (ClassNotFoundException x) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
		}
	}
}
