/*
 * Scrollable titled pane used by the CRS renderer. Both constructors build a left-right SimplePane
 * and give its body div an inline style with a pixel height and overflow auto.
 */
package com.pelletra.ui.crs;

import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;

public class CRSPane extends SimplePane
{
	/*
	 * Constructor
	 * 
	 * @param helper
	 * @param label
	 * @param designX width in pixels
	 * @param designY height in pixels
	 */
	public CRSPane(Helper helper, String label, int designX, int designY)
	{
		super(helper, label, Pane.PFT_LEFT_RIGHT);
		// For example, designX 150 and designY 200 give "width: 150px;height: 200px;overflow:
		// auto;".
		String width = "width: " + String.valueOf(designX) + "px;";
		String height="height: " + String.valueOf(designY) + "px;";
		String overflow="overflow: auto;";
		String paneStyle=width+height+overflow;
		
		this.getBodyDiv().setAttribute("style", paneStyle);
	}
	/**
	 * Width is left as auto, so only the height is fixed.
	 */
	public CRSPane(Helper helper, String label, int designY)
	{
		super(helper, label, Pane.PFT_LEFT_RIGHT);
		String overFlow="width:auto;height: " + String.valueOf(designY) + "px;overflow: auto;";
		this.getBodyDiv().setAttribute("style", overFlow);
	}
}
