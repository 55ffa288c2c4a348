/*
 * Starts the platform directory once, writes two templates under the enterprise entry, each filed
 * under a different monitor-type category, and checks that the list for one type returns only its
 * template.
 */
package com.pelletra.api.templates;

import static org.junit.Assert.assertEquals;

import com.melsaro.testsupport.PlatformDirectory;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The template library lists the configuration templates of a monitor type kept in the directory.
 */
public class TemplatesManagerImplTest {

	@BeforeClass
	public static void startPlatform() throws Exception {
		// Runs once per class, so every test here writes into the same directory.
		PlatformDirectory.start();
	}

	/**
	 * Builds an enterprise node whose ID is the directory's base DN, with the template as its
	 * child, and writes both with one addDirectoryEntry call.
	 */
	private static void addTemplate(String name, String monitorType) {
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
		TreeNode template = new TreeNode("ConfigurationTemplate");
		template.setProperty("pname", name);
		// This category DN is the only value on the template that names its monitor type, for
		// example "ocatval=PingMonitor,ocat=MonitorTypes,ocats=SSObjCategories," followed by the
		// base DN.
		template.setProperty("objcategory", "ocatval=" + monitorType + ",ocat=MonitorTypes,ocats=SSObjCategories,"
				+ DirectoryServices.getBaseDN());
		enterprise.add(template);
		DSRtn rtn = DirectoryServicesFactory.getDirectoryServices().addDirectoryEntry(enterprise);
		// A failed write throws here, so the test fails at the write and not later as a wrong
		// count.
		if (rtn.isError()) {
			throw new IllegalStateException(rtn.getDetailMsg());
		}
	}

	@Test
	public void listsTheTemplatesOfAMonitorType() throws Exception {
		addTemplate("Ping the routers", "PingMonitor");
		addTemplate("Watch the disks", "DiskMonitor");

		List templates = new TemplatesManagerImpl().getTemplatesForType("PingMonitor");

		assertEquals(1, templates.size());
		assertEquals("Ping the routers", ((TreeNode) templates.get(0)).getProperty("pname"));
	}
}
