/*
 * Serves the MonitoringTASTBP operations by passing each call, with its arguments unchanged, to
 * the matching static method of MonitoringIntegrationAdapterUtils and returning that result.
 * Instances hold no per-call state, so calls need no order and any instance gives the same
 * answers. To change behavior, change the utility class.
 */
package com.melsaro.security.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;

import java.rmi.RemoteException;

public class MonitoringTASImpl
    extends TopazStatelessBizProcessDecorator
    implements MonitoringTASTBP
{
    protected static transient Log logger = LogFactory.getEasyLog(MonitoringTASImpl.class);

    /**
     * Nothing is caught here, so whatever the utility throws reaches the caller unchanged.
     */
    public TasResourceItem[] getResourceInstances(FullyQualifiedResourceId fullyQualifiedResourceId) throws RemoteException
    {
        return MonitoringIntegrationAdapterUtils.getResourceInstances(fullyQualifiedResourceId);
    }

    public TasResourceItem getTasResourceItem(String type, Object[] params) throws RemoteException
    {
        return MonitoringIntegrationAdapterUtils.getTasResourceItem(type, params);
    }

    public int[] getProfilesIds(String type, TasResourceItem[] tasResourceItems) throws RemoteException
    {
        return MonitoringIntegrationAdapterUtils.getProfilesIds(type, tasResourceItems);
    }

    public boolean hasReasourceInstances(FullyQualifiedResourceId fullyQualifiedResourceId, String type) throws RemoteException
    {
        return MonitoringIntegrationAdapterUtils.hasReasourceInstances(fullyQualifiedResourceId, type);
    }
}
