/*
 * Calls helper classes in the resources subpackage by reflection, and wraps a shared
 * DirectoryServices instance. Each reflective method maps a resource type to a helper class
 * through getHelperClassName, finds a public static method by its exact signature and invokes it
 * with a null target. Any Exception from that call is logged and rethrown as a RemoteException.
 * The directory wrappers turn an error DSRtn into a plain Exception carrying its formatted
 * message.
 */
package com.melsaro.security.monitoring.businesslogic;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesFactory;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.MonitoringIntegrationAdapter;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.List;

public class MonitoringIntegrationAdapterUtils {
	static {
		ds = DirectoryServicesFactory.getDirectoryServices();
	}
	protected static DirectoryServices ds;
	/**
	 * The logger is named after this class; the ternary fills the cached Class field on first use,
	 * so later lookups reuse it.
	 */
	protected static Log logger = LogFactory.getEasyLog(MonitoringIntegrationAdapterUtils.monitoringIntegrationAdapterUtilsClass == null ? (MonitoringIntegrationAdapterUtils.monitoringIntegrationAdapterUtilsClass = classForName("com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils")) : MonitoringIntegrationAdapterUtils.monitoringIntegrationAdapterUtilsClass);

	/**
	 * Returns the child items of Id by calling the static getInstances(FullyQualifiedResourceId)
	 * of the helper chosen by Id's own resource type. For type CMMonitor that is
	 * CMMonitorHelper.getInstances, while AlertHelper returns an empty array.
	 */
	public static TasResourceItem[] getResourceInstances(
		FullyQualifiedResourceId Id)
		throws RemoteException {
		TasResourceItem[] ret = new TasResourceItem[0];
		String type = Id.getResourceId().getResourceType();
		String className = getHelperClassName(type);
		try {
			// The helper is loaded through this class's own class loader, so it must be visible to
			// that loader.
			Class tasResourceItemClass =
				(monitoringIntegrationAdapterUtilsClass == null
					? (monitoringIntegrationAdapterUtilsClass = classForName(
							"com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils"))
					: monitoringIntegrationAdapterUtilsClass)
					.getClassLoader()
					.loadClass(className);

			Class[] paramsClass =
				{
					fullyQualifiedResourceIdClass == null
						? (fullyQualifiedResourceIdClass =
							classForName(
								"com.melsaro.security.authorization.vo.FullyQualifiedResourceId"))
						: fullyQualifiedResourceIdClass };
			Object[] params = { Id };
			Method getInstancesMethod =
				tasResourceItemClass.getMethod("getInstances", paramsClass);

			// A null target works only because the helper method is static. An exception thrown by
			// the helper arrives wrapped in InvocationTargetException and is handled by the catch
			// below.
			ret =
				(TasResourceItem[]) getInstancesMethod.invoke(
					null,
					params);

		} catch (Exception e) {
			logger.error(
				"MonitoringIntegrationAdapterUtils: Failed to retrieve Instances of type "
					+ type
					+ " that their parent's id is:"
					+ Id.toString(),
				e);
			throw new RemoteException(
				"MonitoringIntegrationAdapterUtils: Failed to retrieve Instances of type  "
					+ type
					+ " that their parent's id is:"
					+ Id.toString(),
				e);
		}
		return ret;
	}

	/**
	 * Builds one item of the given type through the helper's static getInstance(Object[]). Each
	 * helper decides what params holds: an Integer customer id at index 0 for the customer-level
	 * helpers, or a monitor id at index 2 for CMMonitorHelper.
	 */
	public static TasResourceItem getTasResourceItem(String type, Object[] params)
		throws RemoteException {
		TasResourceItem ret = null;
		String className = getHelperClassName(type);
		try {
			Class tasResourceItemClass = Class.forName(className);

			Class[] paramsClass =
				{
					objectArrayClass == null
						? (objectArrayClass = classForName("[Ljava.lang.Object;"))
						: objectArrayClass };
			// params is wrapped in a one-element array so that invoke passes it as a single
			// Object[] argument instead of spreading its elements as separate arguments.
			Object[] paramsArguments = { params };
			Method getInstanceMethod =
				tasResourceItemClass.getMethod("getInstance", paramsClass);
			ret =
				(TasResourceItem) getInstanceMethod.invoke(
					null,
					paramsArguments);

		} catch (Exception e) {
			StringBuffer paramsString = new StringBuffer();
			for (int i = 0; i < params.length; i++) {
				Object param = params[i];
				paramsString.append(param.getClass().getName()).append(
					"=").append(
					param.toString()).append(
					";");
			}
			logger.error(
				"MonitoringIntegrationAdapterUtils: Failed to create instance of type"
					+ type
					+ "with params "
					+ paramsString,
				e);
			throw new RemoteException(
				"MonitoringIntegrationAdapterUtils: Failed to create instance of type"
					+ type
					+ "with params "
					+ paramsString,
				e);
		}
		return ret;
	}

	// Maps a resource type (without its dynamic suffix) to its helper class in the resources subpackage.
	private static String getHelperClassName(String className) {
		String baseResourceType = className;
		// Only the part before the first DYNAMIC_TYPE_DELIMITER selects the helper, so dynamic
		// variants of a type share one helper class.
		int index = className.indexOf(MonitoringIntegrationAdapter.DYNAMIC_TYPE_DELIMITER);
		if (index != -1) {
			baseResourceType = className.substring(0, index);
		}
		String packageName =
			(monitoringIntegrationAdapterUtilsClass == null
				? (monitoringIntegrationAdapterUtilsClass = classForName("com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils"))
				: monitoringIntegrationAdapterUtilsClass).getPackage().getName();
		// With this class's package, type CMMonitor yields
		// com.melsaro.security.monitoring.businesslogic.resources.CMMonitorHelper.
		String fullClassName =
			packageName + ".resources." +baseResourceType + "Helper";
		return fullClassName;
	}

