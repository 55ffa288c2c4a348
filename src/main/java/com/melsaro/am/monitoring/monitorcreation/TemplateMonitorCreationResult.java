/*
 * Holds the two counts that createMonitors builds after processing every data object; both are
 * plain mutable ints with no checks.
 */
package com.melsaro.am.monitoring.monitorcreation;

public class TemplateMonitorCreationResult {

    private int numberOfMonitorsCreated;
    /**
     * Counts group ids returned by template creation that were not children of the folder
     * beforehand and were not already counted earlier in the same call.
     */
    private int numberOfGroupsCreated;

    public TemplateMonitorCreationResult(int numberOfMonitorsCreated, int numberOfGroupsCreated) {
        this.numberOfMonitorsCreated = numberOfMonitorsCreated;
        this.numberOfGroupsCreated = numberOfGroupsCreated;
    }

    public int getNumberOfMonitorsCreated() {
        return numberOfMonitorsCreated;
    }

    public void setNumberOfMonitorsCreated(int numberOfMonitorsCreated) {
        this.numberOfMonitorsCreated = numberOfMonitorsCreated;
    }

    public int getNumberOfGroupsCreated() {
        return numberOfGroupsCreated;
    }

    public void setNumberOfGroupsCreated(int numberOfGroupsCreated) {
        this.numberOfGroupsCreated = numberOfGroupsCreated;
    }

}
