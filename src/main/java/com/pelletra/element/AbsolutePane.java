package com.pelletra.element;

//	A tabbed pane whose header, body and footer are rendered as children
//	of a DIV clipped with absolute positions.
//
public class AbsolutePane extends TabbedPane {

	//	ctor
	//
	public AbsolutePane (Helper helper, String title, TabPanel tabPanel, PaneFooterType pft) {

        super (helper, title, tabPanel, pft);

		// Fills the whole positioned parent; header, body and footer are then placed absolutely
		// inside this box.
		this.setAttribute ("style", "position:absolute;left:0px;top:0px;right:0px;bottom:0px;");
		// Header is pinned to the top edge and spans the full width; the body is offset 23px down
		// in getInnerHtml to clear it.
		this.getHeaderDiv().setAttribute ("style", "position:absolute;left:0px;right:0px;top:0px");
		(this.getFooterDiv()).setAttribute ("style", "position:absolute;bottom:0px;");
	}

	//	ctor
	//
	public AbsolutePane (Helper helper, String title, TabPanel tabPanel) { this (helper, title, tabPanel, (PaneFooterType) null); }
	//	ctor
	//
	public AbsolutePane (Helper helper, String title, PaneFooterType pft) { this (helper, title, (TabPanel) null, pft); }
	//	ctor
	//
	public AbsolutePane (Helper helper) { this (helper, (String) null, (TabPanel) null, (PaneFooterType) null); }
	//	ctor
	//
	public AbsolutePane (Helper helper, String title) { this (helper); this.setTitle (title); }

	//	Render
	//
	public String getInnerHtml () {
		
		//	Adjust the body div :
		//		- Take the header into account
		//		- Take the button bar into account
		//	
		String bodyBottom = this.hasButtons() ? "30" : "1";
		(this.getBodyDiv()).setAttribute ("style", "position:absolute;left:0px;right:0px;top:23px;bottom:" + bodyBottom +"px;");
						
		//	Render the stuff ..
		//
		return (super.getInnerHtml());
	}		
}
