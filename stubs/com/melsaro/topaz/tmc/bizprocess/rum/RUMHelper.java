/* Stand-in for the hosting platform's RUM configuration store: the service the RUM screens call. */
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

import java.util.Set;

public interface RUMHelper {

	// engines and profiles
	Engine createEngine(int userId, int profileId, Engine engine) throws Exception;

	void updateEngine(Engine engine) throws Exception;

	void deleteEngine(int engineId) throws Exception;

	Engine getEngineByName(String name) throws Exception;

	Engine getEngineByIp(String ip) throws Exception;

	void addProfileToEngine(int profileId, Engine engine) throws Exception;

	void removeEngineFromProfile(int profileId, String engineName) throws Exception;

	void setUseDefaultApplication(int engineId, int profileId, boolean useDefault) throws Exception;

	void setWebServicesURL(int engineId, String url) throws Exception;

	String getWebServicesURL(int engineId) throws Exception;

	// probes
	int createProbe(int engineId, int profileId, Probe probe) throws Exception;

	void updateProbe(int engineId, Probe probe) throws Exception;

	void deleteProbe(int engineId, int probeId) throws Exception;

	Probe getProbe(int engineId, int probeId) throws Exception;

	Probe[] getProbes(int engineId) throws Exception;

	boolean isProbeIPDefined(int profileId, String ip) throws Exception;

	// applications
	int createApplication(int engineId, int profileId, Application application) throws Exception;

	void updateApplication(int engineId, int profileId, Application application) throws Exception;

	void deleteApplication(int engineId, int applicationId) throws Exception;

	Application getApplication(int applicationId) throws Exception;

	Application[] getApplications(int engineId) throws Exception;

	Application[] getApplications(Integer engineId, Integer profileId) throws Exception;

	boolean isApplicationExistInProfile(int profileId, String name) throws Exception;

	Application.IpPortRange[] getApplicationRangesNotIncludeCurrent(int engineId, int applicationId) throws Exception;

	// containers
	int createContainer(int engineId, int profileId, Container container) throws Exception;

	void updateContainer(int engineId, int profileId, Container container) throws Exception;

	void deleteContainer(int engineId, int profileId, int containerId) throws Exception;

	Container getContainer(int containerId) throws Exception;

	Container[] getContainerChildren(int containerId) throws Exception;

	Container[] getApplicationTopLevelContainers(int applicationId, int type) throws Exception;

	Container[] getEngineTopLevelContainers(int engineId, int type) throws Exception;

	// domains
	int createDomain(int engineId, int profileId, Domain domain) throws Exception;

	void updateDomain(int engineId, int profileId, Domain domain) throws Exception;

	void deleteDomain(int engineId, int profileId, int domainId) throws Exception;

	Domain getDomainByName(int engineId, String name) throws Exception;

	Domain[] getDomains(int engineId, Integer profileId, Integer domainId, Integer containerId) throws Exception;

	Subnet[] getDomainsRangesNotIncludeCurrent(int engineId, Integer domainId) throws Exception;

	// end users
	int createEndUser(int engineId, int profileId, EndUser endUser) throws Exception;

	void updateEndUser(int engineId, int profileId, EndUser endUser) throws Exception;

	void deleteEndUser(int engineId, int profileId, int endUserId) throws Exception;

	EndUser getEndUser(int engineId, int profileId, int endUserId) throws Exception;

	EndUser[] getEndUsers(int engineId) throws Exception;

	IPRange[] getEndUserRangesNotIncludeCurrent(int engineId, Integer endUserId) throws Exception;

	// pages
	int createPage(int engineId, int profileId, Page page) throws Exception;

	void updatePage(int engineId, int profileId, Page page) throws Exception;

	void deletePage(int engineId, int profileId, int pageId) throws Exception;

	void deleteMultiplePages(int engineId, int profileId, int[] pageIds) throws Exception;

	Page getPage(int engineId, int profileId, int pageId) throws Exception;

	/** The pages of a container; engineId -1 means any engine. */
	Page[] getPages(int engineId, int containerId) throws Exception;

