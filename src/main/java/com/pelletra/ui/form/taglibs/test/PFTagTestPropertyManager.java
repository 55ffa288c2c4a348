/*
 * Holds a single lazily created property manager whose initializeProperties registers the employee
 * property group built by PFTagTestLoader, under the employee class name.
 */
package com.pelletra.ui.form.taglibs.test;

import com.pelletra.api.properties.PropertyManagerBase;

/**
 * Property manager singleton class.
 */
public class PFTagTestPropertyManager extends PropertyManagerBase
{
    static private PFTagTestPropertyManager myInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    static public synchronized PFTagTestPropertyManager getInstance()
    {
        if (myInstance == null)
        {
            myInstance = new PFTagTestPropertyManager();
        }
        return myInstance;
    }

    protected void initializeProperties() throws Exception
    {
        addProperties(PFTagTestEmployee.class.getName(), new PFTagTestLoader().load(this, null));
    }

}
