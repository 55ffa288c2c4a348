/*
 * Remote view combining OPsTBP with EJBObject, returned by OPsHome.create.
 */
package com.melsaro.sam.monitoring.ejb.beans;

import com.melsaro.sam.monitoring.ejb.OPsTBP;

import javax.ejb.EJBObject;

public interface OPsRemote extends OPsTBP, EJBObject {
}
