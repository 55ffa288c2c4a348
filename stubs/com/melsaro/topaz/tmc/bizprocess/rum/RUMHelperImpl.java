/*
 * Stand-in for the hosting platform's RUM configuration store: keeps engines and, per engine,
 * probes, applications, containers, domains, end users, pages, transactions, events, HTTP error
 * categories, servers, hosts and settings in memory (shared by every instance, lost on exit),
 * under the ids it hands out. Objects of an engine can only be added to an engine it holds.
 */
package com.melsaro.topaz.tmc.bizprocess.rum;

import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Container;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Domain;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.EndUser;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Engine;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.HttpErrorCategory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.IPRange;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Page;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Properties;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.RepHost;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Server;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SessionResetConfiguration;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.SiteHosts;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Subnet;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RUMHelperImpl implements RUMHelper {

	private static final Object LOCK = new Object();
	private static int lastId;
	private static final Map<Integer, Engine> engines = new LinkedHashMap<Integer, Engine>();
	private static final Map<Integer, Set<Integer>> profileEngines = new HashMap<Integer, Set<Integer>>();
	private static final Map<Integer, String> webServicesUrls = new HashMap<Integer, String>();
	private static final Table<Probe> probes = new Table<Probe>();
	private static final Table<Application> applications = new Table<Application>();
	private static final Table<Container> containers = new Table<Container>();
	private static final Table<Domain> domains = new Table<Domain>();
	private static final Table<EndUser> endUsers = new Table<EndUser>();
	private static final Table<Page> pages = new Table<Page>();
	private static final Table<Transaction> transactions = new Table<Transaction>();
	private static final Table<Event> events = new Table<Event>();
	private static final Table<HttpErrorCategory> httpErrors = new Table<HttpErrorCategory>();
	private static final Table<Server> servers = new Table<Server>();
	private static final Table<RepHost> repHosts = new Table<RepHost>();
	private static final Map<Integer, Properties.Property[]> properties = new HashMap<Integer, Properties.Property[]>();
	private static final Map<Integer, SiteHosts.SiteHost[]> siteHosts = new HashMap<Integer, SiteHosts.SiteHost[]>();
	private static final Table<SessionResetConfiguration> sessionResets = new Table<SessionResetConfiguration>();

	/** Rows of one kind: the object with the engine and profile it was added under. */
	private static class Table<T> {
		final Map<Integer, Row<T>> rows = new LinkedHashMap<Integer, Row<T>>();

		List<Row<T>> ofEngine(int engineId) {
			List<Row<T>> found = new ArrayList<Row<T>>();
			for (Row<T> row : rows.values())
				if (engineId == -1 || row.engineId == engineId)
					found.add(row);
			return found;
		}

		T get(int id) {
			Row<T> row = rows.get(Integer.valueOf(id));
			return row == null ? null : row.value;
		}

		void replace(int id, T value, String kind) throws Exception {
			Row<T> row = rows.get(Integer.valueOf(id));
			if (row == null)
				throw new Exception("no RUM " + kind + " with id " + id);
			row.value = value;
		}

		void removeEngine(int engineId) {
			rows.values().removeIf(row -> row.engineId == engineId);
		}
	}

	private static class Row<T> {
		final int id;
		final int engineId;
		final int profileId;
		T value;

		Row(int id, int engineId, int profileId, T value) {
			this.id = id;
			this.engineId = engineId;
			this.profileId = profileId;
			this.value = value;
		}
	}

	private static <T> int add(Table<T> table, int engineId, int profileId, T value) throws Exception {
		if (!engines.containsKey(Integer.valueOf(engineId)))
			throw new Exception("no RUM engine with id " + engineId);
		int id = ++lastId;
		table.rows.put(Integer.valueOf(id), new Row<T>(id, engineId, profileId, value));
		return id;
	}

	private static <T> List<T> values(List<Row<T>> rows) {
		List<T> values = new ArrayList<T>();
		for (Row<T> row : rows)
			values.add(row.value);
		return values;
	}

	private static boolean eq(Integer wanted, int value) {
		return wanted == null || wanted.intValue() == value;
	}

	// engines and profiles

	public Engine createEngine(int userId, int profileId, Engine engine) {
		synchronized (LOCK) {
			engine.setId(++lastId);
			engine.setProfileId(profileId);
			engines.put(Integer.valueOf(engine.getId()), engine);
			return engine;
		}
	}

	public void updateEngine(Engine engine) throws Exception {
		synchronized (LOCK) {
			Engine old = engine(engine.getId());
			engine.setProfileId(old.getProfileId());
			engine.setMonitorDefaultApp(old.isMonitorDefaultApp());
			engines.put(Integer.valueOf(engine.getId()), engine);
		}
	}

	public void deleteEngine(int engineId) throws Exception {
		synchronized (LOCK) {
			engine(engineId);
			engines.remove(Integer.valueOf(engineId));
			for (Set<Integer> ids : profileEngines.values())
				ids.remove(Integer.valueOf(engineId));
			webServicesUrls.remove(Integer.valueOf(engineId));
			properties.remove(Integer.valueOf(engineId));
			siteHosts.remove(Integer.valueOf(engineId));
			Table[] tables = { probes, applications, containers, domains, endUsers, pages, transactions, events, httpErrors,
					servers, repHosts, sessionResets };
			for (Table table : tables)
				table.removeEngine(engineId);
		}
	}

	public Engine getEngineByName(String name) {
		synchronized (LOCK) {
			for (Engine engine : engines.values())
				if (engine.getName().equals(name))
					return engine;
			return null;
		}
	}

	/** The names of the engines held: the platform's RUM hosts (RUMHostsApi). */
	public String[] getEngineNames() {
		synchronized (LOCK) {
			List<String> names = new ArrayList<String>();
			for (Engine engine : engines.values())
				names.add(engine.getName());
			return names.toArray(new String[names.size()]);
		}
	}

	public Engine getEngineByIp(String ip) {
		synchronized (LOCK) {
			for (Engine engine : engines.values())
				if (engine.getIp().equals(ip))
					return engine;
			return null;
		}
	}

	public void addProfileToEngine(int profileId, Engine engine) throws Exception {
		synchronized (LOCK) {
			engine(engine.getId());
			Set<Integer> ids = profileEngines.get(Integer.valueOf(profileId));
			if (ids == null)
				profileEngines.put(Integer.valueOf(profileId), ids = new LinkedHashSet<Integer>());
			ids.add(Integer.valueOf(engine.getId()));
		}
	}

	public void removeEngineFromProfile(int profileId, String engineName) throws Exception {
		synchronized (LOCK) {
			Engine engine = getEngineByName(engineName);
			Set<Integer> ids = profileEngines.get(Integer.valueOf(profileId));
			if (engine == null || ids == null || !ids.remove(Integer.valueOf(engine.getId())))
				throw new Exception("RUM engine " + engineName + " is not in profile " + profileId);
		}
	}

	public void setUseDefaultApplication(int engineId, int profileId, boolean useDefault) throws Exception {
		synchronized (LOCK) {
			engine(engineId).setMonitorDefaultApp(useDefault);
		}
	}

	public void setWebServicesURL(int engineId, String url) throws Exception {
		synchronized (LOCK) {
			engine(engineId);
			webServicesUrls.put(Integer.valueOf(engineId), url);
		}
	}

	public String getWebServicesURL(int engineId) throws Exception {
		synchronized (LOCK) {
			engine(engineId);
			return webServicesUrls.get(Integer.valueOf(engineId));
		}
	}

	private static Engine engine(int engineId) throws Exception {
		Engine engine = engines.get(Integer.valueOf(engineId));
		if (engine == null)
			throw new Exception("no RUM engine with id " + engineId);
		return engine;
	}

	// probes

	public int createProbe(int engineId, int profileId, Probe probe) throws Exception {
		synchronized (LOCK) {
			probe.setId(add(probes, engineId, profileId, probe));
			return probe.getID();
		}
	}

	public void updateProbe(int engineId, Probe probe) throws Exception {
		synchronized (LOCK) {
			probes.replace(probe.getID(), probe, "probe");
		}
	}

	public void deleteProbe(int engineId, int probeId) {
		synchronized (LOCK) {
			probes.rows.remove(Integer.valueOf(probeId));
		}
	}

	public Probe getProbe(int engineId, int probeId) {
		synchronized (LOCK) {
			return probes.get(probeId);
		}
	}

	public Probe[] getProbes(int engineId) {
		synchronized (LOCK) {
			return values(probes.ofEngine(engineId)).toArray(new Probe[0]);
		}
	}

	public boolean isProbeIPDefined(int profileId, String ip) {
		synchronized (LOCK) {
			for (Row<Probe> row : probes.rows.values())
				if (row.profileId == profileId && ip.equals(row.value.getIp()))
					return true;
			return false;
		}
	}

	// applications

	public int createApplication(int engineId, int profileId, Application application) throws Exception {
		synchronized (LOCK) {
			application.setId(add(applications, engineId, profileId, application));
			return application.getId();
		}
	}

	public void updateApplication(int engineId, int profileId, Application application) throws Exception {
		synchronized (LOCK) {
			applications.replace(application.getId(), application, "application");
		}
	}

	/** Takes the application's containers, pages and transactions with it. */
	public void deleteApplication(int engineId, int applicationId) {
		synchronized (LOCK) {
			applications.rows.remove(Integer.valueOf(applicationId));
			containers.rows.values().removeIf(row -> row.value.getApplicationId() == applicationId);
			pages.rows.values().removeIf(row -> row.value.getApplicationId() == applicationId);
			transactions.rows.values().removeIf(row -> row.value.getApplicationId() == applicationId);
		}
	}

	public Application getApplication(int applicationId) {
		synchronized (LOCK) {
			return applications.get(applicationId);
		}
	}

	public Application[] getApplications(int engineId) {
		return getApplications(Integer.valueOf(engineId), null);
	}

	public Application[] getApplications(Integer engineId, Integer profileId) {
		synchronized (LOCK) {
			List<Application> found = new ArrayList<Application>();
			for (Row<Application> row : applications.rows.values())
				if (eq(engineId, row.engineId) && eq(profileId, row.profileId))
					found.add(row.value);
			return found.toArray(new Application[found.size()]);
		}
	}

	public boolean isApplicationExistInProfile(int profileId, String name) {
		synchronized (LOCK) {
			for (Row<Application> row : applications.rows.values())
				if (row.profileId == profileId && row.value.getName().equals(name))
					return true;
			return false;
		}
	}

	public Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int engineId, int applicationId) {
		synchronized (LOCK) {
			List<Application.IpPortRange> ranges = new ArrayList<Application.IpPortRange>();
			for (Row<Application> row : applications.ofEngine(engineId))
				if (row.id != applicationId)
					ranges.addAll(row.value.getIpPortRanges());
			return ranges.toArray(new Application.IpPortRange[ranges.size()]);
		}
	}

	// containers

	public int createContainer(int engineId, int profileId, Container container) throws Exception {
		synchronized (LOCK) {
			container.setId(add(containers, engineId, profileId, container));
			return container.getId();
		}
	}

	public void updateContainer(int engineId, int profileId, Container container) throws Exception {
		synchronized (LOCK) {
			containers.replace(container.getId(), container, "container");
		}
	}

	public void deleteContainer(int engineId, int profileId, int containerId) {
		synchronized (LOCK) {
			containers.rows.remove(Integer.valueOf(containerId));
		}
	}

	public Container getContainer(int containerId) {
		synchronized (LOCK) {
			return containers.get(containerId);
		}
	}

	public Container[] getContainerChildren(int containerId) {
		synchronized (LOCK) {
			List<Container> found = new ArrayList<Container>();
			for (Container c : values(containers.ofEngine(-1)))
				if (c.getParentId() == containerId)
					found.add(c);
			return found.toArray(new Container[found.size()]);
		}
	}

	public Container[] getApplicationTopLevelContainers(int applicationId, int type) {
		synchronized (LOCK) {
			List<Container> found = new ArrayList<Container>();
			for (Container c : values(containers.ofEngine(-1)))
				if (c.getApplicationId() == applicationId && c.getParentId() <= 0 && c.getType() == type)
					found.add(c);
			return found.toArray(new Container[found.size()]);
		}
	}

	public Container[] getEngineTopLevelContainers(int engineId, int type) {
		synchronized (LOCK) {
			List<Container> found = new ArrayList<Container>();
			for (Container c : values(containers.ofEngine(engineId)))
				if (c.getApplicationId() <= 0 && c.getParentId() <= 0 && c.getType() == type)
					found.add(c);
			return found.toArray(new Container[found.size()]);
		}
	}

	// domains

	public int createDomain(int engineId, int profileId, Domain domain) throws Exception {
		synchronized (LOCK) {
			domain.setId(add(domains, engineId, profileId, domain));
			return domain.getId();
		}
	}

	public void updateDomain(int engineId, int profileId, Domain domain) throws Exception {
		synchronized (LOCK) {
			domains.replace(domain.getId(), domain, "domain");
		}
	}

	public void deleteDomain(int engineId, int profileId, int domainId) {
		synchronized (LOCK) {
			domains.rows.remove(Integer.valueOf(domainId));
		}
	}

	public Domain getDomainByName(int engineId, String name) {
		synchronized (LOCK) {
			for (Domain d : values(domains.ofEngine(engineId)))
				if (d.getName().equals(name))
					return d;
			return null;
		}
	}

	public Domain[] getDomains(int engineId, Integer profileId, Integer domainId, Integer containerId) {
		synchronized (LOCK) {
			List<Domain> found = new ArrayList<Domain>();
			for (Row<Domain> row : domains.ofEngine(engineId))
				if (eq(profileId, row.profileId) && eq(domainId, row.id) && eq(containerId, row.value.getContainerId()))
					found.add(row.value);
			return found.toArray(new Domain[found.size()]);
		}
	}

	public Subnet[] getDomainsRangesNotIncludeCurrent(int engineId, Integer domainId) {
		synchronized (LOCK) {
			List<Subnet> found = new ArrayList<Subnet>();
			for (Row<Domain> row : domains.ofEngine(engineId))
				if (domainId == null || row.id != domainId.intValue())
					found.addAll(row.value.getSubnets());
			return found.toArray(new Subnet[found.size()]);
		}
	}

	// end users

	public int createEndUser(int engineId, int profileId, EndUser endUser) throws Exception {
		synchronized (LOCK) {
			endUser.setId(add(endUsers, engineId, profileId, endUser));
			return endUser.getId();
		}
	}

	public void updateEndUser(int engineId, int profileId, EndUser endUser) throws Exception {
		synchronized (LOCK) {
			endUsers.replace(endUser.getId(), endUser, "end user");
		}
	}

	public void deleteEndUser(int engineId, int profileId, int endUserId) {
		synchronized (LOCK) {
			endUsers.rows.remove(Integer.valueOf(endUserId));
		}
	}

	public EndUser getEndUser(int engineId, int profileId, int endUserId) {
		synchronized (LOCK) {
			return endUsers.get(endUserId);
		}
	}

	public EndUser[] getEndUsers(int engineId) {
		synchronized (LOCK) {
			return values(endUsers.ofEngine(engineId)).toArray(new EndUser[0]);
		}
	}

	public IPRange[] getEndUserRangesNotIncludeCurrent(int engineId, Integer endUserId) {
		synchronized (LOCK) {
			List<IPRange> found = new ArrayList<IPRange>();
			for (Row<EndUser> row : endUsers.ofEngine(engineId))
				if (endUserId == null || row.id != endUserId.intValue())
					for (EndUser.EndUserRange r : row.value.getRanges())
						found.add(new IPRange(getLongForIP(r.getFromIp()), getLongForIP(r.getToIp())));
			return found.toArray(new IPRange[found.size()]);
		}
	}

	// pages

	public int createPage(int engineId, int profileId, Page page) throws Exception {
		synchronized (LOCK) {
			page.setId(add(pages, engineId, profileId, page));
			return page.getId();
		}
	}

	public void updatePage(int engineId, int profileId, Page page) throws Exception {
		synchronized (LOCK) {
			pages.replace(page.getId(), page, "page");
		}
	}

	public void deletePage(int engineId, int profileId, int pageId) {
		synchronized (LOCK) {
			pages.rows.remove(Integer.valueOf(pageId));
		}
	}

	public void deleteMultiplePages(int engineId, int profileId, int[] pageIds) {
		synchronized (LOCK) {
			for (int id : pageIds)
				pages.rows.remove(Integer.valueOf(id));
		}
	}

	public Page getPage(int engineId, int profileId, int pageId) {
		synchronized (LOCK) {
			return pages.get(pageId);
		}
	}

	public Page[] getPages(int engineId, int containerId) {
		synchronized (LOCK) {
			List<Page> found = new ArrayList<Page>();
			for (Page p : values(pages.ofEngine(engineId)))
				if (p.getContainerId() == containerId)
					found.add(p);
			return found.toArray(new Page[found.size()]);
		}
	}

	public int getPagesCount(int engineId) {
		synchronized (LOCK) {
			return pages.ofEngine(engineId).size();
		}
	}

	public boolean pageExists(int engineId, int profileId, String name) {
		synchronized (LOCK) {
			for (Row<Page> row : pages.ofEngine(engineId))
				if (row.profileId == profileId && row.value.getName().equals(name))
					return true;
			return false;
		}
	}

	public boolean isPageExistsInTransaction(int engineId, int pageId) {
		return !pagesInTransactions(engineId, new int[] { pageId }).isEmpty();
	}

	public Set pagesInTransactions(int engineId, int[] pageIds) {
		synchronized (LOCK) {
			Set<Integer> used = new HashSet<Integer>();
			for (Transaction t : values(transactions.ofEngine(engineId)))
				for (Transaction.TxPage p : t.getPages())
					used.add(Integer.valueOf(p.getPageId()));
			Set<Integer> found = new LinkedHashSet<Integer>();
			for (int id : pageIds)
				if (used.contains(Integer.valueOf(id)))
					found.add(Integer.valueOf(id));
			return found;
		}
	}

	// transactions

	public int createTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
		synchronized (LOCK) {
			transaction.setId(add(transactions, engineId, profileId, transaction));
			return transaction.getId();
		}
	}

	public void updateTransaction(int engineId, int profileId, Transaction transaction) throws Exception {
		synchronized (LOCK) {
			transactions.replace(transaction.getId(), transaction, "transaction");
		}
	}

	public void deleteTransaction(int engineId, int profileId, int transactionId) {
		synchronized (LOCK) {
			transactions.rows.remove(Integer.valueOf(transactionId));
		}
	}

	public Transaction getTransaction(int engineId, int profileId, int transactionId) {
		synchronized (LOCK) {
			return transactions.get(transactionId);
		}
	}

	public Transaction[] getTransactions(int engineId, int containerId) {
		synchronized (LOCK) {
			List<Transaction> found = new ArrayList<Transaction>();
			for (Transaction t : values(transactions.ofEngine(engineId)))
				if (t.getContainerId() == containerId)
					found.add(t);
			return found.toArray(new Transaction[found.size()]);
		}
	}

	public boolean transactionExists(int engineId, int profileId, String name) {
		synchronized (LOCK) {
			for (Row<Transaction> row : transactions.ofEngine(engineId))
				if (row.profileId == profileId && row.value.getName().equals(name))
					return true;
			return false;
		}
	}

	// events

	public int createEvent(int engineId, int profileId, Event event) throws Exception {
		synchronized (LOCK) {
			event.setId(add(events, engineId, profileId, event));
			return event.getId();
		}
	}

	public void updateEvent(int engineId, int profileId, Event event) throws Exception {
		synchronized (LOCK) {
			events.replace(event.getId(), event, "event");
		}
	}

	public void deleteEvent(int engineId, int eventId) {
		synchronized (LOCK) {
			events.rows.remove(Integer.valueOf(eventId));
		}
	}

	public Event[] getEvents(int eventId) {
		return getEvents(null, Integer.valueOf(eventId), null, null, null);
	}

	public Event[] getEvents(int engineId, Integer eventId) {
		return getEvents(Integer.valueOf(engineId), eventId, null, null, null);
	}

	public Event[] getEvents(Integer engineId, Integer eventId, Integer entityType, Integer entityId, Integer type) {
		synchronized (LOCK) {
			List<Event> found = new ArrayList<Event>();
			for (Row<Event> row : events.rows.values())
				if (eq(engineId, row.engineId) && eq(eventId, row.id) && eq(entityType, row.value.getEntityType())
						&& eq(entityId, row.value.getEntityId()) && eq(type, row.value.getType()))
					found.add(row.value);
			return found.toArray(new Event[found.size()]);
		}
	}

	public Event[] getGlobalEvents(int engineId) {
		return getEvents(Integer.valueOf(engineId), null, Integer.valueOf(0), null, Integer.valueOf(0));
	}

	public Event getEventByName(int engineId, String name) {
		synchronized (LOCK) {
			for (Event e : values(events.ofEngine(engineId)))
				if (e.getName().equals(name))
					return e;
			return null;
		}
	}

	public boolean eventExists(int profileId, String name) {
		synchronized (LOCK) {
			for (Row<Event> row : events.rows.values())
				if (row.profileId == profileId && row.value.getName().equals(name))
					return true;
			return false;
		}
	}

	public int createHttpErrorsCategory(int engineId, int profileId, HttpErrorCategory category) throws Exception {
		synchronized (LOCK) {
			category.setId(add(httpErrors, engineId, profileId, category));
			return category.getId();
		}
	}

	public HttpErrorCategory[] getHttpErrors(int engineId, Integer categoryId) {
		synchronized (LOCK) {
			List<HttpErrorCategory> found = new ArrayList<HttpErrorCategory>();
			for (Row<HttpErrorCategory> row : httpErrors.ofEngine(engineId))
				if (eq(categoryId, row.id))
					found.add(row.value);
			return found.toArray(new HttpErrorCategory[found.size()]);
		}
	}

	// servers and hosts

	public int createServer(int engineId, int profileId, Server server) throws Exception {
		synchronized (LOCK) {
			server.setId(add(servers, engineId, profileId, server));
			return server.getId();
		}
	}

	public void updateServer(int engineId, int profileId, Server server) throws Exception {
		synchronized (LOCK) {
			servers.replace(server.getId(), server, "server");
		}
	}

	public void deleteServer(int engineId, int profileId, int serverId) {
		synchronized (LOCK) {
			servers.rows.remove(Integer.valueOf(serverId));
		}
	}

	public Server getServer(int engineId, int profileId, int serverId) {
		synchronized (LOCK) {
			return servers.get(serverId);
		}
	}

	public Server[] getServers(int engineId) {
		synchronized (LOCK) {
			return values(servers.ofEngine(engineId)).toArray(new Server[0]);
		}
	}

	public boolean isServerExists(int engineId, String ip) {
		synchronized (LOCK) {
			for (Server s : values(servers.ofEngine(engineId)))
				if (s.getIp().equals(ip))
					return true;
			return false;
		}
	}

	public boolean isServerNameExists(int engineId, String name) {
		synchronized (LOCK) {
			for (Server s : values(servers.ofEngine(engineId)))
				if (name != null && name.equals(s.getName()))
					return true;
			return false;
		}
	}

	public int createRepHost(int engineId, int profileId, RepHost repHost) throws Exception {
		synchronized (LOCK) {
			repHost.setId(add(repHosts, engineId, profileId, repHost));
			return repHost.getId();
		}
	}

	public void updateRepHost(int engineId, int profileId, RepHost repHost) throws Exception {
		synchronized (LOCK) {
			repHosts.replace(repHost.getId(), repHost, "host");
		}
	}

	public void deleteRepHost(int engineId, int profileId, int repHostId) {
		synchronized (LOCK) {
			repHosts.rows.remove(Integer.valueOf(repHostId));
		}
	}

	public RepHost getRepHost(int engineId, int profileId, int repHostId) {
		synchronized (LOCK) {
			return repHosts.get(repHostId);
		}
	}

	public RepHost[] getRepHosts(int engineId) {
		synchronized (LOCK) {
			return values(repHosts.ofEngine(engineId)).toArray(new RepHost[0]);
		}
	}

	public boolean isHostNameExists(int engineId, String name) {
		synchronized (LOCK) {
			for (RepHost h : values(repHosts.ofEngine(engineId)))
				if (h.getName().equals(name))
					return true;
			return false;
		}
	}

	public String[] getAliasesNotInHost(int engineId, Integer repHostId) {
		synchronized (LOCK) {
			List<String> found = new ArrayList<String>();
			for (Row<RepHost> row : repHosts.ofEngine(engineId))
				if (repHostId == null || row.id != repHostId.intValue())
					for (RepHost.HostAlias alias : row.value.getHostAliases())
						found.add(alias.getName());
			return found.toArray(new String[found.size()]);
		}
	}

	// engine settings

	/** Keeps a copy of each property: the Property constants are shared and change with the next form. */
	public void updateProperties(int engineId, int profileId, int userId, Properties.Property[] props) throws Exception {
		synchronized (LOCK) {
			engine(engineId);
			Properties.Property[] copies = new Properties.Property[props.length];
			for (int i = 0; i < props.length; i++)
				copies[i] = new Properties.Property(props[i].getName(), props[i].getLabel(), props[i].getValue());
			properties.put(Integer.valueOf(engineId), copies);
		}
	}

	public Properties.Property[] getProperties(int engineId) {
		synchronized (LOCK) {
			Properties.Property[] props = properties.get(Integer.valueOf(engineId));
			return props == null ? new Properties.Property[0] : props.clone();
		}
	}

	public void setSiteHosts(int engineId, int profileId, SiteHosts.SiteHost[] hosts) throws Exception {
		synchronized (LOCK) {
			engine(engineId);
			siteHosts.put(Integer.valueOf(engineId), hosts.clone());
		}
	}

	public SiteHosts.SiteHost[] getSiteHosts(int engineId) {
		synchronized (LOCK) {
			SiteHosts.SiteHost[] hosts = siteHosts.get(Integer.valueOf(engineId));
			return hosts == null ? null : hosts.clone();
		}
	}

	public void createSessionResetConfiguration(int engineId, Integer profileId, SessionResetConfiguration configuration) throws Exception {
		synchronized (LOCK) {
			add(sessionResets, engineId, profileId == null ? -1 : profileId.intValue(), configuration);
		}
	}

	public void deleteSessionReset(int engineId, int index) {
		synchronized (LOCK) {
			sessionResets.rows.values().removeIf(row -> row.engineId == engineId && (index == -1 || row.id == index));
		}
	}

	public SessionResetConfiguration[] getSessionResetConfiguration(int engineId, Integer profileId, Integer index) {
		synchronized (LOCK) {
			List<SessionResetConfiguration> found = new ArrayList<SessionResetConfiguration>();
			for (Row<SessionResetConfiguration> row : sessionResets.ofEngine(engineId))
				if (eq(profileId, row.profileId) && eq(index, row.id))
					found.add(row.value);
			return found.toArray(new SessionResetConfiguration[found.size()]);
		}
	}

	// addresses

	public long getLongForIP(String ip) {
		String[] parts = ip == null ? new String[0] : ip.trim().split("\\.", -1);
		if (parts.length != 4)
			throw new NumberFormatException("not an IPv4 address: " + ip);
		long value = 0;
		for (String part : parts) {
			int octet = Integer.parseInt(part);
			if (octet < 0 || octet > 255 || part.startsWith("+"))
				throw new NumberFormatException("not an IPv4 address: " + ip);
			value = value * 256 + octet;
		}
		return value;
	}

	public String getIPFromLong(Long ip) {
		long v = ip.longValue();
		if (v < 0 || v > 0xFFFFFFFFL)
			throw new NumberFormatException("not an IPv4 address: " + ip);
		return (v >> 24) + "." + ((v >> 16) & 255) + "." + ((v >> 8) & 255) + "." + (v & 255);
	}
}
