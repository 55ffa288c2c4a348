/*
 * Shows how one profile script stands against its copy in the script repository, and leaves the
 * script API, the existence check and the download URL to subclasses. The constructor shows a
 * message for auxiliary view and for global replace, and renders nothing in add mode. Otherwise it
 * walks from the command's node up to the owning profile and looks up the script in both the
 * repository and the profile. It then shows an out-of-date warning where needed, adds an edit
 * popup link for unverified scripts in edit mode, and ends with a download link. Validation is not
 * supported, so initValidation returns false and the validation id is always null.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.Command;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

public abstract class ScriptStatusRender extends Div implements PropertyElement
{
   /**
    * Used to log a failed profile script lookup alongside the on-page error.
    */
   private static Log logger = LogFactory.getEasyLog(ScriptStatusRender.class);
   
   /**
    * Beyond the state, profile and script names, the popup also receives "rpname" and "id".
    */
   private String[] additionalParamNames = new String[] { "propertyformstate",
         "pprofilename", "pname", "rpname", "id" };
   
   /**
    * Constructor, it declare this element should be a value of the property (no in replace mode). 
    * @param helper
    */
   public ScriptStatusRender(Helper helper, Property prop, boolean readOnly) throws Exception
   {
      super(helper);
      
      this.setId(prop.getName() + "_id");
      if (TopazBaseElement.isViewAux(helper))
      {
         this.addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "BPM_CMSubSystem"));
         return;
      }
      
      String operation = helper.getParameterValue("propertyformstate");
      boolean isAdd = false;
      boolean isEdit = false;
      if (operation != null)
      {
         if (operation.equals("globalReplace"))
         {
            this.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_NA", "BPM_CMSubSystem"));
            return;
         }
         isAdd = operation.equals("add");
         isEdit = operation.equals("edit");
      }
      
      // Add mode falls through with an empty element.
      if (!isAdd)
      {
         String profileNodeId = Command.getCommandNodeId(helper);
         UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
         TreeNode profileNode = GenericEnterpriseServerApi.getInstance().getObject(profileNodeId, true, userTokenWrapper);
         // Climbs to the owning profile, whose RID serves as the profile name in the script API
         // calls.
         profileNode = findProfile(profileNode);
         String profileName = profileNode.getRID();
         String scriptName = helper.getParameterValue("pname");
         
         BaseScriptApi baseScriptApi = this.getScriptApi();
         ScriptContext repSctContext = baseScriptApi.getRepositoryScript(scriptName);
      
         // The script must both have a repository entry and pass the subclass check; otherwise
         // only SCRIPT_NOT_FOUND is shown.
         if (repSctContext != null && this.isScriptExists(baseScriptApi, scriptName))
         {
            ScriptContext profSctContext = null;
            try 
            {
               profSctContext = baseScriptApi.getProfileScript(profileName, scriptName);
            }
            catch (Exception e)
            {
               // A failed lookup shows an error box naming the script and profile, logs it, and
               // returns before any download link is added.
               UserTokenWrapper userWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
               String msg = UCFResourcesManager.getInstance().getFormattedString("SCRIPT_NOT_FOUND_IN_PROF_DB", new String[] {scriptName, profileName}, "BPM_CMSubSystem",  userWrapper.getLocale());
               this.setClass("error_box");
               this.addInlayElement(msg);
               logger.error(msg, e);
               return;
            }
            
            // The script counts as out of date when the profile copy is older; a profile time of
            // 1000 ms against a repository time of 2000 ms triggers it. A missing profile copy
            // skips the warning but still gets the link.
            if (profSctContext != null && profSctContext.getLastUpdated().getTime() < repSctContext.getLastUpdated().getTime()) // is the script out of date 
            {
               // status 3 is verified, status 4 is private POP
               if (repSctContext.getStatus() == 3 || repSctContext.getStatus() == 4)
               {
                  this.setClass("error_box");
                  this.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_OUT_OF_DATE", "BPM_CMSubSystem"));
               }
               else
               {
                  this.setClass("error_box");
                  this.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_OUT_OF_DATE_VERIFY", "BPM_CMSubSystem"));
                  
                  // Sets "rpname" to the literal string "pname" before the popup link that
                  // forwards it.
                  helper.setParameterValue("rpname", "pname");
                  
                  if (isEdit)
                  {
                     this.addInlayBreak();
                     this.addInlayElement(PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "scr_repository", prop.getName(), this.additionalParamNames));
                  }
               }
            }
            
            String url = this.getDownloadUrl();
            // SCRIPT_ID is set to the command node id.
            url = URL.appendParameterToURL(url, "SCRIPT_ID", profileNodeId);
            helper.setParameterValue("downloadURL", url);
            this.addInlayElement(new DownloadLinkElement(helper, UCFResourcesManager.getInstance().getString("DOWNLOAD", "BPM_CMSubSystem"),  url));
         }
         else 
         {
            this.setClass("error_box");
            this.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_NOT_FOUND", "BPM_CMSubSystem"));
         }
      }
   }
   
   /**
    * Method to get the URL to the appropriate script repository servlet.
    */
   protected abstract String getDownloadUrl();
   
   private TreeNode findProfile(TreeNode profileNode)
   {
      // An AAProfile ancestor wins over a ClientMonitorProfile one, and the result is null when
      // neither exists.
      TreeNode resTreeNode = profileNode.findAncestorByType("AAProfile");
      if (resTreeNode == null)
      {
         resTreeNode = profileNode.findAncestorByType("ClientMonitorProfile");
      }

      return resTreeNode;
   }
   
   protected abstract BaseScriptApi getScriptApi() throws TACApiException;
   
   protected abstract boolean isScriptExists(BaseScriptApi api, String scriptName);

   /* (non-Javadoc)
    * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
    */
   public boolean initValidation(Helper helper, Property prop)
   {
      // This element never registers client-side validation.
      return false;
   }
   
   public Element getReadOnlyValue()
   {
      return this;
   }

   public void setValidationId(String validationId){}
   
   public String getValidationId()
   {
      return null;
   }

} /* end of class ScriptStatusRender */
