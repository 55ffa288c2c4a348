/* Stand-in for the hosting platform's RUM engine administration, which adds a RUM engine to the console's
 * tree the way the platform does: through the monitors repository bean (MonitorsRepository.addNodeToTree,
 * type RUM_ENGINE, under the enterprise), as the signed-in platform user. GET shows a small form (name,
 * IP address, description, the name of the engine's first probe); POST adds the engine and answers with
 * the new node's id, or the error. The console's own RUM licence check (monitoring/SupportRumEngine) is
 * not involved: it guards the console's add-engine form only. */
package standin.platform;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import com.melsaro.monitoring.repository.MonitorAdminType;
import com.melsaro.monitoring.repository.MonitorsNode;
import com.melsaro.monitoring.repository.MonitorsRepositoryFactory;
import com.melsaro.monitoring.repository.user.MonitorsRepositoryUserWrapperFactory;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;
import com.pelletra.api.directory.DirectoryServices;

public class RumEngineAdmin extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=utf-8");
		response.getWriter().println("<html><head><title>RUM engines</title></head><body><form method=\"post\">"
				+ "Name <input name=\"pname\"> IP address <input name=\"rumip\"> Description <input name=\"rumdesc\">"
				+ " Probe name <input name=\"rumengineprobename\">"
				+ " <input type=\"submit\" value=\"Add engine\"></form></body></html>");
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession(false);
		SessionUserDataImpl user = session == null ? null : (SessionUserDataImpl) session.getAttribute("user_settings");
		if (user == null) {
			response.sendError(HttpServletResponse.SC_UNAUTHORIZED, "not signed in to the platform");
			return;
		}
		Map engine = new HashMap();
		String[] names = { "pname", "rumip", "rumdesc", "rumengineprobename" };
		for (int i = 0; i < names.length; i++)
			engine.put(names[i], request.getParameter(names[i]) == null ? "" : request.getParameter(names[i]));
		response.setContentType("text/plain;charset=utf-8");
		PrintWriter out = response.getWriter();
		try {
			MonitorsNode node = MonitorsRepositoryFactory.create().addNodeToTree(DirectoryServices.getBaseDN(), MonitorAdminType.RUM_ENGINE,
					engine, MonitorsRepositoryUserWrapperFactory.createUserWrapper(user.getUserName(), user.getUserPasswd(),
							Integer.parseInt((String) session.getAttribute("CUSTOMER_ID")), request.getLocale()));
			out.println("added " + node.getID());
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
			out.println("not added: " + e.getMessage());
		}
	}
}
