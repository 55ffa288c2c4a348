package com.pelletra.api.enterprise;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.subsystems.sitescope.ImportDependencyFixer;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.TextUtils;
import com.melsaro.infra.utils.logger.Log;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/*
 *
 * Server only API
 * 
 * 
 */
public class EnterpriseServerApi extends BaseEnterpriseServerApi
{
	private static Log				msLogger	= null;
	
	/**
	 * Pastes a template tree on the enterprise server
	 * 
	 * @param templateToApply
	 * @param destNode
	 * @param variables
	 * @return result holding the created tree or the error
	 */
	public ESRtn applyConfigurationTemplate(TreeNode templateToApply,
	                                        TreeNode destNode,
	                                        String destinationNodeID,
	                                        HashMap variables,
	                                        UserTokenWrapper userToken)
	{
		if (msLogger.isInfoEnabled())
			msLogger.info("In EnterpriseServerApi."
			              + "applyConfigurationTemplate");
		
		ESRtn rtn = new ESRtn();
		
		if (templateToApply == null)
		{
			rtn.setError("Failed pasting template", "SOURCE_NODE_NOT_FOUND");
			return rtn;
		}
		
		if (!isTemplateNode(templateToApply))
		{
			rtn.setError("Failed pasting template",
			             "SOURCE_NODE_IS_NOT_A_TEMPLATE");
			return rtn;
		}
		
		if (destNode == null)
		{
			msLogger.error("Failed pasting template: DEST_NODE_NOT_FOUND");
			rtn.setError("Failed pasting template", "DEST_NODE_NOT_FOUND");
			return rtn;
		}
		
		String destType = destNode.getType();
		boolean okay = destType.equals("SSGroup")
		               || destType.equals("SSSiteScope")
		               || destType.equals("SSHealth");
		if (!okay)
		{
			msLogger.error("Failed pasting template: DESTINATION_NODE_IS_NOT_A_SS_OR_GROUP");
			rtn.setError("Failed pasting template",
			             "DESTINATION_NODE_IS_NOT_A_SS_OR_GROUP");
			return rtn;
		}
		
		TreeNode ssnode = GenericEnterpriseServerApi.getInstance()
		                                            .getItemAncestorByType(destNode,
		                                                                   "SSSiteScope");
		                                                       
		if (ssnode == null)
		{
			msLogger.error("Failed pasting template: SITESCOPE_PARENT_NOT_FOUND");
			rtn.setError("Failed pasting template",
			             "SITESCOPE_PARENT_NOT_FOUND");
			return rtn;
		}

		// The attachedState property is assumed present on the SiteScope node; a missing value
		// would fail here.
		String attached = ssnode.getProperty("attachedState");
		if (attached.equals("nodata"))
		{
            msLogger.error("Error copying group: Destination node is in a no-data SiteScope");
            rtn.setError("Error copying group", "Destination node is in a no-data SiteScope");
            return rtn;
		}

		// The check may set its own error on rtn, which is returned unchanged.
		boolean isAllowedOperation =	isAllowedActionOnSiteScopeObj(ssnode, rtn, "Error applying template");
		if (!isAllowedOperation)
		{
			msLogger.debug(ssnode.getID() + " is not attached");
			return rtn;
		}

		// Template monitors need a group above them, so a template holding one at top level cannot
		// go directly on a SiteScope node.
		if (destType.equals("SSSiteScope"))
		{
			//search for a template monitor, not allowed for SSSiteScope
			Collection children = templateToApply.getChildren();
			Iterator iterator = children.iterator();
			while (iterator.hasNext())
			{
				TreeNode child = (TreeNode) iterator.next();
				if(child.getType().equals("TemplateMonitor"))
                {
		            msLogger.error("Failed pasting template: CAN_NOT_PASTE_TEMPLATE_ON_SS");
		            rtn.setError("Failed pasting template", "CAN_NOT_PASTE_TEMPLATE_ON_SS");
		            return rtn;
                }
			}
		}

		// The context node carries the connection details of the owning SiteScope, which the
		// queued stages need.
		TreeNode tempctx = setSSConnectionProperties(destNode, ssnode);
		//set the system variants
		Set variants = VariantsManager.getInstance().getVariants(ssnode);
		tempctx.getProperties().put(	"SYSTEM_VARIANTS", 
										variants);
		
		Map newObjectsLookup = new HashMap();
		// Objects are built before variables are replaced, so substitution runs on the real
		// objects and not on the template.
		buildObjectsFromTemplate(variants, templateToApply,
		                         tempctx, newObjectsLookup);
		
		// Replacement walks the whole built tree, including the context node's own properties.
		replaceTemplateVars(tempctx, variables);
		
		MessageObject mo = new MessageObject(routeManager.getRoute(64));
		
		ArrayList msgArgs = new ArrayList();
		msgArgs.add(tempctx);
		
		// add a new MultiOperationResults object.  It will be used to track 
		// multiple monitors.
		MultiOperationResults mresult = new MultiOperationResults();
		// The order of the payload matters: the returned list is read back as the tree at index 0
		// and the results at index 1.
		msgArgs.add(mresult);
		
		mo.setPayload(msgArgs);
		
		// rtnmo should contain a MessageObject with an ArrayList
		// - first item in the list is the TreeNode
		// - second item in ArrayList is MultiOperationResults object tracking failures/success counts for monitor/groups
		
		MessageObject rtnmo = putOnQueue(mo);
		if (rtnmo.isError())
		{
			if (rtnmo.isErrorCode())
				rtn.setErrorCode(rtnmo.getErrorCode(), 	rtnmo.getErrorParams());
			else
				rtn.setError("Error pasting template", rtnmo.getErrorMsg());
			
			msLogger.error(rtn.getErrorCode() + " "
			               + rtn.getExceptionMsg());
			return rtn;
		}

		// get the ArrayList
		msgArgs = (ArrayList) rtnmo.getPayload();
		
		// grab the TreeNode from the
        // first element of msgArgs
        tempctx = (TreeNode) msgArgs.get(0);
		
		// get the MultiOperationResults object (second element of msgArgs)
		mresult = (MultiOperationResults) msgArgs.get(1);
		
		// now set the failures and successes in ESRtn object 
		rtn.setMultiFailures(mresult.getFailureList());
		rtn.setMultiSuccesses(mresult.getSuccessList());
		
		//update the alert group references after everything is added
		if ( shouldUpdateTree( mo.getStageConfig() ) )
		{
			// Template IDs are remapped through newObjectsLookup to the nodes built from them.
			fixNodesAssociativity(tempctx, newObjectsLookup,
									new alertGetter(),
			                      	2,
			                      	new TreeNode[0]);

			//handle groups with dependency trees
			ESRtn updateRtn = updateNodesWithObjectDependencyTree(ssnode, variants, tempctx, true);
			// A dependency update failure is recorded as a failure but does not fail the whole
			// paste.
			if (updateRtn.isError())
				rtn.getMultiFailures().add(updateRtn.errorMsg());

			//add the new items to the tree
			addTreeItems(tempctx, destinationNodeID);
		}

		rtn.setValue(tempctx);
		
		// The destination's type and name go into the audit message together with the template
		// name.
		Object[] args = {templateToApply.getName(), 
						destNode.getType(),
						destNode.getName()};
		
		AuditLogManager.AuditResourceMessage(AuditLogManager.SITESCOPE_CONTEXT, 
			AuditLogManager.OPERATION_CREATE, 
			ssnode.getProperty("host"),
			userToken, 
			"sitescope.paste.template", 
			args);
		
		return rtn;
	}
	
