/*
 * Builds a RUM engine both through the RUM helper and as a directory node, with a pages group
 * beneath it, then adds pages through the repository and checks two views of the result. The
 * directory subtree is flattened to names, and the engine's own page record is read back with its
 * URL parts and default values. Static state from the class setup, the engine ID and the group
 * node, carries into the test. A last add with a URL that has no protocol must be refused and must
 * leave the page count unchanged.
 */
package com.melsaro.monitoring.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.testsupport.PlatformDirectory;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitors repository as the platform's RUM engine uses it: pages are added by their URLs under
 * a pages group of the engine, and the engine's subtree comes back with them.
 */
public class MonitorsRepositoryTest {

	/**
	 * The same profile ID is used to create the engine, on the engine node, and to read a page
	 * back.
	 */
	private static final int PROFILE_ID = 7;

	/**
	 * Set by the class setup from the engine the RUM helper creates; it becomes the engine node's
	 * RID and is used for the subtree and page lookups.
	 */
	private static int engineId;

	private static TreeNode pagesGroup;

	@BeforeClass
	public static void startPlatform() throws Exception {
		// The test later passes the same "secret" with user "admin" when it builds its user
		// wrapper.
		System.setProperty("admincenter.admin.password", "secret");
		PlatformDirectory.start();
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
		// Customer 1 here matches the engine node's "customerid" property.
		engineId = RUMHelperFactory.create().createEngine(1, PROFILE_ID, new Engine("web-engine", "", "10.1.1.1")).getId();
		TreeNode engine = new TreeNode("RUMEngine");
		engine.setRID(String.valueOf(engineId));
		engine.setProperty("rumprofileid", String.valueOf(PROFILE_ID));
		engine.setProperty("pname", "Web engine");
		engine.setProperty("customerid", "1");
		enterprise.addWithoutClone(engine);
		TreeNode pages = new TreeNode("RUMPages");
		pages.setProperty("pname", "Pages");
		engine.addWithoutClone(pages);
		// The tree is enterprise, then engine, then pages, then this group, which is where the
		// test adds its pages.
		pagesGroup = new TreeNode("RUMPagesContainer");
		pagesGroup.setProperty("pname", "Shop pages");
		pages.addWithoutClone(pagesGroup);
		DSRtn rtn = DirectoryServicesFactory.getDirectoryServices().addDirectoryEntryRecursive(enterprise);
		// A successful add has no detail message, so on failure the assertion shows the
		// directory's reason.
		assertEquals(null, rtn.getDetailMsg());
	}

	/**
	 * Walks the tree pre-order: the node's pname first, then each child's subtree. It appends to
	 * the given list and returns that same list.
	 */
	private static List names(MonitorsNode node, List names) {
		names.add(((TreeNode) node).getProperty("pname"));
		for (Iterator i = node.getChildren().iterator(); i.hasNext();) {
			names(((MonitorsNode) i.next()), names);
		}
		return names;
	}

	@Test
	public void addsPagesByTheirURLsUnderAGroupAndReturnsTheSubtreeWithThem() throws Exception {
		MonitorsRepository repository = MonitorsRepositoryFactory.create();
		UserTokenWrapper user = MonitorsRepositoryUserWrapperFactory.createUserWrapper("admin", "secret", 1, Locale.ENGLISH);

		repository.addRUMPageNodeToTree(pagesGroup.getID(), "Checkout", "http://shop/checkout", "3", "5", user);
		TreeNode basket = (TreeNode) repository.addRUMPageNodeToTree(pagesGroup.getID(), "Basket",
				"https://shop:8443/basket?step=2", "3", "5", user);
		MonitorsNode engine = repository.getNodeSubtree(engineId, MonitorAdminType.RUM_ENGINE, new MonitorAdminType[] {
				MonitorAdminType.RUM_PAGES_CONTAINER, MonitorAdminType.RUM_PAGES_CONTAINER_GROUP, MonitorAdminType.RUM_PAGE });
		List names = names(engine, new ArrayList());
		// The first three names are fixed by the tree shape. Sorting only the pages removes any
		// dependence on child order, so Checkout, Basket becomes Basket, Checkout.
		Collections.sort(names.subList(3, names.size()));
		assertEquals("[Web engine, Pages, Shop pages, Basket, Checkout]", names.toString());
		// the engine's page: the URL's parts, and the page type's defaults as the add form sends them
		Page page = RUMHelperFactory.create().getPage(engineId, PROFILE_ID, Integer.parseInt(basket.getRID()));
		Url url = page.getUrl();
		assertEquals("1 shop 8443 /basket step=2", url.getProtocol() + " " + url.getHost() + " " + url.getPort() + " "
				+ url.getPath() + " " + url.getParams());
		assertEquals("1 1 8000 4000 95.0 45000", page.getActive() + " " + page.getMonitorType() + " " + page.getPageTime()
				+ " " + page.getServerTime() + " " + page.getAvailability() + " " + page.getTimeOut());

		// fail throws an AssertionError, which the catch below does not take, so the test fails if
		// the add is accepted.
		try {
			repository.addRUMPageNodeToTree(pagesGroup.getID(), "Search", "shop/search", "3", "5", user);
			fail("a URL without its protocol is refused");
		} catch (MonitorsRepositoryException e) {
			// Still 2 pages, Checkout and Basket, so the refused add left no page behind.
			assertEquals(2, RUMHelperFactory.create().getPagesCount(engineId));
		}
	}
}
