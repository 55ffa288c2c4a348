/*
 * Builds the list of monitoring upgraders to run for one customer, chosen only by the major
 * version numbers of the source and target versions. Callers set the versions, customer id and TMS
 * flag through the setters before calling getUpgraders. With the versions left null, the first
 * comparison throws NullPointerException. Each proxy gets the same customer id, flag and versions,
 * and the list order is fixed: licensing, then LDAP, then user permissions when present.
 */
package com.melsaro.upgrade.monitoring;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;
import com.melsaro.upgrade.monitoring.upgraders.ldap.MonitoringLdapUpgraderProxy;
import com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpgraderProxy;
import com.melsaro.upgrade.monitoring.upgraders.permissions.MonitoringUserPermissionsUpgraderProxy;

import java.util.ArrayList;

public class MonitoringUpgraderFactory implements UpgradersFactory{
    private boolean isTMS = false;
    private int customerId = 0;
    private TopazVersion toVersion = null;
    private TopazVersion fromVersion = null;
    private static transient Log logger = LogFactory.getEasyLog(MonitoringUpgraderFactory.class);

    public MonitoringUpgraderFactory() {
    }

    public void setTopazVersion(TopazVersion fromTopaz, TopazVersion toTopaz) {
        fromVersion = fromTopaz;
        toVersion = toTopaz;
    }

    public void setUserId(int userId) {
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setIsActiveWatch(boolean isTMS) {
        this.isTMS = isTMS;
    }

    public ArrayList getUpgraders() {
        // A new list is built on each call, so callers never share results between calls.
        ArrayList arrayList = new ArrayList();
        Upgrader upgrader=null;
        logger.debug("about to check versions");
        logger.debug("from version "+fromVersion+" to version "+toVersion);
        //if it's already the same version no need to do anything
        if(toVersion.getVersionNumber()<=fromVersion.getVersionNumber() && toVersion.getVersionNumber()==5 && fromVersion.getVersionNumber()==5){
            // Reached when both major versions are 5, e.g. 5.0 to 5.x; an empty list means no
            // monitoring upgrade is offered.
            return arrayList;
        }
        else if(fromVersion.getVersionNumber()==4){//only for topaz upgrade
            // Any source with major 4 gets all three upgraders whatever the target, e.g. 4.5.2 to
            // 5.0.
            upgrader=new MonitoringLicensingUpgraderProxy(customerId,isTMS,fromVersion,toVersion);
            arrayList.add(upgrader);
            upgrader = new MonitoringLdapUpgraderProxy(customerId,isTMS,fromVersion,toVersion);
            arrayList.add(upgrader);
            upgrader = null;
            upgrader = new MonitoringUserPermissionsUpgraderProxy(customerId,isTMS,fromVersion,toVersion);
            arrayList.add(upgrader);
            return arrayList;
        }
        else if(toVersion.getVersionNumber()==6 && fromVersion.getVersionNumber()==5){
            // From major 5 to 6 the user-permissions upgrader is left out; only licensing and LDAP
            // run.
            upgrader=new MonitoringLicensingUpgraderProxy(customerId,isTMS,fromVersion,toVersion);
            arrayList.add(upgrader);
            upgrader = new MonitoringLdapUpgraderProxy(customerId,isTMS,fromVersion,toVersion);
            arrayList.add(upgrader);
            return arrayList;
        }
        // Any other pair, such as 5 to 7 or 6 to 6, yields an empty list.
        return arrayList;
    }
}
