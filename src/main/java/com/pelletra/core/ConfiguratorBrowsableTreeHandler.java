/*
 * Browsable tree handler for the configurator; every command and its result pass unchanged through
 * the base browsable handler.
 */
package com.pelletra.core;

import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;

public class ConfiguratorBrowsableTreeHandler extends BrowsableTreeHandler {

    public ConfiguratorBrowsableTreeHandler() {
    }

    public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception {
         
        return super.handleTreeCommand(helper);
        
        
    }
    
}
