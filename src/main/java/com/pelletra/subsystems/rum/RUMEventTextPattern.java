/*
 * Defines the tree object for a RUM event that looks for a text pattern, allowed under pages, a
 * pages container, a single page or an application. Import copies the Event's pattern, match
 * location, store, not-in flag and regular-expression flag onto the node, with booleans stored as
 * 1/0. Edits copy the same fields from src into dest; of these, only the pattern is checked. The
 * pattern is required when its key is present, trimmed, and limited to PATTERN_MAX_LENGTH
 * characters.
 */
package com.pelletra.subsystems.rum;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Event;

import java.util.HashMap;
import java.util.Map;

public class RUMEventTextPattern
        extends RUMEventBase {

    public static final String OBJNAME = "RUMEventTextPattern";
    public static final String JNDI_NAME_TAG = "retxtptrn";
    private static final String CREATE_EVENT_AUDIT_LOG_KEY = "rum.create.event.textpattern";
    private static final String DELETE_EVENT_AUDIT_LOG_KEY = "rum.delete.event.textpattern";
    private static final String CHANGE_EVENT_AUDIT_LOG_KEY = "rum.change.event.textpattern";
    private static final String COPY_EVENT_AUDIT_LOG_KEY = "rum.copy.event.textpattern";
    private static final String IMPORT_EVENT_AUDIT_LOG_KEY = "rum.import.event.textpattern";
    private static final String SYNCHRONIZE_EVENT_AUDIT_LOG_KEY = "rum.synchronize.event.textpattern";

    /**
     * The limit applies after trimming, so 2003 characters with three leading spaces still pass.
     */
    private static final int PATTERN_MAX_LENGTH = 2000;

    /**
     * A one-character string made from character code 27 (ESC); it is public and not used
     * elsewhere in this class.
     */
    public static final String MATCH_FETCH_SEPARATOR = String.valueOf((char) 27);

    /**
     * Audit message key per operation code; any code missing from the static block gives null from
     * getAuditLogKey.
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

    public RUMEventTextPattern() {
        super(OBJNAME);
        // Kept equal to the type code 1 that setSpecificEventProperties writes.
        eventType = 1;
    }

    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

    /**
     * Accepts four parent types with exact, case-sensitive matches; a null type throws
     * NullPointerException.
     */
    public boolean isTypeValidParent(String type) {
        return type.equals("RUMPages") || type.equals("RUMPagesContainer") ||
                type.equals("RUMPage") || type.equals("RUMApplication");
    }

    protected String getAuditLogKey(Integer operationType) {
        return (String) AuditLogKeys.get(operationType);
    }

    protected void importOrSyncSpecificEventFileds(Event event, TreeNode srcRepository) throws Exception {
        srcRepository.setProperty("rumeventmatchintype", String.valueOf(event.getMatchInType()));
        srcRepository.setProperty("rumeventmatchin", event.getMatchIn());
        srcRepository.setProperty("rumeventstore", event.getStore());
        srcRepository.setProperty("rumeventpattern", event.getPattern());
        srcRepository.setProperty("rumeventnotin", String.valueOf(event.getNotInPattern()));
        // The regular-expression flag is stored as "1" or "0"; the match-in type and not-in values
        // are converted with String.valueOf.
        srcRepository.setProperty("rumeventisregexp", String.valueOf(event.isRegularExpression() ? 1 : 0));
    }

    protected void setSpecificEventProperties(Map src, Map dest) throws IllegalPropertyValueException {
        String value;

        // The type code is written first, so it reaches dest even when the pattern check below
        // throws.
        dest.put("rumeventtype", String.valueOf(1));

        if (src.containsKey("rumeventpattern")) {
            value = (String) src.get("rumeventpattern");
            // A present key with a null value is rejected as a missing required property; an
            // absent key skips this block and leaves the pattern out of dest.
            if (value == null)
                throw new IllegalPropertyValueException("rum.required.property");
            value = value.trim();
            // A value that is all whitespace trims to length 0 and is accepted; only values longer
            // than 2000 characters throw, with "Description" and the limit as message arguments.
            if (value.length() > PATTERN_MAX_LENGTH)
                throw new IllegalPropertyValueException("", "rum.property.max.length",
                                                        new String[]{"Description",
                                                                String.valueOf(PATTERN_MAX_LENGTH)});
            dest.put("rumeventpattern", value);
        }

        // The match settings and store value are copied as given, without trimming or validation,
        // and null values are passed through.
        if (src.containsKey("rumeventmatchintype")) {
            value = (String) src.get("rumeventmatchintype");
            dest.put("rumeventmatchintype", value);
        }

        if (src.containsKey("rumeventmatchin")) {
            value = (String) src.get("rumeventmatchin");
            dest.put("rumeventmatchin", value);
        }

        if (src.containsKey("rumeventstore")) {
            value = (String) src.get("rumeventstore");
            dest.put("rumeventstore", value);
        }

        // Both flags are copied with whatever type src holds, with no conversion to "1" or "0".
        if (src.containsKey("rumeventnotin"))
            dest.put("rumeventnotin", src.get("rumeventnotin"));

        if (src.containsKey("rumeventisregexp"))
            dest.put("rumeventisregexp", src.get("rumeventisregexp"));
    }

}
