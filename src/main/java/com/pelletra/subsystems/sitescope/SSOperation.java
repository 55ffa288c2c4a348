/*
 * Defines SiteScope-specific operations as shared constants, each built once from a resource-style
 * name such as "operation.browse". Callers pass these instances where an Operation is expected.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.Operation;

/**
 * The SiteScope operation extends Operation.
 */
public class SSOperation extends Operation {
    public static final SSOperation SSOPERATION_MONITOR_REFRESH = new SSOperation("operation.monitor_refresh");
    public static final SSOperation SSOPERATION_ADD_MANAGE_REPORT = new SSOperation("operation.add_manage_report");
    public static final SSOperation SSOPERATION_ADD_QUICK_REPORT = new SSOperation("operation.add_quick_report");
    public static final SSOperation SSOPERATION_ALERT_TEMP_DISABLE = new SSOperation("operation.alert_temp_disable");
    public static final SSOperation SSOPERATION_BROWSE = new SSOperation("operation.browse");
    public static final SSOperation SSOPERATION_MONITOR_ACKNOWLEDGE = new SSOperation("operation.monitor_acknowledge");
    public static final SSOperation SSOPERATION_PROGRESS = new SSOperation("operation.progress");
    public static final SSOperation SSOPERATION_USE_MONITOR_TOOLS = new SSOperation("operation.use_monitor_tools");
    public static final SSOperation SSOPERATION_CREATE_ALERT_REPORT = new SSOperation("operation.create_alert_report");
    public static final SSOperation SSOPERATION_VIEW_ALERT_REPORT = new SSOperation("operation.view_alert_report");
    /**
     * The constant is named for logs, but its name string is "operation.view".
     */
    public static final SSOperation SSOPERATION_VIEW_LOGS = new SSOperation("operation.view");
    public static final SSOperation SSOPERATION_VIEW_MONITOR_HISTORY_REPORT = new SSOperation("operation.view_monitor_history_report");

    /**
     * init the object
     * @param name
     */
    protected SSOperation(String name) {
        // The constructor is protected, so new operations can be made only from this package or
        // from subclasses; the name is passed unchanged to Operation.
        super(name);
    }


}
