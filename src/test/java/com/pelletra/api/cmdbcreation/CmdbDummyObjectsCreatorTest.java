package com.pelletra.api.cmdbcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;

public class CmdbDummyObjectsCreatorTest {

	private static UserTokenWrapper user(final int customerId) {
		return new UserTokenWrapper() {
			public Object getUserToken() {
				return null;
			}

			public Locale getLocale() {
				return Locale.ENGLISH;
			}

			public int getUserID() {
				return 1;
			}

			public int getCustomerID() {
				return customerId;
			}

			public AuthorizationManager getAuthorizationManager() {
				return null;
			}
		};
	}

	private static ArrayList keys(Object monitorName) {
		HashMap keysData = new HashMap();
		keysData.put("monitor_name", monitorName);
		ArrayList keys = new ArrayList();
		keys.add(keysData);
		return keys;
	}

	@Test
	public void postedMonitorAndLinkAreFoundByTheDummyMonitorsQuery() throws Exception {
		UserTokenWrapper user = user(10);
		CmdbContext context = CmdbUtil.getCmdbContext(user);
		CmdbApi cmdbApi = CmdbApiFactory.createCMDBAPI();
		CmdbClassModel classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(context);
		CmdbProperties hostProperties = CmdbPropertyFactory.createProperties();
		hostProperties.add(CmdbPropertyFactory.createProperty("host_key", "web01"));
		CmdbObject host = DataFactoryCreator.create(classModel).createObject("host", hostProperties);
		ModelUpdateBulksOptimistic addHost = new ModelUpdateBulksOptimistic();
		addHost.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateObjects(host));
		cmdbApi.executeCMDBOperation(addHost, context);

		CmdbDummyObjectsCreatorUtility.getInstance(keys("CPU on web01"), user, "dummy_sitescope_monitor", "monitored_by")
				.createDummyObjects(host.getID().toString());

		CmdbGraph graph = CmdbUtil.getResultGraphForPattern(
				CmdbUtil.createDummyMonitorsPattern(PatternLayoutFactory.createElementSimpleLayout()), cmdbApi, context);
		CmdbObjectIds ids = CmdbUtil.getObjectIds(graph.getObjects());
		assertEquals(2, ids.size());
		assertTrue(ids.contains(host.getID()));
		assertEquals(1, CmdbUtil.getLinkIds(graph.getLinks()).size());
		ReadOnlyIterator objects = graph.getObjects().getObjectsIterator();
		while (objects.hasNext()) {
			CmdbObject object = (CmdbObject) objects.next();
			String expected = object.getID().equals(host.getID()) ? "Host" : "SiteScope Monitor";
			assertEquals(expected, CmdbUtil.getObjectDisplayName(object, classModel));
		}
	}

	@Test
	public void keyOfUnsupportedTypeStopsTheBatch() {
		try {
			CmdbDummyObjectsCreatorUtility.getInstance(keys(new StringBuffer("CPU")), user(11), "dummy_sitescope_monitor", "monitored_by")
					.createDummyObjects("0123456789abcdef");
			fail("a StringBuffer key value must be refused");
		} catch (GenericEnterpriseException e) {
			assertTrue(e.getMessage().indexOf("is not supported") > 0);
		}
	}
}
