/*
 * Deletes the tree nodes selected in the browser UI, after checking that the user may remove every
 * one of them, and reports a result for each node. doGet first calls isAuthorized. If that check
 * fails, it reports any ids that no longer resolve in the hierarchy, or else shows the
 * not-authorized dialog through showGroupDialog. Otherwise one handler, chosen by
 * getServletHandler from the first node's type, may stop the request and then prepares each
 * delete. Per-node messages are collected in a ResultsObject and summarized by getInfoMsg. If the
 * active node was deleted, its parent becomes the new active node.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.core.TreeContext;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalErrorDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.handlers.DeleteServletHandler;
import com.pelletra.servlet.handlers.DeleteServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles a delete command from the Main Freshwater Browser UI.
 *
 */

public class DeleteObject extends AdvancedFreshwaterHttpServlet {
    
    /**
     * Static, so every instance of this servlet and every request shares the same API object.
     */
    protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    
    protected String confirmAction = 
        UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_ACTION");
    protected String title_action =
        UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_TITLE_ACTION");
    protected String progressAction = 
        UCFResourcesManager.getInstance().getString("PROGRESS_DELETING_ACTION");

    /**
     * Resolved once when the class loads, then used as the prefix of every summary and error
     * message built here.
     */
    public static final String COMMAND_STRING = 
                    UCFResourcesManager.getInstance().getString("COMMAND_DELETE");

    /** Resource manager */
    private UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();
                
    /** Map of node types to delete servlet handlers */    
    private static Map handlersMap = Collections.synchronizedMap(new HashMap());

