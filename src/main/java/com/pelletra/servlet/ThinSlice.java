package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.ui.FreshwaterPage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows a page with a message round-tripped through the enterprise server api.
 */
public class ThinSlice extends FreshwaterHttpServlet {

	/**
	 * A fixed message is sent to the enterprise server and the reply is shown on the page, which
	 * checks the request path end to end.
	 */
	public void doGet(HttpServletRequest req ,HttpServletResponse res) throws ServletException, IOException {
		
		PrintWriter out = res.getWriter();
		Helper helper = new FlipperHelper( req, res );
		
		//create the page
		FreshwaterPage page = new FreshwaterPage( helper, "Thin Slice" );
		
		GenericEnterpriseServerApi es = GenericEnterpriseServerApi.getInstance();
		
		//send a message through the server and get it back
		String good = es.roundTripMessage("We're gonna be big");
		
		//now create a div with the message and add it
		page.addInlayElement( new Div(helper, good) );
		
		out.print( page.toString() );
	}
}
