/* Stand-in for the hosting platform's CMDB relation selection page (ITU/OpenMultiRelationSelection.do),
 * which the console's relation dialog frames: it lists the signed-in customer's CMDB elements (the CMDB
 * stand-in's objects other than the console's dummy monitors) and keeps the ones the user selects in the
 * session attribute "ITU4MA_MULTI_RELATIONS" (element id to CmdbObject), which the console's
 * related-elements table reads. A selection adds to the elements already kept. */
package standin.platform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.melsaro.topaz.cmdb.client.manage.api.impl.CmdbServer;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

public class RelationSelection extends HttpServlet {

	static final String SELECTION = "ITU4MA_MULTI_RELATIONS";

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		if (session == null || session.getAttribute("CUSTOMER_ID") == null) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "not signed in to the platform");
			return;
		}
		CmdbContext context = CmdbContextFactory.createCmdbContext(
				CmdbCustomerID.Factory.createCMDBCustomerID(Integer.parseInt((String) session.getAttribute("CUSTOMER_ID"))), 0, "ITU");
		List<CmdbObject> elements;
		try {
			elements = CmdbServer.getInstance().getElements(context);
		} catch (Exception e) {
			throw new ServletException(e);
		}
		String[] chosen = request.getParameterValues("element");
		Map selection = (Map) session.getAttribute(SELECTION);
		if (chosen != null) {
			if (selection == null) {
				selection = new LinkedHashMap();
				session.setAttribute(SELECTION, selection);
			}
			List ids = Arrays.asList(chosen);
			for (CmdbObject element : elements)
				if (ids.contains(element.getID().toString()))
					selection.put(element.getID().toString(), element);
		}
		response.setContentType("text/html;charset=utf-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Select elements</title></head><body><form method=\"post\">");
		out.println("<table><tr><th></th><th>Element</th><th>Type</th></tr>");
		for (CmdbObject element : elements) {
			String id = element.getID().toString();
			CmdbProperty label = element.getProperty("display_label");
			out.println("<tr><td><input type=\"checkbox\" name=\"element\" value=\"" + id + "\""
					+ (selection != null && selection.containsKey(id) ? " checked" : "") + "></td><td>"
					+ escape(label == null ? id : String.valueOf(label.getValue())) + "</td><td>" + escape(element.getType()) + "</td></tr>");
		}
		out.println("</table><input type=\"submit\" value=\"Select\"></form></body></html>");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
