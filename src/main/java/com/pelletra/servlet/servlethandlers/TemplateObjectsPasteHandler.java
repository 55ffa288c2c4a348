/*
 * Pastes template objects onto a template destination through the inherited enterprise API, then
 * runs the shared base-class result check and returns the result. Any other kind of destination is
 * rejected with a localized GenericEnterpriseException before anything is pasted.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class TemplateObjectsPasteHandler extends SiteScopePasteHandlerBase {


   public TemplateObjectsPasteHandler() {
   }

   public Object doPaste(ServletHelper helper, TreeNode source, TreeNode destination,
                            UserTokenWrapper userTokenWrapper, String detailedType)
         throws Exception {
      ESRtn returnValue = null;

      if(isTemplateDestination(destination)){
         // pasteOnTemplate receives both the nodes and their ids.
         returnValue = eapi.pasteOnTemplate(source, destination, source.getID(), destination.getID());
         checkPasteResult(returnValue, source, destination, userTokenWrapper);
      }
      else {
         throw new GenericEnterpriseException(resourceManager.getString("sitescope.paste.template.objects", "SiteScopeSubSystem"));
      }

      return returnValue;
   }

}
