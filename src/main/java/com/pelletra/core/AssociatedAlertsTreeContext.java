/*
 * Builds a tree of the alerts associated with the node named by the command, keeping only the
 * alerts this context can view. In the add form state, or when no viewable alert or common tree
 * remains, the root is an empty node. Otherwise the viewable alert ids, plus the selected node id,
 * go to the server to get the smallest tree that holds them all, and every node of it is opened.
 */
package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class AssociatedAlertsTreeContext extends RendererTreeContext {
	
	public AssociatedAlertsTreeContext ( Helper helper, MainTreeContext mainTreeContext ) throws GenericEnterpriseException{
		super( mainTreeContext.getDataSource(), null, false );
		
		addFlags ( 4 );
		removeFlags ( 1 );
		
		if ( helper.isParameterSet ( "propertyformstate", "add" ) ) {
			setRoot( new TreeNode ( null ) );
			return;
		}
				
		String id = Command.getCommandNodeId ( helper );
				
		EnterpriseServerApi esapi = EnterpriseServerApi.getInstance();
		
		TreeNode activeNode = null;
		String selectedItem = Command.getCommandNodeId(helper);
		if ( selectedItem != null) {
			MainTreeContext mainFlipperTreeContext = (MainTreeContext ) helper.getParameter("maintree");
			if(mainFlipperTreeContext != null ){ 
				// The node is fetched only when a main tree context is stored under maintree;
				// otherwise activeNode stays null and is passed to getAssociatedAlerts as null.
				activeNode = GenericEnterpriseServerApi.getInstance().getObject(id, false, null);
			}
		}
		
		ESRtn rtn = esapi.getAssociatedAlerts( activeNode );
		Vector idVec = ( Vector ) rtn.getValue ();
		/**
		 * Eval nodes inside tree context 
		 */
		ArrayList viewableAlertIds = new ArrayList();
		
		if(idVec != null){
			Iterator iterator = idVec.iterator ();
			while ( iterator.hasNext () ) {
				String alertId = ( String ) iterator.next ();
				if(isNodeViewable( alertId ) ){
					viewableAlertIds.add( alertId );
				}
			}
		}
		
		//if there are no acceptable nodes to display
		if ( viewableAlertIds.isEmpty() ) {
			setRoot ( new TreeNode ( null ) );
			return;
		}
		
		// The selected id is added after the emptiness check, so the selected node alone never
		// produces a tree; it is added so that the minimal tree also contains it.
		if ( id != null ) {
			viewableAlertIds.add ( id );
		}
			
		TreeNode rootNode = GenericEnterpriseServerApi.getInstance().getCommonMinimalTree( viewableAlertIds );
		
		// if there are no acceptable nodes to display
		if ( rootNode == null ){
			setRoot ( new TreeNode ( null ) );
			return;
		}
		/**
		 * Open all nodes of the resulting tree
		 */
		rootNode.setOpenedRecursive();
		setRoot( rootNode );
		
	}
}
