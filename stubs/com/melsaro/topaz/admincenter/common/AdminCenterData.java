/*
 * Stand-in for the hosting platform's management data behind the admin-center APIs: customers,
 * users, customer packages, data-collector hosts, profiles with their hosts, scripts, web-trace
 * destinations and URL monitors, all kept in memory for the life of the JVM.
 * The platform administrator (user id 1, login "admin") has the password set as
 * "admincenter.admin.password" (TopazConfiguration), else a random one made at start that only
 * the platform's own services read.
 * Data-collector hosts are the comma-separated names in "admincenter.hosts", the first customer's
 * packages those in "admincenter.packages". A new profile is stopped until it is started.
 */
package com.melsaro.topaz.admincenter.common;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.melsaro.topaz.admincenter.adapters.customer.Customer;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.tmc.bizobjects.customerpackage.CustomerPackageTBO;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.util.TopazConfiguration;

public final class AdminCenterData {

	public static final int DEFAULT_CUSTOMER_ID = 1;
	public static final int SUPER_USER_ID = 1;

	/** Profile kinds, numbered as the platform's profile types. */
	public static final int TYPE_BPM = 1;
	public static final int TYPE_SITESCOPE = 2;
	public static final int TYPE_RUM = 3;
	public static final int TYPE_CM = 4;

	public static class User {
		public final int id;
		public final String login;
		public final String password;
		public final int customerId;
		public final int permission;

		User(int id, String login, String password, int customerId, int permission) {
			this.id = id;
			this.login = login;
			this.password = password;
			this.customerId = customerId;
			this.permission = permission;
		}
	}

	/** A host assigned to a profile, with its run settings. */
	public static class ProfileHost {
		public final String name;
		public String hostGroup = "";
		public String runMode = "default";
		public int step;
		public int workTimeout;
		public BPMScheduleData[] schedules = { new BPMScheduleData("Every 15 minute(s), all week, all day", -1) };

		ProfileHost(String name) {
			this.name = name;
		}
	}

	/** A script of a profile. */
	public static class Script {
		public final int id;
		public final String name;
		public File folder;
		public List transactions = new ArrayList();
		public String[] hosts = new String[0];
		public String crsId;
		public String crsVersion;
		public String crsProject;
		public Date lastUpdated = new Date();

