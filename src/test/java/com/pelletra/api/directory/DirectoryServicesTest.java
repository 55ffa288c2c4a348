/*
 * Exercises the directory layer against an in-process LDAP server that starts once for the class
 * on a free port, loaded from the root LDIF. The system properties set just before
 * DirectoryServicesFactory.getDirectoryServices() point it at that server. All tests then share
 * the one DirectoryServices instance and any entries earlier tests leave behind. The tests cover
 * an add, read, filtered find, update and delete cycle; an export and re-import through the
 * OpenLDAP tools on the PATH; how the export passes its password; and the error from deleting a DN
 * that has no entry.
 */
package com.pelletra.api.directory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pelletra.api.enterprise.LdapExportImportUtils;
import com.pelletra.tree.TreeNode;

import standin.ldap.DirectoryServer;

/**
 * The tree kept in the LDAP directory, through DirectoryServices as DirectoryServicesFactory
 * creates it, against the in-process server loaded with the shipped root entries.
 */
public class DirectoryServicesTest {
	private static DirectoryServer server;

	private static DirectoryServices ds;

	@BeforeClass
	public static void startDirectory() throws Exception {
		// Port 0 lets the server take any free port, so the URL must come from getURL rather than
		// a fixed address.
		server = DirectoryServer.start(0, "src/main/webapp/WEB-INF/config/ldap/root.ldif");
		System.setProperty("flipper.param.file", "src/test/resources/directory-types/flipperTopaz.properties");
		// dirHost carries that URL, so the directory calls made through ds reach the server
		// started above.
		System.setProperty("dirHost", server.getURL());
		ds = DirectoryServicesFactory.getDirectoryServices();
	}

	@AfterClass
	public static void stopDirectory() {
		// Runs once after every test in the class has finished.
		server.stop();
	}

	@Test
	public void groupAndMonitorUnderAContainerAreAddedReadUpdatedAndDeleted() {
		// Reading the base DN returns the root entry from the LDIF as a TreeNode; formatErrorMesg
		// gives the assertion a readable reason when the DSRtn holds an error.
		DSRtn rtn = ds.getDirectoryEntry(DirectoryServices.getBaseDN());
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		TreeNode enterprise = (TreeNode) rtn.getValue();
		assertEquals("SSEnterprise", enterprise.getType());
		assertEquals("Enterprise", enterprise.getName());

		// a RID with a comma must come back whole, so the DN escapes it
		TreeNode container = new TreeNode("MContainer");
		container.setName("Site A");
		container.setRID("Site A, East");
		enterprise.addWithoutClone(container);
		// The enterprise entry already exists; the add is what assigns the new child its DN, which
		// is checked next.
		rtn = ds.addDirectoryEntry(enterprise);
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		// The ID is the lowercased type, '=', the RID with its comma escaped as \, and then the
		// parent DN, so "Site A, East" stays one RDN value instead of splitting in two.
		assertEquals("mcontainer=Site A\\, East,e=SSEnterprise", container.getID());

		// A new node holding only the container's ID acts as the parent, so the recursive add
		// places the group and then its monitor beneath that existing entry.
		TreeNode parent = new TreeNode("MContainer");
		parent.setID(container.getID());
		TreeNode group = new TreeNode("SSGroup");
		group.setName("Web servers");
		group.setProperty("pdescription", "front ends");
		// The customerid of 1 on both nodes is what the customer filters below match against.
		group.setProperty("customerid", "1");
		TreeNode monitor = new TreeNode("PingMonitor");
		monitor.setName("ping web1");
		monitor.setProperty("customerid", "1");
		group.addWithoutClone(monitor);
		parent.addWithoutClone(group);
		rtn = ds.addDirectoryEntryRecursive(parent);
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());

		// The recursive read rebuilds container, group and monitor, and the IDs set during the add
		// must match those read back.
		rtn = ds.getDirectoryEntryRecursive(container.getID());
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		TreeNode read = (TreeNode) rtn.getValue();
		assertEquals("Site A, East", read.getRID());
		assertEquals(1, read.getChildrenCount());
		TreeNode readGroup = read.getIthChild(0);
		assertEquals(group.getID(), readGroup.getID());
		assertEquals("Web servers", readGroup.getName());
		assertEquals("front ends", readGroup.getProperty("pdescription"));
		TreeNode readMonitor = readGroup.getIthChild(0);
		assertEquals("PingMonitor", readMonitor.getType());
		assertEquals(monitor.getID(), readMonitor.getID());

		// customer 1 sees its monitor, customer 2 does not
		String monitors = DirectoryServicesFilterUtils.getFilterForProperty("monitoringFrameworkType", "PingMonitor");
		// The search is rooted at the container; the monitor's customerid of 1 makes the result
		// counts 1 and 0.
		rtn = ds.findItem(container.getID(), DirectoryServicesFilterUtils.wrapWithCustomerFilter(monitors, "1"));
		assertEquals(1, ((List) rtn.getValue()).size());
		rtn = ds.findItem(container.getID(), DirectoryServicesFilterUtils.wrapWithCustomerFilter(monitors, "2"));
		assertEquals(0, ((List) rtn.getValue()).size());

		// an emptied property is removed from the entry
		readGroup.setProperty("pdescription", "");
		readGroup.setName("Back ends");
		readGroup.setProperty("pname", "Back ends");
		rtn = ds.updateDirectoryEntry(readGroup);
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		// Read again from the directory instead of reusing readGroup, so the assertions check what
		// was actually stored.
		TreeNode updated = (TreeNode) ds.getDirectoryEntry(group.getID()).getValue();
		assertEquals("Back ends", updated.getName());
		assertTrue(!updated.getDataObject().getProperties().containsKey("pdescription"));

