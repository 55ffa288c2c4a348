/*
 * Session bean whose behaviour is entirely inherited from OPsImpl.
 */
package com.melsaro.sam.monitoring.ejb.beans;

import com.melsaro.sam.monitoring.ejb.OPsImpl;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class OPsBean extends OPsImpl implements SessionBean {

   private SessionContext sessionContext;

   public OPsBean() {
   }

   /**
    * The inherited methods keep their state in the shared EngineWrapper, so there is nothing to
    * set up here.
    */
   public void ejbCreate() throws CreateException, RemoteException {
   }
}
