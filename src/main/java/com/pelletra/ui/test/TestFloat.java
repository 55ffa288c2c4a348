/*
 * A float container that adds one bordered, 200-pixel-wide div per given name, in array order; the
 * one-argument constructor leaves it empty.
 */
package com.pelletra.ui.test;

import com.pelletra.element.Div;
import com.pelletra.element.FloatContainer;
import com.pelletra.element.Helper;

public class TestFloat extends FloatContainer {

	public TestFloat(Helper helper)
	{
		super(helper);
	}
	
	public TestFloat(Helper helper,String[] names)
	{
		super(helper);
		
		// A null array throws NullPointerException here, and an empty one adds nothing.
		for(int i=0;i < names.length;++i)
		{
			String name = names[i];
			addInlayElement(new NameDiv(helper,name));
		}
	}
	
	private class NameDiv extends Div
	{
		public NameDiv(Helper helper,String name)
		{
			super(helper);
						
			setAttribute("style","border: 1px solid #aaaaaa;width: 200px;");
			setInlayElement(name);			
		}		
	}
}