		// deleteTree removes the group together with the monitor below it. Reading the monitor
		// then fails with ERROR_GETTING_ATTRIBUTES, and the container is left with no children.
		rtn = ds.deleteTree(group.getID());
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		rtn = ds.getDirectoryEntry(monitor.getID());
		assertTrue(rtn.isError());
		assertEquals(DSError.ERROR_GETTING_ATTRIBUTES.code(), rtn.getErrorCode());
		assertEquals(0, ((TreeNode) ds.getDirectoryEntryRecursive(container.getID()).getValue()).getChildrenCount());
	}

	@Test
	public void subtreeExportedWithLdapsearchComesBackWithLdapmodify() throws Exception {
		// ${topaz.home}/openldap holds the OpenLDAP client tools, here those on the PATH
		File home = Files.createTempDirectory("topaz").toFile();
		File tools = new File(home, "openldap");
		tools.mkdir();
		String[] names = { "ldapsearch", "ldapmodify" };
		for (int i = 0; i < names.length; i++) {
			Files.createSymbolicLink(new File(tools, names[i]).toPath(), onPath(names[i]).toPath());
		}
		System.setProperty("topaz.home", home.getPath());

		TreeNode enterprise = (TreeNode) ds.getDirectoryEntry(DirectoryServices.getBaseDN()).getValue();
		TreeNode container = new TreeNode("MContainer");
		container.setName("Exported");
		TreeNode group = new TreeNode("SSGroup");
		group.setName("Databases");
		container.addWithoutClone(group);
		enterprise.addWithoutClone(container);
		// The recursive add assigns the container's and group's IDs, which the export, delete and
		// lookups below rely on.
		assertTrue(ds.addDirectoryEntryRecursive(enterprise).isOkay());

		String dir = home.getPath();
		// An empty string back is what the test treats as success. The container's subtree is
		// written under dir with the base name export.
		assertEquals("", LdapExportImportUtils.doLdapExportTemplate(dir, "export", new String[] { container.getID() }));
		// The subtree is deleted first, so only the import can make the group readable again.
		assertTrue(ds.deleteTree(container.getID()).isOkay());
		assertTrue(ds.getDirectoryEntry(group.getID()).isError());

		// The import reads the same export from dir, and the group returns under its old ID with
		// its name.
		assertEquals("", LdapExportImportUtils.doImportTemplate(dir, "export", null));
		DSRtn rtn = ds.getDirectoryEntry(group.getID());
		assertTrue(rtn.formatErrorMesg(), rtn.isOkay());
		assertEquals("Databases", ((TreeNode) rtn.getValue()).getName());
	}

	@Test
	public void exportGivesLdapsearchThePasswordInAFileNotOnItsCommandLine() throws Exception {
		// ${topaz.home}/openldap/ldapsearch notes its arguments and runs the one on the PATH
		File home = Files.createTempDirectory("topaz").toFile();
		File tools = new File(home, "openldap");
		tools.mkdir();
		File arguments = new File(home, "arguments");
		File ldapsearch = new File(tools, "ldapsearch");
		// The wrapper writes all its arguments to the arguments file, then execs the real
		// ldapsearch with the same arguments, so the export still produces its LDIF.
		Files.write(ldapsearch.toPath(), ("#!/bin/sh\necho \"$@\" > '" + arguments + "'\nexec '" + onPath("ldapsearch")
				+ "' \"$@\"\n").getBytes());
		ldapsearch.setExecutable(true);
		System.setProperty("topaz.home", home.getPath());

		String dir = home.getPath();
		assertEquals("", LdapExportImportUtils.doLdapExportTemplate(dir, "export", new String[] { DirectoryServices.getBaseDN() }));
		// The base entry in export.ldif shows that the real tool ran through the wrapper.
		assertTrue(new String(Files.readAllBytes(new File(home, "export.ldif").toPath())).contains("dn: " + DirectoryServices.getBaseDN()));
		String args = new String(Files.readAllBytes(arguments.toPath()));
		// The recorded arguments are split on spaces, and the directory password must not be any
		// one of them; on failure the message shows the full argument line.
		assertFalse(args, Arrays.asList(args.trim().split(" ")).contains(DirectoryServicesFactory.getDirPassword()));
	}

	private static File onPath(String tool) {
		// Takes the first executable match in PATH order; the exception names the Debian package
		// to install.
		String[] dirs = System.getenv("PATH").split(File.pathSeparator);
		for (int i = 0; i < dirs.length; i++) {
			File file = new File(dirs[i], tool);
			if (file.canExecute()) {
				return file;
			}
		}
		throw new IllegalStateException(tool + " is not installed (Debian package ldap-utils)");
	}

	@Test
	public void lookupOfAMissingDnEndsInGettingItemError() {
		// Deleting a DN under the base that has no entry fails while looking up the item. It
		// returns ERROR_GETTING_ITEM, unlike the ERROR_GETTING_ATTRIBUTES that a read of a deleted
		// entry gives.
		DSRtn rtn = ds.deleteTree("g=none," + DirectoryServices.getBaseDN());
		assertTrue(rtn.isError());
		assertEquals(DSError.ERROR_GETTING_ITEM.code(), rtn.getErrorCode());
		assertTrue(rtn.getException() instanceof DirectoryServicesException);
	}
}
