/*
 * Stand-in for the hosting platform's script API base (com.melsaro.topaz.admincenter.common.BaseScriptApi):
 * the scripts of a kind of profile, kept in AdminCenterData. A script is a folder of files; the
 * repository holds every script of the customer's profiles of that kind.
 */
package com.melsaro.topaz.admincenter.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.util.io.FileUtils;

public abstract class BaseScriptApi {

	/** Script status: verified for every data collector. */
	protected static final int STATUS_VERIFIED = 3;

	protected final TACClientsContext context;
	private final ScriptAgentProfileApi profiles;
	private final int type;

	protected BaseScriptApi(TACClientsContext context, ScriptAgentProfileApi profiles, int type) {
		this.context = context;
		this.profiles = profiles;
		this.type = type;
	}

	protected AdminCenterData.Profile profile(String name) throws TACApiException {
		return AdminCenterData.findProfile(profiles.getProfileID(name));
	}

	protected AdminCenterData.Script script(String scriptName, String profileName) throws TACApiException {
		AdminCenterData.Script script = (AdminCenterData.Script) profile(profileName).scripts.get(scriptName);
		if (script == null)
			throw new UsageException("script " + scriptName + " is not in profile " + profileName, "SCRIPT_NOT_FOUND");
		return script;
	}

	/** The newest script of that name in the customer's profiles, or null. */
	protected AdminCenterData.Script repositoryScript(String scriptName) {
		AdminCenterData.Script found = null;
		for (Object p : AdminCenterData.getProfiles(context.getCustomerID(), type)) {
			AdminCenterData.Script script = (AdminCenterData.Script) ((AdminCenterData.Profile) p).scripts.get(scriptName);
			if (script != null && (found == null || script.lastUpdated.after(found.lastUpdated)))
				found = script;
		}
		return found;
	}

	private static ScriptContext scriptContext(AdminCenterData.Script script) {
		return new ScriptContext(script.name, STATUS_VERIFIED, script.lastUpdated);
	}

	public ScriptContext[] getRepositoryScripts() throws TACApiException {
		Map byName = new LinkedHashMap();
		for (Object p : AdminCenterData.getProfiles(context.getCustomerID(), type))
			for (Object s : ((AdminCenterData.Profile) p).scripts.values())
				byName.put(((AdminCenterData.Script) s).name, scriptContext(repositoryScript(((AdminCenterData.Script) s).name)));
		return (ScriptContext[]) byName.values().toArray(new ScriptContext[byName.size()]);
	}

	public ScriptContext getRepositoryScript(String scriptName) throws TACApiException {
		AdminCenterData.Script script = repositoryScript(scriptName);
		if (script == null)
			throw new UsageException("no script " + scriptName + " in the repository", "SCRIPT_NOT_FOUND");
		return scriptContext(script);
	}

	public ScriptContext getProfileScript(String profileName, String scriptName) throws TACApiException {
		return scriptContext(script(scriptName, profileName));
	}

	public ArrayList getProfileScriptNames(String profileName) throws TACApiException {
		return new ArrayList(profile(profileName).scripts.keySet());
	}

	public String[] getScriptHosts(String scriptName, String profileName) throws TACApiException {
		return script(scriptName, profileName).hosts.clone();
	}

	public int getScriptId(String scriptName, String profileName) throws TACApiException {
		return script(scriptName, profileName).id;
	}

	public TransactionBean[] getScriptTransactions(String scriptName, String profileName) throws TACApiException {
		List transactions = script(scriptName, profileName).transactions;
		return (TransactionBean[]) transactions.toArray(new TransactionBean[transactions.size()]);
	}

	/** Replaces the settings of the script's transactions of the same names. */
	public void updateTransactions(String scriptName, String profileName, TransactionBean[] transactions) throws TACApiException {
		AdminCenterData.Script script = script(scriptName, profileName);
		List updated = new ArrayList(script.transactions);
		for (int i = 0; i < transactions.length; i++) {
			int index = indexOf(updated, transactions[i].getName());
			if (index < 0)
				throw new UsageException("script " + scriptName + " has no transaction " + transactions[i].getName(), "TRANSACTION_NOT_FOUND");
			updated.set(index, transactions[i]);
		}
		script.transactions = updated;
	}

