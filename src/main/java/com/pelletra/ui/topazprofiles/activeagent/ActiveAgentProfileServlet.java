/*
 * Serves the active agent profile pages: it renders and processes modal dialogs for host schedules
 * and advanced host run properties, starts and stops profiles, shows the profile hosts table and
 * hands group and script monitor work to the inherited profile servlet. Each public action method
 * takes a ServletHelper, reads request parameters such as SELECT_ID, plocationlist and the
 * UserTokenWrapper, calls the enterprise server or profile APIs, and writes dialog markup or an
 * XmlJavaScriptReturn to the response. Dialog-showing actions build markup with a null error, and
 * update actions rebuild the same dialog with an error message when the server call fails. Shared
 * state is limited to static constants, the logger and a cached Class object.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.auditlog.AuditLogManager;
import com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalErrorDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.HostsTable;
import com.pelletra.ui.topazprofiles.TopazProfileServlet;
import com.pelletra.util.ArrayUtilities;
import com.pelletra.util.StringUtils;
import com.pelletra.util.TextUtils;
import com.pelletra.util.URL;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.api.auditlog.AuditLog;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.util.TopazVersion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Enables users to perform actions available in act and view schedule dialogs
 * displayed in right (main) frame (in the context of interacting with a
 * selected active agent profiles in the TreePanel (left) frame) and also start
 * and stop profiles.
 */
public class ActiveAgentProfileServlet extends TopazProfileServlet
{
    /**
     * The logger is keyed by this servlet's Class object, which is resolved once through loadClass
     * and cached in activeAgentProfileServletClass; later reads reuse the cached value.
     */
    private static Log logger = LogFactory.getEasyLog(
    ActiveAgentProfileServlet.activeAgentProfileServletClass == null ? (ActiveAgentProfileServlet.activeAgentProfileServletClass=loadClass("com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet")) : ActiveAgentProfileServlet.activeAgentProfileServletClass);

    /**
     * Name of a request parameter whose value is itself the name of another parameter that holds
     * the host titles shown in the schedule dialog.
     */
    public static final String SCHEDULE_DIALOG_HOSTS_DISPLAY_PROPERTY = "ScheduleDialogHostsDisplayProperty";

    public static final String SERVLET_NAME = "ActiveAgentProfileServlet";

    /**
     * Each VALUE_ACTION value matches the suffix of an action method in this class, for example
     * StartActiveAgentProfile and actionStartActiveAgentProfile.
     */
    public static final String VALUE_ACTION_START_PROFILE = "StartActiveAgentProfile";
    public static final String VALUE_ACTION_STOP_PROFILE = "StopActiveAgentProfile";
    public static final String VALUE_ACTION_SHOW_GROUP_DIALOG = "ShowGroupDialog";
    public static final String VALUE_ACTION_UPDATE_GROUP = "ApplyGroupDialog";
    public static final String VALUE_ACTION_SHOW_LOCATION_SCHEDULE_DIALOG = "ShowAgentProfileLocationScheduleDialog";
    public static final String VALUE_ACTION_UPDATE_LOCATION_SCHEDULE = "EditActiveAgentProfileLocationSchedule";
    public static final String VALUE_ACTION_SHOW_HOST_ADVANCED_PROPERTIES_DIALOG = "ShowAgentProfileAdvancedPropertiesDialog";
    public static final String VALUE_ACTION_UPDATE_HOST_ADVANCED_PROPERTIES = "UpdateActiveAgentProfileAdvancedProperties";
    public static final String VALUE_ACTION_ASSIGN_AGENT_SCRIPTS_DIALOG = "showAgentMonitorsDialog";
    public static final String VALUE_ACTION_ASSIGN_AGENT_SCRIPTS_UPDATE = "updateHostMonitors";
    public static final String VALUE_ACTION_ASSIGN_MONITOR_AGENTS_DIALOG = "showMonitorAgentsDialog";
    public static final String VALUE_ACTION_ASSIGN_MONITOR_AGENT_UPDATE = "updateMonitorHosts";


