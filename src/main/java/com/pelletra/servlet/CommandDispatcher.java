/*
 * Forwards each request to the servlet path registered for its "command" parameter in a static map
 * that registerCommand fills. A POST with no parameters at all is answered directly with a
 * busy-off script as XML.
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.XmlJavaScriptReturn;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A servlet to dispatch requests to appropriate servlets according to command requested.
 *
 */

public final class CommandDispatcher extends FreshwaterHttpServlet
{
    /**
     * Shared by all instances of this servlet. Registering an id a second time replaces its
     * earlier path.
     */
    private static HashMap commandsId2ServletMap = new HashMap();

    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        String command = req.getParameter("command");

        if ((command==null)||(command.length()==0)) {
            assert("GET".equals(req.getMethod())==false);
            if ("POST".equals(req.getMethod()) && (!req.getParameterNames().hasMoreElements())) {
                PrintWriter out = res.getWriter();

                res.setContentType("text/xml;charset=UTF-8");
                XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
                xrtn.appendScript(BusyIndication.getBusyScript(false));
                out.print(xrtn.toString());

                return;
            }
            assert(false);
        }

        // An unregistered command yields a null path; the assertion checks for this only when
        // assertions are enabled.
        String servletPath = (String)commandsId2ServletMap.get(command);
        assert(servletPath!=null);

        forwardRequest(new FlipperHelper(req, res), servletPath);
    }

    public static void registerCommand(String commandId, String servletPath) {
        assert((commandId!=null)&&(commandId.length()>0));
        assert((servletPath!=null)&&(servletPath.length()>0));
        commandsId2ServletMap.put(commandId, servletPath);
    }
}
