package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.handlers.EditServletHandler;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.servlet.handlers.ServletHandler;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.util.StringSet;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Servlet that shows the edit form for a tree item and applies the submitted changes through the
 * enterprise API.
 */
public class EditObject extends AdvancedFreshwaterHttpServlet {

    public static final String SERVLET_NAME = "EditObject";

    //this command is called to initiate the rendering of the add/edit dialog
    public static final String VALUE_COMMAND_SHOW_ADD_FORM = "ShowEditForm";

    //this command is called when filling out the add/edit form and submitting it.
    public static final String VALUE_COMMAND_SUBMIT_EDIT_FORM = "UpdateEntry";

    /**
     * The property name that the client refers to in order to
     * check if the user wants to update and run the group.
     */
    public static final String PROPERTY_UPDATE_AND_RUN =    "updateMonitorAndRun";
    /**
     * When the operation is "disassociate," the update operation is disassociating the monitor from the group
     */
    public static final String UPDATE_OPERATION =    "updateOperation";
    /**
     * Value of UPDATE_OPERATION for disassociating group monitors from a group
     */
    public static final String OPERATION_DISASSOCIATE =    "disassociate";
    
    /**
    * @return The URL of the servlet for executing the command on the monitor
    */
    public static String getOpenFormOperationURL() {
   // Gives the servlet URL with MethodName=ShowEditForm.
   return URL.appendParameterToURL(SERVLET_NAME, "MethodName", VALUE_COMMAND_SHOW_ADD_FORM);
    }
    
    /**
     * @return the URL for disassociating group monitors from a group
     */
    public static String getUpdateDisassociationOperationURL() {
   // Gives the submit URL (MethodName=UpdateEntry) with updateOperation=disassociate added.
   String url=    URL.appendParameterToURL(SERVLET_NAME, "MethodName", VALUE_COMMAND_SUBMIT_EDIT_FORM);
        url = URL.appendParameterToURL(url, UPDATE_OPERATION, OPERATION_DISASSOCIATE);
        return url;
    }

    /**
     * Resolved once, when the class is initialised, so this text stays fixed for the life of the
     * class.
     */
    public static final String COMMAND_STRING = 
        UCFResourcesManager.getInstance().getString("COMMAND_EDIT");

    /** This key is used to hold the helper that will for sure be mapped for the next action */
    public static final String HELPER_TO_MAP = "HELPER_TO_MAP";

    /** If this parameter exists with any value the category will not be set during
     * Edit Update! 
     */
    public final static String NO_SET_CATEGORY = "NO_SET_CATEGORY";

    // link to the enterprise api used to process the actions
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    // link to the properties manager in order to inquire about the properties of each object.
    private PropertyManager pm = PropertyManager.getInstance();
    // used to map each node type to a handler
    private static Map handlersMap = Collections.synchronizedMap(new HashMap());
    
    //The id of the selected object is kept only for select after updating
    public static final String TEMP_SELECTED_ID = "TEMP_SELECTED_ID";

    /**
     * Renders the edit dialog. The update permission is checked before the item is loaded, and the
     * helper is filled in a fixed order: item properties, then handler properties, then the
     * standard form parameters, and only then is the form built.
     */
    public void actionShowEditForm(ServletHelper helper) throws IOException, Exception {
        // While a confirmation is being shown, nothing else is rendered.
        if (checkConfirm(helper)) return;

   UserTokenWrapper wrapper=    null; // the authentication object use to find out if the user is properly authenticated
   TreeNode item=    null;         // the item that we are currently working on
        StringSet    variants =    null; // the N-dim matrix of variants to consider when calculating item properties
   String nodeType=    null;     // the potential monitor type    if the item is a monitor. 
        
     EditServletHandler    servletHandler =    null;
   String selectedId=    null;

        try {
      PropertyForm form=        null;
            // get the user token of the logged in user
            wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

            // check that the update operation is allowed
            if (isOperationAllowed(helper, Operation.OPERATION_UPDATE) == false) {
                // The user just need to know not authorized for attach
       String format =    UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED_AND_ATTACH");
                String    msg =    MessageFormat.format(format ,new String[]{COMMAND_STRING});
                throw new IllegalPropertyValueException(msg, "HAS_ERROR");
            }
            
      AbsolutePane    content =
                    new AbsolutePane(helper, null, AbsolutePane.PFT_CENTER);
            
            // The id is kept under TEMP_SELECTED_ID so the item can be selected again after the
            // update.
            selectedId=    getSelectedId(helper,    COMMAND_STRING);
            item=    getItem(helper,    COMMAND_STRING,    null,    selectedId);
        variants =    VariantsManager.getInstance().getVariants(item,   
                    Operation.OPERATION_UPDATE, wrapper);

            helper.setParameter("variants",    variants.toStringArray());
            // Throws when the item has no type, which leaves nodeType null for the exception
            // handling below.
            nodeType=    getNodeType(item);
            
            // The handler is chosen per node type, so every later step can differ by type.
            servletHandler =    getServletHandler(nodeType);

            helper.setParameterValue(TEMP_SELECTED_ID,     selectedId);
            setHelperWithItemProperties(helper, item);
            servletHandler.setShowHelperProperties(helper, item);
            setHelperParameters (helper, item);
            form =    servletHandler.getShowForm(helper);

            content.addInlayElement(form);
            // The form's center buttons are moved onto the pane so that they appear in the dialog
            // frame.
            Iterator iterator=    form.getCenterButtons().iterator();
            while (iterator.hasNext())
                content.addCenterButton((Button)iterator.next());

            // finally, set the title.
            content.setTitle(servletHandler.getEditTitle(item, variants));

            outputMainContent(helper,     content);
        } catch (BaseEnterpriseException ex) {
            // nodeType is null when the failure came before the type was resolved, and that
            // selects the no-type handling.
            handleException(ex, helper, servletHandler, nodeType);
        }

    }
    
