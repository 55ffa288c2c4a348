package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.NTCounterMessageProperties;
import com.pelletra.core.NTCounterTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;
import java.util.List;

/**
 * this is the class which is used to render an element in the UI
 */
public final class NTCounterTreeElement extends TreeElement {


    public NTCounterTreeElement(Helper helper, Property prop, boolean readOnly) throws NoContentException,
            PropertyElementException {
        super(helper, prop, readOnly);

    }

    /**
     * this method returns the dialog which is the modal UI which shows the counter list
     * @param helper the helper object ot obtain the parameters of the request
     * @return the tree conetxt to be rendered in the modal UI dialog
     * @throws NoContentException exception to throw if we can't retrieve the tree context
     */
    protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException {
        // Initialize variables
        boolean isTemplate = helper.isParameterSet("SELECT_isTemplateObj");
        String command = helper.getParameterValue("command");
        String operation = helper.getParameterValue("operation");
        String formState = helper.getParameterValue("propertyformstate");
        NTCounterTreeContext ntCounterTree=null;
       
        //Do not try to get counters if command is not #getcounters.
        if (!"getcounters".equals(command) && !"getcountersfromdialog".equals(command) && ("edit".equals(command) == false || isTemplate == true) && !"view".equals(formState)) 
        {
        	ntCounterTree =  new NTCounterTreeContext();
        	
        }
        else
        {
	        //Get SiteScope connection properties
	        SSUIConnectionProperties connectionProperties = new SSUIConnectionProperties(helper);
	
			//Convert to a Hash map
			HashMap params = connectionProperties.toHashMap();
	
            // The value "0" means the user picked the free-text entry, so the name is read from
            // "machineOther".
            String machine = helper.getParameterValue("pmachine","");
            if (machine.equals("0")) {
                machine = helper.getParameterValue("machineOther", "");
            }
	        // Adds the leading double backslash of a UNC host name once, e.g. "srv" becomes
	        // "\\srv". An empty name is left empty.
	        if(machine.length() > 0 && !machine.startsWith("\\\\")){
             machine = "\\\\".concat(machine);
	        }
            HashMap messageProperties = new NTCounterMessageProperties(machine,helper.getParameterValue("itemtype"),helper.getParameterValue("id")).toHashMap();

	        
			//Add the counter message properties to the hash map 
			params.putAll(messageProperties);
	
			//Check if we should read from dialog
			if ("update".equals(operation)) {
			   

			    //Use the existing tree context
			    ntCounterTree = (NTCounterTreeContext) helper.getParameter(WebAppConst.VALUE_TREE_ID_NTCOUNTER_DIALOG);

            } else {

			    //Create a new tree context
			     ntCounterTree = new NTCounterTreeContext(params);

            }

	        //Verify the tree has nodes to display
	        TreeNode root = ntCounterTree.getRoot();
	        // A tree with no root or no children counts as a failed lookup for this machine.
	        if (root == null || root.hasChildren() == false) {
	            throw new NoContentException("Could not retrieve counters for server " + machine);
	        }

        }
        return ntCounterTree;
    }

    /**
     * The monitor's counters that the server does not list (a machine it does not read, a counter
     * gone) are added under their own folder, as the browsable counters' are, so they stay checked
     * and the thresholds offer them.
     */
    @Override
    protected void setMissingNodes(TreeNode root, List list) {
        root.add(BrowsableTreeElement.unavailableCounters(list));
    }

    /**
     * method that will cache this modal UI into the session so that we can display it if needed
     * @param helper this is the helper object messenger
     * @param treeId the tree id that we are rendering
     * @param treeContext the actual tree context
     */
    @Override
	protected void setSessionParameter(Helper helper, String treeId, RendererTreeContext treeContext) {
        // The same context is stored under both ids, so the later "update" request finds it under
        // the dialog id.
        helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_NTCOUNTER, treeContext);
        helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_NTCOUNTER_DIALOG, treeContext);
    }
   

}
