/*
 * Drives a three-step web flow for adding an object of a given type under a parent node: an
 * optional sub-type choice, a property form, and submission that creates one object or, through a
 * multiplex property, several at once. The MethodName parameter carries one of the three command
 * values; the entry URL picks the first step from the type's handler. Each step resolves a
 * per-type AddServletHandler that can veto, adjust parameters or render parts of the GUI. Handlers
 * built from configured classes are cached in a static map shared by all requests. Enterprise
 * errors from every step are routed to handleException with the same handler and type.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.exception.BaseEnterpriseException;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.AddServletHandler;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.util.StringSet;
import com.pelletra.util.TextUtils;
import com.pelletra.util.URL;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddObject extends AdvancedFreshwaterHttpServlet {
    /**
     * Request parameter naming the object type to add; used in generated URLs and re-set by
     * remapProperties so it survives into the next form.
     */
    public static final String OBJECT_TYPE = "addobject.objecttype";
    public static final String SERVLET_NAME = "AddObject";

    /**
     * Consulted first by getAddType; when missing or empty the type from getType is used instead.
     */
    public static final String ADD_TYPE = "addobject.addtype";

    /**
     * Its mere presence as a key in the submitted values makes the submitted objcategory value be
     * passed to creation as category info.
     */
    public static final String SET_CATEGORY = "SET_CATEGORY";

    // values: for methodname
    public static final String VALUE_COMMAND_SHOW_SUBTYPE_FORM = "ShowSubTypesForm";

    public static final String VALUE_COMMAND_SHOW_ADD_FORM = "ShowAddForm";

    public static final String VALUE_COMMAND_SUBMIT_ADD_FORM = "SubmitAddForm";

    // Enterprise operation property
    public static final String PROPERTY_UPDATE_AND_RUN = "updateMonitorAndRun";

    /**
     * Localized operation name, resolved once when the class loads; it prefixes messages and is
     * passed to parent lookups.
     */
    public static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString(
            "AddObject.OPERATION_ADD");

    /**
     * Kept per servlet instance; every single and bulk create goes through it.
     */
    GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    // cache of servlet handlers by object type
    private static Map handlersMap = Collections.synchronizedMap(new HashMap());

    /**
     * Chooses the first step for the type, so a handler that does not ask for a sub-type form
     * sends the user straight to ShowAddForm, e.g. a type whose handler's showSubtypesForm returns
     * true gets a URL whose MethodName is ShowSubTypesForm.
     */
    public static String getOpenFormOperationURL(String type) {
        String firstMethod = VALUE_COMMAND_SHOW_ADD_FORM;
        AddServletHandler servletHandler = getServletHandler(type);
        if (servletHandler.showSubtypesForm()) {
            firstMethod = VALUE_COMMAND_SHOW_SUBTYPE_FORM;
        }
        String url = URL.appendParameterToURL("AddObject", "MethodName",
                firstMethod);
        return URL.appendParameterToURL(url, OBJECT_TYPE, type);
    }

    /**
     * Show the sub types form - if needed
     * @param helper
     * @throws Exception if error occur
     */
    public void actionShowSubTypesForm(ServletHelper helper) throws Exception {
        String type = getType(helper);
        // Here the token is read from the request parameters, while the submit step reads it from
        // the session.
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");

        AddServletHandler servletHandler = getServletHandler(type);

        try {
            String parentId = getParentId(helper, COMMAND_STRING);
            // check authorization
            if (!wrapper.getAuthorizationManager().isOperationAllowed(parentId,
                    Operation.OPERATION_ADD, type)) {
                // Authorization is checked against the parent, the operation and the type before
                // any variants or GUI are computed.
                String format = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
                String msg = MessageFormat.format(format, new String[] { COMMAND_STRING });
                throw new IllegalPropertyValueException(msg, "HAS_ERROR");
            }
            // parent will be null for ADD on ROOT (no other parent can be null)
            TreeNode parent = getItem(helper, COMMAND_STRING, null, parentId);
            // Variants depend on the parent and the type, so the same type can offer different
            // sub-types under different parents.
            StringSet variants = VariantsManager.getInstance().getVariants(parent, getType(helper),
                    com.pelletra.subsystems.common.Operation.OPERATION_ADD, wrapper);

            // Published as an array in the helper so the handler, called next, can read or replace
            // the list before rendering.
            helper.setParameter("variants", variants.toStringArray());

            // servletHandler has the chance to set the list to some other values
            // also servletHandler can use the old parent to make a different list of sub types.
            servletHandler.setSubTypeHelperProperties(helper, parent);

            // remap the properties
            remapProperties(helper, parentId, type);

            // Runs only after remapProperties, so the rendered sub-type form submits back to this
            // servlet for the add form.
            outputGui(helper, servletHandler, type, variants);
        } catch (BaseEnterpriseException ex) {
            handleException(ex, helper, servletHandler, type);
        }
    }

    /**
     * Get the servletHandler - which is responsible for handling GUI for Add for this type
     * @param type
     * @return
     */
    private static AddServletHandler getServletHandler(String type) {
        // get the servlet handler (dont throw exception)
        AddServletHandler servletHandler = (AddServletHandler) handlersMap.get(type);

        String servletHandlerString = null;

        // A handler is cached only when it was built from a configured class; the default
        // AddServletHandlerBase is created anew on every call, so types without a configured class
        // repeat the property lookup each time.
        if (servletHandler == null) {
            try {
                // Properties are looked up across all variants, so the handler class is one per
                // type, not per variant.
                PropertyGroupBase pg = pm.getProperties(PropertyMap.ALL_VARIANTS, type);
                if (pg != null) {
                    servletHandlerString = pg.getAddServletHandler(PropertyMap.ALL_VARIANTS);
                }

                if (servletHandlerString == null) {
                    servletHandler = new AddServletHandlerBase();
                } else {
                    Class servletHandlerClass = Class.forName(servletHandlerString);
                    servletHandler = (AddServletHandler) servletHandlerClass.newInstance();
                    handlersMap.put(type, servletHandler);
                }

            } catch (IllegalAccessException e) {
                servletHandler = new AddServletHandlerBase();
            } catch (InstantiationException e) {
                servletHandler = new AddServletHandlerBase();
            } catch (ClassNotFoundException e) {
                servletHandler = new AddServletHandlerBase();
            }
        }

        return servletHandler;
    }

    /**
     * @param helper
     * @throws Exception if error occur
     */
    public void actionShowAddForm(ServletHelper helper) throws Exception {
        String type = getType(helper);
        AddServletHandler servletHandler = getServletHandler(type);

        try {
            // Authorization and licensing are checked before the type is validated, so an
            // unauthorized request reports the authorization message even with an empty type.
            if (!isOperationAllowed(helper, Operation.OPERATION_ADD)) {
                String format = UCFResourcesManager.getInstance().getString(
                        "NOT_AUTHORIZED_AND_ATTACH");
                String msg = MessageFormat.format(format, new String[] { COMMAND_STRING });
                throw new IllegalPropertyValueException(msg, "HAS_ERROR");
            }
            
            isOperationLicensed(helper, Operation.OPERATION_ADD);

            // An empty type parameter is rejected the same way as a missing one.
            if (type == null || type.length() == 0) {
                throw new IllegalPropertyValueException();
            }

            AbsolutePane content = new AbsolutePane(helper, null, AbsolutePane.PFT_CENTER);
            // The form layout comes entirely from the handler; this method only wraps it, titles
            // it for all variants and moves its buttons.
            PropertyForm form = servletHandler.getShowForm(helper);
            content.addInlayElement(form);

            content.setTitle(getTitle(type, PropertyMap.ALL_VARIANTS));
            // The form's center buttons are moved onto the pane so they appear in the pane's
            // button area.
            Iterator iterator = form.getCenterButtons().iterator();
            //Set the buttons
            while (iterator.hasNext()) {
                content.addCenterButton((Button) iterator.next());
            }
            outputMainContent(helper, content);
        } catch (BaseEnterpriseException ex) {
            handleException(ex, helper, servletHandler, type);
        }
    }

    /**
     * Submit the add form and create the new node(s).
     * @param helper
     * @exception Exception
     * 
     */
    public void actionSubmitAddForm(ServletHelper helper) throws Throwable {
        // Starts empty; the single-create path replaces it with the handler's success script,
        // while the bulk path fills this same instance through reportResults.
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        String type = getType(helper);
        AddServletHandler servletHandler = getServletHandler(type);
        boolean doRun;
        try {
            // A handler veto ends the request with no output written here.
            if (!servletHandler.doBeforeAction(helper)) {
                return;
            }
            //use session
            UserTokenWrapper userToken = (UserTokenWrapper)helper.getSessionParameter("com.pelletra.tree.UserTokenWrapper");
           
            // Localized name of the type, used only in error messages.
            String typeName = UCFResourcesManager.getInstance().getString(type);

            String parentId = getParentId(helper, COMMAND_STRING);

            TreeNode newObj = null;

            // parent will be null for ADD on ROOT (no other parent can be null)
            TreeNode parent = getItem(helper, COMMAND_STRING, null, parentId);

            // Variants are recomputed for the submit, since creation and the multiplex lookup
            // depend on them.
            StringSet variants = VariantsManager.getInstance().getVariants(parent, type, userToken);
            helper.setParameter("variants", variants.toStringArray());
            // An option for servletHandler to change perspective
            servletHandler.setPropertiesBeforeAction(helper, parent);

            // a hash map that is not a direct mapping of helper
            HashMap propertyValues = helperToMap(helper);

            // The handler may add or change entries in the submitted value map before creation.
            servletHandler.setAdditionalActionProperties(helper, propertyValues);

            HashMap catInfo = new HashMap();

            if (propertyValues.containsKey(SET_CATEGORY)) {
                catInfo.put("objcategory", propertyValues
                        .get("objcategory"));
            }

            // Bulk creation is chosen only when the type's variants define a multiplex property
            // and the form actually submitted a value for it; otherwise one object is created from
            // the map as is.
            Property multiplexedProp = getMultiplexProperty(variants, type);
            doRun = false;
            if (multiplexedProp != null && propertyValues.get(multiplexedProp.getName()) != null) {
                handleMultiplexCreate(multiplexedProp, propertyValues, parentId, type, catInfo,
                        userToken, typeName, helper, xrtn);
            } else {
                newObj = gapi.createObject(parentId, type, propertyValues, catInfo, userToken);
                // A null result from createObject is reported as a duplicate-name error, which
                // throws and skips all output below.
                if (newObj == null) {
                    handleCreateError(userToken, typeName);
                } else {
                    // Decided before the success script is built; only the single-create path can
                    // set it, so bulk creations never trigger a run.
                    doRun = handleCreateSuccess(newObj, variants, type);
                    xrtn = handleActionSuccess(newObj, servletHandler, helper, type);
                }
            }

            // Called on both paths with whatever script has been built so far.
            updateFlatView(helper, xrtn);

            // The run scripts are appended after the flat-view update, in order: busy indicator,
            // progress dialog, then the request that runs the new object.
            if (doRun) {
                TreeNode ssNode = parent.findAncestorByType("SSSiteScope");
                xrtn.appendScript(BusyIndication.getBusyScript(true));
                String runStr = UCFResourcesManager.getInstance().getString("COMMAND_RUN",
                        "SiteScopeSubSystem");
                xrtn.appendScript(ProgressDialog.getStartSynchProgressActionScript(runStr, runStr));
                xrtn.appendScript(getRunScript(new String[]{newObj.getID()}, newObj, ssNode));
            }

            outputResult(helper, xrtn);
        } catch (BaseEnterpriseException ex) {
            handleException(ex, helper, servletHandler, type);
        }
    }

    /**
     * Builds a script that loads the CommandDispatcher servlet with command run on the given ids;
     * when a SiteScope ancestor was found it also passes the new object's pid property as
     * GROUP_MON and the ancestor's id as SSID.
     */
    private String getRunScript(String[] ids, TreeNode newObj, TreeNode ssNode) {
        String url = WebAppConst.getServletURI("CommandDispatcher");
        Map params = new HashMap();
        params.put("id", ids);
        params.put("command", "run");
        params.put("USE_CURRENT_RUN", "true");
        if (ssNode != null) {
            params.put("GROUP_MON", newObj.getProperty("pid"));
            params.put("SSID", ssNode.getID());
        }
        return XmlJavaScriptReturn.getLoadXmlScript(url, params);
    }

    /**
     * Handles the info output after calling gapi.createObject, and returns a script for closing the
     * form or opening another
     * @param newObj
     * @param servletHandler not null.
     * @throws Exception
     * @return XmlJavaScriptReturn
     */
    private XmlJavaScriptReturn handleActionSuccess(TreeNode newObj,
            AddServletHandler servletHandler, ServletHelper helper, String type) throws Exception {
        String format = UCFResourcesManager.getInstance().getString(
                "AddObject.OBJECT_ADDED_SUCCESSFULLY_COMMAND");
        // Argument 0 is the operation name and argument 1 the new object's name.
        String msg1 = MessageFormat.format(format, new String[] { COMMAND_STRING, newObj.getName() });
        return super.handleActionSuccess(servletHandler, helper, type, newObj,
                msg1);
    }

    private void handleMultiplexCreate(Property multiplexedProp, HashMap propertyValues,
            String parentId, String type, HashMap catInfo, UserTokenWrapper userToken,
            String typeName, ServletHelper helper, XmlJavaScriptReturn result) throws Exception {
        // One property map per value of the multiplex property; each map is created as a separate
        // object under the same parent.
        HashMap[] propArray = createMultiplexPropArray(multiplexedProp, propertyValues);
        // Each element of the result is either an Exception for a failed object or the created
        // TreeNode.
        Object[] results = gapi.bulkCreateObject(parentId, type, propArray, catInfo, userToken);
        checkBulkCreateResults(results, userToken, typeName, parentId, helper, result);
    }

    /**
     * Process the output after a bulk creation attempt
     * @param results
     * @throws Exception
     */
    private void checkBulkCreateResults(Object[] results, UserTokenWrapper userToken,
            String typeName, String parentId, ServletHelper helper, XmlJavaScriptReturn xrtn)
            throws Exception {
        List errors = new ArrayList(results.length);
        List successes = new ArrayList(results.length);
        // check for errors
        for (int i = 0; i < results.length; i++) {
            // Failed entries become localized error lines naming the operation, type, parent id
            // and the exception message; the rest become success lines.
            if (results[i] instanceof Exception) {
                Exception e = (Exception) results[i];
                String msg = UCFResourcesManager.getInstance().getFormattedString(
                        "AddObject.ERROR_BULK_ADD_COMMAND",
                        new Object[] { COMMAND_STRING, typeName, parentId, e.getMessage() },
                        userToken.getLocale());
                errors.add(new Text(msg));
            } else {
                TreeNode result = (TreeNode) results[i];
                String format = UCFResourcesManager.getInstance().getString(
                        "AddObject.OBJECT_ADDED_SUCCESSFULLY_COMMAND");
                String msg = MessageFormat.format(format, new String[] { COMMAND_STRING,
                        getDisplayName(helper, result) });
                successes.add(new Text(msg));
            }
        }
        // The summary line counts both lists, e.g. three successes and one failure give the plural
        // success text followed by the singular error text.
        reportResults(helper, xrtn, COMMAND_STRING, getInfoMsg(errors, successes), errors, successes,
                false, true, false);
    }

    /**
     * Returns array values unchanged; a string is split by TextUtils.split with newline, carriage
     * return, space, comma and semicolon as delimiters; an absent name yields an empty array,
     * which means no objects are created.
     */
    private Object[] getMultiplexValuesArray(String propertyName, HashMap propertyValues) {
        if (propertyValues.containsKey(propertyName)) {
            Object value = propertyValues.get(propertyName);
            if (value instanceof Object[]) {
                return (Object[]) value;
            } else {
                return TextUtils.split((String) value, "\n\r ,;");
            }
        } else {
            return new Object[0];
        }
    }

    /**
     * Slot 0 holds the multiplex property and slots 1..n the names listed in its
     * additionalProperties tag. Each map copies every submitted value, then overwrites each listed
     * property with its i-th value. For example hosts "a,b,c" with an additional port "80,81" give
     * three maps; the third keeps the originally submitted port string because there is no third
     * port value.
     */
    private HashMap[] createMultiplexPropArray(Property multiplexedProp, HashMap propertyValues) {
        String multiPropName = multiplexedProp.getName();
        String additionalProperties = multiplexedProp.getSubSystemTag("additionalProperties");
        String[] propertieNames;
        Object[] propertieValues;
        if (additionalProperties != null) {
            String[] names = TextUtils.split(additionalProperties, ",");
            propertieNames = new String[names.length + 1];
            propertieValues = new Object[names.length + 1];
            for (int i = 0; i < names.length; i++) {
                propertieNames[i + 1] = names[i];
                propertieValues[i + 1] = getMultiplexValuesArray(names[i], propertyValues);
            }
        } else {
            propertieNames = new String[1];
            propertieValues = new Object[1];

        }
        propertieNames[0] = multiPropName;
        propertieValues[0] = getMultiplexValuesArray(multiPropName, propertyValues);

        // The multiplex property alone decides the count; surplus values in additional properties
        // are ignored.
        int numOfValues = ((Object[]) propertieValues[0]).length;
        HashMap[] propArray = new HashMap[numOfValues];
        for (int i = 0; i < numOfValues; i++) {
            propArray[i] = new HashMap(propertyValues);
            for (int j = 0; j < propertieNames.length; j++) {
                Object[] values = (Object[]) propertieValues[j];
                if (i < values.length) {
                    propArray[i].put(propertieNames[j], values[i]);
                }
            }
        }
        return propArray;
    }

    /**
     * Returns the first Property flagged multiplex in list order, skipping list entries that are
     * not Property instances; null means single creation.
     */
    private Property getMultiplexProperty(StringSet variants, String type) {
        PropertyGroupBase props = PropertyManager.getInstance().getProperties(variants, type);
        List proplist = props.getProperties(variants);
        Property multiplexedProp = null;
        for (Iterator iterator = proplist.iterator(); iterator.hasNext();) {
            PropertyBase pb = (PropertyBase) iterator.next();
            if (!(pb instanceof Property)) {
                continue;
            }
            Property property = (Property) pb;
            if (property.isMultiplex()) {
                multiplexedProp = property;
                break;
            }
        }
        return multiplexedProp;
    }

    /**
     * Runs only when the type's property group is runnable and the new object's
     * updateMonitorAndRun property is non-empty; if the object has no property map at all the flag
     * stays true, so runnability alone decides.
     */
    private boolean handleCreateSuccess(TreeNode newObj, StringSet variants, String type) {
        PropertyGroup pg = (PropertyGroup) PropertyManager.getInstance().getProperties(variants,
                type);
        HashMap properties = (HashMap) newObj.getProperties();
        boolean updateAndRun = true; // default value - upgarded by property.
        if (properties != null) {
            String value = (String) properties.get(PROPERTY_UPDATE_AND_RUN);
            if (value == null || value.length() == 0) {
                updateAndRun = false;
            }
        }
        return pg.isRunnable() && updateAndRun;
    }

    /**
     * Always throws; the general error is filled with the type name and the duplicate-name text
     * and prefixed with the operation name.
     */
    private void handleCreateError(UserTokenWrapper userToken, String typeName)
            throws IllegalPropertyValueException {
        String msg = UCFResourcesManager.getInstance().getFormattedString(
                "AddObject.ERROR_GENERAL",
                new Object[] { typeName,
                        UCFResourcesManager.getInstance().getString("AddObject.ERROR_DUPLICATE_NAME") },
                userToken.getLocale());
        throw new IllegalPropertyValueException(new StringBuffer().append(COMMAND_STRING).append(": ")
                .append(msg).toString(), "HAS_ERROR");
    }

    /**
     * Returns a message indicating the result of the bulk add operation.
     * @param errors
     * @param successes
     * @return
     */
    protected static String getInfoMsg(List errors, List successes) {
        // Null lists count as zero entries.
        int nErrors = (errors == null) ? 0 : errors.size();
        int nSuccesses = (successes == null) ? 0 : successes.size();
        String successString = null;
        String errorString = null;
        StringBuffer infoMsg = new StringBuffer();
        // create the success
        if (nSuccesses == 1) { // success
            successString = UCFResourcesManager.getInstance().getString(
                    "AddObject.RESULT_SUCCESS_SINGULAR");
        } else if (nSuccesses > 1) {
            String format = UCFResourcesManager.getInstance().getString(
                    "AddObject.RESULT_SUCCESS_PLURAL");
            successString = MessageFormat.format(format, new String[] { Integer.toString(nSuccesses) });
        }
        if (nErrors == 1) { // error
            errorString = UCFResourcesManager.getInstance().getString(
                    "GENERAL_RESULT_ERROR_SINGULAR");
        } else if (nErrors > 1) {
            // The plural error format receives the success count as argument 0 and the error count
            // as argument 1.
            String format = UCFResourcesManager.getInstance().getString(
                    "GENERAL_RESULT_ERROR_PLURAL");
            errorString = MessageFormat.format(format, new String[] {
                    Integer.toString(nSuccesses), Integer.toString(nErrors) });
        }
        // Parts are joined with two spaces, e.g. one success and two errors give the operation
        // name, a colon, the singular success text, two spaces and the plural error text; with no
        // results only the operation name and a colon remain.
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

    /**
     * Get the type of object to add
     * @param helper
     * @param commandString command name (I18N)
     * @return String type of object to add
     * @throws IllegalPropertyValueException
     */
    protected String getAddType(ServletHelper helper, String commandString)
            throws IllegalPropertyValueException {
        // try to get the type - from addobject.addtype
        // if addobject.addtype is null or not found - get it from objtype
        String type = helper.getParameterValue(ADD_TYPE);
        if (type == null || type.length() == 0) {
            // addobject.addtype didn't found, get objtype
            type = getType(helper);
        }
        return type;
    }

    /**
     * remap to create some specific names for some Properties
     * @param helper
     */
    private void remapProperties(ServletHelper helper, String parentId, String type) {
        // These values become hidden fields of the sub-type form, so submitting it posts the
        // parent id and type back to this servlet.
        helper.setParameterValue("operation", "create");
        helper.setParameterValue("form_submitter", this.getClass().getName());

        helper.setParameterValue("servletname", WebAppConst.getServletURI(SERVLET_NAME));

        helper.setParameterValue("SELECT_parentID", parentId);
        helper.setParameterValue(OBJECT_TYPE, type);

        // method name will be submitted in the form and will take care of the next action....
        helper.setParameterValue("MethodName",
                VALUE_COMMAND_SHOW_ADD_FORM);

    }

    /**
     * @param helper
     * @throws IOException
     */
    private void outputGui(ServletHelper helper, AddServletHandler servletHandler, String type,
            Set variants) throws IOException {
        // The title is built for the given variants before the handler adds its sub-type pane.
        String title = getTitle(type, variants);
        AbsolutePane content = new AbsolutePane(helper, title);
        servletHandler.addSubtypePane(helper, content);
        content.setTitle(title);
        outputMainContent(helper, content);
    }

    private String getTitle(String type, Set variants) {
        String title = UCFResourcesManager.getInstance().getString("ADD_TITLE_ID_WITH_NAME");
        return formatTitle(type, variants, title);
    }

}
