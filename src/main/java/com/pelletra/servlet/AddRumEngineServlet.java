/*
 * Adds objects through the inherited add flow, but only lets the add form open when the global
 * monitoring setting SupportRumEngine reads as true; otherwise it writes a modal info dialog with
 * a license message. Its own entry URL always starts at ShowAddForm and targets this servlet, so
 * the sub-type step is skipped.
 */
package com.pelletra.servlet;

import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.util.URL;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;

import java.io.IOException;

public class AddRumEngineServlet extends AddObject {
    
    public static final String RUM_ENGINE_REQUIRES_LICENSE_RESOURCE_KEY = "RUM_ENGINE_REQUIRES_LICENSE";
    public static final String SERVLET_NAME = "AddRumEngineServlet";
    
    public static final String RUM_ENGINE_SETTING = "SupportRumEngine";
    public static final String ERROR_GETTING_REPOSITORY_URL = "ERROR_GETTING_REPOSITORY_URL";
    
    public void actionShowAddForm(ServletHelper helper) throws Exception {
        
        
        // The setting is read anew on every request, so a change takes effect without restarting
        // the servlet.
        boolean rumSupported = isRumSupported();

        if (rumSupported) {
            super.actionShowAddForm(helper);
            return;
        }

        String type = getType(helper);
        String title = getTitle(type);
        // The license message resource is formatted with no arguments.
        String message = UCFResourcesManager.getInstance().getFormattedString(RUM_ENGINE_REQUIRES_LICENSE_RESOURCE_KEY, new String[] {});
        showDialog(title, message, helper);
    }
    
    /**
     * A failure to create the settings object is wrapped with its own message, while a failure to
     * read the value is logged and reported with a localized message. Boolean.valueOf is true only
     * for "true" in any case, so a missing setting counts as unsupported.
     */
    private static boolean isRumSupported() throws GenericEnterpriseException {
        SettingsTBP topazSettings = null;
        try {
            topazSettings = SettingsFactory.create();
        } catch (Exception e) {
            throw new GenericEnterpriseException(e.getMessage(),e);
        }
        String rumEngineSetting = null;
        try {
            rumEngineSetting = topazSettings.getGlobalVariable("monitoring", RUM_ENGINE_SETTING);
        } catch (Exception e) {
            logger.error("Could not retrieve rum engine support setting: " + e.getMessage());
            String errStr = UCFResourcesManager.getInstance().getString(ERROR_GETTING_REPOSITORY_URL);
            throw new GenericEnterpriseException(errStr,e);
        }

        return Boolean.valueOf(rumEngineSetting).booleanValue();
    }
    
    private static void showDialog(String title, String message, ServletHelper helper) throws IOException {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        xrtn.appendScript(ModalMessageDialog.getShowMessageDialogFunction("INFO_DIALOG", helper, title, message, ModalDialog.SMALL_DIALOG_SIZE));
        // The dialog script is written straight to the response writer instead of through
        // outputResult.
        helper.getWriter().print(xrtn.toString());
    }
    
    /**
     * Being static, this hides rather than overrides AddObject's method, so callers get this URL
     * only when they call it through this class.
     */
    public static String getOpenFormOperationURL(String type) {
        String firstMethod = VALUE_COMMAND_SHOW_ADD_FORM;
        String url = URL.appendParameterToURL("AddRumEngineServlet", "MethodName", firstMethod);
        return URL.appendParameterToURL(url, OBJECT_TYPE, type);
    }

}
