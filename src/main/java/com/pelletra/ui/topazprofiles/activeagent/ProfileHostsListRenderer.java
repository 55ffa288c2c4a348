/*
 * Renders the host-selection list for an active-agent profile and adds grouping, schedule and
 * advanced-property buttons below it. The host rows come from the hosts that the profile API
 * reports as available for the profile. Both constructors hand off to the base list renderer and
 * then register the same three client scripts, so the onListButtonClicked handler wired into the
 * buttons has its script on the page. getHostBeans, getNonSelectableHosts and
 * addAdditionalElements read the profileName request parameter rather than a field, so that
 * parameter must be on the request for any host rows or buttons to appear.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.BaseProfileHostListRenderer;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ProfileHostsListRenderer extends BaseProfileHostListRenderer
{

    public ProfileHostsListRenderer(Helper helper)
    {
        super(helper);
        // Registers the same scripts as the three-argument constructor, so either form of the
        // renderer gets the client handlers that its buttons call.
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), "ActLib.js"));
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "profileHostsList.js"));

    }

    public ProfileHostsListRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException
    {
        super(helper, prop, readOnly);
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getACTPrivateContext(), "ActLib.js"));
        addScriptFile(helper.getStaticResourceManager()
                .getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "profileHostsList.js"));
    }

    @Override
    public ScriptProfileHostBean[] getHostBeans(Helper helper, boolean isReadOnly) throws Exception
    {
        // When StringUtils.isEmpty reports the profile name empty, rendering ends with
        // NoContentException carrying the localized no-hosts message, the same message used when
        // the profile has no available hosts.
        String profileName = helper.getParameterValue("profileName");
        if (StringUtils.isEmpty(profileName))
        {
            throw new NoContentException(
                    UCFResourcesManager.getInstance().getString("NO_HOSTS_ARE_CONFIGURED_TO_WORK_WITH_PROFILE",
                            "BPM_CMSubSystem"));
        }

        // The API is looked up from the helper's context. A zero-length result is treated like a
        // missing profile name, so this method never returns an empty array.
        ScriptProfileHostBean[] beans = ActiveAgentProfileApi.getProfileApi(contextFromHelper())
                .getAvailableHosts(profileName);
        if (beans.length == 0)
        {
            throw new NoContentException(
                    UCFResourcesManager.getInstance().getString("NO_HOSTS_ARE_CONFIGURED_TO_WORK_WITH_PROFILE",
                            "BPM_CMSubSystem"));
        }
        return beans;
    }

    @Override
    public String[] getSelectedHosts(Helper helper, ScriptProfileHostBean[] beans)
    {
        // The selection is read straight from the multi-valued plocationlist request parameter,
        // the same field the advanced-properties button submits; the beans argument is not used.
        return helper.getParameterValues("plocationlist");
    }

    @Override
    public String[] getHostsTableColumns()
    {
        // Column keys in display order, with plocationlist second; TMSProfileHostsListRenderer
        // returns a list without it.
        return new String[]{"column.location", "plocationlist", "group", "hosts_version", "column.schedule"};
    }

    @Override
    public String[] getNonSelectableHosts(Helper helper, ScriptProfileHostBean[] availalbeHosts) throws Exception
    {
        // With no available hosts there is nothing to exclude, so null is returned rather than an
        // empty array.
        if (availalbeHosts == null)
        {
            return null;
        }

        // available hosts that are not part of the profile
        String profileName = helper.getParameterValue("profileName");
        // A host is non-selectable when it is available but not already in the profile. The
        // profile's host names go into a set, and each available host name missing from that set
        // is collected in the order of availalbeHosts. Example: available A, B, C with profile
        // hosts A, C gives [B]. Duplicate available names are all kept.
        ScriptProfileHostBean[] profileHosts = ActiveAgentProfileApi.getProfileApi(contextFromHelper())
                .getProfileHosts(profileName);
        Set profileHostsSet = new HashSet();
        for (int i = 0; i < profileHosts.length; i++)
        {
            profileHostsSet.add(profileHosts[i].getHostName());
        }
        ArrayList result = new ArrayList();
        for (int i = 0; i < availalbeHosts.length; i++)
        {
            if (!profileHostsSet.contains(availalbeHosts[i].getHostName()))
            {
                result.add(availalbeHosts[i].getHostName());
            }
        }
        return (String[]) result.toArray(new String[result.size()]);
    }

    @Override
    public void addAdditionalElements(Helper helper, boolean readOnly)
    {
        // When the base renderer found no content, nothing is added, so a page without hosts shows
        // no buttons or hidden field.
        if (hasNoContent())
        {
            return;
        }

        String profileName = helper.getParameterValue("profileName");
        String selectedItem = helper.getParameterValue("SELECT_ID");
        // The hidden field carries the value of getScheduleHostsPropertyName, which subclasses
        // override to point at a different field.
        addInlayElement(new HiddenInput(helper, "ScheduleDialogHostsDisplayProperty", getScheduleHostsPropertyName()));
        addInlayBreak();
        // The three buttons appear in this order, and each receives the profile name, the
        // SELECT_ID parameter and the readOnly flag.
        addGroupButton(profileName, selectedItem, readOnly);
        addScheduleButton(profileName, selectedItem, readOnly);
        addAdvancedPropertiesButton(profileName, selectedItem, readOnly);
        // The modal dialog title and message are stored in the session under fixed attribute
        // names, so each render replaces whatever an earlier render in the same session stored
        // there.
        helper.setSessionParameter("__MA_MODAL_DIALOG_TITLE_ATTRIBUTE", UCFResourcesManager.getInstance().getString("PLEASE_SELCET_HOSTS_TITLE", "BPM_CMSubSystem"));
        helper.setSessionParameter("__MA_MODAL_DIALOG_MESSAGE_ATTRIBUTE", UCFResourcesManager.getInstance().getString("PLEASE_SELCET_HOSTS", "BPM_CMSubSystem"));
    }

    /**
     * Names the request field that holds the host list; TMSProfileHostsListRenderer returns
     * column.location instead.
     */
    protected String getScheduleHostsPropertyName()
    {
        return "plocationlist";
    }

    private void addAdvancedPropertiesButton(String profileName, String selectedItem, boolean readOnly)
    {
        // The button is always added; in read-only mode it stays visible but gets the disabled
        // attribute.
        Button updateScheduleButton = createEditAdvancedPropertiesDialog(profileName, selectedItem);
        addInlayElement(updateScheduleButton);
        if (readOnly)
        {
            updateScheduleButton.setAttribute("disabled");
        }
    }

    private Button createEditAdvancedPropertiesDialog(String profileName, String selectedItemId)
    {
        String buttonText = UCFResourcesManager.getInstance().getString("ADVANCED_MODE_DIALOG_TITLE", "BPM_CMSubSystem");
        // helper here is the inherited field, not a parameter, so this relies on the instance
        // having been built with a helper.
        Button updatePropertiesButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, buttonText);
        HashMap map = new HashMap();
        map.put("profileName", profileName);
        map.put("SELECT_ID", selectedItemId);
        ArrayList list = new ArrayList();
        list.add("plocationlist");
        // Arguments for onListButtonClicked, in order: the dialog operation URL with profileName
        // and SELECT_ID appended, wrapped in single quotes so it becomes a JS string literal; a
        // script expression for the enclosing form; a JS array naming plocationlist; then true,
        // 250 and 200 passed through as literals.
        String[] params = {new StringBuffer().append("'")
                .append(URL.appendParametersToURL(ActiveAgentProfileServlet.OPERATION_SHOW_HOST_ADVANCED_PROPERTIES_DIALOG,
                        map)).append("'").toString(), Form.getFormFromElementScript(), JavaScript.Collection2JavaScriptStringArray(list), "true", "250", "200"};
        updatePropertiesButton.setOnClick(JavaScript.getFunctionCall("onListButtonClicked", params));
        return updatePropertiesButton;
    }
}