    /**
     *  Given a list of objects to delete, ensures that the user has the right privileges
     *  and deletes them.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);   
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

        // create a structure to hold the result messages
        ResultsObject resultsObject = new ResultsObject(COMMAND_STRING);        
        
        // Returns false as soon as any one selected id may not be removed, so a single refused
        // node blocks the whole request.
        boolean authorized = isAuthorized(helper);
               
        if(!authorized){
            // an object already deleted (e.g. by another session) fails the check too: tell it is not found
            String[] ids = Command.getCommandNodeIds(helper);
            for(int i=0; ids!=null && i<ids.length; i++) {
                // An id whose ancestors cannot be fetched no longer sits in the hierarchy. It is
                // reported as not found rather than as an authorization problem.
                if(gapi.getItemAncestors(ids[i]).isError())
                    resultsObject.addFormattedErrorMessage(COMMAND_STRING + ": " + MessageFormat.format(
                        resourcesManager.getString("GENERAL_ERROR_NODE_ITEM_NOT_IN_HIERARCHY"), new String[] {ids[i]}));
            }
            if(resultsObject.hasErrors()) {
                // Successes are passed as null, so getInfoMsg counts them as zero and the summary
                // holds only the error count.
                resultsObject.appendFormattedAdditionalInfo(getInfoMsg(resultsObject.getErrors(), null));
                reportResults(helper, resultsObject);
                return;
            }
            // Only reached when every id still resolves, so the refusal is a real permission
            // denial.
            showGroupDialog(helper);
            return;
        }
        
        // Get the ID of the nodes selected in the tree
        String[] selectedIds = null;
        try {
            selectedIds = getSelectedIds(helper, COMMAND_STRING);
        }
        catch(IllegalPropertyValueException e) {
            resultsObject.appendFormattedAdditionalInfo(resourcesManager.getString(e.getErrorCode()));
            reportResults(helper, resultsObject);
            return;
        }

        TreeNode firstNode;
        try {
           // The first node is fetched with its ancestors before anything is deleted. This matters
           // because its parent is needed later, after the node itself is gone.
           firstNode = gapi.getItemWithAncestors(selectedIds[0]);
        }
        catch(GenericEnterpriseException e) {
            resultsObject.appendFormattedAdditionalInfo(resourcesManager.getString(e.getErrorCode()));
            reportResults(helper, resultsObject);
            return;
        }
        
        // get a handle to the tree context
        MainTreeContext mainTreeContext = null;
        try {
            mainTreeContext = (MainTreeContext)getTreeContext(helper, COMMAND_STRING, "maintree");
        }
        catch(IllegalPropertyValueException e) {
            resultsObject.appendFormattedAdditionalInfo(e.getMessage());
            reportResults(helper, resultsObject);
            return;
        }
        
        // One handler, chosen by the first node's type, serves every selected item, including
        // items of other types.
        DeleteServletHandler deleteHandler = getServletHandler(firstNode.getType());
        try {
            // When the handler returns false, the request ends here without writing any results
            // from this servlet.
            if(!deleteHandler.doBeforeAction(helper)) {
                return;
            }
        
            for(int i=0; i<selectedIds.length; i++) {
                // Each item is fetched again so that its type and name are captured for the
                // message before deleteObject removes it.
                TreeNode currentDeleteItem = gapi.getItemWithAncestors(selectedIds[i]);   
                String displayType = resourcesManager.getString(currentDeleteItem.getType());          
                String displayName = currentDeleteItem.getName();
                // A BaseEnterpriseException is caught per item, so one failed delete adds a
                // DELETE_FAILED message and the loop moves on to the next id. Any other exception
                // escapes to the outer catch and ends the whole request.
                try {
                    // set properties before delete
                    deleteHandler.setPropertiesBeforeAction(helper, currentDeleteItem);
                    gapi.deleteObject(selectedIds[i],
                                       (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
                    // add message to results structure  
                    resultsObject.addFormatedSuccessMessage(
                        MessageFormat.format(
                            resourcesManager.getString("DELETE_SUCCESS"),
                            new String[] {displayType, displayName}));
                }
                catch(BaseEnterpriseException e) {
                    // If exception thrown: add to errorMessages object
                    resultsObject.addFormattedErrorMessage(
                        MessageFormat.format(
                            resourcesManager.getString("DELETE_FAILED"),
                            new String[] {displayType, displayName, getMessageFromErrorCause(e)}));
                }
            }
            
            // update MainTree if currently selected object is deleted
            String activeId = helper.getParameterValue("activeid");
            // Only the first selected id is compared with the active id, because that is the node
            // whose parent is known from firstNode.
            if(activeId!=null && activeId.equals(selectedIds[0])) {                
                // make the parent of the deleted node the active object (from the directory: this tree may not hold the node)
                TreeNode parentOfDeletedNode = firstNode.getParent();
                String newSelectedId = parentOfDeletedNode.getID();
                helper.setSessionParameter("activeid", newSelectedId);   
                // Both the session and the request copy are set; per the inline note,
                // updateDependentTrees reads the request's activeid first.
                helper.setParameterValue("activeid", newSelectedId); // updateDependentTrees reads the request's activeid first
                // update the variants set thru the session
                StringSet variants = VariantsManager.getInstance().getVariants(newSelectedId);                
                // The variants held in the session are replaced by those of the new active node,
                // before the dependent trees are refreshed from it.
                helper.setSessionParameter("variants",variants.toStringArray());
                // update view
                MainTreeHandler.updateDependentTrees(helper,xrtn);                                    
                // This runs after updateDependentTrees, so the script that selects the parent in
                // the main tree comes after the dependent-tree updates in xrtn.
                xrtn.appendScript(HierarchicalTreeControl.getSelectNodeScript("maintree",newSelectedId));
            }          
        
            // Display result messages for all objects               
            resultsObject.appendFormattedAdditionalInfo(getInfoMsg(resultsObject.getErrors(), resultsObject.getSuccesses()));
            // reportResults gets xrtn, and the response is written afterwards by outputResult,
            // together with any tree-update script added above.
            resultsObject.setDoOutput(false);
            reportResults(helper, resultsObject,xrtn);

            outputResult(helper, xrtn);
        }
        catch(Exception e) {
            // Any exception other than the per-item one, including a failure in doBeforeAction or
            // when refetching an item, ends up in handleInternalError.
            handleInternalError(helper, e);
            return;
        }

    
    }
    
    /**
     * Determines the message that is shown to the UI user after the results 
     * of a delete operation have been gathered
     */
    protected static String getInfoMsg(List errors, List successes) {
        // A null list counts as zero. Example: 3 successes and 2 errors give the plural success
        // text with "3", then two spaces, then the plural error text with "3" and "2".
        int nErrors = errors == null? 0 : errors.size();
        int nSuccesses = successes == null? 0 : successes.size();

        // strings indicating the number of errors and successes
        String successString = null;
        String errorString = null;
        StringBuffer infoMsg = new StringBuffer();

        // arrange success message
        if(nSuccesses == 1)
            successString = UCFResourcesManager.getInstance().getString("DELETE_RESULT_SUCCESS_SINGULAR");
        else if(nSuccesses>1)  {
            String format = UCFResourcesManager.getInstance().getString("DELETE_RESULT_SUCCESS_PLURAL");
            successString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses)});
        }
        // arrange error message
        if(nErrors == 1)
            errorString = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_SINGULAR");
        else if(nErrors>1) {
            String format = UCFResourcesManager.getInstance().getString("GENERAL_RESULT_ERROR_PLURAL");
            // The plural error format receives two arguments, the success count first and the
            // error count second.
            errorString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses), Integer.toString(nErrors)});
        }
        // With no successes and no errors, the result is just the command string followed by ": ".
        infoMsg.append(COMMAND_STRING).append(": ");
        if (successString!=null) { infoMsg.append(successString); }
        if (successString!=null && errorString!=null) { infoMsg.append("  "); }
        if (errorString!=null) {infoMsg.append(errorString); }
        return infoMsg.toString();
    }
    
    /**
     * Returns the servlet handler whose methods will 
     * be invoked before each delete action for the given type.
     * Falls back to the base handler if none is configured or it cannot be created.
     */    
    private DeleteServletHandler getServletHandler (String type) {
       
        // Types are looked up in the static, synchronized map shared by all requests.
        DeleteServletHandler servletHandler = 
            (DeleteServletHandler)handlersMap.get(type);

        if(servletHandler == null)  {
            
            try {            
               String servletHandlerString = 
                    pm.getProperties(PropertyMap.ALL_VARIANTS,type).getDeleteServletHandler(PropertyMap.ALL_VARIANTS);
                               
               // If no handler class is configured, a new base handler is returned and nothing is
               // cached. The property is therefore read again on every request for that type.
               if(servletHandlerString== null) {
                    servletHandler = new DeleteServletHandlerBase();
               }
               else {
                    // The configured value is taken as a fully qualified class name and created
                    // through its public no-argument constructor.
                    Class servletHandlerClass = 
                   Class.forName(servletHandlerString);  
                                    
                    servletHandler =            
                         (DeleteServletHandler)servletHandlerClass.newInstance();                  
            
                    // Only handlers built from a configured class are cached. Every fallback to
                    // the base handler is created anew on each call.
                    handlersMap.put(type, servletHandler);
               }
            }                                             
            catch(IllegalAccessException e){                                                    
                // If the class cannot be found, accessed or instantiated, the base handler is used
                // instead of failing the request.
                servletHandler = new DeleteServletHandlerBase();                
            }
            catch(InstantiationException e){
                servletHandler = new DeleteServletHandlerBase();                
            }
            catch(ClassNotFoundException e){
               servletHandler = new DeleteServletHandlerBase();                 
            }
        }
        return servletHandler;
    }
    
        /**
         * isAuthorized checks if the user has proper privileges to remove all
         * objects selected in the tree.
         * 
         * @param helper
         * @return true if all items selected are able to be removed.
         */
        private boolean isAuthorized(ServletHelper helper) {
                 boolean authorized = true;
    
                     String treeId = Command.getCommandTreeId(helper);
        
                     // Assertions only run when enabled in the JVM. With them off, a missing tree
                     // id or context passes through unchecked.
                     assert (treeId != null && treeId.length() > 0) : "DeleteObject.isAuthorised - no tree id passed";
        
                     TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
                 assert (treeContext != null) : "DeleteObject.isAuthorised - invalid tree id passed";
    
                 String[] selectedItems = Command.getCommandNodeIds(helper);
                 String selectedItem = null;
        
                 // An empty or absent selection counts as authorized, and doGet then goes on to
                 // getSelectedIds.
                 if(selectedItems==null || selectedItems.length == 0) {
                             return true;
                     }
        
                 UserTokenWrapper wrapper =
                     (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            
                    for(int i=0;i<selectedItems.length;i++) {
                            selectedItem = selectedItems[i];
                            // Because of the short-circuit, isOperationAllowed is not called for
                            // any item after the first refusal.
                            authorized = authorized &&
                                wrapper.getAuthorizationManager().isOperationAllowed(
                                      selectedItem,Operation.OPERATION_REMOVE);
                    }
                return authorized;
    }
        
    /** Shows an error dialog explaining that the user is not
     *  authorized to perform the operation.
     * 
     * @param helper The HTTP helper to be used
     */
    protected void showGroupDialog(ServletHelper helper)
    throws IOException {

        // A dynamic request gets a script that opens a small error dialog using the
        // command-specific message. Any other request gets a full modal error page with the
        // generic NOT_AUTHORIZED text.
        if(isDynamicRequest(helper)) {
                XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

                xrtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper,
                    resourcesManager.getString("ERROR_TITLE"),
                    MessageFormat.format(resourcesManager.getString("NOT_AUTHORIZED_AND_ATTACH"), new String[]{COMMAND_STRING}),
                    ModalDialog.SMALL_DIALOG_SIZE));

                // This is written straight to the response writer. It does not go through
                // reportResults or outputResult.
                helper.getWriter().print(xrtn.toString());
            } else {
                ModalErrorDialog modalErrorDialog =
                    new ModalErrorDialog(helper, resourcesManager.getString("ERROR_TITLE"),
                                         resourcesManager.getString("NOT_AUTHORIZED"));
                helper.getWriter().print(modalErrorDialog.toString());
            }
        }
}
