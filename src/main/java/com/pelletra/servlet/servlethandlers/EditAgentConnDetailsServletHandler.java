package com.pelletra.servlet.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;

/**
 * Edit handler for agent connection details; each stored value may hold several components joined
 * by a delimiter, and only the first is shown.
 */
public class EditAgentConnDetailsServletHandler extends
		SitescopeObjectsEditObjectServletHandler {

	/**
	 * keeps only the first component of the agent conn details before displaying them.
	 * 
	 */
	public void setShowHelperProperties(ServletHelper helper, TreeNode parent)
			throws IllegalPropertyValueException {
		// The base properties are set first, so the trimmed arrays below overwrite them for the
		// four agent fields.
		super.setShowHelperProperties(helper, parent);
		// get all the properties, parse them by the agents details delimiter and return the first obj.
		String[] nameValues = { "pAgentIp", "pAgentUser", "pAgentPassword",
				"pAgentPort" };

		String currObjectToParse = "", replacedArr[];
		int i = 0, j, index;

		while (i < nameValues.length) {

			currObjectToParse = nameValues[i];
			// A missing property is skipped and keeps whatever the superclass set.
			replacedArr = parent.getPropertyArray(currObjectToParse);
			if (replacedArr != null) {
				
				for(j=0 ; j< replacedArr.length ; j++){
					
					index = replacedArr[j].indexOf(SSObjectUtils.agentsDetailsDelimiter);
					if(index != -1){
						 // For example "host1<delim>host2" becomes "host1"; a value without the
						 // delimiter is kept unchanged.
						 replacedArr[j] = replacedArr[j].substring( 0,index);
					}
				}
	
				helper.setParameterValues(currObjectToParse, replacedArr);
			}
			i++;
		}

		helper.setParameterValue("itemtype", parent.getType());

	}

}
