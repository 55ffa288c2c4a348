/*
 * Runs against the web application's own configuration and a directory server started for the
 * class. The type manager and general settings are initialised before the enterprise server API is
 * taken, and each test drives that API with an administrator token built from a proxied session.
 * Profiles are created under the enterprise node and scripts under a profile's id. Results are
 * checked both through the tree API and through the admin center's profile and script APIs. Forms
 * are plain maps shaped as the add servlets pass them on, while the menu and property-form tests
 * fill a ServletHelper's parameters directly.
 */
package com.pelletra.subsystems.topazprofiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.StaticResourceManager;
import com.pelletra.core.initialization.InitializationManager;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.ui.form.PropertyFormFactory;

import standin.ldap.DirectoryServer;

/**
 * BPM profiles from the shipped type definitions: a BPM profile added from the add form's fields the way
 * AddObject hands them on, read back, and enabling it stopped by the licence refusal; a script from
 * the script repository added to a profile; a client-monitor script's add form uploads its file;
 * a script's menu, built without error, pastes a copied script onto a profile.
 */
public class BPMProfileJobTest {

	private static final String WEB_INF = "src/main/webapp/WEB-INF";

	/**
	 * One administrator context is shared by the session token and by every admin-center API read,
	 * so both see the same user.
	 */
	private static final TACClientsContext context = TACClientsContext.createAdministratorContext();

	private static DirectoryServer directory;

	private static GenericEnterpriseServerApi api;

	@BeforeClass
	public static void start() throws Exception {
		// The directory is started first because its URL is needed by the directory properties set
		// below.
		directory = DirectoryServer.start(0, WEB_INF + "/config/ldap/root.ldif");
		// All of these properties are set before the initialization calls below, so initialization
		// sees them.
		System.setProperty("flipper.param.file", new File(WEB_INF, "flipperTopaz.properties").getAbsolutePath());
		System.setProperty("config", new File(WEB_INF, "config").getAbsolutePath());
		System.setProperty("dirHost", directory.getURL());
		System.setProperty("settings.monitoring.ldap.host.and.port", directory.getURL());
		System.setProperty("admincenter.hosts", "localhost,127.0.0.1");
		InitializationManager manager = InitializationManager.getInstance();
		manager.initTypeManager();
		manager.initGeneral();
		api = GenericEnterpriseServerApi.getInstance();
	}

	@AfterClass
	public static void stop() throws Exception {
		api.destroy();
		directory.stop();
	}

	/** The signed-in administrator, as the authentication filter wraps it for a session. */
	private static UserTokenWrapper token() throws Exception {
		// The session proxy answers getId with "session1" and returns null for every other method;
		// that is all the subject and authorization control below are given.
		HttpSession session = (HttpSession) Proxy.newProxyInstance(BPMProfileJobTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> "getId".equals(method.getName()) ? "session1" : null);
		TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(context.getUserID(), session);
		return new FlipperTokenWrapper(context, TopazAuthorizationControl.getInstance(subject, session));
	}

	@Test
	public void addedProfileIsReadBackAndEnablingItStopsAtTheLicenceRefusal() throws Exception {
		HashMap form = new HashMap();
		// The name has surrounding spaces, and both the stored node name and the profileName
		// property come back as "Web Shop".
		form.put("profileName", " Web Shop ");
		form.put("offset", "60");
		form.put("databaseId", "");
		form.put("remark", "checkout pages");
		form.put("ignoreOutlierValues", "off");
		UserTokenWrapper token = token();
		// Creates the profile under the node with id e=SSEnterprise; the second map is passed
		// empty.
		TreeNode added = api.createObject("e=SSEnterprise", "AAProfile", form, new HashMap(), token);

		TreeNode stored = api.getObject(added.getID(), false, token);
		assertEquals("Web Shop", stored.getName());
		assertEquals("Web Shop", stored.getProperty("profileName"));
		assertEquals("60", stored.getProperty("offset"));
		// A newly added profile is stored with the status "stopped".
		assertEquals("stopped", stored.getProperty("profileStatus"));
		ProfileApi profiles = ProfileApi.getGeneralProfileApi(context);
		// The offset given as the text "60" is read back from the profile API as the integer 60.
		assertEquals(60, profiles.getProfileGMTOffset("Web Shop"));
		assertEquals("checkout pages", profiles.getProfileRemark("Web Shop"));

		try {
			// Enabling is refused with LICENSE_EXPIRED, and the checks after it show the profile
			// still stopped in the tree and not running in the profile API.
			api.enableDisableObject(added.getID(), token, true);
			fail("the licence stand-in allows nothing");
		} catch (GenericEnterpriseException e) {
			assertEquals("LICENSE_EXPIRED", e.getErrorCode());
		}
		assertEquals("stopped", api.getObject(added.getID(), false, token).getProperty("profileStatus"));
		assertFalse(profiles.isProfileRunning(profiles.getProfileID("Web Shop")));
	}