	/**
	 * Searches the directory under context with query and returns the matching entries.
	 * CMMonitorHelper casts each element to TreeNode.
	 */
	public static List findItem(
		String context,
		String query,
		boolean allLevels)
		throws Exception {
		DSRtn rtn = ds.findItem(context, query, allLevels, false);
		if (rtn.isError()) {
			throw new Exception(rtn.formatErrorMesg());
		}
		return (List) rtn.getValue();
	}

	public static TreeNode getDirectoryEntry(String context) throws Exception {
		DSRtn rtn = ds.getDirectoryEntry(context);
		if (rtn.isError()) {
			throw new Exception(rtn.formatErrorMesg());
		}
		return (TreeNode) rtn.getValue();
	}

	/**
	 * Fetches the entry for context, then walks upward with getDirectoryEntryParent. Each node is
	 * added under its parent without cloning, so the same objects form the ancestor chain. The
	 * entry itself is returned, not the root.
	 */
	public static TreeNode getDirectoryEntryWithAncestors(String context) throws Exception {
		DSRtn rtn = ds.getDirectoryEntry(context);
		if (rtn.isError()) {
			throw new Exception(rtn.formatErrorMesg());
		}
		TreeNode child = (TreeNode) rtn.getValue();
		TreeNode tmp = child;
		TreeNode parent = null;
		String id = null;
		while(true) {
			id = tmp.getID();
			rtn = ds.getDirectoryEntryParent(id);
			if (rtn.isError()) {
				throw new Exception(rtn.formatErrorMesg());
			}
			parent = (TreeNode) rtn.getValue();
			// A null parent marks the top of the tree and ends the loop; any directory error
			// aborts the whole walk.
			if(null == parent) break;
			else {
				parent.addWithoutClone(tmp);
				tmp = parent;
			}
		}
		return child;
	}

	public static boolean filterHasObjects(
		String context,
		String query,
		boolean allLevels)
		throws Exception {
		return ds.filterHasObjects(context, query, allLevels); 
	}

	/**
	 * Gets the profile ids of the given items from the type's helper, through its static
	 * getProfilesIds(TasResourceItem[]). The array is wrapped so that it reaches the helper as one
	 * argument.
	 */
	public static int[] getProfilesIds(
		String type,
		TasResourceItem[] tasResourceItems)
		throws RemoteException {
		int[] ret = null;
		String className = getHelperClassName(type);

		try {
			Class tasResourceItemClass = Class.forName(className);

			Class[] paramsClass =
				{
					tasResourceItemArrayClass == null
						? (tasResourceItemArrayClass = classForName("[Lcom.melsaro.topaz.security.authorization.engine.support.TasResourceItem;"))
						: tasResourceItemArrayClass };
			Object[] paramsArguments = { tasResourceItems };
			Method getInstanceMethod =
				tasResourceItemClass.getMethod("getProfilesIds", paramsClass);
			ret =
				(int[]) getInstanceMethod.invoke(
					null,
					paramsArguments);

		} catch (Exception e) {
			logger.error(
				"MonitoringIntegrationAdapterUtils: Failed to getProfilesIds",
				e);
			throw new RemoteException(
				"MonitoringIntegrationAdapterUtils: Failed to getProfilesIds",
				e);
		}
		return ret;
	}

	public static String getBaseDN() {
		return ds.getBaseDN();
	}

	/**
	 * Asks the helper whether Id has at least one instance, through its static
	 * atLeastOneResourceExist(FullyQualifiedResourceId). Unlike getResourceInstances, the helper
	 * is chosen by the type argument, not by Id.
	 */
	public static boolean hasReasourceInstances(
		FullyQualifiedResourceId Id,
		String type)
		throws RemoteException {
		String className = getHelperClassName(type);
		try {
			Class tasResourceItemClass =
				(monitoringIntegrationAdapterUtilsClass == null
					? (monitoringIntegrationAdapterUtilsClass = classForName(
							"com.melsaro.security.monitoring.businesslogic.MonitoringIntegrationAdapterUtils"))
					: monitoringIntegrationAdapterUtilsClass)
					.getClassLoader()
					.loadClass(className);
			Class[] paramsClass =
				{
					fullyQualifiedResourceIdClass == null
						? (fullyQualifiedResourceIdClass =
							classForName(
								"com.melsaro.security.authorization.vo.FullyQualifiedResourceId"))
						: fullyQualifiedResourceIdClass };
			Object[] params = { Id };
			Method getInstancesMethod =
				tasResourceItemClass.getMethod("atLeastOneResourceExist", paramsClass);
			Boolean result =
				(Boolean) getInstancesMethod.invoke(
					null,
					params);
			return result.booleanValue();
		} catch (Exception e) {
			logger.error(
				"MonitoringIntegrationAdapterUtils: Failed to retrieve Instances of type "
					+ type
					+ " that their parent's id is:"
					+ Id.toString(),
				e);
			throw new RemoteException(
				"MonitoringIntegrationAdapterUtils: Failed to retrieve Instances of type  "
					+ type
					+ " that their parent's id is:"
					+ Id.toString(),
				e);
		}
	}
	/**
	 * Turns a missing class into a NoClassDefFoundError with the cause attached. Because that is
	 * an Error, the catch (Exception) blocks above do not catch it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
	/**
	 * These Class caches are filled lazily by classForName on first need and reused afterwards.
	 */
	static Class monitoringIntegrationAdapterUtilsClass;
	static Class fullyQualifiedResourceIdClass;
	static Class objectArrayClass;
	static Class tasResourceItemArrayClass;

}
