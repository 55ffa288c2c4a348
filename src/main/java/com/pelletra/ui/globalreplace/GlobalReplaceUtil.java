/*
 * Holds the global replace rules shared by the tree data sources: a static set of object types
 * that global replace excludes, plus checks bound to one data source instance. isSupported tests a
 * type against that set and the SiteScope tool check. isNodeViewable adds the data source's filter
 * and the user's update permission, and its String overload first fetches the node.
 * isPermissionToView checks only the set and the update permission. Lookup and authorization
 * failures in isNodeViewable are logged and read as not viewable.
 */
package com.pelletra.ui.globalreplace;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperTreeDataSourceBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashSet;

/**
 * Helper class with global replace utilities
 */
public class GlobalReplaceUtil {

     
/**
 * Logs the lookup and authorization failures that make isNodeViewable return false.
 */
static Log logger = LogFactory.getEasyLog(GlobalReplaceUtil.class);
    private static HashSet unSupportedGRTypes = new HashSet();

    static {
        // Runs at class initialization, so the filled set replaces the empty one before any method
        // of this class can read it.
        unSupportedGRTypes = initUnSupportedGRTypes();
    }
    
    /**
     * Supplies the filter, user token and flat flag for every instance check; it is set once, in
     * the constructor.
     */
    private FlipperTreeDataSourceBase dataSource= null;
    
    /**
     * Entries are exact type names matched with contains; SiteScope tool types are excluded
     * separately, in isSupported.
     */
    static HashSet initUnSupportedGRTypes() {
        HashSet unSupportedGRTypes = new HashSet();
        //ABS
        unSupportedGRTypes.add("AAProfile");
        unSupportedGRTypes.add("ActiveAgentScriptMonitor");
        unSupportedGRTypes.add("ActiveAgentScriptMonitorTransaction");
        unSupportedGRTypes.add("WebtraceMonitor");
        unSupportedGRTypes.add("SingleURLMonitor");

        //DTV
        unSupportedGRTypes.add("ClientMonitorProfile");
        unSupportedGRTypes.add("ClientMonitorScript");
        unSupportedGRTypes.add("ClientMonitorTransaction");
        unSupportedGRTypes.add("ClientMonitorTraceRoute");

        //RUM (and RUID)
        unSupportedGRTypes.add("RUMEngine");
        unSupportedGRTypes.add("RUMSettingsContainer");
        unSupportedGRTypes.add("RUMPrefs");
        unSupportedGRTypes.add("RUMProbes");
        unSupportedGRTypes.add("RUMProbe");
        unSupportedGRTypes.add("RUMRepHost");
        unSupportedGRTypes.add("RUMRepHosts");
        unSupportedGRTypes.add("RUMPages");
        unSupportedGRTypes.add("RUMPage");
        unSupportedGRTypes.add("RUMTransactions");
        unSupportedGRTypes.add("RUMTransaction");
        unSupportedGRTypes.add("RUMApplications");
        unSupportedGRTypes.add("RUMApplication");
        unSupportedGRTypes.add("RUMTXPage");
        unSupportedGRTypes.add("RUMEndUsers");
        unSupportedGRTypes.add("RUMEndUser");
        unSupportedGRTypes.add("RUMDomains");
        unSupportedGRTypes.add("RUMDomain");
        unSupportedGRTypes.add("RUMServers");
        unSupportedGRTypes.add("RUMServer");
        unSupportedGRTypes.add("RUMGlobalEvents");
        unSupportedGRTypes.add("RUMGlobalEvent");
        unSupportedGRTypes.add("RUMPagesContainer");
        unSupportedGRTypes.add("RUMTransactionsContainer");
        unSupportedGRTypes.add("RUMEndUsersContainer");
        unSupportedGRTypes.add("RUMApplication");
        unSupportedGRTypes.add("RUMApplications");
        unSupportedGRTypes.add("RUMEventTextPattern");
        unSupportedGRTypes.add("RUMEventGlobalURL");
        unSupportedGRTypes.add("RUMEventPageSize");
        unSupportedGRTypes.add("RUMEventSessionPages");
        unSupportedGRTypes.add("RUMEventSessionFailedPages");
        
        // Configuration templates
        unSupportedGRTypes.add("TemplateContainer");
        unSupportedGRTypes.add("ConfigurationTemplate");
        unSupportedGRTypes.add("TemplateAlert");
        unSupportedGRTypes.add("TemplateGroup");
        unSupportedGRTypes.add("TemplateMonitor");
        unSupportedGRTypes.add("TemplateReport");
        unSupportedGRTypes.add("TemplateVariable");
        unSupportedGRTypes.add("SolutionConfigurationTemplate");
        unSupportedGRTypes.add("SolutionTemplateContainer");

        //other
        unSupportedGRTypes.add("ToolsContainer");
        return unSupportedGRTypes;
    }

    public GlobalReplaceUtil(FlipperTreeDataSourceBase dataSource) {
        this.dataSource = dataSource;
    }

    public static boolean isSupported(String type) {
        // The tool check is reached only for types outside the set; "RUMProbe", for example, is
        // rejected by the set alone.
        return (!unSupportedGRTypes.contains(type))&&(!SSObjectUtils.isSiteScopeTool(type));
    }

    /**
     * Checks in order: a null item, an unsupported type, a filtered node, then the user's update
     * permission; the first failing check returns false.
     */
    public boolean isNodeViewable(TreeNode item) {
        try {
            if (item == null) return false;
            if (! isSupported(item.getType())) return false;
            //if the node is currently being filtered OR the user does not have permission to update the item,
            //the node cannot be viewed
            boolean isFiltered = GenericEnterpriseServerApi.getInstance().isNodeFiltered(item, dataSource.getFilter());
            if (isFiltered) return false;
            else return dataSource.getUserTokenWrapper().getAuthorizationManager().isOperationAllowed(item, Operation.OPERATION_UPDATE);
        } catch(Exception exc) {
            // item is non-null here, because the null case returns before any call that could
            // throw.
            logger.error("Unable to get authorization for item " + item.getID(), exc);
            return false;
        }
    }
    public boolean isNodeViewable(String id) {
        TreeNode item = null;
        try {
            // Only GenericEnterpriseException is caught here; if the lookup yields null, the
            // TreeNode overload returns false.
            item = GenericEnterpriseServerApi.getInstance().getObject(id, false, dataSource.getUserTokenWrapper());
        } catch(GenericEnterpriseException exc) {
            logger.error("Unable to get authorization for item " + id, exc);
            return false;
        }
        return isNodeViewable(item);
    }

    protected boolean isPermissionToView(TreeNode tn) {
        // Unlike isNodeViewable, this skips the SiteScope tool and filter checks, and exceptions
        // from the authorization manager are not caught.
        if (unSupportedGRTypes.contains(tn.getType())) return false;
        // Flat data sources check permission by node ID, while hierarchical ones pass the node
        // itself.
        if (dataSource.isFlat())
            return dataSource.getUserTokenWrapper().
                    getAuthorizationManager().isOperationAllowed(tn.getID(), Operation.OPERATION_UPDATE);
        else
            return dataSource.getUserTokenWrapper().
                    getAuthorizationManager().isOperationAllowed(tn, Operation.OPERATION_UPDATE);
    }
}