	/** One script of the repository as AddFilesServletHandler downloads it and AddObject hands it on per script. */
	private static HashMap scriptForm(String name, String crsId, boolean withUsr) throws Exception {
		// Each call makes a new temporary folder holding Action.c and, when withUsr is set, a file
		// named after the crs id with a .usr suffix; the folder itself becomes the pscriptfile
		// value.
		File folder = Files.createTempDirectory("crs").toFile();
		Files.write(new File(folder, "Action.c").toPath(), "Action()\n{\n\treturn 0;\n}\n".getBytes());
		if (withUsr)
			Files.write(new File(folder, crsId + ".usr").toPath(), "[General]\n".getBytes());
		HashMap form = new HashMap();
		form.put("pname", name);
		form.put("pscriptfile", folder);
		form.put("crsscriptname", name);
		form.put("crsscriptid", crsId);
		form.put("crsscriptversion", "1.0");
		form.put("crsprojectname", "Default");
		form.put("plocationlist", "");
		return form;
	}

	private static TreeNode addProfile(String name, UserTokenWrapper token) throws Exception {
		HashMap profile = new HashMap();
		profile.put("profileName", name);
		profile.put("offset", "0");
		return api.createObject("e=SSEnterprise", "AAProfile", profile, new HashMap(), token);
	}

	@Test
	public void repositoryScriptIsAddedToAProfileAndOneWithoutUsrFileIsRefused() throws Exception {
		UserTokenWrapper token = token();
		TreeNode added = addProfile("Scripts", token);

		// The script is created under the profile's id, which links it to that profile; its
		// repository id "4" is then read back from the script API by script and profile name.
		TreeNode script = api.createObject(added.getID(), "ActiveAgentScriptMonitor", scriptForm("checkout", "4", true), new HashMap(), token);
		assertEquals("checkout", script.getName());
		ScriptMonitorApi scripts = ScriptMonitorApi.getScriptMonitorApi(context);
		assertEquals("4", scripts.getCrsScriptId("checkout", "Scripts"));
		assertEquals(1, api.getObject(added.getID(), true, token).getChildrenCount());

		try {
			api.createObject(added.getID(), "ActiveAgentScriptMonitor", scriptForm("login", "5", false), new HashMap(), token);
			fail("a script without its USR file is corrupted");
		} catch (GenericEnterpriseException e) {
			// The message goes through String.valueOf, so a null message fails the assertion
			// showing "null" instead of throwing a NullPointerException.
			assertTrue(e.getMessage(), String.valueOf(e.getMessage()).contains("USR"));
		}
		// The count is still 1, so the refused script leaves no child on the profile.
		assertEquals(1, api.getObject(added.getID(), true, token).getChildrenCount());
	}

