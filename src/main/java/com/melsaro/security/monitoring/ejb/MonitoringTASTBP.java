package com.melsaro.security.monitoring.ejb;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;

/**
 * Business interface of the monitoring authorization resource provider, implemented by
 * MonitoringTASImpl; every method declares RemoteException so it can also serve as a remote EJB
 * interface.
 */
public interface MonitoringTASTBP extends TopazBizProcess {

    /**
     * Every method declares RemoteException, so callers must catch or declare it even on a local
     * call.
     */
    public TasResourceItem[] getResourceInstances(FullyQualifiedResourceId fullyQualifiedResourceId) throws RemoteException;

    public TasResourceItem getTasResourceItem(String type, Object[] params) throws RemoteException;

    public int[] getProfilesIds(String type, TasResourceItem[] tasResourceItems) throws RemoteException;

    /**
     * The misspelled name matches MonitoringTASImpl and MonitoringIntegrationAdapterUtils.
     */
    public boolean hasReasourceInstances(FullyQualifiedResourceId fullyQualifiedResourceId, String type) throws RemoteException;
}
