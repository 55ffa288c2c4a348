/*
 * Base servlet that sends every GET and POST to a public action method picked by reflection and
 * turns any failure into error output for the browser. Multipart request bodies are parsed first,
 * so actions read uploaded fields through the same helper as plain parameters. A failure that
 * holds a BaseEnterpriseException is routed by its type, either to a script popup for dynamic
 * requests or to an error pane in the main panel; any other failure goes to internal-error
 * handling. The other protected methods serve subclasses: message formatting from resource error
 * codes, authorization and license checks over selected node ids, result reporting, and iframe and
 * tree-refresh scripts.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.ViewTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.IFrame;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.exception.ExceptionType;
import com.pelletra.profile.ProfileManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.ServletHandler;
import com.pelletra.subsystems.common.EnterpriseObjectRunTimeException;
import com.pelletra.subsystems.common.FullyRecoverableException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.TextUtils;
import com.pelletra.util.ThrowableUtils;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.webinfra.utils.FileUploadUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Subclasses add public methods named "action" plus a capitalised command, each taking one
 * ServletHelper, plus a defaultAction used when the request names no command.
 */
public abstract class AdvancedFreshwaterHttpServlet extends FreshwaterHttpServlet {
    /**
     * Shared repository API, used by isEnterpriseNode to look up the type of a node.
     */
    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    /**
     * Name of the request parameter whose value picks the action method.
     */
    public static final String METHOD_NAME = "MethodName";
    private final static String actionPreFix = "action";
    private final static String TEMP_SCRIPT_DIR = "tmp_script_files";

    /**
     * Shared by getTitle and formatTitle; inside doGet a local ProfileManager with the same name
     * hides it.
     */
    protected static PropertyManager pm = PropertyManager.getInstance();
    private static UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();


    /**
     * POST takes the same dispatch path as GET, so actions handle both verbs alike.
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doGet(req, resp);
    }



    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        ProfileManager pm = ProfileManager.getInstance();
        // Paired with the exit in the finally block, so the profiler section is closed even when
        // the action throws.
        pm.enter("AdvancedFreshwaterHttpServlet - doGet()");

        FlipperHelper helper = new FlipperHelper(req, res);
        // Kept when the MethodName parameter is absent.
        String methodName = "defaultAction";

        try {
            String contentType = req.getContentType();
            // Any content type holding "multipart" is parsed as an upload before dispatch.
            if ((contentType != null) && (contentType.indexOf("multipart") != -1)) {
                Map multipartParametersHashMap;
                try {
                    multipartParametersHashMap = FileUploadUtil.handleFileUpload(req);
                } catch (IOException e) {
                    // Thrown inside the try, so an upload failure reaches the same catch block as
                    // a failing action.
                    throw new FullyRecoverableException("Failed to upload file. this may be because the file is too big. see log file.", e, "UNABLE_TO_UPLOAD_SCRIPT_FILE");
                }
                // Puts the parsed form fields on the helper, so the MethodName lookup below also
                // works for multipart forms.
                helper.setParameters(multipartParametersHashMap);
            }

            // dispatch to the "action<Command>" method named by the request
            String command = helper.getParameterValue(METHOD_NAME);
            if (command != null) {
                // Only the first character is upper-cased: "saveItem" becomes "actionSaveItem". An
                // empty value fails on index 0 and ends in the catch block as an unrecoverable
                // error.
                char[] commandArray = command.toCharArray();
                commandArray[0] = Character.toUpperCase(commandArray[0]);
                methodName = new StringBuffer().append(actionPreFix).append(String.valueOf(commandArray)).toString();
            }
            // getMethod finds only public methods, inherited ones too, whose single parameter is
            // declared exactly as ServletHelper; if none matches, NoSuchMethodException ends in
            // the catch block.
            Method method = getClass().getMethod(methodName, new Class[]{ServletHelper.class});
            // Exceptions from the action arrive wrapped in InvocationTargetException, which is why
            // the catch block searches inside the throwable rather than testing its own type.
            method.invoke(this, new Object[]{helper});

        } catch (Throwable e) {
            // Reflection, upload and action failures are all caught here; only a
            // BaseEnterpriseException found within e gets the typed handling.
            BaseEnterpriseException ex = (BaseEnterpriseException) ThrowableUtils.findThrowableOfType(e, BaseEnterpriseException.class);
            if (ex != null) {
                handleFrameworkException(ex, helper);
            } else {
                handleUnrecoverableException(e, helper);
            }
        } finally {
            pm.exit("AdvancedFreshwaterHttpServlet - doGet()");
        }
    }


    /**
     * Recoverable and partially recoverable errors give the formatted message; other framework
     * errors give the message plus ":" and the internal-server-error text. When no
     * BaseEnterpriseException is found, the original exception is rethrown.
     */
    protected String getStringFromException(Exception ex) throws Exception {
        BaseEnterpriseException baseEx = (BaseEnterpriseException) ThrowableUtils.findThrowableOfType(ex, BaseEnterpriseException.class);
        if (baseEx == null) throw ex;
        if ((baseEx.getExceptionType() == ExceptionType.RECOVERABLE_EXCEPTION) ||
                (baseEx.getExceptionType() == ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION)) {
            return getMessageFromErrorCause(baseEx);
        } else {
            return new StringBuffer().append(baseEx.getMessage()).append(":").
                    append(UCFResourcesManager.getInstance().getString("AA_INTERNAL_SERVER_ERROR")).toString();

        }
    }


