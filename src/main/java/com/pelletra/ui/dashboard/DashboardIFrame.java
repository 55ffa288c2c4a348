/*
 * Builds the named iframe that shows the dashboard JSP for the active tree node. The "activeid"
 * request value has '=' replaced by '@' and is URL-encoded as FlipperNodeId. Border and src are
 * set only when the helper is a ServletHelper, because the context path comes from its servlet
 * request; the name is set in every case.
 */
package com.pelletra.ui.dashboard;

import com.pelletra.element.Helper;
import com.pelletra.element.IFrame;
import com.pelletra.servlet.ServletHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * This class creates an iFrame to dashboard.
 */
public class DashboardIFrame extends IFrame
{

	/**
	 * Path of the dashboard page shown in the iframe
	 */
	private static final String servlet = "/jsp/dashboard/index.jsp";

	
	public static final String DASHBOARD_FLIPPER_MAINFRAME = "DashboardFlipperMainFrame" ;
	
	
	/**
	 * Constructor
	 * @param helper HTTP helper
	 */
	public DashboardIFrame(Helper helper) {
		super(helper);
		String selectedItem = helper.getParameterValue("activeid");
		// For example "a=b" becomes "a@b" before encoding.
		selectedItem = selectedItem.replace('=','@');

		if (helper instanceof ServletHelper) {
			String context = ((ServletHelper) helper).getRequest().getContextPath();			
			setFrameBorder(false);
			// With context "/app" this yields "/app/jsp/dashboard/index.jsp?FlipperNodeId="
			// followed by the encoded id.
			setSrc(new StringBuffer().append(context).append(servlet).append("?FlipperNodeId=").append(encodeParameter(selectedItem)).toString());
		}
		setName(DASHBOARD_FLIPPER_MAINFRAME);		
	}

	private static String encodeParameter(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this wraps a checked exception
			// that should not occur in practice.
			throw new RuntimeException(e);
		}
	}
	
}
