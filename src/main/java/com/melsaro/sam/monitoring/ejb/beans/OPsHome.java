/*
 * EJB home that OPsFactory finds in JNDI; its create yields an OPsRemote.
 */
package com.melsaro.sam.monitoring.ejb.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface OPsHome extends TopazBizProcessHome {
   public OPsRemote create() throws RemoteException, CreateException;
}
