package com.pelletra.api.enterprise;

import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.message.MessageObject;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import java.util.HashMap;
import java.util.Vector;

/**
 * Each method packs the connection properties and its own arguments into a HashMap, sends it as
 * the payload of a MessageObject on a fixed route, and wraps the reply in an ESRtn. On error the
 * ESRtn carries the error message and any exception and has no value set; on success the reply
 * payload, cast to the expected type, becomes the value.
 */
public class EnterpriseServerApi extends BaseEnterpriseServerApi

{

	private static Log msLogger = null;


	/**
	 * Returns a list of servers
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  monitorType - the monitor type to get the servers for
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getServerList(SSConnectionProperties props, String monitorType) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getServerList sending: " +
					props.getHostname()  + "and" +  props.getPort());

		ESRtn rtn = new ESRtn();
		//Build the object to return
		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The monitor type travels beside the connection keys in the same map, under
		// "monitorType".
		params.put("monitorType", monitorType);

		// The route number decides which request SiteScope handles; each method uses its own fixed
		// route, and changing the number sends the request to a different handler.
		MessageObject mo = new MessageObject(routeManager.getRoute(25));
		mo.setPayload(params);
		// putOnQueue returns the reply message, which is read at once, so the call waits for the
		// reply.
		MessageObject rtnmo = putOnQueue(mo);
		// An error reply returns before the payload is read, so the cast below runs only on
		// success.
		if (rtnmo.isError())
		{
			rtn.setError("Error getting server list",rtnmo.getErrorMsg());
			// The exception is copied only when the reply flags one; otherwise rtn carries just
			// the message.
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The reply is expected as a Vector; a different payload type throws ClassCastException
		// here rather than being reported through rtn.
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns a list of Availability Monitors
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the machine to get data for.
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getAvailabilityMonitorList(SSConnectionProperties props, String machine) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailabilityMonitorList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();

		//Build the object to return
		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The machine name is sent under the key "machine".
		params.put("machine", machine);

		MessageObject mo = new MessageObject(routeManager.getRoute(24));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting availability monitor list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns a list of disk names
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the machine to get data for.
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDiskList(SSConnectionProperties props, String machine) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDiskList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;

		//Build the object to return
		HashMap map = props.toHashMap();
		// The machine name is sent under the key "machine".
		map.put("machine",machine);

		MessageObject mo = new MessageObject(routeManager.getRoute(36));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting disk list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;

	}

	/**
	 * Returns a list of Client Side Certificates
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getClientSideCertList(SSConnectionProperties props) {
		if(msLogger.isInfoEnabled()) msLogger.info("In EnterpriseServerApi.getClientSideCertList getting Client Side Cert list from SiteScope " +
		"servername: " + props.getHostname() + ":" + props.getPort());
		ESRtn rtn = new ESRtn();
		Vector rtnMessage;
		// Build the object to return
		HashMap map = props.toHashMap();
		MessageObject mo = new MessageObject(routeManager.getRoute(135));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting Client Side Cert list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	/**
	 * Returns a list of monitor sets
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMSetList(SSConnectionProperties props) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMSetList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(133));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting monitor set list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	
	/**
	 * Returns a list of dynamic oids
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDynamicOIDs(SSConnectionProperties props) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDynamicOIDs sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(134));
		mo.setPayload(map);
		MessageObject  rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting dynamic oids",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	
	/**
	 * Returns a list of mibs
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMibList(SSConnectionProperties props, String type) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMibList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);

		MessageObject mo = new MessageObject(routeManager.getRoute(37));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting MIB list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	

	/**
	 * Returns a list of Indexing Methods
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getIndexingMethods(SSConnectionProperties props, String type) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getIndexingMethods sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);


		MessageObject mo = new MessageObject(routeManager.getRoute(39));
		mo.setPayload(map);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Indexing Methods",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a list of device types
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  type - the monitor type
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getDeviceTypesList(SSConnectionProperties props, String type)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getDeviceTypesList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();
		// The monitor type is sent under the key "type".
		map.put("type", type);
		MessageObject mo = new MessageObject(routeManager.getRoute(38));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting DeviceType list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a list of NT counter thresholds
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param condition the threshold condition
	 * @param ppmcfile the performance config file
	 * @param pobject  the performance object
	 * @param ppcounter  the performance counter
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getNTCounterThresholdList(SSConnectionProperties props, String condition, String ppmcfile, String pobject, String ppcounter) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getNTCounterThresholdList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector	rtnMessage;
		//Build the object to return
		HashMap     params = props.toHashMap();
		params.put("condition", condition);
		params.put("ppmcfile", ppmcfile);
		params.put("pobject", pobject);
		// The performance counter argument is sent under the key "pcounter", not "ppcounter".
		params.put("pcounter", ppcounter);
		
		MessageObject mo = new MessageObject(routeManager.getRoute(65));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT Counter Thresholds list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}
	
	/**
	 * Returns a list of Network Bandwidth thresholds
	 *
	 * @param  params - the name/value pairs sent to the target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getNetworkBandwidthThresholdList(HashMap params) {

		ESRtn	rtn = new ESRtn();
		Vector	rtnMessage;

		// No SSConnectionProperties is built here; params must already hold the connection values
		// and the threshold inputs, and nothing is logged.
		MessageObject mo = new MessageObject(routeManager.getRoute(138));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Network Bandwidth Thresholds list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}



	/**
	 * Returns a list of event types
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getEventTypesList(SSConnectionProperties props)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getEventTypesList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn 	rtn = new ESRtn();
		Vector 	rtnMessage;
		//Build the object to return
		HashMap map = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(40));
		mo.setPayload(map);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting event types list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * Returns a generic list
	 *
	 * @param  props the connection properties
	 * @param  type  the type of list to retrieve
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getMultiItemList (SSConnectionProperties props, String type)
	{

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getMultiItemList sending: " +
					props.getHostname()  + "and" +  props.getPort());

		ESRtn rtn = new ESRtn();

		Vector 		rtnMessage;
		HashMap     params = props.toHashMap();
		// The requested list kind is sent under the key "type".
		params.put("type", type);

		// The type is sent under "type" whether or not it matches a monitor, alert or report
		// category.
		boolean isMonitor = isMonitor(type);

		if (isMonitor)
		{
			// objectType is a single map key, so each later match overwrites an earlier one: a
			// type matching both isMonitor and isAlert is sent as "Alert", and one matching
			// isReport is sent as "Report" whatever else it matched. A type matching none of the
			// three is sent with no objectType at all.
			params.put("objectType", "Monitor");
		}

		boolean isAlert = isAlert(type);
		if (isAlert)
		{
			params.put("objectType", "Alert");
		}

		MessageObject mo = new MessageObject(routeManager.getRoute(59));

		boolean isReport = isReport(type);
		if (isReport)
		{
			params.put("objectType", "Report");
		}

		// The payload is attached only after all three type checks, so building the MessageObject
		// before the report check still sends the final objectType.
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting server list",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;

	}


	/**
	 * Returns a list of sounds managed by SiteScope
	 *
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @return ESRtn -  return data object consisting of error info and the list returned
	 */
	public ESRtn getSoundList(SSConnectionProperties props)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getSoundList sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Vector 		rtnMessage;		//used to return the list of sound objects
		//Build the object to return
		HashMap     params = props.toHashMap();

