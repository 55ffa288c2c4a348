/*
 * Static helpers that run a tree visitor over imported trees and return what it gathered.
 * Depending on the helper, that is dependency-carrying nodes, alerts, alert or report maps, or
 * group and monitor maps built with pid or _id. A single-tree helper returns an empty collection
 * or map if traversal throws, and drops any partial results. The Vector helpers treat each element
 * as a tree. Most of them traverse each child separately, so a failing child is skipped while the
 * rest still count. When maps are merged, a later entry overwrites an earlier one with the same
 * key.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class ImportDependencyFixer {

	/**
	 * Key property names given to SiteScopeGroupsMonitorsMapper; GatherContexts also reads _ID.
	 */
	static String PID  = "pid";
	static String _ID = "_id";

	/**
	 * A fresh visitor on each call keeps results from mixing between calls.
	 */
	public static Collection getDependentNodes(TreeNode tree) {
	   	ObjectDependencyNodeGetter nodeGetter = new ObjectDependencyNodeGetter();
		try {
		   TreeNodeUtil.traverseTree(tree, nodeGetter);
		}
		catch (Exception e) {
		   return new ArrayList(0);
		}
		return nodeGetter.getFoundNodes();
	}


	/**
	 * The root of each Vector element is never visited, only the subtrees under its children; each
	 * element must be a TreeNode, or the cast fails.
	 */
	public static Collection getImportListDependentNodes(Vector importList) {
		Collection masterCollection = new ArrayList();
		Iterator itor = importList.iterator();
        while (itor.hasNext()) {
			TreeNode miniTree = (TreeNode)itor.next();
			Collection list = miniTree.getChildren();
			Iterator childitor = list.iterator();
			while (childitor.hasNext()) {
				TreeNode child = (TreeNode)childitor.next();
	    		ObjectDependencyNodeGetter nodeGetter = new ObjectDependencyNodeGetter();
		    	try {
		    		TreeNodeUtil.traverseTree(child, nodeGetter);
		    	}
		    	catch (Exception e) {
		    		//skip the crashed tree and try the next one.
		        	continue;
		    	}
		    	masterCollection.addAll(nodeGetter.getFoundNodes());
			}
        }
		return masterCollection;
	}


	public static Collection getAlertsFromTree(TreeNode tree) {
	   	AlertGetter alertGetter = new AlertGetter();
		try {
		   TreeNodeUtil.traverseTree(tree, alertGetter);
		}
		catch (Exception e) {
		   return new ArrayList();
		}
		return alertGetter.getFoundAlerts();
	}


	public static Map buildAlertMap(TreeNode tree) {
	   	AlertMapper alertGetter = new AlertMapper();
		try {
		   TreeNodeUtil.traverseTree(tree, alertGetter);
		}
		catch (Exception e) {
		   return new HashMap();
		}
		return alertGetter.getAlertMap();
	}

	
	public static Map buildReportMap(TreeNode tree) {
	   	ReportMapper reportMapper = new ReportMapper();
		try {
		   TreeNodeUtil.traverseTree(tree, reportMapper);
		}
		catch (Exception e) {
		   return new HashMap();
		}
		return reportMapper.getReportMap();
	}


	/**
	 * Differs from buildSSGroupMonitorMap only in that the mapper is built with PID instead of
	 * _ID.
	 */
	public static Map buildESGroupMonitorMap(TreeNode tree) {
	   	SiteScopeGroupsMonitorsMapper sgmGetter = new SiteScopeGroupsMonitorsMapper(PID);
		try {
		   TreeNodeUtil.traverseTree(tree, sgmGetter);
		}
		catch (Exception e) {
		   return new HashMap();
		}
		return sgmGetter.getFoundItems();
	}


	public static Map buildSSGroupMonitorMap(TreeNode tree) {
	   	SiteScopeGroupsMonitorsMapper sgmGetter = new SiteScopeGroupsMonitorsMapper(_ID);
		try {
		   TreeNodeUtil.traverseTree(tree, sgmGetter);
		}
		catch (Exception e) {
		   return new HashMap();
		}
		return sgmGetter.getFoundItems();
	}


	/**
	 * Maps each child subtree with _ID; if two children map the same key, the second child's value
	 * wins through putAll.
	 */
	public static Map buildMiniImportMap(Vector miniImportList) {
		Map masterMap = new HashMap();
		Iterator itor = miniImportList.iterator();
        while (itor.hasNext()) {
			TreeNode miniTree = (TreeNode)itor.next();
			Collection list = miniTree.getChildren();
			Iterator childitor = list.iterator();
			while (childitor.hasNext()) {
				TreeNode child = (TreeNode)childitor.next();
				SiteScopeGroupsMonitorsMapper sgmGetter = new SiteScopeGroupsMonitorsMapper(_ID);
		    	try {
		    		TreeNodeUtil.traverseTree(child, sgmGetter);
		    		}
		    	catch (Exception e) {
		    		//forget about the crashed tree and try the next one.
		           	continue;
		    		}
		    	masterMap.putAll(sgmGetter.getFoundItems());
			}
		}
		return masterMap;
	}


	/**
	 * Same walk as buildMiniImportMap, but each mapper is built with PID.
	 */
	public static Map buildSyncMiniImportMap(Vector miniImportList) {
		Map masterMap = new HashMap();
		Iterator itor = miniImportList.iterator();
        while (itor.hasNext()) {
			TreeNode miniTree = (TreeNode)itor.next();
			Collection list = miniTree.getChildren();
			Iterator childitor = list.iterator();
			while (childitor.hasNext()) {
				TreeNode child = (TreeNode)childitor.next();
				SiteScopeGroupsMonitorsMapper sgmGetter = new SiteScopeGroupsMonitorsMapper(PID);
		    	try {
		    		TreeNodeUtil.traverseTree(child, sgmGetter);
		    		}
		    	catch (Exception e) {
		    		//forget about the crashed tree and try the next one.
		           	continue;
		    		}
		    	masterMap.putAll(sgmGetter.getFoundItems());
			}
		}
		return masterMap;
	}

	
	/**
	 * Unlike the other Vector helpers, each whole element tree, root included, is traversed by one
	 * AlertMapper, and a failing tree adds nothing.
	 */
	public static Map buildMiniImportAlertMap(Vector miniImportList) {
		Map masterMap = new HashMap();
		Iterator itor = miniImportList.iterator();
        while (itor.hasNext()) {
			TreeNode miniTree = (TreeNode)itor.next();
			AlertMapper alerts = new AlertMapper();
		    try {
		       TreeNodeUtil.traverseTree(miniTree, alerts);
		    }
		    catch (Exception e) {
		       //forget about the crashed tree and try the next one.
			   continue;
		    }
			masterMap.putAll(alerts.getAlertMap());
        }
		return masterMap;
	}


}
