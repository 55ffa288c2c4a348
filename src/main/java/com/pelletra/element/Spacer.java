package com.pelletra.element;

public class Spacer extends Image
{
	/**
     * Constructor
     *
     * @param helper Parent helper class.
     */
	public Spacer(Helper helper)
    {
        // Image URL for the spacer graphic, resolved through the helper's static resource manager.
        super(helper.getStaticResourceManager().getImageUrl("Space.gif"));
        
        setClass("spacer");
    }
}
