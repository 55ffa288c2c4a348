package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMMappingUtils;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.message.MessageObject;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.util.StringSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;

/**
 * Stage that answers SiteScope lookup requests. Each handler reads a HashMap payload that holds
 * the connection details plus any request keys. It asks a freshly created manager for the data,
 * then either replaces the payload with the result or sets an error on the message.
 */
public class SiteScopeInterfaceStage implements EventHandlerIF {
 /**
  * Prefix for every log line this stage writes, so its entries can be told apart from other
  * stages.
  */
 String myStageName = "sitescope_interface";
	
	/**
	 *	Handles the retrieval of a list of dynamic object ids 
	 * 	for a SiteScope instance
	 */
	void handleGetDynamicOIDs(MessageObject mesg) throws Exception {

		// the HashMap contains the connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The assert only runs when assertions are enabled. Otherwise a null payload goes straight
		// on to SSConnectionProperties.
		assert(params != null);
		// A new manager is created for every request, so no connection state is kept between
		// messages.
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The check avoids building the log string when info logging is off.
		if ( msLogger.isInfoEnabled() )
			msLogger.info(myStageName + ": retrieving a list of dynamic oids from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get oids
		SSMRtn rtn = sManager.getDynamicOIDs();

		// On success the request map is replaced by the result. On failure the payload stays as
		// the request map and only the error is set, so callers must check the error before
		// reading the payload.
		if (rtn.isOkay()) {
			// The result is expected to be a Vector. Any other type fails this cast and the
			// exception propagates out of the handler.
			Vector msets = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() )
				msLogger.info(myStageName + ": oids retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(msets);
		} else 
			// if we have an error useing SiteScope manager then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of MIBs for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetMibList(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// This handler reads the monitor type from "type", while later handlers use "monitorType".
		// A missing key passes null to the manager.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of mibs from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the mibs
		SSMRtn rtn = sManager.getMibList(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector mibs = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Mibs retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(mibs);
		} else 
			// if we have an error retrieving the mib list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of device types for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetDeviceTypeList(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The monitor type is read from "type" here as well.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of device types from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the device types
		SSMRtn rtn = sManager.getDeviceTypeList(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector deviceTypes = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Device types retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(deviceTypes);
		} else 
			// if we have an error retrieving the device list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of indexing methods for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetIndexingMethods(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The monitor type is read from "type" here as well.
		String monitorType = (String)params.get("type");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of indexing methods from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the indexing methods
		SSMRtn rtn = sManager.getIndexingMethods(monitorType);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector vec = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Indexing methods retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(vec);
		} else 
			// if we have an error retrieving the indexing methods then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of event types
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetEventTypesList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of event types from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the event types
		SSMRtn rtn = sManager.getEventTypesList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the event type list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available operating systems
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetOSList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of OS options from SiteScope: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the OS options
		SSMRtn rtn = sManager.getOSList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": OS options retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the OS list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of thresholds for the NT counter monitor
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetNTCounterThresholdList(MessageObject mesg) throws Exception {
		// the HashMap contains the counter properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of NT Counter thresholds from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// A missing "condition" key passes null on to getThreshold.
		String condition = (String)params.get("condition");
			
		//setup the current property object with only the SiteScope properties needed for the threshold lookup
		HashMap currentPropertyState = new HashMap();
		// Only these three keys are sent for the lookup. Each is renamed from the payload's "p"
		// prefix to SiteScope's "_" prefix, e.g. "pobject" becomes "_object". A key missing from
		// the payload is stored as null.
		currentPropertyState.put("_pmcfile",params.get("ppmcfile"));
		currentPropertyState.put("_object",params.get("pobject"));
		currentPropertyState.put("_counter",params.get("pcounter"));
			
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// The monitor type is fixed to "NTCounterMonitor" here, whatever type the payload carries.
		SSMRtn rtn = sManager.getThreshold("NTCounterMonitor", condition,currentPropertyState);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector thresholds = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(thresholds);
		} else 
			// if we have an error retrieving the threshold list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of thresholds for the given monitor type
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetNetworkBandwidthThresholdList(MessageObject mesg) throws Exception {
		
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because keys are removed from it and put back into it
		// below.
		assert(params != null);
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// A missing "condition" key passes null on to getThreshold.
		String condition = (String)params.get("condition");
		
		String[] variantsStr = (String[])params.get("variants");
		// A missing "variants" key reaches StringSet as a null array.
		StringSet variants = new StringSet(variantsStr);
		
		// The monitor type is read before "variants" is removed and is put back into the map after
		// mapping, so the caller's map still has it afterwards.
		String monitorType = (String)params.get("monitorType");
		
		// The variants array is removed before mapping, so it is not treated as an ordinary
		// property by mapToSSProperties. Note that this removal also changes the caller's payload
		// map.
		params.remove("variants");
				
		//map the passed-in properties to SiteScope properties
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
				
		// The threshold lookup is given the decompressed form of the mapped properties, not the
		// mapped map itself.
		Map decompressedConnectProps = SSMMappingUtils.decompressProperties(connectProps);
		
		//put the monitor type back into the passed-in properties
		params.put("monitorType",monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getThreshold(monitorType,condition,decompressedConnectProps);
		
		// This branch logs nothing on success, unlike the other handlers.
		if (rtn.isOkay()) {
			Vector thresholds = (Vector)rtn.getValue();
			// put this Vector back into the message
			mesg.setPayload(thresholds);
		} else {
			// if we have an error retrieving the threshold list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
		}
	}
	
	/**
	 * Retrieves a list of available browsable perfmon chart files
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetPerfMonChartFileList(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The machine name is used only in the log message here. It is not passed to the manager.
		String machine = (String)params.get("machine");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of perfmon chart files from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", for machine: " + machine);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the perfmon chart files
		SSMRtn rtn = sManager.getPrefMonChartFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Perfmon chart files retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the perfmon chart file list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available browsable perfmon counter files
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetBrowsablePerfMonFileList(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The machine name is used only in the log message here as well.
		String machine = (String)params.get("machine");
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of perfmon counter files from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", for machine: " + machine);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the perfmon counter files
		SSMRtn rtn = sManager.getBrowsablePerfMonFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector disks = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Perfmon counter files retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(disks);
		} else 
			// if we have an error retrieving the perfmon counter file list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the properties of a URL sequence step
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetURLSeqStepData(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because three keys are removed from it below.
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		//strip out the group id, monitor type and step number
		String groupid = (String)params.get("groupid");
		// The group id, monitor type and step number are removed from the payload before mapping,
		// so they are not passed as monitor properties. They are handed to
		// monitorGetURLStepProperties as separate arguments, and the caller's map is left without
		// them.
		params.remove("groupid");
		
		String monitorType = (String)params.get("monitorType");
		params.remove("monitorType");
		
		String nextStep = (String)params.get("stepNum");
		params.remove("stepNum");
		
		//collect the variant values
		String[] variantsStr = null;
		
		// "variants" may arrive either as a String[] or as a single String. Any other value,
		// including a missing key, leaves variantsStr null when the StringSet is built.
		Object obj = (Object)params.get("variants"); 
		if (obj instanceof String[]) {
			variantsStr = (String[])params.get("variants");
		//if it is a single string, convert it into list of size length = 1
		} else if (obj instanceof String) {
			String variants = (String)params.get("variants");
			// A single variant is wrapped in a one-element array, so "a" becomes {"a"}.
			variantsStr = new String[1];
			variantsStr[0] = variants;			
		}
				
		// The StringSet is built from the normalised array, whichever form "variants" arrived in.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of URL Seq. step data from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		//setup the current property object with the essential SiteScope properties 
		Map ssProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
				
		// get the step properties
		SSMRtn rtn = sManager.monitorGetURLStepProperties(monitorType,groupid,ssProps,nextStep);
		
		if (rtn.isOkay()) {
			// The step properties come back as a Map, which becomes the new payload.
			Map monProps = (Map)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": URL Seq. step data retrieved SUCCESSFULLY!");
			// put this Map back into the message
			mesg.setPayload(monProps);
		} else 
			// if we have an error retrieving the step data then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of available sounds in the SiteScope servername
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 * @throws Exception
	 */
	void handleGetSoundList(MessageObject mesg) throws Exception {
		// the HashMap contains the needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list of sound list from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort());
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the sounds
		SSMRtn rtn = sManager.getSoundFileList();
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			Vector sounds = (Vector)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Sound list retrieved SUCCESSFULLY!");
			// put this Vector back into the message
			mesg.setPayload(sounds);
		} else 
			// if we have an error retrieving the sound list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of NTCounterObjects for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailableNTCounterObjects(MessageObject mesg) throws Exception {
		// the HashMap contains the machine name and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		// The payload must be a mutable map, because "_machine" and "_id" are added to it below.
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String)params.get("machine");
		String monitorType = (String)params.get("monitorType");
		// The context id is read from "pid" and is sent on as "_id".
		String contextID = (String)params.get("pid");
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list NT counter objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() 
			+ ", for machine: " + machine  + " and monitorType " + monitorType);
		
