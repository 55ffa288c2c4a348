/*
 * Stand-in for the hosting platform's client-monitor script API
 * (com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorScriptApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.clientmonitor;

import java.io.File;
import java.util.List;

import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;

public class ClientMonitorScriptApi extends BaseScriptApi {

	private ClientMonitorScriptApi(TACClientsContext context) {
		super(context, ClientMonitorProfileApi.getProfileApi(context), AdminCenterData.TYPE_CM);
	}

	public static ClientMonitorScriptApi getClientMonitorScriptApi(TACClientsContext context) {
		return new ClientMonitorScriptApi(context);
	}

	public int loadScript(String scriptName, File scriptFile, String profileName, boolean enableBreakdowns, boolean reportAdditionalError,
			boolean performComponentBreakdown, boolean enableJ2EEBreakdowns) throws TACApiException {
		return addScript(scriptName, verifyPackedScript(scriptName, scriptFile), profileName, enableBreakdowns, reportAdditionalError,
				performComponentBreakdown, enableJ2EEBreakdowns).id;
	}

	public int loadCrsScript(File scriptFolder, String scriptName, String crsScriptId, String crsScriptVersion, String crsProjectName,
			String profileName, boolean enableBreakdowns, boolean reportAdditionalError, boolean performComponentBreakdown,
			boolean enableJ2EEBreakdowns) throws TACApiException {
		AdminCenterData.Script script = addScript(scriptName, verifyPackedScript(scriptName, scriptFolder), profileName, enableBreakdowns,
				reportAdditionalError, performComponentBreakdown, enableJ2EEBreakdowns);
		script.crsId = crsScriptId;
		script.crsVersion = crsScriptVersion;
		script.crsProject = crsProjectName;
		return script.id;
	}

	/** The transaction names of the repository's script of that name. */
	public String[] getNewScriptTransactions(String scriptName) throws TACApiException {
		AdminCenterData.Script script = repositoryScript(scriptName);
		if (script == null)
			throw new UsageException("no script " + scriptName + " in the repository", "SCRIPT_NOT_FOUND");
		List transactions = script.transactions;
		String[] names = new String[transactions.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((TransactionBean) transactions.get(i)).getName();
		return names;
	}
}
