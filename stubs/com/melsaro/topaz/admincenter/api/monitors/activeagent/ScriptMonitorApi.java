/*
 * Stand-in for the hosting platform's BPM script API
 * (com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi), over AdminCenterData.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class ScriptMonitorApi extends BaseScriptApi {

	private ScriptMonitorApi(TACClientsContext context) {
		super(context, ActiveAgentProfileApi.getProfileApi(context), AdminCenterData.TYPE_BPM);
	}

	public static ScriptMonitorApi getScriptMonitorApi(TACClientsContext context) {
		return new ScriptMonitorApi(context);
	}

	public int uploadScript(String scriptName, File folder, String profileName, boolean enableBreakdowns, boolean reportAdditionalError,
			boolean performComponentBreakdown, boolean enableJ2EEBreakdowns, boolean enableSiebelBreakdown) throws TACApiException {
		AdminCenterData.Script script = addScript(scriptName, folder, profileName, enableBreakdowns, reportAdditionalError,
				performComponentBreakdown, enableJ2EEBreakdowns);
		if (enableSiebelBreakdown)
			for (Object t : script.transactions)
				((TransactionBean) t).setSiebelBreakdown(true);
		return script.id;
	}

	public int uploadCrsScript(String scriptName, String crsScriptId, String crsScriptVersion, String crsProjectName, File folder,
			String profileName, boolean enableBreakdowns, boolean reportAdditionalError, boolean performComponentBreakdown,
			boolean enableJ2EEBreakdowns, boolean enableSiebelBreakdown) throws TACApiException {
		int id = uploadScript(scriptName, folder, profileName, enableBreakdowns, reportAdditionalError, performComponentBreakdown,
				enableJ2EEBreakdowns, enableSiebelBreakdown);
		AdminCenterData.Script script = script(scriptName, profileName);
		script.crsId = crsScriptId;
		script.crsVersion = crsScriptVersion;
		script.crsProject = crsProjectName;
		return id;
	}

	/**
	 * Every script here is verified for every data collector; the profile must exist. A script is
	 * checked before it is added as well, so it need not be in the profile yet.
	 */
	public void checkScriptsValidityOnHosts(String[] scriptNames, String[] hosts, String profileName) throws TACApiException {
		profile(profileName);
	}

	/** A Citrix script calls the Citrix (ctrx_) functions in one of its files. */
	public boolean isCitrixScript(File folder, String scriptName) throws TACApiException {
		try (Stream<Path> paths = Files.walk(folder.toPath())) {
			for (Path path : (Iterable<Path>) paths::iterator)
				if (Files.isRegularFile(path) && new String(Files.readAllBytes(path), "ISO-8859-1").contains("ctrx_"))
					return true;
			return false;
		} catch (IOException e) {
			throw new TACApiException("cannot read script " + scriptName, e);
		}
	}
}
