/*
 * Provides the common initialization steps, which InitializationManager runs before any subsystem
 * or application class. initGeneral sets how many selected items each menu command accepts,
 * touches the enterprise server API and the property singletons, sends a round-trip test message,
 * optionally turns on profiling and installs audit log resources. initCommandDispacher maps
 * command names to servlet paths and tree ids to tree handlers, initTypeManager registers tree
 * node types with icons and menu flags, and initMenuManager attaches popup menus to types by name.
 * The MENU_ constants tie a type's registration to its popup menu.
 */
package com.pelletra.core.initialization;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.auditlog.AuditLogResources;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.UIPropertyManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.core.CategoryTreeHandler;
import com.pelletra.core.ContentTreeHandler;
import com.pelletra.core.HierarchicalTreeHandler;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.AuditLogResourcesImpl;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.CommandDispatcher;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.HandleTree;
import com.pelletra.servlet.SynchronizationServlet;
import com.pelletra.ui.CategoryPopUpMenu;
import com.pelletra.ui.ContainerPopUpMenu;
import com.pelletra.ui.EnterprisePopUpMenu;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.ViewPopUpMenu;
import com.pelletra.ui.ViewSelectTreeHandler;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Title:       	InitializationImpl<br>
 * Description: 	This class contains methods for all actions that are required to initialize the service manager. application/subsystem developers call this initialization logic as needed and can control order of calls.
 */

public  class InitializationImpl implements InitializationInterface {

    private static Log logger = LogFactory.getEasyLog(InitializationImpl.class);

    /**
     * Flag for the main menu
     * @see FreshwaterMenuManager
     */
    public static final String MENU_ENTERPRISE = "menuEnterprise";

    /**
     * Flag for the view menu
     * @see FreshwaterMenuManager
     */
    public static final String MENU_VIEW = "menuView";

    /**
     * Flag for the category menu
     * @see FreshwaterMenuManager
     */
    public static final String MENU_CATEGORY = "menuCategory";

    /**
     * Flag for the container menu
     * @see FreshwaterMenuManager
     */
    public static final String MENU_CONTAINER = "menuContainer";


