package com.melsaro.upgrade.monitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melsaro.testsupport.PlatformDirectory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.upgrade.monitoring.upgraders.ldap.MonitoringLdapUpgraderProxy;
import com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpgraderProxy;
import com.melsaro.upgrade.monitoring.upgraders.permissions.MonitoringUserPermissionsUpgraderProxy;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The upgraders the platform gets for an upgrade of a customer from one version to another.
 */
public class MonitoringUpgraderFactoryTest {

	private static final int CUSTOMER = 1;

	@BeforeClass
	public static void startPlatform() throws Exception {
		PlatformDirectory.start();
	}

	/**
	 * A new factory is made for each call, given the customer and both versions, and then asked
	 * for its list. No setting carries over between tests.
	 */
	private static List upgraders(String from, String to) {
		MonitoringUpgraderFactory factory = new MonitoringUpgraderFactory();
		factory.setCustomerId(CUSTOMER);
		factory.setTopazVersion(new TopazVersion(from), new TopazVersion(to));
		return factory.getUpgraders();
	}

	@Test
	public void upgradeFromVersion4GetsLicensingLdapAndPermissionsUpgraders() {
		List list = upgraders("4.5.2.0", "6.0.0.0");

		assertEquals(3, list.size());
		assertTrue(list.get(0) instanceof MonitoringLicensingUpgraderProxy);
		assertTrue(list.get(1) instanceof MonitoringLdapUpgraderProxy);
		assertTrue(list.get(2) instanceof MonitoringUserPermissionsUpgraderProxy);
		// Only the start of the LDAP upgrader's description is checked.
		assertTrue(((Upgrader) list.get(1)).getDescription().startsWith("The LDAP upgrader cannot"));
	}

	@Test
	public void sameVersionGetsNoUpgrader() {
		assertTrue(upgraders("5.0.0.0", "5.0.0.0").isEmpty());
	}

	@Test
	public void ldapUpgradeIsRequiredUntilTheCustomerRecordsTheTargetVersion() {
		List list = upgraders("5.0.0.0", "6.0.0.0");
		assertEquals(2, list.size());
		Upgrader ldap = (Upgrader) list.get(1);

		assertTrue(ldap.isUpdateRequired());
		CustomersFactory.create().setCustomerStringProperty(CUSTOMER, "MONITORING_LDAP_UPGRADE", "5.5.0.0");
		assertTrue(ldap.isUpdateRequired());
		CustomersFactory.create().setCustomerStringProperty(CUSTOMER, "MONITORING_LDAP_UPGRADE", "6.0.0.0");
		assertFalse(ldap.isUpdateRequired());
	}
}
