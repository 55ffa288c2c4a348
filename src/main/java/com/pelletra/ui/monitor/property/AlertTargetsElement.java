package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

import java.util.ArrayList;
import java.util.Vector;

/** Build a SelectElement containing Alert Targets - monitors and Groups from the Enterprise tree */
public class AlertTargetsElement extends SelectElement implements PropertyElement {

    /**
     * create an AlertTargetsElement.
     * @param helper                   helper object
     * @param prop                     property description
     * @param readOnly                 if true, the element is visible only
     */
    public AlertTargetsElement(Helper helper, Property prop, boolean readOnly) 
    	throws PropertyElementException, NoContentException {
        // Selects an alert target among all monitors and groups of one context.
        super(helper, prop, false, readOnly);
    }
       /**
        * Build a Vector representing all the Target Monitors and Groups for the given context.
        */
	public Vector getOptions() throws PropertyElementException {
	    
        Vector v = new Vector();
        
        // The context key comes from the SELECT_SSID request parameter and is used for both server
        // calls.
        String context = helper.getParameterValue("SELECT_SSID");
        ArrayList items = null;
        
        //To determine which monitors can be selected as alert's targets,
        //first get all the monitors from server
        EnterpriseServerApi es = EnterpriseServerApi.getInstance();
        ESRtn rtn = es.getMonitors(context);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving alert target monitors from " + context + ": " + rtn.appMsg());
        }
        
        items = (ArrayList)rtn.getValue();
        TreeNode node;
        String[] item;
        for (int i=0; i < items.size(); i++) {
            node = (TreeNode)items.get(i);
            item = new String[2];
            item[0] = node.getName(); 
            item[1] = node.getID();
            v.add(item);
        }
        
        //Now get all the target Groups from server
        rtn = es.getGroups(context);
        if (rtn.isError()) {
            throw new PropertyElementException("Error retrieving alert target groups from " + context + ": " + rtn.appMsg());
        }
        items = (ArrayList)rtn.getValue();
        for (int i= 0; i < items.size(); i++) {
            node = (TreeNode)items.get(i);
            item = new String[2];
            item[0] = node.getName(); 
            item[1] = node.getID();
            v.add(item);
        }
        
        return(v);
    }
}
