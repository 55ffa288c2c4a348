/*
 * Builds the tree of browsable counters for a monitor from the property names given by
 * BrowsableCounterHandler. Counters are fetched for the getcounters, getcountersfromdialog and
 * reloadCounters commands. They are also fetched for an edit command or a view form state when the
 * object is not a template. Otherwise, and when there are no property names, the root is a bare
 * counter node. Non-empty request values, the variants, the item type and a reload flag go to the
 * server with the connection properties, and a server error becomes a NoContentException.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.servlet.BrowsableCounterHandler;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BrowsableTreeContext extends RendererTreeContext {
	
	/**
	 * Leaves the root unset and makes no server call.
	 */
	public BrowsableTreeContext () {
		
	}
	
	public BrowsableTreeContext ( Helper helper ) throws NoContentException {
		List list = getPropertyNameList ( helper ) ;
		
		String command = helper.getParameterValue ( "command" );
		String formState = helper.getParameterValue("propertyformstate");
		if ( list.size() > 0 ) {
			HashMap params = new SSUIConnectionProperties ( helper ).toHashMap();
			
			boolean isTemplate = helper.isParameterTrue("SELECT_isTemplateObj");
			// For example, an edit command on a template object keeps the placeholder root, while
			// an edit on a non-template object fetches counters.
			if ( !"getcounters".equals(command) && !"getcountersfromdialog".equals(command) && !"reloadCounters".equals(command) &&
					(!"edit".equals(command)||isTemplate) && (!"view".equals(formState)||isTemplate) ) {
				setRoot ( new TreeNode ( "counter" ) );
			} else {
				Iterator iter = list.iterator ();
				while ( iter.hasNext () ) {
					String propName = ( String ) iter.next ();
					String value = helper.getParameterValue ( propName );
					// Missing and empty values are left out of the request rather than sent as
					// blanks.
					if ( value != null && !"".equals(value) )
						params.put ( propName, value );
				}
				
				StringSet variants = new StringSet(helper.getParameterValues("variants"));
				String[] variantStrArray = variants.toStringArray();
				params.put("variants", variantStrArray);

				params.put ( "monitorType", helper.getParameterValue ( "itemtype" ) );
				
				if("reloadCounters".equals(command))
					params.put("reloadCounters", "true");
				
				EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
				ESRtn rtn = sses.getAvailableCountersBrowseHierarchy ( params );
				if ( rtn.isOkay () ) {
					setRoot ( ( TreeNode ) rtn.getValue () );
				} else if ( rtn.isError () ) {
					throw new NoContentException ( rtn.appMsg () );
				}
			} 
		} else {
			setRoot ( new TreeNode ( "counter" ) );
		}
	}
	
	/**
	 * Protected so a subclass can supply its own list; an empty list makes the constructor skip
	 * the server call.
	 */
	protected List getPropertyNameList ( Helper helper ) {
		return BrowsableCounterHandler.getPropertyNames ( helper );
	}
	
	/**
	 * Gets the ids of the selected browsable counters.
	 */
	public String[] getSelectedBrowsableCounters () {
		return super.getSelectedLeafNodeIds ();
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
		
		return params;
	}
}
