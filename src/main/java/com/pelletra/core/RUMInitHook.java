/*
 * Registers the RUM object types with the host UI through the initialization hook. It binds
 * command names to form-opening servlet paths, gives each tree type icons, a view keyword and a
 * menu id, and adds popup menus keyed by the same type names. The MENU_RUM_* constants tie these
 * together: initTypeManager tags a type with an id, and initMenuManager builds that type's popup
 * with the same id. Type-name strings are repeated across the three registration methods, so
 * renaming a type means editing each place it appears. initGeneral and initTabs register nothing.
 */
package com.pelletra.core;

import com.pelletra.core.initialization.InitializationInterface;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.AddRumEngineServlet;
import com.pelletra.servlet.CommandDispatcher;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.RUMApplicationPopUpMenu;
import com.pelletra.ui.RUMApplicationsPopUpMenu;
import com.pelletra.ui.RUMDomainPopUpMenu;
import com.pelletra.ui.RUMDomainsContainerPopUpMenu;
import com.pelletra.ui.RUMDomainsPopUpMenu;
import com.pelletra.ui.RUMEndUserPopUpMenu;
import com.pelletra.ui.RUMEndUsersContainerPopUpMenu;
import com.pelletra.ui.RUMEndUsersPopUpMenu;
import com.pelletra.ui.RUMEnginePopUpMenu;
import com.pelletra.ui.RUMEventPopUpMenu;
import com.pelletra.ui.RUMGeneralSettingsPopUpMenu;
import com.pelletra.ui.RUMGlobalEventPopUpMenu;
import com.pelletra.ui.RUMGlobalEventsPopUpMenu;
import com.pelletra.ui.RUMPagePopUpMenu;
import com.pelletra.ui.RUMPagesContainerPopUpMenu;
import com.pelletra.ui.RUMPagesPopUpMenu;
import com.pelletra.ui.RUMPrefsPopUpMenu;
import com.pelletra.ui.RUMProbePopUpMenu;
import com.pelletra.ui.RUMProbesPopUpMenu;
import com.pelletra.ui.RUMRepHostPopUpMenu;
import com.pelletra.ui.RUMRepHostsPopUpMenu;
import com.pelletra.ui.RUMServerPopUpMenu;
import com.pelletra.ui.RUMServersPopUpMenu;
import com.pelletra.ui.RUMTransactionPopUpMenu;
import com.pelletra.ui.RUMTransactionsContainerPopUpMenu;
import com.pelletra.ui.RUMTransactionsPopUpMenu;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * This class enabling the initialization of the UI for Freshwater
 * This would include: <br>
 * -Menus.<br>
 * -Icons.<br>
 * -Command Dispatcher.<br>
 * -Type Manager
 */
