/*
 * For the category edit form, opens the category in the category tab tree and copies each child
 * value's name and description into the helper. They become the parallel parameters pvaluename and
 * pvaluedescription.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.core.CategoryTabTreeContext;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CategoryEditServletHandler extends EditServletHandlerBase{

	public void setShowHelperProperties(ServletHelper helper, TreeNode item)
			throws IllegalPropertyValueException {
		super.setShowHelperProperties(helper,item);
		//1.get the category tree.
	    CategoryTabTreeContext categoryTreeContext = (CategoryTabTreeContext) helper.getParameter("categorytabtree");
	    //2.open the tree.
	    categoryTreeContext.handleCommand("expand", item.getID(), categoryTreeContext.getInstanceId());
	    
	    //3.get the value of the tree,and set the attribute.
	    Collection categoryValues = categoryTreeContext.getNode(item.getID()).getChildren();
	    ArrayList categoryValueNames = new ArrayList();
	    ArrayList categoryValueDescriptions = new ArrayList();
	    
	    Iterator iterator = categoryValues.iterator();
	    while (iterator.hasNext()) {
	    	// Adds the name and description together, so both lists keep the same order and
	    	// length.
	    	TreeNode categoryValue = (TreeNode)iterator.next();
	    	categoryValueNames.add(categoryValue.getName());
	    	categoryValueDescriptions.add(categoryValue.getProperty("objcategoryvaluedesc"));
		}
	    helper.setParameterValues("pvaluename", (String[])categoryValueNames.toArray(new String[0]));
	    // toArray into a String array needs every description to be a String; any other type
	    // throws an ArrayStoreException.
	    helper.setParameterValues("pvaluedescription", (String[])categoryValueDescriptions.toArray(new String[0]));
	}
	
}