    /**
     * Falls back to the no-type handling when the node type is unknown.
     */
    protected void handleException(BaseEnterpriseException ex, ServletHelper    helper, 
                ServletHandler servletHandler, String type) throws Exception {
        // A known type goes to the shared handling; without one, the error is shown under the
        // generic edit title.
        if (type != null) {
            super.handleException(ex, helper, servletHandler, type);
        } else {
       String    title =    UCFResourcesManager.getInstance().getString("EDIT_TITLE_ID");
            
            handleNoTypeException(ex, helper, servletHandler, title);
        }
    }

    /**
     * extracts the node type and returns it
     */
    private String getNodeType(TreeNode item) throws IllegalPropertyValueException {
        // A null or empty type is rejected with a message naming the item.
        String nodeType=    item.getType();
        if ((nodeType    == null ) || (nodeType.length() == 0)) {
      String    format =    UCFResourcesManager.getInstance().getString("GENERAL_ERROR_NO_TYPE_ITEM");
            String msg =    MessageFormat.format(format,    new String[]{item.getName()});
            throw new IllegalPropertyValueException(msg, "HAS_ERROR");
        }
        return nodeType;
    }
    /**
     * Update the helper with the standard parameters for the edit dialog
     */
    private void setHelperParameters(ServletHelper helper, TreeNode item) {
      helper.setParameterValue("form_submitter",    this.getClass().getName());
        helper.setParameterValue("propertyformstate",    "edit");
      helper.setParameterValue("operation",    "save");

      // The parent ids are set only when the item has a parent, so a root item leaves them unset.
      helper.setParameterValue("SELECT_realID",    item.getRID());
      helper.setParameterValue("SELECT_ID",    item.getID());
      TreeNode parent=    item.getParent();
        if (parent != null) {
          helper.setParameterValue("SELECT_parentID",    parent.getID());
          helper.setParameterValue("SELECT_parentRID",    parent.getRID());
        }
    }

    /**
     * @return the servletHandler responsible for handling edit actions relating to 
     * the specified node type, or the default handler if none can be created.
     */
    private EditServletHandler getServletHandler(String type) {
        // Handlers already in the map win, including those added through registerHandler.
        EditServletHandler servletHandler =    (EditServletHandler)handlersMap.get(type);
        if (servletHandler == null) {
            try {
          String    servletHandlerString =    
                        pm.getProperties(PropertyMap.ALL_VARIANTS,    type).getEditServletHandler(PropertyMap.ALL_VARIANTS);

                // if this type doesn't have a servlet handler defined, use the 
                // default one ; otherwise, we create a new instance of his servlet handler.
                if (servletHandlerString == null) {
         // The default handler is not stored, so types without a configured handler repeat the
         // property lookup on every call.
         servletHandler = new EditServletHandlerBase();
                } else {
                    Class servletHandlerClass=    Class.forName(servletHandlerString);

             servletHandler =
                            (EditServletHandler)servletHandlerClass.newInstance();
                    
                    // Only handlers created from a configured class name are cached.
                    handlersMap.put(type, servletHandler);
                }
            } catch (IllegalAccessException e) {
               // A failure to load or create the configured class falls back to the default
               // handler without caching it, so the next call tries again.
               servletHandler =
                    new EditServletHandlerBase();
            } catch (InstantiationException e) {
             servletHandler =
                    new EditServletHandlerBase();
            } catch (ClassNotFoundException e) {
               servletHandler =
                    new EditServletHandlerBase();
            }
        }
        return servletHandler;
    }
    /**
     * helper function for generating the title
     */
    protected String formatTitle(String type, Set variants, String title,    
                String objectName, String handlerTitle) {

        // The pattern receives {0} the translated add/edit title, {1} the translated handler title
        // and {2} the object name.
        PropertyGroupBase pg=    pm.getProperties(variants, type);

      String handlerTitleTrans=        UCFResourcesManager.getInstance().getString(handlerTitle);
      String[] params =
            new String[] {
                UCFResourcesManager.getInstance().getString(pg.getAddEditTitle(variants)),
                handlerTitleTrans,
                objectName};
      return MessageFormat.format(title,     params);
    }


