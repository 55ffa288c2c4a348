/*
 * Defines the tree object for a RUM event that matches on a global page URL, valid only under an
 * application node. It plugs into the event handling of RUMEventBase through four hooks: name tag
 * lookup, parent check, audit-key lookup and the two property copiers.
 * importOrSyncSpecificEventFileds copies URL parts from an imported Event into a TreeNode.
 * setSpecificEventProperties copies trimmed URL fields from an edited property map into the map
 * that is stored. Only the page URL itself is validated, and the type code 4 is written on every
 * call so that stored properties match eventType.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Url;

import java.util.HashMap;
import java.util.Map;

public class RUMEventGlobalURL
        extends RUMEventBase {

    public static final String OBJNAME = "RUMEventGlobalURL";
    public static final String JNDI_NAME_TAG = "reglburl";
    private static final String CREATE_EVENT_AUDIT_LOG_KEY = "rum.create.event.globalurl";
    private static final String DELETE_EVENT_AUDIT_LOG_KEY = "rum.delete.event.globalurl";
    private static final String CHANGE_EVENT_AUDIT_LOG_KEY = "rum.change.event.globalurl";
    private static final String COPY_EVENT_AUDIT_LOG_KEY = "rum.copy.event.globalurl";
    private static final String IMPORT_EVENT_AUDIT_LOG_KEY = "rum.import.event.globalurl";
    private static final String SYNCHRONIZE_EVENT_AUDIT_LOG_KEY = "rum.synchronize.event.globalurl";

    /**
     * Maps each operation code, including the import, synchronize and copy codes inherited from
     * RUMEventBase, to this event's audit message key; it is filled once when the class loads and
     * read by getAuditLogKey.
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

    public RUMEventGlobalURL() {
        super(OBJNAME);
        // Must stay equal to the "rumeventtype" value that setSpecificEventProperties writes, here
        // 4.
        eventType = 4;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    /**
     * The match is exact and case-sensitive, so only "RUMApplication" is accepted; a null type
     * throws NullPointerException.
     */
    public boolean isTypeValidParent(String type) {
        return type.equals("RUMApplication");
    }

    /**
     * Returns null for an operation code that was not put into AuditLogKeys in the static block.
     */
    protected String getAuditLogKey(Integer operationType) {
        return (String) AuditLogKeys.get(operationType);
    }

    /**
     * Flattens the Event's Url object into separate node properties, one per URL part, so they can
     * be edited field by field later.
     */
    protected void importOrSyncSpecificEventFileds(Event event, TreeNode srcRepository) throws Exception {
        Url pageUrl = event.getUrl();
        // Both "rumpageurl" and "rumpageurluri" are filled from the same getUrl value; the
        // protocol is turned into a string here, while host, port and params are passed through
        // unchanged.
        srcRepository.setProperty("rumpageurl", String.valueOf(pageUrl.getUrl()));
        srcRepository.setProperty("rumpageurlschema", String.valueOf(pageUrl.getProtocol()));
        srcRepository.setProperty("rumpageurlhost", pageUrl.getHost());
        srcRepository.setProperty("rumpageurlport", pageUrl.getPort());
        srcRepository.setProperty("rumpageurluri", pageUrl.getUrl());
        srcRepository.setProperty("rumpageurlqueries", pageUrl.getParams());
    }

    /**
     * Each URL field is copied only when its key is present in src, so an absent key writes
     * nothing to dest; a present value is trimmed before it is stored.
     */
    protected void setSpecificEventProperties(Map src, Map dest) throws IllegalPropertyValueException {
        String value;

        dest.put("rumeventtype", String.valueOf(4));

        if (src.containsKey("rumpageurl")) {
            value = ((String) src.get("rumpageurl")).trim();
            // validatePageURL runs on the trimmed value and throws before the put, so dest never
            // receives a page URL that fails validation; the other URL parts are not checked.
            validatePageURL(value);
            dest.put("rumpageurl", value);
        }

        if (src.containsKey("rumpageurlschema")) {
            value = ((String) src.get("rumpageurlschema")).trim();
            dest.put("rumpageurlschema", value);
        }

        if (src.containsKey("rumpageurlhost")) {
            value = ((String) src.get("rumpageurlhost")).trim();
            dest.put("rumpageurlhost", value);
        }

        if (src.containsKey("rumpageurlport")) {
            value = ((String) src.get("rumpageurlport")).trim();
            dest.put("rumpageurlport", value);
        }

        if (src.containsKey("rumpageurluri")) {
            value = ((String) src.get("rumpageurluri")).trim();
            dest.put("rumpageurluri", value);
        }

        if (src.containsKey("rumpageurlqueries")) {
            value = ((String) src.get("rumpageurlqueries")).trim();
            dest.put("rumpageurlqueries", value);
        }
    }
}