		//setup the current property object with the essential SiteScope propreties we need to worry about
		params.put("_machine",machine);
		// The payload itself is changed here. "_machine" copies "machine" and "_id" copies "pid",
		// and the whole map, connection details included, is then passed to the manager. If either
		// source key is missing, it stores null.
		params.put("_id", contextID);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		// get the counter objects
		SSMRtn rtn = sManager.monitorGetAvailableNTCounterObjects(monitorType,params);
		
		if (rtn.isOkay()) {
			// This call yields a String[] rather than a Vector, so the payload type differs from
			// most other handlers.
			String[] objects = (String[])rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": NT Counter objects retrieved SUCCESSFULLY!");
			// put this array back into the message
			mesg.setPayload(objects);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves a list of performance counter objects for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailablePerformanceObjects(MessageObject mesg) throws Exception {
		
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The same monitor type is used both for mapping the properties and for the lookup call.
		String monitorType = (String)params.get("monitorType");
		
		//collect the variant values
		String[] variantsStr = (String[])params.get("variants");
		// The cast expects a String[]. A single String here would fail the cast, unlike the URL
		// step handler, which accepts both forms.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Performance  objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + " and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
		
		
		//setup the current property object with the essential SiteScope properties 
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
		
		// The mapped properties are sent, not the raw payload.
		SSMRtn rtn = sManager.monitorGetAvailablePerfCounterObjects(monitorType,connectProps);
		
		// On failure the request map stays as the payload, and the formatted error is set on the
		// message.
		if (rtn.isOkay()) {
			String[] objects = (String[])rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Performance objects retrieved SUCCESSFULLY!");
			// put this array back into the message
			mesg.setPayload(objects);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the performance counters and instances of a counter object for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetAvailablePerformanceCounters(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor properties and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// The counter object is added to the mapped properties after mapping, under its own
		// "counterObject" key.
		String monitorType = (String)params.get("monitorType");
		
		//get current counter object value
		String counterObject = (String)params.get("counterObject");
		
		//collect the variant values
		String[] variantsStr = (String[])params.get("variants");
		// The variants must be a String[] for the same cast as above.
		StringSet variants = new StringSet(variantsStr);
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Performance  objects from SiteScope servername: "
			+ " Host: " + props.getHostname() +  ":" + props.getPort() + " and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);		
		 
		//setup the connected properties object with the essential SiteScope properties 
		Map connectProps = SSObjectUtils.mapToSSProperties(variants,monitorType,params);
		
		//add the object property to the properties
		connectProps.put("counterObject",counterObject);
		
		// get any counters and instaces
		SSMRtn rtn = sManager.monitorGetAvailablePerfCounters(monitorType,connectProps);
		
		if (rtn.isOkay()) {
			// Counters and instances come back together in one HashMap, which replaces the
			// payload.
			HashMap values = (HashMap)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Performance Counters and Instances retrieved SUCCESSFULLY!");
			// put this HashMap back into the message
			mesg.setPayload(values);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
	/**
	 * Retrieves the application base counters for The specified monitor 
	 * 
	 * @param mesg MessageObject that must have a payload that is a
	 *   HashMap that contains the required properties for connecting to a 
	 *   SiteScope instance.
	 */
	void handleGetApplicationBaseCounters(MessageObject mesg) throws Exception {
		// the HashMap contains the monitor type and needed connection details
		HashMap params = (HashMap)mesg.getPayload();
		assert(params != null);
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		// A missing "monitorType" key passes null to the manager.
		String monitorType = (String)params.get("monitorType");
		
		if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": retrieving a list Application counters from SiteScope servername: "
				+ " Host: " + props.getHostname() +  ":" + props.getPort() + ", and monitorType " + monitorType);
		
		// get manager
		ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);		
		
		
		// get the application counters
		SSMRtn rtn = sManager.monitorGetApplicationBaseCounters(monitorType);
		
		if (rtn.isOkay()) {
			// The application counters come back as a HashMap and need only the monitor type. The
			// rest of the payload is used only for the connection.
			HashMap values = (HashMap)rtn.getValue();
				
			if ( msLogger.isInfoEnabled() ) msLogger.info(myStageName + ": Application Counters retrieved SUCCESSFULLY!");
			// put this HashMap back into the message
			mesg.setPayload(values);
		} else 
			// if we have an error retrieving the list then we set 
			// error in the API
			mesg.setError(rtn.formatErrorMesg());
	}
	
}
