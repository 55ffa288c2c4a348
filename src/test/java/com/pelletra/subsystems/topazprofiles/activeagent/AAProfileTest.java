/*
 * Builds an AAProfile whose user token wraps the administrator context and whose properties hold a
 * package name. Through that profile, the tests create profiles, read them back with ProfileApi,
 * and check that checkLicensing refuses BPM transactions with LICENSE_EXPIRED while still filling
 * in the package name.
 */
package com.pelletra.subsystems.topazprofiles.activeagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.LicenseData;
import com.pelletra.subsystems.common.LicensingException;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

/** A BPM profile in the platform's admin center: creating it, and the licence check before its transactions run. */
public class AAProfileTest {

	private static final TACClientsContext context = TACClientsContext.createAdministratorContext();

	private static AAProfile profileOfPackage(String packageName) {
		AAProfile profile = new AAProfile();
		profile.setUserTokenWrapper(new UserTokenWrapper() {
			public Object getUserToken() {
				// The token is the context itself, the same context later used for the ProfileApi
				// reads.
				return context;
			}

			public Locale getLocale() {
				return Locale.ENGLISH;
			}

			public int getUserID() {
				return context.getUserID();
			}

			public int getCustomerID() {
				return context.getCustomerID();
			}

			public AuthorizationManager getAuthorizationManager() {
				return null;
			}
		});
		Map properties = new HashMap();
		properties.put("packageName", packageName);
		profile.setProperties(properties);
		return profile;
	}

	@Test
	public void createdProfileIsReadBackThroughProfileApi() throws Exception {
		// The arguments are the name, the GMT offset, the schema name, the package and the remark,
		// and each is read back below: 120, "profile_db", "Gold" and "checkout pages".
		int id = profileOfPackage("Gold").createProfile("Web Shop", 120, "profile_db", "Gold", "checkout pages");

		ProfileApi api = ProfileApi.getGeneralProfileApi(context);
		assertTrue(api.exists("Web Shop"));
		assertEquals(id, api.getProfileID("Web Shop"));
		assertEquals(120, api.getProfileGMTOffset("Web Shop"));
		assertEquals("profile_db", api.getProfileSchemaName("Web Shop"));
		assertEquals("Gold", api.getProfilePackage("Web Shop").getPackageName());
		assertEquals("checkout pages", api.getProfileRemark("Web Shop"));
	}

	@Test
	public void enablingTheProfilesTransactionsStopsAtTheLicenceRefusal() throws Exception {
		AAProfile profile = profileOfPackage("Silver");
		profile.createProfile("Orders", 0, "profile_db", "Silver", "");
		// The unique name is set to the created profile's name before the licence check.
		profile.setUniqueName("Orders");
		LicenseData licenseData = new LicenseData();
		licenseData.setBpmTransaction(true);
		try {
			profile.checkLicensing(context, licenseData);
			fail("the licence stand-in allows nothing");
		} catch (LicensingException e) {
			assertEquals("LICENSE_EXPIRED", e.getErrorCode());
		}
		// Even though the check is refused, the licence data carries the profile's package,
		// "Silver".
		assertEquals("Silver", licenseData.getPackageName());
	}
}
