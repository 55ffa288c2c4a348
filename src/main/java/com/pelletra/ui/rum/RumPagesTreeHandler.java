/*
 * Handles commands from the RUM pages tree and keeps the client's "rumtxpname_table" in step with
 * the pages checked in it. On check or uncheck, any container node first has its children loaded.
 * The code then walks down from the clicked node to every RUMPage node. It builds rows for pages
 * being checked and deleteRow calls for pages being unchecked. The parent handler then processes
 * the command, and the table script is appended to its response. Each page's selection is read
 * before the parent handler runs.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.HierarchicalTreeHandler;
import com.pelletra.core.TreeContext;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class RumPagesTreeHandler extends HierarchicalTreeHandler
{  
  public RumPagesTreeHandler()
  {
    super();
  }
  
  public XmlJavaScriptReturn handleTreeCommand(ServletHelper servletHelper) throws Exception
  {
    // Stays null for every other command, so only check and uncheck responses carry the extra
    // table script.
    String updatePagesTableJS = null;
    String treeId       = Command.getCommandTreeId(servletHelper);
    String nodeId       = Command.getCommandNodeId(servletHelper);
    String command      = servletHelper.getParameterValue("command");
    if ("check".equals(command) || "uncheck".equals(command))
    {
      // The tree context is looked up on the servlet helper under the tree id taken from the
      // command.
      TreeContext treeContext = (TreeContext)servletHelper.getParameter(treeId);
      assert treeContext != null;
      TreeNode node = treeContext.getNode(nodeId);
      
      String nodeType = node.getType();
      // Loads the children of container nodes before the walk, so the recursion can reach pages
      // under a container that was never expanded.
      if ("RUMPagesContainer".equals(nodeType) || "RUMPages".equals(nodeType))
        treeContext.loadChildren(nodeId, true, true);

      updatePagesTableJS =
      		updatePagesTable(servletHelper, node,
      			    "check".equals(command)).getScript();
    }
    
  // Runs after the table update is built; its response carries the tree change, and the table
  // script is appended to it.
  XmlJavaScriptReturn xmlJSRet = super.handleTreeCommand(servletHelper);
  if (updatePagesTableJS != null) {
	  xmlJSRet.appendScript(updatePagesTableJS);
  }
  return xmlJSRet;
  }
  
  private XmlJavaScriptReturn updatePagesTable(ServletHelper helper, TreeNode node, boolean checked)
  {

    // Collects deleteRow calls during the walk and the add-row and restyle calls afterwards.
    XmlJavaScriptReturn xmlJsRet = new XmlJavaScriptReturn();
    // A fresh table given the same id as the client table; its rows are later sent to be added to
    // the client table of that id.
    RumTxnPagesTable pagesTable = new RumTxnPagesTable(helper,"rumtxpname_table");
    GenericEnterpriseServerApi geapi = GenericEnterpriseServerApi.getInstance();
    // Each row gets one cell per property of the "rumtxpname" group of the RUMTransaction
    // properties.
    PropertyGroup props = geapi.getPropertiesFor(null, "RUMTransaction");

    PropertyGroup pagesProps = (PropertyGroup)(props.getPropertyBase("rumtxpname"));
    
    Collection updatedPages = updatePagesTable(helper, pagesTable, pagesProps, node, checked, xmlJsRet);
    
    // Empty when no page changed state, for example when re-checking pages that are all already
    // selected; the response is then empty.
    if (updatedPages.size() > 0)
    {
      // Deletions were already scripted during the walk, so only a check needs the built rows and
      // the setRowsStyle restyle. updateSelectedPages runs in both cases.
      if (checked)
      {
        xmlJsRet.appendAddTableRows("rumtxpname_table", pagesTable);
        xmlJsRet.appendScript(JavaScript.getFunctionCall("setRowsStyle", JavaScript.String2JavaScriptString("rumtxpname_table")));
      }
      xmlJsRet.appendScript(JavaScript.getFunctionCall("updateSelectedPages"));

    }
    
    return xmlJsRet;
  
  }
  
  /**
   * Recursive walk that treats a RUMPage node as a leaf and recurses into the children of any
   * other node; it returns the pages it changed. Example: checking a folder whose three pages have
   * selections 0, 1, 0 adds two rows and returns two nodes.
   */
  private Collection updatePagesTable(ServletHelper helper, RumTxnPagesTable pagesTable, PropertyGroupBase props, TreeNode node, boolean checked, XmlJavaScriptReturn xrtn)
  {
    Collection updatedPages = new ArrayList();
    
    if ("RUMPage".equals(node.getType()))
    {
      // On check, only a selection of 0 adds a row; on uncheck, only 1 deletes one. Any other
      // value is left alone, so a repeated click changes nothing.
      int originalSelection = node.getSelection();
      if (checked)
      {
        if (originalSelection == 0)
        {
          addPageRow(helper, pagesTable, props, node);
          updatedPages.add(node);
        }
      }
      else
      {
        if (originalSelection == 1)
        {
          deletePageRow(node, xrtn);
          updatedPages.add(node);
        }
      }
    }
    else
    {
      // Recurse into the children to reach the page nodes
      Collection children = node.getChildren();
      Iterator childIter = children.iterator();
      while (childIter.hasNext())
      {
        TreeNode child = (TreeNode)childIter.next();
	    	Collection updatedChildren = updatePagesTable(helper, pagesTable, props, child, checked, xrtn);
	    	updatedPages.addAll(updatedChildren);
       
      }
    }
    
    return updatedPages;
  
  }

  private void deletePageRow(TreeNode pageNode, XmlJavaScriptReturn xrtn)
  {
    // The row id is built the same way as RumTxnPagesTable.addRow builds it: table id, "_rowid_",
    // then the page's unique name. That lets the client deleteRow find the row added for this
    // page.
    xrtn.appendScript(JavaScript.getFunctionCall("deleteRow", JavaScript.String2JavaScriptString("rumtxpname_table"), JavaScript.String2JavaScriptString("rumtxpname_table_rowid_"+pageNode.getDataObject().getUniqueName())));
  
  }
  
  private void addPageRow(ServletHelper helper, RumTxnPagesTable pagesTable, PropertyGroupBase props, TreeNode pageNode)
  {
        
    // addRow reads rumtxpname back from the helper to form the row id. These parameters are
    // overwritten for each page, so they must be set right before that page's addRow.
    helper.setParameter("txpagelabel", pageNode.getDataObject().getPresentationName());
    helper.setParameter("rumtxpname", pageNode.getDataObject().getUniqueName());
    
    // Each added page gets rumtxpnettime "on" and its tree node id as rumtxppath.
    helper.setParameter("rumtxpnettime", "on");
    helper.setParameter("rumtxppath", pageNode.getID());
    
    pagesTable.addRow(props, false);  
  } 
}
