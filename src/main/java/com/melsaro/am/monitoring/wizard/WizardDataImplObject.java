/*
 * Wraps a CMDB object together with a map from template name to sorted lists of MonitorData. The
 * constructor computes the total monitor count and then a flattened list of all monitors, in that
 * order, so the list can be presized. Lookups and removals binary-search the per-template lists
 * with MonitorDataComparator. They therefore rely on each list already being sorted by template
 * name and then monitor name.
 */
package com.melsaro.am.monitoring.wizard;

import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WizardDataImplObject implements WizardDataObject {

    private CmdbObject cmdbObject;
    private List children;
    private Map templateMonitors; // Map containing lists of MonitorData objects, keyed by the name of the template
    private int numberOfMonitors;
    /**
     * The flattened list and numberOfMonitors are computed only at construction; removeMonitor
     * later changes only the per-template list.
     */
    private List allMonitors;

    public WizardDataImplObject(CmdbObject cmdbObject, List children, Map templateMonitors) {
        this.cmdbObject = cmdbObject;
        this.children = children;
        this.templateMonitors = templateMonitors;

        calculateNumberOfMonitors();

        cacheMonitorsList();
    }

    public CmdbProperty getProperty(String name) {
        return cmdbObject.getProperty(name);
    }

    public List getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    public boolean hasChildren() {
        return (this.children.size() > 0);
    }

    public int getNumberOfMonitors() {
        return this.numberOfMonitors;
    }

    public List getMonitors() {
        return Collections.unmodifiableList(this.allMonitors);
    }

    public MonitorData getMonitor(String templateName, String monitorName) {
        // The template name must be a key of the map; for an unknown name, monitors is null and
        // the binary search throws.
        List monitors = (List) templateMonitors.get(templateName);
        // search key matched by template and monitor name
        int index = Collections.binarySearch(monitors, new MonitorData(monitorName, new ArrayList(), templateName), new MonitorDataComparator());
        return (index < 0 ? null : (MonitorData) monitors.get(index));
    }

    public boolean removeMonitor(String templateName, String monitorName) {
        List monitors = (List) templateMonitors.get(templateName);
        int index = Collections.binarySearch(monitors, new MonitorData(monitorName, new ArrayList(), templateName), new MonitorDataComparator());
        if (index < 0) {
            return false;
        } else {
            // The index comes from a sorted list, so removing one element keeps the rest in order
            // for later searches.
            monitors.remove(index);
            return true;
        }
    }

    public String getName() {
        // Returns the CMDB object's type, which is also what createMonitors uses to look up
        // template ids.
        return (cmdbObject.getType());
    }

    public Collection getTemplates() {
        // A live view of the map's keys, not wrapped as unmodifiable.
        return templateMonitors.keySet();
    }

    public List getMonitorsForTemplate(String templateName) {
        return (List) templateMonitors.get(templateName);
    }

    private List cacheMonitorsList() {
        Collection monitorLists = templateMonitors.values();
        // The list is presized to the count computed just before, and its order follows the map's
        // value iteration order.
        this.allMonitors = new ArrayList(numberOfMonitors);
        Iterator itr = monitorLists.iterator();
        while (itr.hasNext()) {
            List monitors = (List) itr.next();
            allMonitors.addAll(monitors);
        }
        return allMonitors;
    }

    private void calculateNumberOfMonitors() {
        Collection monitorLists = templateMonitors.values();
        this.numberOfMonitors = 0;
        Iterator itr = monitorLists.iterator();
        while (itr.hasNext()) {
            List monitors = (List) itr.next();
            this.numberOfMonitors += monitors.size();
        }
    }
}
