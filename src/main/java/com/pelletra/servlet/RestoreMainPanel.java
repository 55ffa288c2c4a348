/*
 * Builds client scripts that ask the command dispatcher to restore the main panel, and serves that
 * request. One builder opens a modal dialog on a URL flagged "confirmpropertyform", and the other
 * loads the XML reply at once. Both can prepend a busy script and put "window.parent." before
 * their calls for use inside an iframe. The request handler asks for confirmation when flagged,
 * replaces the main panel according to "activetop", then ends busy indication and closes any synch
 * progress dialog.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.DivBase;
import com.pelletra.element.ElementConst;
import com.pelletra.element.Helper;
import com.pelletra.element.PanelSet;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.AbsoluteContentsPane;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestoreMainPanel extends FreshwaterHttpServlet {
	public static String getRestoreScriptWithConfirmation(Helper helper, boolean doBusy, boolean isIframe) {
	    String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
	    
	    // Set up confirmation
	    if (url.indexOf("confirmpropertyform") < 0) {
	    	url = URL.appendParameterToURL(url, "confirmpropertyform", "true");
	    }
	    Map params = new HashMap();
	    params.put("command", "restoremainpanel");
	    StringBuffer script = new StringBuffer();
	    
	    // Generate script appropriate for calling from inside iframe by prefixing JS with 'window.parent.'
	    String prefix = isIframe ? "window.parent." : "";
	    if (doBusy)
	    	script.append(prefix).append(BusyIndication.getBusyScript(true));
	    JavaScript.appendScript(script, prefix +
	            ModalDialog.openDialogByURL(url, params, 400, 200));
	    return script.toString();
	}
	
	/**
	 * Same script as the confirming form but with no dialog or flag: the dispatcher URL is loaded
	 * at once with command "restoremainpanel".
	 */
	public static String getRestoreScript(Helper helper, boolean doBusy, boolean isIframe) {
		String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);
	    Map params = new HashMap();
	    
	    // Set its command
	    params.put("command", "restoremainpanel");
	    StringBuffer script = new StringBuffer();
	    
	    // Generate script appropriate for calling from inside iframe by prefixing JS with 'window.parent.'
	    String prefix = isIframe ? "window.parent." : "";
	    if (doBusy)
	    	script.append(prefix).append(BusyIndication.getBusyScript(true));
	    JavaScript.appendScript(script, prefix +
            XmlJavaScriptReturn.getLoadXmlScript(url, params));
	    return script.toString();			
	}
	
	/**
	 * For callers outside an iframe, so no "window.parent." prefix is added.
	 */
	public static String getRestoreScript(Helper helper, boolean doBusy) {
		return getRestoreScript(helper, doBusy, false);
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		FlipperHelper helper = new FlipperHelper(req, res);
	    // The request stops here only when the flag is set and isConfirming returns true; with the
	    // flag absent, the restore goes ahead.
	    if (helper.isParameterSet("confirmpropertyform") && isConfirming(helper,
	            UCFResourcesManager.getInstance().getString("CANCEL_OBJECT_TITLE"),
	            UCFResourcesManager.getInstance().getString("CANCEL_OBJECT_CONFIRM")))
	        return;

		String command = helper.getParameterValue("command");
		assert "restoremainpanel".equals(command);
		PrintWriter out = res.getWriter();

		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		String activeTop = helper.getParameterValue("activetop");
		// The literal is on the left, so a null "activetop" matches no branch; then no panel is
		// replaced, yet the busy-off and progress-close scripts are still sent.
		if ("monitors".equals(activeTop)) {
		    // Restore the main panel with the tabbed mainpanel.
		    try {
		        DivBase panel = PanelSet.getPanelFromId(helper, "mainpanel", "com.pelletra.ui.TabbedMainPanel");
		        xrtn.appendReplaceOuterHtml(panel);
		        xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
		        // Only the monitors branch reloads menu content and updates the panel buttons; the
		        // two tree branches only replace markup.
		        xrtn.appendUpdateContentsPanelButtons();
		    } catch (Exception e) {
		        throw new ServletException(e);
		    }
		}
		else if ("views".equals(activeTop)) {
		    // Restore the main panel with the tree
		    xrtn.appendReplaceOuterHtml(new AbsoluteContentsPane(helper, "viewtabtree", "SSFilter"));
		}
		else if ("categories".equals(activeTop)) {
		    // Restore the main panel with the tree
		    xrtn.appendReplaceOuterHtml(new AbsoluteContentsPane(helper, "categorytabtree", "SSObjCategory"));
		}

		// assume we always have to create one of the above, turn busy indication off
		xrtn.appendScript(BusyIndication.getBusyScript(false));

		// Just in case we have a synch progress dialog opened up, close it down
		xrtn.appendScript(ProgressDialog.getEndSynchProgressActionScript(true, ""));

		out.print(xrtn.toString());
	}
}