		MessageObject mo = new MessageObject(routeManager.getRoute(46));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting sound list",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtnMessage = (Vector)rtnmo.getPayload();
		//Fill the return object with the data
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/**
	 * Returns the application counters as a display tree
	 *
	 * @param connectParams - the name/value pairs used to connect to the SiteScope instance, including the monitor type
	 * @return ESRtn -  return data object consisting of error info and the counter tree returned
	 */
	public ESRtn getApplicationBaseCounters(HashMap connectParams)
	{
		// The connection properties are built from the same map that carries monitorType, which is
		// copied into the outgoing params separately.
		SSConnectionProperties props = new SSConnectionProperties(connectParams);
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getApplicationBaseCounters sending: " +
					props.getHostname()  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMap;
		//Build the object to return
		HashMap     params = props.toHashMap();
		// monitorType is not part of props.toHashMap(), so it has to be copied explicitly or the
		// request goes out without it.
		params.put("monitorType", connectParams.get("monitorType"));

		MessageObject mo = new MessageObject(routeManager.getRoute(32));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Application counters",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The route 32 reply is expected as a flat HashMap, which is turned into a TreeNode so
		// callers receive a display tree, not the raw map.
		rtnMap = (HashMap)rtnmo.getPayload();
		//convert the returned map to a display tree
		TreeNode counters = hashMapToUiTreeNode(rtnMap);
		rtn.setValue(counters);
		return rtn;
	}

	/**
	 * Returns a list of NT Counter Objects on the server
	 * for which SiteScope is collecting data.
	 *
	 * @param props the SiteScope server connection properties
	 * @param parameters other optional parameters
	 * @return ESReturn element containing the NT counter Object list
	 *
	 */
	public ESRtn getAvailableNTCounterObjects(SSConnectionProperties props, HashMap parameters)
	{
		ESRtn rtn = new ESRtn();
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableNTCounterObjects sending: " +
					props.getHostname()  + ":" +  props.getPort());

		String[] 	rtnMessage;		//used to return the list of counter objects
		//Build the object to return
		HashMap		params = props.toHashMap();

		// Entries in parameters are copied over the connection entries, so a caller key equal to a
		// key from props.toHashMap() replaces the connection value sent to SiteScope.
		params.putAll(parameters);


