/*
 * Servlet filter that makes sure each request's session holds a user token before the request
 * reaches the rest of the chain. doFilter looks up the token attribute and, only when it is
 * missing, calls createContext, which subclasses override to build and store it. When
 * createContext returns false, the request is forwarded to the unfiltered authentication error
 * servlet instead of continuing. Exceptions from context creation or from anything further down
 * the chain are logged and passed to the servlet's internal error handler rather than rethrown.
 */
package com.pelletra.Filters;

import com.pelletra.core.FlipperHelper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * use this filter in order to Filter all request from an unauthorized client.
 * this filter creates (when necessary) a TACClientContext object the first time 
 * an HttpSession is created and stores it in the HttpSession object
 *  
 */
public class FlipperAuthenticationFilterBase implements Filter {

    private static Log logger = LogFactory.getEasyLog(com.pelletra.Filters.FlipperAuthenticationFilterBase.class);
    public static String NO_CONTEXT_ERROR = "NO_CONTEXT_ERROR";
    
    /* (non-Javadoc)
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig filterConfig) throws ServletException {
    }
    
    /* (non-Javadoc)
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
    }   

    /* (non-Javadoc)
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest req, 
                         ServletResponse res, 
                         FilterChain chain)
        throws IOException, ServletException {
          
        // getSession() with no argument creates a session if none exists, so session is never null
        // here.
        HttpSession session = ((HttpServletRequest)req).getSession();
      
        Object contextObject = session.getAttribute("com.pelletra.tree.UserTokenWrapper");
                                  
        try 
        {                  
          // The short-circuit means createContext runs only while no token is stored; once a
          // subclass stores one, later requests go straight to the chain.
          if(contextObject == null && !createContext(session, req))
          {
        	  String servPath = WebAppConst.getUnfilteredServletPath("FlipperAuthenticationError");
        	  RequestDispatcher rd = req.getRequestDispatcher(servPath);
        	  rd.forward(req, res);
        	  // Returning after the forward keeps the chain from also processing a request whose
        	  // response was already produced.
        	  return;
          }
          
          // continue with request
      	  chain.doFilter(req, res);          
        }
        catch(Exception ex)
        {
            // This catch also covers exceptions thrown by downstream filters and servlets inside
            // chain.doFilter.
            logger.error("Critical error ", ex);
            FlipperHelper flipperHelper = new FlipperHelper((HttpServletRequest)req, (HttpServletResponse)res);
            FreshwaterHttpServlet.handleInternalError(flipperHelper, ex);
        }
    }
    
    protected boolean createContext(HttpSession session, ServletRequest request) throws Exception
    {
    	// The assert fires only when assertions are enabled; otherwise this default returns true
    	// without storing a token, so the request proceeds and the check repeats on every request.
    	assert(false); // implement derived
    	return true;
    }
}