	/** A client-monitor script's add form, as AddServletHandlerBase asks the factory for it, sends its file. */
	@Test
	public void clientMonitorScriptAddFormUploadsItsFile() {
		// Every URL is built from the resource name alone and the product is ignored, which is all
		// the form needs to render.
		StaticResourceManager resources = new StaticResourceManager() {
			public String getImageUrl(String product, String name) { return "/images/" + name; }
			public String getStyleSheetUrl(String product, String name) { return "/css/" + name; }
			public String getScriptUrl(String product, String name) { return "/js/" + name; }
			public String getScriptUrl(String product, String type, String name) { return "/js/" + name; }
		};
		ServletHelper helper = new ServletHelper(resources) {
			// clone returns this same helper, so any copy taken while building the form keeps the
			// parameters set below.
			public Object clone() { return this; }
		};
		helper.setParameterValue("cdurl", "/topaz/monitoring/servlet/CommandDispatcher");
		helper.setParameterValue("itemtype", "ClientMonitorScript");
		helper.setParameterValue("propertyformstate", "add");
		String html = PropertyFormFactory.getPropertyForm(helper, "/topaz/monitoring/servlet/AddObject").getOuterHtml();
		// The multipart encoding and the upload iframe in the HTML show that the add form sends a
		// file.
		assertTrue(html, html.contains("multipart/form-data") && html.contains("FilesUploadIFrame"));
	}

	/** The monitor-agents dialog's update (TopazProfileServlet.actionUpdateMonitorHosts) of a script's hosts. */
	@Test
	public void scriptHostsAreUpdatedAsTheMonitorAgentsDialogDoes() throws Exception {
		UserTokenWrapper token = token();
		TreeNode added = addProfile("Hosts", token);
		TreeNode script = api.createObject(added.getID(), "ActiveAgentScriptMonitor", scriptForm("search", "6", true), new HashMap(), token);

		HashMap hosts = new HashMap();
		hosts.put("plocationlist", new String[] { "localhost", "127.0.0.1" });
		// Updates one script with one map and names plocationlist as the only property to change;
		// each result is a TreeNode on success, and the assertion message shows whatever came back
		// otherwise.
		Object[] results = api.bulkUpdateObject(new String[] { script.getID() }, new HashMap[] { hosts }, new HashMap(),
				new String[] { "plocationlist" }, token);
		assertTrue(String.valueOf(results[0]), results[0] instanceof TreeNode);
		// The hosts are read back from the script API in the order they were given.
		assertEquals(Arrays.asList("localhost", "127.0.0.1"),
				Arrays.asList(ScriptMonitorApi.getScriptMonitorApi(context).getScriptHosts("search", "Hosts")));
	}

	/** A script's menu expressions as the tree adds them with its node, with the request's command. */
	private static String menu(TreeNode node, String command, UserTokenWrapper token) {
		ServletHelper helper = new ServletHelper((StaticResourceManager) null) {
			public Object clone() { return this; }
		};
		// The token is stored under the UserTokenWrapper class name as its parameter key.
		helper.setParameter("com.pelletra.tree.UserTokenWrapper", token);
		// With no command, no command parameter is set and the menu is built for a plain request.
		if (command != null)
			helper.setParameterValue("command", command);
		DynamicMenuManager.addDynamicMenuContent(helper, node);
		return DynamicMenuManager.getDynamicMenuContent(helper);
	}

	@Test
	public void scriptMenuOpensWithoutErrorAndACopiedScriptIsPastedOntoAProfile() throws Exception {
		UserTokenWrapper token = token();
		TreeNode script = api.createObject(addProfile("Menus", token).getID(), "ActiveAgentScriptMonitor", scriptForm("cart", "7", true), new HashMap(), token);
		// Collects records logged by DynamicMenuManager, so an error that is logged rather than
		// thrown still fails the test.
		List<LogRecord> errors = new ArrayList<>();
		Handler collect = new Handler() {
			public void publish(LogRecord record) { errors.add(record); }
			public void flush() { }
			public void close() { }
		};
		Logger log = Logger.getLogger(DynamicMenuManager.class.getName());
		log.addHandler(collect);
		try {
			menu(script, null, token);
			// The menu is built with no command, then with "cut", then with "copy"; only the copy
			// menu is checked, for a paste action onto an AAProfile.
			menu(script, "cut", token);
			String copied = menu(script, "copy", token);
			assertTrue(copied, copied.contains("paste") && copied.contains("AAProfile"));
		} finally {
			log.removeHandler(collect);
		}
		// If anything was logged, the failure message shows the first record's throwable.
		assertTrue(String.valueOf(errors.isEmpty() ? "" : errors.get(0).getThrown()), errors.isEmpty());
	}
}
