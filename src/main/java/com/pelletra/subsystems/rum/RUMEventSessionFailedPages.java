/*
 * Defines the tree object for a RUM event on failed pages within a session, valid only under an
 * application node. It fills in the RUMEventBase hooks and stores one value, the maximum page
 * count, under "rumeventmaxpages". That key is the same one the session-pages event uses, so the
 * type code 6 written into "rumeventtype" is what tells the two apart. Edited counts are checked
 * as integers against ranges held in this object's property metadata before they are stored.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;

import java.util.HashMap;
import java.util.Map;

public class RUMEventSessionFailedPages
        extends RUMEventBase {

    public static final String OBJNAME = "RUMEventSessionFailedPages";
    public static final String JNDI_NAME_TAG = "ressnfld";
    private static final String CREATE_EVENT_AUDIT_LOG_KEY = "rum.create.event.sessionfailed";
    private static final String DELETE_EVENT_AUDIT_LOG_KEY = "rum.delete.event.sessionfailed";
    private static final String CHANGE_EVENT_AUDIT_LOG_KEY = "rum.change.event.sessionfailed";
    private static final String COPY_EVENT_AUDIT_LOG_KEY = "rum.copy.event.sessionfailed";
    private static final String IMPORT_EVENT_AUDIT_LOG_KEY = "rum.import.event.sessionfailed";
    private static final String SYNCHRONIZE_EVENT_AUDIT_LOG_KEY = "rum.synchronize.event.sessionfailed";

    /**
     * Audit message key per operation code; a code not put in the static block makes
     * getAuditLogKey return null.
     */
    public final static HashMap AuditLogKeys = new HashMap();

    static {
        AuditLogKeys.put(AuditLogManager.OPERATION_CREATE, CREATE_EVENT_AUDIT_LOG_KEY);
        AuditLogKeys.put(AuditLogManager.OPERATION_DELETE, DELETE_EVENT_AUDIT_LOG_KEY);
        AuditLogKeys.put(AuditLogManager.OPERATION_CHANGE, CHANGE_EVENT_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_IMPORT, IMPORT_EVENT_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_SYNCHRONIZE, SYNCHRONIZE_EVENT_AUDIT_LOG_KEY);
        AuditLogKeys.put(OPERATION_COPY, COPY_EVENT_AUDIT_LOG_KEY);
    }

    public RUMEventSessionFailedPages() {
        super(OBJNAME);
        // Matches the type code 6 that setSpecificEventProperties writes into "rumeventtype".
        eventType = 6;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals("RUMApplication");
    }

    protected String getAuditLogKey(Integer operationType) {
        return (String) AuditLogKeys.get(operationType);
    }

    /**
     * The count from getMaxPagesInSession is stored as its decimal string, for example 20 becomes
     * "20".
     */
    protected void importOrSyncSpecificEventFileds(Event event, TreeNode srcRepository) throws Exception {
        srcRepository.setProperty("rumeventmaxpages", String.valueOf(event.getMaxPagesInSession()));
    }

    protected void setSpecificEventProperties(Map src, Map dest) throws IllegalPropertyValueException {
        String value;

        // The type code is written before any validation, so dest receives it even when the
        // max-pages check later throws.
        dest.put("rumeventtype", String.valueOf(6));

        if (src.containsKey("rumeventmaxpages")) {
            value = (String) src.get("rumeventmaxpages");
            // Range limits are read from the "rumeventmaxpages" definition under the "fictiveProp"
            // group of this object's metadata, not from constants in this class.
            GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
            PropertyGroup props = geapi.getPropertiesFor(null, OBJNAME);
            PropertyGroupBase propGroup = (PropertyGroupBase) props.getPropertyBase("fictiveProp");
            Property prop = (Property) propGroup.getPropertyBase("rumeventmaxpages");
            // Integer range check; when it throws, "rumeventmaxpages" is not put into dest and the
            // message key names the failed-in-session limit.
            validateIntRanges(prop.getValidationRanges(), value,
                    "RUM_EVENT_MAX_FAILED_IN_SESSION");
            dest.put("rumeventmaxpages", value);
        }
    }

}
