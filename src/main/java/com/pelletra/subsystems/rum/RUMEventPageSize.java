/*
 * Defines the tree object for a RUM event on page size, which may sit under a single page, a pages
 * collection or a pages container. It adapts RUMEventBase with its own name tag, allowed parents
 * and audit keys. On import or sync it writes the Event's size and a 1/0 "bigger than" flag onto
 * the node. On edit it validates the size against numeric ranges taken from the property
 * definitions registered for OBJNAME, then stores it together with the type code 3.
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

public class RUMEventPageSize
        extends RUMEventBase {

    public static final String OBJNAME = "RUMEventPageSize";
    public static final String JNDI_NAME_TAG = "repgsz";
    private static final String CREATE_EVENT_AUDIT_LOG_KEY = "rum.create.event.pagesize";
    private static final String DELETE_EVENT_AUDIT_LOG_KEY = "rum.delete.event.pagesize";
    private static final String CHANGE_EVENT_AUDIT_LOG_KEY = "rum.change.event.pagesize";
    private static final String COPY_EVENT_AUDIT_LOG_KEY = "rum.copy.event.pagesize";
    private static final String IMPORT_EVENT_AUDIT_LOG_KEY = "rum.import.event.pagesize";
    private static final String SYNCHRONIZE_EVENT_AUDIT_LOG_KEY = "rum.synchronize.event.pagesize";


    /**
     * Audit message key per operation code; getAuditLogKey returns null for any code not listed in
     * the static block.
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

    public RUMEventPageSize() {
        super(OBJNAME);
        // Kept in step with the "rumeventtype" value 3 written by setSpecificEventProperties.
        eventType = 3;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    public boolean isTypeValidParent(String type) {
        return type.equals("RUMPage") || type.equals("RUMPages") || type.equals("RUMPagesContainer");
    }

    protected String getAuditLogKey(Integer operationType) {
        return (String) AuditLogKeys.get(operationType);
    }

    /**
     * The boolean is stored as a digit: an event of size 500 with isBiggerThanEvent true gives
     * "500" and "1".
     */
    protected void importOrSyncSpecificEventFileds(Event event, TreeNode srcRepository) throws Exception {
        srcRepository.setProperty("rumeventtimeorsize", String.valueOf(event.getEventSize()));
        srcRepository.setProperty("rumeventbiggerthan", String.valueOf(event.isBiggerThanEvent() ? 1 : 0));
    }

    protected void setSpecificEventProperties(Map src, Map dest) throws IllegalPropertyValueException {
        dest.put("rumeventtype", String.valueOf(3));

        // The flag is copied as given, with no trimming or validation, and keeps whatever type src
        // holds.
        if (src.containsKey("rumeventbiggerthan"))
            dest.put("rumeventbiggerthan", src.get("rumeventbiggerthan"));

        if (src.containsKey("rumeventtimeorsize")) {
            String value = (String) src.get("rumeventtimeorsize");
            // Allowed ranges are not hard-coded here; they are read from the "rumeventtimeorsize"
            // definition inside the "fictiveProp" group of this object's property metadata, so
            // changing the limits means changing that metadata.
            GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
            PropertyGroup props = geapi.getPropertiesFor(null, OBJNAME);
            PropertyGroupBase propGroup = (PropertyGroupBase) props.getPropertyBase("fictiveProp");
            Property prop = (Property) propGroup.getPropertyBase("rumeventtimeorsize");

            // src and the message key "RUM_EVENT_TIME" go to the base validator; if it throws, the
            // size is not written to dest.
            validateNumericRanges(prop.getValidationRanges(), value, src,
                    "RUM_EVENT_TIME");
            dest.put("rumeventtimeorsize", value);
        }
    }

}
