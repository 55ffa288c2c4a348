/*
 * Lets the stateless delegation logic of MonitoringTASImpl run as an EJB session bean by adding
 * the SessionBean contract.
 */
package com.melsaro.security.monitoring.ejb.beans;

import com.melsaro.security.monitoring.ejb.MonitoringTASImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Session bean exposing MonitoringTASImpl.
 */
public class MonitoringTASBean
    extends MonitoringTASImpl
    implements SessionBean
{
    private SessionContext sessionContext;

    /**
     * Left empty because the inherited methods need no setup.
     */
    public void ejbCreate() throws CreateException, RemoteException {}
}
