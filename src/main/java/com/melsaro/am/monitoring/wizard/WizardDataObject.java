/*
 * Read and edit view of one wizard element: its CMDB properties, its children, and its monitors
 * grouped by template name. It is used as the input to template-based monitor creation.
 */
package com.melsaro.am.monitoring.wizard;

import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.util.Collection;
import java.util.List;

public interface WizardDataObject {

    public CmdbProperty getProperty(String name);

    public List getChildren();

    public boolean hasChildren();

    public int getNumberOfMonitors();

    public List getMonitors();

    /**
     * In the shown implementation, this returns null when no monitor matches both names.
     */
    public MonitorData getMonitor(String templateName, String monitorName);

    public boolean removeMonitor(String templateName, String monitorName);

    public String getName();

    public Collection getTemplates();

    public List getMonitorsForTemplate(String templateName);

}
