package com.melsaro.monitoring.repository.beans;

import com.melsaro.monitoring.repository.MonitorsRepositoryImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;

/**
 * This is the EJB implementation of MonitorRepository Monitoring Repository
 * is doing the access to LDAP repository to get some information
 */
public class MonitorsRepositoryBean extends MonitorsRepositoryImpl
        implements SessionBean {

    /**
     * No state is set up here; everything the bean does comes from MonitorsRepositoryImpl, so
     * creation cannot fail in this method.
     */
    public void ejbCreate() throws CreateException, RemoteException {
    }
}
