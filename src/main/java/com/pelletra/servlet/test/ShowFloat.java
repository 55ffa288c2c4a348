/*
 * Test servlet that shows a main page with a short note followed by a TestFloat element built from
 * a fixed list of display names, demonstrating a float container whose flow changes with window
 * width.
 */
package com.pelletra.servlet.test;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.FreshwaterMainPage;
import com.pelletra.ui.test.TestFloat;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowFloat extends FreshwaterHttpServlet{

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{
		PrintWriter out = res.getWriter();

		Helper helper = new FlipperHelper(req, res);
		FreshwaterMainPage page = new FreshwaterMainPage(helper, "Float");
		page.addInlayElement("This is a float container. Resizing the window will change the flow.");
		page.addInlayBreak();

		// Four sample names, passed to TestFloat in this order.
		String[] names = new String[]{
				"Alex Doe",
				"Jordan Sample",
				"Casey Roe",
				"Riley Poe",
		};
		page.addInlayElement(new TestFloat(helper, names));
		
		out.print(page.toString());
	}//doGet()
	
	
}//end class
