package com.melsaro.monitoring.licensing.jmx;

import com.melsaro.topaz.admincenter.common.AdminCenterData;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

/**
 * The licence synchronization as the platform runs it: through the JMX bean on the platform's MBean
 * server, which creates the local licensing updater (no EJB container here).
 */
public class MonitoringLicensingSynchronizerJMXTest {

	/** Invokes an operation of the bean as a JMX client does; a failure comes back as MBeanException. */
	private static void synchronize(String operation, int customerId) throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("monitoring:service=MonitoringLicensingSynchronizer");
		// The bean is registered once per JVM and reused; registering the same name twice would
		// throw InstanceAlreadyExistsException.
		if (!server.isRegistered(name)) {
			server.registerMBean(new MonitoringLicensingSynchronizerJMX(), name);
		}
		// The signature names the primitive int, so the operation taking an int is the one
		// invoked.
		server.invoke(name, operation, new Object[] { Integer.valueOf(customerId) },
				new String[] { int.class.getName() });
	}

	@Test
	public void synchronizesTheLicenceUseOfTheCustomersRunningProfiles() throws Exception {
		AdminCenterData.Profile profile = AdminCenterData.createProfile(AdminCenterData.DEFAULT_CUSTOMER_ID,
				AdminCenterData.TYPE_BPM, "Shop checkout");
		// The profile is marked running, since only running profiles are in question here.
		profile.running = true;

		// The platform has no EJB container here: the factory creates the local updater, which
		// counts the profile's transactions through the admin center and writes the licence's use.
		synchronize("synchronizeTopazLicensingData", AdminCenterData.DEFAULT_CUSTOMER_ID);
	}
}
