/*
 * Drives the console's server-side calls against SiteScopeStandIn servers and one in-process
 * directory. start copies the shipped configuration to a temporary directory and moves the status
 * listener to a free port. It then points the platform's properties at the copy and the directory,
 * initializes the platform, and builds the administrator token that every test shares. Each test
 * makes its own server object and imports it through addMonitoringServer. It then makes the API
 * call a servlet or dialog would make, checks the server's store and the directory tree, and stops
 * the server. The directory lives for the whole class, so entries one test adds stay there for
 * later tests.
 */
package com.pelletra.api.enterprise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melsaro.am.monitoring.monitorcreation.TemplateMonitorCreationResult;
import com.melsaro.am.monitoring.monitorcreation.TemplateMonitorCreatorImpl;
import com.melsaro.am.monitoring.wizard.WizardDataManager;
import com.melsaro.am.monitoring.wizard.WizardDataObject;
import com.pelletra.api.cmdbcreation.CmdbUtil;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.templatescreation.TemplateCreationData;
import com.pelletra.api.templatescreation.TemplateCreationUtility;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.ElementConst;
import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.initialization.InitializationManager;
import com.pelletra.element.Preformatted;
import com.pelletra.event.EventQueue;
import com.pelletra.event.StatusEvent;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.SiteScopeIFrame;
import com.pelletra.ui.SiteScopeReportIFrame;
import com.pelletra.ui.form.AddTemplatePropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;

import com.melsaro.topaz.admincenter.api.monitors.sitescope.SSProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;

import COM.welnera.standin.SiteScopeStandIn;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ldap.DirectoryServer;

/**
 * A monitoring server added to the console, detached, attached and sending its real-time status,
 * through the API layer the servlets (Import, Detach, Attach, ProgressHandler, LastStatusDataStats)
 * call, with the program started from its shipped configuration, the directory in the LDAP
 * stand-in and the stand-in monitoring server on free ports.
 */
public class MonitoringServerJobsTest {

	/**
	 * A relative path, resolved against the JVM's working directory.
	 */
	private static final String WEB_INF = "src/main/webapp/WEB-INF";

	/**
	 * Started once in start and stopped in stop. Every test writes into this same directory.
	 */
	private static DirectoryServer directory;

	/**
	 * The administrator's token, built in start and passed to every call that needs a user,
	 * including inside forms.
	 */
	private static UserTokenWrapper user;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the directory pick a free port. Its URL is read back and put into the system
		// properties below.
		directory = DirectoryServer.start(0, WEB_INF + "/config/ldap/root.ldif");
		// the shipped configuration, with the status listener on a free port
		Path config = Files.createTempDirectory("config");
		// The copy goes to a fresh temporary directory, so the shipped files stay unchanged.
		Path shipped = new File(WEB_INF, "config").toPath();
		try (Stream<Path> files = Files.walk(shipped)) {
			// Files.walk visits each directory before its entries. Each directory is therefore
			// created before any file is copied into it.
			for (Iterator<Path> i = files.iterator(); i.hasNext();) {
				Path file = i.next();
				// Relativizing against the shipped root and resolving against the copy keeps each
				// file at the same place in the new tree.
				Path copy = config.resolve(shipped.relativize(file).toString());
				if (Files.isDirectory(file))
					Files.createDirectories(copy);
				else
					Files.copy(file, copy);
			}
		}
		// SEDA.cfg is the file whose listener_port setting is rewritten in the copy.
		Path seda = config.resolve("SEDA.cfg");
		// The socket on port 0 reserves a free port only long enough to read its number. It closes
		// at the end of the try block, which frees the port for the listener.
		try (ServerSocket free = new ServerSocket(0)) {
			String cfg = new String(Files.readAllBytes(seda), "UTF-8");
			// The pattern needs one space on each side of the equals sign and a run of digits. For
			// example, with a socket on 51234, "listener_port = 8080" becomes "listener_port =
			// 51234".
			Files.write(seda, cfg.replaceAll("listener_port = \\d+", "listener_port = " + free.getLocalPort()).getBytes("UTF-8"));
		}
		// These four properties point the platform at the shipped parameter file, the copied
		// configuration and the directory. They are all set before any initialization step runs.
		System.setProperty("flipper.param.file", new File(WEB_INF, "flipperTopaz.properties").getAbsolutePath());
		System.setProperty("config", config.toString());
		System.setProperty("dirHost", directory.getURL());
		System.setProperty("settings.monitoring.ldap.host.and.port", directory.getURL());

