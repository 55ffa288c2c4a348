/*
 * Creates one CMDB object of the configured type for each pair of target object ID and key map,
 * with properties taken from the map. Each new object also gets a link of the configured type from
 * the target to it. Both are queued as update operations in an instance field, and all queued
 * operations go to the CMDB API in one optimistic bulk update. Nothing removes operations from the
 * queue after execution; init() empties it.
 */
package com.pelletra.api.cmdbcreation;

import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.am.platform.cmdbext.access.ClassModelFactoryThinWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.client.manage.api.CmdbApi;
import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbApiFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.OptimisticModelUpdate;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.ModelUpdateBulksOptimistic;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.model.property.value.CmdbPropertyValues;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CmdbDummyObjectsCreatorImpl implements CmdbDummyObjectsCreator {

    private static Log logger = LogFactory.getEasyLog(CmdbDummyObjectsCreatorImpl.class);

    /**
     * Static, so it holds the last error text of any instance.
     */
    private static String errMsg = "";

    /**
     * Pending updates, two per target and key map: the object, then its link.
     */
    private Vector operatrions = new Vector();

    private CmdbCustomerID customerId;

    private CmdbContext cmdbContext;

    private CmdbClassModel classModel;

    private UserTokenWrapper userSetting;

    private CmdbApi cmdbApi;

    /**
     * HashMaps whose entries each become one property; each map yields one object per target.
     */
    private ArrayList objectsToCreateKeys;

    private String dummyObjectType;

    private String dummyLinkType;

    /**
     * The class model is fetched once here, and every DataFactory built later uses it.
     */
    CmdbDummyObjectsCreatorImpl(ArrayList objectsToCreateKeys, UserTokenWrapper userSetting, String type, String linkType) {
        customerId = CmdbCustomerID.Factory.createCMDBCustomerID(userSetting.getCustomerID());
        cmdbContext = CmdbContextFactory.createCmdbContext(customerId, userSetting.getUserID(), "MWM");
        classModel = ClassModelFactoryThinWrapper.getInstance().getClassModelByCmdbContext(cmdbContext);
        cmdbApi = CmdbApiFactory.createCMDBAPI();
        this.objectsToCreateKeys = objectsToCreateKeys;
        this.userSetting = userSetting;
        this.dummyObjectType = type;
        this.dummyLinkType = linkType;
    }

    /**
     * Wraps the single ID so both overloads share one path and one bulk call.
     */
    public void createDummyObjects(String relateToObjectId) throws GenericEnterpriseException {

        ArrayList relateToObjectIds = new ArrayList();
        relateToObjectIds.add(relateToObjectId);
        createDummyObjects(relateToObjectIds);
    }

    /**
     * Two target IDs and three key maps give six objects and six links, that is twelve queued
     * operations sent in one call. An unsupported value throws before execution, leaving earlier
     * entries queued.
     */
    public void createDummyObjects(ArrayList relateToObjectIds) throws GenericEnterpriseException {

        for (int i = 0; i < relateToObjectIds.size(); i++) {
            String relateToObjectId = (String) relateToObjectIds.get(i);
            createDummyObjectsWithoutExecute(relateToObjectId);
        }
        executeCmdbDummyObjectsCreation();
    }

    protected String getDummyObjectType() {
        return dummyObjectType;
    }

    protected String getDummyLinkType() {
        return dummyLinkType;
    }

    /**
     * Empties the queue; without it, a later create call resends operations left from earlier
     * calls.
     */
    public void init() {
        operatrions.removeAllElements();
    }

    private void createDummyObjectsWithoutExecute(String relateToObjectId) throws GenericEnterpriseException {

        for (int i = 0; i < objectsToCreateKeys.size(); i++) {
            prepareCmdbDummyCreation(relateToObjectId, (HashMap) objectsToCreateKeys.get(i));
        }
    }

    private CmdbObjectID prepareCmdbDummyCreation(String relateToObjectId, HashMap keysData) throws GenericEnterpriseException {
        // Rebuilds the object ID from its string form.
        CmdbObjectID relateToObject = CmdbObjectID.Factory.restoreObjectID(relateToObjectId);
        CmdbProperties properties = CmdbPropertyFactory.createProperties();
        ArrayList cmdbPropertys = getDummyObjectKeys(keysData);
        for (int i = 0; i < cmdbPropertys.size(); i++) {
            properties.add((CmdbProperty) cmdbPropertys.get(i));
        }
        // A new factory is built per call, all sharing the constructor's class model.
        DataFactory factory = DataFactoryCreator.create(classModel);
        CmdbObject dummyMonitor = factory.createObject(getDummyObjectType(), properties);
        CmdbLink link = createLink(factory, dummyMonitor, relateToObject);
        // The object is queued ahead of the link that refers to its ID.
        operatrions.add(new ModelUpdateAddOrUpdateObjects(dummyMonitor));
        operatrions.add(new ModelUpdateAddOrIgnoreLinks(link));
        return relateToObject;
    }

    private CmdbLink createLink(DataFactory factory, CmdbObject dummyMonitor, CmdbObjectID relateToObject) {
        // The target object is passed as the first end and the new object as the second.
        return factory.createLink(getDummyLinkType(), relateToObject, dummyMonitor.getID());
    }

    private void executeCmdbDummyObjectsCreation() throws GenericEnterpriseException {
        // An empty queue makes no CMDB call.
        if (operatrions.size() == 0) {
            logger.info("no operation for this execute of dummy cmdb");
            return;
        }

        // Logs the whole queue through its toString.
        logger.info("operations for cmdb are = " + operatrions);

        ModelUpdateBulksOptimistic bulkUpdate = new ModelUpdateBulksOptimistic();
        for (int i = 0; i < operatrions.size(); i++) {
            OptimisticModelUpdate update = (OptimisticModelUpdate) operatrions.get(i);
            bulkUpdate.addOptimisticModelUpdateOperation(update);
        }
        // Builds a fresh context from the same customer and user values the constructor used.
        CmdbCustomerID customerId = CmdbCustomerID.Factory.createCMDBCustomerID(userSetting.getCustomerID());
        CmdbContext cmdbContext = CmdbContextFactory.createCmdbContext(customerId, userSetting.getUserID(), "MWM");
        CmdbResponse cmdbResponse = null;
        try {
            cmdbResponse = cmdbApi.executeCMDBOperation(bulkUpdate, cmdbContext);
        } catch (CmdbResponseException cre) {
            errMsg = "adding and relating dummy object failed";
            logger.error(errMsg);
            throw new GenericEnterpriseException(errMsg, cre);
        }
    }

    /**
     * Picks the property type from each value's runtime class; for example, {"name": "db1",
     * "port": Integer 1521} gives a string and an integer property, in HashMap iteration order.
     */
    private ArrayList getDummyObjectKeys(HashMap keysData) throws GenericEnterpriseException {
        ArrayList cmdbProps = new ArrayList();
        for (Iterator keysIter = keysData.keySet().iterator(); keysIter.hasNext();) {
            String key = (String) keysIter.next();
            Object value = keysData.get(key);
            CmdbProperty cmdbProp = null;
            if (value instanceof String) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (String) value);
            } else if (value instanceof Integer) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Integer) value);
            } else if (value instanceof Float) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Float) value);
            } else if (value instanceof Boolean) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Boolean) value);
            } else if (value instanceof Date) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Date) value);
            } else if (value instanceof Long) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Long) value);
            } else if (value instanceof Double) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (Double) value);
            } else if (value instanceof byte[]) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (byte[]) value);
            } else if (value instanceof CmdbPropertyValues) {
                cmdbProp = CmdbPropertyFactory.createProperty(key, (CmdbPropertyValues) value);
            } else {
                // One unsupported value aborts the whole map, and properties already converted
                // from it are dropped.
                errMsg = "key: " + key + " of type: " + value.getClass().getName() + " is not supported";
                logger.error(errMsg);
                throw new GenericEnterpriseException(errMsg);
            }

            cmdbProps.add(cmdbProp);
        }
        return cmdbProps;
    }
}
