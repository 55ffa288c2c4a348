package com.pelletra.core.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.UIPropertyManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.stage.enterprise.EnterpriseServicesStage;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ldap.DirectoryServer;

/**
 * The program's start as InitializationServlet runs it, with the shipped configuration
 * (WEB-INF/flipperTopaz.properties, WEB-INF/config) and the directory in the LDAP stand-in.
 */
public class StartUpTest {

	/**
	 * Paths are relative to the working directory, so the tests must run from the module root.
	 */
	private static final String WEB_INF = "src/main/webapp/WEB-INF";

	private static DirectoryServer directory;

	@BeforeClass
	public static void start() throws Exception {
		// The directory is loaded from the shipped root.ldif. Its URL is what the properties below
		// point at.
		directory = DirectoryServer.start(0, WEB_INF + "/config/ldap/root.ldif");
		// system properties win over the file: the directory is the one just started
		System.setProperty("flipper.param.file", new File(WEB_INF, "flipperTopaz.properties").getAbsolutePath());
		System.setProperty("config", new File(WEB_INF, "config").getAbsolutePath());
		System.setProperty("dirHost", directory.getURL());
		System.setProperty("settings.monitoring.ldap.host.and.port", directory.getURL());

		// The four steps run in the order InitializationServlet runs them. The tests check what
		// all four left behind.
		InitializationManager manager = InitializationManager.getInstance();
		manager.initTypeManager();
		manager.initCommandDispacher();
		manager.initGeneral();
		manager.initTabs();
	}

	/**
	 * The enterprise API is destroyed while the directory is still up.
	 */
	@AfterClass
	public static void stop() throws Exception {
		GenericEnterpriseServerApi.getInstance().destroy();
		directory.stop();
	}

	@Test
	public void everyHookOfTheDefinitionsIsLoaded() {
		// the common hook, SSInitHook, RUMInitHook, BPMCMInitHook and the application's SSAppInitHook
		assertEquals(5, InitializationManager.getInstance().getNumberOfClassesInstnce());
	}

	@Test
	public void theStagesAreUpAndAnswerTheRoundTrip() {
		assertNotNull(EnterpriseServicesStage.getSink());
		assertNotNull(EnterpriseServicesStage.getDSSink());
		assertNotNull(EnterpriseServicesStage.getSSISink());
		assertNotNull(EnterpriseServicesStage.getSSCSink());
		String answer = GenericEnterpriseServerApi.getInstance().roundTripMessage("Hello World");
		// startsWith, because the answer may carry more after the echoed text.
		assertTrue(answer, answer.startsWith("message after work: Hello World"));
	}

	@Test
	public void theTypesAreLoaded() {
		assertNotNull(PropertyManager.getInstance().getProperties("SSEnterprise"));
		assertNotNull(PropertyManager.getInstance().getProperties("MContainer"));
		assertNotNull(PropertyManager.getInstance().getProperties("SSGroup"));
		// the forms of the console's own pages, such as the template import
		assertNotNull(UIPropertyManager.getInstance().getProperties("ImportTemplate"));
	}

	@Test
	public void theSubsystemMessagesComeFromTheirBundles() {
		// The message is looked up by key and by the subsystem's bundle name.
		assertEquals("Add group", UCFResourcesManager.getInstance().getString("ADD_GROUP_ID", "SiteScopeSubSystem"));
		// a key the subsystem bundle lacks falls back to the common bundle
		assertEquals("Cancel", UCFResourcesManager.getInstance().getString("CANCEL_BUTTON", "RUMSubSystem"));
	}
}
