package com.melsaro.monitoring.licensing.jmx;

/**
 * Management interface; the bean passes customerId unchanged as the installation ID of the
 * synchronizer.
 */
public interface MonitoringLicensingSynchronizerJMXMBean {
	public void init();
	public void start();
    public void stop();
    public void destroy();
    
    /**
     * Copies a single customer's data from Fresher to Topaz
     * doesn't delete the customer from Fresher
     * @param customerId - ID of the customer to copy.
     * @throws Exception
     */
    public void synchronizeTopazLicensingData(int customerId) throws Exception;
    
    /**
     * Copies a single customer's data from Fresher to Topaz
     * doesn't delete the customer from Fresher
     * set enableTempAdmin in old TMS (by update License)
     * @param customerId - ID of the customer to copy.
     * @throws Exception
     */
    public void synchronizeTMSLicensingData(int customerId) throws Exception;
}
