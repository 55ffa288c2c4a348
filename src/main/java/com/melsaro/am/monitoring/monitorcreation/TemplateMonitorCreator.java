/*
 * Contract for creating monitors under a folder from a list of wizard data objects, reporting how
 * many were made.
 */
package com.melsaro.am.monitoring.monitorcreation;

import java.util.List;

public interface TemplateMonitorCreator {

    public TemplateMonitorCreationResult createMonitors(String folderId, List dataObjects)
            throws TemplateMonitorCreationException;
}
