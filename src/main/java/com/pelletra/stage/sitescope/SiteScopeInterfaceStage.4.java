package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.stage.StatusUpdateHelper;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import seda.sandStorm.api.EventHandlerIF;

/*
 *  SiteScopeInterfaceStage - a SEDA stage which handles the communication
 *  with SiteScope
 */

public class SiteScopeInterfaceStage implements EventHandlerIF {

    String myStageName = "sitescope_interface";

    private SSMRtn getReports(StatusUpdateHelper statusMesg, ISiteScopeManager sManager, Set variants, TreeNode parentNode, boolean ss8001OrHigher) {
        String parentID = parentNode.getRID();
        // When no fetch below is made, this fresh SSMRtn is what gets checked and unpacked.
        SSMRtn rtn = new SSMRtn(this.getClass().getName());
        // Only groups and the SiteScope root report progress at 1%, so monitors reached by
        // recursion send no status messages of their own.
        if (statusMesg!=null && (parentNode.getType().equals("SSGroup") || parentNode.getType().equals("SSSiteScope"))) {
            statusMesg.sendPercentCompleteMessage(1, "Importing reports in group " + parentID);
        }
        //if it's a group
        if (parentNode.getType().equals("SSGroup")) {
        	// on version 8.0.0.1 or higher,
        	// reports are only retrieved if dependencies are present
        	if (!ss8001OrHigher || (parentNode.hasDependencies() == true)) {
        		rtn = sManager.reportsGetForGroup(parentID);
        	}
        } else if (parentNode.getType().equals("SSSiteScope")) {
        	//if it's the topmost SiteScope group
        	rtn = sManager.reportsGetForGroup("");
        } else if (SSObjectUtils.isSiteScopeMonitor(parentNode.getType())) {
        	// on version 8.0.0.1 or higher,
        	// reports are only retrieved if dependencies are present
        	if (!ss8001OrHigher || (parentNode.hasDependencies() == true)) {
        		// A monitor's reports are looked up by its parent group's RID together with the
        		// monitor's own RID.
        		TreeNode group = parentNode.getParent();
        		String groupID = group.getRID();
        		rtn = sManager.reportsGetForMonitor(groupID, parentID);
        	}
        }
        if (rtn.isError()) {
            return rtn;
        }
        // A null value means nothing was fetched, and no reports are added.
        HashMap reports = (HashMap) rtn.getValue();
        if (reports != null) {
        	Iterator it = reports.values().iterator();
        	while (it.hasNext()) {
        		HashMap reportParams = (HashMap) it.next();
        		// turn the concrete object params into an explorerstore report
        		TreeNode newReport = SSObjectUtils.constructReportNode(variants, reportParams);
        		if (msLogger.isInfoEnabled()) {
        			msLogger.info("imported report " + newReport.getName());
        		}
        		parentNode.add(newReport);
        	}
        }
        // Report nodes added above are also counted here, but they are neither groups nor
        // monitors, so they are not descended into.
        for (int i=0; i<parentNode.getChildrenCount(); i++) {
        	TreeNode node = parentNode.getIthChild(i);
        	// The first failing child stops the walk and its error is returned. Otherwise the
        	// result of the last group or monitor visited is returned.
        	if (node.getType().equals("SSGroup") || (SSObjectUtils.isSiteScopeMonitor(node.getType()))) {
            	rtn = getReports(statusMesg, sManager, variants, node, ss8001OrHigher);
            	if (rtn.isError()) {
            		return rtn;
            	}
        	}
        }
        return rtn;
    }

    /**
     * map the properties of all nodes in the tree from SiteScope to EXS, and
     * store the customer id in the new property
     *
     * @param node the tree to map
     */
    private void mapTreeProps(TreeNode node, Set variants) {
        String type = node.getType();
        Map newProps = SSObjectUtils.mapToESProperties(variants, type, node.getProperties());
        String customerid = (String) node.getProperty("customerid");
        newProps.put("customerid", customerid);
        node.setProperties(newProps);

        int childrenCount = node.getChildrenCount();
        for (int i = 0; i < childrenCount; i++) {
            TreeNode nextnode = node.getIthChild(i);
            // Every child gets its parent's customerid before it is mapped itself. This way the
            // whole subtree ends up with the top node's value.
            nextnode.setProperty("customerid", customerid);
            mapTreeProps(nextnode, variants);
        }
    }

