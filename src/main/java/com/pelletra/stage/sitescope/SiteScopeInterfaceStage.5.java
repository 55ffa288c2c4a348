package com.pelletra.stage.sitescope;

import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SSMRtn;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.event.StatusCategory;
import com.pelletra.event.StatusEvent;
import com.pelletra.message.MessageObject;
import com.pelletra.message.MultiOperationResults;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.StringUtils;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import seda.sandStorm.api.EventHandlerIF;

public class SiteScopeInterfaceStage implements EventHandlerIF {
	
	/**
	 * Prefix for every log line and exception text this stage writes.
	 */
	String myStageName = "sitescope_interface";

	/*
	 * One pending monitor update, collected per parent group for a bulk call.
	 */
	private static class BulkUpdate {
		String id;
		Map props;
		TreeNode node;

		BulkUpdate(String id, Map props, TreeNode node) {
			this.id = id;
			this.props = props;
			this.node = node;
		}
	}

	/*
	 * Actual sitescope interface calls
	 */

	void handleMonitorCopy(MessageObject mesg) throws Exception {
		// The payload holds the copy request tree at index 0. On success that slot is replaced
		// with the destination node.
		ArrayList msgArgs = (ArrayList) mesg.getPayload();
		TreeNode tree = (TreeNode) msgArgs.get(0);
		assert(tree != null);
		Set variants = VariantsManager.getInstance().getVariants(tree);
		UserTokenWrapper userToken = (UserTokenWrapper) tree.getProperties()
			.get("com.pelletra.tree.UserTokenWrapper");
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
		// Child 0 is the source monitor and child 1 is the destination group. Both must be
		// present.
		TreeNode srcNode = tree.getIthChild(0);
		TreeNode destNode = tree.getIthChild(1);
		String srcMonitorID = srcNode.getRID();
		String parentGrp = srcNode.getProperty("parent");
		String destGroupID = destNode.getRID();
		try {
			SSMRtn rtn = sManager
				.monitorCopy(srcMonitorID, parentGrp, destGroupID);

			if (rtn.isError()) {
				SSObjectUtils.mapSSErrorToMesgObj("monitor", "copy", null,
					rtn, mesg);
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Copy monitor failed!");
				}
				// The payload is left unchanged on failure, so the request tree still sits at
				// index 0.
				return;
			}

			// Build the new monitor node from the returned properties
			HashMap newMon = (HashMap) rtn.getValue();
			TreeNode newMonNode = new TreeNode("", newMon);
			newMonNode.setProperty("customerid", String.valueOf(userToken
				.getCustomerID()));

			// Add new monitor
			String monitorid = newMonNode.getProperty("_id");
			String monitorname = newMonNode.getProperty("_name");
			String monitortype = newMonNode.getProperty("_class");
			// The stored "_id" combines the group and monitor ids with a space, while the node ID
			// and RID keep the bare monitor id. For example, group "G1" and monitor "7" give "_id"
			// "G1 7" and RID "7".
			newMonNode.setProperty("_id", destGroupID + " " + monitorid);
			newMonNode.setID(monitorid);
			newMonNode.setRID(monitorid);
			newMonNode.setName(monitorname);
			newMonNode.setType(monitortype);
			// The node returned by add is the one kept in the destination tree, so later steps
			// must use it rather than the local copy.
			newMonNode = destNode.add(newMonNode);
			newMonNode.setDependencies(true);

			// Alerts are only fetched and mapped when the route also passes through the
			// directory_services stage.
			boolean needsLdapUpdate = mesg.getStageConfig().getRoute()
			.containsStage("directory_services");
			if (needsLdapUpdate) {
				rtn = getAlerts(null, sManager, variants, newMonNode);
				if (rtn.isError()) {
					SSObjectUtils.mapSSErrorToMesgObj("monitor", "copy",
						null, rtn, mesg);
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": Copy monitor failed!");
					}
					return;
				}
				mapTreeProps(newMonNode, variants);
			}

			// Downstream stages receive the destination group, with the new monitor attached, in
			// place of the request tree.
			msgArgs.set(0, destNode);
			mesg.setPayload(msgArgs);

			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName
					+ ": Copied monitor SUCCESSFULLY!");
			}

		} catch (Exception ex) {
			// Set message exception
			mesg.setException(myStageName + ": "
				+ mesg.getOperationName()
				+ " failed due to exception: "
				+ ex.getMessage(), ex);
			ex.printStackTrace();
			msLogger.error(mesg.getErrorMsg());
		}
	}

	/**
	 * The payload list holds the request tree, a MultiOperationResults collector and a lookup map
	 * of new objects, at indices 0, 1 and 2.
	 */
	void handleMonitorInterSSCopy(final MessageObject mesg) throws Exception {
		final ArrayList msgArgs = (ArrayList) mesg.getPayload();
		TreeNode tree = (TreeNode) msgArgs.get(0);
		MultiOperationResults resultsList = (MultiOperationResults) msgArgs.get(1);
		Map newObjectLookup = (Map) msgArgs.get(2);

		assert (tree != null);

		Set variants = VariantsManager.getInstance().getVariants(tree);
		TreeNode srcNode = tree.getIthChild(0);
		TreeNode destNode = tree.getIthChild(1);

		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(new SSConnectionProperties(tree));
		addFromSourceTree(sManager, variants, srcNode, destNode,
			resultsList, newObjectLookup);
		// Index 0 is replaced with the destination node after the copy, just as in
		// handleMonitorCopy.
		msgArgs.set(0, destNode);
		mesg.setPayload(msgArgs);
	}
	public void handleSearchReplace(final MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		Set variants = VariantsManager.getInstance().getVariants(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		// Maps a parent group id to a Vector of BulkUpdate entries. Monitors are not sent one at a
		// time; each group gets a single bulk call after the loop.
		HashMap bulkUpdates = new HashMap();

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			// The category values are saved before the node's properties get replaced, so they can
			// be put back afterwards.
			String[] categoryValues = node.getPropertyArray("objcategory");

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Updating monitor in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String objID = node.getRID();
				String parentGroup = node.getProperty("parentGroup");
				String attributeValue = node.getProperty("attributeValue");
	
	
				// Create properties
				String objType = node.getType();
				Map objProps = SSObjectUtils.mapToSSProperties(variants, objType,
					node.getProperties());
				// If nothing maps to a server property, no call is made. The node is cleared down
				// to the empty map and only its categories are restored.
				if (objProps.size() == 0) {
					node.setProperties(objProps);
					if (categoryValues != null) {
						node.setPropertyArray("objcategory", categoryValues);
					}
					continue;
				}
	
				SSMRtn rtn = null;

				// Save off current targets if they were passed up from the interface
				String[] selectedItems = null; 
	
				if (objType.equals("SSGroup")) {
					rtn = sManager.groupUpdate(objID, objProps);
				} else if (SSObjectUtils.isSiteScopeMonitor(objType)) {
					// Monitors are collected per parent group and updated in bulk after the loop.
					Vector v = (Vector) bulkUpdates.get(parentGroup);
					if (v == null) {
						v = new Vector();
						bulkUpdates.put(parentGroup,v);
					}
					v.add(new BulkUpdate(objID,objProps,node));
					continue;
				} else if (SSObjectUtils.isSiteScopeAlert(objType)
					|| SSObjectUtils.isSiteScopeReport(objType)) {
					// Pull out targetList from properties
					Collection targets = (Collection) objProps.get("_targetList");
					// Without a target list, alerts and reports are updated with an empty target
					// array.
					String[] ssTargets = new String[0];
					if (targets != null) {
						ssTargets = new String[targets.size()];
						selectedItems = new String[targets.size()];
						int cnt = 0;
						for (Iterator i = targets.iterator(); i.hasNext();) {
							TreeNode target = (TreeNode) i.next();
							// A target with no pid means the group level, which is sent as
							// "_master".
							if(StringUtils.isEmpty(target.getProperty("pid"))){
								ssTargets[cnt] = "_master"; //Group Level
								
							} else {
								ssTargets[cnt] = target.getProperty("pid"); 
							}
							// Save off the nodeID in their new hierarchical format
							selectedItems[cnt] = target.getID();
							cnt++;
						}

						// The target list is removed so it is not also sent as an ordinary
						// property.
						objProps.remove("_targetList");	
					}
					
	
					if (SSObjectUtils.isSiteScopeAlert(objType)) {
						rtn = sManager.alertUpdate(objID, ssTargets,
							objProps);
					} else if (SSObjectUtils.isSiteScopeReport(objType)) {
						rtn = sManager.reportUpdate(objID, ssTargets,
							objProps);
					}
				} else if (SSObjectUtils
					.isSiteScopePreference(objType)) {
	
					rtn = sManager.preferenceUpdate(objType, "_id",
						attributeValue, objProps);
				} else {
	
					// Return failure
					mesg.setError("Invalid object type found in search and replace");
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": search and replace object failed!");
					}
					// This return skips the bulk monitor updates already queued and leaves the
					// payload unchanged.
					return;
				}
	
				if (rtn.isOkay()) {
					HashMap updatedProps = (HashMap) rtn.getValue();
	
					// Without targets from the interface, take them from the updated properties
					if (selectedItems == null) {
						String[] targetList = null;
						if (SSObjectUtils.isSiteScopeAlert(objType)) {
							targetList = (String[]) updatedProps.get("_targetList");
						} else if (SSObjectUtils.isSiteScopeReport(objType)) {
							String reportTargets = (String) updatedProps.get("_targetList");
							if (reportTargets != null) {
								targetList = reportTargets.split(",");
							}
						}
	
						if (targetList != null && targetList.length > 0) {
							selectedItems = new String[targetList.length];
							for (int i = 0; i < targetList.length; i++) {
								String nodeId = targetList[i];
								// Server ids are converted into tree node ids under this tree's
								// id.
								selectedItems[i] = SSObjectUtils
									.getMonGroupTreeNodeIdFromSSId(tree.getID(),
										nodeId);
							}
						}
					}
					if (selectedItems != null) {
						updatedProps.put("_targetList", selectedItems);
					}
	
					// Map the updated properties back onto the node
					node.setProperties(SSObjectUtils.mapToESProperties(variants,
						objType, updatedProps));
					if (categoryValues != null)
						node.setPropertyArray("objcategory",
							categoryValues);
					// Rename node
					String monitorname = node.getProperty("pname");
					// An empty "pname" leaves the node's current name in place.
					if (false == "".equals(monitorname))
						node.setName(monitorname);
	
					if (msLogger.isInfoEnabled()) {
						msLogger
							.info(myStageName
								+ ": search and replaced object SUCCESSFULLY!");
					}
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}
	
			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
		
		// The bulk updates run only after every node has been visited, so each group needs only
		// one server call.
		handleBulkMonitorUpdates(mesg,sManager,variants,bulkUpdates);
		mesg.setPayload(tree);
	}
	private void handleBulkMonitorUpdates(final MessageObject mesg, ISiteScopeManager sManager, Set variants, HashMap bulkUpdates) {
		// For each bundle of monitors sent in to bulk update, 
		// call the SSM and update the properties accordingly.
		Iterator it = bulkUpdates.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			String groupName = (String) me.getKey();
			Vector vec = (Vector) me.getValue();

			try {

				// The three arrays are parallel. Every entry in a group carries the same group
				// name.
				String[] ids = new String[vec.size()];
				String[] groups = new String[vec.size()];
				Map[] propMaps = new Map[vec.size()];
				for (int i=0; i < vec.size(); i++) {
					BulkUpdate b = (BulkUpdate) vec.elementAt(i);
					ids[i] = b.id;
					groups[i] = groupName;
					propMaps[i] = b.props;
				}
				        	
				// Call the bulk update
				SSMRtn[] rtn = sManager.monitorUpdateBulk(ids,groups,propMaps);

				// After the bulk operation returns, do appropriate processing for 
				// each monitor in the group
				for (int j=0; j < ids.length; j++) {
					BulkUpdate b = (BulkUpdate) vec.elementAt(j);
					TreeNode node = b.node;

					// Each monitor succeeds or fails on its own. A failure marks only that node.
					if (rtn[j].isOkay()) {
						String objType = node.getType();
						String[] categoryValues = node.getPropertyArray("objcategory");

						HashMap updatedProps = (HashMap) rtn[j].getValue();

						node.setProperties(SSObjectUtils.mapToESProperties(variants, objType, updatedProps));

						if (categoryValues != null)
							node.setPropertyArray("objcategory",
								categoryValues);
						// Rename node
						String monitorname = node.getProperty("pname");
						// Unlike the single-object path, this renames the node unconditionally,
						// even when "pname" is empty.
						node.setName(monitorname);

						if (msLogger.isInfoEnabled()) {
							msLogger
							.info(myStageName
								+ ": search and replaced object SUCCESSFULLY!");
						}
					} else {
						// Per-monitor failures are stored on the node as "gsar_error", not as a
						// message error.
						node.setProperty("gsar_error", rtn[j].formatErrorMesg());
					}
				}
			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleTestPreference(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties connectProps = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(connectProps);

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();
			String additionalParameter = "";
			HashMap props = (HashMap) node.getProperties();
			if (props != null) {
				// This may still be null if the map has no "additionalParameter" entry.
				additionalParameter = (String) props.get("additionalParameter");
			}

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": testing preference in sitescope "
						+ connectProps.getHostname() + ":"
						+ connectProps.getPort());
				}
				String type = node.getType();
				String id;
				String prefID;
				// Mail default preferences are tested with empty id and prefID. Every other type
				// uses "_id" and the node's RID.
				if (type.equals("MailDefaultPreferences")) {
					id = "";
					prefID = "";
				} else {
					id = "_id";
					prefID = node.getRID();
				}
				String[] values = node.getPropertyArray("test");
				Vector results = new Vector();
				StringBuffer error = new StringBuffer();
				SSMRtn rtn = null;

				// Without explicit test values, fall back to the additional parameter
				if (values == null) {
					values = new String[] { "" };
					if (additionalParameter != null) {
						values[0] = additionalParameter;
					}
				}

				for (int i = 0; i < values.length; i++) {
					String value = values[i];
					// A value of "0" or "" is replaced by the node's "testOther" property.
					if (value.equals("0") || value.equals("")) {
						value = node.getProperty("testOther");
					}
					rtn = sManager.preferenceTest(type, id, prefID, value);
					if (rtn.isOkay()) {
						results.addAll((Vector) rtn.getValue());
					} else {
						// Errors from every failed value are collected, one per line.
						if (error.length() > 0) {
							error.append("\n");
						}
						error.append(rtn.getAppSpecificError());
					}
				}

				// The outcome depends only on the last value tested. Results from earlier
				// successful values are sent only if that last test succeeds.
				if (rtn == null) {
					mesg.setError("No preferences to test.");
				} else if (rtn.isOkay()) {
					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": performed test SUCCESSFULLY!");
					}
					// Each child node overwrites the payload, so the last child processed
					// determines the reply.
					mesg.setPayload(results);
				} else {
					// Return failure
					mesg.setError(error.toString());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleTestAlert(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);
		TreeNode node = tree.getIthChild(0);

		if (msLogger.isInfoEnabled()) {
			msLogger.info(myStageName
				+ ": testing alert in sitescope "
				+ props.getHostname() + ":"
				+ props.getPort());
		}
		String alertID = node.getProperty("pid");
		String monID = node.getProperty("monitorid");
		String groupID = node.getProperty("groupid");
		Vector results = new Vector();
		StringBuffer error = new StringBuffer();
		SSMRtn rtn = null;

		// The result depends only on this single call. The alert, monitor and group ids come from
		// the first child's properties.
		rtn = sManager.alertTest(alertID, groupID, monID);
		if (rtn.isOkay()) {
			results.addAll((Vector) rtn.getValue());
		} else {
			if (error.length() > 0) {
				error.append("\n");
			}
			error.append(rtn.getAppSpecificError());
		}

		if (rtn == null) {
			mesg.setError("No alert to test.");
		} else if (rtn.isOkay()) {
			if (msLogger.isInfoEnabled()) {
				msLogger.info(myStageName
					+ ": performed test SUCCESSFULLY!");
			}
			mesg.setPayload(results);
		} else {
			// Return failure
			mesg.setError(error.toString());
		}
	}

	void handleRunMonitor(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		// A negative timeout uses the current run instead of waiting
		long timeout = 5000L;
		String str = tree.getProperty("USE_CURRENT_RUN");
		if ("true".equals(str)) {
			timeout = -1L;
		}

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Running monitor in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String monID = node.getRID();
				String parent = node.getProperty("parent");
				SSMRtn rtn = sManager.monitorRun(monID, parent, timeout);

				if (rtn.isOkay()) {
					HashMap retProps = (HashMap) rtn.getValue();
					// The status node id has the form "m=<monitor>,<parent>". For example, monitor
					// "12" in group "g" gives "m=12,g".
					String nodeId = "m=" + monID + "," + parent;
					StatusEvent statusEvent;
					// Only the presence of this key matters, not its value. The event then gets
					// the current time and a GOOD category.
					if (retProps.containsKey("stillRunningFlag")) {
						statusEvent = new StatusEvent(new Date().getTime(), nodeId,
							"Monitor is still running...", StatusCategory.GOOD);
					} else {
						// Any category other than warning, error or nodata maps to GOOD, and
						// "nodata" maps to UNKNOWN.
						StatusCategory category = StatusCategory.GOOD;
						if (retProps.get("category").equals("warning")) {
							category = StatusCategory.WARNING;
						} else if (retProps.get("category").equals("error")) {
							category = StatusCategory.ERROR;
						} else if (retProps.get("category").equals("nodata")) {
							category = StatusCategory.UNKNOWN;
						}
						// "last" must be a numeric string. Otherwise parsing throws, and the catch
						// below records the exception.
						long time = new Long((String) retProps.get("last"));
						String statusString = (String) retProps.get("stateString");
						statusEvent = new StatusEvent(time, nodeId, statusString,
							category);
					}
					// With several children, each run's status event replaces the previous one,
					// and only the last one is returned.
					mesg.setPayload(statusEvent);

					if (msLogger.isInfoEnabled()) {
						msLogger.info(myStageName
							+ ": Initiated monitor run SUCCESSFULLY!");
					}
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}

	void handleResetCounters(MessageObject mesg) throws Exception {
		TreeNode tree = (TreeNode) mesg.getPayload();

		assert (tree != null);

		SSConnectionProperties props = new SSConnectionProperties(tree);
		ISiteScopeManager sManager = SiteScopeManagerFactory
			.createSiteScopeManager(props);

		Collection tree2 = tree.getChildren();
		Iterator iterator = tree2.iterator();
		while (iterator.hasNext()) {
			TreeNode node = (TreeNode) iterator.next();

			try {
				if (msLogger.isInfoEnabled()) {
					msLogger.info(myStageName
						+ ": Resetting monitor counters in sitescope "
						+ props.getHostname() + ":"
						+ props.getPort());
				}
				String monID = node.getRID();
				String parent = node.getProperty("parent");
				SSMRtn rtn = sManager.resetCounters(monID, parent);

				if (rtn.isOkay()) {
					HashMap retProps = (HashMap) rtn.getValue();
					// The payload is overwritten for each child, so only the last reset's
					// properties are returned.
					mesg.setPayload(retProps);
				} else {
					// Return failure
					mesg.setError(rtn.formatErrorMesg());
				}

			} catch (Exception ex) {
				// Set message exception
				mesg.setException(myStageName + ": "
					+ mesg.getOperationName()
					+ " failed due to exception: "
					+ ex.getMessage(), ex);
				ex.printStackTrace();
				msLogger.error(mesg.getErrorMsg());
			}
		}
	}
}
