/*
 * Runs an upgrade that rewrites each LDAP directory entry reachable from the tree root through a
 * shared DirectoryServices instance with decryption turned off, so the entries are written back
 * encrypted. A per-customer string property records the target version once the rewrite succeeds,
 * and isUpgradeRequired reads that property to decide whether to run again. performUpgrade walks
 * the tree depth-first from the root, stops at the first entry that fails, and writes the marker
 * only after the whole walk succeeds.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MonitoringLdapEncryptUpgraderImpl extends TopazStatelessBizProcessDecorator
        implements MonitoringUpgraderTBP {

    private static Log logger = LogFactory.getEasyLog(MonitoringLdapEncryptUpgraderImpl.class);
    /**
     * Returned by performUpgrade on success; the proxy keeps it as its report.
     */
    private static final String SUCCESS = "success";

    /**
     * One instance shared by every call in this class; the static block changes its decrypt
     * setting once, when the class loads.
     */
    private static final DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();

    /**
     * Customer property key holding the version the upgrade last reached, or NONE if it never ran.
     */
    private static final String MONITORING_LDAP_ECRYPT_UPGRADE = "MONITORING_LDAP_ECRYPT_UPGRADE";
    protected static final String NONE = "NONE";

    static {
        //disables decrypt of ldap passwords, so that rewritten entries get stored encrypted
        ds.setToDecrypt(false);
    }

    /**
     * Reads the marker property with NONE as default. Example: a marker of NONE gives true; a
     * recorded version string is parsed into a TopazVersion and the answer is
     * toVersion.isNewerVersion(recorded). fromVersion is not consulted. The customers business
     * process is released in finally whether or not the check succeeded.
     */
    public boolean isUpgradeRequired(int customerId, TopazVersion fromVersion, TopazVersion toVersion) {
        CustomersTBP customersTBP = null;
        boolean isUpdateNeeded = false;
        try {
            customersTBP = CustomersFactory.create();
            String upgradedVersion = customersTBP.getCustomerStringProperty(customerId, MONITORING_LDAP_ECRYPT_UPGRADE, NONE);
            if (upgradedVersion.equals(NONE))  //upgrade was never made
            {
                isUpdateNeeded = true;
            }
            else {
                TopazVersion currentVersion = new TopazVersion(upgradedVersion);
                isUpdateNeeded = toVersion.isNewerVersion(currentVersion);
            }
        }
        catch (Exception ex) {
            //a failed check is treated as no upgrade needed
            isUpdateNeeded = false;
        }
        finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }
        return isUpdateNeeded;
    }


    /**
     * Rewrites the tree first and records toVersion only afterwards, so a failure during the
     * rewrite leaves the marker unchanged and the upgrade still pending on the next check. isTMS
     * and fromVersion are not used. Any exception is logged and rethrown as
     * UpgradeFailureException carrying its message.
     */
    public String performUpgrade(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion)
            throws UpgradeFailureException {
        try {
            logger.info("Begin LDAP Encryption upgrade");
            encryptLdap();
            updateDBAfterUpgrade(toVersion, customerId);
            logger.info("Suceess complete LDAP Encryption upgrade");
            return SUCCESS;
        }
        catch (Exception ex) {
            String report = "";
            report = "LDAP Encryption upgrade failed: " + ex.getMessage();
            logger.error(report, ex);
            throw new UpgradeFailureException(report);
        }
    }

    /**
     * this upgrade rewrites all nodes in ldap so that their passwords
     * get stored encrypted
     */
    private void encryptLdap() throws RemoteException, Exception {
        TreeNode root;
        root = getRootNode();
        encryptNode(root);
    }

    private void encryptNode(TreeNode node) throws Exception {
        if (node == null) return;
        TreeNode dataNode = null;
        logger.info("Begin LDAP Encryption upgrade for node " + node.getID());
        // Reads the stored entry by the tree node's ID; the tree node itself supplies only the ID
        // and the children.
        DSRtn dsRtn = ds.getDirectoryEntry(node.getID());
        if (dsRtn.isOkay()) {
            dataNode = (TreeNode) dsRtn.getValue();
            Map properties = dataNode.getProperties();
            // Properties are set back unchanged so the update below writes the entry back through
            // ds, which stores it with decryption off.
            dataNode.setProperties(properties);
            DSRtn rtn = ds.updateDirectoryEntry(dataNode);
            // Both an exception result and an error result stop the walk; the error case builds
            // its message from the error code and text.
            if (rtn.isException()) {
                logger.info("Failed LDAP Encryption upgrade for node " + node.getID() + ". Error: " + rtn.getException().getMessage());
                throw rtn.getException();
            }
            if (rtn.isError()) {
                logger.info("Failed LDAP Encryption upgrade for node " + node.getID() + ". Error: " + rtn.getErrorMessage());
                throw new Exception("Error #" + rtn.getErrorCode() + " " + rtn.getErrorMessage());
            }
            logger.info("Success completion of LDAP Encryption upgrade for node " + node.getID());
            // Children come from the node in the tree returned by openTreeAll, not from the
            // freshly read entry. Each child is handled after its parent, depth-first, so a
            // failure stops the rest of the tree.
            Collection childCollection = node.getChildren();
            if ((childCollection != null) && (!childCollection.isEmpty())) {
                Iterator iterator = childCollection.iterator();
                while (iterator.hasNext()) {
                    TreeNode child = (TreeNode) iterator.next();
                    encryptNode(child);
                }
            }
        }
        else if (dsRtn.isException())
            throw dsRtn.getException();
        else
            throw new Exception("error getting root node");
    }

    private TreeNode getRootNode() throws Exception {
        TreeNode rootNode = null;
        // The root returned by openTreeAll is where the walk starts; a result that is neither okay
        // nor an exception becomes a generic exception.
        DSRtn rtn = ds.openTreeAll();
        if (rtn.isOkay())
            rootNode = (TreeNode) rtn.getValue();
        else if (rtn.isException())
            throw rtn.getException();
        else
            throw new Exception("error getting root node");
        return rootNode;
    }

    /**
     * Marks this upgrade as one that must run.
     */
    public boolean isMandatory() {
        return true;
    }

    private void updateDBAfterUpgrade(TopazVersion toVersion, int customerId) throws Exception {
        CustomersTBP customersTBP = null;
        try {
            customersTBP = CustomersFactory.create();
            // Stores toVersion as text, the same string isUpgradeRequired later parses back into a
            // TopazVersion.
            customersTBP.setCustomerStringProperty(customerId, MONITORING_LDAP_ECRYPT_UPGRADE, toVersion.toString());
        }
        finally {
            BizProcessUtils.removeEJBObject(customersTBP);
        }
    }

}
