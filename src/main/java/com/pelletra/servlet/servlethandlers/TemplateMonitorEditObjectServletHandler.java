/*
 * Prepares template monitor edit forms. Before display, it runs the threshold fix, records the
 * node's pclass as item type, marks the template type and then defers to
 * TemplateEditObjectServletHandler. Before the action runs, it flattens the request parameters
 * into a property map via convertMonitorTemplateProps. It then adds encoded auxiliary view
 * attributes as name and value arrays and stores the map in the helper under HELPER_TO_MAP.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.core.RendererTreeContext;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.TypesTreeHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateMonitorEditObjectServletHandler extends TemplateEditObjectServletHandler {


   public TemplateMonitorEditObjectServletHandler() {
   }

   public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException {
      // The threshold fix runs before any values are written into the helper and before the
      // parent's setup.
      fixSitescopeThresholds(helper);

      // The item type comes from the node's pclass property, not from its tree node type.
      helper.setParameterValue("itemtype", item.getProperty("pclass"));
      helper.setParameterValue("templateType", "TemplateMonitor");
      super.setShowHelperProperties(helper, item);
   }

   public void setPropertiesBeforeAction(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException {
      Map templateProps = convertMonitorTemplateProps(helper);
      List attrNamesList = new ArrayList();
      List attrValuesList = new ArrayList();
      // The two lists are filled by encodeAuxiliaryProperties and then stored as typed arrays
      // under the two view-attribute keys.
      TypesTreeHelper.encodeAuxiliaryProperties(helper, templateProps, attrNamesList, attrValuesList);
      templateProps.put("pviewattributenames",(String[]) attrNamesList.toArray(new String[0]));
      templateProps.put("pviewattributevalues",attrValuesList.toArray(new Object[0]));
      helper.setParameter("HELPER_TO_MAP", templateProps);
      // The flag is set to its own name as its value.
      helper.setParameterValue("NO_SET_CATEGORY", "NO_SET_CATEGORY");
   }

   /**
    * Copies each helper parameter whose value is a String or String[] into a new map under the
    * same name; other value types are dropped, except for the selection trees handled below. A
    * parameter named machineDisplayName is also copied to pmachine whatever its type, so
    * machineDisplayName="host1" yields both keys.
    */
   public static Map convertMonitorTemplateProps(ServletHelper helper) {
     HashMap outProps = new HashMap();

     for(Enumeration e = helper.getParameterNames(); e.hasMoreElements();){
       String name = (String) e.nextElement();

       Object value   = helper.getParameter(name);
       
       if (
       		(value instanceof java.lang.String) ||
       		(value instanceof java.lang.String[])
       	 )
         outProps.put(name, value);
         
       // selection trees other than the browsable ones contribute their selected leaf ids
       if (value instanceof RendererTreeContext && !name.equals(WebAppConst.VALUE_TREE_ID_BROWSABLE)
             && !name.equals(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG)) {
         RendererTreeContext context =
            (RendererTreeContext) value;
         // The selected leaf ids are stored under the property name that RendererTreeContext
         // derives from the tree parameter name, not under the parameter name itself.
         String[] selectedIDs = context.getSelectedLeafNodeIds();
         if (selectedIDs.length >=0) {
            outProps.put(RendererTreeContext.getPropertyName(name), selectedIDs);
         }
       }
       	 
      if  (name.equals("machineDisplayName"))
      	  outProps.put("pmachine",value);
     }

     return outProps;
   }

}