		// The four steps run in this order: type manager, command dispatcher, general setup, tabs.
		InitializationManager manager = InitializationManager.getInstance();
		manager.initTypeManager();
		manager.initCommandDispacher();
		manager.initGeneral();
		manager.initTabs();
		// the platform's administrator, as the sign-in filter makes the user of a session
		TACClientsContext admin = TACClientsContext.createAdministratorContext();
		// The authorization subject is created from the administrator's user id alone, with no
		// HTTP session.
		user = new FlipperTokenWrapper(admin, TopazAuthorizationControl.getInstance(TopazAuthorizationManagement.createTopazSubject(admin.getUserID())));
	}

	@AfterClass
	public static void stop() throws Exception {
		// The API singleton is destroyed before the directory it talks to is stopped.
		GenericEnterpriseServerApi.getInstance().destroy();
		directory.stop();
	}

	private static TreeNode addMonitoringServer(SiteScopeStandIn monitoringServer, String name) throws Exception {
		// Imports with a GMT offset of "0".
		return addMonitoringServer(monitoringServer, name, "0");
	}

	/** Imports the stand-in server under the enterprise as the Import form does, waiting for the work. */
	private static TreeNode addMonitoringServer(SiteScopeStandIn monitoringServer, String name, String offset) throws Exception {
		// The server goes directly under the enterprise base entry. The ancestors tree of that
		// entry is what importSiteScope is given as its first argument.
		String enterprise = DirectoryServices.getBaseDN();
		TreeNode ancestors = (TreeNode) GenericEnterpriseServerApi.getInstance().getItemAncestors(enterprise).getValue();
		HashMap form = new HashMap();
		form.put("pname", name);
		form.put("host", "localhost");
		// The port is the one the server object reports.
		form.put("port", String.valueOf(monitoringServer.getPort()));
		form.put("profileName", name);
		form.put("databaseId", "1");
		form.put("offset", offset);
		form.put("topazProfileState", "new");
		form.put("importData", "on");
		// An empty String array, so no categories are chosen.
		form.put("objcategory", new String[0]);
		// The user token travels inside the form under the UserTokenWrapper class name.
		form.put("com.pelletra.tree.UserTokenWrapper", user);
		EnterpriseServerApi api = EnterpriseServerApi.getInstance();
		// The import call returns a work id, and completion is checked through that id.
		String work = (String) api.importSiteScope(ancestors, enterprise, form).getValue();
		// Checks every 50 ms for at most 200 rounds, about 10 seconds. After the loop,
		// getWorkReturn is asked in any case, and the assertion below reports its messages.
		for (int i = 0; i < 200 && !api.isWorkComplete(work); i++)
			Thread.sleep(50);
		ESRtn rtn = api.getWorkReturn(work, true);
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg(), rtn.isOkay());
		// The returned tree holds the enterprise, and its first child is the new server's entry,
		// which is what the caller gets.
		return ((TreeNode) rtn.getValue()).getIthChild(0);
	}

	private static TreeNode child(String parentId, String name) {
		// Reads the parent's entry with the depth argument 2 on every call, so groups made since
		// the last call are included.
		TreeNode parent = (TreeNode) GenericEnterpriseServerApi.getInstance().getEntryRecursive(parentId, Integer.valueOf(2)).getValue();
		for (Iterator i = parent.getChildren().iterator(); i.hasNext();) {
			TreeNode child = (TreeNode) i.next();
			// The first child whose name equals the given one wins. If none matches, the method
			// returns null.
			if (name.equals(child.getName()))
				return child;
		}
		return null;
	}

	@Test
	public void anAddedMonitoringServerShowsItsGroupsAndIsDetachedAndAttachedAgain() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		// Added before the import, so it is the import that must bring it into the tree.
		monitoringServer.getStore().addGroup("", "Web servers", new HashMap());
		TreeNode server = addMonitoringServer(monitoringServer, "Stand-in");
		// The entry id is "ss=" plus the name given on the form, followed by the base DN.
		assertEquals("ss=Stand-in," + DirectoryServices.getBaseDN(), server.getID());

		TreeNode group = child(server.getID(), "Web servers");
		assertNotNull("the server's group is in the tree", group);
		assertEquals("SSGroup", group.getType());
		assertNotNull("the server's health group is in the tree", child(server.getID(), "Health"));
		// the console controls the server now
		assertTrue(monitoringServer.getStore().isControlled());

		EnterpriseServerApi api = EnterpriseServerApi.getInstance();
		// The ancestors are read again before each of detach and attach, each from the directory
		// as it stands at that point.
		TreeNode ancestors = (TreeNode) GenericEnterpriseServerApi.getInstance().getItemAncestors(server.getID()).getValue();
		ESRtn rtn = api.detachSiteScope(user, ancestors, server.getID());
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		// After the detach, the store must no longer count as controlled.
		assertTrue(!monitoringServer.getStore().isControlled());

		// a group added on the server while detached comes into the tree with the attach
		monitoringServer.getStore().addGroup("", "Databases", new HashMap());
		// The attach gets fresh ancestors after the detach, and afterwards the group made while
		// detached must be in the tree.
		ancestors = (TreeNode) GenericEnterpriseServerApi.getInstance().getItemAncestors(server.getID()).getValue();
		rtn = api.attachSiteScope(user, ancestors, server.getID());
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		assertTrue(monitoringServer.getStore().isControlled());
		assertNotNull(child(server.getID(), "Databases"));
		monitoringServer.stop();
	}

	@Test
	public void aVersion7ServerIsRegisteredWithItsProfileOverTheXmlApi() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "7.9.5.0", 0);
		monitoringServer.getStore().addGroup("", "Web servers", new HashMap());
		// Imported the same way as version 8. The store must then hold the form's profile name
		// under _profileName.
		TreeNode server = addMonitoringServer(monitoringServer, "Seven");
		assertNotNull(child(server.getID(), "Web servers"));
		assertEquals("Seven", monitoringServer.getStore().getTopazProfile().get("_profileName"));
		monitoringServer.stop();
	}

	@Test
	public void aServerIsAddedWithTheGmtOffsetTypedWithSpacesAroundIt() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		// The offset is typed with a space on each side.
		TreeNode server = addMonitoringServer(monitoringServer, "Offset", " 60 ");
		// The directory entry must hold the trimmed "60", and the profile API must answer 60 as a
		// number.
		assertEquals("60", ((TreeNode) GenericEnterpriseServerApi.getInstance().getItem(server.getID(), true).getValue()).getProperty("offset"));
		assertEquals(60, SSProfileApi.getProfileApi(TACClientsContext.createAdministratorContext()).getProfileGMTOffset("Offset"));
		monitoringServer.stop();
	}

	@Test
	public void anAlertIsTestedWithAMonitorAndSendsNothing() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		// the server flags a group that alerts are aimed at
		String groupId = (String) monitoringServer.getStore().addGroup("", "Web servers", Collections.singletonMap("hasDependencies", "true")).get("_id");
		// addMonitor returns the store's map for the new monitor, and its _id is what the pid
		// below carries.
		String monitorId = (String) monitoringServer.getStore().addMonitor(groupId, "PingMonitor", Collections.singletonMap("_name", "ping web1")).get("_id");
		HashMap mail = new HashMap();
		mail.put("_name", "mail the admin");
		mail.put("_to", "admin@localhost");
		// The Mailto alert is aimed at the group through the group's id.
		monitoringServer.getStore().addAlert("Mailto", new String[] { groupId }, mail);
		TreeNode server = addMonitoringServer(monitoringServer, "Alerting");

		// what Test sends for command testalert: the alert and the monitor chosen in its dialog
		TreeNode alert = child(child(server.getID(), "Web servers").getID(), "mail the admin");
		// The alert's ancestors tree, taken from the directory, is passed to testAlert together
		// with the alert's id.
		TreeNode ancestors = (TreeNode) GenericEnterpriseServerApi.getInstance().getItemAncestors(alert.getID()).getValue();
		// pid carries the group id and the monitor id, separated by one space.
		ESRtn rtn = EnterpriseServerApi.getInstance().testAlert(ancestors, alert.getID(), new HashMap(Collections.singletonMap("pid", groupId + " " + monitorId)));
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg(), rtn.isOkay());
		// The returned value is a list of lines, joined with newlines for the checks.
		String output = String.join("\n", (List) rtn.getValue());
		// The output must name the recipient and the monitor and must say that nothing was sent.
		assertTrue(output, output.contains("admin@localhost") && output.contains("ping web1") && output.contains("Nothing was sent"));
		// a monitor the server does not hold: the server's own message
		rtn = EnterpriseServerApi.getInstance().testAlert(ancestors, alert.getID(), new HashMap(Collections.singletonMap("pid", groupId + " 999")));
		// 999 is not a monitor in the store, so the call reports an error that carries the
		// server's own message.
		assertTrue(rtn.isError());
		assertTrue(rtn.appMsg(), rtn.appMsg().contains("Monitor 999 does not exist"));
		monitoringServer.stop();
	}

	@Test
	public void theServersToolsAreListedUnderItAndRunOnIt() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		TreeNode server = addMonitoringServer(monitoringServer, "Tooled");
		// Under the server's Tools container, the ping tool's entry is named PingTool, and its
		// type is PingTool too.
		TreeNode ping = child(child(server.getID(), "Tools").getID(), "PingTool");
		assertEquals("PingTool", ping.getType());
		// the tree shows a tool by the text of its name resource id, as it shows the preferences
		assertEquals("Ping", UCFResourcesManager.getInstance().getString(ping.getNameResourceId()));

		// what RunToolHandler sends for the selected tool: the server's connection, the tool's type and arguments
		SSConnectionProperties connection = new SSConnectionProperties(server);
		// The map starts with the connection's own settings, and the tool's type and its _host
		// argument are added to it.
		HashMap params = connection.toHashMap();
		params.put("type", ping.getType());
		params.put("_host", "localhost");
		ESRtn rtn = EnterpriseServerApi.getInstance().runTool(connection, params);
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg(), rtn.isOkay());
		// The tool's output comes back as one string, which must contain the ping line for
		// localhost.
		assertTrue((String) rtn.getValue(), ((String) rtn.getValue()).contains("Pinging localhost"));
		// RunToolHandler shows the output as a pre block, which keeps its lines
		String shown = new Preformatted((String) rtn.getValue()).getOuterHtml();
		// The newline between the address line and the reply line must survive in the HTML.
		assertTrue(shown, shown.contains("(127.0.0.1)\nReply from 127.0.0.1"));
		// another machine: the server's own error
		params.put("_host", "www.example.com");
		// The same map with another host, to which the server answers with an error.
		rtn = EnterpriseServerApi.getInstance().runTool(connection, params);
		assertTrue(rtn.isError());
		// The error text is read from appMsg.
		assertTrue(rtn.appMsg(), rtn.appMsg().contains("reaches only this machine"));
		monitoringServer.stop();
	}

	@Test
	public void theServerSendsItsRealTimeStatusToTheListenerStage() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		String monitorId = (String) monitoringServer.getStore().addMonitor(groupId, "PingMonitor", Collections.singletonMap("_name", "ping web1")).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Pushing");
		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
		// The baseline is the counter at index 7 of getStatusStats, read before real-time status
		// is turned on.
		long before = Long.parseLong(gapi.getStatusStats()[7]);
		// Real-time status is enabled on the server's connection for the server's entry id.
		ESRtn rtn = EnterpriseServerApi.getInstance().enableRealTimeStatus(new SSConnectionProperties(server), server.getID());
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		long events = before;
		// Up to 100 rounds of 50 ms, about 5 seconds, stopping as soon as the counter rises above
		// the baseline.
		for (int i = 0; i < 100 && events <= before; i++) {
			Thread.sleep(50);
			events = Long.parseLong(gapi.getStatusStats()[7]);
		}
		assertTrue("a heartbeat reached the listener stage", events > before);

		// a run of a monitor sends its status for the monitor's node in the tree
		String monitor = child(child(server.getID(), "Web servers").getID(), "ping web1").getID();
		// Running the monitor in the store triggers the status that the loop below waits for.
		monitoringServer.getStore().runMonitor(groupId, monitorId);
		StatusEvent status = null;
		// Up to 100 rounds of 50 ms, ending once a matching event is found.
		for (int i = 0; i < 100 && status == null; i++) {
			Thread.sleep(50);
			// Each round scans every singleton event. A StatusEvent counts only if its id is the
			// monitor's entry id in the tree. The last match of the round is kept.
			for (Iterator e = EventQueue.getInstance().getSingletonEvents().iterator(); e.hasNext();) {
				Object event = e.next();
				if (event instanceof StatusEvent && monitor.equals(((StatusEvent) event).getId()))
					status = (StatusEvent) event;
			}
		}
		assertNotNull("the monitor's status reached the tree's events", status);
		// The status text is the one this server gives for a run.
		assertEquals("not measured by the stand-in SiteScope", status.getStatusString());
		monitoringServer.stop();
	}

	@Test
	public void aTemplateIsExportedImportedAndAppliedToAMonitoringServer() throws Exception {
		// ${topaz.home}/openldap holds the OpenLDAP client tools the export and import run
		File home = Files.createTempDirectory("topaz").toFile();
		// The tools directory is topaz.home/openldap, made here under the temporary home.
		File tools = new File(home, "openldap");
		tools.mkdir();
		String[] names = { "ldapsearch", "ldapmodify" };
		// Each of ldapsearch and ldapmodify is linked to its executable found on PATH. onPath
		// throws if a tool is missing.
		for (int i = 0; i < names.length; i++)
			Files.createSymbolicLink(new File(tools, names[i]).toPath(), onPath(names[i]).toPath());
		// The property stays set for the rest of the JVM, and the export and import below work in
		// this same directory.
		System.setProperty("topaz.home", home.getPath());

		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		// The enterprise entry is read back from the directory, and the new containers are hung
		// beneath it.
		TreeNode enterprise = (TreeNode) ds.getDirectoryEntry(DirectoryServices.getBaseDN()).getValue();
		TreeNode container = new TreeNode("TemplateContainer");
		container.setName("Templates");
		TreeNode template = new TreeNode("ConfigurationTemplate");
		template.setName("Web farm");
		TreeNode variable = new TreeNode("TemplateVariable");
		variable.setName("HOST");
		TreeNode group = new TreeNode("TemplateGroup");
		group.setName("Front ends");
		TreeNode monitor = new TreeNode("TemplateMonitor");
		// %%HOST%% refers to the HOST variable and is replaced by that variable's value when the
		// template is applied.
		monitor.setName("ping %%HOST%%");
		monitor.setProperty("pclass", "PingMonitor");
		group.addWithoutClone(monitor);
		template.addWithoutClone(variable);
		template.addWithoutClone(group);
		container.addWithoutClone(template);
		TreeNode other = new TreeNode("TemplateContainer");
		other.setName("Imported templates");
		enterprise.addWithoutClone(container);
		enterprise.addWithoutClone(other);
		// The whole tree, enterprise included, is written recursively. The containers and template
		// are read back by their ids afterwards.
		assertTrue(ds.addDirectoryEntryRecursive(enterprise).isOkay());

		// what ExportTemplate and ImportTemplate call: the template goes to a file and from it into
		// another template container
		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
		// Exports the template under the name web-farm into the home directory, then imports that
		// export into the second container.
		gapi.exportTemplate(new String[] { template.getID() }, home.getPath(), "web-farm");
		gapi.importTemplate(other.getID(), home.getPath(), "web-farm");
		// LEVEL_INFINITE reads the whole imported subtree.
		ESRtn rtn = gapi.getEntryRecursive(other.getID(), EnterpriseServerApi.LEVEL_INFINITE);
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		TreeNode imported = ((TreeNode) rtn.getValue()).getIthChild(0);
		assertEquals("Web farm", imported.getName());
		// Two children: the HOST variable and the Front ends group.
		assertEquals(2, imported.getChildrenCount());
		assertNotNull(child(child(imported.getID(), "Front ends").getID(), "ping %%HOST%%"));
		try {
			// An import name with no file behind it must throw. The message names the file with
			// .ldif added.
			gapi.importTemplate(other.getID(), home.getPath(), "no-such-file");
			fail("an import file that does not exist");
		} catch (GenericEnterpriseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("no-such-file.ldif"));
		}

		// pasted on a group of a monitoring server, as TemplatePastetHandler does with the values
		// of the variables form, the template's group and monitor are made there
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		// The group's store id is kept, because the template's group must end up as its first
		// child group.
		String webId = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Templated");
		String web = child(server.getID(), "Web servers").getID();
		// The ancestors tree of the Web servers entry is read, and findNode then picks that entry
		// out of it as the destination.
		TreeNode destination = (TreeNode) gapi.getItemAncestors(web).getValue();
		HashMap variables = new HashMap();
		// Keys are the variable references with both %% marks, as they are written in the monitor
		// name. So "ping %%HOST%%" becomes "ping web7".
		variables.put("%%HOST%%", "web7");
		rtn = EnterpriseServerApi.getInstance().applyConfigurationTemplate(imported, destination.findNode(web), web, variables, user);
		// isOkay is not enough on its own, because a partly failed apply lists its failures in
		// getMultiFailures, which must be empty here.
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg() + " " + rtn.getMultiFailures(), rtn.isOkay() && rtn.getMultiFailures().isEmpty());
		// The applied group is the first child group of Web servers in the store, and its first
		// monitor carries the replaced name.
		HashMap frontEnds = (HashMap) monitoringServer.getStore().childGroups(webId).get(0);
		assertEquals("Front ends", frontEnds.get("_name"));
		HashMap ping = (HashMap) monitoringServer.getStore().monitors((String) frontEnds.get("_id")).get(0);
		assertEquals("ping web7", ping.get("_name"));
		// The new monitor must also appear in the directory under the new group.
		assertNotNull(child(child(web, "Front ends").getID(), "ping web7"));
		monitoringServer.stop();
	}

	@Test
	public void globalReplaceRenamesAGroupOnTheMonitoringServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String id = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Replaced");
		TreeNode group = child(server.getID(), "Web servers");

		// what GlobalReplace hands on for the selected group in find-and-replace mode
		HashMap values = new HashMap();
		// Only pname is in the values map. Replacing "servers" with "farms" in it turns "Web
		// servers" into "Web farms".
		values.put("pname", "");
		ESRtn rtn = EnterpriseServerApi.getInstance().searchAndReplace(null, Collections.singletonList(group), values, true, "servers", "farms", user);
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg(), rtn.isOkay());
		// Each result entry is a String array: the entry id first and an error text second. The
		// error text is null or empty on success.
		String[] result = (String[]) ((List) rtn.getValue()).get(0);
		assertEquals(group.getID(), result[0]);
		assertTrue("no error: " + result[1], result[1] == null || result[1].length() == 0);
		// The rename must reach the store's group, found by its id, as well as the directory entry
		// checked next.
		assertEquals("Web farms", monitoringServer.getStore().getGroup(id).get("_name"));
		assertNotNull(child(server.getID(), "Web farms"));
		monitoringServer.stop();
	}

	@Test
	public void healthLoggingIsSwitchedOffAndAMonitorIsRunOnTheMonitoringServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		monitoringServer.getStore().addMonitor(groupId, "PingMonitor", Collections.singletonMap("_name", "ping web1"));
		TreeNode server = addMonitoringServer(monitoringServer, "Healthy");
		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

		// what HealthLogging sends: the health container's switch, kept in the server's master preferences
		TreeNode health = (TreeNode) gapi.getItem(child(server.getID(), "Health").getID(), true).getValue();
		// The Health container's entry is read from the directory and this one property is changed
		// on it.
		health.setProperty("phealthDisableLogging", "checked");
		// The entry's own properties, with the one change, go back through updateObject. The store
		// keeps the value as _healthDisableLogging in its MasterDefaultPreferences.
		gapi.updateObject(health.getID(), (HashMap) health.getProperties(), null, user);
		HashMap master = (HashMap) monitoringServer.getStore().preferences("MasterDefaultPreferences").get(0);
		assertEquals("checked", master.get("_healthDisableLogging"));

		// what Run sends: the monitor under its group under the server; the stand-in measures nothing
		TreeNode group = child(server.getID(), "Web servers");
		TreeNode ancestors = (TreeNode) gapi.getItemAncestors(child(group.getID(), "ping web1").getID()).getValue();
		// The monitor's node is taken from its ancestors tree, so its parent is the group's node
		// in that tree.
		TreeNode monitor = ancestors.findNode(child(group.getID(), "ping web1").getID());
		// runMonitor gets a tree rooted at a new node made from the server's node, with the
		// monitor's group beneath it and the monitor beneath the group.
		TreeNode run = new TreeNode(ancestors.findNode(server.getID()), false, true);
		TreeNode parent = monitor.getParent();
		run.addWithoutClone(parent);
		parent.add(monitor);
		ESRtn rtn = EnterpriseServerApi.getInstance().runMonitor(run, monitor.getID());
		// Only the call's success is checked.
		assertTrue(rtn.errorMsg() + " " + rtn.appMsg(), rtn.isOkay());
		monitoringServer.stop();
	}

	@Test
	public void theDashboardsDisableDialogsDisableAMonitorAndItsAlertsOnTheMonitoringServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		String monitorId = (String) monitoringServer.getStore().addMonitor(groupId, "PingMonitor", Collections.singletonMap("_name", "ping web1")).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Dashboard");
		String monitor = child(child(server.getID(), "Web servers").getID(), "ping web1").getID();

		// what the DisableMon and DisableAlert dialogs submit to EditObject for the monitor
		HashMap form = new HashMap();
		// The first form carries the DisableMon command key with a timed disable of 45 and its
		// description.
		form.put("DashBoardCommandKey", "DisableMon");
		form.put("monitorsDisable", "timed");
		form.put("disableMonitorsTime", "45");
		form.put("monitorDisableDescription", "patching web1");
		form.put("com.pelletra.tree.UserTokenWrapper", user);
		GenericEnterpriseServerApi.getInstance().updateObject(monitor, form, new HashMap(), user);
		form = new HashMap();
		// The second form, sent to the same monitor entry, disables the alerts permanently and has
		// its own description.
		form.put("groupAlertsDisable", "permanent");
		form.put("alertDisableDescription", "mail server down");
		form.put("com.pelletra.tree.UserTokenWrapper", user);
		GenericEnterpriseServerApi.getInstance().updateObject(monitor, form, new HashMap(), user);

		// The store's monitor must hold all five values, so the second update keeps what the first
		// one wrote.
		HashMap held = monitoringServer.getStore().getMonitor(groupId, monitorId);
		assertEquals("timed", held.get("monitorsDisable"));
		assertEquals("45", held.get("disableMonitorsTime"));
		assertEquals("patching web1", held.get("monitorDisableDescription"));
		assertEquals("permanent", held.get("groupAlertsDisable"));
		assertEquals("mail server down", held.get("alertDisableDescription"));
		monitoringServer.stop();
	}

	@Test
	public void theTemplateLibraryCreatesAnElementsGroupFromTemplatesInAGroupOfAMonitoringServer() throws Exception {
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		TreeNode enterprise = (TreeNode) ds.getDirectoryEntry(DirectoryServices.getBaseDN()).getValue();
		// Both templates share one element type, and each has one variable and one ping monitor
		// named after that variable.
		TreeNode template = template("SiebelApplication", "Siebel servers", "HOST", "siebel1", "ping %%HOST%%");
		TreeNode databases = template("SiebelApplication", "Siebel databases", "DB", "sdb1", "ping %%DB%%");
		enterprise.addWithoutClone(template);
		enterprise.addWithoutClone(databases);
		// The two templates are written under the enterprise entry together with it.
		assertTrue(ds.addDirectoryEntryRecursive(enterprise).isOkay());
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String apps = (String) monitoringServer.getStore().addGroup("", "Applications", new HashMap()).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Siebel");
		String folder = child(server.getID(), "Applications").getID();

		// the monitored element, a host in the platform's CMDB
		CmdbContext context = CmdbUtil.getCmdbContext(user);
		CmdbApi cmdbApi = CmdbApiFactory.createCMDBAPI();
		CmdbProperties hostProperties = CmdbPropertyFactory.createProperties();
		hostProperties.add(CmdbPropertyFactory.createProperty("host_key", "siebel2"));
		CmdbObject host = DataFactoryCreator.create(ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(context))
				.createObject("host", hostProperties);
		ModelUpdateBulksOptimistic addHost = new ModelUpdateBulksOptimistic();
		addHost.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateObjects(host));
		cmdbApi.executeCMDBOperation(addHost, context);

		// what the platform's application-monitoring wizard hands on: the template's variables by template
		ServletHelper helper = new ServletHelper() {
			// clone returns the helper itself, so any copy taken from it shares its parameters,
			// including the user token set next.
			public Object clone() { return this; }
		};
		helper.setParameter(UserTokenWrapper.class.getName(), user);
		HashMap variables = new HashMap();
		// Variables are keyed by template id, each mapped to its variable's value. The values
		// siebel2 and sdb2 replace the defaults siebel1 and sdb1.
		variables.put(template.getID(), Collections.singletonMap("HOST", "siebel2"));
		variables.put(databases.getID(), Collections.singletonMap("DB", "sdb2"));
		// The call gets the helper, the variables, the folder, a group name and description, the
		// host's CMDB id and the user.
		TemplateCreationData data = TemplateCreationUtility.getTemplateCreation().createTemplatesObjects(helper,
				variables, folder, "Siebel app", "the Siebel application", host.getID().toString(), user);
		// No failed monitors are allowed. The result must name the "Siebel app" group made under
		// Applications and list two created monitors.
		assertEquals(data.getFailedMonitors().toString(), 0, data.getFailedMonitors().size());
		assertEquals(child(folder, "Siebel app").getID(), data.getMonitorsGroupId());
		assertEquals(2, data.getCreatedMonitors().size());
		assertNotNull(child(data.getMonitorsGroupId(), "ping siebel2"));
		assertNotNull(child(data.getMonitorsGroupId(), "ping sdb2"));
		// In the store, the new group is the first child group of Applications and holds both
		// monitors.
		String app = (String) ((Map) monitoringServer.getStore().childGroups(apps).get(0)).get("_id");
		assertEquals(2, monitoringServer.getStore().monitors(app).size());
		// the created monitors stand in the CMDB, monitoring the host
		CmdbGraph graph = CmdbUtil.getResultGraphForPattern(
				CmdbUtil.createDummyMonitorsPattern(PatternLayoutFactory.createElementSimpleLayout()), cmdbApi, context);
		// Three objects, the host and the two monitors, and two links, one per monitor.
		assertEquals(3, CmdbUtil.getObjectIds(graph.getObjects()).size());
		assertEquals(2, CmdbUtil.getLinkIds(graph.getLinks()).size());

		// outside a monitoring server no group is made, and nothing in it
		data = TemplateCreationUtility.getTemplateCreation().createTemplatesObjects(helper, variables,
				DirectoryServices.getBaseDN(), "Siebel app", "the Siebel application", host.getID().toString(), user);
		// Asked with the base DN instead of a server's group, the call returns no group id and a
		// failed result.
		assertNull(data.getMonitorsGroupId());
		assertTrue(data.isFailed());
		monitoringServer.stop();
	}

	@Test
	public void theMonitoringServerTabShowsTheGroupsPageOfTheServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", -1);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Mail servers", Collections.singletonMap("hasDependencies", "true")).get("_id");
		monitoringServer.getStore().addMonitor(groupId, "PingMonitor", Collections.singletonMap("_name", "ping mail1"));
		monitoringServer.getStore().addReport("ReportManagement", new String[] { groupId }, Collections.singletonMap("_name", "Mail report"));
		// The report in the store is aimed at the group by its id.
		TreeNode server = addMonitoringServer(monitoringServer, "Framed");

		// what the view handler's "sitescope" tab builds for the selected group in the main tree: a
		// frame on the server's older pages, at the legacy port the server tells in its info
		ServletHelper helper = new ServletHelper() {
			public Object clone() { return this; }
			public HttpServletRequest getRequest() {
				// The request proxy answers getContextPath with "/topaz" and returns null for
				// every other method.
				return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
						(proxy, method, args) -> "getContextPath".equals(method.getName()) ? "/topaz" : null);
			}
		};
		helper.setParameter(UserTokenWrapper.class.getName(), user);
		// The main tree reads the directory with the filter (objectclass=*) for the user. It is
		// expanded down to the group before the group is made the active id.
		MainTreeContext tree = new MainTreeContext(new FlipperTreeDataSource("(objectclass=*)", false, user), false, user);
		String group = child(server.getID(), "Mail servers").getID();
		tree.expandToNode(group);
		helper.setParameter("maintree", tree);
		helper.setParameterValue("activeid", group);
		// The frame's src is fetched as a URL, and the page must list the group's monitor.
		String src = new SiteScopeIFrame(helper).getAttribute("src");
		String page = new String(new URL(src).openStream().readAllBytes(), "UTF-8");
		assertTrue(src + ": " + page, page.contains("ping mail1"));

		// the report tab of the group's report frames the report's page at the path the server keeps
		String report = child(group, "Mail report").getID();
		tree.expandToNode(report);
		helper.setParameterValue("activeid", report);
		// The same is done for the report once it is the active id: its page must name the report
		// and the monitor.
		src = new SiteScopeReportIFrame(helper).getAttribute("src");
		page = new String(new URL(src).openStream().readAllBytes(), "UTF-8");
		assertTrue(src + ": " + page, page.contains("Mail report") && page.contains("ping mail1"));
		monitoringServer.stop();
	}

	/** A template of the element type, with one variable and one monitor named after it. */
	private static TreeNode template(String type, String name, String variable, String value, String monitor) {
		// Returns a template that is not yet written to the directory. objcategory is a string of
		// the form ocatval=<type>,ocat=MonitorTypes,ocats=SSObjCategories,<base DN>. For example,
		// the type SiebelServer gives ocatval=SiebelServer,... in front of the base DN.
		TreeNode template = new TreeNode("ConfigurationTemplate");
		template.setName(name);
		template.setProperty("objcategory", "ocatval=" + type + ",ocat=MonitorTypes,ocats=SSObjCategories," + DirectoryServices.getBaseDN());
		TreeNode var = new TreeNode("TemplateVariable");
		var.setName(variable);
		// The variable's default is used wherever no value is set for it.
		var.setProperty("default", value);
		TreeNode mon = new TreeNode("TemplateMonitor");
		mon.setName(monitor);
		mon.setProperty("pclass", "PingMonitor");
		template.addWithoutClone(var);
		template.addWithoutClone(mon);
		return template;
	}

	@Test
	public void theWizardsMonitorsAreCreatedFromTheirTemplatesInAGroupOfAMonitoringServer() throws Exception {
		DirectoryServices ds = DirectoryServicesFactory.getDirectoryServices();
		TreeNode enterprise = (TreeNode) ds.getDirectoryEntry(DirectoryServices.getBaseDN()).getValue();
		// Both templates have the element type SiebelServer, the name the created group gets
		// below.
		enterprise.addWithoutClone(template("SiebelServer", "Siebel hosts", "HOST", "siebel1", "ping %%HOST%%"));
		enterprise.addWithoutClone(template("SiebelServer", "Siebel gateways", "GATEWAY", "gw1", "ping %%GATEWAY%%"));
		assertTrue(ds.addDirectoryEntryRecursive(enterprise).isOkay());
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		monitoringServer.getStore().addGroup("", "Applications", new HashMap());
		TreeNode server = addMonitoringServer(monitoringServer, "Wizard");
		String folder = child(server.getID(), "Applications").getID();

		// what the platform's monitoring wizard hands on: two elements' templates, one variable set by the user;
		// the second element's monitors go into the group made for the first
		WizardDataObject element = new WizardDataManager().getWizardDataObject("siebel-app-1");
		// Both wizard objects come from the same id, but each sets HOST differently. The GATEWAY
		// variable stays at its default gw1 in both.
		element.getMonitor("Siebel hosts", "ping %%HOST%%").setParameter("HOST", "siebel2");
		WizardDataObject second = new WizardDataManager().getWizardDataObject("siebel-app-1");
		second.getMonitor("Siebel hosts", "ping %%HOST%%").setParameter("HOST", "siebel3");
		// Expected: one group and four monitors, two elements times two templates. That gives ping
		// siebel2, ping siebel3, and ping gw1 twice.
		TemplateMonitorCreationResult result = new TemplateMonitorCreatorImpl().createMonitors(folder, Arrays.asList(element, second));
		assertEquals("1 4", result.getNumberOfGroupsCreated() + " " + result.getNumberOfMonitorsCreated());
		String group = child(folder, "SiebelServer").getID();
		assertNotNull(child(group, "ping siebel2"));
		assertNotNull(child(group, "ping siebel3"));
		assertNotNull(child(group, "ping gw1"));

		// A group that does not exist under the server: no group and no monitor are made.
		result = new TemplateMonitorCreatorImpl().createMonitors("sg=Nowhere," + server.getID(), Collections.singletonList(element));
		assertEquals("0 0", result.getNumberOfGroupsCreated() + " " + result.getNumberOfMonitorsCreated());
		monitoringServer.stop();
	}

	/** What AddObject and EditObject hand on for a script monitor: the thresholds chosen reach the server. */
	@Test
	public void aMonitorsThresholdsReachTheServerOnAddAndEdit() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Scripts", new HashMap()).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Thresholds");
		HashMap form = new HashMap();
		form.put("pname", "backup check");
		form.put("pscript", "backup.sh");
		// Threshold fields end in an index, and index 0 is the first error condition. Here that
		// condition is "status != 0".
		form.put("error-condition0", "status");
		form.put("error-comparison0", "!=");
		form.put("error-parameter0", "0");
		form.put("com.pelletra.tree.UserTokenWrapper", user);
		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
		// createObject returns the new entry, whose id the edit below uses.
		TreeNode monitor = gapi.createObject(child(server.getID(), "Scripts").getID(), "ScriptMonitor", form, new HashMap(), user);
		HashMap held = (HashMap) monitoringServer.getStore().monitors(groupId).get(0);
		assertEquals("status != 0", held.get("error-condition0") + " " + held.get("error-comparison0") + " " + held.get("error-parameter0"));
		// The same form map is reused for the edit, with command set to edit and the parameter
		// changed to 2. The store's monitor is then read again by its _id.
		form.put("command", "edit");
		form.put("error-parameter0", "2");
		gapi.updateObject(monitor.getID(), form, new HashMap(), user);
		held = monitoringServer.getStore().getMonitor(groupId, (String) held.get("_id"));
		assertEquals("status != 2", held.get("error-condition0") + " " + held.get("error-comparison0") + " " + held.get("error-parameter0"));
		monitoringServer.stop();
	}

	/**
	 * A URL monitor's description, given on its add and edit forms after a template monitor form
	 * of its type was opened, reaches the server and the directory.
	 */
	@Test
	public void aMonitorsDescriptionReachesTheServerAfterATemplateMonitorForm() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		String groupId = (String) monitoringServer.getStore().addGroup("", "Web servers", new HashMap()).get("_id");
		TreeNode server = addMonitoringServer(monitoringServer, "Described");
		// the add form of a template URL monitor, as TemplateAddObjectServletHandler shows it
		Map answers = Map.of("getContextPath", "/topaz", "getScheme", "http", "getServerName", "localhost", "getServerPort", 8080);
		// The request proxy answers by method name from the map and returns null for any name not
		// in it. getServerPort gets the boxed 8080.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> answers.get(method.getName()));
		ServletHelper helper = new ServletHelper(new FlipperStaticResourceManager(request)) {
			public Object clone() { return this; }
		};
		// The parameters a template add form is opened with, for a URL monitor.
		helper.setParameterValue("itemtype", "URLMonitor");
		helper.setParameterValue("templateType", "TemplateMonitor");
		helper.setParameterValue("propertyformstate", "add");
		helper.setParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL, "/topaz/monitoring/servlet/CommandDispatcher");
		// Opening the template form comes first. The plain add and edit after it must still carry
		// pdescription to the store as _description.
		assertTrue(PropertyFormFactory.getPropertyForm(helper, "AddObject") instanceof AddTemplatePropertyForm);

		HashMap form = new HashMap();
		form.put("pname", "web1 home");
		form.put("pdescription", "the first web server");
		form.put("purl", "http://localhost/");
		form.put("com.pelletra.tree.UserTokenWrapper", user);
		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
		TreeNode monitor = gapi.createObject(child(server.getID(), "Web servers").getID(), "URLMonitor", form, new HashMap(), user);
		HashMap held = (HashMap) monitoringServer.getStore().monitors(groupId).get(0);
		assertEquals("the first web server", held.get("_description"));
		form.put("command", "edit");
		form.put("pdescription", "the web server");
		gapi.updateObject(monitor.getID(), form, new HashMap(), user);
		assertEquals("the web server", monitoringServer.getStore().getMonitor(groupId, (String) held.get("_id")).get("_description"));
		// The edited description must also be in the directory entry.
		assertEquals("the web server", ((TreeNode) gapi.getItem(monitor.getID(), true).getValue()).getProperty("pdescription"));
		// a type without thresholds gets none written by the edit
		assertNull(monitoringServer.getStore().getMonitor(groupId, (String) held.get("_id")).get("error-condition0"));
		monitoringServer.stop();
	}

	/** The server-list helpers of the forms (ServerElement, MailToElement, Add monitor): what the server answers. */
	@Test
	public void theFormsListTheServersMailSettingsAndMonitorClassesOfTheMonitoringServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		// One preference each for a remote NT machine, a remote Unix machine and mail.
		monitoringServer.getStore().addPreference("RemoteNTInstancePreferences", Collections.singletonMap("_name", "web1"));
		monitoringServer.getStore().addPreference("RemoteUnixInstancePreferences", Collections.singletonMap("_name", "db1"));
		monitoringServer.getStore().addPreference("MailInstancePreferences", Collections.singletonMap("_name", "operators"));
		TreeNode server = addMonitoringServer(monitoringServer, "Listing");
		SSConnectionProperties connection = new SSConnectionProperties(server);
		EnterpriseServerApi api = EnterpriseServerApi.getInstance();

		// The list is a Vector of String arrays, and each array is joined with "=". The NT
		// preference web1 shows as \\web1=web1, the Unix one starts with remote: and ends with
		// =db1, and the local entry has an empty first part.
		ESRtn rtn = api.getServerList(connection, "CPUMonitor");
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		List servers = new java.util.ArrayList();
		for (Iterator i = ((Vector) rtn.getValue()).iterator(); i.hasNext();)
			servers.add(String.join("=", (String[]) i.next()));
		assertTrue(servers.toString(), servers.contains("=this server"));
		assertTrue(servers.toString(), servers.contains("\\\\web1=web1"));
		assertTrue(servers.toString(), servers.stream().anyMatch(v -> ((String) v).startsWith("remote:") && ((String) v).endsWith("=db1")));

		rtn = api.getEmailPreferenceList(connection);
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		// The mail preference is the last element, and index 1 of its array is its name.
		assertEquals("operators", ((String[]) ((Vector) rtn.getValue()).lastElement())[1]);

		rtn = api.getMonitorTypesList(connection);
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		// The answer is a Vector of monitor class names.
		assertTrue(((Vector) rtn.getValue()).contains("NTCounterMonitor"));
		monitoringServer.stop();
	}

	/** The NT counter helpers (NTCounterTreeDataSource) of a version-8 server: this machine's objects and counters. */
	@Test
	public void theCounterHelpersGetTheCounterObjectsAndCountersOfTheMonitoringServer() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		TreeNode server = addMonitoringServer(monitoringServer, "Counting");
		SSConnectionProperties connection = new SSConnectionProperties(server);
		EnterpriseServerApi api = EnterpriseServerApi.getInstance();

		HashMap parameters = new HashMap();
		// An empty machine name asks for the server's own machine, as the javadoc above states.
		parameters.put("machine", "");
		parameters.put("monitorType", "NTCounterMonitor");
		ESRtn rtn = api.getAvailableNTCounterObjects(connection, parameters);
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		assertTrue(java.util.Arrays.asList((String[]) rtn.getValue()).contains("Processor"));

		// Counters of the Processor object come back as a map of String arrays, for counter
		// display names and instance display names.
		rtn = api.getAvailableNTCounters(connection, "", "NTCounterMonitor", "Processor");
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		Map counters = (Map) rtn.getValue();
		assertTrue(java.util.Arrays.asList((String[]) counters.get("availableCountersDisplayNames")).contains("% User Time"));
		assertTrue(java.util.Arrays.asList((String[]) counters.get("availableInstancesDisplayNames")).contains("_Total"));
		monitoringServer.stop();
	}

	/**
	 * The URL sequence step dialog's data (URLSeqStepHandler): the server runs the steps chosen and
	 * answers the forms and post data of the page reached; a URL off this machine is its error.
	 */
	@Test
	public void theURLStepHelperGetsWhatThePageOfTheStepsOffers() throws Exception {
		SiteScopeStandIn monitoringServer = new SiteScopeStandIn(0, "8.0.0.0", 0);
		TreeNode server = addMonitoringServer(monitoringServer, "Sequencing");
		EnterpriseServerApi api = EnterpriseServerApi.getInstance();

		// The parameters start from the connection's map. Two steps are given and completed, and
		// step 1 is a url preference pointing at the server's own ping page.
		HashMap parameters = new SSConnectionProperties(server).toHashMap();
		parameters.put("monitorType", "URLSequenceMonitor");
		parameters.put("groupid", "");
		parameters.put("stepNum", "2");
		parameters.put("completedStepNum", "2");
		parameters.put("preferenceType1", "url");
		parameters.put("preference1", "http://localhost:" + monitoringServer.getPort() + "/SiteScope/servlet/GetSiteScopePage/?page=ping");
		// A copy is passed, so the map keeps its values for the second call, where only
		// preference1 differs.
		ESRtn rtn = api.getURLSeqStepData((HashMap) parameters.clone());
		assertTrue(rtn.errorMsg(), rtn.isOkay());
		Map step = (Map) rtn.getValue();
		// Values carry a {[n]} prefix. The page reached offers one form, Run, and the step-2 post
		// data holds a host field.
		assertEquals("{[1]}Run", step.get("forms"));
		assertTrue((String) step.get("_postData2"), ((String) step.get("_postData2")).contains("{[1]}host="));

		parameters.put("preference1", "http://example.com/");
		// A URL off this machine makes the call report an error.
		assertTrue(api.getURLSeqStepData(parameters).isError());
		monitoringServer.stop();
	}

	/**
	 * Searches the PATH directories in order and returns the first executable file with the tool's
	 * name. If none is found, it throws IllegalStateException naming the tool.
	 */
	private static File onPath(String tool) {
		String[] dirs = System.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < dirs.length; i++) {
			File file = new File(dirs[i], tool);
			if (file.canExecute())
				return file;
		}
		throw new IllegalStateException(tool + " is not installed (Debian package ldap-utils)");
	}
}
