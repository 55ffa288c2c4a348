package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SSMTreeNode;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.ConfiguratorTreeSerializerXML;
import com.pelletra.tree.DomTreeSerializerXML;
import com.pelletra.tree.SaxTreeSerializerXML;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeSerializerXML;
import com.pelletra.util.StringSet;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import seda.sandStorm.api.EventHandlerIF;

/**
 * Stage that handles SiteScope query requests. Each handler reads a HashMap payload of connection
 * settings and replaces it with the result, or sets an error on the message.
 */
public class SiteScopeInterfaceStage implements EventHandlerIF {

    String myStageName = "sitescope_interface";

    /**
     * Loads the browsable counter hierarchy for a monitor type and replaces the payload with a
     * TreeNode. The payload map is changed in place, because "variants" is removed from it. On
     * failure only the error is set.
     */
    void handleGetAvailableCountersBrowseHierarchy(MessageObject mesg)

	throws Exception {
        
        boolean reloadCounters = false;
        
	// unpack the SiteScope connection parameters and available counters settings
	HashMap params = (HashMap) mesg.getPayload();
	// The payload must be a HashMap of connection settings; a payload of any other type fails at
	// the cast above.
	assert(params != null);

	// create a connection properties object and get the variants
	SSConnectionProperties props = new SSConnectionProperties(params);
        // The variants are read before they are removed from params below, so they are still
        // passed to the property mapping as their own argument.
        String[] variantsStr = (String[]) params.get("variants");
        StringSet variants = new StringSet(variantsStr);
        
        // get the monitor type
        String monitorType = (String) params.get("monitorType");
        
        // determine if counters should be reloaded first
        String reload = (String) params.get("reloadCounters");
        // Only the exact, case-sensitive string "true" turns on reloading; a missing value or any
        // other text leaves it off.
        if ( (reload != null) && (reload.equals("true"))) {
            reloadCounters = true;
        }                
        
        // remove the variants before mapping the remaining params to SiteScope properties
	params.remove("variants");
        
        // create ss property name/value from HashMap object
        Map connectProps = SSObjectUtils.mapToSSProperties(variants, monitorType, params);
                
        // debug message
        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": retrieving a list browseable counter objects " + 
                "from SiteScope host name: " + 
                " Host: " + props.getHostname() + ":" + props.getPort() +
                ", + and monitorType " +
                monitorType);
        }
     
        try {

            // create the SiteScope Manager service

            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableCountersBrowseHierarchy(monitorType, connectProps, reloadCounters);

            // possibly return with an error, or put value to payload
            
            if(rtn.isOkay()){      
                String counters = "";
                Object obj = rtn.getValue();
                // For an array, only element 0 is used; an empty array throws
                // ArrayIndexOutOfBoundsException.
                if (obj instanceof String[]) {
                    // extract out of array
                    counters = ((String[]) obj)[0];
                }
                else if (obj instanceof String) {
                    counters = (String) obj;
                }
                
                // convert SiteScope API tree nodes into a tree
                if (obj instanceof SSMTreeNode) {
                    obj = xmlAPITreeNodesFromCounters((SSMTreeNode) obj);
                    mesg.setPayload(obj);
                }
                else {                    
                    TreeSerializerXML serializer = new SaxTreeSerializerXML(counters);
                    TreeNode treeNode = serializer.getTopLevelTreeObject();
                    mesg.setPayload(treeNode);
                }
            }
            else {
                // This path reports the app-specific error text, while the other handlers use
                // formatErrorMesg.
                mesg.setError("Unable to retrieve counters: " + rtn.getAppSpecificError());
            }
        }
        finally{
          
        }
    }
    
    /**
     * Walks the first child of the response tree, then each object under it, then each property
     * node of that object. The counters XML is read from its
     * "availableCountersHierarchicalDisplayNames" property. Returns null when the first child has
     * no objects or those objects have no property nodes.
     */
    private TreeNode xmlAPITreeNodesFromCounters(SSMTreeNode responseTree) {

   	// Only child 0 is read; any further top-level children of the response are ignored.
   	List objTreeObjects = responseTree.getIthChild(0).getChildren();
        String counters = "";
        TreeNode treeNode = null;
        
        Iterator iterator = objTreeObjects.iterator();

        while(iterator.hasNext() ) {

            SSMTreeNode objTreeObject = (SSMTreeNode) iterator.next();
            List objPropTreeObjects = objTreeObject.getChildren();
            Iterator iterator2 = objPropTreeObjects.iterator();
                
            while( iterator2.hasNext() ) {
                SSMTreeNode objPropTreeObject = (SSMTreeNode) iterator2.next();
                Map props = objPropTreeObject.getProperties();

                // get available counters
                counters = (String) props.get("availableCountersHierarchicalDisplayNames");
                
                // These two fixed strings stand in for counter XML. They are wrapped as a
                // "counter" node whose single "counter" child carries the message as its name, and
                // returned at once, so later objects are never read.
                if (counters.equals("not applicable") || counters.equals("unable to retrieve counters")) {
                    TreeNode node = new TreeNode("counter");
                    TreeNode childNode = new TreeNode("counter");
                    childNode.setName(counters);
                    node.add(childNode);
                    return node;
                }
                else {

                        // Each property node overwrites treeNode, so when the response lists
                        // several objects or properties only the last parsed tree is returned.
                        TreeSerializerXML serializer = new DomTreeSerializerXML(counters);
                        treeNode = serializer.getTopLevelTreeObject();
                }
                
            }
        }
        return treeNode;
    }
    
        
    /**
     * Like handleGetAvailableCountersBrowseHierarchy, but first runs the counters XML through the
     * XSL configurator named by "configuratorXSLFile". It then parses the result with the
     * configurator serializer.
     */
    void handleGetTransformedAvailableCountersBrowseHierarchy(MessageObject mesg)

	throws Exception {
        
        boolean reloadCounters = false;
        
	// unpack the SiteScope connection parameters and available counters settings
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object and get the variants
	SSConnectionProperties props = new SSConnectionProperties(params);
        // The variants are read before they are removed from params below, so they are still
        // passed to the property mapping as their own argument.
        String[] variantsStr = (String[]) params.get("variants");
        StringSet variants = new StringSet(variantsStr);
        
        // get the monitor type
        String monitorType = (String) params.get("monitorType");
        
        // determine if counters should be reloaded first
        String reload = (String) params.get("reloadCounters");
        // Only the exact, case-sensitive string "true" turns on reloading; a missing value or any
        // other text leaves it off.
        if ( (reload != null) && (reload.equals("true")) ) {
            reloadCounters = true;
        }
        
        // determine context configurator
        String configuratorFilename = (String) params.get("configuratorXSLFile");
        
        // remove the variants before mapping the remaining params to SiteScope properties
	params.remove("variants");
        
        // create ss property name/value from HashMap object
        Map connectProps = SSObjectUtils.mapToSSProperties(variants, monitorType, params);
                
        // debug message
        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": retrieving a list browseable counter objects " + 
                "from SiteScope host name: " + 
                " Host: " + props.getHostname() + ":" + props.getPort() +
                ", + and monitorType " +
                monitorType);
        }
        
        try {
            // create the SiteScope Manager service
            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableCountersBrowseHierarchy(monitorType, connectProps, reloadCounters);

            // possibly return with an error, or put value to payload
            
            if(rtn.isOkay()){
                String counters = "";
                Object obj = rtn.getValue();
                if (obj instanceof String[]) {
                    // extract out of array
                    counters = ((String[]) obj)[0];
                }
                else if (obj instanceof String) {
                    counters = (String) obj;
                }
                
                // use configurators 
                String configuratorDir = ConfigManager.getInstance().getProperty("config") + "/configurators";
                File configuratorFile = new File(configuratorDir + File.separator + configuratorFilename);
                // The configurator name comes from the request, so the resolved absolute path must
                // stay inside the configurators directory. A name such as "../x.xsl" normalizes to
                // a path outside it, and the request then fails with an error instead of reading
                // that file.
                if (!configuratorFile.toPath().toAbsolutePath().normalize().startsWith(
                        new File(configuratorDir).toPath().toAbsolutePath().normalize())) {
                    mesg.setError("Invalid configurator file: " + configuratorFilename);
                    // Returning here skips the transform entirely and leaves the payload as the
                    // request map.
                    return;
                }
                TransformerFactory tFactory = TransformerFactory.newInstance();
                // Setting ACCESS_EXTERNAL_DTD to an empty string allows no protocol for external
                // DTD access during the transform. Factories that do not recognize the attribute
                // throw IllegalArgumentException, and the transform then goes ahead with the
                // factory defaults.
                try {
                    // keep external DTDs and entities of the counters XML out
                    tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
                }
                catch (IllegalArgumentException ignored) {
                    // factory does not support the attribute
                }
                Source stylesheet = new StreamSource(configuratorFile);
                // transform the counters XML returned by SiteScope
                Source xmlSource = new StreamSource(new StringReader(counters));
                StringWriter resultWriter = new StringWriter();
                StreamResult result = new StreamResult(resultWriter);
                Transformer transformer = tFactory.newTransformer(stylesheet);
                // Indentation is turned on and the XML declaration is left out, so the output text
                // can match the status strings exactly.
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                transformer.transform(xmlSource, result);
                counters = resultWriter.getBuffer().toString();
                // The transformed text is compared whole against the two status strings. If the
                // stylesheet emits anything around them, the text falls through to the
                // configurator serializer and is parsed as XML.
                if (counters.equals("not applicable") || counters.equals("unable to retrieve counters")) {
                    TreeNode node = new TreeNode("counter");
                    TreeNode childNode = new TreeNode("counter");
                    childNode.setName(counters);
                    node.add(childNode);
                    mesg.setPayload(node);
                }
                else {
                    // convert into XML tree
                    TreeSerializerXML serializer = new ConfiguratorTreeSerializerXML(counters); 
                    
                    // get the top level object
                    TreeNode treeNode = serializer.getTopLevelTreeObject();
                    mesg.setPayload(treeNode);
                }
            }           
            else {
               mesg.setError(rtn.formatErrorMesg());
            }
        }
        finally{
          
        }
    }
    
    /**
     * Fetches NT counters and instances for one machine and counter object. On success the payload
     * is replaced with the returned map.
     */
    void handleGetAvailableNTCounters(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and monitor type
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);        

	// get the machine, monitor type and counter object
	String machine = (String) params.get("machine");
	String monitorType = (String) params.get("monitorType");
        String counterObject = (String) params.get("counterObject");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list NT counters and instances " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine +
		" and monitorType " +
		monitorType);
	}
        
        // Only the machine, keyed as "_machine", and the counter object are sent; the other
        // request params are not forwarded.
        HashMap connectionParameters = new HashMap();        
        connectionParameters.put("_machine", machine);
        connectionParameters.put("counterObject", counterObject);
      
        try {

            // create the SiteScope Manager service

            ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.monitorGetAvailableNTCounters(monitorType, connectionParameters);


            // possibly return with an error, or put value to payload
            if(rtn.isOkay()){
                HashMap values = (HashMap) rtn.getValue();

                if (msLogger.isInfoEnabled()) {
                    msLogger.info(myStageName + ": NT Counters and Instances retrieved SUCCESSFULLY!");
                }

                mesg.setPayload(values);
            }
            else{
                mesg.setError(rtn.formatErrorMesg());
            }
                    
         }
	 finally{
   
         }
        
    }
    
    /**
     * Fetches script names for a machine. The "useWithAlerts" flag picks the alert-script
     * preference list over the main script file list. The flag must be a Boolean, because it is
     * unboxed directly.
     */
    void handleGetScriptList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and machine
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
        // get the machine
	String machine = (String) params.get("machine");
        
        // get the useWithAlerts property
        Boolean useWithAlerts = (Boolean) params.get("useWithAlerts");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of script files " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine);
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn;
            
            if (useWithAlerts.booleanValue() == true) {
                // alert scripts preference
                rtn = sManager.getScriptPreferenceList(machine);
            }
            else {
                // main script list
                rtn = sManager.getScriptFileList(machine);
            }

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector scripts= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Scripts retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(scripts);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
     /**
      * Fetches the remote script command files. No parameter other than the connection settings is
      * read.
      */
     void handleGetRemoteScriptCommandFileList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of remote script command " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getRemoteScriptCommandFileList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector remoteScriptCommandFiles = (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Remote script command files retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(remoteScriptCommandFiles);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the services list for the given machine and puts the returned Vector in the payload.
     */
    void handleGetServicesList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and machine
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// get the machine
	String machine = (String) params.get("machine");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of services " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort() +
		", for machine: " + machine);
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getServicesList(machine);

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Services retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Picks the alert template list by the request "type": Mailto and MailInstancePreferences
     * share the mail list, and SNMPTrap, Page, Run, NTLogEvent and Post each have their own. The
     * type must be non-null.
     */
    void handleGetAlertTemplateList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters and type
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// get the type
	String type = (String) params.get("type");

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of alert templates " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn;
            
            if (type.equals("Mailto") || type.equals("MailInstancePreferences")) {
                rtn = sManager.getAlertMailTemplateList();
            }
            else if (type.equals("SNMPTrap")) {
                rtn = sManager.getAlertSNMPTemplateList();
            }
            else if (type.equals("Page")) {
                rtn = sManager.getAlertPagerTemplateList();
            }
            else if (type.equals("Run")) {
                rtn = sManager.getAlertScriptTemplateList();
            }
            else if (type.equals("NTLogEvent")) {
                rtn = sManager.getAlertNTLogEventTemplateList();
            }
            else if (type.equals("Post")) {
                rtn = sManager.getAlertPostTemplateList();
            }
            else {
                // illegal arg
                assert(false);
                return;
            }
            
	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Templates retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the report templates and puts the returned Vector in the payload.
     */
    void handleGetReportTemplateList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        

	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of report templates " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.reportTemplateList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Templates retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
     /**
      * Fetches the mail preferences and puts the returned Vector in the payload.
      */
     void handleGetEmailPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of mail preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getMailPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Mail Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the SNMP preferences and puts the returned Vector in the payload.
     */
    void handleGetSNMPPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of snmp preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getSNMPPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the pager preferences and puts the returned Vector in the payload.
     */
    void handleGetPagerPreferenceList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of pager preferences " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getPagerPreferenceList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP Preferences retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the monitor types known to the SiteScope host.
     */
    void handleGetMonitorTypesList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of monitor types " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getMonitorTypesList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": Monitor types retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
    
    /**
     * Fetches the SNMP object ID list.
     */
    void handleGetSNMPOIDList(MessageObject mesg)

	throws Exception {
	// unpack the SiteScope connection parameters
	HashMap params = (HashMap) mesg.getPayload();
	assert(params != null);

	// create a connection properties object
	SSConnectionProperties props = new SSConnectionProperties(params);
        
	// debug message
	if (msLogger.isInfoEnabled()) {
	    msLogger.info(myStageName + ": retrieving a list of SNMP OIDs " +
		"from SiteScope servername: " +
		" Host: " + props.getHostname() + ":" + props.getPort());
	}

	try {

	    // create the SiteScope Manager service

	    ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(props);
            SSMRtn rtn = sManager.getSNMPObjectIDList();

	    // possibly return with an error, or put value to payload
	    if(rtn.isOkay()){
		Vector disks= (Vector) rtn.getValue();

		if (msLogger.isInfoEnabled()) {
		    msLogger.info(myStageName + ": SNMP OIDs retrieved SUCCESSFULLY!");
		}

		mesg.setPayload(disks);
	    }
	    else{
		mesg.setError(rtn.formatErrorMesg());
	    }

         }
	 finally{

         }
    }
}
