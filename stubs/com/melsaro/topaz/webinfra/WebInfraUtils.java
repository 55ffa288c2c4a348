/*
 * Stand-in for the hosting platform's web helpers (com.melsaro.topaz.webinfra.WebInfraUtils).
 */
package com.melsaro.topaz.webinfra;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class WebInfraUtils {

	/**
	 * Includes the uri of the web application at contextRoot (this one when that one cannot be
	 * reached) and returns what it wrote.
	 */
	public static String includeUriReturnString(ServletContext context, HttpServletRequest request, HttpServletResponse response,
			String uri, String contextRoot) throws Exception {
		ServletContext target = contextRoot == null ? null : context.getContext(contextRoot);
		RequestDispatcher dispatcher = (target != null ? target : context).getRequestDispatcher(uri);
		if (dispatcher == null)
			throw new IllegalArgumentException("cannot include " + uri);
		final CharArrayWriter buffer = new CharArrayWriter();
		final PrintWriter writer = new PrintWriter(buffer);
		dispatcher.include(request, new HttpServletResponseWrapper(response) {
			public PrintWriter getWriter() {
				return writer;
			}

			public ServletOutputStream getOutputStream() {
				return new ServletOutputStream() {
					public void write(int b) {
						writer.write(b);
					}
				};
			}
		});
		writer.flush();
		return buffer.toString();
	}
}
