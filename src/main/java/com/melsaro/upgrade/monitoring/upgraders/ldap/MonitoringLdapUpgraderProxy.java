/*
 * Adapts the LDAP monitoring business process to the Upgrader interface. It creates the process
 * once in the constructor, stores the customer, flag and versions, and forwards isUpdateRequired
 * and performUpgrade with those values. The report holds the string returned by the last upgrade
 * or the remote error's message. Title, description and package title are fixed text, with the
 * description chosen by the source version.
 */
package com.melsaro.upgrade.monitoring.upgraders.ldap;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.upgrade.monitoring.MonitoringUpgraderFactory;
import com.melsaro.upgrade.monitoring.upgraders.MonitoringUpgraderTBP;

import java.rmi.RemoteException;

public class MonitoringLdapUpgraderProxy implements Upgrader{
    private MonitoringUpgraderTBP upgrader = null;
    private int customerId;
    private boolean isTMS;
    private TopazVersion fromVersion;
    private TopazVersion toVersion;
    private String report ;
    /**
     * Logs under the factory's category, not this class's.
     */
    private static transient Log logger = LogFactory.getEasyLog(MonitoringUpgraderFactory.class);

    public MonitoringLdapUpgraderProxy(int customerId,boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion) {
        this.customerId = customerId;
        this.isTMS = isTMS;
        this.fromVersion = fromVersion;
        this.toVersion = toVersion;
        // Empty until performUpgrade runs.
        report = "";
        try{
            // Created once here and reused by both forwarded calls; a failure is only logged.
            upgrader= MonitoringLdapUpgraderFactory.create();
        }catch(Exception e){
            logger.error("error with ejb",e);
        }
    }

    public boolean isUpdateRequired() {
        try{
            return upgrader.isUpgradeRequired(customerId,fromVersion,toVersion);
        }catch(RemoteException rex){
            logger.error("error getting isUpgradeRequired",rex);
            // A remote failure counts as required, so this mandatory upgrade is attempted and
            // reports its own failure instead of being skipped.
            return true;
        }
    }

    public void performUpgrade() throws UpgradeFailureException{
        try {
            // UpgradeFailureException from the process passes through unchanged; only
            // RemoteException is translated.
            report = upgrader.performUpgrade(customerId,isTMS,fromVersion,toVersion);
        }
        catch (RemoteException ex) {
           // The report keeps the remote message even though the call fails.
           report = ex.getMessage();
            throw new UpgradeFailureException(ex.getMessage());
        }
    }

    public String getUpgradeReport() {
        return report;
    }

    public String getDescription() {
        // For example, a source of 4.5.2 gives the long manual-migration note, while 4.5.1 or 5.0
        // gives the short text.
        if(is452()){
            return "The LDAP upgrader cannot automatically upgrade LDAP data from Topaz 4.5.2 to Mercury Application Management 5.0. The upgrade will import all the existing profile data from the management database.  Any data that was stored only in the LDAP database, such as container information, must to be upgraded manually.";
        }
        else{
            return "Upgrade Ldap for Monitoring";
        }
    }

    /**
     * All three parts must match: major 4, sub-version 5, option pack 2.
     */
    private boolean is452() {
        return fromVersion.getVersionNumber() == 4 &&
                fromVersion.getSubVersionNumber() == 5 &&
                fromVersion.getOptionPackNumber() == 2;
    }

    public String getTitle() {
        return "Monitor Ldap Upgrade";
    }

    /**
     * Always true, matching isMandatory on the implementation.
     */
    public boolean isManadatory() {
        return true;
    }

    public String getPackageTitle() {
        return "Monitoring Upgrades";
    }
}
