/*
 * Answers a "monitor what counts" menu action with a JavaScript snippet wrapped in an
 * XmlJavaScriptReturn. doGet resolves the selected menu node id and copies the request parameters
 * plus menuNodeId. createMonitorWhatCountsJavascript then checks whether the node's SSSiteScope
 * ancestor is attached. If it is, the script hides the popup menu and opens the MWCWizard flow in
 * a 900 by 550 dialog. If it is detached, or if the check throws, sisDetachedMessage returns a
 * script that hides the menu and shows a localized error dialog instead.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MWCServlet extends FreshwaterHttpServlet {

   public static Log logger = LogFactory.getEasyLog(FreshwaterHttpServlet.class);

   /**
    * Process Http Get request.
    */
   protected void doGet(HttpServletRequest request, HttpServletResponse response)
           throws ServletException, IOException {

       FlipperHelper helper = new FlipperHelper(request, response);

       String selectedID;
       try {
           // When the id is rejected with IllegalPropertyValueException, doGet returns without
           // writing anything to the response.
           selectedID = getSelectedId(helper, "monitorwhatcounts");
       } catch (IllegalPropertyValueException e) {
           // the selected id is invalid
           return;
       }

       Map mwcParams = helper.getRequest().getParameterMap();

       // Under the servlet API the request's parameter map cannot be modified, so it is copied
       // before menuNodeId is added. The copied values are String arrays, while menuNodeId is a
       // plain String.
       Map paramsMap = new HashMap();
       paramsMap.putAll(mwcParams);

       paramsMap.put("menuNodeId", selectedID);

       XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
       xrtn.appendScript(createMonitorWhatCountsJavascript(paramsMap, selectedID, helper));

       helper.getWriter().print(xrtn.toString());
   }

    private String createMonitorWhatCountsJavascript(Map urlParams, String selectedId, Helper helper) {
        // check if its SiteScope is not detached
        try {
            // The attach check needs the SiteScope node's full properties, so the node is loaded
            // with its ancestors, the SSSiteScope ancestor is found, and that ancestor is reloaded
            // by id before isAttached is asked. Any exception, such as a missing ancestor or a
            // non-Boolean result, is caught below and treated as detached.
            TreeNode selectedNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(selectedId);
            TreeNode ssnode = selectedNode.findAncestorByType("SSSiteScope");
            ssnode = (TreeNode)GenericEnterpriseServerApi.getInstance().getItem(ssnode.getID(), true).getValue();
            ESRtn esrtn = EnterpriseServerApi.getInstance().isAttached(ssnode.getProperties());
            if(!((Boolean)esrtn.getValue()).booleanValue()) {
                // display detach error
                return sisDetachedMessage(helper);
            }
        } catch (Exception e) {
            logger.error("Error while checking if sis is detached for entity id = " + selectedId, e);
            return sisDetachedMessage(helper);
        }

       // All request parameters are appended to the wizard URL, and the result is escaped as a
       // JavaScript string literal for the actOpenDialog call.
       String url = JavaScript.String2JavaScriptString(URL.appendParametersToURL("/topaz/ITU/MWCWizard.do?__mode=flow&__disableLinks=false", urlParams));
       String dialogUrl = JavaScript.String2JavaScriptString("/topaz/jsps/act/ui/components/dialog/dialogStart.jsp");

       String jsTrue = JavaScript.boolean2JavaScriptBoolean(true);
       String closeMenu = JavaScript.getFunctionCall("_popUpMenu.hideMenu", jsTrue);

       // The menu-hide call comes first in the script, so the popup menu closes before the dialog
       // opens.
       StringBuffer scripts = new StringBuffer(closeMenu);

       JavaScript.appendScript(scripts, JavaScript.getFunctionCall("actOpenDialog", url, dialogUrl, JavaScript.String2JavaScriptString("900"), JavaScript.String2JavaScriptString("550")));

       return scripts.toString();
   }

   private String sisDetachedMessage(Helper helper) {
       // The locale comes from the UserTokenWrapper stored in the helper under its class name, and
       // both resource keys are resolved for that locale.
       UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
       String title = UCFResourcesManager.getInstance().getString("ERROR_TITLE", wrapper.getLocale());
       String message = UCFResourcesManager.getInstance().getString("ERROR_SITESCOPE_DETACH", wrapper.getLocale());
       ModalMessageDialog.getShowErrorDialogFunction(helper, title, message,
                                                          250, 150);
       String jsTrue = JavaScript.boolean2JavaScriptBoolean(true);
       String closeMenu = JavaScript.getFunctionCall("_popUpMenu.hideMenu", jsTrue);
       StringBuffer scripts = new StringBuffer(closeMenu);
       // The returned script hides the popup menu and then shows the error dialog at 300 by 180.
       JavaScript.appendScript(scripts, ModalMessageDialog.getShowErrorDialogFunction(helper, title, message,
                                                          300, 180));
       return scripts.toString();
   }
}
