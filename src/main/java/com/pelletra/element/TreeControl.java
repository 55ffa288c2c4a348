/*
 * Renders the outer div of a tree, fetching its TreeContext from the helper parameter named by the
 * tree id. It writes the instance id, the dispatcher URL and the label-truncation setting as
 * attributes. It resolves the active node and, under flag 2, publishes it to the page as
 * g_activeId. Under flag 1024 the constructor runs an update on the context at once, and the
 * static helpers emit timed page scripts that send update commands to the dispatcher.
 */
package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.TreeContext;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.pelletra.util.URL;

public abstract class TreeControl extends DivBase {
	
	protected TreeContext treeContext = null;
	
	protected String commandDispatcherUrl = null;
	
	protected String treeId;
	
	protected String activeId;	

	
	public TreeControl(Helper helper, String treeId) {
		super(helper);
        setClass("tree");
        this.treeId = treeId;
        setId(treeId);

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "command.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "tree.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
     
        // The tree id doubles as the parameter key, and the cast requires a TreeContext to be
        // stored under it.
        treeContext = (TreeContext)helper.getParameter(treeId);
        
        // background update flag
        if (treeContext.isFlagSet(1024)) {
        	treeContext.handleCommand("update", null, treeContext.getInstanceId());
        }
        
        commandDispatcherUrl = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
        
        setAttribute(ElementConst.PARAM_COMMAND_DISPATCHER_URL, commandDispatcherUrl);
        setAttribute("treeinstanceid", String.valueOf(treeContext.getInstanceId()));
        setAttribute("treenolabeltruncate", helper.getParameterValue("treenolabeltruncate", ""));

        // Fallback order is the context's own active id, then the activeid parameter, then the
        // root id; Command.getNodeId then reduces the result to a node id.
        String activeIdByTree = treeContext.getActiveId();
        if (StringUtils.isEmpty(activeIdByTree)) {
        	activeIdByTree = helper.getParameterValue("activeid", treeContext.getRoot().getID());
        }
        activeId = Command.getNodeId(activeIdByTree);

        // show active node flag
        if (treeContext.isFlagSet(2)) {
        	addScript(JavaScript.getAssignment("g_activeId", JavaScript.String2JavaScriptString(Command.getCombinedId(treeId, activeId))));
        }
        
        String script = getBackgroundUpdatesScript(helper, treeId);
        if (script != null) {
        	addScript(script);
        }
	}

	
	/**
	 * Returns null when flag 1024 is clear or bu is "off"; otherwise returns the update timeout
	 * script repeated bt times.
	 */
	public static String getBackgroundUpdatesScript(Helper helper, String treeId) {
		String scriptThisTree = null;
		
		TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
		
		if (treeContext.isFlagSet(1024)
				&& !helper.isParameterSet("bu", "off")) {
			
			String updateTimeoutScript = JavaScript.endStatement(getUpdateTimeoutScript(helper, treeId));
			
			StringBuffer script = new StringBuffer();
			
			// bt defaults to 1 and is raised to at least 1, so bt=3 gives three copies while bt=0
			// or -2 gives one; a non-numeric value makes Integer.valueOf throw
			// NumberFormatException.
			int times = Math.max(1, Integer.valueOf(helper.getParameterValue("bt", "1")).intValue());
					
			for (int i = 0; i < times; i++) {
				script.append(updateTimeoutScript);
			}
			
			
			scriptThisTree = script.toString();
		}
		
		return scriptThisTree;

	}
	

	public static String getUpdateTimeoutScript(Helper helper, String treeId) {
		
		TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
		
		// The timer's request is the dispatcher URL plus treeid, treeinstanceid and
		// command=update, so it targets this tree instance.
		String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
		url = URL.appendParameterToURL(url, "treeid", treeId);
		url = URL.appendParameterToURL(url, "treeinstanceid", String.valueOf(treeContext.getInstanceId()));
		url = URL.appendParameterToURL(url, "command", "update");
		
		// bu is both the off switch and the delay; getBackgroundUpdatesScript rules out "off"
		// before calling here. It defaults to 4000 and is raised to at least 1.
		int delay = Math.max(1, Integer.valueOf(helper.getParameterValue("bu", "4000")).intValue());
		
		return XmlJavaScriptReturn.getLoadXmlTimeoutScript(delay, url);
	}

}
