package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.TypeManager;
import com.pelletra.profile.ProfileManager;
import com.pelletra.servlet.handlers.TypesTreeHandler;
import com.pelletra.servlet.handlers.TypesTreeHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.globalreplace.GlobalReplaceTreeDataSource;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TypesTreeContext displays all types from the TopLevel of the Object Model
 * Only types that are not abstract and are defined in the TypeManager are displayed.
 *
 */
public class TypesTreeContext extends TreeContext {

    private static Log logger = LogFactory.getEasyLog(TypesTreeContext.class);
    private static PropertyManager propertyManager = PropertyManager.getInstance();
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    private static ProfileManager profileManager = ProfileManager.getInstance();
    /**
     * Caches handler instances per type in a synchronized map shared by all instances; fallback
     * base handlers are never stored, so they are rebuilt on every lookup.
     */
    private static Map handlersClassMap = Collections.synchronizedMap(new HashMap());

    private final MainTreeContext mainTreeContext;

    private final TreeContext globalReplaceTreeContext;

    /**
     * Base flag bits; setRecursiveSelection in the constructor later adds or removes bits 4096 and
     * 512.
     */
    private static final int FLAGS = 97;


    // types to exclude from the tree so that the user does not see them
    private static Set excludedTypes = new HashSet();

    static {
        // top level types
        excludedTypes.add("SSEnterprise");

        excludedTypes.add("PreferenceContainer");
        excludedTypes.add("SSPreference");

        excludedTypes.add("SSObjCategories");
        excludedTypes.add("SSObjCategory");
        excludedTypes.add("SSObjCategoryValue");
        excludedTypes.add("SSFilter");

        excludedTypes.add("SSTMSSiteScope");
    }


    // Preferences types that have more restricted variants values
    private static Set additionalPreferencesTypes = new HashSet();

    static {
        // Preference types that get more restricted variant values.
        additionalPreferencesTypes.add("AbsoluteScheduleDefaultPreferences");
        additionalPreferencesTypes.add("RangeScheduleDefaultPreferences");
        additionalPreferencesTypes.add("RemoteNTDefaultPreferences");
        additionalPreferencesTypes.add("RemoteUnixDefaultPreferences");
    }

    /* Name of the temporary root that collects the types */
    private final static String ROOTID = "type tree root";

    public TypesTreeContext(MainTreeContext mainTreeContext, TreeContext globalReplaceTreeContext) {
        // The data source is null, so initialize builds the root itself rather than loading it.
        super(null, FLAGS, null);

        this.mainTreeContext = mainTreeContext;
        this.globalReplaceTreeContext = globalReplaceTreeContext;

        setRecursiveSelection(true);
    }

    /**
     * Returns the types found under the global replace root, or null when the server call fails.
     */
    private Set getGlobalReplaceTypes(String rootId, String filter, boolean useCachedDS) {
        Set globalReplaceTreeTypes = null;
        // When the data source is cached, types come from it; otherwise the subtree is fetched
        // from the server, nodes the user cannot view are removed, and the types of the rest are
        // collected.
        if (useCachedDS) {
            globalReplaceTreeTypes = globalReplaceTreeContext.getDataSource().getSubTreeTypes(rootId);
        }
        else {
            ESRtn rtn = gapi.getSubTree(rootId, filter, true);
            if (rtn.isError()) {
                // The assert fires only with assertions enabled; in production the failure yields
                // null.
                assert false : "TypesTreeContext.initialize: GenericEnterpriseServerApi.getSubTreeTypes: " + rtn.appMsg();
                return null;
            }

            ArrayList instances = (ArrayList) rtn.getValue();
            for (Iterator iterator = instances.iterator(); iterator.hasNext(); ) {
                TreeNode node = (TreeNode) iterator.next();

                if (!globalReplaceTreeContext.getDataSource().isNodeViewable(node.getID())) {
                    iterator.remove();
                }
            }

            globalReplaceTreeTypes = gapi.getTypesOfNodes(instances);
        }
        return globalReplaceTreeTypes;
    }

