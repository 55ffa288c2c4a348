/*
 * Answers a GET from the monitor property form with an XML/JavaScript reply that either rebuilds
 * form fields after a server is chosen or opens a counters dialog. doGet reads the monitor type,
 * command and server from the helper and writes the chosen server back as "pmachine" and
 * "machineDisplayName". It then builds fresh elements from PropertyManager definitions through
 * PropertyElementFactory and queues them in one XmlJavaScriptReturn, which is printed once at the
 * end. The static isUnixRemote and isUnixPlatform walk an ancestor tree from the enterprise APIs
 * to decide which service fields to enable and what platform a template targets.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.PerformanceCounterDialog;
import com.pelletra.element.form.Select;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.PerformanceElement;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The property manager is fetched per servlet instance, while the two enterprise APIs are static
 * so that the static tree checks below can use them without an instance.
 */
public class ServerElementHelper extends FreshwaterHttpServlet {
    PropertyManager _pmanager = PropertyManager.getInstance();

    private static EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();

    private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    /**
     * The reply is built in rtn and printed once. There are only two early exits: a null monitor
     * type, which prints whatever the server branch queued, and "getserverlist", which hands
     * output to popupCountersDialog. The server branch and the per-type branch run one after the
     * other. A saveserver request for a WebServerMonitor therefore gets both the server fields and
     * the web server field in one reply.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        PrintWriter out = res.getWriter();
        FlipperHelper helper = new FlipperHelper(req, res);

        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

        String monitorType = helper.getParameterValue("itemtype");
        String command = helper.getParameterValue("command");
        String serverName = helper.getParameterValue("machineDialog");
        String serverDisplayName = helper.getParameterValue("machineDisplayName");
        // Trimmed so that surrounding spaces typed by the user do not reach the rebuilt
        // display-name field.
        if (serverDisplayName != null) {
            serverDisplayName = serverDisplayName.trim();
        }
        // All values of the multi-valued "variants" parameter are gathered once and passed to
        // every property lookup below.
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        if (serverName != null) {
            // "0" means the server was typed in by hand
            if (serverName.equals("0")) {
                // Both the server and its display name come from the typed value:
                // machineOtherDialog=host7 gives pmachine=host7 and machineDisplayName=host7.
                serverName = helper.getParameterValue("machineOtherDialog");
                serverDisplayName = serverName;
            }
            // Stored on the helper before any element is built, because the same helper is handed
            // to every factory call below.
            helper.setParameterValue("pmachine", serverName);
            helper.setParameterValue("machineDisplayName", serverDisplayName);
            if ("saveserver".equals(command)) {
                PropertyBase prop = _pmanager.getPropertyBaseByName(variants, monitorType, "pmachine");
                Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, false);
                // A server typed as Other is not among the listed ones: it is added, selected as
                // "pmachine" holds it, so that the form sends it.
                if (elem instanceof Select && serverName != null && !((Select) elem).setSelected(serverName)) {
                    ((Select) elem).addOption(serverName, serverName);
                }
                // Swaps the page's whole element with the same id for the freshly built one,
                // including its outer tag.
                rtn.appendReplaceOuterHtml(elem.getId(), elem, false);

                PropertyBase displayprop = _pmanager.getPropertyBaseByName(variants, monitorType,
                        "machineDisplayName");
                Element displyelem = (Element) PropertyElementFactory.propertyElementFactory(helper, displayprop,
                        false);
                rtn.appendReplaceOuterHtml(displyelem.getId(), displyelem, false);

                // Only disk and service monitors have fields that depend on the server; other
                // types get just the two server fields from this branch.
                if (monitorType.equals("DiskSpaceMonitor")) {
                    PropertyBase diskProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pdisk");
                    Element diskelem = (Element) PropertyElementFactory.propertyElementFactory(helper, diskProp, false);
                    // The disk is required, so the new field is checked before the form is sent, as
                    // the form's own field was.
                    ((PropertyElement) diskelem).initValidation(helper, (Property) diskProp);

                    rtn.appendReplaceOuterHtml(diskelem.getId(), diskelem, false);
                } else if (monitorType.equals("ServiceMonitor")) {
                    PropertyBase serviceProp = _pmanager.getPropertyBaseByName(variants, monitorType,
                            "serviceGroup");
                    Element serviceElem =
                            (Element) PropertyElementFactory.propertyElementFactory(helper, serviceProp, false);
                    ((PropertyElement) serviceElem).initValidation(helper, _pmanager.getPropertyByName(variants, monitorType, "pservice"));
                    rtn.appendReplaceOuterHtml(serviceElem.getId(), serviceElem, false);
                    // The parent item under which the monitor sits; isUnixRemote looks up the
                    // SiteScope above it.
                    String selectedItem = helper.getParameterValue("SELECT_parentID");
                    PropertyBase checkMemoryProp = _pmanager.getPropertyBaseByName(variants, monitorType,
                            "pcheckMemory");
                    PropertyBase processProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pprocess");
                    Element checkMemoryElem =
                            (Element) PropertyElementFactory.propertyElementFactory(helper, checkMemoryProp, false);
                    Element processElem =
                            (Element) PropertyElementFactory.propertyElementFactory(helper, processProp, false);

                    String formName = "document.propertyform";
                    // The two enable flags are always opposite. For a Unix remote, the process
                    // element gets false and the memory check gets true; otherwise it is the
                    // reverse. Both scripts address the form as document.propertyform.
                    boolean isUnixRemote = isUnixRemote(selectedItem, serverName);
                    if (isUnixRemote) {
                        rtn.appendScript(processElem.getEnableScript(formName, false));
                        rtn.appendScript(checkMemoryElem.getEnableScript(formName, true));
                    } else {
                        rtn.appendScript(processElem.getEnableScript(formName, true));
                        rtn.appendScript(checkMemoryElem.getEnableScript(formName, false));
                    }
                }
            }
        }
        // With no type, no per-type field can be chosen, so only what the server branch queued is
        // printed; this may be an empty reply.
        if (monitorType == null) {
            out.print(rtn.toString());
            return;
        }
        // popupCountersDialog prints its own reply through the helper's writer, so doGet returns
        // here without printing rtn; the dialog is 400 by 200.
        if ("getserverlist".equals(command)) {
            popupCountersDialog(helper, rtn, "SERVERLIST_DIALOG_TYPE", 400, 200);
            return;
        }

        // Type matching is exact and case-sensitive. A type matching no branch still gets the
        // reply printed below, holding only what the server branch added.
        if (monitorType.equals("WebServerMonitor")) {
            PropertyBase webProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pserverName");
            Element webElem = (Element) PropertyElementFactory.propertyElementFactory(helper, webProp, false);
            ((PropertyElement) webElem).initValidation(helper, (Property) webProp);
            rtn.appendReplaceOuterHtml(webElem.getId(), webElem, false);

        } else if (monitorType.equals("ScriptMonitor")) {
            PropertyBase scriptProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pscript");
            Element scriptElem = (Element) PropertyElementFactory.propertyElementFactory(helper, scriptProp, false);
            ((PropertyElement) scriptElem).initValidation(helper, (Property) scriptProp);
            rtn.appendReplaceOuterHtml(scriptElem.getId(), scriptElem, false);

        } else if (monitorType.equals("Run")) {
            PropertyBase scriptProp = _pmanager.getPropertyBaseByName(variants, monitorType, "pscript");
            Element scriptElem = (Element) PropertyElementFactory.propertyElementFactory(helper, scriptProp, false);
            ((PropertyElement) scriptElem).initValidation(helper, (Property) scriptProp);
            rtn.appendReplaceOuterHtml(scriptElem.getId(), scriptElem, false);

        } else if (monitorType.equals("IISServerMonitor") ||
                monitorType.equals("ASPMonitor") ||
                monitorType.equals("ColdFusionMonitor") ||
                monitorType.equals("RealMonitor") ||
                monitorType.equals("SQLServerMonitor") ||
                monitorType.equals("WindowsMediaMonitor")) {
            _pmanager.getPropertyBaseByName(variants, monitorType, "pcounters");

        } else if (monitorType.equals("NTCounterMonitor")) {
            PropertyBase treeProp = _pmanager.getPropertyBaseByName(variants, monitorType, "ppmcfile");
            Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, treeProp, false);
            rtn.appendReplaceOuterHtml(elem);
        } else if (monitorType.equals("PDHMonitor") || monitorType.equals("UnixSystemMonitor")) {
            // PDH and Unix system monitors take their performance property from
            // PerformanceCounterDialog rather than from the PropertyManager, and only the inner
            // HTML of the target element is replaced.
            Property performance = PerformanceCounterDialog.getPerformanceProp();
            Element performanceelem = new PerformanceElement(helper, performance, false);
            rtn.appendReplaceInnerHtml(performanceelem.getId(), performanceelem, true);

        }
        out.print(rtn.toString());
    }

    /**
     * Copies the form state into a parameter map, appends a script that opens a modal dialog of
     * the given type and size, and prints the reply. Any exception is logged and swallowed; since
     * printing is the last step, a failure leaves the response without this reply.
     */
    protected void popupCountersDialog(FlipperHelper helper, XmlJavaScriptReturn rtn, String dialogType,
                                       int dialogWidth, int dialogHeight) {
        try {
            // Set before the connection properties are built from the helper, so any read of "id"
            // there gets the active item's id.
            helper.setParameterValue("id", helper.getParameterValue("activeid"));
            HashMap params = (new SSUIConnectionProperties(helper)).toUIHashMap();

            params.put("variants", helper.getParameterValues("variants"));
            params.put("command", helper.getParameterValue("command"));
            params.put("itemtype", helper.getParameterValue("itemtype"));
            // The dialog gets the current "pmachine" under "machineDialog", the same name doGet
            // reads as the chosen server.
            params.put("machineDialog", helper.getParameterValue("pmachine"));
            //build the parent id and if it is template or not
            params.put("SELECT_parentID", helper.getParameterValue("SELECT_parentID"));
            params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));