    /**
     * Any type other than the two recoverable ones, including a null type, is treated as
     * unrecoverable.
     */
    protected void handleFrameworkException(BaseEnterpriseException ex, ServletHelper helper) throws IOException {
        if (ex.getExceptionType() == ExceptionType.RECOVERABLE_EXCEPTION) {
            handleRecoverableException(ex, helper);
        } else if (ex.getExceptionType() == ExceptionType.PARTIALLY_RECOVERABLE_EXCEPTION) {
            handlePartiallyRecoverableException(ex, helper);
        } else {
            handleUnrecoverableException(ex, helper);
        }
    }

    private void handleUnrecoverableException(Throwable ex, ServletHelper helper) {
        handleInternalError(helper, ex);
    }

    /**
     * Partially recoverable errors always replace the main panel, whatever the request kind.
     */
    private void handlePartiallyRecoverableException(BaseEnterpriseException ex, ServletHelper helper) throws IOException {
        String message = getMessageFromErrorCause(ex);
        displayErrorMessagePanel(helper, message);
    }

    private void handleRecoverableException(BaseEnterpriseException ex, ServletHelper helper) throws IOException {
        String message = getMessageFromErrorCause(ex);

        // Dynamic and hidden-iframe requests expect a script reply, so they get a modal dialog;
        // ordinary page requests get the error pane instead.
        if (isDynamicRequest(helper) || isDynamicHiddenIFrameRequest(helper)) {
            displayErrorMessagePopup(helper, message);
        } else {
            displayErrorMessagePanel(helper, message);
        }
    }

    private void displayErrorMessagePanel(ServletHelper helper, String message) throws IOException {
        AbsolutePane content = new com.pelletra.element.AbsolutePane(helper, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"));
        content.addInlayElement(message);
        outputMainContent(helper, content);
    }

    private void displayErrorMessagePopup(ServletHelper helper, String message) throws IOException {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        // Progress and busy indicators are closed before the dialog opens, so the page does not
        // stay marked as busy behind the error.
        endSynchProgressAction(xrtn, true, "");
        endBusyIndication(xrtn);
        xrtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"), message, ModalDialog.MEDIUM_DIALOG_SIZE));
        // Hidden-iframe requests need the script in the iframe form; other dynamic requests
        // receive the plain script text.
        if (isDynamicHiddenIFrameRequest(helper)) {
            helper.getWriter().print(xrtn.getHiddenIFrameScript());
        } else {
            helper.getWriter().print(xrtn.toString());
        }
    }


    /**
     * Follows the same choice as handleRecoverableException, but tests only isDynamicRequest, so a
     * hidden-iframe request gets the error pane here.
     */
    protected void prepareErrorPage(String message, ServletHelper helper) throws IOException {
        if (isDynamicRequest(helper)) {
            XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
            endSynchProgressAction(xrtn, true, "");
            endBusyIndication(xrtn);
            xrtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"), message, ModalDialog.MEDIUM_DIALOG_SIZE));

            helper.getWriter().print(xrtn.toString());
        } else {
            AbsolutePane content = new com.pelletra.element.AbsolutePane(helper, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"));
            content.addInlayElement(message);
            outputMainContent(helper, content);
        }
    }

    /**
     * Builds "<script temp dir>/tmp_script_files/<current millis>/" with a trailing separator; two
     * calls in the same millisecond return the same path. Only the path is built, no directory is
     * created.
     */
    protected String getATempDir() {
        String sysDir = TopazDeployment.getInstance().getScriptTempDir();
        return new StringBuffer().append(sysDir).append(File.separator).append(TEMP_SCRIPT_DIR).append(File.separator).append(String.valueOf(System.currentTimeMillis())).append(File.separator).toString();
    }

    /**
     * Copies every property of the repository item onto the helper as a parameter, so an edit form
     * can be filled from stored values. A failed lookup throws with the repository exception as
     * its cause.
     */
    protected void updateHelperWithAttributesFromReposiory(com.pelletra.element.Helper helper, String selectedItem) throws Exception {
        GenericEnterpriseServerApi genes = GenericEnterpriseServerApi.getInstance();

        ESRtn rtn = genes.getItem(selectedItem, true);

        if (rtn.isError()) {
            throw new Exception("Error with edit, entry not found in DS", rtn.getException());
        }

        TreeNode attrsnode = (TreeNode) rtn.getValue();
        // A property whose key is already a helper parameter gets the stored value set on the
        // helper.
        Map map = attrsnode.getProperties();


        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) (iter.next());
            Object val = map.get(key);
            helper.setParameter(key, val);

        }

    }

