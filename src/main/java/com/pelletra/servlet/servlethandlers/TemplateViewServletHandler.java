/*
 * Fills the helper for viewing a template node. After the base view setup, the properties tab
 * marks the object as a template and, except for template groups, uses pclass as item type. For
 * every tab, the node's properties, with threshold index entries removed by the API, are then
 * copied into the helper.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;

public class TemplateViewServletHandler  extends ViewServletHandlerBase {

    protected static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
   
    public void setShowHelperProperties(Helper helper, String tabName, TreeNode node)
        throws Exception{
        super.setShowHelperProperties(helper,tabName, node);
		  
	 if(tabName.equals("properties")){
         if(!node.getType().equals("TemplateGroup")) {
            helper.setParameterValue("itemtype", node.getProperty("pclass"));
         }

          helper.setParameter("SELECT_isTemplateObj", "true");
      }

      // getProperties must return a HashMap here, or the cast fails.
      HashMap props = (HashMap)node.getProperties();
      eapi.removeThresholdIndex(props);
      helper.setParameterValues(props);
  }

  public boolean isTabVisible(Helper helper, String tabName, String nodeType)
        throws Exception{
       // The properties tab is shown for every node type, without asking the base class.
       if(tabName.equals("properties"))
            return true;

       return super.isTabVisible(helper, tabName, nodeType);
   }

}
