package com.melsaro.am.monitoring.wizard;

import java.util.Comparator;

/**
 * This comparator is used to compare two <code>MonitorData</code> objects for sorting.
 *
 * <p>First it compares the two <code>MonitorData</code>'s associated template names,
 * if there is a difference they are ordered lexicographically by template name. If those
 * two are equal it compares the monitor names, again lexicographically.
 */
class MonitorDataComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        MonitorData firstObj = (MonitorData) o1;
        MonitorData secondObj = (MonitorData) o2;

        // Equal objects return 0 early, keeping the comparator consistent with equals.
        if (firstObj.equals(secondObj)) {
            return 0;
        } else if (!firstObj.getAssociatedTemplateName().equals(secondObj.getAssociatedTemplateName())) {
            return firstObj.getAssociatedTemplateName().compareTo(secondObj.getAssociatedTemplateName());
        } else {
            // they must have the same template name, otherwise we wouldn't be here
            return firstObj.getMonitorName().compareTo(secondObj.getMonitorName());
        }
    }
}
