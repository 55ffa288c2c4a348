/*
 * Test servlet that renders a gallery of pane layouts on one padded page: plain, button-bearing,
 * folding and tabbed panes, first at top level and then nested inside outer User Properties panes.
 * Two inner classes supply shared filler: SevenBreaks fills pane bodies with blank lines, and
 * DummyTabPanel provides a two-tab strip. Every pane is added to the page in order and followed by
 * a page break, and the page is printed once at the end, so the order of the addInlayElement calls
 * is the on-screen order.
 */
package com.pelletra.servlet.test;

import com.pelletra.core.FlipperHelper;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.P;
import com.pelletra.element.SimplePane;
import com.pelletra.element.TabPanel;
import com.pelletra.element.TabbedPane;
import com.pelletra.element.form.Button;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.FreshwaterPage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowPanes extends FreshwaterHttpServlet{

	/**
	 * Tagless element whose only content is seven inlay breaks, used as blank filler inside each
	 * demo pane.
	 */
	private class SevenBreaks extends NoTag{
		public SevenBreaks(){
			// i is 0 through 6 when tested before each increment, so exactly seven breaks are
			// added.
			int i = 0;
			while(i < 7){
				i++;
				addInlayBreak();
			}
		}//end constructor
	}//end inner class
	
	/**
	 * Two-tab panel used for both tabbed panes; a fresh instance is made for each.
	 */
	private class DummyTabPanel extends TabPanel{
		public DummyTabPanel(Helper helper){
			super(helper,
				"dummytab",
				"selected",
				null,
				true,
				3,
				TabPanel.TAB_NAVIGATION_DYNAMIC);
			// Sets the helper parameter dummytab to selected, the same value the first tab carries
			// below; both instances write this same value to the shared helper.
			helper.setParameter("dummytab", "selected");
			addTab("Tab Selected", "selected");
			addTab("Unselected Tab", "");
		}//end constructor
	}//end inner class

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException{
		PrintWriter out = res.getWriter();
		Helper helper = new FlipperHelper(req, res);

		FreshwaterPage page = new FreshwaterPage(helper, "Show Panes"){
			protected String getHeader(){
				final boolean strict = true;
				return strict ?
					super.getHeader() : 
					"<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n";
			}//end method
		};
		// Inline padding on the page element keeps the panes off the window edge.
		page.setAttribute("style", "padding: 10px;");

		// Introductory pane with three paragraphs; the break before the last one adds space above
		// it.
		SimplePane simplePane = new SimplePane(helper, "Welcome");
		simplePane.addInlayElement(new P(helper, "This is an example of several kinds of panes that are possible with the Pane class."));
		simplePane.addInlayElement(new P(helper, "This servlet doesn't cover all the possibilities and is provided to help get started with using panes."));
		simplePane.addInlayBreak();
		simplePane.addInlayElement(new P(helper, "Jordan K. Sample"));
		page.addInlayElement(simplePane);
		page.addInlayBreak();

		
		// Pane built with PFT_CENTER and three buttons added in the order OK, Cancel, Help.
		SimplePane simplePaneWithButtons = new SimplePane(helper, "Simple Pane with Buttons", SimplePane.PFT_CENTER);
		simplePaneWithButtons.addInlayElement(new SevenBreaks());
		simplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "OK"));
		simplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Cancel"));
		simplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Help"));
		page.addInlayElement(simplePaneWithButtons);
		page.addInlayBreak();


		// Folding pane with FPFT_LEFT_RIGHT: Delete and Copy are added as left buttons, New Stuff
		// as a right button.
		FoldingPane foldingPaneWithLeftRightButtons = new FoldingPane(helper, "Simple Pane with Left Right Buttons", FoldingPane.FPFT_LEFT_RIGHT, true);
		foldingPaneWithLeftRightButtons.addInlayElement(new SevenBreaks());
		foldingPaneWithLeftRightButtons.addLeftButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Delete"));
		foldingPaneWithLeftRightButtons.addLeftButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Copy"));
		foldingPaneWithLeftRightButtons.addRightButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "New Stuff"));
		page.addInlayElement(foldingPaneWithLeftRightButtons);
		page.addInlayBreak();


		// Tabbed pane pairing a DummyTabPanel with PFT_CONTROL and the same three buttons.
		TabbedPane tabbedPaneWithStepButtons = new TabbedPane(helper, "Tabs Pane with Step Buttons", new DummyTabPanel(helper), TabbedPane.PFT_CONTROL);
		tabbedPaneWithStepButtons.addInlayElement(new SevenBreaks());
		tabbedPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "OK"));
		tabbedPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Cancel"));
		tabbedPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Help"));
		page.addInlayElement(tabbedPaneWithStepButtons);
		page.addInlayBreak();

		// The next three blocks repeat earlier panes, each wrapped inside its own outer pane
		// titled User Properties, to show nesting.
		SimplePane userPropertiesPane1 = new SimplePane(helper, "User Properties");
		SimplePane nestedSimplePane = new SimplePane(helper, "Simple Pane");
		nestedSimplePane.addInlayElement(new SevenBreaks());
		userPropertiesPane1.addInlayElement(nestedSimplePane);
		page.addInlayElement(userPropertiesPane1);
		page.addInlayBreak();

		SimplePane userPropertiesPane2 = new SimplePane(helper, "User Properties");
		SimplePane nestedSimplePaneWithButtons = new SimplePane(helper, "Simple Pane with Buttons", SimplePane.PFT_CENTER);
		nestedSimplePaneWithButtons.addInlayElement(new SevenBreaks());
		nestedSimplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "OK"));
		nestedSimplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Cancel"));
		nestedSimplePaneWithButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Help"));
		userPropertiesPane2.addInlayElement(nestedSimplePaneWithButtons);
		page.addInlayElement(userPropertiesPane2);
		page.addInlayBreak();

		SimplePane userPropertiesPane3 = new SimplePane(helper, "User Properties");
		TabbedPane nestedTabsPaneWithStepButtons = new TabbedPane(helper, "Tabs Pane with Step Buttons", new DummyTabPanel(helper), TabbedPane.PFT_CONTROL);
		nestedTabsPaneWithStepButtons.addInlayElement(new SevenBreaks());
		nestedTabsPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "OK"));
		nestedTabsPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Cancel"));
		nestedTabsPaneWithStepButtons.addButton(new Button(helper, Button.BUTTON_TYPE_BUTTON, "Help"));
		userPropertiesPane3.addInlayElement(nestedTabsPaneWithStepButtons);
		page.addInlayElement(userPropertiesPane3);
		page.addInlayBreak();


		// Folding panes nest the same way; the outer one is built with false and the inner one
		// with true as the last constructor argument.
		FoldingPane simpleFoldingPane = new FoldingPane(helper, "User Properties", false);
		FoldingPane nestedFoldingPane = new FoldingPane(helper, "Simple Pane", true);
		nestedFoldingPane.addInlayElement(new SevenBreaks());
		simpleFoldingPane.addInlayElement(nestedFoldingPane);
		page.addInlayElement(simpleFoldingPane);
		page.addInlayBreak();

		out.print(page.toString());
	}//end doGet()
	
}//end class