    /**
     * Copies request parameters into a map for the property layer. Strings, files and their arrays
     * pass through unchanged, tree contexts are turned into their selections, and values of any
     * other type are dropped.
     */
    protected HashMap helperToMap(ServletHelper helper) {

        HashMap props = new HashMap();
        Enumeration e = helper.getParameterNames();


        while (e.hasMoreElements()) {
            String name = (String) (e.nextElement());
            Object value = helper.getParameter(name);
            if ((value instanceof String) || (value instanceof String[]) ||
                    (value instanceof File) || (value instanceof File[])) {
                props.put(name, value);
            } else if (value instanceof ObjectDependencyTreeContext) {
                RendererTreeContext treeContext = (RendererTreeContext) value;
                Collection values = treeContext.getSelectedNodes();
                // Tree selections are stored under the key from getPropertyName(name), not under
                // the raw parameter name.
                props.put(RendererTreeContext.getPropertyName(name), values);
            } else if (value instanceof RendererTreeContext) {
                RendererTreeContext treeContext = (RendererTreeContext) value;
                String[] values = treeContext.getSelectedLeafNodeIds();
                // An empty leaf selection is sent as two empty strings rather than an empty array.
                if (values.length <= 0) {
                    values = new String[2];
                    values[0] = "";
                    values[1] = "";
                }
                props.put(RendererTreeContext.getPropertyName(name), values);
            }

        }
        return props;
    }

    protected void outputIFrame(ServletHelper helper, String uri) throws IOException {
        outputIFrame(helper, uri, false);
    }

    /**
     * Replaces the outer HTML of the element with id "mainpanel" by an iframe with that same id,
     * so later calls can replace it again.
     */
    protected void outputIFrame(ServletHelper helper, String uri, boolean removeBusy) throws IOException {

        XmlJavaScriptReturn result = new XmlJavaScriptReturn();
        IFrame iframe = new IFrame(helper, uri);
        iframe.setFrameBorder(false);
        iframe.setId("mainpanel");
        // fixStyle is called only if the loaded page defines it, so pages without it load without
        // a script error.
        iframe.setOnLoad(JavaScript.getIf("this.contentWindow.fixStyle", JavaScript.getFunctionCall("this.contentWindow.fixStyle")));

        result.appendReplaceOuterHtml(iframe);
        // The busy indicator is cleared only when the caller asks; the one-argument overload
        // leaves it on.
        if (removeBusy) {
            endBusyIndication(result);
        }
        helper.getWriter().print(result.toString());
    }

    /**
     * Gets the message string, formated according to arguments specified
     * by the throwable and stored in the string properties file.
     *
     * @param ex the BaseEnterpriseException object
     * @return the message
     */
    protected static String getMessageFromErrorCause(BaseEnterpriseException ex) {
        String message;
        String errorCode = ex.getErrorCode();

        String format = UCFResourcesManager.getInstance().getString(errorCode);

        // Here the lookup returned the code itself, so the exception's own message is used.
        if (errorCode.equals(format)) { // no format string
            message = ex.getMessage();
        } else {
            String[] messageParams = ex.getParameters();
            if (messageParams != null) {
                for (int i = 0; i < messageParams.length; ++i) {
                    // Parameters are HTML-escaped before they are put into the format, so markup
                    // inside a parameter is shown as text in the error HTML.
                    messageParams[i] = TextUtils.escapeHTML(messageParams[i]);
                }
            }
            message = MessageFormat.format(format, messageParams);
            // An empty formatted result also falls back to the exception message.
            if (StringUtils.isEmpty(message)) {
                message = ex.getMessage();
            }
        }


        // A null message, from either branch, is replaced by the DEFAULT_ERROR_CODE resource text.
        message = message == null ? UCFResourcesManager.getInstance().getString("DEFAULT_ERROR_CODE") : message;
        return message;
    }