    protected void initialize() {
        profileManager.enter("TypesTreeContext.initialize");

        // the root is an SSEnterprise node
        TreeNode root = new TreeNode("SSEnterprise");
        root.setID("SSEnterprise");
        setRoot(root);

        TreeNode globalReplaceTree = null;
        // All variants are used by default; only inside SiteScope without a global replace tree
        // are they narrowed to the main tree's root.
        StringSet variants = PropertyMap.ALL_VARIANTS;
        Set globalReplaceTreeTypes = new HashSet();
        if (globalReplaceTreeContext == null) {
            //Within SiteScope, filter types by the variants of the main tree
            if (ConfigManager.getInstance().isSiteScope()) {
                VariantsManager variantsManager = VariantsManager.getInstance();
                variants = variantsManager.getVariants(mainTreeContext.getRoot());
            }
        }
        else {
            // A non-null globalReplaceTree switches on the type filter inside the loop below.
            globalReplaceTree = globalReplaceTreeContext.getRoot();

            String filter = mainTreeContext.getFilter();
            String rootId = globalReplaceTreeContext.getRootId();
            globalReplaceTreeTypes = getGlobalReplaceTypes(rootId, filter, mainTreeContext.getDataSource().isCached());
            if (globalReplaceTreeTypes == null) {
                globalReplaceTreeTypes = new HashSet();
            }
        }

        TreeNode tmpRoot = new TreeNode(ROOTID);

        // get list of the defined classes
        List allTypes = getAllTypes(variants);

        // for each defined class, get the properties
        Iterator iterator = allTypes.iterator();
        while (iterator.hasNext()) {
            String type = (String) iterator.next();

            // Obtained before the filter check, so the handler cache can fill even for types that
            // are later skipped.
            TypesTreeHandler typesHandler = getHandler(type, variants);

            // In global replace mode, a type is kept only if it occurs in the subtree and global
            // replace supports it. A failed server call leaves the type set empty.
            if (globalReplaceTree != null && (!globalReplaceTreeTypes.contains(type) || !GlobalReplaceTreeDataSource.isSupported(type))) {
                continue;
            }

            try {
                // A failure on one type is logged and skipped so the remaining types still appear.
                typesHandler.addTypeToTypesTree(propertyManager, type, tmpRoot, variants, getComparator());
            }
            catch (Exception e) {
                logger.error("Error adding type " + type, e);
            }
        }

        //move all childs into ourselves by using addWithoutClone          
        Collection rootChilds = tmpRoot.getChildren();
        // Handlers add under intermediate nodes of the temporary root; their children, the
        // grandchildren of tmpRoot, are moved directly under the real root without cloning.
        for (Iterator iterator1 = rootChilds.iterator(); iterator1.hasNext(); ) {
            TreeNode nextChild = (TreeNode) iterator1.next();

            Collection childsToAdd = nextChild.getChildren();
            for (Iterator iterator11 = childsToAdd.iterator(); iterator11.hasNext(); ) {

                TreeNode treeNode = (TreeNode) iterator11.next();
                root.addWithoutClone(treeNode);

            }
        }

        //finally expand the root of these types
        root.setClosedRecursive();
        root.setOpen();

        profileManager.exit("TypesTreeContext.initialize");
    }

    //gets all classes we should show in the types tree:
    private static List getAllTypes(StringSet variants) {
        List allTypes = propertyManager.getClasses(variants);

        ArrayList filteredTypes = new ArrayList();

        for (Iterator iterator = allTypes.iterator(); iterator.hasNext();) {

            String type = (String) iterator.next();

            // Abstractness is checked with all variants, not the requested ones.
            PropertyGroupBase propertyGroup = propertyManager.getProperties(PropertyMap.ALL_VARIANTS, type);

            if (propertyGroup.isAbstract()) {
                continue;
            }

            if (excludedTypes.contains(type)) {
                continue;
            }

            //need to exclude types when they are not defined in the TypeManager
            if (!TypeManager.isDefined(type)) {
                continue;
            }

            filteredTypes.add(type);
        }

        return filteredTypes;
    }


    public void setRecursiveSelection(boolean on) {
        // Bits 4096 and 512 are mutually exclusive: enabling one always clears the other.
        if (on) {
            addFlags(4096);
            removeFlags(512);
        }
        else {
            addFlags(512);
            removeFlags(4096);
        }
    }

    private static TypesTreeHandler getHandler(String nodeType, Set variants) {
        TypesTreeHandler typesHandler = (TypesTreeHandler) handlersClassMap.get(nodeType);

        String servletHandlerString = null;

        // On a cache miss, the handler class name comes from the type's property group; with no
        // name, or if loading fails, a fresh base handler is used.
        if (typesHandler == null) {
            try {
                PropertyGroupBase pg = propertyManager.getProperties(variants, nodeType);
                if (pg != null) {
                    servletHandlerString = pg.getTypesTreeHandler(variants);
                }

                if (servletHandlerString == null) {
                    typesHandler = new TypesTreeHandlerBase();
                }
                else {
                    Class servletHandlerClass = Class.forName(servletHandlerString);
                    typesHandler = (TypesTreeHandler) servletHandlerClass.newInstance();
                    handlersClassMap.put(nodeType, typesHandler);
                }

            }
            catch (IllegalAccessException e) {
                typesHandler = new TypesTreeHandlerBase();
            }
            catch (InstantiationException e) {
                typesHandler = new TypesTreeHandlerBase();
            }
            catch (ClassNotFoundException e) {
                typesHandler = new TypesTreeHandlerBase();
            }
        }
        return typesHandler;
    }

}
