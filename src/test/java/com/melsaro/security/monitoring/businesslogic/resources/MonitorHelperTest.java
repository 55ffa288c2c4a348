/*
 * Builds the authorization item for a monitor from an array of customer id, profile id and monitor
 * id, then walks its parent paths upward. The integer ids come back as string ids, typed Profile
 * and Customer in turn.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import org.junit.Test;

/** The authorization item of a BPM monitor hangs under its profile, which hangs under the customer. */
public class MonitorHelperTest {

	@Test
	public void monitorItemHangsUnderItsProfileAndCustomer() throws Exception {
		// The array order is customer 3, profile 42, monitor "m7", as the assertions below read
		// them back.
		TasResourceItem monitor = MonitorHelper.getInstance(new Object[] { Integer.valueOf(3), Integer.valueOf(42), "m7" });
		assertEquals("m7", monitor.getResourceId().getId());
		assertEquals("Monitor", monitor.getResourceId().getResourceType());
		assertFalse(monitor.isAttribute());

		FullyQualifiedResourceId profile = monitor.getParentPath();
		assertEquals("42", profile.getResourceId().getId());
		assertEquals("Profile", profile.getResourceId().getResourceType());

		FullyQualifiedResourceId customer = profile.getParentPath();
		assertEquals("3", customer.getResourceId().getId());
		assertEquals("Customer", customer.getResourceId().getResourceType());
		// The customer still has a parent path, but nothing lies above that. The chain is monitor,
		// profile, customer and one top level.
		assertNull(customer.getParentPath().getParentPath());
	}
}
