package com.pelletra.api.enterprise;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.pelletra.stage.StageConfig;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;
import com.pelletra.tree.TreeNodeUtil;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EnterpriseServerApi extends BaseEnterpriseServerApi {
	private static Log msLogger = null;


	class counterPatternGetter implements nodeGetterInterface{
		Collection foundCounterPatternNodes = new ArrayList();
		public Collection	getFoundNodes(){
			return foundCounterPatternNodes;
		}
		public void processTraverserEvent(TraverserEvent trvEvent) throws Exception{
			TreeNode node = trvEvent.getTreeNode();
			Map properties = node.getDataObject().getProperties();
			if(properties != null){
				// A node is collected when it carries any of the three counter keys that
				// fixCounterPatterns moves into counterPatterns.
				if(properties.containsKey("browseCounters") || properties.containsKey("pperfmonmsmtsprop") || properties.containsKey("pcounters")){
					foundCounterPatternNodes.add(node);
				}
			}
		}
	}
	
	class reportGetter implements nodeGetterInterface{
		Collection foundReports = new ArrayList();
		public Collection getFoundNodes() {
			return foundReports;
		}
		
		public void processTraverserEvent(TraverserEvent trvEvent) throws Exception {
			TreeNode node = trvEvent.getTreeNode();
			if(isReport(node.getType())){
				foundReports.add(node);
			}
		}
	}
	
	private class alertGetter implements nodeGetterInterface{
		Collection foundAlerts = new ArrayList();
		public Collection	getFoundNodes(){
			return foundAlerts;
		}
		public void processTraverserEvent(TraverserEvent trvEvent) throws Exception{
			TreeNode node = trvEvent.getTreeNode();
			if(isAlert(node.getType())){
				foundAlerts.add(node);	
			}
		}
	}
	
	private class AlertAndReportsGetter implements nodeGetterInterface{
		Collection mFoundReportss = new ArrayList();
		public Collection getFoundNodes(){
			return mFoundReportss;
		}
		public void processTraverserEvent(TraverserEvent trvEvent){
			TreeNode node = trvEvent.getTreeNode();
			String type = node.getType();
			if(isReport(type) || isAlert(type)){
				mFoundReportss.add(node);
			}
		}
	}
	
	class alertTemplateGetter implements nodeGetterInterface{
		Collection foundAlerts = new ArrayList();
		public Collection	getFoundNodes(){
			return foundAlerts;
		}
		public void processTraverserEvent(TraverserEvent trvEvent) throws Exception{
			TreeNode node = trvEvent.getTreeNode();
			if(node.getType().equals("TemplateAlert")){
				foundAlerts.add(node);	
			}
		}
	}

	
	interface nodeGetterInterface extends TreeNodeTraverserVisitor{
		Collection getFoundNodes(); 
	}
	
		
	//Moves counter lists into "counterPatterns", stripping browse delimiters from browse counters.
	private void fixCounterPatterns(TreeNode fix)
	{
		nodeGetterInterface counterPatternNodeGetter = new counterPatternGetter();
		try{
			TreeNodeUtil.traverseTree(fix,counterPatternNodeGetter);
		}catch(Exception e){
			// A failed traversal leaves every node unchanged instead of fixing only some of them.
			return;
		}
		Collection counterPatternNodes = counterPatternNodeGetter.getFoundNodes();
		for(Iterator itor = counterPatternNodes.iterator(); itor.hasNext(); ){
			TreeNode node = (TreeNode)itor.next();
			Map properties = node.getProperties();
			// The keys are checked in order browseCounters, pperfmonmsmtsprop, pcounters; only the
			// first non-null one becomes counterPatterns, but browseCounters is removed whether or
			// not it is used.
			Object counters = properties.remove("browseCounters");
			if(counters != null){
				// A single browse counter stored as a String is wrapped in a one-element array so
				// that changeBrowseCounters and counterPatterns always see a String[].
				if(counters instanceof String){
					String[] counterArray = new String[1];
					counterArray[0] = (String)counters;
					counters = counterArray;
				}
				changeBrowseCounters((String[])counters);
			}
			if(counters == null){
				counters = properties.remove("pperfmonmsmtsprop");
			}
			if( counters == null){
				counters = properties.remove("pcounters");
			}
			if(counters != null){
				properties.put("counterPatterns",counters);
			}
		}
	}
	
	private void changeBrowseCounters(String[] bdCounters)
	{
		for(int i=0; i<bdCounters.length; i++){
			String counterString = bdCounters[i];
			// Only the text before the delimiter is kept, e.g. "a/bBrowseDelimiter=7" becomes
			// "a/b"; a delimiter at index 0 is left unchanged because the test is ind>0.
			int ind = counterString.indexOf("BrowseDelimiter=");
			if(ind>0){
				bdCounters[i]=counterString.substring(0,ind);
			}
		}
	}
	
	//Builds a template copy of the subtree, recording each source ID in pidCopyLookup.
	private TreeNode createTemplate(TreeNode object, Map pidCopyLookup) throws Exception{
		TreeNode template = objectToTemplate(object);
		// The lookup is keyed by the source node's ID so that fixNodesAssociativity can map old
		// dependency targets to their copies.
		pidCopyLookup.put(object.getID(),template);
		
		//Go through the children and add the allowable ones to the template.
		Collection children = object.getChildren();
		for(Iterator iterator = children.iterator(); iterator.hasNext();) {
			TreeNode child = (TreeNode) iterator.next();
			if (child == null)
				continue;
			// Reports and template reports are never copied into a template subtree.
			if (isReport(child.getType()))
				continue;
			if (child.getType().equals("TemplateReport"))
				continue;
			TreeNode newChild = createTemplate(child, pidCopyLookup);
			template.addWithoutClone(newChild);
		}

		return template;	
	}
	
	//Turn this object into a template.
	private TreeNode objectToTemplate(TreeNode obj) throws Exception {
		Map props = obj.getProperties();	
		String type = obj.getType();
		TreeNode template=null;
		// The template works on a copy of the properties, so the source node keeps its pid and
		// monitoringFrameworkType.
		Map mprops = new HashMap(props);

		if (type.equals("SSGroup"))
			template = new TreeNode("TemplateGroup", mprops);
		else if(isMonitor(type)) {
			template = new TreeNode("TemplateMonitor", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if (isAlert(type)){
			template = new TreeNode("TemplateAlert", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if(isReport(type)){
			template = new TreeNode("TemplateReport", mprops);
			mprops.put("pclass", obj.getType());
		}
		else if (type.equals("TemplateAlert") ||
			type.equals("TemplateMonitor") ||
			 type.equals("TemplateReport") ||
			 type.equals("TemplateGroup") ||
			 type.equals("TemplateVariable") || 
			 isTemplateNode(obj)) {
			template = new TreeNode(type, mprops);
		}
		else throw new Exception("Object of type " + type + " can't be changed to a template");
		
		// copy the name
		template.setName(obj.getName());
		// These are removed after the node is built, which works because the template holds mprops
		// itself.
		mprops.remove("pid");
		mprops.remove("monitoringFrameworkType");
		return template;
	}

	

	//Rewrites the dependency targets of the found nodes using the copies made in this save session.
	private void fixNodesAssociativity(TreeNode tree, Map mappings, nodeGetterInterface alertGetter, int stringType, Object[] datatype) {
		try{
			TreeNodeUtil.traverseTree(tree,alertGetter);
		}catch(Exception e){
			return;
		}
		Collection foundAlerts = alertGetter.getFoundNodes();
		for(Iterator itor=foundAlerts.iterator(); itor.hasNext(); ){
			TreeNode alert = (TreeNode)itor.next();		
			String[] targetTree = alert.getPropertyArray("objectDependencyTree");
			if(targetTree!=null){
				ArrayList lookedUpPids = new ArrayList();
				alert.getProperties().remove("objectDependencyTree");
				for(int m=0; m<targetTree.length; m++){
					String pid = targetTree[m];
					//newTreeNode copied from node with pid.
					TreeNode newTreeNode = (TreeNode)mappings.get(pid);
					// A target that was not copied in this session is replaced by the alert's
					// parent, so the list keeps one entry per original target.
					if(newTreeNode==null){
						//No copy was made; fall back to the alert's parent.
						newTreeNode=alert.getParent();
					}
					// stringType selects what is stored: 1 the copy's ID, 2 the copy node itself,
					// 3 its pid property; any other value adds nothing, and the empty string is
					// stored instead.
					switch(stringType){
					case 1:
						lookedUpPids.add(newTreeNode.getID());
						break;
					case 2:
						lookedUpPids.add(newTreeNode);
						break;
					case 3:
						lookedUpPids.add(newTreeNode.getProperty("pid"));
						break;
					}
				}
				if(lookedUpPids.size()>0){
					// datatype sets the runtime type of the resulting array, for example new
					// String[0].
					Object[] newPids = lookedUpPids.toArray(datatype);
					alert.getProperties().put("objectDependencyTree",newPids);
				}else{
					alert.getProperties().put("objectDependencyTree", "");
				}
			}
		}	
	}

	
	private static TreeNode hashMapToUiTreeNode(HashMap data) {
		String key = null;
		ArrayList list = new ArrayList();
		TreeNode rootNode = new TreeNode("counter");
		TreeNode nextNode = null;
		TreeNode objectNode = null;
		Set keySet = data.keySet();
		Iterator keyIterator = keySet.iterator();
		while (keyIterator.hasNext()) {
			key = (String) keyIterator.next();

			if ("availableCountersDisplayNames".equals(key)) {

				String counterString;
				String[] obtainedStrings = (String[]) data.get(key);

				for (int i = 0; i < obtainedStrings.length; i++) {
					counterString = obtainedStrings[i];
					list.add(counterString);
				}
			}
		}

		int toolTipEnd = "//TOOLTIP:".length();
		int headerEnd = "//HEADER:".length();
		String currentToolTip = null;

		// The index is advanced inside the loop body because a header consumes every following
		// line up to the next header, so a plain i++ in the for clause would skip or double-count
		// entries.
		for (int i = 0; i < list.size();) {
			String counterString = (String) list.get(i);
			if (isToolTip(counterString)) {
				currentToolTip = counterString.substring(counterString.indexOf("//TOOLTIP:") + toolTipEnd).trim();
				i++;
			} else if (isHeader(counterString)) {

				nextNode = new TreeNode("object");

				counterString = counterString.substring(counterString.indexOf("//HEADER:") + headerEnd).trim();
				nextNode.setID(counterString);
				nextNode.setName(counterString);

				i++;

				// A header as the last entry makes this read past the end of the list and throw
				// IndexOutOfBoundsException.
				counterString = (String) list.get(i);

				// Counters and tooltips after a header belong to that header's "object" node until
				// the next header starts a new one.
				while (!isHeader(counterString)) {
					if (isToolTip(counterString)) {
						currentToolTip = counterString.substring(counterString.indexOf("//TOOLTIP:") + toolTipEnd).trim();
					} else {
						objectNode = new TreeNode("counter");
						objectNode.setID(counterString);
						objectNode.setName(counterString);
						// A tooltip is consumed by the first counter that follows it, so it never
						// carries over to a later counter; an empty tooltip is ignored.
						if (haveToolTip(currentToolTip)) {
							(objectNode).setProperty("desc", currentToolTip);
							currentToolTip = null;
						}
						nextNode.add(objectNode);
					}
					// On the last entry i is pushed to list.size() and the inner loop breaks,
					// which also ends the outer loop; without the break, list.get(i) would read
					// past the end.
					if (i < list.size() - 1)
						i++;
					else {
						i++;
						break;
					}

					counterString = (String) list.get(i);
				}
				rootNode.add(nextNode);
			} else {
				nextNode = new TreeNode("counter");
				nextNode.setID(counterString);
				nextNode.setName(counterString);
				//Attach a pending tooltip to this node.
				if (haveToolTip(currentToolTip)) {
					nextNode.setProperty("desc", currentToolTip);
					currentToolTip = null;
				}
				rootNode.add(nextNode);
				i++;
			}
		}
		return rootNode;
	}

	private static boolean isHeader(String counterString) {
		return counterString.indexOf("//HEADER:") >= 0;
	}

	private static boolean isToolTip(String counterString) {
		return counterString.indexOf("//TOOLTIP:") >= 0;
	}

	private static boolean haveToolTip(String currentToolTip) {
		return (currentToolTip != null) && (currentToolTip.length() > 0);
	}
	
	/*
	 * Sets UI names and IDs on the browse_data, object and counter nodes of the
	 * whole tree that holds topNode, and returns topNode.
	 */
	private static TreeNode apiTreeNodeToUiTreeNode(TreeNode topNode) throws Exception {
		// Naming runs over the whole tree from the root, not only the subtree under topNode.
		TreeNode rootNode = topNode;
		while (rootNode.getParent() != null) {
			rootNode = rootNode.getParent();
		}

		class IdTreeNodeCreatorVisitor implements TreeNodeTraverserVisitor {
			int j = 0;
			public void processTraverserEvent(TraverserEvent trvEvent) throws Exception {
				TreeNode node = trvEvent.getTreeNode();
				TreeNode currentNode = trvEvent.getTreeNode();
				String type = node.getType();
				if(type != null){
					if (type.equals("browse_data")) {
						node.setName(type);
						node.setID(type);
					} else if (type.equals("object")) {
						if (node.getProperties() != null && node.getProperties().get("name") != null) {
							String name = (String) node.getProperties().get("name");
							String id = (String) node.getProperties().get("id");
							node.setName(name);
							if(id != null)
								node.setID(j + " " + id);
							else
								node.setID(Integer.toString(j));
							j++;
						}
					} else if (type.equals("counter")) {
						String parentPath = "";
						List parents = getParentNodeList(currentNode);
						// getParentNodeList returns parents from nearest to farthest, so it is
						// read backwards to build a root-first path.
						for (int i = parents.size() - 1; i >= 0; i--) {
							parentPath += parents.get(i);
						}
						Map props = node.getProperties();
						String name = (String) props.get("name");

						String id = (String) props.get("id");
						if (id == null)
							id = "";

						if (name != null && id != null) {
							node.setName(name);

							// The ID joins the parent path, name and id with the same
							// "BrowseDelimiter=" marker that changeBrowseCounters later strips,
							// e.g. "Host/Disk/" + "Free" + "BrowseDelimiter=" + "3".
							String nodeID = parentPath + name + "BrowseDelimiter=" + id;
							node.setID(nodeID);
						}
					}
				}
			}
		}

		TreeNodeUtil.traverseTree(rootNode, new IdTreeNodeCreatorVisitor());

		return topNode;
	}

	
	public static List getParentNodeList(TreeNode currentNode) {
		List nodeIds = new ArrayList();

		while (currentNode.getParent() != null) {
			TreeNode parent = currentNode.getParent();
			// The level-0 root and ancestors with empty names are left out of the path.
			if (parent.getLevel() != 0) {
				String pstr = parent.getName();
				assert pstr != null;
				if (pstr.length() > 0) {
					pstr += "/";
					nodeIds.add(pstr);
				}
			}
			currentNode = parent;
		}
		return nodeIds;
	}

	private MessageObject singleNodeCall(TreeNode tree, String nodeID, StageConfig tempRouteDesc, ESRtn rtn) {
		TreeNode ctxnode = tree.findNode(nodeID);
		if (ctxnode == null) {
			rtn.setError("Error running monitor", "Could not find specified node (" + nodeID + ") in tree");
			return null;
		}
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(ctxnode, "SSSiteScope");
		if (ssnode == null) {
			rtn.setError("Error running monitor", "Could not find SiteScope parent node for '" + nodeID + "' in tree");
			return null;
		}

		// if the SiteScope that holds the context is no-data, return
		// error
		String attached = ssnode.getProperty("attachedState");
		// attachedState must be present on the SiteScope node, or this throws
		// NullPointerException.
		if (attached.equals("nodata")) {
			rtn.setError("Error running monitor", "Monitor is in a no-data SiteScope");
			return null;
		}

		TreeNode tempctx = setSSConnectionProperties(ctxnode, ssnode);
		// The reset request carries only the node's RID, type and parent RID, added under a copy
		// of the context that holds the connection properties.
		TreeNode resetMonitor = new TreeNode("");
		resetMonitor.setRID(ctxnode.getRID());
		resetMonitor.setProperty("type", ctxnode.getType());
		resetMonitor.setProperty("id", ctxnode.getRID());
		// The context node must have a parent.
		resetMonitor.setProperty("parent", ctxnode.getParent().getRID());

		tempctx.add(resetMonitor);

		MessageObject mo = new MessageObject(tempRouteDesc);
		mo.setPayload(tempctx);
		return putOnQueue(mo);
	}

	public ESRtn resetSiteScopeCounters(TreeNode tree, String nodeID) {

		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.resetSiteScopeCounters");

		ESRtn rtn = new ESRtn();
		MessageObject rtnmo = singleNodeCall(tree, nodeID, routeManager.getRoute(69), rtn);
		if (rtnmo == null) {
			return rtn;
		}

		// there were errors
		if (rtnmo.isError()) {
			rtn.setError("Error resetting monitor", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}

		return rtn;
	}

	private TreeNode setSSConnectionProperties(TreeNode ctxnode, TreeNode ssnode) {
		TreeNode tempctx = null;
		if (ctxnode == null) {
			tempctx = new TreeNode("");
		} else {
			tempctx = new TreeNode(ctxnode, false, true);
		}
		SSConnectionProperties ssConnectionProperties = new SSConnectionProperties(ssnode);
		ssConnectionProperties.addToTreeNode(tempctx);
		return tempctx;
	}

	public ESRtn runTool(SSConnectionProperties connection, HashMap params) {
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi.runTool sending: " + connection.getHostname() + ":" + connection.getPort());

		ESRtn rtn = new ESRtn();

		MessageObject mo = new MessageObject(routeManager.getRoute(121));
		mo.setPayload(params);
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError()) {
			rtn.setError("Error getting run results list", rtnmo.getErrorMsg());
			if (rtnmo.isException())
				rtn.setException(rtnmo.getException());
			return rtn;
		}
		rtn.setValue(rtnmo.getPayload());
		return rtn;
	}

	public ESRtn isAttached(Map target) throws Exception {
		ESRtn esrtn = new ESRtn();
			try {
				SSMRtn rtn = null;
				SSConnectionProperties ssConnectionParams;

				ssConnectionParams = new SSConnectionProperties(target);

				ISiteScopeManager sManager = SiteScopeManagerFactory.createSiteScopeManager(ssConnectionParams);

				rtn = sManager.isControled();

				if (rtn.isError()) {
					esrtn.setError(rtn.getDetailMsg());
				} else { 
					// isControled is expected to return a Boolean value when it reports no error.
					boolean bIsControled = ((Boolean) rtn.getValue()).booleanValue();
					if (bIsControled)
						esrtn.setValue(Boolean.TRUE);
					else
						esrtn.setValue(Boolean.FALSE);
				}
			} catch (Exception e) {
				msLogger.error("cannot create sitscopeManager" , e);
				esrtn.setError(e.getMessage());
			}

		return esrtn;

	}
	
	private boolean shouldUpdateTree(StageConfig route){
		boolean bRes=true;
		
		String updateUIByLdap=ConfigManager.getInstance().getProperty("flipper.updateTreeByLDAPRoute");

		// When flipper.updateTreeByLDAPRoute is "true", the tree is updated only for routes that
		// contain the directory_services stage; otherwise it is always updated.
		if(updateUIByLdap != null && updateUIByLdap.equals("true"))
			bRes = route.getRoute().containsStage("directory_services");
		return bRes;
	}

	protected boolean isUsingSeda() {
		return true;
	}

	public String replaceAllSubstrings( String source, String searchString, String replaceString ) 
	{
		if ( source != null ) {
			if ( replaceString != null ) {
				// Backslashes in the replacement are doubled so replaceAll reads them as literal
				// characters, not as escapes.
				replaceString = replaceString.replaceAll( "\\\\", "\\\\\\\\" );
			}
	
			// This throws NullPointerException when replaceString is null, even though the line
			// above checks for null.
			int index = replaceString.indexOf( "$" );
			if ( index != -1 ) {
				//escape String.replaceAll() chars
				replaceString = replaceString.replace( "$", "\\$" );
			}
	
			// \Q..\E makes the search string match literally; a searchString that itself contains
			// "\E" ends the quoting early.
			return source.replaceAll( "\\Q" + searchString + "\\E", replaceString );
		}
		
		return null;
	}

	protected boolean isAllowedActionOnSiteScopeObj(TreeNode node, ESRtn methodRtn, String operationError) {
		try {
			ESRtn rtnAttached = isAttached(node.getProperties());
			boolean isNodeAttach = (rtnAttached.getValue().equals(Boolean.TRUE)) ? true : false;
			boolean isSiteScope = (ConfigManager.getInstance().isSiteScope()) ? true : false;

			//attach status could not be read
			if (rtnAttached.isOkay() == false) {
				// allow operations on the node
				return true;
			}

			// mismatch node & eservlet session state
			if ((isNodeAttach == false && isSiteScope == true) || (isNodeAttach == true && isSiteScope == false)) {
				return true;
			}

			//if we get here than the action is illegal
			String msgTemp = "";
			if (isNodeAttach && isSiteScope) {
				msgTemp = "SiteScope is currently attached to Mercury Business Availability Center. To configure SiteScope, log into Mercury Business Availability Center and navigate to Monitor Administration.";
			} else {
				msgTemp = "SiteScope is not currently attached to Mercury Business Availability Center. To perform any actions on the SiteScope, click Attach or log into the SiteScope server.";
			}

			methodRtn.setError(operationError, msgTemp);
			return false;
		} catch (Exception e) {
			methodRtn.setError(operationError, "Could not verify attach status of this SiteScope");
			return false;
		}
	}

	protected boolean isNodeAttached(TreeNode node, ESRtn methodRtn, String operationError) {
		try {
			ESRtn rtnAttachd = isAttached(node.getProperties());

			// attach status could not be read
			if (rtnAttachd.isOkay() == false) {
				return true;
			}

			// attached node 
			if (rtnAttachd.getValue().equals(Boolean.FALSE) == false) {
				return true;
			}
			//if we get here than the action is illegal
			methodRtn.setError(operationError, "Destination node is in a detached SiteScope");
			return false;
		} catch (Exception e) {
			methodRtn.setError(operationError, "Could not verify attach status of this SiteScope");
			return false;
		}
	}

}
