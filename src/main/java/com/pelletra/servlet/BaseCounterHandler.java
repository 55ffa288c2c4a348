package com.pelletra.servlet;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.FormDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.property.DynamicCounterData;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is class is a superclass that is intended to be a server agnostic solution
 * to permit the adding of counters to the SiteScope user interface. It is assumed
 * that the following functionality is intended to be included:<br><br>
 * 
 * 1. Populate the dialog with a list of counters served by the backend server<br>
 * 2. Add the the chges to the dialog - adding or deleting counters<br>
 * 3. Accept the dialog and populate the properties screen with the changes<br>
 * 4. Cancel the dialog and take no action on the properties screen<br>
 * 5. Create a counter name or edit the name of an existing counter<br>
 * 6. Populate information in the counter dialog forms<br><br>
 * 
 * 
 * To configure any one of the different nuanced option above, the method in this 
 * servlet handle the action to take the proper course. The specific items should be
 * overridden and the behavior specfied in subclasses for development of the different 
 * types of actions that this servlet may need to take<br><br>
 * 
 * 
 * The methods that need to be overridden are:<br><br>
 * 
 * protected abstract void doGet(HttpServletRequest req, HttpServletResponse res);
 * protected abstract void updateThresholdsWithCounters(FlipperHelper helper, StringSet variants, XmlJavaScriptReturn rtn);
 * public abstract HashMap getSelectedCounters(ServletHelper helper);
 * public abstract PropertyGroup getCounterProperties(Helper helper);
 * public abstract PropertyGroup getCounterTemplateProperties(Helper helper);<br><br>
 *
 * All of these methods have access to the Helper object which is used to populate
 * properties in the elements of the user inteface. Please reference the FlipperHelper
 * object for specifics of the information available in the HelperServlet. The Helper
 * contains all the properties and or values of all the other fields and elements in
 * the DOM of the aource to the servlet upon calling into the servlet can be.<br><br>
 * 
 * 
 */  
public abstract class BaseCounterHandler extends FreshwaterHttpServlet {
    
	/**
	 * This is the property name and default for the maximum number of counters. The value is a
	 * String, so callers must parse it.
	 */
	public static final String maxCountersPropertyName = "siteScope.counters.maxNo";
	public static final String maxCountersDefault = "100";
	
    protected String CounterPropertyFormClass = "CounterPropertyForm";
    
    protected static final String SELECTED_COUNTER_MAP = "SelectedCounterMap";
    protected static final String COMMAND_STRING = UCFResourcesManager.getInstance().getString(
                                                       "BrowsableCounterHandler.BROWSALBLE_DIALOG_TITLE",
                                                       "SiteScopeSubSystem");

    /** Property manager used to look up property definitions */
    protected static PropertyManager _pmanager = PropertyManager.getInstance();
    
