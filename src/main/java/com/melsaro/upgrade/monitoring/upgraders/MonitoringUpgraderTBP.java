/*
 * Declares the remote business-process contract each monitoring upgrader exposes: whether a
 * customer needs the upgrade between two versions, running it with the TMS flag, and whether it is
 * mandatory, with every call able to fail with RemoteException.
 */
package com.melsaro.upgrade.monitoring.upgraders;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;

import java.rmi.RemoteException;

public interface MonitoringUpgraderTBP extends TopazBizProcess{
    //put all the business methods here
    public boolean isUpgradeRequired(int customerId, TopazVersion fromVersion, TopazVersion toVersion) throws RemoteException;
    /**
     * Returns a report string on success; failures surface as UpgradeFailureException rather than
     * through the returned text.
     */
    public String performUpgrade(int customerId, boolean isTMS, TopazVersion fromVersion, TopazVersion toVersion) throws UpgradeFailureException,RemoteException;
    /**
     * returns whether this upgrade is mandatory
     * @return boolean
     */
    public boolean isMandatory() throws RemoteException;
}