	private static int indexOf(List transactions, String name) {
		for (int i = 0; i < transactions.size(); i++)
			if (((TransactionBean) transactions.get(i)).getName().equals(name))
				return i;
		return -1;
	}

	public void updateScriptHosts(String scriptName, String[] hosts, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		AdminCenterData.Script script = script(scriptName, profileName);
		for (int i = 0; i < hosts.length; i++)
			assignHost(profile, hosts[i]);
		script.hosts = hosts.clone();
	}

	/** Sets the script's hosts in the target profile, taking their run settings from the source. */
	public void updateScriptHostsWithWork(String scriptName, String[] hosts, String sourceProfileName, String targetProfileName) throws TACApiException {
		AdminCenterData.Profile source = profile(sourceProfileName);
		AdminCenterData.Profile target = profile(targetProfileName);
		for (int i = 0; i < hosts.length; i++) {
			AdminCenterData.ProfileHost from = (AdminCenterData.ProfileHost) source.hosts.get(hosts[i]);
			AdminCenterData.ProfileHost to = assignHost(target, hosts[i]);
			if (from != null) {
				to.runMode = from.runMode;
				to.step = from.step;
				to.workTimeout = from.workTimeout;
				to.schedules = from.schedules;
			}
		}
		updateScriptHosts(scriptName, hosts, targetProfileName);
	}

	/** The host runs exactly the named scripts of the profile. */
	public void updateHostScripts(String[] scriptNames, String hostName, String profileName) throws TACApiException {
		AdminCenterData.Profile profile = profile(profileName);
		Set names = new HashSet(Arrays.asList(scriptNames));
		for (int i = 0; i < scriptNames.length; i++)
			script(scriptNames[i], profileName);
		assignHost(profile, hostName);
		for (Object s : profile.scripts.values()) {
			AdminCenterData.Script script = (AdminCenterData.Script) s;
			Set hosts = new LinkedHashSet(Arrays.asList(script.hosts));
			if (names.contains(script.name))
				hosts.add(hostName);
			else
				hosts.remove(hostName);
			script.hosts = (String[]) hosts.toArray(new String[hosts.size()]);
		}
	}

	private static AdminCenterData.ProfileHost assignHost(AdminCenterData.Profile profile, String hostName) {
		synchronized (profile) {
			AdminCenterData.ProfileHost host = (AdminCenterData.ProfileHost) profile.hosts.get(hostName);
			if (host == null) {
				host = AdminCenterData.newProfileHost(hostName);
				profile.hosts.put(hostName, host);
			}
			return host;
		}
	}

	public void copyScript(String sourceProfileName, String scriptName, String targetProfileName) throws TACApiException {
		AdminCenterData.Script source = script(scriptName, sourceProfileName);
		AdminCenterData.Profile target = profile(targetProfileName);
		if (target.scripts.containsKey(scriptName))
			throw new UsageException("script " + scriptName + " already exists in profile " + targetProfileName, "SCRIPT_NAME_EXISTS");
		AdminCenterData.Script copy = AdminCenterData.newScript(scriptName);
		copy.folder = source.folder;
		copy.transactions = new ArrayList(source.transactions);
		copy.crsId = source.crsId;
		copy.crsVersion = source.crsVersion;
		copy.crsProject = source.crsProject;
		target.scripts.put(scriptName, copy);
	}

	public void copyCrsScript(String sourceProfileName, String scriptName, String targetProfileName) throws TACApiException {
		if (script(scriptName, sourceProfileName).crsId == null)
			throw new UsageException("script " + scriptName + " does not come from the script repository", "NOT_CRS_SCRIPT");
		copyScript(sourceProfileName, scriptName, targetProfileName);
	}

	public void deleteScript(String scriptName, String profileName) throws TACApiException {
		script(scriptName, profileName);
		profile(profileName).scripts.remove(scriptName);
	}

	public String getCrsScriptId(String scriptName, String profileName) throws TACApiException {
		return script(scriptName, profileName).crsId;
	}

	public String getCrsScriptVersion(String scriptName, String profileName) throws TACApiException {
		return script(scriptName, profileName).crsVersion;
	}

	public String getCrsScriptProjectName(String scriptName, String profileName) throws TACApiException {
		return script(scriptName, profileName).crsProject;
	}

