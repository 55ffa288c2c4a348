/*
 * Passes a request on to the SiteScope page servlet for the SiteScope that owns the active tree
 * node. The request parameters are flattened and mapped to SiteScope properties, then URL-encoded
 * into a query string. If the owning SiteScope's scheme, host and port match this request, or its
 * host and port are empty, the request is forwarded inside this server. Otherwise an IFrame
 * pointing to the remote server is written. The scheme, host and port are held in instance fields
 * between doGet and forwardRequest.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.TreeContext;
import com.pelletra.element.IFrame;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.tree.TreeNode;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet passes requests to a SiteScope page.
 *
 * The request parameters are turned into SiteScope properties and appended
 * as a query string to the SiteScope page servlet. If the SiteScope of the
 * active node is the local server, the request is forwarded; otherwise an
 * IFrame pointing to the remote SiteScope is returned.
 *
 */
public class GetRemoteSiteScopePage extends AdvancedFreshwaterHttpServlet {
    /**
     * The root defaults to "/SiteScope/" unless the system property siteScope.webapp.root is set,
     * so the servlet path defaults to "/SiteScope/servlet/GetSiteScopePage".
     */
    private static final String SiteScopeWebApp = System.getProperty("siteScope.webapp.root", "/SiteScope/");
    private static final String GetSiteScopeServlet = SiteScopeWebApp + "servlet/GetSiteScopePage";
    
    public static final String objDependsTreeProperty = "objectDependencyTree";
    /**
     * Per-request values set in doGet and read by forwardRequest and isLocalURL; doGet is
     * synchronized so that one request's values are not replaced by another's while they are in
     * use.
     */
    private String ssScheme = null;
    private String ssHost = null;
    private String ssPort = null;
        
    public synchronized void doGet(final HttpServletRequest req, final HttpServletResponse res)
    throws ServletException, IOException {
        try{
            ServletHelper helper = new FlipperHelper(req,res);
            MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
            TreeNode node = mainTreeContext.getNode(helper.getParameterValue("activeid"));
            TreeNode ssNode = node.findAncestorByType("SSSiteScope");
            // The ancestor is fetched again through the API by its id, and its properties are read
            // from that fetched node.
            ssNode = (TreeNode) GenericEnterpriseServerApi.getInstance().getItem(ssNode.getID(), true).getValue();
            Map ssProperties = ssNode.getProperties();
            // The scheme is "https" only when the "ssl" property equals "on"; a missing property
            // or any other value gives "http".
            ssScheme = (ssProperties.containsKey("ssl") && ssProperties.get("ssl").equals("on")) ? "https" : "http";
            ssHost = (String)ssProperties.get("host");
            ssPort = (String)ssProperties.get("port");
            String type = getType(helper);
            
            Set variants = null;
            Map esprops = helper.getRequest().getParameterMap();
            esprops = fixMap(esprops);
            // When the objectDependencyTree parameter is present, its value names a tree context
            // in the helper. The entry is replaced by a target list built from that tree's
            // selected nodes.
            Object treeProp = esprops.get(objDependsTreeProperty);
            if(treeProp != null) {
                TreeContext targets = (TreeContext)helper.getParameter("treeContext_" + treeProp);
                // Save a reference to the collecion.
                Collection selected = targets.getSelectedNodes();
                String targetList = SSObjectUtils.makeTargetListFromTreeContext(selected);
                esprops.put(treeProp, targetList);
            }
            Map ssprops = SSObjectUtils.mapToSSProperties(variants, type, esprops);
            // Build the querystring from the SiteScope properties.
            Iterator it = ssprops.keySet().iterator();
            StringBuffer queryString = new StringBuffer();
            while(it.hasNext()) {
                String name = (String)it.next();
                Object value = ssprops.get(name);
                // A String value gives one pair, and a String[] gives one pair for each element;
                // values of other types are left out. Example: "n" with ["a b","c"] gives
                // "&n=a+b&n=c".
                if(value instanceof String) {
                    queryString.append("&");
                    queryString.append(URLEncoder.encode(name, "UTF-8"));
                    queryString.append("=");
                    queryString.append(URLEncoder.encode((String)value, "UTF-8"));
                } else if (value instanceof String[]) {
                    String[] values = (String[])value;
                    for(int i = 0; i < values.length; i++) {
                        queryString.append("&");
                        queryString.append(URLEncoder.encode(name, "UTF-8"));
                        queryString.append("=");
                        queryString.append(URLEncoder.encode(values[i], "UTF-8"));
                    }
                }
            }
            // Fix the first ampersand.
            queryString.setCharAt(0, '?');
            forwardRequest(helper, GetSiteScopeServlet + queryString);
            } catch (IllegalPropertyValueException ex) {
                throw new ServletException(ex);
            }
    }
    
    public void doPost(final HttpServletRequest req, final HttpServletResponse res)
    throws ServletException, IOException {
        doGet(req, res);
    }

    
    /**
     * Copies the parameter map into a new HashMap, unwrapping arrays. An empty array becomes "", a
     * one-element array becomes its only element, and longer arrays stay as they are. Example:
     * {a:["x"], b:["x","y"]} becomes {a:"x", b:["x","y"]}.
     */
    private Map fixMap(Map imap) {
        Iterator it = imap.keySet().iterator();
        HashMap omap = new HashMap();
        // Go through the map
        while(it.hasNext()) {
            Object name = it.next();
            Object value = imap.get(name);
            // If it's a String[] (an array of parameter objects
            // with the same name)
            if (value instanceof String[]) {
                    int len = ((String[])value).length;
                    // Turn it into "" if there are no values.
                    if(len == 0) {
                            value = "";
                    }
                    // Just the value if there is only one.
                    if(len == 1) {
                            value = ((String[])value)[0];
                    }
            }
            omap.put(name, value);
        }
        return omap;
    }
    
    public void forwardRequest(ServletHelper helper, String servlet) throws ServletException, IOException {
        if (isLocalURL(helper)) {
            String context = helper.getRequest().getContextPath();
            // The context path is cut from the front, because the forward target is relative to
            // this web application. With context "/SiteScope" the target becomes
            // "/servlet/GetSiteScopePage?...".
            super.forwardRequest(helper,servlet.substring(context.length()));
            
        } else {
            // The remote URL uses the SiteScope's own scheme, host and port, with the full servlet
            // path and query string as its file part.
            URL url = new URL(ssScheme, ssHost, Integer.parseInt(ssPort), servlet);
            IFrame iframe = new IFrame(helper);
            iframe.setSrc(url.toString());
            iframe.setFrameBorder(false);
            iframe.setAttribute("style", "width:100%; height:100%;");
            helper.getResponse().getWriter().print(iframe.getOuterHtml());
        }
    }

    private boolean isLocalURL(ServletHelper helper) {
        // Empty host and port are both read as meaning this server, without comparing anything.
        if (ssHost.length() == 0 && ssPort.length() == 0) {
            return true;
        }
        String reqScheme = helper.getRequest().getScheme();
        String reqHost = helper.getRequest().getServerName();
        String reqPort = "" + helper.getRequest().getServerPort();
        // All three must match as strings. A request on http port 8080 does not match a SiteScope
        // whose "ssl" is "on", even on the same host and port.
        return reqScheme.equals(ssScheme) && reqHost.equals(ssHost) && reqPort.equals(ssPort);
    }
}
