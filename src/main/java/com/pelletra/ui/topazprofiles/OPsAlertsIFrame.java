package com.pelletra.ui.topazprofiles;

import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.melsaro.sam.monitoring.EngineWrapper;

/**
 * OPs alerts integration IFrame
 * It contains reference to TBA page, that receives the OPs session ID
 */

public class OPsAlertsIFrame extends IFrame
{
	private final static String TBA_ALERTS_REQUEST = "/topaz/bam/pages/opsConsoleTab.jsp?tab=alerts";
	private final static String ENGINE_DOWN_REQUEST = "/topaz/bam/pages/opsErrorPage.jsp";
	
	public OPsAlertsIFrame(Helper helper)
	{		
		super(helper);
		
		//Check if engine is accessible - display message
		if(!EngineWrapper.getInstance().isStatusEngineAvailable())
		{
			setFrameBorder(false);
			setSrc(ENGINE_DOWN_REQUEST);
			return;
		}
		
		StringBuffer iframeRequest = new StringBuffer(TBA_ALERTS_REQUEST);
		//reading OPs session id from the request
		String sessionId = (String)helper.getParameter("opssessionId");
		// Without an OPs session id the request carries only the alerts tab parameter.
		if (sessionId != null)
		{
			iframeRequest.append("&sessionId="); 
			iframeRequest.append(sessionId);
		}
		
		setFrameBorder(false);
		setSrc(iframeRequest.toString());

	}
	

}
