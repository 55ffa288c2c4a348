package com.pelletra.core;

import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Tree Context for Freshwater.
 */
public abstract class RendererTreeContext extends TreeContext {
	/**
	 * Bit values combined through addFlags and removeFlags. FLAGS_COMMON is set by every
	 * constructor.
	 */
	private static final int FLAGS_COMMON = 1;
	private static final int FLAGS_EDIT = 32;
	private static final int FLAGS_READ_ONLY = 400;
	public static final String TREE_CONTEXT_ID_PREFIX = "treeContext_";

	/**
	 * The no-argument constructor adds only the common flag, so it sets neither the edit flag nor
	 * the read-only flag.
	 */
	protected RendererTreeContext() {
		addFlags(FLAGS_COMMON);
	}

	protected RendererTreeContext(TreeNode root, boolean readOnly) {
		super(root, FLAGS_COMMON, null);
		setReadOnly(readOnly);
	}

	protected RendererTreeContext(TreeDataSource dataSource, String rootId,
			boolean readOnly) {
		super(dataSource, rootId, FLAGS_COMMON, null);
		setReadOnly(readOnly);
	}

	public void setReadOnly(boolean readOnly) {
		// Adds the flag for the requested mode and then removes the opposite one, so repeated
		// calls that switch modes never leave both flags set.
		addFlags( readOnly ? RendererTreeContext.FLAGS_READ_ONLY : RendererTreeContext.FLAGS_EDIT );
		removeFlags( readOnly ? RendererTreeContext.FLAGS_EDIT : RendererTreeContext.FLAGS_READ_ONLY );
	}

	/**
	 * Returns the IDs in the order the selected leaf nodes are iterated. If nothing is selected,
	 * the result is an empty array.
	 */
	public String[] getSelectedLeafNodeIds(){
		Collection nodes = getSelectedLeafNodes();
		Collection ids = new LinkedList();
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			TreeNode node = (TreeNode) i.next();
			ids.add(node.getID());
		}
		return (String []) ids.toArray(new String[0]);
	}

	/**
	 *
	 * @return the IDs of all selected nodes
	 */
	public String[] getSelectedNodeIds(){
		Collection nodes = getSelectedNodes();
		Collection ids = new LinkedList();
		Iterator i = nodes.iterator();
		while (i.hasNext()) {
			TreeNode node = (TreeNode) i.next();
			ids.add(node.getID());
		}
		return (String []) ids.toArray(new String[0]);
	}

	/**
	 *
	 * @param propertyName
	 * @return the tree context ID associated with this property name.
	 */
	public static String getTreeContextId( String propertyName) {
		// Example: "foo" becomes "treeContext_foo". getPropertyName reverses this.
		return TREE_CONTEXT_ID_PREFIX + propertyName;
	}

	/**
	 *
	 * @param treeContextId
	 * @return the property name associated with this tree context
	 */
	public static String getPropertyName(String treeContextId) {
		// The asserts run only when assertions are enabled. Without them, an id that lacks the
		// prefix is cut by the prefix length regardless.
		assert treeContextId.startsWith(TREE_CONTEXT_ID_PREFIX);
		assert !treeContextId.equals(TREE_CONTEXT_ID_PREFIX);

		return treeContextId.substring(TREE_CONTEXT_ID_PREFIX.length());
	}

	/**
	 * @return the names of the form parameters this context needs
	 */
	public List getFormParams() {
		// A new list is built on each call, so callers may change it without affecting later
		// calls.
		List formParams = new ArrayList();

		formParams.add("variants");
		formParams.add("SELECT_ID");
		formParams.add("SELECT_parentID");

		return formParams;
	}


	/**
	 * Ensure that the root node is expanded.
	 */
	protected void initialize() {
		// The root node is expanded by sending the same "expand" command a user action would send,
		// addressed to this context's instance.
		handleCommand("expand", getRoot()
				.getID(), getInstanceId());
	}

}
