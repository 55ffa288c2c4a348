/*
 * Describes one monitor of a template: its name, its template's name, and its template variables
 * kept sorted by name. The constructor sorts the list it is given in place, and that same list
 * object is the one kept and searched by setParameter. Equality and the cached hash both rest only
 * on the monitor name and template name, so both must be non-null.
 */
package com.melsaro.am.monitoring.wizard;

import com.pelletra.api.templates.TemplateVariable;

import java.util.Collections;
import java.util.List;

public class MonitorData {

    private List dataParameters;
    private String monitorName;
    private String associatedTemplateName;
    private int hashCode;

    public MonitorData(String monitorName, List dataParameters, String associatedTemplateName) {
        this.dataParameters = dataParameters;
        this.monitorName = monitorName;
        this.associatedTemplateName = associatedTemplateName;
        // The sort is what lets setParameter use binary search; without it, lookups could miss
        // existing names.
        Collections.sort(dataParameters, TemplateVariable.TEMPLATE_VARIABLE_COMPARATOR);
        calculateHashCode();
    }

    public List getDataParameters() {
        // The wrapper blocks changes to the list itself, but its TemplateVariable elements can
        // still be changed through setParameter.
        return Collections.unmodifiableList(dataParameters);
    }

    public String getMonitorName() {
        return monitorName;
    }

    public void setParameter(String name, String value) {
        // The comparator compares TemplateVariable elements by name, so the search key is a
        // variable of that name.
        int index = Collections.binarySearch(dataParameters, new TemplateVariable(name, null, null, null), TemplateVariable.TEMPLATE_VARIABLE_COMPARATOR);
        // An unknown name leaves every parameter unchanged and is not reported.
        if (index > -1) {
            TemplateVariable variable = (TemplateVariable) dataParameters.get(index);
            variable.setValue(value);
        }
    }

    public String getAssociatedTemplateName() {
        return associatedTemplateName;
    }

    public boolean equals(Object compareTo) {
        if (compareTo == this) {
            return true;
        }
        if (!(compareTo instanceof MonitorData)) {
            return false;
        }
        // Data parameters take no part in equality, so two monitors with the same names but
        // different values are equal.
        return (this.monitorName.equals(((MonitorData) compareTo).getMonitorName()) &&
                this.associatedTemplateName.equals(((MonitorData) compareTo).getAssociatedTemplateName()));
    }

    public int hashCode() {
        return this.hashCode;
    }

    private static final int HASH_MULTIPLIER = 31;

    private void calculateHashCode() {
        // The hash is computed once in the constructor. For monitor "a" (97) and template "b"
        // (98): 1*31+97=128, then 128*31+98=4066.
        hashCode = 1;
        hashCode = hashCode * HASH_MULTIPLIER + monitorName.hashCode();
        hashCode = hashCode * HASH_MULTIPLIER + associatedTemplateName.hashCode();
    }
}
