package com.pelletra.servlet.handlers;

import com.pelletra.element.AbsolutePane;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

/**
 * This is the interface to implement all the hooks for pasting an object in the enterprise
 */
public interface PasteServletHandler
{
    /**
     * Hook that receives both the node being pasted and its destination, so a handler can set
     * properties that depend on the target. The generic handler leaves it empty.
     */
    void setPropertiesBeforeAction( ServletHelper helper, TreeNode selectedNode, TreeNode destNode ) throws Exception;

    /**
     * return the element that will be displayed in the pasteobject servlet (pastedNode is copied/cut onto destNode)
     */
    AbsolutePane getPasteContent (ServletHelper helper, TreeNode pastedNode, TreeNode destNode, UserTokenWrapper userToken) throws Exception;

    /**
     * implement the paste action for this type of node (instance of this type of servlethandle)
     * @return the result of execution
     */
    Object doPaste ( ServletHelper helper, TreeNode pastedNode, TreeNode destNode, UserTokenWrapper userToken, String cmd ) throws Exception;

    /**
     * called after actual paste occured 
     * can be used to update the node or anything else that the handler needs to do after the paste
     */
    void posteExecute( ServletHelper helper, ResultsObject resultObject, Object[] resultFromCut, UserTokenWrapper userToken ) throws Exception;
}
