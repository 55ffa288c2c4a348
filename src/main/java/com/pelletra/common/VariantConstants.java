package com.pelletra.common;

/**
 * Contains constants for passing tree node variant information from the server to client.
 */
public class VariantConstants {
    
    /**
     * The TreeNode property which indicates what variant(s) the properties 
	 * and/or children of the tree node should not be added to.
     */
    public static final String VARIANT_NOT_ADD  = "NOT_ADD";
    
    /**
     * The TreeNode property which indicates what variant(s) the properties 
	 * and/or children of the tree node should be added to whether or not the 
	 * parent nodes contain the variant(s).
     */
    public static final String VARIANT_ONLY_ADD = "ONLY_ADD";
    
    /**
     * The TreeNode property for variant templates.
     */
    public static final String VARIANT_TEMPLATES = "TEMPLATES";
    
    /**
     * This constant is the ServletContext attribute name to access the variants structure
     * when non-default variants are defined.  This attribute object contains a Map of key/value pairs 
     * that represent parent/child relationships between variants.  The keys are associated
     * with a child variant and the values are associated with the parent variant.  The value
     * will be the root parent variant if that variant has no parent.
     */
    public static final String VARIANTS =  "variants"; 
    
}
