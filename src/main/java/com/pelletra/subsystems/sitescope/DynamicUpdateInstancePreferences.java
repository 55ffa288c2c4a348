/*
 * Preference object that lives under DynamicUpdateDefaultPreferences and rewrites the pparent
 * property before each create or update. fixGroupProp reduces the submitted parent to one id and
 * looks up its tree node. It then replaces pparent with that node's RID, or with an empty string
 * for the SiteScope root. Once the superclass has stored the rewritten map, the value originally
 * submitted goes back into the object's own properties.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Map;

public class DynamicUpdateInstancePreferences extends SSPreference {
	
	static final String OBJNAME = "DynamicUpdateInstancePreferences";

	public DynamicUpdateInstancePreferences() {
		super(OBJNAME);
	}

	public boolean isTypeValidParent(String type) {
		boolean flag = false;
		if ("DynamicUpdateDefaultPreferences".equals(type)) {
			flag = true;
		}
		return flag;
	}

	public void createOnRemoteRepository(
		EnterpriseObject parent,
		Map properties)
		throws RemoteRepositoryException {
		// The parent is resolved for storage; the submitted value is restored afterwards.
		Object parentProp = properties.get("pparent");
		fixGroupProp(properties);
		super.createOnRemoteRepository(parent, properties);	
		getProperties().put("pparent", parentProp);	
	}
	
	/**
	 * Mirrors createOnRemoteRepository: pparent is read before fixGroupProp overwrites it in the
	 * caller's map.
	 */
	public void updateOnRemoteRepository(Map properties) throws RemoteRepositoryException {
		Object parentProp = properties.get("pparent");
		fixGroupProp(properties);
		super.updateOnRemoteRepository(properties);
		getProperties().put("pparent", parentProp);
	}


	private void fixGroupProp(Map prefProps) throws RemoteRepositoryException {
		String parentId = null;
		Object o = prefProps.get("pparent");
		// The String[] class is looked up once and cached in stringArrayClass, so later calls
		// reuse it.
		if ((stringArrayClass == null ? (stringArrayClass = loadClass("[Ljava.lang.String;")) : stringArrayClass)
						.isInstance(o)) {
			String[] arr = (String[]) o;
			arr = stripEmptyStrings(arr);
			// An array holding only null or blank entries, such as {"", " "}, counts as no parent
			// selected.
			if (arr.length == 0) {
				throw new RemoteRepositoryException("No parent group selected", "DYNAMICUPDATE_NO_PARENT_GROUP_ERR_ID");
			}
			assert arr.length == 1;
			parentId = arr[0];
		} else {
			parentId = o.toString();
		}
		
		// Store the RID of the resolved parent; the SiteScope root is stored as an empty string.
		try {
			TreeNode gnode = EnterpriseApiTreeNodeUtils.getEnterpriseObjectTreeNodeFromId(parentId, false, null);
			if (gnode.getType().equals("SSSiteScope"))
				prefProps.put("pparent", "");
			else
				prefProps.put("pparent", gnode.getRID());
		}
		catch (GenericEnterpriseException e) {
			throw new RemoteRepositoryException(e.getMessage(), e);
		}
	}
	
	/**
	 * Keeps the non-null entries that have non-whitespace content, untrimmed and in order: {"", "
	 * g1", null} becomes {" g1"}.
	 */
	private static String[] stripEmptyStrings(String[] arr) {
		ArrayList output = new ArrayList();
		for (int i=0; i < arr.length; i++) {
			String entry = arr[i];
			if (entry != null && entry.trim().length() > 0)
				output.add(entry);
		}
		return (String[])output.toArray(new String[0]);
	}
	
	
	/**
	 * A ClassNotFoundException comes out as a NoClassDefFoundError with the original as its cause,
	 * and any throwable is rethrown unchecked.
	 */
	static Class loadClass(String className) {
		try
		{
			try {
				return Class.forName(className);
				}
			catch (ClassNotFoundException e)
			{
				throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
			}
		}
		catch (Throwable t)
		{
			throw rethrowUnchecked(t);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static Class stringArrayClass;

}