    /**
     * Steps run in a fixed order. Only the first server API access and the UI property manager are
     * wrapped in try blocks, so an exception from any other step ends the method and reaches the
     * caller.
     */
    public void initGeneral() {

        // Freshwater menu resources
        //
        FreshwaterMenuManager.addCommandFlag("delete", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        // clear, edit, copy_single and paste get ALLOW_1, while delete, cut, disable, enable and
        // copy get ALLOW_1_OR_MORE; copy and copy_single both go to the CopyObject servlet in
        // initCommandDispacher and differ only in this flag.
        FreshwaterMenuManager.addCommandFlag("clear", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("edit", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("cut", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("disable", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("enable", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("copy", FreshwaterMenuManager.ALLOW_1_OR_MORE);
        FreshwaterMenuManager.addCommandFlag("copy_single", FreshwaterMenuManager.ALLOW_1);
        FreshwaterMenuManager.addCommandFlag("paste", FreshwaterMenuManager.ALLOW_1);

         // synch
        FreshwaterMenuManager.addCommandFlag("InitializeSynchronization", FreshwaterMenuManager.ALLOW_1);
        // These two synchronization flags use the same command names that initCommandDispacher
        // maps to SynchronizationServlet operations.
        FreshwaterMenuManager.addCommandFlag("ShowSynchronizeConfirmation", FreshwaterMenuManager.ALLOW_1);

        logger.info(UCFResourcesManager.getInstance().getString("INIT_SANDSTORM"));
       // The catch takes Throwable, so even an Error while creating the server API is only logged
       // here; the second getInstance call further down has no guard, so a failure there leaves
       // the method.
       try {
        GenericEnterpriseServerApi.getInstance();
       } catch (Throwable e1) {
           logger.error(UCFResourcesManager.getInstance().getString("ERROR_INIT_SANDSTORM"), e1);
       }


        // Initialize properties
        //
        logger.info("InitializationImpl: Initializing Property Manager....");
        // Called only for its side effect; the returned instance is discarded.
        PropertyManager.getInstance();

        // Type Manager
        //
        TypeManager.setImageRoot("treeicons/unified/");

        // Initialize UI Property manager
        logger.info("InitializationImpl: Initializing UI Property Manager....");
        // A failure here is logged and startup continues; because only Exception is caught, an
        // Error still propagates.
        try {
            UIPropertyManager.getInstance();
        } catch (Exception e) {
            logger.error("Failed initializing UI property manager",e);
        }

        logger.info("InitializationImpl: Sending Round Trip Message.....");
        GenericEnterpriseServerApi es = GenericEnterpriseServerApi.getInstance();

        // The reply is only logged and never compared with the sent text, so an unexpected reply
        // does not stop startup.
        String returnString = es.roundTripMessage("Hello World");
        logger.info("InitializationImpl: Round Trip Message returned: "+returnString);

        // check if profiling is on
        //
        logger.info("InitializationImpl: Checking profiling switch......");
        // Profiling is enabled only when the property is exactly "on": a missing property, "On" or
        // "ON" all leave it off.
        String profiling = (ConfigManager.getInstance()).getProperty("profiling");

        if (profiling != null && profiling.equals("on"))
        {
            // enable profiling
            //
            ProfileManager.getInstance().enableProfiling();

            logger.info("InitializationImpl: Enabling profiling module");
        }
        else
        {
            logger.info("InitializationImpl: Profiling is NOT enabled");

        }

        // initalizing AuditLogManager
        //
        AuditLogResources auditLogResources = new AuditLogResourcesImpl();
        // A new AuditLogResourcesImpl is passed to a static setter, so the setting lives in
        // AuditLogManager rather than in this object.
        AuditLogManager.setAuditLogResouce(auditLogResources);


        return;
    }

    /**
     * Initialize the command dispatcher.
     */
    public void initCommandDispacher() {
        // The three add commands share AddObject's open-form URL and differ only in the type name
        // passed: "addview" opens the form for SSFilter, the type initTypeManager registers with
        // MENU_VIEW.
        CommandDispatcher.registerCommand("addcategory", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SSObjCategory")));
        CommandDispatcher.registerCommand("addview", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("SSFilter")));
        CommandDispatcher.registerCommand("addcontainer", WebAppConst.getServletPath(AddObject.getOpenFormOperationURL("MContainer")));

        // Unlike the add commands, the edit URL is built without a type name.
        CommandDispatcher.registerCommand("edit", WebAppConst.getServletPath(EditObject.getOpenFormOperationURL()));
        // Several command names may map to one path: copy and copy_single both go to CopyObject.
        CommandDispatcher.registerCommand("copy",WebAppConst.getServletPath("CopyObject"));
        CommandDispatcher.registerCommand("copy_single",WebAppConst.getServletPath("CopyObject"));
        CommandDispatcher.registerCommand("cut",WebAppConst.getServletPath("CutObject"));
        CommandDispatcher.registerCommand("paste",WebAppConst.getServletPath("PasteObject"));
        CommandDispatcher.registerCommand("delete",WebAppConst.getServletPath("DeleteObject"));

        // Tree commands
        //
        CommandDispatcher.registerCommand("expand",WebAppConst.getServletPath("HandleTree"));
        // All tree commands, including click and select below, share the HandleTree path; only the
        // command name tells them apart.
        CommandDispatcher.registerCommand("expandselected",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("expandall",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("collapse",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("collapseall",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("check",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("uncheck",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("uncheckall",WebAppConst.getServletPath("HandleTree"));
        CommandDispatcher.registerCommand("update",WebAppConst.getServletPath("HandleTree"));

        CommandDispatcher.registerCommand("click",WebAppConst.getServletPath("HandleTree") );
        CommandDispatcher.registerCommand("select",WebAppConst.getServletPath("HandleTree") );

        // Types tree
        CommandDispatcher.registerCommand("selecttypesview",WebAppConst.getServletPath("TypesTreeHelper"));
        // The types-tree commands share the TypesTreeHelper path.
        CommandDispatcher.registerCommand("clearselecttypesview",WebAppConst.getServletPath("TypesTreeHelper"));
        CommandDispatcher.registerCommand("selecttypesrecur",WebAppConst.getServletPath("TypesTreeHelper"));

        // This command uses the unfiltered servlet path (outside the sign-in filter) rather than the servlet path.
        CommandDispatcher.registerCommand("areyouthere", WebAppConst.getUnfilteredServletPath("AreYouThere"));

        CommandDispatcher.registerCommand("addcardinal", WebAppConst.getServletPath("MultipleCardinalityHandler"));
        CommandDispatcher.registerCommand("restoremainpanel", WebAppConst.getServletPath("RestoreMainPanel"));

        //synch
        CommandDispatcher.registerCommand("InitializeSynchronization",WebAppConst.getServletPath(SynchronizationServlet.OPERATION_SHOW_IMPORT_FORM));
        // Paths come from SynchronizationServlet operation constants rather than literal names,
        // under the same command names whose flags initGeneral sets.
        CommandDispatcher.registerCommand("ShowSynchronizeConfirmation",WebAppConst.getServletPath(SynchronizationServlet.OPERATION_SHOW_SYNCHRONIZE_CONFIRMATION));


        CommandDispatcher.registerCommand("updategraph", WebAppConst.getServletPath("OnLineGraphDemo"));


        /*********************************************************************
         * Register Tree Handlers
         *********************************************************************
         */
        MainTreeHandler mainHandler = new MainTreeHandler();
        // Handlers are keyed by tree id, and one instance may serve several ids: contentHandler is
        // registered for contenttree, categorytabtree and viewtabtree.
        HandleTree.registerTreeHandler("maintree", mainHandler);

        ContentTreeHandler contentHandler = new ContentTreeHandler();
        HandleTree.registerTreeHandler("contenttree", contentHandler);

        HandleTree.registerTreeHandler("categorytabtree", contentHandler);
        HandleTree.registerTreeHandler("viewtabtree", contentHandler);

        ViewSelectTreeHandler viewSelectHandler = new ViewSelectTreeHandler();
        HandleTree.registerTreeHandler("viewselecttree", viewSelectHandler);

        // typeHandler is created here but registered below, after the category handler, under two
        // ids: "typetree" and the view-types tree id from WebAppConst.
        HierarchicalTreeHandler typeHandler = new HierarchicalTreeHandler();

        CategoryTreeHandler categoryHandler = new CategoryTreeHandler();
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_CATEGORIES, categoryHandler);

        HandleTree.registerTreeHandler("typetree", typeHandler);
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_VIEW_TYPES, typeHandler);


        // enable and disable are registered after the tree handlers; initGeneral lets both act on
        // one or more selected items.
        CommandDispatcher.registerCommand("enable", WebAppConst.getServletPath("Enable"));
        CommandDispatcher.registerCommand("disable", WebAppConst.getServletPath("Disable"));

    } // initCommandDispacher




    /**
     * Initialize the CType manager.
     */
    public void initTypeManager() {
        // MContainer, SSObjCategory and SSFilter carry MENU_CONTAINER, MENU_CATEGORY and
        // MENU_VIEW, the same flags initMenuManager gives their popup menus, while the three types
        // with a null flag get no menu there. MContainer is the only type here whose second
        // argument is true.
        TypeManager.registerType("MContainer", true, "ti_folder.png", "ti_folder.png", "CONTAINER", "contents", MENU_CONTAINER);

        // Folder (for system categories)
        TypeManager.registerType("SSObjCategories", false, "ti_preferences.png", "ti_preferences.png", "CONTAINER", "contents", null);

        // Category
        TypeManager.registerType("SSObjCategory", false, "ti_category.png", "ti_category.png","CONTAINER", "contents", MENU_CATEGORY);

        // Category Value (for system categories, i.e. category enumeration value)
        TypeManager.registerType("SSObjCategoryValue", false, "ti_preference.png", "ti_preference.png", "CONTAINER", "contents", null);

        // View
        TypeManager.registerType("SSFilter", false, "ti_filter.png", "ti_filter.gif", "FILTER", "contents", MENU_VIEW);
        // Folders
        TypeManager.registerType("CRSFolder", false, "ti_folder.png", "ti_folder.png", "CONTAINER", "properties", null);

    } // initTypeManager


    /**
     * Registers the popUp menus with the menu manager.
     */
    public void initMenuManager(FreshwaterMenuManager menuManager,Helper helper) {
        ContainerPopUpMenu containerMenu;

        // Menus are keyed by the type names used in initTypeManager, except SSEnterprise, which
        // that method does not register; each menu gets the shared helper and its MENU_ flag.
        menuManager.addMenu("SSEnterprise", new EnterprisePopUpMenu(helper,MENU_ENTERPRISE));

        // View
        //
        menuManager.addMenu("SSFilter", new ViewPopUpMenu(helper,MENU_VIEW));

        // Category
        //
        menuManager.addMenu("SSObjCategory", new CategoryPopUpMenu(helper,MENU_CATEGORY));

        // Container
        //
        containerMenu = new ContainerPopUpMenu(helper,MENU_CONTAINER);
        menuManager.addMenu("MContainer", containerMenu);
    }


    /**
     * The common step sets up no tabs; InitializationManager still calls initTabs on the subsystem
     * and application classes.
     */
    public void initTabs() {
    }

}
