package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeHandler;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.MainPanelSet;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;
import com.pelletra.ui.filter.ViewSelect;
import com.pelletra.util.JavaScript;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet is called when the selected view changes. It stores the new
 * view in the session and rebuilds the main panel, tree and dynamic menu,
 * asking for confirmation first when a property form is open.
 * 
 */
public class FilterElementHelper extends FreshwaterHttpServlet {

	public void doGet(final HttpServletRequest req, final HttpServletResponse res) throws ServletException, IOException {

		PrintWriter out = res.getWriter();
		FlipperHelper helper = new FlipperHelper(req, res);

		String view = helper.getParameterValue("view");
		assert (view != null) : "FilterElementHelper.doGet - attempt to switch to a null view";

		// While a property form is open the switch needs confirmation. If the user cancels, the
		// script restores the view selector to the view still stored in the session.
		if (helper.isParameterSet("confirmpropertyform")) {
			/* if the user cancels, revert to previous view */
			HttpSession session = req.getSession(false);
			String previousView = (String) session.getAttribute("view");
			if (previousView == null) {
				previousView = "DEFAULT_VIEW_TITLE";
			}

			StringBuffer cancelScript = new StringBuffer(BusyIndication.getBusyScript(true));
			XmlJavaScriptReturn cancelXrtn = new XmlJavaScriptReturn();
			ViewSelect viewSelect = new ViewSelect(helper, previousView);
			cancelXrtn.appendReplaceOuterHtml(viewSelect);
			JavaScript.appendScript(cancelScript, cancelXrtn.getScript());
			JavaScript.appendScript(cancelScript, BusyIndication.getBusyScript(false));
			// True means the confirmation dialog was sent. The view is then switched by a later
			// request, not this one.
			if (isConfirming(helper, UCFResourcesManager.getInstance().getString("CHANGE_VIEW_TITLE"),
					UCFResourcesManager.getInstance().getString("CHANGE_VIEW_CONFIRM"), false, false, null,
					cancelScript.toString())) {
				return;
			}
		}
		
		
		XmlJavaScriptReturn xrtn = switchView(helper, view);
		xrtn.appendScript(BusyIndication.getBusyScript(false));
		out.print(xrtn.toString());
	}

	/*
	 * switch the currently selected view
	 */
	private XmlJavaScriptReturn switchView(ServletHelper helper, String view) throws ServletException {
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

		// The new view is stored and the breadcrumb cleared before the tree and panels below are
		// rebuilt.
		helper.setSessionParameter("view", view);
		helper.setSessionParameter("breadcrumbnodeid", "");
		MainTreeHandler.updateIfViewChanged(helper, xrtn);
		try {
			/* the Contents panel reads the active node's children, which the tree loads as it expands */
			XmlJavaScriptReturn expandXrtn = new XmlJavaScriptReturn();
			MainTreeHandler.expand2ActiveNode(helper, expandXrtn);
			MainPanelSet mainPanelSet = new MainPanelSet(helper);
			xrtn.appendReplaceInnerHtml(mainPanelSet);
			// The expand script is appended after the panel HTML, so it runs against the replaced
			// panel.
			xrtn.appendScript(expandXrtn.getScript());
			/* regenerate the dynamic menu */
			xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
		} catch (Exception e) {
			// Any failure while rebuilding the panels, tree or menu reaches the caller as a
			// ServletException.
			throw new ServletException(e);
		}
		return xrtn;
	}
}
