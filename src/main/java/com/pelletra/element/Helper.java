package com.pelletra.element;

import com.pelletra.core.StaticResourceManager;

import java.util.Enumeration;
import java.util.Map;

/**
 * Passed between elements to allow for input translation, session decoration,
 * etc.
 *
 * Copies of helpers are created using the clone method
 * 
 */
public interface Helper extends Cloneable
{
    /**
     * @param id URL to encode with the session, or null
     * @return Given URL, encoded
     */
    public String encodeSessionURL(String id);

    /**
     * @return Enumeration of parameter names
     */
    public Enumeration getParameterNames();

    /**
     * @param parameterName Parameter name
     * @return Named parameter's value as an Object
     */
    public Object getParameter(String parameterName);

    /**
     * @param parameterName Parameter name
     * @return Named parameter's value, reduced to a String
     */
    public String getParameterValue(String parameterName);

    /**
     * @param parameterName Parameter name
     * @param value Parameter value
     */
    public void setParameterValue(String parameterName, String value);

    /**
     * @param parameterName Parameter name
     * @param values Parameter values
     */
    public void setParameterValues(String parameterName, String[] values);

    /**
     * @param parameters Set of parameters
     */
    public void setParameterValues(Map parameters);

    /**
     * @param parameterName Parameter name
     * @param parameter Object instance
     */
    public void setParameter(String parameterName, Object parameter);

    /**
     * @param parameters Set of Object instances
     */
    public void setParameters(Map parameters);

    /**
     * @return Map of parameters
     */
    public Map getParameters();

    /**
     * @param parameterName Name of parameter
     * @param defaultValue Value to return is unset or null
     * @return Non-null value for parameter
     */
    public String getParameterValue(String parameterName, String defaultValue);

    /**
     * @param parameterName Parameter name
     * @return String array values
     */
    public String[] getParameterValues(String parameterName);

    /**
     * @param parameterName Parameter name
     * @param value Parameter value
     * @return True if the property is set and equal to the given value
     */
    public boolean isParameterSet(String parameterName, String value);

    /**
     * @param parameterName Parameter name
     * @return True if the property is set to a non-null value
     */
    public boolean isParameterSet(String parameterName);

    /**
     * @param parameterName Parameter name
     * @return True if the property is set to true
     */
    public boolean isParameterTrue(String parameterName);

    /**
     * @return Static resource manager
     */
    public StaticResourceManager getStaticResourceManager();

    /**
     * @return Clone of the current helper
     */
    public Object clone();

    /**
     * @param parameterName Parameter name
     * @param parameter Object instance
     */
    public void setSessionParameter(String parameterName, Object parameter);

    /**
     * @param parameterName Parameter name
     * @return Named parameter's value as an Object
     */
    public Object getSessionParameter(String parameterName);
}
