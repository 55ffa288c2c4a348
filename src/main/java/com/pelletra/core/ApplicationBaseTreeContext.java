/*
 * Builds the tree of application-base counters for one monitor type by asking the enterprise
 * server, using the request's connection properties plus the item type. On success the returned
 * node becomes the root. On error the root is an object node with one counter child named with the
 * server's message, so the error shows up as a tree entry. getFormParams adds the error, warning
 * and good threshold fields and the item type to the parent's form fields.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.NoContentException;

import java.util.HashMap;
import java.util.List;

public class ApplicationBaseTreeContext extends RendererTreeContext {
	public ApplicationBaseTreeContext(Helper helper) throws NoContentException {
		HashMap params = new SSUIConnectionProperties(helper).toHashMap();
		params.put ( "monitorType", helper.getParameterValue ( "itemtype" ) );
		
		EnterpriseServerApi es = EnterpriseServerApi.getInstance();
		
		ESRtn rtn = es.getApplicationBaseCounters ( params );
		
		// When the result is neither okay nor an error, no root is set here.
		if ( rtn.isOkay () ) {
			setRoot ( ( TreeNode ) rtn.getValue () );
		} else if ( rtn.isError () ) {
			TreeNode treeNode = new TreeNode ( "object" );
			TreeNode childNode = new TreeNode ( "counter" );
			childNode.setName ( rtn.appMsg () );
			treeNode.add ( childNode );
			
			setRoot ( treeNode );
		}
	}
	
	public List getFormParams () {
		List params = super.getFormParams ();
		
		params.add ( "error_selected" );
		
		params.add ( "error-condition0" );
		params.add ( "error-comparison0" );
		params.add ( "error-parameter0" );
		
		params.add ( "warning_selected" );
		
		params.add ( "warning-condition0" );
		params.add ( "warning-comparison0" );
		params.add ( "warning-parameter0" );
		
		params.add ( "good_selected" );
		
		params.add ( "good-condition0" );
		params.add ( "good-comparison0" );
		params.add ( "good-parameter0" );
		
		params.add ( "itemtype" );
		
		return params;
	}
}