	/** The platform's script repository server is not reachable from here. */
	public String uploadScriptFromBacToCentralRepository(String scriptName, String profileName, String crsUrl, String crsProject,
			String user, String password, int folderId) throws TACApiException {
		script(scriptName, profileName);
		throw new TACApiException("the script repository at " + crsUrl + " cannot be reached");
	}

	public void verifyUniqueScriptName(String scriptName, String profileName) throws TACApiException {
		if (profile(profileName).scripts.containsKey(scriptName))
			throw new UsageException("script " + scriptName + " already exists in profile " + profileName, "SCRIPT_NAME_EXISTS");
	}

	/** Adds a script from its folder to the profile, with its transactions. */
	protected AdminCenterData.Script addScript(String scriptName, File folder, String profileName, boolean breakdown,
			boolean breakdownError, boolean componentBreakdown, boolean applicationBreakdown) throws TACApiException {
		verifyUniqueScriptName(scriptName, profileName);
		if (folder == null || !folder.isDirectory())
			throw new UsageException("no script folder for " + scriptName, "SCRIPT_FOLDER_MISSING");
		AdminCenterData.Script script = AdminCenterData.newScript(scriptName);
		script.folder = folder;
		List names = AdminCenterData.transactionNames(folder);
		for (Object name : names) {
			TransactionBean bean = new TransactionBean((int) AdminCenterData.next("transaction", 1), (String) name);
			bean.setTransactionBreakdown(breakdown);
			bean.setTransactionBreakdownError(breakdownError);
			bean.setComponentBreakdown(componentBreakdown);
			bean.setApplicationBreakdown(applicationBreakdown);
			script.transactions.add(bean);
		}
		profile(profileName).scripts.put(scriptName, script);
		return script;
	}

	/**
	 * Without a profile, the repository's script of that name; without a target folder, the
	 * script's own folder, else a zip of the script made in that folder. Null for an unknown script.
	 */
	public File downloadScript(String scriptName, File targetFolder, String profileName) throws TACApiException {
		AdminCenterData.Script script = profileName == null ? repositoryScript(scriptName) : script(scriptName, profileName);
		if (script == null)
			return null;
		if (targetFolder == null)
			return script.folder;
		try {
			copyFolder(script.folder.toPath(), new File(targetFolder, scriptName).toPath());
		} catch (IOException e) {
			throw new TACApiException("cannot copy script " + scriptName, e);
		}
		return zipScript(scriptName, targetFolder);
	}

	private static void copyFolder(Path from, Path to) throws IOException {
		try (Stream<Path> paths = Files.walk(from)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Path target = to.resolve(from.relativize(path).toString());
				if (Files.isDirectory(path))
					Files.createDirectories(target);
				else
					Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	/** Zips folder/scriptName into folder/scriptName.zip. */
	public File zipScript(String scriptName, File folder) throws TACApiException {
		Path source = new File(folder, scriptName).toPath();
		File zip = new File(folder, scriptName + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)); Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				if (Files.isDirectory(path))
					continue;
				out.putNextEntry(new ZipEntry(source.relativize(path).toString().replace(File.separatorChar, '/')));
				Files.copy(path, out);
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new TACApiException("cannot zip script " + scriptName, e);
		}
		return zip;
	}

	/** A script folder, or a zip unpacked into a new folder of the temporary directory. */
	public File verifyPackedScript(String scriptName, File packed) throws TACApiException {
		if (packed == null || !packed.exists())
			throw new UsageException("no script file for " + scriptName, "SCRIPT_FILE_MISSING");
		if (packed.isDirectory())
			return packed;
		File folder = new File(FileUtils.getSystemTempDir() + scriptName + "-" + AdminCenterData.next("unpack", 1));
		try (ZipFile zip = new ZipFile(packed)) {
			Path root = folder.toPath().toAbsolutePath().normalize();
			for (ZipEntry entry : Collections.list(zip.entries())) {
				Path target = root.resolve(entry.getName()).normalize();
				if (!target.startsWith(root))
					throw new UsageException("script " + scriptName + " has an entry outside its folder", "SCRIPT_FILE_INVALID");
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				try (InputStream in = zip.getInputStream(entry); OutputStream out = Files.newOutputStream(target)) {
					in.transferTo(out);
				}
			}
		} catch (IOException e) {
			throw new UsageException("script " + scriptName + " is not a zip file: " + e.getMessage(), "SCRIPT_FILE_INVALID");
		}
		return folder;
	}
}
