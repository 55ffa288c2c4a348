/*
 * Renders the enterprise server's SiteScope list as a main page, with one block of three labelled
 * lines per entry.
 */
package com.pelletra.servlet.test;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.FreshwaterMainPage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet to list the hosts, ports and ids of the SiteScopes known to the enterprise server.
 */
public class ListSiteScopes extends FreshwaterHttpServlet{

	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{
		PrintWriter out = res.getWriter();
		EnterpriseServerApi sses =  EnterpriseServerApi.getInstance();
		Helper helper = new FlipperHelper(req,res);
		ESRtn rtn =  sses.getSiteScopes();
		// The return value is cast to a list of maps keyed host, port and rid; an empty list
		// yields a page with no entries.
		ArrayList siteScopeList = (ArrayList)rtn.getValue();
		Iterator iter = siteScopeList.iterator();
		FreshwaterMainPage page = new FreshwaterMainPage(helper,"SiteScopes");
		while(iter.hasNext()){
			// A key absent from a map is read as null and printed as the text null.
			HashMap sitescope = (HashMap)iter.next();
			// Each value is followed by a break, so every field sits on its own line; the tab only
			// separates label from value.
			page.addInlayElement("SiteScope Host:\t"+sitescope.get("host"));
			page.addInlayBreak();
			page.addInlayElement("SiteScope Port:\t"+sitescope.get("port"));
			page.addInlayBreak();
			page.addInlayElement("SiteScope rID: \t"+sitescope.get("rid"));
			page.addInlayBreak();			
		}//end loop		
		out.print(page.toString());
	}//end doGet()
	
}//end class