public class RUMInitHook implements InitializationInterface {
	private static Log logger = LogFactory.getEasyLog(RUMInitHook.class);
	/**
	 * Menu ids shared by the registerType calls and the popup constructors below. Each value is
	 * passed once to tag a tree type and once to build its popup, so editing a constant changes
	 * both sides together. Passing different constants on the two sides would leave a type and its
	 * popup with different ids.
	 */
	public static final String MENU_RUM_ENGINE = "menuRUMEngine";
	public static final String MENU_RUM_GENERAL_SETTINGS = "menuRUMGeneralSettings";
	public static final String MENU_RUM_ENGINE_PREFS = "menuRUMPrefs";
	public static final String MENU_RUM_PROBE_CONTAINER = "menuRUMProbeContainer";
	public static final String MENU_RUM_PROBE = "menuRUMProbe";
	public static final String MENU_RUM_USER_CONTAINER = "menuRUMUserContainer";
	public static final String MENU_RUM_USER = "menuRUMUser";
	public static final String MENU_RUM_APPLICATION_CONTAINER = "menuRUMApplicationContainer";
	public static final String MENU_RUM_APPLICATION = "menuRUMApplication";
	public static final String MENU_RUM_DOMAIN_CONTAINER = "menuRUMDomainContainer";
	public static final String MENU_RUM_DOMAIN = "menuRUMDomain";
	public static final String MENU_RUM_SUBNET = "menuRUMSubnet";
	public static final String MENU_RUM_SERVER_CONTAINER = "menuRUMServerContainer";
	public static final String MENU_RUM_SERVER = "menuRUMServer";
	public static final String MENU_RUM_REP_HOST_CONTAINER = "menuRUMRepHostContainer";
	public static final String MENU_RUM_REP_HOST = "menuRUMRepHost";
	/**
	 * MENU_RUM_PAGE_CONTAINER and MENU_RUM_PAGES_CONTAINER differ by one letter and hold different
	 * strings. The first is used for RUMPages and the second for RUMPagesContainer, so they are
	 * not interchangeable.
	 */
	public static final String MENU_RUM_PAGE_CONTAINER = "menuRUMPageContainer";
	public static final String MENU_RUM_PAGE = "menuRUMPage";
	public static final String MENU_RUM_GLOBAL_EVENT_CONTAINER = "menuRUMGlobalEventContainer";
	public static final String MENU_RUM_GLOBAL_EVENT = "menuRUMGlobalEvent";
	public static final String MENU_RUM_TRANSACTION_CONTAINER = "menuRUMTransactionContainer";
	public static final String MENU_RUM_TRANSACTION = "menuRUMTransaction";
	public static final String MENU_RUM_PAGES_CONTAINER = "menuRUMPagesContainer";
	public static final String MENU_RUM_END_USERS_CONTAINER = "menuRUMEndUsersContainer";
	public static final String MENU_RUM_DOMAINS_CONTAINER = "menuRUMDomainsContainer";
	public static final String MENU_RUM_TRANSACTIONS_CONTAINER = "menuRUMTransactionsContainer";
	/**
	 * Passed for all five RUMEvent* types in both registerType and addMenu, so those five types
	 * carry one id.
	 */
	public static final String MENU_RUM_EVENT = "menuRUMEvent";

	/**
	 * Nothing to do here.
	 */
	public void initGeneral() {

	}