	int getPagesCount(int engineId) throws Exception;

	boolean pageExists(int engineId, int profileId, String name) throws Exception;

	boolean isPageExistsInTransaction(int engineId, int pageId) throws Exception;

	/** The ids (Integer) of the given pages that a transaction uses. */
	Set pagesInTransactions(int engineId, int[] pageIds) throws Exception;

	// transactions
	int createTransaction(int engineId, int profileId, Transaction transaction) throws Exception;

	void updateTransaction(int engineId, int profileId, Transaction transaction) throws Exception;

	void deleteTransaction(int engineId, int profileId, int transactionId) throws Exception;

	Transaction getTransaction(int engineId, int profileId, int transactionId) throws Exception;

	/** The transactions of a container; engineId -1 means any engine. */
	Transaction[] getTransactions(int engineId, int containerId) throws Exception;

	boolean transactionExists(int engineId, int profileId, String name) throws Exception;

	// events
	int createEvent(int engineId, int profileId, Event event) throws Exception;

	void updateEvent(int engineId, int profileId, Event event) throws Exception;

	void deleteEvent(int engineId, int eventId) throws Exception;

	Event[] getEvents(int eventId) throws Exception;

	Event[] getEvents(int engineId, Integer eventId) throws Exception;

	/** Each argument that is not null must match. */
	Event[] getEvents(Integer engineId, Integer eventId, Integer entityType, Integer entityId, Integer type) throws Exception;

	/** The engine-level HTTP error events. */
	Event[] getGlobalEvents(int engineId) throws Exception;

	Event getEventByName(int engineId, String name) throws Exception;

	boolean eventExists(int profileId, String name) throws Exception;

	int createHttpErrorsCategory(int engineId, int profileId, HttpErrorCategory category) throws Exception;

	/** engineId -1 means any engine; a null category id means all. */
	HttpErrorCategory[] getHttpErrors(int engineId, Integer categoryId) throws Exception;

	// servers and hosts
	int createServer(int engineId, int profileId, Server server) throws Exception;

	void updateServer(int engineId, int profileId, Server server) throws Exception;

	void deleteServer(int engineId, int profileId, int serverId) throws Exception;

	Server getServer(int engineId, int profileId, int serverId) throws Exception;

	Server[] getServers(int engineId) throws Exception;

	boolean isServerExists(int engineId, String ip) throws Exception;

	boolean isServerNameExists(int engineId, String name) throws Exception;

	int createRepHost(int engineId, int profileId, RepHost repHost) throws Exception;

	void updateRepHost(int engineId, int profileId, RepHost repHost) throws Exception;

	void deleteRepHost(int engineId, int profileId, int repHostId) throws Exception;

	RepHost getRepHost(int engineId, int profileId, int repHostId) throws Exception;

	RepHost[] getRepHosts(int engineId) throws Exception;

	boolean isHostNameExists(int engineId, String name) throws Exception;

	/** The aliases of the engine's other hosts. */
	String[] getAliasesNotInHost(int engineId, Integer repHostId) throws Exception;

	// engine settings
	void updateProperties(int engineId, int profileId, int userId, Properties.Property[] properties) throws Exception;

	Properties.Property[] getProperties(int engineId) throws Exception;

	void setSiteHosts(int engineId, int profileId, SiteHosts.SiteHost[] hosts) throws Exception;

	SiteHosts.SiteHost[] getSiteHosts(int engineId) throws Exception;

	void createSessionResetConfiguration(int engineId, Integer profileId, SessionResetConfiguration configuration) throws Exception;

	/** index -1 deletes them all. */
	void deleteSessionReset(int engineId, int index) throws Exception;

	SessionResetConfiguration[] getSessionResetConfiguration(int engineId, Integer profileId, Integer index) throws Exception;

	// addresses
	/** "a.b.c.d" as a number; NumberFormatException if it is not an IPv4 address. */
	long getLongForIP(String ip);

	String getIPFromLong(Long ip);
}
