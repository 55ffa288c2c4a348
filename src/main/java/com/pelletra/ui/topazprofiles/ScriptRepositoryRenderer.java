/*
 * Renders a script property as a table of scripts from a repository, and leaves the script API,
 * the existence check and the download URL to subclasses. The constructor reads the form state
 * from the helper and acts on it. In global replace it shows only a message. In add mode it lists
 * the repository scripts the profile does not yet hold, with checkboxes, a popup link and a hidden
 * input. Otherwise it shows one row for the named script. The inner table reads the outer isAdd,
 * dateFormat and scriptStatus fields, so these must be set before it is built. A later call to
 * initValidation attaches the required-selection script to the hidden input.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.SortableTable;
import com.pelletra.element.StyledCheckListTable;
import com.pelletra.element.Table;
import com.pelletra.element.Table.Cell;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.Command;
import com.pelletra.util.FileUtils;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.webinfra.utils.LocalTopazDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public abstract class ScriptRepositoryRenderer extends Div implements PropertyElement
{
   /**
    * Key used both in the hidden input's validations attribute and in the JavaScript
    * g_validation_fns and g_validation_msgs maps, so the three entries match.
    */
   private static final String REQUIRED_SCRIPTS = "REQUIRED_SCRIPTS";
   private SimpleDateFormat dateFormat;
   private boolean isAdd;
   /**
    * Stops a repeated initValidation call from adding the script file and assignments a second
    * time.
    */
   private boolean validationInit = false;
   /**
    * Order matters: index 0 is shown for status 3, index 1 for status 4, and index 2 for every
    * other status.
    */
   private String[] scriptStatus = new String[] {
         UCFResourcesManager.getInstance().getString("SCRIPT_STATUS_VERIFIED",
               "BPM_CMSubSystem"),
         UCFResourcesManager.getInstance().getString("SCRIPT_STATUS_PRIVATE_POP",
               "BPM_CMSubSystem"),
         UCFResourcesManager.getInstance().getString("SCRIPT_STATUS_NOT_VERIFIED",
               "BPM_CMSubSystem")};
   /**
    * Request parameters forwarded to the popup link so the popup gets the form state, profile name
    * and script name.
    */
   private String[] additionalParamNames = new String[] { "propertyformstate",
         "pprofilename", "pname" };
   /**
    * Created only in add mode and null otherwise, which is why the validation id accessors check
    * for null.
    */
   private HiddenInput requiredHook;
   
   /**
    * Constructor, it declare this element should be a value of the property (no in replace mode). 
    * @param helper
    */
   public ScriptRepositoryRenderer(Helper helper, Property prop, boolean readOnly) throws TACApiException
   {
      super(helper);

      // The element id comes from the property name; a property named "scripts" gives
      // "scripts_id".
      this.setId(prop.getName() + "_id");
      
      UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
      // Requires the helper to carry a UserTokenWrapper under this key; the date pattern follows
      // the user's locale.
      this.dateFormat = new SimpleDateFormat(LocalTopazDateFormat.getTopazDatePattern(userToken.getLocale(), 1));
      
      String operation = helper.getParameterValue("propertyformstate");
      if (operation != null)
      {
         if (operation.equals("globalReplace"))
         {
            this.addInlayElement(UCFResourcesManager.getInstance().getString("SCRIPT_NO_GLOBAL_REPLACE",
                  "BPM_CMSubSystem"));
            // Returns early, so no table is built, requiredHook stays null and isAdd stays false.
            return;
         }
         // A null state or any state other than "add" shows the single named script.
         this.isAdd = operation.equals("add");
      }
      
      try
      {
         // The table must be built after isAdd is set, because its constructor picks its mode from
         // that field.
         this.addInlayElement(new ScriptFilesTable(helper, prop, readOnly));
      }
      catch (NoContentException e)
      {
         // In add mode this is reached when no script is left to offer; the message replaces the
         // table, but the link and hidden input below are still created.
         this.addInlayElement(e.getMessage());
      }
            
      if (this.isAdd)
      {
         this.addInlayBreak();
         this.addInlayElement(PlatformLinksServlet.getOpenPopUpLink(helper, "PlatformConfiguration", "scr_repository", prop.getName(), this.additionalParamNames));
         // The hidden input is not added to the element here; initValidation adds it.
         this.requiredHook = new HiddenInput(helper, "requiredHook",
               UCFResourcesManager.getInstance().getString("SCRIPT_MONITOR_FILE_NAME", "BPM_CMSubSystem"));
      }
   }

   protected abstract BaseScriptApi getScriptApi() throws TACApiException;
   
   protected abstract boolean isScriptExists(BaseScriptApi api, String scriptName);
   
   protected abstract String getDownloadUrl();
   
   private class ScriptFilesTable extends StyledCheckListTable
   {
      public ScriptFilesTable(Helper helper, Property prop, boolean readOnly) throws TACApiException, NoContentException
      {
         super(helper, prop.getName() + "____id", 7, readOnly);
         
         BaseScriptApi baseScriptApi = ScriptRepositoryRenderer.this.getScriptApi();
         String profileName = helper.getParameterValue("pprofilename");
         // When not adding, the table holds exactly one row, for the script named by the "pname"
         // parameter.
         if (!ScriptRepositoryRenderer.this.isAdd)
         {
           this.buildTableHead(true);
           String scriptName = helper.getParameterValue("pname");
           ScriptContext repSctContext = baseScriptApi.getRepositoryScript(scriptName);
           // Falls back to the profile's own copy when the repository has no entry or the subclass
           // reports the script missing; that row shows N/A for date and status.
           if (repSctContext == null || !ScriptRepositoryRenderer.this.isScriptExists(baseScriptApi, scriptName))
           {
              ScriptContext profSctContext = baseScriptApi.getProfileScript(profileName, scriptName);
              this.addProfileScript(prop, profSctContext);
           }
           else
           {
              this.addRepositoryScript(prop, repSctContext, true);
           }
         }
         else
         {
            this.buildTableHead(false);
            // Add mode lists every repository script whose base name is not already in the
            // profile.
            ScriptContext[] repScripts = baseScriptApi.getRepositoryScripts();
            ArrayList profileScriptsNames = baseScriptApi.getProfileScriptNames(profileName);
            this.setRepositoryScripts(prop, repScripts, profileScriptsNames);
         }
         
         this.addAttributesToFetch(new String[] {"pname"});
      }
      
      protected Row addProfileScript(Property prop, ScriptContext profSctContext)
      {
         Row row = this.addRow(false, true, true); 
         // A profile-only row gets no uname on its checkbox and no download link, only the name
         // and two N/A cells.
         row.addCell(profSctContext.getScriptName());
         row.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_NA", "BPM_CMSubSystem"));
         row.addCell(UCFResourcesManager.getInstance().getString("SCRIPT_NA", "BPM_CMSubSystem"));

         return row;
      }
      
      protected Row addRepositoryScript(Property prop, ScriptContext scriptContext, boolean isEvenRow)
      {
         String uname = scriptContext.getScriptName();
         String statusString = "";
         boolean isVerified = false;
         
         // status 3 is verified, status 4 is private POP
         if (scriptContext.getStatus() == 3 || scriptContext.getStatus() == 4)
         {
            // For example, status 4 selects scriptStatus[1], and both 3 and 4 count as verified.
            statusString = (scriptContext.getStatus() == 3) ?
                  ScriptRepositoryRenderer.this.scriptStatus[0] : ScriptRepositoryRenderer.this.scriptStatus[1];
            isVerified = true;
         }
         else
         {
            statusString = ScriptRepositoryRenderer.this.scriptStatus[2]; 
            isVerified = false;
         }
         
         Row row = this.addRow(false, !isVerified, isEvenRow);
         // The script name is stored on both the row checkbox as "uname" and on the row under the
         // property name.
         this.setUnameAttributeToRowCheckBox(row, uname);
         Cell cell = null;
         row.setAttribute(prop.getName(), uname);
         // Plain text is shown in add mode or for unverified scripts; only a verified script
         // outside add mode gets a download link.
         if (ScriptRepositoryRenderer.this.isAdd || !isVerified)
         {
            cell = row.addCell(uname);
            cell.setAttribute("title", uname);
         }
         else
         {
            // SCRIPT_ID carries the command node id, not the script name, and the URL is also
            // stored in the helper as "downloadURL" before the link is built.
            String scriptId = Command.getCommandNodeId(this.helper);
            String url = ScriptRepositoryRenderer.this.getDownloadUrl();
            url = URL.appendParameterToURL(url, "SCRIPT_ID", scriptId);
            this.helper.setParameterValue("downloadURL", url);
            row.addCell(new DownloadLinkElement(this.helper, uname, url));
         }
         
         String lastUpdated = ScriptRepositoryRenderer.this.dateFormat.format(scriptContext.getLastUpdated());         
         cell = row.addCell(lastUpdated);
         cell.setAttribute("title", lastUpdated);
         
         cell = row.addCell(statusString);
         cell.setAttribute("title", statusString);
         
         return row;
      }
      
      protected void setRepositoryScripts(Property prop, ScriptContext[] repScripts, ArrayList profileScriptsNames) throws NoContentException
      {
         // Despite the name, it becomes true once at least one row has been added.
         boolean isUnalloEmpty = false;
         if (repScripts != null)
         {
            for (int i = 0; i < repScripts.length; i++)
            {
               // Only the base name is compared, so a repository entry "dir/a.js" is skipped when
               // the profile already has "a.js".
               String uname = FileUtils.basename(repScripts[i].getScriptName());
               if (!profileScriptsNames.contains(uname))
               {
                  // Row parity uses the array index, not the count of rows added; with index 0
                  // added, 1 skipped and 2 added, both rows are even.
                  this.addRepositoryScript(prop, repScripts[i], i % 2 == 0);
                  isUnalloEmpty = true;
               }
            }
         }
         
         // Also thrown when repScripts is null or empty.
         if (!isUnalloEmpty)
         {
            throw new NoContentException(UCFResourcesManager.getInstance().getString("NO_SCRIPTS_ARE_AVAILABLE", "BPM_CMSubSystem"));
         }
      }
      
      private void buildTableHead(boolean resetContent)
      {
         Table.Row row = this.getHeaderRow();
         Cell cell = row.addCell(UCFResourcesManager.getInstance().getString("TITLE_SCRIPT_NAME", "BPM_CMSubSystem"), true);
         SortableTable.cellToSortableTableCell(cell, "tooltipstring", true);
         cell = row.addCell(UCFResourcesManager.getInstance().getString("TITLE_SCRIPT_LAST_UPDATE", "BPM_CMSubSystem"), true);
         SortableTable.cellToSortableTableCell(cell, "tooltipstring", false);
         cell = row.addCell(UCFResourcesManager.getInstance().getString("TITLE_SCRIPT_STATUS", "BPM_CMSubSystem"), true);
         SortableTable.cellToSortableTableCell(cell, "tooltipstring", false);
         
         // Only the single-script view appends the reload title to the first header cell.
         if (resetContent)
         {
            row.getCell(0).addInlayElement(UCFResourcesManager.getInstance().getString("TITLE_SCRIPT_RELOAD", "BPM_CMSubSystem"));
         }
      }
      
      private void setUnameAttributeToRowCheckBox(Row row, String uName)
      {
         Element checkBox = this.getRowCheckBoxInput(row);
         checkBox.setAttribute("uname", uName);
      }
   }

   /* (non-Javadoc)
    * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
    */
   public boolean initValidation(Helper helper, Property prop)
   {
      // Only add mode registers validation; in every other mode the method returns false.
      if (this.isAdd)
      {
         if (!this.validationInit)
         {
            // Loads MonitoringValidations.js, then maps REQUIRED_SCRIPTS to the
            // validateScriptSelectedTMS function and to the localized required message.
            this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "MonitoringValidations.js"));
            this.requiredHook.setAttribute("validations", "[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]");
            this.addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_fns[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]", "validateScriptSelectedTMS")));
            this.addScript(JavaScript.endStatement(JavaScript.getAssignment("g_validation_msgs[" + JavaScript.String2JavaScriptString(REQUIRED_SCRIPTS) + "]", JavaScript.String2JavaScriptString(
                     UCFResourcesManager.getInstance().getString("PROPERTY_VALIDATION_REQUIRED_MSG", "BPM_CMSubSystem")))));
            // The hidden input enters the output only here, after its validations attribute has
            // been set.
            this.addInlayElement(this.requiredHook);    
            this.validationInit = true;
         }
         return true;
      }
      return false;
   }
   
   public Element getReadOnlyValue()
   {
      // The same element serves as its own read-only display.
      return this;
   }

   public void setValidationId(String validationId)
   {
      if (this.requiredHook != null)
      {
         PropertyTable.setValidationId(this.requiredHook, validationId);
      }
   }
   
   public String getValidationId()
   {
      if (this.requiredHook != null)
      {
         return PropertyTable.getValidationId(this.requiredHook);
      }
      return null;
   }

} /* end of class ScriptRepositoryRenderer */
