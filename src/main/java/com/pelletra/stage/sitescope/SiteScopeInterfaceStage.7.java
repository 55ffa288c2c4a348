package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;

public class SiteScopeInterfaceStage implements EventHandlerIF {
	
	/*
	 * my stage name
	 */
	String myStageName = "sitescope_interface";

	
	/**
	 * Recursively adds all children of the given parent node to SiteScope,
	 * under the SiteScope container that the parent node refers to.
	 * After an object is added to SiteScope, its tree node gets the IDs,
	 * name and properties returned by SiteScope.
	 * 
	 * @param ssmanager the SiteScope manager used to add the objects
	 * @param variants the set of variants for complex properties
	 * @param parentNode the node whose children are added to SiteScope
	 * @param resultsList all successful operations are appended to this list. 
	 * 		  failed operations are appended to the list of failures.
	 * @param idToDependsOn collects the dependsOn value of each added object, by template ID
	 * @param idToNewObj collects the updated node of each added object, by template ID
	 * @return the return structure of the last add operation
	 */
	
	private SSMRtn bulkAddHelper(ISiteScopeManager ssmanager,Set variants, 
			TreeNode parentNode, MultiOperationResults resultsList,
			Map idToDependsOn, Map idToNewObj){
		
		SSMRtn rtn = new SSMRtn(getClass().getName());		

		//get the id of the siteScope node or resource group (not the ES id, the 
		//SiteScope id)
		
		String parent = parentNode.getRID();
		// A SiteScope root node has no SiteScope container ID of its own, so its direct children
		// are added with an empty parent ID instead of the node's RID.
		if (parentNode.getType().equals("SSSiteScope")) {
			parent = "";
		}

		Collection children = parentNode.getChildren();
		Iterator iterator = children.iterator();
		
		// copy the whole set of children
		while ( iterator.hasNext() ){
			
			TreeNode child = (TreeNode) iterator.next();
			
			// check the type of the child 
			String childtype = child.getType();
			Map props = child.getProperties();
						
			msLogger.debug("adding to sis: id=" + child.getID() + " props=" + props);
			
			// These three values have no SiteScope equivalent; they are read before the properties
			// are mapped so they can be put back on the node after the add succeeds.
			Object categoryValues = props.get("objcategory");
			Object customerId = props.get("customerid");
			Object objectDependencyTree = props.get("objectDependencyTree");
			// objectDependencyTree is removed before the add so it is not sent to SiteScope as an
			// object property; it is restored at the end of a successful add.
			if(objectDependencyTree!=null)
				props.remove("objectDependencyTree");
										
			// The template ID, not the SiteScope ID, keys both idToDependsOn and idToNewObj, so a
			// caller can match a dependency recorded here to the object it names.
			String childId = (String) child.getProperty("templateIDRef");
			Object dependsOn = props.get("pdependsOn");
			// remove the dependsOn property before adding to SiteScope
			if (dependsOn != null) {
				// pdependsOn is never sent to SiteScope. Only its first value is kept: a String is
				// stored as is, and for a String array only a non-empty first element is stored,
				// so {"", "x"} records nothing.
				props.remove("pdependsOn");
				msLogger.debug("removed prop pdependsOn");
				if (dependsOn instanceof String) {
					//dependsOn is a String
					idToDependsOn.put(childId, dependsOn);
				}
				else if (dependsOn instanceof String[]) {
					//dependsOn is array of Strngs
					String[] arr = (String[]) dependsOn;
					if (arr.length > 0 && arr[0] != null && arr[0].length() > 0) {
						idToDependsOn.put(childId, arr[0]);
					}
				}
			}			
			
			
			/* **********************************************************
			 *  Create a group (include Health Monitors)
			 ********************************************************** */
			TreeNode newItem = null;
			// Health Monitors are created through groupAdd and mapped with the SSGroup property
			// rules, the same as plain groups.
			if (childtype.equals("SSGroup") || 
					childtype.equals("SSHealth")) {

				
				props = SSObjectUtils.mapToSSProperties(variants, "SSGroup", props);
				rtn = ssmanager.groupAdd(parent, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Group " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Group " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// A failed group is left in the tree with its old IDs, and its children are
					// not added, because the recursion below is never reached.
					continue;
				}
				
				// If this is a group, setup the data for the container
				// and get the group ID and pass it to the monitors under the group
				newItem = SSObjectUtils.constructGroupNode((HashMap)rtn.getValue());
				
			}
			/* **********************************************************
			 *  Create a monitor
			 ********************************************************** */
			else if (SSObjectUtils.isSiteScopeMonitor(childtype))
			{

				// If this is a monitor, add the new monitor to the parent
				props = SSObjectUtils.mapToSSProperties(variants, childtype, props);

				// Monitors go into the container named by parent, which is empty for a root node.
				rtn = ssmanager.monitorAdd(childtype, parent, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Monitor " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Monitor " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// remove the failed monitor from the tree
					parentNode.deleteChild(child);
					continue;
				}
				
				newItem = SSObjectUtils.constructMonitorNode(variants, parent, (HashMap)rtn.getValue());
				
				
			}		
			/* ***********************************************************
		     *  Add an alert
			 *********************************************************** */
			else if (SSObjectUtils.isSiteScopeAlert(childtype)) 
			{

				// If this is an alert, just add the new alert with the specified
				// container ID
				
				// BAC_p_UIContext
				props = SSObjectUtils.mapToSSProperties(variants, childtype, props);

				// The alert is attached to the master list, and its UI context is set to the
				// parent node's pid so it belongs to that container.
				props.put("_UIContext", parentNode.getProperty("pid"));

				
				// Errors on one child do not stop the loop, so every failing sibling is reported
				// in resultsList.
				rtn = ssmanager.alertAdd(childtype, new String[] {"_master"}, props);
				
				if (rtn.isError())
				{
					msLogger.error("Failed to Add Alert " + child.getName() + "  " + formatBulkAddErrorStr(childtype, rtn, variants, props));
					resultsList.addFailure("Failed to Add Alert " + child.getName(), 
							formatBulkAddErrorStr(childtype, rtn, variants, props));
					// error on one object so continue and give errors for
					// other possible nodes
					continue;
				}
				
				newItem = SSObjectUtils.constructAlertNode(variants, (HashMap)rtn.getValue());
				
			}
				
			
			// if we get here, it was a successful add, so no worries
			// about being in an error state after this point
			
			                                                                                                                    
			// get the new properties that came back from the monitorAdd/groupAdd/alertAdd
			
			Map newprops = newItem.getProperties();
			// and make it so that they will show up in the tree gui and ES
			Map newESprops = SSObjectUtils.mapToESProperties(variants, childtype, newprops);
			
			// those don't have any SS equivalents
			if (categoryValues != null) {
				newESprops.put("objcategory", categoryValues);
			}
			if (customerId != null) {
				newESprops.put("customerid", customerId);
			}
			if (objectDependencyTree != null) {
				newESprops.put("objectDependencyTree", objectDependencyTree);
			}				
			
			// This replaces the child's whole property map, so any property not returned by
			// SiteScope or restored above is dropped from the node.
			child.setProperties(newESprops);
			
			// set the data from SiteScope into the ID properties and the reference

			child.setID(newItem.getID());
			
			// The RID becomes the new SiteScope ID, which the recursive call below uses as the
			// parent container for this child's children.
			child.setRID(newItem.getRID());

			child.setName(newItem.getName());
			
			msLogger.info("successful child details: id = " + child.getID() + " rid=" +
					child.getRID() + " props=" + newESprops);
			
			// A later child with the same template ID overwrites this entry.
			idToNewObj.put(childId, child);
		
			resultsList.addSuccess(child.getName(),
					"Copied to \"" + parentNode.getName() + "\" successfully");

			// if there are more children, call the recursive function on the child
			if (child.hasChildren())
				rtn = bulkAddHelper(ssmanager, variants, child, resultsList,
						idToDependsOn, idToNewObj);
			
		}
		
		// If parentNode has no children, this is the fresh SSMRtn created above.
		return rtn;
	}
	
