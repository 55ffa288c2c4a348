package com.pelletra.api.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.stage.RouteManager;
import com.pelletra.tree.TreeNode;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The type definitions as the start-up loads them: PropertyManager and UIPropertyManager over <config>. */
public class PropertyManagerStartupTest {

	/**
	 * Every lookup below passes all variants, so each value checked is the one a type gives
	 * whatever variant is asked for.
	 */
	private static final Set ALL = PropertyMap.ALL_VARIANTS;

	@BeforeClass
	public static void pointConfigAtShippedFolder() throws Exception {
		// Set before any test calls getInstance, so the managers read the shipped definitions
		// under src/main/webapp and nothing from the working environment.
		System.setProperty("config", new File("src/main/webapp/WEB-INF/config").getAbsolutePath());
		// A parameter file already named by the run is left in place; otherwise an empty one is
		// named.
		if (System.getProperty("flipper.param.file") == null) {
			File empty = File.createTempFile("flipperTopaz", ".properties");
			// The empty file is removed when the JVM exits.
			empty.deleteOnExit();
			System.setProperty("flipper.param.file", empty.getPath());
		}
	}

	@Test
	public void startUpFindsGroupAndMonitorWithRoutesAndHandlers() {
		PropertyManager pm = PropertyManager.getInstance();

		PropertyGroupBase group = pm.getProperties(ALL, "SSGroup");
		assertEquals("GENERIC_ADD_ROUTE", group.getRoute(ALL, "ADD_ROUTE"));
		assertEquals("com.pelletra.servlet.servlethandlers.GroupViewHandler", group.getViewServletHandler(ALL));

		// a monitor type inherits class, handlers and routes from SSMonitor, and SSMonitor its routes from DefaultRoutes
		PropertyGroup ping = (PropertyGroup) pm.getProperties(ALL, "PingMonitor");
		assertTrue(ping.isMonitor());
		assertEquals("com.pelletra.subsystems.sitescope.SSMonitor", ping.getClassName(ALL));
		assertEquals("com.pelletra.servlet.servlethandlers.MonitorsAddObjectServletHandler", ping.getAddServletHandler(ALL));
		assertEquals("GENERIC_DELETE_ROUTE", ping.getRoute(ALL, "DELETE_ROUTE"));
		assertTrue(pm.getMonitorClasses(ALL).contains("PingMonitor"));
		// the route a type names is one the stages know: adding a monitor passes the directory
		assertTrue(RouteManager.getInstance().getRoute(new TreeNode("PingMonitor"), "ADD_ROUTE").getRoute().containsStage("directory_services"));
		assertTrue(pm.getMonitorClassesForAdd(ALL).contains("PingMonitor"));
		assertTrue(!pm.getMonitorClassesForAdd(ALL).contains("UnImplementedMonitor"));

		// tree order: the enterprise first, groups before the monitors
		HashMap order = new HashMap();
		// Fills the given map with each type's position in the tree's collating order.
		pm.buildCollatingLists(order);
		assertEquals(Integer.valueOf(0), order.get("SSEnterprise"));
		assertTrue(((Integer) order.get("SSGroup")).intValue() < ((Integer) order.get("PingMonitor")).intValue());

		assertNotNull(UIPropertyManager.getInstance().getProperties(ALL, "ExportTemplate"));
	}
}
