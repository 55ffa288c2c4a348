/*
 * Renders a Throwable kept in the session as an HTML error page. The "throwable_id" request
 * parameter names the session attribute to read; the Throwable is set as the standard servlet
 * error exception attribute and "/ErrorPage.jsp" is included and printed. Without the parameter
 * nothing is written, and any exception is only logged.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.webinfra.WebInfraUtils;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CriticalErrorsServlet extends HttpServlet {

	protected static Log logger = LogFactory.getEasyLog(CriticalErrorsServlet.class);
	
	public static final String SERVLET_NAME = "CriticalErrorsServlet";
	public static final String THROWABLE_ID = "throwable_id";
	
	public CriticalErrorsServlet() {
		
	}	
	
	protected void service(HttpServletRequest httpServletRequest,  HttpServletResponse httpServletResponse) throws ServletException, IOException{

		String throwableID = httpServletRequest.getParameter(THROWABLE_ID);
		try {	
			if (throwableID != null ) {	
				ServletHelper servletHelper = new FlipperHelper(httpServletRequest, httpServletResponse);
				HttpSession session = httpServletRequest.getSession();
				Throwable error = (Throwable)servletHelper.getSessionParameter(throwableID);
				// Standard request attribute that servlet error pages read the exception from.
				httpServletRequest.setAttribute("javax.servlet.error.exception", error);
				String exceptionHTML = WebInfraUtils.includeUriReturnString(session.getServletContext(), httpServletRequest, httpServletResponse, "/ErrorPage.jsp", "/topaz");
				httpServletResponse.getOutputStream().print(exceptionHTML);
				servletHelper.removeSessionParameter(THROWABLE_ID);
			} 
		} catch (Exception e) {
			logger.error("Error creating standard error message", e);
		}
		
	}
	
}