	void handleGroupCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);

        assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

    	UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

        TreeNode srcNode = tree.getIthChild(0);
        TreeNode destNode = tree.getIthChild(1);
        String srcGroupID = srcNode.getRID();
        String destGroupID = destNode.getRID();
    	// The SiteScope root is addressed by an empty group ID rather than by its RID.
    	if (destNode.getType().equals("SSSiteScope")) {
    		destGroupID = "";
    	}

    	ISiteScopeManager sManager =
            SiteScopeManagerFactory.createSiteScopeManager(
                new SSConnectionProperties(tree));

        SSMRtn rtn = sManager.groupCopy(srcGroupID, destGroupID);


        if (rtn.isError()) {
            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
            if (msLogger.isInfoEnabled()) {
                msLogger.info(myStageName + ": Copy group failed!");
            }
            return;
        }

        HashMap newGroup = (HashMap) rtn.getValue();
        TreeNode newGroupNode = new TreeNode("SSGroup", newGroup);
		// The customer ID comes from the user token, not from the source group.
		newGroupNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

        //set the id, rid and name of this node

        String groupid = (String) newGroupNode.getProperty("_id");
        String groupname = (String) newGroupNode.getProperty("_name");
        newGroupNode.setName(groupname);
        newGroupNode.setID(groupid);
        newGroupNode.setRID(groupid);
        // The node returned by add is the one kept from here on.
        newGroupNode = destNode.add(newGroupNode);
    	// The new group is flagged as having dependencies. getReports is called with false below,
    	// so it fetches reports here in any case.
    	newGroupNode.setDependencies(true);

		// The subtree is only loaded when not running as SiteScope. Groups come first, so
		// monitors, alerts and reports can be attached under them.
		if (!ConfigManager.getInstance().isSiteScope()) {

	        // get monitors, groups, alerts and reports under the new group

	        rtn = getGroups(null, sManager, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting groups!");
	            }
	            return;
	        }

	        rtn = getMonitors(null, sManager, variants, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting monitors!");
	            }
	            return;
	        }

	        rtn = getAlerts(null, sManager, variants, newGroupNode);
	        if (rtn.isError()) {
	            SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	            if (msLogger.isInfoEnabled()) {
	                msLogger.info(myStageName + ": Copy group failed, failed getting alerts!");
	            }
	            return;
	        }

	        rtn = getReports(null, sManager, variants, newGroupNode, false);
	        if (rtn.isError()) {
	        	SSObjectUtils.mapSSErrorToMesgObj("group", "copy", null, rtn, mesg);
	        	if (msLogger.isInfoEnabled()) {
	        		msLogger.info(myStageName + ": Copy group failed, failed getting reports!");
	        	}
	        	return;
	        }

	        mapTreeProps(newGroupNode, variants);
		}

        if (msLogger.isInfoEnabled()) {
            msLogger.info(myStageName + ": Copied group SUCCESSFULLY!");
        }

        // The reply carries the destination node with the copied group hung beneath it.
        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

	void handleGroupInterSSCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList =
                (MultiOperationResults) msgArgs.get(1);
		Map newObjectLookup = (Map) msgArgs.get(2);

		assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

        TreeNode srcNode = tree.getIthChild(0);
        TreeNode destNode = tree.getIthChild(1);

        ISiteScopeManager sManager =
			SiteScopeManagerFactory.createSiteScopeManager(
				new SSConnectionProperties(tree));

		// The status returned by the recursive copy is not used here. Per-item results go into
		// resultsList and newObjectLookup instead.
		addFromSourceTree(sManager, variants, srcNode, destNode, resultsList, newObjectLookup);

        msgArgs.set(0, destNode);
        mesg.setPayload(msgArgs);
    }

	// add srcitem and its children under parentNode;
	// default preferences are not added themselves, but their children are
	SSMRtn addFromSourceTree(ISiteScopeManager ssmanager, Set variants, TreeNode srcitem, TreeNode parentNode, MultiOperationResults resultsList, Map newObjectsLookup) {
		SSMRtn rtn = null;
		// The top-level SiteScope node is addressed by an empty parent ID.
		String parent = parentNode.getRID();
        if (parentNode.getType().equals("SSSiteScope")) {
                parent = "";
        }


		String srcType = srcitem.getType();
		String srcItemID = srcitem.getID();
		String[] categoryValues = srcitem.getPropertyArray("objcategory");
        String customerId = (String) srcitem.getProperty("customerid");
        // The dependency tree is taken out before the properties are mapped and sent to SiteScope.
        // It is put back on the new node after a successful add.
        String[] objDependencyTree = srcitem.getPropertyArray("objectDependencyTree");
        if (objDependencyTree != null) {
            srcitem.getProperties().remove("objectDependencyTree");
        }
		boolean stopIterationOnError = false;

		TreeNode newItem = null;

		// add group
		if (srcType.equals("SSGroup")) {
			// A failed group or monitor add stops its subtree. Failed alerts and reports only
			// record a failure and go on.
			stopIterationOnError = true;
			Map groupProps = srcitem.getProperties();
			// clear "topazGroupID" for inter-SiteScope copy
			groupProps.remove("topazGroupID");

			groupProps = SSObjectUtils.mapToSSProperties(variants,"SSGroup", groupProps);

			rtn = ssmanager.groupAdd(parent, groupProps);

			if (rtn.isOkay()) {
				// ok, now construct the new group tree node
			    newItem = SSObjectUtils.constructGroupNode((HashMap) rtn.getValue());
        	}

		} else if (SSObjectUtils.isSiteScopeMonitor(srcType)) {
			// add monitor
			stopIterationOnError = true;

			Map monProps = srcitem.getProperties();

			// remove fields that are not copied to the new monitor
			monProps.remove("pid");
			monProps.remove("pschedule");
			monProps.remove("pdependsOn");
			monProps.remove("topazMonitorID");
        	// remove pptemplate for inter-SiteScope copy
            monProps.remove("pptemplate");
			// Thresholds are adjusted for all three levels before the properties are mapped.
			SSObjectUtils.fixThresholds(monProps, "error");
			SSObjectUtils.fixThresholds(monProps, "warning");
			SSObjectUtils.fixThresholds(monProps, "good");

			monProps = SSObjectUtils.mapToSSProperties(variants,srcType, monProps);

			// disable property validation
			monProps.put("doPropertyValidation", "false");

			// add monitor
			rtn = ssmanager.monitorAdd(srcType, parent, monProps);
			if (rtn.isOkay()) {
				newItem = SSObjectUtils.constructMonitorNode(variants,parent, (HashMap) rtn.getValue());
       	    }


		} else if (SSObjectUtils.isSiteScopeAlert(srcType)) {
			// add alert,
			Map alertProps = srcitem.getProperties();

            // An alert with no _UIContext is attached to "_master". Otherwise it uses the context
            // set by its parent's pass through the child loop.
            String targetStr = "_master";
			if (alertProps.get("_UIContext") != null) {
                targetStr = (String) alertProps.get("_UIContext");
            }

			alertProps = SSObjectUtils.mapToSSProperties(variants,srcType, alertProps);

			rtn = ssmanager.alertAdd(srcType, new String[]{targetStr}, alertProps);
			if (rtn.isOkay()) {
				// ok, now construct the new alert tree node
			    newItem = SSObjectUtils.constructAlertNode(variants, (HashMap) rtn.getValue());
        	}
		}
		else if (SSObjectUtils.isSiteScopeReport(srcType)) {
			// add report
			Map esreportProps = srcitem.getProperties();
			Map ssreportProps = SSObjectUtils.mapToSSProperties(variants,srcType, esreportProps);

			// report "context" associates the report with the parent
            String context = "_master";
			// A report takes the parent's pid as context, or "_master" when the parent has none.
			if (!StringUtils.isEmpty((String) parentNode.getProperty("pid"))) {
                context = (String) parentNode.getProperty("pid");
            }
			ssreportProps.put("context", context);

			// drop the monitor list and the old id
			ssreportProps.remove("monitors");
			// The old ID is dropped so SiteScope creates a new report instead of referring to the
			// source one.
			ssreportProps.remove("_id");

			rtn = ssmanager.reportAdd(srcType, new String[]{context}, ssreportProps);

			if (rtn.isOkay()) {
				// ok, now construct the new report tree node
			    newItem = SSObjectUtils.constructReportNode(variants, (HashMap) rtn.getValue());
        	}
		} else if ((srcType.equals("MailInstancePreferences")) ||
					(srcType.equals("PagerInstancePreferences")) ||
					(srcType.equals("SNMPInstancePreferences")) ||
					(srcType.equals("RemoteNTInstancePreferences")) ||
					(srcType.equals("RemoteUnixInstancePreferences")) ||
					(srcType.equals("AbsoluteScheduleInstancePreferences")) ||
                    (srcType.equals("RangeScheduleInstancePreferences"))) {
			String preferenceType = srcitem.getType();
			Map preferenceProps = srcitem.getProperties();
			// The old pid is dropped so the copied preference gets its own ID.
			preferenceProps.remove("pid");

			preferenceProps = SSObjectUtils.mapToSSProperties(variants,preferenceType, preferenceProps);

			rtn = ssmanager.preferenceAdd(preferenceType, preferenceProps);
			if (rtn.isOkay()) {
			    newItem = SSObjectUtils.constructPreferenceNode(preferenceType, (HashMap) rtn.getValue());
			}

		} else if ((srcType.equals("RemoteUnixDefaultPreferences")) ||
				   (srcType.equals("RemoteNTDefaultPreferences"))) {
			// default preferences are not added themselves
		} else {
			// Unknown types add nothing and return null. Their children are not visited.
			assert false;
			return null;
		}

		// rtn is still null only for default preferences. Every other handled type has made an add
		// call.
		if (rtn != null) {
	        if (rtn.isError()) {
	            resultsList.addFailure(srcitem.getName(), rtn.formatErrorMesg());
				if (stopIterationOnError) {
					return rtn;
				}
	        } else {
				// add categories&customerid to newItem
				Map props = newItem.getProperties();
				// The returned node holds SiteScope names, so they are mapped back before the
				// categories, customer ID and dependency tree are restored.
				props = SSObjectUtils.mapToESProperties(variants, srcType,props);
				newItem.setProperties(props);

				if (categoryValues != null) {
					newItem.setPropertyArray("objcategory", categoryValues);
				}
                if (customerId != null) {
                    newItem.setProperty("customerid", customerId);
                }
                if(objDependencyTree != null) {
                    newItem.setPropertyArray("objectDependencyTree", objDependencyTree);
                }

	            resultsList.addSuccess(srcitem.getName(), "Copied to \"" + parentNode.getName() + "\" successfully");
				// add child to parent
				newItem = parentNode.add(newItem);
				if (newObjectsLookup != null) {
					// The lookup is keyed by the source ID, so callers can find the copy made for
					// each source object.
					newObjectsLookup.put(srcItemID, newItem);
				}
			}
		} else {
			// nothing added (default preferences): pass the parent on to the children
			newItem = parentNode;
			if (newObjectsLookup != null) {
				newObjectsLookup.put(srcItemID, newItem);
			}
		}

		Collection children = srcitem.getChildren();
		Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode srcchild = (TreeNode) iterator.next();
			if (SSObjectUtils.isSiteScopeAlert(srcchild.getType())) {
				// add alert, if monitor, take its parent as context
				if (SSObjectUtils.isSiteScopeMonitor(srcitem.getType())) {
					// An alert under a monitor gets the context "groupRID monitorRID", for example
					// "12 34". An alert under a group gets only the group RID.
					srcchild.setProperty("_UIContext", newItem.getParent().getRID() + " " + newItem.getRID());
				} else {
					srcchild.setProperty("_UIContext", newItem.getRID());
				}
			}
			// Only the last child's result is kept and returned, so an earlier child's error is
			// not passed up.
			rtn = addFromSourceTree(ssmanager, variants, srcchild, newItem, resultsList, newObjectsLookup);
		}
		return rtn;
	}

	void handleBulkMonitorCopy(MessageObject mesg) throws Exception {
        ArrayList msgArgs = (ArrayList) mesg.getPayload();
        TreeNode tree = (TreeNode) msgArgs.get(0);
        MultiOperationResults resultsList =
                (MultiOperationResults) msgArgs.get(1);

        assert tree != null;

        Set variants = VariantsManager.getInstance().getVariants(tree);

    	UserTokenWrapper userToken = (UserTokenWrapper)tree.getProperties().get("com.pelletra.tree.UserTokenWrapper");

    	ISiteScopeManager sManager =
            SiteScopeManagerFactory.createSiteScopeManager(
                new SSConnectionProperties(tree));

        // Each child holds a source monitor at index 0 and a destination at index 1. The
        // destination of the last child is the one used for all monitors.
        Collection c = tree.getChildren();
        int cnt = c.size();
        String[] ids = new String[cnt];
        String[] groupIds = new String[cnt];
    	String destGroupID = null;
    	TreeNode destNode = null;
        int idx = 0;
        Iterator it = c.iterator();
        while (it.hasNext()) {
        	TreeNode tn = (TreeNode)it.next();
        	TreeNode srcNode = tn.getIthChild(0);
        	destNode = tn.getIthChild(1);
        	String srcMonitorID = srcNode.getRID();
			// Group IDs are taken from each source monitor's "parent" property and passed
			// alongside the monitor IDs in the same order.
			String parentGrp = (String) srcNode.getProperty("parent");
        	destGroupID = destNode.getRID();
        	ids[idx] = srcMonitorID;
			groupIds[idx] = parentGrp;
        	idx++;
        }

        SSMRtn[] rtn = null;
        try {
        	// The results line up by index with ids and groupIds. A null entry is neither a
        	// success nor a failure.
        	rtn = sManager.monitorCopyBulk(ids, groupIds, destGroupID);
        	for (int i=0; i<rtn.length; i++) {
		        if (rtn[i]!=null && !rtn[i].isError()) {
		            HashMap newMon = (HashMap) rtn[i].getValue();
		            // get rid of hasDependencies entry
		            String depStr = (String) newMon.get("hasDependencies");
		            newMon.remove("hasDependencies");
		            boolean hasDeps = false;
		            if (depStr != null && depStr.toUpperCase().equals("TRUE")) {
		                hasDeps = true;
		            }

		            TreeNode newMonNode = new TreeNode("", newMon);
					newMonNode.setProperty("customerid", String.valueOf(userToken.getCustomerID()));

		            //set the id, rid, name and type of this node
		            String monitorid = (String) newMonNode.getProperty("_id");
		            String monitorname = (String) newMonNode.getProperty("_name");
		            String monitortype = (String) newMonNode.getProperty("_class");
		            // _id is rewritten as "destGroupID monitorID", for example "5 17". ID and RID
		            // keep the bare monitor ID.
		            newMonNode.setProperty("_id",destGroupID + " " + monitorid);
		            newMonNode.setID(monitorid);
		            newMonNode.setRID(monitorid);
		            newMonNode.setName(monitorname);
		            newMonNode.setType(monitortype);
		            newMonNode = destNode.add(newMonNode);
		            newMonNode.setDependencies(hasDeps);
		            // Alerts are loaded before reports. A failure at either step records a failure
		            // and skips property mapping for that monitor.
		            rtn[i] = getAlerts(null, sManager, variants, newMonNode);
			        if (rtn[i].isError()) {
			            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
			            if (msLogger.isInfoEnabled()) {
			                msLogger.info(myStageName + ": Copy monitor failed!");
			            }
			        } else {
			        	rtn[i] = getReports(null, sManager, variants, newMonNode, false);
			        	if (rtn[i].isError()) {
				            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
				            if (msLogger.isInfoEnabled()) {
				                msLogger.info(myStageName + ": Copy monitor failed!");
				            }
			        	} else {
				            resultsList.addSuccess("Group " + groupIds[i] + ", monitor " + ids[i], "Copied to \"" + destGroupID + "\" successfully");
				            mapTreeProps(newMonNode, variants);
				            if (msLogger.isInfoEnabled()) {
				                msLogger.info(myStageName + ": Copied monitor SUCCESSFULLY!");
				            }
			        	}
			        }
		        } else if (rtn[i] != null) {
		            resultsList.addFailure("Group " + groupIds[i] + ", monitor " + ids[i], rtn[i].formatErrorMesg());
		            if (msLogger.isInfoEnabled()) {
		                msLogger.info(myStageName + ": Copy monitor failed!");
		            }
		        }
	        }

	        msgArgs.set(0, destNode);
	        msgArgs.set(1, resultsList);
	        mesg.setPayload(msgArgs);


        } catch (Exception ex) {
			// Any exception in the bulk copy or the follow-up loads marks the whole message as
			// failed, and the payload is left as it was received.
			mesg.setException(myStageName + ": " + mesg.getOperationName() +" failed due to exception: " + ex.getMessage(),ex);
			ex.printStackTrace();
			msLogger.error(mesg.getErrorMsg());
		}


    }
}
