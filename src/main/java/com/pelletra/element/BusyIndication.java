package com.pelletra.element;

import com.pelletra.util.JavaScript;

/**
 *	Busy indication div rendered in the WebClient
 */
public class BusyIndication extends NoTag 
{
	/**
	 * Used as both the CSS class and the element id; client script refers to the backdrop by this
	 * id.
	 */
	public static final String BUSYINDICATION_BACKDROP = "busyBackdrop";
			    
	/**
	 * Constructor
	 * @param helper
	 */
	public BusyIndication (Helper helper)
	{
		super (helper);
		Div busyBackdrop = new Div(helper);
        busyBackdrop.setClass(BUSYINDICATION_BACKDROP);
        busyBackdrop.setId(BUSYINDICATION_BACKDROP);

		super.addInlayElement(busyBackdrop);
	}
	
	
	/**
	 * Get the script to set the BusyIndication on or off. 
	 * @param show true => Busy indication appears, 
	 * 		   false => Busy indication disappears
	 * @return the script needed to set the busy indicator on or off
	 */
	public static String getBusyScript (boolean show)
	{
		// For example, show=true yields a call to showBusyBackdrop with the argument true.
		return JavaScript.getFunctionCall("showBusyBackdrop", Boolean.toString(show));
	}
}
