/*
 * Builds the tree behind a depends-on property. It finds the enclosing SSSiteScope node of the
 * item being edited and opens a DependsOnTreeContext rooted there. It then maps the property's
 * stored value to a tree node id so the current choice shows as selected. When an existing item is
 * edited, its own node is expanded and only its SSGroup children are kept.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class DependsOnElement extends TreeElement
{
    
  public DependsOnElement(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
  {
    super(helper, prop, readOnly);
  }
  
  /**
   * The item id comes from SELECT_ID, or from SELECT_parentID when that is absent. A failed
   * ancestor lookup is rethrown as NoContentException.
   */
  protected RendererTreeContext getTreeContext(Helper helper) throws PropertyElementException, NoContentException
  {      
    
    String ssnodeId = null;    
    String pid = (String)helper.getParameter("SELECT_ID");
    if (pid == null){
      pid = (String)helper.getParameter("SELECT_parentID");
    }
    try{        
      TreeNode tn = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(pid);
      TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(tn,"SSSiteScope");
      ssnodeId = ssnode.getID();
    }catch (GenericEnterpriseException ex){
      throw new NoContentException (ex.toString());
    }
    
    HashMap params = new SSUIConnectionProperties(helper).toHashMap();      
    // The user token is copied into the connection map because DependsOnTreeContext reads it from
    // there under the class name key.
    params.put(UserTokenWrapper.class.getName(), helper.getParameter(UserTokenWrapper.class.getName()));
    DependsOnTreeContext ctx = new DependsOnTreeContext(params, ssnodeId);
    
    String myid = (String)helper.getParameter("SELECT_ID");
    // This runs only when SELECT_ID is set, and then pid holds that same id, so the node expanded
    // and pruned is the edited item itself.
    if (myid != null){
      TreeNode me = ctx.getNode(pid);            
           
      if(me != null){
        ctx.expandToNode(pid, false);
        
        //loadChildren of that node and remove nodes that are not 
        //SSGroup
        Collection children = ctx.loadChildren(pid, false,false);
        Iterator it = children.iterator();
        while (it.hasNext()){
          TreeNode childNode = (TreeNode) it.next();
          if  (!childNode.getType().equals("SSGroup")){
            childNode.getParent().deleteChild(childNode);
          }
        }
      }      
    }
    
    // set selection
    String selectedId = helper.getParameterValue(_prop.getName());
    // The request parameter is rewritten from the stored id to the tree node id; a stored id with
    // no match becomes "", so nothing is preselected.
    String monTreeNodeId = SSObjectUtils.getMonGroupTreeNodeIdFromSSId(ctx.getRootId(),selectedId);
    if (monTreeNodeId==null) monTreeNodeId = ""; // "" means no selection
    helper.setParameterValues(_prop.getName(), new String[]{monTreeNodeId});
    
    return ctx;
  }
}
