package com.pelletra.ui.topazprofiles;

import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.melsaro.sam.monitoring.EngineWrapper;

/**
 * OPs events integration IFrame
 * It displays events tab in TBA and receives the OPs session ID
 *
 */


public class OPsEventsIFrame extends IFrame {
	
	private final static String TBA_EVENTS_REQUEST = "/topaz/bam/pages/opsConsoleTab.jsp?tab=filters";
	private final static String ENGINE_DOWN_REQUEST = "/topaz/bam/pages/opsErrorPage.jsp";
	   
    
	public OPsEventsIFrame(Helper helper)
	{
		super(helper);
		
		if(!EngineWrapper.getInstance().isStatusEngineAvailable())
		{
			setFrameBorder(false);
			setSrc(ENGINE_DOWN_REQUEST);
			return;
		}
		
		final String sessionId = (String) helper.getParameter("opssessionId");		
		//Clear all old entries from the session
		EngineWrapper.getInstance().readQueue(sessionId);
		
	    StringBuffer iframeRequest = new StringBuffer(TBA_EVENTS_REQUEST);
		if (sessionId != null)
		{
			iframeRequest.append("&sessionId=");
			iframeRequest.append(sessionId);
		}
		setFrameBorder(false);
		setSrc(iframeRequest.toString());
		
		
	}
}