    /**
     * Performed when the Edit Object dialog is submitted. Updates the object
     * with the properties provided by the submitted form.
     */
    public void actionUpdateEntry(ServletHelper helper) throws Exception {
   // Applies the submitted form. The session user token is passed to the update call, while the
   // map receives the token held in the request parameters.
   String type=    null;
     EditServletHandler servletHandler =    null;
   Map propertyValues=    null;
       
        try {
            // extract the item context:
            // 1. The user context must have a reference to the already logged in user.
            // 2. the current selected item where this operation will reside. 
            UserTokenWrapper userToken =
                (UserTokenWrapper)helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
                
            
   String selectedId=    getSelectedId(helper,   COMMAND_STRING);
            TreeNode item=    getItem(helper,   COMMAND_STRING,    null,    selectedId);

            StringSet variants =
                VariantsManager.getInstance().getVariants(item,   
                    Operation.OPERATION_UPDATE, userToken);

            helper.setParameter("variants",    variants.toStringArray());
            
            type=    getNodeType(item);
            
            servletHandler =    getServletHandler(type);
            
            // When the handler refuses, processing stops and no result is written here.
            if (servletHandler.doBeforeAction(helper) == false)     return;
            servletHandler.setPropertiesBeforeAction(helper, item);

            // A map prepared in advance under HELPER_TO_MAP takes precedence over the submitted
            // form fields.
            propertyValues = (Map) helper.getParameter(HELPER_TO_MAP);
            if (propertyValues == null) {
                // Gather the properties helper from the form:
                propertyValues=        helperToMap(helper);
            }
            // The handler's additions go in before the user token, so an entry with that key is
            // overwritten.
            servletHandler.setAdditionalActionProperties(helper,     propertyValues);
            
            // Pass down user context:
            propertyValues.put(
                "com.pelletra.tree.UserTokenWrapper",
                helper.getParameter(
                    "com.pelletra.tree.UserTokenWrapper"));


            HashMap catInfo =    setCategories(helper, propertyValues);
                
            // The update is addressed by the item's id as it was before the edit; the returned
            // object can carry a new id.
            TreeNode editObj=    gapi.updateObject(item.getID(),
                                                            propertyValues,    catInfo, 
                                                            userToken);
   String format =    UCFResourcesManager.getInstance().getString("EditObject.OBJECT_UPDATED_SUCCESSFULLY");
            pm.getProperties(variants,    type);
            String msg1=    MessageFormat.format(format,     new String[]{editObj.getName()});

     // The result scripts are appended in order: success message, optional run, tree reselection,
     // flat view refresh.
     XmlJavaScriptReturn xrtn=        handleActionSuccess(servletHandler, helper, 
                    type, editObj, msg1);
            xrtn = dealWithUpdateAndRun(variants, type, propertyValues, xrtn, selectedId);
            updateWithNewId(selectedId, helper, editObj, xrtn);
            updateFlatView(helper, xrtn);
            outputResult(helper, xrtn);
        } catch (BaseEnterpriseException ex) {
            handleException(ex, helper, servletHandler, type);
        }
    }

    /**
     * Appends a run of the selected item only when its property group is runnable and the
     * update-and-run value is non-empty. Any non-empty string counts as a request to run.
     */
    private XmlJavaScriptReturn dealWithUpdateAndRun(StringSet variants,
                                                     String type, Map propertyValues, XmlJavaScriptReturn xrtn,
                                                     String selectedId) {
        PropertyGroup pg=    (PropertyGroup)PropertyManager.getInstance().
                    getProperties(variants, type);
   // The value must be a String, since the cast fails on any other type.
   String value=    (String)propertyValues.get(PROPERTY_UPDATE_AND_RUN);
   boolean updateAndRun=    value != null && value.length() > 0;
        
        // Check if we need to update and run the selected element.    
        if ((pg.isRunnable()) && updateAndRun) {
       String runStr=            UCFResourcesManager.getInstance().
                        getString("COMMAND_RUN"    , "SiteScopeSubSystem");
            // The busy indicator and progress dialog are started before the run script is issued.
            xrtn.appendScript(BusyIndication.getBusyScript(true));
            xrtn.appendScript(ProgressDialog.getStartSynchProgressActionScript(
                    runStr, runStr));
            xrtn.appendScript(Run.getRunScript(new String[] { selectedId }));
        }
        return xrtn;
    }
    
