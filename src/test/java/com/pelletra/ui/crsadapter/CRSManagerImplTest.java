/*
 * Tests CRSManagerImpl against a repository written to disk in a temporary folder. Before each
 * test, a project folder "Default" is laid out with one folder "BPM" holding two file sets, and
 * global settings point the repository URL and project at it. A manager is then built for a
 * request whose subsystem parameter is "bpm". Each test walks from the root folder to the folder
 * to the script through getChildren and getFolderScripts, then uses the script id for version
 * lookup, download or deletion.
 */
package com.pelletra.ui.crsadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelletra.element.Helper;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CRSManagerImplTest {

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the deletion in
	 * one test never reaches another test's repository.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private CRSManagerImpl manager;

	/**
	 * Parent directories are created first because Files.write does not create missing
	 * directories; the text is stored as UTF-8.
	 */
	private static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static Helper requestWith(final String subsystem) {
		// The dynamic proxy answers only getParameter("subsystemname") with the given subsystem
		// and returns null for every other call; a Helper method with a primitive return type
		// would throw on that null.
		return (Helper) Proxy.newProxyInstance(Helper.class.getClassLoader(), new Class[] { Helper.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// The short-circuit keeps args[0] from being read on calls that may have no
				// arguments.
				return method.getName().equals("getParameter") && "subsystemname".equals(args[0]) ? subsystem : null;
			}
		});
	}

	/** CRSManagerImpl signs in to the repository as the platform administrator. */
	@BeforeClass
	public static void administratorPassword() {
		System.setProperty("admincenter.admin.password", "test-admin");
	}

	@Before
	public void repositoryWithTwoScripts() throws Exception {
		File repository = tmp.newFolder("crs");
		// A script file set has fileset.properties, a versions/<version>/ folder of files and a
		// sibling <version>.properties holding the comment, owner and date of that version.
		File login = new File(repository, "Default/BPM/Login");
		write(new File(login, "fileset.properties"), "TYPE=DB-TEST\nDESCRIPTION=log in\n");
		write(new File(login, "versions/1.1.1/Action.c"), "first");
		write(new File(login, "versions/1.1.1.properties"), "comment=first\nowner=admin\ndate=2026-01-01 10:00:00\n");
		write(new File(login, "versions/1.1.2/Action.c"), "second");
		write(new File(login, "versions/1.1.2/data/users.txt"), "u1");
		write(new File(login, "versions/1.1.2.properties"), "comment=second\nowner=admin\ndate=2026-02-01 10:00:00\n");
		// This second file set has a different TYPE and no versions, yet the tests expect BPM to
		// list only Login.
		write(new File(repository, "Default/BPM/Desktop/fileset.properties"), "TYPE=CLIENT_MONITOR\n");
		// These settings are written before the manager is built; the URL is the folder's file:
		// URI.
		SettingsApi settings = SettingsApi.create();
		settings.setGlobalVariable("platform", "crs.repository.url", repository.toURI().toString());
		settings.setGlobalVariable("platform", "crs.repository.project", "Default");
		Helper request = requestWith("bpm");
		manager = new CRSManagerImpl(request);
		manager.setSubsystemInManager(request);
	}

	@Test
	public void listsAFolderWithAScriptAndDownloadsAVersionOfIt() throws Exception {
		List folders = manager.getChildren(manager.getRootFolder().getFolderId());
		// The root maps to the "Default" project folder, so its only child is BPM.
		assertEquals(1, folders.size());
		CRSFolder bpm = (CRSFolder) folders.get(0);
		assertEquals("BPM", bpm.getProperty(CRSFolder.FolderProperties.NAME));

		List scripts = manager.getFolderScripts(bpm.getFolderId());
		assertEquals(1, scripts.size());
		CRSScript script = (CRSScript) scripts.get(0);
		assertEquals("Login", script.getProperty(CRSScript.ScriptProperties.NAME));
		assertEquals("/BPM", script.getPath());
		// Of 1.1.1 and 1.1.2, 1.1.2 is expected as latest, and index 1 of the version list holds
		// the "first" comment of 1.1.1, so the list is expected newest first.
		assertEquals("1.1.2", manager.getLatestScriptVersion(script.getScriptId()));
		assertEquals("first", ((CRSScriptVersion) script.getVersionList().get(1)).getComment());

		File destination = tmp.newFolder("download");
		manager.downloadFileSet(script.getScriptId(), "1.1.2", "-r *", destination);
		assertEquals("second", new String(Files.readAllBytes(new File(destination, "Action.c").toPath()), StandardCharsets.UTF_8));
		// The nested data/users.txt must arrive too, so the "-r *" download covers the version's
		// whole tree.
		assertTrue(new File(destination, "data/users.txt").isFile());
	}

	@Test
	public void pathColumnOfAScriptIsItsFolderPath() throws Exception {
		CRSFolder bpm = (CRSFolder) manager.getChildren(manager.getRootFolder().getFolderId()).get(0);
		CRSScript script = (CRSScript) manager.getFolderScripts(bpm.getFolderId()).get(0);
		List columns = new ArrayList(Arrays.asList(CRSScript.ScriptProperties.NAME, CRSScript.ScriptProperties.PATH));
		// getProperties for the PATH column must give the same "/BPM" that getPath returns.
		assertEquals("/BPM", script.getProperties(columns).get(CRSScript.ScriptProperties.PATH));
	}

	@Test
	public void deletedScriptNoLongerExists() throws Exception {
		CRSFolder bpm = (CRSFolder) manager.getChildren(manager.getRootFolder().getFolderId()).get(0);
		String id = ((CRSScript) manager.getFolderScripts(bpm.getFolderId()).get(0)).getScriptId();
		assertTrue(manager.isScriptExistingInCrs(id));
		manager.deleteScript(id);
		// The same id must stop existing after deleteScript, checked through
		// isScriptExistingInCrs.
		assertFalse(manager.isScriptExistingInCrs(id));
	}
}
