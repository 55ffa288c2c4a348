/*
 * Renders a one-row table that shows either a short or a long link, with expand and collapse
 * images in the first cell to switch between them on the client. Each image stores, as attributes,
 * the id of the link to show, the link to hide and the image to reveal next. It then passes itself
 * to displayLongShortLink. Every id is prefixed with the name argument, so two instances on one
 * page need different names.
 */
package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.util.JavaScript;

public class ShortLongLink extends Table
{
	private Link shortLink;
	
	private Link longLink;

    public ShortLongLink(Helper helper, String name, String shortLinkStr, String longLinkStr, boolean showShort)
    {
        super(helper);
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
        															 "duallist.js"));

        Row mainRow = addRow();
        
        // create image
        Cell imageCell = mainRow.addCell();
        imageCell.setAttribute("style", "vertical-align: top;width: 11px;");
        
        String expandImage  = helper.getStaticResourceManager().getImageUrl("TreeExpand.gif");
        String collapseImage = helper.getStaticResourceManager().getImageUrl("TreeCollapse.gif");
        
        // Clicking expand shows name_long, hides name_short and reveals name_collapse. For
        // example, the name "desc" gives the ids desc_expand, desc_long, desc_short and
        // desc_collapse.
        Image expand = new Image(expandImage);
		expand.setId(name + "_expand");
		expand.setAttribute("display_link", name + "_long");
		expand.setAttribute("hide_link", name + "_short");
		expand.setAttribute("show_image", name + "_collapse");
		expand.setOnClick(JavaScript.getFunctionCall("displayLongShortLink", "this"));
		
		Image collapse = new Image(collapseImage);
		collapse.setId(name + "_collapse");
		collapse.setAttribute("display_link", name + "_short");
		collapse.setAttribute("hide_link", name + "_long");
		collapse.setAttribute("show_image", name + "_expand");
		collapse.setOnClick(JavaScript.getFunctionCall("displayLongShortLink", "this"));
		
        imageCell.addInlayElement(expand);
        imageCell.addInlayElement(collapse);
        
        // add links
        Cell linkCell = mainRow.addCell();
        
        shortLink = new Link(shortLinkStr);
        longLink = new Link(longLinkStr);
        shortLink.setId(name + "_short");
        longLink.setId(name + "_long"); 
        
        linkCell.addInlayElement(shortLink);
        linkCell.addInlayElement(longLink);
        
		// Exactly one image and one link start visible. showShort hides the collapse image and the
		// long link; otherwise the expand image and the short link are hidden.
		if (showShort)
		{
			collapse.setAttribute("style", "display: none;");
			longLink.setAttribute("style", "display: none;");
		}
		else
		{
			expand.setAttribute("style", "display: none;");
			shortLink.setAttribute("style", "display: none;");
		}
    }
    
    /**
     * Sets the onclick script of the link built in the constructor.
     */
    public void setShortLinkOnClick(String script) {
    	shortLink.setOnClick(script);
    }
    
    public void setLongLinkOnClick(String script) {
    	longLink.setOnClick(script);
    }
 
}
