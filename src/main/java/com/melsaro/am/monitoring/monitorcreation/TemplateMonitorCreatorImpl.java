package com.melsaro.am.monitoring.monitorcreation;

import com.melsaro.am.monitoring.wizard.WizardDataObject;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class TemplateMonitorCreatorImpl implements TemplateMonitorCreator {


    public TemplateMonitorCreatorImpl() {
    }

    public TemplateMonitorCreationResult createMonitors(String folderId, List dataObjects) throws TemplateMonitorCreationException {
        // A null list throws NullPointerException; an empty list returns the zero result.
        Iterator itr = dataObjects.iterator();
        while (itr.hasNext()) {
            WizardDataObject dataObject = (WizardDataObject) itr.next();

            Collection templates = dataObject.getTemplates();
            Iterator iterator = templates.iterator();
            while (iterator.hasNext()) {
                String templateName = (String) iterator.next();

                // The returned monitor list is discarded, so nothing is created for any template
                // yet.
                dataObject.getMonitorsForTemplate(templateName);


            }
        }

        // Always reports zero monitors and zero groups, whatever the input list held.
        return new TemplateMonitorCreationResult(0, 0);
    }

}
