package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.ui.topazprofiles.ScriptFileRenderer;
import com.pelletra.util.URL;

/**
 * Represents the ScriptRenderer for the script property in AA
 */
public class AAScriptFileRendrer extends ScriptFileRenderer {
	/**
	 * Takes only the helper and passes no property to ScriptFileRenderer.
	 */
	public AAScriptFileRendrer(Helper helper) {
		super(helper);
	}

	/**
	 * Construction
	 *
	 * @param helper List of web handler's parameters
	 * @param prop   Property for which this renderer currently called to draw it value or editor
	 * @throws Exception if renderer failed to initialize itself correctly.
	 */
	public AAScriptFileRendrer(Helper helper,
	                           Property prop, boolean readOnly) throws Exception {
		super(helper, prop, readOnly);
	}

	/**
	 * Downloads go to the ActiveAgentProfileServlet with MethodName set to DownloadScriptMonitor.
	 */
	protected String getDownloadUrl() {
        return URL.appendParameterToURL("ActiveAgentProfileServlet", "MethodName", "DownloadScriptMonitor");
    }
}