		Script(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Profile {
		public final int id;
		public final int customerId;
		public final int type;
		public String name;
		public String schema;
		public int gmtOffset;
		public CustomerPackageTBO customerPackage;
		public String remark = "";
		public boolean running;
		public boolean ignoreOutliers;
		public final Map hosts = new LinkedHashMap();
		public final Map scripts = new LinkedHashMap();
		public final Map webtraces = new LinkedHashMap();
		public final Map urlMonitors = new LinkedHashMap();

		Profile(int id, int customerId, int type, String name) {
			this.id = id;
			this.customerId = customerId;
			this.type = type;
			this.name = name;
		}
	}

	private static final Map customers = new LinkedHashMap();
	private static final Map users = new LinkedHashMap();
	private static final List packages = new ArrayList();
	private static final List profiles = new ArrayList();
	private static final Map counters = new HashMap();

	static {
		customers.put(Integer.valueOf(DEFAULT_CUSTOMER_ID), new Customer(DEFAULT_CUSTOMER_ID, "Default Client"));
		String password = TopazConfiguration.getInstance().get("admincenter.admin.password");
		if (password == null)
			password = new BigInteger(128, new SecureRandom()).toString(36);
		users.put(Integer.valueOf(SUPER_USER_ID), new User(SUPER_USER_ID, "admin", password, DEFAULT_CUSTOMER_ID, 0));
		String[] packageNames = names("admincenter.packages");
		for (int i = 0; i < packageNames.length; i++)
			getPackage(DEFAULT_CUSTOMER_ID, packageNames[i]);
	}

	private AdminCenterData() {
	}

	/** Next number of a sequence; numbers start at 1 and are never handed out twice. */
	public static synchronized long next(String sequence, int count) {
		Long last = (Long) counters.get(sequence);
		long first = last == null ? 1 : last.longValue() + 1;
		counters.put(sequence, Long.valueOf(first + count - 1));
		return first;
	}

	public static synchronized Customer getCustomer(int id) {
		return (Customer) customers.get(Integer.valueOf(id));
	}

	public static synchronized Customer getCustomer(String name) {
		for (Object c : customers.values())
			if (((Customer) c).getName().equals(name))
				return (Customer) c;
		return null;
	}

	public static synchronized User getUser(int id) {
		return (User) users.get(Integer.valueOf(id));
	}

	public static synchronized User getUser(String login) {
		for (Object u : users.values())
			if (((User) u).login.equals(login))
				return (User) u;
		return null;
	}

	public static synchronized List getUsers(int customerId) {
		List result = new ArrayList();
		for (Object u : users.values())
			if (((User) u).customerId == customerId)
				result.add(u);
		return result;
	}

	/** The customer's package of that name, made on first use. */
	public static synchronized CustomerPackageTBO getPackage(int customerId, String name) {
		if (name == null)
			return null;
		for (Object p : packages) {
			CustomerPackageTBO pkg = (CustomerPackageTBO) p;
			if (pkg.getCustomerID() == customerId && pkg.getPackageName().equals(name))
				return pkg;
		}
		CustomerPackageTBO pkg = new CustomerPackageTBO((int) next("package", 1), name, customerId, 1);
		packages.add(pkg);
		return pkg;
	}

	public static synchronized List getPackages(int customerId) {
		List result = new ArrayList();
		for (Object p : packages)
			if (((CustomerPackageTBO) p).getCustomerID() == customerId)
				result.add(p);
		return result;
	}

	public static synchronized CustomerPackageTBO getPackage(int packageId) {
		for (Object p : packages)
			if (((CustomerPackageTBO) p).getPackageID() == packageId)
				return (CustomerPackageTBO) p;
		return null;
	}

	/** The data-collector hosts known to the platform. */
	public static String[] getAgentHosts() {
		return names("admincenter.hosts");
	}

	private static String[] names(String setting) {
		String names = TopazConfiguration.getInstance().get(setting);
		return names == null || names.trim().length() == 0 ? new String[0] : names.trim().split("\\s*,\\s*");
	}

	public static synchronized Profile createProfile(int customerId, int type, String name) throws UsageException {
		if (findProfile(customerId, name) != null)
			throw new UsageException("profile " + name + " already exists", "PROFILE_NAME_EXISTS");
		Profile profile = new Profile((int) next("profile", 1), customerId, type, name);
		profiles.add(profile);
		return profile;
	}

	public static synchronized void removeProfile(Profile profile) {
		profiles.remove(profile);
	}

	/** The customer's profiles of a type; type 0 means all types. */
	public static synchronized List getProfiles(int customerId, int type) {
		List result = new ArrayList();
		for (Object p : profiles) {
			Profile profile = (Profile) p;
			if (profile.customerId == customerId && (type == 0 || profile.type == type))
				result.add(profile);
		}
		return result;
	}

	public static synchronized Profile findProfile(int customerId, String name) {
		for (Object p : profiles) {
			Profile profile = (Profile) p;
			if (profile.customerId == customerId && profile.name.equals(name))
				return profile;
		}
		return null;
	}

	public static synchronized Profile findProfile(int profileId) {
		for (Object p : profiles)
			if (((Profile) p).id == profileId)
				return (Profile) p;
		return null;
	}

	/** The profile of that name; an unknown name is a usage error. */
	public static Profile getProfile(TACClientsContext context, String name) throws UsageException {
		Profile profile = findProfile(context.getCustomerID(), name);
		if (profile == null)
			throw new UsageException("profile " + name + " does not exist", "PROFILE_NOT_FOUND");
		return profile;
	}

	public static ProfileHost newProfileHost(String name) {
		return new ProfileHost(name);
	}

	public static synchronized Script newScript(String name) {
		return new Script((int) next("script", 1), name);
	}

	private static final Pattern TRANSACTION = Pattern.compile("start_transaction\\s*\\(\\s*\"([^\"]+)\"");

	/**
	 * The transaction names of the script in a folder: the names its text files pass to
	 * start_transaction("...") calls, each once, in the order found.
	 */
	public static List transactionNames(File folder) {
		Set names = new LinkedHashSet();
		File[] files = folder == null ? null : folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.isDirectory()) {
					names.addAll(transactionNames(file));
					continue;
				}
				try {
					Matcher m = TRANSACTION.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
					while (m.find())
						names.add(m.group(1));
				} catch (IOException e) {
					// an unreadable file declares no transactions
				}
			}
		}
		return new ArrayList(names);
	}

	/** The transaction names of all scripts of a profile. */
	public static Set transactionNames(Profile profile) {
		Set names = new HashSet();
		for (Object s : profile.scripts.values())
			for (Object t : ((Script) s).transactions)
				names.add(((TransactionBean) t).getName());
		return names;
	}
}
