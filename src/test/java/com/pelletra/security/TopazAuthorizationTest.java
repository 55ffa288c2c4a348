/*
 * Signs a session in through the authentication filter while system properties select topaz mode
 * and admin context creation, and checks that the session's manager is a TopazAuthorization. It
 * then builds a group under a SiteScope node, turns the group into a resource item and asks the
 * manager about view and update. During those two queries a system property makes the engine
 * refuse Change on SiteScopeGroup. Every property is cleared in finally, so later tests run
 * without them.
 */
package com.pelletra.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelletra.Filters.FlipperAuthenticationFilter;
import com.pelletra.config.ConfigManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.security.monitoring.businesslogic.resources.SiteScopeGroupHelper;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * In topaz mode the sign-in filter gives the session a TopazAuthorization, which asks the
 * platform's authorization engine about the resource item of a monitoring group.
 */
public class TopazAuthorizationTest {

	/** Opens the filter's context creation to the test. */
	static class SignIn extends FlipperAuthenticationFilter {
		/**
		 * Calls the filter's context creation directly, with null as its second argument, and
		 * returns whether the context was made.
		 */
		boolean signIn(HttpSession session) throws Exception {
			return createContext(session, null);
		}
	}

	/**
	 * The session is a dynamic proxy over a map that answers attribute get, set and remove and
	 * getId; any other method returns null, which throws NullPointerException for a method with a
	 * primitive return type.
	 */
	private static HttpSession session() {
		final Map attributes = new HashMap();
		return (HttpSession) Proxy.newProxyInstance(HttpSession.class.getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getAttribute": return attributes.get(args[0]);
					case "setAttribute": attributes.put(args[0], args[1]); return null;
					case "removeAttribute": attributes.remove(args[0]); return null;
					case "getId": return "test-session";
					default: return null;
					}
				});
	}

	@Test
	public void viewOfAGroupIsAllowedAndAChangeTheEngineRefusesIsNot() throws Exception {
		// Both are set before sign-in, since they decide which kind of context and manager the
		// filter creates.
		System.setProperty(ConfigManager.SYS_PARAM_APP_NAME, "topaz");
		System.setProperty(ConfigManager.SYS_PARAM_CREATE_ADMIN_CONTEXT, "true");
		try {
			checkGroupOperations();
		} finally {
			System.clearProperty(ConfigManager.SYS_PARAM_APP_NAME);
			System.clearProperty(ConfigManager.SYS_PARAM_CREATE_ADMIN_CONTEXT);
		}
	}

	private void checkGroupOperations() throws Exception {
		HttpSession session = session();
		assertTrue(new SignIn().signIn(session));
		// The filter stores the user token under its class name.
		UserTokenWrapper user = (UserTokenWrapper) session.getAttribute("com.pelletra.tree.UserTokenWrapper");
		AuthorizationManager manager = user.getAuthorizationManager();
		assertTrue(manager instanceof TopazAuthorization);

		TreeNode sis = new TreeNode("SSSiteScope");
		sis.setProperty("globalid", "ss-1");
		TreeNode group = new TreeNode("SSGroup");
		group.setRID("g7");
		group.setName("Web servers");
		// addWithoutClone puts the group under the node that carries globalid before the helper
		// builds the item from the group.
		sis.addWithoutClone(group);
		TasResourceItem item = SiteScopeGroupHelper.getTasResourceItem(group, user.getCustomerID());

		// Names the resource type and operation to refuse, and is set only around the two queries.
		System.setProperty("topaz.tas.refuse", "SiteScopeGroup:Change");
		try {
			assertTrue(manager.isOperationAllowed(new AuthorizationQueryDataBean(item, Operation.OPERATION_VIEW)));
			assertFalse(manager.isOperationAllowed(new AuthorizationQueryDataBean(item, Operation.OPERATION_UPDATE)));
		} finally {
			System.clearProperty("topaz.tas.refuse");
		}
	}
}
