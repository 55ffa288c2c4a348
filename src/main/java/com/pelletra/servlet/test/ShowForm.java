/*
 * Test servlet that renders a page titled Show Form containing a single TestForm element; the page
 * and the form share the helper that wraps the request and response, and the whole page is written
 * in one print.
 */
package com.pelletra.servlet.test;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.ui.form.test.TestForm;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowForm extends FreshwaterHttpServlet{

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{

		PrintWriter out = res.getWriter();
		Helper helper = new FlipperHelper(req, res);
		FreshwaterPage page = new FreshwaterPage(helper, "Show Form");
		
		page.addInlayElement(new TestForm(helper));

		out.print(page.toString());
	}//end doGet()
}//end class
