package com.pelletra.element;

import com.pelletra.ui.monitor.property.JspRenderer;

import java.util.List;

/**
 * Creates a UCF box.  
 * 
 */
public class BoxPane extends JspRenderer
{
	
	/**
	 * The title of the box
	 */

	private String title;
	
	/**
	 * The ID of the box
	 */

	private String id;
	
	/**
	 * Variable for storing whether this box should be collapsible
	 */
	
	private boolean collapsible;
	
	/**
	 * Variable for storing the content of the box
	 */
	
	private Div dummyDiv;
	
	/**
	 * Boolean that indicates whether the box is initially collapsed
	 */
	
	private boolean isCollapsed;
		
	/**
	 * @param helper  Provides helper things for the element
	 * @param title   A String that provides the title
	 * @param id      A String that provides the ID
	 * @param isCollapsable A boolean that indicates whether the panel should be collapsable
	 * @param isCollapsed   A boolean that indicates whether the panel is initially opened or closed  
	 */
	public BoxPane (Helper helper, String title, String id, boolean isCollapsable, boolean isCollapsed)
	{
		// No content element is handed to the renderer; all inlay content goes through dummyDiv
		// instead.
		super (helper, null, true);
		this.collapsible = isCollapsable;
		this.title       = title;
		this.id          = id;
		this.dummyDiv    = new Div(helper);
		this.isCollapsed = isCollapsed;
	}
	
	/**  
	 * @inheritDoc
	 */
	
	public void addInlayBreak ()
	{
        // Inlay content is collected in dummyDiv rather than in this renderer, so it ends up in
        // BOX_PANE_JSP_BODY.
        this.dummyDiv.addInlayBreak ();
    }    
  
	/**
	 * @inheritDoc
	 */

    public void addInlayElement (Element element)
	{
	    dummyDiv.addInlayElement (element);
    }
    
    public void addInlayElement (String element)
	{
	    dummyDiv.addInlayElement (element);
    }
    
    public void addInlayElements (List elements)
	{
        dummyDiv.addInlayElements (elements);
    }	
    
	/**
	 * @inheritDoc
	 */
	public String getInnerHtml()
	{
		
		// The body HTML is rendered now and handed to the JSP as a request attribute, so content
		// added after this call is not shown.
		getRequest().setAttribute ("BOX_PANE_JSP_BODY",       dummyDiv.getInnerHtml());
		getRequest().setAttribute ("BOX_PANE_TITLE",          title);
		// Booleans are passed as the strings "true" or "false" for the JSP to read.
		getRequest().setAttribute ("BOX_PANE_COLLAPSIBLE",    "" + collapsible);
		getRequest().setAttribute ("BOX_PANE_ID",             id);
		getRequest().setAttribute ("BOX_PANE_IS_COLLAPSED",   "" + isCollapsed);
	    
		// Must run after the attributes are set, because the JSP reads them while rendering.
		return super.getInnerHtml ();
	}

	/**
	 * @see com.pelletra.ui.monitor.property.JspRenderer#getJspPath()
	 */
	
	public String getJspPath() {

		return "/WEB-INF/Monitoring/jsps/renderers/boxPane.jsp";
	}
	
	/**
	 * Returns a boolean indicating the collapsable state of the panel
	 */
	public boolean getCollapsible ()
	{
	    return collapsible;
	}
	/**
	 * Sets the collapsable state of the panel
	 */
	public void setCollapsible (boolean collapsible)
	{
	    this.collapsible = collapsible;
	}
	/**
	 * Returns whether the panel is initially opened or closed
	 * @return true if the panel is initially collapsed
	 */
	
	public boolean getIsCollapsed ()
	{
	    return this.isCollapsed;
	}
	/**
	 * Indicates whether the panel should be initially open or closed
	 * @param isCollapsed
	 */
	public void setIsCollapsed (boolean isCollapsed)
	{
	    this.isCollapsed = isCollapsed;
	}
			
}
