/*
 * Writes a template tree into a started platform directory, asks the wizard data manager for the
 * data of the element "siebel-app-1", checks the monitor and variable found there, and then passes
 * that data to the template monitor creator. The test depends on the directory entries written
 * first being visible to the manager that reads them afterwards.
 */
package com.melsaro.am.monitoring.wizard;

import static org.junit.Assert.assertEquals;

import com.melsaro.am.monitoring.monitorcreation.TemplateMonitorCreatorImpl;
import com.melsaro.testsupport.PlatformDirectory;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.api.templates.TemplateVariable;
import com.pelletra.tree.TreeNode;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitoring wizard reads the templates of the selected element's type, with their monitors
 * and variables, from the directory, and hands them to the template monitor creator.
 */
public class WizardDataManagerTest {

	/**
	 * Runs once before any test, because the test writes entries into the directory and the
	 * manager reads them back from it.
	 */
	@BeforeClass
	public static void startPlatform() throws Exception {
		PlatformDirectory.start();
	}

	/**
	 * Sets both the node's name and its "pname" property to the same value.
	 */
	private static TreeNode node(String type, String name) {
		TreeNode node = new TreeNode(type);
		node.setName(name);
		node.setProperty("pname", name);
		return node;
	}

	@Test
	public void theWizardListsTheMonitorsAndVariablesOfTheElementTypesTemplates() throws Exception {
		TreeNode enterprise = new TreeNode("SSEnterprise");
		// The root is given the base DN as its ID, so the recursive add places the template
		// subtree under the directory's base.
		enterprise.setID(DirectoryServices.getBaseDN());
		TreeNode template = node("ConfigurationTemplate", "Siebel servers");
		// The category is a DN under the base DN with category value SiebelServer, the element
		// type the template is filed under.
		template.setProperty("objcategory", "ocatval=SiebelServer,ocat=MonitorTypes,ocats=SSObjCategories,"
				+ DirectoryServices.getBaseDN());
		TreeNode monitor = node("TemplateMonitor", "Siebel ping");
		monitor.setProperty("pclass", "PingMonitor");
		TreeNode variable = node("TemplateVariable", "HOST");
		variable.setProperty("pdescription", "the Siebel host");
		variable.setProperty("default", "siebel1");
		template.addWithoutClone(monitor);
		template.addWithoutClone(variable);
		enterprise.addWithoutClone(template);
		// Throwing here reports the directory's own detail message, rather than letting the test
		// fail later on an assertion with less context.
		DSRtn rtn = DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise);
		if (rtn.isError()) {
			throw new IllegalStateException(rtn.getDetailMsg());
		}

		WizardDataObject data = new WizardDataManager().getWizardDataObject("siebel-app-1");

		// The template holds one TemplateMonitor and one TemplateVariable, and only the monitor is
		// counted, which gives 1.
		assertEquals(1, data.getNumberOfMonitors());
		MonitorData monitorData = data.getMonitor("Siebel servers", "Siebel ping");
		// The variable HOST comes back as the monitor's first data parameter, and its value is the
		// default "siebel1".
		TemplateVariable host = (TemplateVariable) monitorData.getDataParameters().get(0);
		assertEquals("HOST", host.getName());
		assertEquals("siebel1", host.getValue());

		// Nothing is asserted here; this step passes as long as creating monitors under the base
		// DN throws nothing.
		new TemplateMonitorCreatorImpl().createMonitors(DirectoryServices.getBaseDN(), Collections.singletonList(data));
	}
}
