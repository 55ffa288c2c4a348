package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

/**
 * This class is used to render a property element which displays a list of possible PerfMonChart file values
 */
public class PMCFileElement extends SelectElement implements PropertyElement {

    /**
     * construction with 3 parameters
     *
     * @param helper   Messanger to SiteScope services
     * @param prop     property executing to create the Element
     * @param readOnly boolean telling us whether or not this UI is viewable mode or editable mode
     * @throws PropertyElementException exception to throw in case there is
     *                                  an error with the actual rendering of the UI
     * @throws NoContentException       exception to throw if we can't produce
     *                                  the relevant content for the UI
     */
    public PMCFileElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException {
        super(helper, prop, false, readOnly);
    }

    public Vector getOptions() throws PropertyElementException {
        // In read-only mode the server is not contacted: the only option is the current value,
        // used as both value and label.
        if (isReadOnlyMode()) {
            Vector<String[]> pmcfile = new Vector<String[]>();
            String value = helper.getParameterValue(getName());
            pmcfile.add(new String[]{value, value});
            return pmcfile;
        }

        SSUIConnectionProperties props = new SSUIConnectionProperties(helper);
        String monitorType = helper.getParameterValue("itemtype");
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        ESRtn rtn = sses.getPerfMonChartFileList(props);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving perfmon chart files from "
                                               + props.getHostname() + ":" + props.getPort() + rtn.appMsg());
        }

        //Include the "dynamic.js" script in the page
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));

        // Only NTCounterMonitor forms reload their thresholds when the chart file changes.
        if (monitorType != null && monitorType.equals("NTCounterMonitor")) {

            // These form fields, plus the threshold parameters, are sent with the reload request.
            ArrayList formParams = new ArrayList();
            formParams.add("ppmcfile");
            formParams.add("pobject");
            formParams.add("pcounter");
            formParams.add("variants");
            formParams.add("itemtype");
            formParams.addAll(WebAppConst.THRESHOLD_PARAMS);

            // Encode the properties that will be posted with the servlet request
            Map params = props.toUIHashMap();
            String url = WebAppConst.getServletURI("ThresholdElementHandler");
            url = URL.appendParametersToURL(url, params);

            setOnChange(XmlJavaScriptReturn.getLoadXmlScript(url, formParams));
        }

        // The returned options are not checked for emptiness, unlike OSElement.
        return (Vector) rtn.getValue();
    }
}