	/**
	 * Update nodes with object dependency trees
	 * @param ssnode SiteScope node
	 * @param variants Set of SiteScope variants
	 * @param treeNode Tree containing dependent elements
	 * @param updateSiteScope Whether the SiteScope is updated as well
	 * @return Errors
	 */
	private final ESRtn updateNodesWithObjectDependencyTree
			(TreeNode ssnode, Set variants, TreeNode treeNode, boolean updateSiteScope)
	{
		ESRtn rtn = new ESRtn();

		//find nodes with dependencies, e.g., alerts/reports
		Collection foundDependedNodes = ImportDependencyFixer.getDependentNodes( treeNode );

		// With no dependent nodes nothing is queued and an empty result is returned.
		if (foundDependedNodes.size() > 0)
		{
			ESRtn dependedNodesRtn = 
				updateSisWithDependency( ssnode, 
											foundDependedNodes, 
											variants, 
											"alert/report",
											updateSiteScope,
											12 );
			
			if (dependedNodesRtn.isError())
				return dependedNodesRtn;
		}
		
		return rtn;
	}
	
	/**
	 * Update SiteScope dependent objects (alerts, dynamic threshold schedules)
	 * @param ssnode SiteScope node
	 * @param foundDependedElements Elements
	 * @param variants Set of SiteScope variants
	 * @param elementName Dependent object name/type
	 * @return Errors
	 */
	private final ESRtn updateSisWithDependency( TreeNode ssnode,
													Collection foundDependedElements, 
													Set variants,
													String elementName,
													boolean updateSiteScope,
													int updateStageConfig)
	{
		TreeNode dependentElementsCtx = setSSConnectionProperties(null, ssnode);
		//set up the variants for the ssnode
		dependentElementsCtx.getProperties().put(	"SYSTEM_VARIANTS", 
													variants);
		
		//set flag for update site scope after get all dependency tree mapping
		if(!updateSiteScope)
		{	
			// The flag is always written, true or false, so later stages never see it missing.
			dependentElementsCtx.getProperties().put("updateSiteScope",new Boolean(false));	
		}else
		{
			dependentElementsCtx.getProperties().put("updateSiteScope",new Boolean(true));
		}
		Iterator itor = foundDependedElements.iterator();
		while (itor.hasNext())
		{
			TreeNode currentNode = (TreeNode) itor.next();
			// Dependent nodes are added under a new context node rooted at the SiteScope.
			dependentElementsCtx.add(currentNode);
		}
		MessageObject mo =
			new MessageObject(routeManager.getRoute(updateStageConfig));
		mo.setPayload(dependentElementsCtx);

		MessageObject rtnmo = putOnQueue(mo);
		
		ESRtn rtn = new ESRtn();
		if (rtnmo.isError())
		{	
			// Only the message text is passed on; error codes and exceptions from the queue are
			// dropped.
			rtn.setError(	new StringBuffer("Error updating ").append(elementName)
								.append(" with associativity info").toString(),
							rtnmo.getErrorMsg());
		}
		
		return rtn;
	}

