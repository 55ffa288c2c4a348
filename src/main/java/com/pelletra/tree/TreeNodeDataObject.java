/*
 * Declares the data carried by a tree node: a unique name, a presentation name, a name resource
 * ID, a type and a property map. These are set together through initializeDataObject or one at a
 * time through the setters.
 */
package com.pelletra.tree;

import java.util.Map;

public interface TreeNodeDataObject
{
	public void initializeDataObject(String uniqueName,
									 String presentationName,
									 String nameResourceID,
									 String type, Map properties,
									 TreeNode node);

	public Map getProperties();

	public void setProperties(Map properties);

	public void setUniqueName(String uniqueName);

	public void setPresentationName(String presentationName);

	public void setNameResourceId(String nameResourceId);

	public String getUniqueName();

	public String getPresentationName();

	public String getNameResourceId();

	public String getType();

	public void setType(String type);

	/**
	 * The wrapper also exposes the user's locale, user ID and customer ID.
	 */
	public void setUserTokenWrapper(UserTokenWrapper userTokenWrapper);

}
