package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.core.ViewTreeContext;
import com.pelletra.element.InlayScript;
import com.pelletra.element.PanelSet;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.ui.MainPanelSet;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * general servlet for UI
 */
public class UI extends FreshwaterHttpServlet {
	/*
	 *  Reference to the enterprise server api
	 */
	static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
	/**
	 * Get request handler
	 * @param req Get request
	 * @param res	Get response
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// Renders the full main page, then adds a script that restores the tree selection and the
		// menus.
		PrintWriter out = res.getWriter();

		//--- create helper; a requested activeid goes into the session, which the code below reads
		FlipperHelper helper = new FlipperHelper(new HttpServletRequestWrapper(req) {
			public String[] getParameterValues(String name) {
				return "activeid".equals(name) ? null : super.getParameterValues(name);
			}
		}, res);
		if (req.getParameter("activeid") != null) {
			helper.setSessionParameter("activeid", req.getParameter("activeid"));
		}
		// A new view-select tree is stored in the session on every page load, replacing the old
		// one.
		helper.setSessionParameter("activetop", "monitors");
		
		//--- get tree user token wrapper
		UserTokenWrapper userTokenWrapper= (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		
		//--- xml javascript return structure
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		//--- create tree and store it into session
		ViewTreeContext viewSelectTreeContext = new ViewTreeContext(userTokenWrapper);
		helper.setSessionParameter("viewselecttree", viewSelectTreeContext);
		

		//--- try to update maintree
		MainTreeHandler.updateIfViewChanged(helper, xrtn);
		//--- get main tree context
		MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		assert mainTreeContext != null;
		//--- get activeid
		String activeid = helper.getParameterValue("activeid");
		//--- if activeid is set select it
		if (activeid != null && activeid.length() > 0 ) {
			// A bad activeid must not break the page. On failure, it is removed from the session
			// and the page still renders.
			try {
				//--- select only if the id is found on tree
				if (mainTreeContext.getNode(activeid) != null) {
					MainTreeHandler.selectNode(activeid, helper, xrtn);
				} else {
					//--- remove activeid from session
					helper.removeSessionParameter("activeid");
				}
			} catch(Exception e) {
				//--- if failed to select node remove activeid from session
				helper.removeSessionParameter("activeid");
				logger.error("Failed to select node by session activeid", e);
			}
		}

		//--- update dependent trees only when there is no selection
		if (helper.getParameterValue("activeid") == null) {
			MainTreeHandler.updateDependentTrees(helper, xrtn);
		}
		
		//--- create freshwater page
		FreshwaterPage page = new FreshwaterPage(helper);

		
		//--- create freshwater panelset 
		PanelSet mainPanelSet;
		try {
			mainPanelSet = new MainPanelSet(helper);
		} catch (Exception e1) {
			throw new ServletException(e1);
		}
		//--- get menu manager
		FreshwaterMenuManager menuManager = (FreshwaterMenuManager)helper.getParameter("menumanager");
		assert menuManager != null;
		//--- add menu manager
		page.addInlayElement(menuManager);
		//--- set panel class for mainPanelSet
		mainPanelSet.setClass("panel");
		//--- add mainPanelSet to freshwater page
		page.addInlayElement(mainPanelSet);
		//--- write content to response
		out.write(page.toString());

		// Node expansion and menu content go into the same xrtn that earlier steps filled. They
		// are sent as one inline script at the end of the page.
		try {
			//--- expand tree to the active node
			MainTreeHandler.expand2ActiveNode(helper, xrtn);
			//--- get dynamic menu content
			xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
			//--- write content to response
			out.write(new InlayScript(xrtn.getScript()).getOuterHtml());
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}
}
