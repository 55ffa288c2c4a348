package com.pelletra.api.enterprise;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Each public method turns its arguments into a parameter map, sends it as a MessageObject on a
 * numbered route through putOnQueue, and wraps the reply in an ESRtn. Callers check the ESRtn for
 * an error before they read its value.
 */
public class EnterpriseServerApi extends BaseEnterpriseServerApi {

    private static Log msLogger = null;

    /**
     * Returns a list of OSs
     * @param props is the siteScope connection properties
     * @return is an ESRtn...if successfull the ESRtn getValue returns a Vector of OS Names
     */
    public ESRtn getOSList(SSConnectionProperties  props) {
        // The isInfoEnabled check skips building the log string when info logging is off.
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getOSList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The route number picks which handler serves the request, and each list method uses its
        // own number. Swapping numbers between methods would send the parameters to a handler
        // expecting a different request.
        MessageObject mo = new MessageObject(routeManager.getRoute(43));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        // On error the method returns before the payload is read, so the value of the ESRtn is
        // left unset. The exception is attached only when the reply reports one.
        if (rtnmo.isError()) {
            rtn.setError("Error getting OS list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // The payload is expected to be a Vector. A payload of another type throws
        // ClassCastException, and a null payload becomes a null value with no error set.
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * Returns a list of PerfMon type charts
     * unlike the opencharts call this does
     * not call the SiteScope manager API
     * @param props is the properties of the siteScope connection
     * @returns is an ESRtn...if successful the rtn.getValue returns
     * a Vector of PerfMon type files.
     */
    public ESRtn getPerfMonChartFileList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPerfMonChartFileList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(26));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting perfmon charts", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();

        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * Returns a list of counter files
     *
     * @param props is the properties for the connection to SiteScope
     * @return is an ESRtn....if successful the ESRtn getvalue will return a
     * vector of counter files.
     */
    public ESRtn getBrowsablePerfMonFileList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getBrowsablePerfMonFileList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Counter files come from route 27, which is a different route from the PerfMon chart list
        // on route 26.
        MessageObject mo = new MessageObject(routeManager.getRoute(27));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting counter files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();

        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getScriptList
     *
     * @param  props is the properties of the siteScope connection
     * @param  machine is the machine to screen the scripts for
     * @param  useWithAlerts
     * @return a Vector of scripts
     */
    public ESRtn getScriptList(SSConnectionProperties  props, String machine, boolean useWithAlerts) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getScriptList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The machine value is put in as given, with no null or empty check, unlike the group and
        // monitor ids below.
        params.put("machine", machine);
        // The flag is boxed, because the map holds only objects.
        params.put("useWithAlerts", new Boolean(useWithAlerts));
        MessageObject mo = new MessageObject(routeManager.getRoute(34));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting script list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getRemoteScriptCommnadFileList
     *
     * @param props is the properties of the siteScope connection
     * @return a Vector of script command files
     */
    public ESRtn getRemoteScriptCommandFileList(SSConnectionProperties props) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getRemoteScriptCommandFileList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(35));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting remote command file list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitorDependsOnList
     *
     * @param  props is the authentication properties for SiteScope
     * @param  groupid is the Id of the group; null is sent as an empty string.
     * @param  monitorid is the id of the monitor; null is sent as an empty string.
     * @return a Vector of monitors that match
     */
    public ESRtn getMonitorDependsOnList(SSConnectionProperties props, String groupid, String monitorid) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getDependsOnList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // A null id is replaced with an empty string, so the "groupid" key is always present with
        // a non-null String value. An empty id stays empty.
        if (groupid == null || groupid.length() == 0)
            groupid = "";

        // The same normalisation applies to monitorid, so the handler never receives null for
        // either key.
        if (monitorid == null || monitorid.length() == 0)
            monitorid = "";

        params.put("groupid", groupid);
        params.put("monitorid", monitorid);

        // Route 42 serves the monitor lookup, while getGroupDependsOnList uses route 41 with only
        // the group id.
        MessageObject mo = new MessageObject(routeManager.getRoute(42));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitor depends on list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getGroupDependsOnList
     *
     * @param  props is the authentication properties for SiteScope
     * @param  groupid is the Id of the group; null is sent as an empty string.
     * @return a Vector of groups that match
     */
    public ESRtn getGroupDependsOnList(SSConnectionProperties props, String groupid) {

        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getDependsOnList sending: " + props.getHostname() + ":" + props.getPort());
        }

        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // As in getMonitorDependsOnList, a null group id is sent as an empty string.
        if (groupid == null || groupid.length() == 0)
            groupid = "";

        params.put("groupid", groupid);
        MessageObject mo = new MessageObject(routeManager.getRoute(41));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting group depends on list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * siteScopeIsTopazConnected
     *
     * @param props
     * @param serverAddress
     * @return ESRtn the value is the true or false
     */
    public ESRtn isSiteScopeTopazConnected(SSConnectionProperties  props, String serverAddress) {

        // This method alone calls the SiteScope manager directly instead of going through the
        // queue. Any exception is caught and becomes the error text, so callers always get an
        // ESRtn back.
        ESRtn rtn = new ESRtn();
        try {
            ISiteScopeManager ssm = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn srtn = null;
            // When this process is itself configured as SiteScope, null is passed in place of
            // serverAddress. In that case the caller's address is ignored.
            if (ConfigManager.getInstance().isSiteScope()) {
                srtn = ssm.siteScopeIsTopazConnected(null);
            } else {
                srtn = ssm.siteScopeIsTopazConnected(serverAddress);
            }
            // The value is copied before the error check, so an ESRtn that carries an error can
            // still hold whatever value the manager returned.
            rtn.setValue(srtn.getValue());
            if (srtn.isError()) {
                rtn.setError(srtn.getErrorMessage());
            }
        } catch (Exception ex) {
            // The exception message may be null, so the error text is not guaranteed to be
            // present.
            rtn.setError(ex.getMessage());
            msLogger.error(ex);
        }
        return rtn;
    }

    /**
     * getScheduleList
     *
     * @param props
     * @return ESRtn the value is a Vector of schedules
     */
    public ESRtn getScheduleList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getScheduleList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The schedule list needs only the connection properties, so no extra keys are added.
        MessageObject mo = new MessageObject(routeManager.getRoute(44));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting schedule list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getEmailPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of email preferences
     */
    public ESRtn getEmailPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getEmailPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The email, SNMP and pager preference lists use routes 55, 56 and 57 in turn, each with
        // only the connection properties.
        MessageObject mo = new MessageObject(routeManager.getRoute(55));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting email preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getSNMPPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of SNMP preferences
     */
    public ESRtn getSNMPPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getSNMPPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(56));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting snmp preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getPagerPreferenceList
     *
     * @param props
     * @return ESRtn the value is a vector of pager preferences
     */
    public ESRtn getPagerPreferenceList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPagerPreferenceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        MessageObject mo = new MessageObject(routeManager.getRoute(57));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError())
        {
            rtn.setError("Error getting pager preferences list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getServicesList
     *
     * @param props
     * @param fromMachine to be retrieved.
     * @return ESRtn the value is a vector of the services on fromMachine
     */
    public ESRtn getServicesList(SSConnectionProperties props, String fromMachine) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getServiceList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // fromMachine goes in under the key "machine", the same key getScriptList uses. It is not
        // checked for null.
        params.put("machine", fromMachine);

        MessageObject mo = new MessageObject(routeManager.getRoute(45));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting services list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServersList
     *
     * @param props
     * @param fromMachine is the name or IP of the machine to be queried.
     * @return ESRtn the value is a vector of the web servers on fromMachine
     */
    public ESRtn getWebServersList(SSConnectionProperties props, String fromMachine) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServersList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The same "machine" key is used here, but the request goes to a different route than
        // getServicesList.
        params.put("machine", fromMachine);

        MessageObject mo = new MessageObject(routeManager.getRoute(47));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting web servers list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceFiles
     *
     * @param props
     * @return ESRtn the value is a vector of the web service files
     */
    public ESRtn getWebServiceFiles(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();

        MessageObject mo = new MessageObject(routeManager.getRoute(48));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceMethods
     *
     * @param props
     * @param wsdlurl
     * @return ESRtn the value is a vector of the method names
     */
    public ESRtn getWebServiceMethods(SSConnectionProperties  props, String wsdlurl) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The wsdlurl is forwarded without validation; its format is left to the handler.
        params.put("wsdlurl", wsdlurl);

        MessageObject mo = new MessageObject(routeManager.getRoute(49));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            // The error text says "files" even though this request lists methods.
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getWebServiceArgs
     *
     * @param props
     * @param wsdlurl
     * @param methodName
     * @return ESRtn the value is a vector of the web service method arguments
     */
    public ESRtn getWebServiceArgs(SSConnectionProperties  props, String wsdlurl, String methodName) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getWebServiceFiles sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The method arguments are requested by both wsdlurl and methodName, so both keys must be
        // present together.
        params.put("wsdlurl", wsdlurl);
        params.put("methodName", methodName);

        MessageObject mo = new MessageObject(routeManager.getRoute(50));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            // The error text says "files" even though this request lists method arguments.
            rtn.setError("Error getting web service files", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitorTypesList
     *
     * @param props
     * @return ESRtn the value is a vector of the monitor types
     */
    public ESRtn getMonitorTypesList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getMonitorTypesList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Monitor types come from route 58. This differs from the getMonitorClasses call that
        // getMonitors uses to choose a query type.
        MessageObject mo = new MessageObject(routeManager.getRoute(58));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitor types list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }



    /**
     * getSNMPOIDList
     *
     * @param props
     * @return ESRtn the value is a vector of SNMP OIDs
     */
    public ESRtn getSNMPOIDList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getSNMPOIDList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // The SNMP OID list uses route 51, which is separate from the SNMP preference route 56.
        MessageObject mo = new MessageObject(routeManager.getRoute(51));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting SNMP OID list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getPortList
     *
     * @param props
     * @return ESRtn the value is a vector of ports for the Port Monitor
     */
    public ESRtn getPortList(SSConnectionProperties  props) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getPortList sending: " + props.getHostname() + ":" + props.getPort());
        }
        ESRtn rtn = new ESRtn();

        // parse options and build the HashMap of parameters
        HashMap params = props.toHashMap();
        // Port Monitor ports are fetched on route 52 using only the connection properties.
        MessageObject mo = new MessageObject(routeManager.getRoute(52));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError()) {
            rtn.setError("Error getting Port Monitor port list", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }
        Vector rtnMessage = (Vector)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getMonitors
     *
     * @param context is the context to search in
     * @return a an ESRtn object loaded with a List with one entry
     * for each node that matches the query.
     */
    public ESRtn getMonitors(String context) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getMonitors");
        }
        ESRtn rtn = new ESRtn();

        // query on the first monitor class, CPUMonitor if there is none
        String monitorType = "CPUMonitor";
        List monitors = this.getMonitorClasses();
        if (monitors.size() > 0) {
            monitorType = (String) monitors.get(0);
        }

        // build the HashMap of parameters
        HashMap params = new HashMap();
        params.put("context",context);
        params.put("querytype",monitorType);
        // The queryid "*" together with manyOK true lets the query return every matching node
        // rather than a single one.
        params.put("queryid","*");
        params.put("dispAttrs",new Boolean(true));
        params.put("allLevels",new Boolean(true));
        params.put("returnNode",new Boolean(true));
        params.put("manyOK",new Boolean(true));
        // Route 106 is the same route getGroups uses; the two calls differ only in querytype.
        // Changing the handling of this route affects both.
        MessageObject mo = new MessageObject(routeManager.getRoute(106));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);

        if (rtnmo.isError()) {
            rtn.setError("Error getting monitors", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // This reply is cast to ArrayList, not Vector as in the list methods above. A payload of
        // any other type throws ClassCastException here instead of being reported through the
        // ESRtn.
        ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
        rtn.setValue(rtnMessage);

        return rtn;
    }

    /**
     * getGroups
     *
     * @param context is the context to search in
     * @return a an ESRtn object loaded with a List with one entry
     * for each node that matches the query.
     */
    public ESRtn getGroups(String context) {
        if (msLogger.isInfoEnabled()) {
            msLogger.info("In EnterpriseServerApi.getGroups");
        }
        ESRtn rtn = new ESRtn();

        // build the HashMap of parameters
        HashMap params = new HashMap();
        params.put("context",context);
        // Groups are selected by the fixed querytype "SSGroup" instead of a monitor class.
        params.put("querytype","SSGroup");
        params.put("queryid","*");
        params.put("dispAttrs",new Boolean(true));
        params.put("allLevels",new Boolean(true));
        params.put("returnNode",new Boolean(true));
        params.put("manyOK",new Boolean(true));
        MessageObject mo = new MessageObject(routeManager.getRoute(106));
        mo.setPayload(params);
        MessageObject rtnmo = putOnQueue(mo);
        // Error handling here matches getMonitors: the method returns early, the value is left
        // unset, and an exception is attached only when the reply reports one.
        if (rtnmo.isError()) {
            rtn.setError("Error getting groups", rtnmo.getErrorMsg());
            if (rtnmo.isException())
                rtn.setException(rtnmo.getException());
            return rtn;
        }

        // This payload also has to be an ArrayList, or the cast throws.
        ArrayList rtnMessage = (ArrayList)rtnmo.getPayload();
        rtn.setValue(rtnMessage);
        return rtn;
    }
}
