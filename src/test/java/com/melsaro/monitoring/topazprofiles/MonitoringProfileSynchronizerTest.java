/*
 * Writes a profile entry into the directory by hand, calls the profile synchronizer for that
 * customer and profile id, and reads the entry back. The test passes only if the schema set on the
 * admin-center profile has been copied into the entry's databaseId property.
 */
package com.melsaro.monitoring.topazprofiles;

import static org.junit.Assert.assertEquals;

import com.melsaro.testsupport.PlatformDirectory;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The profile synchronizer as the admin center calls it after a profile changed there: the
 * profile's directory entry is rewritten from the admin center's data.
 *
 * Pending: the admin-center stand-in's getScriptMonitorsNames must return a String[].
 */
public class MonitoringProfileSynchronizerTest {

	/**
	 * Starts the shared in-process directory once for the whole class, before any test runs.
	 */
	@BeforeClass
	public static void startPlatform() throws Exception {
		PlatformDirectory.start();
	}

	@Test
	public void writesTheAdminCentersProfileIntoTheDirectory() throws Exception {
		AdminCenterData.Profile profile = AdminCenterData.createProfile(AdminCenterData.DEFAULT_CUSTOMER_ID,
				AdminCenterData.TYPE_BPM, "Shop checkout");
		// This schema name is the value that must come back in the entry's databaseId property
		// after synchronizing.
		profile.schema = "profile_db_7";
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
		TreeNode entry = new TreeNode("AAProfile");
		entry.setRID("Shop checkout");
		entry.setProperty("pname", "Shop checkout");
		entry.setProperty("customerid", "1");
		// globalid holds the admin-center profile id, the same id that is passed to
		// synchronizeProfile below.
		entry.setProperty("globalid", String.valueOf(profile.id));
		enterprise.addWithoutClone(entry);
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		// The test takes a null detail message as a successful add. Without the entry there is
		// nothing for the synchronizer to rewrite.
		assertEquals(null, ds.addDirectoryEntry(enterprise).getDetailMsg());

		MonitoringProfileSynchronizerFactory.create().synchronizeProfile(AdminCenterData.DEFAULT_CUSTOMER_ID, profile.id);

		DSRtn rtn = ds.getDirectoryEntry(entry.getID());
		assertEquals("profile_db_7", ((TreeNode) rtn.getValue()).getProperty("databaseId"));
	}
}