	/**
	 * Get alerts/dynamic threshold schedule objects and determine what the targets of their objectDependencyTree
	 * are (usually blank or monitor/group names).  If the monitor/group names are found, then the objectDependency
	 * tree is set to the node ID.  Monitor/group names are used to resolve targets to node IDs, 
	 * e.g., groupName/monitorName
	 * @param ssNode SiteScope node
	 * @return Errors
	 */
	public ESRtn resolveTargets(TreeNode ssNode) 
	{
		return resolveTargets(ssNode, null, null);
	}

	public ESRtn resolveTargets(TreeNode ssNode, Vector addList, Vector importList) 
	{
		ESRtn rtn = new ESRtn();

		Collection allDepNodes = ImportDependencyFixer.getDependentNodes(ssNode);

		if (addList != null && addList.size() > 0)
		{
			Collection depNodes = ImportDependencyFixer.getImportListDependentNodes(addList);
			allDepNodes.addAll(depNodes);
		}

		if (importList != null && importList.size() > 0)
		{
			Collection depNodes = ImportDependencyFixer.getImportListDependentNodes(importList);
			allDepNodes.addAll(depNodes);
		}

		//initialize targets to the dummy value
		TreeNode dummyNode = new TreeNode("junk");
		Map targetsLookup = initializeTargetList(allDepNodes, dummyNode);

		//build monitor/group name to node mapping
		Map monitorsGroupsMap = ImportDependencyFixer.buildESGroupMonitorMap(ssNode);

		// The import map is merged after the existing map is built, so a name present in both
		// resolves to the imported node.
		if (importList != null && importList.size() > 0)
		{
			Map miniImportsMap = ImportDependencyFixer.buildSyncMiniImportMap(importList);
			monitorsGroupsMap.putAll(miniImportsMap);
		}
		
		ArrayList dynUpdPrefs = new ArrayList();
		
		ssNode.findDescendentsByType("DynamicUpdateInstancePreferences", dynUpdPrefs);
		
		// Dynamic update parents join the same lookup before mapping, so both kinds of reference
		// resolve in one pass.
		addDynamicUpdatesToTargetsLookup(dynUpdPrefs,dummyNode,targetsLookup);

		//map monitor/group names to nodes in targets lookup
		mapTargetsToNodes(targetsLookup, monitorsGroupsMap);

		// Targets must be resolved before the dependency tree is sent, since the update below
		// carries these rewritten IDs.
		changeTargetsToDNs(allDepNodes,targetsLookup,dummyNode);
		changeDynamicUpdateParentsToDNs(dynUpdPrefs,targetsLookup,dummyNode);
		
		//find nodes with dependencies, e.g., alerts/reports
		Set variants = VariantsManager.getInstance().getVariants(ssNode);
		// This result is overwritten by the loops below; only the last call's result is returned.
		rtn = updateNodesWithObjectDependencyTree(ssNode, variants, ssNode, false);


		//now we persist the dynamic updates prefs to the enterprise db
		Iterator it = dynUpdPrefs.iterator();
		while (it.hasNext())
		{
			TreeNode tn = (TreeNode) it.next();
			//update the preferences in the enterprise db
			GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
			// The user token is read from the root node's properties each pass; it may be absent
			// from that map.
			UserTokenWrapper userToken = (UserTokenWrapper) ssNode.getRoot().getProperties().get("com.pelletra.tree.UserTokenWrapper");
			
			try {
				gapi.updateObject(tn.getID(), tn.getProperties(), new HashMap(), userToken);
			} catch (GenericEnterpriseException ex) {
				// A failed update is logged and the loop goes on with the next preference.
				msLogger.error("Exception updating DynamicUpdatePrefs after import",ex);
			}
		}
		
		//handle alerts/reports in the import tree we just added
		if (importList != null)
		{
			Iterator itor = importList.iterator();
			while (itor.hasNext())
			{
				TreeNode miniImportTree = (TreeNode) itor.next();
				// Each imported tree is sent separately, and the SiteScope update flag is false
				// for all of these calls.
				rtn = updateNodesWithObjectDependencyTree(ssNode, variants, miniImportTree, false);
			}
		}

		//handle alerts/reports in the tree we just added
		if (addList != null)
		{
			Iterator itor = addList.iterator();
			while (itor.hasNext())
			{
				TreeNode miniImportTree = (TreeNode) itor.next();
				rtn = updateNodesWithObjectDependencyTree(ssNode, variants, miniImportTree, false);
			}
		}

		return rtn;
	}

