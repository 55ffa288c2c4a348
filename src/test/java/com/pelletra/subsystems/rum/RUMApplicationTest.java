/*
 * Creates RUM applications under an engine stored through RUMHelper, laid out as the console's
 * tree holds them: an engine node with the engine's id and profile id, an applications container
 * below it, and an application node below that. Properties are first checked and normalised by
 * prepareAndValidatePropertiesForCreation, and the returned map is then written by
 * createOnRemoteRepository. The tests read the stored application back and expect a duplicate
 * name, or ports that overlap another application on shared addresses, to be refused with the
 * matching error code. Each test creates its own engine under a distinct name and address.
 */
package com.pelletra.subsystems.rum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

public class RUMApplicationTest {

	/**
	 * Used both when the engine is created and as the rumprofileid property on the engine node, so
	 * the node matches the stored engine.
	 */
	private static final int PROFILE_ID = 77;

	/**
	 * The user set on the applications container; it has no token and no authorization manager,
	 * only the English locale and 1 for both the user and customer ids.
	 */
	private static final UserTokenWrapper USER = new UserTokenWrapper() {
		public Object getUserToken() {
			return null;
		}

		public Locale getLocale() {
			return Locale.ENGLISH;
		}

		public int getUserID() {
			return 1;
		}

		public int getCustomerID() {
			return 1;
		}

		public AuthorizationManager getAuthorizationManager() {
			return null;
		}
	};

	/**
	 * The program's settings for this test: createOnRemoteRepository looks up the types of the
	 * RUMPages and RUMTransactions children it adds, and writes the audit log, which reads the
	 * application's type through the enterprise services stage.
	 */
	@BeforeClass
	public static void typeDefinitions() {
		// Set before any test runs, so the type lookups made while creating an application read
		// this file.
		System.setProperty("flipper.param.file", "src/test/resources/rum-types/flipperTopaz.properties");
	}

	private static RUMApplication newApplicationUnder(TreeNode applicationsNode) {
		TreeNode node = new TreeNode("RUMApplication");
		// The node is added without cloning, so the node the application is initialised with is
		// the same one that sits in the tree under the container.
		applicationsNode.addWithoutClone(node);
		RUMApplication application = new RUMApplication();
		application.initializeDataObject("RUMApplication", "", "", "", new HashMap(), node);
		// Links the node back to its data object, so the node and the application refer to each
		// other.
		node.setDataObject(application);
		return application;
	}

	/** The applications container of a stored engine, under the engine's node as the console's tree holds them. */
	private static RUMApplications applicationsOf(Engine engine) {
		TreeNode engineNode = new TreeNode("RUMEngine");
		// The stored engine's numeric id is carried as text in the RID, and the profile id as text
		// under rumprofileid.
		engineNode.setRID(String.valueOf(engine.getId()));
		engineNode.getDataObject().getProperties().put("rumprofileid", String.valueOf(PROFILE_ID));
		TreeNode applicationsNode = new TreeNode("RUMApplications");
		engineNode.addWithoutClone(applicationsNode);
		RUMApplications applications = new RUMApplications();
		applications.initializeDataObject("RUMApplications", "", "Applications", "", new HashMap(), applicationsNode);
		applicationsNode.setDataObject(applications);
		// The container is the object passed to the application's prepare and create calls, so it
		// carries the user for them.
		applications.setUserTokenWrapper(USER);
		return applications;
	}

	/** An application on all probes, located by an IP range and port, with user names looked for on every page. */
	private static Map named(String name, String ipRange) {
		Map properties = new HashMap();
		properties.put(RUMApplication.JNDI_PNAME, name);
		properties.put(RUMApplication.JNDI_RUM_APPLICATION_ACTIVE, "on");
		properties.put(RUMApplication.JNDI_RUM_APP_USR_DTC_SCAN_ALL, "1");
		// IP and port ranges are string arrays with one range per entry; here each holds a single
		// range.
		properties.put(RUMApplication.JNDI_RUM_APP_IP_RANGE, new String[] { ipRange });
		properties.put(RUMApplication.JNDI_RUM_APP_PORTS_RANGE, new String[] { "80" });
		properties.put(RUMApplication.JNDI_RUM_APPLICATION_PROBES, "-1");
		return properties;
	}

	@Test
	public void addedApplicationIsReadBackAndItsNameCannotBeAddedTwice() throws Exception {
		RUMHelper store = RUMHelperFactory.create();
		Engine engine = store.createEngine(1, PROFILE_ID, new Engine("engine-rum-test", "", "10.20.30.40"));
		RUMApplications applications = applicationsOf(engine);
		TreeNode applicationsNode = applications.getTreeNode();

		RUMApplication shop = newApplicationUnder(applicationsNode);
		// The name is given with surrounding spaces, and the stored name checked below is "Shop",
		// so preparation trims it before storing.
		Map properties = shop.prepareAndValidatePropertiesForCreation(applications, named(" Shop ", "10.0.0.1-10.0.0.20"));
		shop.createOnRemoteRepository(applications, properties);

		Application[] stored = store.getApplications(engine.getId());
		assertEquals(1, stored.length);
		assertEquals("Shop", stored[0].getName());
		assertTrue(stored[0].isbActive());
		// After creation, the application's unique name is the stored application's id written as
		// text.
		assertEquals(String.valueOf(stored[0].getId()), shop.getUniqueName());
		assertTrue(shop.isValidObject());

		try {
			// This second application uses other addresses, so only its name, equal to the trimmed
			// "Shop" already stored, can cause the refusal.
			newApplicationUnder(applicationsNode).prepareAndValidatePropertiesForCreation(applications, named("Shop", "10.0.1.1-10.0.1.20"));
			fail("a second application named Shop must be refused");
		} catch (IllegalPropertyValueException e) {
			assertEquals("rum.application.name.exists", e.getErrorCode());
		}
	}

	@Test
	public void applicationWhosePortsPartlyOverlapAnotherOnTheSameAddressesIsRefused() throws Exception {
		RUMApplications applications = applicationsOf(RUMHelperFactory.create().createEngine(1, PROFILE_ID, new Engine("engine-rum-ports", "", "10.20.30.41")));
		TreeNode applicationsNode = applications.getTreeNode();

		Map web = named("Web", "10.0.2.1-10.0.2.20");
		// Replaces the single port 80 set by named with the range 80-90.
		web.put(RUMApplication.JNDI_RUM_APP_PORTS_RANGE, new String[] { "80-90" });
		RUMApplication first = newApplicationUnder(applicationsNode);
		first.createOnRemoteRepository(applications, first.prepareAndValidatePropertiesForCreation(applications, web));

		Map admin = named("Admin", "10.0.2.10-10.0.2.30");
		// Admin's addresses .10-.30 share .10-.20 with Web's, and its ports 85-100 share 85-90
		// with Web's 80-90, so validation reports a contradiction.
		admin.put(RUMApplication.JNDI_RUM_APP_PORTS_RANGE, new String[] { "85-100" });
		try {
			newApplicationUnder(applicationsNode).prepareAndValidatePropertiesForCreation(applications, admin);
			fail("ports 85-100 overlap the other application's 80-90 on shared addresses and must be refused");
		} catch (IllegalPropertyValueException e) {
			assertEquals("rum.app.ip.range.contradiction", e.getErrorCode());
		}
	}
}
