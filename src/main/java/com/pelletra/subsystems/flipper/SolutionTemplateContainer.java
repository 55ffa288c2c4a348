/*
 * Groups solution configuration templates and is accepted only directly under an SSEnterprise
 * parent node.
 */
package com.pelletra.subsystems.flipper;

public class SolutionTemplateContainer extends AbstractContainer
{
	static final String OBJNAME = "SolutionTemplateContainer";	
    final String tagName                   = "stmplt";
	
	public SolutionTemplateContainer() {
		super(OBJNAME);
	}
	
	public String getNameTag() { return tagName; }
	
    public boolean isTypeValidParent(String type)
    {
		return "SSEnterprise".equals(type);
    }
	

}
