package com.pelletra.tree;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * TopazNode's data object, holding registry type, presentation name, properties
 * and a reference to the appropriate node in registry hierarchy.
 *
 */
class DefaultDataObject implements TreeNodeDataObject, Serializable
{

	/**
	 *  Properties associated with the node
	 */
	private Map properties = null;

	/**
	 *  Node's type
	 */
	private String type = "";

	/**
	 *  Node's registry name (unique name)
	 */
	private String uniqueName = "";

	/**
	 *  Node's name as presented to user
	 */
	private String presentationName = "";
        
        /**
         *  Element ID of the node value, if exists
         */
        private String nameResourceId = "";

	/**
	 *  Points to the corresponding node in the registry hierarchy.
	 */
	private TreeNode treeNode = null;

	/**
	 * Not serialized, so after deserialization the wrapper is null until it is set again.
	 */
	private transient UserTokenWrapper userTokenWrapper = null;

	/**
	 * Creates a new instance of DefaultDataObject
	 *
	 * @param type type of the node
	 * @param treeNode corresponding node in the registry hierarchy
	 */
	DefaultDataObject(String type, TreeNode treeNode)
	{
		// Starts with an empty map so getProperties never returns null for objects built here.
		properties = new HashMap();
		this.type = type;
		this.treeNode = treeNode;
	}


        /**
         * Initializes the object.
         */
        public void initializeDataObject(String type,             			
                                         String uniqueName,
                                         String presentationName,
                                         String nameResourceId,
                                         Map properties,
                                         TreeNode hierarchyNode)
        {
            // These checks run only when assertions are enabled; otherwise null values are stored.
            assert(uniqueName!=null);
            assert(presentationName!=null);
            assert(properties != null);
            assert(hierarchyNode != null);

            this.type = type;
            this.uniqueName = uniqueName;
            this.presentationName = presentationName;
            // nameResourceId is stored without a null check, unlike the other names.
            this.nameResourceId = nameResourceId;
            // Stores the caller's map, not a copy, so later changes to it show up here.
            this.properties = properties;
            this.treeNode = hierarchyNode;
        }

	/**
	 * Returns node's properties
	 *
	 * @return Map node's properties
	 */
	public Map getProperties()
	{
		return properties;
	}

	/**
	 * Sets node's properties
	 *
	 * @param Map properties
	 */
	public void setProperties(Map properties)
	{
        assert properties != null;
		// The caller's map is kept by reference, not copied.
		this.properties = properties;
	}

	/**
	 * Sets node's unique name
	 *
	 * @param String name
	 */
	public void setUniqueName(String name)
	{
        assert (name!=null);
		uniqueName = name;
	}

	/**
	 * Sets node's presentation name
	 *
	 * @param String name
	 */
	public void setPresentationName(String name)
	{
		assert (name!=null);
		presentationName = name;
	}
        
        /**
         * Sets element ID of the node value
         * @param String nameResourceID
         */
        public void setNameResourceId(String name) {
            assert (name != null);
            this.nameResourceId = name;
        }
        
	/**
	 * Returns node's unique name
	 *
	 * @return String node's uniqueName.
	 */
	public String getUniqueName()
	{
		return uniqueName;
	}

	/**
	 * Returns node's presentation name
	 *
	 * @return String node's presentation name
	 */
	public String getPresentationName()
	{
  		return presentationName;
	}
        
        /**
         * Returns node's element ID in RB
         * @return String nameResourceID
         */
        public String getNameResourceId() {
            return nameResourceId;
        }

	/**
	 * Returns node's type
	 *
	 * @return String node's type registry type.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Sets the registry type.
	 *
	 * @param String type -registry type.
	 */
	public void setType(String type)
	{
		this.type = type;
	}


	/**
	 * Sets the user token wrapper.
	 *
	 * @param authorizationWrapper user token wrapper.
	 */
	public void setUserTokenWrapper(UserTokenWrapper authorizationWrapper)
	{
		userTokenWrapper = authorizationWrapper;
	}

	/**
	 * Sets reference to the hierarchy node.
	 *
	 * @param treeNode reference to the hierarchy node.
	 */
	public void setTreeNode(TreeNode treeNode)
	{
		this.treeNode = treeNode;
	}

}
