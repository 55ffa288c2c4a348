/*
 * Pastes a template onto a tree destination in two phases. getPasteContent loads the full source
 * subtree and wraps it in a TemplateContainerWrapper. When the template has variables or
 * configurator monitors, it shows that wrapper's form and saves the wrapper in the session as
 * pastedtemplate. doPaste then either copies the template into a template container or applies it
 * to the destination, reusing the session wrapper when its id matches the source. Applying
 * substitutes request variables plus date, time and schedule values, repeats once per SERVER_LIST
 * entry and checks each result.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.property.TemplateContainerWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TemplatePastetHandler extends SiteScopePasteHandlerBase {

   /**
    * This static field hides the eapi inherited from SiteScopePasteHandlerBase, so the code in
    * this class uses this instance.
    */
   private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
   private static Log logger = LogFactory.getEasyLog(TemplatePastetHandler.class);

   public TemplatePastetHandler() {}


   public AbsolutePane getPasteContent(ServletHelper helper, TreeNode source,
                                TreeNode destination, UserTokenWrapper tokenWrapper)
                                throws Exception{
        AbsolutePane content = null;
         
        // Container destinations get no pre-paste pane.
        if (isTemplateContainerDestination(destination)) {
            return null;
        }
        
        // the selected source node has no children, so load the full template subtree
        ESRtn erecursive = GenericEnterpriseServerApi.getInstance().getEntryRecursive(source.getID(), EnterpriseServerApi.LEVEL_INFINITE);
        TreeNode recursiveTemplateContainerNode = (TreeNode) erecursive.getValue();
        TemplateContainerWrapper templateContainer = new TemplateContainerWrapper(recursiveTemplateContainerNode, destination, helper);
        String command = helper.getParameterValue("command");
        // The "pastetemplate" command suppresses the form even when variables exist. For example,
        // a template with two variables pasted with that command leaves both flags false, and the
        // method returns null.
        boolean needVariablesForm = ((templateContainer.getTemplateVariables().length > 0) && (!command.equals("pastetemplate")));
        
        boolean needObjectSelectionTrees = ((templateContainer.getConfiguratorMonitors().length > 0)) && (!command.equals("pastetemplate"));

        if (!needObjectSelectionTrees && !needVariablesForm) {
            return null;
        }

    content = new AbsolutePane(helper, UCFResourcesManager.getInstance().getString("PasteObject.OPERATION_PASTE"),AbsolutePane.PFT_CENTER);
    // The else below binds to the inner if. An unattached SiteScope ancestor yields a pane holding
    // only an error, and an attached one puts its connection properties and id into the helper.
    // When there is no such ancestor, both steps are skipped.
    TreeNode ssnode = destination.findAncestorByType("SSSiteScope");
    if (ssnode != null)
      if (notAttached(ssnode)){
        content.addInlayElement(UCFResourcesManager.getInstance().getString("PasteObject.ERROR_PASTE_SS"));
        content.addInlayBreak();
        return content;
      }
      else {
        SSUIConnectionProperties connectionProperties = new SSUIConnectionProperties(ssnode);
        connectionProperties.addToHelper(helper);
        helper.setParameter("SELECT_SSID", ssnode.getID());
   }


            
       // The wrapper is kept in the session so pasteTemplate can reuse it instead of rebuilding
       // it, as long as its id still matches the source.
       helper.setSessionParameter("pastedtemplate", templateContainer);
       
            
       PropertyForm form = templateContainer.getPrePasteForm(helper);
       content.addInlayElement(form);

       content.setTitle(UCFResourcesManager.getInstance().getString("CONFIGTMPLT_FILL_VARIABLE_TITLE"));

       // The form's center buttons are copied onto the pane's own center button bar.
       Iterator groupButtons = form.getCenterButtons().iterator();
            while (groupButtons.hasNext()) {
                   Button button = (Button) groupButtons.next();
                   content.addCenterButton(button);
            }
      
        return content;
        
   }

   private boolean notAttached(TreeNode ssnode) {
      // Only the exact string "false" counts as detached; any other value is treated as attached.
      String attached = ssnode.getProperty("attachedState");
      return attached.equals("false");
   }


   public Object doPaste(ServletHelper helper, TreeNode source, TreeNode destination,
                            UserTokenWrapper userTokenWrapper, String detailedType)
         throws Exception {
      Object returnValue = null;

      // Container destinations skip variable substitution and server lists entirely.
      if(isTemplateContainerDestination(destination)){
         returnValue = doPasteToContainer(helper, source, destination, userTokenWrapper);
      }
      else { //not container
          
         TreeNode ssnode = destination.findAncestorByType("SSSiteScope");

         // check if need to check license
         if (isSolutionTemplateDestination(source)) {
            checkSolutionTemplateLicense(ssnode, source);
         }

         ESRtn[] returnValues = pasteTemplate(eapi, helper, source, destination);
         // Each result is checked, one per applied server, but only the first is returned.
         for (int i=0; i<returnValues.length; i++) {  
           checkPasteResult(returnValues[i], source, destination, userTokenWrapper);   
         }
         
         return returnValues[0];  // sent back a single return value
      }

      return returnValue;
   }


   /**
    * Applies the template on the destination, once per server in the SERVER_LIST variable
    * or once if there is no server list.
    */
    private ESRtn[] pasteTemplate(EnterpriseServerApi sses,ServletHelper helper, TreeNode srcTree, TreeNode destTree)
    throws Exception{
    TemplateContainerWrapper templateContainer = (TemplateContainerWrapper)helper.getSessionParameter("pastedtemplate");
    // A session wrapper built for a different source is replaced by a new one made from the source
    // and destination nodes.
    if ((templateContainer == null) || (!(templateContainer.getId().equals(srcTree.getID())))){
         templateContainer = new TemplateContainerWrapper(srcTree, destTree, helper);
      }

    String[] varNames = templateContainer.getVariableNames();
    HashMap variables = new HashMap();
    String[] serverList = null;
    String schedule = null;

    // SERVER_LIST may carry several values and drives the repetition, and SCHEDULE becomes
    // $$SCHEDULE$$. Every other variable X maps to the key %%X%% with its single request value, so
    // PORT=8080 becomes %%PORT%% -> 8080.
    if (varNames != null)
      for (int i=0; i<varNames.length; i++){
        String varName = varNames[i];
        if (varName.equals("SERVER_LIST"))
          serverList = helper.getParameterValues(varName);
        else if (varName.equals("SCHEDULE"))
          schedule = helper.getParameterValue(varName);
        else
          variables.put("%%"+varName+"%%", helper.getParameterValue(varName));
      }

    UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
    Date date = new Date();
    // One formatter is reused with two patterns on the same Date, so $$DATE$$ (two-digit
    // month/day/year) and $$TIME$$ (24-hour) describe one instant.
    SimpleDateFormat formatter = new SimpleDateFormat();
    formatter.applyPattern("MM/dd/yy");
    variables.put("$$DATE$$", formatter.format(date));
    formatter.applyPattern("HH:mm:ss");
    variables.put("$$TIME$$", formatter.format(date));

    if (schedule != null)
      variables.put("$$SCHEDULE$$",schedule);


    ESRtn value=null;
    List resultList = new LinkedList();

    // A list of three servers applies the template three times, each time after that server's keys
    // are written into the same variables map. Without a list, the template is applied once with
    // no server keys.
    if (serverList != null) {
        for (int i=0; i< serverList.length; i++) {
         populate_SERVER_LIST_Variable(serverList[i],variables,destTree,sses);
         value = applyTemplate(sses, templateContainer, srcTree, destTree, variables, wrapper);
         resultList.add(value);
        }
    }
    else {
        value = applyTemplate(sses, templateContainer, srcTree, destTree, variables, wrapper);
        resultList.add(value);
    }
    return (ESRtn[])resultList.toArray(new ESRtn[0]);
   }


   /**
    * Configurator templates are built by the wrapper for the paste. Other templates are reloaded
    * recursively from the server by source id, and a load error is returned as the result without
    * applying anything.
    */
   private ESRtn applyTemplate(EnterpriseServerApi sses, TemplateContainerWrapper templateContainer, TreeNode srcTree, TreeNode destTree, HashMap variables, UserTokenWrapper userTokenWrapper){
      logger.debug("applying template src = "+srcTree.getID()+" dest = "+destTree.getID()+" variables = "+variables+" templateContainer = "+templateContainer);
      TreeNode templateToApply = null;
      if (templateContainer.isConfiguratorTemplate()) {
         templateToApply = templateContainer.createConfiguratorTemplateForPaste();
      }
      else {
         ESRtn rtn = new ESRtn();
         rtn = GenericEnterpriseServerApi.getInstance().getEntryRecursive(srcTree.getID(), EnterpriseServerApi.LEVEL_INFINITE);
         if (rtn.isError()) return rtn;
         templateToApply = (TreeNode) rtn.getValue();
      }
      logger.debug("template to apply = "+templateToApply.getID());
      return sses.applyConfigurationTemplate(templateToApply, destTree, destTree.getID(), variables, userTokenWrapper);
   }

   /**
    * Writes the per-server keys into the shared map, overwriting the previous server's values.
    * $$SERVER_DISPLAY_NAME$$ is removed first, so it survives only for a remote whose lookup
    * succeeds.
    */
   private void populate_SERVER_LIST_Variable(String server, HashMap variables, TreeNode destTree, EnterpriseServerApi sses) {

      variables.put("$$SERVER_LIST$$", server);
      variables.remove("$$SERVER_DISPLAY_NAME$$");

      // For remote ids, both name keys keep the full remote: identifier, and only the display name
      // takes the remote node's pname.
      if (server.startsWith("remote:")) {
         TreeNode ssnode = destTree.findAncestorByType("SSSiteScope");
         variables.put("$$SERVER_NAME$$", server);
         variables.put("$$SERVER_NAME_BARE$$", server);

         //we need to get here the real machine name in case it's different than the identifier.

         ESRtn rtn = sses.findUnixRemoteByID(ssnode.getID(), server);

         if(rtn.isOkay() && rtn.getValue()!=null) {
            TreeNode remoteNode = (TreeNode)rtn.getValue();
            server = remoteNode.getProperty("pname");
            variables.put("$$SERVER_DISPLAY_NAME$$", server);
         }

      }
      else {
          // The regex matches two literal backslashes and removes their first occurrence, so
          // \\web01 gives the bare name web01.
          String bareServer = server.replaceFirst("\\\\\\\\","");
          variables.put("$$SERVER_NAME$$", server);
          variables.put("$$SERVER_NAME_BARE$$", bareServer);
      }
   }


    public Object doPasteToContainer(ServletHelper helper, TreeNode source, TreeNode destination, UserTokenWrapper userTokenWrapper)
          throws Exception {
       //only for TemplateContainer connections
       if(!isTemplateContainerDestination(destination) || !EnterpriseServerApi.isTemplateNode(source))
          throw new GenericEnterpriseException(resourceManager.getString("sitescope.paste.template.objects", "SiteScopeSubSystem"));
       UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");

       TreeNode srcwithChildren = GenericEnterpriseServerApi.getInstance().getObject(source.getID(), true, wrapper);
       // load the full template subtree
    
        ESRtn erecursive = GenericEnterpriseServerApi.getInstance().getEntryRecursive(source.getID(), EnterpriseServerApi.LEVEL_INFINITE);
        // A failed recursive load is returned as the paste result without pasting or checking.
        if (erecursive.isError()){
          return erecursive;
        }
        srcwithChildren = (TreeNode) erecursive.getValue();
    
       ESRtn pasteRtn = eapi.pasteTemplateOnContainer(srcwithChildren,destination);
       // The paste call's result is what gets checked and returned.
       checkPasteResult(pasteRtn, source, destination, userTokenWrapper);
       return pasteRtn;
    }

}
