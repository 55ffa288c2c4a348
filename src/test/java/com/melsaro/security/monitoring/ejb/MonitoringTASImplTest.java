/*
 * Writes a monitoring-server entry with three groups into the in-process directory, two owned by
 * customer 1 and one by customer 2. MonitoringTASImpl is then asked, as customer 1, for the group
 * instances below that server. Each item returned must have the server as its parent path and the
 * group resource type. Only the two customer-1 group names may appear.
 */
package com.melsaro.security.monitoring.ejb;

import static org.junit.Assert.assertEquals;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.testsupport.PlatformDirectory;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The authorization resource provider, as the platform's authorization service asks it for the
 * resources below a monitoring server.
 */
public class MonitoringTASImplTest {

	@BeforeClass
	public static void startPlatform() throws Exception {
		PlatformDirectory.start();
	}

	/**
	 * Returns a detached directory node of the given object class, with its pname and customerid
	 * set. The caller places it in the tree.
	 */
	private static TreeNode node(String type, String name, String customerId) {
		TreeNode node = new TreeNode(type);
		node.setProperty("pname", name);
		node.setProperty("customerid", customerId);
		return node;
	}

	@Test
	public void listsTheGroupsOfTheCustomerUnderAMonitoringServer() throws Exception {
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
		TreeNode siteScope = node("SSSiteScope", "Main server", "1");
		siteScope.setProperty("globalid", "ss17");
		// The server's globalid, ss17, is the id the query below uses for the server resource.
		enterprise.addWithoutClone(siteScope);
		siteScope.addWithoutClone(node("SSGroup", "Web servers", "1"));
		siteScope.addWithoutClone(node("SSGroup", "Databases", "1"));
		// Owned by customer 2, so it must not show up in the customer-1 result.
		siteScope.addWithoutClone(node("SSGroup", "Other customer's group", "2"));
		DSRtn rtn = DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise);
		assertEquals(null, rtn.getDetailMsg());

		FullyQualifiedResourceId server = new FullyQualifiedResourceId(Customer.getCustomer(1),
				new ResourceId("ss17", "SiteScope"));
		// The last path element has SiteScopeGroup as both its id and its type, which names the
		// kind of children asked for under the server.
		TasResourceItem[] groups = new MonitoringTASImpl().getResourceInstances(
				new FullyQualifiedResourceId(server, new ResourceId("SiteScopeGroup", "SiteScopeGroup")));

		// The TreeSet sorts the names, so the expected string does not depend on the order the
		// groups are returned in.
		Set names = new TreeSet();
		for (int i = 0; i < groups.length; i++) {
			assertEquals(server, groups[i].getParentPath());
			assertEquals("SiteScopeGroup", groups[i].getResourceId().getResourceType());
			// The regex cuts everything from the first space followed by "(" to the end. For
			// example, "Databases (x)" becomes "Databases".
			names.add(groups[i].getPresentationString().replaceAll(" \\(.*", ""));
		}
		assertEquals("[Databases, Web servers]", names.toString());
	}
}