	/**
	 * Only keys found in the monitor/group map are replaced; the rest stay on the dummy node.
	 */
	private void mapTargetsToNodes(Map targetsLookup,
									Map monitorsGroupsLookup)
	{
		Set targetsKeys = targetsLookup.keySet();
		Iterator itor = targetsKeys.iterator();
		while (itor.hasNext())
		{
			String target = (String) itor.next();
			TreeNode node = (TreeNode) monitorsGroupsLookup.get(target);
			if (node != null)
				targetsLookup.put(target, node);
		}
	}
	
	private void changeTargetsToDNs(Collection allNodes,
										Map targetsLookup, TreeNode dummyNode)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode node = (TreeNode) itor.next();
			String[] targets = node.getPropertyArray("objectDependencyTree");
			for ( int k = 0; k < targets.length; k++ )
			{
				String target = targets[k];
				target = target.trim();
				// Targets are trimmed here the same way initializeTargetList trimmed them, so the
				// lookup keys match.
				TreeNode contextNode = (TreeNode) targetsLookup.get(target);
				// A target still mapped to the dummy node was never matched to a monitor or group,
				// so its row is emptied rather than kept as a name.
				if ( contextNode != null && contextNode != dummyNode)
				{
					//the context node may still be the
					//dummy node when the target was not
					//resolved; such rows are emptied below
					targets[k] = contextNode.getID();
				}
				else
				{
					//empty out the row
					targets[k] = "";
				}
			}
			
