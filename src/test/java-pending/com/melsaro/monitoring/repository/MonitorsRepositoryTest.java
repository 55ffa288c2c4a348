package com.melsaro.monitoring.repository;

import static org.junit.Assert.assertEquals;

import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.testsupport.PlatformDirectory;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitors repository as the platform's RUM engine uses it: a page is added under a pages
 * group of the engine, and the engine's subtree comes back with it.
 *
 * Pending: GenericEnterpriseServerApi.createObject sends ADD_EW (route 118), which no stage handles.
 */
public class MonitorsRepositoryTest {

	private static final int ENGINE_ID = 42;

	private static TreeNode pagesGroup;

	@BeforeClass
	public static void startPlatform() throws Exception {
		System.setProperty("admincenter.admin.password", "secret");
		PlatformDirectory.start();
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
		TreeNode engine = new TreeNode("RUMEngine");
		engine.setRID(String.valueOf(ENGINE_ID));
		engine.setProperty("pname", "Web engine");
		engine.setProperty("customerid", "1");
		enterprise.addWithoutClone(engine);
		TreeNode pages = new TreeNode("RUMPages");
		pages.setProperty("pname", "Pages");
		engine.addWithoutClone(pages);
		pagesGroup = new TreeNode("RUMPagesContainer");
		pagesGroup.setProperty("pname", "Shop pages");
		pages.addWithoutClone(pagesGroup);
		DSRtn rtn = DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise);
		assertEquals(null, rtn.getDetailMsg());
	}

	private static List names(MonitorsNode node, List names) {
		names.add(((TreeNode) node).getProperty("pname"));
		for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
			names(((MonitorsNode) i.next()), names);
		}
		return names;
	}

	@Test
	public void addsAPageUnderAGroupAndReturnsTheSubtreeWithIt() throws Exception {
		MonitorsRepository repository = MonitorsRepositoryFactory.create();

		MonitorsNode page = repository.addRUMPageNodeToTree("Checkout", pagesGroup.getID(), "http://shop/checkout",
				"the last step", "true", MonitorsRepositoryUserWrapperFactory.createUserWrapper("admin", "secret", 1, Locale.ENGLISH));
		MonitorsNode engine = repository.getNodeSubtree(ENGINE_ID, MonitorAdminType.RUM_ENGINE, new MonitorAdminType[] {
				MonitorAdminType.RUM_PAGES_CONTAINER, MonitorAdminType.RUM_PAGES_CONTAINER_GROUP, MonitorAdminType.RUM_PAGE });

		assertEquals("[Web engine, Pages, Shop pages, Checkout]", names(engine, new ArrayList()).toString());
	}
}
