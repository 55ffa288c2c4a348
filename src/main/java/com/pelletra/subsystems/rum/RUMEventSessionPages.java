/*
 * Defines the tree object for a RUM event on the number of pages in a session, valid only under an
 * application node. Its flow mirrors the failed-pages event: import copies getMaxPagesInSession
 * into "rumeventmaxpages", and edits validate that value as an integer against ranges from this
 * object's property metadata before storing it. The two event kinds share that property key and
 * differ only by the type code, 5 here, written into "rumeventtype".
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

public class RUMEventSessionPages
        extends RUMEventBase {

    public static final String OBJNAME = "RUMEventSessionPages";
    public static final String JNDI_NAME_TAG = "ressnpgs";
    private static final String CREATE_EVENT_AUDIT_LOG_KEY = "rum.create.event.sessionpages";
    private static final String DELETE_EVENT_AUDIT_LOG_KEY = "rum.delete.event.sessionpages";
    private static final String CHANGE_EVENT_AUDIT_LOG_KEY = "rum.change.event.sessionpages";
    private static final String COPY_EVENT_AUDIT_LOG_KEY = "rum.copy.event.sessionpages";
    private static final String IMPORT_EVENT_AUDIT_LOG_KEY = "rum.import.event.sessionpages";
    private static final String SYNCHRONIZE_EVENT_AUDIT_LOG_KEY = "rum.synchronize.event.sessionpages";

    /**
     * Audit message key per operation code; getAuditLogKey returns null for codes that were not
     * registered.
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

    public RUMEventSessionPages() {
        super(OBJNAME);
        // Must equal the type code 5 written by setSpecificEventProperties, since stored nodes are
        // told apart by that value.
        eventType = 5;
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
     * The count is stored as a decimal string; the value is not checked on import, unlike on edit.
     */
    protected void importOrSyncSpecificEventFileds(Event event, TreeNode srcRepository) throws Exception {
        srcRepository.setProperty("rumeventmaxpages", String.valueOf(event.getMaxPagesInSession()));
    }

    protected void setSpecificEventProperties(Map src, Map dest) throws IllegalPropertyValueException {
        String value;

        dest.put("rumeventtype", String.valueOf(5));

        // The key is read only when present; the value is passed to validation without trimming.
        if (src.containsKey("rumeventmaxpages")) {
            value = (String) src.get("rumeventmaxpages");
            GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
            // Ranges come from the "rumeventmaxpages" property inside the "fictiveProp" group
            // registered for OBJNAME.
            PropertyGroup props = geapi.getPropertiesFor(null, OBJNAME);
            PropertyGroupBase propGroup = (PropertyGroupBase) props.getPropertyBase("fictiveProp");
            Property prop = (Property) propGroup.getPropertyBase("rumeventmaxpages");
            // On failure the exception carries "RUM_EVENT_MAX_PAGES_IN_SESSION" and nothing more
            // is put into dest.
            validateIntRanges(prop.getValidationRanges(), value,
                    "RUM_EVENT_MAX_PAGES_IN_SESSION");
            dest.put("rumeventmaxpages", value);
        }
    }

}