	/**
	 * Builds the user message for a failed add. mapSSErrorToESException reports the error by
	 * throwing RemoteRepositoryException; its parameters are filled into the SiteScope error
	 * message pattern. If nothing is thrown, the result is an empty string.
	 */
	private String formatBulkAddErrorStr(String childtype, SSMRtn rtn, Set variants, Map props)
	{
		String formattedError = "";
		try
		{
			SSObjectUtils.mapSSErrorToESException (
					childtype, "add",props, rtn, variants,
					Locale.getDefault());
			
		}
		catch (RemoteRepositoryException e)
		{
			// MessageFormat treats braces and single quotes in the error message as pattern
			// syntax.
			formattedError = 
				MessageFormat.format(rtn.getErrorMessage(), e.getParameters());
		}
		
		return formattedError;
	}

	
	/**
	 * Copies source tree into destination. First child of the source tree is the node 
	 * to copy and it will be copied under the second child of this tree node.
	 * The payload is an ArrayList whose elements correspond to: 
	 * 	[0] srcTree , [1] multiOperationResults
	 * On return, element [0] is replaced by the destination node.
	 */
	 void handlePreferenceCopy(MessageObject mesg) throws Exception {

		//payload is an array list with first element a TreeNode object representing source tree		
		ArrayList msgArgs = (ArrayList) mesg.getPayload();
		
		// The tree carries the connection data and the variants as well as the source and
		// destination nodes, at child indexes 0 and 1.
		TreeNode tree = (TreeNode) msgArgs.get(0);		
		MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
		
		assert tree != null;

		Set variants = VariantsManager.getInstance().getVariants(tree);		
		TreeNode srcNode = tree.getIthChild(0);					
		TreeNode destNode = tree.getIthChild(1);		
		
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
	
		// Nothing is passed for the last argument.
		addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, null);

