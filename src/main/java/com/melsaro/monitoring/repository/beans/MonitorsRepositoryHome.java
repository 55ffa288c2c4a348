/*
 * Home interface whose no-argument create call yields the remote repository interface, or throws
 * RemoteException or CreateException.
 */
package com.melsaro.monitoring.repository.beans;

import com.melsaro.topaz.tmc.bizprocess.TopazBizProcessHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

/**
 * Home EJB interface for Monitoring Repository
 */
public interface MonitorsRepositoryHome extends TopazBizProcessHome {

	public MonitorsRepositoryRemote create() throws RemoteException, CreateException;

}
