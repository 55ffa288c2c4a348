/*
 * Checks the code that puts placeholder monitor objects into the CMDB. The first test stores a
 * host and lets CmdbDummyObjectsCreatorUtility add one dummy monitor linked to it. Both are then
 * found through the dummy-monitors pattern. The second starts a directory and the platform itself,
 * adds a profile through the enterprise API with two hosts on its form, and expects one
 * dummy_bp_group. The third passes a key value of a type the creator refuses and expects a
 * GenericEnterpriseException. Each CMDB context comes from a user token: either the minimal
 * anonymous wrapper below or one built for the platform's administrator.
 */
package com.pelletra.api.cmdbcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.user.FlipperTokenWrapper;
import com.pelletra.core.initialization.InitializationManager;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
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

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import javax.servlet.http.HttpSession;

import org.junit.Test;

import standin.ldap.DirectoryServer;

public class CmdbDummyObjectsCreatorTest {

	/**
	 * A token that always reports user 1 and English, with no underlying token and no
	 * authorization manager. Only the customer id varies between calls (10 and 11 below).
	 */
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

	/**
	 * Builds the key list the creator takes: a list holding one map from monitor_name to the given
	 * value. The value is typed Object so that a refused type can be passed in as well.
	 */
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
		// The CMDB context and the class model are both derived from the token for customer 10.
		CmdbContext context = CmdbUtil.getCmdbContext(user);
		CmdbApi cmdbApi = CmdbApiFactory.createCMDBAPI();
		CmdbClassModel classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(context);
		CmdbProperties hostProperties = CmdbPropertyFactory.createProperties();
		hostProperties.add(CmdbPropertyFactory.createProperty("host_key", "web01"));
		// The host is built from this context's class model, with host_key as its only property.
		CmdbObject host = DataFactoryCreator.create(classModel).createObject("host", hostProperties);
		ModelUpdateBulksOptimistic addHost = new ModelUpdateBulksOptimistic();
		addHost.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateObjects(host));
		// The host is stored before createDummyObjects runs, so the id passed to it names an
		// object already in the CMDB.
		cmdbApi.executeCMDBOperation(addHost, context);

		// Asks for objects of type dummy_sitescope_monitor with link type monitored_by for the one
		// key map ("CPU on web01"). They are tied to the host by its id string.
		CmdbDummyObjectsCreatorUtility.getInstance(keys("CPU on web01"), user, "dummy_sitescope_monitor", "monitored_by")
				.createDummyObjects(host.getID().toString());

		CmdbGraph graph = CmdbUtil.getResultGraphForPattern(
				CmdbUtil.createDummyMonitorsPattern(PatternLayoutFactory.createElementSimpleLayout()), cmdbApi, context);
		CmdbObjectIds ids = CmdbUtil.getObjectIds(graph.getObjects());
		// The pattern returns exactly two objects, the host and the dummy monitor, plus one link
		// between them.
		assertEquals(2, ids.size());
		assertTrue(ids.contains(host.getID()));
		assertEquals(1, CmdbUtil.getLinkIds(graph.getLinks()).size());
		ReadOnlyIterator objects = graph.getObjects().getObjectsIterator();
		while (objects.hasNext()) {
			CmdbObject object = (CmdbObject) objects.next();
			// Each object's display name comes from the class model. The host's class shows as
			// "Host", and the other object must be the dummy monitor.
			String expected = object.getID().equals(host.getID()) ? "Host" : "SiteScope Monitor";
			assertEquals(expected, CmdbUtil.getObjectDisplayName(object, classModel));
		}
	}

	/**
	 * Stores a host with the given host_key in the context's CMDB and returns it. The tests then
	 * use its id in the form.
	 */
	private static CmdbObject host(CmdbApi cmdbApi, CmdbContext context, String key) throws Exception {
		CmdbProperties properties = CmdbPropertyFactory.createProperties();
		properties.add(CmdbPropertyFactory.createProperty("host_key", key));
		CmdbObject host = DataFactoryCreator.create(ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(context))
				.createObject("host", properties);
		ModelUpdateBulksOptimistic add = new ModelUpdateBulksOptimistic();
		add.addOptimisticModelUpdateOperation(new ModelUpdateAddOrUpdateObjects(host));
		cmdbApi.executeCMDBOperation(add, context);
		return host;
	}

	/** An add from a form whose related-elements table holds two hosts, as AddObject hands it on. */
	@Test
	public void addedProfileIsRelatedToTheElementsOfItsForm() throws Exception {
		String webInf = "src/main/webapp/WEB-INF";
		// Port 0 gives the directory a free port. Its URL goes into the properties that the
		// platform's initialization reads next.
		DirectoryServer directory = DirectoryServer.start(0, webInf + "/config/ldap/root.ldif");
		System.setProperty("flipper.param.file", new File(webInf, "flipperTopaz.properties").getAbsolutePath());
		System.setProperty("config", new File(webInf, "config").getAbsolutePath());
		System.setProperty("dirHost", directory.getURL());
		System.setProperty("settings.monitoring.ldap.host.and.port", directory.getURL());
		// The type manager is initialized before the general setup, in this order.
		InitializationManager.getInstance().initTypeManager();
		InitializationManager.getInstance().initGeneral();
		GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
		// The finally block destroys the API singleton and stops this test's own directory, even
		// when an assertion fails.
		try {
			TACClientsContext admin = TACClientsContext.createAdministratorContext();
			// The proxy session returns "session1" for getId and null for every other method.
			HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
					(proxy, method, args) -> "getId".equals(method.getName()) ? "session1" : null);
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(admin.getUserID(), session);
			// The token joins the administrator context with an authorization control for a
			// subject bound to that session.
			UserTokenWrapper token = new FlipperTokenWrapper(admin, TopazAuthorizationControl.getInstance(subject, session));
			CmdbContext context = CmdbUtil.getCmdbContext(token);
			CmdbApi cmdbApi = CmdbApiFactory.createCMDBAPI();
			CmdbObject web = host(cmdbApi, context, "web01");
			CmdbObject db = host(cmdbApi, context, "db01");

			HashMap form = new HashMap();
			form.put("profileName", "Related");
			form.put("offset", "0");
			// The form's related-elements table arrives as a String array of CMDB ids under
			// CMDB_ELEMENTS_IDS, here the ids of both hosts.
			form.put(GenericEnterpriseServerApi.CMDB_ELEMENTS_IDS, new String[] { web.getID().toString(), db.getID().toString() });
			// Creates an AAProfile entry under e=SSEnterprise from the form, with an empty second
			// map, acting as the administrator token.
			api.createObject("e=SSEnterprise", "AAProfile", form, new HashMap(), token);

			CmdbGraph graph = CmdbUtil.getResultGraphForPattern(CmdbUtil.createDummyMonitorsPattern(), cmdbApi, context);
			// Exactly one object is found, and its type must be dummy_bp_group.
			assertEquals(1, graph.getObjects().size());
			CmdbObject group = (CmdbObject) graph.getObjects().getObjectsIterator().next();
			assertEquals("dummy_bp_group", group.getType());
		} finally {
			api.destroy();
			directory.stop();
		}
	}

	@Test
	public void keyOfUnsupportedTypeStopsTheBatch() {
		try {
			// A StringBuffer as the monitor_name value must be refused with a
			// GenericEnterpriseException.
			CmdbDummyObjectsCreatorUtility.getInstance(keys(new StringBuffer("CPU")), user(11), "dummy_sitescope_monitor", "monitored_by")
					.createDummyObjects("0123456789abcdef");
			fail("a StringBuffer key value must be refused");
		} catch (GenericEnterpriseException e) {
			// indexOf greater than 0 requires the phrase "is not supported" to appear in the
			// message, but not at its very start.
			assertTrue(e.getMessage().indexOf("is not supported") > 0);
		}
	}
}