		// The caller receives the destination node in place of the source tree, in the same list
		// it sent.
		msgArgs.set(0, destNode);
		mesg.setPayload(msgArgs);
	}

	/**
	 * Retrieves a list of alerts associated with a given groupID, monitorID, or both
	 * @param mesg the message object
	 * @throws Exception
	 */
	void handleGetAssociatedAlerts(MessageObject mesg) throws Exception
	{
		
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);

		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);

		// Either ID may be missing from the parameters, in which case null is passed.
		SSMRtn rtn =  sManager.alertsGetAllAssociated((String)params.get("groupid"), 
				(String)params.get("monitorid"));

		if (rtn.isOkay())
		{
			Vector alerts = (Vector)rtn.getValue();
			
			
			// Only the _id of each alert is returned to the caller, in the order SiteScope gave
			// them.
			Vector idVec = new Vector();
			
			for (int i=0;i<alerts.size();++i)
			{
				Map m = (Map)alerts.elementAt(i);
				
				idVec.add(m.get("_id"));
			}
			
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Alerts retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(idVec);
		}
		else
		{
			// On failure the payload is left as the request parameters, and only the error is set.
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Retrieves a list of server names from SiteScope, chosen by the
	 * monitor type given in the parameters.
	 * 
	 * @param mesg the message object
	 * @throws Exception
	 */
	void handleGetServerList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);
		String monitorType = (String) params.get("monitorType");
		// A missing monitorType becomes empty so the equals checks below cannot throw; it then
		// falls through to the widest server list.
		if (monitorType == null) {
			monitorType = "";
		}
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of servers " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn;
		
		// these use the Unix and local server list
		if (monitorType.equals("LogMonitor") || 
				monitorType.equals("EMSLogMonitor") ||
				monitorType.equals("WhatsUpMonitor") ||
				monitorType.equals("FileMonitor") ||
				monitorType.equals("DirectoryMonitor")) {
			
			rtn = sManager.getUnixAndLocalServerList();
			
		}
		// server list is different for Unix Server Monitors
		else if (monitorType.equals("UnixSystemMonitor"))
		{
			rtn = sManager.getUnixOnlyServerList();
		}
		// script monitors use the configured Unix and NT servers only
		else if (monitorType.equals("ScriptMonitor") ||
				monitorType.equals("Run"))
		{
			rtn = sManager.getUnixNTConfiguredOnlyServerList();
		}
		else if (monitorType.equals("SiebelCmdLineMonitor"))
		{
			// Siebel command line monitors use the same list as the log and file monitors.
			rtn = sManager.getUnixAndLocalServerList();
		}
		else if (monitorType.equals("NTCounterMonitor") ||
				monitorType.equals("NTEventLogMonitor") ||
				monitorType.equals("WebServerMonitor") ||
				monitorType.equals("WindowsMediaMonitor") ||
				monitorType.equals("SQLServerMonitor") ||
				monitorType.equals("RealMonitor") ||
				monitorType.equals("IISServerMonitor") ||
				monitorType.equals("ASPMonitor") ||
				monitorType.equals("ADPerformanceMonitor") ||
				monitorType.equals("ColdFusionMonitor") ||
				monitorType.equals("PDHMonitor"))
		{
			rtn = sManager.getNTConfiguredAndDomainServerList();
		}
		else
		{
			// Any other type, including an empty one, gets Unix, NT, domain and configured
			// servers.
			rtn = sManager.getUnixNTDomainAndConfiguredServerList();
		}
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Servers retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	
	/*
	 * send a list of elements of a composite monitor
	 * 
	 */
	void handleGetMultiItemList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		SSConnectionProperties props = new SSConnectionProperties(params);
		// objectType is passed as given and may be null; only type is defaulted to empty.
		String objectType = (String) params.get("objectType");
		String type = (String) params.get("type");
		if (type == null) {
			type = "";
		}
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a composite monitor" +
				" list from SiteScope " + props.getHostname() + ":" 
				+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getMultiItemList(objectType, type);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": CompositeMonitor list" +
						" retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	
	/**
	 * Returns the web servers SiteScope finds on the given machine, or sets the error on the
	 * message.
	 */
	void handleGetWebServersList(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web servers " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort() + "for machine: " + machine);
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServersList(machine);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Servers retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the web service files SiteScope knows about, or sets the error on the message.
	 */
	void handleGetWebServiceFiles(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services files " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceFiles();
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service files retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the methods and URL read from the given WSDL URL, or sets the error on the message.
	 */
	void handleGetWebServiceMethods(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String wsdlurl = (String)params.get("wsdlurl");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services methods " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceMethodsAndURL(wsdlurl);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service methods retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}
	
	/**
	 * Returns the arguments of one method of the given WSDL, or sets the error on the message.
	 */
	void handleGetWebServiceArgs(MessageObject mesg) throws Exception
	{
	
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String wsdlurl = (String)params.get("wsdlurl");
		
		String methodName = (String)params.get("methodName");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of web services methods " +
							"from SiteScope " + props.getHostname() + ":"
							+ props.getPort());
		}
			
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getWebServiceArgs(wsdlurl,methodName);
		
		if (rtn.isOkay())
		{
			Vector servers = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Web Service methods retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(servers);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

		
		
	}
	
	
	/**
	 * Returns the availability monitors for the given machine, or sets the error on the message.
	 */
	void handleGetAvailabilityMonitorList(MessageObject mesg) throws Exception
	{
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving availability monitor " +
							  "list from SiteScope servername: " +
							  " Host: " + props.getHostname() + ":"
							  + props.getPort() + ", for machine: " + machine);
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getAvailabilityMonitorList(machine);
		
		if (rtn.isOkay())
		{
			Vector list = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + 
						": availability monitor list retrieved SUCCESSFULLY!");
			}

			mesg.setPayload(list);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}

	}

	/**
	 * Returns the disks of the given machine, or sets the error on the message.
	 */
	void handleGetDiskList(MessageObject mesg) throws Exception
	{
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		String machine = (String) params.get("machine");
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of disks from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort() + ", for machine: " + machine);
			
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getDiskList(machine);
		
		if (rtn.isOkay())
		{
			Vector disks = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Disks retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(disks);
		}
		else
		{
			mesg.setError(rtn.formatErrorMesg());
		}
	}
	
	/**
	 * Returns the names of the client side certificate files on SiteScope, or sets the error on
	 * the message.
	 */
	void handleGetClientSideCertList(MessageObject mesg) throws Exception {
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
		
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of client side certificate " +
							   "files from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort());
		}
		
		ISiteScopeManager sManager = SiteScopeManagerFactory.
		createSiteScopeManager(props);
		
		SSMRtn rtn = sManager.getClientSideCertList();
		
		if (rtn.isOkay()) {
			Vector certFileNames = (Vector)rtn.getValue();
			
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName + ": Client Side Cert file list retrieved SUCCESSFULLY!");
			}
			mesg.setPayload(certFileNames);
		} else {
			mesg.setError(rtn.formatErrorMesg());
		}
	} 
	
	/**
	 * Returns the msets from SiteScope, or sets the error on the message.
	 */
	void handleGetMSetList(MessageObject mesg) throws Exception {
		HashMap params = (HashMap) mesg.getPayload();
		assert params != null;
		
		SSConnectionProperties props = new SSConnectionProperties(params);
			
		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName + ": retrieving a list of msets from SiteScope servername: " +
							   " Host: " + props.getHostname() + ":"
							   + props.getPort());
		}
			
		ISiteScopeManager sManager = SiteScopeManagerFactory.
								         createSiteScopeManager(props);
					
		SSMRtn rtn = sManager.getMSetList();
					
		if (rtn.isOkay()) {
			Vector msets = (Vector)rtn.getValue();
						
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName + ": MSets retrieved SUCCESSFULLY!");
				}
				mesg.setPayload(msets);
			} else {
				mesg.setError(rtn.formatErrorMesg());
		}

	}

	
	
}