	/**
	 * returns the names of the properties of the requested item type
	 * that carry a non-empty "ssconnection" subsystem tag.
	 */
	public static List getPropertyNames(Helper helper) {
		List list = new ArrayList();
		Set variants = new StringSet(helper.getParameterValues("variants"));
		String type = helper.getParameterValue("itemtype");
		PropertyGroupBase pg = _pmanager.getProperties(variants, type);
		List props  = pg.getAllProperties(variants);
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			Property prop = (Property) iterator.next();
			// Only properties whose "ssconnection" tag is non-null and non-empty are listed.
			String ssConnection = prop.getSubSystemTag("ssconnection") ;
			if (ssConnection != null && ssConnection.length() > 0) {
				list.add(prop.getName());
			}
		}
		return list;
	}
    
    
    /**
     * The abstract doGet method that must be implemented to handle
     * a request from a client.
     * 
     * @param   req The HTTP servlet request
     * @param   res The HTTP servlet response
     * 
     * @throws  ServletException
     * @throws  IOException 
     */
    protected abstract void doGet(HttpServletRequest req, HttpServletResponse res)
                                                      throws ServletException, IOException;
    
    
    /**
     * Function to build the counter dialog and populate the return XML with operations fields to
     * manipulate the dialog font-end
     * 
     * @param helper - The abstracted representation built in the FlipperHelper
     * @param errors - A List of errors encouontered during processing
     * @param rtn    - The XMLJavaScriptReturn manager
     * 
     */ 
    protected void popupCountersDialog(FlipperHelper helper,
                                       List errors,
                                       XmlJavaScriptReturn rtn,
                                       String servletHandler,
                                       String propertyName) {
        try {
            // lets create a dialog
            FormDialog dialog = new FormDialog(helper, COMMAND_STRING);

            // fix the id so the PropertyGroup dialog box will render correctly
            helper.setParameterValue("id", helper.getParameterValue("activeid"));
            String selectedId = getSelectedId(helper, COMMAND_STRING);
            TreeNode item = getItem(helper, COMMAND_STRING, null, selectedId);

            // create a form to display the settings for this custom tool.
            PropertyForm form = getCounterPropertyForm(helper, errors, item, servletHandler, propertyName);
            if (form == null) {
                reportResults(helper, rtn, COMMAND_STRING, null, errors, null);
                return;
            }

            // add the form to the dialog.
            dialog.addInlayElement(form);

            // The form's center buttons are moved onto the dialog so that they render in the
            // dialog's button area.
            for (Iterator iterator = form.getCenterButtons().iterator(); iterator.hasNext();) {
                dialog.addButton((Button) iterator.next());
            }

            // display the form as a dialog.
            rtn.appendScript(BusyIndication.getBusyScript(false));
            rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);

            // The whole script is written directly to the response. Any exception above is only
            // logged, and in that case the client receives nothing.
            helper.getWriter().print(rtn.toString());
        } catch (Exception e) {
            logger.error("Error retrieving dialog", e);
        }
     }

    /**
     * Function to remove the counter from the dialog and propogate this changes to the
     * screen update. The user must then select OK to have this change permantently
     * applied to the tool.
     * 
     * @param helper - The abstracted representation built in the FlipperHelper
     * @param rtn    - The XMLJavaScriptReturn manager
     *  
     */  
    protected void deleteCounter(FlipperHelper helper, XmlJavaScriptReturn rtn) {
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        String monitorType = helper.getParameterValue("itemtype");

        PropertyBase counterSelectionsProp = _pmanager.getPropertyBaseByName(variants, monitorType, "counterPatterns");

        DynamicCounterData selectedData = (DynamicCounterData)helper.getSessionParameter(SELECTED_COUNTER_MAP);

        // The first call in a session seeds the data from the currently checked counters, without
        // the requested "counterItem".
        if (selectedData == null) {
            // no counter data in the session yet, so build it from the selected counters
            HashMap selectedMap = getSelectedCounters(helper);
            selectedMap.remove(helper.getParameterValue("counterItem"));
            selectedData = new DynamicCounterData(selectedMap);
            helper.setSessionParameter(SELECTED_COUNTER_MAP, selectedData);
        } else {
            // remove the specified counter from the master list
            HashMap data = selectedData.getCounters();

            // A missing or unknown counterItem leaves the map unchanged, because HashMap.remove
            // simply returns null.
            String counteritem = helper.getParameterValue("counterItem");

            data.remove(counteritem);

            // refresh the data to get the new data into the session
            selectedData.addCounters(helper, data);

            helper.setSessionParameter(SELECTED_COUNTER_MAP, selectedData);
        }

        // build the dynamic counter property element with the remaining counters in master list
        Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper,
                                                                               counterSelectionsProp,
                                                                               false);

        // Insert/Replace the specified element with the new one created above
        rtn.appendReplaceOuterHtml(elem);
    }


    /**
     * This method displays a dialog for user to enter or edit a new counter pattern
     * in the dynamic counter table
     * @param helper The helper bean containing all relevant parameters passed in from the client browser
     * @param errors List of error messages to display to the user, in case of errors
     * @param rtn XmlJavaScriptReturn to add JavaScript commands to, so that they are executed by the browser
     * @param servletHandler the name of the servlet handler
     * @param propertyName the name of the edit counter property
     */
    protected void addOrEditCounterPatternInDynamicCounterTable(FlipperHelper helper,
                                                 List errors,
                                                 XmlJavaScriptReturn rtn,
                                                 String servletHandler,
                                                 String propertyName) {
        try
        {
           // The dialog title is empty here, unlike the counter browsing dialog.
           FormDialog dialog = new FormDialog(helper, "");

           String command = helper.getParameterValue("command");

           // fix the id so the PropertyGroup dialog box will render correctly
           helper.setParameterValue("id", helper.getParameterValue("activeid"));
           String selectedId = getSelectedId(helper, COMMAND_STRING);
           TreeNode item = getItem(helper, COMMAND_STRING, null, selectedId);

           // Editing uses the session entry created by an earlier add, delete or update. Without
           // it, the entry is first built from the checked counters.
           if ("editcounter".equals(command)) {
               // get the counterItem if we're editing
               String counteritem = helper.getParameterValue("counterItem");

               // save the selected counter id into session
               DynamicCounterData selectedData = (DynamicCounterData)helper.getSessionParameter(SELECTED_COUNTER_MAP);
               if (selectedData == null) {
                   selectedData = new DynamicCounterData(getSelectedCounters(helper));
                   helper.setSessionParameter(SELECTED_COUNTER_MAP, selectedData);
               }
               selectedData.setSelectedCounterId(counteritem);
               HashMap data = selectedData.getCounters(); 
               // The dialog text is pre-filled from the session map entry for counterItem. Absent
               // that entry, the value is null.
               selectedData.updateCounters(helper, data);
               String val = (String)data.get(counteritem);
               helper.setParameterValue("newCounterName", val);
           } 

           // create a form to display the settings for this custom tool.
           PropertyForm form = getCounterPropertyForm(helper, errors, item, servletHandler, propertyName);
           if (form == null) {
               reportResults(helper, rtn, COMMAND_STRING, null, errors, null);
               return;
           }

           // add the form to the dialog.
           dialog.addInlayElement(form);

           for (Iterator iterator = form.getCenterButtons().iterator(); iterator.hasNext();) {
               dialog.addButton((Button) iterator.next());
           }

           // display the form as a dialog.
           rtn.appendScript(BusyIndication.getBusyScript(false));
           rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);

           helper.getWriter().print(rtn.toString());

        } catch (Exception e) {
           logger.error("Error retrieving dialog", e);
        }
    }

    /**
     * Function to update the screen element post processing on the Dialog. This will require
     * and update to the screen from data collected in the dialog.
     * 
     * @param  helper - The abstracted representation built in the FlipperHelper
     * @param  rtn    - The XMLJavaScriptReturn manager
     * @param  propertyName The name of the dynamici counter table property
     *  
     */
    protected void updateCounterTreeElement(FlipperHelper helper, XmlJavaScriptReturn rtn, String propertyName) {

        // get the counters from the checkbox table 
        HashMap selectedMap = getSelectedCounters(helper); 

        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        String monitorType = helper.getParameterValue("itemtype");

        PropertyBase counterSelectionsProp = null;

        boolean readOnly = false;  // determines true if the counter list should not be editable

        if (helper.isParameterTrue("SELECT_isTemplateObj")) {
            counterSelectionsProp = _pmanager.getPropertyBaseByName(variants, monitorType, "counterPatterns");

            // If new or edited counters are entered in the dynamic counter table, 
            // they should now be added to the merged list
            HashMap addedMap = getAddedOrEditedCounterPatterns(helper);
            // Reads the data again after getAddedOrEditedCounterPatterns. That call also reads
            // this session entry when the command is "editcounter".
            DynamicCounterData selectedData = (DynamicCounterData)helper.getSessionParameter(SELECTED_COUNTER_MAP);

            if (selectedData == null) {
                // update the property element with the new set of counters  
                // to the DynamicCounterData object which will be put into session
                selectedData = new DynamicCounterData(selectedMap);
            } else {
                HashMap data = selectedData.getCounters();

                // get the counters added from dialog if there are any
                data.putAll(selectedMap);

                if (addedMap.size() > 0) {
                    data.putAll(addedMap);
                }

                selectedData.addCounters(helper, data);
            }

            // re-key every counter by its pattern value
            fixSelectedData(selectedData);

            helper.setSessionParameter(SELECTED_COUNTER_MAP, selectedData);

            // The value read here is not used later in this method.
            String selectedId = helper.getParameterValue("SELECT_ID");
            if (selectedId == null ||
                selectedId.length() == 0)
                selectedId = helper.getParameterValue("SELECT_parentID");
        } else {
            // On a non-template item the counter list comes from the named property and is shown
            // read-only. The session counter map is neither read nor updated on this path.
            counterSelectionsProp = _pmanager.getPropertyBaseByName(variants, monitorType, propertyName);

            // updated the property element with the new set of counters    
            counterSelectionsProp.setImmutable(true);
            // Only the map keys are sent back as the property values. For a map {"a"->"x",
            // "b"->"y"} the parameter becomes ["a","b"], in the key set's iteration order, which a
            // HashMap does not fix.
            String[] values = new String[selectedMap.size()];
            Set set = selectedMap.keySet();
            Iterator iter = set.iterator();
            int i = 0;
            while (iter.hasNext()) {
                String key =(String)iter.next();
                values[i++] = key;
            }
            helper.setParameterValues(propertyName, values);
            readOnly = true;
        }

        // build the property element for the screen
        Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper,
                                                                               counterSelectionsProp,
                                                                               readOnly);
        rtn.appendReplaceOuterHtml(elem);

        // Thresholds are refreshed last, after the counter element has been queued, so they
        // reflect the same selection.
        updateThresholdsWithCounters(helper, variants, rtn);
    }


    /**
     * Rewrites the session counter map so that every entry is keyed by its own pattern value. An
     * edited entry stored as (oldId -> newPattern) becomes (newPattern -> newPattern), so the old
     * id disappears. If two keys carry the same pattern, they collapse into a single entry.
     */
    private void fixSelectedData(DynamicCounterData selectedData) {
        HashMap map = selectedData.getCounters();
        HashMap newMap = new HashMap();
        Set keys = map.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
           String key = (String)iterator.next();
           String value = (String)map.get(key);
           newMap.put(value, value);
        }
        // The map is cleared and refilled in place rather than replaced, because the map object
        // belongs to selectedData. Any holder of that map reference sees the re-keyed contents.
        map.clear();
        map.putAll(newMap);
    }

   /**
    * Function to update the counter element post processing on the Dialog of all thresholds that
    * define the rules in the monitor.
    * 
    * @param  helper - The abstracted representation built in the FlipperHelper
    * @param  variants List of variants of the template
    * @param  rtn    - The XMLJavaScriptReturn manager
    *  
    */
   protected abstract void updateThresholdsWithCounters(FlipperHelper helper, StringSet variants, XmlJavaScriptReturn rtn);


    /**
     * Obtains a HashMap of checked counter patterns
     *
     * @param helper The helper which contains the parameters passed in from the client side
     *
     * @return HashMap of checked counters
     */
    public abstract HashMap getSelectedCounters(ServletHelper helper);

    /**
     * Obtains a HashMap of added or edited counter patterns
     *
     * @param helper The helper which contains the parameters passed in from the client side
     *
     * @return HashMap of added or edited counters
     */
    protected HashMap getAddedOrEditedCounterPatterns(ServletHelper helper) {
        HashMap map = new HashMap();

        String command = helper.getParameterValue("command");

        // check if there's any counter patterns entered from the add counter pop up dialog
        String addCounter = helper.getParameterValue("newCounterName");

        // An empty or absent newCounterName yields an empty map, so an empty pattern is never
        // added.
        if (addCounter != null &&
            addCounter.length() > 0) {
            // When editing, the map is keyed by the counter id remembered in the session and holds
            // the new text, so the old entry is overwritten on merge. If no id was remembered,
            // nothing is returned. Adding keys the text by itself.
            if ("editcounter".equals(command)) {
                // check if there exists any selected counter id
                // we need to add the selected counter id to the map so he counter can be updated
                DynamicCounterData selectedData = (DynamicCounterData)helper.getSessionParameter(SELECTED_COUNTER_MAP);
                String counteritem = selectedData.getSelectedCounterId();
                if (counteritem != null) {
                    map.put(counteritem, addCounter);
                }
            } else {
                map.put(addCounter, addCounter);
            }
        }

        return map;
    }


    /**
     * Creates a property form for the current monitor and template
     * @param helper The helper which contains the parameters passed in from the client side
     * @param errors List of error messages to display to the user, in case of errors
     * @param item The monitor item to open the form for
     * @param servletHandler the name of the servlet handler
     * @param propertyName the name of the dynamic counter property of the template
     * @return The generated property form
     */
    protected PropertyForm getCounterPropertyForm(ServletHelper helper,
                                                  List errors,
                                                  TreeNode item,
                                                  String servletHandler,
                                                  String propertyName) {
        String command = helper.getParameterValue("command");

        TreeNode ssnode = getSiteScope(helper, COMMAND_STRING, errors, item);
        PropertyGroup counterProps = null;

        // Returns null when no SiteScope node resolves, as in a template, with the reason in
        // errors, which popupCountersDialog and addOrEditCounterPatternInDynamicCounterTable
        // report.
        if (ssnode == null) {
            return null;
        }

        HashMap props = new SSUIConnectionProperties(ssnode).toUIHashMap();
        props.put("SELECT_SSID", ssnode.getID());
        // form_submitter is put twice with the same value. The second put has no effect.
        props.put("form_submitter", this.getClass().getName());
        props.put("SELECT_ID", item.getID());
        props.put("operation", "browsable");
        props.put("propertyformstate", "browsable");
        props.put("form_submitter", this.getClass().getName());
        // This assumes the item has a parent. A root item would throw here.
        props.put("SELECT_parentID", item.getParent().getID());

        if (helper.isParameterTrue("SELECT_isTemplateObj")) {
            // Template items get the single pattern-entry property for add and edit commands, and
            // the full template property group for any other command.
            if ("addcounter".equals(command) || "editcounter".equals(command)) {
               counterProps = getCounterPatternProperty();
            } else {
               counterProps = getCounterTemplateProperties(helper);
            }
        } else {
            counterProps = getCounterProperties(helper);
        }

        HashMap selectedMap = getSelectedCounters(helper);
        String[] values = DynamicCounterData.convertCounterMapToStringIdArray(selectedMap);
        // The property values are set only when there are selected counters. Otherwise any value
        // already in the request parameters stays in place.
        if (values != null && values.length > 0) {
           props.put(propertyName, values);
        }
        // Every collected value is copied into the request parameters before the form is built,
        // because the form factory reads its field values from the helper.
        helper.setParameterValues(props);

        return PropertyFormFactory.getPropertyForm(helper,
                                                                WebAppConst.getServletURI(servletHandler),
                                                                counterProps, CounterPropertyFormClass);

   }


    /**
     * This method returns the Property Group corresponding to the add/edit counter pattern dialog
     * @return Property Group corresponding to the add counter property
     */                   
    protected PropertyGroup getCounterPatternProperty() {
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());

        StringProperty counterEdit = new StringProperty();
        counterEdit.setClassification("main");
        counterEdit.setLabel(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME",
                                                                         "SiteScopeSubSystem"));
        counterEdit.setDescription(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME_DESC",
                                                                               "SiteScopeSubSystem"));
        // The name must be "newCounterName", because getAddedOrEditedCounterPatterns and the edit
        // pre-fill read the parameter by that name.
        counterEdit.setName("newCounterName");
        counterEdit.setRender("LongStringElement");
        propHolder.addProperty(counterEdit);

        return propHolder;
    }


    /**
     * Returns the properties of the specified type.
     */
    public List getProperties(Helper helper) {
        Set variants = new StringSet(helper.getParameterValues("variants"));
        String type = helper.getParameterValue("itemtype");
        PropertyGroupBase pg = _pmanager.getProperties(variants, type);
        return pg.getAllProperties(variants);
    }

    /**
     * The abstract method for getting monitor counter properties based on server type.
     * 
     * @param   helper - The abstracted representation built in the FlipperHelper
     * 
     * @return  PropertyGroup
     */
    public abstract PropertyGroup getCounterProperties(Helper helper);
    
    
    /**
     * The abstract method for getting counter template properties based on server type.
     * 
     * @param   helper - The abstracted representation built in the FlipperHelper
     * 
     * @return  PropertyGroup
     */
    public abstract PropertyGroup getCounterTemplateProperties(Helper helper);


    /**
     * This is the method to obtain thresholds information via the helper from the Add/Edit Tool Threshold dialog in
     * the form of a HashMap to be passed to the template to be serialized.
     *
     * @param params The HashMap to add the threshold parameters to (so they can be serialized)
     * @param helper The helper encapsulating all the relevant request parameters
     */
    public static void setThresholdsInMap(HashMap params, Helper helper) {
        // Only parameters named in THRESHOLD_PARAMS are copied. A single String is stored as-is
        // and a String[] is stored as an array, while absent parameters and other types are
        // skipped.
        for (Iterator iterator = WebAppConst.THRESHOLD_PARAMS.iterator(); iterator.hasNext();) {
            String thresholdParam = (String) iterator.next();
            Object object = helper.getParameter(thresholdParam);
            if (object != null) {
                if (object instanceof String) {
                    params.put(thresholdParam, (String) object);
                } else if (object instanceof String[]) {
                    if (object != null) {
                        String[] values = (String[])object;
                        params.put(thresholdParam, values);
                    }
                }
            }
        }
    }
    
  }
