/*
 * Adapts the LDAP encryption upgrader to the generic Upgrader interface. The constructor captures
 * the customer and version arguments and obtains the upgrader through the factory, and each later
 * call forwards those arguments to it. performUpgrade keeps the returned text, or the remote error
 * message, as the report that getUpgradeReport returns, while the title, description and package
 * strings are fixed.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldapencrypt;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.upgrade.monitoring.MonitoringUpgraderFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;

public class MonitoringLdapEncryptUpgraderProxy implements Upgrader {

    private MonitoringUpgraderTBP upgrader;
    private int customerId;
    private boolean isTMS;
    private TopazVersion fromVersion;
    private TopazVersion toVersion;
    private String report;
    /**
     * Messages are logged under MonitoringUpgraderFactory rather than this class.
     */
    private transient static Log logger = LogFactory.getEasyLog(MonitoringUpgraderFactory.class);

    public MonitoringLdapEncryptUpgraderProxy(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion) {
        this.customerId = customerId;
        this.isTMS = isTMS;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        // Empty until performUpgrade runs, so getUpgradeReport returns an empty string before
        // that.
        report = "";
        try {
            upgrader = MonitoringLdapEncryptUpgraderFactory.create();
        }
        catch (Exception ex) {
            logger.error("error with ejb", ex);
        }
    }

    /**
     * Delegates to the upgrader; a RemoteException is logged and treated as no upgrade required.
     */
    public boolean isUpdateRequired() {
        try {
            return upgrader.isUpgradeRequired(customerId, fromVersion, toVersion);
        }
        catch (RemoteException ex) {
            logger.error("error getting isUpgradeRequired", ex);
            return false;
        }
    }

    /**
     * On success the report is the upgrader's return value; on a remote failure the report becomes
     * the exception message before the failure is rethrown as UpgradeFailureException.
     */
    public void performUpgrade() throws UpgradeFailureException {
        try {
            report = upgrader.performUpgrade(customerId, isTMS, fromVersion, toVersion);
        }
        catch (RemoteException ex) {
            report = ex.getMessage();
            throw new UpgradeFailureException(ex.getMessage());
        }
    }

    public String getUpgradeReport() {
        return report;
    }

    public String getDescription() {
        return "Upgrade Ldap Encryption for Monitoring";
    }

    public String getTitle() {
        return "Monitor Ldap Encryption Upgrade";
    }

    /**
     * Always true, matching isMandatory on the upgrader.
     */
    public boolean isManadatory() {
        return true;
    }

    public String getPackageTitle() {
        return "Monitoring Upgrades";
    }
}
