/*
 * Turns the number of completed URL sequence steps into extra enumerated list choices, one per
 * timing measure of each step, added after whatever the parent list sets up from the property.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

import java.text.MessageFormat;

public class URLSeqThresholdElement extends EnumeratedListElement {

    public URLSeqThresholdElement(final Helper helper) {
        super(helper);
    }

    public URLSeqThresholdElement(final Helper helper, final Property p, boolean readOnly) {
        super(helper, p, readOnly);
        //get number of completed steps, try to get it from the helper as a data element on this property
        String stepNum = (String) helper.getParameter("completedStepNum");
        int currentStep = 0;
        // A missing or non-numeric completedStepNum makes parseInt throw NumberFormatException,
        // which falls back to 0, so no step options are added.
        try {
	        currentStep = Integer.parseInt(stepNum);
        } catch (NumberFormatException e) {
	        currentStep = 0;
        }        
        String title;

		// Each completed step adds five options in a fixed order: round trip, DNS, connect,
		// response and download time. Titles are resource strings formatted with the step number,
		// and values look like stepDnsTime2, so two steps give ten options.
		for (int i=1; i<=currentStep; i++) {
			title = MessageFormat.format(UCFResourcesManager.getInstance().
					getString("URLSEQUENCE_STEP_ROUNDTRIPTIME", "SiteScopeSubSystem"), new String[] {Integer.toString(i)});

			addOption(title, "stepRoundTripTime" + i);
			
			title = MessageFormat.format(UCFResourcesManager.getInstance().
					getString("URLSEQUENCE_STEP_DNSTIME", "SiteScopeSubSystem"), new String[] {Integer.toString(i)});

			addOption(title, "stepDnsTime" + i);
			
			title = MessageFormat.format(UCFResourcesManager.getInstance().
					getString("URLSEQUENCE_STEP_CONNECTTIME", "SiteScopeSubSystem"), new String[] {Integer.toString(i)});

			addOption(title, "stepConnectTime" + i);
			
			title = MessageFormat.format(UCFResourcesManager.getInstance().
					getString("URLSEQUENCE_STEP_RESPONSETIME", "SiteScopeSubSystem"), new String[] {Integer.toString(i)});

			addOption(title, "stepResponseTime" + i);
			
			title = MessageFormat.format(UCFResourcesManager.getInstance().
					getString("URLSEQUENCE_STEP_DOWNLOADTIME", "SiteScopeSubSystem"), new String[] {Integer.toString(i)});

			addOption(title, "stepDownloadTime" + i);
		}
    }
}
