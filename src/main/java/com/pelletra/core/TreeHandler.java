package com.pelletra.core;

import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;

/**
 * The class handles specific requests for a tree. 
 *
 */
public abstract class TreeHandler {

    /**
     * Implementations answer a tree request read from the servlet helper and may throw any
     * exception.
     */
    public abstract XmlJavaScriptReturn handleTreeCommand(ServletHelper sHelper) throws Exception;


}
