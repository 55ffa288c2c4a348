package com.melsaro.monitoring.repository.beans;

import com.melsaro.monitoring.repository.MonitorsRepository;

import javax.ejb.EJBObject;

/**
 * Remote interface for MonitorRepository Monitoring Repository
 */
public interface MonitorsRepositoryRemote extends MonitorsRepository, EJBObject {
}