    /**
     * Each OPERATION URL is the servlet name with a MethodName parameter set to one of the
     * VALUE_ACTION strings; dialogs receive these URLs as their submit targets.
     */
    public static final String OPERATION_SHOW_GROUP = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "ShowGroupDialog");
    public static final String OPERATION_UPDATE_GROUP = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "ApplyGroupDialog");
    public static final String OPERATION_START_PROFILE = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "StartActiveAgentProfile");
    public static final String OPERATION_STOP_PROFILE = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "StopActiveAgentProfile");
    public static final String OPERATION_SHOW_LOCATION_SCHEDULE_DIALOG = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "ShowAgentProfileLocationScheduleDialog");
    public static final String OPERATION_UPDATE_LOCATION_SCHEDULE = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "EditActiveAgentProfileLocationSchedule");
    public static final String OPERATION_SHOW_HOST_ADVANCED_PROPERTIES_DIALOG = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "ShowAgentProfileAdvancedPropertiesDialog");
    public static final String OPERATION_UPDATE_HOST_ADVANCED_PROPERTIES = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "UpdateActiveAgentProfileAdvancedProperties");
    /**
     * DownloadScriptMonitor has no matching VALUE_ACTION constant.
     */
    public static final String DOWNLOAD_AA_SCRIPT_MONITOR = URL.appendParameterToURL("ActiveAgentProfileServlet",  "MethodName", "DownloadScriptMonitor");
    public static final String OPERATION_SHOW_AGENT_SCRIPTS_DIALOG = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "showAgentMonitorsDialog");
    public static final String OPERATION_UPDATE_AGENT_SCRIPTS = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "updateHostMonitors");
    public static final String OPERATION_SHOW_MONITOR_AGENTS_DIALOG = URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "showMonitorAgentsDialog");
    public static final String OPERATION_UPDATE_MONITOR_AGENTS= URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "updateMonitorHosts");

    /**
     * Cache for the Class object used by the logger initializer; it is null until the first static
     * initialization fills it.
     */
    static Class activeAgentProfileServletClass;


    // ---------------------- enable servlet API actions from generated html ----------------------
    /**
     *
     * Cause the advanced properties dialog to be displayed.
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionShowAgentProfileAdvancedPropertiesDialog(ServletHelper helper) throws Exception
    {
        // A null error makes the dialog open without a message; the built markup goes to
        // handleModalDialogContent.
        handleModalDialogContent(helper, prepareAdvancedPropertiesDialogXML(helper, null));
    }


    /**
     *
     * Prepares modal dialog for displaying the advanced properties of selected
     * hosts. Error messages are displayed within the XML if an error occurred.
     *
     * @param helper ServletHelper helper class
     * @param error an error message, or null if none
     *
     * @return String as current XML representation of the modal dialog.
     *
     * @exception Exception on failure.
     */
    private String prepareAdvancedPropertiesDialogXML(ServletHelper helper, String error) throws Exception
    {
        // The dialog builds itself from the request held by the helper plus the optional error
        // text; toString yields the full modal markup.
        AdvancedBPMWorkModalDialog dialog = new AdvancedBPMWorkModalDialog(helper, error);

        return dialog.toString();
    }


    /**
     * actionUpdateActiveAgentProfileAdvancedProperties is called when the
     * advanced properties dialog is submitted.
     *
     * @param helper ServletHelper helper class
     *
     * @exception IOException while writing to Servlet printwriter
     */
    public void actionUpdateActiveAgentProfileAdvancedProperties(ServletHelper helper) throws IOException
    {
        // Any Throwable thrown while building the reply is logged here and not rethrown, so in
        // that case nothing is written to the response.
        try
        {
            helper.getWriter().print(prepareUpdateAdvancedPropertiesXML(helper));
        }
        catch (Throwable t)
        {
            logger.error("Error updating active agent profile advanced properties", t);
        }
    }


    /**
     * prepareUpdateAdvancedPropertiesXML
     *
     * @param helper ServletHelper helper class
     *
     * @return String
     *
     * @exception Exception on failure.
     */
    private String prepareUpdateAdvancedPropertiesXML(ServletHelper helper) throws Exception
    {
        // The user token inside the wrapper is a TACClientsContext; it is used below only to turn
        // host names into presentation names for the audit entry.
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TACClientsContext context = (TACClientsContext) wrapper.getUserToken();
        String selectedItem = helper.getParameterValue("SELECT_ID");
        GenericEnterpriseServerApi api = GenericEnterpriseServerApi.getInstance();
        // The profile is looked up through the generic enterprise API by the SELECT_ID node id,
        // and its name is what the update call needs.
        TreeNode profileNode = api.getObject(selectedItem, false, wrapper);
        String profileName = profileNode.getName();
        // plocationlist holds the hosts whose advanced properties are changed; runMode, step and
        // work_timeout come from the dialog's host fields.
        String[] hosts = helper.getParameterValues("plocationlist");
        String runMode = helper.getParameterValue("host.runmode");
        String step = helper.getParameterValue("host.step");
        String workTimeout = helper.getParameterValue("host.work_timeout");
        String message = null;

        try
        {
            // Validation runs before parsing, so a non-numeric or out-of-range work timeout raises
            // IllegalPropertyValueException and never reaches Integer.parseInt.
            validateAdvencedHostProperties(runMode, step, workTimeout);
            // Step is only required for the stepped run mode; for other modes an empty or
            // non-integer step becomes 0, for example step "" gives 0 and step "30" gives 30.
            int stepValue = (!StringUtils.isEmpty(step) && TextUtils.isInteger(step)) ? Integer.parseInt(step) : 0;
            // The audit entry below is written only when this update returns normally, because any
            // exception jumps straight to the catch block.
            ActiveAgentEnterpriseServerApi.getInstance().updateHostsAdvancedParameters(profileName, hosts, runMode, stepValue, Integer.parseInt(workTimeout), wrapper);

            // log audit message
            AuditLogManager.AuditResourceMessage(AuditLogManager.ACTIVEAGENT_CONTEXT, AuditLogManager.OPERATION_CHANGE, profileNode.getRID(), wrapper,
                "activaagent.profile.host_advanced_properties_update", new Object[] {ArrayUtilities.stringArrayToString(hostsPresentationNames(hosts, context),","),
                  AuditLogManager.getAuditResources().getString(runMode, "BPM_CMSubSystem", wrapper.getLocale()), step, workTimeout});
        }
        catch (Throwable t)
        {
            // On failure the dialog is rebuilt with the error text instead of closing, so the user
            // can correct the values and submit again.
            message = throwableToErrorString(t);

            // profileName is placed back into the helper so that the rebuilt dialog can find the
            // profile it belongs to.
            helper.setParameterValue("profileName", profileName);
            AdvancedBPMWorkModalDialog dialog = new AdvancedBPMWorkModalDialog(helper, message);
            XmlJavaScriptReturn xmlScriptReturn = new XmlJavaScriptReturn();
            // Only the dialog's inner pane is sent, to replace the existing content of the open
            // window rather than open a new one.
            xmlScriptReturn.appendReplaceInnerHtml(dialog.getInnerPane());

            return xmlScriptReturn.toString();
        }

        XmlJavaScriptReturn xmlScriptReturn = new XmlJavaScriptReturn();
        // On success the reply is a script that closes the dialog window.
        xmlScriptReturn.appendScript("window.close()");

        return xmlScriptReturn.toString();
    }


    /**
     * Both runMode and workTimeout must be non-empty or the last branch throws, naming the two
     * fields. In stepped mode, step must be a non-empty integer of at least 0. workTimeout must be
     * an integer of at least -1. For example, stepped with step "-2" fails, timeout "-1" passes
     * and "-2" fails.
     */
    private void validateAdvencedHostProperties(String runMode, String step, String workTimeout) throws IllegalPropertyValueException
    {
        if (!StringUtils.isEmpty(runMode) && !StringUtils.isEmpty(workTimeout))
        {
            // runMode is compared with the stepped constant by exact string equality; any other
            // run mode skips the step checks.
            if (runMode.equals(AAProfile.PROFILE_HOST_RUN_MODE_STEPPED))
            {
                if (StringUtils.isEmpty(step))
                {
                    throw new IllegalPropertyValueException("All properties should have a value", "aaprofile.error_empty_property_value");
                }

                if (!TextUtils.isInteger(step))
                {
                    throw new IllegalPropertyValueException("Step must be a number", "aaprofile.error_numeric_value");
                }

                if (Integer.parseInt(step) < 0)
                {
                    throw new IllegalPropertyValueException("Step must be equal or bigger than 0", "aaprofile.runmode.illegal_step_value");
                }

            }
            if (!TextUtils.isInteger(workTimeout))
            {
                throw new IllegalPropertyValueException("Timeout must be a number", "aaprofile.error_numeric_value");
            }

            // -1 is the lowest accepted timeout, so "-1" and "0" pass here while "-5" is rejected.
            if (Integer.parseInt(workTimeout) < -1)
            {
                throw new IllegalPropertyValueException("Timeout must be equal or bigger than -1", "aaprofile.runmode.illegal_timeout_value");
            }
        }
        else
        {
            throw new IllegalPropertyValueException("All properties should have a value", "aaprofile.error_empty_property_value", new String[] {"host.runmode", "host.work_timeout"});
        }
    }


    /**
     *
     * actionEditActiveAgentProfileLocationSchedule called when edit schedule
     * dialog is submitted. Sets the schedules of the selected hosts of the profile.
     *
     * @param helper ServletHelper helper class
     *
     * @exception IOException while writing to Servlet
     */
    public void actionEditActiveAgentProfileLocationSchedule( ServletHelper helper ) throws IOException
    {
        // A successful update prints the reply from prepareUpdateXML; any failure instead prints
        // the schedule dialog again with the error.
        try
        {
            helper.getWriter().print(prepareUpdateXML(helper));
        }
        catch (Throwable t)
        {
            // The error text is the localized ERROR_UPDATING_SCHEDULES string, a space, then the
            // throwable's error string.
            String errMessage = new StringBuffer().append( UCFResourcesManager.getInstance().getString( "ERROR_UPDATING_SCHEDULES", "BPM_CMSubSystem"))
                .append(" ").append(throwableToErrorString(t)).toString();
            // The dialog is rebuilt from the same request parameters, so the selected hosts are
            // kept and their schedules are fetched again.
            helper.getWriter().print(prepareScheduleDialogXML(helper, errMessage));
        }
    }


    /**
     * actionShowEditScheduleDialog opens a modal dialog for editing a single
     * schedule.
     *
     * @param helper ServletHelper helper class
     *
     * @exception IOException while writing to printwriter
     */
    public void actionShowEditScheduleDialog(ServletHelper helper) throws IOException
    {
        // Builds the single-schedule edit dialog from the helper alone and sends it through the
        // shared modal-content handler.
        ModalDialog dialog = new EditSingelScheduleDialog(helper);
        handleModalDialogContent(helper, dialog.toString());
    }


    /**
     *
     * Cause the schedule dialog to be displayed.
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionShowAgentProfileLocationScheduleDialog(ServletHelper helper) throws Exception
    {
        // Null means no prior error; prepareScheduleDialogXML may still add its own error if
        // fetching schedules fails.
        handleModalDialogContent(helper, prepareScheduleDialogXML(helper, null));
    }


    // ---------------------------- servlet API implementations ----------------------------
    /**
     *
     * Handles changes made to the schedule dialog, initiates action that
     * update the schedules.
     *
     * @param helper ServletHelper helper class
     *
     * @return String
     *
     * @exception Exception on failure.
     */
    private String prepareUpdateXML(ServletHelper helper) throws Exception
    {
        // Unlike the advanced-properties update, the profile node here is resolved from the main
        // tree context, not from the enterprise API.
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        String id = helper.getParameterValue("SELECT_ID");
        MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
        TreeNode node = mainTreeContext.getNode(id);
        String[] hosts = helper.getParameterValues("plocationlist");

        // Schedules come from the numbered schedule.N parameters; a missing or non-numeric offset
        // throws here, and the caller turns that into an error dialog.
        BPMScheduleData[] schedules = extractSchedules(helper);

        // The same schedule array is applied to every host in plocationlist; the localized
        // INVALID_SCHEDULE_DEFINITION text is passed along with the call.
        ActiveAgentEnterpriseServerApi.getInstance().setProfileHostsSchedules(node.getName(), hosts, schedules, wrapper,
            UCFResourcesManager.getInstance().getString( "INVALID_SCHEDULE_DEFINITION", "BPM_CMSubSystem"));

        XmlJavaScriptReturn xmlJavaScriptReturn = new XmlJavaScriptReturn();
        // prepareUpdatedHostsTable receives the node, the updated hosts and the return object,
        // which is serialized below as the response.
        prepareUpdatedHostsTable(helper, node, hosts, xmlJavaScriptReturn);

        return xmlJavaScriptReturn.toString();
    }


    /**
     *
     * Prepares modal dialog for displaying schedule information of the selected
     * hosts. Error messages are displayed within the XML if an error occurred.
     *
     * @param helper ServletHelper helper class
     * @param errMessage an error message, or null if none
     *
     * @return String as current XML representation of the modal dialog.
     */
    private String prepareScheduleDialogXML(ServletHelper helper, String errMessage)
    {
        /*
         * If the SCHEDULE_DIALOG_HOSTS_DISPLAY_PROPERTY parameter is set, it names the request parameter
         * that holds the host titles to display in the dialog.
         */
        String[] selectedHosts = helper.getParameterValues("plocationlist");
        // When this parameter is absent, the host identifiers themselves are used as titles.
        String hostPropertyName = helper.getParameterValue(SCHEDULE_DIALOG_HOSTS_DISPLAY_PROPERTY);

        String[] selectedHostTitles;
        if(hostPropertyName != null)
        {
            selectedHostTitles = helper.getParameterValues(hostPropertyName);
        }
        else
        {
            selectedHostTitles = selectedHosts;
        }

        // With no hosts selected, an error dialog asking for a host selection is returned and no
        // schedules are fetched.
        if (selectedHosts == null || selectedHosts.length == 0)
        {
            return prepareErrorMessageDialog(helper,
                UCFResourcesManager.getInstance().getString( "PLEASE_SELCET_HOSTS_TITLE", "BPM_CMSubSystem"),
                UCFResourcesManager.getInstance().getString( "PLEASE_SELCET_HOSTS", "BPM_CMSubSystem"));
        }

        String[] selectedHostsVersions = helper.getParameterValues("hosts_version");
        // The host versions decide which dialog is built; a missing hosts_version parameter leads
        // to the single-schedule dialog.
        boolean isMultipleSupported = isMultipleSchedulesSupportedForHosts(selectedHostsVersions);

        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TACClientsContext context=(TACClientsContext)wrapper.getUserToken();
        String profileName = helper.getParameterValue("profileName");

        BPMScheduleData[] schedules = null;
        try
        {
            // Schedules are fetched only for the first selected host, and that host's schedules
            // prefill the dialog for all selected hosts.
            schedules = ActiveAgentEnterpriseServerApi.getInstance().getAndValidateProfileHostSchedules(profileName, selectedHosts[0], context);
        }
        catch (Throwable t)
        {
            // The fetch error is added to any error passed in: a null or empty message gets just
            // the fetch text, while "X" becomes "X. " followed by the fetch text and the throwable
            // detail.
            if (errMessage == null)
            {
                errMessage = "";
            }
            if (errMessage.length() > 0)
            {
                errMessage = new StringBuffer().append(errMessage).append(". ").toString();
            }
            errMessage = new StringBuffer().append(errMessage).append(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_ERROR_GET_SCHEDULES_FAILED", "BPM_CMSubSystem"))
                        .append(" ").append(throwableToErrorString(t)).toString();
        }

        // If the fetch failed or returned nothing, the dialog gets one placeholder schedule with
        // offset -1, so schedules[0] below always exists.
        if (schedules == null || schedules.length == 0)
        {
            schedules = new BPMScheduleData[1];
            schedules[0] = new BPMScheduleData("Every 15 minute(s), all week, all day", -1);
        }

        String selectedNodeId = helper.getParameterValue("SELECT_ID");
        int defaultGMTMinute = 0;
        String[] selectedHostsTimeDiff = helper.getParameterValues("hosts_time_diff");
        if (selectedHostsTimeDiff != null && selectedHostsTimeDiff.length > 0)
        {
            try
            {
                // The first host's time difference is negated to give the dialog's default minute
                // offset, for example "120" gives -120; an unparsable value falls back to 0 with a
                // warning.
                defaultGMTMinute = Integer.parseInt(selectedHostsTimeDiff[0]) * -1;
            }
            catch (Exception e)
            {
                defaultGMTMinute = 0;
                logger.warn("Failed to get the host time diff while preparing edit schedule dialog. Using 0 instead.", e);
            }
        }

        try
        {
            ModalDialog dialog = null;
            // The multiple-schedules dialog gets the whole schedule array, while the single dialog
            // gets only schedules[0]; both submit to OPERATION_UPDATE_LOCATION_SCHEDULE.
            if (isMultipleSupported)
            {
                EditBPMMultipleSchedulesDialog multiScheduleDialog = new EditBPMMultipleSchedulesDialog(helper);
                dialog = multiScheduleDialog;
                multiScheduleDialog.buildDialog(selectedNodeId, schedules, errMessage, profileName, selectedHosts,
                        selectedHostTitles, selectedHostsVersions, defaultGMTMinute, OPERATION_UPDATE_LOCATION_SCHEDULE);
            }
            else
            {
                EditBPMSingleScheduleDialog singleScheduleDialog = new EditBPMSingleScheduleDialog(helper);
                dialog = singleScheduleDialog;
                singleScheduleDialog.buildDialog(selectedNodeId, schedules[0], errMessage, profileName, selectedHosts,
                        selectedHostTitles, selectedHostsVersions, defaultGMTMinute, OPERATION_UPDATE_LOCATION_SCHEDULE);
            }

            return dialog.toString();
        }
        catch (Throwable e)
        {
            // Failures while building either dialog are logged and shown as a modal error dialog
            // rather than thrown to the caller.
            logger.error("Failed to build profile host schedules dialog for profile '" + profileName + "': " + e.toString());

            ModalErrorDialog errorDialog = new ModalErrorDialog(helper, UCFResourcesManager.getInstance().getString("AA_ERROR_DIALOG_TITLE", "BPM_CMSubSystem"),
                new StringBuffer().append(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_FAILED_FETCHING", "BPM_CMSubSystem")).append(throwableToErrorString(e)).toString());

            return errorDialog.toString();
        }
    }


    /**
     * actionShowGroupDialog implementation, delegated to generic implementation in the base class.
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionShowGroupDialog(ServletHelper helper) throws Exception
    {
        // The group dialog is given the update URL as its submit target.
        super.showGroupDialog(helper, OPERATION_UPDATE_GROUP);
    }


    /**
     * actionApplyGroupDialog implementation, delegated to generic implementation in the base class.
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionApplyGroupDialog(ServletHelper helper) throws Exception
    {
        // The base-class apply step receives the show-group URL as its operation.
        super.applyGroupDialog(helper, OPERATION_SHOW_GROUP);
    }


    /**
     * actionStopActiveAgentProfile.
     *
     * stop this profile according to its options
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionStopActiveAgentProfile(ServletHelper helper) throws Exception
    {
        super.stopProfile(helper);
    }


    /**
     *
     * start this profile according to its options
     *
     * @param helper ServletHelper helper class
     *
     * @exception Exception on failure.
     */
    public void actionStartActiveAgentProfile(ServletHelper helper) throws Exception
    {
        super.startProfile(helper);
    }


    /**
     * create HostsTable and send it as main content
     * @param helper ServletHelper
     */
    public void actionShowTable(ServletHelper helper) throws Exception
    {
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TACClientsContext context = (TACClientsContext) wrapper.getUserToken();

        String profileName = helper.getParameterValue("profileName");
        // Two calls on the profile API give the names of hosts already in the profile and the
        // beans of all available hosts; the table marks the former among the latter.
        String[] selected = ActiveAgentProfileApi.getProfileApi(context).getProfileHostNames(profileName);
        ScriptProfileHostBean[] beans = ActiveAgentProfileApi.getProfileApi(context).getAvailableHosts(profileName);
        HostsTable table = new HostsTable(helper, beans, selected, false);

        // The table is wrapped in an AbsolutePane and written as the main frame content.
        AbsolutePane pane = new AbsolutePane(helper);
        pane.addInlayElement(table);

        outputMainContent(helper, pane);
    }


    // ---------------------------- utilities ----------------------------
    protected AuditLog.ConfigurationOperationContext getAuditContext()
    {
        // Supplies the active agent audit context to the inherited profile servlet.
        return AuditLogManager.ACTIVEAGENT_CONTEXT;
    }


    /**
     * Reads schedule.0.string and schedule.0.start_offset_sec, then schedule.1 and so on, stopping
     * at the first index with no string. For example, if indexes 0 and 1 are present and
     * schedule.2.string is absent, two schedules are returned. With no schedule.0.string the
     * result is an empty array, not null.
     */
    private BPMScheduleData[] extractSchedules(ServletHelper helper)
    {
        BPMScheduleData[] schedules = new BPMScheduleData[0];
        int i = 0;
        ArrayList schedulesArr = new ArrayList();

        String scheduleString = helper.getParameterValue(new StringBuffer().append("schedule.").append(i).append(".string").toString());
        String scheduleStartOffsetSecString = helper.getParameterValue(new StringBuffer().append("schedule.").append(i).append(".start_offset_sec").toString());
        int scheduleStartOffsetSec = 0;
        while (scheduleString != null)
        {
            // The offset must be present and numeric whenever its string is present; otherwise
            // Integer.parseInt throws and the whole extraction fails.
            scheduleStartOffsetSec = Integer.parseInt(scheduleStartOffsetSecString);
            // Inserting at index i is the same as appending, because i always equals the current
            // list size.
            schedulesArr.add(i, new BPMScheduleData(scheduleString, scheduleStartOffsetSec));
            i++;

            // Read the parameters of the next schedule
            scheduleString = helper.getParameterValue(new StringBuffer().append("schedule.").append(i).append(".string").toString());
            scheduleStartOffsetSecString = helper.getParameterValue(new StringBuffer().append("schedule.").append(i).append(".start_offset_sec").toString());
        }

        schedules = (BPMScheduleData[])schedulesArr.toArray(new BPMScheduleData[schedulesArr.size()]);

        return schedules;
    }


    /**
     * Determines, according to the host's product version, and system product version,
     * it the host supports multiple schedules mechanism.
     *
     * @param hostsVersions hosts versions
     *
     * @return true if multiple schedules mechanism supported, false otherwise
     */
    private boolean isMultipleSchedulesSupportedForHosts(String[] hostsVersions)
    {
        // Multiple schedules need a system version number of at least 5 and every host version
        // number at least 5; one older host makes the result false.
        boolean isMultipleSupported = true;
        try
        {
            // When no version value is configured, the default "0, 0, 0, 0" is parsed, which is
            // below 5 and so gives false.
            TopazVersion productVersion = new TopazVersion(DeploymentConfigurationAdapter.getSystemValue("version", "0, 0, 0, 0"));
            // Versions below 5 don't support multiple schedules
            if (productVersion.getVersionNumber() >= 5)
            {
                for (int i = 0; i < hostsVersions.length; i++)
                {
                    TopazVersion hostVersion = new TopazVersion(hostsVersions[i]);
                    if (hostVersion.getVersionNumber() < 5)
                    {
                        isMultipleSupported = false;
                        break;
                    }
                }
            }
            else
            {
                isMultipleSupported = false;
            }
        }
        catch (Exception e)
        {
            // Any parse failure, or a null hostsVersions array failing inside the try, is caught
            // and treated as not supported.
            logger.warn("Failed to determine if multiple schedules is supported, assuming not ", e);
            isMultipleSupported = false;
        }

        return isMultipleSupported;
    }

    protected File downloadScript(String profileName, String scriptName, File destFolder, TACClientsContext context)
      throws Exception
    {
        // The script monitor API is obtained for the caller's context and downloads the named
        // script of the profile into destFolder, returning the resulting file.
        ScriptMonitorApi scriptMonitorApi = ScriptMonitorApi.getScriptMonitorApi(context);
        return scriptMonitorApi.downloadScript(scriptName, destFolder, profileName);
    }

    public void actionShowAgentMonitorsDialog(ServletHelper helper) throws Exception
    {
        // Passes the fixed parameter name monitoringFrameworkType to the inherited monitors
        // dialog.
        super.actionShowAgentMonitorsDialog(helper, "monitoringFrameworkType");
    }

    protected BaseScriptApi getScriptApi(ServletHelper helper)
    {
        // The script API is resolved from the request's user token on every call, so it always
        // matches the current user's context.
        UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        TACClientsContext context = (TACClientsContext) wrapper.getUserToken();
        return ScriptMonitorApi.getScriptMonitorApi(context);
    }

    static Class loadClass(String className)
    {
        try
        {
            // Used by the logger initializer to load this class by name.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // A ClassNotFoundException is rethrown as NoClassDefFoundError with the original
            // exception kept as its cause.
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
        }
    }
}
