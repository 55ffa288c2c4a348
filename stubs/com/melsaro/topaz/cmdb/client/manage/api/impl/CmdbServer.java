/* Stand-in for the hosting platform's CMDB client: the CMDB server, in this process.
 * Keeps, per customer, the objects and links that bulk updates add, and answers ad-hoc pattern
 * queries from them. Its class model is a small base model: it_world at the root, with host,
 * SiebelServer, dummy_monitor (and under it the dummy classes of the console's monitors: dummy_sitescope_monitor,
 * dummy_bp_group, dummy_bp_step, dummy_rum_page_monitor, dummy_rum_tx_monitor); link classes under link
 * (monitored_by, depends_on). A customer's store starts with a host object for each of the platform's data
 * collector hosts (admincenter.hosts), the hosts the CMDB would have discovered.
 * Nothing is written to disk. */
package com.melsaro.topaz.cmdb.client.manage.api.impl;

import com.melsaro.topaz.admincenter.common.AdminCenterData;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.LinkCardinality;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CmdbServer implements CmdbApi {

	private static final CmdbServer INSTANCE = new CmdbServer();

	private final ClassModel classModel = new ClassModel();
	private final Map<CmdbCustomerID, Store> stores = new HashMap<CmdbCustomerID, Store>();

	private CmdbServer() {
		classModel.define("it_world", "IT World", null);
		classModel.define("host", "Host", "it_world");
		classModel.define("SiebelServer", "Siebel Server", "it_world");
		classModel.define("dummy_monitor", "Monitor", "it_world");
		classModel.define("dummy_sitescope_monitor", "SiteScope Monitor", "dummy_monitor");
		classModel.define("dummy_bp_group", "Business Process Group", "dummy_monitor");
		classModel.define("dummy_bp_step", "Business Process Step", "dummy_monitor");
		classModel.define("dummy_rum_page_monitor", "RUM Page Monitor", "dummy_monitor");
		classModel.define("dummy_rum_tx_monitor", "RUM Transaction Monitor", "dummy_monitor");
		classModel.define("link", "Link", null);
		classModel.define("monitored_by", "Monitored By", "link");
		classModel.define("depends_on", "Depends On", "link");
	}

	public static CmdbServer getInstance() {
		return INSTANCE;
	}

	public CmdbClassModel getClassModel(CmdbContext context) {
		return classModel;
	}

	/** Applies the changes in order; if one is refused, none is kept. */
	public synchronized CmdbResponse executeCMDBOperation(ModelUpdateBulksOptimistic update, CmdbContext context)
			throws CmdbResponseException {
		Store store = store(context);
		Map<CmdbObjectID, CmdbObject> objects = new LinkedHashMap<CmdbObjectID, CmdbObject>(store.objects);
		Map<CmdbLinkID, CmdbLink> links = new LinkedHashMap<CmdbLinkID, CmdbLink>(store.links);
		for (OptimisticModelUpdate op : update.getOperations()) {
			if (op instanceof ModelUpdateAddOrUpdateObjects) {
				CmdbObject object = ((ModelUpdateAddOrUpdateObjects) op).getObject();
				checkClass(object.getType());
				objects.put(object.getID(), object);
			} else if (op instanceof ModelUpdateAddOrIgnoreLinks) {
				CmdbLink link = ((ModelUpdateAddOrIgnoreLinks) op).getLink();
				checkClass(link.getType());
				if (!objects.containsKey(link.getEnd1()) || !objects.containsKey(link.getEnd2()))
					throw new CmdbResponseException("link " + link + " has an end that does not exist");
				if (!links.containsKey(link.getID()))
					links.put(link.getID(), link);
			} else {
				throw new CmdbResponseException("unsupported operation " + op);
			}
		}
		store.objects = objects;
		store.links = links;
		return new CmdbResponse(update.getOperations().size());
	}

	/** Answers with the objects and links that the pattern's visible nodes and links match. */
	public synchronized CmdbResponse executeCMDBOperation(TqlQueryGetAdHocGraph query, CmdbContext context)
			throws CmdbResponseException {
		Store store = store(context);
		ModifiablePatternGraph graph = query.getPattern().getPatternGraph();
		Map<PatternElementNumber, Set<CmdbObjectID>> nodeMatches = new HashMap<PatternElementNumber, Set<CmdbObjectID>>();
		for (PatternNode node : graph.getNodes()) {
			Set<CmdbObjectID> ids = new LinkedHashSet<CmdbObjectID>();
			for (CmdbObject object : store.objects.values())
				if (matches(object.getType(), node.getCondition()))
					ids.add(object.getID());
			nodeMatches.put(node.getNumber(), ids);
		}
		Map<Integer, List<CmdbLink>> linkMatches = new HashMap<Integer, List<CmdbLink>>();
		boolean changed = true;
		while (changed) {
			changed = false;
			for (PatternLink pl : graph.getLinks()) {
				List<CmdbLink> found = new ArrayList<CmdbLink>();
				for (CmdbLink link : store.links.values())
					if (matches(link.getType(), pl.getCondition()) && (joins(link.getEnd1(), link.getEnd2(), pl, nodeMatches)
							|| pl.isBidirectional() && joins(link.getEnd2(), link.getEnd1(), pl, nodeMatches)))
						found.add(link);
				linkMatches.put(pl.getNumber().getNumber(), found);
			}
			for (PatternNode node : graph.getNodes()) {
				if (node.getLinksCondition() == null)
					continue;
				for (LinkCardinality c : node.getLinksCondition().getLinkCardinalities()) {
					if (!touches(graph, c.getLinkNumber(), node.getNumber()))
						continue;
					List<CmdbLink> found = linkMatches.get(c.getLinkNumber());
					for (CmdbObjectID id : new ArrayList<CmdbObjectID>(nodeMatches.get(node.getNumber()))) {
						int count = 0;
						for (CmdbLink link : found)
							if (link.getEnd1().equals(id) || link.getEnd2().equals(id))
								count++;
						if (!c.accepts(count)) {
							nodeMatches.get(node.getNumber()).remove(id);
							changed = true;
						}
					}
				}
			}
		}
		Map<CmdbObjectID, CmdbObject> objects = new LinkedHashMap<CmdbObjectID, CmdbObject>();
		for (PatternNode node : graph.getNodes())
			if (node.isVisible())
				for (CmdbObjectID id : nodeMatches.get(node.getNumber()))
					objects.put(id, store.objects.get(id));
		Set<CmdbLink> links = new LinkedHashSet<CmdbLink>();
		for (PatternLink pl : graph.getLinks())
			if (pl.isVisible())
				links.addAll(linkMatches.get(pl.getNumber().getNumber()));
		query.setResultGraph(new CmdbGraph(new CmdbObjects(objects.values()), new CmdbLinks(links)));
		return new CmdbResponse(objects.size() + links.size());
	}

	private Store store(CmdbContext context) throws CmdbResponseException {
		if (context == null || context.getCustomerID() == null)
			throw new CmdbResponseException("no customer in the context");
		Store store = stores.get(context.getCustomerID());
		if (store == null) {
			store = new Store();
			String[] hosts = AdminCenterData.getAgentHosts();
			for (int i = 0; i < hosts.length; i++) {
				CmdbProperties properties = CmdbPropertyFactory.createProperties();
				properties.add(CmdbPropertyFactory.createProperty("host_key", hosts[i]));
				properties.add(CmdbPropertyFactory.createProperty("display_label", hosts[i]));
				CmdbObject host = DataFactoryCreator.create(classModel).createObject("host", properties);
				store.objects.put(host.getID(), host);
			}
			stores.put(context.getCustomerID(), store);
		}
		return store;
	}

	/** The customer's objects that are not the console's dummy monitors: the elements it may relate to. */
	public synchronized List<CmdbObject> getElements(CmdbContext context) throws CmdbResponseException {
		List<CmdbObject> elements = new ArrayList<CmdbObject>();
		for (CmdbObject object : store(context).objects.values())
			if (!matches(object.getType(), new ElementCondition("dummy_monitor", true)))
				elements.add(object);
		return elements;
	}

	private void checkClass(String type) throws CmdbResponseException {
		if (classModel.getClass(type) == null)
			throw new CmdbResponseException("class " + type + " is not in the class model");
	}

	private boolean matches(String type, ElementCondition condition) {
		if (!condition.isDerived())
			return type.equals(condition.getClassName());
		for (CmdbClass c = classModel.getClass(type); c != null; c = classModel.getClass(c.getSuperClass()))
			if (c.getName().equals(condition.getClassName()))
				return true;
		return false;
	}

	private static boolean joins(CmdbObjectID from, CmdbObjectID to, PatternLink pl, Map<PatternElementNumber, Set<CmdbObjectID>> nodeMatches) {
		Set<CmdbObjectID> ends1 = nodeMatches.get(pl.getEnd1());
		Set<CmdbObjectID> ends2 = nodeMatches.get(pl.getEnd2());
		return ends1 != null && ends2 != null && ends1.contains(from) && ends2.contains(to);
	}

	private static boolean touches(ModifiablePatternGraph graph, int linkNumber, PatternElementNumber node) {
		for (PatternLink pl : graph.getLinks())
			if (pl.getNumber().getNumber() == linkNumber && (pl.getEnd1().equals(node) || pl.getEnd2().equals(node)))
				return true;
		return false;
	}

	private static class Store {
		Map<CmdbObjectID, CmdbObject> objects = new LinkedHashMap<CmdbObjectID, CmdbObject>();
		Map<CmdbLinkID, CmdbLink> links = new LinkedHashMap<CmdbLinkID, CmdbLink>();
	}

	private static class ClassModel implements CmdbClassModel, CmdbClassModelQuery {

		private final Map<String, CmdbClass> classes = new HashMap<String, CmdbClass>();

		void define(String name, String displayName, String superClass) {
			classes.put(name, new CmdbClass(name, displayName, superClass));
		}

		public CmdbClass getClass(String name) {
			return name == null ? null : classes.get(name);
		}
	}
}
