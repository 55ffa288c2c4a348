package com.pelletra.api.templatescreation;

/**
 * This is the template instatiation public API utility which is used to create template instatiation
 * worker.
 */
public class TemplateCreationUtility {

    /**
     *  Factory method which is used to create template instatiation api worker
     * @return <code>TemplateCreation</code> implementation for instatiation
     */
    public static TemplateCreation getTemplateCreation(){
        // A new instance is made on every call. The implementation holds per-run key state, so
        // sharing one instance is unsafe.
        return new TemplateCreationImpl();
    }
}
