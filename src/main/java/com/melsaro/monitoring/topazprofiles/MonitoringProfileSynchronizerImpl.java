/*
 * Asks the enterprise server API to synchronize directory objects for monitoring profiles, and
 * switches a profile's monitors node on or off. Each public operation uses an administrator token
 * that createSuperUserTokenWrapper builds for the customer, and works through
 * GenericEnterpriseServerApi or MonitorsRepository. Single-profile sync turns the profile id into
 * a name, searches the tree under the base DN depth-first for that name and synchronizes the
 * match. Full sync synchronizes only the base DN's direct children. The running-state change looks
 * up the profile node by BPM type first, then by TCM type, and enables or disables it.
 */
package com.melsaro.monitoring.topazprofiles;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeDataObject;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.monitoring.repository.MonitorAdminType;
import com.melsaro.monitoring.repository.MonitorsNode;
import com.melsaro.monitoring.repository.MonitorsRepository;
import com.melsaro.monitoring.repository.MonitorsRepositoryFactory;
import com.melsaro.monitoring.repository.filter.MonitorsRepositoryFilter;
import com.melsaro.monitoring.repository.filter.MonitorsRepositoryFilterFactory;
import com.melsaro.monitoring.repository.filter.MonitorsRepositoryFilterTypeFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UsersAdapter;
import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of Monitoring Profile Synchronizer TBP
 */
