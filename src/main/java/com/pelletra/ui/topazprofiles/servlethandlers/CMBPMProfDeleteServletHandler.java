/*
 * Builds the confirmation prompt shown before profiles are deleted. For each selected node id, the
 * handler loads the profile, lists its HTML-escaped child names under its escaped name using a
 * localized resource, and wraps all entries in one outer message. doBeforeAction returns the
 * negation of FreshwaterHttpServlet.isConfirming, so the action proceeds only when that call
 * returns false.
 */
package com.pelletra.ui.topazprofiles.servlethandlers;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.DeleteServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.util.Collection;
import java.util.Iterator;

public class CMBPMProfDeleteServletHandler extends DeleteServletHandlerBase {

	public CMBPMProfDeleteServletHandler() {
		super();
	}

	public boolean doBeforeAction(ServletHelper helper) throws Exception {
    	
    	String confirmationMessage = "";	
    	String progressMessage = "";

    	// Command.getCommandNodeIds returns null when the request has no id values, so at least
    	// one id is required here.
    	String[] selectedIds = Command.getCommandNodeIds(helper);
		UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		TreeNode treeNode = gapi.getObject(selectedIds[0], false, wrapper);
		StringBuffer confirmationMsg = new StringBuffer();// collects one confirmation line per selected profile
		
		for(int i=0; i< selectedIds.length; i++) {
			treeNode = gapi.getObject(selectedIds[i], true, wrapper);
			StringBuffer singleMsg = new StringBuffer();
			Collection childs = treeNode.getChildren();
			Iterator iterator = childs.iterator();
	        while (iterator.hasNext()) {
	            TreeNode child = (TreeNode)iterator.next();
	            // Child names are escaped because the message is HTML, with each name starting on
	            // a new line after a BR tag.
	            singleMsg.append("<BR>").append(escapeHtml(child.getName()));
	        }
	        confirmationMsg.append("<BR>");
	        // The per-profile resource string receives two arguments: the escaped profile name and
	        // its BR-separated child list, in the wrapper's locale.
	        confirmationMsg.append(UCFResourcesManager.getInstance().getFormattedString("DELETE_PROFILE_CONFIRMATION_MULTI_ONE_PROFILE", new String[] { escapeHtml(treeNode.getName()), singleMsg.toString() }, "BPM_CMSubSystem", wrapper.getLocale()));
		}
        confirmationMessage = 
        	UCFResourcesManager.getInstance().getFormattedString("DELETE_PROFILE_CONFIRMATION_MULTI", new String[] { confirmationMsg.toString() }, "BPM_CMSubSystem", wrapper.getLocale());

        // as confirmation message is ready - deletion should be confirmed
        		
    	return !FreshwaterHttpServlet.isConfirming(helper, title_action, confirmationMessage, true, true, progressMessage );
	}

	/**
	 * Replaces the five HTML-special characters with entities one character at a time, and turns
	 * null into an empty string. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return "";
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
