package com.melsaro.upgrade.monitoring.upgraders.permissions;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.monitoring.api.MonitoringAuthorizationContext;
import com.melsaro.security.monitoring.api.resources.Alert;
import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitFactory;
import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityContainLimitTBP;
import com.melsaro.topaz.admincenter.core.bizprocess.EntityContainLimit.EntityObject;
import com.melsaro.topaz.admincenter.core.bizprocess.security.PlatformConfigurationContext;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.RecipientResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScheduledReportsResourceItem;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.roles.ProfileUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.SitescopeAdministrator;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MonitoringUserPermissionsUpgraderImpl extends TopazStatelessBizProcessDecorator implements MonitoringUpgraderTBP {

    private static Log logger = LogFactory.getEasyLog(MonitoringUserPermissionsUpgraderImpl.class);
    private static final int EXTRA_PERMISSIONS_MASK = 7;
    private static final String NONE = "NONE";
    private static final String MONITORING_USERS_UPGRADE = "MONITORING_USERS_UPGRADE";
    private static final String SUCCESS = "success";
    private static final String PROFILE_ADMINISTRATOR = "ProfileAdministrator";
    private static final String CM_PROFILE_ADMINISTRATOR = "CMProfileAdministrator";
    private static final String CM_PROFILE_USER = "CMProfileUser";

    private static Role profileAdministrator;
    private static Role cmProfileAdministrator;
    private static Role profileUser;
    private static Role cmProfileUser;
    private static Role ssProfileAdministrator;

    private static Map adminRolesMap;

    private static Map cachedFakeGlobalIds = new HashMap();
    private static final boolean PROFILING = false;

    /**
     * The roles are stored in static fields, so each new instance reloads them for every instance;
     * if getRole fails, the catch only logs, and the roles and adminRolesMap keep earlier values
     * or stay null, which later breaks the map lookups during upgrade.
     */
    public MonitoringUserPermissionsUpgraderImpl() {
        TopazAuthorizationManagement topazAuthMng =
                new TopazAuthorizationManagement(new MonitoringAuthorizationContext());
        try {
            profileAdministrator =
                    topazAuthMng.getRole(PROFILE_ADMINISTRATOR);

            cmProfileAdministrator =
                    topazAuthMng.getRole(CM_PROFILE_ADMINISTRATOR);
            cmProfileUser =
                    topazAuthMng.getRole(CM_PROFILE_USER);
            ssProfileAdministrator =
                    SitescopeAdministrator.getInstance();
            profileUser = ProfileUser.getInstance();
            createAdminRolesMap();
        } catch (AuthorizationException e) {
            logger.error("could not create administrator role", e);
        }
    }

    /**
     * creates a mapping from profile type integer to administrator role
     */
    private void createAdminRolesMap() {
        // Profile type 4 maps to the CM administrator, 1 to the profile administrator and 2 to the
        // SiteScope administrator; these are the same three types accepted by
        // isUpgradableProfileType.
        adminRolesMap = new HashMap();
        adminRolesMap.put(new Integer(4), cmProfileAdministrator);
        adminRolesMap.put(new Integer(1), profileAdministrator);
        adminRolesMap.put(new Integer(2), ssProfileAdministrator);
    }

    /**
     * implementation of Upgrader.isUpgradeRequired method
     *
     * @return true if no upgrade has run on this customer yet or toVersion is newer than the upgraded version
     */
    public boolean isUpgradeRequired(int customerId, TopazVersion fromVersion, TopazVersion toVersion) {
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            String upgradedVersion =
                    customersTBP.getCustomerStringProperty(customerId,
                    MONITORING_USERS_UPGRADE,
                    NONE);
            // NONE is the default passed to the property lookup, so it means this customer has
            // never recorded a completed run.
            if (upgradedVersion.equals(NONE)) {
                return true;
            } else {
                TopazVersion currentVersion =
                        new TopazVersion(upgradedVersion);
                return toVersion.isNewerVersion(currentVersion);
            }
        } catch (Exception e) {
            logger.error("error figuring out if this upgrade is required", e);
            return true;
        }
    }


    /**
     * if TMS then get the user list using tms else use usersBizProcess
     * @param customerId
     * @param isTMS
     * @return the user list
     * @throws Exception
     */
    private List getListOfUsersToBeUpgraded(int customerId, boolean isTMS)
            throws Exception {
        return isTMS ? getUserListTMS(customerId) : getUserListTopaz();
    }

    /**
     * @return list of users from usersBizProcess
     * @throws Exception
     */
    private List getUserListTopaz() throws Exception {
        UsersTBP usersTBP = null;
        try {
            usersTBP = UsersFactory.create();
            return Arrays.asList(usersTBP.getUsersTBO());
        } finally {
            BizProcessUtils.removeEJBObject(usersTBP);
        }
    }

    /**
     *
     * @param customerId
     * @return list of users from TMS
     * @throws Exception
     */
    private List getUserListTMS(int customerId) throws Exception {
        CustomersTBP customer = null;
        try {
            customer = CustomersFactory.create();
            TMCListResponse res = customer.getUsers(customerId);
            if (res.isFailure()) {
                String report =
                        new StringBuffer()
                                .append("Error occurred while retrieving customer users for customer Id=")
                                .append(customerId).append("\n")
                                .append(res.getDescription()).toString();
                throw new UpgradeFailureException(report);
            }
            return res.getList();
        } finally {
            BizProcessUtils.removeEJBObject(customer);
        }
    }

    /**
     * implementation of abstract method
     * 1. gets list of users that needs to be upgraded
     * 2. iterate over the list and does the upgrade
     * 3. after upgrade has finished successfully mark the customer that the upgrade has finished
     *
     * @return SUCCESS if the upgrade finished successfully
     * @throws UpgradeFailureException if upgrade has failed (should be thrown with information
     * what has happened)
     */
    public String performUpgrade(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion)
            throws UpgradeFailureException {

        long start = System.currentTimeMillis();
        long end = 0;
        logger.debug("started user upgrade ");

        // Failing to load users or the customer aborts at once; per-user failures later are
        // collected instead so the remaining users are still processed.
        String report = "";

        List errorList = new ArrayList();
        boolean errorOccurred = false;

        List usersToBeUpgraded = null;
        Customer customer = null;
        try {
            usersToBeUpgraded = getListOfUsersToBeUpgraded(customerId, isTMS);
            customer = Customer.getCustomer(customerId);
        } catch (Exception e) {
            report =
                    new StringBuffer()
                            .append("Upgrade failed could not get list of users for this customer ")
                            .append(e.getMessage()).toString();
            logger.error(report, e);
            throw new UpgradeFailureException(report);
        }

        // The returned flag is true if at least one user failed; the list then holds one message
        // per failure.
        errorOccurred = upgradeUsers(usersToBeUpgraded, errorList, customerId, customer, isTMS);

        end = System.currentTimeMillis();
        logger.debug("ended user upgrade ");
        long totalTime = (end - start) / 1000;
        logger.debug(new StringBuffer().append("user permissions upgrade took ").append(totalTime).append(" seconds").toString());

        return doAfterUpgradeProcessing(errorOccurred, errorList, toVersion, customerId);

    }

    /**
     * iterates over the list of users and performs the upgrade
     * @param usersToBeUpgraded
     * @param errorList
     * @param customerId
     * @param customer
     * @param isTMS
     * @return true if upgrade has failed
     */
    private boolean upgradeUsers(List usersToBeUpgraded, List errorList, int customerId, Customer customer, boolean isTMS) {
        boolean errorOccurred = false;
        Iterator iterator = usersToBeUpgraded.iterator();
        UserTBO user = null;

        Map ssResourceItems = null;

        // If the SiteScope list cannot be loaded, no user is upgraded and the run is reported as
        // failed; user is still null here, so handleError logs without a user id.
        try {
            ssResourceItems = getSSTasResourceItems(customer);
        } catch (Exception e) {
            handleError(e, errorList, user);
            return true;
        }

        while (iterator.hasNext()) {
            try {
                user = (UserTBO) iterator.next();
                int permissions = user.getPermission();

                // only regular users (10), administrators (30) and viewers (5) are upgraded
                if ((permissions != 10) &&
                        (permissions != 30) &&
                        (permissions != 5)) {
                    continue;
                } else {
                    upgradeUser(permissions, user.getID(), isTMS, customerId, customer, ssResourceItems);
                }
            } catch (Exception e) {
                handleError(e, errorList, user);
                errorOccurred = true;
            }
        }
        return errorOccurred;
    }

    /**
     * creates upgrade failure error message
     * @param e
     */
    private void handleError(Exception e, List errorList, UserTBO user) {
        String report;
        report =
                new StringBuffer().append("Upgrade failed ")
                        .append(e.getMessage()).toString();
        errorList.add(report);
        if (user != null) {
            logger.error(new StringBuffer().append("user ").append(user.getID()).append(" failed: ").append(report).toString(), e);
        } else {
            logger.error(report, e);
        }
    }

    /**
     * what we should do after we have finished upgrading
     * @param errorOccurred
     * @param errorList
     * @param toVersion
     * @param customerId
     * @return "success" if we have finished ok
     * @throws UpgradeFailureException
     */
    private String doAfterUpgradeProcessing(boolean errorOccurred, List errorList, TopazVersion toVersion, int customerId) throws UpgradeFailureException {
        // The version marker is written only when every user succeeded, so a partially failed run
        // stays required and is retried on the next upgrade pass.
        if (errorOccurred) {
            StringBuffer report = new StringBuffer("Upgrade Failed: ");
            Iterator itr = errorList.iterator();
            while (itr.hasNext()) {
                // Messages are concatenated without separators.
                report.append(itr.next());
            }
            throw new UpgradeFailureException(report.toString());
        } else {
            try {
                // Writing the marker is last so a crash earlier leaves the customer flagged for
                // another run; a failure here throws even though all grants were applied, and the
                // original exception is dropped.
                updateDBAfterUpgrade(toVersion, customerId);
                return SUCCESS;
            } catch (Exception ex) {
                String dbReport =
                        "Upgrade succeeded but could not update DB that the upgrade succeeded";
                throw new UpgradeFailureException(dbReport);
            }
        }
    }

    /**
     * update our flag in the customer properties to mark the upgrade has finished
     * @param toVersion
     * @param customerId
     * @throws Exception
     */
    private void updateDBAfterUpgrade(TopazVersion toVersion, int customerId) throws Exception {
        // This CustomersTBP is never passed to BizProcessUtils.removeEJBObject, unlike the other
        // factory-created processes in this class.
        CustomersTBP customersTBP = CustomersFactory.create();

        customersTBP.setCustomerStringProperty(customerId, MONITORING_USERS_UPGRADE, toVersion.toString());
    }

    /**
     * does the upgrade for this user
     * @param permissions
     * @param userId
     * @param isTMS
     * @param customerId
     * @param customer
     * @param ssResourceItems
     * @throws Exception
     */
    private void upgradeUser(int permissions, int userId, boolean isTMS, int customerId, Customer customer, Map ssResourceItems) throws Exception {
        logger.debug(new StringBuffer().append("starting upgrade of ").append(userId).toString());

        // The caller admits only 10, 30 and 5, so any value reaching the final branch here is 5, a
        // viewer.
        if (permissions == 10) {
            upgradeRegularUser(userId, isTMS, customerId, customer, ssResourceItems);
        } else if (permissions == 30) {
            upgradeAdministratorUser(userId, customerId, customer, ssResourceItems);
        } else {
            upgradeViewer(userId, customerId, customer, ssResourceItems);
        }

        logger.debug(new StringBuffer().append("ended upgrade of ").append(userId).toString());
    }

    /**
     * rules for upgrading from ADMINISTRATOR to admin role to all profiles
     */
    private void upgradeAdministratorUser(int userId, int customerId, Customer customer, Map ssResourceItems) throws Exception {
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);

        ProfileHolder[] profileData = getProfileDataForUser(userId, customerId);

        HashMap upgrades = createUpgradesHashMap();
        // A profile type missing from adminRolesMap cannot reach the map lookup below, because
        // isUpgradableProfileType admits exactly the three types mapped there.
        for (int i = 0; i < profileData.length; i++) {
            if (isUpgradableProfileType(profileData[i])) {
                Role adminRole =
                        getAdminRoleForProfileType(profileData[i]);
                TasResourceItem tasResourceItem =
                        getTasResourceItemForProfile(profileData[i], customer, ssResourceItems);
                if (tasResourceItem == null) {
                    logger.warn(new StringBuffer().append("could not get Tas Resource Item for ").append(profileData[i].getProfileName()).toString());
                } else {
                    logger.debug(new StringBuffer().append("adding admin resource item ").append(tasResourceItem.getPresentationString()).append(" for ").append(userId).append(" for profile ").append(profileData[i].getProfileId()).toString());
                    ((List) upgrades.get(adminRole)).add(tasResourceItem);
                }
            }
        }

        grantRolesToProfiles(upgrades, subject);
    }

    /**
     * grant roles to profiles
     * @param upgrades
     * @param subject
     * @throws Exception
     */
    private void grantRolesToProfiles(HashMap upgrades, TopazSubject subject) throws Exception {
        Iterator itr = upgrades.keySet().iterator();
        while (itr.hasNext()) {
            Role role = (Role) itr.next();
            List tasResourceItems = (List) upgrades.get(role);
            // Roles with no collected items are skipped, so a user with no matching profiles
            // causes no grant call at all.
            if (tasResourceItems.size() > 0) {
                TasResourceItem[] resourceItems = new TasResourceItem[0];
                resourceItems =
                        (TasResourceItem[]) tasResourceItems.toArray(resourceItems);
                addRoleToProfile(subject, resourceItems, role);
            }
        }
    }

    /**
     * add roles to all profiles in a user
     * @param subject
     * @param tasResourceItems
     * @param role
     * @throws Exception
     */
    private void addRoleToProfile(TopazSubject subject, TasResourceItem[] tasResourceItems, Role role) throws Exception {
        TopazAuthorizationManagement topazAuthMng =
                new TopazAuthorizationManagement(new MonitoringAuthorizationContext());
        topazAuthMng.applyPermissions(subject,
                tasResourceItems,
                role,
                Permissions.GRANT);
    }

    /**
     * construct a map in the structure:
     *   Role               List of resource items
     *   ProfileAdministrator  {}
     *   CMProfileAdministrator {}
     *   SitescopeAdministrator {}
     *   ProfileUser  {}
     *   CMProfileUser  {}
     * @return
     */
    private HashMap createUpgradesHashMap() {
        // Every role any upgrade path can look up gets an empty list in advance, so callers can
        // cast and add to upgrades.get(role) without a null check.
        HashMap upgrades = new HashMap();
        upgrades.put(profileAdministrator, new ArrayList());
        upgrades.put(cmProfileAdministrator, new ArrayList());
        upgrades.put(ssProfileAdministrator, new ArrayList());
        upgrades.put(profileUser, new ArrayList());
        upgrades.put(cmProfileUser, new ArrayList());
        return upgrades;
    }

    /**
     *
     * @param profileHolder
     * @return true if this is a profile that needs to be upgraded
     * @throws Exception
     */
    private boolean isUpgradableProfileType(ProfileHolder profileHolder) throws Exception {
        int profileType = profileHolder.getProfileType();
        return ((profileType == 4) ||
                (profileType == 1) ||
                (profileType == 2));
    }


    /**
     *
     * @param profileHolder
     * @return the administrator role that needs to be applied to this profile
     * @throws Exception
     */
    private Role getAdminRoleForProfileType(ProfileHolder profileHolder) throws Exception {
        int profileType = profileHolder.getProfileType();
        return (Role) adminRolesMap.get(new Integer(profileType));
    }

    /**
     *
     * @param profileHolder
     * @return the regular user role that needs to be applied to this profile
     * @throws Exception
     */
    private Role getRegularUserRoleForProfileType(ProfileHolder profileHolder) throws Exception {
        return isCMProfile(profileHolder) ? cmProfileUser : profileUser;
    }

    /**
     *
     * @param profileHolder
     * @return true if this is a CM profile
     * @throws Exception
     */
    private boolean isCMProfile(ProfileHolder profileHolder) throws Exception {
        int profileType = profileHolder.getProfileType();
        return (profileType == 4);
    }

    /**
     *
     * @param profileHolder
     * @return true if this is a SS profile
     * @throws Exception
     */
    private boolean isSSProfile(ProfileHolder profileHolder) throws Exception {
        int profileType = profileHolder.getProfileType();
        return (profileType == 2);
    }

    /**
     * rules for upgrading viewers.
     * Resource itme for profile will be the same as the admin
     * permissions will be view
     */
    private void upgradeViewer(int userId, int customerId, Customer customer, Map ssResourceItems) throws Exception {
        ProfileHolder[] profileData = getProfileDataForUser(userId, customerId);
        List profiles = new ArrayList(profileData.length);

        for (int i = 0; i < profileData.length; i++) {
            if (isUpgradableProfileType(profileData[i])) {
                TasResourceItem resourceItem = getTasResourceItemForProfile(profileData[i], customer, ssResourceItems);
                if (resourceItem == null) {
                    logger.warn(new StringBuffer().append("could not get Tas Resource Item for ").append(profileData[i].getProfileName()).toString());
                } else {
                    logger.debug(new StringBuffer().append("adding viewer resource item ").append(resourceItem.getPresentationString()).append(" for ").append(userId).append(" for profile ").append(profileData[i].getProfileId()).toString());
                    profiles.add(resourceItem);
                }
            }
        }

        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);
        grantViewPermissionsToUser(profiles, subject);

    }

    /**
     * rules for upgrading a regular user
     * non SS is the same as admin but with a different role
     * SS is view
     */
    private void upgradeRegularUser(int userId, boolean isTMS, int customerId, Customer customer, Map ssResourceItems) throws Exception {
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);

        ProfileHolder[] profileData = getProfileDataForUser(userId, customerId);

        HashMap roleUpgrades = createUpgradesHashMap();
        // Capacity is sized to the profile count as an upper bound, since at most one item is
        // added per profile.
        List ssViewers = new ArrayList(profileData.length);

        boolean doesUserHaveExtraPermissions = doesUserHaveExtraPermissions(userId);
        for (int i = 0; i < profileData.length; i++) {
            if (isUpgradableProfileType(profileData[i])) {
                if (isSSProfile(profileData[i])) {
                    TasResourceItem tasResourceItem =
                            getTasResourceItemForSSProfile(profileData[i], customer, ssResourceItems);
                    if (tasResourceItem == null) {
                        logger.warn(new StringBuffer().append("could not get Tas Resource Item for ").append(profileData[i].getProfileName()).toString());
                    } else {
                        logger.debug(new StringBuffer().append("adding SS resource item ").append(tasResourceItem.getPresentationString()).append(" for ").append(userId).append(" for profile ").append(profileData[i].getProfileId()).toString());

                        ssViewers.add(tasResourceItem);
                    }
                } else { //non SS profile
                    Role regularUserRole =
                            getRegularUserRoleForProfileType(profileData[i]);

                    TasResourceItem tasResourceItem = getTasResourceItemForProfile(profileData[i].getProfileId(), customer);

                    logger.debug(new StringBuffer().append("adding regular resource item ").append(tasResourceItem.getPresentationString()).append(" for ").append(userId).append(" for profile ").append(profileData[i].getProfileId()).toString());

                    ((List) roleUpgrades.get(regularUserRole)).add(tasResourceItem);

                    // Extra permissions are added per non-SS profile, so the recipient and
                    // scheduled-report grants, which do not depend on the profile, are reapplied
                    // once for each such profile of the user.
                    if (isTMS && doesUserHaveExtraPermissions) {
                        addExtraPermissions(userId, profileData[i].getProfileId(), customer);
                    }
                }
            }
        }
        grantRolesToProfiles(roleUpgrades, subject);

        grantViewPermissionsToUser(ssViewers, subject);

    }

    /**
     * set view permissions for a user and a list of resource items
     * @param profiles
     * @param subject
     * @throws Exception
     */
    private void grantViewPermissionsToUser(List profiles, TopazSubject subject) throws Exception {
        // Returning early on an empty list keeps applyTasPermissions from being called with no
        // resources and keeps resourceItems[0] below from being out of range.
        if (profiles.size() == 0) {
            return;
        }
        TasResourceItem[] resourceItems = new TasResourceItem[profiles.size()];
        resourceItems = (TasResourceItem[]) profiles.toArray(resourceItems);
        // The single VIEW operation is built from the first item only, so every item in the list
        // is expected to share that item's resource type; the empty-list return above guarantees
        // index 0 exists.
        Operation[] tasOperation = {TopazOperation.VIEW.getOperation(resourceItems[0])};
        TopazAuthorizationManagement topazAuthMng =
                new TopazAuthorizationManagement(new MonitoringAuthorizationContext());
        topazAuthMng.applyTasPermissions(subject,
                resourceItems,
                tasOperation,
                Permissions.GRANT);
    }

    /**
     * we have found that this user had extra permissions and we need to add permissions appropriate to
     * the contained entity type
     *
     * we add extra permissions to the alerts of the profile
     * and extra recipient and scheduled reports permissions to the user.
     *
     * @param userId
     * @param profileId
     * @param customer
     * @throws Exception
     */
    private void addExtraPermissions(int userId, int profileId, Customer customer) throws Exception {
        // The alert grant is scoped to this profile, while the recipient and scheduled-report
        // grants cover the whole customer and use the platform configuration context instead of
        // the monitoring one.
        addExtraAlertPermissions(profileId, userId, customer);
        addExtraRecipientPermissions(userId, customer);
        addExtraScheduledReportsPermissions(userId, customer);
    }

    /**
     * adds extra permissions to Scheduled reports of all profiles to this user
     * @param userId
     * @param customer
     * @throws AuthorizationException
     */
    private void addExtraScheduledReportsPermissions(int userId, Customer customer) throws AuthorizationException {
        TasResourceItem reportItem =
                new ScheduledReportsResourceItem(customer, ScheduledReportsResourceItem.getResourceName(), "", ResourceType.ATTRIBUTE);
        Operation[] operations =
                createAddChangeViewRemoveOps(ScheduledReportsResourceItem.getResourceName());
        AuthorizationContext context = new PlatformConfigurationContext();
        applyPermissionsToUser(userId, reportItem, operations, context);
    }

    /**
     * applies the list of permissions to the user
     * @param userId
     * @param resourceItem
     * @param operations
     * @throws AuthorizationException
     */
    private void applyPermissionsToUser(int userId, TasResourceItem resourceItem, Operation[] operations) throws AuthorizationException {
        applyPermissionsToUser(userId, resourceItem, operations, new MonitoringAuthorizationContext());
    }

    /**
     * add the permissions to the user under the specified context
     * @param userId
     * @param resourceItem
     * @param operations
     * @param context
     * @throws AuthorizationException
     */
    private void applyPermissionsToUser(int userId, TasResourceItem resourceItem, Operation[] operations, AuthorizationContext context) throws AuthorizationException {
        TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);

        TopazAuthorizationManagement topazAuthMng =
                new TopazAuthorizationManagement(context);
        topazAuthMng.applyTasPermissions(subject,
                resourceItem,
                operations,
                Permissions.GRANT);

    }

    /**
     * add the permissions to all recipients
     * @param userId
     * @param customer
     * @throws AuthorizationException
     */
    private void addExtraRecipientPermissions(int userId, Customer customer) throws AuthorizationException {
        String recipientType = RecipientResourceItem.getResourceName();
        Operation[] operations = createAddChangeViewOps(recipientType);
        TasResourceItem recipientItem = TasResourceItem.attribute(customer, recipientType, recipientType);
        AuthorizationContext context = new PlatformConfigurationContext();
        applyPermissionsToUser(userId, recipientItem, operations, context);
    }

    /**
     * adds extra permissions to all alerts of this profile
     * @param profileId
     * @param userId
     * @param customer
     * @throws Exception
     */
    private void addExtraAlertPermissions(int profileId, int userId, Customer customer) throws Exception {
        TasResourceItem tasResourceItem =
                getTasResourceItemForProfile(profileId, customer);
        // The alert resource is derived from the profile item, so ADD and CHANGE apply to the
        // alert type under this profile only.
        TasResourceItem alertItem =
                Alert.getResourceType(tasResourceItem, "Alert");

        Operation[] operations =
                createAddChangeAlertOps();

        applyPermissionsToUser(userId, alertItem, operations);
    }

    /**
     * create an operation array with we want all alerts to have
     * @return
     */
    private Operation[] createAddChangeAlertOps() {
        Operation[] operations = new Operation[2];
        operations[0] = new Operation("Alert", TopazOperation.ADD.getName(), OperationApplies.TO_TYPE);
        operations[1] = new Operation("Alert", TopazOperation.CHANGE.getName(), OperationApplies.TO_TYPE);
        return operations;
    }

    /**
     * create an array of add, change and view operations for the given resource type
     * @return
     */
    private Operation[] createAddChangeViewOps(String resourceType) {
        Operation[] operations = new Operation[3];
        operations[0] = new Operation(resourceType, TopazOperation.ADD.getName(), OperationApplies.TO_TYPE);
        operations[1] = new Operation(resourceType, TopazOperation.CHANGE.getName(), OperationApplies.TO_TYPE);
        operations[2] = new Operation(resourceType, TopazOperation.VIEW.getName(), OperationApplies.TO_TYPE);
        return operations;
    }

    /**
     * create an array of add, change, view and remove operations for the given resource type
     * @return
     */
    private Operation[] createAddChangeViewRemoveOps(String resourceType) {
        Operation[] operations = new Operation[4];
        operations[0] = new Operation(resourceType, TopazOperation.ADD.getName(), OperationApplies.TO_TYPE);
        operations[1] = new Operation(resourceType, TopazOperation.CHANGE.getName(), OperationApplies.TO_TYPE);
        operations[2] = new Operation(resourceType, TopazOperation.VIEW.getName(), OperationApplies.TO_TYPE);
        operations[3] = new Operation(resourceType, TopazOperation.REMOVE.getName(), OperationApplies.TO_TYPE);
        return operations;
    }

    /**
     * return true if there are extra permissions for this user
     * <p/>
     * check if the user has extra permissions.
     * if the masked amount limit of the user's entity limits is non zero then this
     * means he has extra permissions.
     *
     * @param userId
     * @return true if this user has at least 1 extra permission
     * @throws UpgradeFailureException
     */
    private boolean doesUserHaveExtraPermissions(int userId) throws UpgradeFailureException {
        try {
            EntityContainLimitTBP EntityContainLimit =
                    EntityContainLimitFactory.create();

            // The arguments 35 and 999 are passed as given to getEntities; a null result means no
            // entity limits and so no extra permissions.
            EntityObject entityObject = EntityContainLimit.getEntities(35,
                    userId,
                    999);
            // Only the low three bits of the amount limit count; for example a limit of 12 (binary
            // 1100) masks to 4 and counts as extra permissions, while 8 (binary 1000) masks to 0
            // and does not.
            return ((entityObject != null) &&
                    ((entityObject.getAmountLimit() & EXTRA_PERMISSIONS_MASK) > 0));
        } catch (Exception ex) {     //if we fail here then throw exception and customer upgrade will fail
            throw new UpgradeFailureException(ex.getMessage());
        }
    }

    /**
     *
     * @param userid
     * @param customerId
     * @return array of profile data for this user
     * @throws UpgradeFailureException
     */
    private ProfileHolder[] getProfileDataForUser(int userid, int customerId)
            throws UpgradeFailureException {
        DbContext context = TMCUtil.getManagementDbContext();
        SelectQuery selectQuery = createSelectToGetProfiles(userid, customerId);
        QueryExecutor exec = QueryExecutorFactory.create(context, selectQuery);
        // The query and executor are recycled even when execution throws; only SQLException is
        // converted, other runtime errors pass through.
        try {
            ResultSet rs =
                    exec.executeAndGetResultSet();
            return returnProfileData(rs);
        } catch (SQLException e) {
            throw new UpgradeFailureException(e.getMessage());
        } finally {
            DSUtil.recycle(selectQuery);
            DSUtil.recycle(exec);
        }
    }

    /**
     * returns a selectQuery which for specific user and customer return
     * a list of profiles.
     */
    private SelectQuery createSelectToGetProfiles(int userid,
                                                  int customerId) {
        SelectQuery selectQuery = DatabaseQueryFactory.createSelect();
        selectQuery.addTable(DBScheme.MngObj.SESSIONS);
        selectQuery.addTable(DBScheme.MngObj.USERSESSIONS);
        Join join = new Join(DBScheme.MngObj.SESSIONS,
                DBScheme.MngObj.USERSESSIONS,
                DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
                DBScheme.MngObj.USERSESSIONS_cols.US_SESSIONID,
                0);

        selectQuery.addJoin(join);

        selectQuery.setDistinct(true);
        selectQuery.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
        selectQuery.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID);
        selectQuery.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
        selectQuery.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, 3,
                customerId);
        selectQuery.addCondition(DBScheme.MngObj.USERSESSIONS_cols.US_USERID,
                3,
                userid);
        return selectQuery;
    }

    /**
     *
     * @param rs
     * @return  an array of profile datas from rs result set
     * @throws SQLException
     */
    private ProfileHolder[] returnProfileData(ResultSet rs)
            throws SQLException {
        ArrayList result = new ArrayList();
        // Each row becomes one ProfileHolder; an empty result set yields an empty array, so the
        // upgrade methods grant nothing for that user.
        while (rs.next()) {
            int profileId = rs.getInt(DBScheme.MngObj.SESSIONS_cols.SESSION_ID.getName());
            int profileType = rs.getInt(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID.getName());
            String profileName = rs.getString(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME.getName());
            result.add(new ProfileHolder(profileId, profileType, profileName));
        }
        ProfileHolder[] profileData = new ProfileHolder[result.size()];
        profileData = (ProfileHolder[]) result.toArray(profileData);

        return profileData;
    }

    /**
     *
     * @param profileHolder
     * @param customer
     * @param ssResourceItems
     * @return TasResourceItem for SS profiles
     * @throws Exception
     */
    private TasResourceItem getTasResourceItemForSSProfile(ProfileHolder profileHolder, Customer customer, Map ssResourceItems) throws Exception {
        // SiteScope profiles are matched by name against the SiteScope list, so two SiteScopes
        // with the same name collapse to the last one put into the map.
        String profileName = profileHolder.getProfileName();
        TasResourceItem ssResourceItem = (TasResourceItem) ssResourceItems.get(profileName);
        // An SS profile whose name matches no SiteScope yields null here, since the fallback
        // creator returns null; callers log a warning and skip that profile rather than failing
        // the user.
        if (ssResourceItem == null) {
            ssResourceItem = createFakeResourceItem(profileName, customer);
        }
        return ssResourceItem;

    }

    /**
     * resource item for a profile that doesn't have a corresponding
     * SS profile; none is created, so this always returns null
     * @param profileName
     * @param customer
     * @return
     * @throws Exception
     */
    private TasResourceItem createFakeResourceItem(String profileName, Customer customer) throws Exception {
        return null;
    }

    /**
     *
     * @param profileId
     * @param customer
     * @return TasResourceItem for non SS profiles
     */
    private TasResourceItem getTasResourceItemForProfile(int profileId, Customer customer) {
        // The resource id is the numeric profile id as text with type Profile; for example profile
        // 42 becomes id "42".
        ResourceId resourceId = new ResourceId(String.valueOf(profileId), "Profile");
        return new TasResourceItem(customer, resourceId, "Profiles");
    }

    /**
     * figures out if this is an SS or non SS profile and calls the specific resource item creator
     * @param profileHolder
     * @param customer
     * @param ssResourceItems
     * @return a moneitoring specific resource item that represents the given profile
     * @throws Exception
     */
    private TasResourceItem getTasResourceItemForProfile(ProfileHolder profileHolder, Customer customer, Map ssResourceItems) throws Exception {
        return (isSSProfile(profileHolder))
                ? getTasResourceItemForSSProfile(profileHolder, customer, ssResourceItems)
                : getTasResourceItemForProfile(profileHolder.getProfileId(), customer);
    }

    /**
     * for a customer create a SiteScope name to corresponding TasResourceItem map
     * @param customer
     * @return map of SiteScope names to TasResourceItems
     * @throws Exception
     */
    private Map getSSTasResourceItems(Customer customer) throws Exception {
        EnterpriseServerApi esApi =
                EnterpriseServerApi.getInstance();
        ESRtn ret = esApi.getSiteScopes();
        Map ssResourceItems = new HashMap();

        // An exception reported by the enterprise server is rethrown as is, failing the whole run
        // in upgradeUsers.
        if (ret.isException()) {
            throw ret.getException();
        }
        List sitescopes = (List) ret.getValue();
        Iterator itr = sitescopes.iterator();

        while (itr.hasNext()) {
            TreeNode node = (TreeNode) itr.next();
            ssResourceItems.put(node.getName(), getSitescopeTasResourceItem(customer, node));
        }
        return ssResourceItems;
    }

    /**
     * @param customer
     * @param ssNode
     * @return a SS profile TasResourceItem from profile name and global id
     * @throws Exception
     */
    private TasResourceItem getSitescopeTasResourceItem(Customer customer, TreeNode ssNode) throws Exception {
        // The SiteScope resource id comes from the node's globalid property, while the item name
        // is the node name used as the map key.
        String globalId = "";
        String name = "";
        globalId = ssNode.getProperty("globalid");
        name = ssNode.getName();
        ResourceId resourceId =
                new ResourceId(globalId, "SiteScope");
        return new TasResourceItem(customer, resourceId, name);
    }

    /**
     * Holds one row of the profile query: id, type code and name.
     */
    static class ProfileHolder {
        private int profileId;
        private int profileType;
        private String profileName;

        ProfileHolder(int profileId, int profileType, String profileName) {
            this.profileId = profileId;
            this.profileType = profileType;
            this.profileName = profileName;
        }

        public int getProfileId() {
            return profileId;
        }

        public int getProfileType() {
            return profileType;
        }

        public String getProfileName() {
            return profileName;
        }
    }

    public boolean isMandatory()
    {
        return true;
    }

}