			// The array is written back whole, so every row is either a node ID or an empty string
			// after this call.
			node.setPropertyArray("objectDependencyTree",targets);
		}
	}

	private void changeDynamicUpdateParentsToDNs(Collection allNodes,
			Map targetsLookup, TreeNode dummyNode)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode node = (TreeNode) itor.next();
			String pparent = node.getProperty("pparent");
			TreeNode contextNode = (TreeNode) targetsLookup.get(pparent);
			// Only a parent name that resolved to a real node is rewritten; an unresolved one
			// keeps its original value.
			if ( contextNode != null && contextNode != dummyNode)
			{
				node.setProperty("pparent", contextNode.getID());
			}
		}
	}

	/**
	 * Every well formed target starts on the dummy node; the map keys are the trimmed target
	 * strings.
	 */
	private Map initializeTargetList(Collection allNodes, 
										TreeNode dummyNode)
	{
		Map targetsLookup = new HashMap();
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode alert = (TreeNode) itor.next();
			String targetList[] = alert.getPropertyArray("objectDependencyTree");
			for ( int k = 0; k < targetList.length; k++ )
			{
				if ( isGoodFormat(targetList, k) )
				{
					String target = targetList[k].trim();
					targetsLookup.put(target, dummyNode);
				}
			}
		}

		return targetsLookup;
	}

	private void addDynamicUpdatesToTargetsLookup(Collection allNodes, 
										TreeNode dummyNode,
										Map targetsLookup)
	{
		Iterator itor = allNodes.iterator();
		while (itor.hasNext())
		{
			TreeNode du = (TreeNode) itor.next();
			// A parent property is put into the lookup as is, without trimming or format checks.
			String pparent  = du.getProperty("pparent");
			targetsLookup.put(pparent, dummyNode);
		}
	}

	/*
	 * check the whether the string
	 * has more than 2 words
	 * if the string has more than 2 words
	 * "malformat"
	 * check the first word if it is a integer
	 * if is a integer 
	 * "malformat"
	 * check the second word if it is a integer
	 * if not a integer
	 * "malformat"
	 * 
	 * else return good format
	 */
	private boolean isGoodFormat(String[] targetList, int k)
	{
		boolean isGood = true;
		String target = targetList[k];
		// A null entry never enters the targets lookup, so it is never resolved.
		if(target == null)
		{
			return false;
		}

		String p[] = TextUtils.split(target, " ");
		if(p.length > 2)//more than 2 words
		{
			isGood = false;
		}
		try
		{
			//convert the first word to integer if it is a integer
			Integer.parseInt(p[0]);
			isGood = false;
		}catch(Exception e)
		{
			//means it is not a integer
			//do nothing
		}

		//if there are two words
		if(p.length == 2)
		{
			try
			{
				//assume the first word is not a integer ,check the second word
				Integer.parseInt(p[1]);
				//means the second word is integer
				//do nothing
			}catch(Exception e)
			{
				isGood = false;
			}
		}
		return isGood;


	}

	/**
	 * Replace template variables in properties
	 * @param tempctx
	 * @param variables
	 */
	private void replaceTemplateVars(TreeNode tempctx, HashMap variables)
	{
		Map props = tempctx.getProperties();
		Iterator iterator = props.keySet().iterator();
		while (iterator.hasNext())
		{
			String propName = (String) iterator.next();
			Object propValue = props.get(propName);
			msLogger.debug("before replacing: name = " + propName + " value = " + propValue);
			
			// Only String and String[] values take substitution; other property values are left as
			// they are.
			if (!(propValue instanceof String) && !(propValue instanceof String[]))
				continue;
			
			if(propValue instanceof String)
			{
				String propString = templateVariableParser.instantiateVariables((String)propValue, variables, propName);
				props.put(propName, propString);
				msLogger.debug("after replacing: name = " + propName + " value = " + propString);
			}
			else if (propValue instanceof String[])
			{
				// A new array is built and stored, so the original array object is not modified.
				String[] propStrings = (String[]) (String[]) propValue;
				String[] newPropStrings = new String[propStrings.length];
				for (int i = 0; i < propStrings.length; i++)
				{	
					newPropStrings[i] = templateVariableParser.instantiateVariables(propStrings[i], variables, propName);
				}
				props.put(propName, newPropStrings);
				// This logs the old array reference, not the new values.
				msLogger.debug("after replacing: name = " + propName + " value = " + propStrings);
			}
		}
		
		Collection children = tempctx.getChildren();
		Iterator iterator1 = children.iterator();
		while (iterator1.hasNext())
		{
			TreeNode child = (TreeNode) iterator1.next();
			replaceTemplateVars(child, variables);
		}
	}
	
	/**
	 * Convert the template tree into objects from group to monitor
	 * @param tmpltTree
	 */
	private void buildObjectsFromTemplate( Set variants,
											TreeNode tmpltTree, 
											TreeNode realObjs, 
											Map newObjectsLookup)
	{
		Collection children = tmpltTree.getChildren();
		Iterator iterator = children.iterator();
		while (iterator.hasNext())
		{
			TreeNode child = (TreeNode) iterator.next();
	
			String objType = child.getType();
			Map inProps = child.getProperties();
			msLogger.info("building object for child " + child.getID()
			              + " type = " + objType + " props=" + inProps);
			
			Map props = null;
			String realType = null;
			
			Object categories = inProps.get("objcategory");
			
			Object customerId = inProps.get("customerid");
			
			// Template groups become SSGroup; monitors, alerts and reports take their real type
			// from pclass.
			if (objType.equals("TemplateGroup"))
			{
				realType = "SSGroup";
				props = getESProps(variants, realType, inProps);
			}
			else if (objType.equals("TemplateMonitor"))
			{
				// getESProps may leave pclass out, so it is put back after.
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType,inProps);
				
				// Thresholds are fixed for the three states in turn: error, warning and good.
				SSObjectUtils.fixThresholds(props, "error");
				SSObjectUtils.fixThresholds(props, "warning");
				SSObjectUtils.fixThresholds(props, "good");
				
				//we need to set the pclass back in the props
				props.put("pclass", realType);
			}
			else if (objType.equals("TemplateAlert"))
			{
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType, inProps);
				props.put("pclass", realType);
			}
			else if (objType.equals("TemplateReport"))
			{
				realType = child.getProperty("pclass");
				props = getESProps(variants, realType, inProps);
				props.put("pclass", realType);
			}
			
			// Children of any other type, and their subtrees, are skipped.
			if(realType != null)
			{
				TreeNode newNode = new TreeNode(realType);
				
				if (categories != null)
					props.put("objcategory", 
								categories);
				if (customerId != null)
					props.put("customerid", customerId);
				
				//template reference
				props.put("templateIDRef", child.getID());
				
				newNode.setProperties(props);
				
				// The node is attached without cloning, so the stored lookup entry is the same
				// object as the one in the tree.
				realObjs.addWithoutClone(newNode);
				newNode.setName(child.getName());
				newObjectsLookup.put(child.getID(), newNode);
				msLogger.info("real object " + newNode.getID() + " type = "
				              + newNode.getType() + " props="
				              + newNode.getProperties());
				
				// Recursion mirrors the template nesting, so monitors end up under their built
				// group.
				buildObjectsFromTemplate(variants, child, newNode, newObjectsLookup);
			}
		}
	}
	
	public List getMonitorClassesForAdd(Set variants)
	{
		List list = new ArrayList();
		list = PropertyManager.getInstance().getMonitorClassesForAdd(variants);
		return list;
	}
	
	public List getMonitorClasses(Set variants)
	{
		return PropertyManager.getInstance().getMonitorClasses(variants);
	}
	
	public List getMonitorClasses()
	{
		return getMonitorClasses(null);
	}

	public List getAlertClasses(Set variants)
	{
		return PropertyManager.getInstance().getAlertClasses(variants);
	}

	public List getAlertClasses()
	{
		return getAlertClasses(null);
	}

	public List getReportClasses(Set variants)
	{
		return PropertyManager.getInstance().getReportClasses(variants);
	}

	public List getReportClasses()
	{
		return getReportClasses(null);
	}

	/**
	 * get the sitescopes
	 * 
	 * @return result holding the sitescope nodes or the error
	 */
	public ESRtn getSiteScopes()
	{
		ESRtn rtn = new ESRtn();
		MessageObject mo = new MessageObject(routeManager.getRoute(106));
		HashMap params = new HashMap();
		// An empty context with query ID "*" and allLevels asks for every SiteScope node.
		params.put("context", "");
		params.put("querytype", "SSSiteScope");
		params.put("queryid", "*");
		params.put("dispAttrs", new Boolean(true));
		params
		.put("allLevels", new Boolean(true));
		params.put("returnNode", new Boolean(true));
		params.put("manyOK", new Boolean(true));
		
		mo.setPayload(params);
		
		MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError())
        {
            rtn.setError("Error getting sitescopes", rtnmo.getErrorMsg());
            if (rtnmo.isException())
            {
                rtn.setException(rtnmo.getException());
            }
        }
        else
        {
			rtn.setValue(rtnmo.getPayload());
        }
		
		return rtn;
	}

	public ESRtn getSiteScopeInfo(SSConnectionProperties props)
	{
		ESRtn rtn = new ESRtn();
		MessageObject mo = new MessageObject(routeManager.getRoute(66));
		HashMap params = props.toHashMap();
		mo.setPayload(params);
		
		MessageObject rtnmo = putOnQueue(mo);
        if (rtnmo.isError())
        {
            rtn.setError("Error getting sitescope info", rtnmo.getErrorMsg());
            if (rtnmo.isException())
            {
                rtn.setException(rtnmo.getException());
            }
        }
        else
        {
			rtn.setValue(rtnmo.getPayload());
        }
		
		return rtn;
	}

	//get all child alerts for a tree node
	//this would be monitor or group
	//but could also be an ss, health server, etc.
	public ESRtn getAssociatedAlerts(TreeNode treeNode)
	{
		String type = treeNode.getType();

		TreeNode ssnode =
			GenericEnterpriseServerApi.getInstance().getItemAncestorByType(treeNode, "SSSiteScope");
		SSConnectionProperties props = new SSConnectionProperties(ssnode);
		HashMap hm = props.toHashMap();
		// A SiteScope asks with an empty group ID; a group sends its own RID; anything else is
		// sent as a monitor, with its parent's RID when that parent is a group.
		if( type.equals("SSSiteScope") )
		{
			hm.put("groupid", "");
		}
		else if( type.equals("SSGroup") )
		{
			hm.put("groupid", treeNode.getRID());
		}
		else
		{
			hm.put("monitorid", treeNode.getRID());
			TreeNode pnode = treeNode.getParent();
			// The parent is assumed non-null for a monitor node.
			if( pnode.getType().equals("SSGroup") )
			{
				hm.put("groupid", pnode.getRID());
			}
		}
		
		//send message to sitescope to get
		//the child alert ids
		MessageObject mo = new MessageObject(routeManager.getRoute(70));
		mo.setPayload(hm);
		MessageObject rtnmo = putOnQueue(mo);
		ESRtn rtn = new ESRtn();
		if (rtnmo.isError())
		{
			rtn.setError("Error getting child alerts", rtnmo.getErrorMsg());
			if (rtnmo.isException())
			{
				rtn.setException(rtnmo.getException());
			}
			return rtn;
		}

		//convert the context ids to global ids, skipping alerts not found
		Vector alertVec = (Vector)rtnmo.getPayload();
		Vector idVec = new Vector();
		// IDs that findAlert cannot resolve are dropped, so the result may be shorter than the
		// reply.
		for(int i = 0; i < alertVec.size(); i++)
		{
			String id = (String)alertVec.elementAt(i);
			String ctx = ssnode.getID();
			ESRtn r = findAlert(ctx, id);
			if(r.isOkay())
			{
				TreeNode tn = (TreeNode) r.getValue();
				String fullId = tn.getID();
				idVec.add(fullId);
			}
		}

		rtn.setValue(idVec);

		return rtn;
	}

	/**
	 * Gathers every alert node met during a tree walk.
	 */
	private class alertGetter implements nodeGetterInterface
	{
		Collection foundAlerts = new ArrayList();
		
		public Collection getFoundNodes()
		{
			return foundAlerts;
		}
		
		public void processTraverserEvent(TraverserEvent event) throws Exception
		{
			TreeNode node = event.getTreeNode();
			if (isAlert(node.getType()))
			{
				foundAlerts.add(node);
			}
		}
	}

}
