/*
 * Static helpers for working with a CMDB on behalf of a user. They build a context from a user
 * token, build ad hoc TQL patterns that select dummy_monitor objects (optionally with the it_world
 * objects linked to them by monitored_by), run a pattern to get its result graph, collect ids from
 * object and link sets, and choose a readable name for an object. A typical path is
 * getCmdbContext, then a createDummyMonitorsPattern overload, then getResultGraphForPattern with
 * that context. The only shared state is the static logger.
 */
package com.pelletra.api.cmdbcreation;

import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelQuery;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkIds;
import com.melsaro.topaz.cmdb.shared.model.link.id.impl.CmdbLinkIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.PatternState;
import com.melsaro.topaz.cmdb.shared.tql.definition.Priority.PatternPriorityType;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class CmdbUtil {
    
        /**
         * Used for the error logged when a query fails and for debug traces in
         * getObjectDisplayName.
         */
        private static Log LOGGER = LogFactory.getEasyLog(CmdbUtil.class);
    
        /**
         * Wraps the token's customer id in a CmdbCustomerID and creates a context with the token's
         * user id and the fixed string "MWM". The user-based getObjectDisplayName overload calls
         * this on every use.
         */
        public static CmdbContext getCmdbContext(UserTokenWrapper userTokenWrapper) {

             CmdbCustomerID customerID = CmdbCustomerID.Factory.createCMDBCustomerID(
                     userTokenWrapper.getCustomerID());
             return CmdbContextFactory.createCmdbContext(customerID, userTokenWrapper.getUserID(), "MWM");
        }    
    
        /**
         * this query executing a query on CMDB with the given pattern on the cmdbApi and context and returns the CMDB graph result.
         * 
         * @param pattern
         * @param cmdbApi
         * @param ctx
         * @return the result graph, or null if the query failed
         */
        public static CmdbGraph getResultGraphForPattern(Pattern pattern, CmdbApi cmdbApi, CmdbContext ctx) {
		// The query is given the pattern's own default layout, so whatever layout was set on the
		// pattern (as createDummyMonitorsPattern does) is the one the query uses. The result is
		// read back from this same query object after execution.
		TqlQueryGetAdHocGraph graphQuery = new TqlQueryGetAdHocGraph(pattern, pattern.getLayout());
		try {
			cmdbApi.executeCMDBOperation(graphQuery, ctx);
		} catch (CmdbResponseException cre) {
			// Only CmdbResponseException is caught. It is logged and null is returned, so every
			// caller must null-check the graph. Other runtime exceptions propagate unchanged.
			LOGGER.error("Could not get dummy monitors graph", cre);
			return null;
		}
		return graphQuery.getResultGraph();        
        }
     
        
        /**
         * this method creates a dummy monitor pattern
         * 
         * @param dummyDataCollectorNodeLayout
         * @return the dummy monitors pattern
         */
        public static Pattern createDummyMonitorsPattern(ElementLayout dummyDataCollectorNodeLayout) {

            // Numbers 1, 2 and 3 tie the two nodes, the link, the cardinality condition and the
            // layout entries to each other, so they must stay distinct within this pattern.
            PatternElementNumber dummyMonitorNumber = PatternElementNumberFactory.createElementNumber(1);
            PatternElementNumber monitoredObjectNumber = PatternElementNumberFactory.createElementNumber(2);
            PatternElementNumber monitoredByLinkNumber = PatternElementNumberFactory.createElementNumber(3);

            ElementCondition dummyMonitorCondition = PatternConditionFactory.createElementCondition("dummy_monitor", true);
            ElementCondition monitoredObjectCondition = PatternConditionFactory.createElementCondition("it_world", true);
            ElementCondition monitoredByLinkCondition = PatternConditionFactory.createElementCondition("monitored_by", true);

            ModifiableNodeLinksCondition nodeLinksCondition = PatternConditionFactory.createNodeLinksCondition();
            // The cardinality refers to the monitored_by link by its number (3), with bounds 1 and
            // -1 as passed.
            nodeLinksCondition.addLinkCardinality(PatternConditionFactory.createLinkCardinality(monitoredByLinkNumber.getNumber(), 1, -1));

            // The same nodeLinksCondition instance is attached to both nodes, so any change to it
            // applies to both.
            PatternNode dummyMonitorNode = PatternGraphFactory.createPatternNode(dummyMonitorNumber, dummyMonitorCondition, true, nodeLinksCondition);
            PatternNode monitoredObjectNode = PatternGraphFactory.createPatternNode(monitoredObjectNumber, monitoredObjectCondition, true, nodeLinksCondition);

            // The link's ends are given as the monitored object (2) first and the dummy monitor
            // (1) second; both nodes are added to the graph alongside it.
            PatternLink monitoredByLink = PatternGraphFactory.createPatternLink(monitoredByLinkNumber, monitoredObjectNumber,
                                                                                 dummyMonitorNumber, monitoredByLinkCondition, true, false);

            ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();

            patternGraph.addNode(dummyMonitorNode);
            patternGraph.addNode(monitoredObjectNode);
            patternGraph.addLink(monitoredByLink);

            PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;
            // The empty first argument and the name MWMDummyMonitorsPattern are the same in both
            // overloads.
            ModifiablePattern pattern = PatternDefinitionFactory.createPattern("", "MWMDummyMonitorsPattern", patternGroup, patternGraph);

            PatternState patternState = PatternDefinitionFactory.createPatternState(false, true, PatternPriorityType.EXPRESS_PRIORITY, false);
            pattern.setState(patternState);

            PatternLayout patternLayout = PatternLayoutFactory.createLayout();

            // Only the dummy monitor node takes the caller's layout; the it_world node and the
            // link get a simple layout.
            patternLayout.setElementLayout(dummyMonitorNumber, dummyDataCollectorNodeLayout);
            patternLayout.setElementLayout(monitoredObjectNumber, PatternLayoutFactory.createElementSimpleLayout());
            patternLayout.setElementLayout(monitoredByLinkNumber, PatternLayoutFactory.createElementSimpleLayout());

            pattern.setDefaultLayout(patternLayout);
            return pattern;
        }
    
        /**
         * Single-node variant: it matches dummy_monitor objects with a null links condition and no
         * link. Its node gets a simple layout instead of a caller-supplied one, and its state
         * matches the two-node pattern.
         */
        public static Pattern createDummyMonitorsPattern() {

            PatternElementNumber dummyMonitorNumber =
                PatternElementNumberFactory.createElementNumber(1);

            ElementCondition dummyMonitorCondition =
                PatternConditionFactory.createElementCondition("dummy_monitor", true);

            PatternNode dummyMonitorNode = PatternGraphFactory.createPatternNode(
                    dummyMonitorNumber, dummyMonitorCondition, true, null);

            ModifiablePatternGraph patternGraph =
                PatternGraphFactory.createModifiableGraph();

            patternGraph.addNode(dummyMonitorNode);

            PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_ALL;

            ModifiablePattern pattern =
                PatternDefinitionFactory.createPattern("", "MWMDummyMonitorsPattern",
                                                       patternGroup, patternGraph);

            PatternState patternState =
                PatternDefinitionFactory.createPatternState(false, true,
                                                            PatternPriorityType.EXPRESS_PRIORITY,
                                                            false);
            
            pattern.setState(patternState);

            PatternLayout patternLayout = PatternLayoutFactory.createLayout();

            patternLayout.setElementLayout(dummyMonitorNumber,
                                           PatternLayoutFactory.createElementSimpleLayout());

            pattern.setDefaultLayout(patternLayout);
            return pattern;
        }     

        /**
         * Walks the read-only iterator and adds each object's id. An empty set yields an empty id
         * collection. Any element that is not a CmdbObject throws ClassCastException at the cast.
         */
        public static CmdbObjectIds getObjectIds(CmdbObjects objects) {

            CmdbObjectIds ids = CmdbObjectIdsFactory.create();

            ReadOnlyIterator i = objects.getObjectsIterator();

            while (i.hasNext()) {

                ids.add(((CmdbObject)i.next()).getID());
            }
            
            return ids;
        }

        /**
         * Same walk as getObjectIds, applied to links, and with the same empty-input and cast
         * behaviour.
         */
        public static CmdbLinkIds getLinkIds(CmdbLinks links) {

            CmdbLinkIds ids = CmdbLinkIdsFactory.create();

            ReadOnlyIterator i = links.getLinksIterator();

            while (i.hasNext()) {

                ids.add(((CmdbLink)i.next()).getID());
            }
            
            return ids;
        }
        
        /**
         * Chooses a name by falling back in order: null for a null object, then a non-empty
         * display_label, then the class display name, then the class name, then the raw type if
         * the class is unknown. Example: an object with an empty display_label whose type maps to
         * a class with display name "Server" returns "Server"; if that type has no class in the
         * model, it returns the type string itself.
         */
        public static String getObjectDisplayName(CmdbObject cmdbObject,
                                               CmdbClassModel cmdbClassModel) {
            
            if (cmdbObject == null) {
                
                if (LOGGER.isDebugEnabled()) {
                
                    LOGGER.debug("Call to method getObjectDisplayName with " +
                                    "cmdbObject = null, return null");
                }
                
                return null;
            }
            
            CmdbProperty diaplyLabelProperty =
                cmdbObject.getProperty("display_label");

            // EmptyValue is compared by reference, so only that exact constant is skipped. The
            // String cast assumes display_label holds text; any other value type throws
            // ClassCastException.
            if (diaplyLabelProperty != null &&
                diaplyLabelProperty.getValue() != null &&
                diaplyLabelProperty.getValue() != CmdbConstants.Property.EmptyValue &&
                StringUtils.isNotEmpty((String)diaplyLabelProperty.getValue())) {
                
                return (String)diaplyLabelProperty.getValue();
            }
            
            // The class model passed in must also be a CmdbClassModelQuery, or this cast throws
            // ClassCastException.
            CmdbClass objectClass =
                ((CmdbClassModelQuery)cmdbClassModel).getClass(cmdbObject.getType());
            
            if (objectClass == null) {
                
                if (LOGGER.isDebugEnabled()) {
                
                    LOGGER.debug(new StringBuffer()
                                    .append("Method getObjectDisplayName, ")
                                    .append("could not find class for type: ")
                                    .append("cmdb object id = ")
                                    .append(cmdbObject.getID())
                                    .append(" , cmdb object type = ")
                                    .append(cmdbObject.getType()).toString());
                }

                // An unknown type still yields a non-null name: the raw type string.
                return cmdbObject.getType();
            }
            
            // A null or empty display name falls through to the class's internal name.
            if (objectClass.getDisplayName() != null &&
                !StringUtils.isEmpty(objectClass.getDisplayName())) {
                
                return objectClass.getDisplayName();
            }
            else {
                
                return objectClass.getName();
            }
        }
        
        /**
         * Looks up the class model for the user's context through the ClassModelFactoryThinWrapper
         * singleton on every call, then delegates to the model-based overload.
         */
        public static String getObjectDisplayName(CmdbObject cmdbObject,
                                                  UserTokenWrapper user) {
                
            return getObjectDisplayName(cmdbObject,
                                        ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(getCmdbContext(user)));
        }

}
