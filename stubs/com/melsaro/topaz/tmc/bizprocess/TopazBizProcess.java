/*
 * Stand-in for the hosting platform's business-process contract
 * (com.melsaro.topaz.tmc.bizprocess.TopazBizProcess): a business process is released with remove().
 */
package com.melsaro.topaz.tmc.bizprocess;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;

public interface TopazBizProcess {

	void remove() throws RemoteException, RemoveException;
}