public class MonitoringProfileSynchronizerImpl extends TopazStatelessBizProcessDecorator
        implements MonitoringProfileSynchronizerTBP {

    private static Log logger = LogFactory.getEasyLog(MonitoringProfileSynchronizerImpl.class);

    /**
     * Resolves the profile id to its name through the super user TBP, then searches by that name;
     * any failure is logged and rethrown unchanged.
     */
    public void synchronizeProfile(int customerId, int profileId) throws Exception {
        try {
            UserTBP suUser = UsersAdapter.getSuperUserTBPObject();
            String profileName = ProfileAdapter.getProfileName(profileId, suUser);
            synchronizeProfile(profileName, customerId);
        } catch (Exception ex) {
            logger.error("error synchronizing profiles", ex);
            throw ex;
        }
    }

    /**
     * Synchronizes every child object of the directory base DN
     *
     * @param   customerId
     * @throws  GenericEnterpriseException if any child failed to synchronize
     */
    public void synchronizeAllProfiles(int customerId) throws Exception {
        GenericEnterpriseServerApi genericEnterpriseServerApi = GenericEnterpriseServerApi.getInstance();
        UserTokenWrapper wrapper = createSuperUserTokenWrapper(customerId);
        // Root of the tree at the base DN; only its direct children are synchronized, with no
        // descent into containers.
        TreeNode root = genericEnterpriseServerApi.getObject(DirectoryServices.getBaseDN(), true, wrapper);
        Collection childrenCollection = root.getChildren();
        boolean syncSuccess = synchronizeChildren(childrenCollection, genericEnterpriseServerApi, wrapper);
        if (!syncSuccess) {
            // Raised only after every child has been attempted, so one failure does not stop the
            // rest.
            throw new GenericEnterpriseException("failed synchronizing");
        }
    }

    /**
     * Returns true when all children synchronize, including when the collection is empty; a
     * failing child is logged as a warning and the loop goes on.
     */
    private boolean synchronizeChildren(Collection childrenCollection, GenericEnterpriseServerApi genericEnterpriseServerApi, UserTokenWrapper wrapper) {

        Iterator childIter = childrenCollection.iterator();
        boolean syncSuccess = true;
        while (childIter.hasNext()) {
            TreeNode childNode = (TreeNode) childIter.next();
            try {
                genericEnterpriseServerApi.synchronizeObject(childNode.getID(), wrapper);
            } catch (Exception e) {
                logger.warn("Failed Synchronizing  " + childNode, e);
                syncSuccess = false;
            }
        }

        return syncSuccess;
    }

    private void synchronizeProfile(String objectName, int customerId) throws Exception {
        GenericEnterpriseServerApi genericEnterpriseServerApi = GenericEnterpriseServerApi.getInstance();
        UserTokenWrapper wrapper = createSuperUserTokenWrapper(customerId);
        TreeNode root = genericEnterpriseServerApi.getObject(DirectoryServices.getBaseDN(), true, wrapper);
        // Null when no node below the root has the profile name; then nothing is synchronized and
        // no error is raised.
        TreeNode newNode = getSynchNodeFromDirectory(root, objectName, wrapper);

        if (newNode != null) {
            genericEnterpriseServerApi.synchronizeObject(newNode.getID(), wrapper);
        }
    }

    /**
     * Depth-first search in child order. A child whose unique name equals objectName is returned
     * even if it is a container, and only children of type "MContainer" are searched further. The
     * first match wins: a match inside an earlier container beats a direct child listed after it.
     */
    private TreeNode getSynchNodeFromDirectory(TreeNode startNode, String objectName, UserTokenWrapper userTokenWrapper)
            throws GenericEnterpriseException {
        Iterator children = startNode.getChildren().iterator();

        while (children.hasNext()) {
            TreeNode child = (TreeNode) children.next();
            TreeNodeDataObject dataObject = child.getDataObject();
            if (dataObject.getUniqueName().equals(objectName)) {
                return child;
            } else if (dataObject.getType().equals("MContainer")) {
                // searching recursively inside containers
                child = getSynchNodeFromDirectory(child, objectName, userTokenWrapper);
                if (child != null)
                    return child;

            }
        }
        return null;
    }

    public void setProfileRunningState(int customerId, int profileId, boolean running) throws
            RemoteException, Exception {
        // The BPM profile type is tried before the TCM type, so if both match the id, the BPM node
        // is changed.
        MonitorsNode node = findProfileNode(profileId, MonitorAdminType.BPM_PROFILE);
        if(node == null)
            node = findProfileNode(profileId, MonitorAdminType.TCM_PROFILE);

        // Neither type matched the id; the customer id plays no part in the lookup.
        if(node == null)
            throw new Exception("Did not find profile "+profileId);

        UserTokenWrapper repositoryUserData = createSuperUserTokenWrapper(customerId);

        MonitorsRepository monitorsRepository = MonitorsRepositoryFactory.create();
        // true enables the node and false disables it.
        monitorsRepository.enableDisableNode(node, running, repositoryUserData); //enable or disable the node
    }

    /**
     * Searches for the Profile node with the given Profile ID
     *
     * @param   profileId   The ID of the Profile
     * @param   profileType The type of the Profile
     * @return  Profile node matching the given ID if found; null otherwise
     */
    private MonitorsNode findProfileNode(int profileId, MonitorAdminType profileType) throws Exception {
        // creating the monitors repository filter
        List list = new ArrayList();

        // adding profile type criteria
        MonitorsRepositoryFilter filter = MonitorsRepositoryFilterFactory.createMonitorsRepositoryFilter(profileType);
        // The type filter selects nodes of the given admin type by wildcard.
        list.add(filter);

        //adding profile id criteria
        filter = MonitorsRepositoryFilterFactory.createMonitorsRepositoryFilter(MonitorsRepositoryFilterTypeFactory.getProfileIdFilterType(), Integer.toString(profileId));
        // Profile id as decimal text, so 42 becomes "42", matched against the globalid key.
        list.add(filter);

        // retrieving the profile with the profile ID
        MonitorsRepository monitorsRepository = MonitorsRepositoryFactory.create();
        // Both filters go together in one list and the repository decides how they combine; when
        // several nodes match, the first element of the collection's array is returned.
        Collection collection = monitorsRepository.getNodesByProperties(list);

        //verifying a node was found
        if (collection.size() == 0) {
            // No match is reported as null rather than as an exception, so the caller can try the
            // next type.
            return null;
        }

        //returning the first profile found
        return (MonitorsNode) collection.toArray()[0];
    }

    /**
     * Builds a new token on each call: customer id to customer name, name to administrator
     * context, the context's user id to subject, subject to authorization control, then the
     * context and control are wrapped as the token.
     */
    private UserTokenWrapper createSuperUserTokenWrapper(int customerId) throws Exception {
        // getting customer name
        Customer customer = CustomersAdapter.getCustomerObject(customerId);
        // creating the super user token
        TACClientsContext context = TACClientsContext.createAdministratorContext(customer.getName());
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(context.getUserID());
        TopazAuthorizationControl topazAuthorizationControl = TopazAuthorizationControl.getInstance(subject);
        return new FlipperTokenWrapper(context, topazAuthorizationControl);
    }
}
