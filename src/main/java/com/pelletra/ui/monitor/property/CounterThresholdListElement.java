package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.Helper;

/**
 * an abstract class used to create pulldown lists for counters that have thresholds defined.
 */
public abstract class CounterThresholdListElement extends EnumeratedListElement {
    /**
     * Creates a Select element.
     * 
     * @param helper
     *            the helper from the JSP.
     */
    public CounterThresholdListElement(Helper helper) {
        super(helper);
    }

    public CounterThresholdListElement(Helper helper, Property prop, boolean readOnly) {
        super(helper, prop, readOnly);

        // get the counters from the counter tree
        Object value = helper.getParameter(getTreeId());
        // The tree context is looked up under getTreeId(); with no tree, the list keeps only the
        // options set by the superclass.
        if (value != null) {
        	assert value instanceof RendererTreeContext;
        	RendererTreeContext treeContext = (RendererTreeContext) value;

            assert treeContext != null;
            String[] values = getSelectedCounters(treeContext);
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                	// convert the node id to a display name
                	String displayName = convertNodeIdToDisplayName(values[i]);
                	// create the display value for the select list from the
                	// display name and the counter position
                    String displayValue = createDisplayValue(displayName, i);
                    if (displayName != null && displayName.length() > 0){
                    	addOption(displayName, displayValue);
                    }
                }
            }
        }
    }

	/**
	 * Subclasses can override to return counter names from whatever tree or table they need
	 */
	public String[] getSelectedCounters(RendererTreeContext treeContext) {
		return treeContext.getSelectedLeafNodeIds();		
	}

	/** 
	 * Subclasses should override to return the id of the tree 
	 */
	public abstract String getTreeId();
	
	/**
	 * converts a node id to a display name used in the counter threshold list element
	 */
	public abstract String convertNodeIdToDisplayName(String nodeId);

	/**
	 * combines a displayName with the counter position.
	 */
	abstract String createDisplayValue(String displayName, int i);
}
