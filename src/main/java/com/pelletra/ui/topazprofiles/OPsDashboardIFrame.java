package com.pelletra.ui.topazprofiles;

import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.tree.TreeNode;
import com.melsaro.sam.monitoring.EngineWrapper;

/** 
 * OPs dashboard integration IFrame
 * It Displays the selected transaction in the graphs in the Dashboard tab. 
 */

public class OPsDashboardIFrame extends IFrame 
{	
	private final static String TBA_DASHBOARD_REQUEST = "/topaz/bam/pages/opsConsoleTab.jsp?tab=dashboard&highlightNodeId=";	
	private final static String ENGINE_DOWN_REQUEST = "/topaz/bam/pages/opsErrorPage.jsp";
	   	    
	public OPsDashboardIFrame(Helper helper)
	{
		super(helper);
		
		// With the engine down, the error page is shown and the queue and tree are not touched.
		if(!EngineWrapper.getInstance().isStatusEngineAvailable())
		{			
			setFrameBorder(false);
			setSrc(ENGINE_DOWN_REQUEST);
			return;
		}
		
		String sessionId = (String) helper.getParameter("opssessionId");
		//Clear all old entries from the session
		EngineWrapper.getInstance().readQueue(sessionId);	
		 
	    MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
	    
		//Get id of the selected tree element 
		TreeNode node = mainTreeContext.getNode(helper.getParameterValue("activeid"));
		TreeNode parentNode = node.getParent();
		String currentNodeID = node.getID();
		String requestID = EngineWrapper.getInstance().createOPsID(currentNodeID);
		
		//Build the dashboard request with the OPs id of the selected node
		StringBuffer iframeRequest = new StringBuffer(TBA_DASHBOARD_REQUEST);
	    iframeRequest.append(requestID);
	    
	    
		//Add the current node id if the parent type is valid for the tree
		if (parentNode != null)
		{
			String parentNodeType = parentNode.getType();
			if (EngineWrapper.getInstance().isTypeValidForTree(parentNodeType))
			{
				iframeRequest.append("&currentNodeId=");
				// Keeps only the text after the first comma; an id without a comma is kept whole
				// because indexOf returns -1.
				currentNodeID = currentNodeID.substring(currentNodeID.indexOf(",")+1);
				iframeRequest.append(EngineWrapper.getInstance().createOPsID(currentNodeID));
			}
		} 
		
		if (sessionId != null)
	    {
			iframeRequest.append("&sessionId="); 
			iframeRequest.append(sessionId);
	    }
		
			setFrameBorder(false);
			setSrc(iframeRequest.toString());	
	 
	}
}
