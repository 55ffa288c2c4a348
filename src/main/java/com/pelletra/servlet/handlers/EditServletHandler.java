package com.pelletra.servlet.handlers;

import com.pelletra.element.Text;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.util.StringSet;

import java.util.Map;

/**
 * Hooks for the edit servlet: filling the show form, its title and extra properties for the update
 * post.
 */
public interface EditServletHandler extends ServletHandler {

	public void setShowHelperProperties(ServletHelper helper, TreeNode selectedNode) throws Exception;

	/**
	 * Returns the form that shows the node's properties and posts the edits.
	 */
	public PropertyForm getShowForm(ServletHelper helper) throws Exception;

	public Text getEditTitle(TreeNode editedNode, StringSet variants);

    /**
     * If there are additional properties that needs to be added to the action map for
     * the post method (Update Entry for example), then you can use this method
     * @param helper
     * @param actionMap
     */
	public void setAdditionalActionProperties(ServletHelper helper, Map actionMap) throws Exception;

}
