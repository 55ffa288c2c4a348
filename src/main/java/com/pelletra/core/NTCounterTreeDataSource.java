package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * This class delivers the data to the NTCounterTree.
 * Currently this is an immutable class returning the entire
 * object list.  This needs to be updated to do delivery like the console log
 *
 */
public class NTCounterTreeDataSource extends TreeDataSource {
	private HashMap properties = null;

	public NTCounterTreeDataSource(HashMap connProperties) {
		properties = connProperties;
	}

	public TreeNode getNode(String id) {
		// Every id yields the same root with id "", which getChildren treats as the object list.
		TreeNode rootNode = new TreeNode("object", properties);
		rootNode.setHasChildren();

		rootNode.setID("");

		return rootNode;
	}
	
	public TreeNode getNode(String id, Collection params) {
		return getNode(id);
	}

	/**
	 * Lookup under a starting parent is not supported and always returns null.
	 */
	public TreeNode getNode(String id, TreeNode startingParent) {
		return null;
	}
	
	// return the entire object tree for now
	public Collection getChildren(String id) {
		if (id.equals("")) {
			// return the list of object monitors
			SSConnectionProperties connectionProperties = new SSConnectionProperties(properties);

			// use the properties to fetch the object list
			EnterpriseServerApi es = EnterpriseServerApi.getInstance();
			// The HashMap is passed both as connection properties and raw.
			ESRtn rtn = es.getAvailableNTCounterObjects(connectionProperties, properties);

			String[] rtnStr;

			ArrayList al;
			// On error, one node with id "error" carries the message, so the tree shows it in
			// place of the objects.
			if (rtn.isError()) {
				// an error occurred, so we have an error message and no array
				al = new ArrayList(1);
				TreeNode tn = new TreeNode("object");
				tn.setID("error");
				tn.setName(rtn.appMsg());

				al.add(tn);
			} else {
				// fill rtnStr with data
				rtnStr = (String[]) rtn.getValue();
				Arrays.sort(rtnStr);		

				// turn rtnStr into ArrayList
				al = new ArrayList(rtnStr.length);
				for (int i = 0; i < rtnStr.length; i++) {
					// Empty object names are skipped, so the list can be shorter than its initial
					// capacity.
					if (!rtnStr[i].equals("")) {
						TreeNode tn = new TreeNode("object");
						tn.setHasChildren();
						tn.setID(rtnStr[i]);
						tn.setName(rtnStr[i]);
						al.add(tn);
					}
				}
			}
			return al;
		} else { // getChildren of a counter object
			SSConnectionProperties props = new SSConnectionProperties(properties);
			String machine = (String) properties.get("machine");
			String monitorType = (String) properties.get("monitorType");
			String counterObject = id;

			EnterpriseServerApi es = EnterpriseServerApi.getInstance();
			ESRtn rtn = es.getAvailableNTCounters(props, machine, monitorType, counterObject);

			HashMap rtnMessage;
			String[] availCounters, availInstances;

			ArrayList al;
			if (rtn.isError()) {
				// an error occurred, so we have an error message and no map to process
				al = new ArrayList(1);
				TreeNode tn = new TreeNode("counter");
				tn.setID("error");
				tn.setName(rtn.appMsg());

				al.add(tn);
			} else {
				// read the available counters and instances
				rtnMessage = (HashMap) rtn.getValue();

				availCounters = (String[]) rtnMessage.get("availableCountersDisplayNames");
				availInstances = (String[]) rtnMessage.get("availableInstancesDisplayNames");

				assert availCounters != null;
				assert availInstances != null;
				Arrays.sort(availCounters);
				Arrays.sort(availInstances);


				// create a (2 level deep) Collection of (instance -> counter) objects
				al = new ArrayList(availInstances.length);
				for (int i=0; i < availInstances.length; i++) {
					TreeNode tnInstance = new TreeNode("counter");
					// Ids chain with " -- ", for example object "Memory" and instance "_Total"
					// give "Memory -- _Total".
					String ID = id + " -- " + availInstances[i];
					tnInstance.setID(ID);
					tnInstance.setName(availInstances[i]);
					al.add(tnInstance);

					for (int j=0; j < availCounters.length; j++) {
						TreeNode tnCounter = new TreeNode("counter");
						// Counter ids put the counter between object and instance, for example
						// "Memory -- Pages -- _Total".
						String ID2 = id + " -- " + availCounters[j] + " -- " + availInstances[i];
						tnCounter.setID(ID2);
						tnCounter.setName(availCounters[j]);
						tnInstance.add(tnCounter);
					}
				}
			}
			return al;	
		}
	}

	// the root ("") is an ancestor of everything; otherwise an ancestor's id
	// is contained in the ids of its descendants
	public boolean isAncestor(String id, String ofId) {
		assert id != null;
		assert ofId != null;

		// "" is the root id, so the root is an ancestor of every node.
		if (id.equals("")) {
			return true;
		}

		// An instance id "object -- instance" is an ancestor of its counter ids
		// "object -- counter -- instance".
		int sep = id.lastIndexOf(" -- ");
		if (sep >= 0 && ofId.length() > id.length() + 4
				&& ofId.startsWith(id.substring(0, sep + 4))
				&& ofId.endsWith(id.substring(sep))) {
			return true;
		}

		// Otherwise this is a plain substring test, so any id contained anywhere in ofId counts
		// as an ancestor.
		return (ofId.indexOf(id) >= 0);
	}
}
