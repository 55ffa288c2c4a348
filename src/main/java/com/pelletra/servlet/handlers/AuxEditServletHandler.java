/*
 * Runs the same auxiliary-property encoding as the add handler, but on the edit path. It stores
 * the attribute names and values as parallel arrays and records the selected view-type tree nodes.
 * The finished map is then passed to SSFilter.checkIsViewEmpty.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.core.RendererTreeContext;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.TypesTreeHelper;
import com.pelletra.subsystems.flipper.SSFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuxEditServletHandler extends EditServletHandlerBase {

	public AuxEditServletHandler() {
		super();
	}

    public void setAdditionalActionProperties(ServletHelper helper, Map propertiesMap) throws Exception {
		super.setAdditionalActionProperties(helper, propertiesMap);
    	
		List attributeNames = new ArrayList();
        List attributeValues = new ArrayList();
    	// Fills the name and value lists in step, so the entries at each index form one attribute.
    	TypesTreeHelper.encodeAuxiliaryProperties(helper, propertiesMap, attributeNames, attributeValues);
    	propertiesMap.put("pviewattributenames", attributeNames.toArray(new String[0]));
    	propertiesMap.put("pviewattributevalues", attributeValues.toArray(new Object[0]));
    	
    	// The view-types tree context must be in the helper, or the next line throws a
    	// NullPointerException.
    	RendererTreeContext typesTreeContext = (RendererTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_VIEW_TYPES);
    	String[] values =  typesTreeContext.getSelectedNodeIds();
    	propertiesMap.put(RendererTreeContext.getPropertyName(WebAppConst.VALUE_TREE_ID_VIEW_TYPES), values);
    	
    	// Checks the map only after all properties above have been added.
    	SSFilter.checkIsViewEmpty(propertiesMap);
    }
	
}