    /**
     * If the categories should be updated on this update object operation,
     * returns a map holding the categories taken from the properties.
     */
    private HashMap setCategories(ServletHelper helper, Map propertyValues) {
      // When NO_SET_CATEGORY is present with any value the map stays empty; otherwise it holds
      // "objcategory", which is null if the form did not send one.
      HashMap catInfo=    new HashMap();
   boolean noSetCategory=    helper.getParameter(NO_SET_CATEGORY) != null;

        if (noSetCategory == false) {
            // Put categories into a HashMap field of the properties.
            catInfo.put("objcategory",
                    propertyValues.get("objcategory"));
        }
        
        return catInfo;
    }

    /**
     * If the user edited the object and gave him a new id we need to make
     * some corrections in the UI 
     * @param selectedId the old id 
     */
    private void updateWithNewId(String selectedId, ServletHelper helper,
                     TreeNode editObj, XmlJavaScriptReturn xrtn) {
        // Acts only when the edited item was also the active one and its id changed. For example,
        // renaming "mon1" to "mon2" updates the session activeid, refreshes the dependent trees
        // and selects "mon2" in the main tree.
        if (StringUtils.isEmpty(selectedId) == false &&
                selectedId.equals(helper.getParameterValue("activeid")) &&
                   selectedId.equals(editObj.getID()) == false) {
            helper.setSessionParameter("activeid",    editObj.getID());
            MainTreeHandler.updateDependentTrees(helper,    xrtn);
            xrtn.appendScript(HierarchicalTreeControl.getSelectNodeScript(
           "maintree",    editObj.getID()));

        }
    }
    
    /**
     * We need to know how many of each status you have created. the format
     * of the info msg is "Part1: State1  State2" or "Part1: State". But 
     * if state1 or state2 was from a value of zero we must not show them at all.
     * @param errors - a List of error messages (As string).
     * @param successes - a List of success messages(As string).
     */
    protected static String getInfoMsg(List errors,List successes) {
   // A null list counts as zero. The message holds the result texts but no counts: with one
   // success and no errors it is "<command>: <success text>", with both the two texts are joined
   // by two spaces, and with neither only "<command>: " remains.
   int nErrors=    (errors == null) ? 0 : errors.size();
   int nSuccesses=    (successes == null) ? 0 : successes.size();

        String successString=    null;
        String errorString=    null;
        String infoMsg= null;

        // we need to establish if the string could be part of the msg. only if the corresponding
        // number is different from zero. 
        if (nSuccesses > 0)
            successString =
                UCFResourcesManager.getInstance().
                getString("EditObject.RESULT_SUCCESS");

        if (nErrors > 0)
            errorString=    UCFResourcesManager.getInstance().
                getString("EditObject.RESULT_ERROR");
            
        // the general message
        infoMsg = COMMAND_STRING + ": ";

        //only if there was at list one success
        if (successString != null) {
            infoMsg += successString;
        }
        if ((successString != null) && (errorString != null)) {
            infoMsg += "  ";
        }
        if (errorString != null) {
            infoMsg += errorString;
        }
        return infoMsg;
    }

    private void setHelperWithItemProperties(Helper helper, TreeNode selectedItem) {
        // The item's properties are copied into the helper as parameter values; the map must be a
        // HashMap for the cast to succeed.
        HashMap properties=    (HashMap)selectedItem.getProperties();

        helper.setParameterValues(properties);
    }
    
    protected boolean checkConfirm(ServletHelper helper) throws Exception  {
        // A confirmation is considered only when confirmpropertyform is present.
        if (helper.isParameterSet("confirmpropertyform") &&
            isConfirming(helper, 
                     UCFResourcesManager.getInstance().
                     getString("NEW_OBJECT_TITLE"),
                     UCFResourcesManager.getInstance().
                     getString("NEW_OBJECT_CONFIRM")))
            return true;
        return false;
    }
    

    /**
     * A registered handler bypasses the lookup by property configuration for that type, and it
     * replaces any handler already cached.
     */
    public static void registerHandler(String type, EditServletHandler handler) {
        handlersMap.put(type, handler);
    }
}
