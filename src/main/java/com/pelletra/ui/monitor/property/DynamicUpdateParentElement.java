/*
 * Renders a tree for choosing a parent, rooted at the "SSSiteScope" ancestor of the item the
 * request points to. getTreeContext looks that ancestor up through the enterprise server API, then
 * passes its id, the connection properties and the user token to a DynamicUpdateTreeContext, which
 * builds the tree.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;

/**
 * Dynamic tree element, used to update a parent component.
 *
 */
public class DynamicUpdateParentElement extends TreeElement
{
	public DynamicUpdateParentElement( Helper helper, Property property, boolean readonly)
		throws NoContentException, PropertyElementException
	{
		super( helper, property, readonly );
	}

	protected RendererTreeContext getTreeContext(Helper helper) throws NoContentException
	{
		String ssnodeId = null;
		try{
			String pid = (String) helper.getParameter("SELECT_ID");
			// SELECT_ID wins; SELECT_parentID is read only when SELECT_ID is absent.
			if(pid==null)  pid = (String) helper.getParameter("SELECT_parentID");
			TreeNode tn = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(pid);
			TreeNode ssnode = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(tn, "SSSiteScope");
			ssnodeId = ssnode.getID();
		}catch(GenericEnterpriseException ex){		
			// Lookup failures surface as NoContentException carrying the original exception's
			// text.
			throw new NoContentException(ex.toString());
		}
	    HashMap params = new SSUIConnectionProperties(helper).toHashMap();
	    // The token is copied under this exact key because DynamicUpdateTreeContext reads it from
	    // the map by the same key to build its data source.
	    params.put("com.pelletra.tree.UserTokenWrapper", helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
		return new DynamicUpdateTreeContext(params, ssnodeId);
	}

}
