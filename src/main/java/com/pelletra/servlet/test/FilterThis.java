/*
 * Test servlet for composing a filter over enterprise object classes. GET renders a form with a
 * class list, a list of the editable properties of every class, an operator list and a free-text
 * value. POST echoes the chosen parts, shows a filter string assembled from them and calls the
 * enterprise server's filtered tree query. The two handlers share no state beyond the property
 * manager and enterprise server singletons, and escapeHtml is applied to each request-derived
 * string written to the response.
 */
package com.pelletra.servlet.test;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.Helper;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.FreshwaterPage;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FilterThis extends FreshwaterHttpServlet{

	public void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{
		PrintWriter out = res.getWriter();
		PropertyManager propertyManager = PropertyManager.getInstance();
		ArrayList objClasses =  (ArrayList) propertyManager.getClasses(null);
		
		Helper helper = new FlipperHelper(req,res);
		FreshwaterPage page = new FreshwaterPage(helper,"Filter This");
		out.print(page.toString());
		out.print("<form method=POST>");
		
		out.print("Filter Object Classes: ");
		out.println("<SELECT NAME = \"ObjectClass\"<b>");
		// Each class name becomes one option of the ObjectClass list.
		Iterator iter = objClasses.iterator();
		while(iter.hasNext()){
			String nextClass = (String)iter.next();
			out.println("<OPTION> " + nextClass);
		}//end loop
		out.println("</SELECT>");
		out.println("  ");
		iter = objClasses.iterator();
		out.println("<SELECT NAME = \"Property\"<b>");
		// Property options are each class's editable property names in class order, so a name
		// shared by two classes appears twice.
		while(iter.hasNext()){
			String nextClass = (String)iter.next();
			ArrayList classProperties = (ArrayList) propertyManager.getEditablePropertyNames(null, nextClass);
			Iterator propIter = classProperties.iterator();
			while(propIter.hasNext()){
				String nextProp = (String)propIter.next();
				out.println("<OPTION> "+nextProp);
			}//end nested loop
		}//end loop
		out.println("</SELECT>");
		// Seven fixed comparison operators; the chosen text is placed between property and value
		// when doPost assembles the filter.
		out.println(" <SELECT NAME = \"Operator\"<b>");
			out.println("<OPTION>=");
			out.println("<OPTION>!");
			out.println("<OPTION>~=");
			out.println("<OPTION>>=");
			out.println("<OPTION><=");
			out.println("<OPTION>>");
			out.println("<OPTION><");
		out.println("</SELECT>");

		out.println(" <INPUT TYPE=\"TEXT\" NAME=\"Value\" SIZE = \"30, 1\" >");
		
		out.print("<input type=submit value=\"Apply Filter\">");
		
		out.print("</form>");
	}//end doGet()
	
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{
		PrintWriter out = res.getWriter();
		String objClass = req.getParameter("ObjectClass");
		String objProp = req.getParameter("Property");
		String objOper = req.getParameter("Operator");
		String objVal = req.getParameter("Value");
		Helper helper = new FlipperHelper(req,res);
		FreshwaterPage page = new FreshwaterPage(helper,"Open Context");
		ESRtn rtn = null;
		
		out.print("Would have done the filter thing on: "+escapeHtml(objClass)+" "+escapeHtml(objProp)+" "+escapeHtml(objOper)+" "+escapeHtml(objVal));
		out.print("<p>");
		
		String context = "e=SSEnterprise";
		// When no class is chosen, the type test matches any class, giving (type=*).
		if(objClass == null)
			objClass = "*";
		String myObjFilter = "(type="+objClass+")";
		// Example: class Monitor, property name, operator = and value x give (type=Monitor),
		// (name=x) and the OR filter (|(type=Monitor)(name=x)). A null part is concatenated as the
		// text null.
		String myExpressionFilter = "("+objProp+objOper+objVal+")";
		String myFilter = "(|"+myObjFilter+myExpressionFilter+")";
		out.print("Filter: "+escapeHtml(myFilter));
		TreeNode tree = new TreeNode("SSEnterprise");
		tree.setID(context);
		tree.setName("Temporary Enterprise Node");
		myFilter = "(|(al=*)(rp=*)(m=*)(g=*)(ss=*)(e=*)(o=*)(ou=*)(l=*)(rb=*)(f=*))";
		rtn = GenericEnterpriseServerApi.getInstance().openFilteredTreeAll(myFilter);
		
	}//end doPost()

	/**
	 * Escapes HTML special characters so request values can be echoed safely.
	 */
	private static String escapeHtml(String value){
		// A null value stays null, and callers that concatenate it print the text null.
		if(value == null)
			return null;
		StringBuffer escaped = new StringBuffer();
		for(int i = 0; i < value.length(); i++){
			char c = value.charAt(i);
			// Each of the five characters is replaced by its entity, so a<b becomes a&lt;b; all
			// other characters pass through unchanged.
			switch(c){
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}//end loop
		return escaped.toString();
	}//end escapeHtml()

}//end class
