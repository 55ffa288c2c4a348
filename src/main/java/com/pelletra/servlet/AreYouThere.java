package com.pelletra.servlet;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Answers that the console is there (command areyouthere, the pages' _ayt_url). It sits outside
 * the sign-in filter, so it answers without a session.
 */
public class AreYouThere extends HttpServlet {

	/**
	 * Overriding service rather than doGet gives every HTTP method the same plain-text answer.
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res) throws IOException {
		res.setContentType("text/plain");
		res.getWriter().print("yes");
	}
}
