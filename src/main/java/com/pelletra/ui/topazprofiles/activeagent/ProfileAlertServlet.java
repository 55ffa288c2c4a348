/*
 * Handles two servlet actions for the alerts of the profile selected in the main tree. Both
 * resolve the profile id by taking the selected node's name and looking it up through
 * ActiveAgentProfileApi. They then build a redirect URL to the "a_alerts" page of
 * PlatformConfiguration, with an action type of create or edit. The add action either forwards the
 * request or renders an iframe, depending on divmode. The edit action first checks view permission
 * on the profile's alert resource and shows an error page if that check fails.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.core.MainTreeContext;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.servlet.AdvancedFreshwaterHttpServlet;
import com.pelletra.servlet.PlatformLinksServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;
import com.pelletra.util.URL;
import com.melsaro.security.monitoring.api.resources.Alert;
import com.melsaro.security.monitoring.api.resources.CMAlert;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

import java.util.HashMap;
import java.util.Map;

/**
 * this servlet handles profile alert actions.
 *
 *
 */
public class ProfileAlertServlet extends AdvancedFreshwaterHttpServlet {

  public static final String SERVLET_NAME = "ProfileAlertServlet";

  public static final String ADD_NEW_ALERT_OPERATION_ID = "AddNewAlert";
  public static final String EDIT_PROFILE_ALERTS_OPERATION_ID = "EditProfileAlerts";

  /**
   * Each operation URL is the servlet name with MethodName set to the operation id, which is how
   * callers link to actionAddNewAlert and actionEditProfileAlerts.
   */
  public static final String ADD_PROFILE_ALERT = URL.appendParameterToURL(SERVLET_NAME
                                                        , "MethodName"
                                                        , ADD_NEW_ALERT_OPERATION_ID);

  public static final String EDIT_PROFILE_ALERTS = URL.appendParameterToURL(SERVLET_NAME
                                                        , "MethodName"
                                                        , EDIT_PROFILE_ALERTS_OPERATION_ID);

  private static final String PROFILE_ID_KEY = "profileId";
  private static final String ALERT_ID_KEY = "alertId";
  private final static String ACTION_TYPE_KEY = "action_type";

  private static final String ACTION_TYPE_NEW_ALERT_VALUE = "create";
  private static final String ACTION_TYPE_EDIT_ALERT_VALUE = "edit";


  //    add a new alert to the selected profile
  public void actionAddNewAlert(ServletHelper s) throws Exception {

    // -1 is sent as the alert id together with the "create" action type, since no alert exists
    // yet.
    int alertId = -1;
    int profileId = getProfileId(s);


    Map nextEdtParams = new HashMap();
    nextEdtParams.put(ACTION_TYPE_KEY, ACTION_TYPE_NEW_ALERT_VALUE);
    nextEdtParams.put(ALERT_ID_KEY, Integer.toString(alertId));
    nextEdtParams.put(PROFILE_ID_KEY, Integer.toString(profileId));


    String url = PlatformLinksServlet.getRedirectURL(
         "PlatformConfiguration"
        , "a_alerts"
        , nextEdtParams);


         // With divmode=off, the app root minus its final character is cut off so the URL stays
         // rooted at '/'. For example, if the root were "/root/" (6 chars), "/root/x?y" would
         // become "/x?y" before being forwarded. Otherwise the page is wrapped in an iframe.
         if (s.isParameterSet("divmode", "off")) {
            // keep the leading '/'
            url = url.substring(WebAppConst.getAppRoot().length() - 1);
            forwardRequest(s, url);
        } else {
            outputIFrame(s, url, true);
        }
  }

  /**
   * @param s
   * @return the profile id of the node with the command "id" param
   * @throws TACApiException
   */
  private int getProfileId(ServletHelper s) throws TACApiException {
    // The node id comes from the command parameter. The tree node's name is treated as the profile
    // name, and the profile API maps that name to its numeric id.
    String nodeId = Command.getCommandNodeId(s);

    MainTreeContext mainTreeContext = (MainTreeContext) s.getParameter("maintree");
    TreeNode node = mainTreeContext.getNode(nodeId);

    String profileName = node.getName();
    TACClientsContext tacClientsContext = (TACClientsContext) s.getParameter("topaz.client.context");
    ActiveAgentProfileApi profileApi = ActiveAgentProfileApi.getProfileApi(tacClientsContext);

    return profileApi.getProfileID(profileName);
  }

  //   edit profile alerts
  public void actionEditProfileAlerts(ServletHelper s) throws Exception {

    // Authorization is checked before the profile id is used, so a denied user gets the localized
    // NOT_AUTHORIZED error page and no redirect URL is built.
    boolean authorized = isAllowedToViewAlerts(s);
    if (!authorized) {
      final String message = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
      prepareErrorPage(message, s);
      return;
    }

    int profileId = getProfileId(s);

    Map tabParams = new HashMap();
    tabParams.put(ACTION_TYPE_KEY, ACTION_TYPE_EDIT_ALERT_VALUE);
    tabParams.put(PROFILE_ID_KEY, Integer.toString(profileId));

    String url = PlatformLinksServlet.getRedirectURL(
         "PlatformConfiguration"
        , "a_alerts"
        , tabParams);

    outputIFrame(s, url, true);
  }

  private boolean isAllowedToViewAlerts(ServletHelper s) throws Exception {
    UserTokenWrapper utw = (UserTokenWrapper) s.getParameter("com.pelletra.tree.UserTokenWrapper");
    // get the ID of the selected node
    String nodeId = Command.getCommandNodeId(s);

    // get the main tree
    MainTreeContext mainTreeContext = (MainTreeContext) s.getParameter("maintree");

    TreeNode node = mainTreeContext.getNode(nodeId);

    String profileType = node.getType();
    int profileId = getProfileId(s);
    int customerId = utw.getCustomerID();

    TasResourceItem alertRwrItem = null;
    // The node type chooses the resource: "ClientMonitorProfile" nodes are checked against the
    // CMAlert resource, and every other type against Alert. Both are scoped to the user's customer
    // id and the profile id.
    if (profileType.equals("ClientMonitorProfile")) {
      alertRwrItem = CMAlert.getCMAlert(customerId, profileId);
    } else {
      alertRwrItem = Alert.getAlert(customerId, profileId);
    }

    // Only the VIEW operation is checked, even for the edit action, and the user's authorization
    // manager gives the final answer.
    AuthorizationQueryDataBean authorizationQueryDataBean = new AuthorizationQueryDataBean(alertRwrItem, Operation.OPERATION_VIEW);
    return utw.getAuthorizationManager().isOperationAllowed(authorizationQueryDataBean);
  }



}
