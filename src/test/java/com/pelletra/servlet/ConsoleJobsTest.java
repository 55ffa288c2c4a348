package com.pelletra.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.sam.monitoring.SessionLookupListener;
import com.melsaro.sam.monitoring.ejb.OPsFactory;
import com.melsaro.sam.monitoring.ejb.OPsTBP;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;
import com.pelletra.Filters.FlipperAuthenticationFilter;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.TreeContext;
import com.pelletra.core.initialization.InitializationManager;
import com.pelletra.event.AddEvent;
import com.pelletra.event.EventQueue;
import com.pelletra.profile.ProfileManager;
import com.pelletra.servlet.handlers.ModalDialogHandler;
import com.pelletra.servlet.servlethandlers.DisableAlertGroupHandler;
import com.pelletra.servlet.servlethandlers.DisableGroupHandler;
import com.pelletra.servlet.servlethandlers.TemplateAddObjectServletHandler;
import com.pelletra.servlet.servlethandlers.TemplatePastetHandler;
import com.pelletra.servlet.test.FilterThis;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.FilterChain;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import COM.welnera.standin.SiteScopeStandIn;
import standin.ldap.DirectoryServer;

/**
 * The console's jobs from the program's start (shipped configuration, stages running, the
 * directory in the LDAP stand-in): sign-in through the authentication filter, the console page of
 * the UI servlet, add, edit, copy, cut, paste and delete through the API the servlets call, and
 * disabling a group's monitors and alerts through its handlers on a stand-in monitoring server.
 */
public class ConsoleJobsTest {

	private static final String WEB_INF = "src/main/webapp/WEB-INF";

	private static DirectoryServer directory;

	private static GenericEnterpriseServerApi api;

	@BeforeClass
	public static void start() throws Exception {
		directory = DirectoryServer.start(0, WEB_INF + "/config/ldap/root.ldif");
		System.setProperty("flipper.param.file", new File(WEB_INF, "flipperTopaz.properties").getAbsolutePath());
		System.setProperty("config", new File(WEB_INF, "config").getAbsolutePath());
		System.setProperty("dirHost", directory.getURL());
		System.setProperty("settings.monitoring.ldap.host.and.port", directory.getURL());
		InitializationManager manager = InitializationManager.getInstance();
		manager.initTypeManager();
		manager.initCommandDispacher();
		manager.initGeneral();
		manager.initTabs();
		api = GenericEnterpriseServerApi.getInstance();
	}

	@AfterClass
	public static void stop() throws Exception {
		api.destroy();
		directory.stop();
	}