		MessageObject mo = new MessageObject(routeManager.getRoute(28));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// This route replies with a String array, unlike the list methods that return a Vector.
		rtnMessage = (String[])rtnmo.getPayload();
		rtn.setValue(rtnMessage);
		return rtn;
	}

	/*
	 * Returns a list of counters and instances for an NT object
	 * @param  SSConnectionProperties - Connection properties defined for target SiteScope
	 * @param  machine    - the name of the host machine
	 * @param monitorType - name of the monitorType to get data for
	 * @param counterObject name of the counter object to fetch the data on
 	 */
	public ESRtn getAvailableNTCounters(SSConnectionProperties props, String machine,
			String monitorType, String counterObject)
			{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableNTCounters sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMessage;		//used to return the counters and instances

		HashMap	    params = props.toHashMap();
		// The machine, monitor type and counter object are each sent under their own key,
		// alongside the connection entries.
		params.put("machine", machine);
		params.put("monitorType", monitorType);
		params.put("counterObject", counterObject);

		MessageObject mo = new MessageObject(routeManager.getRoute(31));
		mo.setPayload(params);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting NT counters and instances",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The counters and instances come back as a HashMap, which is returned as is.
		rtnMessage = (HashMap)rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
			}

	/*
	 * Returns a list of performance objects for the machine
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
 	 */
	public ESRtn getAvailablePerformanceObjects(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailablePerformanceObjects sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		String[] 	rtnMessage;		//used to return the list of performance objects

		MessageObject mo = new MessageObject(routeManager.getRoute(29));
		// connectParams is forwarded untouched, so it must already hold the connection keys and
		// any retrieval options.
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Performance objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The performance objects reply is a String array.
		rtnMessage = (String[])rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
	}


	/*
	 * Returns a list of performance counters for the machine
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
 	 */
	public ESRtn getAvailablePerformanceCounters(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailablePerformanceCounters sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		HashMap 	rtnMessage;		//used to return the performance counters

		MessageObject mo = new MessageObject(routeManager.getRoute(30));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting Performance counters",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The performance counters reply is a HashMap.
		rtnMessage = (HashMap)rtnmo.getPayload();

		rtn.setValue(rtnMessage);
		return rtn;
	}


	/**
	 * The method fetches the full list of counters in a browseable hierarchy
	 * @param connect params - the name/value pairs used to connect to the SiteScope instance and perform the retrieval
	 */
	public ESRtn getAvailableCountersBrowseHierarchy(HashMap connectParams)
			{


		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getAvailableCountersBrowseHierarchy sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		TreeNode counterTree;	//used to return the counter hierarchy

		MessageObject mo = new MessageObject(routeManager.getRoute(33));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting browseable counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}

		// The route 33 reply is expected to hold a TreeNode; any other payload type fails this
		// cast with a ClassCastException outside the try block.
		counterTree = (TreeNode)rtnmo.getPayload();
		TreeNode resultTree;
		// A payload that cannot be turned into a display tree is reported as an exception on the
		// return object, never thrown to the caller; rtn then carries no value.
		try
		{
			resultTree = apiTreeNodeToUiTreeNode(counterTree);
		}
		catch (Exception e)
		{
			rtn.setException(e, "failed to create display tree from tree object");
			return rtn;
		}
		rtn.setValue(resultTree);
		return rtn;
			}

	/**
	 * The method fetches the full list of transformed counters in a browseable hierarchy
	 * @param connect params - the name/value pairs used to connect to the target instance and perform the retrieval
	 */
	public ESRtn getTransformedAvailableCountersBrowseHierarchy(HashMap connectParams)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getTransformedAvailableCountersBrowseHierarchy sending: " +
					connectParams.get("host")  + ":" +  connectParams.get("port"));

		ESRtn rtn = new ESRtn();
		TreeNode counterTree;	//used to return the counter hierarchy

		MessageObject mo = new MessageObject(routeManager.getRoute(113));
		mo.setPayload(connectParams);

		MessageObject rtnmo = putOnQueue(mo);

		if (rtnmo.isError())
		{
			rtn.setError("Error getting browseable counter objects",rtnmo.getErrorMsg());
			if (rtnmo.isException()) rtn.setException(rtnmo.getException());
			return rtn;
		}

		// The route 113 reply is cast to TreeNode before conversion; a different payload type
		// fails here, outside the try block.
		counterTree = (TreeNode)rtnmo.getPayload();
		TreeNode resultTree;
		try
		{
			// Same conversion as the untransformed hierarchy; only the route differs.
			resultTree = apiTreeNodeToUiTreeNode(counterTree);
		}
		catch (Exception e)
		{
			rtn.setException(e, "failed to create display tree from tree object");
			return rtn;
		}
		rtn.setValue(resultTree);
		return rtn;
	}
	/**
	 * The method will get the seq. step details for an URL seq monitor
	 * @param params - the name/value pairs used to connect to the SiteScope instance and identify the URL seq monitor
	 */
	public ESRtn getURLSeqStepData(HashMap params)
	{
		// props is used here only for logging; the caller's map is sent unchanged as the payload.
		SSConnectionProperties props = new SSConnectionProperties(params);
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.getURLSeqStepData sending: " +
					props.getHostname()  + ":" +  props.getPort());

		ESRtn rtn = new ESRtn();
		Object rtnData;

		MessageObject mo = new MessageObject(routeManager.getRoute(68));
		// Whatever keys the caller put in params are forwarded as they stand, with no filtering.
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			rtn.setError("Error getting URL Seq. step data",rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		// The payload is returned untyped because the step data shape is left to the caller.
		rtnData = rtnmo.getPayload();
		rtn.setValue(rtnData);
		return rtn;
	}

}
