/*
 * Pastes every node id held in the session "copybuffer" list under the destination node named by
 * the request command. For each id it fetches the source node, checks that the user may add that
 * type at the destination (and also remove it for a cut buffer), then hands the work to a paste
 * handler chosen by the source node's type. Per-item messages go into one ResultsObject, and
 * outcomes go into a list. Afterwards a summary is appended, the last handler used gets a
 * post-execute call with all outcomes, the flat view is refreshed and everything is reported.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.handlers.GenericPasteServletHandler;
import com.pelletra.servlet.handlers.PasteServletHandler;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//paste objects from the copy buffer
public class PasteObject extends AdvancedFreshwaterHttpServlet {
    private static Log logger = LogFactory.getEasyLog(PasteObject.class);

    private static UCFResourcesManager resourceManager = UCFResourcesManager.getInstance();
    /**
     * Resolved once at class load; it labels every ResultsObject and prefixes the summary line.
     */
    private static final String COMMAND_STRING = resourceManager.getString("PasteObject.OPERATION_PASTE");

    private static PropertyManager propertyManager = PropertyManager.getInstance();

    // cache the handlers for later reuse
    private static Map handlersClassMap = Collections.synchronizedMap(new HashMap());

    /**
     * Returns the cached handler for the type if there is one, otherwise the class named in the
     * type's property group, built by reflection and cached. If no class is configured or
     * reflection fails, a fresh GenericPasteServletHandler is returned and not cached, so the
     * lookup repeats on the next call. Cached instances are shared by all requests and threads.
     */
    private PasteServletHandler getHandler(String nodeType) {
        PasteServletHandler servletHandler = (PasteServletHandler) handlersClassMap.get(nodeType);
        String servletHandlerString = null;
        if (servletHandler == null) //not in cache
        {
            try {
                PropertyGroupBase pg =  propertyManager.getProperties(PropertyMap.ALL_VARIANTS, nodeType);
                if (pg != null){
                    servletHandlerString = pg.getPasteServletHandler(PropertyMap.ALL_VARIANTS);
                }
                if (servletHandlerString == null) {
                    servletHandler = new GenericPasteServletHandler();
                } else {
                    Class servletHandlerClass = Class.forName(servletHandlerString);
                    // Needs an accessible no-argument constructor, otherwise
                    // IllegalAccessException or InstantiationException falls back to the generic
                    // handler.
                    servletHandler = (PasteServletHandler) servletHandlerClass.newInstance();
                    handlersClassMap.put(nodeType, servletHandler);
                }
            } catch (IllegalAccessException e) {
                servletHandler = new GenericPasteServletHandler();
            } catch (InstantiationException e) {
                servletHandler = new GenericPasteServletHandler();
            } catch (ClassNotFoundException e) {
                servletHandler = new GenericPasteServletHandler();
            }
        }
        return servletHandler;
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        FlipperHelper helper = new FlipperHelper(req, res);
        // All paste work runs through doPaste with a helper built from this request and response.
        doPaste(helper);
    }

    void doPaste(ServletHelper helper) throws IOException {
        ResultsObject resultsObject = new ResultsObject(COMMAND_STRING);
        List copyBuffer = (List) helper.getSessionParameter("copybuffer");

        // Only a missing buffer stops here. An empty list skips the loop, gives no handler to
        // post-execute, and reports just the "COMMAND: " summary.
        if (copyBuffer == null) {
            resultsObject.appendFormattedAdditionalInfo(resourceManager.getString("PasteObject.ERROR_EMPTY_BUFFER"));
            reportResults(helper, resultsObject);
            return;
        }
        UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter(UserTokenWrapper.class.getName());
        String pasteDestinationId = Command.getCommandNodeId(helper);
        TreeNode destNode = null;

        try {
            // If the destination cannot be loaded, the whole paste stops before any item is
            // touched.
            destNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(pasteDestinationId);
        }catch (Exception e){
            //return error: Destination does not exist
            resultsObject.appendFormattedAdditionalInfo(resourceManager.getString("PasteObject.ERROR_DEST_NODE_NOT_FOUND"));
            reportResults(helper, resultsObject);
            return;
        }

        List results = new ArrayList();
        Iterator iterator = copyBuffer.iterator(); //get each element from the list and paste it
        PasteServletHandler pasteHandler = null;
        while(iterator.hasNext()) {
            String id = (String) iterator.next();
            TreeNode srcNode = null;

            try {
                // A failed lookup records an error naming the id and skips the item without adding
                // to results, so results can be shorter than the buffer.
                srcNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(id);
            } catch (Exception e) {
                logger.error("Error in getting the src node", e);
                resultsObject.addFormattedErrorMessage(resourceManager.getFormattedString("PasteObject.ERROR_SRC_NODE_NOT_FOUND", new Object[]{id}));
                continue;
            }

            boolean authorized = false;
            try {
                // Any exception from the authorization check, including a missing bufferType,
                // skips only this item.
                authorized = isCopyAllowed(helper,  id, (String) helper.getSessionParameter("bufferType"));
            } catch (Exception e) {
                logger.warn("Unable to get copied object type for authorization", e);
                resultsObject.addFormattedErrorMessage(resourceManager.getString("PasteObject.ERROR_NO_GET_OBJECT_TYPE"));
                continue;
            }

            if (!authorized) {
                resultsObject.addFormattedErrorMessage(resourceManager.getString("NOT_AUTHORIZED"));
                continue;
            }
            Object result = null;
            try {
                String command = helper.getParameterValue("command");
                // Reassigned for each item that gets this far, so after the loop it holds the
                // handler of the last such item.
                pasteHandler = getHandler(srcNode.getType());

                // When the handler supplies a pane, the pane replaces the whole response and the
                // method returns. Remaining items, the summary and post-execute are then skipped,
                // and messages gathered so far are not reported.
                if (command != null && command.equals("paste")) {
                     AbsolutePane pane = pasteHandler.getPasteContent(helper, srcNode, destNode, userToken);
                     if (pane != null) {
                         outputMainContent(helper, pane);
                         return;
                     }
                 }
                // Runs before each item's doPaste, letting the handler prepare for that source and
                // destination pair.
                pasteHandler.setPropertiesBeforeAction(helper, srcNode, destNode);
                result = pasteHandler.doPaste(helper, srcNode, destNode, userToken, (String) helper.getSessionParameter("bufferType"));
                resultsObject.addFormatedSuccessMessage(resourceManager.getFormattedString("PasteObject.PASTE_SUCCESS", new Object[]{srcNode.getName(), destNode.getName()}));
            } catch (Exception e) {
                logger.error("Error in pasting object", e);
                resultsObject.addFormattedErrorMessage(e.getMessage());
                // The exception itself is stored as the outcome, so post-execute sees the failure
                // in the same list slot a success would fill.
                result = e;
            }
            results.add(result);
        }

        // Counts are taken now, so messages added later by post-execute are not reflected in the
        // summary.
        resultsObject.appendFormattedAdditionalInfo(getInfoMsg(resultsObject));

        try {
            if (pasteHandler != null) {
                pasteHandler.posteExecute(helper, resultsObject, results.toArray(new Object[results.size()]), userToken);
            }
        } catch (Exception e) {
            // A post-execute failure discards every per-item message and the summary, leaving only
            // the exception message as both info and error.
            resultsObject = new ResultsObject(COMMAND_STRING);
            resultsObject.appendFormattedAdditionalInfo(e.getMessage());
            resultsObject.addFormattedErrorMessage(e.getMessage());
        }
        // Update flat view
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        // Refreshed even when every item failed, and sent together with the results.
        updateFlatView(helper, xrtn);

        reportResults(helper, resultsObject, xrtn);
    }


    /**
     * Reads the copied node's type through the user's token, then checks against the command node,
     * or SELECT_parentID when that id is null or empty. ADD must be allowed, and for
     * "bufferTypeCut" REMOVE must also be allowed, so both conditions are required. A null
     * bufferType throws at equals, and the caller treats that as a failed check.
     */
    private boolean isCopyAllowed(ServletHelper helper, String copiedId, String bufferType) throws Exception {
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter(UserTokenWrapper.class.getName());
        String copiedType = null;

        TreeNode copiedNode = GenericEnterpriseServerApi.getInstance().getObject(copiedId, false, wrapper);

        copiedType = copiedNode.getType();

        String selectedItemID = Command.getCommandNodeId(helper);
        if (selectedItemID == null || selectedItemID.length() == 0) {
            selectedItemID = helper.getParameterValue("SELECT_parentID");
        }
        boolean isCopyAllowed = wrapper.getAuthorizationManager().isOperationAllowed(selectedItemID, Operation.OPERATION_ADD, copiedType);
        if (bufferType.equals("bufferTypeCut")) {
            isCopyAllowed &= wrapper.getAuthorizationManager().isOperationAllowed(selectedItemID, Operation.OPERATION_REMOVE, copiedType);
        }
        return isCopyAllowed;
    }

    /**
     * Builds "COMMAND: " plus a success phrase and an error phrase joined by two spaces. For 3
     * successes and no errors it gives the plural success text with {0}=3. For 1 success and 2
     * errors it gives the singular success text, two spaces, then the error plural. With zero of
     * both only "COMMAND: " remains.
     */
    protected static String getInfoMsg(ResultsObject resultsObject) {
        int nErrors = resultsObject.getErrors().size();
        int nSuccesses = resultsObject.getSuccesses().size();
        String successString = null;
        String errorString = null;
        StringBuffer infoMsg = new StringBuffer();
        if (nSuccesses == 1) {
            successString = resourceManager.getString("PasteObject.RESULT_SUCCESS_SINGULAR");
        } else if (nSuccesses > 1) {
            String format = resourceManager.getString("PasteObject.RESULT_SUCCESS_PLURAL");
            successString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses)});
        }
        if (nErrors == 1) {
            errorString = resourceManager.getString("GENERAL_RESULT_ERROR_SINGULAR");
        } else {
            if (nErrors > 1) {
                String format = resourceManager.getString("GENERAL_RESULT_ERROR_PLURAL");
                // The success count is passed as {0} and the error count as {1}, so with 1 success
                // and 2 errors it formats with "1" and "2".
                errorString = MessageFormat.format(format, new String[]{Integer.toString(nSuccesses), Integer.toString(nErrors)});
            }
        }
        infoMsg.append(COMMAND_STRING);
        infoMsg.append(": ");
        if (successString != null) {
            infoMsg.append(successString);
        }
        if (successString != null && errorString != null) {
            infoMsg.append("  ");
        }
        if (errorString != null) {
            infoMsg.append(errorString);
        }
        return infoMsg.toString();
    }
}