    /**
     * Order of precedence: an IllegalPropertyValueException first, then any
     * BaseEnterpriseException, then an EnterpriseObjectRunTimeException, whose code is looked up
     * without parameters, and last the throwable's own message.
     */
    public static String throwableToErrorString(Throwable t) {
        BaseEnterpriseException rootCause = (BaseEnterpriseException) ThrowableUtils.findThrowableOfType(t, IllegalPropertyValueException.class);
        if (rootCause != null) return getMessageFromErrorCause(rootCause);


        rootCause = (BaseEnterpriseException) ThrowableUtils.findThrowableOfType(t, BaseEnterpriseException.class);
        if (rootCause != null) return getMessageFromErrorCause(rootCause);

        EnterpriseObjectRunTimeException cause = (EnterpriseObjectRunTimeException) (Object) ThrowableUtils.findThrowableOfType(t, EnterpriseObjectRunTimeException.class);
        if (cause != null) {
            String errorCode = cause.getErrorCode();
            return UCFResourcesManager.getInstance().getString(errorCode);
        }

        return t.getMessage();
    }

    /**
     * The ids checked are the command's selected nodes, or else SELECT_parentID; with neither, the
     * operation is allowed. Ids are checked in order and the first refusal returns false.
     */
    protected boolean isOperationAllowed(ServletHelper helper, Operation operation) {
        String addType = helper.getParameterValue("addobject.objecttype");
        String[] selectedItemIDs = Command.getCommandNodeIds(helper);
        if ((selectedItemIDs == null) || (selectedItemIDs.length == 0)) {
            String parentId = helper.getParameterValue("SELECT_parentID");
            if (parentId == null || parentId.length() <= 0) {
                return true;
            } else {
                selectedItemIDs = new String[]{parentId};
            }

        }
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter(UserTokenWrapper.class.getName());
        for (int i = 0; i < selectedItemIDs.length; i++) {
            String id = selectedItemIDs[i];
            // A selected enterprise node, outside an add, is decided by the super-user test alone,
            // and that result is returned at once without checking the remaining ids.
            if (isEnterpriseNode(id) && addType == null) {
                return isSuperUser(wrapper);
            }
            // addType is null unless the request adds an object, in which case the type being
            // added is part of the check.
            if (!wrapper.getAuthorizationManager().isOperationAllowed(id, operation, addType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A failure to read the role counts as not a super user and is logged.
     */
    private boolean isSuperUser(UserTokenWrapper wrapper) {
        try {
            if (!wrapper.getAuthorizationManager().isSuperUser()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            logger.error("Unable to determine users role", e);
            return false;
        }
    }

    /**
     * A failed lookup, or a value that is not a TreeNode, counts as not an enterprise node.
     */
    private boolean isEnterpriseNode(String id) {
        ESRtn esRtn = gapi.getItem(id, false);
        if (!esRtn.isOkay()) {
            return false;
        }
        Object value = esRtn.getValue();
        if (!(value instanceof TreeNode)) {
            return false;
        }
        TreeNode item = (TreeNode) value;
        if ("SSEnterprise".equals(item.getType())) {
            return true;
        }
        return false;
    }

    /**
     * Returns nothing; an operation that is not licensed is reported only by an exception from the
     * repository API. It uses the same id selection as isOperationAllowed and returns at once when
     * there are no ids.
     */
    protected void isOperationLicensed(ServletHelper helper, Operation operation) throws GenericEnterpriseException {
        String addType = helper.getParameterValue("addobject.objecttype");
        String[] selectedItemIDs = Command.getCommandNodeIds(helper);
        if ((selectedItemIDs == null) || (selectedItemIDs.length == 0)) {
            String parentId = helper.getParameterValue("SELECT_parentID");
            if (parentId == null || parentId.length() <= 0) {
                return;
            } else {
                selectedItemIDs = new String[]{parentId};
            }
        }
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter(UserTokenWrapper.class.getName());
        for (int i = 0; i < selectedItemIDs.length; i++) {
            String id = selectedItemIDs[i];
            GenericEnterpriseServerApi.getInstance().isOperationLicensed(id, wrapper, operation, addType);
        }
    }

    /**
     * The results title is the add/edit title of the property group for the given object type.
     */
    protected void handleException(BaseEnterpriseException ex, ServletHelper helper, ServletHandler servletHandler, String type) throws Exception {
        String title = getTitle(type);
        handleExceptionInternal(ex, title, servletHandler, helper);
    }

    private void handleExceptionInternal(BaseEnterpriseException ex, String title, ServletHandler servletHandler, ServletHelper helper) throws Exception {
        List errors = dealWithErrors(ex);
        ResultsObject results = new ResultsObject(title, false, true, errors);
        // The handler is optional; when given, it sees the results and the exception before they
        // are reported.
        if (servletHandler != null) servletHandler.posteExecute(results, new Object[]{ex});
        reportResults(helper, results);
    }

    protected void handleNoTypeException(BaseEnterpriseException ex, ServletHelper helper, ServletHandler servletHandler, String title) throws Exception {
        handleExceptionInternal(ex, title, servletHandler, helper);
    }


    protected String getTitle(String type) {
        PropertyGroupBase pg = pm.getProperties(PropertyMap.ALL_VARIANTS, type);
        return UCFResourcesManager.getInstance().getString(pg.getAddEditTitle(PropertyMap.ALL_VARIANTS));
    }

    /**
     * Reports the error under the AddObject command title, with no successes.
     */
    protected void handleException(BaseEnterpriseException ex, ServletHelper helper) throws IOException {
        List errors = dealWithErrors(ex);
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        reportResults(helper, xrtn, AddObject.COMMAND_STRING, AddObject.getInfoMsg(errors, null), errors, null);


    }

    /**
     * The generic codes "HAS_ERROR" and "baseenterpriseexception.noerrorcode" add the raw message
     * as a String; other codes add a Text built from the resource format. A null code adds a Text
     * of the message. The list always has exactly one entry.
     */
    private List dealWithErrors(BaseEnterpriseException ex) {
        List errors = new ArrayList();
        String errorCode = ex.getErrorCode();
        if (errorCode != null) {
            if (errorCode.equals("HAS_ERROR") || errorCode.equals("baseenterpriseexception.noerrorcode")) {
                errors.add(ex.getMessage());
            } else {
                String[] params = ex.getParameters();
                if (params == null) {
                    params = new String[0];
                }
                // When flagged, each parameter is a resource key and is resolved before it is put
                // into the format.
                if (ex.isParamsFromResource()) {
                    for (int i = 0; i < params.length; i++) {
                        params[i] = resourcesManager.getString(params[i]);
                    }
                }
                errors.add(new Text(resourcesManager.getFormattedString(errorCode, params)));
            }
        } else {
            errors.add(new Text(ex.getMessage()));
        }
        return errors;
    }

    /**
     * Runs the handler's post-processing with the new object, then returns the reply script built
     * by reportResults for the caller to use.
     */
    protected XmlJavaScriptReturn handleActionSuccess(ServletHandler servletHandler, ServletHelper helper, String type, Object newObj, String message) throws Exception {
        ResultsObject resultsObject = new ResultsObject(getTitle(type), false, true);
        resultsObject.appendFormattedAdditionalInfo(message);
        servletHandler.posteExecute(resultsObject, new Object[]{newObj});
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        reportResults(helper, xrtn, resultsObject.getTitle(), resultsObject.getAdditionalInfo(), resultsObject.getErrors(), resultsObject.getSuccesses(), resultsObject.getDoShowDialogOnSuccess(), resultsObject.getDoRestoreMainPanel(), false);
        return xrtn;
    }


    /**
     * The title is a MessageFormat pattern whose {0} receives the group's add/edit title; with
     * title "Add {0}" and a group title of "Alert", the result is "Add Alert".
     */
    protected String formatTitle(String type, Set variants, String title) {
        PropertyGroupBase pg = pm.getProperties(variants, type);
        String[] params = {UCFResourcesManager.getInstance().getString(pg.getAddEditTitle(variants))};
        return MessageFormat.format(title, params);
    }

    protected void updateFlatView(ServletHelper helper, XmlJavaScriptReturn xrtn) {
        ViewTreeContext viewTreeContext = (ViewTreeContext) helper.getParameter("viewselecttree");
        String activeViewId = helper.getParameterValue("view", "DEFAULT_VIEW_TITLE");
        // The main tree is reloaded only when the active view exists and is flat; a missing view
        // parameter means the default view. A session that has not opened the console page (only
        // the Views or Categories page) has no main tree to reload.
        if (viewTreeContext != null && (viewTreeContext.viewExists(activeViewId) && viewTreeContext.isFlat(activeViewId))) {
            // Requests a tree reload from the RefreshMainTree servlet through the returned script.
            xrtn.appendScript(XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("RefreshMainTree")));
        }
    }
}