	/** A request of a session, answering only what the console's code asks. */
	private static HttpServletRequest request(final Map session, final Map params, final String[] forwardedTo) {
		final HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute": return session.get(args[0]);
					case "setAttribute": session.put(args[0], args[1]); return null;
					case "removeAttribute": session.remove(args[0]); return null;
					case "getAttributeNames": return Collections.enumeration(session.keySet());
					case "getId": return "session1";
					default: return null;
					}
				});
		return (HttpServletRequest) Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getSession": return httpSession;
					case "getMethod": return "GET";
					case "getLocale": return Locale.ENGLISH;
					case "getRequestURI": return "/topaz/monitoring/servlet/UI";
					case "getScheme": return "http";
					case "getServerName": return "localhost";
					case "getServerPort": return 8080;
					case "getContextPath": return "/topaz";
					case "getParameter": return params.get(args[0]) instanceof String[] ? ((String[]) params.get(args[0]))[0] : params.get(args[0]);
					case "getParameterValues": return params.get(args[0]) instanceof String[] ? params.get(args[0])
							: params.containsKey(args[0]) ? new String[] { (String) params.get(args[0]) } : null;
					case "getParameterNames": return Collections.enumeration(params.keySet());
					case "getParameterMap": return new HashMap(params);
					case "getRequestDispatcher":
						forwardedTo[0] = (String) args[0];
						return Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(), new Class[] { RequestDispatcher.class }, (p, m, a) -> null);
					default: return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
					}
				});
	}

	/** Signs a platform user in (the session attributes the platform sets) through the console's filter. */
	private static Map signIn() throws Exception {
		Map session = new HashMap();
		session.put("CUSTOMER_ID", "1");
		session.put("user_settings", new SessionUserDataImpl(1, "admin", "admin", Locale.ENGLISH));
		final boolean[] passed = new boolean[1];
		new FlipperAuthenticationFilter().doFilter(request(session, new HashMap(), new String[1]), null,
				(FilterChain) (req, res) -> passed[0] = true);
		assertTrue(passed[0]);
		return session;
	}

	private static UserTokenWrapper token() throws Exception {
		return (UserTokenWrapper) signIn().get("com.pelletra.tree.UserTokenWrapper");
	}

	@Test
	public void signInStoresTheUserTokenAndAnEndedSessionGoesToTheErrorPage() throws Exception {
		UserTokenWrapper token = token();
		assertNotNull(token);
		assertEquals(1, token.getCustomerID());

		Map session = new HashMap();
		String[] forwardedTo = new String[1];
		final boolean[] passed = new boolean[1];
		new FlipperAuthenticationFilter().doFilter(request(session, new HashMap(), forwardedTo), null,
				(FilterChain) (req, res) -> passed[0] = true);
		assertFalse(passed[0]);
		assertEquals("/monitoring/FlipperAuthenticationError", forwardedTo[0]);
		assertNull(session.get("com.pelletra.tree.UserTokenWrapper"));
	}

	/** The error page of a sign-in that failed with an exception keeps the exception's stack trace out of the page. */
	@Test
	public void theSignInErrorPageShowsNoStackTrace() throws Exception {
		Map session = new HashMap();
		session.put(FlipperAuthenticationFilter.NO_CONTEXT_ERROR, new IllegalStateException("no platform context"));
		String page = serve(new FlipperAuthenticationError(), new HashMap(), session);
		assertTrue(page, page.contains("Your session has ended."));
		assertFalse(page, page.contains("IllegalStateException"));
	}

	@Test
	public void theOperationsConsoleBeanReadsTheConsolesLiveSession() throws Exception {
		Map session = signIn();
		HttpSessionEvent event = new HttpSessionEvent(request(session, new HashMap(), new String[1]).getSession());
		new SessionLookupListener().sessionCreated(event);
		OPsTBP ops = OPsFactory.create();
		assertNotNull(session.get(UserTokenWrapper.class.getName()));
		assertEquals(session.get(UserTokenWrapper.class.getName()), ops.getFlipperSessionParameter("session1", UserTokenWrapper.class.getName()));
		assertNull(ops.getFlipperSessionParameter("session2", UserTokenWrapper.class.getName()));
		new SessionLookupListener().sessionDestroyed(event);
		assertNull(ops.getFlipperSessionParameter("session1", UserTokenWrapper.class.getName()));
	}

	@Test
	public void theConsolePageShowsTheDirectoryTreeAndTheTabs() throws Exception {
		api.createObject("e=SSEnterprise", "MContainer", props("Shown site"), new HashMap(), token());
		String html = serve(new UI(), new HashMap());
		assertTrue(html, html.contains("id=\"maintree___e=SSEnterprise\""));
		assertTrue(html.contains(">Shown site</span>"));
		assertTrue(html.contains("Contents"));
		assertTrue(html.contains("Global replace"));
	}

	/** What a servlet writes for one request of a signed-in session. */
	private static String serve(HttpServlet servlet, Map params) throws Exception {
		return serve(servlet, params, signIn());
	}

	/** What a servlet writes for one request of the given session. */
	private static String serve(HttpServlet servlet, Map params, Map session) throws Exception {
		StringWriter page = new StringWriter();
		final PrintWriter writer = new PrintWriter(page);
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> "getWriter".equals(method.getName()) ? writer : null);
		servlet.init((ServletConfig) Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(), new Class[] { ServletConfig.class },
				(proxy, method, args) -> "getServletContext".equals(method.getName())
						? Proxy.newProxyInstance(ConsoleJobsTest.class.getClassLoader(), new Class[] { ServletContext.class }, (p, m, a) -> null)
						: null));
		servlet.service(request(session, params, new String[1]), response);
		writer.flush();
		return page.toString();
	}

	/** The confirmed Delete of a node from a tree's menu, which sends the node as the active one. */
	private static String deleteAsActive(String treeId, String id, Map session) throws Exception {
		Map delete = new HashMap();
		delete.put("treeid", treeId);
		delete.put("id", treeId + "___" + id);
		delete.put("activeid", id);
		delete.put("confirmDialogOk", "true");
		delete.put("dynamic_loadxml", "on");
		return serve(new DeleteObject(), delete, session);
	}

	/** The parameters of a tree's poll for its updates, as the page sends them. */
	/** The instance id of a tree's poll that a page's answer starts. */
	private static String pollId(String treeId, String answer) {
		Matcher poll = Pattern.compile("treeid=" + treeId + "&treeinstanceid=(\\d+)&command=update").matcher(answer);
		assertTrue(answer, poll.find());
		return poll.group(1);
	}

	private static Map treeUpdate(String treeId, String instanceId) {
		Map params = new HashMap();
		params.put("command", "update");
		params.put("treeid", treeId);
		params.put("treeinstanceid", instanceId);
		return params;
	}

	private static HashMap props(String name) {
		HashMap properties = new HashMap();
		properties.put("pname", name);
		properties.put("pdescription", "east");
		return properties;
	}

	/** A template object's properties, with the user token that lists it for the signed-in customer. */
	private static HashMap templateProps(String name, UserTokenWrapper token) {
		HashMap properties = props(name);
		properties.put("com.pelletra.tree.UserTokenWrapper", token);
		return properties;
	}

	@Test
	public void anObjectIsAddedEditedCopiedCutPastedAndDeleted() throws Exception {
		UserTokenWrapper token = token();
		TreeNode siteA = api.createObject("e=SSEnterprise", "MContainer", props("Site A"), new HashMap(), token);
		TreeNode siteB = api.createObject("e=SSEnterprise", "MContainer", props("Site B"), new HashMap(), token);
		assertEquals("Site A", api.getObject(siteA.getID(), false, token).getName());
		assertEquals("1", api.getObject(siteA.getID(), false, token).getProperty("customerid"));
		try {
			api.createObject("e=SSEnterprise", "MContainer", props("Site A"), new HashMap(), token);
			fail("a second object of the same name under the same parent");
		} catch (GenericEnterpriseException e) {
			assertEquals("OBJECT_DUPLICATE_NAME", e.getErrorCode());
		}

		HashMap rename = props("Site A");
		rename.put("variants", new String[0]);
		try {
			api.updateObject(siteB.getID(), rename, new HashMap(), token);
			fail("renamed to its sibling's name");
		} catch (GenericEnterpriseException e) {
			assertEquals("OBJECT_DUPLICATE_NAME", e.getErrorCode());
		}
		assertEquals("Site B", api.getObject(siteB.getID(), false, token).getName());

		HashMap edit = props("Site A2");
		edit.put("pdescription", "west");
		edit.put("variants", new String[0]);
		api.updateObject(siteA.getID(), edit, new HashMap(), token);
		TreeNode edited = api.getObject(siteA.getID(), false, token);
		assertEquals("Site A2", edited.getName());
		assertEquals("west", edited.getProperty("pdescription"));

		TreeNode copy = api.copyObject(siteB.getID(), siteA.getID(), token);
		assertEquals(siteA.getID(), api.getItemWithAncestors(copy.getID()).findNode(copy.getID()).getParent().getID());
		assertNotNull(api.getObject(siteB.getID(), false, token));

		TreeNode moved = api.cutObject(siteB.getID(), siteA.getID(), token);
		assertEquals("Site B", api.getObject(moved.getID(), false, token).getName());
		assertEquals(2, api.getObject(siteA.getID(), true, token).getChildrenCount());
		assertNull(api.getObject(siteB.getID(), false, token));

		api.deleteObject(siteA.getID(), token);
		assertNull(api.getObject(siteA.getID(), false, token));
		assertNull(api.getObject(moved.getID(), false, token));
	}

	@Test
	public void aDeleteReachesTheOpenTreeOfAnotherSession() throws Exception {
		UserTokenWrapper token = token();
		TreeNode site = api.createObject("e=SSEnterprise", "MContainer", props("Deleted site"), new HashMap(), token);
		Map other = signIn();
		serve(new UI(), new HashMap(), other);
		TreeContext tree = (TreeContext) ((Map) other.get(ServletHelper.MA_SESSION_DATA)).get("maintree");
		assertNotNull(tree.getNode(site.getID()));

		api.deleteObject(site.getID(), token);
		// deleted again from the other session's open tree: the object is not found, not refused
		Map delete = new HashMap();
		delete.put("id", "maintree___" + site.getID());
		delete.put("dynamic_loadxml", "on");
		serve(new DeleteObject(), delete, other);
		String dialog = serve(new ModalDialogHandler(), Collections.singletonMap("modalDialogType", "ERROR_DIALOG"), other);
		assertTrue(dialog, dialog.contains("Delete: The object " + site.getID() + " is not in the tree."));
		Map params = treeUpdate("maintree", String.valueOf(tree.getInstanceId()));
		params.put("activeid", "e=SSEnterprise");
		serve(new HandleTree(), params, other);
		assertNull(tree.getNode(site.getID()));
	}

	@Test
	public void deletingTheActiveObjectFromItsMenuMakesItsParentActive() throws Exception {
		UserTokenWrapper token = token();
		TreeNode site = api.createObject("e=SSEnterprise", "MContainer", props("Parent site"), new HashMap(), token);
		TreeNode inner = api.createObject(site.getID(), "MContainer", props("Deleted inner site"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), Collections.singletonMap("activeid", inner.getID()), session);
		// the menu's Delete sends the node's own id as activeid
		String answer = deleteAsActive("maintree", inner.getID(), session);
		assertNull(api.getObject(inner.getID(), false, token));
		assertTrue(answer, answer.contains(site.getID()));
		assertEquals(site.getID(), ((Map) session.get(ServletHelper.MA_SESSION_DATA)).get("activeid"));
	}

	@Test
	public void deletingAContentsRowTheTreeHasNotLoadedAnswersTheDelete() throws Exception {
		UserTokenWrapper token = token();
		TreeNode site = api.createObject("e=SSEnterprise", "MContainer", props("Unexpanded site"), new HashMap(), token);
		TreeNode inner = api.createObject(site.getID(), "MContainer", props("Unloaded inner site"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), new HashMap(), session);
		assertNull(((TreeContext) ((Map) session.get(ServletHelper.MA_SESSION_DATA)).get("maintree")).getRoot().findNode(inner.getID()));
		// a Contents row's Delete sends the row's own id as activeid
		String answer = deleteAsActive("contenttree", inner.getID(), session);
		assertTrue(answer, answer.contains("Delete: The object was deleted."));
		assertEquals(site.getID(), ((Map) session.get(ServletHelper.MA_SESSION_DATA)).get("activeid"));
	}

	@Test
	public void anObjectAddedFirstUnderTheShownNodeGoesToItsContentsTable() throws Exception {
		UserTokenWrapper token = token();
		TreeNode site = api.createObject("e=SSEnterprise", "MContainer", props("Shown outer site"), new HashMap(), token);
		api.createObject(site.getID(), "MContainer", props("b site"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), new HashMap(), session);
		Map params = new HashMap();
		params.put("command", "click");
		params.put("treeid", "maintree");
		params.put("id", "maintree___" + site.getID());
		params.put("treeinstanceid", String.valueOf(((TreeContext) ((Map) session.get(ServletHelper.MA_SESSION_DATA)).get("maintree")).getInstanceId()));
		assertTrue(serve(new HandleTree(), params, session).contains("id=\"MContainer_table\""));
		TreeContext contents = (TreeContext) ((Map) session.get(ServletHelper.MA_SESSION_DATA)).get("contenttree");
		api.createObject(site.getID(), "MContainer", props("a site"), new HashMap(), token);
		String answer = serve(new HandleTree(), treeUpdate("contenttree", String.valueOf(contents.getInstanceId())), session);
		assertTrue(answer, answer.contains("insertTableRows('MContainer_table','<tr>"));
	}

	@Test
	public void theContentsPollOfAConsolePageJustLoadedGetsAnObjectAddedElsewhere() throws Exception {
		Map session = signIn();
		String poll = pollId("contenttree", serve(new UI(), new HashMap(), session));
		api.createObject("e=SSEnterprise", "MContainer", props("Site added elsewhere"), new HashMap(), token());
		String answer = serve(new HandleTree(), treeUpdate("contenttree", poll), session);
		assertTrue(answer, answer.contains("insertTableRows("));
	}

	@Test
	public void theProfilersFiguresAfterARenewedEnableStayWithinItsTime() throws Exception {
		Map params = new HashMap();
		params.put("command", "enableprofiling");
		serve(new ProfilerResultServlet(), params);
		UserTokenWrapper token = token();
		for (int i = 0; i < 30; i++) {
			api.getObject("e=SSEnterprise", true, token);
		}
		params.put("command", "disableprofiling");
		serve(new ProfilerResultServlet(), params);
		params.put("command", "enableprofiling");
		serve(new ProfilerResultServlet(), params);
		api.getObject("e=SSEnterprise", true, token);
		params.put("command", "disableprofiling");
		serve(new ProfilerResultServlet(), params);

		List report = ProfileManager.getInstance().getProfileReport();
		assertTrue(report.size() > 1);
		for (int i = 1; i < report.size(); i++) {
			String[] row = (String[]) report.get(i);
			double percent = Double.parseDouble(row[5]);
			assertTrue(row[0] + ": " + percent, percent >= 0 && percent <= 100);
		}
	}

	/** A counter reset with nothing selected still answers its page, with the reason. */
	@Test
	public void aCounterResetOfNothingAnswersWhy() throws Exception {
		Map params = new HashMap();
		params.put("command", "resetcounters");
		String answer = serve(new ResetCounterValuesHandler(), params);
		assertTrue(answer, answer.contains("Error with resetcounters: no selected nodes"));
	}

	@Test
	public void anItemIsAddedInsideATemplateWithNoMonitoringServerAndNowhereElse() throws Exception {
		TreeNode container = new TreeNode("TemplateContainer");
		container.setName("Templates");
		TreeNode template = new TreeNode("ConfigurationTemplate");
		template.setName("Web");
		container.addWithoutClone(template);
		// what AddObject asks the add handler of a template's variable or alert before it adds one
		TemplateAddObjectServletHandler handler = new TemplateAddObjectServletHandler();
		handler.setPropertiesBeforeAction(null, template);
		try {
			handler.setPropertiesBeforeAction(null, container);
			fail("an item outside a template");
		} catch (IllegalPropertyValueException e) {
			assertTrue(e.getMessage(), e.getMessage().endsWith(" Templates."));
		}
	}

	@Test
	public void disablingAGroupsMonitorsAndAlertsReachesItsMonitoringServer() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			TreeNode group = addGroup(server, "SS1");
			String groupId = group.getRID();

			// an alert of the group that the console has not read yet is left out of its alerts
			server.getStore().addAlert("Sound", new String[] { groupId }, new HashMap());
			ESRtn alerts = EnterpriseServerApi.getInstance().getAssociatedAlerts(group);
			assertTrue(alerts.isOkay());
			assertTrue(((Vector) alerts.getValue()).isEmpty());

			Map params = new HashMap();
			params.put("MethodName", "DisableGroup");
			params.put("id", group.getID());
			params.put("dynamic_loadxml", "on");
			params.put("monitorsDisable", "permanent");
			params.put("monitorDisableDescription", "maintenance");
			String answer = serve(new DisableGroupHandler(), params);
			assertTrue(answer, answer.contains("Disable group: Success"));
			assertEquals("maintenance", server.getStore().getGroup(groupId).get("monitorDisableDescription"));

			params.remove("monitorsDisable");
			params.put("groupAlertsDisable", "permanent");
			params.put("alertDisableDescription", "quiet night");
			answer = serve(new DisableAlertGroupHandler(), params);
			assertTrue(answer, answer.contains("Disable group alerts: Success"));
			assertEquals("quiet night", server.getStore().getGroup(groupId).get("alertDisableDescription"));
		} finally {
			server.stop();
		}
	}

	/** What a monitor form of the type sends ServerElementHelper: the monitoring server it is added to. */
	private static Map serverFormParams(SiteScopeStandIn server, String itemtype) {
		Map params = new HashMap();
		params.put("itemtype", itemtype);
		params.put("SELECT_SSHost", "localhost");
		params.put("SELECT_SSPort", String.valueOf(server.getPort()));
		params.put("SELECT_SSVersion", "8.0.0.0");
		params.put("dynamic_loadxml", "on");
		return params;
	}

	/** A script monitor's form: choosing its server (the select's change, ServerElementHelper) reloads the scripts of that server. */
	@Test
	public void aScriptMonitorsScriptsAreReloadedForTheServerChosen() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			Map params = serverFormParams(server, "ScriptMonitor");
			params.put("pmachine", "\\\\localhost");
			String answer = serve(new ServerElementHelper(), params);
			assertTrue(answer, answer.contains("replaceOuterHtml('pscript_renderId'") && answer.contains("<option value=\"load.sh\">"));

			params.put("pmachine", "\\\\elsewhere");
			answer = serve(new ServerElementHelper(), params);
			assertTrue(answer, answer.contains("Error retrieving scripts from localhost:" + server.getPort()));
			assertFalse(answer, answer.contains("load.sh"));
		} finally {
			server.stop();
		}
	}

	/**
	 * A required list the choice of a server reloads (ServerElementHelper) stays required, so the page
	 * still stops it left at its blank entry: the scripts, the web servers, and the service list of the
	 * server list dialog's OK (saveserver).
	 */
	@Test
	public void aRequiredListReloadedForTheServerChosenStaysRequired() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			String[][] lists = { { "ScriptMonitor", "pscript" }, { "Run", "pscript" }, { "WebServerMonitor", "pserverName" } };
			for (int i = 0; i < lists.length; i++) {
				Map params = serverFormParams(server, lists[i][0]);
				params.put("pmachine", "");
				String answer = serve(new ServerElementHelper(), params);
				assertTrue(answer, Pattern.compile("<select[^>]*id=\"" + lists[i][1] + "_renderId\"[^>]*required=\"true\"[^>]*>[^<]*<option value=\"NOT_SELECTED\">").matcher(answer).find());
			}
			Map params = serverFormParams(server, "ServiceMonitor");
			params.put("command", "saveserver");
			params.put("machineDialog", "");
			params.put("machineDisplayName", "");
			String answer = serve(new ServerElementHelper(), params);
			assertTrue(answer, Pattern.compile("<select[^>]*name=\"pservice\"[^>]*required=\"true\"[^>]*>[^<]*<option value=\"NOT_SELECTED\">").matcher(answer).find());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tickedProfilesAreDisabledAndEnabledOnThePlatform() throws Exception {
		UserTokenWrapper token = token();
		ProfileApi profiles = ProfileApi.getGeneralProfileApi(TACClientsContext.createAdministratorContext());
		String[] ids = new String[2];
		for (int i = 0; i < ids.length; i++) {
			HashMap form = new HashMap();
			form.put("profileName", "Shop" + i);
			form.put("offset", "0");
			String id = api.createObject("e=SSEnterprise", "AAProfile", form, new HashMap(), token).getID();
			// started on the platform, and the console told so by synchronizing
			profiles.startProfile("Shop" + i);
			api.synchronizeObject(id, token);
			ids[i] = "maintree___" + id;
		}
		Map params = new HashMap();
		params.put("id", ids);
		params.put("dynamic_loadxml", "on");
		String answer = serve(new Disable(), params);
		assertTrue(answer, answer.contains("Disable: 2 of 2 objects were disabled."));
		assertFalse(profiles.isProfileRunning(profiles.getProfileID("Shop0")));
		assertFalse(profiles.isProfileRunning(profiles.getProfileID("Shop1")));
		assertEquals("stopped", api.getObject(ids[1].substring(11), false, token).getProperty("profileStatus"));

		// the licence stand-in refuses every enable; a container cannot be enabled at all
		params.put("id", new String[] { ids[0], "maintree___e=SSEnterprise" });
		answer = serve(new Enable(), params);
		assertTrue(answer, answer.contains("Enable: 0 of 2 objects were enabled."));
		assertFalse(profiles.isProfileRunning(profiles.getProfileID("Shop0")));

		params.remove("id");
		answer = serve(new Enable(), params);
		assertTrue(answer, answer.contains("Enable: 0 of 0 objects were enabled."));
	}

	/** A group "Web" of the monitoring server, as the console keeps them in the directory. */
	private static TreeNode addGroup(SiteScopeStandIn server, String serverName) throws Exception {
		String groupId = (String) server.getStore().addGroup(null, "Web", new HashMap()).get("_id");
		TreeNode siteScope = new TreeNode("SSSiteScope");
		siteScope.setName(serverName);
		siteScope.setRID(serverName);
		siteScope.setProperty("host", "localhost");
		siteScope.setProperty("port", String.valueOf(server.getPort()));
		siteScope.setProperty("customerid", "1");
		TreeNode group = new TreeNode("SSGroup");
		group.setName("Web");
		group.setRID(groupId);
		group.setProperty("pid", groupId);
		group.setProperty("customerid", "1");
		siteScope.addWithoutClone(group);
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID("e=SSEnterprise");
		enterprise.addWithoutClone(siteScope);
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		assertTrue(ds.addDirectoryEntryRecursive(enterprise).isOkay());
		return group;
	}

	/**
	 * A server typed as Other in the server list dialog, sent with its OK (saveserver): the disk space
	 * monitor's form gets that server selected and the disks the monitoring server lists for it.
	 */
	@Test
	public void aServerTypedInTheServerListDialogIsSelectedWithItsDisks() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			Map params = serverFormParams(server, "DiskSpaceMonitor");
			params.put("command", "saveserver");
			params.put("machineDialog", "0");
			params.put("machineOtherDialog", "localhost");
			String answer = serve(new ServerElementHelper(), params);
			assertTrue(answer, answer.contains("<option value=\"localhost\" selected>"));
			// the disks of this machine, "/" among them, in the disk select
			assertTrue(answer, Pattern.compile("id=\"pdisk_renderId\"[^>]*>[^']*<option value=\"/\">").matcher(answer).find());
		} finally {
			server.stop();
		}
	}

	/**
	 * An NT counter monitor's edit form, opened as the console's Edit opens it (command edit), offers
	 * the monitor's counters in its threshold lists with the stored one selected, on this machine and on
	 * a machine whose counters the server does not read; a changed threshold reaches the monitoring
	 * server, and the counters stay.
	 */
	@Test
	public void anNTCounterMonitorsThresholdsAreEditedOnItsCounters() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			TreeNode group = addGroup(server, "SS5");
			String[] counters = { "Processor -- % System Time -- _Total", "Processor -- % User Time -- _Total" };
			String[] machines = { "", "\\\\elsewhere" };
			for (int m = 0; m < machines.length; m++) {
				HashMap form = props("CPU " + m);
				form.put("pmachine", machines[m]);
				form.put("pcounters", counters);
				form.put("error-condition0", counters[1]);
				form.put("error-comparison0", ">=");
				form.put("error-parameter0", "90");
				TreeNode monitor = api.createObject(group.getID(), "NTCounterMonitor", form, new HashMap(), token());
				Map session = signIn();
				serve(new UI(), new HashMap(), session);
				Map params = new HashMap();
				params.put("MethodName", "ShowEditForm");
				params.put("command", "edit");
				params.put("id", monitor.getID());
				params.put("dynamic_loadxml", "on");
				String edit = serve(new EditObject(), params, session);
				Matcher error = Pattern.compile("<select[^>]* name=\"error-condition0\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(edit);
				assertTrue(edit, error.find());
				assertTrue(machines[m] + ": " + error.group(1), error.group(1).contains("<option value=\"" + counters[0] + "\">")
						&& error.group(1).contains("<option value=\"" + counters[1] + "\" selected>"));

				putFieldsAsSent(edit, params);
				params.put("MethodName", "UpdateEntry");
				params.put("error-condition0", counters[1]);
				params.put("error-comparison0", "==");
				params.put("error-parameter0", "95");
				serve(new EditObject(), params, session);
				HashMap held = server.getStore().getMonitor(group.getRID(), monitor.getRID());
				assertEquals("== 95 " + counters[0] + "," + counters[1],
						held.get("error-comparison0") + " " + held.get("error-parameter0") + " " + held.get("_counters"));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void aReportIsAddedInANewSessionForTheTargetsOfItsTree() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			TreeNode group = addGroup(server, "SS3");
			Map session = signIn();
			serve(new UI(), new HashMap(), session);
			// the add form, then its submission with the targets tree the form left in the session
			Map params = new HashMap();
			params.put("MethodName", "ShowAddForm");
			params.put("addobject.objecttype", "ReportManagement");
			params.put("id", "maintree___" + group.getID());
			String form = serve(new AddObject(), params, session);
			assertTrue(form, form.contains("objectDependencyTree"));
			params.put("MethodName", "SubmitAddForm");
			params.put("pname", "Weekly");
			params.put("objectDependencyTree", "objectDependencyTree");
			params.put("dynamic_loadxml", "on");
			serve(new AddObject(), params, session);
			assertEquals("Weekly", ((Map) server.getStore().reports(group.getRID()).get(0)).get("_name"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void aDeletedGroupTakesTheReportOnItsMonitorOffItsMonitoringServer() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			TreeNode group = addGroup(server, "SS4");
			String monitor = (String) server.getStore().addMonitor(group.getRID(), "PingMonitor", new HashMap()).get("_id");
			server.getStore().addReport("ReportManagement", new String[] { group.getRID() + " " + monitor }, new HashMap());
			Map session = signIn();
			serve(new UI(), new HashMap(), session);
			// the delete dialog's question (the generic one), then its OK
			Map params = new HashMap();
			params.put("id", "maintree___" + group.getID());
			assertTrue(serve(new DeleteObject(), params, session).contains("Do you want to delete the Group Web?</div>"));
			params.put("dynamic_loadxml", "on");
			params.put("confirmDialogOk", "true");
			String answer = serve(new DeleteObject(), params, session);
			assertTrue(answer, answer.contains("Delete: The object was deleted."));
			assertTrue(server.getStore().reports(null).isEmpty());
		} finally {
			server.stop();
		}
	}

	@Test
	public void aRefreshedGroupIsReportedInPlainText() throws Exception {
		SiteScopeStandIn server = new SiteScopeStandIn(0, "8.0.0.0", 0);
		try {
			TreeNode group = addGroup(server, "SS2");
			Map session = signIn();
			serve(new UI(), new HashMap(), session);
			Map params = new HashMap();
			params.put("command", "refresh");
			params.put("id", group.getID());
			params.put("dynamic_loadxml", "on");
			String answer = serve(new Refresh(), params, session);
			assertTrue(answer, answer.contains("modalDialogType=INFO_DIALOG"));
			params = new HashMap();
			params.put("modalDialogType", "INFO_DIALOG");
			String dialog = serve(new ModalDialogHandler(), params, session);
			assertTrue(dialog, dialog.contains("Group Web was refreshed."));
		} finally {
			server.stop();
		}
	}

	/**
	 * A RUM page added through the console's add form: the form carries the URL's parts that the URL
	 * wizard writes, and the page is added from them as the form sends them.
	 */
	@Test
	public void aRumPageIsAddedWithTheURLPartsItsAddFormCarries() throws Exception {
		TreeNode applications = new TreeNode("RUMApplications");
		applications.setName("Applications");
		int engineId = addRumEngine("engine-console", "10.9.9.9", applications);
		HashMap application = props("Shop");
		application.put("rumappiprange", new String[] { "10.9.9.1-10.9.9.20" });
		application.put("rumappportrange", new String[] { "80" });
		application.put("rumapplicationprobeselect", "-1");
		application.put("rumappusrdtcscanall", "1");
		String applicationId = api.createObject(applications.getID(), "RUMApplication", application, new HashMap(), token()).getID();
		TreeNode pages = null;
		for (Iterator i = api.getObject(applicationId, true, token()).getChildren().iterator(); i.hasNext();) {
			TreeNode child = (TreeNode) i.next();
			if ("RUMPages".equals(child.getType()))
				pages = child;
		}

		Map session = signIn();
		Map params = new HashMap();
		showAddForm("RUMPage", pages.getID(), session, params);
		// the URL parts as the URL wizard writes them into the fields of these names
		String[] wizard = { "rumpageurl", "https://shop:8443/basket?step=2", "rumpageurlschema", "1", "rumpageurlhost", "shop",
				"rumpageurlport", "8443", "rumpageurluri", "/basket", "rumpageurlqueries", "step=2" };
		for (int i = 0; i < wizard.length; i += 2)
			if (params.containsKey(wizard[i]))
				params.put(wizard[i], wizard[i + 1]);
		params.put("pname", "Basket");
		params.put("dynamic_loadxml", "on");
		String answer = serve(new AddObject(), params, session);
		assertTrue(answer, answer.contains("Basket was added."));
		Url url = RUMHelperFactory.create().getPages(engineId, Integer.parseInt(pages.getRID()))[0].getUrl();
		assertEquals("1 shop 8443 /basket step=2", url.getProtocol() + " " + url.getHost() + " " + url.getPort() + " "
				+ url.getPath() + " " + url.getParams());
	}

	/**
	 * The delete button of a RUM application's server addresses asks through a dialog whose OK runs the
	 * delete that the form keeps for its table.
	 */
	@Test
	public void theServerAddressesDeleteDialogRunsTheDeleteItsFormKeeps() throws Exception {
		TreeNode applications = new TreeNode("RUMApplications");
		applications.setName("Applications");
		applications.setProperty("customerid", "1");
		addRumEngine("engine-delete", "10.9.9.11", applications);
		Map session = signIn();
		String form = showAddForm("RUMApplication", applications.getID(), session, new HashMap());
		Matcher open = Pattern.compile("openRelativeModalDialog\\('[^?']*\\?([^']*)'").matcher(form);
		assertTrue(form, open.find());
		Map params = new HashMap();
		for (String pair : open.group(1).replace("&amp;", "&").split("&")) {
			params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		}
		String dialog = serve(new ModalDialogHandler(), params, session);
		// the form's button keeps its table's delete, and the dialog's OK calls it in the form's window
		assertTrue(dialog, dialog.contains("onclick=\"window.opener.deleteScript();window.close();"));
		assertTrue(form, form.contains("window.deleteScript = (function(){deleteSelectedRows('multipleIP_table');}).bind(this)"));
	}

	/** A view of objects of one type, as the Views page's New view makes it. */
	private static TreeNode view(String name, String type, UserTokenWrapper token) throws Exception {
		HashMap viewProps = props(name);
		viewProps.put("pviewtypes", new String[] { type });
		return api.createObject("e=SSEnterprise", "SSFilter", viewProps, new HashMap(), token);
	}

	@Test
	public void aViewSwitchDrawsTheContentsOfTheActiveNodeWithItsPoll() throws Exception {
		UserTokenWrapper token = token();
		TreeNode view = view("Containers view", "MContainer", token);
		TreeNode node = api.createObject("e=SSEnterprise", "MContainer", props("View outer site"), new HashMap(), token);
		node = api.createObject(node.getID(), "MContainer", props("View middle site"), new HashMap(), token);
		node = api.createObject(node.getID(), "MContainer", props("View inner site"), new HashMap(), token);
		api.createObject(node.getID(), "MContainer", props("b view site"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), Collections.singletonMap("activeid", node.getID()), session);
		// a view switch draws the panel of the active node, three levels down in the new tree
		String answer = serve(new FilterElementHelper(), Collections.singletonMap("view", view.getID()), session);
		assertTrue(answer, answer.contains("b view site"));
		Map params = treeUpdate("contenttree", pollId("contenttree", answer));
		Map treeParams = treeUpdate("maintree", pollId("maintree", answer));
		// the page polls its tree and its Contents at once, and both read the view's one data source
		for (int i = 0; i < 10; i++) {
			api.createObject(node.getID(), "MContainer", props("view site " + i), new HashMap(), token);
			String[] contents = new String[1];
			Thread contentsPoll = new Thread(() -> { try { contents[0] = serve(new HandleTree(), params, session); } catch (Exception e) { throw new RuntimeException(e); } });
			contentsPoll.start();
			serve(new HandleTree(), treeParams, session);
			contentsPoll.join();
			assertTrue(contents[0], contents[0].contains("insertTableRows("));
		}
	}

	@Test
	public void aDeleteInAViewMovesTheOtherSessionToTheParentWithItsContentsAndPoll() throws Exception {
		UserTokenWrapper token = token();
		TreeNode view = view("Groups view", "MContainer", token);
		TreeNode parent = api.createObject("e=SSEnterprise", "MContainer", props("Delete view outer site"), new HashMap(), token);
		parent = api.createObject(parent.getID(), "MContainer", props("Delete view middle site"), new HashMap(), token);
		api.createObject(parent.getID(), "MContainer", props("a kept view site"), new HashMap(), token);
		TreeNode deleted = api.createObject(parent.getID(), "MContainer", props("Deleted view site"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), Collections.singletonMap("activeid", deleted.getID()), session);
		String answer = serve(new FilterElementHelper(), Collections.singletonMap("view", view.getID()), session);
		String poll = pollId("contenttree", answer), treePoll = pollId("maintree", answer);
		api.deleteObject(deleted.getID(), token);
		// the Contents poll takes the delete of its own root; the tree's second poll finds the active node gone
		serve(new HandleTree(), treeUpdate("contenttree", poll), session);
		serve(new HandleTree(), treeUpdate("maintree", treePoll), session);
		answer = serve(new HandleTree(), treeUpdate("maintree", treePoll), session);
		assertTrue(answer, answer.contains("a kept view site"));
		poll = pollId("contenttree", answer);
		api.createObject(parent.getID(), "MContainer", props("b added view site"), new HashMap(), token);
		answer = serve(new HandleTree(), treeUpdate("contenttree", poll), session);
		assertTrue(answer, answer.contains("insertTableRows("));
	}

	@Test
	public void aViewDeletedByAnotherSessionSwitchesTheWindowThroughADialogWhosePageDefinesWhatItCalls() throws Exception {
		UserTokenWrapper token = token();
		TreeNode view = view("Deleted view", "MContainer", token);
		Map session = signIn();
		String page = serve(new UI(), new HashMap(), session);
		serve(new FilterElementHelper(), Collections.singletonMap("view", view.getID()), session);
		api.deleteObject(view.getID(), token);
		String answer = serve(new HandleTree(), treeUpdate("viewselecttree", pollId("viewselecttree", page)), session);
		assertTrue(answer, answer.contains("The view you were using was deleted.") && answer.contains("FilterElementHelper?view=DEFAULT_VIEW_TITLE"));
		// the answer runs as one script on the page: a function it calls that only another page's script defines stops it
		Map<String, String> scripts = new HashMap<>();
		for (File script : new File("src/main/webapp/static/monitoring/js").listFiles()) {
			scripts.put(script.getName(), new String(Files.readAllBytes(script.toPath())));
		}
		Set<String> loaded = new HashSet<>();
		Matcher file = Pattern.compile("static/monitoring/js/(\\w+\\.js)").matcher(page + answer);
		while (file.find()) {
			loaded.add(file.group(1));
		}
		Matcher call = Pattern.compile("(?<![.\\w])(\\w+)\\(").matcher(answer);
		while (call.find()) {
			String definition = "function " + call.group(1) + "(";
			boolean defined = loaded.stream().anyMatch(name -> scripts.get(name).contains(definition));
			for (Map.Entry<String, String> script : scripts.entrySet()) {
				assertTrue(call.group(1) + " of " + script.getKey(), defined || !script.getValue().contains(definition));
			}
		}
	}

	/** A RUM engine of the RUM store under the enterprise in the directory, with the given container. */
	private static int addRumEngine(String name, String ip, TreeNode container) throws Exception {
		int engineId = RUMHelperFactory.create().createEngine(1, 5, new Engine(name, "", ip)).getId();
		TreeNode engine = new TreeNode("RUMEngine");
		engine.setRID(String.valueOf(engineId));
		engine.setProperty("rumprofileid", "5");
		engine.setProperty("customerid", "1");
		engine.setName(name);
		engine.addWithoutClone(container);
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID("e=SSEnterprise");
		enterprise.addWithoutClone(engine);
		assertTrue(DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise).isOkay());
		return engineId;
	}

	/** The add form of a type under a parent, with its fields put into params as the page sends them. */
	private static String showAddForm(String type, String parentId, Map session, Map params) throws Exception {
		serve(new UI(), new HashMap(), session);
		params.put("MethodName", "ShowAddForm");
		params.put("addobject.objecttype", type);
		params.put("id", parentId);
		String form = serve(new AddObject(), params, session);
		putFieldsAsSent(form, params);
		return form;
	}

	/** The fields of a form as the page sends them (radio buttons when checked). */
	private static void putFieldsAsSent(String form, Map params) {
		for (Matcher input = Pattern.compile("<(?:input|textarea) [^>]*>").matcher(form); input.find();) {
			Matcher name = Pattern.compile(" name=\"(\\w+)\"").matcher(input.group());
			Matcher value = Pattern.compile(" value=\"([^\"]*)\"").matcher(input.group());
			if (name.find() && (input.group().indexOf("type=\"radio\"") < 0 || input.group().indexOf(" checked") > 0))
				params.put(name.group(1), value.find() ? value.group(1) : "");
		}
	}

	/**
	 * An end-user group added through the console's add form takes the name typed in its Name field, and
	 * is active when its Active box is ticked.
	 */
	@Test
	public void anEndUserGroupIsAddedUnderTheNameAndActivityGivenInItsAddForm() throws Exception {
		TreeNode domains = new TreeNode("RUMDomains");
		domains.setRID("7");
		domains.setProperty("customerid", "1");
		domains.setName("Domains");
		int engineId = addRumEngine("engine-groups", "10.9.9.10", domains);
		Map session = signIn();
		Map params = new HashMap();
		String form = showAddForm("RUMDomain", domains.getID(), session, params);
		Matcher name = Pattern.compile("for=\"(\\w+)\"[^>]*>(?:<U[^>]*>N</U>|N)ame&nbsp;").matcher(form);
		assertTrue(form, name.find());
		params.put(name.group(1), "Branch offices");
		// the Active box ticked: its hidden field takes the box's value
		Matcher active = Pattern.compile("fwname=\"rumdomainactive\"[^>]* value=\"(\\w+)\"").matcher(form);
		assertTrue(active.find());
		params.put("rumdomainactive", active.group(1));
		params.put("rumdomaintype", "1");
		params.put("subnetfromip", "10.20.0.1");
		params.put("subnettoip", "10.20.0.255");
		params.put("subnetlatency", "3");
		params.put("dynamic_loadxml", "on");
		String answer = serve(new AddObject(), params, session);
		assertTrue(answer, answer.contains("Branch offices was added."));
		Domain group = RUMHelperFactory.create().getDomains(engineId, null, null, null)[0];
		assertEquals("Branch offices", group.getName());
		assertTrue(group.isbActive());
	}

	/** A group in a template of a new template container, under the enterprise. */
	private static TreeNode templateGroup(String name, UserTokenWrapper token) throws Exception {
		TreeNode container = api.createObject("e=SSEnterprise", "TemplateContainer", props(name + " templates"), new HashMap(), token);
		TreeNode template = api.createObject(container.getID(), "ConfigurationTemplate", props(name), new HashMap(), token);
		return api.createObject(template.getID(), "TemplateGroup", props(name + " group"), new HashMap(), token);
	}

	/** Get counters in a template's NT counter form answers why no counters can be listed, and ends the busy state. */
	@Test
	public void getCountersInATemplateAnswersWhyNoCountersAreListed() throws Exception {
		assertGetCountersInATemplateAnswersWhy(new NTCounterHandler(), "NTCounterMonitor");
	}

	/** Get counters of the type in a new template group: the answer ends the busy state and its error dialog names the group. */
	private static void assertGetCountersInATemplateAnswersWhy(HttpServlet handler, String itemtype) throws Exception {
		TreeNode group = templateGroup(itemtype, token());
		Map params = new HashMap();
		params.put("command", "getcounters");
		params.put("itemtype", itemtype);
		params.put("activeid", group.getID());
		params.put("SELECT_isTemplateObj", "true");
		params.put("dynamic_loadxml", "on");
		Map session = signIn();
		String answer = serve(handler, params, session);
		assertTrue(answer, answer.contains("showBusyBackdrop(false)") && answer.contains("modalDialogType=ERROR_DIALOG"));
		String dialog = serve(new ModalDialogHandler(), Collections.singletonMap("modalDialogType", "ERROR_DIALOG"), session);
		assertTrue(dialog, dialog.contains("No SiteScope was found above " + group.getID()));
	}

	/** A template's UNIX system measurements dialog takes its server as text, since a template has no monitoring server to list them from. */
	@Test
	public void aTemplatesUnixMeasurementsDialogTakesItsServerAsText() throws Exception {
		Map params = new HashMap();
		params.put("modalDialogType", "COUNTER_DIALOG_TYPE");
		params.put("itemtype", "UnixSystemMonitor");
		params.put("SELECT_isTemplateObj", "true");
		params.put("pmachine", "%%HOST%%");
		String dialog = serve(new ModalDialogHandler(), params);
		assertTrue(dialog, dialog.contains("name=\"pmachine\"") && dialog.contains("value=\"%%HOST%%\"") && !dialog.contains("Error retrieving servers"));
	}

	/** A category is added from the Categories page of a session that has not opened the console page. */
	@Test
	public void aCategoryIsAddedFromTheCategoriesPageOfASessionWithNoConsolePage() throws Exception {
		Map session = signIn();
		serve(new Categories(), new HashMap(), session);
		Map params = new HashMap();
		params.put("MethodName", "ShowAddForm");
		params.put("addobject.objecttype", "SSObjCategory");
		params.put("id", "ocats=SSObjCategories,e=SSEnterprise");
		putFieldsAsSent(serve(new AddObject(), params, session), params);
		params.put("MethodName", "SubmitAddForm");
		params.put("pname", "Region");
		params.put("dynamic_loadxml", "on");
		String answer = serve(new AddObject(), params, session);
		assertTrue(answer, answer.contains("Region was added."));
	}

	/** Get counters in a template's browsable form answers why no counters can be listed, rather than opening a dialog that asks no server. */
	@Test
	public void getCountersInATemplatesBrowsableFormAnswersWhyNoCountersAreListed() throws Exception {
		assertGetCountersInATemplateAnswersWhy(new BrowsableCounterHandler(), "BrowsableSNMPMonitor");
	}

	/** A template's browsable monitor shows its Properties without asking a monitoring server, as its edit form does. */
	@Test
	public void aTemplatesBrowsableMonitorShowsItsPropertiesWithoutAskingAServer() throws Exception {
		UserTokenWrapper token = token();
		TreeNode group = templateGroup("Browsed", token);
		TreeNode monitor = (TreeNode) EnterpriseServerApi.getInstance().addTemplateMonitor(group.getID(), "BrowsableSNMPMonitor", templateProps("Uptime", token)).getValue();
		Map session = signIn();
		serve(new UI(), Collections.singletonMap("activeid", monitor.getID()), session);
		String answer = serve(new RightTabHandler(), Collections.singletonMap("activerighttop", "properties"), session);
		assertTrue(answer, answer.contains("browseCounters_renderId") && !answer.contains("Error at index 0"));
	}

	/** A template's Web service monitor takes its WSDL, method and arguments as text, in its add form and back in its edit form, since a template has no monitoring server to list them from. */
	@Test
	public void aTemplateWebServiceMonitorTakesItsMethodAsText() throws Exception {
		UserTokenWrapper token = token();
		TreeNode group = templateGroup("WS farm", token);
		Map session = signIn();
		serve(new UI(), new HashMap(), session);
		Map params = new HashMap();
		params.put("operation", "create");
		params.put("type", "WebServiceMonitor");
		params.put("SELECT_parentID", group.getID());
		String form = serve(new AddMonitor(), params, session);
		assertFalse(form, form.contains("Property webServiceGetData"));
		assertTrue(form, Pattern.compile("<input [^>]*name=\"wsdlFile\"[^>]* type=\"text\"").matcher(form).find());
		putFieldsAsSent(form, params);
		params.put("pname", "Quote");
		params.put("webServiceGetData", "webserviceUrl");
		params.put("webserviceUrl", "http://%%HOST%%/quote?wsdl");
		params.put("pmethodname", "getQuote");
		params.put("parguments", "symbol=%%SYMBOL%%");
		assertTrue(serve(new AddMonitor(), params, session).contains("Template Monitor Added Successfully"));
		params = new HashMap();
		params.put("MethodName", "ShowEditForm");
		params.put("command", "edit");
		params.put("id", ((TreeNode) api.getObject(group.getID(), true, token).getChildren().iterator().next()).getID());
		params.put("dynamic_loadxml", "on");
		String edit = serve(new EditObject(), params, session);
		assertTrue(edit, edit.contains("name=\"pmethodname\" type=\"text\" value=\"getQuote\"") && edit.contains("symbol=%%SYMBOL%%</textarea>"));
	}

	/** A template alert copied in the console and pasted onto a template monitor goes under the monitor. */
	@Test
	public void aTemplateAlertIsPastedOntoATemplateMonitor() throws Exception {
		UserTokenWrapper token = token();
		TreeNode group = templateGroup("Alerted", token);
		TreeNode monitor = (TreeNode) EnterpriseServerApi.getInstance().addTemplateMonitor(group.getID(), "PingMonitor", templateProps("Ping", token)).getValue();
		TreeNode alert = (TreeNode) EnterpriseServerApi.getInstance().addTemplateAlert(group.getID(), "Mailto", templateProps("Page on call", token)).getValue();
		Map session = signIn();
		serve(new UI(), Collections.singletonMap("activeid", alert.getID()), session);
		Map params = new HashMap();
		params.put("id", "maintree___" + alert.getID());
		params.put("dynamic_loadxml", "on");
		serve(new CopyObject(), params, session);
		params.put("id", "maintree___" + monitor.getID());
		String answer = serve(new PasteObject(), params, session);
		assertTrue(answer, answer.contains("Paste: The object was pasted."));
		TreeNode pasted = (TreeNode) api.getObject(monitor.getID(), true, token).getChildren().iterator().next();
		assertEquals("TemplateAlert", pasted.getType());
	}

	/** A template pasted into a template container that another session deleted meanwhile is reported as not pasted. */
	@Test
	public void aTemplatePastedIntoAContainerDeletedMeanwhileIsNotReportedAsPasted() throws Exception {
		UserTokenWrapper token = token();
		TreeNode group = templateGroup("Copied", token);
		TreeNode template = api.getItemWithAncestors(group.getID()).findAncestorByType("ConfigurationTemplate");
		TreeNode container = api.createObject("e=SSEnterprise", "TemplateContainer", props("Deleted templates"), new HashMap(), token);
		TreeNode destination = api.getItemWithAncestors(container.getID()).findNode(container.getID());
		api.deleteObject(container.getID(), token);
		ServletHelper helper = new FlipperHelper(request(signIn(), new HashMap(), new String[1]), null);
		try {
			new TemplatePastetHandler().doPaste(helper, template, destination, token, "bufferTypeCopy");
			fail("pasted into a deleted container");
		} catch (Exception e) {
			assertTrue(String.valueOf(e.getMessage()), String.valueOf(e.getMessage()).contains("Copied"));
		}
	}

	/** The filter test page lists the object classes and their properties to filter on. */
	@Test
	public void theFilterTestPageListsTheObjectClassesAndTheirProperties() throws Exception {
		String page = serve(new FilterThis(), new HashMap());
		assertTrue(page, page.contains("<OPTION> PingMonitor") && page.contains("<OPTION> pname"));
	}

	/** A node as the directory holds it under its name, for the customer signed in. */
	private static TreeNode directoryEntry(String type, String name) {
		TreeNode node = new TreeNode(type);
		node.setRID(name);
		node.setName(name);
		node.setProperty("customerid", "1");
		return node;
	}

	/** An object added in another session under a parent that a view had left out brings the parent into the page's tree and Contents, and so does an import of the parent alone with what the directory holds under it. */
	@Test
	public void aViewTakesTheParentItHadLeftOutWithTheFirstObjectAddedUnderIt() throws Exception {
		UserTokenWrapper token = token();
		TreeNode view = view("Templates view", "ConfigurationTemplate", token);
		templateGroup("Shown", token);
		TreeNode empty = api.createObject("e=SSEnterprise", "TemplateContainer", props("Left out templates"), new HashMap(), token);
		Map session = signIn();
		serve(new UI(), new HashMap(), session);
		String answer = serve(new FilterElementHelper(), Collections.singletonMap("view", view.getID()), session);
		String poll = pollId("contenttree", answer), treePoll = pollId("maintree", answer);
		assertFalse(answer, answer.contains("Left out templates"));
		api.createObject(empty.getID(), "ConfigurationTemplate", props("First template"), new HashMap(), token);
		answer = serve(new HandleTree(), treeUpdate("contenttree", poll), session);
		assertTrue(answer, answer.contains("insertTableRows(") && answer.contains("Left out templates"));
		answer = serve(new HandleTree(), treeUpdate("maintree", treePoll), session);
		assertTrue(answer, answer.contains("Left out templates"));
		// an import's one add event, for a container alone, brings the template the directory holds under it
		TreeNode container = directoryEntry("TemplateContainer", "Imported templates");
		container.addWithoutClone(directoryEntry("ConfigurationTemplate", "Imported template"));
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID("e=SSEnterprise");
		enterprise.addWithoutClone(container);
		assertTrue(DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise).isOkay());
		TreeNode importTree = new TreeNode(enterprise, false, true);
		importTree.addWithoutClone(new TreeNode(container, false, true));
		EventQueue.getInstance().addEvent(new AddEvent(importTree.getID(), importTree.getIthChild(0)));
		answer = serve(new HandleTree(), treeUpdate("contenttree", poll), session);
		assertTrue(answer, answer.contains("Imported templates"));
	}
}