	/**
	 * This function enables the registration of all the commands for the command dispatcher.
	 */
	public void initCommandDispacher() {
		// Each command name is bound to the servlet path built from an open-form URL for one type
		// name. That name matches a type registered in initTypeManager; for example, "RUMProbe"
		// appears in both places. Only the engine builds its URL through AddRumEngineServlet, and
		// every other command goes through AddObject.
		CommandDispatcher.registerCommand("addrumengine",
				WebAppConst.getServletPath(AddRumEngineServlet.getOpenFormOperationURL("RUMEngine")));
		CommandDispatcher.registerCommand("addrumprobe",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMProbe")));
		CommandDispatcher.registerCommand("addrumglobalevent",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMGlobalEvent")));
		// Command names are registered exactly as written, with or without the add prefix: compare
		// addrumprobe above with rumenduser here.
		CommandDispatcher.registerCommand("rumenduser",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEndUser")));
		CommandDispatcher.registerCommand("rumdomain",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMDomain")));
		CommandDispatcher.registerCommand("rumsubnet",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMSubnet")));
		CommandDispatcher.registerCommand("rumserver",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMServer")));
		CommandDispatcher.registerCommand("rumrephost",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMRepHost")));
		CommandDispatcher.registerCommand("addrumpage",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMPage")));
		CommandDispatcher.registerCommand("addrumtx",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMTransaction")));
		// These four container types and the five event types after them are the same nine types
		// that initTypeManager registers with true as the second argument.
		CommandDispatcher.registerCommand("addrumenduserscontainer",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEndUsersContainer")));
		CommandDispatcher.registerCommand("addrumdomainscontainer",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMDomainsContainer")));
		CommandDispatcher.registerCommand("addrumtransactionscontainer",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMTransactionsContainer")));
		CommandDispatcher.registerCommand("addrumpagescontainer",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMPagesContainer")));
		CommandDispatcher.registerCommand("rumeventtextpattern",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEventTextPattern")));
		CommandDispatcher.registerCommand("rumeventglobalurl",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEventGlobalURL")));
		CommandDispatcher.registerCommand("rumeventpagesize",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEventPageSize")));
		CommandDispatcher.registerCommand("rumeventsessionpages",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEventSessionPages")));
		CommandDispatcher.registerCommand("rumeventsessionfailedpages",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMEventSessionFailedPages")));
		CommandDispatcher.registerCommand("rumapplication",
				WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("RUMApplication")));

	}

	/**
	 * TypeManager initialization: This is where register the type and defines their icons and menu.
	 */
	public void initTypeManager() {

		// Arguments in order are the type name, a flag, two icon files, the CONTAINER kind, a view
		// keyword and the menu id. In this first block the flag is false. Single-item types such
		// as RUMEndUser use "properties", and grouping types such as RUMEndUsers use "contents"
		// with the category icon.
		TypeManager.registerType("RUMEndUser", false, "ti_monitor.png", "ti_monitor.png",
				"CONTAINER", "properties", MENU_RUM_USER);
		TypeManager.registerType("RUMEndUsers", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_USER_CONTAINER);
		TypeManager.registerType("RUMDomain", false, "ti_monitor.png", "ti_monitor.png",
				"CONTAINER", "properties", MENU_RUM_DOMAIN);
		TypeManager.registerType("RUMDomains", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_DOMAIN_CONTAINER);
		TypeManager.registerType("RUMSubnet", false, "ti_monitor.png", "ti_monitor.png",
				"CONTAINER", "properties", MENU_RUM_SUBNET);
		// RUMEngine is the only type given the rumeng icon, and it uses "contents" like the
		// grouping types.
		TypeManager.registerType("RUMEngine", false, "ti_rumeng.png", "ti_rumeng.png",
				"CONTAINER", "contents", MENU_RUM_ENGINE);
		TypeManager.registerType("RUMPrefs", false, "ti_preferences.png", "ti_preferences.png",
				"CONTAINER", "properties", MENU_RUM_ENGINE_PREFS);
		TypeManager.registerType("RUMPage", false, "ti_monitor.png", "ti_monitor.png",
				"CONTAINER", "properties", MENU_RUM_PAGE);
		TypeManager.registerType("RUMPages", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_PAGE_CONTAINER);
		TypeManager.registerType("RUMProbe", false, "ti_monitor.png", "ti_monitor.png",
				"CONTAINER", "properties", MENU_RUM_PROBE);
		TypeManager.registerType("RUMProbes", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_PROBE_CONTAINER);
		// RUMRepHost and RUMServer take the device icon, where RUMEndUser, RUMDomain, RUMSubnet,
		// RUMPage and RUMProbe take ti_monitor.png.
		TypeManager.registerType("RUMRepHost", false, "ti_device.png", "ti_device.png",
				"CONTAINER", "properties", MENU_RUM_REP_HOST);
		TypeManager.registerType("RUMRepHosts", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_REP_HOST_CONTAINER);
		TypeManager.registerType("RUMServer", false, "ti_device.png", "ti_device.png",
				"CONTAINER", "properties", MENU_RUM_SERVER);
		TypeManager.registerType("RUMServers", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_SERVER_CONTAINER);
		// The settings container uses the same preferences icon as RUMPrefs but the "contents"
		// keyword instead of "properties".
		TypeManager.registerType("RUMSettingsContainer", false, "ti_preferences.png", "ti_preferences.png",
				"CONTAINER", "contents", MENU_RUM_GENERAL_SETTINGS);
		TypeManager.registerType("RUMGlobalEvents", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_GLOBAL_EVENT_CONTAINER);
		TypeManager.registerType("RUMGlobalEvent", false, "ti_http_red.png", "ti_http_red.png",
				"CONTAINER", "properties", MENU_RUM_GLOBAL_EVENT);
		TypeManager.registerType("RUMTransaction", false, "ti_mesure.png", "ti_mesure.png",
				"CONTAINER", "properties", MENU_RUM_TRANSACTION);
		TypeManager.registerType("RUMTransactions", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_TRANSACTION_CONTAINER);

		// From here the flag is true. The four *Container types use the folder icon and
		// "contents", and the five event types follow.
		TypeManager.registerType("RUMEndUsersContainer", true, "ti_folder.png", "ti_folder.png",
				"CONTAINER", "contents", MENU_RUM_END_USERS_CONTAINER);
		TypeManager.registerType("RUMDomainsContainer", true, "ti_folder.png", "ti_folder.png",
				"CONTAINER", "contents", MENU_RUM_DOMAINS_CONTAINER);
		TypeManager.registerType("RUMPagesContainer", true, "ti_folder.png", "ti_folder.png",
				"CONTAINER", "contents", MENU_RUM_PAGES_CONTAINER);
		TypeManager.registerType("RUMTransactionsContainer", true, "ti_folder.png", "ti_folder.png",
				"CONTAINER", "contents", MENU_RUM_TRANSACTIONS_CONTAINER);
		// The event types are the only entries whose two icon arguments differ,
		// ti_application_event.png then ti_alert.png. All five use "properties" and share
		// MENU_RUM_EVENT.
		TypeManager.registerType("RUMEventTextPattern", true, "ti_application_event.png", "ti_alert.png",
				"CONTAINER", "properties", MENU_RUM_EVENT);
		TypeManager.registerType("RUMEventGlobalURL", true, "ti_application_event.png", "ti_alert.png",
				"CONTAINER", "properties", MENU_RUM_EVENT);
		TypeManager.registerType("RUMEventPageSize", true, "ti_application_event.png", "ti_alert.png",
				"CONTAINER", "properties", MENU_RUM_EVENT);
		TypeManager.registerType("RUMEventSessionPages", true, "ti_application_event.png", "ti_alert.png",
				"CONTAINER", "properties", MENU_RUM_EVENT);
		TypeManager.registerType("RUMEventSessionFailedPages", true, "ti_application_event.png", "ti_alert.png",
				"CONTAINER", "properties", MENU_RUM_EVENT);
		// The flag is back to false for the application pair. RUMApplication is the only
		// single-item type with the category icon, while still using "properties".
		TypeManager.registerType("RUMApplications", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "contents", MENU_RUM_APPLICATION_CONTAINER);
		TypeManager.registerType("RUMApplication", false, "ti_category.png", "ti_category.png",
				"CONTAINER", "properties", MENU_RUM_APPLICATION);



	}

	/**
	 * Registers the menus. (popup menus for the tree)
	 *
	 * @param menuManager - The Menu Manager
	 * @param helper - The helper that should be passed to the created popup
	 */
	public void initMenuManager(FreshwaterMenuManager menuManager, Helper helper) {
		// Each addMenu keys a popup by type name and passes it the helper and the menu id its type
		// got in initTypeManager, such as RUMEngine with MENU_RUM_ENGINE. A new popup object is
		// built for each key.
		menuManager.addMenu("RUMEngine", new RUMEnginePopUpMenu(helper, MENU_RUM_ENGINE));
		menuManager.addMenu("RUMSettingsContainer", new RUMGeneralSettingsPopUpMenu(helper, MENU_RUM_GENERAL_SETTINGS));
		menuManager.addMenu("RUMPrefs", new RUMPrefsPopUpMenu(helper, MENU_RUM_ENGINE_PREFS));

		// Grouping types get the plural popup classes with the *_CONTAINER ids, and single-item
		// types get the matching single-item class and id.
		menuManager.addMenu("RUMProbes",new RUMProbesPopUpMenu(helper, MENU_RUM_PROBE_CONTAINER));
		menuManager.addMenu("RUMProbe", new RUMProbePopUpMenu(helper, MENU_RUM_PROBE));
		menuManager.addMenu("RUMGlobalEvents",new RUMGlobalEventsPopUpMenu(helper, MENU_RUM_GLOBAL_EVENT_CONTAINER));
		menuManager.addMenu("RUMGlobalEvent", new RUMGlobalEventPopUpMenu(helper, MENU_RUM_GLOBAL_EVENT));
		menuManager.addMenu("RUMEndUsers", new RUMEndUsersPopUpMenu(helper, MENU_RUM_USER_CONTAINER));
		menuManager.addMenu("RUMEndUser", new RUMEndUserPopUpMenu(helper, MENU_RUM_USER));
		menuManager.addMenu("RUMApplications", new RUMApplicationsPopUpMenu(helper, MENU_RUM_APPLICATION_CONTAINER));
		menuManager.addMenu("RUMApplication", new RUMApplicationPopUpMenu(helper, MENU_RUM_APPLICATION));
		menuManager.addMenu("RUMDomains", new RUMDomainsPopUpMenu(helper, MENU_RUM_DOMAIN_CONTAINER));
		menuManager.addMenu("RUMDomain", new RUMDomainPopUpMenu(helper, MENU_RUM_DOMAIN));
		menuManager.addMenu("RUMServers", new RUMServersPopUpMenu(helper, MENU_RUM_SERVER_CONTAINER));
		menuManager.addMenu("RUMServer", new RUMServerPopUpMenu(helper, MENU_RUM_SERVER));
		menuManager.addMenu("RUMRepHosts", new RUMRepHostsPopUpMenu(helper, MENU_RUM_REP_HOST_CONTAINER));
		menuManager.addMenu("RUMRepHost", new RUMRepHostPopUpMenu(helper, MENU_RUM_REP_HOST));
		menuManager.addMenu("RUMPages", new RUMPagesPopUpMenu(helper, MENU_RUM_PAGE_CONTAINER));
		menuManager.addMenu("RUMPage", new RUMPagePopUpMenu(helper, MENU_RUM_PAGE));
		menuManager.addMenu("RUMTransactions", new RUMTransactionsPopUpMenu(helper, MENU_RUM_TRANSACTION_CONTAINER));
		menuManager.addMenu("RUMTransaction", new RUMTransactionPopUpMenu(helper, MENU_RUM_TRANSACTION));
		// These four *Container types use the PAGES, TRANSACTIONS, END_USERS and DOMAINS container
		// ids. They do not use the *_CONTAINER ids given to RUMPages and the other grouping types
		// above.
		menuManager.addMenu("RUMPagesContainer", new RUMPagesContainerPopUpMenu(helper, MENU_RUM_PAGES_CONTAINER));
		menuManager.addMenu("RUMTransactionsContainer", new RUMTransactionsContainerPopUpMenu(helper, MENU_RUM_TRANSACTIONS_CONTAINER));
		menuManager.addMenu("RUMEndUsersContainer", new RUMEndUsersContainerPopUpMenu(helper, MENU_RUM_END_USERS_CONTAINER));
		menuManager.addMenu("RUMDomainsContainer", new RUMDomainsContainerPopUpMenu(helper, MENU_RUM_DOMAINS_CONTAINER));
		// The five event types each get their own RUMEventPopUpMenu instance, all built with
		// MENU_RUM_EVENT, so they are configured alike but share no object.
		menuManager.addMenu("RUMEventTextPattern", new RUMEventPopUpMenu(helper, MENU_RUM_EVENT));
		menuManager.addMenu("RUMEventGlobalURL", new RUMEventPopUpMenu(helper, MENU_RUM_EVENT));
		menuManager.addMenu("RUMEventPageSize", new RUMEventPopUpMenu(helper, MENU_RUM_EVENT));
		menuManager.addMenu("RUMEventSessionPages", new RUMEventPopUpMenu(helper, MENU_RUM_EVENT));
		menuManager.addMenu("RUMEventSessionFailedPages", new RUMEventPopUpMenu(helper, MENU_RUM_EVENT));
	}

	/**
	 * No tabs to register.
	 */
	public void initTabs() {

	}
}
