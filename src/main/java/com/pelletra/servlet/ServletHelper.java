/*
 * Abstract base for helpers that look up named parameters across four stores: a local map filled
 * through setParameter, the HTTP request, a per-session map kept under MA_SESSION_DATA, and plain
 * session attributes. getParameter checks them in that order and returns the first non-null value,
 * so a value set locally overrides what the browser sent. Every constructor that takes a session
 * or request runs setSession, which creates the session map if it is missing. Later methods
 * therefore cast and use that map without a null check whenever session is set. Subclasses supply
 * clone.
 */
package com.pelletra.servlet;

import com.pelletra.core.StaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.util.EnumerationImpl;
import com.pelletra.util.URL;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class ServletHelper implements Helper {

    /**
     * Session attribute key for the helper's own session map; getParameterNames hides this name
     * from callers.
     */
    public static final String MA_SESSION_DATA = "MA_SESSION_DATA";

    /**
     * Null until set or until the first setParameter; values are expected to be String or
     * String[], the two types getParameterValues and parameter2String accept.
     */
    private Map parameters = null;
    private String uri = null;
    private HttpServletRequest request = null;
    private HttpServletResponse response = null;
    private HttpSession session = null;
    private StaticResourceManager staticResourceManager = null;

    /**
     * Leaves every store null; the lookups then skip each missing store, but getWriter needs a
     * response.
     */
    protected ServletHelper() { }

    protected ServletHelper(StaticResourceManager staticResourceManager) {
        this();
        setStaticResourceManager(staticResourceManager);
    }

    protected ServletHelper(StaticResourceManager staticResourceManager,
                            HttpSession session) {
        this();
        setStaticResourceManager(staticResourceManager);
        setSession(session);
    }

    protected ServletHelper(StaticResourceManager staticResourceManager,
                            HttpServletRequest request,
                            HttpServletResponse response) {
        this();
        setStaticResourceManager(staticResourceManager);
        setRequest(request);
        setResponse(response);
        // request.getSession() creates a session if none exists, so helpers built from a request
        // always have the session map set up.
        setSession(request.getSession());
    }

    protected ServletHelper(StaticResourceManager staticResourceManager,
                            HttpServletRequest request,
                            HttpServletResponse response,
                            Map parameters,
                            String uri) {
        this();
        setStaticResourceManager(staticResourceManager);
        setRequest(request);
        setResponse(response);
        setSession(request.getSession());
        setParameters(parameters);
        setUri(uri);
    }

    private void setUri(String uri) {
        this.uri = uri;
    }

    private void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    private void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    /**
     * The session must not be null. The map lives in the session itself, so every helper built on
     * the same session shares it.
     */
    private void setSession(HttpSession session) {
        this.session = session;
        // if there's no session data map associated with this session yet go ahead
        // and initialize it.
        Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);
        if (maSessionAttributes == null) {
            maSessionAttributes = new HashMap();
            session.setAttribute(MA_SESSION_DATA, maSessionAttributes);
        }
    }

    private void setStaticResourceManager(StaticResourceManager staticResourceManager) {
        this.staticResourceManager = staticResourceManager;
    }

    public Map getParameters() {
        return parameters;
    }

    public void setParameters(Map parameters) {
        this.parameters = parameters;
    }

    /**
     * Without a response the URL is returned unchanged; otherwise the container may add the
     * session id.
     */
    public String encodeSessionURL(String url) {
        return response == null ? url : response.encodeURL(url);
    }

    /**
     * An explicit uri from the five-argument constructor wins over the request's URI.
     */
    public String getUri() {
        if(uri != null) {
            return uri;
        } else if(request != null) {
            return request.getRequestURI();
        } else {
            return "";
        }
    }

    /**
     * Built from the request alone: local and session values are ignored. Each value of a
     * multi-valued parameter is appended separately, so a=1&a=2 contributes two entries.
     */
    public String getQueryString() {
        assert(request != null);

        Enumeration parameterNamesEnumeration = request.getParameterNames();
        StringBuffer queryStringBuffer = new StringBuffer();

        while(parameterNamesEnumeration.hasMoreElements()) {
            String name = (String) parameterNamesEnumeration.nextElement();
            String values[] =request.getParameterValues(name);

            for (int i = 0; i < values.length; i++) {
                String value = values[i];
                URL.appendParameterToURL(queryStringBuffer,name, value);
            }
        }

        // Queryparam should not start with "?" char
        if(queryStringBuffer.indexOf("?") == 0){
            return queryStringBuffer.substring(1);
        }

        return queryStringBuffer.toString();
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public void setParameterValue(String name, String value) {
        setParameter(name, value);
    }

    public void setParameterValues(String name, String[] values) {
        setParameter(name, values);
    }

    /**
     * Merged into the local map; keys already present are overwritten by the new values.
     */
    public void setParameterValues(Map moreParameters) {
        if(parameters == null) {
            parameters = new HashMap();
        }

        parameters.putAll(moreParameters);
    }

    /**
     * Null values are not allowed. The map is created lazily, so setting a value works even on a
     * helper built without one.
     */
    public void setParameter(String name, Object value) {
        assert(value != null);

        if(parameters == null) {
            parameters = new HashMap();
        }

        parameters.put(name, value);
    }

    /**
     * Names from the session map, the session attributes, the request and the local map are merged
     * into a set, so each name appears once in no fixed order. MA_SESSION_DATA is removed after
     * the session names are added but before the request and local names.
     */
    public Enumeration getParameterNames() {
        HashSet paramNameSet = new HashSet();

        if(session != null) {
            // go through the session session data map
            Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);

            Iterator iterator = maSessionAttributes.keySet().iterator();

            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                paramNameSet.add(name);
            }

            // go through the session attribute names
            Enumeration enumeration = session.getAttributeNames();
            while (enumeration.hasMoreElements()) {
                paramNameSet.add(enumeration.nextElement());
            }

            paramNameSet.remove(MA_SESSION_DATA);
        }

        if(request != null) {
            paramNameSet.addAll(request.getParameterMap().keySet());
        }

        if(parameters != null) {
            paramNameSet.addAll(parameters.keySet());
        }

        return new EnumerationImpl(paramNameSet.toArray());
    }

    /**
     * Lookup order is local map, request, session map, then plain session attribute; the first
     * non-null value wins.
     */
    public Object getParameter(String name) {
        assert(name != null);

        Object value = null;

        if(this.parameters != null) {
            value = this.parameters.get(name);
        }

        if(value == null && request != null) {
            // a single-valued request parameter is returned as a plain string
            Object obj = request.getParameterValues(name);

            // Only a one-element array is turned into a copied String; arrays of two or more
            // values, such as a=1&a=2, come back as String[].
            if(obj instanceof String[] && ((String[])obj).length == 1) {
                value = new String(((String[])obj)[0]);
            } else {
                value = obj;
            }
        }

        if(value == null && session != null) {
            Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);
            value = maSessionAttributes.get(name);
            if(value == null) {
                value = session.getAttribute(name);
            }
        }

        return value;
    }

    /**
     * Arrays collapse to their first element through parameter2String.
     */
    public String getParameterValue(String name) {
        assert(name != null);

        return parameter2String(getParameter(name));
    }

    /**
     * The default is used only when the lookup gives null; a value that is present is returned
     * unchanged.
     */
    public String getParameterValue(String name,String defaultValue) {
        String value = getParameterValue(name);

        return(value == null) ? defaultValue : value;
    }

    /**
     * A local String is wrapped in a one-element array; a local value of any other non-array type
     * falls through to the request. The session map is consulted only when a request exists, and
     * plain session attributes are never consulted, unlike in getParameter.
     */
    public String[] getParameterValues(String name) {
        assert(name != null);

        Object value = null;

        if(parameters != null) {
            value = parameters.get(name);
            if(value != null) {
                if(value instanceof String) {
                    String[] values = { (String) value };
                    return values;
                } else if(value instanceof String[]) {
                    return (String[]) value;
                }
            }
        }

        if(request != null) {
            value = request.getParameterValues(name);
            if(value != null) {
                return (String[]) value;
            }
        }

        if(value == null && request != null && session != null) {
            Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);
            value = maSessionAttributes.get(name);
            if(value != null) {
                if(value instanceof String) {
                    String[] values = { (String) value };
                    return values;
                } else if(value instanceof String[]) {
                    return (String[]) value;
                }
            }
        }

        return null;
    }

    // 判断给定的名字和值都有的Parameter返回true.
    public boolean isParameterSet(String name, String value) {
        assert(name != null);
        assert(value != null);

        String[] values = getParameterValues(name);

        if(values == null) {
            return false;
        }

        for(int i = 0; i < values.length; i++) {
            if(value.equals(values[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Set means one of the stores searched by getParameterValues has the name; a plain session
     * attribute alone does not count.
     */
    public boolean isParameterSet(String name) {
        assert(name != null);

        return getParameterValues(name) != null;
    }

    /**
     * Only the exact lowercase string counts, so "TRUE" gives false; for a multi-valued parameter
     * only the first value is checked.
     */
    public boolean isParameterTrue(String name) {
        assert(name != null);

        String value = getParameterValue(name);
        if("true".equals(value)) {
            return true;
        }

        return false;
    }

    public StaticResourceManager getStaticResourceManager() {
        return staticResourceManager;
    }

    public abstract Object clone();

    /**
     * An empty array gives null and any other array gives its first element; types other than
     * String and String[] trip the assertion and otherwise give null.
     */
    public static String parameter2String(Object object) {
        if(object == null) {
            return null;
        } else if(object instanceof String) {
            return (String) object;
        } else if(object instanceof String[]) {
            String s[] = (String[])object;
            if(s.length == 0) {
                return null;
            }
            return ((String[])object)[0];
        } else {
            assert(false);
            return null;
        }
    }

    /**
     * Writes only to the session map and never to plain attributes; a null value removes the
     * entry. Without a session it does nothing.
     */
    public void setSessionParameter(String name, Object value) {
        if(session != null) {
            Map maSessionAttributes =(Map)session.getAttribute(MA_SESSION_DATA);
            if(value == null) {
                maSessionAttributes.remove(name);
            } else {
                maSessionAttributes.put(name, value);
            }
        }
    }

    /**
     * The session map is checked by key presence, and only when the key is absent does the lookup
     * fall back to the plain session attribute.
     */
    public Object getSessionParameter(String name) {
        if(session != null) {
            Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);
            if(maSessionAttributes.containsKey(name)) {
                return maSessionAttributes.get(name);
            } else {
                return session.getAttribute(name);
            }
        }

        return null;
    }

    /**
     * Requires a helper built with a response.
     */
    public PrintWriter getWriter() throws IOException {
        return response.getWriter();
    }

    /**
     * Removes the name only from the session map; a plain session attribute with the same name
     * stays visible to getSessionParameter.
     */
    public void removeSessionParameter(String name) {
        if(session != null) {
            Map maSessionAttributes = (Map)session.getAttribute(MA_SESSION_DATA);
            maSessionAttributes.remove(name);
        }
    }

    /**
     * True if either the session map has the key or a plain session attribute of that name is
     * non-null.
     */
    public boolean isSessionParameterSet(String name) {
        assert(name != null);

        if(session != null) {
            Map maSessionAttributes =(Map) session.getAttribute(MA_SESSION_DATA);
            return maSessionAttributes.containsKey(name) || session.getAttribute(name) != null;
        }

        return false;
    }

}
