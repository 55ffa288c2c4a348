/*
 * Collects the outcome of creating monitors from templates: the monitors group id plus
 * insertion-ordered sets of created and failed monitor entries. Recording a created monitor drops
 * one failed entry with the same template id and monitor type, so a retry that succeeds clears its
 * earlier failure. List getters hand out copies, while the iterate methods walk the internal sets
 * directly.
 */
package com.pelletra.api.templatescreation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class TemplateCreationData {
    private Set createdMonitors;
    private Set failedMonitors;
    private String monitorsGroupId;
    
    public TemplateCreationData(String monitorsGroupId) {
        this.monitorsGroupId = monitorsGroupId;
        createdMonitors = new LinkedHashSet();
        failedMonitors = new LinkedHashSet();
    }
    
    public TemplateCreationData() {
        this(null);
    }
    
    /**
     * Counts as failed when no group id was set or nothing was created, e.g. a group id with only
     * failed monitors is still a failure.
     */
    public boolean isFailed(){
        return (monitorsGroupId == null || getCreatedMonitors().isEmpty());        
    }
    
    public void addNewMonitorData(String templateId,String monitorId,String monitorDisplayType,String monitorName,String monitorType) {
        TemplateMonitorData data = new TemplateMonitorData(templateId,monitorId,monitorDisplayType,monitorName,monitorType);
        removeFromFailedList(data.getTemplateId(),data.getMonitorType());
        createdMonitors.add(data);
    }
    
    public void addNewMonitorsData(List newMonitorsData) {
        Iterator i=newMonitorsData.iterator();
        while(i.hasNext()){
            TemplateMonitorData data = (TemplateMonitorData) i.next();
            removeFromFailedList(data.getTemplateId(),data.getMonitorType());
        }
        // Matching failures are cleared first, one per new entry, before all entries are added.
        createdMonitors.addAll(newMonitorsData);
    }
    
    public String getMonitorsGroupId() {
        return monitorsGroupId;
    }
    
    public Iterator iterateCreatedMonitors() {
        return createdMonitors.iterator();
    }
    
    public List getCreatedMonitors() {
        // return a copy to prevent client from changing the internal set
        Vector list = new Vector();
        list.addAll(createdMonitors);
        return list;
    }
    
    public void addFailedMonitor(String templateId,String monitorId,String monitorDisplayType,String monitorName,String monitorType) {        
        failedMonitors.add(new TemplateMonitorData(templateId,monitorId,monitorDisplayType,monitorName,monitorType));
    }
    
    public void addFailedMonitors(List faildMonitors) {
        // Added as given, without checking the created set.
        failedMonitors.addAll(faildMonitors);
    }
    
    public List getFailedMonitors() {
        Vector list = new Vector();
        list.addAll(failedMonitors);
        return list;
    }
    
    public Iterator iterateFailedMonitors() {
        return failedMonitors.iterator();
    }

    /**
     * Gathers each distinct template id with at least one created monitor; the HashSet gives no
     * particular order.
     */
    public Iterator iterateSuccessfulTemplateIds() {
        HashSet ids = new HashSet();
        Iterator i = iterateCreatedMonitors();
        while (i.hasNext()) {
            TemplateMonitorData data = (TemplateMonitorData) i.next();
            ids.add(data.getTemplateId());
        }
        return ids.iterator();
    }
    
    private void removeFromFailedList(String templateId,String monitorType) {
        // Loops over a copy so removing from the set doesn't disturb the iteration; only the first
        // match is removed, because of the return.
        List failedMonitorList = getFailedMonitors();
        for (int i=0;i<failedMonitorList.size();i++) {
            TemplateMonitorData data = (TemplateMonitorData)failedMonitorList.get(i);
            if (data.getTemplateId().equals(templateId) && data.getMonitorType().equals(monitorType)) {
                failedMonitors.remove(data);
                return;
            }
        }
    }

}
