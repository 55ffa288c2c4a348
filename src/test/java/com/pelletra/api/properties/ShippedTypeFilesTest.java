/*
 * Loads each shipped XML type definition directly through MonitoringPropertiesLoader, with no
 * manager in between. Every file under properties and ui_properties must yield a group named after
 * its file and with a non-empty component name, and DefaultRoutes must map operations to generic
 * routes.
 */
package com.pelletra.api.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/** The shipped type definitions as MonitoringPropertiesLoader reads them, one file at a time. */
public class ShippedTypeFilesTest {

	/**
	 * A relative path, so it resolves against the working directory the tests are run from.
	 */
	private static final File CONFIG = new File("src/main/webapp/WEB-INF/config");

	private static PropertyGroup load(String dir, String type) {
		return (PropertyGroup) new MonitoringPropertiesLoader().load(null, new File(new File(CONFIG, dir), type + ".xml").getPath());
	}

	@Test
	public void everyFileNamesItsTypeAndComponent() {
		for (String dir : new String[] {"properties", "ui_properties"}) {
			File[] files = new File(CONFIG, dir).listFiles(new XmlFileFilter());
			assertTrue(dir, files.length > 0);
			for (File f : files) {
				// Drops a four-character extension, so PingMonitor.xml gives PingMonitor, the name
				// the loaded group must report.
				String type = f.getName().substring(0, f.getName().length() - 4);
				PropertyGroup group = load(dir, type);
				assertEquals(f.getName(), type, group.getName());
				assertTrue(f.getName(), group.getComponentName() != null && group.getComponentName().length() > 0);
			}
		}
	}

	@Test
	public void defaultRoutesMapEveryOperationToItsGenericRoute() {
		PropertyGroup routes = load("properties", "DefaultRoutes");
		assertEquals("GENERIC_ADD_ROUTE", routes.getRoute(null, "ADD_ROUTE"));
		assertEquals("GENERIC_ENABLE_DISABLE_ROUTE", routes.getRoute(null, "ENABLE_DISABLE_ROUTE"));
		// a group with routes of its own answers only from them
		assertNull(routes.getRoute(null, "NO_SUCH_ROUTE"));
	}
}
