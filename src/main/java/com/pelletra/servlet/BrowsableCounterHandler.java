/*
 * Serves the browsable-counter part of a monitor edit form. doGet reads the "command" and
 * "operation" parameters and then does one of four things: opens a modal dialog, rebuilds the
 * dialog's counter tree, updates the counter element or deletes a counter. It answers with an
 * XmlJavaScriptReturn script. Tree selections live in RendererTreeContext objects that the helper
 * holds under tree ids. Before a dialog or tree is built, the selected leaf ids are copied into
 * the "browseCountersDialog" parameter. The remaining methods build the properties and the form
 * buttons (reload and clear selections) that send the follow-up requests this handler and the
 * command dispatcher answer.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.BrowsableCounterDialog;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.property.BrowsableTreeElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BrowsableCounterHandler extends BaseCounterHandler
{
    /**
     * Returns a map from the counter being replaced to its new pattern. On "editcounter" the key
     * is "selectedValue", so editing "cpu*" into "cpu.*" gives {"cpu*" → "cpu.*"}. Any other
     * command maps the new pattern to itself. An empty or missing newCounterName yields an empty
     * map, and so does an edit without selectedValue.
     */
    protected HashMap getAddedOrEditedCounterPatterns(ServletHelper helper)
    {
        HashMap map = new HashMap();
        String command = helper.getParameterValue("command");
        String addCounter = helper.getParameterValue("newCounterName");
        if ((addCounter != null) && (addCounter.length() > 0)) {
            if ("editcounter".equals(command)) {
                String counteritem = helper.getParameterValue("selectedValue");
                if (counteritem != null) {
                    map.put(counteritem, addCounter);
                }
            }
            else {
                map.put(addCounter, addCounter);
            }
        }
        return map;
    }

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        FlipperHelper helper = new FlipperHelper(req, res);

        String command = helper.getParameterValue("command");
        String operation = helper.getParameterValue("operation");

        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

        // Requests carrying operation=update are kept out of this branch so they reach the update
        // branch below.
        if ("getcounters".equals(command) && !"update".equals(operation)) {
            // No monitoring server is above a template item, so none can list its counters: the
            // errors getSiteScope gathers are reported instead, which ends the busy state.
            List errors = new ArrayList();
            TreeNode item = getItem(helper, COMMAND_STRING, errors, null, helper.getParameterValue("activeid"));
            if (item == null || getSiteScope(helper, COMMAND_STRING, errors, item) == null) {
                reportResults(helper, rtn, COMMAND_STRING, null, errors, null);
                return;
            }
            // popupCountersDialog prints the response itself, so returning here keeps doGet from
            // writing a second script.
            popupCountersDialog(helper, rtn, "BROWSABLECOUNTER_DIALOG_TYPE", 800, 525);
            return;
        }
        else if ("getcountersfromdialog".equals(command) || "reloadCounters".equals(command)) {	    
            Element treeElem = null;
            Property treeProp = BrowsableCounterDialog.getCounterTreeProp();
            try {
                String[] selectedCounters = getSelectedCounters(helper, WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG);                    
                if (selectedCounters != null) {
                    helper.setParameterValues("browseCountersDialog", selectedCounters);
                }                     
                treeElem = new BrowsableTreeElement(helper, treeProp, false);
                rtn.appendReplaceOuterHtml(treeElem.getId(), treeElem, false);
            } catch (Exception e) {
                logger.error("Error retrieving counter tree", e);
            }
        }
        else if ("update".equals(operation) && !"cancelCounterEdit".equals(command)) {
            updateCounterTreeElement(helper, rtn, "browseCounters");
        }
        else if ("addcounter".equals(command) || "editcounter".equals(command)) {
            // Add and edit both open the same small pattern dialog. It must return for the same
            // reason as the getcounters branch: the dialog method has already written the
            // response.
            popupCountersDialog(helper, rtn, "COUNTERPATTERN_DIALOG_TYPE", 440, 200);
            return;
        }
        else if ("deletecounter".equals(command)) {
            deleteCounter(helper, rtn);
        }
        // Every path that reaches this point ends by turning off the busy indicator that the
        // client switched on.
        rtn.appendScript(BusyIndication.getBusyScript(false));
            
        PrintWriter out = res.getWriter();
        out.print(rtn.toString());
    }

    /**
     * Builds a parameter map from the connection properties, the server, the variants and the
     * request context. ModalDialog turns it into a script that opens a dialog of the given type
     * and size. For addcounter and editcounter it also sets the save command and operation=update,
     * so the dialog's save comes back through the update branch of doGet.
     */
    protected void popupCountersDialog(FlipperHelper helper, XmlJavaScriptReturn rtn, String dialogType, int dialogWidth, int dialogHeight)
    {
        try {
            // Copies activeid into id before the connection properties are gathered.
            helper.setParameterValue("id", helper.getParameterValue("activeid"));

            String command = helper.getParameterValue("command");
            List serverConnList = this.getPropertyNames(helper);
            // PerformanceCounterHandler fills the map with the connection property values. The
            // fields below are added on top and overwrite any entry with the same key.
            HashMap params = PerformanceCounterHandler.setConnectionPropertiesInMap(serverConnList, helper);

            String server = helper.getParameterValue("pserver");
            params.put("pserver", server);
            params.put("variants", helper.getParameterValues("variants"));
            String selectedValue = helper.getParameterValue("selectedValue");
            if (selectedValue != null && selectedValue.length() > 0){
                params.put("selectedValue", selectedValue);
            }
            params.put("command", helper.getParameterValue("command"));
            params.put("itemtype", helper.getParameterValue("itemtype"));
            params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
            params.put("pclass", helper.getParameterValue("pclass"));
            if ("addcounter".equals(command)) {
                params.put("COMMAND_SAVE_COUNTER", "addcounter");
                params.put("operation", "update");
            }
            else if ("editcounter".equals(command)) {
                params.put("COMMAND_SAVE_COUNTER", "editcounter");
                params.put("operation", "update");
            }
            params.put("COMMAND_CANCEL_EDIT_COUNTER", "cancelCounterEdit");
            // Drops any dialog tree context left in the session by an earlier opening of the
            // dialog.
            helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG, null);
            params.put("PARAM_CALLING_SERVLET", "BrowsableCounterHandler");
            // Uses the selected leaves of the form's own tree, not the dialog's, as the starting
            // browseCountersDialog values.
            String[] selectedCounters = getSelectedCounters(helper, WebAppConst.VALUE_TREE_ID_BROWSABLE);
             
            if (selectedCounters != null) {
                helper.setParameterValues("browseCountersDialog", selectedCounters);
            }
            setThresholdsInMap(params, helper); 
            rtn.appendScript(ModalDialog.openDialogByType(dialogType,
	       	params,dialogWidth,dialogHeight,false));
            // The script is printed straight to the response here. If an exception is thrown
            // before this line, the client receives no script at all.
            helper.getWriter().print(rtn.toString());

        } catch (Exception e) {
            logger.error("Error retrieving dialog", e);
        }
    }

    /**
     * Re-renders the error, warning and good threshold properties for the given variants and
     * replaces each element in the page by its id. The monitor class comes from "pclass" and
     * defaults to "BrowsableBase" when that is missing or empty.
     */
    public void updateThresholdsWithCounters(FlipperHelper helper, StringSet variants, XmlJavaScriptReturn rtn)
    {
        String className = (String) helper.getParameter("pclass");
        if (className == null || className.length() == 0) {
            className = "BrowsableBase";
        }
        PropertyBase prop = _pmanager.getPropertyBaseByName(variants, className, "error");
        Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, false);
        rtn.appendReplaceOuterHtml(elem.getId(), elem, false);

        prop = _pmanager.getPropertyBaseByName(variants, className, "warning");
        elem = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, false);
        rtn.appendReplaceOuterHtml(elem.getId(), elem, false);

        prop = _pmanager.getPropertyBaseByName(variants, className, "good");
        elem = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, false);
        rtn.appendReplaceOuterHtml(elem.getId(), elem, false);

    }

    /**
     * Parses what the user selected from the tree. Maps node IDs to node names prefixed
     * with the names of their parents.
     */
    public HashMap getSelectedCounters(ServletHelper helper)
    {
        // Scans every request parameter but only acts on a RendererTreeContext stored under the
        // dialog tree id. All other parameters are ignored.
        Enumeration e = helper.getParameterNames();
        Object value = null;
        HashMap treeMap = new HashMap();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            value = helper.getParameter(name);
            if (value instanceof RendererTreeContext) {
                RendererTreeContext treeContext = (RendererTreeContext) value;
                if (WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG.equals(name)) {
                    //Get max counters allowed from the siteScope.counters.maxNo system property
                    int maxNo = new Integer(System.getProperty("siteScope.counters.maxNo", "100"));
                    Collection coll = treeContext.getSelectedLeafNodes();
                    Iterator iter = coll.iterator();
                    while (iter.hasNext() ) {
                        // The limit is checked before the next node is taken, so at most maxNo
                        // entries are stored. With maxNo 100 and 150 selected leaves, 100 are kept
                        // and one warning is logged. With exactly 100 leaves, no warning is
                        // logged.
                        if(treeMap.size()==maxNo) {
                            logger.warn("Counter selection exceeding maximum number allowed, siteScope.counters.maxNo: "+maxNo);
                            break;
                        }
                        TreeNode node = (TreeNode) iter.next();
                        String childName = node.getName();
                        String id = node.getID();
                        String parentName = "";
                        List list = EnterpriseServerApi.getParentNodeList(node);
                        // The parent list is read from its last element to its first and joined
                        // with no separator. For example, the list ["b","a"] with leaf "c" gives
                        // "abc".
                        for (int i = list.size() - 1; i >= 0; i--) {
                            parentName = parentName + list.get(i);
                        }
                        String parentStr = parentName + childName;
                        // Keys are node ids, so a repeated id overwrites the earlier entry and
                        // does not count twice toward maxNo.
                        treeMap.put(id, parentStr);
                    }
                }
            }
        }

        return treeMap;
    }

    /**
     * A method that return what the user selected from the tree.
     * @param helper
     * @param name
     * @return
     */
    public static String[] getSelectedCounters(Helper helper, String name)
    {
        // Returns null when nothing is stored under name. Otherwise it returns the selected leaf
        // ids in the collection's iteration order, which is an empty array when no leaf is
        // selected. Any value stored under name is cast to RendererTreeContext.
        RendererTreeContext treeContext = (RendererTreeContext)helper.getParameter(name);
        String[] selectedCounters = null;
        if (treeContext != null) {
            Collection coll = treeContext.getSelectedLeafNodes();
            selectedCounters = new String[coll.size()];
            Iterator iter = coll.iterator();
            for (int i = 0; i < selectedCounters.length; i++) {
                TreeNode node = (TreeNode)iter.next();
                String id = node.getID();
                selectedCounters[i] = id;
            }
        }

        return selectedCounters;
    }

    /**
     * Method that returns a button to invoke the counter selector dialog.
     * @return
     */
    private Property getBrowseButton() {
        // A new property is built on each call; only its classification, name and render type are
        // set.
        StringProperty browseButton = new StringProperty();
        browseButton.setClassification("main");
        browseButton.setName("getCountersFromDialog");
        browseButton.setRender("BrowsableCounterButton");
        return browseButton;
    }

    /**
     * Method that adds parameters to the Edit form for Browsable Counters.
     * @param helper
     * @return
     */
    public PropertyGroup getCounterProperties(Helper helper) {
        // The single tree property is named after the "browseCountersDialog" parameter that doGet
        // and popupCountersDialog fill with selected ids. Its subsystem tags tie it to
        // "browseCounters" and the "ConvertBrowseCounters" conversion.
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        Property browseCounters = new StringProperty("browseCountersDialog");
        browseCounters.setRender("BrowsableTreeElement");
        browseCounters.setClassification("main");
        browseCounters.setDescription("BROWSABLEBASE_COUNTER_DESC_ID");
        browseCounters.setLabel("BROWSABLEBASE_COUNTER_TITLE_ID");
        browseCounters.setHelpLink("BROWSABLEBASE_HELP_ID");
        browseCounters.addSubSystemTag("ssname", "browseCounters");
        browseCounters.addSubSystemTag("ssconversionMethod", "ConvertBrowseCounters");
        propHolder.addProperty(browseCounters);
        return propHolder;
    }

    public PropertyGroup getCounterTemplateProperties(Helper helper)
    {
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        String command = helper.getParameterValue("command");

        // Each handler property with a non-empty "ssconnection" tag is added, followed by its own
        // new browse button, so two connection properties give two buttons.
        List props = this.getProperties(helper);
        Iterator iterator = props.iterator();
        while (iterator.hasNext()) {
            Property prop = (Property) iterator.next();
            String ssConnection = prop.getSubSystemTag("ssconnection");
            if (ssConnection != null && ssConnection.length() > 0){
                propHolder.addProperty(prop);
                propHolder.addProperty(getBrowseButton());
            }
	}

        // when counters are fetched from the dialog, add the counter tree property
        if ("getcountersfromdialog".equals(command) || "reloadCounters".equals(command)) {
            PropertyGroup propGroup = getCounterProperties(helper);
            propHolder.addProperty(propGroup.getPropertyBase("browseCountersDialog"));
        }

        return propHolder;
    }

    /**
     * Overridden method of method defined in BaseCounterHandler to add reload and clear-selection buttons.
     * @param helper
     * @param errors
     * @param item
     * @param servletHandler
     * @param propertyName
     * @return
     */
    protected  PropertyForm getCounterPropertyForm(ServletHelper helper, List errors,
        TreeNode item, String servletHandler, String propertyName) {
        helper.setParameter("dontShowHelp", "true");
        PropertyForm form = super.getCounterPropertyForm(helper, errors, item, servletHandler, propertyName);

        // the tree context is taken from the helper
        RendererTreeContext treeContextHelper = (RendererTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG);
        // A dialog tree context must already be stored under this id. The root's id is combined
        // with the tree id so the uncheckall command can address the root node.
        TreeNode rootNode = treeContextHelper.getUpdatedRoot();
        String rootNodeID = Command.getCombinedId(WebAppConst.VALUE_TREE_ID_BROWSABLE_DIALOG,rootNode.getID());

        ObjectButton reloadCounters = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_REFRESH);

        // The reload button first turns busy on, then loads reloadCounters from servletHandler
        // with the names from getPropertyNames. doGet answers that command by rebuilding the
        // dialog tree.
        HashMap reloadParams = new HashMap();
        reloadParams.put ("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        reloadParams.put("command", "reloadCounters");
        reloadParams.put("itemtype", helper.getParameterValue("itemtype"));
        String reloadURL = URL.appendParametersToURL(WebAppConst.getServletURI(servletHandler), reloadParams);
        String loadXmlScript = XmlJavaScriptReturn.getLoadXmlScript(reloadURL, getPropertyNames(helper));
        StringBuffer reloadScript = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(reloadScript, loadXmlScript);
        reloadCounters.setOnClick(reloadScript.toString());
        reloadCounters.setTitle("Reload Counters");

        ObjectButton clearSelections = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_SELNONE);


        // The clear button sends "uncheckall" for the dialog tree's root and tree instance to the
        // CommandDispatcher servlet, which forwards it to the servlet registered for that command.
        HashMap clearParams = new HashMap();
        clearParams.put ("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        clearParams.put("command", "uncheckall");
        clearParams.put("id", rootNodeID);
        clearParams.put("treeinstanceid", String.valueOf(treeContextHelper.getInstanceId()));
        StringBuffer clearScript = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(clearScript,XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("CommandDispatcher"), clearParams));
        clearSelections.setOnClick(clearScript.toString());
        clearSelections.setTitle("Clear Selections");

        // Both buttons go on the right of the top button bar, with reload added first.
        form.addRightButtonToTopButtonBar(reloadCounters);
        form.addRightButtonToTopButtonBar(clearSelections);
        return form;
    }
}