            params.put("machineDisplayName", helper.getParameterValue("machineDisplayName"));
            // Threshold values from the helper are added to the same map, so the dialog opens with
            // them too.
            BaseCounterHandler.setThresholdsInMap(params, helper);

            rtn.appendScript(ModalDialog.openDialogByType(
                    dialogType, params, dialogWidth, dialogHeight, false));
            helper.getWriter().print(rtn.toString());
        } catch (Exception e) {
            logger.error("Error retrieving dialog", e);
        }

    }

    /**
     * Checks whether the server is known as a Unix remote of the SiteScope above the selected item.
     */
    public static boolean isUnixRemote(String selectedParent, String serverName) {
        //ancestor tree
        assert serverName != null;
        // Any failure on the way gives false: an error reply, the item missing from the tree, no
        // SSSiteScope ancestor, or a find that is not okay.
        ESRtn ertn = gapi.getItemAncestors(selectedParent);
        if (!ertn.isError()) {
            TreeNode ancestorTree = (TreeNode) ertn.getValue();

            TreeNode item = ancestorTree.findNode(selectedParent);
            if (item != null) {

                //find the parent SiteScope
                TreeNode ssnode = item.findAncestorByType("SSSiteScope");
                if (ssnode != null) {

                    // The search is scoped to the SiteScope's id; a non-null result tree counts as
                    // found.
                    ertn = eapi.findUnixRemoteByID(ssnode.getID(), serverName);

                    if (ertn.isOkay()) {
                        TreeNode itemsFound = (TreeNode) ertn.getValue();
                        if (itemsFound != null) return true;
                        else return false;

                    }

                }
            }

        }
        return false;
    }

    /**
     * Returns true unless a template ancestor has ssPlatform exactly "WIN", so "win" in lower case
     * still counts as Unix. ConfigurationTemplate is checked before SolutionConfigurationTemplate.
     * An API error or an item missing from the tree gives false, unlike the no-template case,
     * which gives true.
     */
    public static boolean isUnixPlatform(String selectedParent) {
        //ancestor tree
        ESRtn ertn = gapi.getItemAncestors(selectedParent);
        if (!ertn.isError()) {
            TreeNode ancestorTree = (TreeNode) ertn.getValue();

            TreeNode item = ancestorTree.findNode(selectedParent);
            if (item != null) {

                //find the parent configuration template
                TreeNode tmpltnode = item.findAncestorByType("ConfigurationTemplate");
                if (tmpltnode == null) {
                    tmpltnode = item.findAncestorByType("SolutionConfigurationTemplate");
                }
                // If neither template type is an ancestor, no platform is set, which counts as Unix.
                if (tmpltnode == null) {
                    return true;
                }
                // A template with no ssPlatform entry falls to the else branch and counts as Unix.
                HashMap props = (HashMap) tmpltnode.getProperties();
                String platform = (String) props.get("ssPlatform");
                if (platform != null && platform.equals("WIN")) {
                    return false;
                } else {
                    return true;
                }
            }

        }
        return false;
    }

}
