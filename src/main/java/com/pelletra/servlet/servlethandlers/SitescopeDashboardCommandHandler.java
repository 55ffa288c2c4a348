/*
 * Serves dashboard actions over GET: doGet reads the command key parameter and passes one helper
 * to one of five handlers, each of which builds a script response with XmlJavaScriptReturn and
 * prints it to the helper's writer. The disable-monitor and disable-alert handlers look up the
 * selected tree node and its SiteScope node, merge connection and node properties into the
 * helper's parameter values, and render a property form in a FormDialog that replaces the
 * dialogContainer content. Acknowledge wraps a GetSiteScopePage URL in an iframe dialog,
 * run-monitor either runs a leaf node or refreshes a container node, and browse-tree selects a
 * node in the main tree. The static property manager is set in the static initializer and read by
 * the two pane builders.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.IFrame;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.FormDialog;
import com.pelletra.element.dialog.TestDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AdvancedFreshwaterHttpServlet;
import com.pelletra.servlet.Refresh;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.Run;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SitescopeDashboardCommandHandler extends AdvancedFreshwaterHttpServlet {
   /**
    * Filled by the logger initializer below through loadClass; a later read would reuse it rather
    * than resolve the class again.
    */
   static Class cachedClass;
   private static Log logger = LogFactory.getEasyLog(cachedClass == null ? (cachedClass = loadClass("com.pelletra.servlet.servlethandlers.SitescopeDashboardCommandHandler")) : cachedClass);
   protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
   /**
    * Assigned in the static initializer at the end of the class; getDisablePaneProps and
    * getDisableAlertPaneProps read property definitions from it.
    */
   static PropertyManager _pmanager;
   private static final String PROPERTY_FORM_ID = "DialogbasePropertyForm";
   /**
    * Name of the request parameter that doGet reads to pick a handler; the string literals
    * compared there equal the five command constants that follow.
    */
   public static final String DASHBOARD_COMMAND_KEY = "DashBoardCommandKey";
   public static final String DASHBOARD_COMMAND_BROWSE_TREE = "BrowseMainTree";
   public static final String DASHBOARD_COMMAND_DISABLE_MON = "DisableMon";
   public static final String DASHBOARD_COMMAND_DISABLE_ALERT = "DisableAlert";
   public static final String DASHBOARD_COMMAND_RUN_MON = "RunMon";
   public static final String DASHBOARD_COMMAND_ACKNOWLEDGE = "Acknowledge";
   /**
    * Read by handleAcknowledge, where only "true" in any letter case selects the Acknowledge
    * operation and any other value selects AcknowledgeClear.
    */
   public static final String DASHBOARD_PARAM_IS_FIRST_ACKNOWLEDGE = "IsFirstAcknowledge";
   /**
    * This and AckMonID carry the group id and the optional monitor id that handleAcknowledge puts
    * into the SiteScope manage page URL.
    */
   public static final String DASHBOARD_ACK_PARAM_GROUP_ID = "AckGroupID";
   public static final String DASHBOARD_ACK_PARAM_MON_ID = "AckMonID";
   /**
    * Passed as the command name to getItem, getSiteScope, getTreeContext and reportResults by
    * every handler except browse-tree.
    */
   public static String COMMAND_STRING = "dashboardCommands";
   /**
    * Name given to the acknowledge iframe; the dialog button's script finds the frame by this name
    * to submit the form inside it.
    */
   public static final String ACKNOWLWDGE_ITRAME_WRAPER = "AcknowledgeWrapFrame";

   /**
    * A command value that matches none of the five branches falls through and nothing is written
    * to the response.
    */
   protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      String command = req.getParameter("DashBoardCommandKey");
      FlipperHelper helper = new FlipperHelper(req, res);
      if (command.equals("BrowseMainTree")) {
         this.handleBrowseTree(helper);
      } else if (command.equals("DisableMon")) {
         this.handleDisableMonitor(helper);
      } else if (command.equals("DisableAlert")) {
         this.handleDisableAlert(helper);
      } else if (command.equals("RunMon")) {
         this.handleRunMonitor(helper);
      } else if (command.equals("Acknowledge")) {
         this.handleAcknowledge(helper);
      }

   }

   /**
    * Builds the disable-monitor dialog for the node named by the id parameter and writes it as a
    * script that shows the busy indicator and replaces the dialogContainer content; any exception
    * is logged and no response body is written.
    */
   private void handleDisableMonitor(FlipperHelper helper) {
      XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

      try {
         String itemId = helper.getRequest().getParameter("id");
         TreeNode item = this.getItem(helper, COMMAND_STRING, null, itemId);
         List errors = new ArrayList();
         TreeNode ssnode = this.getSiteScope(helper, COMMAND_STRING, errors, item);
         // Without a SiteScope node the method returns before anything is written to the response.
         if (ssnode == null) {
            return;
         }

         SSUIConnectionProperties ssuiConnectionProperties = new SSUIConnectionProperties(ssnode);
         // Connection properties go in first and the node's properties are put over them, so a key
         // in both takes the node's value; the fixed keys put after that override both.
         HashMap props = ssuiConnectionProperties.toUIHashMap();
         props.putAll(item.getProperties());
         props.put("id", itemId);
         props.put("SELECT_SSID", itemId);
         props.put("form_submitter", this.getClass().getName());
         props.put("SELECT_ID", item.getID());
         props.put("operation", "disableMonitor");
         props.put("propertyformstate", "disableMonitor");
         // The merged map becomes the helper's parameter values before the property form is built
         // from the same helper.
         helper.setParameterValues(props);
         PropertyGroup propHolder = getDisablePaneProps();
         // The form posts to the EditObject servlet; its hidden parameters name the UpdateEntry
         // method, the node id and, in this dialog only, the DisableMon command key.
         PropertyForm elem = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("EditObject"), propHolder, "DialogbasePropertyForm");
         elem.addHiddenParameter("MethodName", "UpdateEntry");
         elem.addHiddenParameter("id", itemId);
         elem.addHiddenParameter("DashBoardCommandKey", "DisableMon");
         String title = UCFResourcesManager.getInstance().getString("disableMonitor");
         // Title is the node name, a dash and the localized label, so a node named "CPU" with
         // label "Disable Monitor" gives "CPU - Disable Monitor".
         FormDialog dialog = new FormDialog(helper, (new StringBuffer()).append(item.getName()).append(" - ").append(title).toString());
         dialog.setAttribute("style", "width: 800px;");
         dialog.addInlayElement(elem);
         // Each of the form's center buttons is added to the dialog's own buttons.
         Iterator iterator = elem.getCenterButtons().iterator();

         while(iterator.hasNext()) {
            Button button = (Button)iterator.next();
            dialog.addButton(button);
         }

         // The busy script is appended before the HTML replacement in the same response.
         rtn.appendScript(BusyIndication.getBusyScript(true));
         rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
         helper.getWriter().print(rtn.toString());
      } catch (Exception e) {
         logger.error("Error retrieving dialog", e);
      }

   }

   /**
    * Same flow as handleDisableMonitor, but the pane holds the alert-disable properties, the title
    * uses the disableAlerts label, and the form gets no DashBoardCommandKey hidden parameter.
    */
   private void handleDisableAlert(FlipperHelper helper) {
      XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

      try {
         String itemId = helper.getRequest().getParameter("id");
         TreeNode item = this.getItem(helper, COMMAND_STRING, null, itemId);
         List errors = new ArrayList();
         TreeNode ssnode = this.getSiteScope(helper, COMMAND_STRING, errors, item);
         if (ssnode == null) {
            return;
         }

         SSUIConnectionProperties ssuiConnectionProperties = new SSUIConnectionProperties(ssnode);
         HashMap props = ssuiConnectionProperties.toUIHashMap();
         props.putAll(item.getProperties());
         props.put("id", itemId);
         props.put("SELECT_SSID", itemId);
         props.put("form_submitter", this.getClass().getName());
         props.put("SELECT_ID", item.getID());
         // The operation and form state values are the same as in the disable-monitor dialog.
         props.put("operation", "disableMonitor");
         props.put("propertyformstate", "disableMonitor");
         helper.setParameterValues(props);
         PropertyGroup propHolder = getDisableAlertPaneProps();
         PropertyForm elem = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("EditObject"), propHolder, "DialogbasePropertyForm");
         elem.addHiddenParameter("MethodName", "UpdateEntry");
         elem.addHiddenParameter("id", itemId);
         String title = UCFResourcesManager.getInstance().getString("disableAlerts");
         FormDialog dialog = new FormDialog(helper, (new StringBuffer()).append(item.getName()).append(" - ").append(title).toString());
         dialog.setAttribute("style", "width: 800px;");
         dialog.addInlayElement(elem);
         Iterator iterator = elem.getCenterButtons().iterator();

         while(iterator.hasNext()) {
            Button button = (Button)iterator.next();
            dialog.addButton(button);
         }

         rtn.appendScript(BusyIndication.getBusyScript(true));
         rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
         helper.getWriter().print(rtn.toString());
      } catch (Exception e) {
         logger.error("Error retrieving dialog", e);
      }

   }

   /**
    * Shows a dialog that embeds the SiteScope manage page in an iframe, set up to acknowledge on a
    * first call and to clear the acknowledgement otherwise, with one button that submits the
    * framed form.
    */
   private void handleAcknowledge(FlipperHelper helper) {
      String isFirstAckStr = helper.getRequest().getParameter("IsFirstAcknowledge");
      boolean isFirstAck = isFirstAckStr.equalsIgnoreCase("true");
      XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

      try {
         String itemId = helper.getRequest().getParameter("id");
         TreeNode item = this.getItem(helper, COMMAND_STRING, null, itemId);
         String groupId = helper.getRequest().getParameter("AckGroupID");
         String monId = helper.getRequest().getParameter("AckMonID");
         String ops = isFirstAck ? "Acknowledge" : "AcknowledgeClear";
         String params;
         // Without a monitor id the whole group is named through group1; with one, the monitor
         // parameter joins the encoded group and monitor ids with a literal plus, so group G1 and
         // monitor 7 give monitor=G1+7.
         if (monId == null) {
            params = (new StringBuffer()).append("page=manage&operation=").append(ops).append("&group1=").append(encodeQueryValue(groupId)).append("&account=administrator&isFlipperContext=true").toString();
         } else {
            params = (new StringBuffer()).append("page=manage&operation=").append(ops).append("&monitor=").append(encodeQueryValue(groupId)).append("+").append(encodeQueryValue(monId)).append("&account=administrator&isFlipperContext=true").toString();
         }

         // The iframe URL starts with the request's context path, so it addresses GetSiteScopePage
         // inside the same web application.
         String context = helper.getRequest().getContextPath();
         IFrame iframe = new IFrame(helper, (new StringBuffer()).append(context).append("/servlet/GetSiteScopePage?isFlipperContext=true&").append(params).toString());
         iframe.setName("AcknowledgeWrapFrame");
         iframe.setAttribute("style", "width: 780px; height: 400px;");
         String title = UCFResourcesManager.getInstance().getString("DASH_ACK_DIALOG_TITLE");
         TestDialog dialog = new TestDialog(helper, (new StringBuffer()).append(title).append(" - ").append(item.getName()).toString());
         dialog.setAttribute("style", "width: 800px; height: 400px");
         dialog.addMessage(iframe);
         // The click script runs three steps in order: submit MonitorGroupFORM inside the named
         // iframe, run the script from dialog.getShowScript(false), then reload
         // DashboardFlipperMainFrame by assigning its own src back to it.
         Button okButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, "Acknowledge");
         String script = "window.frames['AcknowledgeWrapFrame'].document.getElementById('MonitorGroupFORM').submit()";
         okButton.setOnClick(script);
         okButton.addToOnClick(dialog.getShowScript(false), true, false);
         okButton.addToOnClick("document.getElementById('DashboardFlipperMainFrame').src=document.getElementById('DashboardFlipperMainFrame').src", true, false);
         dialog.addButton(okButton);
         rtn.appendScript(BusyIndication.getBusyScript(true));
         rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
         helper.getWriter().print(rtn.toString());
      } catch (Exception e) {
         logger.error("Error retrieving dialog", e);
      }

   }

   /**
    * Applies UTF-8 form encoding, so "a b&c" becomes "a+b%26c"; a null value is returned as null
    * without calling the encoder.
    */
   private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
      return value == null ? null : URLEncoder.encode(value, "UTF-8");
   }

   /**
    * Runs the selected node or, for group, health and SiteScope nodes, refreshes instead; results
    * of a run are reported through reportResults and exceptions are logged.
    */
   private void handleRunMonitor(FlipperHelper helper) {
      XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

      try {
         List successes = new ArrayList();
         String itemId = helper.getRequest().getParameter("id");
         TreeNode item = this.getItem(helper, COMMAND_STRING, null, itemId);
         List errors = new ArrayList();
         TreeNode ssnode = this.getSiteScope(helper, COMMAND_STRING, errors, item);
         if (ssnode == null) {
            return;
         }

         // If the main tree context cannot be obtained, the errors collected so far are reported
         // and the method stops before running anything.
         MainTreeContext mainTreeContext = (MainTreeContext)this.getTreeContext(helper, COMMAND_STRING, errors, "maintree");
         if (mainTreeContext == null) {
            this.reportResults(helper, rtn, COMMAND_STRING, Run.getInfoMsg(errors, successes), errors, null);
            return;
         }

         SSUIConnectionProperties ssuiConnectionProperties = new SSUIConnectionProperties(ssnode);
         HashMap props = ssuiConnectionProperties.toUIHashMap();
         props.putAll(item.getProperties());
         props.put("id", itemId);
         props.put("SELECT_SSID", itemId);
         props.put("form_submitter", this.getClass().getName());
         props.put("SELECT_ID", item.getID());
         props.put("operation", "disableMonitor");
         props.put("propertyformstate", "disableMonitor");
         helper.setParameterValues(props);
         String nodeType = item.getType();
         // Any node type other than SSGroup, SSHealth and SSSiteScope is run directly, and its
         // errors and successes are reported with all three trailing flags set to true.
         if (!nodeType.equals("SSGroup") && !nodeType.equals("SSHealth") && !nodeType.equals("SSSiteScope")) {
            Run.run(helper, item, ssnode, errors, successes, false);
            this.reportResults(helper, rtn, COMMAND_STRING, Run.getInfoMsg(errors, successes), errors, successes, true, true, true);
         } else {
            // Container nodes are refreshed instead of run directly
            try {
               // Refresh gets the raw request and response; an IllegalPropertyValueException from
               // it goes to the framework handler along with a new helper over the same request
               // and response.
               Refresh.Refresh(helper.getRequest(), helper.getResponse());
            } catch (IllegalPropertyValueException e) {
               this.handleFrameworkException(e, new FlipperHelper(helper.getRequest(), helper.getResponse()));
            }
         }
      } catch (Exception e) {
         logger.error("Error retrieving dialog", e);
      }

   }

   /**
    * Selects the node given by the id parameter in the main tree unless that id is missing or
    * already active, and writes the script response in either case.
    */
   private void handleBrowseTree(FlipperHelper helper) {
      String newNodeId = (String)helper.getParameter("id");
      XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
      ResultsObject resultsObject = new ResultsObject("BrowseMainTree");

      try {
         String activeId = helper.getParameterValue("activeid");
         // Selecting, updating dependent trees and appending the select-node script run only when
         // the id is present and differs from activeid.
         if (newNodeId != null && !newNodeId.equals(activeId)) {
            MainTreeHandler.handleSelect(helper, xrtn);
            MainTreeHandler.updateDependentTrees(helper, xrtn);
            xrtn.appendScript(HierarchicalTreeControl.getSelectNodeScript("maintree", newNodeId));
         }

         // Output is switched off on the results object, and the collected scripts are written by
         // outputResult after reportResults.
         resultsObject.setDoOutput(false);
         this.reportResults(helper, resultsObject, xrtn);
         this.outputResult(helper, xrtn);
      } catch (Exception e) {
         // Failures here go to handleInternalError, while the other handlers only log them.
         this.handleInternalError(helper, e);
      }

   }

   /**
    * Builds a property group holding the monitor-disable group and its description, taken from the
    * AtomicMonitorWithoutVerifyError definitions with the variable set containing
    * disable_monitor_authorized.
    */
   private static PropertyGroup getDisablePaneProps() {
      PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
      PropertyGroupBase pg = _pmanager.getProperties("AtomicMonitorWithoutVerifyError");
      Set vars = new HashSet();
      vars.add("disable_monitor_authorized");
      PropertyGroupBase disGroupBase = (PropertyGroupBase)pg.getPropertyBase(vars, "monitorDisableGroup");
      propHolder.addProperty(disGroupBase);
      PropertyBase disDescGroupBase = pg.getPropertyBase(vars, "monitorDisableDescription");
      propHolder.addProperty(disDescGroupBase);
      return propHolder;
   }

   /**
    * Same as getDisablePaneProps, but takes the alert-disable group and description under the
    * some_disable_alert_authorized variable.
    */
   private static PropertyGroup getDisableAlertPaneProps() {
      PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
      PropertyGroupBase pg = _pmanager.getProperties("AtomicMonitorWithoutVerifyError");
      Set vars = new HashSet();
      vars.add("some_disable_alert_authorized");
      PropertyGroupBase disGroupBase = (PropertyGroupBase)pg.getPropertyBase(vars, "monitorAlertsDisableGroup");
      propHolder.addProperty(disGroupBase);
      PropertyBase disDescGroupBase = pg.getPropertyBase(vars, "alertDisableDescription");
      propHolder.addProperty(disDescGroupBase);
      return propHolder;
   }

   // Resolves a class by name for the cached class literal
   static Class loadClass(String className) {
      try {
         try {
            return Class.forName(className);
         } catch (ClassNotFoundException notFound) {
            // The ClassNotFoundException becomes the cause of a NoClassDefFoundError, which the
            // outer catch rethrows unchecked through sneakyThrow.
            throw (new NoClassDefFoundError()).initCause(notFound);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased at run time, so the throwable passed in is thrown as
      // it is and no value is ever returned.
      throw (T) thrown;
   }

   static {
      // Static initializers run in textual order, so this runs after the logger and gapi fields
      // are set but before any instance exists to handle a request.
      _pmanager = PropertyManager.getInstance();
   }
}
