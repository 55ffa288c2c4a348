/*
 * Client monitor variant of the profile servlet. Its start and stop actions delegate to the base
 * class, its audit entries use the client monitor context, and its script downloads and script API
 * lookups go to ClientMonitorScriptApi. The URL constants are how renderers and link elements
 * reach its operations.
 */
package com.pelletra.ui.topazprofiles.clientmonitor;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.TopazProfileServlet;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

import java.io.File;

public class ClientMonitorProfileServlet extends TopazProfileServlet {

	public static final String SERVLET_NAME = "ClientMonitorProfileServlet";

	public static final String VALUE_ACTION_START_PROFILE = "StartClientMonitorProfile";

	public static final String VALUE_ACTION_STOP_PROFILE = "StopClientMonitorProfile";

	public static final String VALUE_ACTION_CM_START_PROFILE = "CMStartProfile";

	public static final String VALUE_ACTION_CM_STOP_PROFILE = "CMStopProfile";

	/**
	 * Built by appending MethodName with the action value to the servlet name; the value matches
	 * the suffix of actionStartClientMonitorProfile below.
	 */
	public static final String OPERATION_START_PROFILE = URL
			.appendParameterToURL(SERVLET_NAME,
					"MethodName", VALUE_ACTION_START_PROFILE);

	public static final String OPERATION_STOP_PROFILE = URL
			.appendParameterToURL(SERVLET_NAME,
					"MethodName", VALUE_ACTION_STOP_PROFILE);

	/**
	 * The same servlet name and MethodName pair is built by the getDownloadUrl methods of the
	 * client monitor script renderers; DownloadLinkRendrer adds SCRIPT_ID to this value.
	 */
	public static final String DOWNLOAD_CM_SCRIPT_MONITOR = URL
			.appendParameterToURL(SERVLET_NAME,
					"MethodName", "DownloadScriptMonitor");

	public void actionStopClientMonitorProfile(ServletHelper helper)
			throws Exception {
		super.stopProfile(helper);
	}

	public void actionStartClientMonitorProfile(ServletHelper helper)
			throws Exception {
		super.startProfile(helper);
	}

	@Override
	protected AuditLog.ConfigurationOperationContext getAuditContext() {
		return AuditLogManager.CLIENT_MONITOR_CONTEXT;
	}

	@Override
	protected File downloadScript(String profileName, String scriptName,
			File destFolder, TACClientsContext context) throws Exception {
		ClientMonitorScriptApi scriptApi = ClientMonitorScriptApi
				.getClientMonitorScriptApi(context);
		// Passes the profile name through, unlike the renderers' existence probes, which download
		// with a null profile.
		return scriptApi.downloadScript(scriptName, destFolder, profileName);
	}

	@Override
	protected BaseScriptApi getScriptApi(ServletHelper helper) {
		// The script API context is the user token inside the request's UserTokenWrapper, cast to
		// TACClientsContext, rather than the "topaz.client.context" parameter the renderers read.
		UserTokenWrapper wrapper = (UserTokenWrapper) helper
				.getParameter("com.pelletra.tree.UserTokenWrapper");
		return ClientMonitorScriptApi.getClientMonitorScriptApi((TACClientsContext) wrapper.getUserToken());
	}
}
