/*
 * Leaf template node whose externable properties are a variable's name, default value and
 * description. It may sit under either kind of configuration template. No child type is ever
 * accepted.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.subsystems.sitescope.TemplateBase;

public class TemplateVariable extends TemplateBase
{ 
    static final String OBJNAME                 = "TemplateVariable";
    static final String tagName                 = "tmpltvar";	
    static final String[] externableProperties = 
        new String[]{"pname", "default", "pdescription"};

	public TemplateVariable() {
        super(OBJNAME);
	}
	
	public String getNameTag() { return tagName; }
	
    public String[] getExternableProperties() { return externableProperties; }

    public boolean isTypeValidChild(String type)
    {
        return false;
    }
	
    public boolean isTypeValidParent(String type)
    {
		return ConfigurationTemplate.OBJNAME.equals(type) || 
			   SolutionConfigurationTemplate.OBJNAME.equals(type);
    }

	public boolean isSetOwner() { return false; }
}
