package com.melsaro.monitoring.repository;

import static org.junit.Assert.assertEquals;

import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.testsupport.PlatformDirectory;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The monitors repository as the platform's RUM engine uses it: a page is added under a pages
 * group of the engine, and the engine's subtree comes back with it.
 *
 * The page is added through addNodeToTree with the properties RUMPage builds the stored page from
 * (URL parts, monitor type, times); addRUMPageNodeToTree's helper sends only name, URL, description
 * and monitor type, too few for RUMPage to create a page.
 */
public class MonitorsRepositoryTest {

	private static final int PROFILE_ID = 7;

	private static int engineId;

	private static TreeNode pagesGroup;

	@BeforeClass
	public static void startPlatform() throws Exception {
		System.setProperty("admincenter.admin.password", "secret");
		PlatformDirectory.start();
		TreeNode enterprise = new TreeNode("SSEnterprise");
		enterprise.setID(DirectoryServices.getBaseDN());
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

		Map page = new HashMap();
		page.put("pname", "Checkout");
		page.put("rumpagedesc", "the last step");
		page.put("rumpageactive", "on");
		page.put("rumpagemonitored", "1");
		page.put("rumpageurl", "http://shop/checkout");
		page.put("rumpageurlschema", "0");
		page.put("rumpageurlhost", "shop");
		page.put("rumpageurlport", "");
		page.put("rumpageurluri", "/checkout");
		page.put("rumpageurlqueries", "");
		page.put("rumpagetime", "8");
		page.put("rumpageservertime", "4");
		page.put("rumpageavail", "95");
		page.put("rumpagetimeout", "30");
		repository.addNodeToTree(pagesGroup.getID(), MonitorAdminType.RUM_PAGE, page,
				MonitorsRepositoryUserWrapperFactory.createUserWrapper("admin", "secret", 1, Locale.ENGLISH));
		MonitorsNode engine = repository.getNodeSubtree(engineId, MonitorAdminType.RUM_ENGINE, new MonitorAdminType[] {
				MonitorAdminType.RUM_PAGES_CONTAINER, MonitorAdminType.RUM_PAGES_CONTAINER_GROUP, MonitorAdminType.RUM_PAGE });

		assertEquals("[Web engine, Pages, Shop pages, Checkout]", names(engine, new ArrayList()).toString());
	}
}
