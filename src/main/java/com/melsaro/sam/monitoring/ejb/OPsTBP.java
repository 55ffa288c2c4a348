/*
 * Business interface of the OPs process, shared by the local OPsImpl and the remote OPsRemote so
 * callers of OPsFactory.create use either the same way; every method declares RemoteException
 * because the remote view carries each call over RMI.
 */
package com.melsaro.sam.monitoring.ejb;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.HashMap;

public interface OPsTBP  extends TopazBizProcess {

   public boolean isNodeAllowed(String sessionID, String originalNodeID) throws RemoteException;

   public Object getFlipperSessionParameter(String sessionID, String paramName) throws RemoteException;

   public HashMap getGroupNameAndFullID(String sisName, String sisIP, String groupName, String monitorName) throws RemoteException;

   public HashMap getCurerntViewParams(String flipperSessionId) throws RemoteException;

   public Collection getFirstLevelChildren(String sessionID) throws RemoteException;

   public Collection getSecondLevelChildren(String sessionID, Object rootEID) throws RemoteException;
}
